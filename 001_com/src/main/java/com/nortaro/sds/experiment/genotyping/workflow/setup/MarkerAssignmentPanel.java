/*
 * A Swing panel in an experiment workflow that lists the experiment's markers in a table and lets
 * the user create, add from the library, edit, save and delete them. The constructor builds the
 * layout first and then adds one default marker if the experiment has none. Every action works
 * through one lazily created MarkerTaskTableModel and the table's selected row. The save, edit and
 * delete actions commit any open cell edit before they read the selection, and a grid selection
 * change does the same. Reporter dye names come from a dye cache fetched from the Spring context.
 */
package com.nortaro.sds.experiment.genotyping.workflow.setup;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.ExperimentComponent;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.librarymanager.MarkerEditorDialogue;
import com.nortaro.sds.platform.librarymanager.MarkerManagerDialogue;
import com.nortaro.sds.platform.reagent.Dye;
import com.nortaro.sds.platform.reagent.DyeCache;
import com.nortaro.sds.platform.reagent.IMarker;
import com.nortaro.sds.platform.reagent.MarkerFactory;
import com.nortaro.sds.platform.reagent.MarkerTaskType;
import com.nortaro.sds.platform.swing.AztecMenuButton;
import com.nortaro.sds.platform.swing.AztecToolbar;
import com.nortaro.sds.platform.swing.GridSelectionEvent;
import com.nortaro.sds.platform.swing.GridSelectionModel;
import com.nortaro.sds.platform.swing.table.DyeCellEditorFactory;
import com.nortaro.sds.platform.swing.table.JTableUtilities;
import com.nortaro.sds.platform.swing.tristate.TriState;
import com.nortaro.sds.platform.swing.tristate.TriStateEditor;
import com.nortaro.sds.platform.swing.tristate.TriStateRenderer;
import com.nortaro.sds.platform.swing.util.ComboBoxCellRenderer;
import com.nortaro.sds.platform.swing.util.ConditionalMixedOptionComboBoxCellEditor;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.TextFieldCellEditor;
import com.nortaro.sds.platform.util.DatabaseHelper;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

/**
 * This component presents a list of markers that are associated with the experiment.
 */
public class MarkerAssignmentPanel extends ExperimentComponent {
	private static final long serialVersionUID = 2286073851207984076L;
	
	/**
	 * Keys passed to i18nHelper.setPropertiesFor to set up each action or button; all but the edit
	 * menu key also get the localized MARKER message as their argument.
	 */
	private static final String ADD_ACTION 			= "MarkerAssignmentPanel.addAction";
	private static final String NEW_ACTION 			= "MarkerAssignmentPanel.newAction";
	private static final String SAVE_ACTION 		= "MarkerAssignmentPanel.saveAction";
	private static final String DELETE_ACTION 		= "MarkerAssignmentPanel.deleteAction";
	private static final String EDIT_ACTION 		= "MarkerAssignmentPanel.editAction";
	private static final String EDIT_MENU_ACTION 	= "MarkerAssignmentPanel.editMenuAction";

	private JPanel markerTablePanel;
	
	private JTable markerTable;

	private JButton newMarkerButton;
	private JButton addSavedMarkerButton;

	private JButton editMenuButton;
	private JMenuItem editMarkerMenuItem;
	private JMenuItem saveMarkerMenuItem;
	private JMenuItem deleteMarkerMenuItem;

	/**
	 * Create this through getMarkerTaskTableModel rather than reading the field, because it stays
	 * null until first requested.
	 */
	protected MarkerTaskTableModel markerTaskTableModel;
	/**
	 * Cached so every cell in the task column shares one combo editor.
	 */
	private TableCellEditor taskCellEditor;
	
	private JScrollPane markerScroller;
	
	/**
	 * Looked up while fields initialize, before the constructor body runs; getReporters reads
	 * reporter dyes from it.
	 */
	private DyeCache mDyeCache = (DyeCache)SDSApplicationContextFactory.buildContext().getBean("dyeCache");

	/**
	 * Created on first use by getDyeCellEditorFactory, with this panel passed to the factory.
	 */
	private DyeCellEditorFactory mDyeCellEditorFactory;
	
	/**
	 * The order matters: initialize builds the table and its model, and initDefaultMarkers then
	 * adds to that same model. Both methods are protected and run during construction, so a
	 * subclass override runs before the subclass's own field initializers.
	 */
	public MarkerAssignmentPanel(IExperiment experiment, GridSelectionModel model) {
		super(experiment, model);
		initialize();
		initDefaultMarkers();
	}

