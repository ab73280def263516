/*
 * Shows a fixed-size dialog listing the line items of a purchase order with name, part number,
 * quantity and an ordered/failed status. The constructor stores the order, then initView places
 * three lazily built panels: the basket name on top, the item table in the middle and a Close
 * button below. The table model reads the order's line item list on every call instead of copying
 * it, and a hand-built column model binds each model column to its width, localized header and
 * renderer.
 */
package com.nortaro.sds.platform.experiment.swing;

import com.nortaro.sds.platform.experiment.LineItem;
import com.nortaro.sds.platform.experiment.PurchaseOrder;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Dialog showing the line items of a portal purchase order and whether
 * each item was ordered or failed.
 */
public class PortalPurchaseOrderDialog extends JDialog
{
	/**
	 * Serializable
	 */
	private static final long serialVersionUID = -6651279812583311713L;

	/**
	 * Static so the inner renderer classes can look up their status texts through it.
	 */
	private static final I18nHelper i18nHelper = new I18nHelper(PortalPurchaseOrderDialog.class);
	
	/*
	 * belongs to this dialog
	 */
	private PurchaseOrder mPurchaseOrder;
	
	/*
	 * div panels
	 */
	private JPanel descPanel, purchaseOrderPanel, buttonPanel;

	/*
	 * other constants
	 */
	private static final int rowHeight = 30;

	/*
	 * reusable i18n keys
	 */
	private static final String TITLE = "PortalPurchaseOrderDialog.TITLE";
	/**
	 * This message takes one argument, the shopping basket name.
	 */
	private static final String SHOPPING_BASKET_NAME = "PortalPurchaseOrderDialog.BASKET_NAME";
	private static final String BUTTON_CLOSE = "PortalPurchaseOrderDialog.CLOSE";
	private static final String BUTTON_CLOSE_TOOLTIP = "PortalPurchaseOrderDialog.CLOSE_TOOLTIP";
	private static final String TABLE_ITEM = "PortalPurchaseOrderDialog.TABLE_ITEM";
	private static final String TABLE_PART_NUM = "PortalPurchaseOrderDialog.TABLE_PART_NUM";
	private static final String TABLE_QUANTITY = "PortalPurchaseOrderDialog.TABLE_QUANTITY";
	private static final String TABLE_STATUS = "PortalPurchaseOrderDialog.TABLE_STATUS";
	/**
	 * Shown for a true status value; the next key is shown for false.
	 */
	private static final String TABLE_STATUS_ORDERED = "PortalPurchaseOrderDialog.TABLE_STATUS_ORDERED";
	private static final String TABLE_STATUS_FAILED = "PortalPurchaseOrderDialog.TABLE_STATUS_FAILED";
	
	/**
	 * Constructor
	 * 
	 * @param po
	 * @throws HeadlessException
	 */
	public PortalPurchaseOrderDialog(PurchaseOrder po) throws HeadlessException
	{
		// The dialog is owned by the root frame of the application's active desktop.
		super(Application.getInstance().getActiveDesktop().getRootFrame());
		mPurchaseOrder = po;
		// Must follow the assignment above, because the description panel reads the basket name
		// from mPurchaseOrder.
		initView();
	}

	private void initView()
	{
		this.getContentPane().setLayout(new BorderLayout());
		this.getContentPane().add(getDescPanel(), BorderLayout.NORTH);
		this.getContentPane().add(getPurchaseOrderPanel(), BorderLayout.CENTER);
		this.getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
		this.setName("portalPurchaseOrderDialog");
		this.setResizable(false);
		// The size is fixed here and the dialog cannot be resized, so pack is not used.
		this.setSize(600, 400);
		this.setTitle(i18nHelper.getMessage(TITLE));
	}

