package com.nortaro.sds.platform.swing.plaf;

import com.nortaro.sds.platform.swing.AztecTabbedPane.Style;
import com.nortaro.sds.platform.swing.util.UIConstants;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.geom.RoundRectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

/**
 * This class provides the Aztec implementation for the tabbed pane component.  The Aztec implementation of tabbed panes is to use round-rectangle tabs with square blocks (rather than 
 * thin lines) for the rollover and/or selection indicators on the side of the tab.  The style also supports the display of a double-bordered variant, as well as using the header panel 
 * as a Group Heading Bar.<br>
 * <br>
 * The look-and-feel uses the following UIManager values:<br>
 * <br>
 * <ul>
 * <li><code>TabbedPane.tabArcSize</code>: This value (an integer) is used to indicate the arc size used for the corner of the tabbed pane tabs.</li>
 * <li><code>TabbedPane.selected</code>: This value (a Color) indicates the color to use for the body of a tab when it is selected.</li>
 * </ul>
 * <br>
 * Additionally, when the look-and-feel is used with the tabbed pane, there are several client properties that can be set on the tabbed pane to modify the Aztec look of the pane 
 * (note that in all cases the properties are given defaults when the UI is installed):<br>
 * <br>
 * <ul>
 * <li><code>AztecTabbedPaneUI.STYLE</code>: This property (of type <code>AztecTabbedPane.Style</code>) defines the appearance of the pane.  The default style is 
 *     <code>AztecTabbedPane.Style.TABS_OVER_OUTER_BORDER</code>.  Possible values are specified in the <code>com.nortaro.sds.platform.swing.AztecTabbedPane</code> class.</li>
 * <li><code>AztecTabbedPaneUI.TAB_ARC_SIZE</code>: This property indicates the arc size, in pixels, to use for the corners of each tab (the default comes from the 
 *     <code>TabbedPane.tabArcSize</code> UIManager value).</li>
 * <li><code>AztecTabbedPaneUI.SELECTION_BAR_COLOUR</code>: This property indicates the colour to use for the selection bar on the selected tab (the default is the 
 *     <code>UIConstants.AZTEC_GOLD</code> value).</li>
 * <li><code>AztecTabbedPaneUI.ROLLOVER_BAR_COLOUR</code>: This property indicates the colour to use for the bar on the tab being hovered over by the 
 *     mouse (the default is the <code>UIConstants.ROLLOVER_COLOR</code> value).</li>
 * <li><code>AztecTabbedPaneUI.BAR_THICKNESS</code>: This property indicates the thickness of the selection/rollover bars on the tabbed pane tabs (the default is 
 *     <code>4</code> pixels).</li>
 * <li><code>&Auml;ztecTabbedPaneUI.SELECTED_TAB_BOLD</code>: This property indicates if the selected tab label should be painted using the <code>Font.BOLD</code> modifier to indicate 
 *     the selected tab component (if this is set to <code>false</code>, then the tab label is painted using the same font attributes as the font for the tabbed pane component; the default 
 *     is <code>true</code>).</li>
 * </ul>
 **/
public class AztecTabbedPaneUI extends BasicTabbedPaneUI {

    /**
     * This constant defines the amount to adjust the arc size for the second border line of the tabs.  The arc size used for painting the tabs is the <code>tabArcSize</code> field 
     * less this value.
     */
    private static final int SECOND_BORDER_LINE_ADDITIVE = 2;

    /**
     * This constant defines the client property key for the style of the pane.  The value of this property should be of the enumeration type 
     * <code>com.nortaro.sds.platform.swing.AztecTabbedPane.Style</code>.
     */
    public static final String STYLE_CLIENT_KEY = "AztecTabbedPaneUI.STYLE";

    /**
     * This constant defines the client property key for the arc size to use for the tabs.  The value of this property should be of type <code>Integer</code>.
     */
    public static final String TAB_ARC_SIZE_CLIENT_KEY = "AztecTabbedPaneUI.TAB_ARC_SIZE";

    /**
     * This constant defines the client property key for the colour to use for the selection bar (if any).  The value of this property should be of type <code>Color</code>.
     */
    public static final String SELECTION_BAR_COLOUR_CLIENT_KEY = "AztecTabbedPaneUI.SELECTION_BAR_COLOUR";

    /**
     * This constant defines the client property key for the colour to use for the rollover bar (if any).  The value of this property should be of type <code>Color</code>.
     */
    public static final String ROLLOVER_BAR_COLOUR_CLIENT_KEY = "AztecTabbedPaneUI.ROLLOVER_BAR_COLOUR";

    /**
     * This constant defines the client property key for the indicator of whether or not the label for the selected tab should be drawn with the <code>Font.BOLD</code> modifier (if the tab is 
     * not the selected tab then the label should be drawn using the font attributes of the tabbed pane component).  The value of this property should be of type <code>Boolean</code>.
     */
    public static final String SELECTED_TAB_BOLD_CLIENT_KEY = "ÄztecTabbedPaneUI.SELECTED_TAB_BOLD";

    /**
     * This constant defines the client property key for thickness of the selection/rollover bars.  The value of this property should be of type <code>Integer</code>.
     */
    public static final String BAR_THICKNESS_CLIENT_KEY = "AztecTabbedPaneUI.BAR_THICKNESS";

    /**
     * This constant defines the default style to use for the pane if no explicit <code>AztecTabbedPane.Style</code> is specified.
     */
    public static final Style DEFAULT_STYLE = Style.TABS_OVER_OUTER_BORDER;

    /**
     * This constant defines the default thickness of the bars.  
     */
    public static final int DEFAULT_BAR_THICKNESS = 4;

    /**
     * This constant defines the default color to use for the selection bar.
     */
    public static final Color DEFAULT_SELECTION_BAR_COLOUR = UIConstants.AZTEC_GOLD;

    /**
     * This constant defines the default color to use for the rollover bar.
     */
    public static final Color DEFAULT_ROLLOVER_BAR_COLOUR = UIConstants.ROLLOVER_COLOR;

    /**
     * This constant defines the default value for the property indicating if the label for the selected tab should be drawn with the <code>Font.BOLD</code> modifier.
     */
    public static final boolean DEFAULT_SELECTED_TAB_BOLD = true;

    /**
     * This property stores the style of the pane used for painting.
     */
    protected Style style;

    /**
     * This property indicates the arc size to use for the corners of the tabs.
     */
    protected int tabArcSize;

    /**
     * The colour to use for the selection bar (or <code>null</code> if no selection bar is used.
     */
    protected Color selectionBarColour;

    /**
     * The colour to use for the rollover bar (or <code>null</code> if no rollover bar is used.
     */
    protected Color rolloverBarColour;

    /**
     * The thickness of the selection/rollover bars.
     */
    protected int barThickness;

