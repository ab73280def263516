/*
 * Supplies the sample table's columns: five ILibraryItem property keys in display order, no
 * per-column filters, and headers looked up as localized messages, falling back to the inherited
 * header when no message is found.
 */
package com.nortaro.sds.platform.librarymanager;

import com.nortaro.sds.platform.ILibraryItemManager;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.sample.ISample;

/** The table model for sample dialogue. */
class SampleManagerTableModelAdapter
        extends AbstractItemManagerTableModelAdapter<ISample>
{
    protected SampleManagerTableModelAdapter
            (ILibraryItemManager<ISample> manager)
    {
        super(manager);
    }

    private static final I18nHelper I18N_HELPER =
            new I18nHelper(SampleManagerTableModelAdapter.class);

    /**
     * Array order sets column order; the color key here is also the key whose preferred width the
     * sample panel sets.
     */
    private static final String COLUMN_KEYS[] = {
            "ILibraryItem.name",
            "ILibraryItem.color",
            "ILibraryItem.comments",
            "ILibraryItem.createdOnDate",
            "ILibraryItem.lastModifiedDate"
    };

    @Override
    protected String[] getColumnKeys() {
        return COLUMN_KEYS;
    }

    // no filters for columns
    @Override
    protected String[] getFilterValuesFor(int columnIndex) {
        // Returning null means no column offers filter values.
        return null;
    }

    /** @see javax.swing.table.TableModel#getColumnName(int) */
    @Override
    public String getColumnName(int columnIndex) {
        String key =
                "SampleManagerTableModelAdapter.columnName.";
        if (getColumnKeyForIndex(columnIndex) != "ILibraryItem.name") {
            // for ILibraryItem properties, strip out the unneeded part
            StringBuffer keyStringBuffer =
                    new StringBuffer(getColumnKeyForIndex(columnIndex));
            int lastFullStop = keyStringBuffer.lastIndexOf(".");
            // Keys with one full stop, such as "ILibraryItem.color", give -1 here, so the whole
            // key is appended, yielding
            // "SampleManagerTableModelAdapter.columnName.ILibraryItem.color".
            int secondLastFullStop =
                    keyStringBuffer.lastIndexOf(".", lastFullStop - 1);
            key += keyStringBuffer.substring(secondLastFullStop + 1);
        } else {
            key += getColumnKeyForIndex(columnIndex);
        }
        String columnName = I18N_HELPER.getMessage(key, true);
        // A null lookup falls back to the superclass column name.
        if (columnName == null)
            columnName = super.getColumnName(columnIndex);
        return columnName;
    }
}
