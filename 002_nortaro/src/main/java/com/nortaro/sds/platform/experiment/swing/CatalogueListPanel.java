/*
 * Shows a list of order materials as a sortable table with a checkbox column, a name, a clickable
 * part number and a wrapped description, and tracks which items are ticked. setCatalogue keeps the
 * full list, filters it by type into the inner model and clears all ticks. The model answers cell
 * reads from its kit list and its selection list. A click on the table goes through activate,
 * which either opens the item's URL or brings the header check-all box in line with the rows;
 * ticking the header box itself ticks or clears every row through HeaderListener.
 */
package com.nortaro.sds.platform.experiment.swing;

import com.nortaro.sds.platform.experiment.OrderMaterial;
import com.nortaro.sds.platform.experiment.OrderMaterialType;
import com.nortaro.sds.platform.experiment.service.ExperimentUtil;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.table.JTableUtilities;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.SortableTableModel;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * This panel presents the catalogue in the form of a checkbox table.
 */
@SuppressWarnings("serial")
public class CatalogueListPanel extends JPanel implements MouseListener, MouseMotionListener {

	private static final long serialVersionUID = -56530747038385104L;
	/**
	 * Created lazily by getShoppingListTableModel during construction. activate, HeaderListener,
	 * setCatalogue and getSelection read the field directly and rely on that.
	 */
	private ShoppingListTableModel shoppingListTableModel;
	private JTable tblShoppingList;
	/**
	 * Full catalogue as last passed to setCatalogue, before type filtering; the table shows only
	 * the filtered copy.
	 */
	private List<OrderMaterial> catalogueList;
	private I18nHelper i18nHelper = new I18nHelper(this.getClass());

	/**
	 * Message keys resolved through i18nHelper for the column headers.
	 */
	private static String REQUIRED_ITEM = "CatalogueListPanel.REQUIRED_ITEM";
	private static String PART_NUMBER = "CatalogueListPanel.PART_NUMBER";
	private static String DESCRIPTION = "CatalogueListPanel.DESCRIPTION";
	static final int MARGIN = 8;

	/**
	 * Clears the header box without firing HeaderListener, because CheckBoxHeader.setChecked
	 * detaches its item listener around the change, so row ticks are left alone. The repaint is
	 * needed because the header is drawn by the renderer. Since setKits calls this, the table must
	 * already be built.
	 */
	public void setHeaderUnchecked() {
		((CheckBoxHeader) tblShoppingList.getColumnModel().getColumn(ShoppingListTableModel.SELECTION_COLUMN).getHeaderRenderer()).setChecked(false);
		tblShoppingList.getTableHeader().repaint();
	}

	private ShoppingListTableModel getShoppingListTableModel() {
		if (shoppingListTableModel == null) {
			shoppingListTableModel = new ShoppingListTableModel(null, null);
		}

		return shoppingListTableModel;
	}

