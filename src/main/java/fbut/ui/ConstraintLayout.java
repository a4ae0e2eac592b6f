package fbut.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.log4j.Category;

/**
 * A two-dimensional layout manager that determines the components' position and size from
 * constraints between them.  Absolute position and size constraints are solved first,
 * then the relative constraints; each step is repeated until nothing changes any more
 * or an iteration limit is reached.
 */
public class ConstraintLayout implements LayoutManager2 {
	
	/**
	 * Thrown when a call passes a container other than the one given to the constructor.
	 */
	private static final String TARGET_MISMATCH_MESSAGE = "RLayout: target different from Constuctor";
	
	private static Category log = Category.getInstance("RLayout");
	
	public final static int CENTER=5;
	public final static int LEFT=6;
	public final static int TOP=8;
	
	public final static int ATTACH_LEFT=1;
	public final static int ATTACH_TOP=2;
	public final static int ATTACH_RIGHT=3;
	public final static int ATTACH_BOTTOM=5;
	public final static int ATTACH_SIZE=10;
	public final static int ATTACH_NONE=15;
	public final static int ATTACH_FORM=3;
	public final static int NO_ATTACH=0;
	
	private final static int DEFAULT_GAP=4;
	/* simulation of the insets, but not permanent */
	private final static int DEFAULT_MARGIN=8;
	
	/* Dependencies: */
	/* the Container to be worked on */
	Container container;
	/**
	 * Bitmask read by layoutContainer: 1 scales x, 2 scales y, 4 keeps widths unscaled, 8 keeps
	 * heights unscaled.
	 */
	int mode;
	/**
	 * When true, suppresses the messages about referenced components that are not children of the
	 * container and about components left unpositioned.
	 */
	boolean ignoreMissing;
	
	/* Data object for the determination of the coordinates */
	Rectangle[] cellBounds;
	/* The constraints of each component */
	Hashtable horizontalConstraints=new Hashtable();
	/**
	 * addConstraint puts absolute position and size constraints into verticalConstraints, which
	 * the first solving pass reads; all other constraints go here for the second pass.
	 */
	Hashtable verticalConstraints=new Hashtable();
	/**
	 * Preferred sizes read during the last solve; a difference from them forces a new solve even
	 * when the layout is still marked valid.
	 */
	Dimension[] preferredSizes;
	Component[] components;
	Insets margins;
	/**
	 * Container insets plus the simulated margins, rewritten by each readInsets call.
	 */
	int paddingLeft,paddingTop,paddingRight,paddingBottom;
	// for solving the constraints:
	boolean cellsChanged;
	boolean layoutInvalid;
	/**
	 * Content size including padding; layoutContainer divides the container size by these.
	 */
	int preferredWidth, preferredHeight;
	
	/**
	 * Creates a layout for the given container.
	 */
	public ConstraintLayout(Container container) {
		this.container = container;
		mode=1;
	}
	
	/**
	 * Set the bitmask influencing the layout process:
	 * 1 scales horizontally, 2 scales vertically, 4 keeps the widths, 8 keeps the heights.
	 * The default mode is 1.
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * Set the mode to resizable (if true, try to adapt to the size set via setBounds().
	 * With false, use the preferred size.
	 */
	public void setModeEnabled(boolean enable) {
		// 3 scales both directions; 0 places every cell at its solved position and size, offset
		// only by the padding.
		setMode(enable ? 3 : 0);
	}
	
	/**
	 * Query the bitmask for the layout process.
	 */
	public int getMode() {
		return mode;
	}
	
	/**
	 * Set the margins within which components should be kept. Using null turns off the margin.
	 * Note that this margin is simulated instead of
	 * changing the container's insets.
	 */
	public void setMargins(Insets m) {
		margins = m;
	}
	
	/**
	 * Convenience function for setMargins().
	 */
	public void setMarginsHV(int v, int h) {
		// v goes to top and bottom, h to left and right.
		margins = new Insets(v,h,v,h);
	}
	
	/**
	 * Convenience function for setMargins().
	 */
	public void setMargin(int a) {
		margins = new Insets(a,a,a,a);
	}
	
	/**
	 * Set a default margin of DEFAULT_MARGIN on each side.
	 */
	public void setDefaultMargin() {
		margins = new Insets(DEFAULT_MARGIN,DEFAULT_MARGIN,DEFAULT_MARGIN,
				DEFAULT_MARGIN);
	}
	
	public void addComponent(Component c) {
		addConstraint(c,new LayoutConstraint(0,0));	
	}
	
