/*
 * Collects filter items from registered study filter helpers and turns a chain of filter
 * attributes into the set of wells to show. Each attribute goes to the helper that supplied its
 * item. That helper's data rows are tested against the attribute, and the helper maps the matching
 * row indices back to wells. Results are merged in array order and sent to the study through the
 * editor manager as filter change events, which also announce new or renamed filter types.
 */
package com.nortaro.watt.filter;

import com.nortaro.algorithms.sds.expression.model.IGexValue;
import com.nortaro.sds.platform.filterable.FilterItem;
import com.nortaro.sds.platform.filterable.FilterItemAttribute;
import com.nortaro.sds.platform.filterable.IFilterable;
import com.nortaro.sds.platform.filterable.dialog.FilterCondition;
import com.nortaro.sds.platform.filterable.dialog.FilterLogic;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.study.shared.IStudy;
import com.nortaro.watt.event.StudyFilterChangedEvent;
import com.nortaro.watt.study.StudyEditorManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.TreeSet;

import org.apache.commons.collections.CollectionUtils;

/**
 * This is a StudyFilter that implements the IFilterable generics interface.  It handles multiple study filter helpers.
 *
 */
public class StudyFilter implements IFilterable
{
    private IStudy mStudy;
    private FilterItemAttribute[] mFilter;
    private TreeSet<FilterItem> mFilterItems; //Keep sorted order
    /**
     * Links each filter item to the helper that supplied it; if a later helper supplies an equal
     * item, its put replaces the earlier helper for that key.
     */
    private HashMap<FilterItem, IStudyFilterHelper> mHelperMap;
    /**
     * Localized display names that updateFilterHelper swaps between; both are read once when the
     * class loads.
     */
    private static String DCT_SE = I18nHelper.getMessage(StudyFilter.class ,"StudyFilter.dCtSE");
    private static String DCT_SD = I18nHelper.getMessage(StudyFilter.class ,"StudyFilter.dCtSD");

    public StudyFilter(IStudy study)
    {
        mStudy = study;
        mFilterItems = new TreeSet();
        mHelperMap = new HashMap();
    }

    public void addFilterHelper(IStudyFilterHelper helper)
    {
        // Every item the helper offers is added to the sorted set and mapped to this helper before
        // listeners are told.
        FilterItem[] filterItems = helper.getFilterTypes();
        for(FilterItem filterItem : filterItems)
        {
            mFilterItems.add(filterItem);
            mHelperMap.put(filterItem, helper);
        }
        // FILTER_CHANGED tells listeners that the available filter types changed.
        StudyEditorManager.instance().fireStudyEvent(mStudy, new StudyFilterChangedEvent(this, StudyFilterChangedEvent.FILTER_CHANGED));
    }

    public void updateFilterHelper(boolean isAdvanced){
        for(FilterItem filterItem : mFilterItems)
        {
            // Renames at most one item, the first in sorted order whose name matches: DCT_SD
            // becomes DCT_SE in advanced mode and DCT_SE becomes DCT_SD otherwise. The event below
            // fires even when nothing was renamed.
            if(filterItem.getName().equals(DCT_SD) && isAdvanced){
                filterItem.setName(DCT_SE);
                break;
            }else if(filterItem.getName().equals(DCT_SE) && !isAdvanced){
                filterItem.setName(DCT_SD);
                break;
            }
        }
        StudyEditorManager.instance().fireStudyEvent(mStudy, new StudyFilterChangedEvent(this, StudyFilterChangedEvent.FILTER_CHANGED));
    }

    private static boolean isValidCondition(FilterCondition fCondition, Object src, Object value)
    {
        boolean bExecuteFlag = false;
        // A null data value or a null filter value never matches, so the condition is only asked
        // about two real values.
        if(src != null && value != null)
        {
            bExecuteFlag = fCondition.acceptValues(src, value);
        }
        return bExecuteFlag;
    }

