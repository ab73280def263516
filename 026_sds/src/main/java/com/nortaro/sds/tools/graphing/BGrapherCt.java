/*
 * Extends BGrapher with a horizontal threshold line inside the plot and two start/stop arrows
 * below it, each draggable with the mouse. A press asks isMouseOverBar which control is under the
 * cursor. Drags then move only a pixel position that painting reads. The release turns that pixel
 * into a world value, stores it and notifies the GraphBarEventListeners. mWhichBarIsDragged links
 * the press, drag, release and paint steps and returns to NO_CONTROL after each release.
 * paintExtra draws the controls, and drawYAxis draws the Y legend rotated, optionally after a
 * delta sign.
 */
package com.nortaro.sds.tools.graphing;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;

import javax.swing.event.EventListenerList;

public class BGrapherCt extends BGrapher {
	/**
	 * Lowest world value the threshold may be dragged to; mouseDragged turns it into a pixel and
	 * uses it as the clamp on that side.
	 */
	public final float				MIN_THRESHOLD = 0.00001f;

	protected Color            		mBarColor;
	protected Color					mBarTextColor;
	protected boolean          		mBarTextVisible;
	private Font					mSymbolFont;
	/**
	 * Greek capital delta, drawn in mSymbolFont ahead of the Y-axis legend when mbShowDelta is
	 * set.
	 */
	private final String			cDelta = "\u0394";

	private EventListenerList 		mListenerList;

	/**
	 * The lock flags only stop isMouseOverBar from reporting a control, so a locked control stays
	 * visible but can't be grabbed; mThresholdLocked also stops the curve-edge setters from moving
	 * the threshold.
	 */
	private boolean					mBaselineLocked;
	private boolean					mShowStartStop;
	private boolean					mShowThreshold;
	private boolean					mThresholdLocked;
	private boolean					mbShowDelta;

	/**
	 * The threshold is a world Y value; the start and stop arrows hold whole world X values, which
	 * getValidStartValue and getValidStopValue enforce on release.
	 */
	private float					mThresholdWorldBarLoc;
	/**
	 * During a drag the control exists only in these pixel fields: mDragBarGraphLoc is where it is
	 * drawn, mLastDragGraphLoc is the mouse coordinate from the last event, and their difference
	 * is kept as the grab offset.
	 */
	private int						mDragBarGraphLoc;
	private int						mLastDragGraphLoc;
	private int						mStartWorldBarLoc;
	private int						mStopWorldBarLoc;
	/**
	 * TOP_CONTROL for the threshold, 1 for the start arrow, 2 for the stop arrow, NO_CONTROL when
	 * idle; painting reads it to choose live pixels over stored world values.
	 */
	private int						mWhichBarIsDragged;

