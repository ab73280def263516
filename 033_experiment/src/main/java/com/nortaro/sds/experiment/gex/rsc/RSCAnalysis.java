/*
 * Runs the relative standard curve computation on a gene expression session and wraps the outcome
 * in a delta delta Ct analysis session. analyze converts the settings into a map and the session
 * and plate into a per-well value list. It hands both to an SAAlgorithm created for the RSC type,
 * then turns the algorithm's study results into a session through the inherited createDDCtSession.
 * The returned session also keeps the raw algorithm output and the standard curve map of the input
 * session, which the result persister later writes out. Delta Ct per well comes from each well's
 * controlled quantity, not from Ct arithmetic in this class.
 */
package com.nortaro.sds.experiment.gex.rsc;

import com.nortaro.algorithms.sds.expression.SASettings;
import com.nortaro.algorithms.sds.expression.algo.SAAlgorithm;
import com.nortaro.algorithms.sds.expression.model.IGexValue;
import com.nortaro.algorithms.sds.expression.model.rq.impl.RelativeQuantitationResults;
import com.nortaro.sds.experiment.gex.analysis.GExAnalysisSession;
import com.nortaro.sds.experiment.gex.analysis.GExResult;
import com.nortaro.sds.experiment.gex.ddct.DDCtAnalysis;
import com.nortaro.sds.experiment.gex.ddct.DDCtAnalysisSession;
import com.nortaro.sds.platform.algorithms.AlgorithmException;
import com.nortaro.sds.platform.analysis.IDDCtAnalysisSettings;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.reagent.IDetector;

import java.util.List;
import java.util.Map;

public class RSCAnalysis extends DDCtAnalysis implements IRSCAnalysis {

    private static final String NAME_AND_VERSION = "Relative Standard Curve Algorithm";

    private static final String KEY_NO_STANDARDS_FOR_DETECTOR =
            "RSCAnalysis.NO_STANDARDS_FOR_DETECTOR";

    public RSCAnalysis() {
    }

    /**
     * Each call creates its own algorithm instance, so no algorithm state carries over from one
     * analysis to the next.
     */
    public DDCtAnalysisSession analyze(GExAnalysisSession gexSession, IDDCtAnalysisSettings ddctSettings,
                                       IPlate plate) {
        // The settings interface's helper converts the delta delta Ct settings into the map form
        // that SAAlgorithm.init takes.
        Map settings = IDDCtAnalysisSettings.Helper.createSASettingsFrom(ddctSettings);
        List<IGexValue> wells = createPlateResult(gexSession, plate);
        // The multiplex flag from the settings selects the algorithm variant alongside the fixed
        // RSC type.
        SAAlgorithm sa = SAAlgorithm.newInstance(SASettings.AlgorithmType.RSC, ddctSettings.isMultiplex());

        // init must come before run, and getOutput is read only after run, so the results used
        // below come from this computation.
        sa.init(settings, wells);
        sa.run();

        RelativeQuantitationResults output = sa.getOutput();
        List studyResults = output.getStudyResults();
        DDCtAnalysisSession anaSession = createDDCtSession(studyResults,
                ddctSettings, gexSession);

        // Keeping the algorithm output lets later code reach the full results, not only the
        // converted study results; the input session's standard curve map object is passed on
        // unchanged.
        anaSession.setSession(output);
        anaSession.setStdCurveMap(gexSession.getStdCurveMap());

        return anaSession;
    }

    /**
     * The delta Ct of a well is its controlled quantity.
     */
    protected float getDCtResultForWell(IGexValue wellResult) {
        // The cast narrows the value to float, so precision beyond float is dropped here.
        return (float) wellResult.getControlledQuantity();
    }

    private void switchCtQuantity(GExAnalysisSession gexSession) {
        GExResult[] gexResults = (GExResult[]) gexSession.getAnalysisResults();
        for (int i = 0; i < gexResults.length; i++) {
            float temp = gexResults[i].getCt();
            gexResults[i].setCt(gexResults[i].getQuantity());
            gexResults[i].setQuantity(temp);
        }

        Map map = gexSession.getStdCurveMap();
        gexSession = new GExAnalysisSession(gexResults);
        gexSession.setStdCurveMap(map);
    }

    private void switchBackCtQuantity(GExAnalysisSession gexSession) {
        GExResult[] gexResults = (GExResult[]) gexSession.getAnalysisResults();
        for (int i = 0; i < gexResults.length; i++) {
            float quantity = gexResults[i].getQuantity();
            gexResults[i].setQuantity(gexResults[i].getCt());
            gexResults[i].setCt(quantity);
        }

        Map map = gexSession.getStdCurveMap();
        gexSession = new GExAnalysisSession(gexResults);
        gexSession.setStdCurveMap(map);
    }

    private void sanityCheck(GExAnalysisSession gexSession) {
        IDetector[] detectors = gexSession.getDetectors();
        for (int i = 0; i < detectors.length; i++) {
            String detectorName = detectors[i].getName();
            if (gexSession.getStdCurveResult(detectorName) == null) {
                throw new AlgorithmException(getNameAndVersion(),
                        I18nHelper.getMessage(RSCAnalysis.class,
                                KEY_NO_STANDARDS_FOR_DETECTOR, new String[]{detectorName}));
            }
        }
    }

    private String getNameAndVersion() {
        return NAME_AND_VERSION;
    }

    private void calculateVirtualQuantity(GExAnalysisSession gexSession) {
        IDetector[] detectors = gexSession.getDetectors();
        for (int i = 0; i < detectors.length; i++) {
            if (gexSession.getStdCurveResult(detectors[i].getName()) == null) {
                calculateQuantityByDetector(gexSession, detectors[i].getName());
            }
        }
    }

    private void calculateQuantityByDetector(GExAnalysisSession gexSession, String detector) {
        GExResult[] gexResults = gexSession.getResults(detector);
        float max = 0;
        for (int i = 0; i < gexResults.length; i++) {
            float ct = gexResults[i].getCt();
            max = max < ct ? ct : max;
        }
        for (int i = 0; i < gexResults.length; i++) {
            gexResults[i].setQuantity(Math.pow(2, max - gexResults[i].getCt()));
        }
    }
}
