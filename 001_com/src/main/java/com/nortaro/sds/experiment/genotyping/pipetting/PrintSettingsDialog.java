/*
 * Builds a modal dialog where the user chooses a summary or detail pipetting report, can include
 * an image of the plate grid coloured by sample or task, and then previews or prints that report.
 * The constructor builds all Swing components first and only afterwards stores the pipetting
 * instruction and plate. Those two are read only when Preview or Print is pressed. The radio
 * buttons record the report type in the choice field, and the check box enables the sample/task
 * colour options. On Preview or Print, the button listener hides the dialog, turns the instruction
 * into report parameters, gets a JasperPrint from GTPipettingUtil, then shows or prints it; every
 * button, Cancel included, ends by disposing the dialog.
 */
package com.nortaro.sds.experiment.genotyping.pipetting;

import com.nortaro.sds.experiment.genotyping.workflow.GTPlateDataProvider;
import com.nortaro.sds.experiment.genotyping.workflow.GTPlateWellRenderer;
import com.nortaro.sds.experiment.genotyping.workflow.GTWellRendererDataProvider;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.pipetting.PipettingInstruction;
import com.nortaro.sds.platform.pipetting.UnknownDilutionInfo;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.editor.GridWellRenderer;
import com.nortaro.sds.platform.plate.editor.newui.PlateDisplayOptions;
import com.nortaro.sds.platform.report.PlateGridImageProducer;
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
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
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

import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JasperPrint;

import org.apache.log4j.Logger;

/**
 * The dialog is its own ItemListener so that it can react to the include-plate check box, which is
 * the only component it is registered on.
 */
public class PrintSettingsDialog extends JDialog implements ItemListener {

	private static final Icon ICON_INFO_BIG = SwingUtil.INFO_ICON;

	private static final long serialVersionUID = 1302402125868364402L;

	private final Logger LOGGER = Logger.getLogger(PrintSettingsDialog.class);

	private static final I18nHelper I18N_HELPER = new I18nHelper(PrintSettingsDialog.class);

	// Title and action commands:
	private static final String FRAME_TITLE = I18N_HELPER
			.getMessage("PrintSettingsDialog.FRAME_TITLE");
	/**
	 * These localized texts are both the button labels and the action commands, so the button
	 * listener identifies Preview and Print by their displayed text.
	 */
	private static final String PRINT = I18N_HELPER.getMessage("PrintSettingsDialog.PRINT");
	private static final String CANCEL = I18N_HELPER.getMessage("PrintSettingsDialog.CANCEL");
	private static final String PREVIEW = I18N_HELPER.getMessage("PrintSettingsDialog.PREVIEW");

	// Label strings:
	private static final String LABEL_INFO = I18N_HELPER.getMessage("PrintSettingsDialog.LABEL_INFO");

	private static final String LABEL_SUMMARY = I18N_HELPER
			.getMessage("PrintSettingsDialog.LABEL_SUMMARY");
	private static final String LABEL_DETAIL = I18N_HELPER
			.getMessage("PrintSettingsDialog.LABEL_DETAIL");
	private static final String LABEL_INCLUDE_PLATE = I18N_HELPER
			.getMessage("PrintSettingsDialog.LABEL_INCLUDE_PLATE");

	private static final String LABEL_PLATE_OPT = I18N_HELPER
			.getMessage("PrintSettingsDialog.LABEL_PLATE_OPT");
	private static final String LABEL_SAMPLE = I18N_HELPER.getMessage("PrintSettingsDialog.LABEL_SAMPLE");
	private static final String LABEL_TASK = I18N_HELPER.getMessage("PrintSettingsDialog.LABEL_TASK");

	// Action commands of the summary / detail radio buttons
	private static final String SUMMARY_CHOICE = "PrintSettingsDialog.SUMMARY_CHOICE";
	/**
	 * Unlike the labels above, these command keys are fixed strings that are not localized; the
	 * choice field always holds one of them.
	 */
	private static final String DETAIL_CHOICE = "PrintSettingsDialog.DETAIL_CHOICE";

	private ActionListener buttonListener;
	private ActionListener choiceListener;

	/**
	 * Starts as the summary key to match summaryBut, which is built already selected; only the
	 * choice listener changes it afterwards.
	 */
	private String choice = SUMMARY_CHOICE;

	/**
	 * Assigned while init builds the panels, then read by getSelectBackground and toggled by
	 * itemStateChanged.
	 */
	private JRadioButton sampleBut;
	private JRadioButton taskBut;
	private JCheckBox chkPrintGridPlate;

