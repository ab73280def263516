/*
 * Builds the samples step of a gene expression experiment wizard. A left pane collects the sample,
 * replicate and NTC counts, the sample names and colours, a biological group choice and a
 * sample-to-probe mapping choice, and a right pane shows a plate preview. Edits flow from widgets
 * into the QuantificationExperiment model through updateModelForKey, which sets the inherited
 * changingKey so the model's echo is dropped in update(). Model changes flow back through update()
 * and updateViewWhileIgnoringViewEvents, which set ignoringViewEvents so the widget events they
 * cause are not written back. Most widgets are built lazily by getters and then reused.
 */
package com.nortaro.sds.experiment.gex.wizard;

import com.nortaro.sds.experiment.gex.wizard.model.QuantificationExperiment;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.sample.Sample;
import com.nortaro.sds.platform.swing.GridSelectionModel;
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
import com.nortaro.sds.platform.swing.util.TextFieldCellEditor;
import com.nortaro.sds.platform.swing.util.TextFieldCellRenderer;
import com.nortaro.sds.platform.swing.util.UIConstants;
import com.nortaro.sds.platform.swing.util.text.DocumentSizeFilter;
import com.nortaro.sds.platform.swing.util.text.IgnoreEmptyValueAction;
import com.nortaro.sds.platform.swing.util.text.NumberTextField;
import com.nortaro.sds.platform.util.ObjectUtilities;
import com.nortaro.sds.platform.util.StringUtils;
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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.text.PlainDocument;

