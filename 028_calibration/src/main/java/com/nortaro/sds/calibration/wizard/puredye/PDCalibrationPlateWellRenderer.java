/*
 * Draws each plate well in the pure-dye calibration view as a centred text label and a foreground
 * colour chosen from the well's reporter dyes. For each well, getDyes joins the dye names of its
 * detector tasks. A single-dye well shows that name. A multi-dye well shows a "Dye Mix N" name
 * from MixDyeTranslator, whose numbering is kept in static state and shared across the program.
 * The colour always comes from the raw joined string, not the displayed name.
 */
package com.nortaro.sds.calibration.wizard.puredye;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.plate.editor.DefaultGridWellRenderer;
import com.nortaro.sds.platform.plate.editor.PlateGrid;
import com.nortaro.sds.platform.reagent.DetectorTask;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class PDCalibrationPlateWellRenderer extends DefaultGridWellRenderer
{
    private static final long serialVersionUID = -2875124464733584151L;
    private static final Color FAM_COLOR = new Color(0, 255, 255);
    private static final Color VIC_COLOR = new Color(0, 128, 0);
    private static final Color ROX_COLOR = new Color(255, 0, 0);
    private static final Color JOE_COLOR = new Color(153, 51, 0);
    private static final Color SYBR_COLOR = new Color(0, 255, 0);
    private static final Color FAM_ROX_COLOR = new Color(204, 255, 255);  // Lighter
    private static final Color VIC_ROX_COLOR = new Color(204, 255, 204);  // Lighter
    private static final Color SYBR_ROX_COLOR = new Color(153, 204, 0);
    /**
     * The source of the plate whose wells are rendered. It is read on every paint, so changes to
     * the plate's tasks show up on the next repaint.
     */
    protected IExperiment experiment;
    /**
     * Single label reused for every well, because one renderer component is stamped across the
     * whole grid.
     */
    private JLabel label;

    public PDCalibrationPlateWellRenderer( IExperiment experiment)
    {
        this.experiment = experiment;
        setLayout( new BorderLayout() );
        add( getLabel(), BorderLayout.CENTER );
    }

    public Component getWellRendererComponent(PlateGrid grid, int row, int col, boolean isSelected )
    {
        // Lets the base renderer apply its default well state first, then overwrites the label
        // text and foreground.
        super.getWellRendererComponent( grid, row, col, isSelected );

        String dyeString = getDyes(row, col);
        String labelText = dyeString;
        // The count is checked on the task array, not on the joined string. Two tasks give a mix
        // name: FAM then ROX yields "FAM/ROX", which shows as "Dye Mix 1" if no other combination
        // was seen first, and is coloured FAM_ROX_COLOR.
        if (getExperiment().getPlate().getWell(row, col).getDetectorTasks().length > 1)
        {
            labelText = MixDyeTranslator.getMixDyeString(dyeString);
        }
        getLabel().setText(labelText);
        setForeground(getColor(dyeString));
        return this;
    }

    /**
     * Joins the reporter dye names with "/" in detector-task order, so FAM then ROX gives
     * "FAM/ROX" and ROX then FAM gives a different string. A well with no tasks yields "". The
     * joined string is returned as is; the caller derives the mix name for display.
     */
    private String getDyes(int row, int column) {
        DetectorTask[] detectorTasks = getExperiment().getPlate().getWell(row, column).getDetectorTasks();
        int probeCount = detectorTasks.length;
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < probeCount; i++)
        {
            if (i != 0) {
                buffer.append("/");
            }
            buffer.append(detectorTasks[i].getDetector().getReporterDyeName());
        }
        return buffer.toString();
    }

    private IExperiment getExperiment()
    {        
        return experiment;
    }

    private JLabel getLabel()
    {
        if( label == null )
        {
            label = new JLabel( "", SwingConstants.CENTER );
        }
        return label;
    }
    
    /**
     * Matches the whole joined string, ignoring case, against five single dyes and three ROX
     * pairs. Order matters: "ROX/FAM" and any unlisted dye fall through to the inherited
     * empty-well colour, as does "" for a well with no tasks.
     */
    private Color getColor(String dyes)
    {
        if ("FAM".equalsIgnoreCase(dyes))
        {
            return FAM_COLOR;
        }
        else if ("VIC".equalsIgnoreCase(dyes))
        {
            return VIC_COLOR;
        }
        else if ("ROX".equalsIgnoreCase(dyes))
        {
            return ROX_COLOR;
        }
        else if ("SYBR".equalsIgnoreCase(dyes))
        {
            return SYBR_COLOR;
        }
        else if ("JOE".equalsIgnoreCase(dyes))
        {
            return JOE_COLOR;            
        }
        else if ("FAM/ROX".equalsIgnoreCase(dyes))
        {
            return FAM_ROX_COLOR;
        }
        else if ("VIC/ROX".equalsIgnoreCase(dyes))
        {
            return VIC_ROX_COLOR;
        }
        else if ("SYBR/ROX".equalsIgnoreCase(dyes))
        {
            return SYBR_ROX_COLOR;
        }
        return EMPTY_WELL_COLOR;
    }
}