	/**
	 * Assigned after init, because the builders init calls never read these; they are read only
	 * from the button listener, through preparePipettingReport and createPlateGridImage.
	 */
	private PipettingInstruction mPipettingInstruction;
	private IPlate mPlate;

	/**
	 * Constructor
	 */
	public PrintSettingsDialog(Frame frame, PipettingInstruction pipettingInstruction, IPlate plate) {
		super(frame, FRAME_TITLE);

		this.init();

		this.mPipettingInstruction = pipettingInstruction;
		this.mPlate = plate;

	}

	/**
	 * Initialize the Container
	 */
	private void init() {

		// Being modal, setVisible(true) on this dialog blocks the caller until the dialog is
		// hidden or disposed.
		this.setModal(true);
		this.setResizable(false);

		// Closing the window disposes it without producing a report, just like Cancel.
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		this.getContentPane().setBackground(Color.WHITE);

		this.getContentPane().add(getContentPanel(), BorderLayout.CENTER);

		// Add a little strut at North
		this.getContentPane().add(Box.createVerticalStrut(8), BorderLayout.NORTH);

		// Add a little strut for visual purpose
		this.getContentPane().add(Box.createHorizontalStrut(8), BorderLayout.WEST);
		this.getContentPane().add(Box.createHorizontalStrut(8), BorderLayout.EAST);

		// Add buttons at South
		this.getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);

