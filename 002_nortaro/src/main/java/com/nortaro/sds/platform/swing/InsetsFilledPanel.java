package com.nortaro.sds.platform.swing;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * Panel that is not opaque but still paints its background, filling only the area inside its
 * insets, so whatever lies behind shows through the border area.
 */
public class InsetsFilledPanel extends JPanel {

    /**
     * Create a new JPanel with the specified layout manager and buffering strategy. If
     * isDoubleBuffered is false the component won't be optimized for painting operations.
     *
     * @param layout a valid LayoutManager or null
     * @param isDoubleBuffered a boolean, true for double-buffering, which uses additional memory
     * space to achieve fast, flicker-free updates
     */
    public InsetsFilledPanel(LayoutManager layout, boolean isDoubleBuffered) {
        super(layout, isDoubleBuffered);
        initialize();
    }

    /**
     * Create a new buffered JPanel with the specified layout manager.
     *
     * @param layout a valid LayoutManager or null
     */
    public InsetsFilledPanel(LayoutManager layout) {
        super(layout);
        initialize();
    }

    /**
     * Create a new JPanel with the specified buffering strategy. The layout will default to flow
     * layout.
     *
     * @param isDoubleBuffered a boolean, true for double-buffering, which uses additional memory
     * space to achieve fast, flicker-free updates
     */
    public InsetsFilledPanel(boolean isDoubleBuffered) {
        super(isDoubleBuffered);
        initialize();
    }

    /**
     * Create a JPanel instance. The layout will default to flow layout.
     */
    public InsetsFilledPanel() {
        initialize();
    }

    /**
     * Called by all constructors to initialize the panel
     */
    protected void initialize() {
        // With opaque off, Swing skips its usual full-bounds background fill and paint does the
        // inset-limited fill instead.
        this.setOpaque(false);
    } 

    @Override
    public void paint(Graphics g) {
        // If the panel is later made opaque, this fill is skipped and the normal full fill is
        // used.
        if (!isOpaque() && (getBackground() != null)) {
            Color oldColor = g.getColor();
            g.setColor(getBackground());
            // fill only the area inside the insets
            g.fillRect(getInsets().left, getInsets().top,
                       (getSize().width - getInsets().left) - getInsets().right, (getSize().height - getInsets().top) - getInsets().bottom);
            // Restores the caller's colour before the border and children paint.
            g.setColor(oldColor);
        }
        super.paint(g);
    }

}