    public BGrapherCt() {
    	final BGrapherCt cThisPanel = this;

    	mBarColor   			  	= Color.red;
		mBarTextColor		  		= Color.red;
		mBarTextVisible 		  	= true;
		mSymbolFont				  	= new Font( "Symbol", Font.BOLD, 11 );

		mListenerList 			  	= new EventListenerList();

		mBaselineLocked			  	= false;
		mShowStartStop			  	= true;
		mShowThreshold			  	= true;
		mThresholdLocked		  	= false;
		mbShowDelta				  	= true;

		mThresholdWorldBarLoc	  	= 0.20f;
		mDragBarGraphLoc	      	= 0;
		mLastDragGraphLoc	      	= 0;
		mStartWorldBarLoc		  	= 3;
		mStopWorldBarLoc		  	= 15;
		mWhichBarIsDragged		  	= ADGraphControl.NO_CONTROL;

		// Overrides the true assigned above, so the threshold caption starts hidden.
		setBarTextVisible( false );

        this.addMouseListener( new MouseAdapter() {
            public void mousePressed( final MouseEvent e ) {
            	final Rectangle	cGraphRect = calcGraphRect( getBounds() );

    			// On a miss this stores NO_CONTROL, so the switch does nothing and later drag
    			// events are ignored.
    			cThisPanel.mWhichBarIsDragged = isMouseOverBar( e.getX(), e.getY() );
    			switch ( cThisPanel.mWhichBarIsDragged ) {
    				case ADGraphControl.TOP_CONTROL:
    					// The threshold moves vertically, so the mouse Y and the line's pixel Y
    					// form the starting pair.
    					mLastDragGraphLoc =                      e.getY();
    					mDragBarGraphLoc  = worldToGraphY( mThresholdWorldBarLoc, cGraphRect );
    					break;

                    case 1:		// baseline start arrow
    					mLastDragGraphLoc =                      e.getX();
    					mDragBarGraphLoc  = worldToGraphX( mStartWorldBarLoc, cGraphRect );
    					break;

                    case 2:		// baseline stop arrow
    					mLastDragGraphLoc =                      e.getX();
    					mDragBarGraphLoc  = worldToGraphX( mStopWorldBarLoc , cGraphRect );
    					break;
    			}
            }

            public void mouseReleased( final MouseEvent e ) {
            	final Rectangle	cGraphRect = calcGraphRect( getBounds() );

	    		switch ( cThisPanel.mWhichBarIsDragged ) {
	    			case ADGraphControl.TOP_CONTROL:
	    				// Only here do drags reach the stored values and listeners: the final
	    				// pixel is turned back into world units and sent with event type 0.
	    				setThresholdWorldBarLoc(       graphToWorldY( mDragBarGraphLoc, cGraphRect ) );
	    				fireGraphBarEvent( ADGraphControl.TOP_CONTROL, 0, mThresholdWorldBarLoc   );
	    				break;

                    case 1:		// baseline start arrow
                        // getValidStartValue snaps to a whole world value of at least 1 and at
                        // most the stop value.
                        setBaselineStartWorldBarLoc( getValidStartValue( cGraphRect, mDragBarGraphLoc ) );
	    				fireGraphBarEvent( 1, 0, mStartWorldBarLoc);
	    				break;

                    case 2:		// baseline stop arrow
	    				setBaselineStopWorldBarLoc( getValidStopValue( cGraphRect, mDragBarGraphLoc ) );
	    				fireGraphBarEvent( 2, 0, mStopWorldBarLoc);
	    				break;
	    		}
	    		
	    		// Clearing the code makes painting fall back to the stored world values.
	    		cThisPanel.mWhichBarIsDragged = ADGraphControl.NO_CONTROL;
            }
        } );

        this.addMouseMotionListener( new MouseMotionAdapter() {
            public void mouseDragged( final MouseEvent e ) {
        		if ( cThisPanel.mWhichBarIsDragged == ADGraphControl.NO_CONTROL ) {
        			return;
        		}

        		Rectangle           boundsRect  = getBounds();
        		// Moves the rectangle to the origin so the graph rectangle is in this component's
        		// own coordinates, like the mouse position.
        		boundsRect.translate( -boundsRect.x, -boundsRect.y );

            	final Rectangle	    cGraphRect  = calcGraphRect( boundsRect );
        		final Rectangle     rectToFix;
				int          newDragLoc;
				int          newBarLoc;

				////////////////////////////////////////////////////////////////////
	    		switch ( cThisPanel.mWhichBarIsDragged) {
	    			case ADGraphControl.TOP_CONTROL:
	        			// Screen Y grows downward, so this pixel is the largest Y the line may
	        			// take, while the graph's top edge is the smallest.
	        			int maxY = worldToGraphY( MIN_THRESHOLD, cGraphRect );
	        			newDragLoc = e.getY();
	        			// The bar moves by the mouse's change since the last event, e.g. bar at
	        			// 50, last mouse 52 and mouse now 59 give 57.
	        			newBarLoc  = cThisPanel.mDragBarGraphLoc + newDragLoc  - cThisPanel.mLastDragGraphLoc;

	        			if ( newBarLoc < cGraphRect.y ) {
	        				newBarLoc  = cGraphRect.y;
	        			}

	        			if ( newBarLoc > maxY ) {
	        				newBarLoc  = maxY;
	        			}

	        			// Deriving the mouse position from the clamped bar keeps the grab offset:
	        			// bar 50, last mouse 52, mouse 40 and graph top 45 clamp the bar to 45 and
	        			// store 47, so the bar stays put until the mouse passes 47 again.
	        			newDragLoc = cThisPanel.mLastDragGraphLoc + newBarLoc - cThisPanel.mDragBarGraphLoc;
	        			
	        			// The damaged area is the line's width plus the 5 pixels drawn past each
	        			// side, and vertically from the old to the new line position.
	        			rectToFix      = boundsRect;
	        			rectToFix.x      = cGraphRect.x - 5;
	        			rectToFix.width  = cGraphRect.width  + 10;
	        			rectToFix.y      = ( newBarLoc < cThisPanel.mDragBarGraphLoc ? newBarLoc : cThisPanel.mDragBarGraphLoc );
	        			rectToFix.height = Math.abs( newBarLoc - cThisPanel.mDragBarGraphLoc );

	        			// One pixel of margin above and below takes in the one-pixel line at
	        			// either end.
	        			rectToFix.y --;  rectToFix.height += 2;

        				// Stored before repainting because drawThresholdBar draws at
        				// mDragBarGraphLoc during a threshold drag.
        				mDragBarGraphLoc = newBarLoc;
	        			mLastDragGraphLoc = newDragLoc;

						repaint(  rectToFix.x,  rectToFix.y, rectToFix.width,  rectToFix.height );

						// With the two lines below, the area moves up by 30 pixels and grows by
						// 62, covering the caption box 15 pixels above and below both line
						// positions, left of the graph.
						rectToFix.y -= 15;  rectToFix.height += 32;		// Also repaint the threshold caption
	        			rectToFix.x     = cGraphRect.x - 200;			// left of the graph

                        rectToFix.width = 200;
	        			rectToFix.y -= 15;  rectToFix.height += 30;
						repaint(  rectToFix.x,  rectToFix.y, rectToFix.width,  rectToFix.height );
						break;

                    case 1: {		// baseline start arrow
	        			// Old and new arrow boxes are repainted before clamping; getStartArrowBox
	        			// snaps the pixel to a valid whole value itself, so each box matches where
	        			// drawStartArrow draws.
	        			newDragLoc = e.getX();
	        			newBarLoc  = cThisPanel.mDragBarGraphLoc + newDragLoc - cThisPanel.mLastDragGraphLoc;

	        			repaint(  getStartArrowBox( cGraphRect, cThisPanel.mDragBarGraphLoc ) );
						repaint(  getStartArrowBox( cGraphRect, newBarLoc ) );

	        			// Clamped to the graph's horizontal span; the grab offset is then kept as
	        			// in the threshold case.
	        			if ( newBarLoc < cGraphRect.x ) {
	        				newBarLoc  = cGraphRect.x;
	        			}

	        			if ( newBarLoc > cGraphRect.x + cGraphRect.width ) {
	        				newBarLoc  = cGraphRect.x + cGraphRect.width;
	        			}

	        			newDragLoc = cThisPanel.mLastDragGraphLoc + newBarLoc - cThisPanel.mDragBarGraphLoc;

	        			mDragBarGraphLoc = newBarLoc;
	        			mLastDragGraphLoc = newDragLoc;
						break;

					}
                    case 2: {		// baseline stop arrow
	        			// Same as the start arrow, but getStopArrowBox snaps to a whole value no
	        			// lower than the start.
	        			newDragLoc = e.getX();
	        			newBarLoc  = cThisPanel.mDragBarGraphLoc + newDragLoc - cThisPanel.mLastDragGraphLoc;

	        			repaint(  getStopArrowBox( cGraphRect, cThisPanel.mDragBarGraphLoc ) );
						repaint(  getStopArrowBox( cGraphRect, newBarLoc ) );

	        			if ( newBarLoc < cGraphRect.x ) {
	        				newBarLoc  = cGraphRect.x;
	        			}

	        			if ( newBarLoc > cGraphRect.x + cGraphRect.width ) {
	        				newBarLoc  = cGraphRect.x + cGraphRect.width;
	        			}

	        			newDragLoc = cThisPanel.mLastDragGraphLoc + newBarLoc - cThisPanel.mDragBarGraphLoc;

	        			mDragBarGraphLoc = newBarLoc;
	        			mLastDragGraphLoc = newDragLoc;
				    	break;
                    }
	    		}
	    	} // mouseDragged

	    	////////////////////////////////////////////////////////////////////
	    	public void mouseMoved( final MouseEvent e ) {
				// Hidden or locked controls give NO_CONTROL, so the hand cursor appears only over
				// a control that can be grabbed.
				cThisPanel.setCursor( Cursor.getPredefinedCursor( isMouseOverBar( e.getX(), e.getY() ) != ADGraphControl.NO_CONTROL
                										   	    			? Cursor.HAND_CURSOR
                										   	    			: Cursor.DEFAULT_CURSOR )
				);
	    	} // mouseMoved
        } );
    }

