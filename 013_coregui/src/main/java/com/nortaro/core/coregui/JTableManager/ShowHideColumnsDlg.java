/*
 * Builds a modal dialog that splits a table's model columns between a "show" list and a "hide"
 * list, starting from the manager's visible column names. Selecting in one list clears the
 * selection in the other and enables only the button that moves out of the selected list. A move
 * takes the selected names out of one list, appends them to the other, keeps them selected there,
 * and at once passes both lists back to the manager and redraws the table. Changes are therefore
 * already applied when Close disposes the dialog.
 */
package com.nortaro.core.coregui.JTableManager;

import com.nortaro.core.coregui.CommonGuiUtils;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;

/**
 * Lets user specify which columns of a table will be visible
 */
class ShowHideColumnsDlg extends JDialog
{
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel jPanel1 = new JPanel();
    JPanel jPanel2 = new JPanel();
    JPanel jPanel3 = new JPanel();
    JLabel m_labelTitle = new JLabel();
    BorderLayout borderLayout2 = new BorderLayout();
    JButton m_btnClose = new JButton();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JLabel m_labelShow = new JLabel();
    JButton m_btnHide = new JButton();
    JButton m_btnShow = new JButton();
    JLabel m_labelHide = new JLabel();
    JLabel jLabel4 = new JLabel();
    /**
     * Holds the names shown in the left list, in the order later passed to the manager as the
     * visible columns.
     */
    DefaultListModel m_showModel= new DefaultListModel();
    JList m_listShow = new JList(m_showModel);
    JScrollPane m_scrollDisplay = new JScrollPane(m_listShow);
    DefaultListModel m_hideModel= new DefaultListModel();
    JList m_listHide = new JList(m_hideModel);
    JScrollPane m_scrollHide = new JScrollPane(m_listHide);
    /**
     * Set while one list's handler clears the other list, so that the clear's own selection event
     * returns early and does not clear back or flip the buttons.
     */
    boolean m_bFilteringSelections = false;
    JTableManager m_mgr;

    ShowHideColumnsDlg(Dialog dlg, JTableManager mgr)
    {
        // Because the dialog is modal, making it visible blocks the caller until the dialog is
        // disposed.
        super(dlg, "Setup Visible Columns", true); // true for modal
        init(mgr);
    }

    ShowHideColumnsDlg(Frame frame, JTableManager mgr)
    {
        super(frame, "Setup Visible Columns", true); // true for modal
        init(mgr);
    }

