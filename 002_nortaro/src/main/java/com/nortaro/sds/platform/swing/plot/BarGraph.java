package com.nortaro.sds.platform.swing.plot;

import com.nortaro.sds.platform.util.MathUtilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * Draws one filled bar per (target, sample) pair in place of the curves drawn by the base grapher.
 * Bars are grouped by target along the x-axis, and samples sit side by side within each group.
 */
public class BarGraph extends  BGrapher {

    public static final int VERTICAL = 0;
    public static final int HORIZONTAL = 1;

    public static final int ARROW_LENGTH = 10;

    public static final int OFFSET = 2;

    /**
     * Store the x-coordinates (in pixels!) of the left edges of each bar.
     */
    protected int[] mXCoordinateArray;

    private Color mArrowColor = Color.red;

    private Color mErrorBarColor = Color.gray;

    private Color mHiddenColor = Color.gray;

    /*
     * Stuff to implement off-screen rendering of the graph.
     */
    private Dimension      mGraphOffscreenDimension = new Dimension(0,0);
    private Image          mGraphOffscreenImage     = null;

    private IBarGraphDataModel  graphDM;

    private boolean        mOffscreenNeedsRepaint = true;

    private int            barWidth = 10;

    private int            mBottomMargin          = 20;

    private int            orientation;

    /*********************************** Constructors ************************************/
    /**
     * Construct a new BarGraph.<p>
     *
     * The default orientation is VERTICAL.
     * Please note that there's no real support for HORIZONTAL
     * orientation (yet).
     */
    public BarGraph(IBarGraphDataModel theData) {
        this(theData, VERTICAL);
    }

    public BarGraph(IBarGraphDataModel theData, int theOrientation) {
        this.graphDM = theData;
        this.orientation = theOrientation;
        init();
    }

    @Override
    public void setAutoScaleX(boolean bFlag) {
        super.setAutoScaleX(bFlag);
        // Switching auto-scale changes how the width is derived (fitted or fixed), so the
        // preferred size is recomputed here.
        updateGraphSize();
    }

    public void setBarGraphDataModel(IBarGraphDataModel theData) {
        this.graphDM = theData;
        init();
    }

    public IBarGraphDataModel getBarGraphDataModel() {
        return this.graphDM;
    }

    /**
     * The stored width is used only while auto-scale X is off. Setting it resizes the component.
     */
    public void setBarWidth(int theValue) {
        barWidth = theValue;
        updateGraphSize();
    }

    public int getBarWidth() {
        // With auto-scale on, the width between the margins is split evenly over all bars by
        // integer division, e.g. 400 px with margins 40 and 20 over 4 targets x 5 samples gives
        // 340 / 20 = 17 px. Zero targets or samples returns 0 before the division is reached.
        if (getAutoScaleX()) {
            if (0 == graphDM.getTargetCount() || 0 == graphDM.getSampleCount()) {
                return 0;
            }

            int componentWidth = (int)(getBounds().getWidth());

            int barWth = (componentWidth - getGraphMarginLeft() - getGraphMarginRight()) /
            (graphDM.getTargetCount() * graphDM.getSampleCount());

            return barWth;
        }

        return barWidth;
    }

    public void setBottomMargin(int theValue) {
        mBottomMargin = theValue;
    }

    public int getBottomMargin() {
        return mBottomMargin;
    }

    /**
     * Reorient the graph.<p>
     *
     * There is not yet any support for HORIZONTAL orientation
     * on this object.
     */
    public void setOrientation(int theOrientation) {
        this.orientation = theOrientation;
    }

    /**
     * Returns the current orientation of this graph --
     * one of VERTICAL or HORIZONTAL.
     */
    public int getOrientation() {
        return orientation;
    }

    /*********************************** Operations ***************************************/
    /* Determines the maximum width of the target names, which in turn
       determines the height of the x-axis labels for a bar chart.
     */
    public int calcMaxTextWidth(Graphics g) {

        // Measures with the graph font, the same font drawXGrid uses for the labels. With no
        // targets the result is 0.
        FontMetrics fm = g.getFontMetrics(getGraphFont());

        int targetCount = graphDM.getTargetCount();

        int m = 0;
        for (int t=0; t<targetCount; t++) {
            String tName = graphDM.getTargetName(t);
            m = Math.max(m, fm.stringWidth(tName));
        }

        return m;
    }