    public void setBarColor( final Color c ) {
		mBarColor = c;
		repaint();
    }

    public Color getBarColor() {
		return mBarColor;
    }

    public void setBarTextColor( final Color c ) {
		mBarTextColor = c;
		repaint();
    }

    public Color getBarTextColor() {
		return mBarTextColor;
    }

    public void setBarTextVisible( final boolean flag ) {
	    mBarTextVisible = flag;
	    repaint();
    }

    public boolean getBarTextVisible() {
		return mBarTextVisible;
    }

	/**
	 * Does not hide the arrows; only isMouseOverBar checks it.
	 */
	public void setBaselineLocked( final boolean flag ) {
		mBaselineLocked = flag;		// The start/stop cursors can be moved or not
	}

	public boolean isBaselineLocked() {
		return mBaselineLocked;
	}

	/**
	 * Invalidates only on a real change; no GraphBarEvent is fired, as this class fires events
	 * only from mouseReleased.
	 */
	public void setBaselineStartWorldBarLoc( final int newLoc ) {
		if ( mStartWorldBarLoc != newLoc ) {
			mStartWorldBarLoc  = newLoc;
			invalidate();
		}
	}

	public void setBaselineStopWorldBarLoc( final int newLoc ) {
		if ( mStopWorldBarLoc != newLoc ) {
			mStopWorldBarLoc  = newLoc;
			invalidate();
		}
	}