	/**
	 * Add a new constraint to the layout describing the 
	 *  behaviour of a component.  This
	 *  method implicitly adds the component to the parent
	 *  container if it has no constraints yet.
     *@param c one of your constructed constraint-object
	 */
	public void addConstraint(Component comp, LayoutConstraint c) {
		Hashtable first=null;
		Hashtable second=null;
		
		// Absolute and size constraints must be known before the relative pass, so they are kept
		// apart from the relative ones.
		if(c.isEmptyConstraint() || c.isSizeConstraint()) {
			first=verticalConstraints;
			second=horizontalConstraints;
		} else {
			first=horizontalConstraints;
			second=verticalConstraints;
		}
		
		/* Add the constraint to a Vector of constraints linked to the Component */
		Vector cs=(Vector)first.get(comp);
		
		Vector css=(Vector)second.get(comp);
		if(cs==null)    {
			cs=new Vector();
			// The component joins the container only when neither table knows it, so its second
			// and later constraints never add it again.
			if(css==null)    container.add(comp);
			first.put(comp,cs);
		}
		cs.addElement(c);
		layoutInvalid=true;
	}

	/**
	 * just clears all constraints of a component
	 */
	public void removeConstraints(Component comp) {
		// The emptied vectors stay in the tables, so a later addConstraint does not add the
		// component to the container a second time.
		Vector cs=(Vector)verticalConstraints.get(comp);
		if (cs != null)
			cs.removeAllElements();
		cs=(Vector)horizontalConstraints.get(comp);
		if (cs != null)
			cs.removeAllElements();
		layoutInvalid = true;
	}		
	/**
	 * Convenience version of addConstraint().
	 * @see #addConstraint
	 */
	public void addConstraintPair(Component comp, LayoutConstraint c1, LayoutConstraint c2) {
		addConstraint(comp,c1);
		addConstraint(comp,c2);
	}
		
	public void addConstraintTriple(Component comp, LayoutConstraint c1, LayoutConstraint c2,LayoutConstraint c3) {
		addConstraint(comp,c1);
		addConstraint(comp,c2);
		addConstraint(comp,c3);
	}
	
	public void addConstraintQuad(Component comp, LayoutConstraint c1, LayoutConstraint c2,LayoutConstraint c3, LayoutConstraint c4) {
		addConstraint(comp,c1);
		addConstraint(comp,c2);
		addConstraint(comp,c3);
		addConstraint(comp,c4);
	}
	
	/**
	 * Add a component to the layout.
	 * RLayout ignores this
	 */
	public void addLayoutComponent(String name, Component comp) {
		
	}
	
	/**
	 * For AWT's LayoutManager2
	 * RLayout ignores this<p>
	 */
	public void addLayoutComponent(Component comp, Object constraints) {
	}
	
	/**
	 * Drops the component's own constraint lists and also every constraint of other components
	 * that refers to it.
	 */
	public void removeLayoutComponent(Component comp) {
		Hashtable ctables[]=new Hashtable[2];
		int i,i2;
		horizontalConstraints.remove(comp);
		verticalConstraints.remove(comp);
		ctables[0]=horizontalConstraints;
		ctables[1]=verticalConstraints;
		for(i=0;i<2;i++) {
			for (Enumeration e = ctables[i].elements() ; e.hasMoreElements() ;) {
				Vector v=(Vector)e.nextElement();
				// After a removal the index steps back so the element that shifts into the freed
				// slot is still checked.
				for(i2=0;i2<v.size();i2++) {
					if(((LayoutConstraint)v.elementAt(i2)).getComponent()==comp)
						v.removeElementAt(i2--);
				}
			}
		}
		layoutInvalid=true;
	}
	
	public Dimension maximumLayoutSize(Container target) {
		return new Dimension(1000,1000);
	}
	
	public Dimension minimumLayoutSize(Container parent) {
		// There is no separate minimum; it is the preferred size.
		return preferredLayoutSize(parent);
	}
	
	/**
	 * Get the insets for this container from the layout manager exclusively.
	 * This extracts both the container's insets and the margins.
	 */
	private void readInsets(Container parent) {
		// Extract from the container's insets
		Insets i=parent.getInsets();
		// Assigned rather than added, so repeated calls do not accumulate the margins.
		paddingLeft = i.left;
		paddingTop = i.top;
		paddingRight = i.right;
		paddingBottom = i.bottom;
		// Add margins
		if (margins != null) {
			paddingLeft += margins.left;
			paddingTop += margins.top;
			paddingRight += margins.right;
			paddingBottom += margins.bottom;
		}
	}

