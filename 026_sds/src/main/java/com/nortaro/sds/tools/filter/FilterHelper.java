package com.nortaro.sds.tools.filter;

import java.util.ArrayList;

/**
 * Class designed for having the pair operation of filtering.
 *
 */
public class FilterHelper {

    /**
     * Return the FilterItemAttribute associated with conditions that
     * always result true, i.e. not filter data at all.
     * @param item - The FilterItem to be associated with the attribute. 
     * @return the FilterItemAttribute
     */    
    public static FilterItemAttribute getNoFilterItemAttribute(FilterItem item)
    {
        return new NoFilterItemAttribute(item);
    }

    /**
     * Applies the given filtering to the provided collection of data
     *
     * @param filters list of item attributes by which to filter
     *
     * @param helper the data on which to apply the filter
     *
     * @return the row indices of the accepted rows
     */
    public static int[] applyFilters(FilterItemAttribute[] filters, IFilterHelper helper)
    {
    	FilterItemAttribute[] filterAttrs = filters;
    	int[] filterRows = null;
        ArrayList v = new ArrayList();   
        // A null helper or a null filter array gives an empty array, not null.
        if (helper != null && filterAttrs != null)
        {            
        	int dataSize = helper.getFilterDataCount();
            int filterSize = filterAttrs.length;
  
            boolean bFilterFlag = false;
            boolean bExecuteFlag = false;
            int i = 0;
            while (i < dataSize)
            {
                // Each row starts as accepted. The filters are combined in array order, each one's
                // logic folding its result into the running value, so their order changes the
                // outcome.
                bFilterFlag = true;
                for (int j = 0; j < filterSize; j++)
                {
                    FilterItemAttribute fAttr = filterAttrs[j];
                    FilterCondition fCondition = fAttr.getFilterCondition();
                    FilterLogic fLogic = fAttr.getFilterLogic();

                    Object value = helper.getFilterDataValueAt(fAttr.getFilterItem(), i);
                    // A null cell or a null filter value counts as a failed condition.
                    bExecuteFlag = isValidCondition(fCondition, value, fAttr.getFilterValue());                    
                    bFilterFlag = fLogic.acceptValues(bFilterFlag, bExecuteFlag);                 
                }

                // The indices are data positions as counted by the helper.
                if (bFilterFlag) v.add(new Integer(i));
                i++;
            }
        }
    	filterRows = getFilterValues(v);

        return filterRows;
    }

    private static int[] getFilterValues(ArrayList v)
    {
        int[] filterRows = new int[0];
        if (v != null)
        {		
            filterRows = new int[v.size()];
        	for (int i=0; i<filterRows.length; i++)
        	{
        		filterRows[i] = ((Integer)v.get(i)).intValue();
        	}
        }
        return filterRows;
    }

    private static boolean isValidCondition(FilterCondition fCondition, Object src, Object value)
    {
        boolean bExecuteFlag = false;
        if (src != null && value != null)
            bExecuteFlag = fCondition.acceptValues(src, value);
        return bExecuteFlag;
    }
    

    private static class NoFilterItemAttribute extends FilterItemAttribute
    {
        /**
         * "=" is in the base operator list, so it is accepted and the condition is valid.
         */
        private FilterCondition mAlwaysTrue =  new FilterCondition(FilterCondition.CONDITION_EQUALS)
        {
          public boolean acceptValues(Object src, Object value)
          {
              return true;
          }          
        };   

        public NoFilterItemAttribute(FilterItem item)
        {
            super(item);
        }

        public FilterCondition getFilterCondition()
        {
            return mAlwaysTrue;
        }

        public FilterLogic getFilterLogic()
        {
            return new FilterLogic("IF");
        }

        /**
         * A non-null value lets isValidCondition reach acceptValues. A null cell still fails,
         * because src is checked first.
         */
        public Object getFilterValue()
        {
            // Since we don't filter anything its condition
            // is always true no matter what the value.
            return "";
        }
    }
}
