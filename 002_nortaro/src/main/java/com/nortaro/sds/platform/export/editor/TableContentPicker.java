/*
 * Builds a vertical list of check boxes: a bold select-all box at the top, then one box per column
 * of the table model. It keeps them in step with the columns the table shows and with the export
 * preference's column info. Ticking a column shows it through the JIDE TableColumnChooser helpers,
 * marks it included and moves it to the end of the container. Unticking hides it, marks it
 * excluded and clears its sort order. Each change fires CONTENT_CHANGED, and tableChanged rebuilds
 * the whole list for a new table.
 */
package com.nortaro.sds.platform.export.editor;

import com.nortaro.sds.platform.export.ColumnInfo;
import com.nortaro.sds.platform.export.ColumnInfoContainer;
import com.nortaro.sds.platform.export.IExportPreference;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.VerticalFlowLayout;
import com.jidesoft.grid.TableColumnChooser;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Shows the columns of a table as check boxes for the user to choose which are included. 
 */
public class TableContentPicker extends JPanel {
	private static final long serialVersionUID = -4608310015150647306L;
	private static final String SELECT_ALL_KEY = "TableContentPicker.SELECT_ALL";

	private static I18nHelper mI18nHelper = new I18nHelper(TableContentPicker.class);
	
	/**
	 * Property name fired with the clicked column box's old and new selection.
	 */
	public enum Properties {
		CONTENT_CHANGED
	}
	
	private JTable mTable;
	private IExportPreference mPreference;
	/**
	 * Keyed by check-box text, so the select-all box and each column box share one map; two
	 * columns with the same name keep only the later box here.
	 */
	private HashMap<String, JCheckBox> mCheckItems;
	private JCheckBox mSelectAllCheckItem;
	private TableColumnChooser mTableColumnChooser;

	/**
	 * Constructor with the export preference and the backing table.
	 * 
	 * @param preference
	 * @param table
	 */
	public TableContentPicker(final IExportPreference preference, final JTable table) {
		super(new VerticalFlowLayout());
		mTable = table;
		mPreference = preference;
		mCheckItems = new HashMap<String, JCheckBox>();
		init();
	}
	
	/**
	 * Clears the cached chooser, the select-all box and all column boxes before init, so the new
	 * table gets a fresh chooser and boxes built from its own model.
	 */
	protected void tableChanged(final JTable table) {
		mTable = table;
		mTableColumnChooser = null;
		mSelectAllCheckItem = null;
		mCheckItems.clear();
		removeAll();
		init();
		updateUI();
	}
	
	private void init() {
		setOpaque(false);
		setBorder(BorderFactory.createEmptyBorder());
		
		mTable.putClientProperty("TableColumnChooser", getTableColumnChooser());
        // turn off the auto-resize menu
        mTable.putClientProperty("TableColumnChooser.ShowAutoResize", Boolean.FALSE);

		// add all the checkboxes for table columns
        addContentOptions();
	}
	
