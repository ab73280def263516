/*
 * Builds a tree table over one application holding one module with one function, and drives it
 * with mouse clicks dispatched straight to the table. The tests check which rows the tree shows,
 * how a click toggles an application's flags, and how marking an application for deletion shows in
 * the boxes of its module and function.
 */
package com.nortaro.core.security.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.nortaro.core.coregui.JTableManager.JTableModelBase;
import com.nortaro.core.security.fac.ApplicationPriv;
import com.nortaro.core.security.fac.impl.AppPrivImpl;
import com.nortaro.core.security.fac.impl.FuncPrivImpl;
import com.nortaro.core.security.fac.impl.ModulePrivImpl;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.event.SwingPropertyChangeSupport;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Before;
import org.junit.Test;

public class JobtypeTreeTableTest {

    /**
     * Rebuilt before each test, so every test starts with a collapsed tree and all flags off.
     */
    private AppPrivImpl app;
    private ModulePrivImpl module;
    private JobtypeTreeTable table;

    @Before
    public void build() {
        app = new AppPrivImpl("Analysis", "Analysis application");
        module = new ModulePrivImpl("Plate", "Plate module");
        module.addFunctionPriv(new FuncPrivImpl("Edit", "Edit plates"));
        app.addModulePriv(module);
        table = new JobtypeTreeTable(null, new ApplicationPriv[] {app}, new SwingPropertyChangeSupport(this));
        // The table is never shown in a window, so it gets a size here; without one, getCellRect
        // would not give the positions the clicks aim at.
        table.setSize(table.getPreferredSize());
    }

    /** A click on a cell of a row, after the row is selected as a press would select it. */
    private void click(int row, int column) {
        table.setRowSelectionInterval(row, row);
        Rectangle cell = table.getCellRect(row, column, false);
        // Only a MOUSE_CLICKED event is sent, with a click count of 1, at the centre of the cell;
        // dispatchEvent hands it to the table's listeners before returning.
        table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0,
                cell.x + cell.width / 2, cell.y + cell.height / 2, 1, false));
    }

    private Object cell(int row, int column) {
        // Row numbers count visible rows only, so a module or function row can be read only once
        // its parents are expanded.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) table.getPathForRow(row).getLastPathComponent();
        return table.getTreeTableModel().getValueAt(node, column);
    }

    @Test
    public void theTreeShowsApplicationsFirstAndOpensToModulesAndFunctions() {
        // Collapsed, only the application shows: expanding row 0 adds the module as row 1, and
        // expanding row 1 adds the function as row 2.
        assertEquals(1, table.getRowCount());
        table.expandRow(0);
        table.expandRow(1);
        assertEquals(3, table.getRowCount());
        assertEquals("Edit", cell(2, JobtypeTreeTableModel.COLUMN_SBO_NAME));
    }

    @Test
    public void clickingAnApplicationsBoxesTogglesItsFlags() {
        click(0, JobtypeTreeTableModel.COLUMN_CHALLENGE);
        assertTrue(app.getChallengeFlag());
        // A second click on the same box turns the flag off again.
        click(0, JobtypeTreeTableModel.COLUMN_CHALLENGE);
        assertFalse(app.getChallengeFlag());

        click(0, JobtypeTreeTableModel.COLUMN_MARK_FOR_DELETE);
        assertTrue(app.getMarkedForDeletionFlag());
        // The cell holds one of the shared box values, so it is compared by identity.
        assertSame(JTableModelBase.m_boxCheckedEnabled, cell(0, JobtypeTreeTableModel.COLUMN_MARK_FOR_DELETE));
    }

    @Test
    public void markingAnApplicationForDeletionCoversItsModulesAndFunctions() {
        table.expandRow(0);
        table.expandRow(1);
        // a module has no challenge flag: its box is disabled and a click changes nothing
        click(1, JobtypeTreeTableModel.COLUMN_CHALLENGE);
        assertSame(JTableModelBase.m_boxUncheckedDisabled, cell(1, JobtypeTreeTableModel.COLUMN_CHALLENGE));

        click(0, JobtypeTreeTableModel.COLUMN_MARK_FOR_DELETE);

        // Marking the application shows its module and function as checked and disabled.
        assertSame(JTableModelBase.m_boxCheckedDisabled, cell(1, JobtypeTreeTableModel.COLUMN_MARK_FOR_DELETE));
        assertSame(JTableModelBase.m_boxCheckedDisabled, cell(2, JobtypeTreeTableModel.COLUMN_MARK_FOR_DELETE));
        // the covered module's own flag is left as it was, and its box no longer toggles
        click(1, JobtypeTreeTableModel.COLUMN_MARK_FOR_DELETE);
        assertFalse(module.getMarkedForDeletionFlag());
    }
}
