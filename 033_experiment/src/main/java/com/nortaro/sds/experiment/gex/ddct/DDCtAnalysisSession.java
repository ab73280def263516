/*
 * Holds DDCt results for a plate while keeping its parent session's per-well lookup, but returns
 * that lookup typed as DDCtResult. Results can also be looked up by well and detector name. A
 * RelativeQuantitationResults set through setSession is stored separately.
 */
package com.nortaro.sds.experiment.gex.ddct;

import com.nortaro.algorithms.sds.expression.model.rq.impl.RelativeQuantitationResults;
import com.nortaro.sds.experiment.gex.analysis.GExAnalysisSession;
import com.nortaro.sds.experiment.gex.analysis.GExResult;

public class DDCtAnalysisSession extends GExAnalysisSession {
  protected RelativeQuantitationResults mSession;

  public DDCtAnalysisSession(DDCtResult[] results) {
    super(results);
  }

  @Override
  public GExResult[] getResults(int wellNumber) {
    GExResult[] results = super.getResults(wellNumber);
    DDCtResult[] newResults = new DDCtResult[results.length];
    // Copying into a DDCtResult[] lets callers cast the returned array. If any element is not a
    // DDCtResult, arraycopy throws ArrayStoreException.
    System.arraycopy(results, 0, newResults, 0, newResults.length);
    return newResults;
  }

  @Override
  public DDCtResult getResult(int wellNumber, String detector) {
    GExResult[] results = this.getResults(wellNumber);
    for(int i = 0; i < results.length; i++) {
      DDCtResult aResult = (DDCtResult) results[i];
      // Returns the first result in the well whose detector name matches, or null if none does.
      if(aResult.getDetector().getName().equals(detector)) {
        return aResult;
      }
    }
    return null;
  }

  public void setSession(RelativeQuantitationResults session) {
    mSession = session;
  }

  public RelativeQuantitationResults getSession() {
    return mSession;
  }
}
