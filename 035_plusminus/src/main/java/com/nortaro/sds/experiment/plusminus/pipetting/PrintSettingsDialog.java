/*
 * Builds a modal dialog where the user picks a summary or detailed pipetting report and,
 * optionally, a plate layout image coloured by sample or by task, then previews or prints the
 * result. The constructor builds every component through init, and the listeners keep the state in
 * sync: the report radios store their action command in choice, and the checkbox turns the colour
 * radios on or off. When Preview or Print is pressed, the button listener hides the dialog and
 * builds the image from the pipetting model if one is wanted. It then asks the report generator
 * for a JasperPrint through a ReactionSetupReportConfig and shows or prints it. Every button ends
 * by disposing the dialog.
 */
package com.nortaro.sds.experiment.plusminus.pipetting;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.editor.newui.PlateDisplayOptions;
import com.nortaro.sds.platform.swing.util.IconText;
import com.nortaro.sds.platform.swing.util.ReportPreviewDialog;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.UIConstants;
import com.nortaro.sds.platform.swing.util.VerticalFlowLayout;
import com.nortaro.sds.platform.util.JasperReportUtil;
import com.jidesoft.swing.JideSwingUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

import net.sf.jasperreports.engine.JasperPrint;

import org.apache.log4j.Logger;

/**
 * Dialog to choose the pipetting report type and plate layout options before printing or previewing.
 */
public class PrintSettingsDialog extends JDialog implements ItemListener {

	private static final Icon ICON_INFO_BIG = SwingUtil.INFO_ICON;

	private static final long serialVersionUID = 1302402125868364402L;

	private final Logger LOGGER = Logger.getLogger(PrintSettingsDialog.class);

	private static final String FRAME_TITLE = I18nHelper.getMessage(PrintSettingsDialog.class, "PrintSettingsDialog.FRAME_TITLE");

	private static final String SUMMARY_CHOICE = I18nHelper.getMessage(PrintSettingsDialog.class, "PrintSettingsDialog.SUMMARY");

	private static final String DETAIL_CHOICE = I18nHelper.getMessage(PrintSettingsDialog.class, "PrintSettingsDialog.DETAIL");

	/**
	 * PRINT, CANCEL and PREVIEW serve both as button captions and as action commands, and the
	 * shared button listener tells the buttons apart by these strings.
	 */
	private static final String PRINT = I18nHelper.getMessage(PrintSettingsDialog.class, "PrintSettingsDialog.PRINT");

	private static final String CANCEL = I18nHelper.getMessage(PrintSettingsDialog.class, "PrintSettingsDialog.CANCEL");

	private static final String PREVIEW = I18nHelper.getMessage(PrintSettingsDialog.class, "PrintSettingsDialog.PREVIEW");

	/*************************************************************************************************************
	 *                            Label
	 ************************************************************************************************************/
	public static final String LABEL_INFO = I18nHelper.getMessage(PrintSettingsDialog.class, "PrintSettingsDialog.LABEL_INFO");

	public static final String LABEL_SUMMARY = I18nHelper.getMessage(PrintSettingsDialog.class, "PrintSettingsDialog.INSTRUCTIONS");

	public static final String LABEL_DETAIL = I18nHelper.getMessage(PrintSettingsDialog.class, "PrintSettingsDialog.DETAIL_INSTRUCTIONS");

	public static final String LABEL_INCLUDE_PLATE = I18nHelper.getMessage(PrintSettingsDialog.class, "PrintSettingsDialog.PLATE_LAYOUT");

	public static final String LABEL_PLATE_OPT = I18nHelper.getMessage(PrintSettingsDialog.class, "PrintSettingsDialog.PLATE_LAYOUT_OPTIONS");

	public static final String LABEL_SAMPLE = I18nHelper.getMessage(PrintSettingsDialog.class, "PrintSettingsDialog.SAMPLE_COLOR");

	public static final String LABEL_TASK = I18nHelper.getMessage(PrintSettingsDialog.class, "PrintSettingsDialog.TASK_COLOR");

	// fields
	private ActionListener buttonListener;

	private ActionListener choiceListener;

	// the user choice, default to summary
	private String choice = SUMMARY_CHOICE;

	private JRadioButton sampleBut, taskBut;

	/**
	 * Kept as a field because getPlateGrid reads its state when a report is requested.
	 */
	private JCheckBox chkPrintGridPlate;