    /**
     * This attribute indicates if the label for the selected tab should be drawn with the <code>Font.BOLD</code> modifier.
     */
    protected boolean isSelectedTabBold;

    /**
     * This rectangle bounds the entire area defined by all tabs.
     */
    protected Rectangle allTabsRect = new Rectangle();

    /**
     * This rectangle bounds the tab area within the insets of the tabbed pane.
     */
    protected Rectangle tabAreaBounds = new Rectangle();

    /**
     * This rectangle bounds all tab areas, and accounts for the border drawing.
     */
    protected Rectangle allTabsClipBounds = new Rectangle();

    /**
     * This attribute tracks the color for the selected tabs.
     */
    protected Color selectedColor;

    /**
     * Created lazily by getAztecPropertyChangeListener, so installListeners and uninstallListeners
     * use the same instance.
     */
    private AztecPropertyChangeListener aztecPropertyChangeListener;

    /**
     * Created lazily by getAztecMouseMotionListener, so the instance removed on uninstall is the
     * one that was added.
     */
    private AztecMouseMotionListener aztecMouseMotionListener;

    /**
     * Returns the border colour from the UIManager, or the default border colour if none is set there.
     * 
     * @return A non-<code>null</code> colour instance.
     */
    public static Color getBorderColour() {
        // A UIManager value under this key overrides UIConstants.BORDER_COLOUR for every pane
        // using this UI.
        Color borderColour = UIManager.getColor("AztecTabbedPaneUI.border"); 
        if (borderColour == null)
            borderColour = UIConstants.BORDER_COLOUR;
        return borderColour;
    }

    /**
     * Factory method used to construct an instance of this UI implementation.
     * 
     * @param c The component for which this UI instance is being created.
     * 
     * @return A non-<code>null</code> instance of this UI implementation.
     */
    public static ComponentUI createUI(JComponent c) {
        return new AztecTabbedPaneUI();
    }

    /**
     * Overriding of the <code>installUI</code> method so that the client properties can be retrieved from the component.
     * 
     * @param c The component for which this UI instance is being created.
     */
    @Override
    public void installUI(JComponent c) {
        // super.installUI runs installDefaults, which stores a default for every client property
        // below. That lets the casts and unboxing here find non-null values. Any value put on the
        // pane before installation is replaced by the default.
        super.installUI(c);
        // Must run after installDefaults, because setStyle edits tabAreaInsets in place and that
        // instance is created there. The style field is still null on the first call, so only the
        // adding branch of setStyle applies.
        setStyle((Style) tabPane.getClientProperty(STYLE_CLIENT_KEY));
        // Unboxing throws if the property is absent; installDefaults stores it first.
        tabArcSize = (Integer) tabPane.getClientProperty(TAB_ARC_SIZE_CLIENT_KEY);
        selectionBarColour = (Color) tabPane.getClientProperty(SELECTION_BAR_COLOUR_CLIENT_KEY);
        rolloverBarColour = (Color) tabPane.getClientProperty(ROLLOVER_BAR_COLOUR_CLIENT_KEY);
        barThickness = (Integer) tabPane.getClientProperty(BAR_THICKNESS_CLIENT_KEY);
        isSelectedTabBold = (Boolean) tabPane.getClientProperty(SELECTED_TAB_BOLD_CLIENT_KEY);
    }

    /**
     * This method is overridden to add the calculation for the value of the <code>allTabsRect</code> attribute.
     * 
     * @param g
     *            The graphics context.
     * @param c
     *            The component whose UI is to be painted.
     */
    @Override
    public void paint(Graphics g, JComponent c) {
        // Must come before super.paint, which calls paintTabArea and the content border edge
        // painters; all of them read allTabsRect. The rectangle is built from the tab rects of the
        // last layout.
        calculateAllTabsRect();
        super.paint(g, c);
    }

    /**
     * Overriding of the default <code>paintTabArea</code> method.  This method was overridden to paint the style-dependent background of the tab area before the tabs are painted.
     * 
     * @param g
     *            The graphics context.
     * @param tabPlacement
     *            The code indicating where the tabs are to be drawn.
     * @param selectedIndex
     *            The currently selected tab.
     */
    protected void paintTabArea(Graphics g, int tabPlacement, int selectedIndex) {
        // get the previous render hints so they can be set back after painting, then
        // enable anti-aliased drawing
        RenderingHints oldRenderingHints = ((Graphics2D) g).getRenderingHints();
        ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // calculate the rect for the tab area, and use this as the clip area so we don't paint out of bounds
        calculateTabAreaBounds(tabPlacement);
        // Both bounds must be current before the style painters run, because those painters read
        // the fields rather than taking them as arguments.
        calculateAllTabsClipBounds(tabPlacement);
        Rectangle oldClipBounds = g.getClipBounds();
        // The style background is clipped to the tab area so its rounded rectangle, extended
        // toward the content by tabArcSize, never spills into the content region.
        g.setClip(tabAreaBounds);

        // paint the tab areas according to the indicated style
        switch (style) {
        // A style other than the two named here, including TABS_OVER_OUTER_BORDER, uses the
        // default branch.
        case DOUBLE_BORDERED_TABS :
            paintDoubleBorderedTabsStyleTabArea(g, tabPlacement, selectedIndex);
            break;
        case GROUPING_HEADER_PANEL :
            paintGroupHeadingPanelStyleTabArea(g, tabPlacement, selectedIndex);
            break;
        default :
            paintTabsOverOuterBorderStyleTabArea(g, tabPlacement, selectedIndex);
            break;
        }

        // reset the component clip rect and paint the tabs
        g.setClip(oldClipBounds);
        // The old clip is restored first because each tab is filled and outlined 4 pixels past its
        // bounds toward the content. A tab-area clip would cut that overlap off.
        super.paintTabArea(g, tabPlacement, selectedIndex);

        // reset the rendering hints
        ((Graphics2D) g).setRenderingHints(oldRenderingHints);
    }

