/*
 * Session for relative-quantitation results, which stay null until setResults stores them for
 * getResults to return.
 */
package com.nortaro.algorithms.sds.expression.model.session;

import com.nortaro.algorithms.sds.expression.model.rq.IRelativeQuantitationResults;

import java.util.Date;
import java.util.Map;

public class RQAnalysisSession extends AbstractSession<IRelativeQuantitationResults> {
    /**
     * Package-private, so code in this package can also assign it directly.
     */
    IRelativeQuantitationResults mResults;

    public RQAnalysisSession(String comment, Date date, Map settings) {
        super(comment, date, settings);
    }

    public void setResults(IRelativeQuantitationResults results) {
        mResults = results;
    }

    public IRelativeQuantitationResults getResults() {
        return mResults;
    }
}