/**
 * The wizard page used to setup samples. Here is a general wireframe to follow:
 * <table>
 * <tr> 
 *    <td> * </td><td> [Question             ] (help link) </td>
 * </tr>
 * <tr>
 *   <td></td><td> [Input field ] description </td>
 * </tr>
 * <tr>
 *   <td></td><td> Input table       </td>
 * </tr>
 * </tr><tr>
 *   <td></td>
 *   <td>[question 1] [(b) Option1] [(  ) Option2] (help link) </td>
 * </tr><tr> 
 *   <td></td>
 *   <td>[question 2] [(  ) Option1] [(b) Option2] (help link) </td>
 * </tr><tr>
 *   <td></td>
 *   <td> table </td>
 * </tr>
 * </table>
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class SamplesSetupPage extends GexExperimentWizardPage {

	private static final long serialVersionUID = -3695139348981112464L;
	// One helper shared by all instances, bound to this class, resolves every message key declared
	// below and is also passed to buildQAndAPanel.
	private static I18nHelper mI18nHelper = new I18nHelper(
			SamplesSetupPage.class);
	// Each key below serves twice: it is resolved through mI18nHelper for display text and it is
	// also set as the Swing component name of the widget showing that text.
	private static final String SAMPLES_QN = "SamplesSetupPage.SAMPLES_QN";
	private static final String USE_ALL_DETECTORS_FOR_ALL_SAMPLES = "SamplesSetupPage.USE_ALL_DETECTORS_FOR_ALL_SAMPLES";
	private static final String NO_BIOLOGICAL_GROUPS = "SamplesSetupPage.NO_BIOLOGICAL_GROUPS";
	private static final String SAMPLE_DETECTOR_REPLICATES = "SamplesSetupPage.SAMPLE_DETECTOR_REPLICATES";
	private static final String SAMPLE_DETECTOR_COMBINATIONS = "SamplesSetupPage.SAMPLE_DETECTOR_COMBINATIONS";
	private static final String BIOLOGICALGROUP_DEFINITION = "SamplesSetupPage.BIOLOGICALGROUP_DEFINITION";
	private static final String SETUP_SAMPLE_DETAILS_INSTRUCTION = "SamplesSetupPage.SETUP_SAMPLE_DETAILS_INSTRUCTION";
	private static final String SPECIFY_COMBINATIONS = "SamplesSetupPage.SPECIFY_COMBINATIONS";
	private static final String SPECIFY_BIOGROUP = "SamplesSetupPage.SPECIFY_BIOGROUP";
	private static final String NUMBER_OF_NTCS = "SamplesSetupPage.NUMBER_OF_NTCS";
	private static final String SETUP_SAMPLES = "SamplesSetupPage.SETUP_SAMPLES";

	// Resolved once when the class loads, whereas SELECT_COLOR stays a key and is resolved on
	// every getColumnName call.
	private static final String ENTER_SAMPLE_NAME = mI18nHelper
			.getMessage("SamplesSetupPage.ENTER_SAMPLE_NAME");
	private static final String SELECT_COLOR = "SamplesSetupPage.SELECT_COLOR";

	// Built on the first getContentPanel call, which creates the whole left and right component
	// tree.
	private JideSplitPane mSplitter;

	private NumberTextField mSamplesField;
	private NumberTextField mReplicatesField;

	private JTable mSampleTable;
	private SampleTableModel mSampleTableModel;

	// The four options form two exclusive pairs: All/Specific for probe mapping and
	// NoBioGroup/SpecifyBioGroup for biological groups.
	private SelectableTextPanel mAllOption;
	private SelectableTextPanel mNoBioGroupOption;
	private SelectableTextPanel mSpecifyBioGroupOption;
	private SelectableTextPanel mSpecificOption;

	// Each listener is shared by both options of its pair, so a change to either option runs the
	// same handler, which then reads the state of the first option.
	private SelectionListener mSampleProbeCombinationSelectionListener;
	private SelectionListener mBiologicalGroupOptionSelectionListener;

	private JPanel mSampleProbeSelectionPanel;
	private JPanel mBiologicalGroupSelectionPanel;

	// Both section panels are created in the constructor and refilled in place by the layout
	// methods, so every relayout must empty them first.
	private JPanel sampleProbeMappingSection;
	private JPanel biologicalGroupSection;
	private SampleProbeCombinationPanel mSampleProbePanel;
	private BiologicalGroupPanel mBiologicalGroupPanel;
	private NumberTextField mNTCsField;
	// Cached so that update() and updateViewWhileIgnoringViewEvents can toggle the visibility of
	// the same panel instance that is on screen.
	private QAndAFieldPanel ntcFieldPanel;
	// Created by the field initializer, before the constructor body runs; buildBottomPanel empties
	// and refills this one instance instead of making a new panel.
	private JPanel bottomPanel = new JPanel(new GridBagLayout());

	/**
	 * Build the wizard page
	 */
	public SamplesSetupPage(String title, String header, String description,
			Icon icon, Icon downIcon) {
		super(title, header, description, icon, downIcon,
				true, "Help.Wizard.samplesPage");

		setName("GeneExpressionSamplesSetupPage");
		// Runs after the superclass constructor and the field initializers, so bottomPanel already
		// exists when the section panels are created.
		initComponents();
	}

	private void initComponents() {
		// The section panels must exist before the option is selected. If selecting fires the
		// option's listener, that listener calls removeAll on biologicalGroupSection.
		initSampleProbeMappingSection();
		// Starting with NoBioGroup selected makes createBiologicalGroupSectionPanel lay the
		// section out with the group table hidden.
		getNoBioGroupOption().setSelected(true);
	}

	public JPanel getContentPanel() {
		return getSplitter();
	}

	private JideSplitPane getSplitter() {
		if (mSplitter == null) {

			// Two panes with the same 250x400 preferred size: the scrollable form on the left and
			// the plate preview on the right.
			mSplitter = new JideSplitPane(JideSplitPane.HORIZONTAL_SPLIT);
			RoundedPanel leftRoundPanel = new RoundedPanel(new BorderLayout(),
					UIConstants.SETUP_THEME.getRoundedPanelColor(), 36);
			leftRoundPanel.add(getScrollerPane(getLeftPane()));
			leftRoundPanel.setDrawBorder(false);
			leftRoundPanel.setBorder(null);

			RoundedPanel rightRoundPanel = new RoundedPanel(new BorderLayout(),
					UIConstants.SETUP_THEME.getRoundedPanelColor(), 36);
			rightRoundPanel.add(getRightPane());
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
			// The collapser is added to the first divider, and the divider is widened to the
			// collapser's preferred width so the control fits inside it.
			JideSplitPaneDividerCollapser collapser = new JideSplitPaneDividerCollapser(
					mSplitter);
			mSplitter.getDividerAt(0).add(collapser);
			mSplitter.getDividerAt(0).setDividerSize(
					collapser.getPreferredSize().width);
		}
		return mSplitter;
	}

	private JComponent getLeftPane() {
		// In BorderLayout the CENTER field panel takes the spare height, while the PAGE_END bottom
		// panel keeps its preferred height; the 10 is the vertical gap between them.
		JPanel panel = new JPanel(new BorderLayout(0, 10));
		panel.setOpaque(false);
		panel.add(createFieldPanel(), BorderLayout.CENTER);
		panel.add(createBottomPanel(), BorderLayout.PAGE_END);
		return panel;
	}

	private JComponent createFieldPanel() {
		GroupingHeaderPanel fieldPanel = new GroupingHeaderPanel();
		QAndAPanel panel = new QAndAPanel(
				mI18nHelper.getMessage(SETUP_SAMPLES), true);
		panel.getQuestionComponent().setName(SETUP_SAMPLES);
		fieldPanel.setHeaderComponent(panel);
		fieldPanel.setContentComponent(createFieldContentPanel());
		fieldPanel.setShowingRequiredLabel(true);
		return fieldPanel;

	}

	// The three count questions sit at the top and the samples table fills the rest. The
	// scroller's 300x300 minimum keeps the splitter from squeezing the form below that size.
	private JComponent createFieldContentPanel() {
		JPanel fieldContentPanel = new JPanel(new BorderLayout());
		fieldContentPanel.setOpaque(false);
		fieldContentPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
		fieldContentPanel.add(getQAndFieldsPanel(), BorderLayout.PAGE_START);
		fieldContentPanel.add(getSamplesTablePanel(), BorderLayout.CENTER);

		JScrollPane scroller = new JScrollPane(fieldContentPanel,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scroller.setOpaque(false);
		scroller.getViewport().setOpaque(false);
		scroller.setPreferredSize(new Dimension(300, 300));
		scroller.setMinimumSize(new Dimension(300, 300));
		return scroller;
	}

	private JComponent getQAndFieldsPanel() {
		// A 3x1 GridLayout gives every question row the same height, in the order sample count,
		// replicates, NTCs.
		JPanel panel = new JPanel(new GridLayout(3, 1, 0, 5));
		panel.setOpaque(false);
		panel.add(getSamplesQAndAPanel());
		panel.add(getSampleProbesReplicatesQAndAPanel());
		panel.add(getNTCReplicatesPanel());
		return panel;
	}

	/**
	 * Builds the bottom panel of the whole SamplesSetupPage. The sections
	 * appear vertically in order and all fill out the x-space. The preferred
	 * height is the sum of the preferred heights of the sections.
	 */
	public void buildBottomPanel() {
		// Emptying the panel first lets the public buildBottomPanel run more than once without
		// stacking duplicate sections. The sections are added top to bottom: biological groups, a
		// 10px strut, probe mapping, a 10px strut, well count.
		bottomPanel.removeAll();
		bottomPanel.setOpaque(false);
		bottomPanel.add(createBiologicalGroupSectionPanel(),
				VERTICAL_STANDARD_CONSTRAINTS);
		bottomPanel.add(Box.createVerticalStrut(10), VERTICAL_FILLER_CONSTRAINTS);
		bottomPanel.add(createSampleProbeMappingSectionPanel(),
				VERTICAL_STANDARD_CONSTRAINTS);
		bottomPanel.add(Box.createVerticalStrut(10), VERTICAL_FILLER_CONSTRAINTS);
		bottomPanel.add(getWellCountPanel(0), VERTICAL_STANDARD_CONSTRAINTS);

	}

	// Each call rebuilds the contents of the same bottomPanel and returns that instance.
	public JPanel createBottomPanel() {
		buildBottomPanel();
		return bottomPanel;
	}

	private String getExperimentType() {
		return getModel().getExperimentType();
	}

	private JComponent createSampleProbeMappingSectionPanel() {
		GroupingHeaderPanel sampleProbeMappingSectionPanel = new GroupingHeaderPanel();
		String qn = mI18nHelper.getMessage(SAMPLE_DETECTOR_COMBINATIONS);
		HTMLQAndAPanel qAndAPanel = new HTMLQAndAPanel(qn, true);
		qAndAPanel.getQuestionComponent().setName(SAMPLE_DETECTOR_COMBINATIONS);
		qAndAPanel.setHyperlinkActionKey("Help.sampleTargetReactions");
		sampleProbeMappingSectionPanel.setHeaderComponent(qAndAPanel);
		// The content reflects the current All option: when All is selected the mapping table is
		// replaced by glue.
		sampleProbeMappingSectionPanel
				.setContentComponent(layoutSampleProbeMappingSection(getAllOption()
						.isSelected()));
		return sampleProbeMappingSectionPanel;
	}

	private JComponent getRightPane() {
		GroupingHeaderPanel rightPane = new GroupingHeaderPanel();
		// The header text is looked up through I18nHelper's own class with its shared
		// plate-preview key, not through this page's helper.
		QAndAPanel panel = new QAndAPanel(
				I18nHelper.getMessage(I18nHelper.class,
						I18nHelper.WELL_PLATE_PREVIEW), true);
		panel.getQuestionComponent().setName(I18nHelper.WELL_PLATE_PREVIEW);
		rightPane.setHeaderComponent(panel);
		rightPane.setContentComponent(getPlatePreview());
		return rightPane;
	}

	private JPanel getSamplesQAndAPanel() {

		return buildQAndAPanel(mI18nHelper, SAMPLES_QN, "Help.sample",
				getSampleCountField());
	}

	private JPanel getSampleProbesReplicatesQAndAPanel() {
		return buildQAndAPanel(mI18nHelper, SAMPLE_DETECTOR_REPLICATES,
				"Help.replicates", getSampleProbeReplicateCountField());
	}

	private JPanel getNTCReplicatesPanel() {
		// Unlike the two panels above, this one is built only once and then returned from the
		// cache, because its visibility is toggled later.
		if (ntcFieldPanel == null) {
			ntcFieldPanel = buildQAndAPanel(mI18nHelper, NUMBER_OF_NTCS,
					"Help.negativeControl", getNTCReplicateCountField());
		}
		return ntcFieldPanel;
	}

	private JPanel getSamplesTablePanel() {
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
		// The samples table is wrapped here, in its own scroller, inside the outer form scroller.
		JScrollPane samplesScroller = new JScrollPane(getSampleTable(),
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		samplesScroller.setOpaque(false);
		samplesScroller.getViewport().setOpaque(false);

		JLabel instruction = new JLabel(
				mI18nHelper.getMessage(SETUP_SAMPLE_DETAILS_INSTRUCTION));
		instruction.setName(SETUP_SAMPLE_DETAILS_INSTRUCTION);
		panel.setLayout(new GridBagLayout());
		// A single constraints object is reused: gridx and weightx carry over to the second row,
		// where the table scroller also gets weighty 1 and fill BOTH so it takes all extra space.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.weightx = 1.0;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(instruction, gbc);

		gbc.insets.top = 5;
		gbc.gridy = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weighty = 1.0;
		panel.add(samplesScroller, gbc);
		return panel;
	}

	private NumberTextField getSampleCountField() {
		if (mSamplesField == null) {
			// The key passed here must equal the key that updateModelForKey, update() and
			// validateInputs match for the sample count.
			mSamplesField = buildNumberTextField(
					QuantificationExperiment.SAMPLE_COUNT_KEY,
					"SamplesSetupPage.sampleField", getModel());
		}
		return mSamplesField;
	}

	private NumberTextField getSampleProbeReplicateCountField() {
		if (mReplicatesField == null) {
			// This key is a string literal, not a constant. The same literal is repeated in
			// updateModelForKey, update, validateInputs and highlightErrorsOnPage, so all of them
			// must change together.
			mReplicatesField = buildNumberTextField(
					"QuantificationExperiment.SAMPLE_PROBE_REPLICATES_KEY",
					"SamplesSetupPage.replicatesField", getModel());
		}
		return mReplicatesField;
	}

	private NumberTextField getNTCReplicateCountField() {
		if (mNTCsField == null) {
			mNTCsField = buildNumberTextField(
					QuantificationExperiment.NTC_REPLICATE_KEY,
					"SamplesSetupPage.NTCField", getModel());
		}
		return mNTCsField;
	}

	private void initSampleProbeMappingSection() {
		// Called from the constructor. The two GridBag containers persist for the life of the page
		// and are refilled by the layout methods.
		sampleProbeMappingSection = new JPanel(new GridBagLayout());
		sampleProbeMappingSection.setOpaque(false);
		biologicalGroupSection = new JPanel(new GridBagLayout());
	}

	/**
	 * Wraps a component and set into a standard scroller pane.
	 */
	private JComponent getScrollerPane(JComponent aComponent) {
		// Scroll bars appear only as needed. Border and viewport opacity are cleared so the
		// rounded panel behind shows through.
		JScrollPane jsp = new JScrollPane(aComponent);
		jsp.setOpaque(false);
		jsp.setBorder(null);
		jsp.getViewport().setOpaque(false);
		jsp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		jsp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		return jsp;
	}

	private JComponent layoutSampleProbeMappingSection(
			boolean hideSampleProbeMappingTable) {
		// Row 0 holds the option selector. Row 1 holds either vertical glue or the mapping table,
		// and with weighty 1 it absorbs all extra height. The method only adds components, so
		// callers must empty the panel first, as the hide and show methods do.
		GridBagConstraints gbc = new GridBagConstraints();
		int gridy = 0;
		gbc.gridx = 0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		gbc.insets = new Insets(0, 5, 0, 5);
		gbc.anchor = GridBagConstraints.FIRST_LINE_START;

		gbc.gridy = gridy++;
		sampleProbeMappingSection.add(getSampleProbeSelectionPanel(), gbc);

		gbc.gridy = gridy++;
		gbc.weighty = 1.0;
		// A fresh constraints object is made on each call, so these 5px top and bottom insets
		// apply only to row 1.
		gbc.insets.top = gbc.insets.bottom = 5;
		if (hideSampleProbeMappingTable) {
			Component filler = Box.createVerticalGlue();
			sampleProbeMappingSection.add(filler, gbc);
		} else {
			sampleProbeMappingSection.add(getSampleProbeTablePanel(), gbc);
		}
		// The children may be swapped while the panel is already on screen, so it is revalidated
		// and repainted to show the new row.
		sampleProbeMappingSection.validate();
		sampleProbeMappingSection.repaint();
		return sampleProbeMappingSection;
	}

	// Empties the section and lays it out again with glue in place of the table.
	private void hideSampleProbeMappingTablePanel() {
		sampleProbeMappingSection.removeAll();
		layoutSampleProbeMappingSection(true);
	}

	// Empties the section and lays it out again with the SampleProbeCombinationPanel in row 1.
	private void showSampleProbeMappingTablePanel() {
		sampleProbeMappingSection.removeAll();
		layoutSampleProbeMappingSection(false);
	}

	private JPanel getSampleProbeSelectionPanel() {
		if (mSampleProbeSelectionPanel == null) {
			SelectionGroup group = new SelectionGroup(); // works like a
															// button group
			group.add(getAllOption());
			group.add(getSpecificOption());
			// One row of two equal-width cells puts the two options side by side.
			mSampleProbeSelectionPanel = new JPanel(new GridLayout(1, 2, 5, 5));
			mSampleProbeSelectionPanel.setOpaque(false);
			mSampleProbeSelectionPanel.add(getAllOption());
			mSampleProbeSelectionPanel.add(getSpecificOption());
		}
		return mSampleProbeSelectionPanel;
	}

	private SelectableTextPanel getAllOption() {
		if (mAllOption == null) {
			mAllOption = new SelectableTextPanel();
			mAllOption.setText(mI18nHelper
					.getMessage(USE_ALL_DETECTORS_FOR_ALL_SAMPLES));
			mAllOption.setName(USE_ALL_DETECTORS_FOR_ALL_SAMPLES);
			mAllOption.addSelectionListener(getSampleProbeCombinationSelectionListener());
		}
		return mAllOption;
	}

	// The handler first pushes the All flag to the model and then swaps the table. Example: the
	// user picks Specific, so All becomes unselected, the model receives false and the mapping
	// table appears. When update() changes the selection, updateModelForKey returns early because
	// ignoringViewEvents is set, but the layout still follows the new selection.
	private SelectionListener getSampleProbeCombinationSelectionListener() {
		if (mSampleProbeCombinationSelectionListener == null) {
			mSampleProbeCombinationSelectionListener = new SelectionListener() {

				public void selectionChanged(Selectable selectable) {
					updateModelForKey("QuantificationExperiment.ALL_PROBES_FOR_ALL_SAMPLES_KEY");
					if (getAllOption().isSelected()) {
						hideSampleProbeMappingTablePanel();
					} else {
						showSampleProbeMappingTablePanel();
					}

				}

			};
		}
		return mSampleProbeCombinationSelectionListener;
	}

	private SelectableTextPanel getSpecificOption() {
		if (mSpecificOption == null) {
			mSpecificOption = new SelectableTextPanel();
			mSpecificOption.setText(mI18nHelper.getMessage(SPECIFY_COMBINATIONS));
			mSpecificOption.setName(SPECIFY_COMBINATIONS);
			mSpecificOption.addSelectionListener(getSampleProbeCombinationSelectionListener());
		}
		return mSpecificOption;
	}

	private JTable getSampleTable() {
		if (mSampleTable == null) {
			// The sortable table is built from the page's model. Preferred widths of 450 and 50
			// favour the name column over the colour column.
			mSampleTable = JTableUtilities
					.createSortableJTable(getSampleTableModel());
			mSampleTable.setName("SamplesSetupPage.sampleTable");
			setColumnWidth(mSampleTable.getColumnModel().getColumn(0), 450 /*SAMPLES_COLUMN_WIDTH*/);
			setColumnWidth(mSampleTable.getColumnModel().getColumn(1), 50 /*COLOR_COLUMN_WIDTH*/);

			// One renderer instance serves String and Double cells and, further down, the sample
			// name column explicitly.
			TextFieldCellRenderer renderer = new TextFieldCellRenderer();
			mSampleTable.setDefaultRenderer(String.class, renderer);
			mSampleTable.setDefaultRenderer(Double.class, renderer);

			TableColumn sampleCol = mSampleTable.getColumnModel().getColumn(
					SampleTableModel.SAMPLE_NAME_COLUMN);
			// Sample names are edited in a text field whose document carries a DocumentSizeFilter
			// built with a limit of 100.
			sampleCol.setCellEditor(createSampleNameCellEditor(100));
			sampleCol.setCellRenderer(renderer);
			mSampleTable
					.setPreferredScrollableViewportSize(new Dimension(480 /*PREFERRED_SCROLLABLE_TABLE_WIDTH*/,
																		100 /*PREFERRED_SCROLLABLE_TABLE_HEIGHT*/));

			mSampleTable.setRowSelectionAllowed(false);

			/**
			 * Add a required indicator to the header of the first column. This
			 * means the column is required and cannot be blank
			 * 
			 */
			ValidateUtils.setMandatory(mSampleTable.getTableHeader(), new int[] {
					SampleTableModel.SAMPLE_NAME_COLUMN });
		}
		return mSampleTable;
	}

	private void setColumnWidth(TableColumn column, int width) {
		column.setPreferredWidth(width);
	}

	private TableCellEditor createSampleNameCellEditor(int limit) {
		// The filter is installed on the document before the document is given to the field, so
		// every edit in the cell editor passes through it.
		PlainDocument doc = new PlainDocument();
		doc.setDocumentFilter(new DocumentSizeFilter(limit));
		JTextField textField = new JTextField();
		textField.setHorizontalAlignment(JTextField.LEFT);
		textField.setDocument(doc);
		return new TextFieldCellEditor(textField);
	}

	private SampleTableModel getSampleTableModel() {
		if (mSampleTableModel == null) {
			// The table starts with an empty list, because setSamples turns null into a new
			// ArrayList. That constructor event fires before the listener below is attached.
			mSampleTableModel = new SampleTableModel(null);
			// Any table change, whether a whole-list replacement from setSamples or a single cell
			// from setValueAt, is sent to the model under SAMPLES_KEY. When the change comes from
			// update(), ignoringViewEvents is set and updateModelForKey drops it, which stops an
			// echo loop.
			mSampleTableModel.addTableModelListener(new TableModelListener() {
				public void tableChanged(TableModelEvent e) {
					updateModelForKey(QuantificationExperiment.SAMPLES_KEY);
				}
			});
		}
		return mSampleTableModel;
	}

	private SampleProbeCombinationPanel getSampleProbeTablePanel() {
		if (mSampleProbePanel == null) {
			// Built once with the page's model and reused on every relayout of the mapping
			// section.
			mSampleProbePanel = new SampleProbeCombinationPanel(
					getModel());
			mSampleProbePanel.setOpaque(false);
		}
		return mSampleProbePanel;
	}

	// helper method to update model following a user action.
	// this is only to be used by the UI and prevents updating view events from
	// propagating back into the model
	@Override
	protected void updateModelForKey(String key) {
		// Returning early while ignoringViewEvents is set breaks the cycle model to widget to
		// listener to model that a model-driven refresh would otherwise start.
		if (getModel() == null || ignoringViewEvents)
			return;

		// While a setter below runs, the model may notify observers. update() compares that key
		// with changingKey and skips it. The flag is cleared at the end.
		changingKey = key; // set a flag saying we should ignore update calls
							// from the model as they are from ourselves
		if (QuantificationExperiment.SAMPLE_COUNT_KEY == key) {
			// user changed the sample count so adjust model accordingly
			getModel().setSampleCount(
					getSampleCountField().getCurrentValue().intValue());
		} else if (key == QuantificationExperiment.SAMPLES_KEY) {
			// user changed samples. The table model holds the sample list,
			// so the model is simply given that list.
			getModel().setSamples(getSampleTableModel().getSamples());
		} else if (QuantificationExperiment.BIOGROUP_COUNT_KEY == key) {
			getModel().setBioGroupCount(
					getBiologicalGroupTablePanel().getBioGroupCountField()
							.getCurrentValue().intValue());
		} else if ("QuantificationExperiment.SAMPLE_PROBE_REPLICATES_KEY" == key) {
			getModel().setSampleProbeReplicates(
					getSampleProbeReplicateCountField().getCurrentValue()
							.intValue());
		} else if ("QuantificationExperiment.ALL_PROBES_FOR_ALL_SAMPLES_KEY" == key) {
			getModel().setAllProbesForAllSamples(getAllOption().isSelected());
		} else if (QuantificationExperiment.NTC_REPLICATE_KEY == key) {
			getModel().setNtcReplicateCount(
					getNTCReplicateCountField().getCurrentValue().intValue());
		}

		changingKey = null;
	}

	/*
	 * Helper to apply view updates without updating model
	 */
	protected void updateViewWhileIgnoringViewEvents() {
		// Pushes every model property into the widgets in one pass: description, counts, sample
		// list, both option states and NTC visibility. The flag set below makes every listener
		// fired along the way return early in updateModelForKey.
		if (getModel() == null)
			return;
		ignoringViewEvents = true;
		QuantificationExperiment qe = getModel();
		updateDescription();
		getSampleCountField().setValue(qe.getSampleCount());
		getSampleTableModel().setSamples(qe.getSamples());
		getBiologicalGroupTablePanel().getBioGroupCountField().setValue(
				qe.getBioGroupCount());
		getSampleProbeReplicateCountField().setValue(
				qe.getSampleProbeReplicates());
		// Both options are set to complementary values so the pair always agrees with
		// areAllProbesForAllSamples.
		getAllOption().setSelected(qe.areAllProbesForAllSamples());
		getSpecificOption().setSelected(!qe.areAllProbesForAllSamples());
		getNTCReplicateCountField().setValue(qe.getNtcReplicateCount());
		// The NTC question is shown only when the model reports that it is NTC compatible.
		getNTCReplicatesPanel().setVisible(qe.isNTCCompatible());
		ignoringViewEvents = false;
	}

	/*
	 * Observable callback called from model when props change.
	 */
	@Override
	public void update(Observable o, Object arg) {
		// A notification whose key equals changingKey was caused by this page's own
		// updateModelForKey, so it is ignored, as are all notifications when there is no model.
		if (arg == changingKey || getModel() == null)
			return; // updates from ourselves don't count
		// Setting widget values below can fire widget listeners, and this flag makes them skip
		// writing back to the model.
		ignoringViewEvents = true;
		String key = (String) arg;
		// A change to the biological group count refreshes both the count field and the group
		// data. A change to the samples refreshes both the samples table and the sample data of
		// the biological group panel.
		if (key == QuantificationExperiment.SAMPLE_COUNT_KEY) {
			getSampleCountField().setValue(getModel().getSampleCount());
		} else if (key == QuantificationExperiment.BIOGROUP_COUNT_KEY) {
			getBiologicalGroupTablePanel().getBioGroupCountField().setValue(
					getModel().getBioGroupCount());
			getBiologicalGroupTablePanel().updateBioGroupData(
					getModel().getBiologicalGroups());
		} else if (key == QuantificationExperiment.SAMPLES_KEY) {
			getSampleTableModel().setSamples(getModel().getSamples());
			getBiologicalGroupTablePanel().updateSampleData(
					getModel().getSamples());
		} else if (key == QuantificationExperiment.BIOGROUPS_KEY) {
			getBiologicalGroupTablePanel().updateBioGroupData(
					getModel().getBiologicalGroups());
		} else if (key == "QuantificationExperiment.SAMPLE_PROBE_REPLICATES_KEY") {
			getSampleProbeReplicateCountField().setValue(
					getModel().getSampleProbeReplicates());
		} else if (key == "QuantificationExperiment.ALL_PROBES_FOR_ALL_SAMPLES_KEY") {
			getAllOption().setSelected(getModel().areAllProbesForAllSamples());
			getSpecificOption()
					.setSelected(!getModel().areAllProbesForAllSamples());
		} else if (key == QuantificationExperiment.NTC_REPLICATE_KEY) {
			getNTCReplicateCountField().setValue(
					getModel().getNtcReplicateCount());
		} else if (key == "QuantificationExperiment.QUANTITATION_TYPE_KEY") {
			// refresh the page description for the selected quantification
			// method
			updateDescription();
			getNTCReplicatesPanel().setVisible(
					getModel().isNTCCompatible());
		} else if (key == QuantificationExperiment.BLOCK_TYPE_KEY && mWellCountPanel != null) {
			mWellCountPanel.updateView(); // the total well count is dependent on the block type
		}
		ignoringViewEvents = false;
	}

	/**
	 * The description of the page is based on the selected quantification
	 * method.
	 */
	private void updateDescription() {
		// Class.toString yields text such as "class com.x.Foo". StringUtils.postLastFullStop cuts
		// that text, and the result is appended to the prefix, so each quantification method class
		// selects its own description key.
		String quantificationMethod = getModel().getQuantificationMethod()
				.getClass().toString();
		String key = "SamplesSetupPage.SAMPLE_PAGE_DESC."
				+ StringUtils.postLastFullStop(quantificationMethod);
		String description = mI18nHelper.getMessage(key);
		setDescription(description);
	}

	private JComponent createBiologicalGroupSectionPanel() {
		GroupingHeaderPanel biologicalGroupSectionPanel = new GroupingHeaderPanel();
		String qn = mI18nHelper.getMessage(BIOLOGICALGROUP_DEFINITION);
		HTMLQAndAPanel qAndAPanel = new HTMLQAndAPanel(qn, true);
		qAndAPanel.getQuestionComponent().setName(BIOLOGICALGROUP_DEFINITION);
		qAndAPanel.setHyperlinkActionKey("Help.sampleTargetReactions");
		biologicalGroupSectionPanel.setHeaderComponent(qAndAPanel);
		// NoBioGroup is selected in the constructor, so the first layout shows the options with
		// glue instead of the group table.
		biologicalGroupSectionPanel.setContentComponent(layoutBiologicalGroupSection(getNoBioGroupOption()
				.isSelected()));
		return biologicalGroupSectionPanel;
	}

	// Mirrors layoutSampleProbeMappingSection: options in row 0, then glue or the group table in a
	// row 1 that takes spare height. It only adds components, so callers empty the section first.
	private JComponent layoutBiologicalGroupSection(
			boolean hideBiologicalGroupTable) {
		GridBagConstraints gbc = new GridBagConstraints();
		int gridy = 0;
		gbc.gridx = 0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		gbc.insets = new Insets(0, 5, 0, 5);
		gbc.anchor = GridBagConstraints.FIRST_LINE_START;

		gbc.gridy = gridy++;
		biologicalGroupSection.add(getBiologicalGroupSelectionPanel(), gbc);

		gbc.gridy = gridy++;
		gbc.weighty = 1.0;
		gbc.insets.top = gbc.insets.bottom = 5;
		if (hideBiologicalGroupTable) {
			Component filler = Box.createVerticalGlue();
			biologicalGroupSection.add(filler, gbc);
		} else {
			biologicalGroupSection.add(getBiologicalGroupTablePanel(), gbc);
		}
		biologicalGroupSection.validate();
		biologicalGroupSection.repaint();
		return biologicalGroupSection;
	}

	private void hideBiologicalGroupTablePanel() {
		biologicalGroupSection.removeAll();
		layoutBiologicalGroupSection(true);
	}

	private void showBiologicalGroupTablePanel() {
		biologicalGroupSection.removeAll();
		layoutBiologicalGroupSection(false);
	}

	private JPanel getBiologicalGroupSelectionPanel() {
		if (mBiologicalGroupSelectionPanel == null) {
			// Puts NoBioGroup and SpecifyBioGroup in one SelectionGroup so only one can be
			// selected at a time.
			SelectionGroup group = new SelectionGroup(); // works like a button
															// group
			group.add(getNoBioGroupOption());
			group.add(getSpecifyBioGroupOption());
			mBiologicalGroupSelectionPanel = new JPanel(new GridLayout(1, 2, 5,
					5));
			mBiologicalGroupSelectionPanel.setOpaque(false);
			mBiologicalGroupSelectionPanel.add(getNoBioGroupOption());
			mBiologicalGroupSelectionPanel.add(getSpecifyBioGroupOption());
		}
		return mBiologicalGroupSelectionPanel;
	}

	private SelectableTextPanel getNoBioGroupOption() {
		if (mNoBioGroupOption == null) {
			mNoBioGroupOption = new SelectableTextPanel();
			mNoBioGroupOption.setText(mI18nHelper.getMessage(NO_BIOLOGICAL_GROUPS));
			mNoBioGroupOption.setName(NO_BIOLOGICAL_GROUPS);
			mNoBioGroupOption.addSelectionListener(getBiologicalGroupOptionSelectionListener());
		}
		return mNoBioGroupOption;
	}

	private SelectableTextPanel getSpecifyBioGroupOption() {
		if (mSpecifyBioGroupOption == null) {
			mSpecifyBioGroupOption = new SelectableTextPanel();
			mSpecifyBioGroupOption.setText(mI18nHelper.getMessage(SPECIFY_BIOGROUP));
			mSpecifyBioGroupOption.setName(SPECIFY_BIOGROUP);
			mSpecifyBioGroupOption.addSelectionListener(getBiologicalGroupOptionSelectionListener());
		}
		return mSpecifyBioGroupOption;
	}

	// This handler only shows or hides the group table. Unlike the probe mapping handler, it
	// writes nothing to the model.
	private SelectionListener getBiologicalGroupOptionSelectionListener() {
		if (mBiologicalGroupOptionSelectionListener == null) {
			mBiologicalGroupOptionSelectionListener = new SelectionListener() {

				public void selectionChanged(Selectable selectable) {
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
			// The panel receives the model and the plate preview's grid selection model.
			mBiologicalGroupPanel = new BiologicalGroupPanel(
					getModel(), getGridSelectionModel());
			mBiologicalGroupPanel.setOpaque(false);

			// The final step of the count field's action: it sends the field's value to the model
			// under BIOGROUP_COUNT_KEY.
			Action updateModelAction = new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					updateModelForKey(QuantificationExperiment.BIOGROUP_COUNT_KEY);
				}
			};

			// Configures the count field's auto-fire trigger to commit the edit when it fires the
			// action.
			new FormattedTextFieldAutoFireTrigger(
					mBiologicalGroupPanel.getBioGroupCountField())
					.setCommitEditOnFireAction(true);

			// The ValidableAction checks the current count with the model's validate for
			// BIOGROUP_COUNT_KEY, with updateModelAction as the action it wraps. The outer
			// IgnoreEmptyValueAction is the action actually installed on the field.
			ValidableAction validableAction = new ValidableAction(
					updateModelAction) {
				public ValidationResult validate(ActionEvent e) {
					return getModel().validate(
							QuantificationExperiment.BIOGROUP_COUNT_KEY,
							mBiologicalGroupPanel.getBioGroupCountField()
									.getCurrentValue());
				}
			};
			mBiologicalGroupPanel.getBioGroupCountField().setAction(
					new IgnoreEmptyValueAction(validableAction));
		}
		return mBiologicalGroupPanel;
	}

	// only for sample input table
	class SampleTableModel extends AbstractABStyleTableModel implements
			TableModel {

		/**
		 * The inner class is non-static so it can use the page's getModel and getSampleTable.
		 */
		private static final long serialVersionUID = 3256719572219605555L;

		/**
		 * Never null after construction, because setSamples replaces null with an empty list;
		 * getRowCount relies on this.
		 */
		private List samples;

		// all columns defined here from left to right.
		static final int SAMPLE_NAME_COLUMN = 0, COLOR_COLUMN = 1;

		/**
		 * Must stay equal to the number of column indices declared above; the bounds checks in
		 * getValueAt and setValueAt use it through getColumnCount.
		 */
		static final int TOTAL_COLUMNS = 2;

		public SampleTableModel(List samples) {
			setSamples(samples);
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// Every cell is editable, but setValueAt can still reject a sample name.
			return true;
		}

		/**
		 * The Color class on column 1 lets the JTable choose its class-based default renderer and
		 * editor for that column. Any other index throws. Example: index 2 gives the NO_COLUMN
		 * message followed by "2".
		 */
		public Class<?> getColumnClass(int columnIndex) {
			Class classType = null;
			switch (columnIndex) {
			case SAMPLE_NAME_COLUMN:
				classType = String.class;
				break;
			case COLOR_COLUMN:
				classType = Color.class;
				break;
			default:
				throw new IllegalArgumentException(I18nHelper.getMessage(SamplesSetupPage.class, "SamplesSetupPage.NO_COLUMN")
						+ columnIndex);
			}
			return classType;
		}

		public int getColumnCount() {
			return TOTAL_COLUMNS;
		}

		public String getColumnName(int columnIndex) {
			String name = null;
			switch (columnIndex) {
			case SAMPLE_NAME_COLUMN:
				name = ENTER_SAMPLE_NAME;
				break;
			case COLOR_COLUMN:
				name = mI18nHelper.getMessage(SELECT_COLOR);
				break;
			default:
				throw new IllegalArgumentException(I18nHelper.getMessage(SamplesSetupPage.class, "SamplesSetupPage.NO_COLUMN")
						+ columnIndex);
			}
			return name;
		}

		public int getRowCount() {
			return samples.size();
		}

		/**
		 * A non-null list is kept as given, not copied. The data-changed event reaches the page's
		 * listener, which forwards SAMPLES_KEY.
		 */
		public void setSamples(List samples) {
			if (samples == null) {
				this.samples = new ArrayList();
			} else {
				this.samples = samples;
			}
			fireTableDataChanged();
		}

		/**
		 * Returns the held list itself, which updateModelForKey hands to the model.
		 */
		public List getSamples() {
			return samples;
		}

		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			// Rejects a row index of samples.size() or more, and a column index of 2 or more.
			if (rowIndex >= samples.size() || columnIndex >= getColumnCount()) {
				throw new IllegalArgumentException(I18nHelper.getMessage(SamplesSetupPage.class, "SamplesSetupPage.NO_COLUMN")
						+ columnIndex);
			}

			Sample sample = (Sample) samples.get(rowIndex);
			boolean changed = false;
			switch (columnIndex) {
			case SAMPLE_NAME_COLUMN:
				String sampleName = (String) aValue;
				// The name is checked by the model's validator. On errors the messages are shown,
				// focus returns to the cell, and the method returns with no change and no event.
				ValidationResult result = getModel()
						.getValidator().validateSampleName(sample, sampleName);
				if (result != null && result.hasErrors()) {
					ValidateUtils.showErrors(result.getErrorsText());
					JTableUtilities.focusCellAt(getSampleTable(),
							rowIndex, columnIndex);
					return; // don't allow update of bad sample name
				}
				// The name is stored and an event fired only when it actually differs, so
				// committing an unchanged name does not trigger a model update.
				if (!ObjectUtilities.areStringsEqual(sample.getName(), (String) aValue)) {
					sample.setName((String) aValue);
					changed = true;
				}
				break;
			case COLOR_COLUMN:
				// A null colour is ignored, and a colour equal to the current one fires nothing.
				if (aValue != null && !ObjectUtilities.areEqual(sample.getColor(), aValue)) {
					sample.setColor((Color) aValue);
					changed = true;
				}
				break;
			}
			if (changed) {
				// This event reaches the page's table listener and ends in model.setSamples with
				// the updated list.
				fireTableCellUpdated(rowIndex, columnIndex);
			}
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			// Only valid positions reach the switch; any other position falls through to the
			// exception below.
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

	@Override
	protected Component getDefaultFocusComponent() {
		// The sample count field receives the page's initial focus.
		return getSampleCountField();
	}

	public ValidationResult validateInputs() {
		// Gathers the messages of five checks in this order: sample count, biological group count,
		// replicates, NTC count and sample probes. The first four check the values currently in
		// the fields, and the last checks the model's own sample probes.
		ValidationResult result = new ValidationResult();
		result.addAll(getModel().validate(
				QuantificationExperiment.SAMPLE_COUNT_KEY,
				getSampleCountField().getCurrentValue()).getMessages());
		result.addAll(getModel()
				.validate(QuantificationExperiment.BIOGROUP_COUNT_KEY,
						getBiologicalGroupTablePanel().getBioGroupCountField()
								.getCurrentValue()).getMessages());
		result.addAll(getModel().validate(
				"QuantificationExperiment.SAMPLE_PROBE_REPLICATES_KEY",
				getSampleProbeReplicateCountField().getCurrentValue())
				.getMessages());
		result.addAll(getModel().validate(
				QuantificationExperiment.NTC_REPLICATE_KEY,
				getNTCReplicateCountField().getCurrentValue()).getMessages());
		
		result.addAll(getModel().validate(
				"QuantificationExperiment.SAMPLE_PROBES_KEY",
				getModel().getSampleProbes()).getMessages());
		
		return result;
	}

	@Override
	public void highlightErrorsOnPage(ValidationResult result) {
		super.highlightErrorsOnPage(result);
		// Focus goes to the field that matches the key of the first error only.
		IValidationMessage message = result.getErrors().get(0);
		if (message.getErrorKey().equals(QuantificationExperiment.SAMPLE_COUNT_KEY)) {
			getSampleCountField().requestFocusInWindow();
		}
		// The sample count check stands apart, and the checks from here form one chain in which at
		// most one more field is focused.
		if (message.getErrorKey().equals(QuantificationExperiment.BIOGROUP_COUNT_KEY)) {
			getBiologicalGroupTablePanel().getBioGroupCountField()
					.requestFocusInWindow();
		} else if (message.getErrorKey().equals(
				"QuantificationExperiment.SAMPLE_PROBE_REPLICATES_KEY")) {
			getSampleProbeReplicateCountField().requestFocusInWindow();
		} else if (message.getErrorKey().equals(
				QuantificationExperiment.NTC_REPLICATE_KEY)) {
			getNTCReplicateCountField().requestFocusInWindow();
		}
	}

	protected GridSelectionModel getGridSelectionModel() {
		// The grid selection model of the plate preview is passed into BiologicalGroupPanel.
		return getPlatePreview().getPlatePreview().getGridSelectionModel();
	}

}
