/*
 * Builds the wizard page where the user sets how many samples the plus/minus experiment has, a
 * name and colour for each sample, and three replicate counts, beside a plate preview and a well
 * count panel. Each number field sends its value through a chain of actions: an empty-value
 * wrapper, a ValidableAction that asks the model to validate, and then updateModelForKey. The
 * sample table's change events take the same route with SAMPLES_KEY. Model changes come back
 * through update, which sets ignoringViewEvents and pauses the auto-fire triggers while it writes
 * into the fields, and skips the key held in changingKey so a value the page just wrote does not
 * bounce back. Most components are built lazily by getters on first call and cached in fields, so
 * each getter returns the same instance afterwards. A biological group section swaps between a
 * filler and a BiologicalGroupPanel depending on which of two selectable options is chosen.
 */
package com.nortaro.sds.experiment.plusminus.wizard;

import com.nortaro.sds.experiment.plusminus.wizard.model.PlusMinusExperimentModel;
import com.nortaro.sds.platform.help.AztecHelpManager;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.sample.Sample;
import com.nortaro.sds.platform.swing.table.AbstractABStyleTableModel;
import com.nortaro.sds.platform.swing.table.JTableUtilities;
import com.nortaro.sds.platform.swing.util.FormattedTextFieldAutoFireTrigger;
import com.nortaro.sds.platform.swing.util.GroupingHeaderPanel;
import com.nortaro.sds.platform.swing.util.HTMLQAndAPanel;
import com.nortaro.sds.platform.swing.util.JideSplitPaneDividerCollapser;
import com.nortaro.sds.platform.swing.util.QAndAFieldPanel;
import com.nortaro.sds.platform.swing.util.QAndAPanel;
import com.nortaro.sds.platform.swing.util.RoundedPanel;
import com.nortaro.sds.platform.swing.util.Selectable;
import com.nortaro.sds.platform.swing.util.SelectableTextPanel;
import com.nortaro.sds.platform.swing.util.SelectionGroup;
import com.nortaro.sds.platform.swing.util.SelectionListener;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.TextFieldCellEditor;
import com.nortaro.sds.platform.swing.util.TextFieldCellRenderer;
import com.nortaro.sds.platform.swing.util.UIConstants;
import com.nortaro.sds.platform.swing.util.text.DocumentSizeFilter;
import com.nortaro.sds.platform.swing.util.text.IgnoreEmptyValueAction;
import com.nortaro.sds.platform.swing.util.text.NumberTextField;
import com.nortaro.sds.platform.util.ObjectUtilities;
import com.nortaro.sds.platform.validation.IValidationMessage;
import com.nortaro.sds.platform.validation.ValidableAction;
import com.nortaro.sds.platform.validation.ValidateUtils;
import com.nortaro.sds.platform.validation.ValidationResult;
import com.jidesoft.swing.JideSplitPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.text.PlainDocument;

/**
 * The samples setup page in the setup wizard.  
 * There are two parts to set up: the number of samples and then the details of each sample
 */
public class SamplesSetupPage extends PlusMinusExperimentWizardPage {
	private static final long serialVersionUID = -3282587726878134537L;

	// I18n
	private static I18nHelper mI18nHelper = new I18nHelper(SamplesSetupPage.class);
	private static final String SETUP_SAMPLES = "SamplesSetupPage.SETUP_SAMPLES";
	private static final String SAMPLES_QN = "SamplesSetupPage.SAMPLES_QN";
	private static final String UNKNOWN_IPC_QN = "SamplesSetupPage.UNKNOWN_IPC_QN";
	private static final String NTC_IPC_QN = "SamplesSetupPage.NTC_IPC_QN";
	private static final String NTC_NTC_QN = "SamplesSetupPage.NTC_NTC_QN";
	/**
	 * Static fields initialise in textual order, so mI18nHelper is already set when this lookup
	 * runs. Unlike the other constants here, this one holds translated text rather than a message
	 * key.
	 */
	private static final String ENTER_SAMPLE_NAME = mI18nHelper.getMessage("SamplesSetupPage.ENTER_SAMPLE_NAME");
	private static final String SELECT_COLOR = "SamplesSetupPage.SELECT_COLOR";
	private static final String SETUP_SAMPLE_DETAILS_INSTRUCTION = "SamplesSetupPage.SETUP_SAMPLE_DETAILS_INSTRUCTION";

	// UI components
	private NumberTextField mSamplesField;
	private NumberTextField mUnknownReplicatesField;
	private NumberTextField mNTCIPCReplicatesField;
	private NumberTextField mNTCNTCReplicatesField;

	/**
	 * Each trigger is created inside its field's getter and stays null until then, which is why
	 * setTextFieldAutoTriggerEnabled checks each one for null.
	 */
	private FormattedTextFieldAutoFireTrigger mSamplesTextFieldTrigger;
	private FormattedTextFieldAutoFireTrigger mUnknownReplicatesTextFieldTrigger;
	private FormattedTextFieldAutoFireTrigger mNTCNTCReplicatesTextFieldTrigger;
	private FormattedTextFieldAutoFireTrigger mNTCIPCReplicatesTextFieldTrigger;

	private JideSplitPane mSplitter;
	private PMPlatePanel mPlatePreview;
	private WellCountPanel mWellCountPanel;
	private JTable mSampleTable;
	private SampleTableModel mSampleTableModel;

	private static final String BIOLOGICALGROUP_DEFINITION = "SamplesSetupPage.BIOLOGICALGROUP_DEFINITION";
	private static final String NO_BIOLOGICAL_GROUPS = "SamplesSetupPage.NO_BIOLOGICAL_GROUPS";
	private static final String SPECIFY_BIOGROUP = "SamplesSetupPage.SPECIFY_BIOGROUP";
	/**
	 * Both options register the same SelectionListener, which looks only at whether
	 * mNoBioGroupOption is selected to decide between hiding and showing the biological group
	 * table.
	 */
	private SelectableTextPanel mNoBioGroupOption;
	private SelectableTextPanel mSpecifyBioGroupOption;
	private SelectionListener mBiologicalGroupOptionSelectionListener;
	private JPanel mBiologicalGroupSelectionPanel;
	/**
	 * Container that the biological group layout methods empty and refill. It is created in
	 * initialise rather than lazily, because the option listener may rebuild it as soon as an
	 * option is selected.
	 */
	private JPanel biologicalGroupSection;
	private BiologicalGroupPanel mBiologicalGroupPanel;