	/**
	 * Compute the size the content would take if laid out under the current constraints.
	 * Prerequisite is that solveConstraints() has been called.
	 */
	private void computeContentSize() {
		// Determine the content size
		int x2=0,y2=0;
		// Content size is the farthest right and bottom cell edge plus padding, e.g. a cell ending
		// at x=120 with 8 px padding on each side gives a width of 136.
		for(int i=0;i<components.length;i++) {
			Rectangle b=cellBounds[i];
			if (b.x+b.width>x2) x2=b.x+b.width;
			if (b.y+b.height>y2) y2=b.y+b.height;
		}
		x2 += (paddingLeft + paddingRight);
		y2 += (paddingTop + paddingBottom);
		preferredWidth = x2;
		preferredHeight = y2;
	}

	public Dimension preferredLayoutSize(Container parent) {
		solveConstraints(parent);
		// solveConstraints must run first to fill cellBounds, and readInsets before
		// computeContentSize because the padding is added there.
		readInsets(parent);
		computeContentSize();
		return new Dimension(preferredWidth, preferredHeight);
	}
	
	private int indexOf(Component[] cs, Component c) {
		int i,r=-1;
		for(i=0;i<cs.length;i++) {
			if(cs[i]==c) {
				r=i;
				break;
			}
		}
		return r;
	}
	
	private void setX(int i,int x) {
		// Coordinates are clamped to 0, so the -1 "not positioned" marker can only come from the
		// reset at the start of a solve. cellsChanged is set only on a real change, which lets the
		// solving loops end.
		if(x<0) x=0;
		if(cellBounds[i].x!=x)	cellsChanged=true;	
		cellBounds[i].x=x;
	}
	
	private void setY(int i,int y) {
		if(y<0) y=0;
		if(cellBounds[i].y!=y)	cellsChanged=true;	
		cellBounds[i].y=y;
	}
	
	private void setWidth(int i,int w) {
		if(cellBounds[i].width!=w)	cellsChanged=true;	
		cellBounds[i].width=w;
	}

	private void setHeight(int i,int h) {
		if(cellBounds[i].height!=h)	cellsChanged=true;	
		cellBounds[i].height=h;
	}
	
	/**
	 * Call this method to invalidate the current layout.
	 * This forces re-computation next time the layout is needed.
	 * <i>This method is also invoked by invalidateLayout(Container)</i>.
	 */
	public void markLayoutInvalid() {
		layoutInvalid=true;
	}
	
	/**
	 * For AWT LayoutManager2 behaviour
	 * actually, you don't have to call this method. 
	 */
	public void invalidateLayout(Container target) {
		if (this.container != target)
			throw new IllegalArgumentException(TARGET_MISMATCH_MESSAGE);
		markLayoutInvalid();
	}
	
	/**
	 * For AWT LayoutManager2 behaviour
	 */
	public float getLayoutAlignmentX(Container target) {
		return 0.5f;
	}
	
	/**
	 * For AWT LayoutManager2 behaviour
	 */
	public float getLayoutAlignmentY(Container target) {
		return 0.5f;
	}