    /**
     * Overriding of the default <code>paintTab</code> method.  This method was overridden so that the label of the selected tab can be painted with a bold font.
     * 
     * @param g
     *            The graphics context.
     * @param tabPlacement
     *            The code indicating where the tab is to be drawn.
     * @param rects
     *            An array of the bounds of the tabs.
     * @param tabIndex
     *            The tab against which this operation is to be performed.
     * @param iconRect
     *            The rectangle of the icon.
     * @param textRect
     *            The rectangle of the text.
     */
    protected void paintTab(Graphics g, int tabPlacement, Rectangle[] rects, int tabIndex, Rectangle iconRect, Rectangle textRect) {
        // get the rectangle for the selected tab, and get whether or not the selected tab is the tab at the index for this call
        Rectangle tabRect = rects[tabIndex];
        // Compared with tabIndex, so with no selection (-1) no tab counts as selected.
        int selectedIndex = tabPane.getSelectedIndex();
        boolean isSelected = selectedIndex == tabIndex;

        // paint the background and border of the tab
        paintTabBackground(g, tabPlacement, tabIndex, tabRect.x, tabRect.y, tabRect.width, tabRect.height, isSelected);
        // Border after background, so the outline lies on top of the fill and of any bar.
        paintTabBorder(g, tabPlacement, tabIndex, tabRect.x, tabRect.y, tabRect.width, tabRect.height, isSelected);

        // paint the text and the icons of the tab (if appropriate)
        //
        // note that the (possibly) bolded font is determined according to whether or not the tab is the selected tab
        String title = tabPane.getTitleAt(tabIndex);
        // When the bold option is off, every tab uses the pane font unchanged. When it is on, the
        // selected tab gets BOLD and the others have BOLD removed, even if the pane font itself is
        // bold.
        Font font = isSelectedTabBold ? deriveFontForSelectedProperty(tabPane.getFont(), isSelected) : tabPane.getFont();
        // Metrics come from the same font used for painting, so the label layout matches the drawn
        // text width.
        FontMetrics metrics = g.getFontMetrics(font);
        Icon icon = getIconForTab(tabIndex);
        layoutLabel(tabPlacement, metrics, tabIndex, title, icon, tabRect, iconRect, textRect, isSelected);
        paintText(g, tabPlacement, font, metrics, tabIndex, title, textRect, isSelected);
        paintIcon(g, tabPlacement, tabIndex, icon, iconRect, isSelected);

        // paint focus indicator
        paintFocusIndicator(g, tabPlacement, rects, tabIndex, iconRect, textRect, isSelected);
    }

    /**
     * Paints the tab area in the tabbed pane component for the use of the Aztec's double-bordered-tabs style.
     * 
     * @param g
     *            The graphics context.
     * @param tabPlacement
     *            The code indicating where the tabs are to be drawn.
     * @param selectedIndex
     *            The currently selected tab.
     */
    protected void paintDoubleBorderedTabsStyleTabArea(Graphics g, int tabPlacement, int selectedIndex) {
        // paint the static area bound rectangle as filled and outlined
        calcRect.setBounds(allTabsClipBounds);
        // The rectangle is grown by tabArcSize toward the content side so that the rounded corners
        // on that side fall outside the tab-area clip. Only the outer corners appear rounded. With
        // TOP and an arc of 10, a clip bound of height 22 becomes 32.
        switch (tabPlacement) {
        case LEFT :
            calcRect.width += tabArcSize;
            break;
        case BOTTOM :
            calcRect.y -= tabArcSize;
            calcRect.height += tabArcSize;
            break;
        case RIGHT :
            calcRect.x -= tabArcSize;
            calcRect.width += tabArcSize;
            break;
        case TOP :
        default :
            calcRect.height += tabArcSize;
            break;
        }
        // Filled with the pane background before outlining, so the outline is not covered.
        g.setColor(tabPane.getBackground());
        g.fillRoundRect(calcRect.x, calcRect.y, calcRect.width, calcRect.height, tabArcSize, tabArcSize);
        g.setColor(getBorderColour());
        // drawRoundRect covers width + 1 by height + 1 pixels, hence the -1 to stay inside the
        // filled area.
        g.drawRoundRect(calcRect.x, calcRect.y, calcRect.width - 1, calcRect.height - 1, tabArcSize, tabArcSize);
    }

    /**
     * Paints the tab area in the tabbed pane component for the use of the Aztec's Grouping Heading Bar style.
     * 
     * @param g
     *            The graphics context.
     * @param tabPlacement
     *            The code indicating where the tabs are to be drawn.
     * @param selectedIndex
     *            The currently selected tab.
     */
    protected void paintGroupHeadingPanelStyleTabArea(Graphics g, int tabPlacement, int selectedIndex) {
        // fill the whole tab area with the border colour
        calcRect.setBounds(tabAreaBounds);
        // Same extension toward the content as the double-bordered style, but based on the whole
        // tab area rather than only the tabs. The heading bar therefore spans the full width or
        // height within the insets.
        switch (tabPlacement) {
        case LEFT :
            calcRect.width += tabArcSize;
            break;
        case BOTTOM :
            calcRect.y -= tabArcSize;
            calcRect.height += tabArcSize;
            break;
        case RIGHT :
            calcRect.x -= tabArcSize;
            calcRect.width += tabArcSize;
            break;
        case TOP :
        default :
            calcRect.height += tabArcSize;
            break;
        }
        // Filled with the border colour, so the bar joins the thick outer line painted by the
        // content border edge for this style.
        g.setColor(getBorderColour());
        g.fillRoundRect(calcRect.x, calcRect.y, calcRect.width, calcRect.height, tabArcSize, tabArcSize);
    }

    /**
     * Paints the tab area for the Aztec's Tabs Over Outer Border style.
     * 
     * @param g
     *            The graphics context.
     * @param tabPlacement
     *            The code indicating where the tabs are to be drawn.
     * @param selectedIndex
     *            The currently selected tab.
     */
    protected void paintTabsOverOuterBorderStyleTabArea(Graphics g, int tabPlacement, int selectedIndex) {
        // nothing is drawn here for this style
    }