	/**
	 * SamplesSetupPage constructor
	 * @param title
	 * @param header
	 * @param description
	 * @param icon
	 * @param downIcon
	 */
	public SamplesSetupPage(String title, String header, String description, Icon icon, Icon downIcon) {
		super(title, header, description, icon, downIcon, true, "Help.Wizard.samplesPage");
		setName("PlusMinusSamplesSetupPage");
		// initialise runs after the superclass constructor has finished. The splitter and its
		// children are not built here but on the first getContentPanel call.
		initialise();
	}

	@Override
	public JPanel getContentPanel() {
		// The splitter is built on first call and cached, so repeated calls return the same
		// component tree.
		return getSplitter();
	}

	/**
	 * Initialise biological group section and default to "no biological groups"
	 */
	public void initialise() {
		// This container must exist before the default option is selected below, because a
		// selection change routed to the shared listener empties and re-lays it through
		// hide/showBiologicalGroupTablePanel.
		biologicalGroupSection = new JPanel();
		biologicalGroupSection.setOpaque(false);
		// Selecting "no biological groups" starts the page with the table hidden; if the listener
		// runs, row 1 of the section gets a filler instead of the BiologicalGroupPanel.
		getNoBioGroupOption().setSelected(true);  // set default to "no biological groups"
	}

	/**
	 * Gets the split pane for left part (Samples, Replicates) and
	 * right part (well plate preview)
	 * @return JideSplitPane
	 */
	private JideSplitPane getSplitter() {
		// Builds only once. Each side goes into a scroll pane inside a RoundedPanel with the theme
		// colour and the 36 passed to both, and both panes get the same 250×400 preferred size so
		// the split starts even.
		if (mSplitter == null) {
			mSplitter = new JideSplitPane(JideSplitPane.HORIZONTAL_SPLIT);
			mSplitter.setName("samplePageSplitter");

			RoundedPanel leftRoundPanel = new RoundedPanel(new BorderLayout(), UIConstants.SETUP_THEME
					.getRoundedPanelColor(), 36);
			leftRoundPanel.add(getScrollerPane(getLeftPane()));
			leftRoundPanel.setDrawBorder(false);
			leftRoundPanel.setBorder(null);

			RoundedPanel rightRoundPanel = new RoundedPanel(new BorderLayout(), UIConstants.SETUP_THEME
					.getRoundedPanelColor(), 36);
			rightRoundPanel.add(getScrollerPane(getRightPane()));
			rightRoundPanel.setDrawBorder(false);
			rightRoundPanel.setBorder(null);

			Dimension preferred = new Dimension(250, 400);
			leftRoundPanel.setPreferredSize(preferred);
			rightRoundPanel.setPreferredSize(preferred);

			mSplitter.addPane(leftRoundPanel);
			mSplitter.addPane(rightRoundPanel);

			mSplitter.setShowGripper(true);
			mSplitter.setOpaque(false);
			mSplitter.setBorder(BorderFactory.createEmptyBorder());

			JideSplitPaneDividerCollapser collapser = new JideSplitPaneDividerCollapser(mSplitter);
			mSplitter.getDividerAt(0).add(collapser);

			// Sets divider 0 to the collapser's preferred width so the divider is exactly as wide
			// as the collapser it now holds.
			mSplitter.getDividerAt(0).setDividerSize(collapser.getPreferredSize().width);
		}
		return mSplitter;
	}

	/**
	 * Gets scroller pane 
	 * 
	 * @param aPanel
	 * @return scroller pane
	 */
	private JComponent getScrollerPane(JPanel aPanel) {
		// Making the scroll pane and its viewport non-opaque lets the RoundedPanel's fill show
		// behind the content.
		JScrollPane jsp = new JScrollPane(aPanel);
		jsp.setOpaque(false);
		jsp.setBorder(null);
		jsp.getViewport().setOpaque(false);
		jsp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		jsp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

		// Only an exact 1024×768 screen gets a 320×55 minimum size; any other resolution, such as
		// 1280×1024, keeps the scroll pane's default minimum.
		if (Toolkit.getDefaultToolkit().getScreenSize().getWidth() == 1024
				&& Toolkit.getDefaultToolkit().getScreenSize().getHeight() == 768) {
			jsp.setMinimumSize(new Dimension(320, 55));
		}

		return jsp;
	}

	/**
	 * Gets left pane. The left pane contains two parts: setup section that includes Samples and Replicates 
	 * and the well count panel
	 * @return Left pane panel
	 */
	private JPanel getLeftPane() {
		JPanel panel = new JPanel();
		panel.setName("samplePageLeftPanel");
		panel.setLayout(new GridBagLayout());
		panel.setOpaque(false);

		GridBagConstraints gbc = new GridBagConstraints();
		// The setup section at gridy 0 has weighty 1 and takes all extra height. The well count
		// panel below has weighty 0 and keeps its natural height. Row 1 holds nothing, so
		// GridBagLayout gives it zero height.
		gbc.weightx = 1;
		gbc.insets = new Insets(0, 0, 10, 0);
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridy = 0;
		gbc.weighty = 1;

		panel.add(layoutSetupSamplesSection(), gbc);

		gbc.gridy = 2;
		gbc.weighty = 0;
		gbc.insets = new Insets(0, 0, 0, 0);

		panel.add(getWellCountPanel(), gbc);

		return panel;
	}

