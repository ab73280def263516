package com.nortaro.sds.tools.ui;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.EventListenerList;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * Title: SelectDialog <p>
 * Description: dialog used to select from a list of options by clicking on a table row </p>
 */
public class SelectDialog extends JDialog
{
    /* string for OK button */
    private static final String OK = "OK";

    /* string for Cancel button */
    private static final String CANCEL = "Cancel";

    /* string for Close button */
    private static final String CLOSE = "Close";

    /* list of action listeners */
    protected EventListenerList mActionListener = new EventListenerList();

    /* table of choices */
    protected JTable mTable = new JTable();

    /* scroller */
    private JScrollPane mSP = new JScrollPane(mTable);

    /* OK button */
    private JButton mOK;

    /* Cancel button */
    private JButton mCancel;

    /* Close button */
    private JButton mClose;

    /* objects related to each row */
    protected Object[] mObjects;

    /* flag indicating if OK was selected */
    protected boolean mOkedOut = false;



    /*
    * For testing purposes only.
    */
    public static void main(String[] args)
    {
        String[] columnHeader = new String[]{
            "Number", "Name", "Description", "Status"};
        Object[][] data = new Object[][]{
            {new Integer(1), "Name1", "Description1", "Status1"},
            {new Integer(2), "Name2", "Description2", "Status2"},
            {new Integer(3), "Name3", "Description3", "Status3"},
            {new Integer(4), "Name4", "Description4", "Status4"},
            {new Integer(5), "Name5", "Description5", "Status5"}};

        Double[] can = new Double[]{
            new Double(1.1), new Double(2.2), new Double(3.3), new Double(4.4),
            new Double(5.5)};

        // Candidates are given separately here, so the selections print the Doubles, e.g. picking
        // the third row prints 3.3.
        SelectDialog sd = new SelectDialog("TEST", (Frame)null, true, can, data, columnHeader, false);
        sd.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        sd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                Object[] objs = ((SelectDialog)e.getSource()).getObjects();
                int count = objs.length;
                for (int i = 0; i < count; i++)
                {
                    System.out.println("Selection was: " + objs[i]);
                }
            }
        });

        // The dialog is modal, so this call blocks until OK or Cancel disposes it.
        sd.setVisible(true);
    }


    /**
     * C'tor.
     */
    public SelectDialog(String windowTitle, Frame owner, boolean modal, Object[][] rowData, Object[] columnNames)
    {
        this(windowTitle, owner, modal, rowData, columnNames, false);
    }


    /**
     * C'tor.
     */
    public SelectDialog(String windowTitle, Frame owner, boolean modal, Object[] canditates, Object[][] rowData, Object[] columnNames)
    {
        this(windowTitle, owner, modal, canditates, rowData, columnNames, false);
    }


    /**
     * C'tor.
     */
    public SelectDialog(String windowTitle, Dialog owner, boolean modal, Object[][] rowData, Object[] columnNames)
    {
        this(windowTitle, owner, modal, rowData, columnNames, false);
    }


    /**
     * C'tor.
     */
    public SelectDialog(String windowTitle, Dialog owner, boolean modal, Object[] canditates, Object[][] rowData, Object[] columnNames)
    {
        this(windowTitle, owner, modal, canditates, rowData, columnNames, false);
    }


    /**
     * C'tor.
     *
     * @param windowTitle dialog window title
     * @param owner parent
     * @param modal modality flag
     * @param rowData data used to populate the table. The first Object in each row is used as the object returned in getObject/getObjects.
     * @param columnNames names used in the table header.
     * @param readOnly if true the dialog will be close only
     */
    public SelectDialog(String windowTitle, Frame owner, boolean modal, Object[][] rowData, Object[] columnNames, boolean readOnly)
    {
        super(owner, modal);
        setTitle(windowTitle);

        // init runs first because it builds the buttons and adds the scroller that
        // populateTableModel then fills and sizes.
        init(readOnly);
        populateObjectArray(rowData);
        populateTableModel(createTableModel(rowData), columnNames);
    }


    /**
     * C'tor.
     *
     * @param windowTitle dialog window title
     * @param owner parent
     * @param modal modality flag
     * @param canditates array of candidates for selective return
     * @param rowData data used to populate the table.
     * @param columnNames names used in the table header.
     * @param readOnly if true the dialog will be close only
     */
    public SelectDialog(String windowTitle, Frame owner, boolean modal, Object[] canditates, Object[][] rowData, Object[] columnNames, boolean readOnly)
    {
        super(owner, modal);
        setTitle(windowTitle);

        init(readOnly);
        // The candidates are matched to rows by index, since getObjects reads
        // mObjects[selectedRow]. There must be at least as many candidates as rows.
        mObjects = canditates;
        populateTableModel(rowData, columnNames);
    }


    /**
     * C'tor.
     *
     * @param windowTitle dialog window title
     * @param owner parent
     * @param modal modality flag
     * @param rowData data used to populate the table. The first Object in each row is used as the object returned in getObject/getObjects.
     * @param columnNames names used in the table header.
     * @param readOnly if true the dialog will be close only
     */
    public SelectDialog(String windowTitle, Dialog owner, boolean modal, Object[][] rowData, Object[] columnNames, boolean readOnly)
    {
        super(owner, modal);
        setTitle(windowTitle);

        init(readOnly);
        populateObjectArray(rowData);
        populateTableModel(createTableModel(rowData), columnNames);
    }


    /**
     * C'tor.
     *
     * @param windowTitle dialog window title
     * @param owner parent
     * @param modal modality flag
     * @param canditates array of candidates for selective return
     * @param rowData data used to populate the table.
     * @param columnNames names used in the table header.
     * @param readOnly if true the dialog will be close only
     */
    public SelectDialog(String windowTitle, Dialog owner, boolean modal, Object[] canditates, Object[][] rowData, Object[] columnNames, boolean readOnly)
    {
        super(owner, modal);
        setTitle(windowTitle);

        init(readOnly);
        mObjects = canditates;
        populateTableModel(rowData, columnNames);
    }


    /**
     * Initializes the Dialog.
     *
     * @param readOnly whether to add only a close button
     */
    private void init(boolean readOnly)
    {
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();

        if (!readOnly)
        {
            mOK = new JButton(OK);
            mCancel = new JButton(CANCEL);
            // The OK button takes Cancel's sizes so both buttons are the same width.
            mOK.setPreferredSize(mCancel.getPreferredSize());
            mOK.setMinimumSize(mCancel.getMinimumSize());
        }
        else
        {
            mClose = new JButton(CLOSE);
        }

        getContentPane().setLayout(gridbag);
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.weighty = 1.0;
        // The table spans all three grid columns above the button row of filler, OK and Cancel.
        c.gridwidth = 3;
        c.insets = new Insets(10, 10, 10, 10);
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;
        gridbag.setConstraints(mSP, c);
        getContentPane().add(mSP);

        // This filler takes all horizontal slack (weightx 1) and pushes the buttons to the right.
        JPanel buffer = new JPanel();
        c.gridx = 0;
        c.gridy = 1;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.gridwidth = 1;
        c.insets = new Insets(0, 0, 0, 0);
        c.fill = GridBagConstraints.BOTH;
        gridbag.setConstraints(buffer, c);
        getContentPane().add(buffer);

        c.gridx = 1;
        c.gridy = 1;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.gridwidth = 1;
        c.insets = new Insets(0, 0, 10, 0);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.EAST;
        if (!readOnly)
        {
            gridbag.setConstraints(mOK, c);
            getContentPane().add(mOK);
        }
        else
        {
            // In read-only mode an empty panel fills column 1, so Close sits in column 2 where
            // Cancel would be.
            JPanel buffer2 = new JPanel();
            gridbag.setConstraints(buffer2, c);
            getContentPane().add(buffer2);
        }

        c.gridx = 2;
        c.gridy = 1;
        c.insets = new Insets(0, 5, 10, 10);
        c.anchor = GridBagConstraints.WEST;
        if (!readOnly)
        {
            gridbag.setConstraints(mCancel, c);
            getContentPane().add(mCancel);
            mOK.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    if (mActionListener != null)
                    {
                        // The flag is set before the listeners run, so a listener calling
                        // getObjects sees the selection rather than null. dispose follows only
                        // after every listener has returned.
                        mOkedOut = true;
                        ActionListener[] listener = mActionListener.getListeners(ActionListener.class);
                        int count = listener.length;
                        for (int i = 0; i < count; i++)
                        {
                            // The dialog is the event source, so listeners can cast getSource()
                            // back to SelectDialog, as main does.
                            listener[i].actionPerformed(new ActionEvent(SelectDialog.this, 0, OK));
                        }

                        dispose();
                    }
                }
            });
            mCancel.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    // Cancel notifies no listener and leaves getObjects returning null.
                    mOkedOut = false;
                    dispose();
                }
            });
        }
        else
        {
            gridbag.setConstraints(mClose, c);
            getContentPane().add(mClose);
            mClose.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    // Close leaves the flag false, so getObjects returns null.
                    mOkedOut = false;
                    dispose();
                }
            });
        }

        // Single selection is the default. setSelectionMode can widen it, as main does for
        // multiple rows.
        mTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        mTable.setRowSelectionAllowed(true);
        mTable.setColumnSelectionAllowed(false);
        mTable.setShowGrid(false);
        mTable.getTableHeader().setReorderingAllowed(false);
        mTable.setIntercellSpacing(new Dimension(0, 0));
    }


    /**
     * @param selModel One of the ListSelectionModel constants.
     * @see javax.swing.ListSelectionModel
     */
    public void setSelectionMode(int selModel)
    {
        mTable.setSelectionMode(selModel);
    }


    /**
     * Adds listener.
     *
     * @param actionListener listener
     */
    public void addActionListener(ActionListener actionListener)
    {
        mActionListener.add(ActionListener.class, actionListener);
    }


    /**
     * Removes listener.
     *
     * @param actionListener listener
     */
    public void removeActionListener(ActionListener actionListener)
    {
        mActionListener.remove(ActionListener.class, actionListener);
    }


    /**
     * Get object related to first selected row. First object in the rowData array used at construction.
     *
     * @return First object in the rowData array used at construction.
     */
    public Object getObject()
    {
       // Call this only after OK with at least one selected row. Otherwise getObjects returns null
       // or an empty array and indexing it throws.
       return getObjects()[0];
    }


    /**
     * Get objects related to each selected row. First object in the rowData array used at construction.
     *
     * @return First objects in the rowData array used at construction.
     */
    public Object[] getObjects()
    {
       if (mOkedOut)
       {
            // No row sorter is set on the table, so selected row indices are also indices into
            // mObjects.
            int[] selRows = mTable.getSelectedRows();
            Object[] retObjs = new Object[selRows.length];
            int count = selRows.length;
            for(int i = 0; i < count; i++)
            {
                System.out.println("Returning selected row " + selRows[i] + " Object " + mObjects[selRows[i]]);
                retObjs[i] = mObjects[selRows[i]];
            }

          return retObjs;
       }

       return null;
    }

    /**
    * Fill the table model and adjust the table.
    *
    * @param rowData data shown in the table cells.
    * @param columnNames names used in the table header.
    */
    private void populateTableModel(Object[][] rowData, Object[] columnNames)
    {
        DefaultTableModel dtm = new DefaultTableModel(rowData, columnNames);

        mTable.setDefaultRenderer(Object.class, new DefaultTableCellRenderer()
        {
            public Component getTableCellRendererComponent(JTable table,
                                                     Object value,
                                                     boolean isSelected,
                                                     boolean hasFocus,
                                                     int row,
                                                     int column)
            {
                // hasFocus is forced to false so the focused cell draws no focus border and a
                // selected row looks uniform.
                return super.getTableCellRendererComponent(table, value, isSelected, false, row, column);
            }
        });

        mTable.setDefaultEditor(Object.class,
             new DefaultCellEditor( new JTextField() )
             {
                 // Cells are never editable. A double click is turned into an OK press instead. In
                 // the read-only layout mOK is null, so double clicks do nothing.
                 public boolean isCellEditable(EventObject event)
                 {
                    if (event instanceof MouseEvent)
                    {
                        if (((MouseEvent)event).getClickCount() >= 2)
                        {
                            if (mOK != null)
                               mOK.doClick();
                        }
                    }

                    return false;
                 }
        });

        mTable.setModel(dtm);
        // The viewport takes the table's background so the area below the last row matches the
        // rows.
        mSP.getViewport().setBackground(mTable.getBackground());
        // Each table fill resets the dialog to 400 by 360.
        setSize(new Dimension(400, 360));

        // select the first row
        if (rowData.length > 0)
        {
            mTable.setRowSelectionInterval(0, 0);
            // This selects the first two columns, or only the first when the table has one column.
            mTable.setColumnSelectionInterval(0, Math.min(1, mTable.getColumnCount() - 1));
        }
    }


    /**
    * Create the object array.
    *
    * @param rowData array to fill the objects from.
    */
    private void populateObjectArray(Object[][] rowData)
    {
        mObjects = new Object[rowData.length];
        int count = rowData.length;
        for(int i = 0; i < count; i++)
        {
            // The first value of every row becomes that row's return object and is left out of the
            // shown cells by createTableModel.
            mObjects[i] = rowData[i][0];
        }
    }


    /**
    * Create the table model.
    *
    * @param rowData array to fill the objects from.
    */
    private Object[][] createTableModel(Object[][] rowData)
    {
        // Row 0 fixes the width as one less than its length, e.g. 4 values per row give 3 cells.
        // Each row needs at least one value and must not be longer than row 0, or the copy below
        // fails. An empty rowData gives a 0 by 0 array.
        Object[][] model = new Object[rowData.length][rowData.length > 0 ? rowData[0].length - 1 : 0];
        int count = rowData.length;
        for(int i = 0; i < count; i++)
        {
            System.arraycopy(rowData[i], 1, model[i], 0, rowData[i].length - 1);
        }

        return model;
    }


    public void setVisible(boolean theValue)
    {
        // whenever the dialog is shown, center it with respect to its owner
        if (theValue == true && super.getOwner() != null)
        {
            setLocationRelativeTo(super.getOwner());
        }

        super.setVisible(theValue);
    }
}
