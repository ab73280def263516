/*
 * Paints one scatter-plot marker for a classification call value as a Swing Icon. Each instance
 * keeps a call, a selected flag and a size, and the public paintIcon hands all of them to a
 * private painter that takes every value as an argument. That painter picks a color from the call
 * and the flag, then either strokes an X for call 0 or draws one of a pair of embedded images
 * chosen by the call and the flag. The color table and the images are static and shared by every
 * instance, and no instance field changes after construction.
 */
package com.nortaro.sds.experiment.plusminus.workflow.analysis;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import com.nortaro.sds.experiment.plusminus.algorithm.PMClassification;

/**
 * Icon for one call value. Call 0 is drawn as an X in the call color. Calls 1, 2, 3, 5, 6 and 9 are
 * drawn as fixed GIF images, each with a selected variant. Any other call draws nothing.
 */
public class ScatterPlotIcon implements Icon {

    /**
     * These colors fill CALL_COLORS below; the undetermined color is also the fallback getColor
     * returns for any call outside that table.
     */
    private static final Color UNDETERMINED_CALL_COLOR = Color.BLACK;
    private static final Color NEGATIVE_CALL_COLOR = new Color(0, 240, 0);
    private static final Color POSITIVE_CALL_COLOR = Color.RED;
    private static final Color CONFIRMED_NEGATIVE_COLOR = new Color(0, 240, 0);
    /**
     * Selection overrides every call color, so a selected call-0 marker is an X drawn in cyan
     * instead of black.
     */
    private static final Color SELECTED_COLOR = Color.CYAN;

    //  These must be in the order of call value!!!
    private static Color[] CALL_COLORS = new Color[5];

    static {
        // getColor uses the call value directly as the index. Slots 0 and 3 hold the same black,
        // and slots 1 and 4 hold the same green (0, 240, 0). Calls of 5 or more fall outside the
        // table and get black.
        CALL_COLORS[0] = UNDETERMINED_CALL_COLOR;
        CALL_COLORS[1] = CONFIRMED_NEGATIVE_COLOR;
        CALL_COLORS[2] = POSITIVE_CALL_COLOR;
        CALL_COLORS[3] = UNDETERMINED_CALL_COLOR;
        CALL_COLORS[4] = NEGATIVE_CALL_COLOR;
    }

    private final static Stroke WIDE_LINE = new BasicStroke(4.0f);
    private final static Stroke NARROW_LINE = new BasicStroke(1.0f);

    /**
     * Used by the two-argument constructor. The size bounds only the X drawn for call 0 and is
     * what getIconWidth and getIconHeight report; the images are drawn at their own size.
     */
    private static final int DEFAULT_SIZE = 8;

    //
    //  GIF image bytes for the ImageIcon images below
    //
    private static final ImageIcon NTC_ICON = new ImageIcon(new byte[]{
        71, 73, 70, 56, 57, 97, 7, 0, 7, 0,
        -111, 0, 0, -103, -103, -103, 0, 0, 0, -1,
        -1, -1, 0, 0, 0, 33, -7, 4, 1, 0,
        0, 2, 0, 44, 0, 0, 0, 0, 7, 0,
        7, 0, 0, 2, 12, -124, 111, -95, -102, 27,
        -67, 32, 3, -18, -95, 83, 0, 0, 59
    });

    /**
     * Every image has a selected partner, and the painter picks one of each pair by the selected
     * flag.
     */
    private static final ImageIcon NTC_SELECTED_ICON = new ImageIcon(new byte[]{
        71, 73, 70, 56, 57, 97, 7, 0, 7, 0,
        -111, 0, 0, 0, -1, -1, 127, -1, -1, -1,
        -1, -1, 0, 0, 0, 33, -7, 4, 1, 0,
        0, 2, 0, 44, 0, 0, 0, 0, 7, 0,
        7, 0, 0, 2, 12, -124, 111, -95, -102, 27,
        -67, 32, 3, -18, -95, 83, 0, 0, 59
    });

    private static final ImageIcon IPC_FAILED_ICON = new ImageIcon(new byte[]{
        71, 73, 70, 56, 57, 97, 7, 0, 7, 0,
        -111, 0, 0, -1, -86, 85, -1, -44, -86, 0,
        0, 0, -1, -1, -1, 33, -7, 4, 1, 0,
        0, 3, 0, 44, 0, 0, 0, 0, 7, 0,
        7, 0, 0, 2, 13, -124, 111, 18, 27, -55,
        13, -108, -104, -114, -43, -123, 80, 1, 0, 59
    });

