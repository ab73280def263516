/*
 * Shows a modal, fixed-size dialog listing the plate thawing steps and records whether the user
 * chose to resume or exit calibration. The constructor creates the components first, then lays
 * them out, then packs, because the layout methods add the buttons, check box and panels that
 * initComponents builds. The resume button stays disabled until the confirmation check box is
 * ticked. Resume sets isResumed to true and closes the dialog. Exit asks a second time and closes
 * only if the user confirms. Because the dialog is modal, a caller can read isResumed() as soon as
 * setVisible(true) returns.
 */
package com.nortaro.sds.calibration.wizard.puredye;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.border.TopCenterTitleBorder;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.VerticalFlowLayout;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

/**
 * This dialog shows calibration plate thawing steps and lets the user either
 * resume or exit the calibration process.
 * 
 */

public class PureDyeCalibrationConfirmationDialog extends JDialog {
	private static final long serialVersionUID = 4891881522978881708L;
	private JButton exitBtn;
	private JButton resumeBtn;
	private JPanel buttonPane;
	private JPanel stepsPane;
	private JCheckBox confirmPlateThawedChkBox;// to confirm that users have
												// finished all steps before
												// resume calibration

	// if user click resume, this flag will be set true, otherwise false
	// External classes can query this flag to check if user has resumed
	// calibration.
	private boolean isResumed = false;

	/**
	 * Builds and sizes the dialog over the given owner frame; pack runs last so the size fits the
	 * laid-out content.
	 */
	public PureDyeCalibrationConfirmationDialog(Frame oweer)
			throws HeadlessException {
		super(oweer);

		initComponents();

		layoutComponents();

		pack();
	}