    /**
     * Overridden so that a bar can be drawn along the length of the tab.  This implementation fills the round rectangle of the tab with the tab colour, and then paints the 
     * selection or rollover bar (if any) clipped to that round rectangle.
     * 
     * @param g
     *            The graphics context.
     * @param tabPlacement
     *            The code indicating where the tab is to be drawn.
     * @param tabIndex
     *            The tab whose background is to be painted.
     * @param x
     *            The x coordinate about which to paint this tab's background.
     * @param y
     *            The y coordinate about which to paint this tab's background.
     * @param w
     *            The width of this tab's background to be filled.
     * @param h
     *            The height of this tab's background to be filled.
     * @param isSelected
     *            Indicates if this tab is currently selected.
     */
    protected void paintTabBackground(Graphics g, int tabPlacement, int tabIndex, int x, int y, int w, int h, boolean isSelected) {
        // get the colour for the fill
        g.setColor(isSelected && selectedColor != null ? selectedColor : tabPane.getBackgroundAt(tabIndex));

        // paint the tab according to the tab placement
        int innerArcSize = tabArcSize - SECOND_BORDER_LINE_ADDITIVE;
        // Each tab is extended 4 pixels toward the content, matching paintTabBorder, so its
        // rounded corners on that side are pushed past the tab bounds. For TOP with x=10, y=5,
        // w=60, h=20 and an arc of 10, the fill is (10, 5, 60, 24) with arc 8.
        RoundRectangle2D roundRect;
        switch (tabPlacement) {
        case LEFT :
            roundRect = new RoundRectangle2D.Double(x, y, w + 4, h, innerArcSize, innerArcSize);
            break;
        case BOTTOM :
            roundRect = new RoundRectangle2D.Double(x, y - 4, w, h + 4, innerArcSize, innerArcSize);
            break;
        case RIGHT :
            roundRect = new RoundRectangle2D.Double(x - 4, y, w + 4, h, innerArcSize, innerArcSize);
            break;
        case TOP :
        default :
            roundRect = new RoundRectangle2D.Double(x, y, w, h + 4, innerArcSize, innerArcSize);
            break;
        }
        ((Graphics2D) g).fill(roundRect);

        // if the bars for this tab are to not be drawn (because no colour is set to use for the bar), then the fill operation just performed is all that is necessary
        Color barColour = getBarColour(tabIndex);
        // A hovered enabled tab returns the rollover colour, which may itself be null. In that
        // case no bar is drawn on it even when it is the selected tab.
        if (barColour == null)
            return;

        // if any bar(s) are to be painted on this tab, then perform the painting by setting the tab shape as the clip area
        Shape oldClip = g.getClip();
        // The clip is replaced by the tab shape so the square bar follows the rounded corners of
        // the tab. The previous clip is restored after the bar.
        g.setClip(roundRect);
        g.setColor(barColour);
        // The bar sits on the edge of the tab away from the content. Its thickness is
        // barThickness, measured inside the tab bounds, not within the 4-pixel extension.
        switch (tabPlacement) {
        case LEFT :
            g.fillRect(x, y, barThickness, h);
            break;
        case BOTTOM :
            g.fillRect(x, y + h - barThickness, w, barThickness);
            break;
        case RIGHT :
            g.fillRect(x + w - barThickness, y, barThickness, h);
            break;
        case TOP :
        default :
            g.fillRect(x, y, w, barThickness);
            break;
        }
        g.setClip(oldClip);
    }

    /**
     * Overridden so that the outline of the tab is painted as a round rectangle in the border colour.
     * 
     * @param g
     *            The graphics context.
     * @param tabPlacement
     *            The code indicating where the tab is to be drawn.
     * @param tabIndex
     *            The tab whose border is to be painted.
     * @param x
     *            The x coordinate about which to paint this tab's border.
     * @param y
     *            The y coordinate about which to paint this tab's border.
     * @param w
     *            The width of this tab's border.
     * @param h
     *            The height of this tab's border.
     * @param isSelected
     *            Indicates if this tab is currently selected.
     */
    protected void paintTabBorder(Graphics g, int tabPlacement, int tabIndex, int x, int y, int w, int h, boolean isSelected) {
        // the outline uses the arc size less the SECOND_BORDER_LINE_ADDITIVE adjustment
        g.setColor(getBorderColour());
        // Uses the same inner arc and 4-pixel extension as paintTabBackground, so the outline
        // traces the filled shape. The -1 on each size accounts for drawRoundRect covering one
        // extra pixel.
        int innerArcSize = tabArcSize - SECOND_BORDER_LINE_ADDITIVE;
        switch (tabPlacement) {
        case LEFT :
            g.drawRoundRect(x, y, w + 4 - 1, h - 1, innerArcSize, innerArcSize);
            break;
        case BOTTOM :
            g.drawRoundRect(x, y - 4, w - 1, h + 4 - 1, innerArcSize, innerArcSize);
            break;
        case RIGHT :
            g.drawRoundRect(x - 4, y, w + 4 - 1, h - 1, innerArcSize, innerArcSize);
            break;
        case TOP :
        default :
            g.drawRoundRect(x, y, w - 1, h + 4 - 1, innerArcSize, innerArcSize);
            break;
        }
    }

    /**
     * Overridden so that two lines can be painted for the top edge of the pane element.
     * 
     * @param g
     *            The graphics context.
     * @param tabPlacement
     *            The code indicating where the tab is to be drawn.
     * @param selectedIndex
     *            The currently selected tab.
     * @param x
     *            The x coordinate about which this border edge is to be painted.
     * @param y
     *            The y coordinate about which this border edge is to be painted.
     * @param w
     *            The width of this border edge's stripe.
     * @param h
     *            The height of this border edge's stripe.
     */
    protected void paintContentBorderTopEdge(Graphics g, int tabPlacement, int selectedIndex, int x, int y, int w, int h) {
        g.setColor(getBorderColour());

        // The border is two lines 2 pixels apart, at offsets 0 and 2. This fits the
        // contentBorderInsets of 3 set in installDefaults.
        int yOuter = y;
        int yInner = y + 2;

        // The tab-side edge draws its outer line only beside the tabs, since the tabs themselves
        // extend over the border.
        if (tabPlacement == TOP) {
            // paint the outer lines (from the outside -- once as an empty fill)
            int thickness = style == Style.GROUPING_HEADER_PANEL ? 3 : 1;
            // Example with x = 0, w = 400, and tabs spanning x 4 to 204 (width 200). The segment
            // after the tabs starts at 203 and is 202 wide. For DOUBLE_BORDERED_TABS it starts at
            // 205, one pixel clear of the tab-area outline.
            int xPostTabs = allTabsRect.x + allTabsRect.width + (style == Style.DOUBLE_BORDERED_TABS ? 1 : -1);
            int wPostTabs = w - allTabsRect.width + (style == Style.GROUPING_HEADER_PANEL ? 0 : 2);
            // With GROUPING_HEADER_PANEL the 3-pixel thickness fills rows y to y + 2, merging the
            // outer and inner lines into one bar that meets the heading fill.
            g.fillRect(xPostTabs, yOuter, wPostTabs, thickness);
            // In the double-bordered style the area left of the tabs is not drawn here; the
            // segment after the tabs is still painted.
            if (style != Style.DOUBLE_BORDERED_TABS) {
                wPostTabs = allTabsRect.x - x;
                g.fillRect(x, yOuter, wPostTabs, thickness);
            }

            // paint the inner lines (around the selected tab)
            if (selectedIndex < 0)
                g.drawLine(x + 2, yInner, x + w - 1 - 2, yInner);
            else {
                // getTabBounds writes into the shared calcRect scratch rectangle. Its earlier
                // contents from paintTabArea are no longer needed at this point.
                Rectangle selRect = getTabBounds(selectedIndex, calcRect);
                // The inner line stops at the selected tab and resumes after it, leaving a gap
                // that opens the selected tab into the content.
                g.drawLine(x + 2, yInner, selRect.x, yInner);
                g.drawLine(selRect.x + selRect.width, yInner, x + w - 1 - 2, yInner);
            }

            // paint the joins between the inner and outer lines
            for (Rectangle rect : rects) {
                // Only tabs in the run touching the content (bottom edge at the outer line) get
                // the short vertical joins at both of their sides.
                if (rect.y + rect.height == yOuter) {
                    g.drawLine(rect.x, yOuter, rect.x, yInner);
                    g.drawLine(rect.x + rect.width - 1, yOuter, rect.x + rect.width - 1, yInner);
                }
            }
        }
        // if the tab placement is not TOP, then just paint two lines (the non-inset version of the method)
        else {
            // The side away from the tabs is a plain pair of lines. The inner one is shortened by
            // 2 pixels at each end to meet the perpendicular inner lines.
            g.drawLine(x, yOuter, x + w - 1, yOuter);
            g.drawLine(x + 2, yInner, x + w - 1 - 2, yInner);
        }
    }

