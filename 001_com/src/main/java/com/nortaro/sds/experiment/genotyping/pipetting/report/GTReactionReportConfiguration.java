/*
 * Holds the user's choices for the genotyping pipetting report: summary or detailed instructions,
 * whether to include a plate layout image, and display options for that image. The configuration
 * view writes these fields and the report generator reads them.
 */
package com.nortaro.sds.experiment.genotyping.pipetting.report;

import com.nortaro.sds.platform.report.ReportConfiguration;

import java.util.Map;

public class GTReactionReportConfiguration implements ReportConfiguration {

    //显示摘要说明?
    private boolean showSummaryInstructions;
    //显示细节说明?
    private boolean showDetailedInstructions;


    private boolean includePlateLayout;

    /**
     * Null until the view builds its plate options panel; after that it holds the chosen colour
     * scheme under the plate display option key.
     */
    private Map<String, Object> displayOptions;

    public boolean isIncludePlateLayout() {
        return includePlateLayout;
    }

    public void setIncludePlateLayout(boolean includePlateLayout) {
        this.includePlateLayout = includePlateLayout;
    }

    public boolean isShowDetailedInstructions() {
        return showDetailedInstructions;
    }

    public void setShowDetailedInstructions(boolean showDetailedInstructions) {
        this.showDetailedInstructions = showDetailedInstructions;
    }

    public boolean isShowSummaryInstructions() {
        return showSummaryInstructions;
    }

    public void setShowSummaryInstructions(boolean showSummaryInstructions) {
        this.showSummaryInstructions = showSummaryInstructions;
    }

    public Map<String, Object> getDisplayOptions() {
        return displayOptions;
    }

    public void setDisplayOptions(Map<String, Object> displayOptions) {
        this.displayOptions = displayOptions;
    }
}