	private void initComponents() {
		setResizable(false);
		// Being modal, setVisible(true) blocks the caller until close() or the window close button
		// ends the dialog.
		setModal(true);
		// Closing from the title bar disposes the dialog without running either action, so
		// isResumed keeps its initial false, the same as an exit.
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.setTitle(I18nHelper.getMessage(
				PureDyeCalibrationConfirmationDialog.class,
				"PureDyeCalibrationConfirmationDialog.TITLE"));
		this.getContentPane().setBackground(Color.WHITE);
		exitBtn = new JButton(new ExitCalibrationAction());
		resumeBtn = new JButton(new ResumeCalibrationAction());
		exitBtn.setOpaque(false);
		resumeBtn.setOpaque(false);
		// Resume starts disabled; only the check box listener below can enable it.
		resumeBtn.setEnabled(false);

		confirmPlateThawedChkBox = new JCheckBox(I18nHelper.getMessage(
				PureDyeCalibrationConfirmationDialog.class,
				"PureDyeCalibrationConfirmationDialog.CONFIRM_PLATE2_THAWED"));
		confirmPlateThawedChkBox.setOpaque(false);
		// The button follows the check box on every toggle, so unticking it disables resume again.
		confirmPlateThawedChkBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				resumeBtn.setEnabled(confirmPlateThawedChkBox.isSelected());
			}
		});

		buttonPane = new JPanel();
		buttonPane.setOpaque(false);

		stepsPane = new JPanel();
		stepsPane.setOpaque(false);
	}

	private void layoutComponents() {
		layoutStepsPane();
		layoutButtonPane();
		layoutDialogContent();
	}

	private void layoutDialogContent() {
		GridBagConstraints gbc = new GridBagConstraints();
		this.getContentPane().setLayout(new GridBagLayout());

		gbc = new GridBagConstraints();
		// Insets are top 8, left 8, bottom 0, right 8, so the steps row has no gap below it; add
		// copies the constraints, so the later changes affect only the button row.
		gbc.insets = new Insets(8, 8, 0, 8);
		gbc.fill = GridBagConstraints.BOTH;
		this.getContentPane().add(stepsPane, gbc);

		gbc.gridy = 1;
		// The button row at gridy 1 gets an 8 pixel bottom inset, which closes the 8 pixel margin
		// around the whole content.
		gbc.insets.bottom = 8;
		this.getContentPane().add(buttonPane, gbc);
	}

	/**
	 * Lays out the info message, the three sub-steps of step 1 and the
	 * confirmation check box of step 2.
	 */
	private void layoutStepsPane() {
		stepsPane.setLayout(new VerticalFlowLayout());

		// info message
		String infoText = I18nHelper.getMessage(
				PureDyeCalibrationConfirmationDialog.class,
				"PureDyeCalibrationConfirmationDialog.INFO_TEXT");
		JPanel infoPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		infoPanel.setOpaque(false);
		infoPanel.add(new JLabel(SwingUtil.INFO_ICON));
		infoPanel.add(SwingUtil.createHTMLDisplayComponent(infoText));
		stepsPane.add(infoPanel);

		// The second argument turns on double buffering for this step panel.
		JPanel display = new JPanel(new VerticalFlowLayout(), true);
		display.setOpaque(false);
		display.setBorder(createStepTitleBorder(I18nHelper.getMessage(
				PureDyeCalibrationConfirmationDialog.class,
				"PureDyeCalibrationConfirmationDialog.STEP1")));

		JLabel label = null;
		label = createSubStepLabel(I18nHelper
				.getMessage(
						PureDyeCalibrationConfirmationDialog.class,
						"PureDyeCalibrationConfirmationDialog.STEP1A"));
		display.add(label);

		label = createSubStepLabel(I18nHelper
				.getMessage(
						PureDyeCalibrationConfirmationDialog.class,
						"PureDyeCalibrationConfirmationDialog.STEP1B"));
		display.add(label);

		label = createSubStepLabel(I18nHelper
				.getMessage(
						PureDyeCalibrationConfirmationDialog.class,
						"PureDyeCalibrationConfirmationDialog.STEP1C"));
		display.add(label);

		stepsPane.add(display);

		// step 2
		display = new JPanel(new VerticalFlowLayout(), true);
		display.setOpaque(false);
		display.setBorder(createStepTitleBorder(I18nHelper.getMessage(
				PureDyeCalibrationConfirmationDialog.class,
				"PureDyeCalibrationConfirmationDialog.STEP2")));

		// This is the same check box whose listener drives resumeBtn, so ticking it inside step 2
		// is what unlocks resume.
		display.add(confirmPlateThawedChkBox);

		stepsPane.add(display);
	}

	private JLabel createSubStepLabel(String title) {
		JLabel label = new JLabel(title);
		// A 10 pixel left empty border indents each sub-step under its step title.
		label.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));

		return label;
	}

	private Border createStepTitleBorder(String title) {
		TopCenterTitleBorder titleBorder = new TopCenterTitleBorder(title);
		// Overrides the border's default alignment so the step title sits at the left.
		titleBorder.setTitleHorizontalAlignment(SwingConstants.LEFT);

		return titleBorder;
	}

	private void layoutButtonPane() {

		buttonPane.setLayout(new FlowLayout());

		// Resume is added before exit, so it appears first in the row.
		buttonPane.add(resumeBtn);
		buttonPane.add(exitBtn);
	}

	/**
	 * 
	 * Action to indicate that dialog has been resumed by user
	 * 
	 */

	private class ResumeCalibrationAction extends AbstractAction {

		ResumeCalibrationAction() {
			super.putValue(
					AbstractAction.NAME,
					I18nHelper
							.getMessage(
									PureDyeCalibrationConfirmationDialog.class,
									"PureDyeCalibrationConfirmationDialog.RESUME_CALIBRATION"));
		}

		@Override
		public void actionPerformed(ActionEvent evt) {
			// The flag is set before close, so it already holds true when the modal setVisible
			// call returns to the caller.
			PureDyeCalibrationConfirmationDialog.this.isResumed = true;
			PureDyeCalibrationConfirmationDialog.this.close();
		}
	}

	private class ExitCalibrationAction extends AbstractAction {

		ExitCalibrationAction() {
			super.putValue(
					AbstractAction.NAME,
					I18nHelper
							.getMessage(
									PureDyeCalibrationConfirmationDialog.class,
									"PureDyeCalibrationConfirmationDialog.EXIT_CALIBRATION"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			String msg = I18nHelper
					.getMessage(
							PureDyeCalibrationConfirmationDialog.class,
							"PureDyeCalibrationConfirmationDialog.EXIT_WARNING_MSG");
			String title = I18nHelper
					.getMessage(
							PureDyeCalibrationConfirmationDialog.class,
							"PureDyeCalibrationConfirmationDialog.EXIT_WARNING_TITLE");
			String[] options = new String[] {
					I18nHelper
							.getMessage(
									PureDyeCalibrationConfirmationDialog.class,
									"PureDyeCalibrationConfirmationDialog.EXIT"),
					I18nHelper
							.getMessage(
									PureDyeCalibrationConfirmationDialog.class,
									"PureDyeCalibrationConfirmationDialog.CANCEL") };

			// With custom options, the result is the index of the chosen button: 0 for the exit
			// label, 1 for cancel, or -1 if the warning is closed without a choice.
			int toExitCalibration = JOptionPane.showOptionDialog(
					PureDyeCalibrationConfirmationDialog.this, msg, title,
					JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE,
					null, options, null);

			// Only the exit choice closes the dialog; cancel or closing the warning leaves the
			// main dialog open and the flag unchanged.
			if (toExitCalibration == 0) {
				PureDyeCalibrationConfirmationDialog.this.isResumed = false;
				PureDyeCalibrationConfirmationDialog.this.close();
			}
		}
	}

	/**
	 * Shared by both actions; hides the dialog and then releases its window resources.
	 */
	private void close() {
		this.setVisible(false);
		this.dispose();
	}

	/**
	 * Meaningful once the dialog has closed; it is true only after resume was pressed.
	 */
	public boolean isResumed() {
		return isResumed;
	}

}
