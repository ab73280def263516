/*
 * Answers a plate view's per-well questions from a gene quantification plate config: each query
 * looks up the sample or probe the config holds at the given row and column and turns it into a
 * name, color, flag or array. An empty well yields null, false, zero or an empty array, except for
 * quantities, which come back as a one-element array in every case. The renderer sees at most one
 * probe per well, and the task shown for it comes from the well's type code rather than from the
 * probe. No well is reported as omitted or as having a comment.
 */
package com.nortaro.sds.experiment.gex.wizard;

import com.nortaro.sds.experiment.gex.wizard.model.GeneQuantificationPlateConfig;
import com.nortaro.sds.platform.analysis.AnalysisSession;
import com.nortaro.sds.platform.experiment.flatwizard.model.Probe;
import com.nortaro.sds.platform.plate.editor.newui.WellRendererDataProvider;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.sample.Sample;

import java.awt.Color;

public class PlateConfigDataProvider implements WellRendererDataProvider {
    /**
     * Set by the constructor and read by every well query; the queries that read it throw
     * NullPointerException if it is null.
     */
    private GeneQuantificationPlateConfig plateConfig = null;

    public PlateConfigDataProvider (GeneQuantificationPlateConfig plateConfig)
    {
        this.plateConfig = plateConfig;
    }

    private GeneQuantificationPlateConfig getPlateConfig ()
    {
        return plateConfig;
    }
    @Override
    public boolean isOmitted(int row, int column) {
        return false;
    }

    @Override
    public boolean hasComment(int row, int column) {
        return false;
    }

    @Override
    public String getComment(int row, int column) {
        return null;
    }

    @Override
    public boolean hasSample(int row, int column) {
        return getPlateConfig().getSample(row, column) != null;
    }

    @Override
    public String getSampleName(int row, int column) {
        String rtnName = null;
        Sample sample = getPlateConfig().getSample(row, column);
        if (sample != null)
        {
            rtnName = sample.getName();
        }
        return rtnName;
    }

    @Override
    public Color getSampleColor(int row, int column) {
        Color rtnColor = null;
        Sample sample = getPlateConfig().getSample(row, column);
        if (sample != null)
        {
            rtnColor = sample.getColor();
        }
        return rtnColor;
    }

    @Override
    public Color getBioGroupColor(int row, int column) {
        Color rtnColor = null;
        final ISample sample = getPlateConfig().getSample(row, column);
        if (sample != null)
        {
            rtnColor = sample.getBioGroupColor();
        }
        return rtnColor;
    }

    @Override
    public boolean hasBioGroup(int row, int column) {
        boolean rtnVal = false;
        final ISample sample = getPlateConfig().getSample(row, column);
        if (sample != null)
        {
            // A well counts as having a bio group only when its sample has a non-null bio group
            // name; an empty well gives false.
            rtnVal = sample.getBioGroupName() != null;
        }
        return rtnVal;
    }

    @Override
    public int getProbeCount(int row, int column) {
        int rtnVal = 0;
        Probe probe = getPlateConfig().getProbe(row, column);
        // At most one probe per well, so the count is 0 or 1, matching the length of the arrays
        // the other probe getters return.
        rtnVal = probe == null ? 0 : 1;
        return rtnVal;
    }

    @Override
    public String[] getProbeNames(int row, int column) {
        String [] rtnVal = new String[0];
        Probe probe = getPlateConfig().getProbe(row, column);
        if (probe != null)
        {
            rtnVal = new String[] {probe.getName()};
        }
        return rtnVal;
    }

    @Override
    public String[] getProbeTasks(int row, int column) {
        String [] rtnVal = new String[0];
        Probe probe = getPlateConfig().getProbe(row, column);
        if (probe != null)
        {
            // The task comes from the well's type code, not from the probe: a well with a probe
            // and type "S" gives {"STANDARD"}, while an unmapped or null code gives a one-element
            // array holding null.
            rtnVal = new String[] {convertToTask(getPlateConfig().getType(row, column))};
        }
        return rtnVal;
    }

    @Override
    public Color[] getProbeColors(int row, int column) {
        Color[] rtnVal = new Color[0];
        final Probe probe = getPlateConfig().getProbe(row, column);
        if (probe != null)
        {
            rtnVal = new Color[] {probe.getColor()};
        }
        return rtnVal;
    }

    @Override
    public String[] getProbeDyes(int row, int column) {
        String[] rtnVal = new String[0];
        final Probe probe = getPlateConfig().getProbe(row, column);
        if (probe != null)
        {
            // All of the probe's dyes arrive as one string and fill a single array entry.
            rtnVal = new String[] {probe.getDyeNames()};
        }
        return rtnVal;
    }

    @Override
    public double[] getProbeQuantities(int row, int column) {
        // There is no probe check here: an empty well still gets one entry, holding whatever
        // standard quantity the config reports for that well.
        return new double[] { getPlateConfig().getStandardQuantity(row, column)};
    }

    public AnalysisSession getAnalysisSession() {
        return null;
    }

    /**
     * Maps the type codes U, S, N and E to task names by exact, case-sensitive match; any other
     * code, such as "u", or null returns null.
     */
    private String convertToTask (String typeName)
    {
        String rtnVal = null;
        if (typeName != null)
        {
            if (typeName.equals("U"))
            {
                rtnVal = "UNKNOWN";
            }
            else if (typeName.equals("S"))
            {
                rtnVal = "STANDARD";
            }
            else if (typeName.equals("N"))
            {
                rtnVal = "NTC";
            }
            else if (typeName.equals("E"))
            {
                rtnVal = "ENDOGENOUS";
            }
        }
        return rtnVal;
    }
}
