/*
 * Draws a button as a frame of eight images around a solid fill, then lets BasicButtonUI draw the
 * text and icon on top. The four corner images sit at the component's corners. The four edge
 * images are tiled along the sides between the corners, and a flat color fills the centre. On each
 * paint the model picks one of three image sets and a matching fill color: armed selects the
 * "_PRESSED" set, an enabled rollover selects "_DWELL", and anything else selects the plain set.
 * The images are loaded once into static fields and looked up in ICON_MAP by a position name plus
 * that state suffix.
 */
package com.nortaro.sds.platform.swing.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicButtonUI;

public class CustomButtonUI extends BasicButtonUI {
	// TODO: what if the button is disabled?
	private static final Color NORMAL_FILL_COLOR = new Color(196,196,196);
	/**
	 * Pressed uses the same fill as normal, so a pressed button differs from a normal one only in
	 * its frame images.
	 */
	private static final Color PRESSED_FILL_COLOR = NORMAL_FILL_COLOR;
	/**
	 * Fill used while the pointer rests over an enabled, rollover-enabled button.
	 */
	private static final Color DWELL_FILL_COLOR = new Color(31,120,150);

	/**
	 * Plain frame set. Each image is looked up against the CustomButton class and converted by
	 * SwingUtil when the class initializes. The corner sizes decide where the edge strips start
	 * and end.
	 */
	public static final BufferedImage NORTH_WEST = SwingUtil.createBufferedImageFromTranslucentImage(SwingUtil.getImage(CustomButton.class, "A_1.png"));
	public static final BufferedImage NORTH_EAST = SwingUtil.createBufferedImageFromTranslucentImage(SwingUtil.getImage(CustomButton.class, "A_2.png"));
	public static final BufferedImage SOUTH_EAST = SwingUtil.createBufferedImageFromTranslucentImage(SwingUtil.getImage(CustomButton.class, "A_3.png"));
	public static final BufferedImage SOUTH_WEST = SwingUtil.createBufferedImageFromTranslucentImage(SwingUtil.getImage(CustomButton.class, "A_4.png"));
	public static final BufferedImage NORTH_BAR  = SwingUtil.createBufferedImageFromTranslucentImage(SwingUtil.getImage(CustomButton.class, "A_5.png"));
	public static final BufferedImage EAST_BAR   = SwingUtil.createBufferedImageFromTranslucentImage(SwingUtil.getImage(CustomButton.class, "A_6.png"));
	public static final BufferedImage SOUTH_BAR  = SwingUtil.createBufferedImageFromTranslucentImage(SwingUtil.getImage(CustomButton.class, "A_7.png"));
	public static final BufferedImage WEST_BAR   = SwingUtil.createBufferedImageFromTranslucentImage(SwingUtil.getImage(CustomButton.class, "A_8.png"));

	/**
	 * Frame set chosen when the model is armed, through the "_PRESSED" key suffix.
	 */
	public static final BufferedImage NORTH_WEST_PRESSED = SwingUtil.createBufferedImageFromTranslucentImage(SwingUtil.getImage(CustomButton.class, "D_1.png"));
	public static final BufferedImage NORTH_EAST_PRESSED = SwingUtil.createBufferedImageFromTranslucentImage(SwingUtil.getImage(CustomButton.class, "D_2.png"));
	public static final BufferedImage SOUTH_EAST_PRESSED = SwingUtil.createBufferedImageFromTranslucentImage(SwingUtil.getImage(CustomButton.class, "D_3.png"));
	public static final BufferedImage SOUTH_WEST_PRESSED = SwingUtil.createBufferedImageFromTranslucentImage(SwingUtil.getImage(CustomButton.class, "D_4.png"));
	public static final BufferedImage NORTH_BAR_PRESSED  = SwingUtil.createBufferedImageFromTranslucentImage(SwingUtil.getImage(CustomButton.class, "D_5.png"));
	public static final BufferedImage EAST_BAR_PRESSED   = SwingUtil.createBufferedImageFromTranslucentImage(SwingUtil.getImage(CustomButton.class, "D_6.png"));
	public static final BufferedImage SOUTH_BAR_PRESSED  = SwingUtil.createBufferedImageFromTranslucentImage(SwingUtil.getImage(CustomButton.class, "D_7.png"));
	public static final BufferedImage WEST_BAR_PRESSED   = SwingUtil.createBufferedImageFromTranslucentImage(SwingUtil.getImage(CustomButton.class, "D_8.png"));

