/*
 * Shows the result of an RNaseP calibration as a status line of pass/fail text and buttons above
 * an analysis workspace for the controller's experiment. Parts are built lazily on first access
 * and cached, except the analysis settings button, which is made once while the status row is
 * built. The pass/fail text comes from the controller when the content is built and from the
 * experiment's stored RNaseP calibration after a reanalysis. The save button stays hidden until
 * allowSaveStatus shows it; when pressed it checks that a connected instrument of the experiment's
 * instrument type is present, then saves the calibration, reads it back from the instrument and
 * refreshes the status.
 */
package com.nortaro.sds.experiment.calibration.rnasep;

import com.nortaro.sds.experiment.calibration.wizard.rnasep.AnalysisPage;
import com.nortaro.sds.experiment.gex.analysis.settings.SCAnalysisSettingsDialogue;
import com.nortaro.sds.platform.algorithms.calibration.IRNasePCalibration;
import com.nortaro.sds.platform.analysis.IAnalysisWorkspacePanelFactory;
import com.nortaro.sds.platform.calibration.wizard.ICalibrationController;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.IInstrument;
import com.nortaro.sds.platform.instrument2.IInstrumentManager;
import com.nortaro.sds.platform.plate.swing.editor.PlateWorkspacePanel;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Displayed content depends on the controller; a null controller or one with no experiment leaves
 * the panel empty.
 */
public class ResultPanel extends JPanel {

	private static final long serialVersionUID = 4746698634759068242L;

	private ICalibrationController mController;
	private JPanel mContent;

	/**
	 * HTML text area whose text and background show passed (green) or failed (red).
	 */
	private JEditorPane mStatus;
	private JPanel mStatusPanel;
	private PlateWorkspacePanel mAnalysisPanel;

	private JButton mReanalyze;
	private JButton mOmit;
	private JButton mSaveStatus;

	public ResultPanel(ICalibrationController controller) {
		this.mController = controller;
		this.init();
	}

	private void init() {

		// With no controller or experiment nothing is built, so later calls that use the status
		// area or analysis panel assume init got past this check.
		if (this.mController == null || this.mController.getExperiment() == null)
			return;

		this.setLayout(new BorderLayout());
		this.add(this.getContentPanel(), BorderLayout.CENTER);
	}

	public JPanel getContentPanel() {
		if (this.mContent == null) {

			this.mContent = new JPanel(new BorderLayout(), true);
			this.mContent.setOpaque(false);

			// The status area must exist before getStatusPanel adds it to the row and before
			// updateStatus writes to it below.
			this.mStatus = SwingUtil.createHTMLDisplayComponent("");
			this.mStatus.setForeground(Color.BLACK);
			this.mStatus.setPreferredSize(new Dimension(60, 20));
			this.mStatus.setMaximumSize(new Dimension(70, 20));

			JPanel panel = new JPanel(new BorderLayout());
			panel.add(this.getStatusPanel(), BorderLayout.NORTH);
			panel.add(this.getAnalysisPanel(), BorderLayout.CENTER);
			this.mContent.add(panel, BorderLayout.CENTER);

			// Reads the initial result from the controller, which must be an
			// RNasePCalibrationController for the cast in updateStatus to succeed.
			this.updateStatus();
		}
		return this.mContent;
	}

	private JPanel getStatusPanel() {

		if (this.mStatusPanel == null) {
			this.mStatusPanel = new JPanel(new GridBagLayout());
			GridBagConstraints gbc = new GridBagConstraints();
			// The row is laid out left to right by raising gridx for each component: label,
			// status, then the buttons.
			gbc.anchor = GridBagConstraints.WEST;
			gbc.gridy = 0;
			gbc.gridx = 0;
			gbc.weighty = 0;
			gbc.fill = GridBagConstraints.NONE;

			this.mStatusPanel.add(
					new JLabel(I18nHelper.getMessage(AnalysisPage.class, "AnalysisPage.STATUS")), gbc);

			gbc.gridx++;
			this.mStatusPanel.add(this.mStatus, gbc);

			gbc.gridx++;
			gbc.anchor = GridBagConstraints.EAST;
			// Only the omit cell takes extra width, and with the east anchor this keeps the
			// buttons grouped to the right while the label and status stay left.
			gbc.weightx = 1;
			this.mStatusPanel.add(this.getOmitButton(), gbc);

			gbc.gridx++;
			// Reset so the remaining buttons get their natural width; the east anchor set above
			// stays in force for them.
			gbc.weightx = 0;
			this.mStatusPanel.add(this.getReanalyzeButton(), gbc);

			gbc.gridx++;
			this.mStatusPanel.add(this.createAnalysisSettingsButton(), gbc);

			gbc.gridx++;
			this.mStatusPanel.add(getSaveStatusButton(), gbc);
		}
		return this.mStatusPanel;
	}

	protected JPanel getAnalysisPanel() {

		if (this.mAnalysisPanel == null) {

			// The factory comes from the application context and must be given the experiment
			// before it creates the RNaseP workspace.
			IAnalysisWorkspacePanelFactory factory = (IAnalysisWorkspacePanelFactory) SDSApplicationContextFactory
					.buildContext().getBean("AnalysisWorkspacePanelFactory");
			factory.setExperiment(this.mController.getExperiment());
			// The factory result is cast, so it must be a PlateWorkspacePanel for omit toggling to
			// work.
			this.mAnalysisPanel = (PlateWorkspacePanel) factory.createRNasePAnalysisWorkspacePanel();
			this.mAnalysisPanel.setOpaque(false);
		}

		return this.mAnalysisPanel;
	}

	public void updateStatus() {
		// Takes the verdict from the controller, unlike reanalyze, which reads the calibration
		// stored in the experiment.
		this.updateStatus(((RNasePCalibrationController) this.mController).isCalibrationValid());
	}

