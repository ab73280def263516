/*
 * Modal dialog listing retired users from the AdminToolCacheAcc cache in a UsersTablePanel, with a
 * Close button that disposes it. The table model is a UsersTableModel subclass that reports itself
 * as the retired list and reloads from the same cache. A listener marks the admin tool's commands
 * dirty when a column-specific change is reported.
 */
package com.nortaro.core.security.apps.admin;

import com.nortaro.core.security.User;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

class UsersRetiredDlg extends JDialog {

    UsersTablePanel m_panelForTable;
    AdminToolAcc m_app;

    UsersRetiredDlg(Frame frame, AdminToolAcc app) throws HeadlessException {
        super(frame, "Retired Users", true);

        m_app = app;

        // Construction errors are only printed, so a partly built dialog is still sized and
        // positioned.
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Determine the size of this dialog
        pack();
        // Overrides the packed size with a fixed 1000 by 400; pack still runs first and makes the
        // window displayable.
        setSize(1000, 400);
        // Centers the dialog over the owning frame.
        setLocationRelativeTo(frame);
    }

    private void jbInit() throws Exception {
        JPanel panelParent = new JPanel();
        JPanel panelForLabel = new JPanel();
        JLabel labelForTable = new JLabel("Below is a list of all the retired users in the system.");
        JPanel panelForButtons = new JPanel();
        JButton buttonClose = new JButton("Close");

        panelForButtons.add(buttonClose);

        UsersTableModel model = new UsersTableModel(m_app, AdminToolCacheAcc.getInstance().getRetiredUsers()) {

            // table type 2: retired users
            @Override
            int getTableType() {
                return UsersTableModel.RETIREDLIST;
            }

            // Returns the cache's current retired users as the model's refreshed list.
            @Override
            User[] getNewList() {
                return AdminToolCacheAcc.getInstance().getRetiredUsers();
            }
        };

        model.addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                // Whole-row or structure events carry TableModelEvent.ALL_COLUMNS (-1) and do not
                // set the dirty bit; only changes naming a specific column do.
                if (e.getColumn() >= 0) {
                    m_app.getCommands().setDirtyBit();
                }

                // Writes a trace line to standard output on every model event.
                System.out.println("UsersRetiredDlg.tableChanged");
            }
        });

        m_panelForTable = new UsersTablePanel(model);

        getContentPane().setLayout(new BorderLayout());
        panelParent.setLayout(new BorderLayout());
        panelForLabel.setLayout(new BorderLayout());
        getContentPane().add(panelParent, java.awt.BorderLayout.CENTER);
        panelParent.add(panelForLabel, java.awt.BorderLayout.NORTH);
        panelForLabel.add(labelForTable, java.awt.BorderLayout.WEST);
        panelParent.add(m_panelForTable, java.awt.BorderLayout.CENTER);
        panelParent.add(panelForButtons, java.awt.BorderLayout.SOUTH);

        buttonClose.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });
    }
}
