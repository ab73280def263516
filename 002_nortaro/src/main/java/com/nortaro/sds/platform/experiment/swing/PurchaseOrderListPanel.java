/*
 * Shows a purchase order's line items in a sortable four-column table inside a scroll pane. Each
 * row has a check box, the header has a check-all box, the quantity column can be edited, and
 * clicking a part number opens the item's URL. The table, its sortable wrapper model and the
 * PurchaseOrderListTableModel are built lazily, on first use from init, and all later reads and
 * edits go through that one model and the order it holds. The panel listens to its own table's
 * mouse events: clicks either launch a link or keep the header box in step with the row boxes, and
 * moves change the cursor over the part-number column.
 */
package com.nortaro.sds.platform.experiment.swing;

import com.nortaro.sds.platform.experiment.LineItem;
import com.nortaro.sds.platform.experiment.OrderMaterial;
import com.nortaro.sds.platform.experiment.PurchaseOrder;
import com.nortaro.sds.platform.experiment.service.ExperimentUtil;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.PositiveIntegerTextField;
import com.nortaro.sds.platform.swing.table.JTableUtilities;
import com.nortaro.sds.platform.swing.util.IntegerFieldCellEditor;
import com.nortaro.sds.platform.swing.util.TextFieldCellRenderer;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.SortableTableModel;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;

/**
 * PurchaseOrderListPanel class is to review the purchase order of reactants that a customer is required to purchase
 * in order to run this experiment successfully.
 * 
 * @see com.nortaro.sds.platform.experiment.PurchaseOrder
 * @see com.nortaro.sds.platform.experiment.swing.OrderMaterialPanel
 * 
 */