    /**
     * After the superclass takes the new bottom edge, an unlocked threshold below it is raised to
     * it, e.g. threshold 0.20 and bottom 0.5 give 0.5; the field is set directly, without
     * invalidating.
     */
    public void setCurveEdgeBottom( final float f) {
    	super.setCurveEdgeBottom( f );

    	if ( !mThresholdLocked ) {
    	    if ( this.mThresholdWorldBarLoc < this.getCurveEdgeBottom() ) {
    			this.mThresholdWorldBarLoc  = this.getCurveEdgeBottom();
    	    }
    	}
    }

    /**
     * Mirror of setCurveEdgeBottom: an unlocked threshold above the new top edge is lowered to it.
     */
    public void setCurveEdgeTop( final float f ) {
    	super.setCurveEdgeTop( f );

    	if ( !mThresholdLocked ) {
    	    if ( this.mThresholdWorldBarLoc > this.getCurveEdgeTop() ) {
    			mThresholdWorldBarLoc  = this.getCurveEdgeTop();
    	    }
    	}
    }

	@Override
	public void setLogMode( final boolean on ) {
		// Does nothing when the mode is unchanged; otherwise, if the data model is an
		// ICurveFamilyAdapter, its curve-family event is fired after the switch.
		if ( this.getLogMode() != on ) {
			super.setLogMode( on );
			
			final ICurveFamilyDataModel curves = this.getCurveFamilyDataModel();
			if ( curves instanceof ICurveFamilyAdapter ) {
				( (ICurveFamilyAdapter) curves ).fireCurveFamilyEvent();
			}
		}
	}
	