    /**
     * Overridden so that two lines can be painted for the left edge of the pane element.
     * 
     * @param g
     *            The graphics context.
     * @param tabPlacement
     *            The code indicating where the tab is to be drawn.
     * @param selectedIndex
     *            The currently selected tab.
     * @param x
     *            The x coordinate about which this border edge is to be painted.
     * @param y
     *            The y coordinate about which this border edge is to be painted.
     * @param w
     *            The width of this border edge's stripe.
     * @param h
     *            The height of this border edge's stripe.
     */
    protected void paintContentBorderLeftEdge(Graphics g, int tabPlacement, int selectedIndex, int x, int y, int w, int h) {
        // No colour is set in this method. It paints in whatever colour the graphics context
        // holds; the base class paints the top edge first, and that edge sets the border colour.
        int xOuter = x;
        int xInner = x + 2;

        if (tabPlacement == LEFT) {
            // paint the outer lines (from the outside -- once as an empty fill)
            int thickness = style == Style.GROUPING_HEADER_PANEL ? 3 : 1;
            // Same arithmetic as the top edge with x and y swapped. The segment below the tabs
            // starts one pixel before their end, or one pixel after it for DOUBLE_BORDERED_TABS.
            int yPostTabs = allTabsRect.y + allTabsRect.height + (style == Style.DOUBLE_BORDERED_TABS ? 1 : -1);
            int hPostTabs = h - allTabsRect.height + (style == Style.GROUPING_HEADER_PANEL ? 0 : 2);
            g.fillRect(xOuter, yPostTabs, thickness, hPostTabs);
            if (style != Style.DOUBLE_BORDERED_TABS) {
                hPostTabs = allTabsRect.y - y;
                g.fillRect(xOuter, y, thickness, hPostTabs);
            }

            // paint the inner lines (around the selected tab)
            if (selectedIndex < 0)
                g.drawLine(xInner, y + 2, xInner, y + h - 1 - 2);
            else {
                Rectangle selRect = getTabBounds(selectedIndex, calcRect);
                g.drawLine(xInner, y + 2, xInner, selRect.y);
                g.drawLine(xInner, selRect.y + selRect.height, xInner, y + h - 1 - 2);
            }

            // paint the small horizontal lines for the joins
            for (Rectangle rect : rects) {
                // Joins are drawn only for tabs whose right edge meets the outer line, meaning the
                // run next to the content.
                if (rect.x + rect.width == xOuter) {
                    g.drawLine(xOuter, rect.y, xInner, rect.y);
                    g.drawLine(xOuter, rect.y + rect.height - 1, xInner, rect.y + rect.height - 1);
                }
            }
        }
        // if the tab placement is not LEFT, then just paint two lines (the non-inset version of the method)
        else {
            g.drawLine(xOuter, y, xOuter, y + h - 1);
            g.drawLine(xInner, y + 2, xInner, y + h - 1 - 2);
        }
    }

    /**
     * Overridden so that two lines can be painted for the bottom edge of the pane element.
     * 
     * @param g
     *            The graphics context.
     * @param tabPlacement
     *            The code indicating where the tab is to be drawn.
     * @param selectedIndex
     *            The currently selected tab.
     * @param x
     *            The x coordinate about which this border edge is to be painted.
     * @param y
     *            The y coordinate about which this border edge is to be painted.
     * @param w
     *            The width of this border edge's stripe.
     * @param h
     *            The height of this border edge's stripe.
     */
    protected void paintContentBorderBottomEdge(Graphics g, int tabPlacement, int selectedIndex, int x, int y, int w, int h) {
        g.setColor(getBorderColour());

        // The outer line is the last row of the edge and the inner line is two rows above it.
        int yOuter = y + h - 1;
        int yInner = y + h - 1 - 2;

        if (tabPlacement == BOTTOM) {
            // paint the outer lines (from the outside -- once as an empty fill)
            int thickness = style == Style.GROUPING_HEADER_PANEL ? 3 : 1;
            int xPostTabs = allTabsRect.x + allTabsRect.width + (style == Style.DOUBLE_BORDERED_TABS ? 1 : -1);
            int wPostTabs = w - allTabsRect.width + (style == Style.GROUPING_HEADER_PANEL ? 0 : 2);
            // For GROUPING_HEADER_PANEL the 3-pixel bar starts 2 rows above the outer line, so it
            // covers yOuter - 2 to yOuter and stays inside the component.
            int yPostTabs = style == Style.GROUPING_HEADER_PANEL ? yOuter - 2 : yOuter;
            g.fillRect(xPostTabs, yPostTabs, wPostTabs, thickness);
            if (style != Style.DOUBLE_BORDERED_TABS) {
                wPostTabs = allTabsRect.x - x;
                g.fillRect(x, yPostTabs, wPostTabs, thickness);
            }

            // paint the inner lines (around the selected tab)
            if (selectedIndex < 0)
                g.drawLine(x + 2, yInner, x + w - 1 - 2, yInner);
            else {
                Rectangle selRect = getTabBounds(selectedIndex, calcRect);
                g.drawLine(x + 2, yInner, selRect.x, yInner);
                g.drawLine(selRect.x + selRect.width, yInner, x + w - 1 - 2, yInner);
            }

            // paint the joins between the inner and outer lines
            for (Rectangle rect : rects) {
                // Tabs starting on the row just below the outer line are the run next to the
                // content. They get joins from the outer line up to the inner line.
                if (rect.y == yOuter + 1) {
                    g.drawLine(rect.x, yOuter, rect.x, yInner);
                    g.drawLine(rect.x + rect.width - 1, yOuter, rect.x + rect.width - 1, yInner);
                }
            }
        }
        // if the tab placement is not BOTTOM, then just paint two lines
        else {
            g.drawLine(x, yOuter, x + w - 1, yOuter);
            g.drawLine(x + 2, yInner, x + w - 1 - 2, yInner);
        }
    }

