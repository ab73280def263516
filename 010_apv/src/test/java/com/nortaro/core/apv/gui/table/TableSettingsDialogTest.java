package com.nortaro.core.apv.gui.table;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import org.junit.Test;

public class TableSettingsDialogTest {

    private static <T extends Component> T find(Container parent, Class<T> type, String text) {
        for (Component child : parent.getComponents()) {
            if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText())))
                return type.cast(child);
            if (child instanceof Container) {
                T found = find((Container) child, type, text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    @Test
    public void cancelAfterApplyBringsBackTheColumnsAsTheyWere() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            String[] names = {"Well", "Ct", "Tm"};
            JTable source = new JTable(new DefaultTableModel(names, 2));
            TableColumn ct = source.getColumn("Ct");
            ct.setMinWidth(0);
            ct.setMaxWidth(0);
            ct.setPreferredWidth(0);
            TableSettingsDialog dialog = new TableSettingsDialog(source, "Columns", "Columns", names);
            JTable settings = find(dialog.getContentPane(), JTable.class, null);

            // Well moves below Ct, then Apply and Cancel
            settings.setRowSelectionInterval(0, 0);
            find(dialog.getContentPane(), AbstractButton.class, "Move Down").doClick();
            find(dialog.getContentPane(), AbstractButton.class, "Apply").doClick();
            find(dialog.getContentPane(), AbstractButton.class, "Cancel").doClick();

            assertEquals("Well", source.getColumnName(0));
            assertEquals("Ct", source.getColumnName(1));
            assertEquals(0, source.getColumn("Ct").getMaxWidth());
            assertEquals(30 + "Well".length() * 5, source.getColumn("Well").getPreferredWidth());
        });
    }
}