	/**
	 * Inside the graph only the threshold can be hit, within 2 pixels of its line; the arrows sit
	 * below the graph, so they are tested only outside it, start before stop. Each test is skipped
	 * when its control is hidden or locked.
	 */
	public int isMouseOverBar( final int x, final int y ) {
		int			whichBar = ADGraphControl.NO_CONTROL;
		final Rectangle	cGraphRect = calcGraphRect( getBounds() );

        if ( cGraphRect.contains( x, y )) {
        	if ( mShowThreshold && !mThresholdLocked ) {
        		if ( Math.abs( worldToGraphY( mThresholdWorldBarLoc, cGraphRect ) - y ) < 3 ) {
                    whichBar = ADGraphControl.TOP_CONTROL;
        		}
        	}
        } else if ( mShowStartStop && !mBaselineLocked ) {
        	if ( getStartArrowBox( cGraphRect, worldToGraphX( mStartWorldBarLoc, cGraphRect ) ).contains( x, y ) ) {
	            whichBar = 1;		// baseline start arrow
			} else if ( getStopArrowBox( cGraphRect, worldToGraphX( mStopWorldBarLoc, cGraphRect ) ).contains( x, y ) ) {
	            whichBar = 2;		// baseline stop arrow
			}
        }

		return whichBar;
	}

	/**
	 * Only stores the flag; drawYAxis reads it on its next call.
	 */
	public void setShowDelta( boolean bval ) {
		mbShowDelta = bval;
	}

	public boolean getShowDelta() {
		return mbShowDelta;
	}

	/**
	 * Invalidates only when the flag changes; hidden arrows can't be grabbed either.
	 */
	public void setShowStartStop( final boolean flag ) {
		if ( flag!= getShowStartStop() ) {
			mShowStartStop = flag;
			invalidate();
		}
	}

	public boolean getShowStartStop() {
		return mShowStartStop;
	}

	public void setShowThreshold( final boolean flag ) {
		if ( flag != getShowThreshold() ) {
			mShowThreshold = flag;
			invalidate();
		}
	}

	public boolean getShowThreshold() {
		return mShowThreshold;
	}

	public void setThresholdLocked( final boolean flag ) {
		mThresholdLocked = flag;	// The threshold line can be dragged or not
	}

	public boolean isThresholdLocked() {
		return mThresholdLocked;
	}

	/**
	 * mouseReleased sets the threshold through here; the change check is an exact float
	 * comparison.
	 */
	public void setThresholdWorldBarLoc( final float newLoc ) {
		if ( mThresholdWorldBarLoc != newLoc ) {
			mThresholdWorldBarLoc  = newLoc;
			invalidate();
		}
	}

	//////////////////////////////////////////////////////////////////////////////////
	public void addGraphBarEventListener( final GraphBarEventListener listener ) {
		mListenerList.add( GraphBarEventListener.class, listener );
	}

	/**
	 * Renders the legend into a white offscreen image and draws it with the context rotated by -90
	 * degrees, so the text reads bottom to top. In that rotated space the device's downward
	 * direction is negative x, hence the negative x. The rotation is undone at the end.
	 */
	public void drawYAxis( final Graphics g, final Rectangle componentSize ) {
		Graphics2D	g2 = (Graphics2D) g;
		g2.rotate( - Math.PI / 2.0d );

		FontMetrics	metrics		 = g.getFontMetrics();
		int			stringWidth	 = metrics.stringWidth  ( getYAxisLegend() );
		int			deltaWidth	 = 0;
		int			deltaheight	 = 0;

		if ( mbShowDelta ) {
			g.setFont( mSymbolFont );
			FontMetrics	metrics1 = g.getFontMetrics();
			
			// One extra pixel separates the delta from the legend text.
			deltaWidth	 = 1 + metrics1.stringWidth  ( cDelta );
			deltaheight	 = metrics1.getHeight();
			
			stringWidth+= deltaWidth;
		}
	    int height	 = (int)componentSize.getHeight() - getGraphMarginBottom() +  getGraphMarginTop();
	    int x		 = -( height + stringWidth) / 2;
	    int imgWidth = 10 +stringWidth;
	    // The image is 10 pixels wider than the text and 5 pixels taller than the taller of the
	    // two fonts.
	    int imgHeight= 5+ Math.max(metrics.getHeight(),deltaheight);
	    Image image	 = new BufferedImage( imgWidth, imgHeight, BufferedImage.TYPE_INT_RGB );
	    Graphics gr = image.getGraphics();

		gr.setColor( Color.white );
		gr.fillRect( 0, 0, imgWidth, imgHeight);
		gr.setColor( Color.black );

		if ( mbShowDelta ) {
			gr.setFont( mSymbolFont );
			gr.drawString( cDelta, 1 , deltaheight);
			g.setFont( mLegendFont );
		}

		gr.setFont( mLegendFont );
		// The legend starts after the delta's width, with its baseline at the font height.
		gr.drawString( getYAxisLegend(), 1+ deltaWidth, metrics.getHeight() );
		gr.dispose();
		g.drawImage(  image, x, 0, this );
		g2.rotate( Math.PI / 2.0d );
	}

