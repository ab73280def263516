/*
 * Shows the audit maps as a tree with a visible root and a custom renderer. It listens to its own
 * selection to drive the attribute panel and the menu states, and rebuilds its model while trying
 * to keep the selected row.
 */
package com.nortaro.core.audit.apps.map.builder;

import com.nortaro.core.apv.gui.JTreeAPV;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

class MapTree extends JTreeAPV implements TreeSelectionListener
{
    AMAppBuilderPF m_app;

    MapTree(AMAppBuilderPF app)
    {
        m_app = app;
        MapModel model = new MapModel(app);

        this.setModel(model);
        this.setRootVisible(true);
        this.setCellRenderer(new MapRenderer());
        this.setShowsRootHandles(true);
        this.addTreeSelectionListener(this);
    }
    void updateModel()
    {
        // Rows are read and restored with every node expanded, so the number refers to the same
        // fully expanded layout before and after the rebuild.
        int selectedRow = getSelectedRow();
        MapModel model = (MapModel)getModel();
        model.updateModel();
        this.validate();
        this.revalidate();
        this.invalidate();
        this.repaint();
        selectRow(selectedRow);
    }

    //----------------------------------------
    // valueChanged(TreeSelectionEvent e) is
    // fired when the user selects a row in
    // the map panel.  This causes the
    // selected object to be displayed in the
    // attributes panel.
    //----------------------------------------
    public void valueChanged(TreeSelectionEvent e)
    {
        //------------------------------
        // Show attributes
        //------------------------------
        m_app.m_mainPanel.getAttrPanel().showObject(m_app.m_mainPanel.getMapPanel().getSelectedObject());
        //------------------------------
        // Set menu enable/disable states
        //------------------------------
        m_app.m_cmds.setMenuItemsEnableStates();
    }

    /**
     * With several rows selected, only the first row number is kept.
     */
    private int getSelectedRow()
    {
        int selectedRow = -1;
        expandAllNodes();
        int[] rows = getSelectionRows();
        if(rows != null && rows.length > 0)
            selectedRow = rows[0];
        return selectedRow;
    }

    private void selectRow(int selectedRow)
    {
        expandAllNodes();
        int rowcount = getRowCount();
        // If nothing was selected (-1) or that row no longer exists, the last row is chosen; with
        // 5 rows and a saved row 7, row 4 is selected.
        if(selectedRow == -1 || selectedRow >= rowcount)
            selectedRow = rowcount - 1;
        setSelectionRow(selectedRow);
    }
}
