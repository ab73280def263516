package com.nortaro.watt.model.analysis;

import com.nortaro.algorithms.sds.expression.SASettings;
import com.nortaro.algorithms.sds.expression.algo.SAAlgorithm;
import com.nortaro.algorithms.sds.expression.model.IGexValue;
import com.nortaro.algorithms.sds.expression.model.rq.IStudyResult;
import com.nortaro.algorithms.sds.expression.model.rq.impl.RelativeQuantitationResults;
import com.nortaro.sds.platform.analysis.IAnalysisProtocol;
import com.nortaro.sds.platform.analysis.IDDCtAnalysisSettings;
import com.nortaro.watt.model.study.BiologicalReplicate;
import com.nortaro.watt.model.study.StudyUtils;
import com.nortaro.watt.model.study.WattStudy;
import com.nortaro.watt.model.study.WattWellResult;

import java.util.ArrayList;
import java.util.Map;

/**
 * Provides analysis services for the Study model.
 */
public class BioGroupAnalysisServices {
    /**
     * Runs the study data through the RQ pipeline with the given settings, grouping the study results by their
     * biological replicate. The RQ pipeline output will be a list of biological results where each biological result composes its biological
     * replicate local to the study. Results without any replicate in the study will be
     * excluded.
     *
     * @param study The study gexStudy
     * @param protocol The analysis protocol
     * @param rqFlagging Flagging on / off
     */
    static void runBioGroupAnalysis(final WattStudy study,
                                    final IAnalysisProtocol protocol,
                                    final boolean rqFlagging) {

        // don't run the analysis if the protocol is null
        if (protocol == null) {
            // With no protocol, the study's bio results are left untouched.
            return;
        }

        // if there are no biological replicates (old analysis protocol is not compatible with the study definition)
        if (study.getBiologicalReplicates().size() == 0) {
            // With no biological replicates, bio results are reset to an empty list rather than
            // kept stale.
            study.setBioResults(new ArrayList());
            return;
        }

        final IDDCtAnalysisSettings ddctSetting = protocol.getDDCtAnalysisSettings();

        String bioCalibrator = ddctSetting.getBiogroupCalibrator();

        if (bioCalibrator == null) {
            // If no biogroup calibrator is set, the first replicate in iteration order becomes the
            // calibrator.
            bioCalibrator = study.getBiologicalReplicates().iterator().next().getName();
        }

        // filter out any wells that are not members of a biological replicate
        final ArrayList<IGexValue> bioList = new ArrayList<IGexValue>();
        for (IGexValue wellRes : study.getList()) {
            final WattWellResult wellResult = (WattWellResult) wellRes;
            final BiologicalReplicate biorep = study.getBiorepForWell(wellResult.getSampleName(), wellResult.getProbeName());

            if (biorep != null) {
                // The copy takes the replicate's name as its sample name, so DDCt groups wells by
                // replicate; the study's own wells are not modified.
                final WattWellResult bio = new WattWellResult(biorep.getName(), wellResult.getProbeName(), wellResult.getPlateName(), wellResult.getTaskName(), wellResult.getWellNumber(), wellResult.getValue());
                bio.setWellData(wellResult.getWellData());
                bio.setOmitted(wellResult.isOmitted());
                bioList.add(bio);
            }
        }

        final Map settings = IDDCtAnalysisSettings.Helper.createSASettingsFrom(ddctSetting);

        settings.put(SASettings.CALIBRATOR_SAMPLE, bioCalibrator);

        // The multiplex setting selects the algorithm variant.
        final SAAlgorithm algorithm = SAAlgorithm.newInstance(SASettings.AlgorithmType.DDCT, ddctSetting.isMultiplex());

        algorithm.init(settings, bioList);
        algorithm.run();

        final Exception exception = algorithm.getException();

        // If the algorithm fails, the previous bio results are kept.
        if (exception == null) {
            final RelativeQuantitationResults results = algorithm.getOutput();
            final ArrayList<IStudyResult> bioResults = new ArrayList<IStudyResult>();
            for (IStudyResult result : results.getStudyResults()) {
                // Results that match no replicate in the study are dropped.
                if (StudyUtils.getNumReplicatesForBio(study, result) > 0) {
                    bioResults.add(result);
                }
            }
            study.setBioResults(bioResults);
        }
    }
}
