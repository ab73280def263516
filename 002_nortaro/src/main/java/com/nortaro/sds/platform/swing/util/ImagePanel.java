package com.nortaro.sds.platform.swing.util;

import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * A JPanel that can hold an image for a background
 * 
 * @see JPanel
 */
public class ImagePanel extends JPanel {

    private static final long serialVersionUID = 3761131556609143092L;

    private Image image;

    /**
     * Default constructor.
     * 
     * @see JPanel#JPanel()
     */
    public ImagePanel() {
        // This delegates to the double-buffered, FlowLayout, no-image constructor.
        this(true);
    }

    /**
     * Constructs an <code>ImagePanel</code> with an image set to be the background.
     * 
     * @param image
     *            the image to be the background image
     * @see #ImagePanel()
     */
    public ImagePanel(Image image) {
        this(true, image);
    }

    /**
     * Default constructor that uses a flow layout.
     * 
     * @param isDoubleBuffered
     *            whether the panel should be double buffered
     * @see #ImagePanel(LayoutManager, boolean)
     */
    public ImagePanel(boolean isDoubleBuffered) {
        this(new FlowLayout(), isDoubleBuffered);
    }

    /**
     * Constructs an ImagePanel with an image set to be the background. Initializes the new object with a new
     * <code>FlowLayout</code> object.
     * 
     * @param isDoubleBuffered
     *            whether the panel should be double buffered
     * @param image
     *            the image to be the background image
     * @see #ImagePanel(LayoutManager, boolean)
     */
    public ImagePanel(boolean isDoubleBuffered, Image image) {
        this(new FlowLayout(), isDoubleBuffered, image);
    }

    /**
     * Default constructor that sets double buffering to be true.
     * 
     * @param layout
     *            the <code>LayoutManager</code> to use
     * @see #ImagePanel(LayoutManager, boolean)
     */
    public ImagePanel(LayoutManager layout) {
        this(layout, true);
    }

    /**
     * Default constructor.
     * 
     * @param layout
     *            the <code>LayoutManager</code> to use
     * @param isDoubleBuffered
     *            whether the panel should be double buffered
     * @see JPanel#JPanel(LayoutManager, boolean)
     */
    public ImagePanel(LayoutManager layout, boolean isDoubleBuffered) {
        this(layout, isDoubleBuffered, null);
    }

    /**
     * Constructs a double buffered ImagePanel with an image set to be the background.
     * 
     * @param layout
     *            the <code>LayoutManager</code> to use
     * @param image
     *            the image to be the background image
     * @see #ImagePanel(LayoutManager, boolean, Image)
     */
    public ImagePanel(LayoutManager layout, Image image) {
        this(layout, true, image);
    }

    /**
     * Constructs an ImagePanel with an image set to be the background.
     * 
     * @param layout
     *            the <code>LayoutManager</code> to use
     * @param isDoubleBuffered
     *            whether the panel should be double buffered
     * @param image
     *            the image to be the background image
     * @see #ImagePanel(LayoutManager, boolean)
     */
    public ImagePanel(LayoutManager layout, boolean isDoubleBuffered, Image image) {
        super(layout, isDoubleBuffered);
        // The background image is applied through setImage, so a null image leaves the panel
        // opaque, like a plain JPanel.
        setImage(image);
    }

    /**
     * Sets image to passed image.
     * 
     * @param image
     *            the image.
     */
    public void setImage(Image image) {
        this.image = image;
        // Without an image, the panel fills its own background. With an image, it turns non-opaque
        // so super.paintComponent skips the fill and transparent image pixels show what lies
        // behind.
        setOpaque(image == null);
        // The panel is invalidated and then validated to lay out the children again; repaint then
        // redraws the new background.
        invalidate();
        validate();
        repaint();
    }

    /**
     * Paints JPanel with image.
     * 
     * @param graphics
     *            the JPanel graphics.
     */
    @Override
    public void paintComponent(Graphics graphics) {
        // The superclass paints first so any background fill lies under the image, and the image
        // under the children.
        super.paintComponent(graphics);
        if (image != null) {
            Graphics2D g2d = (Graphics2D) graphics;
            // The image is stretched to the panel's current size, ignoring its aspect ratio; for
            // example, a 100x50 image fills a 400x400 panel. Passing this as the observer repaints
            // the panel as the image data arrives.
            g2d.drawImage(image, 0, 0, getSize().width, getSize().height, this);
        }
    }
}
