/*
 * Adapts a detector manager to a table by naming eight columns, from name through last modified
 * date, and supplying values, column classes, filter choices and localized headers for them.
 * Reporter dye, assay ID and quencher dye are handled here, and every other column falls back to
 * the base adapter. Keys are matched by reference against the constants held in COLUMN_KEYS.
 */
package com.nortaro.sds.platform.librarymanager;

import com.nortaro.sds.platform.ILibraryItemManager;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.reagent.AlleleFactory;
import com.nortaro.sds.platform.reagent.IDetector;

class DetectorManagerTableModelAdapter extends AbstractItemManagerTableModelAdapter<IDetector>
{
    protected DetectorManagerTableModelAdapter(ILibraryItemManager<IDetector> manager)
    {
        super(manager);
    }

    private static final I18nHelper I18N_HELPER = new I18nHelper(DetectorManagerTableModelAdapter.class);
    /**
     * The array order fixes the order of the columns shown in the table.
     */
    private static final String[] COLUMN_KEYS = new String[] { "ILibraryItem.name", IDetector.REPORTER_DYE_NAME,
        IDetector.QUENCHER_DYE_NAME, IDetector.ASSAY_ID, "ILibraryItem.color", "ILibraryItem.comments", "ILibraryItem.createdOnDate",
            "ILibraryItem.lastModifiedDate" };

    @Override
    protected String[] getColumnKeys()
    {
        return COLUMN_KEYS;
    }

    @Override
    protected Object getValue(IDetector item, String key)
    {
        // Matched with ==, so the key must be the same String object as the constant, not merely
        // an equal string.
        if (key == IDetector.REPORTER_DYE_NAME)
        {
            return item.getReporterDyeName();
        }
        else if (key == IDetector.QUENCHER_DYE_NAME)
        {
            return item.getQuencherDyeName();
        }
        else if(key==IDetector.ASSAY_ID){
            return item.getAssayId();
        }
        else
        {
            return super.getValue(item, key);
        }
    }

    /**
     * Returns an array of filter values for the specified column index.
     * 
     * @param columnIndex
     *            The column index.
     * 
     * @return Values for the specified column's filter, or null if the column is not filtered.
     */
    @Override
    protected String[] getFilterValuesFor(int columnIndex)
    {
        String key = getColumnKeyForIndex(columnIndex);
        // Only the two dye columns offer filter values, drawn from every reporter or quencher dye
        // name the allele factory returns; null leaves a column unfiltered.
        if (key == IDetector.REPORTER_DYE_NAME)
        {
            return AlleleFactory.getAllReporterDyeNames();
        }
        else if (key == IDetector.QUENCHER_DYE_NAME)
        {
            return AlleleFactory.getAllQuencherDyeNames();
        }
        else
        {
            return null;
        }
    }

    @Override
    public String getColumnName(int columnIndex)
    {
        String key = "DetectorManagerTableModelAdapter.columnName."; //$NON-NLS-1$
        // Builds a resource key from the last two dot-separated parts of the column key. For
        // "ILibraryItem.color" the last dot is at index 12, no earlier dot is found so the index
        // is -1, and the whole key is appended, giving
        // "DetectorManagerTableModelAdapter.columnName.ILibraryItem.color".
        if (getColumnKeyForIndex(columnIndex) != "ILibraryItem.name")
        {
            StringBuffer keyStringBuffer = new StringBuffer(getColumnKeyForIndex(columnIndex));
            int lastFullStop = keyStringBuffer.lastIndexOf("."); //$NON-NLS-1$
            int secondLastFullStop = keyStringBuffer.lastIndexOf(".", lastFullStop - 1); //$NON-NLS-1$
            key += keyStringBuffer.substring(secondLastFullStop + 1);
        }
        else
        {
            key += getColumnKeyForIndex(columnIndex);
        }

        String columnName = I18N_HELPER.getMessage(key, true);
        // A null result means no localized header was found, so the base adapter's column name is
        // used instead.
        if (columnName == null)
        {
            columnName = super.getColumnName(columnIndex);
        }
        return columnName;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex)
    {
        String key = getColumnKeyForIndex(columnIndex);
        // The dye and assay ID columns are typed as String; all others keep the class the base
        // adapter gives.
        if (key == IDetector.REPORTER_DYE_NAME)
        {
            return String.class;
        }
        else if (key == IDetector.QUENCHER_DYE_NAME)
        {
            return String.class;
        }
        else if(key == IDetector.ASSAY_ID)
        {
            return String.class;
        }
        else
        {
            return super.getColumnClass(columnIndex);
        }
    }
}