	protected void initialize() {
		setLayout(new BorderLayout());
		setOpaque(false);
		
		add(getMarkerTablePanel(), BorderLayout.CENTER);
	}
	
	/**
	 * The first caller creates the model from the experiment and grid selection model. Building
	 * the table and initDefaultMarkers both come through here, so they share the same instance.
	 */
	protected MarkerTaskTableModel getMarkerTaskTableModel() {
		if (markerTaskTableModel == null) {
			markerTaskTableModel = new MarkerTaskTableModel(getExperiment(), getGridSelectionModel());
		}

		return markerTaskTableModel;
	}
	
	/**
	 * Gives the task column a combo renderer and editor and the marker column a text editor.
	 * setColumnWidth pins the check column at 55, alleles/reporters at 100 and task at 194 pixels.
	 * The header is given a 40-pixel preferred and minimum height.
	 */
	protected void initializeMarkerTable(JTable table) {
		table.getColumnModel().getColumn(MarkerTaskTableModel.TASK_COLUMN).setCellRenderer(new ComboBoxCellRenderer());

		table.getColumnModel().getColumn(MarkerTaskTableModel.MARKER_COLUMN).setCellEditor(new TextFieldCellEditor());
		table.getColumnModel().getColumn(MarkerTaskTableModel.TASK_COLUMN).setCellEditor(getTaskCellEditor());
		
		setColumnWidth(table.getColumnModel().getColumn(MarkerTaskTableModel.CHECK_COLUMN), 55);
		setColumnWidth(table.getColumnModel().getColumn(MarkerTaskTableModel.ALLELES_REPORTERS_COLUMN), 100);
		setColumnWidth(table.getColumnModel().getColumn(MarkerTaskTableModel.TASK_COLUMN), 194);
		
		JTableHeader header = table.getTableHeader();
		Dimension minDimension = new Dimension(header.getWidth(), 40);		
		header.setPreferredSize(minDimension);
		header.setMinimumSize(minDimension);
		
		// Selection is by whole rows only, so getSelectedRow is what the menu items and actions
		// act on.
		table.setCellSelectionEnabled(false);
		table.setRowSelectionAllowed(true);
		table.setColumnSelectionAllowed(false);
	}
	
	/**
	 * The superclass handles the grid selection first, and then any cell edit still open in the
	 * marker table is committed.
	 */
	public void valueChanged(GridSelectionEvent gse) {
		super.valueChanged(gse);
		stopCellEditingInTable();
	}

	/**
	 * Runs only when the experiment has no markers. The name comes from the NEW_MARKER_NAME
	 * message with a locale-formatted 1 as its argument. The colour set passed to the factory is
	 * empty here, because no markers exist yet.
	 */
	protected void initDefaultMarkers() {
		// If no markers defined, create a default new one
		int markerCount = getExperiment().getMarkers().size();
		if (markerCount == 0) {
			ArrayList<IMarker> markersList = new ArrayList<IMarker>();
			String[] one = {I18nHelper.formatInteger(1l)};
			String markerName = I18nHelper.getMessage(I18nHelper.class, "NEW_MARKER_NAME", one);
			markersList.add(MarkerFactory.getInstance().createNewItem(markerName, getExistingMarkerColours()));
			getMarkerTaskTableModel().addMarkers(markersList);
		}
	}
	
	/**
	 * Built once: a toolbar holding the new, add-saved and edit-menu buttons sits at the top, with
	 * the scrolling table below it. The panel has an 8-pixel empty border and 10-pixel gaps.
	 */
	private JPanel getMarkerTablePanel() {
		if (markerTablePanel == null) {
			markerTablePanel = new JPanel(new BorderLayout(10, 10));
			markerTablePanel.setOpaque(false);
			markerTablePanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
			markerTablePanel.add(createButtonPanel(new JButton[]{getNewMarkerButton(), getAddSavedMarkerButton(), getEditMenuButton()}), BorderLayout.NORTH);
			markerTablePanel.add(getMarkerScroller(), BorderLayout.CENTER);
		}
		
		return markerTablePanel;
	}
	