    /**
     * Shared by both constructors; the parent's type only changes which JDialog constructor runs.
     */
    private void init(JTableManager mgr)
    {
        m_mgr = mgr;
        // A failure while building components is only printed, so construction goes on with
        // whatever was built.
        try { jbInit(); } catch (Exception e) { e.printStackTrace(); }

        m_listShow.setCellRenderer(new ShowHideColumnsRenderer());
        m_listHide.setCellRenderer(new ShowHideColumnsRenderer());

        // Columns are placed by exact string match against this list, in model column order; a
        // model column missing from it goes to the hide list.
        ArrayList<String> visiblelist = mgr.getVisibleColumnNames();
        TableModel model = m_mgr.getTable().getModel();
        int count = model.getColumnCount();
        for (int ii = 0; ii < count; ii++)
        {
            String hv = model.getColumnName(ii);
            if (visiblelist.contains(hv))
            {
                m_showModel.addElement(hv);
            }
            else
            {
                m_hideModel.addElement(hv);
            }
        }
        // disable Hide and Show buttons until something is selected
        m_btnShow.setEnabled(false);
        m_btnHide.setEnabled(false);

        // Packing must come before positioning so that centering uses the final size, which comes
        // from the 260x300 preferred sizes of the scroll panes.
        pack();
        setLocationRelativeTo(CommonGuiUtils.getParentContainer(mgr.getPanel()));
    }
    //Component initialization
    private void jbInit() throws Exception
    {
        this.getContentPane().setLayout(borderLayout1);
        m_labelTitle.setText("Select which columns to show or hide");
        jPanel3.setLayout(borderLayout2);
        m_btnClose.setText("Close");
        m_btnClose.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnCancel_actionPerformed(e);
            }
        });
        jPanel1.setLayout(gridBagLayout1);
        m_labelShow.setText("Columns to show");
        m_listShow.setMinimumSize(new Dimension(200, 200));
        // With no fixed preferred size the list sizes itself from its contents, so the scroll pane
        // can scroll a long list.
        m_listShow.setPreferredSize(null);
        m_listShow.addListSelectionListener(new javax.swing.event.ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                listShow_valueChanged(e);
            }
        });
        m_btnHide.setText("Hide >>");
        m_btnHide.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnHide_actionPerformed(e);
            }
        });
        m_btnShow.setText("<< Show");
        m_btnShow.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnShow_actionPerformed(e);
            }
        });
        m_labelHide.setText("Columns to hide");
        m_listHide.setMinimumSize(new Dimension(200, 200));
        m_listHide.setPreferredSize(null);
        m_listHide.addListSelectionListener(new javax.swing.event.ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                listHide_valueChanged(e);
            }
        });
        jLabel4.setRequestFocusEnabled(true);
        jLabel4.setText(" ");
        m_scrollDisplay.setMinimumSize(new Dimension(28, 300));
        m_scrollDisplay.setPreferredSize(new Dimension(260, 300));
        m_scrollHide.setMinimumSize(new Dimension(28, 300));
        m_scrollHide.setOpaque(true);
        m_scrollHide.setPreferredSize(new Dimension(260, 300));
        this.getContentPane().add(jPanel1, java.awt.BorderLayout.CENTER);
        // Grid column 0 holds the show list, column 1 the buttons, and column 2 the hide list.
        // Both lists span rows 1 to 6 with weight 0.5, so they share extra width equally.
        jPanel1.add(m_labelShow, new GridBagConstraints(0,0,1,1,0,0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6,6,6,6),0,0));
        jPanel1.add(m_scrollDisplay, new GridBagConstraints(0,1,1,6,.5,1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(6, 24, 6, 24),0,0));
        jPanel1.add(m_btnHide, new GridBagConstraints(1,4,1,1,0,0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6,6,6,6),0,0));
        jPanel1.add(m_btnShow, new GridBagConstraints(1,5,1,1,0,0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6,6,6,6),0,0));
        jPanel1.add(m_labelHide, new GridBagConstraints(2,0,1,1,0,0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6,6,6,6),0,0));
        jPanel1.add(m_scrollHide, new GridBagConstraints(2,1,1,6,.5,1 , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(6, 24, 6, 6),0,0));
        // The blank label in row 3 with a 24-pixel top inset pushes the two buttons in rows 4 and
        // 5 downward.
        jPanel1.add(jLabel4, new GridBagConstraints(1,3,1,1,0,0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(24,6,6,6),0,0));
        this.getContentPane().add(jPanel2, BorderLayout.SOUTH);
        jPanel2.add(m_btnClose, null);
        this.getContentPane().add(jPanel3, BorderLayout.NORTH);
        jPanel3.add(m_labelTitle, BorderLayout.WEST);
    }


    void btnHide_actionPerformed(ActionEvent e)
    {
        // The selection is read before anything is removed, because removing elements drops them
        // from the selection. With nothing selected, an empty array flows through and the table is
        // still updated.
        String[] colnames = getSelection(m_listShow);
        removeColumns(m_listShow, colnames);
        addColumns(m_listHide, colnames);
        updateTableColumns();
    }

    void btnShow_actionPerformed(ActionEvent e)
    {
        String[] colnames = getSelection(m_listHide);
        removeColumns(m_listHide, colnames);
        addColumns(m_listShow, colnames);
        updateTableColumns();
    }

    void btnOK_actionPerformed(ActionEvent e)
    {
        updateTableColumns();
        this.dispose();
    }

    /**
     * Closing does not undo anything, since each Hide or Show has already been applied to the
     * table.
     */
    void btnCancel_actionPerformed(ActionEvent e)
    {
        this.dispose();
    }

    void listHide_valueChanged(ListSelectionEvent e)
    {
        // ignore while user is still adjusting selection
        if (e.getValueIsAdjusting())
        {
            return;
        }
        // Returns for the event raised by the other handler's clearSelection call.
        if (m_bFilteringSelections)
        {
            return;
        }
        m_bFilteringSelections = true;
        m_listShow.clearSelection();
        m_bFilteringSelections = false;
        // The buttons are set from which list last changed, not from whether that list still has
        // anything selected.
        m_btnHide.setEnabled(false);
        m_btnShow.setEnabled(true);
    }

    void listShow_valueChanged(ListSelectionEvent e)
    {
        // ignore while user is still adjusting selection
        if (e.getValueIsAdjusting())
        {
            return;
        }
        if (m_bFilteringSelections)
        {
            return;
        }
        m_bFilteringSelections = true;
        m_listHide.clearSelection();
        m_bFilteringSelections = false;
        m_btnHide.setEnabled(true);
        m_btnShow.setEnabled(false);
    }

    private String[] getSelection(JList list)
    {
        // Values come back in ascending index order. The cast to String holds because init adds
        // only column names.
        Object[] objs = list.getSelectedValues();
        String[] res = new String[objs.length];
        for (int ii = 0; ii < objs.length; ii++)
        {
            String colname = (String) objs[ii];
            res[ii] = colname;
        }
        return res;
    }

    private void removeColumns(JList list, String[] colnames)
    {
        DefaultListModel model = (DefaultListModel) list.getModel();
        for (int ii = 0; ii < colnames.length; ii++)
        {
            // removeElement drops only the first equal entry, so a duplicated column name leaves a
            // copy behind.
            model.removeElement(colnames[ii]);
        }
    }

    private void addColumns(JList list, String[] colnames)
    {
        DefaultListModel model = (DefaultListModel) list.getModel();
        for (int ii = 0; ii < colnames.length; ii++)
        {
            model.addElement(colnames[ii]);
        }

        // Moved names are reselected at their new positions so they can be moved straight back.
        // For example, if hide list [A,B] receives C and D, it becomes [A,B,C,D] and indices [2,3]
        // are selected. This selection fires the target list's handler, which clears the source
        // list's selection and updates the buttons.
        int[] newselections = new int[colnames.length];
        for (int ii = 0; ii < colnames.length; ii++)
        {
            // indexOf finds the first occurrence, so duplicate names select the same index.
            newselections[ii] = model.indexOf(colnames[ii]);
        }
        list.setSelectedIndices(newselections);
    }

    private void updateTableColumns()
    {
        // Both lists are copied in their current order. The names appended by a move reach the
        // manager at the end of its list.
        String[] colsinlist = new String[m_showModel.getSize()];
        m_showModel.copyInto(colsinlist);
        m_mgr.setVisibleColumns(colsinlist);
        colsinlist = new String[m_hideModel.getSize()];
        m_hideModel.copyInto(colsinlist);
        m_mgr.setHiddenColumns(colsinlist);
        // These calls force the table to redo its layout for the changed column widths and then
        // repaint.
        m_mgr.getTable().validate();
        m_mgr.getTable().revalidate();
        m_mgr.getTable().invalidate();
        m_mgr.getTable().repaint();
    }
}
