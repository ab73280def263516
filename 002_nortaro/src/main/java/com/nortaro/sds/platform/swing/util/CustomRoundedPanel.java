/*
 * A RoundedPanel that can keep its rounded corners on one side only. After the parent paints, a
 * band as deep as the arc height on the opposite side is covered with a rectangle in the
 * background color, squaring off those corners. When the parent's border drawing is on, the band
 * is also outlined in the border color. The display mode picks the side that stays rounded, and
 * All leaves every corner rounded. main shows a 3×2 grid with one panel per mode, with All used
 * twice.
 */
package com.nortaro.sds.platform.swing.util;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class CustomRoundedPanel extends RoundedPanel {
	private static final long serialVersionUID = 2318022733653010423L;

	/**
	 * Each value names the side that keeps its rounded corners. North covers the bottom band,
	 * South the top, East the left strip and West the right strip.
	 */
	public enum DisplayMode {
		All,
		North,
		South,
		East,
		West
	}
	
	public CustomRoundedPanel() {
		super();
	}

	public CustomRoundedPanel(boolean isDoubleBuffered) {
		super(isDoubleBuffered);
	}

	public CustomRoundedPanel(Color background) {
		super(background);
	}

	public CustomRoundedPanel(LayoutManager layout, boolean isDoubleBuffered, Color background, int arcHeight) {
		super(layout, isDoubleBuffered, background, arcHeight);
	}

	public CustomRoundedPanel(LayoutManager layout, boolean isDoubleBuffered) {
		super(layout, isDoubleBuffered);
	}

	public CustomRoundedPanel(LayoutManager layout, Color background, int arcHeight) {
		super(layout, background, arcHeight);
	}

	public CustomRoundedPanel(LayoutManager layout, Color background) {
		super(layout, background);
	}

	public CustomRoundedPanel(LayoutManager layout) {
		super(layout);
	}
	
	public DisplayMode getDisplayMode() {
		return mDisplayMode;
	}
	
	public void setDisplayMode(DisplayMode displayMode) {
		mDisplayMode = displayMode;
	}
	
	/*
	 * Paints over the rounded corners on the side chosen by the display mode,
	 * so that only the other side stays rounded.
	 */
	
	/* (non-Javadoc)
	 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
	 */
    @Override
	protected void paintComponent(Graphics g) {
    	// The parent must paint first so the square patch lands on top of its rounded corners.
    	super.paintComponent(g);
    	
    	// If the parent reports it is not rounded, there are no arcs to cover.
    	if (! isRounded()) { return; }
    	
    	Rectangle hackRect = computeRectangleHack();
    	
    	// A null rectangle means the All mode, with nothing to cover.
    	if (hackRect == null) { return; }
    	
    	Color oldColor = g.getColor();

    	// The Graphics2D path sets quality hints and restores them afterwards. A plain Graphics
    	// gets the same fill and outline without hints.
    	if (g instanceof Graphics2D) {
    		Graphics2D g2D = (Graphics2D) g;
    		RenderingHints oldHints = g2D.getRenderingHints();
    		// Style stuff
    		g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    		g2D.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
    		g2D.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
    		
    		g2D.setColor(getBackground());
    		g2D.fillRect(hackRect.x, hackRect.y, hackRect.width, hackRect.height);
    		if (getDrawBorder()) {
    			g2D.setColor(getBorderColor());
    			// drawRect covers one extra pixel to the right and below, so the size is reduced
    			// by one to keep the outline inside the band.
    			g2D.drawRect(hackRect.x, hackRect.y, hackRect.width-1, hackRect.height-1);
    		}
    		g2D.setRenderingHints(oldHints);
    	}
    	else {
    		g.setColor(getBackground());
    		g.fillRect(hackRect.x, hackRect.y, hackRect.width, hackRect.height);
    		if (getDrawBorder()) {
    			g.setColor(getBorderColor());
    			g.drawRect(hackRect.x, hackRect.y, hackRect.width-1, hackRect.height-1);
    		}
    	}
		g.setColor(oldColor);
    }

	/**
	 * Builds the band for the current mode from the panel size and the arc height. For example,
	 * North with height 50 and arc height 10 gives x 0, y 40, the full width and height 10.
	 */
	private Rectangle computeRectangleHack() {
		int width = getWidth();
		int height = getHeight();
		Rectangle rect = new Rectangle();
		
		// Switching on a null mode throws a NullPointerException, so setDisplayMode should not be
		// given null.
		switch(getDisplayMode()) {
		case All:
			rect = null;
			break;
		case North:
			rect.x = 0;
			rect.y = height-getArcHeight();
			rect.width = width;
			rect.height = getArcHeight();
			break;
		case South:
			rect.x = 0;
			rect.y = 0;
			rect.width = width;
			rect.height = getArcHeight();
			break;
		case East:
			rect.x = 0;
			rect.y = 0;
			rect.width = getArcHeight();
			rect.height = height;
			break;
		case West:
			rect.x = width-getArcHeight();
			rect.y = 0;
			rect.width = getArcHeight();
			rect.height = height;
			break;
		default:
			rect = null;
			break;
		}
		
		return rect;
	}
    
	public static void main(String[] args) {
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		JPanel panel = new JPanel(new GridLayout(3,2,10,10));
		panel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
		panel.setBackground(Color.WHITE);
		
		CustomRoundedPanel crp = new CustomRoundedPanel(Color.YELLOW);
		crp.setDrawBorder(false);
		crp.setDisplayMode(DisplayMode.All);
		panel.add(crp);

		CustomRoundedPanel crp1 = new CustomRoundedPanel(Color.YELLOW);
		crp1.setDrawBorder(false);
		crp1.setDisplayMode(DisplayMode.All);
		panel.add(crp1);

		CustomRoundedPanel crp2 = new CustomRoundedPanel(Color.YELLOW);
		crp2.setDrawBorder(false);
		crp2.setDisplayMode(DisplayMode.North);
		panel.add(crp2);

		CustomRoundedPanel crp3 = new CustomRoundedPanel(Color.YELLOW);
		crp3.setDrawBorder(false);
		crp3.setDisplayMode(DisplayMode.East);
		panel.add(crp3);

		CustomRoundedPanel crp4 = new CustomRoundedPanel(Color.YELLOW);
		crp4.setDrawBorder(false);
		crp4.setDisplayMode(DisplayMode.South);
		panel.add(crp4);

		CustomRoundedPanel crp5 = new CustomRoundedPanel(Color.YELLOW);
		crp5.setDrawBorder(false);
		crp5.setDisplayMode(DisplayMode.West);
		panel.add(crp5);

		frame.add(panel);
		frame.setSize(300,300);
		frame.setVisible(true);
	}

	/**
	 * Defaults to All, so a new panel paints exactly like its parent until a mode is set.
	 */
	private DisplayMode mDisplayMode = DisplayMode.All;
}
