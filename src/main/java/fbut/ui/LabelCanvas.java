/*
 * Paints multi-line text on a canvas, one line per segment split at '|' or newline, aligned left,
 * center or right. Line widths and height are measured from the font when the peer is made or when
 * the text or font changes, and both the size hints and paint read those cached values.
 */
package fbut.ui;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.StringTokenizer;

public class LabelCanvas extends Canvas
{
 public static final int	ALIGN_LEFT		 = 0;
 public static final int	ALIGN_CENTER	 = 1;
 public static final int	ALIGN_RIGHT		 = 2;

 protected String[]			 lines;
 protected int					 lineCount;
 protected int					 marginX,
							 marginY;
 protected int					 lineHeight, // total line height (total
						 // ascent+descent+leading)
								 ascent;
 protected int[]				 lineWidths;
 protected int					 maxWidth;
 protected int					 alignment = ALIGN_LEFT;

 /**
  * Splits the text into lines at '|' and newline characters.
  */
 protected void setLines(String s)
 {
  // StringTokenizer drops empty tokens, so "a||b" gives two lines and an empty string gives none.
  StringTokenizer st = new StringTokenizer(s, "|\n");
  lineCount = st.countTokens();
  lines = new String[lineCount];
  lineWidths = new int[lineCount];

  for ( int i = 0; i < lineCount; i++ )
	lines[i] = st.nextToken();
 }

 protected void measureLines()
 {
  // Without a font the metrics stay zero, so the preferred size is just the margins until
  // addNotify measures again.
  FontMetrics fm = getFont() == null ? null : getFontMetrics(getFont());
  if ( fm == null )
   return;

  lineHeight = fm.getHeight();
  ascent = fm.getAscent();
  maxWidth = 0;
  for ( int i = 0; i < lineCount; i++ )
  {
   lineWidths[i] = fm.stringWidth(lines[i]);
   if ( lineWidths[i] > maxWidth )
	maxWidth = lineWidths[i];
  }
 }

 public LabelCanvas(String text, int hMargin, int vMargin, int alignment)
 {
  // Only splits the text; measuring waits for addNotify, when a font can be known.
  setLines(text);
  marginX = hMargin;
  marginY = vMargin;
  this.alignment = alignment;
 }

 public LabelCanvas(String text, int hMargin, int vMargin)
 {
  this(text, hMargin, vMargin, ALIGN_LEFT);
 }

 public LabelCanvas(String text, int alignment)
 {
  this(text, 10, 10, alignment);
 }

 public LabelCanvas(String text)
 {
  this(text, 10, 10, ALIGN_LEFT);
 }

 public void setText(String text)
 {
  setLines(text);
  measureLines();
  repaint();
 }

 public void setFont(Font f)
 {
  super.setFont(f);
  measureLines();
  repaint();
 }

 public void setForeground(Color c)
 {
  super.setForeground(c);
  repaint();
 }

 public void setAlignment(int alignment)
 {
  this.alignment = alignment;
  repaint();
 }

 public void setMarginX(int hMargin)
 {
  marginX = hMargin;
  repaint();
 }

 public void setMarginY(int vMargin)
 {
  marginY = vMargin;
  repaint();
 }

 public int getAlignment()
 {
  return alignment;
 }

 public int getMarginX()
 {
  return marginX;
 }

 public int getMarginY()
 {
  return marginY;
 }

 public void addNotify()
 {
  super.addNotify();
  measureLines();
 }

 public Dimension getPreferredSize()
 {
  return new Dimension(maxWidth + 2 * marginX, lineCount * lineHeight + 2 * marginY);
 }

 public Dimension getMinimumSize()
 {
  // Unlike getPreferredSize, this leaves out both margins.
  return new Dimension(maxWidth, lineCount * lineHeight);
 }

 public void paint(Graphics g)
 {
  Dimension d = getSize();
  int x, y;

  // Centers the block vertically and ignores marginY: height 100, two lines of height 15 and
  // ascent 12 give a first baseline at 12 + (100 - 30) / 2 = 47.
  y = ascent + (d.height - lineCount * lineHeight) / 2;
  for ( int i = 0; i < lineCount; i++ )
  {
   switch ( alignment )
   {
	case ALIGN_LEFT:
	 x = marginX;
	 break;
	case ALIGN_RIGHT:
	 x = d.width - marginX - lineWidths[i];
	 break;
	// Centered and unknown alignments ignore marginX.
	case ALIGN_CENTER:
	default:
	 x = (d.width - lineWidths[i]) / 2;
	 break;
   }
   g.drawString(lines[i], x, y);
   y += lineHeight;
  }
 }
}