	public void updateStatus(boolean isPassed) {
		if (isPassed) {
			this.mStatus.setBackground(Color.GREEN);
			this.mStatus.setText(I18nHelper.getMessage(AnalysisPage.class, "AnalysisPage.PASSED"));
		} else {
			this.mStatus.setBackground(Color.RED);
			this.mStatus.setText(I18nHelper.getMessage(AnalysisPage.class, "AnalysisPage.FAILED"));
		}

	}

	/**
	 * Each press toggles omission in the analysis workspace rather than setting a fixed state.
	 */
	protected JButton getOmitButton() {
		if (this.mOmit == null) {
			this.mOmit = new JButton(
					I18nHelper.getMessage(AnalysisPage.class, "AnalysisPage.OMIT"));
			this.mOmit.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent ev) {
					toggleOmit();
				}
			});
		}
		return this.mOmit;
	}

	protected JButton getReanalyzeButton() {
		if (this.mReanalyze == null) {
			this.mReanalyze = new JButton(
					I18nHelper.getMessage(AnalysisPage.class, "AnalysisPage.REANALYSIS"));
			this.mReanalyze.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent ev) {
					reanalyze();
				}
			});
		}
		return this.mReanalyze;
	}

	public void reanalyze() {
		// Analysis runs on the experiment first; the status is refreshed afterwards from its
		// result.
		this.mController.getExperiment().analyzeAndUpdate();
		// Read the result later on the event queue, after the analysis update
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				// The calibration is looked up in the experiment's calibration map under the fully
				// qualified IRNasePCalibration class name.
				IRNasePCalibration calib = (IRNasePCalibration) mController.getExperiment().getAllCalibrations().get(IRNasePCalibration.class.getName());
				updateStatus(calib.isPassed());
			}
		});
	}

	public void toggleOmit() {
		// Uses the cached workspace directly, so getContentPanel must already have built it;
		// invalidate and repaint then redraw the changed omissions.
		this.mAnalysisPanel.toggleOmit();
		this.mAnalysisPanel.invalidate();
		this.mAnalysisPanel.repaint();
	}

	/**
	 * Returns a new button on each call; getStatusPanel calls it once while building the row.
	 */
	private JButton createAnalysisSettingsButton() {
		JButton b = new JButton(
				I18nHelper.getMessage(AnalysisPage.class, "AnalysisPage.ANALYSIS_SETTINGS"));
		b.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				JDialog dialog = new SCAnalysisSettingsDialogue(
						ResultPanel.this.mController.getExperiment());
				// Modal, so the click handler blocks until the settings dialog closes; a null
				// location centres it on screen.
				dialog.setModal(true);
				dialog.setLocationRelativeTo(null);
				dialog.setVisible(true);
			}

		});
		b.setEnabled(true);
		return b;
	}
	
	protected JButton getSaveStatusButton() {
        if (this.mSaveStatus == null) {
        	this.mSaveStatus = new JButton( I18nHelper.getMessage(RNasePCalibrationCtrlPanel.class, "RNasePCalibrationCtrlPanel.SAVESTATUS"));
        	this.mSaveStatus.setToolTipText(I18nHelper.getMessage(RNasePCalibrationCtrlPanel.class, "RNasePCalibrationCtrlPanel.SAVESTATUS_TOOLTIP"));
        	// Hidden until allowSaveStatus(true) is called.
        	this.mSaveStatus.setVisible(false);
        	this.mSaveStatus.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent ev) {
					// Any other controller type makes the button do nothing.
					if (mController instanceof RNasePCalibrationController){
						RNasePCalibrationController ctr = (RNasePCalibrationController)mController;

						IInstrumentManager manager = (IInstrumentManager)SDSApplicationContextFactory.buildContext().getBean("instrumentManager");
						IInstrument instrument = manager.getDefaultInstrument();
						// Keep asking until the instrument is connected or the user declines
						while (instrument == null || !instrument.isConnected())
						{
							// Only an explicit No ends the loop and aborts; any other answer
							// re-reads the default instrument and checks it again.
							int result = JOptionPane.showConfirmDialog(Application.getInstance().getActiveDesktop().getRootFrame(), I18nHelper.getMessage(ResultPanel.class, "ResultPanel.ConfirmText"), I18nHelper.getMessage(ResultPanel.class, "ResultPanel.ConfirmTitle"),
									JOptionPane.YES_NO_OPTION,
									JOptionPane.ERROR_MESSAGE);
							if (result == JOptionPane.NO_OPTION) return;
							instrument = manager.getDefaultInstrument();
						}
												
						String typeID = instrument.getType().getID();
						IExperiment exp = mController.getExperiment();
						// The experiment's instrument type id must match the connected
						// instrument's type id exactly, otherwise nothing is saved.
						if (!exp.getInstrumentTypeId().equals(typeID)){
							JOptionPane.showMessageDialog(Application.getInstance().getActiveDesktop().getRootFrame(), I18nHelper.getMessage(ResultPanel.class, "ResultPanel.WRONTTYPE"), I18nHelper.getMessage(ResultPanel.class, "ResultPanel.ConfirmTitle"),
									JOptionPane.ERROR_MESSAGE);
							return;
						}
						
						// Saves first, then reads the calibration back from the instrument, then
						// refreshes the controller's status from what came back.
						ctr.saveCalibration();
						ctr.getCalibrationFromInstrument();
						ctr.updateStatus();						
					}
				}
			});
        }
		return this.mSaveStatus;
	}
	
	public void allowSaveStatus(boolean bAllowToSave)
	{
		// Goes through the getter, so it creates the button if needed and toggles the same
		// instance placed in the status row.
		getSaveStatusButton().setVisible(bAllowToSave);
	}
}
