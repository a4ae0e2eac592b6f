/*
 * Switches between its image and a second image on each mouse press and tells registered
 * ListListeners through a ModeEvent. The second image is either supplied or made by running the
 * original through an RGBImageFilter, by default a TransparencyFilter. Every constructor must call
 * init, which creates the listener list and installs the mouse listener.
 */
package fbut.ui;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.FilteredImageSource;
import java.awt.image.RGBImageFilter;
import java.util.Vector;

/**
 * Image component that toggles, when pressed, between the original image and a second image, either supplied or made with a filter.
 */
public class ToggleImage extends ImageComponent
{
 private boolean	selected;
 private Image	 selectedImage;
 /**
  * Set only when selectedImage was built here, so flushImage never flushes a supplied image.
  */
 boolean filtered = false;
 boolean enabled = false;

 Vector listeners;

 public ToggleImage(Image im, boolean initiallySelected)
 {
  super(im);
  init(initiallySelected);
  applyFilter(new TransparencyFilter(40.0));
 }

 public ToggleImage(Image im, RGBImageFilter tf, boolean initiallySelected)
 {
  super(im);
  init(initiallySelected);
  applyFilter(tf);
 }

 public ToggleImage(Image im, RGBImageFilter tf, int offsetToBaseLine, int gap, boolean initiallySelected)
 {
  super(im, offsetToBaseLine, gap);
  init(initiallySelected);
  applyFilter(tf);
 }

 public ToggleImage(Image im, Image sel, boolean initiallySelected)
 {
  super(im);
  init(initiallySelected);
  selectedImage = sel;
 }

 public ToggleImage(Image im, int offsetToBaseLine, int gap, boolean initiallySelected)
 {
  super(im, offsetToBaseLine, gap);
  init(initiallySelected);
  applyFilter(new TransparencyFilter(40.0));
 }

 public ToggleImage(Image im, Image sel, int offsetToBaseLine, int gap, boolean initiallySelected)
 {
  super(im, offsetToBaseLine, gap);
  init(initiallySelected);
  selectedImage = sel;
 }

 private void init(boolean intiallySelected)
 {
  listeners = new Vector(4, 4);
  selected = intiallySelected;
  addMouseListener(new ToggleMouseListener(this));
  enabled = true;
 }

 public void setToggleEnabled(boolean e)
 {
	enabled = e;
 }

 static class ToggleMouseListener extends MouseAdapter
 {
  private final ToggleImage	 b;

  ToggleMouseListener(ToggleImage b)
  {
   this.b = b;
  }

  public void mousePressed(MouseEvent evt)
  {
   // When disabled the state is kept, but the press still repaints, takes focus and fires an
   // event.
   if ( b.enabled )
	b.selected = !b.selected;
   b.paint(b.getGraphics());
   b.requestFocus();
   // Mode 1 reports selected and mode 2 not selected.
   ModeEvent event = new ModeEvent(b, (b.selected ? 1 : 2));
   b.fireToggle(event);
  }
 }

 void fireToggle(ModeEvent e)
 {
  // Listeners are called in the order they were added, on the caller's thread.
  for ( int i = 0; i < listeners.size(); i++ )
   ((ListListener) listeners.elementAt(i)).modeChanged(e);
 }

 public void addToggleListener(ListListener l)
 {
  listeners.addElement(l);
 }

 public void removeToggleListener(ListListener l)
 {
  listeners.removeElement(l);
 }

 private void applyFilter(RGBImageFilter f)
 {
  // Reads image, so this must run after the superclass constructor.
  FilteredImageSource prod = new FilteredImageSource(image.getSource(), f);
  selectedImage = Toolkit.getDefaultToolkit().createImage(prod);
  AwtUtil.waitForImage(selectedImage);
  filtered = true;
 }

 public void paint(Graphics g)
 {
  // just for safety...
  if ( g != null )
  {
   // if selected = true show the original one, else the filtered
   g.drawImage(
	(selected ? image : selectedImage),
	offsetX,
	offsetY,
	this);
  }
 }

 /**
  * Used to set the state of the button and force it to be painted...
  */
 public void setSelectedAndPaint(boolean initiallySelected)
 {
  selected = initiallySelected;
  // getGraphics returns null while the component is not displayable, and paint then draws nothing.
  paint(getGraphics());
 }

 /**
  * Like setSelectedAndPaint but without painting action or repaint request.
  */
 public void setSelectedQuiet(boolean initiallySelected)
 {
  selected = initiallySelected;
 }

 /**
  * Used just to retrive this toggle status
  */
 public boolean isSelected()
 {
  return selected;
 }

 /**
  * Releases only an image built by applyFilter; the original and any supplied image are left
  * alone.
  */
 public synchronized void flushImage()
 {
  if ( filtered )
   selectedImage.flush();
 }

}
