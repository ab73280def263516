/*
 * Flags wells whose preprocessing metrics report off-scale fluorescence. doFlagging reads the int
 * array stored under "METRICS_OFF_SCALE", matched by position with the flagables array, and for
 * each positive entry attaches this flag to that well. The flag declares IPreprocessing as the
 * class that produces its metrics and IWell as the type it applies to.
 */
package com.nortaro.sds.platform.algorithms.multicomponent;

import com.nortaro.sds.platform.analysis.AbstractAnalysisFlag;
import com.nortaro.sds.platform.analysis.IFlagable;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.preproc.IPreprocessing;

import java.util.Map;

public class FluorescenceOffscaleFlag extends AbstractAnalysisFlag {

    private static final I18nHelper I18N = new I18nHelper(FluorescenceOffscaleFlag.class);

    public String getId() {
        return "FOS";
    }

    @Override
    public String getAcronym() {
        return "OFFSCALE";
    }

    public String getName() {
        return I18N.getMessage("FluorescenceOffscaleFlag.DESCRIPTION");
    }

    public void doFlagging(IFlagable[] flagables, Map metrics) {
        int[] offscale = (int[]) metrics.get("METRICS_OFF_SCALE");
        if (offscale != null) {
            for (int i = 0; i < offscale.length; i++) {
                // The flagables array must be at least as long as the metric array and hold IWell
                // objects, or this line throws.
                IWell well = (IWell)flagables[i];
                if (offscale[i] > 0) {
                    // The cached flags get the flag even for omitted wells; only wells still in
                    // the analysis get it through addFlag.
                    well.getCachedFlags().add(this);
                    if (!well.isOmitted()) {
                        well.addFlag(this);
                    }
                }
            }
        }
    }

    public String getAttribute() {
        return ""; //$NON-NLS-1$;
    }

    public boolean isLastAnalysisStep() {
        return false;
    }

    public String getDescription() {
        return I18N.getMessage("FluorescenceOffscaleFlag.DETAILS");
    }

    public Class getMetricsGeneratingClass() {
        return IPreprocessing.class;
    }

    public Class getFlagableType() {
        return IWell.class;
    }
}
