/*
 * A filter condition for Date values with two operators, "is before" and "is after". The
 * superclass constructor calls init, so these operators are registered before the requested
 * operator is validated.
 */
package com.nortaro.sds.tools.filter;

import java.util.Date;

public class DateFilterCondition extends FilterCondition
{
    public static final String CONDITION_BEFORE = "is before";
    public static final String CONDITION_AFTER = "is after";
    
    private Object[] mOperators;

    public DateFilterCondition()
    {
        super();
    }
    
    public DateFilterCondition(Object obj)
    {
        super(obj);
    }
    
    public boolean acceptValues(Object src, Object value)
    {
        // Both arguments must be Dates, or the casts throw ClassCastException.
        Date dtSrc = (Date)src;
        Date dtValue = (Date)value;
        
        String obj = (String)getFilterConditionOperator();
        if (obj.equals(CONDITION_BEFORE))
            return dtSrc.before(dtValue);
        else if (obj.equals(CONDITION_AFTER))
            return dtSrc.after(dtValue); 
        
        // Reached when the operator was rejected and stored as "".
        return false;
    }

    protected void init()
    {
        mOperators = new String[2];
        mOperators[0] = CONDITION_BEFORE;
        mOperators[1] = CONDITION_AFTER;
        setDefaultOperatorValues(mOperators);
    }
}
