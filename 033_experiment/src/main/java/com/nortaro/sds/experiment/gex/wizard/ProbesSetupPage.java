/*
 * Lets the user set how many targets the experiment has and edit a table of probes, then writes
 * every edit back into the experiment model. The probe count field's action and the
 * ProbeTableModel's change events both call updateModelForKey. That method sets changingKey while
 * it writes to the model. The model's notifications come back through update(Observable, Object),
 * which skips the key currently being written and refreshes the view with ignoringViewEvents set,
 * so the refresh does not write back again. Chemistry and quantitation-type changes show or hide
 * columns through updateProbeTableColumnModel. Assay IDs in the probes become order materials
 * added to the model.
 */
package com.nortaro.sds.experiment.gex.wizard;

import com.nortaro.sds.experiment.gex.wizard.model.QuantificationExperiment;
import com.nortaro.sds.experiment.gex.wizard.model.RelativeStandardCurveMethod;
import com.nortaro.sds.experiment.gex.wizard.model.StandardCurveMethod;
import com.nortaro.sds.platform.chemistry.Chemistry;
import com.nortaro.sds.platform.experiment.OrderMaterial;
import com.nortaro.sds.platform.experiment.OrderMaterialType;
import com.nortaro.sds.platform.experiment.flatwizard.model.ExperimentModel;
import com.nortaro.sds.platform.experiment.flatwizard.model.Probe;
import com.nortaro.sds.platform.help.AztecHelpManager;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.reagent.DetectorType;
import com.nortaro.sds.platform.reagent.Dye;
import com.nortaro.sds.platform.reagent.DyeCache;
import com.nortaro.sds.platform.reagent.DyeFilter;
import com.nortaro.sds.platform.reagent.swing.DyeComboBoxModel;
import com.nortaro.sds.platform.swing.table.AbstractABStyleTableModel;
import com.nortaro.sds.platform.swing.table.JTableUtilities;
import com.nortaro.sds.platform.swing.util.ComboBoxCellRenderer;
import com.nortaro.sds.platform.swing.util.FormattedTextFieldAutoFireTrigger;
import com.nortaro.sds.platform.swing.util.GroupingHeaderPanel;
import com.nortaro.sds.platform.swing.util.QAndAFieldPanel;
import com.nortaro.sds.platform.swing.util.QAndAPanel;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.TextFieldCellEditor;
import com.nortaro.sds.platform.swing.util.TextFieldCellRenderer;
import com.nortaro.sds.platform.swing.util.text.DocumentSizeFilter;
import com.nortaro.sds.platform.swing.util.text.IgnoreEmptyValueAction;
import com.nortaro.sds.platform.swing.util.text.NumberTextField;
import com.nortaro.sds.platform.util.ObjectUtilities;
import com.nortaro.sds.platform.util.StringUtils;
import com.nortaro.sds.platform.validation.IValidationMessage;
import com.nortaro.sds.platform.validation.ValidableAction;
import com.nortaro.sds.platform.validation.ValidateUtils;
import com.nortaro.sds.platform.validation.ValidationResult;
import com.nortaro.sds.spring.SDSApplicationContextFactory;
import com.jidesoft.combobox.ListComboBox;
import com.jidesoft.grid.ListComboBoxCellEditor;
import com.l2fprod.common.swing.renderer.DefaultCellRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.PlainDocument;

/**
 * Gene expression targets setup page of the experiment wizard.
 *    <p>
 */
public class ProbesSetupPage extends GexExperimentWizardPage {
	/** Constant <code>serialVersionUID=1647308873576648148L</code> */
	private static final long serialVersionUID = 1647308873576648148L;
	/** Constant <code>mI18nHelper</code> */
	private static I18nHelper mI18nHelper = new I18nHelper(ProbesSetupPage.class);
	// builder keys.
	/** Constant <code>PROBES_QN="ProbesSetupPage.PROBES_QN"</code> */
	private static final String PROBES_QN = "ProbesSetupPage.PROBES_QN";
	/** Constant <code>SETUP_TARGETS="ProbesSetupPage.SETUP_TARGETS"</code> */
	private static final String SETUP_TARGETS = "ProbesSetupPage.SETUP_TARGETS";
	/** Constant <code>SETUP_STANDARD_CURVE="ProbesSetupPage.SETUP_STANDARD_CURVE"</code> */
	private static final String SETUP_STANDARD_CURVE = "ProbesSetupPage.SETUP_STANDARD_CURVE";
	/** Constant <code>INFO_TEXT="ProbesSetupPage.INFO_TEXT"</code> */
	private static final String INFO_TEXT = "ProbesSetupPage.INFO_TEXT";
	/** Constant <code>ENTER_TARGET_NAME</code> */
	private static final String ENTER_TARGET_NAME = mI18nHelper.getMessage("ProbesSetupPage.ENTER_TARGET_NAME");
	/** Constant <code>SELECT_REPORTER="ProbesSetupPage.SELECT_REPORTER"</code> */
	private static final String SELECT_REPORTER = "ProbesSetupPage.SELECT_REPORTER";
	/** Constant <code>SELECT_QUENCHER="ProbesSetupPage.SELECT_QUENCHER"</code> */
	private static final String SELECT_QUENCHER = "ProbesSetupPage.SELECT_QUENCHER";
	/** Constant <code>SELECT_COLOR="ProbesSetupPage.SELECT_COLOR"</code> */
	private static final String SELECT_COLOR = "ProbesSetupPage.SELECT_COLOR";
	/** Constant <code>FIND_ASSAY="ProbesSetupPage.FIND_ASSAY"</code> */
	private static final String FIND_ASSAY = "ProbesSetupPage.FIND_ASSAY";
	/** Constant <code>ASSAY_ID="ProbesSetupPage.ASSAY_ID"</code> */
	private static final String ASSAY_ID = "ProbesSetupPage.ASSAY_ID";
	/** Constant <code>FIND="ProbesSetupPage.FIND"</code> */
	private static final String FIND = "ProbesSetupPage.FIND";
	/** Constant <code>ASSAY_FOR="ProbesSetupPage.ASSAY_FOR"</code> */
	private static final String ASSAY_FOR = "ProbesSetupPage.ASSAY_FOR";

