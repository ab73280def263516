package com.nortaro.sds.platform.experimentworkflow.tcpeditor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

/**
 * Draws one step of the thermal profile (the ramp from the previous step's temperature, the hold
 * bar at the step's temperature, the drop lines of a drag) and places the step's labels, spinners
 * and icons, which sit in a panel without a layout manager. In the tabular view the editing
 * components go in the table rows and no graph is drawn.
 */
public class UITCPStepPainter {

    /** Background of selected steps and stages. */
    public static final Color COLOR_SELECTED_STEP = new Color(225, 235, 250);

    private static final Color COLOR_PROFILE = new Color(200, 30, 30);

    private static final Color COLOR_ZONE_RANGE = new Color(240, 160, 160);

    private static final Color COLOR_DROP_LINE = Color.BLUE;

    private static final int GAP = 2;

    private final UITCPStep mStep;

    public UITCPStepPainter(UITCPStep step) {
        mStep = step;
    }

    public void draw(Graphics2D g2) {
        if (mStep.isSelected()) {
            g2.setColor(COLOR_SELECTED_STEP);
            g2.fillRect(0, 0, mStep.getWidth(), mStep.getHeight());
        }
        if (mStep.getMediator().isTabularView()) {
            layoutTable();
        } else {
            drawProfile(g2);
            layoutGraph();
        }
        g2.setColor(COLOR_DROP_LINE);
        g2.setStroke(new BasicStroke(2));
        if (mStep.isShowBeginningDropLine()) {
            g2.drawLine(1, 0, 1, mStep.getHeight());
        }
        if (mStep.isShowEndDropLine()) {
            g2.drawLine(mStep.getWidth() - 2, 0, mStep.getWidth() - 2, mStep.getHeight());
        }
    }

    private void drawProfile(Graphics2D g2) {
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        Rectangle bar = mStep.getTempRectangle();
        int rampStartY = mStep.translateTemperature2Y(mStep.getStartTemperature());
        g2.setColor(COLOR_PROFILE);
        g2.setStroke(new BasicStroke(2));
        g2.drawLine(0, rampStartY, bar.x, bar.y + bar.height / 2);
        g2.fill(bar);
        // the span of the zones' temperatures, when they differ
        g2.setColor(COLOR_ZONE_RANGE);
        Rectangle upper = mStep.getUpperTempRectangle();
        if (upper != null) {
            g2.fill(upper);
        }
        Rectangle lower = mStep.getLowerRectangle();
        if (lower != null) {
            g2.fill(lower);
        }
    }

    /** Places the components around the profile: temperature above the bar, time below it. */
    private void layoutGraph() {
        Rectangle bar = mStep.getTempRectangle();
        int rampMidX = bar.x / 2;
        int rampMidY = (mStep.translateTemperature2Y(mStep.getStartTemperature()) + bar.y) / 2;

        mStep.mTemperatureLabel.setText(mStep.getTemperatureRangeMessage());
        int y = place(mStep.mTemperatureLabel, bar.x, bar.y - GAP, true);
        place(mStep.mTemperatureSpinner, bar.x, bar.y - GAP, true);

        y = bar.y + bar.height + GAP;
        mStep.mTimeLabel.setText(mStep.getTimeString());
        place(mStep.mTimeLabel, bar.x, y, false);
        place(mStep.mTimeSpinner, bar.x, y, false);
        if (mStep instanceof UIInfiniteHoldStep && ((UIInfiniteHoldStep) mStep).mInfiniteHoldLabel != null) {
            place(((UIInfiniteHoldStep) mStep).mInfiniteHoldLabel, bar.x, y, false);
        }
        y += height(mStep.mTimeLabel) + GAP;
        if (mStep instanceof UIDissociationStep) {
            UIDissociationStep dissociation = (UIDissociationStep) mStep;
            place(dissociation.mDeltaTemperatureLabel, bar.x, y, false);
            place(dissociation.mDeltaTemperatureSpinner, bar.x, y, false);
            y += height(dissociation.mDeltaTemperatureLabel) + GAP;
        }
        place(mStep.mCollectOnHoldLabel, bar.x, y, false);

        place(mStep.mRampRateLabel, Math.max(0, rampMidX - width(mStep.mRampRateLabel) / 2), rampMidY - GAP, true);
        place(mStep.mRampRateSpinner, Math.max(0, rampMidX - width(mStep.mRampRateSpinner) / 2), rampMidY - GAP, true);
        place(mStep.mCollectOnRampLabel, Math.max(0, rampMidX - width(mStep.mCollectOnRampLabel) / 2), rampMidY + GAP, false);

        // the auto-delta marks of a cycling step along the bottom
        int top = place(mStep.mDeltaTimeLabel, GAP, mStep.getTableHeight(), true);
        place(mStep.mDeltaTmpLabel, GAP, top - GAP, true);
    }