	private JScrollPane getMarkerScroller() {
		if (markerScroller == null) {
			markerScroller = new JScrollPane(getMarkerTable());
			markerScroller.setOpaque(false);
			// Wraps the scroll pane's existing border in an outer 3-pixel top gap.
			markerScroller.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0), markerScroller.getBorder()));
			markerScroller.getViewport().setOpaque(false);
		}

		return markerScroller;
	}
	
	/**
	 * Built once. TriState cells get their own renderer and editor, and the selection listener
	 * keeps the edit-menu items in step. initializeMarkerTable runs last because it needs the
	 * columns created from the model.
	 */
	protected JTable getMarkerTable() {
		if (markerTable == null) {
			markerTable = JTableUtilities.createJTable(getMarkerTaskTableModel());
			markerTable.setName("MarkerTable");
			markerTable.setDefaultRenderer(TriState.class, new TriStateRenderer());
			markerTable.setDefaultEditor(TriState.class, new TriStateEditor());
			markerTable.setPreferredScrollableViewportSize(new Dimension(480, 130));
			markerTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					markerTableSelectionChanged();
				}
			});
			initializeMarkerTable(markerTable);
		}

		return markerTable;
	}
	
	protected void markerTableSelectionChanged() {
		// -1 means no row is selected, which disables save, delete and edit together.
		boolean enable = (getMarkerTable().getSelectedRow() != -1);
		getSaveMarkerMenuItem().setEnabled(enable);
		getDeleteMarkerMenuItem().setEnabled(enable);
		getEditMarkerMenuItem().setEnabled(enable);
	}
	
	/**
	 * The same item is put into the popup by createEditMenu and enabled or disabled by
	 * markerTableSelectionChanged.
	 */
	private JMenuItem getSaveMarkerMenuItem() {
		if (saveMarkerMenuItem == null) {
			Action saveMarkerAction = new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					saveMarkerToLibrary();
				}
			};
			
			i18nHelper.setPropertiesFor(saveMarkerAction, SAVE_ACTION, new String[] {i18nHelper.getMessage("MARKER")});
			saveMarkerMenuItem = new JMenuItem(saveMarkerAction);
		}
		
		return saveMarkerMenuItem;
	}
	
	/**
	 * Commits any open edit first so the stored marker includes the value being typed. It then
	 * stamps the current time as the last-modified date before DatabaseHelper.saveMarker. It does
	 * nothing when no row is selected.
	 */
	private void saveMarkerToLibrary() {
		stopCellEditingInTable();
		int index = getMarkerTable().getSelectedRow();
		if (index != -1) {
			IMarker markerToSave = getMarkerTaskTableModel().getMarkerForRow(index);
			markerToSave.setLastModifiedDate(new Date());
			DatabaseHelper.saveMarker(markerToSave);
		}
	}	
	
	private JMenuItem getDeleteMarkerMenuItem() {
		if (deleteMarkerMenuItem == null) {
			Action deleteMarkerAction = new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					deleteMarker();
				}
			};
			
			i18nHelper.setPropertiesFor(deleteMarkerAction, DELETE_ACTION, new String[] {i18nHelper.getMessage("MARKER")});
			deleteMarkerMenuItem = new JMenuItem(deleteMarkerAction);
		}

		return deleteMarkerMenuItem;
	}
	
	/**
	 * Ends any open edit before the model removes the selected row, so no editor stays open on a
	 * row that is being deleted.
	 */
	private void deleteMarker() {
		stopCellEditingInTable();
		int index = getMarkerTable().getSelectedRow();
		if (index != -1) {
			getMarkerTaskTableModel().deleteMarker(index);
		}
	}
	
	private JButton getAddSavedMarkerButton() {
		if (addSavedMarkerButton == null) {
			Action addMarkerAction = new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					addMarkerFromLibrary();
				}
			};
			
			i18nHelper.setPropertiesFor(addMarkerAction, ADD_ACTION, new String[] {i18nHelper.getMessage("MARKER")});
			addSavedMarkerButton = new JButton(addMarkerAction);
		}

		return addSavedMarkerButton;
	}
	
	/**
	 * The selection is read straight after setVisible(true), so the code relies on the dialogue
	 * blocking until it closes. The dialogue gets the experiment's instrument type id. A null or
	 * empty selection adds nothing.
	 */
	protected void addMarkerFromLibrary() {
		MarkerManagerDialogue dialogue = new MarkerManagerDialogue(Application.getInstance().getActiveDesktop().getRootFrame(), true, getExperiment().getInstrumentTypeId());
		SwingUtil.centerInScreen(dialogue.getParent(), dialogue);
		dialogue.setVisible(true);
		List<IMarker> selectedMarkers = dialogue.getSelectedItemsList();
		if ((selectedMarkers != null) && !selectedMarkers.isEmpty()) {
			getMarkerTaskTableModel().addMarkers(selectedMarkers);
		}
	}
				
	private JButton getNewMarkerButton() {
		if (newMarkerButton == null) {
			Action newAction = new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					createMarker();
				}
			};
			
			i18nHelper.setPropertiesFor(newAction, NEW_ACTION, new String[] {i18nHelper.getMessage("MARKER")});
			newMarkerButton = new JButton(newAction);
		}
		
		return newMarkerButton;
	}
	
	/**
	 * A set collapses duplicate names; the returned list follows HashSet order, not the order of
	 * the experiment's markers.
	 */
	private List<String> getExistingMarkerNames() {
		Set<String> existingMarkerNames = new HashSet<String>();
		List<IMarker> markers = getExperiment().getMarkers();
		for (IMarker marker: markers) {
			existingMarkerNames.add(marker.getName());
		}   	

		return new ArrayList<String>(existingMarkerNames);
	}
	
	/**
	 * Duplicate colours collapse to one entry. The set goes to MarkerFactory.createNewItem so the
	 * factory knows which colours are already in use.
	 */
	private Collection<Color> getExistingMarkerColours() {
		Set<Color> existingMarkerColours = new HashSet<Color>();
		List<IMarker> markers = getExperiment().getMarkers();
		for (IMarker marker: markers) {
			existingMarkerColours.add(marker.getColor());
		}

		return existingMarkerColours;
	}

	/**
	 * The factory proposes a marker from the current names and colours, and the dialogue is marked
	 * as new and given the existing names. Cancelling the dialogue adds nothing.
	 */
	private void createMarker() {
		MarkerEditorDialogue markerEditorDialogue = new MarkerEditorDialogue(Application.getInstance().getActiveDesktop().getRootFrame(), getExperiment());
		SwingUtil.centerInScreen(markerEditorDialogue);
		markerEditorDialogue.setIsNewItem(true);
		
		IMarker newMarker = MarkerFactory.getInstance().createNewItem(getExistingMarkerNames(), getExistingMarkerColours());
    	markerEditorDialogue.setExistingItemNames(getExistingMarkerNames());
		markerEditorDialogue.setItem(newMarker);
		markerEditorDialogue.setVisible(true);
		if (markerEditorDialogue.isOkay()) {
			IMarker marker = markerEditorDialogue.getItem();
			ArrayList<IMarker> markersList = new ArrayList<IMarker>();
			markersList.add(marker);
			getMarkerTaskTableModel().addMarkers(markersList);

			// Select the name cell and start editing for the new marker row.
			int count = getMarkerTaskTableModel().getRowCount();
			if (count > 0) {
				int row = count - 1;
				getMarkerTable().scrollRectToVisible(getMarkerTable().getCellRect(row, 1, true));
				getMarkerTable().getSelectionModel().setSelectionInterval(row, row);
				// editCellAt returns false when the cell cannot be edited, and in that case no
				// focus is requested.
				boolean editingStarted = getMarkerTable().editCellAt(row, 1);
				if(editingStarted) {
					getMarkerTable().getEditorComponent().requestFocusInWindow();
				}
			}			
		}
	}
	
	private JMenuItem getEditMarkerMenuItem() {
		if (editMarkerMenuItem == null) {
			Action editMarkerAction = new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					editMarker();
				}
			};
			
			i18nHelper.setPropertiesFor(editMarkerAction, EDIT_ACTION, new String[] {i18nHelper.getMessage("MARKER")});
			editMarkerMenuItem = new JMenuItem(editMarkerAction);
		}
		
		return editMarkerMenuItem;
	}
	
	/**
	 * Commits any open edit, then opens the dialogue on the selected row's marker in non-new mode.
	 * Only OK passes the dialogue's item to the model's editMarker for that same row index.
	 */
	private void editMarker() {
		stopCellEditingInTable();
		int index = getMarkerTable().getSelectedRow();
		if (index != -1) {
			IMarker markerToEdit = getMarkerTaskTableModel().getMarkerForRow(index);
			MarkerEditorDialogue markerEditorDialogue = new MarkerEditorDialogue(Application.getInstance().getActiveDesktop().getRootFrame(), getExperiment());
			SwingUtil.centerInScreen(markerEditorDialogue);
			markerEditorDialogue.setIsNewItem(false);
			markerEditorDialogue.setItem(markerToEdit);
			markerEditorDialogue.setVisible(true);
			if (markerEditorDialogue.isOkay()) {
				IMarker editedMarker = markerEditorDialogue.getItem();
				getMarkerTaskTableModel().editMarker(index, editedMarker);
			}
		}
	}

	/**
	 * The editing row and column are both -1 unless an edit is in progress, so stopCellEditing is
	 * called only when there is something to commit.
	 */
	private void stopCellEditingInTable() {
		int editingColumn = getMarkerTable().getEditingColumn();
		int editingRow = getMarkerTable().getEditingRow();

		if (editingColumn != -1 && editingRow != -1) {
			getMarkerTable().getCellEditor().stopCellEditing();
		}
	}

	/**
	 * Built once as an AztecMenuButton that pops up the save, edit and delete items.
	 */
	private JButton getEditMenuButton() {
		if (editMenuButton == null) {
			editMenuButton = new AztecMenuButton(createEditMenu());
			i18nHelper.setPropertiesFor(editMenuButton, EDIT_MENU_ACTION);
		}

		return editMenuButton;
	}

	private JPopupMenu createEditMenu() {
		JPopupMenu menu = new JPopupMenu();

		menu.add(getSaveMarkerMenuItem());
		menu.add(getEditMarkerMenuItem());
		menu.add(getDeleteMarkerMenuItem());
		
		return menu;
	}	
	
	/**
	 * @return the names of the reporter dyes for the experiment's instrument type
	 */
	protected Vector getReporters() {
		// Holds the names of the reporter dyes in the order the cache returns them for the
		// experiment's instrument type.
		Vector<String> retVal = new Vector<String>();

		for (Dye dye : mDyeCache.getReporters(getExperiment().getInstrumentTypeId())) {
			retVal.add(dye.getName());
		}

		return retVal;
	}
	
	/**
	 * @return the cell editor holding the task names to
	 *         assign
	 */
	protected TableCellEditor getTaskCellEditor() {
		// The options are the display names of every MarkerTaskType, in the enum's declaration
		// order, built once.
		if (taskCellEditor == null) {
			taskCellEditor = new ConditionalMixedOptionComboBoxCellEditor(getMarkerTasks());
		}

		return taskCellEditor;
	}

	protected Vector<String> getMarkerTasks() {
		Vector<String> retVal = new Vector<String>();

		for (MarkerTaskType type : MarkerTaskType.values()) {
			retVal.add(type.getDisplayName());
		}

		return retVal;
	}


	/**
	 * @return TableCellEditor for Reporter Dye
	 */
	protected TableCellEditor getReporterDyeCellEditor(String instrumentTypeId) {
		// Delegates with no mutually exclusive columns.
		return createReporterDyeCellEditor(instrumentTypeId);
	}

	/**
	 * Creates a reporter dye cell editor.
	 * 
	 * @param instrumentTypeId
	 * @param mutuallyExclusiveColumns columns that are mutually exclusive with this cell editor
	 * @return TableCellEditor for Reporter dyes
	 */
	protected TableCellEditor createReporterDyeCellEditor(String instrumentTypeId, int ... mutuallyExclusiveColumns) {
		// The varargs columns are passed to the lazily created factory unchanged.
		return getDyeCellEditorFactory().createReporterDyeCellEditor(instrumentTypeId, mutuallyExclusiveColumns);
	}

	protected DyeCellEditorFactory getDyeCellEditorFactory() {
		if (mDyeCellEditorFactory == null) {
			mDyeCellEditorFactory = new DyeCellEditorFactory(this);
		}

		return mDyeCellEditorFactory;
	}

	private JComponent createButtonPanel(JButton[] buttons) {
		JPanel buttonPanel = new AztecToolbar();
		
		// Buttons are added to the toolbar in array order.
		for (JButton button : buttons) {
			buttonPanel.add(button);
		}

		return buttonPanel;
	}
	
	/**
	 * Setting preferred, minimum and maximum to one value fixes the width, so neither the user nor
	 * auto-resize can change it.
	 */
	protected void setColumnWidth(TableColumn column, int width) {
		column.setPreferredWidth(width);
		column.setMinWidth(width);
		column.setMaxWidth(width);
	}	
	
}
