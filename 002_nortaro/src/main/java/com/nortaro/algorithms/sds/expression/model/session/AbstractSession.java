/*
 * Base for analysis sessions: it holds a comment, a date and a settings map, and subclasses supply
 * getResults for their own result type. The constructor and setComment replace null input with
 * defaults, so null input never reaches these fields.
 */
package com.nortaro.algorithms.sds.expression.model.session;

import com.nortaro.algorithms.sds.expression.ISAResults;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractSession<T extends ISAResults> implements ISession<T> {
    protected String comment;
    protected final Date date;
    protected final Map settings;

    protected AbstractSession(String comment, Date date, Map settings) {
        this.comment = (comment != null) ? comment : "";
        // A null date becomes the time of construction.
        this.date = (date != null) ? date : new Date();
        this.settings = (settings != null) ? settings : new HashMap();
    }

    public Date getDate() {
        return date;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String v) {
        this.comment = (v != null) ? v : "";
    }

    public Map getSettings() {
        return settings;
    }
}