	/**
	 * Frame set chosen on rollover, through the "_DWELL" key suffix.
	 */
	public static final BufferedImage NORTH_WEST_DWELL = SwingUtil.createBufferedImageFromTranslucentImage(SwingUtil.getImage(CustomButton.class, "C_1.png"));
	public static final BufferedImage NORTH_EAST_DWELL = SwingUtil.createBufferedImageFromTranslucentImage(SwingUtil.getImage(CustomButton.class, "C_2.png"));
	public static final BufferedImage SOUTH_EAST_DWELL = SwingUtil.createBufferedImageFromTranslucentImage(SwingUtil.getImage(CustomButton.class, "C_3.png"));
	public static final BufferedImage SOUTH_WEST_DWELL = SwingUtil.createBufferedImageFromTranslucentImage(SwingUtil.getImage(CustomButton.class, "C_4.png"));
	public static final BufferedImage NORTH_BAR_DWELL  = SwingUtil.createBufferedImageFromTranslucentImage(SwingUtil.getImage(CustomButton.class, "C_5.png"));
	public static final BufferedImage EAST_BAR_DWELL   = SwingUtil.createBufferedImageFromTranslucentImage(SwingUtil.getImage(CustomButton.class, "C_6.png"));
	public static final BufferedImage SOUTH_BAR_DWELL  = SwingUtil.createBufferedImageFromTranslucentImage(SwingUtil.getImage(CustomButton.class, "C_7.png"));
	public static final BufferedImage WEST_BAR_DWELL   = SwingUtil.createBufferedImageFromTranslucentImage(SwingUtil.getImage(CustomButton.class, "C_8.png"));
	
	/**
	 * paint builds every key by joining a position name and a suffix. Each of the eight positions
	 * therefore needs an entry for the empty, "_PRESSED" and "_DWELL" suffixes. A missing key
	 * makes get return null, and paint then fails with a NullPointerException when it asks for the
	 * image's width or height.
	 */
	public static final Hashtable<String, BufferedImage> ICON_MAP = new Hashtable<String, BufferedImage>();
	static {
		// Twenty-four entries are added here: eight positions times three states.
		ICON_MAP.put("NORTH_WEST", NORTH_WEST);
		ICON_MAP.put("NORTH_EAST", NORTH_EAST);
		ICON_MAP.put("SOUTH_WEST", SOUTH_WEST);
		ICON_MAP.put("SOUTH_EAST", SOUTH_EAST);
		ICON_MAP.put("NORTH_BAR",  NORTH_BAR);
		ICON_MAP.put("SOUTH_BAR",  SOUTH_BAR);
		ICON_MAP.put("EAST_BAR",   EAST_BAR);
		ICON_MAP.put("WEST_BAR",   WEST_BAR);
		ICON_MAP.put("NORTH_WEST_PRESSED", NORTH_WEST_PRESSED);
		ICON_MAP.put("NORTH_EAST_PRESSED", NORTH_EAST_PRESSED);
		ICON_MAP.put("SOUTH_WEST_PRESSED", SOUTH_WEST_PRESSED);
		ICON_MAP.put("SOUTH_EAST_PRESSED", SOUTH_EAST_PRESSED);
		ICON_MAP.put("NORTH_BAR_PRESSED",  NORTH_BAR_PRESSED);
		ICON_MAP.put("SOUTH_BAR_PRESSED",  SOUTH_BAR_PRESSED);
		ICON_MAP.put("EAST_BAR_PRESSED",   EAST_BAR_PRESSED);
		ICON_MAP.put("WEST_BAR_PRESSED",   WEST_BAR_PRESSED);
		ICON_MAP.put("NORTH_WEST_DWELL", NORTH_WEST_DWELL);
		ICON_MAP.put("NORTH_EAST_DWELL", NORTH_EAST_DWELL);
		ICON_MAP.put("SOUTH_WEST_DWELL", SOUTH_WEST_DWELL);
		ICON_MAP.put("SOUTH_EAST_DWELL", SOUTH_EAST_DWELL);
		ICON_MAP.put("NORTH_BAR_DWELL",  NORTH_BAR_DWELL);
		ICON_MAP.put("SOUTH_BAR_DWELL",  SOUTH_BAR_DWELL);
		ICON_MAP.put("EAST_BAR_DWELL",   EAST_BAR_DWELL);
		ICON_MAP.put("WEST_BAR_DWELL",   WEST_BAR_DWELL);
	}
	