    public static void drawAsterisk(Graphics g, int x, int y) {

        // The half-width of "*" centres it on x and also lifts the baseline by the same amount
        // above y.
        int offset = g.getFontMetrics().stringWidth( "*" ) / 2;

        g.drawString("*", x - offset, y - offset);
    }

    /**
     * Works out one bar's left edge and pixel width and records the left edge in
     * mXCoordinateArray. It then draws either the hidden marker or the filled bar with its
     * optional error bar and overflow cue. The array must already be sized by drawCurves.
     */
    public void drawBar(Graphics g, Rectangle graphRect, int target, int sample) {

        Color clr    = graphDM.getBarColor(target,sample);
        float y      = graphDM.getBarY(target,sample);
        float length = graphDM.getBarHeight(target,sample);

        int x;          // pixels.  Left edge of the bar
        int barHeight;  // pixels
        int barWidth;   // pixels

        if (getAutoScaleX()) {

            // In world units the curve span is shared equally by all bars. Both the position and
            // the width go through worldToGraphX, so their pixel rounding stays consistent.
            float wcbarWidth = (getCurveEdgeRight() - getCurveEdgeLeft()) /
            (graphDM.getTargetCount() * graphDM.getSampleCount());

            x = worldToGraphX(getBarIndex(target, sample) * wcbarWidth,       graphRect);

            barWidth = worldToGraphX(wcbarWidth,                              graphRect) -
                       worldToGraphX(0,                                       graphRect);

        } else {

            // Each target group starts one horizontal step further right, and the +1 keeps the
            // first bar off the left frame line. For example, margin 40, bar width 10 and step 50
            // put target 1, sample 2 at 2*10 + 40 + 50 + 1 = 111.
            x = sample * getBarWidth() + getGraphMarginLeft() + (target * getHorizontalStep()) + 1;
            barWidth = getBarWidth();

        }

        mXCoordinateArray[getBarIndex(target, sample) ] = x;

        // y0 is the bar's base and y1 its tip. Pixel y grows downward, so abs() gives the height
        // for either sign of length.
        int y0 = worldToGraphY(y,          graphRect);
        int y1 = worldToGraphY(y + length, graphRect);

        barHeight = Math.abs(y1 - y0);

        if (graphDM.isSampleHidden(target, sample)) {
            drawHiddenSample(g, x + (barWidth/2), y0);
        } else {
            // pixel y-coordinate of the tip of the bar
            int yt;

            // yt is set to the tip in both branches so the overflow arrows are drawn at the end of
            // the bar in either direction.
            if (length >= 0) {

                // Draw the positive bar, growing upwards from y0.
                g.setColor(clr);
                yt = y0 - barHeight;

                g.fillRect(x, yt, barWidth, barHeight);

            } else {

                // Draw the negative bar, growing downwards from y0.
                g.setColor(clr);
                yt = y0 + barHeight;

                g.fillRect(x, y0, barWidth, barHeight);

            }

            if (graphDM.hasErrorBars(target,sample)) {

                // The error bar ends are clamped to the curve edges so the whisker never extends
                // past the visible world range.
                float barHeightMin = Math.max(graphDM.getBarHeightMin(target, sample), getCurveEdgeBottom());
                float barHeightMax = Math.min(graphDM.getBarHeightMax(target, sample), getCurveEdgeTop());

                int ymin = worldToGraphY(barHeightMin, graphRect);
                int ymax = worldToGraphY(barHeightMax, graphRect);

                // The cap half-width is at most 3 px and never more than half the bar width.
                drawErrorBar(g, x + (barWidth/2), ymin, ymax, Math.min(3, barWidth/2));
            }

            /*
             * Draw arrowheads to cue the user to potential overflows
             */
            g.setColor(mArrowColor);

            // MINIMUM gets an up arrow and MAXIMUM a down arrow, both at the tip. UNDERTERMINED
            // gets an asterisk at the base, and NONE draws nothing. Each mark is first drawn 1 px
            // down-right in light gray as a shadow, then in the arrow color on top.
            switch (graphDM.getTargetLevel(target,sample)) {
            case IBarGraphDataModel.MINIMUM:
                // drop a shadow
                g.setColor(Color.lightGray);
                drawUpArrow(  g, x + (barWidth/2) + 1, yt + 1);
                // draw the actual arrowhead
                g.setColor(mArrowColor);
                drawUpArrow(  g, x + (barWidth/2), yt);
                break;
            case IBarGraphDataModel.MAXIMUM:
                g.setColor(Color.lightGray);
                drawDownArrow(g, x + (barWidth/2) + 1, yt + 1);
                g.setColor(mArrowColor);
                drawDownArrow(g, x + (barWidth/2), yt);
                break;
            case IBarGraphDataModel.UNDERTERMINED:
                g.setColor(Color.lightGray);
                drawAsterisk( g, x + (barWidth/2) + 1, y0 + 1);
                g.setColor(mArrowColor);
                drawAsterisk( g, x + (barWidth/2), y0);
                break;
            default:
                break;
            }

        }
    }

