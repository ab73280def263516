/*
 * Compares a Date source against a filter value with before, after or between operators whose
 * names come from localized messages. Its init makes these three the allowed operators, so the
 * no-argument constructor starts with before.
 */
package com.nortaro.sds.platform.filterable.dialog;

import com.nortaro.sds.platform.i18n.I18nHelper;

import java.util.Date;

import org.jfree.data.time.DateRange;

public class DateFilterCondition extends FilterCondition {

    public static final String CONDITION_BEFORE = I18nHelper.getMessage(DateFilterCondition.class, "DateFilterCondition.CONDITION_BEFORE");
    public static final String CONDITION_AFTER = I18nHelper.getMessage(DateFilterCondition.class, "DateFilterCondition.CONDITION_AFTER");
    public static final String CONDITION_BETWEEN = I18nHelper.getMessage(DateFilterCondition.class, "DateFilterCondition.CONDITION_BETWEEN");

    /**
     * Simple Constructor 
     * By default, dateCondition is CONDITION_BEFORE
     */
    public DateFilterCondition() {
    }

    public DateFilterCondition(Object condition) {
        super(condition);
    }

    public boolean acceptValues(Object src, Object value) {
        Date dtSrc = (Date) src;
        boolean result = false;
        // Before and after expect the value to be a Date; an operator outside the three matches
        // nothing.
        String operator = (String) getFilterConditionOperator();
        if (operator.equals(CONDITION_BEFORE)) {
            Date dtValue = (Date) value;
            result = dtSrc.before(dtValue);
        } else if (operator.equals(CONDITION_AFTER)) {
            Date dtValue = (Date) value;
            result = dtSrc.after(dtValue);
        } else if (operator.equals(CONDITION_BETWEEN)) {
            // Between expects a DateRange value and is strict at both ends, so a source equal to
            // the lower or upper date is rejected.
            DateRange dtrValue = (DateRange) value;
            result = (dtSrc.before(dtrValue.getUpperDate())
                    && dtSrc.after(dtrValue.getLowerDate()));
        }
        return result;
    }

    protected void init() {
        setDefaultOperatorValues(CONDITION_BEFORE, CONDITION_AFTER, CONDITION_BETWEEN);
    }
}