	/** Constant <code>TARGET_TABLE_NAME="ProbesSetupPage.TARGET_TABLE"</code> */
	private static final String TARGET_TABLE_NAME = "ProbesSetupPage.TARGET_TABLE";
	// components
	private JTable mProbeTable;
	/**
	 * Column count that means the standard-curve column is already shown under SYBR Green. SYBR
	 * removes the find-assay and assay-ID columns, which leaves four data columns, so five means
	 * the check column is present and must not be added twice.
	 */
	private final int SYBR_MAX_COLUMNS = 5;
	/**
	 * These columns are kept in fields so the same instances can be removed from the column model
	 * and later added back when chemistry or quantitation type changes.
	 */
	private TableColumn mFindAssayColumn;
	private TableColumn mAssayIDColumn;
	private TableColumn mStdCheckColumn;
	private TableColumn quencherColumn;
	private TableColumn reporterColumn;
	private ProbeTableModel mProbeTableModel;
	private NumberTextField mProbesField;
	/**
	 * Looked up from the Spring context when the page is constructed. It supplies the reporter
	 * list, the quenchers compatible with a reporter, and each reporter's default quencher.
	 */
	private DyeCache mDyeCache = (DyeCache) SDSApplicationContextFactory.buildContext().getBean("dyeCache");
	/**
	 * Built lazily by getInfoTextPanel. Its content is replaced each time updateInfoTextPanel
	 * runs.
	 */
	private JPanel mInfoTextPanel;

	/**
	 * <p>Constructor for ProbesSetupPage.</p>
	 *
	 * @param title a {@link java.lang.String} object.
	 * @param header a {@link java.lang.String} object.
	 * @param desc a {@link java.lang.String} object.
	 * @param up a {@link javax.swing.Icon} object.
	 * @param down a {@link javax.swing.Icon} object.
	 */
	public ProbesSetupPage(String title, String header, String desc, Icon up, Icon down) {
		super(title, header, desc, up, down, true, "Help.Wizard.targetsPage");
		setName("GeneExpressionProbesSetupPage");
	}

