/*
 * Shows the security event table inside a titled border, puts icons on five columns, and gives
 * three ways to reach an event's Details attribute: the status bar on selection, a See Details
 * pop-up item and a double click. Each path reads the minimum selected index and asks the model
 * for COLUMN_DETAILS, so the model's sorted-row mapping decides which record answers.
 */
package com.nortaro.core.security.apps.eventviewer;

import com.nortaro.core.apv.gui.icons.IconsAPV;
import com.nortaro.core.apv.presentation.ApvStatusBar;
import com.nortaro.core.coregui.CommonGuiUtils;
import com.nortaro.core.coregui.JTableManager.JTablePanelBase;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SecEventsTablePanel extends JTablePanelBase {
    SecEventsTablePanel(SecEventsTableModel model, ApvStatusBar bar) {
        super(model);

        setName("SecEventsTablePanel");

        getTable().setHelp("List of Security Events.");
        setBorder(new TitledBorder("Security Events"));

        // Set up icon cell renderers for the event name, user and date columns.
        SecEventsTableRenderer renderer = new SecEventsTableRenderer();
        // One renderer instance serves all five columns; it picks the icon by column index on each
        // call.
        getTable().getColumnModel().getColumn(SecEventsTableModel.COLUMN_EVENT_NAME).setCellRenderer(renderer);
        getTable().getColumnModel().getColumn(SecEventsTableModel.COLUMN_USER_NAME).setCellRenderer(renderer);
        getTable().getColumnModel().getColumn(SecEventsTableModel.COLUMN_ADMIN_NAME).setCellRenderer(renderer);
        getTable().getColumnModel().getColumn(SecEventsTableModel.COLUMN_ORIGINATOR_DATE).setCellRenderer(renderer);
        getTable().getColumnModel().getColumn(SecEventsTableModel.COLUMN_RECEIVER_DATE).setCellRenderer(renderer);

        // pop-up menu action to show the details of the selected event
        AbstractAction actionSeeDetails = new AbstractAction("See Details",
                                                             IconsAPV.getInstance().getIcon("DOWN_ARROW")) {
            public void actionPerformed(ActionEvent evt) {
                // With nothing selected the index is -1, which showDetails ignores.
                showDetails(getTable().getSelectionModel().getMinSelectionIndex());
            }
        };

        ListSelectionModel rowSM = getTable().getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                //Ignore extra messages.
                if (e.getValueIsAdjusting()) {
                    return;
                }

                // Four spaces stand for no selection, so the status bar is blanked rather than
                // left showing the last event's details.
                String details = "    ";
                ListSelectionModel lsm = (ListSelectionModel) e.getSource();
                if (!lsm.isSelectionEmpty()) {
                    int selectedRow = lsm.getMinSelectionIndex();
                    details = (String) getTable().getModel().getValueAt(selectedRow, SecEventsTableModel.COLUMN_DETAILS);
                }
                // The bar may be null, as when the parent panel is built with its no-argument
                // constructor.
                if (bar != null) {
                    bar.setStatusText(details);
                }
            }
        });

        // popup the menu on a right mouse click
        getTable().addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent evt) {
                // Only the release event is checked for the platform's pop-up trigger; a new menu
                // is built each time around the one shared action.
                if (evt.isPopupTrigger()) {
                    JPopupMenu popup = new JPopupMenu();
                    popup.add(actionSeeDetails);

                    popup.show(getTable(), evt.getPoint().x, evt.getPoint().y);
                }
            }

            public void mouseClicked(MouseEvent e) {
                // The double click reads the current selection rather than the clicked point, so
                // it opens whichever row is selected.
                if (e.getClickCount() == 2) {
                    int selectedRow = getTable().getSelectionModel().getMinSelectionIndex();
                    showDetails(selectedRow);
                }
            }
        });
    }

    /**
     * Takes a view index as given by the selection model; the model's getValueAt maps it through
     * getSortedRow. A negative index, or a null or empty Details value, shows no dialog.
     */
    void showDetails(int unsortedRow) {
        if (unsortedRow >= 0) {
            // put up a message dialog with the "Details" field from the selected line
            String details = (String) getTable().getModel().getValueAt(unsortedRow, SecEventsTableModel.COLUMN_DETAILS);
            if ((details != null) && (details.length() > 0)) {
                JOptionPane.showMessageDialog(CommonGuiUtils.getParentContainer(this), details, "Details",
                                              JOptionPane.INFORMATION_MESSAGE);
            }
        }
    }

}
