package com.nortaro.sds.platform.filterable;

import com.nortaro.sds.platform.filterable.dialog.FilterCondition;
import com.nortaro.sds.platform.filterable.dialog.FilterLogic;

import java.util.ArrayList;

/**
 * This is the helper class for filtering in dialog based system.
 */
public class FilterHelper {
	
	public static FilterItemAttribute getNoFilterItemAttribute(FilterItem item) {
		return new NoFilterItemAttribute(item);
	}

    /**
     * This is the executer for the filter. It returns the model indexes that meet the filter criteria
     * @return int[]
     * @param filters : filter condition
     * @param helper : IFilterHelper object
     */
    public static int[] applyFilters(FilterItemAttribute[] filters, IFilterHelper helper) {

        FilterItemAttribute[] filterAttrs = filters;
        int[] filterRows = null;
        ArrayList matchedRows = new ArrayList();

        if ((helper != null) && (filterAttrs != null)) {
            int dataSize = helper.getFilterDataCount();
            int filterSize = filterAttrs.length;

            boolean bFilterFlag = false;
            boolean bExecuteFlag = false;

            // check each rows
            for (int i = 0; i < dataSize; i++) {
                // initial bFilterFlag
                bFilterFlag = true;

                for (int j = 0; j < filterSize; j++) {
                    FilterItemAttribute fAttr = filterAttrs[j];
                    FilterCondition fCondition = fAttr.getFilterCondition();
                    FilterLogic fLogic = fAttr.getFilterLogic();
                    Object value = helper.getFilterDataValueAt(fAttr.getFilterItem(), i);
                    // A null cell value or null filter value counts as a failed condition, and the
                    // FilterCondition is then never called. The no-filter term always passes.
                    bExecuteFlag = (fAttr instanceof NoFilterItemAttribute)
                            || isValidCondition(fCondition, value, fAttr.getFilterValue());
                    bFilterFlag = fLogic.acceptValues(bFilterFlag, bExecuteFlag);
                }

                if (bFilterFlag) {
                    matchedRows.add(new Integer(i));
                }
            }
        }
        filterRows = getFilterValues(matchedRows);

        return filterRows;
    }
    
    /**
     * A null list gives an empty array.
     */
    private static int[] getFilterValues(ArrayList matchedRows) {

        int[] filterRows = new int[0];
            if (matchedRows != null) {
            filterRows = new int[matchedRows.size()];
            for (int i = 0; i < filterRows.length; i++) {
                filterRows[i] = ((Integer) matchedRows.get(i)).intValue();
            }
        }
        return filterRows;
    }

    private static boolean isValidCondition(FilterCondition fCondition, Object src, Object value) {
        boolean bExecuteFlag = false;
        if (src != null && value != null){
            bExecuteFlag = fCondition.acceptValues(src, value);
        }
        return bExecuteFlag;
    }


	/**
	 * A term that matches every row. getFilterValue is non-null, so isValidCondition passes it on
	 * to the always-true condition.
	 */
	private static class NoFilterItemAttribute extends FilterItemAttribute {
		private FilterCondition mAlwaysTrue = new FilterCondition(FilterCondition.CONDITION_EQUALS) {
			@Override
			public boolean acceptValues(Object src, Object value) {
				return true;
			}			
		};
		
		public NoFilterItemAttribute(FilterItem item) {
			super(item);
		}
		
		@Override
		public FilterCondition getFilterCondition() {
			return mAlwaysTrue;
		}
		
		@Override
		public FilterLogic getFilterLogic() {
			return new FilterLogic(FilterLogic.LOGIC_IF);
		}
		
		@Override
		public Object getFilterValue() {
			return "";
		}
	}

}
