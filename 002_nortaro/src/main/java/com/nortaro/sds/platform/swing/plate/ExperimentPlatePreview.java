/*
 * Draws a plate as a grid of round icons, one for each well of an IPlate, each colored according
 * to the chosen ColorScheme: by the task of the well's first detector task, by that detector's
 * color, or by the sample's color. The constructor and setPlate pick an icon size from the well
 * count and fix the panel's size to the resulting grid. paint walks the wells in index order and
 * asks getColor for each one, recoloring one shared EmptyIcon. A well whose data yields no color
 * is drawn white.
 */
package com.nortaro.sds.platform.swing.plate;

import com.nortaro.sds.platform.feature.Feature;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.reagent.DetectorTaskList;
import com.nortaro.sds.platform.sample.Sample;
import com.nortaro.sds.platform.swing.util.ColorUtilities;
import com.nortaro.sds.platform.swing.util.EmptyIcon;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * Part of the aztec.gui widget-collection. A panel that shows a view as found in the wells plate view,
 * colored by the wells of an experiment plate.
 */
public class ExperimentPlatePreview extends JPanel {
    private static final long serialVersionUID = 3257282548043101237L;

    public static final int ICON_SIZE_LARGE = 16;
    public static final int ICON_SIZE_MEDIUM = 12;
    public static final int ICON_SIZE_SMALL = 8;
    public static final int ICON_SIZE_TINY = 6;

    public static final int INSET = 5;

    public enum ColorScheme {
        TASK_COLOR_SCHEME, PROBE_COLOR_SCHEME, SAMPLE_COLOR_SCHEME;
    };

    private Dimension size;

    /**
     * A single icon that is recolored before each well is painted rather than one icon per well.
     */
    private EmptyIcon icon;

    private IPlate mPlate;

    /*
     * The Colorscheme for the plate preview. Determines whether to color based on the task, the detector or the sample
     */
    private ColorScheme colorScheme;

    private int iconSize = ICON_SIZE_LARGE;

    public ExperimentPlatePreview(IPlate plate) {
        this(plate, ColorScheme.TASK_COLOR_SCHEME);
    }

    public ExperimentPlatePreview(IPlate plate, ColorScheme newColorScheme) {
        mPlate = plate;
        colorScheme = newColorScheme;
        int rows = plate.getPlateType().getRowCount();
        int columns = plate.getPlateType().getColumnCount();
        int totalCells = rows * columns;

        // Larger plates get smaller icons: 8 rows by 12 columns gives 96 cells, which is under
        // 100, so the size is 12; 16 by 24 gives 384, so 8; 1536 or more cells gives 6.
        if (totalCells < 50) {
            iconSize = ICON_SIZE_LARGE;
        } else if (totalCells < 100) {
            iconSize = ICON_SIZE_MEDIUM;
        } else if (totalCells < 1000) {
            iconSize = ICON_SIZE_SMALL;
        } else {
            iconSize = ICON_SIZE_TINY;
        }
        // Grid plus a 10-pixel margin: 12 columns and 8 rows at size 12 give 154 by 106 pixels.
        size = new Dimension(columns * iconSize + 10, rows * iconSize + 10);
        setSize(size);

        // Preferred, minimum and maximum sizes are all set equal, so layout managers that honor
        // them keep the panel at exactly the grid size.
        setPreferredSize(size);
        setMinimumSize(size);
        setMaximumSize(size);

        icon = new EmptyIcon(iconSize, Color.white, EmptyIcon.CIRCLE);
    }

    /**
     * Only the colors change, so the size stays as it is and a repaint is enough.
     */
    public void setColorScheme(ColorScheme newColorScheme) {
        colorScheme = newColorScheme;
        repaint();
    }

