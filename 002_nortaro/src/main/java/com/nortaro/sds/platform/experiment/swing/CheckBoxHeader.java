package com.nortaro.sds.platform.experiment.swing;

import com.nortaro.sds.platform.i18n.I18nHelper;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

/**
 * This class provides a checkbox header renderer for a JTable column that will
 * display a checkbox header to be used for selecting all of the checkboxes in a
 * column.  The ItemListener will receive callbacks when the select all checkbox
 * is changed.
 */
public class CheckBoxHeader extends JPanel implements TableCellRenderer, MouseListener {
	private static String CHECK_ALL = "CheckBoxHeader.CHECK_ALL";
	private I18nHelper i18nHelper = new I18nHelper(this.getClass());	
	private JCheckBox checkbox = new JCheckBox(i18nHelper.getMessage(CHECK_ALL));
	boolean mousePressed;
	private ItemListener itemListener;
	private static final long serialVersionUID = -6566424742030577256L;
    JTableHeader header;

	/**
	 * Creates a new header renderer with the indicated item listener.
	 * @param itemListener The item listener for column select all checkbox.
	 */
	public CheckBoxHeader(ItemListener itemListener) {
		this.itemListener = itemListener;
		this.checkbox.addItemListener(itemListener);
	}

	/**
	 * Set the checked state of the header checkbox.
	 * @param checked The state of the checkbox.
	 */
	public void setChecked(boolean checked) {
		// The listener is detached while setting the state, so code-driven changes do not run
		// select-all or select-none.
		this.checkbox.removeItemListener(this.itemListener);
		this.checkbox.setSelected(checked);
		this.checkbox.addItemListener(this.itemListener);
	}

	public void mousePressed(MouseEvent e) {
		// getTableCellRendererComponent keeps this listener attached to the header once, however
		// often it is called. The flag, cleared on the first handling, keeps
		// each click to one toggle.
		this.mousePressed = true;
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseClicked(MouseEvent e) {
		handleClickEvent(e);
		((JTableHeader) e.getSource()).repaint();
	}

	protected void handleClickEvent(MouseEvent e) {
		if (this.mousePressed) {
			mousePressed = false;
			JTableHeader header = (JTableHeader) e.getSource();
			JTable tableView = header.getTable();
			TableColumnModel columnModel = tableView.getColumnModel();
			// The x position is mapped to a view column and then to a model column, so the box
			// still toggles after columns are reordered.
			int viewColumn = columnModel.getColumnIndexAtX(e.getX());
			int column = tableView.convertColumnIndexToModel(viewColumn);
			if (column == 0) {
				// doClick changes the state with the listener attached, so the select-all/none
				// callback runs.
				this.checkbox.doClick();
			}
		}
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		if (table != null) {
			JTableHeader header = table.getTableHeader();
			if (header != null) {
				header.removeMouseListener(this);
				header.addMouseListener(this);
			}
		}
		// The same checkbox is laid out and added again on each render call. A component has only
		// one parent, so it is not duplicated.
		setLayout(new FlowLayout());
		this.checkbox.setOpaque(false);
		add(this.checkbox);
		this.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		return this;
	}
}