	/**
	 * Layout setup samples section
	 * @return  setup samples section panel
	 */
	private JPanel layoutSetupSamplesSection() {
		GroupingHeaderPanel setupPanel = new GroupingHeaderPanel();
		setupPanel.setName("setupSamplesSection");

		// The header's question component is named after the raw key, not the translated text.
		QAndAPanel headerPanel = new QAndAPanel(mI18nHelper.getMessage(SETUP_SAMPLES), true);
		headerPanel.getQuestionComponent().setName(SETUP_SAMPLES);

		JPanel contentPanel = new JPanel();
		contentPanel.setLayout(new GridBagLayout());
		contentPanel.setOpaque(false);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(5, 5, 0, 5);
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridy = 0;

		contentPanel.add(getSamplesQAndAPanel(), gbc);

		// The sample table row is the only row with weighty 1, so extra height grows the table
		// while the count question and the replicate questions keep their preferred heights.
		gbc.gridy = 1;
		gbc.weighty = 1;
		contentPanel.add(getSamplesTablePanel(), gbc);

		gbc.gridy = 2;
		gbc.weighty = 0;
		contentPanel.add(getReplicatesQAndAPanel(), gbc);

		setupPanel.setHeaderComponent(headerPanel);
		setupPanel.setContentComponent(contentPanel);

		return setupPanel;
	}

	/**
	 * Gets Q and A panel of sample question 
	 * @return Q and A panel
	 */
	private JPanel getSamplesQAndAPanel() {
		String qn = mI18nHelper.getMessage(SAMPLES_QN);
		JEditorPane editor = SwingUtil.createHTMLDisplayComponent(qn);
		editor.setName(SAMPLES_QN);

		// Help is attached to the question text, not to the number field beside it.
		AztecHelpManager.enableHelpForComponent(editor, "Help.sample");

		QAndAFieldPanel qnPanel = new QAndAFieldPanel(editor, getSampleCountField());

		return qnPanel;
	}

	/**
	 * Gets sample count field
	 * @return number text field
	 */
	private NumberTextField getSampleCountField() {
		if (mSamplesField == null) {
			// Integer-typed field; the value it holds is later read back in updateModelForKey with
			// intValue().
			mSamplesField = new NumberTextField(Integer.class);
			mSamplesField.setColumns(3);
			mSamplesField.setName("sampleField");
			mSamplesField.setHorizontalAlignment(SwingConstants.RIGHT);

			Action updateModelAction = new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					updateModelForKey(PlusMinusExperimentModel.SAMPLE_COUNT_KEY);
				}
			};

			mSamplesTextFieldTrigger = new FormattedTextFieldAutoFireTrigger(mSamplesField);
			// The trigger commits the typed text before firing, so the validate step below reads
			// the edited value through getCurrentValue.
			mSamplesTextFieldTrigger.setCommitEditOnFireAction(true);

			ValidableAction validableAction = new ValidableAction(updateModelAction) {
				// Validates the value currently in the field, with the same key the update action
				// later writes.
				public ValidationResult validate(ActionEvent e) {
					return getModel().validate(PlusMinusExperimentModel.SAMPLE_COUNT_KEY,
							mSamplesField.getCurrentValue());
				}
			};

