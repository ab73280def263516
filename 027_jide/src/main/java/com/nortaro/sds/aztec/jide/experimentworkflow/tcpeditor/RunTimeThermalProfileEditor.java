/*
 * A Swing panel for changing a cycling protocol while it runs on the instrument: the user can
 * adjust the cycle count of a selected cycling stage, add a dissociation or holding stage, and
 * send the result. init must be called first; it stores the mediator and experiment and builds the
 * controls, which stay disabled until setProtocolMode(3) activates them. Selection in the
 * mediator's graph panel picks the stage being edited, and any edit enables the update button.
 * That button validates the change, rebuilds the protocol from the graph panel's stages and sends
 * it to the instrument in a BackgroundThread, restoring the old stages if the send fails.
 */
package com.nortaro.sds.aztec.jide.experimentworkflow.tcpeditor;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.service.ExperimentUsecaseController;
import com.nortaro.sds.platform.experiment.service.IExperimentBuilder;
import com.nortaro.sds.platform.experiment.service.IExperimentTypeManager;
import com.nortaro.sds.platform.experimentworkflow.RunTimeThermalProfileEditorPanel;
import com.nortaro.sds.platform.experimentworkflow.tcpeditor.Mediator;
import com.nortaro.sds.platform.experimentworkflow.tcpeditor.ProtocolSelectionListener;
import com.nortaro.sds.platform.experimentworkflow.tcpeditor.UITCPCyclingStage;
import com.nortaro.sds.platform.experimentworkflow.tcpeditor.UITCPStage;
import com.nortaro.sds.platform.experimentworkflow.tcpeditor.UITCPStep;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.IInstrument;
import com.nortaro.sds.platform.swing.util.QAndAPanel;
import com.nortaro.sds.platform.swing.util.text.NumberField;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.TCStage;
import com.nortaro.sds.platform.tcprotocol.TCStep;
import com.nortaro.sds.platform.util.BackgroundThread;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class RunTimeThermalProfileEditor extends
		RunTimeThermalProfileEditorPanel {

	private static final long serialVersionUID = -2775998663398411092L;
	private I18nHelper i18nHelper;
	private JCheckBox mAddDissCheckBox;
	private JCheckBox mAddHoldCheckBox;
	private JButton mUpdateButton;
	private JLabel mAdjustCyclesLbl;
	private NumberField mCycleTextField;

	private Mediator mMediator;
	private DocumentListener mCycleListener;

	/**
	 * The stage whose cycle count the text field edits. It is set from the graph selection, where
	 * a selected step stands for its parent stage, and is null when nothing is selected.
	 */
	private UITCPStage mSelectedStage;
	/**
	 * mIsEnabled is true between setProtocolMode(3) and setProtocolMode(4). mIgnoreViewEvent stays
	 * true from init until the selection listener is registered, so events fired while the
	 * controls are built cannot enable the update button.
	 */
	private boolean mIsEnabled, mIgnoreViewEvent;
	/**
	 * A single listener shared by both checkboxes; ticking either one enables the update button.
	 */
	private ActionListener mActionListener;
	private IExperiment mExperiment;

	public void init(Mediator mediator, IExperiment experiment) {
		i18nHelper = new I18nHelper(RunTimeThermalProfileEditor.class);
		mMediator = mediator;
		mIsEnabled = false;
		mIgnoreViewEvent = true;
		mExperiment = experiment;
		// mIsEnabled is false at this point, so the handleProtocolSelectionChange call at the end
		// of initEditor returns at once and every control starts disabled.
		initEditor();
	}

	/** Initialize the RunTimeThermalProfileEditor panel. */
	public void initEditor() {

		JPanel contentComponent = new JPanel();
		contentComponent.setName("RunTimeThermalProfileEditor.contentComponent");
		contentComponent.setOpaque(false);
		contentComponent.setBorder(BorderFactory.createEmptyBorder(0, 8, 8, 0));
		contentComponent.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		/** Add the directions and cycle number text box */
		c.anchor = GridBagConstraints.WEST;
		c.gridx = 0;
		c.gridy = 0;
		c.insets = new Insets(3, 3, 3, 3);
		mAdjustCyclesLbl = new JLabel(
				i18nHelper.getMessage("RunTimeThermalProfileEditor.Adjust_Cycles"));
		contentComponent.add(mAdjustCyclesLbl, c);
		mAdjustCyclesLbl.setName("RunTimeThermalProfileEditor.Adjust_Cycles");
		c.gridx = 1;
		// The cached field created here is read directly by handleProtocolSelectionChange and
		// updateCycles, so it must exist before any selection event arrives.
		contentComponent.add(getModifyCycleTF(), c);

		/** Add the add stage checkboxs */
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 2;
		c.insets = new Insets(3, 3, 3, 3);
		contentComponent.add(getAddDissCheckBox(), c);

		c.gridy = 2;
		contentComponent.add(getAddHoldCheckBox(), c);

		/** Add the update button */
		c.gridy = 3;
		c.anchor = GridBagConstraints.CENTER;
		c.weightx = 1;
		contentComponent.add(getUpdateButton(), c);

		// This listener keeps mSelectedStage and the cycle field in step with the selection in the
		// graph panel.
		mMediator.getGraphPanel().addSelectionListener(
				new ProtocolSelectionListener() {
					@Override
					public void handleProtocolSelection() {
						handleProtocolSelectionChange();
					}
				});
		mIgnoreViewEvent = false;
		setHeaderComponent(new QAndAPanel(i18nHelper.getMessage("RunTimeThermalProfileEditor.Edit_Profile"), true));
		setContentComponent(contentComponent);
		handleProtocolSelectionChange();
	}

	private JButton getUpdateButton() {
		if (mUpdateButton == null) {
			mUpdateButton = new JButton(
					i18nHelper.getMessage("RunTimeThermalProfileEditor.Send_To_Instrument"));
			mUpdateButton.setName("updateButton");
			mUpdateButton.setEnabled(false);
			mUpdateButton.addActionListener(new ActionListener()
			{

				@Override
				public void actionPerformed(ActionEvent event)
				{
					updateRunProtocol();
				}
				
			});
				
		}
		return mUpdateButton;
	}



	private JCheckBox getAddDissCheckBox() {
		if (mAddDissCheckBox == null) {
			mAddDissCheckBox = new JCheckBox(mMediator.getActionManager()
					.getAddRunTimeDissociationStageAction());
			mAddDissCheckBox.setName("addDissCheckBox");
			mAddDissCheckBox.addActionListener(getActionListener());
			mAddDissCheckBox.setText(i18nHelper.getMessage("RunTimeThermalProfileEditor.Add_Diss_Stage"));
			mAddDissCheckBox.setOpaque(false);
			mAddDissCheckBox.setEnabled(false);
		}
		return mAddDissCheckBox;
	}

	private ActionListener getActionListener() {
		if (mActionListener == null) {
			mActionListener = new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event) {
					makeProtocolCommitable();
				}
			};
		}
		return mActionListener;
	}

	private JCheckBox getAddHoldCheckBox() {
		if (mAddHoldCheckBox == null) {
			mAddHoldCheckBox = new JCheckBox(mMediator.getActionManager()
					.getAddRunTimeHoldingStageAction());
			mAddHoldCheckBox.setName("addHoldCheckBox");
			mAddHoldCheckBox.addActionListener(getActionListener());
			mAddHoldCheckBox.setText(i18nHelper.getMessage("RunTimeThermalProfileEditor.Add_Hold_Stage"));
			mAddHoldCheckBox.setOpaque(false);
			mAddHoldCheckBox.setEnabled(false);
		}
		return mAddHoldCheckBox;
	}

	private JTextField getModifyCycleTF() {
		if (mCycleTextField == null) {
			// An Integer field built with bounds 0.0 and 99.0. Its document listener calls
			// updateCycles on every insert or removal, and pressing Enter calls updateCycles
			// again.
			mCycleTextField = new NumberField(Integer.class, 0.0, 99.0);
			mCycleTextField.setName("cycleTextField");
			mCycleTextField.setHorizontalAlignment(JTextField.RIGHT);
			mCycleTextField.setColumns(4);
			mCycleTextField.getDocument().addDocumentListener(
					getCycleDocListener());
			// setText here fires the document listener, but updateCycles returns at once because
			// no stage is selected yet.
			mCycleTextField.setText("");
			mCycleTextField.setEnabled(false);
			mCycleTextField.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event) {
					updateCycles();
				}
			});
		}
		return mCycleTextField;
	}

	private DocumentListener getCycleDocListener() {
		if (mCycleListener == null) {
			mCycleListener = new DocumentListener() {
				@Override
				public void insertUpdate(DocumentEvent event) {
					updateCycles();
				}

				@Override
				public void changedUpdate(DocumentEvent event) {
				}

				@Override
				public void removeUpdate(DocumentEvent event) {
					updateCycles();
				}
			};
		}
		return mCycleListener;
	}

	private void updateCycles() {
		if (mSelectedStage == null) {
			return;
		}
		// Empty or blank text counts as 0 cycles. For example, clearing the field sends 0 to the
		// mediator and the selected stage, while the text "12" sends 12.
		int cycle = 0;
		try {
			String text = mCycleTextField.getText().trim();
			if (text.length() > 0) {
				cycle = Integer.parseInt(text);
			}
			mMediator.setDeltaCycle(cycle);
			mSelectedStage.modifyCycle(cycle);
			makeProtocolCommitable();
		} catch (NumberFormatException e) { /* do nothing */
		}
	}

	private void makeProtocolCommitable() {
		// This method only ever enables the button. It is disabled again by activate(false),
		// updateRunProtocol and reenable.
		if (!mIgnoreViewEvent && !getUpdateButton().isEnabled()) {
			getUpdateButton().setEnabled(true);
		}
	}

	private void handleProtocolSelectionChange() {
		// Selection changes are ignored while the editor is inactive, so mSelectedStage keeps
		// whatever value it had before.
		if (!mIsEnabled)
			return;

		Object[] selectedUnits = mMediator.getSelectedUnits();
		if (selectedUnits == null || selectedUnits.length < 1) {
			mSelectedStage = null;
		} else {
			// Only the first selected unit is checked. If it is neither a step nor a stage,
			// mSelectedStage keeps its previous value.
			if (selectedUnits[0] instanceof UITCPStep) {
				mSelectedStage = ((UITCPStep) selectedUnits[0])
						.getParentUnit();
			} else if (selectedUnits[0] instanceof UITCPStage) {
				mSelectedStage = (UITCPStage) selectedUnits[0];
			}
		}

		// The field is enabled only for a cycling stage; for instance, a selected step inside a
		// 40-cycle stage shows 40. setText fires the document listener, so updateCycles then runs
		// on the new text.
		if (mSelectedStage != null && mSelectedStage instanceof UITCPCyclingStage) {
			int cycleCount = ((UITCPCyclingStage) mSelectedStage)
					.getCycleCount();
			mCycleTextField.setEnabled(true);
			mCycleTextField.setText(cycleCount + "");
			mCycleTextField.requestFocusInWindow();
		} else {
			mCycleTextField.setValue(null);
			mCycleTextField.setEnabled(false);
		}

	}

	/*
	 * Mode 3 activates the editor, mode 4 deactivates it.
	 */
	public void setProtocolMode(int protocolMode) {
		// Any mode other than 3 or 4 leaves the editor state unchanged.
		if (protocolMode == 3) {
			activate(true);
		} else if (protocolMode == 4) {
			activate(false);
		}
	}

	private void activate(boolean isEnable) {
		mIsEnabled = isEnable;
		updateComponentsState();
	}

	private void updateComponentsState() {
		mAdjustCyclesLbl.setEnabled(mIsEnabled);
		getUpdateButton().setEnabled(mIsEnabled);
		getModifyCycleTF().setEnabled((mSelectedStage != null) && mIsEnabled);
		// The dissociation checkbox stays disabled while the mediator reports that the protocol
		// already has a dissociation stage.
		getAddDissCheckBox().setEnabled(
				(mIsEnabled && !mMediator.containsDissociationStage()));
		getAddHoldCheckBox().setEnabled(mIsEnabled);
	}

	private void updateRunProtocol() {
		// Every edit control is disabled before sending, so the protocol cannot be edited or sent
		// again while the update is pending. reenable or the success path turns the controls back
		// on.
		mUpdateButton.setEnabled(false);
		getAddHoldCheckBox().setEnabled(false);
		getAddDissCheckBox().setEnabled(false);
		mCycleTextField.setEnabled(false);

		// Get the old graph panel stages before the update so we can revert if
		// we have to.
		final List<TCStage> oldStages = mMediator.getGraphPanel().getProtocol()
				.getStages();
		// oldStages is read before setStages below, and revert restores this list on every failure
		// path.
		try {
			// A validation failure throws here, so nothing is reset or sent and the catch block
			// reverts and re-enables.
			mMediator.validateRunTimeCycleChange();

			// Reset the extended stages and disable all stages.
			mMediator.getGraphPanel().resetAllExtendedStages();
			mMediator.getGraphPanel().disableAllStages();
			// Send the TCProtocol to the instrument
			IExperimentTypeManager man = (IExperimentTypeManager) SDSApplicationContextFactory.buildContext().getBean("experimentTypeManager");
			IExperimentBuilder builder = man.getExperimentBuilder(mExperiment.getExperimentType().getID());
			ExperimentUsecaseController controller = (ExperimentUsecaseController)builder.getUsecaseController(mExperiment);
			final IInstrument instrument = controller.getRunnableInstrument();
			List<TCStage> stages = new ArrayList<TCStage>();
			UITCPStage[] uiStages = mMediator.getGraphPanel().getStages();
			// Rebuilds the stage list from the graph panel's UI stages in order, copying each
			// stage's type and adding its steps in their order.
			for (int i = 0, count = uiStages.length; i < count; i++) {
				UITCPStep[] uiSteps = uiStages[i].getSteps();
				TCStage stage = mMediator.createTCStage(uiStages[i]);
				stage.setStageType(uiStages[i].getStageType());
				for (int j = 0, count2 = uiSteps.length; j < count2; j++) {
					TCStep st = mMediator.createTCStep(uiSteps[j]);
					stage.addStep(st);
				}
				stages.add(stage);
			}
			final TCProtocol protocol = mMediator.getGraphPanel().getProtocol();
			// The protocol held by the graph panel is changed in place before the instrument call,
			// which is why the failure paths must call revert.
			protocol.setStages(stages);
			BackgroundThread bt = new BackgroundThread() {
				public Object process() {
					// The instrument reports the outcome as a boolean, which is boxed here and
					// unboxed in success().
					return new Boolean(
							instrument.updateCurrentRunningTCProtocol(protocol));
				}

				public void success(Object result) {
					boolean isUpdateProtocolOK = ((Boolean) result)
							.booleanValue();
					if (isUpdateProtocolOK) {
						mMediator.updateGraphPanel(new boolean[] { true });
						mMediator.getGraphPanel().unselectAll();
						String title = i18nHelper.getMessage("RunTimeThermalProfileEditor.EDIT_RUN_METHOD_SUCCESS_TITLE");
						String msg = i18nHelper.getMessage("RunTimeThermalProfileEditor.EDIT_RUN_METHOD_SUCCESS_MSG");
						JOptionPane.showMessageDialog(Application
								.getRootFrame(), msg, title,
								JOptionPane.INFORMATION_MESSAGE);
					} else {
						reportError(i18nHelper.getMessage("RunTimeThermalProfileEditor.FAIL_TO_EXTEND"));
						// A false result is handled like an error: an error dialog is shown and
						// the stages are rolled back.
						revert(oldStages);
					}

					// This runs for both outcomes. Controls come back according to mIsEnabled and
					// the hold box is cleared. The dissociation box is ticked only if the protocol
					// now holds such a stage, and the cycle field is emptied and disabled until a
					// new selection.
					reenable();
					getAddHoldCheckBox().setSelected(false);
					getAddDissCheckBox().setSelected(
							mMediator.containsDissociationStage());
					mCycleTextField.setValue(null);
					mCycleTextField.setEnabled(false);
				}

				// Unlike success(), this path leaves the checkbox selections and the cycle field
				// as they were.
				public void error(Exception ex) {
					ex.printStackTrace();
					reportError(i18nHelper.getMessage("RunTimeThermalProfileEditor.FAIL_TO_EXTEND"));
					revert(oldStages);
					reenable();
				}
			};
			bt.start();
		} catch (Exception e) {
			e.printStackTrace();
			reportError(e.getMessage());
			revert(oldStages);
			reenable();
		}
	}

	/*
	 * Sets the TCProtocol stages back to what they were. This is used if the
	 * update of the running protocol fails.
	 */
	private void revert(List<TCStage> oldStages) {
		// Puts the saved stage list back on the protocol and passes the protocol to the graph
		// panel again.
		TCProtocol p = mMediator.getGraphPanel().getProtocol();
		p.setStages(oldStages);
		mMediator.getGraphPanel().setProtocol(p);
	}

	private void reportError(String msg) {
		JOptionPane.showMessageDialog(Application.getRootFrame(), msg,
				i18nHelper.getMessage("RunTimeThermalProfileEditor.UpdateFailed"),
				JOptionPane.ERROR_MESSAGE);
	}

	private void reenable() {
		// The hold checkbox and update button are re-enabled only if the editor is still active.
		// The dissociation checkbox also depends on mIsEnabled.
		getAddHoldCheckBox().setEnabled(mIsEnabled);
		getAddDissCheckBox().setEnabled(
				(mIsEnabled && !mMediator.containsDissociationStage()));
		mUpdateButton.setEnabled(mIsEnabled);
	}
}