    /**
     * Overridden so that two lines can be painted for the right edge of the pane element.
     * 
     * @param g
     *            The graphics context.
     * @param tabPlacement
     *            The code indicating where the tab is to be drawn.
     * @param selectedIndex
     *            The currently selected tab.
     * @param x
     *            The x coordinate about which this border edge is to be painted.
     * @param y
     *            The y coordinate about which this border edge is to be painted.
     * @param w
     *            The width of this border edge's stripe.
     * @param h
     *            The height of this border edge's stripe.
     */
    protected void paintContentBorderRightEdge(Graphics g, int tabPlacement, int selectedIndex, int x, int y, int w, int h) {
        g.setColor(getBorderColour());

        // The outer line is the last column of the edge and the inner line is two columns to its
        // left.
        int xOuter = x + w - 1;
        int xInner = x + w - 1 - 2;

        if (tabPlacement == RIGHT) {
            // paint the outer lines (from the outside -- once as an empty fill)
            int thickness = style == Style.GROUPING_HEADER_PANEL ? 3 : 1;
            // For GROUPING_HEADER_PANEL the 3-pixel bar starts 2 columns left of the outer line,
            // covering xOuter - 2 to xOuter.
            int xPostTabs = style == Style.GROUPING_HEADER_PANEL ? xOuter - 2 : xOuter;
            int yPostTabs = allTabsRect.y + allTabsRect.height + (style == Style.DOUBLE_BORDERED_TABS ? 1 : -1);
            int hPostTabs = h - allTabsRect.height + (style == Style.GROUPING_HEADER_PANEL ? 0 : 2);
            g.fillRect(xPostTabs, yPostTabs, thickness, hPostTabs);
            if (style != Style.DOUBLE_BORDERED_TABS) {
                hPostTabs = allTabsRect.y - y;
                g.fillRect(xPostTabs, y, thickness, hPostTabs);
            }

            // paint the inner lines (around the selected tab)
            if (selectedIndex < 0)
                g.drawLine(xInner, y + 2, xInner, y + h - 1 - 2);
            else {
                Rectangle selRect = getTabBounds(selectedIndex, calcRect);
                g.drawLine(xInner, y + 2, xInner, selRect.y);
                g.drawLine(xInner, selRect.y + selRect.height, xInner, y + h - 1 - 2);
            }

            // paint the small horizontal lines for the joins
            for (Rectangle rect : rects) {
                // Tabs starting on the column just right of the outer line are the run next to the
                // content.
                if (rect.x == xOuter + 1) {
                    g.drawLine(xOuter, rect.y, xInner, rect.y);
                    g.drawLine(xOuter, rect.y + rect.height - 1, xInner, rect.y + rect.height - 1);
                }
            }
        }
        // if the tab placement is not RIGHT, then just paint two lines (the non-inset version of the method)
        else {
            g.drawLine(xOuter, y, xOuter, y + h - 1);
            g.drawLine(xInner, y + 2, xInner, y + h - 1 - 2);
        }
    }

    /**
     * Simple method used to calculate the value of the <code>allTabsRect</code> attribute.  This method is called from the <code>paint</code> method.
     */
    protected final void calculateAllTabsRect() {
        // The minimum starts at MAX_VALUE and the maximum at 0. With no tabs the result is
        // (MAX_VALUE, MAX_VALUE) with size -MAX_VALUE by -MAX_VALUE. Example: tabs (4,2,60,20) and
        // (64,2,80,20) give (4,2,140,20).
        int x0 = Integer.MAX_VALUE;
        int y0 = Integer.MAX_VALUE;
        int x1 = 0;
        int y1 = 0;
        for (Rectangle rect : rects) {
            x0 = Math.min(x0, rect.x);
            y0 = Math.min(y0, rect.y);
            x1 = Math.max(x1, rect.x + rect.width);
            y1 = Math.max(y1, rect.y + rect.height);
        }
        allTabsRect.setBounds(x0, y0, x1 - x0, y1 - y0);
    }

    /**
     * Simple method used to calculate the value of the <code>allTabsClipBounds</code> attribute given the tab placement.
     * 
     * @param tabPlacement
     *            The code indicating where the tabs are to be drawn.
     */
    protected void calculateAllTabsClipBounds(int tabPlacement) {
        // The union is grown by 2 pixels on every side except the one facing the content, leaving
        // room for the outline. For TOP, (4,2,140,20) becomes (2,0,144,22).
        allTabsClipBounds.setBounds(allTabsRect);
        switch (tabPlacement) {
        case LEFT :
            allTabsClipBounds.x -= 2;
            allTabsClipBounds.y -= 2;
            allTabsClipBounds.width += 2;
            allTabsClipBounds.height += 4;
            break;
        case BOTTOM :
            allTabsClipBounds.x -= 2;
            allTabsClipBounds.width += 4;
            allTabsClipBounds.height += 2;
            break;
        case RIGHT :
            allTabsClipBounds.y -= 2;
            allTabsClipBounds.width += 2;
            allTabsClipBounds.height += 4;
            break;
        case TOP :
        default :
            allTabsClipBounds.x -= 2;
            allTabsClipBounds.y -= 2;
            allTabsClipBounds.width += 4;
            allTabsClipBounds.height += 2;
            break;
        }
    }

    /**
     * Simple method used to calculate the value of the <code>tabAreaBounds</code> attribute given the tab placement.
     * 
     * @param tabPlacement
     *            The code indicating where the tabs are to be drawn.
     */
    protected void calculateTabAreaBounds(int tabPlacement) {
        // The tab area lies within the pane insets. Across the tabs it spans the full inner width
        // or height; along the tab depth it uses the base class size for the current run count and
        // largest tab.
        switch (tabPlacement) {
        case LEFT :
            tabAreaBounds.width = calculateTabAreaWidth(tabPlacement, getTabRunCount(tabPane), maxTabWidth);
            tabAreaBounds.height = tabPane.getHeight() - tabPane.getInsets().top - tabPane.getInsets().bottom;
            tabAreaBounds.x = tabPane.getInsets().left;
            tabAreaBounds.y = tabPane.getInsets().top;
            break;
        case BOTTOM :
            tabAreaBounds.width = tabPane.getWidth() - tabPane.getInsets().left - tabPane.getInsets().right;
            tabAreaBounds.height = calculateTabAreaHeight(tabPlacement, getTabRunCount(tabPane), maxTabHeight);
            tabAreaBounds.x = tabPane.getInsets().left;
            tabAreaBounds.y = tabPane.getHeight() - tabPane.getInsets().bottom - tabAreaBounds.height;
            break;
        case RIGHT :
            tabAreaBounds.width = calculateTabAreaWidth(tabPlacement, getTabRunCount(tabPane), maxTabWidth);
            tabAreaBounds.height = tabPane.getHeight() - tabPane.getInsets().top - tabPane.getInsets().bottom;
            tabAreaBounds.x = tabPane.getWidth() - tabPane.getInsets().right - tabAreaBounds.width;
            tabAreaBounds.y = tabPane.getInsets().top;
            break;
        case TOP :
        default :
            tabAreaBounds.width = tabPane.getWidth() - tabPane.getInsets().left - tabPane.getInsets().right;
            tabAreaBounds.height = calculateTabAreaHeight(tabPlacement, getTabRunCount(tabPane), maxTabHeight);
            tabAreaBounds.x = tabPane.getInsets().left;
            tabAreaBounds.y = tabPane.getInsets().top;
            break;
        }
    }