    /**
     * Set the plate to be previewed.
     */
    public void setPlate(IPlate plate) {
        mPlate = plate;
        int rows = plate.getPlateType().getRowCount();
        int columns = plate.getPlateType().getColumnCount();
        int totalCells = rows * columns;

        if (totalCells < 50) {
            iconSize = ICON_SIZE_LARGE;
        } else if (totalCells < 100) {
            iconSize = ICON_SIZE_MEDIUM;
        } else if (totalCells < 1000) {
            iconSize = ICON_SIZE_SMALL;
        } else {
            iconSize = ICON_SIZE_TINY;
        }
        size = new Dimension(columns * iconSize + 10, rows * iconSize + 10);

        setSize(size);

        setPreferredSize(size);
        setMinimumSize(size);
        setMaximumSize(size);

        icon = new EmptyIcon(iconSize, Color.white, EmptyIcon.CIRCLE);
        // Because the fixed size can change with a new plate, the layout is redone before the
        // repaint.
        invalidate();
        validate();
        repaint();
    }

    @Override
    public void paint(Graphics g) {
        int rows = mPlate.getPlateType().getRowCount();
        int columns = mPlate.getPlateType().getColumnCount();

        Color original = g.getColor();
        g.setColor(Color.white);
        // Clears the grid area white, then shifts the origin 4 pixels inward so that the icons sit
        // inside the margin.
        g.fillRect(0, 0, iconSize * columns + 10, iconSize * rows + 10);
        g.setColor(original);
        g.translate(4, 4);

        int currentRow = 0;
        int currentColumn = 0;
        int wells = rows * columns;

        // Wells are read in row-major order: with 12 columns, index 13 is drawn at row 1, column
        // 1.
        for (int i = 0; i < wells; i++) {
            currentRow = i / columns;
            currentColumn = i % columns;
            IWell well = mPlate.getWell(i);
            icon.setColor(getColor(well));
            icon.paintIcon(this, g, currentColumn * iconSize, currentRow * iconSize);
        }
    }

    /*
     * Determine the color of a given well based on the current colorscheme
     */
    private Color getColor(IWell well) {
        // White stays the result whenever the well lacks the data the active scheme needs.
        Color color = Color.white;
        switch (colorScheme) {
            case TASK_COLOR_SCHEME: {
                DetectorTaskList taskList = (DetectorTaskList)well.getFeatureValue(Feature.DETECTOR_TASK);
                if ((taskList != null) && (taskList.size() > 0)) {
                    // Only the first detector task of the well decides the color; later tasks are
                    // ignored.
                    DetectorTask detectorTask = taskList.get(0);
                    if (detectorTask != null && detectorTask.getTask() != null) {
                        // A task name other than these four leaves the well white.
                        if ("NTC".equals(detectorTask.getTask())) {
                            color = ColorUtilities.NTC_COLOR;
                        } else if ("STANDARD".equals(detectorTask.getTask())) {
                            color = ColorUtilities.STD_COLOR;
                        } else if ("UNKNOWN".equals(detectorTask.getTask())) {
                            color = ColorUtilities.UNK_COLOR;
                        } else if ("ENDOGENOUS".equals(detectorTask.getTask())) {
                            color = ColorUtilities.EDG_COLOR;
                        }
                    } else {
                        // A first task without a task name is shown with the endogenous color
                        // rather than white.
                        color = ColorUtilities.EDG_COLOR;
                    }
                }
            }
                break;
            case PROBE_COLOR_SCHEME: {
                DetectorTaskList taskList = (DetectorTaskList)well.getFeatureValue(Feature.DETECTOR_TASK);
                if ((taskList != null) && (taskList.size() > 0)) {
                    DetectorTask detectorTask = taskList.get(0);
                    // Each step of the chain is checked, so a missing detector or detector color
                    // leaves white.
                    if (detectorTask != null && detectorTask.getDetector() != null
                            && detectorTask.getDetector().getColor() != null) {
                        color = detectorTask.getDetector().getColor();
                    }
                }
            }
                break;
            case SAMPLE_COLOR_SCHEME: {
                // A well with no sample, or a sample without a color, stays white.
                Sample sample = (Sample)well.getFeatureValue(Feature.SAMPLE);
                if (sample != null && sample.getColor() != null) {
                    color = sample.getColor();
                }
            }
                break;

        }
        return color;
    }
}