	/**
	 * Going with brute force at this Point
	 * Layouts all Components of this Panel based on the Constraints.
	 * Absolute Layouts and Relative Layouts are used for this.
	 */
	private void solveConstraints(Container parent) {
		// Check whether this is the container that we're managing
		if (this.container != parent)
			throw new IllegalArgumentException(TARGET_MISMATCH_MESSAGE);

		components=container.getComponents();
		// A fresh array of nulls counts as a changed size below and forces a full solve.
		int cl=components.length;

		// If there are no preferred sizes or their number has changed, create a new Dimension[] array
		if (preferredSizes == null || preferredSizes.length != cl)
			preferredSizes = new Dimension[cl];
		// A still-valid layout is solved again only if some child's preferred size differs from
		// the cached one.
		if (!layoutInvalid) {	// ... or if some preferred size has changed
			boolean sizeChanged = false;
			for (int i = 0; i < preferredSizes.length && !sizeChanged; i++) {
				Dimension d = preferredSizes[i];
				if (d == null)
					sizeChanged = true;
				else if (!(components[i].getPreferredSize().equals(d)))
					sizeChanged = true;
			}
			// Not invalid and no size changed -> no need to re-solve the constraints
			if (!sizeChanged) return;
		}

		int iCounter;
		// The array only grows; only the first cl entries are reset below.
		if(cellBounds==null || cellBounds.length<cl) {
			cellBounds=new Rectangle[cl];
			for(iCounter=0;iCounter<cl;iCounter++)
				cellBounds[iCounter]=new Rectangle();
		}

		Rectangle tmpRect;

		// Every solve starts with x and y at -1, meaning "not yet positioned", and with each cell
		// at its component's preferred size.
		for(iCounter=0;iCounter<cl;iCounter++) {
			tmpRect=cellBounds[iCounter];
			cellBounds[iCounter].y=-1;
			tmpRect.x=-1;
			Dimension tmpD=components[iCounter].getPreferredSize();
			preferredSizes[iCounter]=tmpD;

			cellBounds[iCounter].height=tmpD.height;
			cellBounds[iCounter].width=tmpD.width;
		}

		//Algorithm to keep Solving the System of LayoutConstraints
		int MAX_ITER=500; //maximum number of iterations to run through (to break cycles)
		int l;
		iCounter=0;
		cellsChanged=true;

		Component tmp=null;

		//Absolute position and size first
		while(cellsChanged && iCounter++<MAX_ITER) {
			// Each pass repeats until no setter changes a value; MAX_ITER ends cycles between
			// constraints.
			cellsChanged=false;

			//cycle through components
			for(int j=0;j<cl;j++) {
				tmp=components[j];
				Vector constraints=(Vector)verticalConstraints.get(tmp);

				if(constraints==null) {
					continue;
				}

				for(l=0;l<constraints.size();l++) {
					LayoutConstraint lc=(LayoutConstraint)constraints.elementAt(l);
					// A negative value leaves that axis unset.
					if(lc.isEmptyConstraint()) { //** HINT: absolute Positionierung
						if(lc.getFirstValue()>=0) setX(j,lc.getFirstValue());
						if(lc.getSecondValue()>=0) setY(j,lc.getSecondValue());
					} else if(lc.isSizeConstraint()) { //** HINT : Size Constraints
						// Array constraints take a single value (4, 8, 16 or 32); a plain size
						// constraint takes a bitmask, 1 copying the width and 2 the height.
						int sizeType=lc.getSizeFlags();
						if(lc instanceof ComponentConstraints) { //** HINT : Behandlung Componentarray
							Component[] compre=((ComponentConstraints)lc).getComponents();
							for(int sub=0;sub<compre.length;sub++) {
								if(compre[sub]==null) {
									log.warn("RLayout: null component in Array constraint!");
									continue;
								}
								Dimension d=compre[sub].getPreferredSize();
								// A component outside the container still takes part in the
								// sizing; it only causes a warning.
								if(indexOf(components,compre[sub])==-1 && !ignoreMissing)
									log.warn("RLayout: external component "+compre[sub]+" for RCAR!1");
								switch(sizeType) {
								case 4: // minimum width
									if(d.width>cellBounds[j].width) setWidth(j,d.width);
									break;
								case 8: // minimum height
									if(d.height>cellBounds[j].height) setHeight(j,d.height);
									break;
								case 16: // maximum width
									if(d.width<cellBounds[j].width) setWidth(j,d.width);
									break;
								case 32: // maximum height
									if(d.height<cellBounds[j].height) setHeight(j,d.height);
									break;
								default:
									log.warn("RLayout: RCAR sizetype unknown!");
									break;
								}
							}
						} else {
							if(indexOf(components,lc.getComponent())==-1 && !ignoreMissing)
								log.warn("RLayout: external component "+lc.getComponent()+" for sizing used!");
							Dimension d=lc.getComponent().getPreferredSize();

							if((sizeType & 1)!=0) {
								setWidth(j,d.width);
							}

							if((sizeType & 2)!=0) {
								setHeight(j,d.height);
							}
						}

					}
				}
			}
		}
		// On reaching the limit the partial result is kept and only logged.
		if(iCounter>=MAX_ITER)
			log.error("RLayout-Absolut: more than MAX_ITER Iterations");


		// The relative pass runs after the sizes are settled, so the edges are computed from final
		// widths and heights.
		iCounter=0;
		cellsChanged=true;

		//** HINT : Cycle through all Components
		while(cellsChanged && iCounter++<MAX_ITER) { //stop if no changes or MAX_ITER Iterations
			cellsChanged=false;

			for(int j=0;j<cl;j++) {
				tmp=components[j];
				Vector vc=(Vector)horizontalConstraints.get(tmp);

				if(vc==null) {
					continue;
				}

				for(l=0;l<vc.size();l++) {
					LayoutConstraint lc=(LayoutConstraint)vc.elementAt(l);
					int state;
					Component ec=lc.getComponent();

					if(lc instanceof ComponentConstraints) { //** HINT: Array-Constraints
						ComponentConstraints cc=(ComponentConstraints)lc;
						Component[] compre=((ComponentConstraints)lc).getComponents();
						// Fixed array constraints use each listed component's preferred width, not
						// its cell width. Example for case 3: x=10, width 50, offset 4 gives 64,
						// applied only if it lies right of the current x.
						if(cc.isFixed()) {
							for(int sub=0;sub<compre.length;sub++) {
								if(compre[sub]==null) {
									log.warn("RLayout: null component in Array constraint!");
									continue;
								}
								Dimension d=compre[sub].getPreferredSize();
								int i3=indexOf(components,compre[sub]);
								if(i3==-1) {
									if(!ignoreMissing) log.warn("RLayout: external component "+compre[sub]+" for RCAR!2");
								} else {
									Rectangle rs2=cellBounds[i3];
									Rectangle rs=cellBounds[j];

									int offset=cc.getOffset();

									switch(cc.getPosConstraint()) {
									case 3: // right of the other component
										// -1 marks a cell that is not yet positioned; such
										// references are skipped until a later iteration.
										if(rs2.x>-1 && (rs.x==-1 || rs2.x+d.width+offset>rs.x)) setX(j,rs2.x+d.width+offset);
										break;
									case 256: // leftmost left edge
										if(rs2.x>-1 && (rs.x==-1 || rs2.x+offset<rs.x)) setX(j,rs2.x+offset);
										break;
									case 512: // rightmost left edge
										if(rs2.x>-1 && (rs.x==-1 || rs2.x+offset>rs.x)) setX(j,rs2.x+offset);
										break;
									case 1024: // topmost top edge
										if(rs2.y>-1 && (rs.y==-1 || rs2.y+offset<rs.y))
											setY(j,rs2.y+offset);
										break;
									case 2048: // lowest top edge
										if(rs2.y>-1 && (rs.y==-1 || rs2.y+offset>rs.y))
											setY(j,rs2.y+offset);
										break;
									default:
										log.warn("RLayout: RCAR sizetype unknown!");
										break;
									}
								}
							}
						} else {
							// Non-fixed array constraints use only the first two components and
							// center between them.
							int i = indexOf(components,compre[0]);
							int i2 = indexOf(components,compre[1]);
							if(i==-1) {
								if(!ignoreMissing) log.error("RLayout: doesn't find in childs:"+i);
							} else if(i2==-1) {
								if(!ignoreMissing) log.error("RLayout: doesn't find in childs:"+compre[1]);
							} else {
								if(cc.getSecondOperand()==64) { // center horizontally between both components
									Rectangle rect1=cellBounds[i];
									Rectangle rect2=cellBounds[i2];
									if(rect1.x!=-1 && rect2.x!=-1) {

										if(rect1.x>rect2.x) {
											Rectangle br=rect1;
											rect1=rect2;
											rect2=br;
										}

										// Span from the left edge of the leftmost cell to the
										// right edge of the other, e.g. x 10 and x 100 with width
										// 40 give 130; a 30 px cell then gets x=10+(130-30)/2=60.
										int width=rect2.x+rect2.width-rect1.x;
										setX(j,rect1.x+(width-cellBounds[j].width)/2);
									}
								} else { // center vertically between both components
									Rectangle rect1=cellBounds[i];
									Rectangle rect2=cellBounds[i2];
									if(rect1.y!=-1 && rect2.y!=-1) {

										if(rect1.y>rect2.y) {
											Rectangle br=rect1;
											rect1=rect2;
											rect2=br;
										}

										int width=rect2.y+rect2.height-rect1.y;
										setY(j,rect1.y+(width-cellBounds[j].height)/2);
									}
								}
							}

						}
					} else {
						// i indexes the reference component, j the component being placed.
						int i=indexOf(components,ec);
						if(i==-1) {
							if(!ignoreMissing) log.error("RLayout: doesn't find in childs:"+ec);
						} else {
							state=lc.getFirstOperand();
							Rectangle rs=cellBounds[i]; //** HINT : State des fremden Components

							// Operands 1 and 4 set x from the alignment and 2 and 3 set y. Example
							// for center: reference x=20, width 100, own width 40 gives
							// 20+50-20=50.
							switch(state) {
							case 1: // north of the other component
							case 4: // south of the other component
								if(rs.x==-1) break; //Fremdes Component ist noch nicht in ordnung
								int newState=lc.getSecondOperand();
								if(newState==6) // left
									setX(j,rs.x );
								else if(newState==7) // right
									setX(j,rs.x+rs.width-cellBounds[j].width);
								else if(newState==5) // center
									setX(j,rs.x+rs.width/2-cellBounds[j].width/2);
								else if(newState!=11) // none
									log.error("North/South-constrain neither with LEFT/RIGHT/CENTER/NONE!"+lc.getSecondOperand());
								//** HINT : Nun kommen noch die ganzen Special Operators
								if(lc.isSpecial() && rs.y!=-1) {
									// getKind serves as the gap, e.g. above a reference at y=100
									// with gap 4 and height 20 the cell gets y=76; a negative
									// result is clamped to 0 by setY.
									if(lc.getFirstOperand()==1) // above
										setY(j,rs.y-lc.getKind()-cellBounds[j].height);
									else 																	// below
										setY(j,rs.y+lc.getKind()+rs.height);
								}
								break;

							case 2: // west of the other component
							case 3: // east of the other component
								if(rs.y==-1) break; //Fremdes Component ist noch nicht in ordnung
								int newState2=lc.getSecondOperand();
								if(newState2==8 ) // top
									setY(j,rs.y);
								else if(newState2==9) // bottom
									setY(j,rs.y+rs.height-cellBounds[j].height);
								else if(newState2==5) // center
									setY(j,rs.y+rs.height/2-cellBounds[j].height/2);
								else if(newState2!=11) // none
									log.error("West/East-constrain neither with TOP/BOTTOM/CENTER/NONE!"+lc.getSecondOperand());
								//** HINT : Nun kommen noch die ganzen Special Operators
								if(lc.isSpecial() && rs.x!=-1) {
									if(lc.getFirstOperand()==2)
										setX(j,rs.x-lc.getKind()-cellBounds[j].width);
									else
										setX(j,rs.x+lc.getKind()+rs.width);
								}
								break;
							}
						}
					}
				}
			}
		}
		if(iCounter>=MAX_ITER)
			log.error("RLayout-Relativ: more than MAX_ITER Iterations");
		// Marked valid so the next call can skip solving while no preferred size changes.
		layoutInvalid = false;
		for(iCounter=0;iCounter<components.length;iCounter++) {
			if((cellBounds[iCounter].x==-1 || cellBounds[iCounter].y==-1) && !ignoreMissing) {
				log.warn("not enough constraints to position:"+components[iCounter]);
			}
		}
	}
	