	// report generator
	private ReactionSetupReportGenerator mGenerator;

	// the pipetting model that feeds the report
	private PlusMinusPipettingModel mPipettingModel;

	/**
	 * init runs before the generator and model are assigned; this works because only the button
	 * listener uses them, long after construction, so init must never read them.
	 */
	public PrintSettingsDialog(Frame frame, ReactionSetupReportGenerator pGenerator, PlusMinusPipettingModel pipettingModel) {
		super(frame, FRAME_TITLE);
		init();
		mGenerator = pGenerator;
		mPipettingModel = pipettingModel;
	}

	/**
	 * The dialog is modal, so a caller's setVisible(true) blocks until the dialog is hidden or
	 * disposed, which the button listener does on every click.
	 */
	private void init() {
		// properties first
		setModal(true);
		setResizable(false);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		// add panels, white background
		getContentPane().setBackground(Color.WHITE);
		getContentPane().add(getContentPanel(), BorderLayout.CENTER);
		// The three struts leave an 8-pixel margin above and on each side; the button panel fills
		// the bottom edge.
		getContentPane().add(Box.createVerticalStrut(8), BorderLayout.NORTH);
		getContentPane().add(Box.createHorizontalStrut(8), BorderLayout.WEST);
		getContentPane().add(Box.createHorizontalStrut(8), BorderLayout.EAST);
		getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);

