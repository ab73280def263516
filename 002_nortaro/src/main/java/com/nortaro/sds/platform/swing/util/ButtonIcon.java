/*
 * Paints a button-shaped Swing icon: a shape filled with a tiled texture, outlined in the
 * foreground colour, with optional text centred on it. The texture and its grayed copy are built
 * once in the static initializer from an image resource next to the class, and every instance
 * shares them. The size is fixed on first request by getSize, either measured from the text and
 * its font or taken from DEFAULT_SIZE, and paintIcon reuses that cached size for every shape and
 * for placing the text. Graphics2D targets get the texture, antialiasing and the half-rounded
 * shapes, while other Graphics get a plain fill.
 */
package com.nortaro.sds.platform.swing.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.GrayFilter;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.UIManager;


public class ButtonIcon implements Icon {

	
	/**
	 * Scratch 1x1 image whose Graphics lets getSize measure text before the icon has ever been
	 * painted.
	 */
	private static final BufferedImage IMAGE = new BufferedImage(1,1, BufferedImage.TYPE_INT_ARGB);
	private static final Image TILE;
	
	/**
	 * Shape codes matched in paintIcon; on a Graphics2D, a value outside 1 to 4 fills and outlines
	 * nothing, and only the text is drawn.
	 */
	public static final int RECTANGLE = 1;
	public static final int ROUND_RECTANGLE = 2;
	public static final int ROUND_RECTANGLE_LEFT = 3;
	public static final int ROUND_RECTANGLE_RIGHT = 4;
	
	
	public static final Dimension DEFAULT_SIZE = new Dimension(70, 25);
	
	/**
	 * 2 is ROUND_RECTANGLE.
	 */
	private int shape = 2;
	/**
	 * Null until getSize fills it in; from then on it is cached, so later text changes do not
	 * resize the icon.
	 */
	private Dimension size;
	private String text;
	private Font font;
	private Color foreground = Color.WHITE;
	private boolean enabled = true;
	
