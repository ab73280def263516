/*
 * A modal dialog that lists the entries of one kind ("option" or "command") for one application
 * from the shared options store, lets the user add, remove and edit rows, and writes them back.
 * The constructor copies the matching keys into a two-column table model, sorted by name, and the
 * buttons act only on that model until Save is pressed. save() then rebuilds this application's
 * entries of this kind from the table rows and writes the store to disk. Close discards the dialog
 * without saving, so unsaved edits are lost.
 */
package com.nortaro.core.appoptions;

import com.nortaro.core.coregui.AppProperties;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Modal editor of one kind of application option entries ("option" or "command") of one
 * application: a table of names and values with Add, Remove, Save and Close.
 */
class NameValueDlg extends JDialog
{
    private final String m_prefix;

    private final DefaultTableModel m_model;

    private final JTable m_table;

    NameValueDlg(JFrame parent, String title, String appName, String kind, String valueTitle)
    {
        super(parent, title + " - " + appName, true);
        // The trailing dot keeps names from spilling across applications: with appName "Viewer"
        // and kind "option" the prefix is "Viewer.option.", so a key "ViewerX.option.Font" does
        // not match.
        m_prefix = appName + "." + kind + ".";
        m_model = new DefaultTableModel(new Object[] {"Name", valueTitle}, 0);
        AppProperties store = AppOptionsInit.getStore();
        List<String> names = new ArrayList<String>();
        for (Object key : store.keySet())
        {
            // The name shown is the key minus the prefix, e.g. "Viewer.option.Font" gives "Font".
            if (key.toString().startsWith(m_prefix))
                names.add(key.toString().substring(m_prefix.length()));
        }
        Collections.sort(names);
        for (String name : names)
            m_model.addRow(new Object[] {name, store.getProperty(m_prefix + name)});
        m_table = new JTable(m_model);

        JButton add = new JButton("Add");
        add.addActionListener(e -> m_model.addRow(new Object[] {"", ""}));
        JButton remove = new JButton("Remove");
        remove.addActionListener(e -> {
            int row = m_table.getSelectedRow();
            if (row >= 0)
                m_model.removeRow(row);
        });
        JButton save = new JButton("Save");
        save.addActionListener(e -> save());
        JButton close = new JButton("Close");
        close.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(add);
        buttons.add(remove);
        buttons.add(save);
        buttons.add(close);
        getContentPane().add(new JScrollPane(m_table), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(parent);
    }

    /**
     * Replaces this application's entries of this kind with the table's rows; rows without a name
     * are left out.
     */
    void save()
    {
        // Commits a cell still being edited; without this, text typed into the current cell would
        // not reach the model and would not be saved.
        if (m_table.isEditing())
            m_table.getCellEditor().stopCellEditing();
        AppProperties store = AppOptionsInit.getStore();
        // The keys are copied first, because removing from the store while iterating its live key
        // set would disturb that iteration.
        for (Object key : new ArrayList<Object>(store.keySet()))
        {
            // Every existing entry of this kind is removed before the rows are written, so rows
            // removed in the table disappear from the store.
            if (key.toString().startsWith(m_prefix))
                store.remove(key);
        }
        for (int row = 0; row < m_model.getRowCount(); row++)
        {
            String name = String.valueOf(m_model.getValueAt(row, 0)).trim();
            Object value = m_model.getValueAt(row, 1);
            // Blank or whitespace-only names are skipped; when two rows share a name, the later
            // row's value wins because setProperty overwrites the earlier one.
            if (name.length() > 0)
                store.setProperty(m_prefix + name, value == null ? "" : value.toString());
        }
        try
        {
            store.saveProperties();
        }
        catch (IOException ex)
        {
            // On failure the in-memory store already holds the new entries; only the file write is
            // reported as failed.
            JOptionPane.showMessageDialog(this, "Could not save the application options: " + ex.getMessage(),
                getTitle(), JOptionPane.ERROR_MESSAGE);
        }
    }
}