	/**
	 * Clears the whole component to white before the superclass paints.
	 */
	public synchronized void paint( final Graphics g ) {
		final Dimension d = getSize();

		g.setColor( Color.white );
		g.fillRect( 0, 0, d.width, d.height );

		super.paint(g);
	}

	/**
	 * Draws the threshold first and then both arrows, each only when its show flag is set.
	 */
	public void paintExtra( final Graphics g, final Rectangle paintRect, final Rectangle graphRect ) {
		if ( mShowThreshold ) {
			drawThresholdBar( g, graphRect );
		}

		if ( mShowStartStop ) {
			drawStartArrow( g, graphRect );
			drawStopArrow ( g, graphRect );
		}
	}
	//////////////////////////////////////////////////////////////////////////////////

	public void removeGraphBarEventListener( final GraphBarEventListener listener ) {
		mListenerList.remove( GraphBarEventListener.class, listener );
	}

	/**
	 * Turns line drawing off, puts the controls back to the constructor's defaults (threshold
	 * 0.20, start 3, stop 15) and cancels any drag; show and lock flags are kept.
	 */
	public void reset() {
		///////////////////////////////////////////////////////////////////////////////////////////////////////
		setLineDraw( false );
		///////////////////////////////////////////////////////////////////////////////////////////////////////
		setThresholdWorldBarLoc( 0.20f );
		///////////////////////////////////////////////////////////////////////////////////////////////////////
		setBaselineStartWorldBarLoc( 3 );
		setBaselineStopWorldBarLoc( 15 );
		///////////////////////////////////////////////////////////////////////////////////////////////////////
		mWhichBarIsDragged        = ADGraphControl.NO_CONTROL;
	}

	/**
	 * Snaps the pixel to a valid whole world value and back, then returns an 8x6 box ending at
	 * that pixel, 2 pixels below the graph; the stop box starts at its pixel, so the two arrows
	 * sit on opposite sides of their positions.
	 */
	protected Rectangle getStartArrowBox( final Rectangle graphRect, final int graphStartValue ) {
		int		worldValue = getValidStartValue( graphRect, graphStartValue );
		int		graphValue = worldToGraphX( worldValue, graphRect );

		return new Rectangle( graphValue - 8, graphRect.y + graphRect.height + 2, 8, 6 );
	}

	protected Rectangle getStopArrowBox( final Rectangle graphRect, final int graphStopValue ) {
		int		worldValue = getValidStopValue( graphRect, graphStopValue );
		int		graphValue = worldToGraphX( worldValue, graphRect );

		return new Rectangle( graphValue,     graphRect.y + graphRect.height + 2, 8, 6 );
	}

	protected int getValidStartValue( final Rectangle graphRect, final int graphStartValue ) {
		// Rounds to the nearest whole world value, at least 1 and at most the stop: 0.4 becomes 1,
		// and 17.6 with stop 15 becomes 15.
		int notchedValue = Math.max( 1, Math.round( graphToWorldX( graphStartValue, graphRect ) ) );
		return Math.min( notchedValue, this.mStopWorldBarLoc );
	}

	protected int getValidStopValue( final Rectangle graphRect, final int graphStopValue ) {
		// Rounds to the nearest whole world value, no lower than the start; there is no upper
		// bound.
		int notchedValue = Math.round( graphToWorldX( graphStopValue, graphRect ) );
		return Math.max( notchedValue, this.mStartWorldBarLoc );
	}

