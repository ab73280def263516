package com.nortaro.sds.platform.swing.util;

import com.nortaro.sds.platform.i18n.I18nHelper;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class BubblePanel extends JPanel {

	private int mOrientation;
	private boolean mShowingBubbles = true;
	
	/**
	 * A message key looked up through I18nHelper, not the text shown.
	 */
	private String ILLEGAL_ARGUMENT = "BubblePanel.ILLEGAL_ARGUMENT";
	
	private static final Image BUBBLE_IMAGE = Toolkit.getDefaultToolkit().getImage(
      I18nHelper.getResource(BubblePanel.class, "BubblePanel.bubble.png"));
	private static final Icon BUBBLE_ICON = new ImageIcon(BUBBLE_IMAGE);
	private static final int MINIMUM_DISTANCE = 3;
	
	/**
	 * Create a new BubblePanel with the given orientation.
	 */
	public BubblePanel(int orientation) {
		init(orientation);
	}
	
	/**
	 * Create a new BubblePanel with an initial preferred bubble count.
	 */
	public BubblePanel(int orientation, int preferredBubbleCount) {
		init(orientation);
		setPreferredBubbleCount(preferredBubbleCount);
	}

	/**
	 * Create a new BubblePanel.
	 */
	public BubblePanel(int orientation, boolean showingBubbles) {
		init(orientation);
		setShowingBubbles(showingBubbles);
	}
	
	/*
	 * Sets the preferred size of this based on the preferred number of bubbles.
	 */
	public void setPreferredBubbleCount(int bubbleCount) {
		// The 2 * bubbleCount - 1 in the computations below yields the full 
		// length of the span of bubbles, which is one bubble and gap pair less
		// than twice the bubble count.
		int preferredWidth = BUBBLE_ICON.getIconWidth() * (mOrientation == 
		  SwingConstants.VERTICAL ? 1 : 2 * bubbleCount - 1);
		// Each span holds bubbleCount bubbles plus the gaps between them. Example: a 3-bubble
		// horizontal panel with an 8 px icon prefers 8 * 5 = 40 by 8.
		int preferredHeight = BUBBLE_ICON.getIconHeight() * (mOrientation == 
		  SwingConstants.HORIZONTAL ? 1 : 2 * bubbleCount - 1);
		setPreferredSize(new Dimension(preferredWidth, preferredHeight));
	}

	/**
	 * Sets whether bubbles should be shown
	 *
	 * @param showingBubbles whether bubbles should be shown
	 */
	public void setShowingBubbles(boolean showingBubbles) {
		mShowingBubbles = showingBubbles;
		repaint();
	}

	/**
	 * Answers whether bubbles should be shown.
	 * 
	 * @return whether bubbles should be shown
	 */
	public boolean isShowingBubbles() {
		return mShowingBubbles;
	}

	/*
	 * Answers the number of bubbles that should appear in this at the current
	 * width and height, which are presumed to be at least big enough to show 
	 * 1 bubble.
	 */
	public int getBubbleCount() {
		// Each bubble has a unit width followed by a unit gap, i.e., a doubling
		// of the image.  Computing the number of bubbles thus involves 
		// using the long dimension of the panel, increased by the shortfall at
		// the end of the final doubled image for the bubbles, and then dividing
		// by the doubled bubble image dimension.  We also reserve a fixed
		// number of pixels at each end of this panel and ignore them when
		// computing the number of bubbles that will be displayed.
		if (mOrientation == SwingConstants.VERTICAL) {
			// Example, horizontal with an 8 px icon: width 48 gives (48 + 8 - 6) / 16 = 3 bubbles.
			// Widths too small for one bubble give 0, and nothing is painted.
			return (getHeight() + BUBBLE_ICON.getIconHeight() - 
			  MINIMUM_DISTANCE * 2) / (2 * BUBBLE_ICON.getIconHeight());
		}
		else {
			return (getWidth() + BUBBLE_ICON.getIconWidth() - MINIMUM_DISTANCE 
			  * 2) / (2 * BUBBLE_ICON.getIconWidth());
		}
	}

	/*
	 * Initializes this to the given orientation, which must be
	 * SwingConstants.HORIZONTAL or SwingConstants.VERTICAL.
	 */
	private void init(int orientation) {
		
		// The orientation value can only be horizontal or vertical.
		switch (orientation) {
			case SwingConstants.VERTICAL : 
			case SwingConstants.HORIZONTAL : 
				// VERTICAL falls through to this shared assignment. Any other value throws below.
				mOrientation = orientation;
				break;
			default :
				String msg = I18nHelper.getMessage(BubblePanel.class, 
                  ILLEGAL_ARGUMENT, new String[] {
                  Integer.toString(orientation)});
				throw new IllegalArgumentException(msg);
		}

		// Re/set the layout manager of this.
		setLayout(new GridBagLayout());
		// Not opaque, so the parent's background shows between the bubbles.
		setOpaque(false);
	}
	
	/*
	 * Paints the progress donuts in this.  The bubbles are centered along
	 * the length of this, spaced out by one bubble length each.
	 */
	@Override
	protected void paintComponent(Graphics graphics) {

		// If this is set to be hidden, just bail.
		if (!isShowingBubbles()) return;
		
		// Compute some initial facts we'll need to know while populating the
		// panel.
		int bubbleCount = getBubbleCount();
		int panelLength = mOrientation == SwingConstants.HORIZONTAL ? getWidth
		  () : getHeight();
		int panelBreadth = mOrientation == SwingConstants.VERTICAL ? getWidth
		  () : getHeight();
		int bubbleLength = mOrientation == SwingConstants.HORIZONTAL ? 
		  BUBBLE_ICON.getIconWidth() : BUBBLE_ICON.getIconHeight();
		int bubbleBreadth = mOrientation == SwingConstants.VERTICAL ? 
		  BUBBLE_ICON.getIconWidth() : BUBBLE_ICON.getIconHeight();

		// The end gap is the amount of space between either the left/top end 
		// of this and the left/top bubble and the space between the right/
		// bottom end of this and the right/bottom bubble. The leftover length
		// of this is divided evenly between these gaps.
		int extraSpaceAtEnds = panelLength - (2 * bubbleCount + 1) * 
		  bubbleLength;
		// One extra bubble length is subtracted here and added back by each bubble's offset, so
		// the span stays centered. Example: width 48, icon 8, 3 bubbles gives extra -8 and endGap
		// -4. Bubbles are then drawn at 4, 20 and 36, leaving 4 px at each end.
		int endGap = extraSpaceAtEnds / 2;
		
		// Now let's compute the side gap, which is the distance from the side 
		// of this.
		int extraSpaceAtSides = panelBreadth - bubbleBreadth;
		// If the panel is narrower than the bubble, this goes negative and the bubbles are clipped
		// on both sides.
		int sideGap = extraSpaceAtSides / 2;
		
		// Stuff all of the donuts left-to-right or top-to-bottom into this.
		for (int i = 0; i < bubbleCount; i++) {
			// Compute the distance for the ith bubble based on its position
			// within the bubble index range.
			int distanceFromEnd = endGap + (2 * i + 1) * bubbleLength;
			
			// Compute the drawing coordinates for the distance from the lead
			// end of the bar, which is either left or top depending on the
			// bar orientation.
			int x, y;
			if (mOrientation == SwingConstants.VERTICAL) {
				x = sideGap;
				y = distanceFromEnd;
			}
			else {
				x = distanceFromEnd;
				y = sideGap;
			}
			
			// Draw the image.
			graphics.drawImage(BUBBLE_IMAGE, x, y, this);
		}
	}
}