    private static final ImageIcon IPC_FAILED_SELECTED_ICON = new ImageIcon(new byte[]{
        71, 73, 70, 56, 57, 97, 7, 0, 7, 0,
        -111, 0, 0, 0, -1, -1, 63, 127, 127, 127,
        -1, -1, -1, -1, -1, 33, -7, 4, 1, 0,
        0, 3, 0, 44, 0, 0, 0, 0, 7, 0,
        7, 0, 0, 2, 13, -124, 111, 33, 43, -55,
        13, 84, -104, -114, -43, -123, 80, 1, 0, 59
    });

    private static final ImageIcon IPC_SUCCEEDED_ICON = new ImageIcon(new byte[]{
        71, 73, 70, 56, 57, 97, 7, 0, 7, 0,
        -111, 0, 0, 0, -128, -1, -52, -27, -1, 0,
        0, 0, -1, -1, -1, 33, -7, 4, 1, 0,
        0, 3, 0, 44, 0, 0, 0, 0, 7, 0,
        7, 0, 0, 2, 13, -124, 111, 18, 27, -71,
        -22, -124, 116, 1, 2, -59, 16, 42, 0, 59
    });

    private static final ImageIcon IPC_SUCCEEDED_SELECTED_ICON = new ImageIcon(new byte[]{
        71, 73, 70, 56, 57, 97, 7, 0, 7, 0,
        -111, 0, 0, 0, -1, -1, 63, 127, 127, 127,
        -1, -1, -1, -1, -1, 33, -7, 4, 1, 0,
        0, 3, 0, 44, 0, 0, 0, 0, 7, 0,
        7, 0, 0, 2, 13, -124, 111, 33, 43, -71,
        -22, -126, 116, 2, 2, -59, 16, 42, 0, 59
    });

    private static final ImageIcon PLUS_ICON = new ImageIcon(new byte[]{
        71, 73, 70, 56, 57, 97, 9, 0, 9, 0,
        -77, 0, 0, -128, 0, 0, -1, 4, 4, -1,
        35, 35, -1, 61, 61, -1, 99, 99, -1, 100,
        100, -1, 124, 124, -1, 127, 127, -1, -1, -1,
        0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 33, -7, 4,
        1, 0, 0, 8, 0, 44, 0, 0,
        0, 0, 9, 0, 9, 0, 0, 4,
        41, 16, -95, 34, -126, 40, 18, -115,
        65, 12, -39, -45, 112, 28, -64, 56,
        80, -60, 88, 30, 68, 101, 0, 48,
        108, 88, 41, 57, -74, -123, 104, 31,
        -89, -58, 121, 32, 9, -59, -126, 65,
        68, 0, 0, 59});

    private static final ImageIcon PLUS_SELECTED_ICON = new ImageIcon(new byte[]{
        71, 73, 70, 56, 57, 97, 9, 0, 9, 0,
        -77, 0, 0, 4, -1, -1, 35, -1, -1, 61,
        -1, -1, 99, -1, -1, 100, -1, -1, 124, -1,
        -1, 63, 127, 127, 127, -1, -1, -1, -1, -1,
        0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 33, -7, 4,
        1, 0, 0, 8, 0, 44, 0, 0,
        0, 0, 9, 0, 9, 0, 0, 4,
        41, 16, 33, 18, 64, 32, 18, 9,
        49, -54, -40, -109, 112, 28, -58, 40,
        80, -61, 88, 30, 67, 85, 24, 48,
        92, 88, 41, 57, -74, -124, 104, 31,
        -89, -58, 121, 32, 9, -59, -126, 65,
        68, 0, 0, 59});

