package com.nortaro.core.apv.gui.table;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class TableSettingsDialog extends JDialog {

    private static final String MOVE_UP = "Move Up";
    private static final String MOVE_DOWN = "Move Down";
    private static final String SHOW_HIDE = "Show/Hide";
    private static final String SHOW_ALL = "Show All";
    private static final String UNSHOW_ALL = "Show None";
    private static final String FACTORY_DEFAULTS = "Factory Defaults";
    private static final String OK = "OK";
    private static final String APPLY = "Apply";
    private static final String CANCEL = "Cancel";
    private final String[] COLUMN_NAMES = { "Order", "Column", "Show" };

    private JTable mSourceTable;
    private JTable mTable;
    private JScrollPane mTableSP;
    private JButton mMoveUpButton = new JButton(MOVE_UP);
    private JButton mMoveDownButton = new JButton(MOVE_DOWN);
    private JButton mShowHideButton = new JButton(SHOW_HIDE);
    private JButton mShowAllButton = new JButton(SHOW_ALL);
    private JButton mUnshowAllButton = new JButton(UNSHOW_ALL);
    private JButton mFactoryDefButton = new JButton(FACTORY_DEFAULTS);
    private JButton mOkButton = new JButton(OK);
    private JButton mApplyButton = new JButton(APPLY);
    private JButton mCancelButton = new JButton(CANCEL);
    private ColumnAttribute[] mColumnAttrs;
    private ColumnAttribute[] mBackupColumnAttrs;
    private String[] mFacDefHeaderNames;

    public TableSettingsDialog(final JTable sourceTable, final String windowTitle, final String tableTitle, final String[] facDefHeaderNames) {
        // call base constructor
        super();

        setTitle(windowTitle);
        // Because the dialog is modal, setVisible blocks the caller until OK or Cancel disposes
        // it.
        setModal(true);

        // center this window in the frame where the source table lives
        setLocationRelativeTo((Frame)SwingUtilities.getAncestorOfClass(Frame.class, sourceTable));

        // initialize local source table reference, column attribute array, etc.
        mSourceTable = sourceTable;
        mFacDefHeaderNames = facDefHeaderNames;
        // Both arrays are sized once from the source column count. Later changes in that count are
        // not reflected.
        mColumnAttrs= new ColumnAttribute[mSourceTable.getColumnCount()];
        mBackupColumnAttrs= new ColumnAttribute[mSourceTable.getColumnCount()];
        mTable = new JTable();

        // init table models, etc.
        initialize();

        // put the table in a scroll pane
        mTableSP = new JScrollPane(mTable);

        // First Panel - lists columns and sorting order
        JPanel mainPanel = new JPanel();
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        mainPanel.setLayout(gridbag);
        mainPanel.setBorder(BorderFactory.createTitledBorder(tableTitle));

        // the table
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.00;
        c.weighty = 1.00;
        // The table spans grid rows 0 to 6, beside the buttons and the buffer below them.
        c.gridheight = 7;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(5, 5, 5, 5);
        gridbag.setConstraints(mTableSP, c);
        mainPanel.add(mTableSP);

        // move up button
        c.gridx = 1;
        c.gridy = 1;
        c.weightx = 0.00;
        c.weighty = 0.00;
        c.gridheight = 1;
        // The larger top inset lines the first button up below the table header rather than its
        // top edge.
        c.insets = new Insets(30, 0, 0, 5);
        c.fill = GridBagConstraints.HORIZONTAL;
        gridbag.setConstraints(mMoveUpButton, c);
        mainPanel.add(mMoveUpButton);

        // move down button
        c.gridx = 1;
        c.gridy = 2;
        c.weightx = 0.00;
        c.weighty = 0.00;
        c.gridheight = 1;
        c.insets = new Insets(5, 0, 0, 5);
        c.fill = GridBagConstraints.HORIZONTAL;
        gridbag.setConstraints(mMoveDownButton, c);
        mainPanel.add(mMoveDownButton);

        // show/hide button
        c.gridx = 1;
        c.gridy = 3;
        c.weightx = 0.00;
        c.weighty = 0.00;
        c.gridheight = 1;
        c.insets = new Insets(20, 0, 0, 5);
        c.fill = GridBagConstraints.HORIZONTAL;
        gridbag.setConstraints(mShowHideButton, c);
        mainPanel.add(mShowHideButton);

        // show all button
        c.gridx = 1;
        c.gridy = 4;
        c.weightx = 0.00;
        c.weighty = 0.00;
        c.gridheight = 1;
        c.insets = new Insets(20, 0, 0, 5);
        c.fill = GridBagConstraints.HORIZONTAL;
        gridbag.setConstraints(mShowAllButton, c);
        mainPanel.add(mShowAllButton);

        // unshow button
        c.gridx = 1;
        c.gridy = 5;
        c.weightx = 0.00;
        c.weighty = 0.00;
        c.gridheight = 1;
        c.insets = new Insets(5, 0, 0, 5);
        c.fill = GridBagConstraints.HORIZONTAL;
        gridbag.setConstraints(mUnshowAllButton, c);
        mainPanel.add(mUnshowAllButton);

        // buffer panel
        JPanel buffer = new JPanel();
        c.gridx = 1;
        c.gridy = 6;
        c.weightx = 0.00;
        // The buffer takes all spare height so the buttons stay packed at the top.
        c.weighty = 1.00;
        c.fill = GridBagConstraints.BOTH;
        gridbag.setConstraints(buffer, c);
        mainPanel.add(buffer);

        // Panel for bottom buttons
        JPanel buttonPanel = new JPanel();

        // the UI organization
        gridbag = new GridBagLayout();
        buttonPanel.setLayout(gridbag);

        c.gridx = 0;
        c.gridy = 0;
        // Giving the Factory Defaults cell all the horizontal weight pushes OK, Apply and Cancel
        // to the right edge.
        c.weightx = 1.00;
        c.weighty = 0.0;
        c.insets = new Insets(10, 10, 10, 10);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;
        gridbag.setConstraints(mFactoryDefButton, c);
        buttonPanel.add(mFactoryDefButton);

        c.gridx = 2;
        c.weightx = 0.00;
        c.insets = new Insets(10, 0, 10, 5);
        c.anchor = GridBagConstraints.CENTER;
        gridbag.setConstraints(mOkButton, c);
        buttonPanel.add(mOkButton);

        c.gridx = 3;
        c.anchor = GridBagConstraints.CENTER;
        gridbag.setConstraints(mApplyButton, c);
        buttonPanel.add(mApplyButton);

        c.gridx = 4;
        c.insets = new Insets(10, 0, 10, 10);
        c.anchor = GridBagConstraints.CENTER;
        gridbag.setConstraints(mCancelButton, c);
        buttonPanel.add(mCancelButton);

        // Matching Cancel's size gives OK, Apply and Cancel the same width.
        mOkButton.setPreferredSize(mCancelButton.getPreferredSize());
        mOkButton.setMinimumSize(mCancelButton.getMinimumSize());
        mApplyButton.setPreferredSize(mCancelButton.getPreferredSize());
        mApplyButton.setMinimumSize(mCancelButton.getMinimumSize());

        // Window panel
        gridbag = new GridBagLayout();
        getContentPane().setLayout(gridbag);

        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.00;
        c.weighty = 1.00;
        c.insets = new Insets(0, 0, 0, 0);
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;
        gridbag.setConstraints(mainPanel, c);
        getContentPane().add(mainPanel);

        c.gridx = 0;
        c.gridy = 1;
        c.weightx = 1.00;
        c.weighty = 0.00;
        c.fill = GridBagConstraints.HORIZONTAL;
        gridbag.setConstraints(buttonPanel, c);
        getContentPane().add(buttonPanel);

        // set up listeners
        mMoveUpButton.addActionListener( new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                moveUp ( mTable.getSelectedRow() );
            }
        });

        mMoveDownButton.addActionListener( new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                moveDown ( mTable.getSelectedRow() );
            }
        });

        mShowHideButton.addActionListener( new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                showHide();
            }
        });

        mShowAllButton.addActionListener( new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                selectAll();
            }
        });

        mUnshowAllButton.addActionListener( new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                unselectAll();
            }
        });

        mFactoryDefButton.addActionListener( new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                factoryDefaults ();
            }
        });

        mOkButton.addActionListener( new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                updateColumnVisibilityAndOrder();
                dispose();
            }
        });

        mApplyButton.addActionListener( new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                updateColumnVisibilityAndOrder();
            }
        });

        mCancelButton.addActionListener( new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The backup still holds the order and visibility from when the dialog opened, so
                // this also reverts any earlier Apply. Columns are found by name, not position, and
                // widths are set again once the opening order is back, so that earlier reordering
                // does not matter.
                mColumnAttrs = mBackupColumnAttrs.clone();
                updateColumnVisibilityAndOrder();
                setTableColumnsWidth( mSourceTable, mBackupColumnAttrs );
                dispose();
            }
        });

        // set up renders on the table for string and numeric columns
        mTable.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {
                // Passing false for hasFocus stops the single-cell focus border, so the whole row
                // reads as one selection.
                return super.getTableCellRendererComponent(table, value, isSelected, false, row, column);
            }
        });

        mTable.setDefaultRenderer(Number.class, new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {
                Component c = super.getTableCellRendererComponent(table, value, isSelected, false, row, column);
                if ( c instanceof JLabel) {
                    ((JLabel)c).setHorizontalAlignment( SwingConstants.CENTER);
                }
                return c;
            }
        });

        // determine if the factory default button is visible
        mFactoryDefButton.setVisible(mFacDefHeaderNames != null);

        // initialize table cell selection
        mTable.setRowSelectionInterval( 0, 0 );
        // All three columns are selected so the row highlight spans Order, Column and Show. This
        // needs at least one row, so the source table must have at least one column.
        mTable.setColumnSelectionInterval( 0, 2 );

        // set the initial size of the dialog
        setSize( new Dimension( 460, mSourceTable.getColumnCount() * 12 + 190 ) );

    }

    /**
     * Populate the table.
     */
    private void initialize() {

        // initialize column information
        int count = mSourceTable.getColumnCount();
        for ( int i=0; i<count; ++i ) {
            // A column counts as visible only if its width is above zero, because hidden columns
            // are kept at zero width rather than removed. Each index starts equal to its current
            // view position, so display order begins as the identity.
            mColumnAttrs[i] = new ColumnAttribute( i, mSourceTable.getColumnName( i ), mSourceTable.getColumn( mSourceTable.getColumnName( i ) ).getWidth() > 0 );
            // only set backup the first time initialize is called
            if ( mBackupColumnAttrs[i] == null ) {
                mBackupColumnAttrs[i] = new ColumnAttribute( i, mSourceTable.getColumnName( i ), mSourceTable.getColumn( mSourceTable.getColumnName( i ) ).getWidth() > 0 );
            }
        }

        // table model with predefined headings and data fetched from local mColumnAttrs
        mTable.setModel( new DefaultTableModel( COLUMN_NAMES, mSourceTable.getColumnCount() ) {

            @Override
            public Class getColumnClass(int column) {
                // The cell class comes from row 0. That gives Integer (centered Number renderer),
                // String, and Boolean (check box renderer and editor). It needs at least one row.
                return getValueAt(0, column).getClass();
            }

            @Override
            public Object getValueAt(int row, int column) {
                // actually use our order instead of the actual column order in this row
                row = convertRow( row );
                switch ( column ) {
                    case 0 : {
                        // Each call creates a new Integer.
                        return new Integer( mColumnAttrs[row].getNewIndex() + 1 );   // use one-based column order for display
                    }
                    case 1 : {
                        // The leading spaces indent the name away from the Order column.
                        return "     " + mColumnAttrs[row].getName();
                    }
                    case 2 : {
                        return mColumnAttrs[row].getVisibleObject();
                    }
                    default : {
                        return null;
                    }

                }

            }

            @Override
            public void setValueAt( Object value, int row, int column ) {
                // actually use our order instead of the actual column order in this row
                row = convertRow( row );
                switch ( column ) {
                    case 2 : {
                        // Only the Show column is editable, so every check box edit lands here and
                        // changes only the working attributes, not the source table.
                        mColumnAttrs[row].setVisible(((Boolean)value).booleanValue());
                        break;
                    }
                }
            }

            @Override
            public boolean isCellEditable( int row, int column ) {
                // only the visible column makes sense
                if ( column == 2 ) {
                    return true;
                } else {
                    return false;
                }
            }

        } );

        mTable.setShowGrid( false );
        mTable.setIntercellSpacing( new Dimension( 0, 0 ) );
        mTable.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );

        // set the column widths
        mTable.getColumn( COLUMN_NAMES[0] ).setPreferredWidth( 10 );
        mTable.getColumn( COLUMN_NAMES[1] ).setPreferredWidth( 180 );
        mTable.getColumn( COLUMN_NAMES[2] ).setPreferredWidth( 20 );

        // disable column reordering because this window manages the table column display order
        mTable.getTableHeader().setReorderingAllowed( false );
    }

    /**
     * Convert *displayed* row to column's original index.
     * This method triggers an IllegalArgumentException if no row is found.
     */
    private int convertRow( int row ) {
        int count = mColumnAttrs.length;
        for ( int i=0; i<count; ++i ) {
            if ( mColumnAttrs[i].getNewIndex() == row ) {
                return mColumnAttrs[i].getIndex();
            }
        }
        throw new IllegalArgumentException( "row not existing: " + row );
    }

    /**
     * Move *displayed* row up one position if it is not already first.
     */
    private void moveUp( int row ) {
        // At row 0 there is nothing above to swap with.
        if ( row == 0 ) {
            return;
        }
        swapRows( row, -1 );
    }

    /**
     * Move *displayed* row down one position if it is not already last.
     */
    private void moveDown( int row ) {
        // At the last row there is nothing below to swap with.
        if ( row == mTable.getRowCount() - 1 ) {
            return;
        }
        swapRows( row, + 1 );
    }

    /**
     * Swap *displayed* rows row and row + direction.
     */
    private void swapRows( int row, int direction ) {
        int row1 = row;
        int row2 = row + direction;
        int col1 = convertRow( row1 );
        int col2 = convertRow( row2 );
        // The two attributes swap new indexes, which swaps their display rows. direction is -1 or
        // +1, and the callers keep row + direction inside the table.
        mColumnAttrs[col1].setNewIndex( row2 );
        mColumnAttrs[col2].setNewIndex( row1 );
        ((AbstractTableModel)mTable.getModel()).fireTableDataChanged();
        mTable.setRowSelectionInterval( row + direction, row + direction );
        mTable.setColumnSelectionInterval( 0, 2 );
    }

    /**
     * Show/hide current row.
     */
    private void showHide() {
        int selRow = mTable.getSelectedRow();
        int row = convertRow( selRow );
        mColumnAttrs[row].setVisible( !mColumnAttrs[row].isVisible() );
        ((AbstractTableModel)mTable.getModel()).fireTableDataChanged();
        mTable.setRowSelectionInterval( selRow, selRow );
        mTable.setColumnSelectionInterval( 0, 2 );
    }

    /**
     * Show all columns.
     */
    private void selectAll() {
        int selRow = mTable.getSelectedRow();
        for ( int i=0; i<mColumnAttrs.length; ++i ) {
            mColumnAttrs[i].setVisible( true );
        }
        ((AbstractTableModel)mTable.getModel()).fireTableDataChanged();
        mTable.setRowSelectionInterval( selRow, selRow );
        mTable.setColumnSelectionInterval( 0, 2 );
    }

    /**
     * Don't show all columns.
     */
    private void unselectAll() {
        int selRow = mTable.getSelectedRow();
        int count = mColumnAttrs.length;
        for ( int i=0; i<count; ++i ) {
            mColumnAttrs[i].setVisible( false );
        }
        ((AbstractTableModel)mTable.getModel()).fireTableDataChanged();
        mTable.setRowSelectionInterval( selRow, selRow );
        mTable.setColumnSelectionInterval( 0, 2 );
    }

    /**
     * Set back table to factory defaults and show all columns.
     */
    private void factoryDefaults() {
        // This changes the source table at once instead of waiting for OK or Apply. Cancel can
        // still restore the opening layout from the backup.
        int selRow = mTable.getSelectedRow();
        int columnCount = mSourceTable.getColumnCount();
        TableColumn[] tcs = new TableColumn[ columnCount ];
        for ( int i=0; i<columnCount; ++i ) {
            tcs[i] = mSourceTable.getColumn(mSourceTable.getColumnName(i));
        }
        for ( int i=0; i<columnCount; ++i ) {
            mSourceTable.removeColumn( tcs[i] );
        }
        for ( int i=0; i<columnCount; ++i ) {
            for ( int j=0; j<columnCount; ++j ) {
                // Only columns whose header appears in mFacDefHeaderNames are added back, in that
                // list's order. The list must have at least columnCount entries.
                if ( mFacDefHeaderNames[i].equals( tcs[j].getHeaderValue() ) ) {
                    mSourceTable.addColumn( tcs[j] );
                }
            }
            // Visibility is set by loop position, which assumes mColumnAttrs entries still line up
            // with the positions being reset.
            mColumnAttrs[i].setVisible( true );
        }

        // set the width of the table columns as a function of the name size
        setTableColumnsWidth( mSourceTable, mColumnAttrs );

        // reinitialize
        initialize();
        ((AbstractTableModel)mTable.getModel()).fireTableDataChanged();
        mTable.setRowSelectionInterval( selRow, selRow );
        mTable.setColumnSelectionInterval( 0, 2 );
    }

    public static void setTableColumnsWidth( JTable table ) {
        // With no attributes, every column gets its name-based width and none is hidden.
        setTableColumnsWidth( table, null );
    }

    private static void setTableColumnsWidth( JTable table, ColumnAttribute[] attrs ) {
        // set the width of the table columns as a function of the name size
        int columnCount = table.getColumnCount();
        TableColumn[] tcs = new TableColumn[ columnCount ];
        for ( int i=0; i<columnCount; ++i ) {
            TableColumn tc = table.getColumn( table.getColumnName( i ) );
            // The header value must be a String. For example, a 6-character header gives preferred
            // width 60 and maximum 180.
            tc.setMaxWidth( 150 + ((String)tc.getHeaderValue()).length() * 5);
            tc.setMinWidth( 30 );
            tc.setPreferredWidth( 30 + ((String)tc.getHeaderValue()).length() * 5 );
            tc.setPreferredWidth( 30 + ((String)tc.getHeaderValue()).length() * 5 );

            // hidden columns get zero width
            if ( attrs != null && attrs[i].isVisible() == false ) {
                // The minimum must drop first, because TableColumn never lets the maximum fall
                // below the minimum. Setting max to 0 while min is still 30 would leave max at 30.
                tc.setMinWidth( 0 );
                tc.setMaxWidth( 0 );
                tc.setPreferredWidth( 0 );
            }

        }
    }

    /**
     * Updates column visibility and ordering in source table based on mColumnAttrs.
     */
    public void updateColumnVisibilityAndOrder() {

        // set the width of the table columns as a function of the name size and visibility
        setTableColumnsWidth( mSourceTable, mColumnAttrs );

        // important: save the selected row
        int selRow = mTable.getSelectedRow();

        // copy out the existing columns
        int columnCount = mColumnAttrs.length;
        TableColumn[] tcs = new TableColumn[ columnCount ];
        for ( int i=0; i<columnCount; ++i ) {
            // Columns are looked up by header name, so names must be unique for each attribute to
            // get its own column.
            tcs[i] = mSourceTable.getColumn( mColumnAttrs[i].getName() );
        }

        // in the source table remove all columns
        for ( int i=0; i<columnCount; ++i ) {
            mSourceTable.removeColumn( tcs[i] );
        }

        // in the source table add all columns in the order given by mColumnAttrs
        for ( int i=0; i<columnCount; ++i ) {
            for ( int j=0; j<columnCount; ++j ) {
                // Re-adding columns in new-index order makes view position i hold the column whose
                // new index is i.
                if ( mColumnAttrs[j].getNewIndex() == i ) {
                    mSourceTable.addColumn( tcs[j] );
                }
            }
        }

        // reinit the display again after the column configuration changed
        initialize();

        // restore the selected rows
        mTable.setRowSelectionInterval( selRow, selRow );
        mTable.setColumnSelectionInterval( 0, 2 );
    }

    /**
     * Interior class for storing column attributes: display order, columns order, column visibility and column name.
     */
    private class ColumnAttribute {
        /**
         * This stores the header name at construction, which is used to find the column again
         * after reordering.
         */
        private String mName;
        /**
         * This is the column's position in the source view when the attributes were built. It is
         * also the entry's slot in mColumnAttrs.
         */
        private int mIndex;
        private boolean mVisible;
        /**
         * This is the display row in the dialog. It is written back to the source as the new
         * column order.
         */
        private int mNewIndex;

        public ColumnAttribute( int index, String name, boolean visible ) {
            mIndex = index;
            mName = name;
            setVisible( visible );
            setNewIndex( index );
        }

        public String getName() {
            return mName;
        }

        public void setIndex( int index ) {
            mIndex = index;
        }

        public int getIndex() {
            return mIndex;
        }

        public void setNewIndex( int index ) {
            mNewIndex = index;
        }

        public int getNewIndex() {
            return mNewIndex;
        }

        public void setVisible( boolean visible ) {
            mVisible = visible;
        }

        public boolean isVisible() {
            return mVisible;
        }

        public Boolean getVisibleObject() {
            // A Boolean here makes getColumnClass pick the check box renderer for the Show column.
            return new Boolean( mVisible );
        }

    }

}