			// The actions nest outward: IgnoreEmptyValueAction wraps the ValidableAction, which
			// wraps updateModelAction. The model update is therefore the innermost step of the
			// chain.
			mSamplesField.setAction(new IgnoreEmptyValueAction(validableAction));
		}

		return mSamplesField;
	}

	/**
	 * Gets samples table panel 
	 * @return samples table panel
	 */
	private JPanel getSamplesTablePanel() {
		JPanel panel = new JPanel();
		panel.setOpaque(false);

		JScrollPane samplesScroller = new JScrollPane(getSampleTable(), JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		samplesScroller.setOpaque(false);
		samplesScroller.getViewport().setOpaque(false);

		JLabel instruction = new JLabel(mI18nHelper.getMessage(SETUP_SAMPLE_DETAILS_INSTRUCTION));
		instruction.setName("setupSamplesInstructions");

		panel.setLayout(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.weightx = 1;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(instruction, gbc);

		gbc.gridy = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weighty = 1;
		panel.add(samplesScroller, gbc);

		return panel;
	}

	/**
	 * Gets sample table
	 * @return sample table
	 */
	private JTable getSampleTable() {
		if (mSampleTable == null) {
			// The table is bound to the lazily created table model, so its change listener is
			// already attached before any row exists.
			mSampleTable = JTableUtilities.createSortableJTable(getSampleTableModel());
			mSampleTable.setName("sampleTable");

			// The colour column is pinned at exactly 100 px, so only the name column stretches
			// when the table widens.
			setColumnWidth(mSampleTable.getColumnModel().getColumn(SampleTableModel.COLOR_COLUMN), 100);

			TextFieldCellRenderer renderer = new TextFieldCellRenderer();
			// Renderers are registered by column class. The name column reports String.class and
			// also gets this renderer explicitly below.
			mSampleTable.setDefaultRenderer(String.class, renderer);
			mSampleTable.setDefaultRenderer(Double.class, renderer);

			TableColumn sampleCol = mSampleTable.getColumnModel().getColumn(SampleTableModel.SAMPLE_NAME_COLUMN);
			// Name cells use a text editor whose document carries a size filter built with 100.
			// The entered name is then checked again in SampleTableModel.setValueAt by the model's
			// sample-name validator.
			sampleCol.setCellEditor(createSampleNameCellEditor(100));
			sampleCol.setCellRenderer(renderer);

			mSampleTable.setPreferredScrollableViewportSize(new Dimension(480, 100));
			// Row selection is off, so clicks go to single cells for editing rather than selecting
			// whole rows.
			mSampleTable.setRowSelectionAllowed(false);
			mSampleTable.setRowHeight(30);

			// Marks header column 0, the sample name column, as mandatory.
			ValidateUtils.setMandatory(mSampleTable.getTableHeader(), new int[] { 0 });
		}

		return mSampleTable;
	}

	/**
	 * Sets preferred, minimum and maximum width for column
	 * @param column
	 * @param width
	 */
	private void setColumnWidth(TableColumn column, int width) {
		// Setting the preferred, minimum and maximum width to the same value fixes the column.
		// With 100, the user cannot drag it and auto-resize leaves it at 100.
		column.setPreferredWidth(width);
		column.setMinWidth(width);
		column.setMaxWidth(width);
	}

	/**
	 * Creates sample name cell editor
	 * 
	 * @param limit
	 * @return TableCellEditor
	 */
	private TableCellEditor createSampleNameCellEditor(int limit) {
		// Each call makes a new document and text field, so an editor built here is never shared
		// with another column.
		PlainDocument doc = new PlainDocument();
		doc.setDocumentFilter(new DocumentSizeFilter(limit));
		JTextField textField = new JTextField();
		textField.setHorizontalAlignment(JTextField.LEFT);
		textField.setDocument(doc);

		return new TextFieldCellEditor(textField);
	}

	/**
	 * Gets sample table model
	 * @return SampleTableModel
	 */
	private SampleTableModel getSampleTableModel() {
		if (mSampleTableModel == null) {
			// Created with null, which setSamples turns into an empty list. The data-changed event
			// from that call fires before the listener below is attached, so construction does not
			// write an empty list into the model.
			mSampleTableModel = new SampleTableModel(null);
			mSampleTableModel.addTableModelListener(new TableModelListener() {
				public void tableChanged(TableModelEvent e) {
					// Every table change, whether a full setSamples refresh or a single cell edit,
					// calls updateModelForKey with SAMPLES_KEY. During a model-driven refresh,
					// ignoringViewEvents makes that call return at once.
					updateModelForKey(PlusMinusExperimentModel.SAMPLES_KEY);
				}
			});
		}

		return mSampleTableModel;
	}

	/**
	 * Gets replicates Q and A panel
	 * @return Q and A panel
	 */
	private JPanel getReplicatesQAndAPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setOpaque(false);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.weightx = 1;
		gbc.weighty = 0;

		// The questions are stacked NTC-NTC, then NTC-IPC, then unknown-IPC; gridy alone sets this
		// visual order, not the order in which the fields are declared.
		gbc.gridy = 0;
		JTextArea qLabel2 = SwingUtil.createWrapableLabel(mI18nHelper.getMessage(NTC_NTC_QN));
		qLabel2.setName("NTCNTCReplicatesQuestionLabel");
		// Two rows by 56 columns gives every wrapping label the same preferred size, so the three
		// questions line up at one width.
		qLabel2.setRows(2);
		qLabel2.setColumns(56);
		QAndAFieldPanel qnPanel2 = new QAndAFieldPanel(qLabel2, getNTCNTCReplicatesField());
		qnPanel2.setName("NTCNTCReplicatesQuestionPanel");

		panel.add(qnPanel2, gbc);

		gbc.gridy = 1;
		JTextArea qLabel3 = SwingUtil.createWrapableLabel(mI18nHelper.getMessage(NTC_IPC_QN));
		qLabel3.setName("NTCIPCReplicatesQuestionLabel");
		qLabel3.setRows(2);
		qLabel3.setColumns(56);
		QAndAFieldPanel qnPanel3 = new QAndAFieldPanel(qLabel3, getNTCIPCReplicatesField());
		qnPanel3.setName("NTCIPCReplicatesQuestionPanel");
		panel.add(qnPanel3, gbc);

		// unknown - IPC replicates
		gbc.gridy = 2;
		JTextArea qLabel1 = SwingUtil.createWrapableLabel(mI18nHelper.getMessage(UNKNOWN_IPC_QN));
		qLabel1.setName("unknownIPCReplicatesQuestionLabel");
		qLabel1.setRows(2);
		qLabel1.setColumns(56);
		QAndAFieldPanel qnPanel1 = new QAndAFieldPanel(qLabel1, getUnknownReplicatesField());
		qnPanel1.setName("unknownIPCReplicatesQuestionPanel");
		panel.add(qnPanel1, gbc);

		return panel;
	}

	/**
	 * Gets replicate text field
	 * @return number text field
	 */
	private NumberTextField getUnknownReplicatesField() {
		if (mUnknownReplicatesField == null) {
			mUnknownReplicatesField = new NumberTextField(Integer.class);
			mUnknownReplicatesField.setName("unknownIPCReplicatesField");
			mUnknownReplicatesField.setColumns(3);
			// Using the three-column preferred size as the minimum stops GridBagLayout from
			// shrinking the field to its tiny default minimum when the panel is narrower than it
			// wants.
			Dimension minSize = mUnknownReplicatesField.getPreferredSize();
			mUnknownReplicatesField.setMinimumSize(minSize);
			mUnknownReplicatesField.setHorizontalAlignment(SwingConstants.RIGHT);

			Action updateModelAction = new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					// Same action chain as the sample count field, keyed by
					// UNK_IPC_REPLICATES_KEY.
					updateModelForKey(PlusMinusExperimentModel.UNK_IPC_REPLICATES_KEY);
				}
			};

			mUnknownReplicatesTextFieldTrigger = new FormattedTextFieldAutoFireTrigger(
					mUnknownReplicatesField);
			mUnknownReplicatesTextFieldTrigger.setCommitEditOnFireAction(true);

			ValidableAction validableAction = new ValidableAction(updateModelAction) {
				public ValidationResult validate(ActionEvent e) {
					return getModel().validate(PlusMinusExperimentModel.UNK_IPC_REPLICATES_KEY,
							mUnknownReplicatesField.getCurrentValue());
				}
			};

			mUnknownReplicatesField.setAction(new IgnoreEmptyValueAction(validableAction));
		}

		return mUnknownReplicatesField;
	}

	/**
	 * Gets the NTC_BLOCKED_IPC replicates field
	 * @return number text field
	 */
	private NumberTextField getNTCNTCReplicatesField() {
		if (mNTCNTCReplicatesField == null) {
			// This NTC-NTC field reads and writes NTC_BLOCKED_IPC_REPLICATES_KEY, through
			// getNTCBlockedIPCReplicateCount and setNTCBlockedIPCReplicateCount.
			mNTCNTCReplicatesField = new NumberTextField(Integer.class);
			mNTCNTCReplicatesField.setName("NTCNTCReplicatesField");
			mNTCNTCReplicatesField.setColumns(3);
			Dimension minSize = mNTCNTCReplicatesField.getPreferredSize();
			mNTCNTCReplicatesField.setMinimumSize(minSize);
			mNTCNTCReplicatesField.setHorizontalAlignment(SwingConstants.RIGHT);

			Action updateModelAction = new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					updateModelForKey(PlusMinusExperimentModel.NTC_BLOCKED_IPC_REPLICATES_KEY);
				}
			};

			mNTCNTCReplicatesTextFieldTrigger = new FormattedTextFieldAutoFireTrigger(mNTCNTCReplicatesField);
			mNTCNTCReplicatesTextFieldTrigger.setCommitEditOnFireAction(true);

			ValidableAction validableAction = new ValidableAction(updateModelAction) {
				public ValidationResult validate(ActionEvent e) {
					return getModel().validate(PlusMinusExperimentModel.NTC_BLOCKED_IPC_REPLICATES_KEY,
							mNTCNTCReplicatesField.getCurrentValue());
				}
			};

			mNTCNTCReplicatesField.setAction(new IgnoreEmptyValueAction(validableAction));
		}

		return mNTCNTCReplicatesField;
	}

	/**
	 * Gets NTC_IPC replicates field
	 * @return number text field
	 */
	private NumberTextField getNTCIPCReplicatesField() {
		if (mNTCIPCReplicatesField == null) {
			mNTCIPCReplicatesField = new NumberTextField(Integer.class);
			mNTCIPCReplicatesField.setName("NTCIPCReplicatesField");
			mNTCIPCReplicatesField.setColumns(3);
			Dimension minSize = mNTCIPCReplicatesField.getPreferredSize();
			mNTCIPCReplicatesField.setMinimumSize(minSize);
			mNTCIPCReplicatesField.setHorizontalAlignment(SwingConstants.RIGHT);

			Action updateModelAction = new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					// Same action chain as the other number fields, keyed by
					// NTC_IPC_REPLICATES_KEY.
					updateModelForKey(PlusMinusExperimentModel.NTC_IPC_REPLICATES_KEY);
				}
			};

			mNTCIPCReplicatesTextFieldTrigger = new FormattedTextFieldAutoFireTrigger(mNTCIPCReplicatesField);
			mNTCIPCReplicatesTextFieldTrigger.setCommitEditOnFireAction(true);

			ValidableAction validableAction = new ValidableAction(updateModelAction) {
				public ValidationResult validate(ActionEvent e) {
					return getModel().validate(PlusMinusExperimentModel.NTC_IPC_REPLICATES_KEY,
							mNTCIPCReplicatesField.getCurrentValue());
				}
			};

			mNTCIPCReplicatesField.setAction(new IgnoreEmptyValueAction(validableAction));
		}

		return mNTCIPCReplicatesField;
	}

	/**
	 * Gets well count panel 
	 * 
	 * @return JPanel
	 */
	private JPanel getWellCountPanel() {
		if (mWellCountPanel == null) {
			// Built with the model returned at first call. This page asks it to refresh, through
			// updateView, only when update receives BLOCK_TYPE_KEY.
			mWellCountPanel = new WellCountPanel(getModel(), 0);
			mWellCountPanel.setName("plusMinusWellCountPanel");
		}
		return mWellCountPanel;
	}

	/**
	 * Gets the plate layout preview panel
	 * @return mPlatePreview
	 */
	private JComponent getPlatePreview() {
		if (mPlatePreview == null) {
			// The preview gets the model on construction, and this page never pushes values into
			// it directly.
			mPlatePreview = new PMPlatePanel(getModel());
			mPlatePreview.setName("samplePagePlateGridPanel");
		}
		return mPlatePreview;
	}

	/**
	 * Gets the right part of the split pane: "Well Plate Preview"
	 * @return right pane
	 */
	private JPanel getRightPane() {
		GroupingHeaderPanel rightPane = new GroupingHeaderPanel();
		rightPane.setName("samplePageRighttPanel");

		// The header text comes from I18nHelper's own WELL_PLATE_PREVIEW message rather than this
		// page's bundle.
		QAndAPanel panel = new QAndAPanel(I18nHelper.getMessage(I18nHelper.class, I18nHelper.WELL_PLATE_PREVIEW),
				true);
		panel.getQuestionComponent().setName(I18nHelper.WELL_PLATE_PREVIEW);

		rightPane.setHeaderComponent(panel);
		rightPane.setContentComponent(getPlatePreview());

		return rightPane;
	}

	public void setTextFieldAutoTriggerEnabled(boolean enable) {
		// Turns all four auto-fire triggers on or off together. A trigger whose field getter has
		// not run yet is still null and is skipped, so calling this before the page is built
		// changes nothing.
		if (mSamplesTextFieldTrigger != null) {
			mSamplesTextFieldTrigger.setEnabled(enable);
		}

		if (mUnknownReplicatesTextFieldTrigger != null) {
			mUnknownReplicatesTextFieldTrigger.setEnabled(enable);
		}

		if (mNTCNTCReplicatesTextFieldTrigger != null) {
			mNTCNTCReplicatesTextFieldTrigger.setEnabled(enable);
		}

		if (mNTCIPCReplicatesTextFieldTrigger != null) {
			mNTCIPCReplicatesTextFieldTrigger.setEnabled(enable);
		}
	}

	@Override
	protected void updateViewWhileIgnoringViewEvents() {
		// Copies every value from the model into the view at once. With ignoringViewEvents set,
		// the events raised by setValue and setSamples reach updateModelForKey and return
		// immediately, so the refresh writes nothing back. Unlike update, this path leaves the
		// auto-fire triggers enabled and does not touch the biological group panel.
		if (getModel() != null) {
			ignoringViewEvents = true;

			getSampleCountField().setValue(getModel().getSampleCount());
			getSampleTableModel().setSamples(getModel().getSamples());

			getUnknownReplicatesField().setValue(getModel().getUNKIPCReplicateCount());
			getNTCIPCReplicatesField().setValue(getModel().getNTCIPCReplicateCount());
			getNTCNTCReplicatesField().setValue(getModel().getNTCBlockedIPCReplicateCount());

			ignoringViewEvents = false;
		}
	}

	@Override
	public void update(Observable o, Object arg) {
		// skip the key this page is currently changing, so updates to the model
		// don't feed back into the view
		if (arg != changingKey && getModel() != null) {
			ignoringViewEvents = true;
			// Two guards are used together: the flag makes updateModelForKey return early, and the
			// auto-fire triggers are switched off while fields are set from code.
			setTextFieldAutoTriggerEnabled(false);

			String key = (String) arg;
			if (key == PlusMinusExperimentModel.SAMPLE_COUNT_KEY) {
				getSampleCountField().setValue(getModel().getSampleCount());
			} else if (key == PlusMinusExperimentModel.SAMPLES_KEY) {
				// This branch also creates the BiologicalGroupPanel if needed and passes it the
				// new samples, even while the "no biological groups" option keeps it out of the
				// layout.
				getSampleTableModel().setSamples(getModel().getSamples());
				// update the BiologicalGroupPanel
				getBiologicalGroupTablePanel().updateSampleData(getModel().getSamples());
			} else if (key == PlusMinusExperimentModel.UNK_IPC_REPLICATES_KEY) {
				getUnknownReplicatesField().setValue(getModel().getUNKIPCReplicateCount());
			} else if (key == PlusMinusExperimentModel.NTC_IPC_REPLICATES_KEY) {
				getNTCIPCReplicatesField().setValue(getModel().getNTCIPCReplicateCount());
			} else if (key == PlusMinusExperimentModel.NTC_BLOCKED_IPC_REPLICATES_KEY) {
				getNTCNTCReplicatesField().setValue(getModel().getNTCBlockedIPCReplicateCount());
			} else if (key == PlusMinusExperimentModel.BLOCK_TYPE_KEY) {
				// Skipped if the well count panel has not been built yet.
				if (mWellCountPanel != null) {
					mWellCountPanel.updateView();
				}
			}
			// These steps undo the setup in reverse order, after at most one field has been
			// written. A key that matches no branch passes through with no other effect.
			setTextFieldAutoTriggerEnabled(true);
			ignoringViewEvents = false;
		}
	}

	protected void updateModelForKey(String key) {
		// Writes one view value into the model for the given key, and does nothing when there is
		// no model or when the page is itself copying model values into the view. changingKey
		// holds the key while the setter runs, so update can skip that key's notification, and is
		// cleared afterwards. intValue() needs the field to hold a number when the action fires.
		if (getModel() == null || ignoringViewEvents) { return; }
		changingKey = key;
		// Branches compare by reference, as in update. For SAMPLES_KEY, the table model's own list
		// object is what gets handed to setSamples.
		if (PlusMinusExperimentModel.SAMPLE_COUNT_KEY == key) {
			getModel().setSampleCount(getSampleCountField().getCurrentValue().intValue());
		} else if (key == PlusMinusExperimentModel.SAMPLES_KEY) {
			getModel().setSamples(getSampleTableModel().getSamples());
		} else if (key == PlusMinusExperimentModel.UNK_IPC_REPLICATES_KEY) {
			getModel().setUNKIPCReplicateCount(getUnknownReplicatesField().getCurrentValue().intValue());
		} else if (key == PlusMinusExperimentModel.NTC_IPC_REPLICATES_KEY) {
			getModel().setNTCIPCReplicateCount(getNTCIPCReplicatesField().getCurrentValue().intValue());
		} else if (key == PlusMinusExperimentModel.NTC_BLOCKED_IPC_REPLICATES_KEY) {
			getModel().setNTCBlockedIPCReplicateCount(getNTCNTCReplicatesField().getCurrentValue().intValue());
		}

		changingKey = null;
	}

	protected Component getDefaultFocusComponent() {
		// Initial focus goes to the sample count field.
		return getSampleCountField();
	}

	// ------------------Biological Group method implementation------------------

	private JPanel layoutBiologicalGroupSection() {
		// Builds a header with an HTML question whose hyperlink uses the
		// "Help.sampleTargetReactions" key. It places biologicalGroupSection underneath, laid out
		// with the table hidden.
		GroupingHeaderPanel panel = new GroupingHeaderPanel();

		String qn = mI18nHelper.getMessage(BIOLOGICALGROUP_DEFINITION);
		HTMLQAndAPanel qAndAPanel = new HTMLQAndAPanel(qn, true);
		qAndAPanel.getQuestionComponent().setName(BIOLOGICALGROUP_DEFINITION);
		qAndAPanel.setHyperlinkActionKey("Help.sampleTargetReactions");

		panel.setHeaderComponent(qAndAPanel);
		panel.setContentComponent(layoutBiologicalGroupPanel(true));

		return panel;
	}

	/**
	 * Creates biological group panel 
	 * @param hideBiologicalGroupTable
	 * @return  biologicalGroupSection
	 */
	private JPanel layoutBiologicalGroupPanel(boolean hideBiologicalGroupTable) {
		// This method only adds components. hide/showBiologicalGroupTablePanel clear the container
		// with removeAll before calling it.
		biologicalGroupSection.setLayout(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1;
		gbc.insets = new Insets(5, 5, 0, 5);
		gbc.anchor = GridBagConstraints.FIRST_LINE_START;

		biologicalGroupSection.add(getBiologicalGroupSelectionPanel(), gbc);

		gbc.gridy = 1;
		gbc.weighty = 1;
		// GridBagLayout copies the constraints, including the Insets, when a component is added.
		// Changing weighty and insets.bottom here affects only the row-1 component, and the
		// selection panel keeps a bottom inset of 0.
		gbc.insets.bottom = 5;

		// With true, row 1 gets vertical glue so the selection panel stays at the top. With false,
		// it gets the lazily built BiologicalGroupPanel, which takes the extra height through
		// weighty 1.
		if (hideBiologicalGroupTable) {
			Component filler = Box.createVerticalGlue();
			biologicalGroupSection.add(filler, gbc);
		} else {
			biologicalGroupSection.add(getBiologicalGroupTablePanel(), gbc);
		}

		// The children change after the container may already be on screen, so it is laid out and
		// repainted again here.
		biologicalGroupSection.validate();
		biologicalGroupSection.repaint();

		return biologicalGroupSection;
	}

	/**
	 * hide biological group table panel
	 */
	private void hideBiologicalGroupTablePanel() {
		// Clearing first matters, because layoutBiologicalGroupPanel only adds and would otherwise
		// stack a second selection panel and row.
		biologicalGroupSection.removeAll();
		layoutBiologicalGroupPanel(true);
	}

	private void showBiologicalGroupTablePanel() {
		// Same as hiding, but row 1 gets the BiologicalGroupPanel. The panel instance is cached,
		// so its contents survive switching back and forth.
		biologicalGroupSection.removeAll();
		layoutBiologicalGroupPanel(false);
	}

	/**
	 * Gets biological group selection panel 
	 * @return biological group selection panel
	 */
	private JPanel getBiologicalGroupSelectionPanel() {
		if (mBiologicalGroupSelectionPanel == null) {
			// Both options go into one SelectionGroup and then side by side into a 1×2 grid with 5
			// px gaps. The getters cache, so the group and the grid hold the same two instances.
			SelectionGroup group = new SelectionGroup();
			group.add(getNoBioGroupOption());
			group.add(getSpecifyBioGroupOption());

			mBiologicalGroupSelectionPanel = new JPanel(new GridLayout(1, 2, 5, 5));
			mBiologicalGroupSelectionPanel.setOpaque(false);
			mBiologicalGroupSelectionPanel.add(getNoBioGroupOption());
			mBiologicalGroupSelectionPanel.add(getSpecifyBioGroupOption());
		}

		return mBiologicalGroupSelectionPanel;
	}

	/**
	 * Gets no biological group option selectable text panel
	 * 
	 * @return mNoBioGroupOption 
	 */
	private SelectableTextPanel getNoBioGroupOption() {
		if (mNoBioGroupOption == null) {
			mNoBioGroupOption = new SelectableTextPanel();
			// The text is the translated NO_BIOLOGICAL_GROUPS message, while the component name is
			// the raw key string.
			mNoBioGroupOption.setText(mI18nHelper.getMessage(NO_BIOLOGICAL_GROUPS));
			mNoBioGroupOption.setName(NO_BIOLOGICAL_GROUPS);
			mNoBioGroupOption.addSelectionListener(getBiologicalGroupOptionSelectionListener());
		}
		return mNoBioGroupOption;
	}

	/**
	 * Gets specify biological group selectable text panel
	 * 
	 * @return mSpecifyBioGroupOption
	 */
	private SelectableTextPanel getSpecifyBioGroupOption() {
		if (mSpecifyBioGroupOption == null) {
			mSpecifyBioGroupOption = new SelectableTextPanel();
			mSpecifyBioGroupOption.setText(mI18nHelper.getMessage(SPECIFY_BIOGROUP));
			mSpecifyBioGroupOption.setName(SPECIFY_BIOGROUP);
			mSpecifyBioGroupOption.addSelectionListener(getBiologicalGroupOptionSelectionListener());
		}
		return mSpecifyBioGroupOption;
	}

	private SelectionListener getBiologicalGroupOptionSelectionListener() {
		if (mBiologicalGroupOptionSelectionListener == null) {
			mBiologicalGroupOptionSelectionListener = new SelectionListener() {
				public void selectionChanged(Selectable selectable) {
					// Runs for a change on either option. It reads the "no biological groups"
					// option rather than its argument, so the table is shown whenever that option
					// is not selected.
					if (getNoBioGroupOption().isSelected()) {
						hideBiologicalGroupTablePanel();
					} else {
						showBiologicalGroupTablePanel();
					}
				}
			};
		}
		return mBiologicalGroupOptionSelectionListener;
	}

	private BiologicalGroupPanel getBiologicalGroupTablePanel() {
		if (mBiologicalGroupPanel == null) {
			// Built with the model returned at first call and reused after that; update passes it
			// the samples on each SAMPLES_KEY change.
			mBiologicalGroupPanel = new BiologicalGroupPanel(getModel());
			mBiologicalGroupPanel.setOpaque(false);
		}
		return mBiologicalGroupPanel;
	}

	/**
	 * The sample table model
	 */
	class SampleTableModel extends AbstractABStyleTableModel implements TableModel {
		private static final long serialVersionUID = 3256719572219605555L;

		/**
		 * Backs the rows. It is the list passed to setSamples, not a copy, and getSamples returns
		 * that same object, so cell edits change the sample objects in that list in place.
		 */
		private List<ISample> samples;

		/**
		 * Column indices used by the switches below and by the outer class for widths and editors.
		 * TOTAL_COLUMNS makes getColumnCount return 2.
		 */
		final static int SAMPLE_NAME_COLUMN = 0;
		final static int COLOR_COLUMN = 1;
		final static int TOTAL_COLUMNS = 2;

		public SampleTableModel(List<ISample> samples) {
			setSamples(samples);
		}

		/**
		 * Every cell in both columns is editable.
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return true;
		}

		public Class<?> getColumnClass(int columnIndex) {
			// Any index other than 0 or 1 throws IllegalArgumentException with the NO_COLUMN
			// message followed by the index.
			switch (columnIndex) {
				case SAMPLE_NAME_COLUMN:
					return String.class;
				case COLOR_COLUMN:
					return Color.class;
				default:
					throw new IllegalArgumentException(I18nHelper.getMessage(SamplesSetupPage.class,
							"SamplesSetupPage.NO_COLUMN") + columnIndex);
			}
		}

		public int getColumnCount() {
			return TOTAL_COLUMNS;
		}

		public String getColumnName(int columnIndex) {
			// The name header uses the text looked up once at class load, while the colour header
			// is looked up on each call.
			switch (columnIndex) {
				case SAMPLE_NAME_COLUMN:
					return ENTER_SAMPLE_NAME;
				case COLOR_COLUMN:
					return mI18nHelper.getMessage(SELECT_COLOR);
				default:
					throw new IllegalArgumentException(I18nHelper.getMessage(SamplesSetupPage.class,
							"SamplesSetupPage.NO_COLUMN") + columnIndex);
			}
		}

		public int getRowCount() {
			return samples.size();
		}

		public void setSamples(List<ISample> samples) {
			// A null list becomes a new empty list, so getRowCount never sees null. The full
			// data-changed event reaches the listener added in getSampleTableModel.
			if (samples == null) {
				this.samples = new ArrayList<ISample>();
			} else {
				this.samples = samples;
			}
			fireTableDataChanged();
		}

		public List<ISample> getSamples() {
			return samples;
		}

		/**
		 * Updates the model with a given value. Fires event to trigger change.
		 * @param aValue
		 * @param rowIndex
		 * @param columnIndex
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			// Rows past the end of the list, or columns past 1, are rejected. A negative column
			// matches no case in the switch and changes nothing.
			if (rowIndex >= samples.size() || columnIndex >= getColumnCount()) {
				throw new IllegalArgumentException(I18nHelper.getMessage(SamplesSetupPage.class,
						"SamplesSetupPage.NO_COLUMN") + columnIndex);
			}

			ISample sample = samples.get(rowIndex);
			boolean changed = false;

			switch (columnIndex) {
				case SAMPLE_NAME_COLUMN:
					String sampleName = (String) aValue;
					// A rejected name shows the validator's error text, puts focus back on the
					// same cell, and returns before any change or event, so the sample keeps its
					// old name.
					ValidationResult result = getModel().getValidator().validateSampleName(sample, sampleName);
					if (result != null && result.hasErrors()) {
						ValidateUtils.showErrors(result.getErrorsText());
						JTableUtilities.focusCellAt(getSampleTable(), rowIndex, columnIndex);
						return;
					}

					// Only a real change fires an event. Renaming "S1" to "S1" leaves changed
					// false, so no model write follows; a null colour is ignored the same way.
					if (!ObjectUtilities.areStringsEqual(sample.getName(), (String) aValue)) {
						sample.setName((String) aValue);
						changed = true;
					}
					break;
				case COLOR_COLUMN:
					if (aValue != null && !ObjectUtilities.areEqual(sample.getColor(), aValue)) {
						sample.setColor((Color) aValue);
						changed = true;
					}
					break;
			}

			// The cell-updated event reaches the table model listener, which pushes the whole list
			// to the model under SAMPLES_KEY.
			if (changed) {
				fireTableCellUpdated(rowIndex, columnIndex);
			}
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			// Each row object is cast to Sample, so the list must hold Sample instances, not just
			// ISample. Any out-of-range row or column falls through to the exception below.
			if (rowIndex < samples.size() && columnIndex < getColumnCount()) {
				Sample sample = (Sample) samples.get(rowIndex);
				switch (columnIndex) {
					case SAMPLE_NAME_COLUMN:
						return sample.getName();
					case COLOR_COLUMN:
						return sample.getColor();
				}
			}
			throw new IllegalArgumentException(I18nHelper.getMessage(SamplesSetupPage.class,
					"SamplesSetupPage.NO_COLUMN") + columnIndex);
		}
	}

	public ValidationResult validateInputs() {
		// Gathers the model's validation messages for the four number fields, each on its current
		// field value, into one result. Sample names are checked per edit in setValueAt instead.
		ValidationResult result = new ValidationResult();

		result.addAll(getModel().validate(PlusMinusExperimentModel.SAMPLE_COUNT_KEY,
				getSampleCountField().getCurrentValue()).getMessages());
		result.addAll(getModel().validate(PlusMinusExperimentModel.UNK_IPC_REPLICATES_KEY,
				getUnknownReplicatesField().getCurrentValue()).getMessages());
		result.addAll(getModel().validate(PlusMinusExperimentModel.NTC_IPC_REPLICATES_KEY,
				getNTCIPCReplicatesField().getCurrentValue()).getMessages());
		result.addAll(getModel().validate(PlusMinusExperimentModel.NTC_BLOCKED_IPC_REPLICATES_KEY,
				getNTCNTCReplicatesField().getCurrentValue()).getMessages());

		return result;
	}

	@Override
	public void highlightErrorsOnPage(ValidationResult result) {
		// After the superclass handling, focus moves to the field of the first error only; an
		// error under any other key, such as SAMPLES_KEY, leaves focus where it is.
		super.highlightErrorsOnPage(result);

		// get(0) expects result to hold at least one error. Keys here are compared with equals,
		// unlike the reference checks in update.
		IValidationMessage message = result.getErrors().get(0);
		if (message.getErrorKey().equals(PlusMinusExperimentModel.SAMPLE_COUNT_KEY)) {
			getSampleCountField().requestFocusInWindow();
		} else if (message.getErrorKey().equals(PlusMinusExperimentModel.UNK_IPC_REPLICATES_KEY)) {
			getUnknownReplicatesField().requestFocusInWindow();
		} else if (message.getErrorKey().equals(PlusMinusExperimentModel.NTC_IPC_REPLICATES_KEY)) {
			getNTCIPCReplicatesField().requestFocusInWindow();
		} else if (message.getErrorKey().equals(PlusMinusExperimentModel.NTC_BLOCKED_IPC_REPLICATES_KEY)) {
			getNTCNTCReplicatesField().requestFocusInWindow();
		}
	}
}
