/*
 * Exercises the table settings round trip. A named setting with a description, column preferences
 * and a filter is exported to a file, the stored settings are removed, and the file is imported
 * and applied to a table. The column preferences keep only Well and Ct shown, and the filter keeps
 * rows whose Detector equals GAPDH, so the applied table has 2 columns and 2 rows.
 */
package com.nortaro.sds.global.preferences.tablesetting;

import static org.junit.Assert.assertEquals;

import com.nortaro.sds.io.SDS2MainComponent;
import com.nortaro.sds.tools.filter.FilterCondition;
import com.nortaro.sds.tools.filter.FilterItem;
import com.nortaro.sds.tools.filter.FilterItemAttribute;
import com.nortaro.sds.tools.filter.FilterLogic;
import com.nortaro.sds.tools.filter.FilterTableModel;
import com.nortaro.sds.tools.filter.SDSTable;

import java.io.File;
import java.util.prefs.Preferences;

import javax.swing.table.DefaultTableModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs with the program's preferences factory, set up by this module's surefire configuration. */
public class TableSettingsTransferTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void exportedSettingIsImportedAndApplied() throws Exception {
        DefaultTableModel rows = new DefaultTableModel(new Object[][] {
            {"A1", "liver", "GAPDH", "21.5"},
            {"A2", "liver", "ACTB", "18.2"},
            {"A3", "kidney", "GAPDH", "23.0"},
        }, new Object[] {"Well", "Sample", "Detector", "Ct"});
        SDSTable table = new SDSTable(rows);
        TableSettingsManager mgr = TableSettingsManager.getInstance();
        mgr.setTableAndAssayType(table, SDS2MainComponent.AssayTag_AbsoluteQuantification);
        String path = mgr.getPathForName("GAPDH Ct");
        mgr.addSetting(path, "Ct of GAPDH wells");
        mgr.save();

        Preferences columns = mgr.getPreferences(ColumnSettingsPanel.class, path);
        // Each ColumnAttribute holds a position, a name and a flag. Only Well at 0 and Ct at 3 are
        // true, and these are the columns that stay after applying.
        columns.put("Well", new ColumnSettingsPanel.ColumnAttribute(0, "Well", true).deconstruct());
        columns.put("Sample", new ColumnSettingsPanel.ColumnAttribute(1, "Sample", false).deconstruct());
        columns.put("Detector", new ColumnSettingsPanel.ColumnAttribute(2, "Detector", false).deconstruct());
        columns.put("Ct", new ColumnSettingsPanel.ColumnAttribute(3, "Ct", true).deconstruct());
        columns.flush();
        FilterTableModel filter = new FilterTableModel();
        // The single filter row is an IF with an equals condition comparing the Detector column
        // against "GAPDH".
        filter.addRow(new FilterItemAttribute(new FilterItem(String.class, "Detector"),
            FilterCondition.Construct(String.class, FilterCondition.CONDITION_EQUALS), new FilterLogic(FilterLogic.LOGIC_IF), "GAPDH"));
        filter.saveToPrefs(null, path);

        File file = tmp.newFile("table_Settings.txt");
        mgr.exportSettings(file);
        // This removes the root of the stored settings. The assertion confirms that the column
        // preferences of the path now hold no keys, so what follows can only come from the
        // imported file.
        mgr.getPreferences(null, "").removeNode();
        assertEquals(0, mgr.getPreferences(ColumnSettingsPanel.class, path).keys().length);

        // The import must bring back the description as well as the column and filter preferences,
        // because applySetting relies on them.
        mgr.importSettings(file);
        assertEquals("Ct of GAPDH wells", mgr.getDescription(path));
        mgr.applySetting("GAPDH Ct", table);
        // Worked case: of the 4 columns, Well and Ct stay. Of the 3 rows, A2 (ACTB) is filtered
        // out, leaving A1 and A3, so row 1, column 1 is A3's Ct "23.0".
        assertEquals(2, table.getColumnCount());
        assertEquals("Ct", table.getColumnName(1));
        assertEquals(2, table.getRowCount());
        assertEquals("23.0", table.getValueAt(1, 1));
    }
}