	private Component getButtonPanel()
	{
		// Built on the first call only; later calls return the same panel.
		if (buttonPanel == null)
		{
			buttonPanel = new JPanel();
			buttonPanel.setName("buttonPanel");

			JButton closeButton = new JButton(i18nHelper.getMessage(BUTTON_CLOSE));
			closeButton.setName("closeDialogButton");
			closeButton.setToolTipText(i18nHelper.getMessage(BUTTON_CLOSE_TOOLTIP));
			closeButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Closing disposes the dialog instead of just hiding it.
					PortalPurchaseOrderDialog.this.dispose();
				}
			});
			buttonPanel.add(closeButton);
		}
		return buttonPanel;
	}

	private Component getPurchaseOrderPanel()
	{
		if (purchaseOrderPanel == null)
		{
			purchaseOrderPanel = new JPanel(new BorderLayout());
			purchaseOrderPanel.setName("purchaseOrderPanel");
			purchaseOrderPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 20, 10));
			
			JTable orderTable = new JTable(new PortalPurchaseOrderTableModel());
			orderTable.setName("purchaseOrderPanelTable");
			// Replaces the columns JTable built from the model, so each column gets its own width,
			// header text and renderer.
			orderTable.setColumnModel(createTableColumnModel());
			orderTable.setRowHeight(rowHeight);
			
			JScrollPane orderScroller = new JScrollPane(orderTable);
			orderScroller.setName("purchaseOrderPanelScrollPane");
			// With the scroll pane and its viewport non-opaque, the panel background shows below
			// the last row.
			orderScroller.setOpaque(false);
			orderScroller.getViewport().setOpaque(false);
			
			purchaseOrderPanel.add(orderScroller, BorderLayout.CENTER);
		}
		return purchaseOrderPanel;
	}

	private Component getDescPanel()
	{
		if (descPanel == null)
		{
			descPanel = new JPanel(new BorderLayout());
			descPanel.setName("descPanel");
			descPanel.setBorder(BorderFactory.createEmptyBorder(30, 10, 10, 10));
			
			String[] args = { mPurchaseOrder.getShoppingBasketName() };
			descPanel.add(new JLabel(i18nHelper.getMessage(SHOPPING_BASKET_NAME, args)), BorderLayout.CENTER);
		}
		return descPanel;
	}

	private TableColumnModel createTableColumnModel()
	{
		// One renderer instance serves the first three columns; it is reconfigured for each cell
		// before it paints.
		CenteredTextTableCellRenderer centeredRenderer = new CenteredTextTableCellRenderer();
		OrderedRenderer orderRenderer = new OrderedRenderer();
		TableColumnModel tcm = new DefaultTableColumnModel();

		// The arguments are model index, preferred width, renderer and editor; the null editor
		// leaves the default, and AbstractTableModel reports no cell as editable.
		TableColumn itemColumn = new TableColumn(0, 200, centeredRenderer, null);
		itemColumn.setHeaderValue(i18nHelper.getMessage(TABLE_ITEM));
		TableColumn partColumn = new TableColumn(1, 80, centeredRenderer, null);
		partColumn.setHeaderValue(i18nHelper.getMessage(TABLE_PART_NUM));
		TableColumn qtyColumn = new TableColumn(2, 50, centeredRenderer, null);
		qtyColumn.setHeaderValue(i18nHelper.getMessage(TABLE_QUANTITY));
		// Column 3 gets OrderedRenderer because the model returns a Boolean there.
		TableColumn statusColumn = new TableColumn(3, 50, orderRenderer, null);
		statusColumn.setHeaderValue(i18nHelper.getMessage(TABLE_STATUS));

		tcm.addColumn(itemColumn);
		tcm.addColumn(partColumn);
		tcm.addColumn(qtyColumn);
		tcm.addColumn(statusColumn);

		return tcm;
	}
	
	/*============================================================================================*/
	
	/**
	 * Simple Table Renderer.
	 */
	private class CenteredTextTableCellRenderer extends JLabel implements TableCellRenderer
	{
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			setHorizontalAlignment(SwingConstants.CENTER);
			// A null value is shown as an empty cell.
			setText(value == null ? "" : value.toString());
			return this;
		}
	}

	/*============================================================================================*/
	
	/**
	 * Special Renderer.
	 */
	private class OrderedRenderer extends JLabel implements TableCellRenderer
	{
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			setHorizontalAlignment(SwingConstants.CENTER);
			// The cast expects the status column's Boolean: null shows blank, true shows the
			// ordered text, false the failed text.
			Boolean status = (Boolean) value;
			setText(status == null ? "" : status ? i18nHelper.getMessage(TABLE_STATUS_ORDERED) : i18nHelper.getMessage(TABLE_STATUS_FAILED));
			return this;
		}
	}

	/*============================================================================================*/
	
	/**
	 * TableModel
	 */
	private class PortalPurchaseOrderTableModel extends AbstractTableModel
	{
		/**
		 * These indices must match the model indices given to the TableColumns in
		 * createTableColumnModel.
		 */
		private static final int COLUMN_ITEM = 0;
		private static final int COLUMN_PART_NUM = 1;
		private static final int COLUMN_QUANTITY = 2;
		private static final int COLUMN_STATUS = 3;
		private static final int COLUMN_COUNT = 4;

		public int getColumnCount()
		{
			return COLUMN_COUNT;
		}

		public int getRowCount()
		{
			// A missing list is treated as an empty order, giving zero rows.
			List<LineItem> list = mPurchaseOrder.getLineItemList();
			if (list == null)
			{
				return 0;
			}
			else
			{
				return list.size();
			}
		}

		public Object getValueAt(int rowIndex, int columnIndex)
		{
			// JTable asks only for rows below getRowCount, so the list is not null when the table
			// calls this.
			LineItem item = mPurchaseOrder.getLineItemList().get(rowIndex);
			// A null line item yields null in every column, which both renderers show as blank.
			if (item == null)
			{
				return null;
			}
			else
			{
				switch (columnIndex)
				{
				case COLUMN_ITEM:
					return item.getMaterialName();
				case COLUMN_PART_NUM:
					return item.getMaterialPartNumber();
				case COLUMN_QUANTITY:
					return item.getOrderQuantity();
				case COLUMN_STATUS:
					return item.isOrdered();
				default:
					// Any index outside 0 to 3 is rejected rather than answered with null.
					throw new IllegalArgumentException("column index out of range: " + columnIndex);
				}
			}
		}
	}
}