public class PurchaseOrderListPanel extends JPanel implements MouseListener,
        MouseMotionListener {

        private Logger LOGGER = Logger.getLogger(PurchaseOrderListPanel.class);

	private JTable                        mTable;
	private PurchaseOrderListTableModel   mPurchaseOrderListTableModel;
	private PurchaseOrder   mPurchaseOrder;

	
	/**
	 * This is the spacing unit for the GridBag insets. getTableConstraints multiplies it by 0, so
	 * every inset is zero.
	 */
	static final int MARGIN = 8;
        /**
         * This is the pixel height that getTable gives every table row.
         */
        public static final int rowHeight = 30;

	// *********************************************************************************************
	// * Constructors
	// ********************************************************************************************/

    	/**
     	* Constructor
     	* 
     	* @param purchaseOrder the purchase order shown in this panel
     	*/
	public PurchaseOrderListPanel(PurchaseOrder purchaseOrder) 
	{
		// The order must be stored before init, because init builds the table model from this
		// field.
		this.mPurchaseOrder = purchaseOrder;
		init();
	}

	// *********************************************************************************************
   	  /**
	   * Sets the purchase order and passes it to the table model
         * @param purchaseOrder 
   	  */
	public void setPurchaseOrder(PurchaseOrder purchaseOrder) {
		this.mPurchaseOrder = purchaseOrder;
		// The model's setter fires a data-changed event, so the table redraws from the new order.
		this.getPurchaseOrderListTableModel().setPurchaseOrder(mPurchaseOrder);
	}
	public PurchaseOrder getPurchaseOrder() {
		return this.mPurchaseOrder;
	}
   	/**
         * Unchecks the checkbox in the table header.
         */
	public void setHeaderUnchecked(){
		 ((CheckBoxHeader)this.mTable.getColumnModel().getColumn(0).getHeaderRenderer()).setChecked(false);
		 // Column 0 must hold the CheckBoxHeader installed by createTablePane for the cast above
		 // to work. The header is repainted so that the renderer's new state is drawn.
		 this.mTable.getTableHeader().repaint();
   	}

	// *********************************************************************************************
   	/**
     	 *  Delete checked items from the purchase order. 
     	 */
	public void removeCheckedItems() {
		// This reads the order's live list, which must be an ArrayList for the cast to succeed.
		ArrayList<LineItem> list = (ArrayList)this.mPurchaseOrderListTableModel.getPurchaseOrder().getLineItemList();
		// An empty list shows a warning but does not return. The filter below then runs over
		// nothing and leaves an empty list.
		if(list.size() == 0) {
			JOptionPane.showMessageDialog(Application.getInstance().getActiveDesktop().getRootFrame(),
					I18nHelper.getMessage(OrderMaterialPanel.class,
							      "PurchaseOrderListPanel.NOTHING_SELECTED"),
                                        I18nHelper.getMessage(OrderMaterialPanel.class,
							      "OrderMaterialPanel.WARNING"), 
					JOptionPane.WARNING_MESSAGE);
		}
		// A new list of the unchecked items is built instead of removing items in place. For
		// example, items A (checked), B and C (checked) leave [B], which then replaces the order's
		// list and refreshes the table.
		ArrayList<LineItem> afterList = new ArrayList<LineItem>();
		Iterator<LineItem> iter = list.iterator();
		while(iter.hasNext()) {
			LineItem lineItem = iter.next();
			if(!lineItem.isChecked()) {
				afterList.add(lineItem);
			}
		}
		this.mPurchaseOrderListTableModel.setPurchaseOrderList(afterList);

	}
   	/**
         * Adds Purchase Item
         * 
         * @param li the line item to add
         */

	public void addPurchaseItem(LineItem li){
		// Add item to list...
		this.mPurchaseOrderListTableModel.getPurchaseOrder().getLineItemList().add(li);
		// tell the table model the list has changed.
		this.mPurchaseOrderListTableModel.fireTableDataChanged();
	}
	/**
	 *Initializes components
	 * @see #createTablePane()
         * @see #getTableConstraints()
	 */
	private void init()  
	{
		// The panel is non-opaque so the parent's background shows around the table.
		setOpaque(false);
		setLayout(new GridBagLayout());
	
		// Building the table pane also creates the table model through the lazy getters.
		add(createTablePane(), getTableConstraints());
	}

	// *********************************************************************************************
	/**
	 * Determines the initial layout, location, and Insets of the GUI components contained in the panel
      	 * @return The constraints for the table panel
	 */
	private GridBagConstraints getTableConstraints()  
	{
		GridBagConstraints c = new GridBagConstraints();

		c.anchor = GridBagConstraints.FIRST_LINE_START;
		// BOTH fill with nonzero weights makes the scroll pane, the panel's only child, take all
		// the space as the panel resizes.
		c.fill = GridBagConstraints.BOTH;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.gridx = 0;
		c.gridy = 0;
		c.insets = new Insets(MARGIN * 0, MARGIN * 0, MARGIN * 0, MARGIN * 0);
		c.ipadx = 0;
		c.ipady = 0;
		c.weightx = 0.5;
		c.weighty = 0.5;

		return c;
	}

   	// *********************************************************************************************
    	/**
    	 *Creates and returns the scroll pane for the purchase table
         *@see #getTable()
	 */
	private Component createTablePane()  
	{
		JTable tblPurchaseList = getTable();
		tblPurchaseList.getColumnModel().getColumn(0).sizeWidthToFit();
		// setHeaderUnchecked and activate cast column 0's header renderer to CheckBoxHeader, so
		// they depend on this line. HeaderListener handles toggles of that box.
		tblPurchaseList.getColumnModel().getColumn(0).setHeaderRenderer(new CheckBoxHeader(new HeaderListener()));
		// Rows cannot be selected, so clicks act only through the check-box, quantity and link
		// cells.
		tblPurchaseList.setRowSelectionAllowed(false);
                // View columns 1 and 2 are the item and part-number columns, because getTable adds
                // columns in model order. The width of 45 replaces the 50 that getTable set on the
                // part-number column.
                tblPurchaseList.getColumnModel().getColumn(1).setPreferredWidth(45);
                tblPurchaseList.getColumnModel().getColumn(2).setPreferredWidth(45);

		JScrollPane scroller = new JScrollPane(tblPurchaseList);
		// The scroll pane and its viewport are made non-opaque to match the panel.
		scroller.setOpaque(false);
		scroller.getViewport().setOpaque(false);

		return scroller;
	}		
	// *********************************************************************************************
   	// * Private Methods  ********************************************************************************************/
   	/**
    	 *Call up the purchaseOrderListTableModel
    	 */
	private PurchaseOrderListTableModel getPurchaseOrderListTableModel()  
	{
		// The model is created once, from whatever order is in mPurchaseOrder at the first call.
		// Later orders reach it only through setPurchaseOrder.
		if (mPurchaseOrderListTableModel == null) {
			mPurchaseOrderListTableModel = new PurchaseOrderListTableModel(mPurchaseOrder);
		}
		return mPurchaseOrderListTableModel;
	}
	// *********************************************************************************************
   	/**
    	 *Creates and returns the table
   	 */
	private JTable getTable()  
	{
		// The table is built once, and every later call returns the same table, so the listeners
		// below are added only once.
		if (mTable == null) {
			TableCellRenderer       renderer = new PurchaseOrderListTableRenderer();
			TableCellRenderer       qtyRenderer = new TextFieldCellRenderer();
			// Quantity cells are edited with a positive-integer field, and the model still
			// range-checks the value in setValueAt.
			TableCellEditor       qtyEditor = new IntegerFieldCellEditor(new PositiveIntegerTextField());
			CheckBoxRenderer        booleanRenderer = new CheckBoxRenderer();
			BooleanEditor	checkBoxEditor = new BooleanEditor();
			HyperlinkRenderer	hyperlinkRenderer = new HyperlinkRenderer();

			// Each TableColumn names the model column it shows, with an initial width of 30, a
			// renderer and an editor.
			TableColumn col1 = new TableColumn(PurchaseOrderListTableModel.CHECK_ALL_COLUMN, 30, booleanRenderer, checkBoxEditor);
               	 col1.setHeaderValue(getPurchaseOrderListTableModel().getColumnName(PurchaseOrderListTableModel.CHECK_ALL_COLUMN));

			TableColumn col4 = new TableColumn(PurchaseOrderListTableModel.QUANTITY_COLUMN, 30, qtyRenderer, qtyEditor);
               		col4.setHeaderValue(getPurchaseOrderListTableModel().getColumnName(PurchaseOrderListTableModel.QUANTITY_COLUMN));

			// A null editor leaves the table's default editor in place, but the model marks item
			// and part-number cells as non-editable anyway.
			TableColumn col2 = new TableColumn(PurchaseOrderListTableModel.ITEM_COLUMN, 30, renderer, null);
               		col2.setHeaderValue(getPurchaseOrderListTableModel().getColumnName(PurchaseOrderListTableModel.ITEM_COLUMN));

			// Part-number cells are drawn as links, and activate and changeCursor treat this model
			// column as the link column.
			TableColumn col3 = new TableColumn(PurchaseOrderListTableModel.PART_NUMBER_COLUMN, 50, hyperlinkRenderer, null);
                        col3.setPreferredWidth(50);
                	col3.setHeaderValue(getPurchaseOrderListTableModel().getColumnName(PurchaseOrderListTableModel.PART_NUMBER_COLUMN));

          		TableColumnModel columnModel = new DefaultTableColumnModel();

			// The columns are added in model order 0 to 3, so view and model column indices start
			// out equal.
			columnModel.addColumn(col1);
			columnModel.addColumn(col2);
			columnModel.addColumn(col3);
			columnModel.addColumn(col4);

               		List<LineItem> lineItemList = getPurchaseOrderListTableModel().getPurchaseOrderList();
               		List<OrderMaterial> orderMaterialList = new ArrayList<OrderMaterial>();
               		
               		orderMaterialList.addAll(lineItemList);

                    	// The wrapper lets the table sort rows, but column 0, the check boxes, is
                    	// kept out of sorting. Sorting reorders only the view, so view rows must
                    	// be mapped back with getActualRowAt before the line-item list is indexed.
                    	SortableTableModel stm = new SortableTableModel(getPurchaseOrderListTableModel()) {
                    	    public boolean isColumnSortable(int column) {
				if(column == 0) return false;
				else return true;
                    	    }
                    	};
                 	mTable = JTableUtilities.createSortableJTable("PurchaseOrderListPanel.mTable",stm, columnModel);


			// The panel itself handles the table's clicks and moves, in activate and changeCursor.
			mTable.addMouseListener(this);
			mTable.addMouseMotionListener(this);
			mTable.setRowHeight(rowHeight);
		}
		return mTable;
	}

	/**
	 * SELECTED checks every line item not yet ordered, and any other state change clears them,
	 * while ordered items keep their state. For example, with item A ordered and unchecked and
	 * item B not ordered, check-all leaves A unchecked and B checked.
	 */
	private class HeaderListener implements ItemListener{
		public void itemStateChanged(ItemEvent e) {
			PurchaseOrderListTableModel table = getPurchaseOrderListTableModel();
			PurchaseOrder po = table.getPurchaseOrder();
			List<LineItem> lineItemList = po.getLineItemList();
			if(e.getStateChange() == ItemEvent.SELECTED){
				for(LineItem lineItem: lineItemList){
					if(!lineItem.isOrdered())lineItem.setChecked(true);
				}
			}
			else{
				for(LineItem lineItem: lineItemList){
					if(!lineItem.isOrdered())lineItem.setChecked(false);
				}
			}
			// The same list is set back on the order, and the order on the model, which fires a
			// data-changed event so that all rows redraw.
			po.setLineItemList(lineItemList);
			table.setPurchaseOrder(po);
		}
	}
   	/**
    	 * 
    	 * MouseListener Methods
    	 */ 
	public void mouseClicked(MouseEvent e) 
	{
		// activate runs first, so the header box is updated before updateUI reinstalls the panel's
		// look-and-feel delegate.
		activate(e.getPoint());
		updateUI();
	}

	public void mousePressed (MouseEvent e) {}
	public void mouseReleased(MouseEvent e) {}
	public void mouseEntered (MouseEvent e) {}
	public void mouseExited  (MouseEvent e) {}

	public void mouseMoved(MouseEvent e) 
	{
		changeCursor(e.getPoint());
	}

	public void mouseDragged(MouseEvent e) {}
	// *********************************************************************************************
   	/**
    	 * Launches default web browser with the user selected catalog web site,
    	 * or updates the header checkbox when a row checkbox is clicked.
         * @param point at which to activate the link.
    	 */
	private void activate(Point point) 
	{
		JTable                     table = getTable();

		PurchaseOrderListTableModel purchaseOrderListTableModel = getPurchaseOrderListTableModel();

		// Both calls return -1 off the table, for example below the last row, and such clicks are
		// ignored.
		int columnIndex = table.columnAtPoint(point);
		int rowIndex    = table.rowAtPoint(point);

		if ((rowIndex < 0) || (columnIndex < 0 || columnIndex >= table.getColumnCount())) {
			return;
		}
        
		TableColumn column = table.getColumnModel().getColumn(columnIndex);

		// The check compares the model index rather than the view index, so the link column is
		// found wherever it is shown.
		if ((column != null) && (column.getModelIndex() == PurchaseOrderListTableModel.PART_NUMBER_COLUMN)) {
			List<LineItem> lineItemList = purchaseOrderListTableModel.getPurchaseOrderList();

			// The clicked row is a view row of the sorted table, and getActualRowAt maps it to the
			// list index. After a descending sort, for example, view row 0 may be the list's last
			// item.
			int              modelRow = ((SortableTable) mTable).getActualRowAt(rowIndex);

			LineItem              lineItem = lineItemList.get(modelRow);
			if (lineItem != null) {
				String           href = lineItem.getUrl();
			        // A missing or malformed URL shows an error dialog.
			        if (href != null) {
                	            try {
                        	        // Only a MalformedURLException from building the URL is caught
                        	        // here.
                        	        ExperimentUtil.activate(new URL(href));
                            	    } catch (MalformedURLException e) {
                                	LOGGER.debug(e);
					JOptionPane.showMessageDialog(this, new JLabel(I18nHelper.getMessage(
						PurchaseOrderListPanel.class, "PurchaseOrderListPanel.NOT_AVAILABLE")),
					I18nHelper.getMessage(PurchaseOrderListPanel.class,
							"PurchaseOrderListPanel.WEB_LINK"),
					JOptionPane.ERROR_MESSAGE);
	                            }
				} else {
					JOptionPane.showMessageDialog(this, new JLabel(I18nHelper.getMessage(
						PurchaseOrderListPanel.class, "PurchaseOrderListPanel.NOT_AVAILABLE")),
					I18nHelper.getMessage(PurchaseOrderListPanel.class,
							"PurchaseOrderListPanel.WEB_LINK"),
					JOptionPane.ERROR_MESSAGE);
				}
			}
		} else if(column != null && (column.getModelIndex() == PurchaseOrderListTableModel.CHECK_ALL_COLUMN)) {
			// The check state is read through the table at view indices, so sorting is taken into
			// account. The value is the Boolean that the model returns for its check column.
			boolean checked = ((Boolean)this.mTable.getValueAt(rowIndex, columnIndex)).booleanValue();
			// Any unchecked row means that not all rows are checked, so the header box is cleared
			// at once.
			if(!checked) {
				 ((CheckBoxHeader)this.mTable.getColumnModel().getColumn(0).getHeaderRenderer()).setChecked(false);
			} else {
                		List<LineItem>		purchaseList = mPurchaseOrderListTableModel.getPurchaseOrderList();
				// Checked items are counted across the whole list, ordered ones included. The
				// header box is set only when the count equals the list size, as in 3 of 3.
				int checkCnt = 0;
				Iterator<LineItem> iter = purchaseList.iterator();
				while(iter.hasNext()){
					LineItem lineItem = iter.next();
					if(lineItem.isChecked()) checkCnt += 1;
				}
				if(checkCnt == purchaseList.size()) {
					 ((CheckBoxHeader)this.mTable.getColumnModel().getColumn(0).getHeaderRenderer()).setChecked(true);
				}
			}
			this.mTable.getTableHeader().repaint();
		}
	}

	// *********************************************************************************************
   	/**
    	 * Shows a hand cursor over the part number column and the default cursor elsewhere.
   	 */
	private void changeCursor(Point point) 
	{
		JTable              table = getTable();

		int columnIndex = table.columnAtPoint(point);

		// columnAtPoint returns -1 outside every column, and the cursor is then left as it was.
		if (columnIndex < 0 || columnIndex >= table.getColumnCount()) {
			return;
		}

		TableColumn column = table.getColumnModel().getColumn(columnIndex);

		// The hand cursor shows anywhere in the part-number column, whether or not a row is there,
		// because the row is not checked.
		if ((column != null) && (column.getModelIndex() == PurchaseOrderListTableModel.PART_NUMBER_COLUMN)) {
			table.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		} else {
			table.setCursor(Cursor.getDefaultCursor());
		}
	}

	/**
	 * This check-box renderer for column 0 keeps boxes enabled in editable cells and disables them
	 * in non-editable ones.
	 */
	private class CheckBoxRenderer extends BooleanRenderer implements TableCellRenderer 
	{
		// *********************************************************************************************
           /**
             * 
    	    * Returns the editable component
    	    * 
            * @param value The object to be set for this editable component
    	    */
		protected JComponent getEditableComponent(Object value) 
		{
			JComponent editableComponent = super.getEditableComponent(value);
			// The box is turned on whatever enabled state the base class gave it.
			editableComponent.setEnabled(true);
			return editableComponent;
		}

		// *********************************************************************************************
           /**
            * 
    	    * Returns the non-editable component
            * @param value The object to be set for this non-editable component
            */
		protected JComponent getUnEditableComponent(Object value) 
		{
			// The component is built through this class's getEditableComponent and then disabled,
			// so a non-editable cell shows a disabled box with the same value.
			JComponent uneditableComponent = getEditableComponent(value);
			uneditableComponent.setEnabled(false);
			return uneditableComponent;
		}
	}

}