	protected void drawStartArrow( final Graphics g, final Rectangle graphRect ) {
		// The live pixel is used while this arrow is dragged, and the stored world value
		// otherwise.
		int	   graphValue = mWhichBarIsDragged == 1
        										? mDragBarGraphLoc
        										: worldToGraphX( mStartWorldBarLoc, graphRect );

		Rectangle r         = getStartArrowBox( graphRect, graphValue );
		int    []xArray	    = new int[4];
		int    []yArray	    = new int[4];

		// Right triangle with its vertical edge on the box's right side, at the start position,
		// sloping down to the left.
		xArray[0] = r.x;  yArray[0] = r.y+r.height;
		xArray[1] = r.x + r.width;  yArray[1] = yArray[0];
		xArray[2] = xArray[1];  yArray[2] = r.y;
		xArray[3] = xArray[0];  yArray[3] = yArray[0];

		g.setColor( Color.red );
		g.fillPolygon( xArray, yArray, 4 );
	}

	protected void drawStopArrow( final Graphics g, final Rectangle graphRect ) {
		int	  graphValue = mWhichBarIsDragged == 2
        									   ? mDragBarGraphLoc
        									   : worldToGraphX( mStopWorldBarLoc, graphRect );

		Rectangle r         = getStopArrowBox( graphRect, graphValue );
		int    []xArray     = new int[4];
		int    []yArray     = new int[4];

		// Right triangle with its vertical edge on the box's left side, at the stop position,
		// sloping down to the right.
		xArray[0] = r.x;  yArray[0] = r.y;
		xArray[1] = xArray[0];  yArray[1] = r.y+r.height;
		xArray[2] = r.x + r.width;  yArray[2] = yArray[1];
		xArray[3] = xArray[0];  yArray[3] = yArray[0];

		g.setColor( Color.red );
		g.fillPolygon( xArray, yArray, 4 );
	}

	protected void fireGraphBarEvent( final int whichBar, final int eventType, final float newValue ) {
		// One event object is shared by all listeners; the pairs are walked from the end, so the
		// most recently added listener hears first.
		final Object  listeners []  = mListenerList.getListenerList();
		final GraphBarEvent event   = new CtGraphBarEvent( this, whichBar, eventType, newValue );

		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == GraphBarEventListener.class) {
				((GraphBarEventListener) listeners[i + 1]).handleGraphBarEvent( event );
			}
		}
	}

	private void drawThresholdBar( final Graphics g, final Rectangle graphRect ) {
		final int  	   cExtra = 5;
		final Rectangle     tempRect;
		      int          graphY;
		      float        worldY;

		g.setColor( getBarColor() );

		// During a threshold drag, the line is drawn at the live pixel and the caption shows the
		// world value under it.
		if ( mWhichBarIsDragged == ADGraphControl.TOP_CONTROL ) {
			graphY = mDragBarGraphLoc;
			worldY = graphToWorldY( mDragBarGraphLoc, graphRect );
		} else {
			graphY = worldToGraphY( mThresholdWorldBarLoc, graphRect );
			worldY = mThresholdWorldBarLoc;
		}

        final float barWorlLoc = graphToWorldY( graphY, graphRect);

        // Uses strict bounds on the world value converted back from the pixel, so a line exactly
        // at an edge is not drawn and its caption is not shown.
        if ( barWorlLoc < getCurveEdgeTop() && barWorlLoc > getCurveEdgeBottom() ) {
        	g.drawLine( graphRect.x - 5, graphY, graphRect.x + graphRect.width + 5, graphY );

        	// The caption box is 200 by 30 pixels, centred on the line and ending 10 pixels left
        	// of the graph.
        	tempRect =      new Rectangle( graphRect.x - 200 - (2*cExtra), graphY - 15, 200, 30 );

    		if ( this.getBarTextVisible() ) {
                g.setColor( this.getBarTextColor() );
                g.setFont(  this.getGraphFont    () );
                // The text is the data model's Y tick caption for the world value.
                TextAlignment.drawString(   g, this.getCurveFamilyDataModel().getTickCaptionY( worldY ), tempRect, (byte) 1, (byte) 0 );
            }
        }
	}
}
