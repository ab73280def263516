/*
 * Read-only view of an analysis session: its date, comment, settings and T-typed results.
 */
package com.nortaro.algorithms.sds.expression.model.session;

import com.nortaro.algorithms.sds.expression.ISAResults;

import java.util.Date;
import java.util.Map;

public interface ISession<T extends ISAResults>  {

    public Date getDate();
    public String getComment();
    public Map getSettings();

    public T getResults();
}
