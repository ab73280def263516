/*
 * Holds the display settings of one plot: title text, visibility, color and font; a single isLog
 * flag; and, for each of the X and Y axes, show flags for major and minor ticks and tick lines,
 * enable flags for the minor ones, a label, font and color, auto-adjust and range flags and a
 * min/max pair. Every field is private behind a plain getter and setter that store the value as
 * given, with no validation and no change notification. clone yields an independent copy of the
 * primitive settings while sharing the object-valued ones.
 */
package com.nortaro.sds.platform.swing.plot;

import com.nortaro.sds.platform.swing.util.SDSFont;

import java.awt.Color;
import java.awt.Font;

public class PlotProperties implements Cloneable
{
    // Plot Title
    private boolean isShowTitle = true;
    /**
     * Title text and color start null and stay null until set; only the title font has a default.
     */
    private String title;
    private Color titleColor;
    private Font titleFont = SDSFont.PLOT_TITLE_DEFAULT;
    // Plot Axis
    private boolean isLog = false;
    // X-Axis
    private boolean isXShowMajorTickLines = true;
    private boolean isXShowMinorTickLines = true;
    /**
     * Each Enabled flag is stored apart from its matching Show flag, so setting one leaves the
     * other unchanged; nothing in this class links them.
     */
    private boolean isXMinorTickLinesEnabled = true;
    private boolean isXShowMajorTicks = true;
    private boolean isXShowMinorTicks = true;
    private boolean isXMinorTicksEnabled = true;

    /**
     * Label and color start null, while the font starts as the shared axis default, the same Font
     * object the Y axis starts with.
     */
    private String xLabel;
    private Font xFont = SDSFont.PLOT_AXES_DEFAULT;
    private Color xColor;

    /**
     * The auto-adjust, auto-adjust-enabled and range-enabled flags are independent booleans; none
     * of them is checked against another or against the min and max below.
     */
    private boolean isXAutoAdjust = true;
    private boolean isXAutoAdjustEnabled = true;
    private boolean isXRangeEnabled = true;
    /**
     * The default span runs from Double.MIN_VALUE, the smallest positive double (about 4.9E-324),
     * up to Double.MAX_VALUE.
     */
    private double xMin = Double.MIN_VALUE;
    private double xMax = Double.MAX_VALUE;

    // Y-Axis
    private boolean isYShowMajorTickLines = true;
    private boolean isYShowMinorTickLines = true;
    private boolean isYMinorTickLinesEnabled = true;
    private boolean isYShowMajorTicks = true;
    private boolean isYShowMinorTicks = true;
    private boolean isYMinorTicksEnabled = true;

    private String  yLabel;
    private Font    yFont = SDSFont.PLOT_AXES_DEFAULT;
    private Color   yColor;

    /**
     * Mirrors the X-axis range settings, with the same defaults for the flags and the bounds.
     */
    private boolean isYAutoAdjust = true;
    private boolean isYAutoAdjustEnabled = true;
    private boolean isYRangeEnabled = true;
    private double  yMin = Double.MIN_VALUE;
    private double  yMax = Double.MAX_VALUE;

    // Plot Name
    private String  name;

    public boolean isXShowMajorTickLines()
    {
        return isXShowMajorTickLines;
    }

    public void setXShowMajorTickLines(boolean isXShowTickLabels)
    {
        this.isXShowMajorTickLines = isXShowTickLabels;
    }

    public boolean isXShowMajorTicks()
    {
        return isXShowMajorTicks;
    }

    public void setXShowMajorTicks(boolean isXShowTickMarks)
    {
        this.isXShowMajorTicks = isXShowTickMarks;
    }

    public boolean isYShowMajorTickLines()
    {
        return isYShowMajorTickLines;
    }

    public void setYShowMajorTickLines(boolean isYShowTickLabels)
    {
        this.isYShowMajorTickLines = isYShowTickLabels;
    }

    public boolean isYShowMajorTicks()
    {
        return isYShowMajorTicks;
    }

    public void setYShowMajorTicks(boolean isYShowTickMarks)
    {
        this.isYShowMajorTicks = isYShowTickMarks;
    }

    public Color getXColor()
    {
        return xColor;
    }

    public void setXColor(Color color)
    {
        xColor = color;
    }

    public Font getXFont()
    {
        return xFont;
    }

    public void setXFont(Font font)
    {
        xFont = font;
    }

    public String getXLabel()
    {
        return xLabel;
    }

    public void setXLabel(String label)
    {
        xLabel = label;
    }

    public Color getYColor()
    {
        return yColor;
    }

    public void setYColor(Color color)
    {
        yColor = color;
    }

    public Font getYFont()
    {
        return yFont;
    }

    public void setYFont(Font font)
    {
        yFont = font;
    }

    public String getYLabel()
    {
        return yLabel;
    }

    public void setYLabel(String label)
    {
        yLabel = label;
    }

    public boolean isShowTitle()
    {
        return isShowTitle;
    }