    /** Places the editing components in the rows of the tabular view. */
    private void layoutTable() {
        UITCPGraph.TableComponentLocations rows = mStep.getMediator().getTableComponentLocations();
        placeInRow(mStep.mRampRateSpinner, rows.rampComponentYStart, rows.rampComponentYEnd);
        placeInRow(mStep.mTemperatureSpinner, rows.tempComponentYStart, rows.tempComponentYEnd);
        placeInRow(mStep.mTimeSpinner, rows.timeComponentYStart, rows.timeComponentYEnd);
        if (mStep instanceof UIInfiniteHoldStep && ((UIInfiniteHoldStep) mStep).mInfiniteHoldLabel != null) {
            placeInRow(((UIInfiniteHoldStep) mStep).mInfiniteHoldLabel, rows.timeComponentYStart, rows.timeComponentYEnd);
        }
        if (mStep instanceof UIDissociationStep) {
            placeInRow(((UIDissociationStep) mStep).mDeltaTemperatureSpinner,
                    rows.temperatureIncrementYStart, rows.temperatureIncrementYEnd);
        }
        int x = placeInRow(mStep.mDeltaTmpCombo, rows.deltaTempYStart, rows.deltaTempYEnd);
        placeInRow(mStep.mDeltaTemperatureSpinner, x, rows.deltaTempYStart, rows.deltaTempYEnd);
        x = placeInRow(mStep.mDeltaTimeCombo, rows.deltaTimeYStart, rows.deltaTimeYEnd);
        placeInRow(mStep.mDeltaTimeSpinner, x, rows.deltaTimeYStart, rows.deltaTimeYEnd);
        placeInRow(mStep.mCollectOnRampLabel, rows.collectRampDataIconYStart, rows.collectRampDataIconYEnd);
        placeInRow(mStep.mCollectOnHoldLabel, rows.collectHoldDataIconYStart, rows.collectHoldDataIconYEnd);
    }

    private int placeInRow(Component c, double start, double end) {
        return placeInRow(c, GAP, start, end);
    }

    /** Places c at x in the row from start to end (fractions of the table); returns its right. */
    private int placeInRow(Component c, int x, double start, double end) {
        if (c == null || c.getParent() != mStep) {
            return x;
        }
        int tableHeight = mStep.getTableHeight();
        int rowTop = (int) (start * tableHeight);
        int rowHeight = Math.max(1, (int) ((end - start) * tableHeight));
        Dimension size = c.getPreferredSize();
        int height = Math.min(size.height, rowHeight);
        int width = Math.min(size.width, mStep.getWidth() - x);
        c.setBounds(x, rowTop + (rowHeight - height) / 2, width, height);
        return x + width + GAP;
    }

    /**
     * Sets c to its preferred size at x and y, or with its bottom at y when above is true.
     * Returns the top of c when above is true, else its right edge plus a gap.
     */
    private int place(Component c, int x, int y, boolean above) {
        if (c == null || c.getParent() != mStep) {
            return above ? y : x;
        }
        Dimension size = c.getPreferredSize();
        int top = above ? y - size.height : y;
        Rectangle bounds = new Rectangle(x, top, size.width, size.height);
        if (!bounds.equals(c.getBounds())) {
            c.setBounds(bounds);
        }
        return above ? top : x + size.width + GAP;
    }

    private static int width(Component c) {
        return c == null ? 0 : c.getPreferredSize().width;
    }

    private static int height(Component c) {
        return c == null ? 0 : c.getPreferredSize().height;
    }
}