	private static TexturePaint texture;
	private static TexturePaint disabledTexture;
	


	
	static {
		// MediaTracker needs some component, so an empty anonymous JComponent is used; waitForAll
		// blocks until the tile has loaded so that getWidth and getHeight below report its real
		// size rather than -1.
		MediaTracker t = new MediaTracker(new JComponent() {
			private static final long serialVersionUID = -2831484130493524003L;
		});
		URL imageurl = ButtonIcon.class.getResource("pixelbar.gif");
		System.out.println(imageurl);
		TILE = Toolkit.getDefaultToolkit().getImage(imageurl);
		t.addImage(TILE, 1);
		
		try {
			t.waitForAll();
			Object errors = t.getErrorsAny();
			System.out.println(errors);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		int tileHeight = TILE.getHeight(null); 
		int tileWidth = TILE.getWidth(null);
		BufferedImage bufferedImage = new BufferedImage(
				tileWidth,tileHeight,BufferedImage.TYPE_INT_ARGB );
		
		BufferedImage disabledImage = new BufferedImage(
				tileWidth,tileHeight,BufferedImage.TYPE_INT_ARGB );
		
		Graphics2D bufferedGraphics = (Graphics2D)bufferedImage.getGraphics();
		// Drawing with a black background colour fills any transparent tile pixels with black in
		// the ARGB copy.
		bufferedGraphics.drawImage(TILE,0,0,Color.black,null);
		
		
		//turn the image into a "disabled" version
		Image disabledTile = GrayFilter.createDisabledImage(bufferedImage);
		Graphics2D disabledGraphics = (Graphics2D)disabledImage.getGraphics();
		// The grayed tile is copied into its own buffer the same way, giving a second texture of
		// identical size.
		disabledGraphics.drawImage(disabledTile,0,0,Color.black,null);
		

		// The anchor rectangle starts at 0,0 with the tile's size, so tiling repeats from the
		// graphics origin, not from the icon's x,y.
		texture = new TexturePaint(
				bufferedImage, new Rectangle(0,0,tileWidth,tileHeight));
		
		disabledTexture = new TexturePaint(
				disabledImage, new Rectangle(0,0,tileWidth,tileHeight));
		

	    
	}
	
	public ButtonIcon(String text) {
		this.text = text;
	}
	
	
	public ButtonIcon(Dimension size) {
		this.size = size;
	}

	public ButtonIcon(String text, int shape) {
		this.text = text;
		this.shape = shape;
	}
	
	public ButtonIcon(Dimension size, int shape) {
		this.size = size;
		this.shape = shape;
	}
	
	public ButtonIcon(String text, Dimension size) {
		this.text = text;
		this.size = size;
	}
	
	public ButtonIcon(String text, Dimension size,int shape, boolean enabled) {
		this.text = text;
		this.size = size;
		this.shape = shape;
		this.enabled = enabled;
	}
	public ButtonIcon(String text, Dimension size,int shape, Color foreground) {
		this.text = text;
		this.size = size;
		this.shape = shape;
		this.foreground = foreground;
	}

	
	/**
	 * Width is the text's string width plus 20 pixels of padding, and height is the text height
	 * but at least 25; e.g. bounds of 48 by 15 give a 68 by 25 icon. The font is chosen by
	 * FontUtil from the text and a bold copy of the Button.font default, and is cached for
	 * paintIcon.
	 */
	private Dimension getSize() {
		if (size == null) {
			if (text!= null) {
				Graphics g = IMAGE.getGraphics();
				if (font == null) {
					font = FontUtil.getFont(
							text, UIManager.getFont("Button.font").deriveFont(Font.BOLD));
				}
				g.setFont(font);
				FontMetrics fm = g.getFontMetrics();
				Rectangle2D r2d = fm.getStringBounds(text, g);
				
				size = new Dimension((int)r2d.getWidth()+20, (int)Math.max(r2d.getHeight(), 25));
			} else {
				size = DEFAULT_SIZE;
			}
		}
		return size;
	}
	
	@Override
	public int getIconHeight() { return getSize().height; }

	@Override
	public int getIconWidth() { return getSize().width; }

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		
		// Colour and font are put back at the end; on a Graphics2D, restoring the colour also
		// replaces the texture paint set below.
		Color original = g.getColor();
		Font originalFont = g.getFont();
		
		//if the font hasn't been derived yet, do that now
		if (font ==  null) {
			font = FontUtil.getFont(
					text, UIManager.getFont("Button.font").deriveFont(Font.BOLD));
		}
		g.setFont(font);
		

		if (!enabled) {
			// The field itself is overwritten, so a disabled icon keeps a gray foreground for
			// every later paint.
			foreground = Color.GRAY;
		}
		
		
		
		if (g instanceof Graphics2D) {
			Graphics2D g2D = (Graphics2D) g;
			RenderingHints originalHints = g2D.getRenderingHints();
			
			g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			
			//fill the shape
			if (enabled) {
				g2D.setPaint(texture);	
			} else {
				g2D.setPaint(disabledTexture);
			}
			
			// Saved because the half-rounded shapes narrow the clip to draw their outlines; it is
			// restored before the text.
			Shape clip = g2D.getClip();

			if (shape == RECTANGLE) {
				g2D.fillRect(x,y,getSize().width,getSize().height);
				g2D.setColor(foreground);
				// The outline uses width-1 and height-1 so its right and bottom edges land on the
				// last filled column and row.
				g2D.drawRect(x, y, getSize().width-1, getSize().height-1);
			} else if (shape == ROUND_RECTANGLE) {
				
				g2D.fillRoundRect(x,y,getSize().width,getSize().height,12,12);
				
				//outline the shape
				g2D.setColor(foreground);
				g2D.drawRoundRect(x,y,getSize().width-1,getSize().height-1,12,12);
			} else if (shape == ROUND_RECTANGLE_LEFT) {
				
				// Arc sizes equal to the full width and height round the ends completely, and the
				// plain rectangle then squares off the right half, so only the left side stays
				// round. The outline is drawn in two clipped passes: the rounded outline on the
				// left half, then a rectangle clipped to start at the midpoint, so only its top
				// and bottom edges show there (for width 70 the split is at x+35).
				g2D.fillRoundRect(x,y,getSize().width,getSize().height-1,getSize().width,getSize().height);
				g2D.fillRect(x+(getSize().width/2), y, getSize().width-(getSize().width/2), getSize().height-1);
				
				//outline the shape
				g2D.setColor(foreground);
				g2D.setClip(x,y,getSize().width/2,getSize().height);
				g2D.drawRoundRect(x,y,getSize().width,getSize().height-1,getSize().width,getSize().height);
				
				g2D.setClip(x+(getSize().width/2),y,getSize().width,getSize().height);
				g2D.drawRect(x,y,getSize().width+2,getSize().height-1);
			} else if (shape == ROUND_RECTANGLE_RIGHT) {
				// Mirror image of the left case: the plain rectangle squares off the left half,
				// and the two clip passes swap sides.
				g2D.fillRoundRect(x,y,getSize().width-1,getSize().height-1,getSize().width,getSize().height);
				g2D.fillRect(x,y,getSize().width/2, getSize().height-1);
				
				//outline the shape
				g2D.setColor(foreground);
				g2D.setClip(x+(getSize().width/2),y,getSize().width/2,getSize().height);
				g2D.drawRoundRect(x,y,getSize().width-1,getSize().height-1,getSize().width,getSize().height);
				
				g2D.setClip(x,y,getSize().width/2,getSize().height);
				g2D.drawRect(x,y,getSize().width,getSize().height-1);
			}
			
			g2D.setClip(clip);
			
			//draw the text centred, if there is any
			if (text != null) {
				// Centring uses the visual bounds of the text; drawString takes a baseline, so y1
				// adds the text height to the top gap. E.g. a 70 by 25 icon with bounds of 40 by
				// 12 gives x1 = 15 and y1 = 12 + 6 = 18, then 19 after the nudge.
				FontRenderContext frc = g2D.getFontRenderContext();
				TextLayout textLayout = new TextLayout(text, font, frc);
				Rectangle2D r2d = textLayout.getBounds();
				
				int x1 = 0;
				int y1 = 0;
				
				
				// On an axis where the text is as wide or as tall as the icon or more, the text is
				// not centred and that offset stays 0.
				if (r2d.getWidth() < getSize().width) {
					x1 = (int)((getSize().width - r2d.getWidth())/2);
				}
				if (r2d.getHeight() < getSize().height) {
					y1 = (int)r2d.getHeight()+(int)((getSize().height - r2d.getHeight())/2);
					y1++;	//trying to get the text to look better when drawn...
				}
				g2D.drawString(text, x + x1, y + y1);
			}
			
			
			g2D.setRenderingHints(originalHints);
		}
		else {
			//fill the shape
			if (shape == RECTANGLE) {
				// Without Graphics2D there is no texture or outline: the fill uses whatever colour
				// the caller's Graphics holds, and every shape other than RECTANGLE becomes a
				// rounded rectangle with 12-pixel arcs.
				g.fillRect(x, y, getSize().width, getSize().height);
			} else {
				g.fillRoundRect(x, y, getSize().width, getSize().height,12,12);
			}
			
			g.setColor(foreground);
			
			//draw the text centred, if there is any
			if (text != null) {
				// Here font metrics give the bounds, and the baseline gets no extra one-pixel
				// nudge.
				FontMetrics fm = g.getFontMetrics();
				Rectangle2D r2d = fm.getStringBounds(text, g);
				
				int x1 = 0;
				int y1 = 0;
				
				
				if (r2d.getWidth() < getSize().width) {
					x1 = (int)((getSize().width - r2d.getWidth())/2);
				}
				if (r2d.getHeight() < getSize().height) {
					y1 = (int)r2d.getHeight()+(int)((getSize().height - r2d.getHeight())/2);
				}
				g.drawString(text, x + x1, y + y1);
			}
			
		}
		
		g.setColor(original);
		g.setFont(originalFont);
	}

	
	public String getText() {
		return text;
	}

	/**
	 * The cached size is kept, so once getSize has run, new text is laid out in the old
	 * dimensions.
	 */
	public void setText(String text) {
		this.text = text;
	}

}