	private void addContentOptions() {
		final TableModel tableModel = mTable.getModel();
		final TableColumnModel columnModel = mTable.getColumnModel();
		
		// Added before any column box so it sits at the top; its starting tick reflects whether
		// every model column is already visible.
		mSelectAllCheckItem = createSelectAllOption();
		mCheckItems.put(mSelectAllCheckItem.getText(), mSelectAllCheckItem);
		add(mSelectAllCheckItem);
	
		for (int i = 0; i < tableModel.getColumnCount(); i++) {
			
			final JCheckBox item = new JCheckBox(tableModel.getColumnName(i));
			item.setOpaque(false);
			// Starting state comes from whether any view column maps to model index i.
			item.setSelected(isVisibleColumn(columnModel, i));
			// The model index is stored on the box itself, and the listener reads it back from
			// there.
			item.putClientProperty("TableColumnChooser.ColumnIndex", Integer.valueOf(i));

			item.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent ae) {
					ColumnInfoContainer container = mPreference.getColumnInfoContainer();
					final Integer colIndex = (Integer)item.getClientProperty("TableColumnChooser.ColumnIndex");
					if (item.isSelected()) {
						TableColumnChooser.showColumns(mTable.getColumnModel(), new int[] { colIndex.intValue() });
						
						// mark the column as included
						ColumnInfo colInfo = container.getColumnByName(item.getText());
						colInfo.setIncluded(true);
						
						// The re-shown column is taken to be the last in the column model; with
						// four columns visible after showing, it is read at index 4 - 1 = 3 and
						// given the ColumnInfo's name and id.
						int newlyAddedColIndex = mTable.getColumnModel().getColumnCount() - 1;
						TableColumn tCol = mTable.getColumnModel().getColumn(newlyAddedColIndex);
						tCol.setHeaderValue(colInfo.getName());
						tCol.setIdentifier(colInfo.getId());
						// move the added column to the end
						container.move(colInfo, container.getColumns().size() - 1);
						
						// Writes the container back after the included flag and the move to the
						// last position are applied.
						mPreference.setColumnInfoContainer(container);
						
						// Ticks select-all once the last hidden column is shown; its listener then
						// finds every column box ticked and clicks nothing more.
						if (!mSelectAllCheckItem.isSelected() && isAllColumnsVisible()) {
							mSelectAllCheckItem.doClick();
						}
					} else if (!item.isSelected()) {
						TableColumnChooser.hideColumns(mTable.getColumnModel(), new int[] { colIndex.intValue() });
						
						ColumnInfo colInfo = container.getColumnByName(item.getText());
						colInfo.setIncluded(false);
						// clear the sorting order of the column that is hidden.
					    if (!colInfo.getSortingOrder().equals(ColumnInfo.Sort.None.toString())) {
					    	colInfo.setSortingOrder(ColumnInfo.Sort.None.toString());
					    }
					    
						// Unticking any column unticks select-all; that listener acts only when
						// the box is ticked, so this click changes just its own state.
						if (mSelectAllCheckItem.isSelected()) {
							mSelectAllCheckItem.doClick();
						}
					}
					// The old value is always the negation of the new one, so the event is never
					// dropped as unchanged.
					firePropertyChange(Properties.CONTENT_CHANGED.toString(), !item.isSelected(), item.isSelected());
					mTable.updateUI();
				}
			});
			
			mCheckItems.put(item.getText(), item);
			add(item);
		}
	}
	
	private JCheckBox createSelectAllOption() {

		// The title is the localized SELECT_ALL message with the preference type's display name
		// filled in.
		final String btnTitle = mI18nHelper.getMessage(SELECT_ALL_KEY, new String[] { mPreference.getType().getDisplayName() });
        final JCheckBox item = new JCheckBox(btnTitle);
        item.setOpaque(false);
        item.setSelected(isAllColumnsVisible());
        item.setFont(item.getFont().deriveFont(Font.BOLD));

        item.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(final ActionEvent ae) {
                // Only ticking acts: it clicks each unticked column box, which runs that box's own
                // show logic. Unticking select-all leaves the columns as they are.
                if (item.isSelected()) {                	
                    // show all
                    final Iterator<JCheckBox> i = mCheckItems.values().iterator();
                    while (i.hasNext()) {
                    	final JCheckBox it = i.next();
                        if (!it.isSelected()) {
                            it.doClick();
                        }
                    }
                } 
            }
        });
        return item;
	}
	
	/**
	 * Matches by model index, since hidden columns are absent from the column model and the view
	 * order may differ from the model order.
	 */
	private boolean isVisibleColumn(TableColumnModel model, int modelCol) {
        for (int i = 0; i < model.getColumnCount(); i++) {
            if (model.getColumn(i).getModelIndex() == modelCol) {
                return true;
            }
        }
        return false;
    }
	
	/**
	 * check if all the model columns are visible in the table.
	 */
	private boolean isAllColumnsVisible() {
		// Returns true for a model with no columns.
		final TableModel tableModel = mTable.getModel();
		final TableColumnModel columnModel = mTable.getColumnModel();
        boolean allVisible = true;
        for (int i = 0; i < tableModel.getColumnCount(); i++) {
            allVisible &= isVisibleColumn(columnModel, i);
        }
		return allVisible;
	}

	/**
	 * Created once per table and reset by tableChanged; the actionPerformed override only
	 * delegates to super.
	 */
	private TableColumnChooser getTableColumnChooser() {
		if (mTableColumnChooser == null) {
	        // no column chooser menu items are added to the popup menu
			mTableColumnChooser =  new TableColumnChooser() {
				@Override
				protected void createColumnChooserMenuItems(final JPopupMenu popup, final JTableHeader header, final int[] fixedColumns, final int clickingColumn) {					
				}
				
				@Override
				public void actionPerformed(final ActionEvent event) {
					super.actionPerformed(event);
				}
			};
		}
		return mTableColumnChooser;
	}
}