    /**
     * Utility method used to create a font object with the <code>Font.BOLD</code> mode added or removed from the current font mode, depending on whether or not the specified tab is selected.
     * 
     * @param font
     *            The font that is to be either bolded or un-bolded.
     * @param isSelected
     *            Indicates whether the <code>Font.BOLD</code> mode is to be added to or removed from the font we're deriving.
     * 
     * @return The derived font for the selected property (or if no changes are to be performed then this returns the instance passed in as <code>font</code>).
     */
    protected Font deriveFontForSelectedProperty(Font font, boolean isSelected) {
        // The style is a bit mask. For example, BOLD|ITALIC (3) becomes ITALIC (2) when
        // unselected, and ITALIC (2) becomes 3 when selected.
        int style = font.getStyle();
        if (isSelected) {
            // turn on the BOLD
            style |= Font.BOLD;
        }
        else if ((style & Font.BOLD) == Font.BOLD) {
            // turn off the BOLD
            style--;
        }
        // The same instance is returned when nothing changes, so no new Font is made for every
        // painted tab.
        if (style == font.getStyle()) {
            // the style has not changed, so no need to spawn a new instance
            return font;
        }
        return font.deriveFont(style);
    }

    /**
     * Overridden to compute the insets for a tab with room for the bar (the <code>paintTabBackground</code> and <code>paintTabBorder</code> methods do the actual painting).
     */
    @Override
    protected Insets getTabInsets(int tabPlacement, int tabIndex) {
        // build the new insets instance so that the tab insets are left unchanged
        Insets retValue = new Insets(tabInsets.top, tabInsets.left, tabInsets.bottom, tabInsets.right);

        // if the selection or rollover bar is enabled (is not a null colour), then adjust the insets according to the thickness property
        if (isBarPossible())
            retValue.top += barThickness;

        // return the adjusted insets
        return retValue;
    }

    /**
     * This method simply returns <code>true</code> if any bars on the tabs are able to be drawn.  For example, if the <code>selectionBarColour</code> and <code>rolloverBarColour</code> 
     * attributes are both <code>null</code>, then this method will return <code>false</code>, since nothing can ever be painted.
     * 
     * @return <code>true</code> if any of the bar painting is enabled (possible), or <code>false</code> if no bars are to be painted on any of the tabs.
     */
    protected boolean isBarPossible() {
        // When both colours are null no bar can ever be drawn on any tab.
        return selectionBarColour != null || rolloverBarColour != null;
    }

    /**
     * Returns the colour to use for the bars on tabs.  If the indicated tabIndex is the one over which the mouse cursor is hovering (if any) and that tab is enabled, then this method 
     * returns the colour for the rollover bar; otherwise, if the indicated <code>tabIndex</code> is the selected tab (if any), then this method returns the colour for the selection bar.
     * 
     * @param tabIndex
     *            The tab for which the bar colour is requested.
     * 
     * @return The colour of the bar to paint on the tab, or <code>null</code> if no bar is to be painted on the tab.
     */
    protected Color getBarColour(int tabIndex) {
        // get the position of the mouse cursor over the tabbed pane (if any)
        Point mousePosition = tabPane != null ? tabPane.getMousePosition() : null;

        // if the mouse cursor is over the tab at the indicated index (and that tab is enabled), then the rollover bar is eligible for the tab; otherwise if the tab is the selected tab then the 
        // selection bar is eligible for the tab
        if (mousePosition != null && rects[tabIndex].contains(mousePosition) && tabPane.isEnabledAt(tabIndex))
            return rolloverBarColour;
        else if (selectionBarColour != null && tabPane.getSelectedIndex() == tabIndex)
            return selectionBarColour;

        // no bar is to be drawn for this tab
        return null;
    }


    /**
     * Sets the style of the pane, adjusting the tab area insets when switching to or from the <code>TABS_OVER_OUTER_BORDER</code> style.
     * 
     * @param style
     *            The new value for the <code>style</code> property.
     */
    protected void setStyle(Style style) {
        // The style's inset offset is undone before the new style is applied, so repeated calls
        // never accumulate. Setting the same style twice nets zero.
        if (this.style == Style.TABS_OVER_OUTER_BORDER) {
            tabAreaInsets.left -= 2;
            tabAreaInsets.right -= 2;
            tabAreaInsets.top += 2;
        }
        this.style = style;
        // With the default tabAreaInsets (top 2, left 2, bottom 0, right 2), this style gives top
        // 0, left 4, bottom 0, right 4.
        if (this.style == Style.TABS_OVER_OUTER_BORDER) {
            tabAreaInsets.left += 2;
            tabAreaInsets.right += 2;  
            tabAreaInsets.top -= 2;
        }
    }

    @Override
    protected int getTabLabelShiftX(int tabPlacement, int tabIndex, boolean isSelected) {
        // never shift the tab label, so that it stays in place relative to the bars
        return 0;
    }

    @Override
    protected int getTabLabelShiftY(int tabPlacement, int tabIndex, boolean isSelected) {
        // never shift the tab label, so that it stays in place relative to the bars
        return 0;
    }

    /**
     * Installs this implementation's defaults for use with the UIManager properties.
     */
    @Override
    protected void installDefaults() {
        // The base defaults are not installed; every field the base painting reads is assigned
        // here instead.
        LookAndFeel.installColorsAndFont(tabPane, "TabbedPane.background", "TabbedPane.foreground", "TabbedPane.font");
        highlight = UIManager.getColor("TabbedPane.light");
        lightHighlight = UIManager.getColor("TabbedPane.highlight");
        shadow = UIManager.getColor("TabbedPane.shadow");
        darkShadow = UIManager.getColor("TabbedPane.darkShadow");
        focus = UIManager.getColor("TabbedPane.focus");
        selectedColor = UIManager.getColor("TabbedPane.selected"); 
        textIconGap = UIManager.getInt("TabbedPane.textIconGap");
        tabInsets = UIManager.getInsets("TabbedPane.tabInsets");
        selectedTabPadInsets = UIManager.getInsets("TabbedPane.selectedTabPadInsets");
        // A fresh Insets instance, because setStyle adjusts tabAreaInsets in place.
        tabAreaInsets = new Insets(2, 2, 0, 2);
        // Three pixels leave room for the two border lines at offsets 0 and 2.
        contentBorderInsets = new Insets(3, 3, 3, 3);
        tabRunOverlay = UIManager.getInt("TabbedPane.tabRunOverlay");
        // These client properties are overwritten on every installation, before the property
        // listener is registered, so these puts do not reach the listener.
        tabPane.putClientProperty(STYLE_CLIENT_KEY, DEFAULT_STYLE);
        // UIManager.getInt yields 0 when the key is missing, which gives square corners.
        tabPane.putClientProperty(TAB_ARC_SIZE_CLIENT_KEY, UIManager.getInt("TabbedPane.tabArcSize"));
        tabPane.putClientProperty(SELECTION_BAR_COLOUR_CLIENT_KEY, DEFAULT_SELECTION_BAR_COLOUR);
        tabPane.putClientProperty(ROLLOVER_BAR_COLOUR_CLIENT_KEY, DEFAULT_ROLLOVER_BAR_COLOUR);
        tabPane.putClientProperty(BAR_THICKNESS_CLIENT_KEY, DEFAULT_BAR_THICKNESS);
        tabPane.putClientProperty(SELECTED_TAB_BOLD_CLIENT_KEY, DEFAULT_SELECTED_TAB_BOLD);
    }

