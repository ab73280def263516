package com.nortaro.sds.experiment.gex.ddct;

import com.nortaro.sds.experiment.gex.analysis.GExAnalysisSession;
import com.nortaro.sds.platform.analysis.AnalysisSession;
import com.nortaro.sds.platform.analysis.IDDCtAnalysisSettings;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.i18n.I18nHelper;

import java.util.Map;

import org.apache.commons.chain.Command;
import org.apache.commons.chain.Context;

/**
 * Chain command that runs the DDCt analysis on the "GEx" session. It stores the result in the same
 * session map under the result's own session type id.
 */
public class DDCtAnalysisTask implements Command {
  private IDDCtAnalysis mRQAnalysis;

  public void setDDCtAnalysis(IDDCtAnalysis ddctAnalysis) {
    mRQAnalysis = ddctAnalysis;
  }

  public boolean execute(Context context) throws Exception {
    // Analysis sessions keyed by session type id.
    Map<String, AnalysisSession> sessionMap = (Map) context.get("AnalysisSession");
    if(sessionMap == null) {
      throw new IllegalStateException(I18nHelper.getMessage(DDCtAnalysisTask.class, "DDCtAnalysisTask.ILLEGAL_STATE_1"));
    }

    // The experiment supplies the analysis protocol and the plate.
    Object experiment = context.get("Experiment");
    if(!(experiment instanceof IExperiment)) {
      throw new IllegalStateException(I18nHelper.getMessage(DDCtAnalysisTask.class, "DDCtAnalysisTask.ILLEGAL_STATE_2"));
    }
    IExperiment exp = (IExperiment) experiment;

    // Delta Delta Ct settings from the analysis protocol.
    IDDCtAnalysisSettings settings = exp.getAnalysisProtocol().getDDCtAnalysisSettings();

    // Let the plate adjust the settings.
    exp.getPlate().constrainDDCtSettings(settings);

    // Perform the delta-delta Ct analysis on the GEx session.
    DDCtAnalysisSession ddctSession = mRQAnalysis.analyze((GExAnalysisSession) sessionMap.get("GEx"),
        settings, exp.getPlate());

    //add to the analysis session
    sessionMap.put(ddctSession.getSessionTypeId(), ddctSession);

    // In Commons Chain, true marks processing as complete, so later commands in the chain are not
    // run.
    return true;
  }
}