	/**
	 * A click on a part number cell opens its link; a click on a checkbox cell resyncs the header
	 * box.
	 */
	public void mouseClicked(MouseEvent e) {
		activate(e.getPoint());
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mouseDragged(MouseEvent e) {
	}

	/**
	 * Hovering over the part number column shows a hand cursor to mark it as a link.
	 */
	public void mouseMoved(MouseEvent e) {
		this.changeCursor(e.getPoint());
	}

	public CatalogueListPanel() {
		this.setOpaque(false);
		
		//  Identify the column that is non-sortable and return false
		SortableTableModel stm = new SortableTableModel(this.getShoppingListTableModel()) {
			@Override
			public boolean isColumnSortable(int column) {
				if (column == 0) {
					return false;
				}
				return true;
			}
		};

		// The column model from createTableColumnModel decides which model columns are shown; the
		// model's image column has no view column.
		this.tblShoppingList = JTableUtilities.createSortableJTable("CatalogueListPanel.tblShoppingList", stm, this.createTableColumnModel());
		this.tblShoppingList.setName("CatalogueListPanel.tblShoppingList");
		this.tblShoppingList.getColumnModel().getColumn(ShoppingListTableModel.SELECTION_COLUMN).sizeWidthToFit();
		// Its item events go to HeaderListener; setHeaderUnchecked and activate cast this renderer
		// back to CheckBoxHeader.
		this.tblShoppingList.getColumnModel().getColumn(ShoppingListTableModel.SELECTION_COLUMN).setHeaderRenderer(new CheckBoxHeader(new HeaderListener()));

		this.tblShoppingList.setRowSelectionAllowed(false);
		this.tblShoppingList.setColumnSelectionAllowed(false);
		// The panel itself receives clicks and moves on the table and forwards them to activate
		// and changeCursor.
		this.tblShoppingList.addMouseListener(this);
		this.tblShoppingList.addMouseMotionListener(this);
		JTableUtilities.addTopLeftBorder(this.tblShoppingList);

		JScrollPane scroller = new JScrollPane(this.tblShoppingList);
		scroller.setOpaque(false);
		scroller.getViewport().setOpaque(false);

		this.setLayout(new BorderLayout());
		this.add(scroller, BorderLayout.CENTER);
	}

	/**
	 * Handles a click at a point in view coordinates; a click outside any row or column is
	 * ignored.
	 */
	private void activate(Point point) {
		int columnIndex = this.tblShoppingList.columnAtPoint(point);
		int rowIndex = this.tblShoppingList.rowAtPoint(point);
		if (rowIndex < 0 || columnIndex < 0 || columnIndex >= this.tblShoppingList.getColumnCount())
			return;

		TableColumn column = this.tblShoppingList.getColumnModel().getColumn(columnIndex);
		// Columns are matched by model index, so the test does not depend on where the column sits
		// in the view.
		if (column != null && column.getModelIndex() == ShoppingListTableModel.PART_NO_COLUMN) {
			// The table may be sorted, so the view row is mapped to the model row before indexing
			// the kit list. This relies on createSortableJTable returning a SortableTable.
			int actualRow = ((SortableTable) this.tblShoppingList).getActualRowAt(rowIndex);
			OrderMaterial kit = this.shoppingListTableModel.getKits().get(actualRow);
			if (kit != null) {
				String href = kit.getUrl();
				// A missing URL and one that cannot be parsed both lead to the same
				// action-not-available error dialog.
				if (href != null) {
					try {
						ExperimentUtil.activate(new URL(href));
					} catch (MalformedURLException e) {
						e.printStackTrace();
						JOptionPane.showMessageDialog(this, new JLabel(I18nHelper.getMessage(CatalogueListPanel.class, "CatalogueListPanel.ACTION_NOT_AVAIL")),
								I18nHelper.getMessage(CatalogueListPanel.class, "CatalogueListPanel.WEB_LINK"), JOptionPane.ERROR_MESSAGE);
					}
				} else {
					JOptionPane.showMessageDialog(this, new JLabel(I18nHelper.getMessage(CatalogueListPanel.class, "CatalogueListPanel.ACTION_NOT_AVAIL")),
							I18nHelper.getMessage(CatalogueListPanel.class, "CatalogueListPanel.WEB_LINK"), JOptionPane.ERROR_MESSAGE);
				}
			}
		} else if (column != null && column.getModelIndex() == ShoppingListTableModel.SELECTION_COLUMN) {
			// The value is read in view coordinates, which match rowIndex and columnIndex. An
			// unticked row clears the header box. A ticked row sets the box only when every kit is
			// selected, judged by count: with 4 kits and 4 selections the header is checked, with
			// 4 and 3 it is left as it is. Counting works because selections never hold a kit
			// twice and are reset by setKits.
			boolean checked = (Boolean) this.tblShoppingList.getValueAt(rowIndex, columnIndex);
			if (!checked) {
				((CheckBoxHeader) this.tblShoppingList.getColumnModel().getColumn(ShoppingListTableModel.SELECTION_COLUMN).getHeaderRenderer()).setChecked(false);
			} else {
				int kits = this.shoppingListTableModel.getKits().size();
				int selection = this.shoppingListTableModel.getSelections().size();
				if (kits == selection) {
					((CheckBoxHeader) this.tblShoppingList.getColumnModel().getColumn(ShoppingListTableModel.SELECTION_COLUMN).getHeaderRenderer()).setChecked(true);
				}
			}
			this.tblShoppingList.getTableHeader().repaint();
		}
	}

	/**
	 * Only the horizontal position is tested, so hovering below the last row in the part number
	 * column still shows the hand.
	 */
	private void changeCursor(Point point) {
		int columnIndex = this.tblShoppingList.columnAtPoint(point);
		if (columnIndex < 0 || columnIndex >= this.tblShoppingList.getColumnCount())
			return;

		TableColumn column = this.tblShoppingList.getColumnModel().getColumn(columnIndex);
		if (column != null && column.getModelIndex() == ShoppingListTableModel.PART_NO_COLUMN) {
			this.tblShoppingList.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		} else {
			this.tblShoppingList.setCursor(Cursor.getDefaultCursor());
		}
	}

	/**
	 * Builds the four visible columns. The first number passed to each TableColumn is the model
	 * index, matching the ShoppingListTableModel constants 0 to 3, and the second is the width.
	 */
	private TableColumnModel createTableColumnModel() {
		// Cell renderer
		WrappedTextRenderer wrappedTextRenderer = new WrappedTextRenderer();
		CenteredTableCellRenderer centeredRenderer = new CenteredTableCellRenderer();

		// Column model
		TableColumnModel tcm = new DefaultTableColumnModel();
		BooleanRenderer booleanRenderer = new BooleanRenderer();
		BooleanEditor booleanEditor = new BooleanEditor();
		// The checkbox column is capped at 115 and cannot be resized. Its header value stays unset
		// because the CheckBoxHeader renders that header.
		TableColumn idxColumn = new TableColumn(0, 115, booleanRenderer, booleanEditor);
		idxColumn.setMaxWidth(115);
		idxColumn.setResizable(false);

		TableColumn nameColumn = new TableColumn(1, 120);
		nameColumn.setHeaderValue(i18nHelper.getMessage(REQUIRED_ITEM));
		nameColumn.setCellRenderer(centeredRenderer);

		// The part number column uses the HTML link renderer and has no editor.
		TableColumn partColumn = new TableColumn(2, 50, new HyperlinkRenderer(), null);
		partColumn.setPreferredWidth(50);
		partColumn.setHeaderValue(i18nHelper.getMessage(PART_NUMBER));

		TableColumn descColumn = new TableColumn(3, 235, wrappedTextRenderer, null);
		descColumn.setHeaderValue(i18nHelper.getMessage(DESCRIPTION));

		// The order of addColumn sets the initial view order.
		tcm.addColumn(idxColumn);
		tcm.addColumn(nameColumn);
		tcm.addColumn(partColumn);
		tcm.addColumn(descColumn);
		return tcm;
	}

	/**
	 * Runs when the header box changes through a user click, not through setChecked. Selecting
	 * adds every kit to the selections and deselecting removes every kit. Each row's checkbox cell
	 * is then reported as updated so it repaints; with 3 kits, a tick makes all 3 rows read true.
	 */
	private class HeaderListener implements ItemListener {
		public void itemStateChanged(ItemEvent e) {
			List<OrderMaterial> kits = shoppingListTableModel.getKits();
			if (e.getStateChange() == ItemEvent.SELECTED) {
				for (int i = 0; i < kits.size(); i++) {
					OrderMaterial kit = kits.get(i);
					// addSelection skips kits that are already selected, so ticking the header
					// twice adds no duplicates.
					shoppingListTableModel.addSelection(kit);
					shoppingListTableModel.fireTableCellUpdated(i, 0);
				}
			} else {
				for (int i = 0; i < kits.size(); i++) {
					OrderMaterial kit = kits.get(i);
					shoppingListTableModel.removeSelection(kit);
					shoppingListTableModel.fireTableCellUpdated(i, 0);
				}
			}
		}
	}

	/**
	 * Stores the unfiltered list and gives the table a new filtered list. With a non-null type,
	 * only items whose type equals it are kept, so each item must then have a non-null type; a
	 * null type keeps every item. setKits then drops all ticks and unchecks the header.
	 */
	public void setCatalogue(List<OrderMaterial> catalogue, OrderMaterialType type) {
		this.catalogueList = catalogue;

		// keep only the items of the requested type, or all of them when no type is given
		List<OrderMaterial> list = new ArrayList<OrderMaterial>();
		for (OrderMaterial om : catalogue) {
			if(type != null && !om.getType().equals(type))
				continue;

			list.add(om);
		}

		this.shoppingListTableModel.setKits(list);
	}

	/**
	 * Returns the list as given to setCatalogue, unfiltered, or null before the first call.
	 */
	public List<OrderMaterial> getCatalogue() {
		return this.catalogueList;
	}

	/**
	 * Returns the model's live selection list, not a copy. setCatalogue replaces that list, so a
	 * reference kept from before no longer follows the table.
	 */
	public List<OrderMaterial> getSelection() {
		return this.shoppingListTableModel.getSelections();
	}

	/**
	 * Holds the shown kits and the ticked subset; each row is one kit in list order and its cells
	 * come from the kit's fields.
	 */
	private class ShoppingListTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 6709257304012207790L;
		/**
		 * Five model columns, one more than the view shows; the image column at index 4 is not in
		 * the column model.
		 */
		static final int COLUMN_COUNT = 5;

		static final int SELECTION_COLUMN = 0;
		static final int NAME_COLUMN = 1;
		static final int PART_NO_COLUMN = 2;
		static final int DESC_COLUMN = 3;
		static final int IMAGE_COLUMN = 4;

		/**
		 * Null until setKits is called; getRowCount treats null as no rows.
		 */
		private List<OrderMaterial> kits;
		/**
		 * Ticked kits with no duplicates. Membership is tested with contains, so it follows the
		 * kits' equals.
		 */
		private List<OrderMaterial> selections = new ArrayList<OrderMaterial>();

		public ShoppingListTableModel(List<OrderMaterial> kits, List<OrderMaterial> selections) {
			this.kits = kits;
		}

		
		@Override
		public int getColumnCount() {
			return COLUMN_COUNT;
		}

		@Override
		public String getColumnName(int column) {
			// The selection column gets an empty name; the image column has no case and gets null.
			String result = null;
			switch (column) {
			case SELECTION_COLUMN:
				result = "";
				break;
			case NAME_COLUMN:
				result = i18nHelper.getMessage(REQUIRED_ITEM);
				break;
			case PART_NO_COLUMN:
				result = i18nHelper.getMessage(PART_NUMBER);
				break;
			case DESC_COLUMN:
				result = i18nHelper.getMessage(DESCRIPTION);
				break;
				
			}
			return result;
		}

		/**
		 * Replaces the rows and clears every tick, then unchecks the header before firing, so the
		 * table and the header agree.
		 */
		public void setKits(List<OrderMaterial> kits) {
			this.kits = kits;
			this.resetSelections();
			CatalogueListPanel.this.setHeaderUnchecked();
			this.fireTableDataChanged();
		}

		public List<OrderMaterial> getKits() {
			return this.kits;
		}

		public List<OrderMaterial> getSelections() {
			return this.selections;
		}

		/**
		 * A new list is made rather than the old one cleared, so lists returned earlier by
		 * getSelections keep their old contents.
		 */
		private void resetSelections() {
			this.selections = new ArrayList<OrderMaterial>();
		}

		public void addSelection(OrderMaterial om) {
			if (!this.selections.contains(om)) {
				this.selections.add(om);
			}
		}

		public void removeSelection(OrderMaterial om) {
			if (this.selections.contains(om)) {
				this.selections.remove(om);
			}
		}

		/**
		 * Boolean for the checkbox column and ImageIcon for the image column; every other column
		 * is text.
		 */
		@Override
		public Class<?> getColumnClass(int columnIndex) {
			if (columnIndex == SELECTION_COLUMN) {
				return Boolean.class;
			}else if (columnIndex == IMAGE_COLUMN) {
				return ImageIcon.class;
			}
			return String.class;
		}

		@Override
		public int getRowCount() {
			if (this.kits == null) {
				return 0;
			}

			return this.kits.size();
		}

		/**
		 * Only the checkbox column can be set, as isCellEditable allows. aValue must be a non-null
		 * Boolean because it is unboxed. Ticking a kit that is already selected, or clearing one
		 * that is not, changes nothing. Any other column throws an IllegalArgumentException whose
		 * message ends with the column index.
		 */
		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			OrderMaterial kit = this.kits.get(rowIndex);
			switch (columnIndex) {
			case SELECTION_COLUMN:
				Boolean state = (Boolean) aValue;
				if (state == true && !this.selections.contains(kit)) {
					this.selections.add(kit);
				} else if (state == false && this.selections.contains(kit)) {
					this.selections.remove(kit);
				}
				// AbstractTableModel has no updateUI, so this calls the enclosing panel's
				// JComponent.updateUI.
				updateUI();
				break;
			default:
				throw new IllegalArgumentException(I18nHelper.getMessage(CatalogueListPanel.class, "CatalogueListPanel.COLUMN_INDEX") + columnIndex);
			}
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			// A null text field becomes an empty string and a missing image becomes an empty
			// ImageIcon, so columns 0 to 4 never yield null.
			OrderMaterial kit = this.kits.get(rowIndex);

			Object result = null;
			switch (columnIndex) {
			case SELECTION_COLUMN:
				if (this.selections.contains(kit)) {
					result = true;

				} else {
					result = false;
				}
				break;
			case NAME_COLUMN:
				if (kit.getMaterialName() == null) {
					result = "";
				} else {
					result = kit.getMaterialName();
				}

				break;
			case PART_NO_COLUMN:
				if (kit.getMaterialPartNumber() == null) {
					result = "";
				} else {
					result = kit.getMaterialPartNumber();
				}
				break;

			case DESC_COLUMN:
				if (kit.getMaterialDescription() == null) {
					result = "";
				} else {
					result = kit.getMaterialDescription();
				}
				break;
			
			case IMAGE_COLUMN:
				if (kit.getMaterialImage() == null) {
					result = new ImageIcon();
				} else {
					result = kit.getMaterialImage();
				}
				break;

			}
			return result;
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return columnIndex == SELECTION_COLUMN;
		}

	}
}