	/**
	 * Builds a listener that rebuilds the info text on any property change, whatever the event
	 * carries.
	 */
	private PropertyChangeListener createQuantificationMethodPropertyChangeListener() {
		PropertyChangeListener quantificationMethodPropertyChangeListener = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				updateInfoTextPanel();
			}
		};
		return quantificationMethodPropertyChangeListener;
	}

	/** {@inheritDoc} */
	public JPanel getContentPanel() {
		// Puts the localized "set up targets" question in the header and the count field and probe
		// table below it, with the required-field label shown.
		GroupingHeaderPanel fieldPanel = new GroupingHeaderPanel();

		QAndAPanel panel = new QAndAPanel(mI18nHelper.getMessage(SETUP_TARGETS), true);
		panel.getQuestionComponent().setName(SETUP_TARGETS);
		fieldPanel.setHeaderComponent(panel);
		fieldPanel.setContentComponent(createFieldContentPanel());
		fieldPanel.setShowingRequiredLabel(true);
		return fieldPanel;
	}

	/**
	 * The probe count question sits at the top and the probe table fills the rest. The empty
	 * border adds 5 pixels on the left, bottom and right.
	 */
	private JComponent createFieldContentPanel() {
		JPanel fieldContentPanel = new JPanel(new BorderLayout());
		fieldContentPanel.setOpaque(false);
		fieldContentPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
		fieldContentPanel.add(getQAndFieldsPanel(), BorderLayout.PAGE_START);
		fieldContentPanel.add(getProbesTablePanel(), BorderLayout.CENTER);
		return fieldContentPanel;
	}

	private JPanel getQAndFieldsPanel() {
		JPanel panel = new JPanel(new GridLayout());
		panel.setOpaque(false);
		panel.add(getProbesQAndAPanel());

		return panel;
	}

	/**
	 * The question text is rendered as HTML and linked to the "Help.targets" help entry.
	 */
	private JPanel getProbesQAndAPanel() {
		String qn = mI18nHelper.getMessage(PROBES_QN);

		final JEditorPane editor = SwingUtil.createHTMLDisplayComponent(qn);
		editor.setName(PROBES_QN);
		AztecHelpManager.enableHelpForComponent(editor, "Help.targets");

		return new QAndAFieldPanel(editor, getProbeCountField());
	}

	/**
	 * Builds the table first, then places the info text above it. updateInfoTextPanel is called
	 * here so the text matches the current quantification method. That call dereferences
	 * getModel(), so the model must be set before this panel is built.
	 */
	private JPanel getProbesTablePanel() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setOpaque(false);
		panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

		JScrollPane probesScroller = JTableUtilities.createScrollerFor(getProbeTable(), 7);
		probesScroller.setOpaque(false);
		probesScroller.getViewport().setOpaque(false);
		panel.add(getInfoTextPanel(), BorderLayout.NORTH);
		panel.add(probesScroller, BorderLayout.CENTER);
		updateInfoTextPanel();
		return panel;
	}

	/**
	 * Created once and reused, so updateInfoTextPanel can swap its single child without re-laying
	 * out the page.
	 */
	private JPanel getInfoTextPanel() {
		if (this.mInfoTextPanel == null) {
			this.mInfoTextPanel = new JPanel(new GridLayout());
			this.mInfoTextPanel.setOpaque(false);
		}
		return this.mInfoTextPanel;
	}

	/**
	 * Built once. Firing the field runs an IgnoreEmptyValueAction that wraps a ValidableAction.
	 * Its validate asks the model to check the field's current value under the probe count key,
	 * and the wrapped action then pushes the value to the model through updateModelForKey.
	 */
	private NumberTextField getProbeCountField() {
		if (mProbesField == null) {
			// Integer.class makes getCurrentValue return an Integer, which updateModelForKey
			// unboxes with intValue.
			mProbesField = new NumberTextField(Integer.class);
			mProbesField.setColumns(3);
			mProbesField.setName("probeField");
			mProbesField.setHorizontalAlignment(JTextField.RIGHT);
			Action updateModelAction = new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					updateModelForKey("QuantificationExperiment.PROBE_COUNT_KEY");
				}
			}; 
			new FormattedTextFieldAutoFireTrigger(mProbesField).setCommitEditOnFireAction(true);
			ValidableAction validableAction = new ValidableAction(updateModelAction) { 
				public ValidationResult validate(ActionEvent e) {
					return getModel().validate("QuantificationExperiment.PROBE_COUNT_KEY", mProbesField.getCurrentValue());
				}
			};
			mProbesField.setAction(new IgnoreEmptyValueAction(validableAction));
		}

		return mProbesField;
	}

	/**
	 * Built once. Any change to the table pushes the probes first and then the order material
	 * list. Order material is derived from the model's probes, so the probes must reach the model
	 * before it. updateModelForKey skips both calls while ignoringViewEvents is true.
	 */
	private ProbeTableModel getProbeTableModel() {
		if (mProbeTableModel == null) {
			mProbeTableModel = new ProbeTableModel();
			mProbeTableModel.addTableModelListener(new TableModelListener() {
				public void tableChanged(TableModelEvent e) {
					updateModelForKey("QuantificationExperiment.PROBES_KEY");
					updateModelForKey(ExperimentModel.ORDER_MATERIAL_LIST_KEY);
				}
			});
		}
		return mProbeTableModel;
	}

	/**
	 * Built once with a hand-made column model. Columns are added in model-index order (check,
	 * name, reporter, quencher, color, find assay, assay ID), so at this point a view index equals
	 * the model index. The name column takes at most 100 characters and its header is marked
	 * mandatory.
	 */
	private JTable getProbeTable() {
		if (mProbeTable == null) {
			mProbeTable = JTableUtilities.createSortableJTable(getProbeTableModel());
			mProbeTable.setName(TARGET_TABLE_NAME);
			// remove(excel) like selection
			mProbeTable.setRowSelectionAllowed(false);
			// Together with single selection this turns off spreadsheet-like range selection.
			// Cells stay editable.
			mProbeTable.setColumnSelectionAllowed(false);
			mProbeTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

			TableColumn probeColumn, colorColumn;

			probeColumn = new TableColumn(ProbeTableModel.PROBE_NAME_COLUMN);
			probeColumn.setHeaderValue(getProbeTableModel().getColumnName(ProbeTableModel.PROBE_NAME_COLUMN));

			DefaultCellEditor probeNameEditor = createProbeNameCellEditor(100);
			probeColumn.setCellEditor(probeNameEditor);
			probeColumn.setCellRenderer(new TextFieldCellRenderer());

			TableCellEditor reportersCellEditor = getReportersCellEditor();
			reporterColumn = new TableColumn(ProbeTableModel.REPORTER_COLUMN);
			reporterColumn.setHeaderValue(getProbeTableModel().getColumnName(ProbeTableModel.REPORTER_COLUMN));
			reporterColumn.setCellEditor(reportersCellEditor);
			reporterColumn.setCellRenderer(new ComboBoxCellRenderer());

			TableCellEditor quencherCellEditor = getQuenchersCellEditor();
			quencherColumn = new TableColumn(ProbeTableModel.QUENCHER_COLUMN);
			quencherColumn.setHeaderValue(getProbeTableModel().getColumnName(ProbeTableModel.QUENCHER_COLUMN));
			quencherColumn.setCellEditor(quencherCellEditor);
			quencherColumn.setCellRenderer(new ComboBoxCellRenderer());

			colorColumn = new TableColumn(ProbeTableModel.COLOR_COLUMN);
			colorColumn.setHeaderValue(getProbeTableModel().getColumnName(ProbeTableModel.COLOR_COLUMN));

			// create tcm
			TableColumnModel tcm = new DefaultTableColumnModel();
			tcm.addColumn(getStdCheckColumn());
			tcm.addColumn(probeColumn);
			tcm.addColumn(reporterColumn);
			tcm.addColumn(quencherColumn);
			tcm.addColumn(colorColumn);
			tcm.addColumn(getFindAssayColumn());
			tcm.addColumn(getAssayIDColumn());

			mProbeTable.setColumnModel(tcm);

			ValidateUtils.setMandatory(mProbeTable.getTableHeader(), new int[] { ProbeTableModel.PROBE_NAME_COLUMN });

			// Rows are 30 pixels high to fit the combo boxes and the find-assay field and button.
			mProbeTable.setRowHeight(30);

			// initial preferred column widths
			setColumnWidth(mProbeTable.getColumnModel().getColumn(0), 110);
			// These indices are view positions. They line up with the model columns only because
			// no column has been moved or removed yet. For example, index 5 is the find-assay
			// column, made widest to fit its text field and button.
			setColumnWidth(mProbeTable.getColumnModel().getColumn(1), 270);
			setColumnWidth(mProbeTable.getColumnModel().getColumn(4), 50);
			setColumnWidth(mProbeTable.getColumnModel().getColumn(2), 100);
			setColumnWidth(mProbeTable.getColumnModel().getColumn(3), 110);
			setColumnWidth(mProbeTable.getColumnModel().getColumn(6), 120);
			setColumnWidth(mProbeTable.getColumnModel().getColumn(5), 260);
		}
		return mProbeTable;
	}

	/**
	 * Built once. The same instance is removed under SYBR Green and added back under TaqMan.
	 */
	private TableColumn getFindAssayColumn() {
		if (mFindAssayColumn == null) {
			mFindAssayColumn = new TableColumn(ProbeTableModel.FIND_ASSAY_COLUMN);
			mFindAssayColumn.setHeaderValue(getProbeTableModel().getColumnName(ProbeTableModel.FIND_ASSAY_COLUMN));
			mFindAssayColumn.setCellEditor(new FindAssayCellEditor());
			mFindAssayColumn.setCellRenderer(new FindAssayCellRenderer());
		}
		return mFindAssayColumn;
	}

	private TableColumn getStdCheckColumn() {
		if (mStdCheckColumn == null) {
			// Model index 0 is CHECK_COLUMN. It has no renderer or editor of its own, so JTable
			// uses its defaults for the Boolean column class and shows a checkbox.
			mStdCheckColumn = new TableColumn(0, 100);
			mStdCheckColumn.setHeaderValue(getProbeTableModel().getColumnName(0));
		}
		return mStdCheckColumn;
	}

	private TableColumn getAssayIDColumn() {
		if (mAssayIDColumn == null) {
			// No editor is set, and isCellEditable always refuses this column.
			mAssayIDColumn = new TableColumn(ProbeTableModel.ASSAY_ID_COLUMN, 120);
			mAssayIDColumn.setHeaderValue(getProbeTableModel().getColumnName(ProbeTableModel.ASSAY_ID_COLUMN));
		}
		return mAssayIDColumn;
	}

	/**
	 * addColumn always appends, so the column is moved to the front afterwards. For example, with
	 * four SYBR columns shown it is appended at index 4 and then moved to index 0.
	 */
	private void addStdCheckColumnForChemistry() {
		getProbeTable().getColumnModel().addColumn(getStdCheckColumn());
		// the added column lands at the end; move it back to the front
		int currentIndex = getProbeTable().getColumnCount() - 1;
		getProbeTable().getColumnModel().moveColumn(currentIndex, 0);
	}

	// the info text key is derived from the quantification method's class name
	private void updateInfoTextPanel() {
		// The concrete class's toString is reduced by StringUtils.postLastFullStop and appended to
		// the INFO_TEXT key, so each quantification method class needs its own message key.
		String quantificationMethod = getModel().getQuantificationMethod().getClass().toString();
		String infoTextKey = INFO_TEXT + "." + StringUtils.postLastFullStop(quantificationMethod);
		String infoTextMessage = mI18nHelper.getMessage(infoTextKey);
		JEditorPane infoTextEditorPane = SwingUtil.createHTMLDisplayComponent(infoTextMessage);
		infoTextEditorPane.setName(INFO_TEXT);
		AztecHelpManager.enableHelpForComponent(infoTextEditorPane, "Help.standard");
		// Removing the previous pane first keeps the panel at a single info pane.
		getInfoTextPanel().removeAll();
		getInfoTextPanel().add(infoTextEditorPane);
	}

	/**
	 * Keys are matched by reference, which works for the shared string literals and constants used
	 * by callers. Removing a column that is not shown leaves the column model unchanged. Under
	 * TaqMan with four columns and no check column, find assay is appended at index 4. The move is
	 * skipped because 5 < 4 is false, and assay ID is appended, giving six columns.
	 */
	private void updateProbeTableColumnModel(String key) {
		if (key == "QuantificationExperiment.QUANTITATION_TYPE_KEY") {
			if (getModel().isUseStandardCurve() == false) {
				// just remove the column
				getProbeTable().getColumnModel().removeColumn(getStdCheckColumn());
			} else {
				// once U add the column it will be at the end.
				if (getProbeTable().getColumnCount() < getProbeTableModel().getColumnCount()) {
					if (getModel().getChemistry().equals(Chemistry.SYBR_GREEN)
							&& getProbeTable().getColumnCount() != SYBR_MAX_COLUMNS) {
						addStdCheckColumnForChemistry();
					} else if (getModel().getChemistry().equals(Chemistry.TAQMAN)) {
						// taqman
						addStdCheckColumnForChemistry();
					}
				}
			}
		} else if (key == QuantificationExperiment.CHEMISTRY_KEY) {
			if (getModel().getChemistry().equals(Chemistry.SYBR_GREEN)) {
				getProbeTable().getColumnModel().removeColumn(getFindAssayColumn());
				getProbeTable().getColumnModel().removeColumn(getAssayIDColumn());
			} else if (getModel().getChemistry().equals(Chemistry.TAQMAN)) {
				// With five columns (check column present), find assay lands at index 5, the move
				// leaves it there, and assay ID becomes the seventh column.
				if (getProbeTable().getColumnCount() != ProbeTableModel.TOTAL_COLUMNS) {
					getProbeTable().getColumnModel().addColumn(getFindAssayColumn());
				}
				int currentIndex = getProbeTable().getColumnCount() - 1;
				// make sure it's only bigger
				if (ProbeTableModel.FIND_ASSAY_COLUMN < getProbeTable().getColumnCount()) {
					getProbeTable().getColumnModel().moveColumn(currentIndex, ProbeTableModel.FIND_ASSAY_COLUMN);
				}
				if (getProbeTable().getColumnCount() != ProbeTableModel.TOTAL_COLUMNS) {
					getProbeTable().getColumnModel().addColumn(getAssayIDColumn());
				}
			}
		}
	}

	/**
	 * Sets only the preferred width. The table's resize mode still decides the final widths.
	 */
	private void setColumnWidth(TableColumn column, int width) {
		column.setPreferredWidth(width);
	}

	/**
	 * Takes the chemistry's default reporters and keeps only the names DyeFilter accepts for the
	 * current instrument type. The result is computed when called, so a reporter editor built
	 * earlier keeps its old list.
	 */
	private Vector<String> getReporters() {
		Vector<String> retVal = new Vector<String>();
		for (Dye dye : this.mDyeCache.getDefaultReporters(getModel().getChemistry().getID())) {
			if(DyeFilter.INSTANCE.accept(getModel().getInstrumentTypeId(), dye.getName())){
				retVal.add(dye.getName());
			}			
		}
		return retVal;
	}

	/**
	 * The text field's document carries a DocumentSizeFilter built with the given limit, which is
	 * 100 for the target name column.
	 */
	private DefaultCellEditor createProbeNameCellEditor(int limit) {
		PlainDocument doc = new PlainDocument();
		doc.setDocumentFilter(new DocumentSizeFilter(limit));
		JTextField textField = new JTextField();
		textField.setHorizontalAlignment(JTextField.LEFT);
		textField.setDocument(doc);
		return new TextFieldCellEditor(textField);
	}

	/**
	 * Returns a cell editor for the quench column.
	 */
	protected TableCellEditor getQuenchersCellEditor() {
		TableCellEditor quenchersCellEditor;
		quenchersCellEditor = new ListComboBoxCellEditor(new DefaultComboBoxModel()) {
			private static final long serialVersionUID = 7664751053866170410L;

			@Override
			public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
					int column) {
				ListComboBox retVal = (ListComboBox) super.getTableCellEditorComponent(table, value, isSelected, row,
						column);
				// A non-editable combo limits the value to the listed quencher names.
				retVal.setEditable(false);
				DefaultComboBoxModel comboModel = (DefaultComboBoxModel) retVal.getModel();
				comboModel.removeAllElements();
				// The table's sorting model maps the view row to its probe; the find-assay column
				// returns the whole probe.
				Probe probe = (Probe) table.getModel().getValueAt(row, ProbeTableModel.FIND_ASSAY_COLUMN);
				Dye reporter = mDyeCache.getDyeByName(probe.getReporterDyeName());
				for (Dye dye : mDyeCache.getCompatibleQuenchers(reporter)) {
					if (DyeFilter.INSTANCE.accept(ProbesSetupPage.this.getModel().getInstrumentTypeId(), dye.getName())) {
						comboModel.addElement(dye.getName());
					}
				}
				comboModel.setSelectedItem(probe.getQuencherDyeName());
				return retVal;
			}
		};
		return quenchersCellEditor;
	}

	/**
	 * The reporter list is taken from getReporters at construction. update rebuilds this editor
	 * when the block type changes.
	 */
	private TableCellEditor getReportersCellEditor() {
		DyeComboBoxModel model = new DyeComboBoxModel(getReporters(), mDyeCache, getModel().getInstrumentTypeId());
		TableCellEditor reportersCellEditor = new ListComboBoxCellEditor(model) {
			@Override
			public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
					int column) {
				ListComboBox retVal = (ListComboBox) super.getTableCellEditorComponent(table, value, isSelected, row,
						column);
				retVal.setEditable(false);
				return retVal;
			}
		};
		return reportersCellEditor;
	}

	/** {@inheritDoc} */
	protected void updateViewWhileIgnoringViewEvents() {
		if (getModel() != null) {
			ignoringViewEvents = true;
			getProbeTableModel().setProbes(getModel().getProbes());
			getProbeCountField().setValue(getModel().getProbeCount());
			ignoringViewEvents = false;
		}
	}

	/** {@inheritDoc} */
	@Override
	public void update(Observable o, Object arg) {
		// Skips the notification for the key this page is writing itself. The argument is cast to
		// String, so notifications must carry a String key or null.
		if (arg != changingKey && getModel() != null) {
			ignoringViewEvents = true;
			String key = (String) arg;
			if (key == "QuantificationExperiment.PROBES_KEY") {
				getProbeTableModel().setProbes(getModel().getProbes());
			} else if (key == "QuantificationExperiment.PROBE_COUNT_KEY") {
				getProbeCountField().setValue(getModel().getProbeCount());
			} else if (key == "QuantificationExperiment.QUANTITATION_TYPE_KEY") {
				// The info text is rebuilt before the columns change, because the quantitation
				// type selects both.
				updateInfoTextPanel();
				updateProbeTableColumnModel(key);
			} else if (key == QuantificationExperiment.CHEMISTRY_KEY) {
				updateProbeTableColumnModel(key);
			} else if (key == QuantificationExperiment.BLOCK_TYPE_KEY && reporterColumn != null) {
				// the reporter list depends on the block type, so rebuild the editor; a table not
				// built yet gets the current one when it is built
				reporterColumn.setCellEditor(getReportersCellEditor());
			}
			ignoringViewEvents = false;
		}
	}

	/** {@inheritDoc} */
	@Override
	protected void updateModelForKey(String key) {
		if (getModel() != null && !ignoringViewEvents) {
			// While set, update ignores the model's notification for this key, so the view is not
			// refreshed from a value it just wrote.
			changingKey = key;
			if (key == "QuantificationExperiment.PROBES_KEY") {
				getModel().setProbes(getProbeTableModel().getProbes());
			} else if ("QuantificationExperiment.PROBE_COUNT_KEY" == key) {
				getModel().setProbeCount(getProbeCountField().getCurrentValue().intValue());
			} else if (key == ExperimentModel.ORDER_MATERIAL_LIST_KEY) {
				// getOrderMaterialList reads the model's probes, which the table listener has just
				// written under the probes key. Only materials the model's list does not already
				// contain (by its contains check) are added, so repeated table edits do not add
				// the same assay twice.
				List<OrderMaterial> localList = getOrderMaterialList();
				List<OrderMaterial> modelList = getModel().getOrderMaterialList();
				List<OrderMaterial> tempList = new ArrayList<OrderMaterial>();
				for (OrderMaterial om : localList) {
					if (!modelList.contains(om)) tempList.add(om);
				}
				getModel().addOrderMaterialList(tempList);
			}
			changingKey = null;
		}
	}

	/**
	 * Adapts a list of Probe objects to the table. Edits change the Probe objects in the list it
	 * was given. Column constants are model indices and are used directly by the page's column
	 * code. getValueAt for FIND_ASSAY_COLUMN returns the whole Probe, which the quencher editor
	 * and the find-assay renderer rely on.
	 */
	private class ProbeTableModel extends AbstractABStyleTableModel {
		/** Constant <code>serialVersionUID=3688791362346890297L</code> */
		private static final long serialVersionUID = 3688791362346890297L;
		// ascending from left to right.
		final static int CHECK_COLUMN = 0;
		final static int PROBE_NAME_COLUMN = 1;
		final static int REPORTER_COLUMN = 2;
		final static int QUENCHER_COLUMN = 3;
		final static int COLOR_COLUMN = 4;
		final static int FIND_ASSAY_COLUMN = 5;
		final static int ASSAY_ID_COLUMN = 6;
		/**
		 * Count of model columns. The page compares the shown column count against it to tell
		 * whether every column is present.
		 */
		final static int TOTAL_COLUMNS = 7;

		// the fields.
		private List<Probe> probes;

		/**
		 * Starting from an empty list means getRowCount never sees null.
		 */
		public ProbeTableModel() {
			setProbes(null);
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// the assay id is never editable; reporter and quencher are not editable for sybr
			if (columnIndex == ASSAY_ID_COLUMN) return false;
			if ((columnIndex == REPORTER_COLUMN || columnIndex == QUENCHER_COLUMN)
					&& getModel().getChemistry().equals(Chemistry.SYBR_GREEN)) {
				return false;
			}
			return true;
		}

		/**
		 * Column classes pick JTable's default renderer and editor for columns that have none of
		 * their own. For example, the Boolean check column becomes a checkbox. Any other index
		 * falls back to String.
		 */
		public Class<?> getColumnClass(int columnIndex) {
			switch (columnIndex) {
			case PROBE_NAME_COLUMN:
			case REPORTER_COLUMN:
			case QUENCHER_COLUMN:
			case FIND_ASSAY_COLUMN:
			case ASSAY_ID_COLUMN:
				return String.class;
			case COLOR_COLUMN:
				return Color.class;
			case CHECK_COLUMN:
				return Boolean.class;
			}
			return String.class;
		}

		@Override
		public int getColumnCount() {
			return TOTAL_COLUMNS;
		}

		/**
		 * An index outside 0 to 6 throws IllegalArgumentException with the localized text followed
		 * by the index.
		 */
		public String getColumnName(int columnIndex) {
			switch (columnIndex) {
			case PROBE_NAME_COLUMN:
				return ENTER_TARGET_NAME;
			case REPORTER_COLUMN:
				return mI18nHelper.getMessage(SELECT_REPORTER);
			case QUENCHER_COLUMN:
				return mI18nHelper.getMessage(SELECT_QUENCHER);
			case COLOR_COLUMN:
				return mI18nHelper.getMessage(SELECT_COLOR);
			case FIND_ASSAY_COLUMN:
				return mI18nHelper.getMessage(FIND_ASSAY);
			case ASSAY_ID_COLUMN:
				return mI18nHelper.getMessage(ASSAY_ID);
			case CHECK_COLUMN:
				return mI18nHelper.getMessage(SETUP_STANDARD_CURVE);
			default:
				throw new IllegalArgumentException(I18nHelper.getMessage(ProbesSetupPage.class,
						"ProbesSetupPage.NO_COLUMN") + columnIndex);
			}
		}

		/**
		 * A null list becomes an empty one. The data-changed event reaches the table listener,
		 * which writes back to the model unless ignoringViewEvents is set.
		 */
		public void setProbes(List<Probe> probes) {
			if (probes == null)
				this.probes = new ArrayList<Probe>();
			else
				this.probes = probes;
			fireTableDataChanged();
		}

		public List<Probe> getProbes() {
			return this.probes;
		}

		@Override
		public int getRowCount() {
			return probes.size();
		}

		/**
		 * Out-of-range rows or columns are ignored. An event is fired only when a value really
		 * changed, and that event makes the table listener push the probes and order materials to
		 * the model. Unchanged and rejected values fire nothing.
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			if (rowIndex < probes.size() && columnIndex < getColumnCount()) {
				Probe probe = probes.get(rowIndex);
				boolean changed = false;
				switch (columnIndex) {
				case PROBE_NAME_COLUMN:
					String probeName = (String) aValue;
					// A name that fails validation is not stored. The errors are shown and focus
					// returns to the same cell so the user can correct it.
					ValidationResult result = getModel().getValidator().validateProbeName(probe, probeName);
					if (result == null || !result.hasErrors()) {
						if (!ObjectUtilities.areStringsEqual(probe.getName(), (String) aValue)) {
							probe.setName((String) aValue);
							changed = true;
						}
					} else {
						ValidateUtils.showErrors(result.getErrorsText());
						JTableUtilities.focusCellAt(getProbeTable(), rowIndex, columnIndex);
						return;
					}
					break;
				case REPORTER_COLUMN:
					try {
						String reporterName = (String) aValue;
						// Only a different, non-empty reporter is taken. Picking a new reporter
						// also replaces the quencher with that reporter's default quencher. Any
						// exception is printed and swallowed: a reporter name set before it stays
						// on the probe, but no update event fires.
						if (!ObjectUtilities.areEqual(probe.getReporterDyeName(), reporterName) && reporterName != null
								&& reporterName.length() != 0) {
							probe.setReporterDyeName((String) aValue);
							Dye reporter = mDyeCache.getDyeByName(reporterName);
							probe.setQuencherDyeName(reporter.getDefaultQuencher().getName());
							changed = true;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case QUENCHER_COLUMN:
					if (!ObjectUtilities.areEqual(probe.getQuencherDyeName(), aValue) && aValue != null
							&& aValue.toString().length() != 0) {
						probe.setQuencherDyeName((String) aValue);
						changed = true;
					}
					break;
				case COLOR_COLUMN:
					if (aValue != null && !ObjectUtilities.areEqual(probe.getColor(), aValue)) {
						probe.setColor((Color) aValue);
						changed = true;
					}
					break;
				// Refreshing from the model fires a data-changed event rather than a cell update.
				case FIND_ASSAY_COLUMN: // reload the probes from the model
					getProbeTableModel().setProbes(getModel().getProbes());
					break;
				case CHECK_COLUMN:
					// The event is fired even when updateCurve leaves the probe unchanged.
					updateCurve((Boolean) aValue, probe);
					changed = true;
					break;
				}
				if (changed) fireTableCellUpdated(rowIndex, columnIndex);
			}
		}

		/**
		 * Returns null for rows or columns out of range.
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			if (rowIndex < probes.size() && columnIndex < getColumnCount()) {
				Probe probe = probes.get(rowIndex);
				switch (columnIndex) {
				case PROBE_NAME_COLUMN:
					return probe.getName();
				case REPORTER_COLUMN:
					return probe.getReporterDyeName();
				case QUENCHER_COLUMN:
					return probe.getQuencherDyeName();
				case COLOR_COLUMN:
					return probe.getColor();
				case FIND_ASSAY_COLUMN:
					return probe;
				case ASSAY_ID_COLUMN:
					return probe.getAssayId();
				case CHECK_COLUMN:
					return probe.hasCurve();
				}
			}
			return null;
		}

		/**
		 * Maps a detector display name to its DetectorType through DetectorType.displayNameToType.
		 */
		public DetectorType getType(String type) {
			return DetectorType.displayNameToType(type);
		}
		
		
		/**
		 * Unchecking always clears the probe's flag, but removes its curve only when the
		 * experiment uses a standard curve. Checking has an effect only when a standard curve is
		 * used. The cast requires the quantification method to be a StandardCurveMethod whenever
		 * isUseStandardCurve is true.
		 */
		public void updateCurve(Boolean selected, Probe probe) {
			if (probe == null) return;			
			// if unselect it
			if (!(selected)) {
				probe.setSetupStandardCurve(false);
				if (getModel().isUseStandardCurve()) {
					StandardCurveMethod quantitationMethod = (StandardCurveMethod) getModel().getQuantificationMethod();
					quantitationMethod.clearStandardCurve(probe);
				}
			} else { // if select it
				if (getModel().isUseStandardCurve()) {
					probe.setSetupStandardCurve(true);
					StandardCurveMethod quantitationMethod = (StandardCurveMethod) getModel().getQuantificationMethod();
					quantitationMethod.setStandardCurve(probe);
				}
			}
		}
	} // end of table model

	/**
	 * One panel, with a text field showing the probe's gene and a Find button, is reused to paint
	 * every cell in the column. The button is only drawn and has no listener here. The cell value
	 * must be a non-null Probe, which getValueAt returns for this column.
	 */
	private class FindAssayCellRenderer extends DefaultCellRenderer {

		private JPanel panel;
		private JTextField txtGene;

		public FindAssayCellRenderer() {
			panel = new JPanel();
			GridBagLayout gridbag = new GridBagLayout();
			GridBagConstraints gc = new GridBagConstraints();
			panel.setLayout(gridbag);
			txtGene = new JTextField();
			// The text field takes the spare width. The button keeps its natural size, and
			// REMAINDER ends the row after it.
			gc.weightx = 1.0;
			gc.fill = GridBagConstraints.HORIZONTAL;
			gc.insets = new Insets(1, 2, 1, 2);
			gridbag.setConstraints(txtGene, gc);
			panel.add(txtGene);
			JButton btn = new JButton(mI18nHelper.getMessage(FIND));
			gc.weightx = 0.1;
			gc.fill = GridBagConstraints.NONE;
			gc.insets = new Insets(1, 2, 1, 2);
			gc.gridwidth = GridBagConstraints.REMAINDER;
			gridbag.setConstraints(btn, gc);
			panel.add(btn);
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			Probe probe = (Probe) value;
			txtGene.setText(probe.getGene());
			return panel;
		}
	}

	/** {@inheritDoc} */
	protected Component getDefaultFocusComponent() {
		// Focus starts on the probe count field when the page is shown.
		return getProbeCountField();
	}

	/** {@inheritDoc} */
	public ValidationResult validateInputs() {
		// Always checks the probe count. The standard-curve count is also checked when the
		// method's name is standard curve or relative standard curve, and the cast then requires
		// that method to be a StandardCurveMethod.
		ValidationResult result = new ValidationResult();
		result.addAll(getModel().validate("QuantificationExperiment.PROBE_COUNT_KEY", getProbeCountField()
				.getCurrentValue()).getMessages());
		String quantificationName = getModel().getQuantificationMethod().getName();
		if (StandardCurveMethod.STANDARD_CURVE.equals(quantificationName)
				|| RelativeStandardCurveMethod.RELATIVE_STANDARD_CURVE.equals(quantificationName)) {
			StandardCurveMethod method = (StandardCurveMethod) getModel().getQuantificationMethod();
			result.addAll(method.validate(StandardCurveMethod.STANDARD_CURVE_COUNT_KEY,
					Integer.valueOf(method.getStandardCurveCount())).getMessages());
		}
		return result;
	}

	/** {@inheritDoc} */
	@Override
	public void highlightErrorsOnPage(ValidationResult result) {
		super.highlightErrorsOnPage(result);
		// Reads the first error, so result must hold at least one. Focus moves to the count field
		// only when that first error is for the probe count key.
		IValidationMessage message = result.getErrors().get(0);
		if (message.getErrorKey().equals("QuantificationExperiment.PROBE_COUNT_KEY")) {
			getProbeCountField().requestFocusInWindow();
		}
	}

	/**
	 * <p>getOrderMaterialList.</p>
	 *
	 * @return a {@link java.util.List} object.
	 */
	public List<OrderMaterial> getOrderMaterialList() {
		// Builds one GENE_ASSAY material per model probe whose assay ID is non-blank; a value of
		// only spaces is skipped after trimming. The assay ID fills both the part number and the
		// name. For example, probe "GAPDH" with assay ID "X1" gives part number and name "X1" and
		// a description made of the ASSAY_FOR message, a space and "GAPDH".
		List<Probe> probes = getModel().getProbes();
		List<OrderMaterial> orderMaterialList = new ArrayList<OrderMaterial>();
		for (Probe probe : probes) {
			String materialPartNumber = probe.getAssayId();
			if (materialPartNumber != null && materialPartNumber.trim().length() > 0) {
				OrderMaterial orderMaterial = new OrderMaterial();
				orderMaterial.setMaterialPartNumber(materialPartNumber);
				orderMaterial.setMaterialName(probe.getAssayId());
				orderMaterial.setMaterialDescription(mI18nHelper.getMessage(ASSAY_FOR) + " " + probe.getName());
				orderMaterial.setUrl(null);
				orderMaterial.setType(OrderMaterialType.GENE_ASSAY);
				orderMaterialList.add(orderMaterial);
			}
		}
		return orderMaterialList;
	}
}
