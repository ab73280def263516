/*
 * Report options: whether to show the well-composition section and the control-and-sample section,
 * plus an optional plate grid image. Both flags start true, one from its initializer and one from
 * the constructor, and the image stays null until set.
 */
package com.nortaro.sds.experiment.plusminus.pipetting;

import com.nortaro.sds.platform.report.ReportConfiguration;

import java.awt.Image;

public class ReactionSetupReportConfig implements ReportConfiguration {
    private boolean mShowWellComposition;
    private boolean mShowControlAndSample = true;
    private Image mPlateGridImage;

    public ReactionSetupReportConfig() {
        mShowWellComposition = true;
    }

    public boolean isShowControlAndSample() {
        return mShowControlAndSample;
    }

    public void setShowControlAndSample(boolean showControlAndSample) {
        this.mShowControlAndSample = showControlAndSample;
    }

    public boolean isShowWellComposition() {
        return mShowWellComposition;
    }

    public void setShowWellComposition(boolean showWellComposition) {
        this.mShowWellComposition = showWellComposition;
    }

    public Image getPlateGridImage() {
        return mPlateGridImage;
    }

    public void setPlateGridImage(Image plateGridImage) {
        this.mPlateGridImage = plateGridImage;
    }
}