    /**
     * Overrides drawCurves so that we can draw bars instead.
     */
    @Override
    public void drawCurves(Graphics g, Rectangle graphRect) {

        int targetCount = graphDM.getTargetCount();
        int sampleCount = graphDM.getSampleCount();
        float wcbarWidth = getBarWidth();

        // The clip is widened 4 px above and below the graph rectangle so marks at the top and
        // bottom edges are not cut off. The caller's clip is restored afterwards.
        Shape oldClip = g.getClip();

        Rectangle clipRect = new Rectangle(graphRect);
        clipRect.grow(0,4);
        g.setClip(clipRect);

        // Reallocated on every paint so its length always matches the current target and sample
        // counts.
        mXCoordinateArray = new int[targetCount * sampleCount];

        for (int i = 0; i < targetCount; i++) {
            for (int j = 0; j < sampleCount; j++) {
                drawBar(g, graphRect, i, j);
            }
        }

        g.setClip(oldClip);
    }

    /**
     * Draws a shaft ARROW_LENGTH px down from (x, y), with a filled head 6 px wide and 6 px tall
     * below it pointing down.
     */
    public static void drawDownArrow(Graphics g, int x, int y){

        int[] xTriangle = new int[3];
        int[] yTriangle = new int[3];

        xTriangle[0] = x;
        xTriangle[1] = x + 3;
        xTriangle[2] = x - 3;

        yTriangle[0] = y + ARROW_LENGTH + 6;
        yTriangle[1] = y + ARROW_LENGTH;
        yTriangle[2] = y + ARROW_LENGTH;

        g.drawLine(x, y, x, y + ARROW_LENGTH);
        g.fillPolygon(xTriangle, yTriangle, 3);
    }

    /**
     * Reduces the string s so that it is shorter than boxWidth, if necessary.<p>
     * @param s : the string to rescale.
     * @param fm: the FontMetrics object to use in calculating widths.
     * @param ellipsis: the string to use as an ellipsis, such as "..." or "\u2026"
     * @param atCenter: when true, delete characters from the center of the string (to center the ellipsis).
     *                  When false, delete characters starting from the end of the string (making the ellipsis right-justified).
     * @param boxWidth: the pixel width to check against
     * @return This method removes characters until s fits in boxWidth, showing an ellipsis where the removed letters had been.
     */
    public static String fitString(String s, FontMetrics fm, String ellipsis, boolean atCenter, int boxWidth) {

        // A string that already fits is returned unchanged. Otherwise characters are removed until
        // text plus ellipsis fits or only two characters remain, so the result can still be wider
        // than boxWidth.
        int elWidth = fm.stringWidth(ellipsis);
        StringBuffer sb = new StringBuffer(s);

        // no need to create a substring if it's not necessary
        if (fm.stringWidth(sb.toString()) > boxWidth) {

            // keep at least two characters, and make room for the ellipsis as well.
            while (sb.length() > 2 && fm.stringWidth(sb.toString()) + elWidth > boxWidth) {
                sb.deleteCharAt(atCenter ? (sb.length() / 2) : sb.length() - 1); // if atCenter, delete from the midpoint, else delete from the end of the string.
            }

            if ( sb.length() < s.length()) {
                // The ellipsis goes where characters were removed, and only if any were. For
                // example, "abcdef" trimmed at the centre loses 'd' and then 'c', and the ellipsis
                // goes in at (4+1)/2 = 2, giving "ab...ef".
                sb.insert(atCenter ? (sb.length() + 1) / 2 : sb.length(), ellipsis);
            }
        }

        return sb.toString();
    }