		// Packing fixes the size at the preferred size of the content, and setResizable(false)
		// keeps it that way.
		this.pack();

	}

	/**
	 * Returns the panel containing label info and the settings.
	 * 
	 * @return JPanel
	 */
	private JPanel getContentPanel() {
		// Border gaps of 5 pixels separate the info text from the settings; the true argument
		// turns on double buffering.
		JPanel panel = new JPanel(new BorderLayout(5, 5), true);
		panel.setOpaque(false);
		panel.setBackground(UIConstants.SETUP_THEME.getNormalTabBackground());
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		// Add label info
		IconText iconTextPanel = new IconText(ICON_INFO_BIG, LABEL_INFO, 30);
		iconTextPanel.setBackground(UIConstants.getPageDescriptionBackground());
		iconTextPanel.setOpaque(true);
		// An empty title gives the info text a framed outline with no caption.
		iconTextPanel.setBorder(BorderFactory.createTitledBorder(""));
		panel.add(iconTextPanel, BorderLayout.NORTH);

		// Add settings panel
		panel.add(getSelectionPanel(), BorderLayout.CENTER);

		return panel;
	}

	/**
	 * Returns radio buttons for selection summary or detail pipetting report
	 * 
	 * @return JPanel
	 */
	private JPanel getSelectionPanel() {
		JPanel selectPane = new JPanel();
		selectPane.setLayout(new GridBagLayout());
		selectPane.setOpaque(false);

		// Add summary button
		JRadioButton summaryBut = new JRadioButton(LABEL_SUMMARY);
		summaryBut.setOpaque(false);
		summaryBut.setActionCommand(SUMMARY_CHOICE);
		// Selected initially so that the UI agrees with the default value of the choice field.
		summaryBut.setSelected(true);
		summaryBut.addActionListener(getChoiceListener());

		selectPane.add(summaryBut, getSummaryButC());

		JRadioButton detailBut = new JRadioButton(LABEL_DETAIL);
		detailBut.setOpaque(false);
		detailBut.setActionCommand(DETAIL_CHOICE);
		detailBut.setEnabled(true);
		detailBut.addActionListener(getChoiceListener());
		selectPane.add(detailBut, getDetailButC());

		// The group only keeps the two buttons exclusive; the report type is read from the choice
		// field, which is set by the action listener.
		ButtonGroup butGroup = new ButtonGroup();
		butGroup.add(summaryBut);
		butGroup.add(detailBut);

		JPanel printGridPlateSettingsPanel = new JPanel(new BorderLayout());
		printGridPlateSettingsPanel.setOpaque(false);
		chkPrintGridPlate = new JCheckBox(LABEL_INCLUDE_PLATE);
		chkPrintGridPlate.setOpaque(false);
		// The check box state decides later, in getPlateGrid, whether a grid image is built at
		// all.
		chkPrintGridPlate.addItemListener(this);
		printGridPlateSettingsPanel.add(chkPrintGridPlate, BorderLayout.NORTH);

		printGridPlateSettingsPanel.add(getPlateLayoutOptPanel(), BorderLayout.CENTER);

		// The report-type buttons go in the first row; the plate settings go below and take up the
		// leftover space.
		JPanel card1 = new JPanel(new GridBagLayout());
		card1.setOpaque(false);
		card1.add(selectPane, getSettingsPanelConstraints());
		card1.add(printGridPlateSettingsPanel, getPrintGridPlateSettingsPanelConstraints());

		return card1;
	}

	private JPanel getPlateLayoutOptPanel() {
		ButtonGroup gridGroup = new ButtonGroup();

		sampleBut = new JRadioButton(LABEL_SAMPLE);
		sampleBut.setOpaque(false);
		// Disabled until the include-plate box is checked; sample is preselected, so the colour
		// scheme is sample unless the user picks task.
		sampleBut.setEnabled(false);
		sampleBut.setSelected(true);
		gridGroup.add(sampleBut);

		taskBut = new JRadioButton(LABEL_TASK);
		taskBut.setOpaque(false);
		taskBut.setEnabled(false);
		gridGroup.add(taskBut);

		JPanel plateLayoutOptPanel = new JPanel();
		plateLayoutOptPanel.setOpaque(false);
		TitledBorder plateLayoutOptBorder = BorderFactory.createTitledBorder(LABEL_PLATE_OPT);
		plateLayoutOptBorder.setTitleFont(plateLayoutOptBorder.getTitleFont().deriveFont(Font.PLAIN));
		plateLayoutOptBorder.setTitleColor(Color.BLACK);
		plateLayoutOptPanel.setBorder(plateLayoutOptBorder);
		plateLayoutOptPanel.setLayout(new VerticalFlowLayout());
		plateLayoutOptPanel.setEnabled(false);
		plateLayoutOptPanel.add(sampleBut);
		plateLayoutOptPanel.add(taskBut);

		return plateLayoutOptPanel;

	}

	/**
	 * Returns panel containing PREVIEW, PRINT and CANCEL buttons
	 * 
	 * @return JPanel
	 */
	private JPanel getButtonPanel() {
		// Buttons are centred with 5 pixel horizontal gaps, and the 15 pixel vertical gap adds
		// space above and below them.
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 15));
		buttonPanel.setOpaque(false);

		JButton btnPreview = new JButton(PREVIEW);
		btnPreview.setActionCommand(PREVIEW);
		// All three buttons share one listener instance, which tells them apart by action command.
		btnPreview.addActionListener(getActionListener());
		buttonPanel.add(btnPreview);

		JButton printB = new JButton(PRINT);
		printB.setActionCommand(PRINT);
		printB.addActionListener(getActionListener());
		buttonPanel.add(printB);
		JButton cancelB = new JButton(CANCEL);
		cancelB.setActionCommand(CANCEL);
		cancelB.addActionListener(getActionListener());
		buttonPanel.add(cancelB);

		return buttonPanel;
	}

	private GridBagConstraints getPrintGridPlateSettingsPanelConstraints() {
		GridBagConstraints c = new GridBagConstraints();
		// Row 1 places the plate settings under the selection panel, and weights of 1 with BOTH
		// fill let it take the extra space.
		c.gridy = 1;
		c.weightx = 1;
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.NORTHWEST;
		return c;
	}

	/**
	 * Returns GridBagConstraints for settingsPanel
	 */
	private GridBagConstraints getSettingsPanelConstraints() {
		GridBagConstraints c = new GridBagConstraints();
		// With no gridy set this panel falls into the first row, above the plate settings.
		c.weightx = 1;
		c.anchor = GridBagConstraints.NORTHWEST;
		return c;
	}

	/**
	 * Returns GridBagConstraints for summaryBut
	 */
	private GridBagConstraints getSummaryButC() {
		GridBagConstraints c = new GridBagConstraints();
		c.weightx = 1;
		c.anchor = GridBagConstraints.WEST;
		return c;
	}

	/**
	 * Returns GridBagConstraints for detailBut
	 */
	private GridBagConstraints getDetailButC() {
		GridBagConstraints c = new GridBagConstraints();
		c.weightx = 1;
		// Second row for 'Detail' option and keep it left aligned
		c.gridy = 1;
		c.anchor = GridBagConstraints.WEST;
		return c;
	}

	/**
	 * Returns an instance of <code>ActionListener</code> that listens to changes in selection, in
	 * this case between <b>Summary </b> & <b>Detail </b> radio buttons.
	 */
	private ActionListener getChoiceListener() {

		// Created lazily on the first call so that the summary and detail buttons share the same
		// listener instance.
		if (choiceListener == null) {
			// Initialize the choiceListener
			choiceListener = new ActionListener() {

				/**
				 * Action-listener for SUMMARY_CHOICE & DETAIL_CHOICE
				 */
				public void actionPerformed(ActionEvent ae) {

					// Store the action command for SUMMARY_CHOICE & DETAIL_CHOICE radio-buttons
					choice = ae.getActionCommand();
				}

			};

		}
		return choiceListener;

	}

	/**
	 * Returns an instance of <code>ActionListener</code> that listens to user actions on the
	 * PREVIEW, PRINT & CANCEL buttons.
	 * 
	 * @return ActionListener
	 */
	private ActionListener getActionListener() {

		// Created on first use; later calls return the same instance.
		if (buttonListener == null) {
			buttonListener = new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					String cmd = ae.getActionCommand();
					// For Cancel, or any other command, no report is built and control goes
					// straight to dispose below.
					if (cmd == PRINT || cmd == PREVIEW) {
						boolean isSummary = true;

						// If choice matches neither key, isSummary keeps its default of true and
						// the summary report is produced.
						if (choice == SUMMARY_CHOICE) {
							isSummary = true;
						} else if (choice == DETAIL_CHOICE) {
							isSummary = false;
						}

						String reportType = (isSummary) ? "Summary" : "Detail";
						LOGGER.debug("Print report type :" + reportType);

						// Make this dialog invisible
						setVisible(false);

						// This runs after the dialog is hidden, yet the image still reads the
						// check box and radio buttons, because those components are not disposed
						// until afterwards.
						JasperPrint jasperPrint = preparePipettingReport(getPlateGrid(), isSummary);

						if (PREVIEW.equals(cmd)) {
							// Show report preview
							ReportPreviewDialog previewDialog = new ReportPreviewDialog(jasperPrint);
							JideSwingUtilities.globalCenterWindow(previewDialog);
							previewDialog.setVisible(true);
						} else {
							// Print the prepared <code>JasperPrint</code> object
							JasperReportUtil.printReport2(jasperPrint);
						}

					}

					// Now dispose this dialog
					dispose();
				}

			};
		}
		return buttonListener;
	}

	/**
	 * Returns null when the box is unchecked, and preparePipettingReport then sets PrintPlateGrid
	 * to false.
	 */
	private Image getPlateGrid() {
		if (chkPrintGridPlate.isSelected()) {
			return createPlateGridImage(getDisplayOptions());
		} else {
			return null;
		}
	}

	/**
	 * Returns an image of the grid plate to be rendered on the jasper report.
	 * 
	 * @return Image
	 */
	private Image createPlateGridImage(Map<String, Object> displayOptions) {
		// Rows and columns come from the plate itself, so the image matches whatever plate format
		// was passed in.
		int columns = mPlate.getColumns();
		int rows = mPlate.getRows();
		GTWellRendererDataProvider dataProvider = new GTPlateDataProvider(mPlate);
		GridWellRenderer gridRenderer = new GTPlateWellRenderer(dataProvider);
		BufferedImage plateImage = PlateGridImageProducer.generatePlateGridImage(gridRenderer, rows,
				columns, displayOptions, mPlate);

		// Rotate the grid image a quarter turn for the report page
		AffineTransform tx = new AffineTransform();
		// Rotating after translating maps a source pixel (x, y) to (y, width - x); for a 300x200
		// grid, the top-right corner (300, 0) goes to (0, 0), which turns the image a quarter turn
		// counterclockwise.
		tx.rotate(-Math.PI / 2);
		tx.translate(-plateImage.getWidth(), 0);
		// Width and height are swapped to match the rotation: a 300x200 grid gives a 200x300
		// image.
		BufferedImage img = new BufferedImage(plateImage.getHeight(), plateImage.getWidth(),
				BufferedImage.TYPE_INT_RGB);
		Graphics2D g = (Graphics2D) img.getGraphics();
		// The finally block releases the graphics context even if drawing throws.
		try {
			g.drawImage(plateImage, tx, null);
		} finally {
			g.dispose();
		}
		return img;
	}

	private Map<String, Object> getDisplayOptions() {
		Map<String, Object> displayOptions = new HashMap<String, Object>();
		// The colour scheme is the only display option passed; the grid producer is left to handle
		// everything else.
		displayOptions.put(PlateDisplayOptions.DISPLAY_COLOR_SCHEME, getSelectBackground());
		return displayOptions;
	}

	/**
	 * Gets the information for which background to use sample or task
	 */
	private String getSelectBackground() {
		// This stays null only when neither button is selected; the group starts with sample
		// selected.
		String selectBackground = null;

		if (taskBut.isSelected()) {
			selectBackground = PlateDisplayOptions.DISPLAY_COLOR_SCHEME_TASK;
		} else if (sampleBut.isSelected()) {
			selectBackground = PlateDisplayOptions.DISPLAY_COLOR_SCHEME_SAMPLE;
		}

		return selectBackground;
	}

	/**
	 * Enables or disables the buttons in the plate layout options panel depending on whether or not
	 * the user wants to include the plate in printed report.
	 */
	public void itemStateChanged(ItemEvent e) {
		// A check box reports only SELECTED or DESELECTED, so the sample and task buttons always
		// follow the box.
		if (e.getStateChange() == ItemEvent.SELECTED) {
			sampleBut.setEnabled(true);
			taskBut.setEnabled(true);
		} else if (e.getStateChange() == ItemEvent.DESELECTED) {
			sampleBut.setEnabled(false);
			taskBut.setEnabled(false);
		}
	}

	/**
	 * prepares the JasperReport for pipetting
	 * 
	 * @return JasperPrint
	 */
	private JasperPrint preparePipettingReport(Image image, boolean isSummary) {
		Map<String, Object> parameters = new HashMap<String, Object>();

		// When the instruction has no name or operator, fixed English placeholder texts are used
		// so the report parameters are never null.
		String plateName = mPipettingInstruction.getExperimentName();
		if (plateName == null) {
			plateName = "Experiment Name";
		}

		// JREmptyDataSource with no arguments yields a single record, which lets a grid section
		// that depends on PlateGridDataSource render once; without an image, that source is null
		// and the flag is false.
		if (image != null) {
			parameters.put("PrintPlateGrid", true);
			parameters.put("PlateGridDataSource", new JREmptyDataSource());
			parameters.put("PlateGrid", image);
		} else {
			parameters.put("PrintPlateGrid", false);
			parameters.put("PlateGridDataSource", null);
		}

		parameters.put("PlateName", plateName);

		String userName = mPipettingInstruction.getOperatorName();
		if (userName == null) {
			userName = "User Name";
		}

		parameters.put("UserName", userName);
		// The concentration is passed both as a raw number and as a formatted string.
		Double commonConcentration = new Double(mPipettingInstruction.getCommonSampleConcentration());
		parameters.put("CommonConcentration", commonConcentration);

		// The format follows the default locale with exactly two decimals: 5 becomes 5.00 and
		// 1.234 becomes 1.23 in an English locale.
		NumberFormat nFormat = NumberFormat.getNumberInstance();
		nFormat.setMaximumFractionDigits(2);
		nFormat.setMinimumFractionDigits(2);
		String commonConcentrationString = nFormat.format(commonConcentration.doubleValue());
		parameters.put("CommonConcentrationString", commonConcentrationString);

		parameters.put("ConcentrationUnits", mPipettingInstruction.getCommonConcentrationUnit());
		int dilutionPoints = 0;
		// The replicate count is taken from the first probe usage only, and it is 0 when there are
		// no usages.
		if (mPipettingInstruction.getProbeUsages().size() > 0) {
			dilutionPoints = ((mPipettingInstruction.getProbeUsages().get(0)))
					.getNumberOfDilutionPointReplicates();
		}
		parameters.put("NoOfDilutionPoints", new Integer(dilutionPoints));
		// The cast truncates the volume, so 20.7 is reported as 20.
		parameters.put("WellVolume", new Integer((int) mPipettingInstruction.getWellVolume()));
		parameters.put("SampleMaterial", mPipettingInstruction.getMaterialType());
		parameters.put("ChemistryType", mPipettingInstruction.getChemistryType().getName());
		parameters.put("ExperimentType", mPipettingInstruction.getExperimentType());

		// Arrays.asList gives a fixed-size list view backed by the array the instruction returned.
		List<UnknownDilutionInfo> sampleSeries = Arrays.asList(mPipettingInstruction
				.getUnknownDilutionInfo());

		GTPipettingUtil pu = GTPipettingUtil.getInstance();

		// The summary and detail reports take different instruction data but share the same
		// parameter map.
		if (isSummary) {
			return pu.generateSummaryPipettingReport(sampleSeries,
					mPipettingInstruction.getSummaryProbePipettingInfo(), parameters);
		} else {
			return pu.generateNewDetailPipettingReportV2(sampleSeries, mPipettingInstruction
					.getReactionMixInfo(), mPipettingInstruction.getReactionSetupInfoV2(), parameters);
		}

	}
}