    public void setShowTitle(boolean isShowTitle)
    {
        this.isShowTitle = isShowTitle;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public Color getTitleColor()
    {
        return titleColor;
    }

    public void setTitleColor(Color titleColor)
    {
        this.titleColor = titleColor;
    }

    public Font getTitleFont()
    {
        return titleFont;
    }

    public void setTitleFont(Font titleFont)
    {
        this.titleFont = titleFont;
    }

    public boolean isXAutoAdjust()
    {
        return isXAutoAdjust;
    }

    public void setXAutoAdjust(boolean isXAutoAdjust)
    {
        this.isXAutoAdjust = isXAutoAdjust;
    }

    public boolean isYAutoAdjust()
    {
        return isYAutoAdjust;
    }

    public void setYAutoAdjust(boolean isYAutoAdjust)
    {
        this.isYAutoAdjust = isYAutoAdjust;
    }

    public double getXMax()
    {
        return xMax;
    }

    /**
     * Stored without comparing against xMin, so the two bounds may be set in either order and may
     * briefly or permanently cross.
     */
    public void setXMax(double max)
    {
        xMax = max;
    }

    public double getXMin()
    {
        return xMin;
    }

    public void setXMin(double min)
    {
        xMin = min;
    }

    public double getYMax()
    {
        return yMax;
    }

    /**
     * Like the X bounds, the Y bounds are stored unchecked against each other.
     */
    public void setYMax(double y)
    {
        yMax = y;
    }

    public double getYMin()
    {
        return yMin;
    }

    public void setYMin(double min)
    {
        yMin = min;
    }

    public boolean isXShowMinorTickLines()
    {
        return isXShowMinorTickLines;
    }

    public void setXShowMinorTickLines(boolean isXShowMinorTickLines)
    {
        this.isXShowMinorTickLines = isXShowMinorTickLines;
    }

    public boolean isXShowMinorTicks()
    {
        return isXShowMinorTicks;
    }

    public void setXShowMinorTicks(boolean isXShowMinorTicks)
    {
        this.isXShowMinorTicks = isXShowMinorTicks;
    }

    public boolean isYShowMinorTickLines()
    {
        return isYShowMinorTickLines;
    }

    public void setYShowMinorTickLines(boolean isYShowMinorTickLines)
    {
        this.isYShowMinorTickLines = isYShowMinorTickLines;
    }

    public boolean isYShowMinorTicks()
    {
        return isYShowMinorTicks;
    }

    public void setYShowMinorTicks(boolean isYShowMinorTicks)
    {
        this.isYShowMinorTicks = isYShowMinorTicks;
    }

    public boolean isXMinorTickLinesEnabled()
    {
        return isXMinorTickLinesEnabled;
    }

    public void setXMinorTickLinesEnabled(boolean isXMinorTickLinesEnabled)
    {
        this.isXMinorTickLinesEnabled = isXMinorTickLinesEnabled;
    }

    public boolean isXMinorTicksEnabled()
    {
        return isXMinorTicksEnabled;
    }

    public void setXMinorTicksEnabled(boolean isXMinorTicksEnabled)
    {
        this.isXMinorTicksEnabled = isXMinorTicksEnabled;
    }

    public boolean isYMinorTickLinesEnabled()
    {
        return isYMinorTickLinesEnabled;
    }

    public void setYMinorTickLinesEnabled(boolean isYMinorTickLinesEnabled)
    {
        this.isYMinorTickLinesEnabled = isYMinorTickLinesEnabled;
    }

    public boolean isYMinorTicksEnabled()
    {
        return isYMinorTicksEnabled;
    }

    public void setYMinorTicksEnabled(boolean isYMinorTicksEnabled)
    {
        this.isYMinorTicksEnabled = isYMinorTicksEnabled;
    }

    /**
     * The plot name is kept apart from the title; neither is derived from the other.
     */
    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Object.clone makes a shallow field copy: booleans and doubles are duplicated, while the
     * String, Color and Font fields in the copy refer to the same objects as the original.
     */
    @Override
    public Object clone()
    {
        try
        {
            return super.clone();
        } catch (CloneNotSupportedException cnse)
        {
            // Wrapping the checked exception in an Error keeps it out of clone's signature, so
            // callers need no try block.
            throw new Error(cnse); // this should not ever happen, since we
                                    // implement Cloneable
        }
    }
    
	public boolean isXAutoAdjustEnabled() {
		return isXAutoAdjustEnabled;
	}

	public void setXAutoAdjustEnabled(boolean isXEnabled) {
		this.isXAutoAdjustEnabled = isXEnabled;
	}

	public boolean isYAutoAdjustEnabled() {
		return isYAutoAdjustEnabled;
	}

	public void setYAutoAdjustEnabled(boolean isYEnabled) {
		this.isYAutoAdjustEnabled = isYEnabled;
	}

	public boolean isXRangeEnabled() {
		return isXRangeEnabled;
	}

	public void setXRangeEnabled(boolean isXRangeEnabled) {
		this.isXRangeEnabled = isXRangeEnabled;
	}

	public boolean isYRangeEnabled() {
		return isYRangeEnabled;
	}

	public void setYRangeEnabled(boolean isYRangeEnabled) {
		this.isYRangeEnabled = isYRangeEnabled;
	}

	/**
	 * One flag for the whole plot, not split per axis like the other axis settings.
	 */
	public boolean isLog() {
		return isLog;
	}

	public void setLog(boolean isLog) {
		this.isLog = isLog;
	}

}