    /**
     * Paint order matters: corners first, then the four edge strips, then the centre fill, and the
     * text last so it sits above the frame.
     */
    @Override
    public void paint(Graphics g, JComponent c) {
		AbstractButton b = (AbstractButton)c;
    	
    	// The empty suffix selects the plain set. Disabled buttons keep it, whatever their armed
    	// or rollover state.
    	String key = "";
    	Color fillColor = NORMAL_FILL_COLOR;
    	// Armed is checked before rollover, so a pressed button under the pointer shows the
    	// pressed set. Rollover counts only when the button has rollover enabled.
    	if (b.getModel().isEnabled()) {
    		if (b.getModel().isArmed()) {
    			key = "_PRESSED";
    			fillColor = PRESSED_FILL_COLOR;
    		}
    		else if (b.getModel().isRollover() && b.isRolloverEnabled()) {
    			key = "_DWELL";
    			fillColor = DWELL_FILL_COLOR;
    		}
    	}
    	
		// The cast assumes the Graphics passed in is a Graphics2D.
		Graphics2D g2d = (Graphics2D)g;

		Dimension size = c.getSize();
		int width = size.width;
		int height = size.height;

		// The color and hints are saved so they can be put back before super.paint. The text is
		// then drawn with the caller's settings rather than the ones set below.
		Color oldColor = g2d.getColor();
		RenderingHints oldHints = g2d.getRenderingHints();
		
		// Style stuff
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
		g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
         
		// Corners are anchored to the component's edges. For example, with width 100 and a
		// NORTH_EAST image 8 wide, that corner is drawn at x = 92.
		g2d.drawImage(ICON_MAP.get("NORTH_WEST" + key), 0, 0, c);
		g2d.drawImage(ICON_MAP.get("SOUTH_WEST" + key), 0, height - ICON_MAP.get("SOUTH_WEST" + key).getHeight(), c);
		g2d.drawImage(ICON_MAP.get("NORTH_EAST" + key), width - ICON_MAP.get("NORTH_EAST" + key).getWidth(), 0, c);
		g2d.drawImage(ICON_MAP.get("SOUTH_EAST" + key), width - ICON_MAP.get("SOUTH_EAST" + key).getWidth(), height - ICON_MAP.get("SOUTH_EAST" + key).getHeight(), c);
	
		TexturePaint paint = null;
		// The anchor rectangle starts at user-space (0,0) and is one image in size, so the texture
		// repeats from the origin. The top strip runs between the two top corners. With width 100
		// and corners 8 wide, it starts at x = 8 and is 84 wide, with the north bar's height.
		paint = new TexturePaint(ICON_MAP.get("NORTH_BAR" + key), new Rectangle2D.Double(0,0,ICON_MAP.get("NORTH_BAR" + key).getWidth(),ICON_MAP.get("NORTH_BAR" + key).getHeight())); 
		g2d.setPaint(paint);
		g2d.fillRect(ICON_MAP.get("NORTH_WEST" + key).getWidth(), 0, width - (ICON_MAP.get("NORTH_WEST" + key).getWidth() + ICON_MAP.get("NORTH_EAST" + key).getWidth()), ICON_MAP.get("NORTH_BAR" + key).getHeight());
		
		// The left strip fills the height between the NW and SW corners and is as wide as the west
		// bar.
		paint = new TexturePaint(ICON_MAP.get("WEST_BAR" + key), new Rectangle2D.Double(0,0,ICON_MAP.get("WEST_BAR" + key).getWidth(),ICON_MAP.get("WEST_BAR" + key).getHeight())); 
		g2d.setPaint(paint);
		g2d.fillRect(0, ICON_MAP.get("NORTH_WEST" + key).getHeight(), ICON_MAP.get("WEST_BAR" + key).getWidth(), height - (ICON_MAP.get("NORTH_WEST" + key).getHeight() + ICON_MAP.get("SOUTH_WEST" + key).getHeight()));
		
		paint = new TexturePaint(ICON_MAP.get("SOUTH_BAR" + key), new Rectangle2D.Double(0,0,ICON_MAP.get("SOUTH_BAR" + key).getWidth(),ICON_MAP.get("SOUTH_BAR" + key).getHeight())); 
		g2d.setPaint(paint);
		// TexturePaint anchors to user space, so the origin is moved to the bottom strip's top
		// edge before filling, and the tiles then line up with the strip. With height 30 and a
		// south bar 6 high, the shift is 24. The next translate undoes it so later drawing uses
		// the original origin.
		g2d.translate(0, height - ICON_MAP.get("SOUTH_BAR" + key).getHeight());
		g2d.fillRect(ICON_MAP.get("SOUTH_WEST" + key).getWidth(), 0, width - (ICON_MAP.get("SOUTH_WEST" + key).getWidth() + ICON_MAP.get("SOUTH_EAST" + key).getWidth()), ICON_MAP.get("SOUTH_BAR" + key).getHeight());
		g2d.translate(0, -(height - ICON_MAP.get("SOUTH_BAR" + key).getHeight()));
		
		paint = new TexturePaint(ICON_MAP.get("EAST_BAR" + key), new Rectangle2D.Double(0,0,ICON_MAP.get("EAST_BAR" + key).getWidth(),ICON_MAP.get("EAST_BAR" + key).getHeight())); 
		g2d.setPaint(paint);
		// The same translate-and-restore trick is used here, so the east bar's tiles start at the
		// right strip's left edge.
		g2d.translate(width - ICON_MAP.get("EAST_BAR" + key).getWidth(), 0);
		g2d.fillRect(0, ICON_MAP.get("NORTH_EAST" + key).getHeight(), ICON_MAP.get("EAST_BAR" + key).getWidth(), height - (ICON_MAP.get("SOUTH_EAST" + key).getHeight() + ICON_MAP.get("NORTH_EAST" + key).getHeight()));
		g2d.translate(-(width - ICON_MAP.get("EAST_BAR" + key).getWidth()), 0);
		
		// The centre is inset by the bar thicknesses, not the corner sizes. With width 100 and
		// west and east bars 4 wide each, the fill starts at x = 4 and is 92 wide.
		g2d.setColor(fillColor);
		g2d.fillRect(ICON_MAP.get("WEST_BAR" + key).getWidth(), ICON_MAP.get("NORTH_BAR" + key).getHeight(), 
				width - (ICON_MAP.get("WEST_BAR" + key).getWidth() + ICON_MAP.get("EAST_BAR" + key).getWidth()), 
				height - (ICON_MAP.get("NORTH_BAR" + key).getHeight() + ICON_MAP.get("SOUTH_BAR" + key).getHeight()));
			
		g2d.setColor(oldColor);
		g2d.setRenderingHints(oldHints);

		// BasicButtonUI.paint draws the icon and text, and it calls paintButtonPressed when the
		// model is both armed and pressed.
		super.paint(g,c);
    }
	
	/**
	 * No background is painted here, because the pressed frame images already mark the state. Only
	 * the text shift offset is set, and BasicButtonUI applies it when it places the text.
	 */
	@Override
	protected void paintButtonPressed(Graphics g, AbstractButton b) {
	    // Shift the text while the button is pressed.
	    setTextShiftOffset();
	}
}
