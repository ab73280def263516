/*
 * Shows a modal dialog that builds a new biological replicate group from sample/target pairs
 * picked on a plate grid, or edits the study's existing groups. The user picks a plate, which sets
 * mExperiment and rebuilds the grid; selecting wells enables the add button, and AddAction copies
 * each well's sample and detector names into SampleTargetTableModel as TempReplicate rows. The
 * save actions turn those rows into StudyResult entries on a BiologicalReplicate, validate it, and
 * then add it to or update it in the study. In edit mode, working copies live in two hashtables
 * keyed by group name: one holds each group's name, description and color, the other its
 * TempReplicate list, whose active flag marks pairs still assigned. Wells are colored per cell by
 * ReplicateWellRenderer from the table, those working copies, or the study's saved groups.
 */
package com.nortaro.watt.study;

import com.nortaro.algorithms.sds.expression.model.impl.AssayIdentifier;
import com.nortaro.algorithms.sds.expression.model.rq.IStudyResult;
import com.nortaro.algorithms.sds.expression.model.rq.impl.StudyResult;
import com.nortaro.sds.experiment.gex.workflow.setup.GexWellTaskTypeCounter;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.BioReplicateDialog;
import com.nortaro.sds.platform.experimentworkflow.SampleDefinitionTableModel;
import com.nortaro.sds.platform.experimentworkflow.WellCountPanel;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.plate.PlateType;
import com.nortaro.sds.platform.plate.editor.DefaultGridWellRenderer;
import com.nortaro.sds.platform.plate.editor.GridWellRenderer;
import com.nortaro.sds.platform.plate.editor.PlateGrid;
import com.nortaro.sds.platform.plate.editor.newui.ExperimentDataProvider;
import com.nortaro.sds.platform.plate.editor.newui.FlagSummaryProvider;
import com.nortaro.sds.platform.plate.editor.newui.PlateAnalysisWellRenderer;
import com.nortaro.sds.platform.plate.editor.newui.PlateDisplayOptions;
import com.nortaro.sds.platform.plate.editor.newui.WellRendererDataProvider;
import com.nortaro.sds.platform.plate.swing.editor.PlateGridPanel;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.swing.FormPanelUtility;
import com.nortaro.sds.platform.swing.GridSelectionEvent;
import com.nortaro.sds.platform.swing.GridSelectionListener;
import com.nortaro.sds.platform.swing.border.RoundedTitleBorder;
import com.nortaro.sds.platform.swing.table.JTableUtilities;
import com.nortaro.sds.platform.swing.util.ColorUtilities;
import com.nortaro.sds.platform.swing.util.FontUtil;
import com.nortaro.sds.platform.swing.util.GroupingHeaderPanel;
import com.nortaro.sds.platform.swing.util.QAndAPanel;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.UIConstants;
import com.nortaro.sds.platform.validation.BusinessRuleViolationException;
import com.nortaro.watt.model.plate.MetaPlate;
import com.nortaro.watt.model.study.BiologicalReplicate;
import com.nortaro.watt.model.study.WattStudy;
import com.jidesoft.combobox.ColorComboBox;
import com.jidesoft.grid.SortableTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class AddReplicateGroupDialog extends JDialog {
	/**
	 * Localized strings are resolved once, when the class loads, from keys prefixed with
	 * AddReplicateGroupDialog; they supply titles, labels and error messages.
	 */
	private static final String ADD_REPLICATE_DIALOG_TITLE = I18nHelper.getMessage(AddReplicateGroupDialog.class,
			"AddReplicateGroupDialog.ADD_REPLICATE_DIALOG_TITLE");
	private static final String EDIT_REPLICATE_DIALOG_TITLE = I18nHelper.getMessage(AddReplicateGroupDialog.class,
			"AddReplicateGroupDialog.EDIT_REPLICATE_DIALOG_TITLE");
	private static final String ADD_REPLICATE_DIALOG_DESCRIPTION = I18nHelper.getMessage(AddReplicateGroupDialog.class,
			"AddReplicateGroupDialog.ADD_REPLICATE_DIALOG_DESCRIPTION");
	private static final String DEFINE_REPLICATE_TITLE = I18nHelper.getMessage(AddReplicateGroupDialog.class,
			"AddReplicateGroupDialog.DEFINE_REPLICATE_TITLE");
	private static final String GROUP_NAME_LABEL = I18nHelper.getMessage(AddReplicateGroupDialog.class,
			"AddReplicateGroupDialog.GROUP_NAME_LABEL");
	private static final String DESCRIPTION_LABEL = I18nHelper.getMessage(AddReplicateGroupDialog.class,
			"AddReplicateGroupDialog.DESCRIPTION_LABEL");
	private static final String TECHNICAL_REPLICATE_LABEL = I18nHelper.getMessage(AddReplicateGroupDialog.class,
			"AddReplicateGroupDialog.TECHNICAL_REPLICATE_LABEL");
	private static final String TECHNICAL_REPLICATE_TITLE = I18nHelper.getMessage(AddReplicateGroupDialog.class,
			"AddReplicateGroupDialog.TECHNICAL_REPLICATE_TITLE");
	private static final String SELECT_PLATE_LABEL = I18nHelper.getMessage(AddReplicateGroupDialog.class,
			"AddReplicateGroupDialog.SELECT_PLATE_LABEL");
	private static final String USED_PLATE_LABEL = I18nHelper.getMessage(AddReplicateGroupDialog.class,
			"AddReplicateGroupDialog.USED_PLATE_LABEL");
	private static final String TABLE_HEADING = I18nHelper.getMessage(AddReplicateGroupDialog.class,
			"AddReplicateGroupDialog.TABLE_HEADING");
	private static final String SAMPLE_NAME = I18nHelper.getMessage(AddReplicateGroupDialog.class,
			"AddReplicateGroupDialog.SAMPLE");
	private static final String TARGET_NAME = I18nHelper.getMessage(AddReplicateGroupDialog.class,
			"AddReplicateGroupDialog.TARGET");
	private static final String UNTITLED = I18nHelper.getMessage(AddReplicateGroupDialog.class,
			"AddReplicateGroupDialog.UNTITLED");
	private static final String EDIT_GROUP_ACTION_NAME = I18nHelper.getMessage(AddReplicateGroupDialog.class,
			"AddReplicateGroupDialog.EDIT_GROUP_ACTION_NAME");
	private static final String NEW_GROUP_ACTION_MSG = I18nHelper.getMessage(AddReplicateGroupDialog.class,
			"AddReplicateGroupDialog.NEW_GROUP_ACTION_MSG");
	private static final String NEW_GROUP_ACTION_TITLE = I18nHelper.getMessage(AddReplicateGroupDialog.class,
			"AddReplicateGroupDialog.NEW_GROUP_ACTION_TITLE");
	private static final String NEW_GROUP_EMPTY_NAME_MSG = I18nHelper.getMessage(AddReplicateGroupDialog.class,
			"AddReplicateGroupDialog.NEW_GROUP_EMPTY_NAME_MSG");
	/**
	 * These indexes select columns for the width settings in getTablePanel and the switches in
	 * getColumnName and getValueAt, so they must match the order in which the static block fills
	 * COLUMN_NAMES_VECTOR.
	 */
	private static final int COLUMN_SAMPLE = 0;
	private static final int COLUMN_TARGET = 1;
	/**
	 * Its size gives the table's column count, two once the static block has run.
	 */
	private static Vector<String> COLUMN_NAMES_VECTOR = new Vector<String>();

	static {
		COLUMN_NAMES_VECTOR.add(SAMPLE_NAME);

		COLUMN_NAMES_VECTOR.add(TARGET_NAME);
	}

	private I18nHelper i18nHelper;

	private JPanel pageDescriptionPanel;

	private QAndAPanel mInfoBorder;

	/**
	 * Filled lazily by getWellRenderers.
	 */
	protected GridWellRenderer[] wellRenderers;

	/**
	 * A JComboBox of TempBioRepGroup in edit mode and a JTextField otherwise; getGroupName,
	 * setGroupName and the listeners cast it according to mEditMode, so the component type must
	 * always match the mode.
	 */
	private JComponent mNameField;

	/**
	 * Its selected color is stamped onto new table rows; in edit mode, ColorChangeListener also
	 * copies it onto the rows already shown.
	 */
	private ColorComboBox mColorField;

	private JTextArea mDescField;

	private JTextArea descriptionTextArea;

	private GridWellRenderer currentWellRenderer;

	/**
	 * Items are the study's plate names; the selected name is the key into the study's meta map
	 * that gives mExperiment.
	 */
	private JComboBox mPlateCombo;

	private WattStudy mStudy;

	private JButton mAddButton;

	private PlateGridPanel mGridPanel;

	/**
	 * Button text padded with spaces so the arrow buttons come out wider.
	 */
	private String mAddButtonStr = "    >>    ";

	private JButton mRemoveButton;

	private String mRemoveButtonStr = "    <<    ";

	/**
	 * The experiment of the selected plate; the grid, the selection listener, AddAction and
	 * getWellColor all turn grid coordinates into wells through its plate type.
	 */
	private IExperiment mExperiment;

	/**
	 * Rows of the group currently being built or shown.
	 */
	private SampleTargetTableModel mSampleTargetTableModel;

	private SortableTable mSampleTargetTable;

	private BioGroupTableModel mBioGroupTableModel;

	/**
	 * Shows the row count; SampleTargetTableModel.fireTableDataChanged rewrites it on each change.
	 */
	private JLabel mReplicateCountLabel = new JLabel();

	/**
	 * Fixed at construction; it chooses the name component, the buttons, the color lookup and the
	 * save path.
	 */
	private boolean mEditMode = false;

	/**
	 * Edit mode only: group name to working TempReplicate list. isAssigned marks pairs still in
	 * the group, and the keys follow renames made by editBiologicalReplicateGroupName.
	 */
	private Hashtable<String, List<TempReplicate>> mTempReplicateHashtable = new Hashtable<String, List<TempReplicate>>();

	/**
	 * Edit mode only: group name to the working name, description and color. The keys must stay
	 * the same as those of mTempReplicateHashtable, because updateValidatedBiologicalReplicate
	 * looks up one table with the other's keys.
	 */
	private Hashtable<String, TempBioRepGroup> mTempBioGroupHashtable = new Hashtable<String, TempBioRepGroup>();

	private JList mPlateList;

	private JLabel mPlateNumberLabel;

	/**
	 * Bulleted names of the plates that hold any pair in the table, rebuilt by
	 * updatePlateListModel.
	 */
	private DefaultListModel mPlateListModel = new DefaultListModel();

	/**
	 * Add mode with no outer table model to refresh.
	 */
	public static final void showDialog(Frame parent, WattStudy study) {
		showDialog(parent, study, null);
	}

	public static final void showDialog(Frame parent, WattStudy study, BioGroupTableModel model) {
		showDialog(parent, study, model, false);
	}

	/**
	 * Sizes the dialog to 96% of screen width and 90% of height; for example, a 1920 by 1080
	 * screen gives 1843.2 by 972 before Dimension rounds to whole pixels. The dialog is modal, so
	 * setVisible blocks until an action disposes it.
	 */
	public static final void showDialog(Frame parent, WattStudy study, BioGroupTableModel model, boolean editMode) {
		AddReplicateGroupDialog dlg = new AddReplicateGroupDialog(parent, study, model, editMode);
		dlg.setTitle(editMode ? EDIT_REPLICATE_DIALOG_TITLE : ADD_REPLICATE_DIALOG_TITLE);
		Dimension preferredSize = SwingUtil.getScreenDimension();
		
		preferredSize.setSize(preferredSize.getWidth()*.96, preferredSize.getHeight()*.9);
		dlg.setSize(preferredSize);
	
		SwingUtil.centerInScreen(parent, dlg);
		dlg.setVisible(true);
	}

	/**
	 * The order of steps matters: the fields are set before init because init reads mStudy and
	 * mEditMode. init builds every component before registerListeners attaches to them. The
	 * edit-mode preload comes last, because it needs mDescField and mColorField to exist and the
	 * listeners to be in place.
	 */
	private AddReplicateGroupDialog(Frame parent, WattStudy study, BioGroupTableModel model, boolean editMode) {
		super(parent);
		i18nHelper = new I18nHelper(getClass());
		mStudy = study;
		mBioGroupTableModel = model;
		mEditMode = editMode;
		mSampleTargetTableModel = new SampleTargetTableModel();
		init();
		registerListeners();

		if (editMode) {
			initWithSelectedBioReplicateContents();
		}
	}

	/**
	 * The plate combo is created first because initPlateCombo sets mExperiment, which
	 * createPlateGridPanel needs when getPlateGridPanel runs below. The name and color fields must
	 * exist before getReplicateGroupPropertyPanel adds them to its layout.
	 */
	private void init() {
		setModal(true);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		initPlateCombo();
		initNameField();
		initColorComboBox();

		JPanel gridPanel = new JPanel(new BorderLayout(5, 5));
		gridPanel.setOpaque(false);
		gridPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		gridPanel.add(getReplicateGroupPropertyPanel(), BorderLayout.NORTH);
		gridPanel.add(getPlateGridPanel(), BorderLayout.CENTER);

		getContentPane().setLayout(new BorderLayout(5, 5));
		getContentPane().add(getPageDescriptionPanel(), BorderLayout.NORTH);
		getContentPane().add(SwingUtil.addScrollPane(gridPanel), BorderLayout.CENTER);
		getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
		getContentPane().setBackground(UIConstants.getTabbedPaneBackground());
	}

	@SuppressWarnings("unchecked")
	private void initNameField() {
		// Edit mode loads every study group into the combo and into both hashtables under its
		// current name. Each saved result becomes a TempReplicate with the group's color, and that
		// replicate starts as assigned.
		if (mNameField == null) {
			if (mEditMode) {
				JComboBox comboBox = new JComboBox();
				comboBox.setMaximumSize(new Dimension(50, 50));
				// The prototype value sets the combo's width from a fixed string rather than from
				// the longest group name.
				comboBox.setPrototypeDisplayValue("abcdefghijkl");

				for (Iterator<BiologicalReplicate> iter = mStudy.getBiologicalReplicates().iterator(); iter.hasNext();) {
					BiologicalReplicate bioRep = iter.next();
					TempBioRepGroup group = new TempBioRepGroup(bioRep.getName(), bioRep.getComments(),
							bioRep.getColor());
					mTempBioGroupHashtable.put(bioRep.getName(), group);
					comboBox.addItem(group);

					List<TempReplicate> list = new ArrayList<TempReplicate>();
					for (Iterator<IStudyResult> iter1 = bioRep.getReplicates().iterator(); iter1.hasNext();) {
						IStudyResult studyResult = iter1.next();
						TempReplicate tempReplicate = createTempReplicate(studyResult.getSampleName(),
								studyResult.getProbeName(), bioRep.getColor());
						list.add(tempReplicate);
					}
					mTempReplicateHashtable.put(bioRep.getName(), list);
				}

				mNameField = comboBox;

			} else {
				// A 25-column field preset to the localized untitled name.
				JTextField textField = new JTextField(25);
				textField.setText(UNTITLED);
				mNameField = textField;
			}
		}
	}

	/**
	 * Returns null in add mode, where no combo exists.
	 */
	private TempBioRepGroup getSelectedBiologicalReplicate() {
		if (mEditMode) {
			JComboBox comboBox = (JComboBox) mNameField;
			return (TempBioRepGroup) comboBox.getSelectedItem();
		}

		return null;
	}

	private void initColorComboBox() {
		if (mColorField == null) {
			mColorField = new ColorComboBox();
			// The starting color is picked by ColorUtilities from the study, and clearValues
			// repeats this after each created group.
			mColorField.setSelectedColor(ColorUtilities.getNextSampleColor(mStudy));
		}
	}

	@SuppressWarnings("unchecked")
	private void initPlateCombo() {
		if (mPlateCombo == null) {
			mPlateCombo = new JComboBox();

			// Plate names are added in list order, and the combo selects the first one added, so
			// updateCurrentExperimentInstance reads that first plate.
			List plateName = (ArrayList) mStudy.getPlateNames();
			for (int x = 0; x < plateName.size(); x++) {
				mPlateCombo.addItem(plateName.get(x));
			}
			updateCurrentExperimentInstance();
		}
	}

	/**
	 * Resolves the selected plate name through the study's meta map to its MetaPlate and keeps
	 * that plate's experiment. PlateChangeListener calls this before rebuilding the grid.
	 */
	private void updateCurrentExperimentInstance() {
		if (mPlateCombo == null) {
			return;
		}

		MetaPlate platewala = mStudy.getMetaMap().get(mPlateCombo.getSelectedItem().toString());
		mExperiment = platewala.getExperiment();
	}

	/**
	 * The name listener is attached only in edit mode, the only mode where mNameField is a combo.
	 */
	private void registerListeners() {
		mColorField.addItemListener(new ColorChangeListener());
		mPlateCombo.addItemListener(new PlateChangeListener());

		if (mEditMode && mNameField != null) {
			JComboBox comboBox = (JComboBox) mNameField;
			comboBox.addItemListener(new NameChangeListener());
		}
	}

	/**
	 * Loads the group the combo shows first into the table, the color field and the description.
	 */
	private void initWithSelectedBioReplicateContents() {
		if (mEditMode && mNameField != null) {
			JComboBox comboBox = (JComboBox) mNameField;
			TempBioRepGroup tempGroup = (TempBioRepGroup) comboBox.getSelectedItem();
			if (tempGroup != null) {
				initTableModel(tempGroup);
				mColorField.setSelectedColor(tempGroup.getColor());
				mDescField.setText(tempGroup.getDesc());
			}
		}
	}

	/**
	 * Finds the study group whose name equals the group's original name and refills the table with
	 * its saved pairs, using the color field's current color. It then updates the count label and
	 * the plate list, and finally merges the rows into the hashtable under that group's name.
	 */
	private void initTableModel(TempBioRepGroup tempBioRepGroup) {
		if (!mEditMode) {
			return;
		}

		BiologicalReplicate bioRep = null;
		// we need to intialize the table model with the correct
		// Biogroup
		for (Iterator<BiologicalReplicate> iter1 = mStudy.getBiologicalReplicates().iterator(); iter1.hasNext();) {
			bioRep = iter1.next();
			if (tempBioRepGroup.getOriginalName().equals(bioRep.getName())) {
				break;
			}
		}

		// Cleared first so that rows from a previously shown group don't remain.
		mSampleTargetTableModel.clear();

		for (Iterator<IStudyResult> iter = bioRep.getReplicates().iterator(); iter.hasNext();) {
			IStudyResult studyResult = iter.next();
			mSampleTargetTableModel.addRow(studyResult.getSampleName(), studyResult.getProbeName(),
					mColorField.getSelectedColor());
		}
		
		
		mSampleTargetTableModel.fireTableDataChanged();
		updatePlateListModel();
		copyTempReplicatesIntoHashtable(bioRep.getName());
	}

	/**
	 * Appends a copy of the table rows to the group's stored list, or stores the copy as a new
	 * list. Only the list is copied; the TempReplicate objects are shared, so later flag or color
	 * changes made through table rows also reach the stored entries.
	 */
	private void copyTempReplicatesIntoHashtable(String groupName) {
		List<TempReplicate> newList = mSampleTargetTableModel.getTempReplicates();
		
		if (mTempReplicateHashtable.containsKey(groupName)) {
			List<TempReplicate> oldList = mTempReplicateHashtable.get(groupName);
			oldList.addAll(newList);
		} else {
			mTempReplicateHashtable.put(groupName, newList);
		}
	}

	/**
	 * The save-and-continue button exists only in add mode; save-and-exit and cancel are always
	 * present. setPropertiesFor replaces each action's placeholder name with localized properties.
	 */
	private JComponent getButtonPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		panel.setBackground(UIConstants.getTabbedPaneBackground());

		if (!mEditMode) {
			SaveAndCreateAction createAction = new SaveAndCreateAction();
			i18nHelper.setPropertiesFor(createAction, "AddReplicateGroupDialog.CreateGroupAction");
			panel.add(new JButton(createAction));
		}

		SaveAndExitAction exitAction = new SaveAndExitAction();
		i18nHelper.setPropertiesFor(exitAction, "AddReplicateGroupDialog.ExitGroupAction");
		panel.add(new JButton(exitAction));

		CancelAction cancelAction = new CancelAction();
		i18nHelper.setPropertiesFor(cancelAction, "AddReplicateGroupDialog.CancelGroupAction");
		panel.add(new JButton(cancelAction));

		return panel;
	}

	/**
	 * Lays out the plate grid, the arrow buttons and the pair table side by side on a horizontal
	 * BoxLayout, under a header and an explanatory label.
	 */
	private JPanel getPlateGridPanel() {
		GroupingHeaderPanel experimentsPanel = new GroupingHeaderPanel();
		mInfoBorder = new QAndAPanel(TECHNICAL_REPLICATE_TITLE, true);
		experimentsPanel.setHeaderComponent(mInfoBorder);

		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.add(getGridPanel());
		panel.add(addDeleteButtonPanel());
		panel.add(getReplicateGroupTable());

		JPanel contentPanel = new JPanel();
		contentPanel.setLayout(new BorderLayout());
		contentPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		contentPanel.setOpaque(false);
		contentPanel.add(getDescriptionLabel(), BorderLayout.NORTH);
		contentPanel.add(panel, BorderLayout.CENTER);
		experimentsPanel.setContentComponent(contentPanel);
		return experimentsPanel;
	}

	/**
	 * Vertical glue above and below centers the two arrow buttons.
	 */
	private JComponent addDeleteButtonPanel() {
		Box buttonPanel = new Box(BoxLayout.Y_AXIS);
		buttonPanel.add(Box.createVerticalGlue());
		mAddButton = new JButton(new AddAction(mAddButtonStr));
		buttonPanel.add(mAddButton);
		buttonPanel.add(Box.createVerticalStrut(10));
		mRemoveButton = new JButton(new RemoveAction(mRemoveButtonStr));
		buttonPanel.add(mRemoveButton);
		buttonPanel.add(Box.createVerticalGlue());
		return buttonPanel;
	}

	private JComponent getReplicateGroupTable() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setOpaque(false);
		RoundedTitleBorder border = new RoundedTitleBorder("", Color.BLACK, 16);
		panel.setBorder(border);
		panel.add(getTablePanel(), BorderLayout.CENTER);
		return panel;
	}

	/**
	 * Builds the table column: heading, count label starting at zero, sortable pair table, and the
	 * used-plates list below it.
	 */
	private JComponent getTablePanel() {
		JLabel headerLabel = new JLabel(TABLE_HEADING);
		headerLabel.setOpaque(false);
		JPanel headerPanel = new JPanel();
		headerPanel.setOpaque(false);
		headerPanel.setLayout(new BorderLayout());
		headerPanel.add(headerLabel, BorderLayout.WEST);

		String replicateCountString = I18nHelper.getMessage(AddReplicateGroupDialog.class,
				"AddReplicateGroupDialog.REPLICATE_COUNT", new String[] { I18nHelper.formatInteger(0L) });
		mReplicateCountLabel.setText(replicateCountString);

		JPanel countPanel = new JPanel();
		countPanel.setOpaque(false);
		countPanel.setLayout(new BorderLayout());
		countPanel.add(mReplicateCountLabel, BorderLayout.WEST);

		// The table is sortable, so view rows can differ from model rows; RemoveAction maps them
		// back with getActualRowAt.
		mSampleTargetTable = JTableUtilities.createSortableJTable(mSampleTargetTableModel);
		setColumnWidth(mSampleTargetTable.getColumnModel().getColumn(COLUMN_SAMPLE), 250);
		setColumnWidth(mSampleTargetTable.getColumnModel().getColumn(COLUMN_TARGET), 250);
		mSampleTargetTable.setRowHeight(18);
		Dimension size = mSampleTargetTable.getPreferredScrollableViewportSize();
		// The viewport width is capped at the dialog's preferred width, keeping the table's
		// original height.
		mSampleTargetTable.setPreferredScrollableViewportSize(new Dimension(Math.min(getPreferredSize().width,
				size.width), size.height));

		JScrollPane tableScrollPane = new JScrollPane(mSampleTargetTable);
		tableScrollPane.getViewport().setBackground(UIConstants.getGroupingHeaderPanelContentBackground());
		JPanel tablePanel = new JPanel();
		tablePanel.setOpaque(false);
		tablePanel.setLayout(new BoxLayout(tablePanel, BoxLayout.Y_AXIS));
		tablePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		tablePanel.add(headerPanel);
		tablePanel.add(countPanel);
		tablePanel.add(tableScrollPane);
		tablePanel.add(getBottomPanel());
		tablePanel.setPreferredSize(new Dimension(200, 450));
		return tablePanel;
	}

	/**
	 * Setting the maximum equal to the preferred width stops the column from growing past it, here
	 * 250 pixels.
	 */
	private void setColumnWidth(TableColumn column, int width) {
		column.setPreferredWidth(width);
		column.setMaxWidth(width);
	}

	/**
	 * Recomputes the plates that hold the table's pairs and shows their count and bulleted names.
	 * mPlateNumberLabel is created in getBottomPanel, so this must not run before init.
	 */
	private void updatePlateListModel() {
		List<String> plateNames = getPlateNames();
		mPlateNumberLabel.setText(String.valueOf(plateNames.size()));

		mPlateListModel.removeAllElements();

		for (String plateName : plateNames) {
			mPlateListModel.addElement("\u2022 " + plateName);
		}
	}

	/**
	 * Label row with the plate count on top, scrollable plate list below.
	 */
	private JPanel getBottomPanel() {
		JPanel labelPanel = new JPanel(new BorderLayout());
		labelPanel.setOpaque(false);
		JLabel plateLabel = new JLabel(USED_PLATE_LABEL);
		plateLabel.setOpaque(false);
		mPlateNumberLabel = new JLabel("0");
		mPlateNumberLabel.setOpaque(false);
		labelPanel.add(plateLabel, BorderLayout.WEST);
		labelPanel.add(mPlateNumberLabel, BorderLayout.CENTER);
		mPlateList = new JList(mPlateListModel);
		mPlateList.setOpaque(false);
		mPlateList.setBackground(UIConstants.getGroupingHeaderPanelContentBackground());
		JScrollPane listScrollPane = new JScrollPane(mPlateList);
		listScrollPane.setOpaque(false);
		listScrollPane.getViewport().setOpaque(false);
		listScrollPane.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
		JPanel bottomPanel = new JPanel();
		bottomPanel.setOpaque(false);
		bottomPanel.setLayout(new BorderLayout());
		bottomPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		bottomPanel.add(labelPanel, BorderLayout.NORTH);
		bottomPanel.add(listScrollPane, BorderLayout.CENTER);
		return bottomPanel;
	}

	/**
	 * Lazily creates a one-element array holding a DefaultGridWellRenderer.
	 */
	protected GridWellRenderer[] getWellRenderers() {
		if (wellRenderers == null) {
			wellRenderers = new GridWellRenderer[] { new DefaultGridWellRenderer() };
		}
		return wellRenderers;
	}

	/**
	 * Falls back to the first entry of getWellRenderers on first use.
	 */
	protected GridWellRenderer getCurrentWellRenderer() {
		if (currentWellRenderer == null) {
			if (getWellRenderers() != null && getWellRenderers().length > 0) {
				currentWellRenderer = getWellRenderers()[0];
			}
		}
		return currentWellRenderer;
	}

	@SuppressWarnings("unchecked")
	protected Map getDisplayOptions() {
		HashMap options = new HashMap();
		return options;
	}

	private JComponent getDescriptionLabel() {
		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.setOpaque(false);
		panel.setBorder(BorderFactory.createEmptyBorder(2, 5, 15, 5));
		JLabel descLabel = new JLabel(TECHNICAL_REPLICATE_LABEL);
		panel.add(descLabel);
		return panel;
	}

	/**
	 * Puts the plate combo above the grid. mGridPanel is kept so that PlateChangeListener can find
	 * its parent and swap in a new grid.
	 */
	private JComponent getGridPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setOpaque(false);
		RoundedTitleBorder border = new RoundedTitleBorder("", Color.BLACK, 16);
		panel.setBorder(border);
		Box box = new Box(BoxLayout.Y_AXIS);
		box.setOpaque(false);
		JPanel comboPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		comboPanel.setOpaque(false);
		comboPanel.add(new JLabel(SELECT_PLATE_LABEL));
		comboPanel.add(mPlateCombo);
		box.add(comboPanel);
		box.add(Box.createVerticalStrut(10));
		mGridPanel = createPlateGridPanel();
		panel.add(box, BorderLayout.NORTH);
		panel.add(mGridPanel, BorderLayout.CENTER);
		return panel;
	}

	/**
	 * Must be called after mExperiment is set; each plate switch builds a fresh panel. The
	 * BIOGROUP color scheme is set so the grid's BIOGROUP display flag is true, which
	 * ReplicateWellRenderer checks before filling a well with a group color.
	 */
	private PlateGridPanel createPlateGridPanel() {
		ExperimentDataProvider expDataProvider = new ExperimentDataProvider(mExperiment);
		FlagSummaryProvider flagSummeryProvider = new FlagSummaryProvider(mExperiment);

		PlateAnalysisWellRenderer mReplicateWellRenderer = new ReplicateWellRenderer(expDataProvider,
				flagSummeryProvider);
	 
		PlateGridPanel plateGridPanel = new PlateGridPanel(mExperiment, mReplicateWellRenderer, getDisplayOptions(),
				true, false, new WellCountPanel(new GexWellTaskTypeCounter(mExperiment)), null);
		plateGridPanel.getDisplayOptionsBar().getDisplayOptions()
				.put(PlateDisplayOptions.DISPLAY_COLOR_SCHEME, PlateDisplayOptions.DISPLAY_COLOR_SCHEME_BIOGROUP);

		PlateGridSelectectionListener listener = new PlateGridSelectectionListener();
		plateGridPanel.getPlateGrid().getSelectionModel().addGridSelectionListener(listener);

		return plateGridPanel;
	}

	/**
	 * Acts only on SELECTED, because a combo change also fires DESELECTED for the previous plate.
	 * The table is left alone, so one group can collect pairs from several plates.
	 */
	class PlateChangeListener implements ItemListener {
		@Override
		public void itemStateChanged(ItemEvent e) {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				updateCurrentExperimentInstance();

				JPanel parentPanel = (JPanel) mGridPanel.getParent();
				parentPanel.remove(mGridPanel);
				mGridPanel = createPlateGridPanel();
				// The new grid goes back into the same parent at CENTER, and validate lays the
				// container out again.
				parentPanel.add(mGridPanel, BorderLayout.CENTER);
				parentPanel.validate();
			}
		}
	}

	/**
	 * Colors wells from this dialog's state through getWellColor rather than from the experiment
	 * alone.
	 */
	class ReplicateWellRenderer extends PlateAnalysisWellRenderer {
		public ReplicateWellRenderer(WellRendererDataProvider dataProvider, FlagSummaryProvider flagSummaryProvider) {
			super(dataProvider, flagSummaryProvider);
		}

		protected void setBioGroupColor(PlateGrid plateGrid, int row, int col, boolean isSelected) {
			Color color = getWellColor(row, col);
			
			// The background changes only when a color was found and the grid's BIOGROUP option is
			// true, which defaults to false when it is unset.
			if (color != null && plateGrid.getBooleanValueFor(PlateDisplayOptions.DISPLAY_COLOR_SCHEME_BIOGROUP, Boolean.FALSE)) {
				setBackground(color);
			}
		}
	}

	/**
	 * Each pass overwrites the add button's enabled state, so the last coordinate in the event
	 * decides it.
	 */
	class PlateGridSelectectionListener implements GridSelectionListener {
		@Override
		public void valueChanged(GridSelectionEvent gse) {
			PlateType pType = mExperiment.getPlate().getPlateType();
			for (int i = 0; i < gse.getCoordinates().length; i++) {
				int index = pType.toIndex(gse.getCoordinates()[i]);
				IWell well = mExperiment.getPlate().getWell(index);
				mAddButton.setEnabled(isWellAssignable(well));
			}
		}

		/**
		 * Wells that are null, empty or have no sample are never assignable; otherwise each
		 * detector's pair must be free. For example, a well with sample S1 and detectors T1 and T2
		 * is refused if S1/T2 already belongs to a group.
		 */
		private boolean isWellAssignable(IWell well) {
			boolean selectable = true;

			if (well == null || well.isEmpty() || well.getSample() == null) {
				return false;
			}

			ISample sample = well.getSample();
			IDetector[] detectors = well.getDetectors();

			String targetName = "";
			String sampleName = sample.getName();

			if (detectors != null) {
				for (int j = 0; j < detectors.length; j++) {
					targetName = detectors[j].getName();
					if (!isWellContentsAssignable(sampleName, targetName)) {
						selectable = false;
						break;
					}
				}
			} else {
				// With no detector array, the pair is checked with an empty target name, matching
				// how TempReplicate reports a null target.
				if (!isWellContentsAssignable(sampleName, targetName)) {
					selectable = false;
				}
			}

			return selectable;
		}
	}

	/**
	 * Switching groups fires DESELECTED for the old item, then SELECTED for the new one. The old
	 * group keeps the color, description and rows it was left with; the table is then cleared and
	 * refilled with the new group's assigned pairs.
	 */
	class NameChangeListener implements ItemListener {
		@Override
		public void itemStateChanged(ItemEvent e) {
			Object obj = e.getItem();
			if (obj == null || !(obj instanceof TempBioRepGroup)) {
				return;
			}

			TempBioRepGroup tempGroup = (TempBioRepGroup) e.getItem();
			if (e.getStateChange() == ItemEvent.DESELECTED) {
				tempGroup.setColor(mColorField.getSelectedColor());
				tempGroup.setDesc(mDescField.getText());

				List<TempReplicate> newList = mSampleTargetTableModel.getTempReplicates();
				// Looked up by edited name, which after a rename is the key both hashtables use.
				List<TempReplicate> existingList = mTempReplicateHashtable.get(tempGroup.getEditedName());
				existingList.addAll(newList);
			}

			mSampleTargetTableModel.clear();
			if (e.getStateChange() == ItemEvent.SELECTED) {
				if (mTempReplicateHashtable.containsKey(tempGroup.getEditedName())) {
					List<TempReplicate> list = mTempReplicateHashtable.get(tempGroup.getEditedName());
					for (Iterator<TempReplicate> iter = list.iterator(); iter.hasNext();) {
						TempReplicate replicate = iter.next();
						if (replicate.isAssigned()) {
							mSampleTargetTableModel.addRow(replicate);
						}
					}
				}

				// Color and description come from the group's working copy, so edits made earlier
				// in this dialog come back.
				TempBioRepGroup group = getTempBioGroup(tempGroup.getEditedName());
				mColorField.setSelectedColor(group.getColor());
				mDescField.setText(group.getDesc());
			}

			mSampleTargetTableModel.fireTableDataChanged();
		}
	}

	/**
	 * Turns the grid cell into a plate index through the plate type, then takes the color of the
	 * well's sample/target pair. Wells without a sample return null, and so does a non-null empty
	 * detector array, because the loop below never runs.
	 */
	private Color getWellColor(int row, int col) {
		PlateType pType = mExperiment.getPlate().getPlateType();
		int index = pType.toIndex(row, col);
		IWell well = mExperiment.getPlate().getWell(index);
		ISample sample = well.getSample();

		if(sample != null){
			String sampleName = sample.getName();
			String targetName = "";
			IDetector[] detectors = well.getDetectors();
			if (detectors==null) {
				return getReplicateColor(sample.getBioGroupName(), sampleName, targetName);
			}
		
			// only the first detector of the well decides its color
			for (int i = 0; i < detectors.length; i++) {
				IDetector detector = detectors[i];
				targetName = detector.getName();
				return getReplicateColor(sample.getBioGroupName(), sampleName, targetName);
			}
		}

		return null;
	}

	/**
	 * In edit mode only the working lists decide: an assigned entry gives its color, and an
	 * unassigned or missing one gives null. In add mode a table row wins, with a null color
	 * reading as white; otherwise the study's saved group for the well is used, and null means
	 * leave the well unpainted.
	 */
	private Color getReplicateColor(String groupName, String sampleName, String targetName) {
		TempReplicate replicate = null;
		if (mEditMode) {
			replicate = getReplicateFromEditReplicateHashtable(sampleName, targetName);
			if (replicate != null) {
				if (replicate.isAssigned()) {
					return replicate.getColor();
				} else {
					return null;
				}
			} else {
				return null;
			}
		}
		
		replicate = mSampleTargetTableModel.getReplicate(sampleName, targetName);
		if (replicate != null) {
			return replicate.getColor();
		}

		BiologicalReplicate bioRelpicate = mStudy.getBiorepForWell(sampleName, targetName);
		if (bioRelpicate != null) {
			return bioRelpicate.getColor();
		}

		return null;
	}

	/**
	 * Searches every group's list in turn and returns the first entry whose sample and target
	 * names match. Hashtable key order is not defined, so when a pair is in more than one list,
	 * which entry is returned depends on that order.
	 */
	private TempReplicate getReplicateFromEditReplicateHashtable(String sampleName, String targetName) {
		Set<String> keySet = mTempReplicateHashtable.keySet();
		for (String key : keySet) {
			for (Iterator<TempReplicate> iter = mTempReplicateHashtable.get(key).iterator(); iter.hasNext();) {
				TempReplicate replicate = iter.next();
				if (replicate.getSampleName().equals(sampleName) && replicate.getDetectorName().equals(targetName)) {
					return replicate;
				}
			}
		}
		return null;
	}

	/**
	 * Sets the flag on every matching entry in every list, not just on the first match.
	 */
	private void editTempReplicateStatus(String sampleName, String targetName, boolean isActive) {
		Set<String> keySet = mTempReplicateHashtable.keySet();
		for (String key : keySet) {
			for (Iterator<TempReplicate> iter = mTempReplicateHashtable.get(key).iterator(); iter.hasNext();) {
				TempReplicate replicate = iter.next();
				if (replicate.getSampleName().equals(sampleName) && replicate.getDetectorName().equals(targetName)) {
					replicate.active = isActive;
				}
			}
		}
	}

	/**
	 * In edit mode a working entry, if one exists, decides: the pair is free only when that entry
	 * is unassigned. Otherwise the pair is free only if no saved study group already holds the
	 * same sample and probe names; in add mode, for example, S1/T1 in any group makes S1/T1
	 * unassignable.
	 */
	private boolean isWellContentsAssignable(String sampleName, String targetName) {
		if (mEditMode) {
			TempReplicate replicate = getReplicateFromEditReplicateHashtable(sampleName, targetName);
			if (replicate != null) {
				return !replicate.isAssigned();
			}
		}

		for (Iterator<BiologicalReplicate> iter = mStudy.getBiologicalReplicates().iterator(); iter.hasNext();) {
			BiologicalReplicate bioReplicate = iter.next();
			for (Iterator<IStudyResult> studyResultIter = bioReplicate.getReplicates().iterator(); studyResultIter
					.hasNext();) {
				IStudyResult studyResult = studyResultIter.next();
				if (sampleName.equals(studyResult.getSampleName()) && targetName.equals(studyResult.getProbeName())) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Keys are edited names, so after a rename the old name no longer finds the group.
	 */
	private TempBioRepGroup getTempBioGroup(String groupName) {
		if (groupName == null) {
			return null;
		}
		return mTempBioGroupHashtable.get(groupName);
	}

	/**
	 * In edit mode the selected item's toString, which is its edited name; in add mode the text as
	 * typed.
	 */
	private String getGroupName() {
		if (mEditMode) {
			return ((JComboBox) mNameField).getSelectedItem().toString();
		}

		return ((JTextField) mNameField).getText();
	}

	/**
	 * Builds the name row (name field, rename button in edit mode, color chooser) and the
	 * description row using FormPanelUtility's label, middle and last cells. mDescField is created
	 * here, so this must run before initWithSelectedBioReplicateContents.
	 */
	private JPanel getReplicateGroupPropertyPanel() {
		JLabel nameLabel = new JLabel(GROUP_NAME_LABEL);
		nameLabel.setOpaque(false);
		nameLabel.setHorizontalAlignment(SwingConstants.RIGHT);

		JLabel descLabel = new JLabel(DESCRIPTION_LABEL);
		descLabel.setOpaque(false);
		descLabel.setHorizontalAlignment(SwingConstants.RIGHT);

		// Two rows by sixty columns, scrolled.
		mDescField = new JTextArea(2, 60);
		JScrollPane scrollPane = new JScrollPane(mDescField);
		scrollPane.getViewport().setOpaque(false);

		JPanel namePanel = new JPanel();
		namePanel.setOpaque(false);
		namePanel.setLayout(new GridBagLayout());

		FormPanelUtility formPanelUtility = new FormPanelUtility();
		formPanelUtility.addLabel(nameLabel, namePanel);

		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.add(mNameField);

		if (mEditMode) {
			EditGroupNameAction editAction = new EditGroupNameAction(EDIT_GROUP_ACTION_NAME);
			JButton button = new JButton(editAction);
			button.setOpaque(false);
			panel.add(button);
		}

		formPanelUtility.addMiddleField(panel, namePanel);
		formPanelUtility.addLastField(mColorField, namePanel);

		JPanel descriptionPanel = new JPanel();
		descriptionPanel.setOpaque(false);
		descriptionPanel.setLayout(new GridBagLayout());
		formPanelUtility.addLabel(descLabel, descriptionPanel);
		formPanelUtility.addMiddleField(scrollPane, descriptionPanel);

		JPanel panelForNamePanel = new JPanel();
		panelForNamePanel.setOpaque(false);

		BorderLayout borderLayout = new BorderLayout();
		panelForNamePanel.setLayout(borderLayout);
		panelForNamePanel.add(namePanel, BorderLayout.WEST);

		JPanel panelForDescriptionPanel = new JPanel();
		panelForDescriptionPanel.setOpaque(false);
		borderLayout = new BorderLayout();
		panelForDescriptionPanel.setLayout(borderLayout);
		panelForDescriptionPanel.add(descriptionPanel, BorderLayout.WEST);

		JPanel infoPanel = new JPanel();
		infoPanel.setOpaque(false);
		BorderLayout infoLayout = new BorderLayout(5, 1);
		infoPanel.setLayout(infoLayout);
		infoPanel.add(panelForNamePanel, BorderLayout.NORTH);
		infoPanel.add(panelForDescriptionPanel, BorderLayout.WEST);

		GroupingHeaderPanel experimentsPanel = new GroupingHeaderPanel();
		mInfoBorder = new QAndAPanel(DEFINE_REPLICATE_TITLE, true);
		experimentsPanel.setHeaderComponent(mInfoBorder);
		experimentsPanel.setContentComponent(infoPanel);
		return experimentsPanel;
	}

	/**
	 * Built once: an info-icon label in bold beside the wrapped instructions text.
	 */
	private JPanel getPageDescriptionPanel() {
		if (pageDescriptionPanel == null) {
			pageDescriptionPanel = new JPanel(new BorderLayout(10, 10));
			pageDescriptionPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			pageDescriptionPanel.setOpaque(false);
			pageDescriptionPanel.add(getDescriptionTextArea(), BorderLayout.CENTER);

			JLabel instructionsLabel = new JLabel(i18nHelper.getMessage("INSTRUCTIONS_COLON"));
			instructionsLabel.setName("wizardPageInstructionsLabel");
			instructionsLabel.setFont(getDescriptionTextArea().getFont().deriveFont(Font.BOLD));
			instructionsLabel.setForeground(UIConstants.WIZARD_THEME.getDescriptionForeground());
			instructionsLabel.setIcon(SwingUtil.INFO_ICON);

			FontUtil.validateFontForText(instructionsLabel);

			pageDescriptionPanel.add(instructionsLabel, BorderLayout.WEST);
		}

		return pageDescriptionPanel;
	}

	/**
	 * Made read-only by disabling it, with the disabled color set to the normal foreground so the
	 * text doesn't look greyed out.
	 */
	private JTextArea getDescriptionTextArea() {
		if (descriptionTextArea == null) {
			descriptionTextArea = new JTextArea(ADD_REPLICATE_DIALOG_DESCRIPTION);
			descriptionTextArea.setForeground(UIConstants.WIZARD_THEME.getDescriptionForeground());
			descriptionTextArea.setEditable(false);
			descriptionTextArea.setOpaque(false);
			descriptionTextArea.setWrapStyleWord(true);
			descriptionTextArea.setLineWrap(true);
			descriptionTextArea.setDisabledTextColor(descriptionTextArea.getForeground());
			descriptionTextArea.setEnabled(false);
			descriptionTextArea.setBorder(BorderFactory.createEmptyBorder(4, 0, 0, 0));
			descriptionTextArea.setName("wizardPageInstructions");
		}
		return descriptionTextArea;
	}

	/**
	 * Builds a new group from the name, description, color and one StudyResult per table row, and
	 * validates it before mStudy.add. A BusinessRuleViolationException therefore leaves the study
	 * unchanged. The method compiles without a throws clause, so that exception type is unchecked.
	 */
	private void createValidatedBiologicalReplicate() {
		List<IStudyResult> replicates = new ArrayList<IStudyResult>();
		BiologicalReplicate bioReplicate = new BiologicalReplicate();
		bioReplicate.setName(getGroupName());
		bioReplicate.setComments(mDescField.getText());
		bioReplicate.setColor(mColorField.getSelectedColor());

		for (Iterator<TempReplicate> iter = mSampleTargetTableModel.getTempReplicates().iterator(); iter.hasNext();) {
			TempReplicate replicate = iter.next();
			StudyResult studyResult = new StudyResult(new AssayIdentifier(replicate.getSampleName(),
					replicate.getDetectorName()));
			replicates.add(studyResult);
		}

		bioReplicate.setReplicates(replicates);

		validateNewGroup(bioReplicate);
		mStudy.add(bioReplicate);
	}

	/**
	 * For each group in the working tables, validates a scratch copy made of its edited properties
	 * and assigned pairs only. It then changes the live study group, found by original name: it
	 * renames it, adds a result for each assigned pair, removes results matching unassigned pairs,
	 * and passes it to updateBioreplicate. Groups handled before a failing one stay updated.
	 */
	private void updateValidatedBiologicalReplicate() throws BusinessRuleViolationException {
		Set<String> replicatekeySet = mTempReplicateHashtable.keySet();
		List<IStudyResult> replicates = new ArrayList<IStudyResult>();
		for (String key : replicatekeySet) {
			TempBioRepGroup tempGroup = mTempBioGroupHashtable.get(key);
			// One list is reused for every group and is cleared at the start of each pass.
			replicates.clear();

			BiologicalReplicate bioRepGroup = new BiologicalReplicate();
			bioRepGroup.setName(tempGroup.getEditedName());
			bioRepGroup.setComments(tempGroup.getDesc());
			bioRepGroup.setColor(tempGroup.getColor());

			for (Iterator<TempReplicate> iter1 = mTempReplicateHashtable.get(key).iterator(); iter1.hasNext();) {
				TempReplicate replicate = iter1.next();
				if (!replicate.isAssigned()) {
					continue;
				}

				StudyResult studyResult = new StudyResult(new AssayIdentifier(replicate.getSampleName(), replicate
						.getDetectorName()));
				replicates.add(studyResult);
			}

			bioRepGroup.setReplicates(replicates);

			try {
				validateNewGroup(bioRepGroup);
			} catch (BusinessRuleViolationException e) {
				// Emptied before rethrowing; the caller shows the message and the dialog stays
				// open.
				replicates.clear();
				throw e;
			}

			// The scratch copy only served validation; from here the study's own group object is
			// changed.
			bioRepGroup = mStudy.getBioReplicate(tempGroup.getOriginalName());
			bioRepGroup.setName(tempGroup.getEditedName());
			bioRepGroup.setComments(tempGroup.getDesc());
			bioRepGroup.setColor(tempGroup.getColor());
			for (Iterator<TempReplicate> iter = mTempReplicateHashtable.get(key).iterator(); iter.hasNext();) {
				TempReplicate replicate = iter.next();
				if (replicate.isAssigned()) {
					StudyResult studyResult = new StudyResult(new AssayIdentifier(replicate.getSampleName(), replicate
							.getDetectorName()));
					bioRepGroup.getReplicates().add(studyResult);
				} else {
					for (Iterator<IStudyResult> studyResultIter = bioRepGroup.getReplicates().iterator(); studyResultIter
							.hasNext();) {
						IStudyResult sr = studyResultIter.next();
						if (sr.getSampleName().equals(replicate.getSampleName())
								&& sr.getProbeName().equals(replicate.getDetectorName())) {
							studyResultIter.remove();
						}
					}
				}
			}
			mStudy.updateBioreplicate(bioRepGroup);
		}
	}

	/**
	 * Resets the form for the next group after a create: default name, next study color, blank
	 * description, no rows, no plates.
	 */
	private void clearValues() {
		setGroupName("Untitled");
		mColorField.setSelectedColor(ColorUtilities.getNextSampleColor(mStudy));
		mDescField.setText(null);
		mSampleTargetTableModel.clear();// remove all rows from the model
		mPlateListModel.removeAllElements();
	}

	/**
	 * For each plate, scans its wells for any table row whose sample name and first detector name
	 * match, and adds the plate once at the first hit. Rows S1/T1 and S2/T1 with only S2/T1 on
	 * plate P1 give just P1. Wells without detectors never count, and the order follows the meta
	 * map's values.
	 */
	private List<String> getPlateNames() {
		List<String> plateNames = new ArrayList<String>();
		Map<String, MetaPlate> meta = mStudy.getMetaMap();
		List<MetaPlate> plates = new ArrayList<MetaPlate>(meta.values());
		ISample sample = null;
		IDetector[] detectors = null;

		for (MetaPlate metaplate : plates) {
			for (TempReplicate replicate : mSampleTargetTableModel.getTempReplicates()) {
				IExperiment experiment = metaplate.getExperiment();
				IWell[] wells = experiment.getPlate().getAllWells();

				boolean found = false;
				for (int n = 0; n < wells.length; n++) {
					sample = wells[n].getSample();
					detectors = wells[n].getDetectors();
					if (sample != null && detectors != null && detectors.length > 0
							&& sample.getName().equals(replicate.getSampleName())
							&& detectors[0].getName().equals(replicate.getDetectorName())) {
						plateNames.add(metaplate.getPlateName());
						found = true;
						break;
					}
				}
				if (found) {
					break;
				}
			}
		}
		return plateNames;
	}

	/**
	 * The name can only be set in add mode, where mNameField is a text field.
	 */
	private void setGroupName(String name) {
		if (!mEditMode) {
			((JTextField) mNameField).setText(name);
		}
	}

	/**
	 * Returns at once when no working group matches the current name. In add mode the group table
	 * is never filled, so rows already listed keep their color and only new rows get the new one.
	 */
	class ColorChangeListener implements ItemListener {
		@Override
		public void itemStateChanged(ItemEvent e) {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				String groupName = getGroupName();
				TempBioRepGroup group = getTempBioGroup(groupName);
				if (group == null) {
					return;
				}
				group.setColor(mColorField.getSelectedColor());
				for (Iterator<TempReplicate> iter = mSampleTargetTableModel.getTempReplicates().iterator(); iter
						.hasNext();) {
					TempReplicate replicate = iter.next();
					// Written straight into the field; because these objects are shared with the
					// hashtable lists, the stored entries change as well.
					replicate.color = mColorField.getSelectedColor();
				}
				
				repaintWells();
			}
		}
	}

	/**
	 * Disables itself until the next grid selection enables it again. Each selected well with a
	 * sample gives one row per detector, or one row with a null target when it has none; wells S1
	 * with T1 and T2, for example, give S1/T1 and S1/T2. Pairs already in the table are not added
	 * twice.
	 */
	class AddAction extends AbstractAction {
		public AddAction(String name) {
			super(name);
		}

		public void actionPerformed(ActionEvent ae) {
			JButton button = (JButton) ae.getSource();
			button.setEnabled(false);
			GridCoordinate[] coords = mGridPanel.getPlateGrid().getSelectedGridWells();
			PlateType pType = mExperiment.getPlate().getPlateType();
			String groupName = getGroupName();

			for (int i = 0; i < coords.length; i++) {
				int index = pType.toIndex(coords[i]);
				IWell well = mExperiment.getPlate().getWell(index);
				IDetector[] detectors = well.getDetectors();

				if (well.getSample() != null) {
					ISample sample = well.getSample();
					if (detectors != null && detectors.length > 0) {
						for (int j = 0; j < detectors.length; j++) {
							TempReplicate tempReplicate = mSampleTargetTableModel.addRow(sample.getName(), detectors[j]
									.getName(), mColorField.getSelectedColor());
							tempReplicate.setActive(true);
						}
					} else {
						TempReplicate tempReplicate = mSampleTargetTableModel.addRow(sample.getName(), null, mColorField
								.getSelectedColor());
						tempReplicate.setActive(true);
					}
				}
			}
			updatePlateListModel();

			if (mEditMode) {
				// In edit mode the rows are also merged into the current group's working list so
				// that saving sees them.
				copyTempReplicatesIntoHashtable(groupName);
			}

			if (mSampleTargetTableModel.getRowCount() > 0) {
				mRemoveButton.setEnabled(true);
			}

			mSampleTargetTableModel.fireTableDataChanged();
			repaintWells();
		}
	}

	/**
	 * Maps the selected view row to its model row. In edit mode the entry is marked unassigned so
	 * that saving drops the pair from the study. removeSample deletes every row holding the same
	 * pair, and the button is disabled once the table is empty.
	 */
	class RemoveAction extends AbstractAction {
		public RemoveAction(String name) {
			super(name);
		}

		public void actionPerformed(ActionEvent ae) {
			if (mSampleTargetTable != null && mSampleTargetTable.getSelectedRow() != -1) {
				int actualRow = mSampleTargetTable.getActualRowAt(mSampleTargetTable.getSelectedRow());
				TempReplicate replicate = mSampleTargetTableModel.getValueAt(actualRow);
				if (mEditMode) {
					replicate.setActive(false);
				}
				mSampleTargetTableModel.removeSample(replicate);
				mSampleTargetTableModel.fireTableDataChanged();

				if (mSampleTargetTableModel.getRowCount() == 0) {
					mRemoveButton.setEnabled(false);
				}

				updatePlateListModel();
				repaintWells();
			}
		}
	}

	/**
	 * Stays open after saving so the user can build further groups. An empty table is refused with
	 * an error before anything is validated.
	 */
	class SaveAndCreateAction extends AbstractAction {
		SaveAndCreateAction() {
			super("Save and Create Action");
		}

		public void actionPerformed(ActionEvent e) {
			try {
				if (mSampleTargetTableModel.getRowCount() == 0) {
					JOptionPane.showMessageDialog(Application.getInstance().getActiveDesktop().getRootFrame(),
							I18nHelper.getMessage(AddReplicateGroupDialog.class,
									"AddReplicateGroupDialog.Error_No_Tech_replicate"), 
									I18nHelper.getMessage(AddReplicateGroupDialog.class, "AddReplicateGroupDialog.ERROR"),
							JOptionPane.ERROR_MESSAGE);
					return;
				}
				createValidatedBiologicalReplicate();
				
				if (mBioGroupTableModel != null) {
					mBioGroupTableModel.refreshData();
				}
				clearValues();
				// Repainting after the reset colors the new group's wells from the study instead
				// of from the cleared table.
				repaintWells();
			} catch (BusinessRuleViolationException ex) {
				displayError(ex.getMessage());
			}
		}
	}

	/**
	 * In edit mode the description being edited is copied into the selected group first, because
	 * NameChangeListener stores it only when switching groups. A validation failure shows an error
	 * and keeps the dialog open.
	 */
	class SaveAndExitAction extends AbstractAction {
		SaveAndExitAction() {
			super("Save and Exit Action");
		}

		public void actionPerformed(ActionEvent e) {
			try {
				if (mEditMode) {
					TempBioRepGroup group = getTempBioGroup(getGroupName());
					if (group != null) {
						group.setDesc(mDescField.getText());
					}
					updateValidatedBiologicalReplicate();
				} else {
					createValidatedBiologicalReplicate();
				}

				if (mBioGroupTableModel != null) {
					mBioGroupTableModel.refreshData();
				}
				AddReplicateGroupDialog.this.dispose();
			} catch (BusinessRuleViolationException ex) {
				displayError(ex.getMessage());
			}
		}
	}

	/**
	 * Discards working state without writing to the study; groups already added with the
	 * save-and-create action stay, and refreshData still runs so the outer table shows them.
	 */
	class CancelAction extends AbstractAction {
		CancelAction() {
			super("Cancel Action");
		}

		public void actionPerformed(ActionEvent e) {
			if (mEditMode) {
				mTempReplicateHashtable.clear();
			}

			if (mBioGroupTableModel != null) {
				mBioGroupTableModel.refreshData();
			}

			mSampleTargetTableModel.clear();// remove all rows from the model
			AddReplicateGroupDialog.this.dispose();
		}
	}

	/**
	 * Prompts until the user cancels, which returns null, or enters a name that is neither empty
	 * nor already taken. Keeping the current name also counts as taken, because the group's own
	 * key is in the table, so cancel is the way out.
	 */
	class EditGroupNameAction extends AbstractAction {
		EditGroupNameAction(String name) {
			super(name);
		}

		@Override
		public void actionPerformed(ActionEvent evt) {
			TempBioRepGroup tempGroup = getSelectedBiologicalReplicate();
			String originalName = tempGroup.getEditedName();
			String newName = "";
			do {
				newName = (String) JOptionPane.showInputDialog(AddReplicateGroupDialog.this, NEW_GROUP_ACTION_MSG,
						NEW_GROUP_ACTION_TITLE, JOptionPane.QUESTION_MESSAGE, null, null, originalName);
				if (newName != null && newName.equals("")) {
					displayError(NEW_GROUP_EMPTY_NAME_MSG);
				} else {
					// A null name from cancel is not a duplicate, because getTempBioGroup returns
					// null for it, so the loop exits.
					if (isDuplicateName(newName)) {
						String msg = I18nHelper.getMessage(BioReplicateDialog.class,
								"BioReplicateDialog.BIOGROUP_NAME_ERROR", new String[] { newName });
						displayError(msg);
					} else {
						break;
					}
				}
			} while (true);
			if (newName != null && !newName.equals("")) {
				editBiologicalReplicateGroupName(originalName, newName);
				// Repaints the combo, which shows groups through toString, so the new name
				// appears.
				mNameField.repaint();
			}
		}
	}

	/**
	 * Exact, case-sensitive match against the working keys, which are edited names.
	 */
	private boolean isDuplicateName(String bioGroupName) {
		return getTempBioGroup(bioGroupName) != null;
	}

	/**
	 * Re-keys both working tables from the old name to the new one and sets the group's edited
	 * name; its original name stays so that saving can still find the study group. Breaking right
	 * after each remove keeps the key-set iterator from advancing after the map has changed.
	 */
	private void editBiologicalReplicateGroupName(String originalName, String newName) {
		TempBioRepGroup tempGroup = getTempBioGroup(originalName);
		if (tempGroup != null) {
			tempGroup.setEditedName(newName);
		}

		Set<String> keySet = mTempBioGroupHashtable.keySet();
		for (String key : keySet) {
			if (key.equals(originalName)) {
				mTempBioGroupHashtable.remove(key);
				break;
			}
		}
		
		mTempBioGroupHashtable.put(newName, tempGroup);
		
		List<TempReplicate> replicateList = mTempReplicateHashtable.get(originalName);
		keySet = mTempReplicateHashtable.keySet();
		for (String key : keySet) {
			if (key.equals(originalName)) {
				mTempReplicateHashtable.remove(key);
				break;
			}
		}
		mTempReplicateHashtable.put(newName, replicateList);
	}

	private TempReplicate createTempReplicate(String sampleName, String targetName, Color color) {
		return new TempReplicate(sampleName, targetName, color);
	}

	/**
	 * Reinstalls the grid's current renderer and repaints, so that cells are drawn again from the
	 * current table and working state.
	 */
	private void repaintWells() {   
		mGridPanel.getPlateGrid().setWellRenderer(mGridPanel.getPlateGrid().getWellRenderer());
		mGridPanel.getPlateGrid().repaint();		
	}
	
	/**
	 * Keeps rows in its own Vector of TempReplicate and overrides the count, name and value
	 * methods to read from it, leaving DefaultTableModel's own row storage unused.
	 */
	class SampleTargetTableModel extends DefaultTableModel {
		private static final long serialVersionUID = 1L;

		private Vector<TempReplicate> data = new Vector<TempReplicate>();

		/**
		 * Also updates the count label through the fireTableDataChanged override.
		 */
		public void clear() {
			data.clear();
			fireTableDataChanged();
		}

		/**
		 * A row is stored only if no row has the same sample and target names; the argument is
		 * returned whether or not it was stored.
		 */
		public TempReplicate addRow(TempReplicate replicate) {
			if ((getReplicate(replicate.getSampleName(), replicate.getDetectorName()) == null)) {
				data.add(replicate);
			}

			return replicate;
		}

		/**
		 * Adds a given sample/target pair to the Biogroup unless it is already present.
		 * 
		 * @param sampleName
		 * @param targetName
		 * @param color
		 * @return the new replicate, or null if the sample name is null
		 */
		public TempReplicate addRow(String sampleName, String targetName, Color color) {
			if (sampleName ==null) {
				return null;
			}
			
			// A null target stays null in the TempReplicate but reads back as an empty string, so
			// duplicates are checked against the empty name.
			return addRow(createTempReplicate(sampleName, targetName, color));
		}

		@Override
		public void fireTableDataChanged() {
			super.fireTableDataChanged();

			// For example, three rows give the REPLICATE_COUNT message formatted with 3.
			final int size = (data == null ? 0 : data.size());
			String replicateCountString = I18nHelper.getMessage(AddReplicateGroupDialog.class,
					"AddReplicateGroupDialog.REPLICATE_COUNT", new String[] { I18nHelper.formatInteger(size) });
			mReplicateCountLabel.setText(replicateCountString);
		}

		/**
		 * Matches by names, not by object, so every row with the same pair is removed.
		 */
		public void removeSample(TempReplicate replicate) {
			for (Iterator<TempReplicate> iter = data.iterator(); iter.hasNext();) {
				TempReplicate rep = iter.next();
				if (rep.getSampleName().equals(replicate.getSampleName())
						&& rep.getDetectorName().equals(replicate.getDetectorName())) {
					iter.remove();
				}
			}
			fireTableDataChanged();
		}

		/**
		 * Finds the stored replicate with the given sample and target names.
		 * 
		 * @param sampleName
		 * @param targetName
		 * @return the matching replicate, or null if there is none
		 */
		public TempReplicate getReplicate(String sampleName, String targetName) {
			if (sampleName == null) {
				return null;
			}

			for (Iterator<TempReplicate> iter = data.iterator(); iter.hasNext();) {
				TempReplicate rep = iter.next();
				// Row targets never read as null, so a null targetName matches nothing, while an
				// empty one matches rows added without a target.
				if (rep.getSampleName().equals(sampleName) && rep.getDetectorName().equals(targetName)) {
					return rep;
				}
			}

			return null;
		}

		public boolean contains(String sampleName, String targetName) {
			if (getReplicate(sampleName, targetName) != null) {
				return true;
			}
			return false;
		}

		/**
		 * Build and return new ArrayList with the stored replicates. This list is a copy only, so modifying this list
		 * does not modify the datamodel.
		 * 
		 * @return a copy of the stored replicates
		 */
		public List<TempReplicate> getTempReplicates() {
			// Only the list is new; its elements are the rows themselves, so setting a color or
			// flag on one changes the table row.
			ArrayList<TempReplicate> al = new ArrayList<TempReplicate>();
			al.addAll(data);
			return al;
		}

		@Override
		public boolean isCellEditable(int rowIndex, int mColIndex) {
			return false;
		}

		@Override
		public int getColumnCount() {
			return COLUMN_NAMES_VECTOR.size();
		}

		@Override
		public String getColumnName(int column) {
			switch (column) {
			case COLUMN_SAMPLE:
				return SAMPLE_NAME;
			case COLUMN_TARGET:
				return TARGET_NAME;
			default:
				return null;
			}
		}

		@Override
		public int getRowCount() {
			// data is null while the DefaultTableModel constructor runs, before this class's field
			// initializer, so the size falls back to zero then.
			if (data == null) {
				return 0;
			} else {
				return data.size();
			}
		}

		@Override
		public Object getValueAt(int row, int column) {
			// Rows outside the stored range, and columns other than sample and target, give null.
			if (row >= 0 && row < data.size()) {
				TempReplicate value = data.get(row);
				switch (column) {
				case COLUMN_SAMPLE:
					return value.getSampleName();
				case COLUMN_TARGET:
					return value.getDetectorName();
				default:
					break;
				}
			}
			return null;
		}

		/**
		 * Returns the row object by model index, or null when the index is out of range.
		 */
		public TempReplicate getValueAt(int row) {
			if (row >= 0 && row < data.size()) {
				return data.get(row);
			} else {
				return null;
			}
		}
	}

	/**
	 * Blank or null names fail first. The empty-replicate check comes before the name clash check,
	 * so an empty group whose name is taken reports the empty message. Name clashes ignore case:
	 * in add mode, Liver clashes with an existing liver.
	 */
	private void validateNewGroup(BiologicalReplicate bioGroup) throws BusinessRuleViolationException {
		Iterator<BiologicalReplicate> bioGroupIter = mStudy.getBiologicalReplicates().iterator();
		boolean conflictFound = false;
		if (bioGroup.getName() != null && bioGroup.getName().trim().length() != 0) {
			while (bioGroupIter.hasNext() && !conflictFound) {
				BiologicalReplicate group = bioGroupIter.next();

				// name clashes only count when creating a new group
				if (group.getName() != null && group.getName().equalsIgnoreCase(bioGroup.getName()) && !mEditMode) {
					conflictFound = true;
					break;
				}
			}

			if (bioGroup.getReplicates() == null || bioGroup.getReplicates().size() == 0) {
				String msg = bioGroup.getName() + " is empty. Please select at least one technical replicate group";
				throw new BusinessRuleViolationException(msg);
			}

			if (conflictFound) {
				String msg = I18nHelper.getMessage(BioReplicateDialog.class,
						"BioReplicateDialog.BIOGROUP_NAME_ERROR", new String[] { bioGroup.getName() });
				throw new BusinessRuleViolationException(msg);
			}

		} else {
			String msg = I18nHelper.getMessage(BioReplicateDialog.class, "BioReplicateDialog.BLANK_ERROR");
			throw new BusinessRuleViolationException(msg);
		}
	}

	/**
	 * Shows the message in an error dialog over the active desktop's root frame, with its title
	 * taken from the SampleDefinitionTableModel message bundle.
	 */
	private void displayError(String error) {
		JOptionPane.showMessageDialog(Application.getInstance().getActiveDesktop().getRootFrame(), error,
				I18nHelper.getMessage(SampleDefinitionTableModel.class, "BioReplicateDialog.ERROR"),
				JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Working copy of one group's properties. originalName never changes and finds the study group
	 * on save; editedName is shown in the combo and used as the key after renames.
	 */
	class TempBioRepGroup {
		private String originalName;

		private String editedName;

		private String desc;

		private Color color;

		TempBioRepGroup(String name, String desc, Color color) {
			this.originalName = name;
			this.editedName = name;
			this.desc = desc;
			this.color = color;
		}

		public void setColor(Color color) {
			this.color = color;
		}

		public Color getColor() {
			return color;
		}

		/**
		 * Null restores the original name.
		 */
		public void setEditedName(String name) {
			if (name == null) {
				editedName = originalName;
			} else {
				editedName = name;
			}
		}

		public String getEditedName() {
			return editedName;
		}

		public String getOriginalName() {
			return originalName;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		public String getDesc() {
			return desc;
		}

		/**
		 * The combo displays this, and getGroupName returns it.
		 */
		@Override
		public String toString() {
			return getEditedName();
		}

		/**
		 * An overload taking TempBioRepGroup rather than Object, so collections and combo models,
		 * which call equals(Object), still compare by identity.
		 */
		public boolean equals(TempBioRepGroup group) {
			if (editedName.equals(group.getEditedName())) {
				return true;
			}
			return false;
		}
	}

	/**
	 * One sample/target pair in a group; the flag says whether the pair is still assigned. Its
	 * private fields are directly reachable from the enclosing dialog, which writes color and
	 * active without going through methods.
	 */
	class TempReplicate {
		private String sample;
		private String detector;
		private Color color;
		private boolean active = true;

		public TempReplicate(String sample, String detector, Color color) {
			this.sample = sample;
			this.detector = detector;
			this.color = color;
		}

		public String getSampleName() {
			return sample;
		}

		public String getDetectorName() {
			// A null target reads as an empty string, so name comparisons never see null.
			return detector == null ? "" : detector;
		}

		public Color getColor() {
			// A null color reads as white.
			return color == null ? Color.white : color;
		}

		public void setActive(boolean isActive) {
			active = isActive;
		}

		public boolean isAssigned() {
			return active;
		}
	}
}