    private static final ImageIcon MINUS_ICON = new ImageIcon(new byte[]{
        71, 73, 70, 56, 57, 97, 9, 0, 9, 0,
        -77, 0, 0, 4, -1, 4, 35, -1, 35, 61,
        -1, 61, 99, -1, 99, 100, -1, 100, 124, -1,
        124, 127, -1, 127, 0, 0, 0, -1, -1, -1,
        0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 33, -7, 4,
        1, 0, 0, 8, 0, 44, 0, 0,
        0, 0, 9, 0, 9, 0, 0, 4,
        37, 16, 33, 18, 64, 32, 18, 9,
        49, -54, -40, -109, 96, -116, -93, 64,
        13, -28, 56, 84, -59, -31, -70, -123,
        -123, -90, 43, 33, -90, -90, -58, 121,
        -96, 68, 89, 24, 68, 4, 0, 59});

    private static final ImageIcon MINUS_SELECTED_ICON = new ImageIcon(new byte[]{
        71, 73, 70, 56, 57, 97, 9, 0, 9, 0,
        -77, 0, 0, 4, -1, -1, 35, -1, -1, 61,
        -1, -1, 99, -1, -1, 100, -1, -1, 124, -1,
        -1, 63, 127, 127, 127, -1, -1, -1, -1, -1,
        0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 33, -7, 4,
        1, 0, 0, 8, 0, 44, 0, 0,
        0, 0, 9, 0, 9, 0, 0, 4,
        37, 16, 33, 18, 64, 32, 18, 9,
        49, -54, -40, -109, 112, -116, -93, 64,
        13, -28, 56, 84, -123, -31, -70, -123,
        -123, -90, 43, 33, -90, -90, -58, 121,
        -96, 68, 89, 24, 68, 4, 0, 59});

    private static final ImageIcon UNKNOWN_ICON = new ImageIcon(new byte[]{
        71, 73, 70, 56, 57, 97, 9, 0, 9, 0,
        -77, 0, 0, -1, -21, 4, -1, -19, 35, -1,
        -17, 61, -1, -14, 99, -1, -14, 100, -1, -12,
        124, -1, -12, 127, 0, 0, 0, -1, -1, -1,
        0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 33, -7, 4,
        1, 0, 0, 8, 0, 44, 0, 0,
        0, 0, 9, 0, 9, 0, 0, 4,
        41, 16, 33, 18, 64, 32, 18, 9,
        49, -54, -40, -109, 96, 28, -92, 33,
        80, -125, -95, -114, 67, 85, -84, -121,
        81, 88, -23, -88, -74, -124, -72, -102,
        -40, 54, 28, 31, 65, -122, 98, -63,
        32, 34, 0, 59});

    private static final ImageIcon UNKNOWN_SELECTED_ICON = new ImageIcon(new byte[]{
        71, 73, 70, 56, 57, 97, 9, 0, 9, 0,
        -77, 0, 0, 4, -1, -1, 35, -1, -1, 61,
        -1, -1, 99, -1, -1, 100, -1, -1, 124, -1,
        -1, 62, 127, 127, 63, 127, 127, 127, -1, -1,
        -1, -1, -1, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 33,
        -7, 4, 1, 0, 0, 9, 0, 44,
        0, 0, 0, 0, 9, 0, 9, 0,
        0, 4, 41, 48, 37, 18, 64, 32,
        50, 9, 49, -54, -40, -109, -128, 28,
        36, 34, 80, 3, -94, -114, 67, 85,
        -84, 7, 82, 88, -23, -88, -74, -124,
        -72, -102, -40, 54, 24, 31, 65, -122,
        98, -63, 36, 34, 0, 59});

    private int mWidth = DEFAULT_SIZE;
    private int mHeight = DEFAULT_SIZE;
    /**
     * The call value both indexes CALL_COLORS and chooses the switch case in the painter, so one
     * value drives the color and the shape.
     */
    private int mCall;
    private boolean isSelected;

    //==============================================================================

    public ScatterPlotIcon(int call, boolean isSelected) {
        mCall = call;
        this.isSelected = isSelected;
    }

    //==============================================================================
    //new ctor to support different width/height.
    public ScatterPlotIcon(int call, boolean isSelected, int width, int height) {
        // Width and height are taken as given with no check; zero or negative values draw a
        // collapsed or flipped X for call 0 and are still reported as the icon size.
        mCall = call;
        this.isSelected = isSelected;
        mWidth = width;
        mHeight = height;
    }

    //==============================================================================

    public void paintIcon(Component c, Graphics g, int x, int y) {
        // The adjust of 100 shifts each image up and left by its size divided by 100 in integer
        // division. For example, an image 9 pixels wide gives 9 / 100 = 0, so any image narrower
        // than 100 pixels gets no shift and its top-left corner lands on (x, y).
        paintIcon(g, x, y, mWidth, mHeight, 100, isSelected, mCall);
    }