	/**
	 * Layout the container.  As ConstraintLayout uses
	 * constraints to determine actual position and size,
	 * this is usually called indirectly whenever another component is
	 * added or deleted, or whenever a component's properties change.
	 * @param parent the parent container that will own the constraints
	 */
	public void layoutContainer(Container parent) {
		// Scale factors are the container size divided by the content size, e.g. 300/200 = 1.5; a
		// cell at x=10 with 8 px padding is then placed at (10+8)*1.5 = 27.
		solveConstraints(parent);
		readInsets(parent);

		// Compute resize factors
		Rectangle b = parent.getBounds();
		// The content size is computed here from the current solve whenever scaling is used.
		double scaleX = 1.0, scaleY = 1.0;
		// If scaling, make sure the content size is known
		if (mode != 0)
			computeContentSize();
		if ((mode & 1) != 0) scaleX = (float)b.width/(float)preferredWidth;
		if ((mode & 2) != 0) scaleY = (float)b.height/(float)preferredHeight;

		for(int i=0;i<components.length;i++) {
			Rectangle r=cellBounds[i];
			// Modes 4 and 8 keep the size unscaled while the position still scales.
			double w = r.width * (((mode&4) != 0) ? 1 : scaleX);
			double h = r.height * (((mode&8) != 0) ? 1 : scaleY);
			// Padding is added before scaling, so the margins scale too; the casts truncate.
			components[i].setBounds((int)((r.x+paddingLeft)*scaleX),
					(int)((r.y+paddingTop)*scaleY),
					(int)w, (int)h);
		}
	}

	public void setIgnoreMissing(boolean ignoreMissing)	{
		this.ignoreMissing=ignoreMissing;
	}


}
