/*
 * Adapts a PurchaseOrder's line-item list to a four-column Swing table model with localized
 * headers: check state, material name, part number and order quantity. Rows are read from the
 * order's current list on each call, so a list swapped by setPurchaseOrder or setPurchaseOrderList
 * shows once those methods fire their data-changed event. Edits are allowed only in the check and
 * quantity cells of items not yet ordered, and quantities outside 1 to 1,000,000 are refused with
 * an error dialog.
 */
package com.nortaro.sds.platform.experiment.swing;

import com.nortaro.sds.platform.experiment.LineItem;
import com.nortaro.sds.platform.experiment.PurchaseOrder;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

public class PurchaseOrderListTableModel extends AbstractTableModel {

    /**
     * These are the model column indices, and the TABLE_HEADERS order and the switches below
     * depend on these values.
     */
    public static final int	CHECK_ALL_COLUMN	= 0;
    public static final int	QUANTITY_COLUMN		= 3;
    public static final int	ITEM_COLUMN		= 1;
    public static final int	PART_NUMBER_COLUMN		= 2;

    /**
     * These are message keys looked up through i18nHelper.
     */
    private static String REQUIRED_ITEM	="PurchaseOrderListTableModel.REQUIRED_ITEM";
    private static String CHECK_ALL	="PurchaseOrderListTableModel.CHECK_ALL";
    private static String QUANTITY	="PurchaseOrderListTableModel.QUANTITY";
    private static String PART_NUMBER	="PurchaseOrderListTableModel.PART_NUMBER";
    /**
     * This field is declared before TABLE_HEADERS so it is already set when that array's
     * initializer runs. Placed below the array, it would still be null there.
     */
    private I18nHelper    i18nHelper = new I18nHelper(getClass());
    private PurchaseOrder 		mPurchaseOrder;

    /**
     * The headers are indexed by the column constants: 0 for check, 1 for item, 2 for part number
     * and 3 for quantity, so getColumnCount returns 4.
     */
    private String[] TABLE_HEADERS = {
	i18nHelper.getMessage(CHECK_ALL),
	i18nHelper.getMessage(REQUIRED_ITEM),
	i18nHelper.getMessage(PART_NUMBER),
	i18nHelper.getMessage(QUANTITY),
    };

public PurchaseOrderListTableModel(PurchaseOrder purchaseOrder) {
    mPurchaseOrder = purchaseOrder;
}

@Override
public int getRowCount() {
    // This reads the order's list, so the model needs a non-null order for its row methods.
    return mPurchaseOrder.getLineItemList().size();
}

@Override
public int getColumnCount() {
    return TABLE_HEADERS.length;
}

@Override
public String getColumnName(int col) {
    return TABLE_HEADERS[col];
}

@Override
public Object getValueAt(int rowIndex, int columnIndex) {
    List<LineItem> lineItemList = mPurchaseOrder.getLineItemList();
    // rowIndex is a model row, and the panel maps sorted view rows to it. An index past the end of
    // the list throws from List.get.
    LineItem lineItem = lineItemList.get(rowIndex);
    switch (columnIndex) {
    case CHECK_ALL_COLUMN:
	return lineItem.isChecked();
    case ITEM_COLUMN:
	return lineItem.getMaterialName();
    case PART_NUMBER_COLUMN:
	return lineItem.getMaterialPartNumber();
    case QUANTITY_COLUMN:
	return lineItem.getOrderQuantity();
    default:
	throw new IllegalArgumentException("column index out of range: " + columnIndex);
    }
}

@Override
public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    List<LineItem> lineItemList = mPurchaseOrder.getLineItemList();
    LineItem lineItem = lineItemList.get(rowIndex);

    switch (columnIndex) {
	case CHECK_ALL_COLUMN:
	    // Table editing reaches here only for cells that isCellEditable allows.
	    Boolean state = (Boolean)aValue;
	    lineItem.setChecked(state);
	    break;
		case QUANTITY_COLUMN:
	    int quantity = ((Integer)aValue).intValue();
	    // The range 1 through 1,000,000 is inclusive. A value of 0 or 1,000,001, for example,
	    // shows the error dialog with both bounds formatted into the message and leaves the stored
	    // quantity unchanged.
	    if((quantity < 1) || (quantity > 1000000)) {
		String[] arguments = {I18nHelper.formatInteger(1), I18nHelper.formatInteger(1000000)};
		String                   message   = I18nHelper.getMessage(PurchaseOrderListTableModel.class,
		"PurchaseOrderListTableModel.QUANTITY_ERROR", arguments);

	             	String                   title     = I18nHelper.getMessage(I18nHelper.class, "ERROR");
	             	JOptionPane.showMessageDialog(Application.getInstance().getActiveDesktop().getRootFrame(), message,title, JOptionPane.ERROR_MESSAGE);
	    } else {
	  	  lineItem.setOrderQuantity(quantity);
	    }
	    break;
	default:
	    throw new IllegalArgumentException("column index out of range: " + columnIndex);
    }
    
    // This fires after every handled column, including a rejected quantity, so the cell redraws
    // with the value it kept.
    fireTableCellUpdated(rowIndex, columnIndex);
}

@Override
public Class<?> getColumnClass(int columnIndex) {
	switch (columnIndex) {
	case CHECK_ALL_COLUMN:
	    return Boolean.class;
	case ITEM_COLUMN:
	    return String.class;
	case PART_NUMBER_COLUMN:
	    return String.class;
	case QUANTITY_COLUMN:
	    return Integer.class;
	default:
	    throw new IllegalArgumentException("column index out of range: " + columnIndex);
	}
}

@Override
public boolean isCellEditable(int rowIndex, int columnIndex) {
    boolean editable = false;
    LineItem li = mPurchaseOrder.getLineItemList().get(rowIndex);
    // Ordered items are read-only in every column.
    if(li.isOrdered()) return false;
    if(columnIndex == QUANTITY_COLUMN || columnIndex == CHECK_ALL_COLUMN){
	editable = true;
    }
    return editable;
}

public void setPurchaseOrder(PurchaseOrder purchaseOrder) {
    this.mPurchaseOrder = purchaseOrder;
    this.fireTableDataChanged();
}
public void setPurchaseOrderList(ArrayList<LineItem> list) {
    // The new list replaces the old one on the same order object, and the data-changed event makes
    // the table reread every row.
    this.mPurchaseOrder.setLineItemList(list);
    this.fireTableDataChanged();
}
public PurchaseOrder getPurchaseOrder() {
    return this.mPurchaseOrder;
}

public List<LineItem> getPurchaseOrderList() {
    return this.mPurchaseOrder.getLineItemList();
}
}