    //==============================================================================

    public int getIconWidth() {
        // The reported width is mWidth even for calls drawn as images, so a Swing layout reserves
        // this size, not the image's own size.
        return mWidth;
    }

    //==============================================================================

    public int getIconHeight() {
        return mHeight;
    }

    //==============================================================================

    public int getCall() {
        return mCall;
    }

    //==============================================================================

    private static Color getColor(int call, boolean isSelected) {
        // Worked cases: call 2 unselected gives CALL_COLORS[2], red; call 7 unselected is out of
        // range and gives black; a negative call gives black; any call with the flag set gives
        // cyan.
        return (isSelected) ? SELECTED_COLOR : (((call < 0) || (call >= CALL_COLORS.length)) ? UNDETERMINED_CALL_COLOR : CALL_COLORS[call]);
    }

    //==============================================================================

    private void paintIcon(Graphics g, int x, int y, int width, int height, int adjust, boolean isSelected, int call) {
        // The cast needs a Graphics2D; any other Graphics subclass makes it throw
        // ClassCastException.
        Graphics2D g2d = (Graphics2D) g;
        // The color is set before the branch. Only the X uses it, because drawImage paints the
        // image's own pixels.
        g2d.setColor(getColor(call, isSelected));

        //if an undetermined call, show an X
        if (0 == call) {
            // Java drawLine includes both end points, so with the default size of 8 each diagonal
            // runs from (x, y) to (x + 8, y + 8) and covers 9 pixels.
            g2d.setStroke(NARROW_LINE);
            g2d.drawLine(x, y, x + width, y + height);
            g2d.drawLine(x + width, y, x, y + height);
        } else {
            ImageIcon imageIcon = null;

            // Cases are the PMClassification call constants. A call with no case reaches the
            // default and draws nothing, though the color was already set on the Graphics.
            switch (call) {
                case PMClassification.CALL_MINUS:
                    imageIcon = isSelected ? MINUS_SELECTED_ICON : MINUS_ICON;
                    // ImageIcon waits for its image to load when it is built, so the image is
                    // ready here and no observer is passed.
                    g2d.drawImage(imageIcon.getImage(), x - imageIcon.getIconWidth() / adjust, y - imageIcon.getIconHeight() / adjust, null);
                    break;
                case PMClassification.CALL_PLUS:
                    imageIcon = isSelected ? PLUS_SELECTED_ICON : PLUS_ICON;
                    g2d.drawImage(imageIcon.getImage(), x - imageIcon.getIconWidth() / adjust, y - imageIcon.getIconHeight() / adjust, null);
                    break;
                case PMClassification.CALL_UNCONFIRMED:
                    imageIcon = isSelected ? UNKNOWN_SELECTED_ICON : UNKNOWN_ICON;
                    g2d.drawImage(imageIcon.getImage(), x - imageIcon.getIconWidth() / adjust, y - imageIcon.getIconHeight() / adjust, null);
                    break;
                case PMClassification.CALL_NTC:
                    imageIcon = isSelected ? NTC_SELECTED_ICON : NTC_ICON;
                    g2d.drawImage(imageIcon.getImage(), x - imageIcon.getIconWidth() / adjust, y - imageIcon.getIconHeight() / adjust, null);
                    break;
                case PMClassification.CALL_IPCFAIL:
                    imageIcon = isSelected ? IPC_FAILED_SELECTED_ICON : IPC_FAILED_ICON;
                    g2d.drawImage(imageIcon.getImage(), x - imageIcon.getIconWidth() / adjust, y - imageIcon.getIconHeight() / adjust, null);
                    break;
                case PMClassification.CALL_IPCSUCCEED:
                    imageIcon = isSelected ? IPC_SUCCEEDED_SELECTED_ICON : IPC_SUCCEEDED_ICON;
                    g2d.drawImage(imageIcon.getImage(), x - imageIcon.getIconWidth() / adjust, y - imageIcon.getIconHeight() / adjust, null);
                    break;
                default:
                    break;
            }
        }

        //reset to "default" values
        g2d.setStroke(NARROW_LINE);
    }

}
