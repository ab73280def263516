/*
 * Adds flag columns to a well table by wrapping each row: a subclass fills the flag arrays during
 * construction, and insertColumnNames and insertColumnClasses splice those flag columns into an
 * existing column list at the insertion index. createFlaggedRow wraps an existing WellRow in a
 * FlaggedRow that reads the same insertion index. Inside the flag range, a cell's value is the
 * matching analysis flag of the well at the row's grid coordinate, looked up through the
 * experiment's plate; all other columns go to the wrapped row. setInsertionIndex should be called
 * before columns are inserted or rows are read, so both use the same offset.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.analysis.IAnalysisFlag;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.plate.editor.newui.FlagSummaryProvider;
import com.nortaro.sds.platform.swing.treetable.FlagGroupingStrategy;
import com.nortaro.sds.platform.swing.treetable.GroupingStrategy;
import com.nortaro.sds.platform.swing.treetable.WellRow;
import com.jidesoft.grid.AbstractRow;

import java.util.Set;

public abstract class AbstractFlagDataProvider extends FlagSummaryProvider {
    /**
     * Parallel arrays indexed by flag position: the name at index i is compared against flag
     * acronyms, and the description at index i is used in tooltips.
     */
    protected String[] flagNames;
    protected String[] flagDescriptions;
    protected Class[] flagValueClasses;

    public AbstractFlagDataProvider(IExperiment experiment) {
        super(experiment);
        // Runs during construction, so the flag arrays are filled before any other method here
        // reads them; subclass field initializers have not yet run at this point.
        initializeFlags();
    }

    protected abstract void initializeFlags();

    // called by clients of the data provider that wish to force a refresh of the data
    public abstract void refresh();

    public int getFlagCount() {
        return flagNames.length;
    }

    public String[] getFlagColumnNames() {
        return flagNames;
    }

    public Class[] getFlagColumnClasses() {
        return flagValueClasses;
    }

    /**
     * Position of the first flag column; the default 0 puts the flags in front of the original
     * columns.
     */
    private int mInsertionIndex = 0;

    public void setInsertionIndex(int insertionIndex) {
        mInsertionIndex = insertionIndex;
    }

    /**
     * Returns a new array one flag-count longer than the input, for example ["A","B","C"] with
     * flags ["F1","F2"] at index 1 gives ["A","F1","F2","B","C"].
     */
    public String[] insertColumnNames(String[] columnNames) {
        String[] results = new String[columnNames.length + flagNames.length];
        copyArrays(columnNames, flagNames, results);
        return results;
    }

    public Class[] insertColumnClasses(Class[] columnClasses) {
        Class[] results = new Class[columnClasses.length + flagValueClasses.length];
        copyArrays(columnClasses, flagValueClasses, results);
        return results;
    }

    /**
     * Requires 0 <= mInsertionIndex <= oldArray.length and a results array of exactly both lengths
     * combined, otherwise System.arraycopy throws.
     */
    private void copyArrays(Object[] oldArray, Object[] addition, Object[] results) {
        // need to copy the prefix, the added columns, and the suffix to the output array
        System.arraycopy(oldArray, 0, results, 0, mInsertionIndex);
        System.arraycopy(addition, 0, results, mInsertionIndex, addition.length);
        // Copies the tail so that original column k at or after the index ends up at k plus the
        // flag count.
        System.arraycopy(oldArray, mInsertionIndex, results, mInsertionIndex + addition.length, oldArray.length - mInsertionIndex);
    }

    public GroupingStrategy getFlagGroupingStrategy(int flagCountIndex) {
        return new FlagGroupingStrategy(flagCountIndex);
    }

    public WellRow createFlaggedRow(WellRow originalRow) {
        return new FlaggedRow(originalRow);
    }

    private class FlaggedRow extends AbstractRow implements WellRow {
        private WellRow original;

        public FlaggedRow(WellRow original) {
            this.original = original;
        }

        public GridCoordinate getGridCoordinate() {
            return original.getGridCoordinate();
        }

        private IWell getWell() {
            GridCoordinate coord = original.getGridCoordinate();
            return getExperiment().getPlate().getWell(coord);
        }

        /**
         * Returns index into flags, or -1 if columnIndex refers to an original column.
         */
        public int getFlagIndex(int columnIndex) {
            // With insertion index 1 and two flags, column 2 gives flag 1, while column 3 gives 2,
            // which is out of range and yields -1.
            int flagIndex = columnIndex - mInsertionIndex;
            if (0 <= flagIndex && flagIndex < flagNames.length) {
                return flagIndex;
            } else {
                return -1;
            }
        }

        public Object getValueAt(int columnIndex) {
            int flagIndex = getFlagIndex(columnIndex);

            // handle regular columns
            if (flagIndex < 0) {
                return original.getValueAt(columnIndex);
            }

            // handle flag column cases
            // omitted wells get no flags
            IWell well = getWell();
            // A missing well or one omitted manually shows an empty flag cell.
            if (well == null || well.isOmittedManually()) {
                return null;
            }

            // return the first matching flag or null
            Set<IAnalysisFlag> wellFlags = well.getFlags();
            for (IAnalysisFlag wellFlag : wellFlags) {
                // Only the first flag whose acronym equals this column's flag name is returned;
                // the flag object itself becomes the cell value.
                if (flagNames[flagIndex].equals(wellFlag.getAcronym())) {
                    return wellFlag;
                }
            }
            return null;
        }

        @Override
        public void setValueAt(Object value, int columnIndex) {
            // Writes go to the wrapped row for every column, including flag columns.
            original.setValueAt(value, columnIndex);
        }

        public String getToolTipTextAt(int columnIndex) {
            // handle regular columns
            int flagIndex = getFlagIndex(columnIndex);
            if (flagIndex < 0) {
                return original.getToolTipTextAt(columnIndex);
            }

            // handle flag column cases
            StringBuffer toolTipStringBuffer = new StringBuffer();

            // tool tips include well name
            IWell well = getWell();
            if (well != null && well.getName() != null) {
                toolTipStringBuffer.append(well.getName());
            }

            // tool tips include the flag description when the flag is set
            boolean flagOn = getValueAt(columnIndex) != null;
            if (flagOn) {
                toolTipStringBuffer.append(" ");
                toolTipStringBuffer.append(flagDescriptions[flagIndex]);
            }

            // return an empty tool tip as null
            String toolTip = toolTipStringBuffer.toString().trim();
            if (toolTip.length() == 0) {
                return null;
            } else {
                return toolTip;
            }
        }
    }
}