    /**
     * Overridden so that the property change and mouse motion listeners can be setup.
     */
    @Override
    protected void installListeners() {
        super.installListeners();
        // Registered after super.installListeners, so the base listeners are installed first.
        tabPane.addPropertyChangeListener(getAztecPropertyChangeListener()); 
        tabPane.addMouseMotionListener(getAztecMouseMotionListener());
    }

    /**
     * Overridden so that the listeners that were registered during <code>installUI</code> can be uninstalled.
     */
    @Override
    protected void uninstallListeners() {
        super.uninstallListeners();
        // The getters return the same cached instances, so these removals match the earlier
        // additions.
        tabPane.removePropertyChangeListener(getAztecPropertyChangeListener()); 
        tabPane.removeMouseMotionListener(getAztecMouseMotionListener());
    }

    /**
     * Listener used to repaint the tabbed pane when the mouse moves onto a different tab (or off all tabs), so that the rollover bar follows the mouse cursor.
     */
    protected class AztecMouseMotionListener implements MouseMotionListener {

        /**
         * This attribute tracks the old rectangle that the mouse was located on (so the tabbed pane is not repainted if the mouse hasn't moved to a rect containing the cursor's location).
         */
        private Rectangle oldRect;

        /**
         * Invoked when the mouse is dragged over the component.
         *
         * @param e the event information
         */
        public void mouseDragged(MouseEvent e) {
            // Dragging also moves the rollover, so it is handled like a plain move.
            checkRects(e);
        }

        /**
         * Invoked when the mouse cursor has been moved onto a component
         * but no buttons have been pushed.
         * 
         * @param e the event information
         */
        public void mouseMoved(MouseEvent e) {
            checkRects(e);
        }

        private void checkRects(MouseEvent e) {
            // Rects are compared by value, so a repaint happens only when the cursor enters a
            // different tab.
            for (Rectangle loopRect : rects) {
                if (loopRect.contains(e.getPoint())) {
                    if (!loopRect.equals(oldRect)) {
                        oldRect = loopRect;
                        tabPane.repaint();
                    }
                    // Staying within the same tab causes no repaint.
                    return; 
                }
            }
            
            // fall-thru to here means the cursor is not over a tab, so we need to reset the old rect and paint the component (this resets the rollover bar so that it no longer gets drawn for any 
            // tab)
            oldRect = null;
            // Every move outside all tabs repaints the pane, so a rollover bar left on the last
            // tab is cleared.
            tabPane.repaint();
        }
    }

    /**
     * Listener used to listen for property change events so that the attributes of this UI are updated when the client properties of the tabbed pane change.
     */
    protected class AztecPropertyChangeListener implements PropertyChangeListener {

        /**
         * {@inheritDoc}
         */
        public void propertyChange(PropertyChangeEvent evt) {
            // ignore events when there is no tabbed pane, and also ignore any property change events whose new value is null (except the bar colours, where null means no bar)
            if (tabPane == null || (evt.getNewValue() == null && evt.getPropertyName() != SELECTION_BAR_COLOUR_CLIENT_KEY
                    && evt.getPropertyName() != ROLLOVER_BAR_COLOUR_CLIENT_KEY))
                return;

            // check for the property change events that we're concerned with (they are the properties that impact the painting of the tabbed pane's tabs)
            if (evt.getPropertyName() == STYLE_CLIENT_KEY) {
                // The style is read back from the pane rather than the event, but both hold the
                // same new value. A null new value is ignored above, so removing a property keeps
                // the previous setting.
                Style newStyle = (Style) tabPane.getClientProperty(STYLE_CLIENT_KEY);
                // Property names are compared by reference. They match these constants when the
                // property is set with the constants or with equal string literals.
                setStyle(newStyle);
            }
            else if (evt.getPropertyName() == TAB_ARC_SIZE_CLIENT_KEY)
                tabArcSize = (Integer) evt.getNewValue();
            else if (evt.getPropertyName() == SELECTION_BAR_COLOUR_CLIENT_KEY)
                selectionBarColour = (Color) evt.getNewValue();
            else if (evt.getPropertyName() == ROLLOVER_BAR_COLOUR_CLIENT_KEY)
                rolloverBarColour = (Color) evt.getNewValue();
            else if (evt.getPropertyName() == BAR_THICKNESS_CLIENT_KEY)
                barThickness = (Integer) evt.getNewValue();
            else if (evt.getPropertyName() == SELECTED_TAB_BOLD_CLIENT_KEY)
                isSelectedTabBold = (Boolean) evt.getNewValue();
        }
    }

    /**
     * Cached so that repeated installs and uninstalls share one listener.
     */
    protected final AztecPropertyChangeListener getAztecPropertyChangeListener() {
        if (aztecPropertyChangeListener == null)
            aztecPropertyChangeListener = createAztecPropertyChangeListener();
        return aztecPropertyChangeListener;
    }

    /**
     * Cached for the same reason as the property listener.
     */
    protected final AztecMouseMotionListener getAztecMouseMotionListener() {
        if (aztecMouseMotionListener == null)
            aztecMouseMotionListener = createAztecMouseMotionListener();
        return aztecMouseMotionListener;
    }

    /**
     * Subclasses can override this to supply their own listener; it is only called once per UI
     * instance, through the getter.
     */
    protected AztecPropertyChangeListener createAztecPropertyChangeListener() {
        return new AztecPropertyChangeListener();
    }

    /**
     * Subclasses can override this to supply their own listener; it is only called once per UI
     * instance, through the getter.
     */
    protected AztecMouseMotionListener createAztecMouseMotionListener() {
        return new AztecMouseMotionListener();
    }
}
