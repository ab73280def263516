/*
 * Holds four integer plot margins and converts them to and from a comma-separated text form. In
 * that form each entry starts with a localized side symbol followed by the number. Setting or
 * parsing from text never throws on bad numbers; missing or unparseable values become 0.
 */
package com.nortaro.sds.platform.swing.plot;

import com.nortaro.sds.platform.i18n.I18nHelper;

import java.util.StringTokenizer;

/**
 * Represents plot margin settings.
 *
 */
public class PlotMargin {
    /**
     * These localized prefixes tag entries when writing and select them when parsing, so a saved
     * string reads back only when the symbols match.
     */
    public static final String TOP_SYMBOL = I18nHelper.getMessage(PlotMargin.class, "PlotMargin.TOP");
    public static final String LEFT_SYMBOL = I18nHelper.getMessage(PlotMargin.class, "PlotMargin.LEFT");
    public static final String BOTTOM_SYMBOL = I18nHelper.getMessage(PlotMargin.class, "PlotMargin.BOTTOM");
    public static final String RIGHT_SYMBOL = I18nHelper.getMessage(PlotMargin.class, "PlotMargin.RIGHT");


    int top = 0;
    int left = 0;
    int bottom = 0;
    int right = 0;

    public PlotMargin() {}

    public int getTop() { return top; }
    public int getLeft() { return left; }
    public int getBottom() { return bottom; }
    public int getRight() { return right; }

    /**
     * Returns 0 for null, empty or non-numeric text. Surrounding spaces are trimmed, so " 12 "
     * gives 12.
     */
    private static int getIntFromString(String s) {
        int retVal = 0;
        if (s != null && !"".equals(s)) {
            try {
                retVal = Integer.parseInt(s.trim());
            } catch (NumberFormatException nfe) {
                retVal = 0;
            }
        }

        return retVal;
    }

    public void setMargins(String top, String left, String bottom, String right) {
        setMargins(getIntFromString(top) ,
                   getIntFromString(left),
                   getIntFromString(bottom),
                   getIntFromString(right));
    }

    public void setMargins(int top, int left, int bottom, int right) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }

    /**
     * Returns null for null or empty input. Otherwise it returns a new margin in which any side
     * absent from the text is 0.
     */
    public static PlotMargin getPlotMarginFromString(String s) {
        PlotMargin retVal = null;
        if (s != null && !"".equals(s)) {
            String top    = null;
            String left   = null;
            String bottom = null;
            String right  = null;

            StringTokenizer tokenizer = new StringTokenizer(s, ",", false);
            while (tokenizer.hasMoreTokens()) {
                String token = tokenizer.nextToken();
                // The value is whatever follows the token's first two characters. When a side
                // appears more than once, the last token wins.
                top    = token.startsWith(TOP_SYMBOL)    ? token.substring(2) : top;
                left   = token.startsWith(LEFT_SYMBOL)   ? token.substring(2) : left;
                bottom = token.startsWith(BOTTOM_SYMBOL) ? token.substring(2) : bottom;
                right  = token.startsWith(RIGHT_SYMBOL)  ? token.substring(2) : right;
            }

            retVal = new PlotMargin();
            retVal.setMargins(top, left, bottom, right);
        }

        return retVal;
    }

    /**
     * Writes top, left, bottom and right in that order. For margins 5, 10, 0, 3 this gives
     * TOP_SYMBOL+"5," then LEFT_SYMBOL+"10," and so on. A null margin yields an empty string.
     */
    public static String getStringFromPlotMargin(PlotMargin plotMargin) {
        StringBuffer retVal = new StringBuffer();

        if (plotMargin != null) {
            retVal.append(TOP_SYMBOL);
            retVal.append(Integer.toString(plotMargin.getTop()));
            retVal.append(",");

            retVal.append(LEFT_SYMBOL);
            retVal.append(Integer.toString(plotMargin.getLeft()));
            retVal.append(",");

            retVal.append(BOTTOM_SYMBOL);
            retVal.append(Integer.toString(plotMargin.getBottom()));
            retVal.append(",");

            retVal.append(RIGHT_SYMBOL);
            retVal.append(Integer.toString(plotMargin.getRight()));
        }

        return new String(retVal.toString());
    }
}