    /**
     * Returns the Array of GexValue objects that match the FilterItemAttribute fAttr.
     * @param fAttr The FilterItemAttribute
     * @return The list of GexValue objects that match the FilterItemAttribute fAttr, or null if no helper handles its item
     */
    protected ArrayList<IGexValue> getWellsForFilterAttribute(FilterItemAttribute fAttr)
    {
        // Items with no registered helper give null rather than an empty list.
        IStudyFilterHelper helper = mHelperMap.get(fAttr.getFilterItem());
        if(helper == null) return null;

        FilterCondition fCondition = fAttr.getFilterCondition();
        ArrayList indexList = new ArrayList();

        //Next, get the data size
        int dataSize = helper.getFilterDataCount();
        boolean valid;
        // Rows are tested by index from 0 to the helper's count minus one. For example, a count of
        // 4 with rows 1 and 3 matching gives the index list [1, 3], which the helper turns into
        // wells.
        for(int i = 0; i < dataSize; i++)
        {
            Object value = helper.getFilterDataValueAt(fAttr.getFilterItem(), i);
            valid = isValidCondition(fCondition, value, fAttr.getFilterValue());

            //Collect matching indices; they are mapped to wells afterwards
            if(valid)
            {
                indexList.add(i);
            }
        }
        ArrayList<IGexValue> result = helper.getWellsForIndices(indexList);

        return result;
    }

    protected void applyFilters(FilterItemAttribute[] filters)
    {
        // A null filter array means no filtering: listeners get FILTER_REMOVED instead of a well
        // list.
        if(filters != null)
        {
            ArrayList<IGexValue> wells = new ArrayList<IGexValue>(); //Wells to show
            ArrayList<IGexValue> attrWells = null;
            FilterLogic fLogic;
            // Attributes combine left to right against the running result: IF adds its wells, AND
            // keeps only wells found in both, and OR merges the two. For example, IF {A,B}, then
            // AND {B,C}, then OR {D} leaves {B,D}. Any other operator leaves the result unchanged.
            for(FilterItemAttribute fAttr : filters)
            {
                attrWells = getWellsForFilterAttribute(fAttr);
                fLogic = fAttr.getFilterLogic();
                if(fLogic.getFilterLogicOperator().equals(FilterLogic.LOGIC_IF))
                {
                    wells.addAll(attrWells);
                }
                else if(fLogic.getFilterLogicOperator().equals(FilterLogic.LOGIC_AND))
                {
                    // CollectionUtils returns a new collection, so the working list is cleared and
                    // refilled instead of being reassigned.
                    Collection res = CollectionUtils.intersection(wells, attrWells);
                    wells.clear();
                    wells.addAll(res);
                }
                else if(fLogic.getFilterLogicOperator().equals(FilterLogic.LOGIC_OR))
                {
                    Collection res = CollectionUtils.union(wells, attrWells);
                    wells.clear();
                    wells.addAll(res);
                }
            }

            //Finally fire off the update
            StudyEditorManager.instance().fireStudyEvent(mStudy, new StudyFilterChangedEvent(this,
                    StudyFilterChangedEvent.FILTER_APPLIED, wells));
        }
        else
        {
            //This will unfilter...
            StudyEditorManager.instance().fireStudyEvent(mStudy, new StudyFilterChangedEvent(this,
                    StudyFilterChangedEvent.FILTER_REMOVED));
        }
    }

    public void setFilter(FilterItemAttribute[] fAttrs)
    {
        // Kept as given so getFilter returns the same array, including null once filters are
        // removed.
        mFilter = fAttrs;
        applyFilters(fAttrs);
    }


    public FilterItemAttribute[] getFilter()
    {
        return mFilter;
    }

    /**
     * FilterItems support
     */

    public FilterItem[] getFilterTypes()
    {
        FilterItem[] items = new FilterItem[1];

        // Items come back in the set's sorted order; the one-slot array only fixes the element
        // type, and toArray allocates a larger array when there are more items.
        return mFilterItems.toArray(items);
    }
}
