/*
 * Chooses a filter condition implementation from a value's class, giving floating point values a
 * numeric condition with a set accuracy.
 */
package com.nortaro.watt.filter;

import com.nortaro.sds.platform.filterable.dialog.BooleanFilterCondition;
import com.nortaro.sds.platform.filterable.dialog.DateFilterCondition;
import com.nortaro.sds.platform.filterable.dialog.FilterCondition;
import com.nortaro.sds.platform.filterable.dialog.NumericFilterCondition;
import com.nortaro.sds.platform.filterable.dialog.StringFilterCondition;
import com.nortaro.sds.platform.filterable.dialog.TriStateFilterCondition;
import com.nortaro.sds.platform.swing.tristate.TriState;

import java.util.Date;

public abstract class StudyFilterCondition extends FilterCondition {

    /**
     * Accuracy handed to the numeric conditions built for Float and Double values.
     */
    public static final double ACCURACY = 0.000001;
    public static FilterCondition Construct(Class c, Object condition){
        FilterCondition result = null;
        Object o = null;
        // Checks run in order and the first class that c can be assigned to decides. Only Float
        // and Double get the study numeric condition with ACCURACY, while Integer gets the plain
        // numeric condition with no accuracy set.
        if(Date.class.isAssignableFrom(c)) {
            o = new DateFilterCondition(condition);
        } else if(Float.class.isAssignableFrom(c) ) {
            o = new StudyNumericFilterCondition(condition);
            ((StudyNumericFilterCondition) o).setAccuracy(ACCURACY);
        }  else if(Double.class.isAssignableFrom(c)) {
            o = new StudyNumericFilterCondition(condition);
            ((StudyNumericFilterCondition) o).setAccuracy(ACCURACY);
        }  else if (Integer.class.isAssignableFrom(c)) {
            o = new NumericFilterCondition(condition);
        } else if (Boolean.class.isAssignableFrom(c)) {
            o = new BooleanFilterCondition(condition);
        } else if (TriState.class.isAssignableFrom(c)) {
            o = new TriStateFilterCondition(condition);
        } else{
            // Any other class falls through to a string condition; a Long, for example, is not
            // assignable to Integer and so is handled here.
            o = new StringFilterCondition(condition);
        }
        return (FilterCondition)o;
    }
}
