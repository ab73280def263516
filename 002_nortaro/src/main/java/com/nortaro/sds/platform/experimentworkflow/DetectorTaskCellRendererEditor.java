/*
 * Serves as both cell renderer and cell editor: one panel holds a toggle button per configured
 * task, plus a mixed button when the cell value is MIXED, all in one button group. Each render or
 * edit call rebuilds the buttons through configureRenderer so they match the cell value.
 * isCellEditable keeps the mouse event that starts editing, and getTableCellEditorComponent
 * replays it later as a click on the button under the pointer. A button action stops editing, and
 * getCellEditorValue then reads the selected button's action command, with MIXED read as null.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.jidesoft.swing.JideToggleButton;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class DetectorTaskCellRendererEditor extends AbstractCellEditor
		implements TableCellEditor, TableCellRenderer {

	/**
	 * Sentinel cell value compared with equals; it is also the mixed button's action command.
	 */
	public static final String MIXED = "*Mixed*";

	private JPanel panel;
	private ButtonGroup optionGroup;
	private List<String> tasks;
	private List<Icon> icons;
	private List<Icon> selectedIcons;
	private List<Icon> rolloverIcons;
	private List<AbstractButton> options;
	private ActionListener selectionListener;
	private MouseEvent pendingEvent;

	/**
	 * tasks and icons must be non-null, equal in length and free of null entries. selectedIcons
	 * and rolloverIcons are not checked but are indexed by task position, so each needs at least
	 * as many entries as tasks.
	 */
	public DetectorTaskCellRendererEditor(String[] tasks, Icon[] icons,
			Icon[] selectedIcons, Icon[] rolloverIcons) {
		if ((tasks == null) || (icons == null) || (tasks.length != icons.length)
				|| isAnyOneNull(tasks) || isAnyOneNull(icons)) {
			throw new IllegalArgumentException(
					"Tasks, Icons cannot be null. Task and Icon count should be equal");
		}
		this.tasks = Arrays.asList(tasks);
		this.icons = Arrays.asList(icons);
		this.selectedIcons = Arrays.asList(selectedIcons);
		this.rolloverIcons = Arrays.asList(rolloverIcons);
		options = new ArrayList<AbstractButton>();
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, final int row,
			final int column) {
		configureRenderer(value);
		return getRenderer();
	}

	/**
	 * Shared by rendering and editing, so every call rebuilds the same panel from scratch.
	 */
	private void configureRenderer(Object value) {
		getRenderer().removeAll();

		// Old buttons lose the shared listener and leave the group first; otherwise the group
		// would keep stale buttons and their selection.
		for (AbstractButton option : options) {
			option.removeActionListener(getSelectionListener());
			getOptionGroup().remove(option);
		}
		options.clear();

		// The mixed button comes first so it appears leftmost and is selected.
		if (MIXED.equals(value)) {
			AbstractButton option = addTaskOption(MIXED);
			option.setSelected(true);
		}

		for (String task : tasks) {
			AbstractButton option = addTaskOption(task);
			// Matching ignores case. The value is cast to String, so a non-String value throws
			// ClassCastException, and a null value selects no button.
			if (task.equalsIgnoreCase((String) value)) {
				option.setSelected(true);
			}
		}

		// Buttons were added and removed, so the panel is laid out again before it is shown.
		getRenderer().invalidate();
		getRenderer().validate();
		getRenderer().repaint();
	}

	private AbstractButton addTaskOption(String task) {
		Icon icon = null;
		Icon selectedIcon = null;
		Icon rolloverIcon = null;

		if (MIXED.equals(task)) {
			icon = SwingUtil.MIXED_ICON;
			selectedIcon = SwingUtil.MIXED_ICON_SELECTED;
			rolloverIcon = SwingUtil.MIXED_ICON_ROLLOVER;
		} else {
			// Icons are found by the task's position in tasks; a task not in the list throws.
			// configureRenderer passes only entries of tasks, so for it the lookup always
			// succeeds.
			int index = tasks.indexOf(task);
			if (index == -1) {
				throw new RuntimeException(
						"This Renderer is not configured for task: " + task);
			}
			icon = icons.get(index);
			selectedIcon = selectedIcons.get(index);
			rolloverIcon = rolloverIcons.get(index);
		}

		AbstractButton option = new JideToggleButton(icon);
		option.setSelectedIcon(selectedIcon);
		option.setRolloverIcon(rolloverIcon);
		option.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY));
		// getCellEditorValue reads the chosen task back from this action command.
		option.setActionCommand(task);
		option.addActionListener(getSelectionListener());
		options.add(option);
		getOptionGroup().add(option);
		getRenderer().add(option);

		return option;
	}

	/**
	 * One listener instance is reused, so removeActionListener in configureRenderer finds the same
	 * object that was added.
	 */
	private ActionListener getSelectionListener() {
		if (selectionListener == null) {
			selectionListener = new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					// Ends the edit, and the table then stores getCellEditorValue in the cell.
					stopCellEditing();
				}
			};
		}
		return selectionListener;
	}

	private JPanel getRenderer() {
		if (panel == null) {
			panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 2, 2));
			panel.setOpaque(false);
			panel.setFocusable(true);
		}
		return panel;
	}

	private ButtonGroup getOptionGroup() {
		if (optionGroup == null) {
			optionGroup = new ButtonGroup();
		}
		return optionGroup;
	}

	private boolean isAnyOneNull(Object[] items) {
		for (Object item : items) {
			if (item == null) {
				return true;
			}
		}

		return false;
	}

	public Component getTableCellEditorComponent(final JTable table,
			Object value, boolean isSelected, final int row, final int column) {
		configureRenderer(value);
		// The event is cleared before it is replayed, so one starting click is forwarded only
		// once.
		if (pendingEvent != null) {
			final MouseEvent copy = pendingEvent;
			pendingEvent = null;
			// Deferred so the click runs after the table has added and laid out the editor panel;
			// the event is converted from table to panel coordinates. doClick selects the button
			// under the pointer and fires its action, which ends the edit.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					// single click - dispatch click event
					MouseEvent me = SwingUtilities.convertMouseEvent(table,
							copy, getRenderer());
					if (me != null) {
						Component component = SwingUtilities
								.getDeepestComponentAt(getRenderer(), me.getX(),
										me.getY());
						if (component instanceof AbstractButton) {
							AbstractButton button = (AbstractButton) component;
							button.doClick();
						}
					}
				}
			});
		}
		return getRenderer();
	}

	public Object getCellEditorValue() {
		// No selected button gives null, and so does the mixed button, so choosing mixed never
		// writes the sentinel into the model.
		ButtonModel optionModel = getOptionGroup().getSelection();
		if (optionModel != null) {
			String value = optionModel.getActionCommand();
			if (MIXED.equals(value)) {
				return null;
			} else {
				return value;
			}
		}
		return null;
	}

	/**
	 * Remembers a mouse press or click that starts editing, so that the editor
	 * can forward it as a click to the option button under the mouse.
	 *
	 * @param anEvent the event that starts editing
	 * @return always true
	 */
	@Override
	public boolean isCellEditable(EventObject anEvent) {
		pendingEvent = null;

		if (anEvent instanceof MouseEvent) {
			MouseEvent me = (MouseEvent) anEvent;
			if ((me.getID() == MouseEvent.MOUSE_PRESSED) || (me.getID() == MouseEvent.MOUSE_CLICKED)) {
				pendingEvent = (MouseEvent) anEvent;
			}
		}
		return true;
	}

	/**
	 * Returning true lets the table select the row when editing starts.
	 */
	@Override
	public boolean shouldSelectCell(EventObject anEvent) {
		return true;
	}
}