    /**
     * Draw an error bar with the specified characteristics.
     *
     * @param g the graphics context
     * @param x the x-coordinate of the center of the error bar (and the bar graph)
     * @param minY the pixel y-coordinate of the minimum value of the error bar
     * @param maxY the pixel y-coordinate of the maximum value of the error bar
     * @param headWidth the half-width of the two horizontal lines which cap the top and the bottom of the error bar.
     */
    public void drawErrorBar(Graphics g, int x, int minY, int maxY, int headWidth) {
        g.setColor(mErrorBarColor);

        g.drawLine(x,           minY, x,          maxY);
        g.drawLine(x - headWidth, minY, x + headWidth, minY);
        g.drawLine(x - headWidth, maxY, x + headWidth, maxY);
    }

    public void drawHiddenSample(Graphics g, int x1, int y1) {
        // Centred horizontally only; y1 is used as the text baseline.
        g.setColor(mHiddenColor);

        /* draw the character centered on the given point. */

        int offset = g.getFontMetrics().stringWidth("x") / 2;

        g.drawString("x", x1 - offset, y1);
    }

    public static void drawUpArrow(Graphics g, int x, int y){

        int[] xTriangle = new int[3];
        int[] yTriangle = new int[3];

        xTriangle[0] = x;
        xTriangle[1] = x + 3;
        xTriangle[2] = x - 3;

        yTriangle[0] = y - ARROW_LENGTH - 6;
        yTriangle[1] = y - ARROW_LENGTH;
        yTriangle[2] = y - ARROW_LENGTH;

        g.drawLine(x, y, x, y - ARROW_LENGTH);
        g.fillPolygon(xTriangle, yTriangle, 3);
    }

    /**
     * Returns the stored width even when auto-scale makes getBarWidth() compute another one.
     */
    public int getCustomBarWidth() {
        return barWidth;
    }

    /**
     * Pixel width of one target group. With auto-scale it is sampleCount bar widths plus 1 px.
     * Otherwise it is at least one font line height so the rotated label fits, e.g. 3 samples x 4
     * px = 12 but a font height of 15 gives 15. Before a Graphics is available, the font check is
     * skipped.
     */
    public int getHorizontalStep() {

        if (getAutoScaleX()) {
            return graphDM.getSampleCount() * getBarWidth() + 1;
        }

        Graphics g = getGraphics();

        if (null != g) {
            int fontHeight = g.getFontMetrics().getHeight();
            g.dispose();
            return Math.max(fontHeight, graphDM.getSampleCount() * getBarWidth());
        }

        return graphDM.getSampleCount() * getBarWidth();
    }

    @Override
    public void paintThisRectWithoutExtras(Graphics g, Rectangle plotRect) {

        // Reserve room at the bottom for the longest x-axis label.
        int maxTextWidth = mBottomMargin + 4 + calcMaxTextWidth(g);

        // Capped at a third of the plot height so long names cannot crowd out the plot. Labels
        // that are still too long are shortened by fitString in drawXGrid.
        int finalTextWidth = Math.min(maxTextWidth, plotRect.height / 3);

        // Set before the superclass paints so this pass lays out with the new bottom margin.
        setGraphMarginBottom(finalTextWidth);

        super.paintThisRectWithoutExtras(g, plotRect);
    }