		// pack
		pack();
	}

	/**
	 * Component that contains the instruction
	 */
	private JPanel getContentPanel() {

		JPanel contentPanel = new JPanel(new BorderLayout(5, 5), true);
		contentPanel.setOpaque(false);
		contentPanel.setBackground(UIConstants.SETUP_THEME.getNormalTabBackground());
		contentPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		IconText defaultLabel = new IconText(ICON_INFO_BIG, LABEL_INFO, 30);
		defaultLabel.setBackground(UIConstants.getPageDescriptionBackground());
		defaultLabel.setOpaque(true);
		defaultLabel.setBorder(BorderFactory.createTitledBorder(""));
		contentPanel.add(defaultLabel, BorderLayout.NORTH);

		// get bottom panel
		JPanel selectionPanel = getSelectionPanel();
		contentPanel.add(selectionPanel, BorderLayout.CENTER);

		return contentPanel;
	}

	private JPanel getSelectionPanel() {

		// summary vs detailed layout settings
		JPanel settingsPanel = new JPanel();
		settingsPanel.setLayout(new GridBagLayout());
		settingsPanel.setOpaque(false);

		// summary button
		JRadioButton summaryBut = new JRadioButton(LABEL_SUMMARY);
		summaryBut.setOpaque(false);
		// The choice listener copies this command into choice, and the button listener compares
		// choice with SUMMARY_CHOICE and DETAIL_CHOICE, so the command must equal one of those
		// constants.
		summaryBut.setActionCommand(SUMMARY_CHOICE);
		// Selecting programmatically fires no ActionEvent, so choice matches this default only
		// because its field starts as SUMMARY_CHOICE.
		summaryBut.setSelected(true);
		summaryBut.addActionListener(getChoiceListener());

		settingsPanel.add(summaryBut, getSummaryButC());

		// detail button
		JRadioButton detailBut = new JRadioButton(LABEL_DETAIL);
		detailBut.setOpaque(false);
		detailBut.setActionCommand(DETAIL_CHOICE);
		detailBut.setEnabled(true);
		detailBut.addActionListener(getChoiceListener());

		settingsPanel.add(detailBut, getDetailButC());

		// summary and detailed layout radio button grouping
		ButtonGroup butGroup = new ButtonGroup();
		butGroup.add(summaryBut);
		butGroup.add(detailBut);

		// show / hide plate grid
		JPanel printGridPlateSettingsPanel = new JPanel(new BorderLayout());
		printGridPlateSettingsPanel.setOpaque(false);
		chkPrintGridPlate = new JCheckBox(LABEL_INCLUDE_PLATE);
		chkPrintGridPlate.setOpaque(false);
		// The dialog itself handles the checkbox events in itemStateChanged, which enables or
		// disables the colour radios.
		chkPrintGridPlate.addItemListener(this);

		printGridPlateSettingsPanel.add(chkPrintGridPlate, BorderLayout.NORTH);
		// The colour options sit under the checkbox, and getPlateLayoutOptPanel also assigns
		// sampleBut and taskBut here.
		printGridPlateSettingsPanel.add(getPlateLayoutOptPanel(), BorderLayout.CENTER);

		// layout
		JPanel card1 = new JPanel(new GridBagLayout());
		card1.setOpaque(false);
		card1.add(settingsPanel, getSettingsPanelConstraints());
		card1.add(printGridPlateSettingsPanel, getPrintGridPlateSettingsPanelConstraints());

		return card1;

	}

	/**
	 * Both radios start disabled, matching the unchecked checkbox, and sample is preselected, so a
	 * colour scheme is already chosen when the checkbox is first ticked.
	 */
	private JPanel getPlateLayoutOptPanel() {
		// plate color selection options
		ButtonGroup gridGroup = new ButtonGroup();
		sampleBut = new JRadioButton(LABEL_SAMPLE);
		sampleBut.setOpaque(false);
		sampleBut.setEnabled(false);
		sampleBut.setSelected(true);
		gridGroup.add(sampleBut);

		taskBut = new JRadioButton(LABEL_TASK);
		taskBut.setOpaque(false);
		taskBut.setEnabled(false);
		gridGroup.add(taskBut);

		// put them in a panel for sizing
		JPanel plateLayoutOptPanel = new JPanel();
		plateLayoutOptPanel.setOpaque(false);
		TitledBorder plateLayoutOptBorder = BorderFactory.createTitledBorder(LABEL_PLATE_OPT);
		plateLayoutOptBorder.setTitleColor(Color.BLACK);
		plateLayoutOptPanel.setBorder(plateLayoutOptBorder);

		plateLayoutOptPanel.setLayout(new VerticalFlowLayout());
		plateLayoutOptPanel.setEnabled(false);

		plateLayoutOptPanel.add(sampleBut);
		plateLayoutOptPanel.add(taskBut);

		return plateLayoutOptPanel;
	}

	private JPanel getButtonPanel() {
		// The 15-pixel vertical gap spaces the buttons away from the content above.
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 15));
		buttonPanel.setOpaque(false);

		JButton btnPreview = new JButton(PREVIEW);
		btnPreview.setActionCommand(PREVIEW);
		// All three buttons share one lazily created listener that dispatches on the action
		// command.
		btnPreview.addActionListener(getActionListener());

		buttonPanel.add(btnPreview);

		// print button
		JButton printB = new JButton(PRINT);
		printB.setActionCommand(PRINT);
		printB.addActionListener(getActionListener());
		buttonPanel.add(printB);

		// cancel button
		JButton cancelB = new JButton(CANCEL);
		cancelB.setActionCommand(CANCEL);
		cancelB.addActionListener(getActionListener());
		buttonPanel.add(cancelB);

		return buttonPanel;
	}

	private GridBagConstraints getPrintGridPlateSettingsPanelConstraints() {
		GridBagConstraints c = new GridBagConstraints();
		// Row 1 places the plate options below the report-type panel, and the weights with BOTH
		// fill let this row take the spare space.
		c.gridy = 1;
		c.weightx = 1;
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.NORTHWEST;
		return c;
	}

	private GridBagConstraints getSettingsPanelConstraints() {
		GridBagConstraints c = new GridBagConstraints();
		// With no gridy set and no vertical weight, this panel keeps its preferred height at the
		// top left.
		c.weightx = 1;
		c.anchor = GridBagConstraints.NORTHWEST;
		return c;
	}

	private GridBagConstraints getSummaryButC() {
		GridBagConstraints c = new GridBagConstraints();
		c.weightx = 1;
		c.anchor = GridBagConstraints.WEST;
		return c;
	}

	private GridBagConstraints getDetailButC() {
		GridBagConstraints c = new GridBagConstraints();
		c.weightx = 1;
		// Row 1 stacks the detail radio under the summary radio in row 0.
		c.gridy = 1;
		c.anchor = GridBagConstraints.WEST;
		return c;
	}

	private ActionListener getChoiceListener() {
		// Created once, so both report radios share a single instance.
		if (choiceListener == null) {
			choiceListener = new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent ae) {
					choice = ae.getActionCommand();
				}
			};
		}
		return choiceListener;
	}

	private ActionListener getActionListener() {
		if (buttonListener == null) {
			buttonListener = new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent ae) {
					String cmd = ae.getActionCommand();
					// Cancel, or any other command, skips report generation and goes straight to
					// dispose.
					if (cmd.equals(PRINT) || cmd.equals(PREVIEW)) {
						// default to summary
						boolean isSummary = true;
						// If choice matched neither constant, isSummary would keep its default of
						// true and a summary report would be produced.
						if (SUMMARY_CHOICE.equals(choice)) {
							isSummary = true;
						} else if (DETAIL_CHOICE.equals(choice)) {
							isSummary = false;
						}

						String reportType = isSummary ? I18nHelper.getMessage(PrintSettingsDialog.class, "PrintSettingsDialog.SUMMARY_TYPE") : I18nHelper.getMessage(PrintSettingsDialog.class,
								"PrintSettingsDialog.DETAIL_TYPE");
						LOGGER.debug(I18nHelper.getMessage(PrintSettingsDialog.class, "PrintSettingsDialog.REPORT_TYPE") + reportType);
						// The dialog is hidden before the report is built, so it is off screen
						// while the preview opens or printing starts.
						setVisible(false);
						
						// The checkbox and colour radios are read only now, so their state at the
						// moment of the click decides the image; it is null when the checkbox is
						// clear.
						JasperPrint jasperPrint = preparePipettingReport(getPlateGrid(), isSummary);
						
						if (PREVIEW.equals(cmd)) {
							// Show the preview version
							ReportPreviewDialog previewDialog = new ReportPreviewDialog(jasperPrint);
							JideSwingUtilities.globalCenterWindow(previewDialog);
							previewDialog.setVisible(true);
						}else{
							//Print out the report!
							JasperReportUtil.printReport2(jasperPrint);
						}					
					}
					// This runs for every command, so the dialog is used once and must be rebuilt
					// to be shown again.
					dispose();
				}
			};
		}
		return buttonListener;
	}

	/**
	 * Get the plate grid image if the plate layout is to be included, otherwise null
	 */
	private Image getPlateGrid() {
		// For example, with the box ticked and Task selected, the model receives a map holding
		// DISPLAY_COLOR_SCHEME mapped to DISPLAY_COLOR_SCHEME_TASK; with the box clear, the model
		// is not called at all.
		if (chkPrintGridPlate.isSelected()) {
			return mPipettingModel.createPlateGridImage(getDisplayOptions());
		}
		return null;
	}

	/**
	 * Get display options so we can create the grid image
	 */
	private Map<String, Object> getDisplayOptions() {
		Map<String, Object> displayOptions = new HashMap<>();
		// The map carries one entry, the colour scheme chosen by the plate option radios.
		displayOptions.put(PlateDisplayOptions.DISPLAY_COLOR_SCHEME, getSelectBackground());
		return displayOptions;
	}

	private String getSelectBackground() {
		String selectBackground = null;

		// Task is tested first; the result is null only if neither radio is selected, since the
		// group allows at most one.
		if (taskBut.isSelected()) {
			selectBackground = PlateDisplayOptions.DISPLAY_COLOR_SCHEME_TASK;
		} else if (sampleBut.isSelected()) {
			selectBackground = PlateDisplayOptions.DISPLAY_COLOR_SCHEME_SAMPLE;
		}

		return selectBackground;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		// Only the enabled state changes, and the selection survives while disabled, so unticking
		// and reticking the box restores the earlier colour choice.
		if (e.getStateChange() == ItemEvent.SELECTED) {
			sampleBut.setEnabled(true);
			taskBut.setEnabled(true);
		} else if (e.getStateChange() == ItemEvent.DESELECTED) {
			sampleBut.setEnabled(false);
			taskBut.setEnabled(false);
		}
	}

	/**
	 * Prepare the report for printing/previewing
	 * @param image
	 *            plate layout image, or null
	 * @param isSummary
	 *            True if summary view. False if Detailed view
	 */
	private JasperPrint preparePipettingReport(java.awt.Image image, boolean isSummary) {

		// report config
		ReactionSetupReportConfig config = new ReactionSetupReportConfig();

		// plate layout image
		config.setPlateGridImage(image);

		// this will generate either the summary or detailed report
		if (isSummary){
			// The config carries only the plate image, which may be null, and the same config type
			// feeds both report kinds.
			return mGenerator.generateReport(config);
		}else{
			return mGenerator.generateDetailedPipettingReport(config);
		}
		
	}
}
