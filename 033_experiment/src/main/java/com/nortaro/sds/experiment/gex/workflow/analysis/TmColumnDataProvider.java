/*
 * Adds three extra Float columns to a well table, but only when the experiment's protocol contains
 * a dissociation stage. Callers pass the column names and the column classes through the insert
 * methods and wrap each row with createRowWithTM. All three splice at the same insertion index, so
 * a table's headers, types and cell values stay aligned. A wrapped row maps each shifted column
 * index back to the original row and answers the spliced columns from its float array. The stage
 * check runs again on every call, so names, classes and rows agree only while the protocol is the
 * same across those calls.
 */
package com.nortaro.sds.experiment.gex.workflow.analysis;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.swing.treetable.WellRow;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;
import com.jidesoft.grid.AbstractRow;

public class TmColumnDataProvider {
    private static final I18nHelper i18nHelper = new I18nHelper(TmColumnDataProvider.class);
    /**
     * Three names; notTmColumns and getOriginalIndex use this length as the width of the spliced
     * block.
     */
    public static final String[] TM_COLUMN_NAMES = new String[] { i18nHelper.getMessage("TmColumnDataProvider.TM"), i18nHelper.getMessage("TmColumnDataProvider.TM2"), i18nHelper.getMessage("TmColumnDataProvider.TM3") };
    private static final Class[] TM_COLUMN_CLASSES = new Class[] { Float.class, Float.class, Float.class };
    
    private IExperiment mExperiment;
    /**
     * Index of the first spliced column in the widened table. It must lie between 0 and the
     * original column count, or System.arraycopy throws IndexOutOfBoundsException.
     */
    private int mInsertionIndex;
    
    public TmColumnDataProvider(IExperiment experiment, int insertionIndex) {
        mExperiment = experiment;
        mInsertionIndex = insertionIndex;
    }
    
    public String[] insertColumnNames(String[] columnNames) {
        if (mExperiment.getTCProtocol().containsStage(TCStageFlag.DISSOCIATION)) {
            // insert the extra names
            String[] results = new String[columnNames.length + TM_COLUMN_NAMES.length];
            copyArrays(columnNames, TM_COLUMN_NAMES, results);
            return results;
        } else {
            return columnNames;
        }
    }
    
    /**
     * Example with five old entries and index 2: results[0..1] get old 0..1, results[2..4] get the
     * three additions, and results[5..7] get old 2..4. results must be exactly old plus addition
     * in length.
     */
    private void copyArrays(Object[] oldArray, Object[] addition, Object[] results) {
        System.arraycopy(oldArray, 0, results, 0, mInsertionIndex);
        System.arraycopy(addition, 0, results, mInsertionIndex, addition.length);
        System.arraycopy(oldArray, mInsertionIndex, results, mInsertionIndex + addition.length, oldArray.length - mInsertionIndex);
    }
    
    public Class[] insertColumnClasses(Class[] columnClasses) {
        if (mExperiment.getTCProtocol().containsStage(TCStageFlag.DISSOCIATION)) {
            // insert the extra classes
            Class[] results = new Class[columnClasses.length + TM_COLUMN_CLASSES.length];
            copyArrays(columnClasses, TM_COLUMN_CLASSES, results);
            return results;
        } else {
            return columnClasses;
        }
    }
    
    /**
     * Without a dissociation stage the row comes back unwrapped, which matches the unchanged names
     * and classes.
     */
    public WellRow createRowWithTM(WellRow originalRow, float[] tm) {
        if (mExperiment.getTCProtocol().containsStage(TCStageFlag.DISSOCIATION)) {
            return new RowWithTM(originalRow, tm);
        } else {
            return originalRow;
        }
    }
    
    /**
     * Wrapped rows read this field on every access because RowWithTM is an inner class. Changing
     * it therefore moves the spliced columns of rows already created, and the names and classes
     * must be rebuilt to match.
     */
    public void setInsertionIndex(int insertionIndex) {
    	mInsertionIndex = insertionIndex;
    }
    
    private class RowWithTM extends AbstractRow implements WellRow {
        private WellRow mOriginal;
        private float[] mTm;
        
        public RowWithTM(WellRow original, float[] tm) {
            mOriginal = original;
            mTm = tm;
        }
    
        public GridCoordinate getGridCoordinate() { return mOriginal.getGridCoordinate(); }
        
        /**
         * Example with index 2: columns 0 and 1 read the original directly, columns 2 to 4 read
         * tm[0] to tm[2], and column 6 reads original column 3.
         */
        public Object getValueAt(int columnIndex) {
            if (notTmColumns(columnIndex)) {
                return mOriginal.getValueAt(getOriginalIndex(columnIndex));
            } else {
                return getTM(columnIndex - mInsertionIndex);
            }
        }
        
        /**
         * Gives null when there is no array or when it holds too few values, so a one-value array
         * leaves the second and third spliced columns empty.
         */
        private Float getTM(int index) {
            return mTm == null ? null : (index < mTm.length ? new Float(mTm[index]) : null);
        }
        
        private boolean notTmColumns(int columnIndex) {
            return (columnIndex < mInsertionIndex || columnIndex >= (mInsertionIndex + TM_COLUMN_NAMES.length));
        }
        
        private int getOriginalIndex(int columnIndex) {
            return (columnIndex < mInsertionIndex ? columnIndex : (columnIndex - TM_COLUMN_NAMES.length));
        }
    
        /**
         * Writes to the spliced columns are dropped; only original columns pass through.
         */
        public void setValueAt(Object value, int columnIndex) {
            if (notTmColumns(columnIndex)) {
                mOriginal.setValueAt(value, getOriginalIndex(columnIndex));
            }
        }
    
        /**
         * Spliced columns get an empty tooltip.
         */
        public String getToolTipTextAt(int columnIndex) { 
            String tip = "";
            if (notTmColumns(columnIndex)) {
               tip = mOriginal.getToolTipTextAt(getOriginalIndex(columnIndex));
            }
            return tip;
        }
    }
}
