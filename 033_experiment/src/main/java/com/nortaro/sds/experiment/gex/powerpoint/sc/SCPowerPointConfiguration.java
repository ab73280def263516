/*
 * Holds the user's choices for a PowerPoint export as plain boolean flags, all true on a new
 * instance. Three "show" flags decide whether the plate grid, amplification plot and standard plot
 * slides are produced. Two "enable" flags decide whether the amplification and standard plot
 * options can be changed at all.
 */
package com.nortaro.sds.experiment.gex.powerpoint.sc;

import com.nortaro.sds.platform.powerpoint.PowerPointConfiguration;

public class SCPowerPointConfiguration implements PowerPointConfiguration {

    private boolean showAmplificationPlot = true;
    private boolean showStandardPlot = true;
    private boolean showPlateGrid = true;
    
    /**
     * The generator reads only the show flags, so whoever clears an enable flag also clears the
     * matching show flag to keep that slide out.
     */
    private boolean enableAmplificationPlot = true;
    private boolean enableStandardPlot = true;

    public boolean isShowAmplificationPlot() {
        return showAmplificationPlot;
    }

    public void setShowAmplificationPlot(boolean showAmplicationPlot) {
        this.showAmplificationPlot = showAmplicationPlot;
    }

    public boolean isShowPlateGrid() {
        return showPlateGrid;
    }

    public void setShowPlateGrid(boolean showPlateGrid) {
        this.showPlateGrid = showPlateGrid;
    }

    public boolean isShowStandardPlot() {
        return showStandardPlot;
    }

    public void setShowStandardPlot(boolean showStandardPlot) {
        this.showStandardPlot = showStandardPlot;
    }

    public boolean isEnableAmplificationPlot() {
        return enableAmplificationPlot;
    }

    public void setEnableAmplificationPlot(boolean enableAmplificationPlot) {
        this.enableAmplificationPlot = enableAmplificationPlot;
    }

    public boolean isEnableStandardPlot() {
        return enableStandardPlot;
    }

    public void setEnableStandardPlot(boolean enableStandardPlot) {
        this.enableStandardPlot = enableStandardPlot;
    }
    
}