    /********************************** protected methods *********************************/
    @Override
    protected void drawXGrid(Graphics g, Rectangle graphRect) {
        // Draws the frame, then one gridline and one vertical name label per target.
        int majGridCount = graphDM.getTargetCount();

        int componentHeight = (int)(getBounds().getHeight());

        float tmpDelta = (getCurveEdgeRight() - getCurveEdgeLeft()) / majGridCount;

        ((Graphics2D)g).getStroke();

        ((Graphics2D)g).setStroke(gridStyle);

        // Draw the (horizontal) line at the bottom
        int bottomLineY = (componentHeight - mBottomMargin);
        int leftLineX   = graphRect.x - 1;
        int rightLineX  = graphRect.x + graphRect.width + 1;

        g.drawLine(leftLineX,  bottomLineY, rightLineX, bottomLineY);

        // Draw the (vertical) line on the left
        g.drawLine(leftLineX,  graphRect.y, leftLineX,  bottomLineY);

        // Draw the (vertical) line on the right
        g.drawLine(rightLineX, graphRect.y, rightLineX, bottomLineY);

        /* The strings are drawn vertically (rotated 90 degrees) */
        // The following value is reduced by the space above the labels and by the margin
        // at the bottom.
        int textBoxLength = componentHeight - graphRect.y - graphRect.height - 4 - mBottomMargin;

        FontMetrics fm = g.getFontMetrics(getGraphFont());
        String sEllipsis = "...";
        int ellipsisSize = fm.stringWidth(sEllipsis);

        float fx = getCurveEdgeLeft();
        for (int i = 0; i < majGridCount; ++i) {

            int xAxis;
            int xLabel;

            if (getAutoScaleX()) {
                // Auto-scale puts the gridline at the start of each target's span and the label at
                // its centre.
                xAxis = worldToGraphX(fx + (i        ) * tmpDelta, graphRect);
                xLabel = worldToGraphX(fx + (i + 0.5f) * tmpDelta, graphRect);
            } else {
                // In fixed layout the gridline falls just after each group. Half the font height
                // is added to the label because rotated text extends to the left of its baseline.
                xAxis  =           getGraphMarginLeft() + (i+1) *getHorizontalStep() + 1;            // push over to "paint" between tick marks
                xLabel =           getGraphMarginLeft() + ((i   *getHorizontalStep()) + (fm.getHeight() + getHorizontalStep())/2);            // push over to "paint" between tick marks
            }

            // Draw the gridline
            g.drawLine(xAxis, graphRect.y, xAxis,bottomLineY);

            // Place the name of each of the targets as a label in the x-axis.
            g.setFont(getGraphFont());

            ((Graphics2D)g).rotate(-Math.PI / 2.0);

            String shortenedString = fitString(graphDM.getTargetName(i), fm, sEllipsis, true, textBoxLength);

            g.drawString(shortenedString, mBottomMargin + 2 - componentHeight, xLabel);

            ((Graphics2D)g).rotate(Math.PI / 2.0);
        }
    }


    /********************************** Private methods ***********************************/
    private int getBarIndex(int target, int sample) {
        // Row-major index, e.g. target 2, sample 1 with 4 samples gives 9.
        return (target * graphDM.getSampleCount() + sample);
    }

    private void init() {
        // Runs at construction and whenever the data model is replaced.
        setOKToUseGridDeltaX(true);

        // Can not use custom grids for bar charts.
        setMinGridXVisible(false);
        setMinTickXVisible(false);

        updateGraphSize();
    }

    private void updateGraphSize() {

        // A nominal 10x10 size lets the parent's layout stretch the graph, and the bars are then
        // fitted to whatever width it gets. In fixed mode the width is the margins plus one step
        // per target at the current height, applied only when the width changes.
        if (getAutoScaleX()) {
            Dimension newDim = new Dimension(10,10);
            setPreferredSize(newDim);
            setSize(newDim);
        } else {
            Dimension currSize = getSize();
            int preferredWidth = getGraphMarginLeft() + getGraphMarginRight() + graphDM.getTargetCount() * getHorizontalStep();

            if (preferredWidth != currSize.getWidth()) {
                Dimension newDim = new Dimension(preferredWidth, (int)currSize.getHeight());
                setPreferredSize(newDim);
                setSize(newDim);
            }
        }

        if (getParent() != null) {
            getParent().validate();
        }

        needsRepaint();
    }

    /********************************** Inner Classes *****************************/

    class AxesBoundsDataModel extends ICurveFamilyAdapter {

        @Override
        public float getCurveFamilyEdgeBottom() {
            return -10;
        }

        @Override
        public float getCurveFamilyEdgeLeft() {
            return 0;
        }

        @Override
        public float getCurveFamilyEdgeRight() {
            int value1 = 10*getHorizontalStep();
            int value2 = graphDM.getTargetCount()*getHorizontalStep();

            return Math.max(value1,value2);
        }

        @Override
        public float getCurveFamilyEdgeTop() {
            return 10;
        }

       /**
         * Returns the rounded value as a caption, or an empty string
         * if the caption would be longer than 10 characters.
         */
        @Override
        public String getTickCaptionY(float y) {
            String theCaption = "" + MathUtilities.round(y);
            if (theCaption.length() > 10)
                theCaption = "";
            return theCaption;
        }
    }

}
