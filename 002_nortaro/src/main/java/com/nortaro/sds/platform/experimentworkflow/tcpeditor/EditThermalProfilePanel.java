/*
 * Lets the user change a thermal-cycling protocol that is already running. They can adjust the
 * cycle count of the selected cycling stage and tick boxes to add a dissociation or hold stage,
 * then send the result to the instrument. Selection in the mediator's graph panel decides which
 * stage is edited, and any edit enables the send button. Sending rebuilds TCStage/TCStep lists
 * from the graph panel's UI stages and installs them in its protocol. It pushes that protocol to
 * the instrument through a BackgroundThread and puts the earlier stage list back on failure. No
 * control or selection handling takes effect until setProtocolMode is called with the editable
 * mode.
 */
package com.nortaro.sds.platform.experimentworkflow.tcpeditor;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.service.ExperimentUsecaseController;
import com.nortaro.sds.platform.experiment.service.IExperimentBuilder;
import com.nortaro.sds.platform.experiment.service.IExperimentTypeManager;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.IInstrument;
import com.nortaro.sds.platform.swing.util.GroupingHeaderPanel;
import com.nortaro.sds.platform.swing.util.QAndAPanel;
import com.nortaro.sds.platform.swing.util.text.NumberField;
import com.nortaro.sds.platform.tcprotocol.TCConstants;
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
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class EditThermalProfilePanel extends GroupingHeaderPanel {

	private static final long serialVersionUID = -2775998663398411092L;
	private I18nHelper i18nHelper = new I18nHelper(EditThermalProfilePanel.class);

	private JCheckBox mAddDissCheckBox;

	private JCheckBox mAddHoldCheckBox;

	private JButton mUpdateButton;

	private JLabel mAdjustCyclesLbl;

	private NumberField mCycleTextField;

	/**
	 * Shared with the graph editor; supplies the graph panel, current selection, stage actions and
	 * the conversion of UI stages and steps into protocol objects.
	 */
	private Mediator mMediator;

	private DocumentListener mCycleListener;

	/**
	 * Stage whose cycle count the text field edits. A selected step maps to its parent stage. It
	 * keeps its previous value when the first selected unit is neither a step nor a stage.
	 */
	private UITCPStage mSelectedStage;

	/**
	 * False from construction until setProtocolMode passes the editable mode, and false again in
	 * read-only mode; every enable decision below is gated on it.
	 */
	private boolean mIsEnabled;

	private ActionListener mActionListener;

	// set to true while doing some UI operations that may cause a property
	// change event fired incorrectly;
	private boolean mIgnoreViewEvent;

	private IExperiment mExperiment;

	public EditThermalProfilePanel(Mediator mediator, IExperiment experiment) {
		mMediator = mediator;
		mIsEnabled = false;
		// Stays true while init builds the components, so listeners fired during construction
		// cannot enable the send button; init clears it at the end.
		mIgnoreViewEvent = true;
		mExperiment = experiment;
		this.init();
	}

	public void init() {

		JPanel contentComponent = new JPanel();
		contentComponent.setName("EditThermalProfilePanel.contentComponent");
		contentComponent.setOpaque(false);
		contentComponent.setBorder(BorderFactory.createEmptyBorder(0, 8, 8, 0));
		contentComponent.setLayout(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();

		c.anchor = GridBagConstraints.WEST;
		c.gridx = 0;
		c.gridy = 0;
		c.insets = new Insets(3, 3, 3, 3);

		mAdjustCyclesLbl = new JLabel(i18nHelper.getMessage("EditThermalProfilePanel.Adjust_Cycles"));
		contentComponent.add(mAdjustCyclesLbl, c);
		mAdjustCyclesLbl.setName("EditThermalProfilePanel.Adjust_Cycles");

		c.gridx = 1;
		contentComponent.add(this.getModifyCycleTF(), c);

		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 2;
		c.insets = new Insets(3, 3, 3, 3);
		contentComponent.add(this.getAddDissCheckBox(), c);

		c.gridy = 2;
		contentComponent.add(this.getAddHoldCheckBox(), c);

		c.gridy = 3;
		c.anchor = GridBagConstraints.CENTER;
		c.weightx = 1.0;
		contentComponent.add(this.getUpdateButton(), c);

		// Every selection change in the graph panel reloads the cycle field for the newly selected
		// stage.
		mMediator.getGraphPanel().addSelectionListener(new ProtocolSelectionListener() {

			@Override
			public void handleProtocolSelection() {
				handleProtocolSelectionChange();
			}

		});

		mIgnoreViewEvent = false;

		this.setHeaderComponent(new QAndAPanel(i18nHelper.getMessage("EditThermalProfilePanel.Edit_Profile"), true));
		this.setContentComponent(contentComponent);
		// At construction mIsEnabled is still false, so this call returns at once; it has an
		// effect only if init runs after activation.
		this.handleProtocolSelectionChange();
	}

	private JButton getUpdateButton() {
		if (mUpdateButton == null) {
			mUpdateButton = new JButton(i18nHelper.getMessage("EditThermalProfilePanel.Send_To_Instrument"));
			mUpdateButton.setName("updateButton");
			// Starts disabled; makeProtocolCommitable or updateComponentsState turns it on.
			mUpdateButton.setEnabled(false);
			mUpdateButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent ev) {
					updateRunProtocol();
				}

			});
		}
		return mUpdateButton;
	}

	private JCheckBox getAddDissCheckBox() {
		if (mAddDissCheckBox == null) {
			// Built from an action-manager action, so a click runs that action as well as the
			// shared listener that enables the send button.
			mAddDissCheckBox = new JCheckBox(mMediator.getActionManager().getAddRunTimeDissociationStageAction());
			mAddDissCheckBox.setName("addDissCheckBox");
			mAddDissCheckBox.addActionListener(this.getActionListener());
			mAddDissCheckBox.setText(i18nHelper.getMessage("EditThermalProfilePanel.Add_Diss_Stage"));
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
			mAddHoldCheckBox = new JCheckBox(mMediator.getActionManager().getAddRunTimeHoldingStageAction());
			mAddHoldCheckBox.setName("addHoldCheckBox");
			mAddHoldCheckBox.addActionListener(this.getActionListener());
			mAddHoldCheckBox.setText(i18nHelper.getMessage("EditThermalProfilePanel.Add_Hold_Stage"));
			mAddHoldCheckBox.setOpaque(false);
			mAddHoldCheckBox.setEnabled(false);
		}
		return mAddHoldCheckBox;
	}

	private JTextField getModifyCycleTF() {
		if (mCycleTextField == null) {
			// Accepts integers only, bounded from 0 to 99.
			mCycleTextField = new NumberField(Integer.class, 0d, 99d);
			mCycleTextField.setName("cycleTextField");
			mCycleTextField.setHorizontalAlignment(SwingConstants.RIGHT);
			mCycleTextField.setColumns(4);
			mCycleTextField.getDocument().addDocumentListener(this.getCycleDocListener());
			// This text change fires the document listener, but updateCycles returns early because
			// no stage is selected yet.
			mCycleTextField.setText("");
			mCycleTextField.setEnabled(false);
			// Pressing Enter applies the value too, in addition to the per-keystroke document
			// events.
			mCycleTextField.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event) {
					updateCycles();
				}
			});
		}

		return mCycleTextField;
	}

	/**
	 * Insert and remove events both reapply the cycle value. A full text replacement can therefore
	 * apply it twice, first for the emptied field and then for the new text. Attribute-only
	 * changes are ignored.
	 */
	private DocumentListener getCycleDocListener() {
		if (mCycleListener == null) {
			mCycleListener = new DocumentListener() {

				@Override
				public void insertUpdate(DocumentEvent event) {
					updateCycles();
				}

				@Override
				public void changedUpdate(DocumentEvent event) {
					// do nothing
				}

				@Override
				public void removeUpdate(DocumentEvent event) {
					updateCycles();
				}

			};
		}
		return mCycleListener;
	}

	/**
	 * Parses the field and pushes the value to both the mediator and the selected stage, then
	 * marks the protocol as changed. For example, typing "12" applies 12. Text that fails to parse
	 * throws NumberFormatException and changes nothing.
	 */
	private void updateCycles() {
		if (mSelectedStage == null) {
			return;
		}

		try {
			int cycle = 0;
			String text = mCycleTextField.getText().trim();
            // An empty or blank field counts as 0 cycles.
            if (text.length() > 0) {
                cycle = Integer.parseInt(text);
            }
			mMediator.setDeltaCycle(cycle);
			mSelectedStage.modifyCycle(cycle);
			makeProtocolCommitable();
		} catch (NumberFormatException e) {
			// ignore for unsupported cycle number format
		}

	}

	/**
	 * Turns on the send button unless events are being suppressed; the button is never turned off
	 * here.
	 */
	private void makeProtocolCommitable() {
		if (mIgnoreViewEvent) {
			return;
		}

		if (!this.getUpdateButton().isEnabled()) {
			this.getUpdateButton().setEnabled(true);
		}
	}

	private void handleProtocolSelectionChange() {
		if (!mIsEnabled) {
			return;
		}

		Object[] selectedUnits = mMediator.getSelectedUnits();

        // No selection clears the edited stage, which disables the cycle field below.
        if ((selectedUnits == null) || selectedUnits.length < 1) {
            mSelectedStage = null;
        }
        else if (selectedUnits[0] instanceof UITCPStep) {
            mSelectedStage = ((UITCPStep) selectedUnits[0]).getParentUnit();
        }
        else if (selectedUnits[0] instanceof UITCPStage) {
            mSelectedStage = (UITCPStage) selectedUnits[0];
        }

        // Only cycling stages have a cycle count to edit; every other case clears and disables the
        // field.
        if ((mSelectedStage != null) && mSelectedStage instanceof UITCPCyclingStage) {
			int cycleCount = ((UITCPCyclingStage) mSelectedStage).getCycleCount();
			mCycleTextField.setEnabled(true);
			mCycleTextField.setText("" + cycleCount);
			mCycleTextField.requestFocusInWindow();
		} else {
			mCycleTextField.setValue(null);
			mCycleTextField.setEnabled(false);
		}
	}

	/**
	 * Modes other than the two realtime ones leave the panel's state unchanged.
	 */
	public void setProtocolMode(int protocolMode) {
		if (protocolMode == TCConstants.REALTIME_MODE_EDITABLE) {
			this.activate(true);
		} else if (protocolMode == TCConstants.REALTIME_MODE_READONLY) {
			this.activate(false);
		}
	}

	private void activate(boolean isEnable) {
		mIsEnabled = isEnable;
		this.updateComponentsState();
	}

	private void updateComponentsState() {
		mAdjustCyclesLbl.setEnabled(mIsEnabled);
		this.getUpdateButton().setEnabled(mIsEnabled);
		this.getModifyCycleTF().setEnabled(((mSelectedStage != null) && mIsEnabled));
		// A dissociation stage can be requested only when the protocol does not already contain
		// one.
		this.getAddDissCheckBox().setEnabled(mIsEnabled && !mMediator.containsDissociationStage());
		this.getAddHoldCheckBox().setEnabled(mIsEnabled);
	}

	/**
	 * Locks all inputs first so nothing can change while the protocol is rebuilt and sent;
	 * reenable unlocks them afterwards.
	 */
	private void updateRunProtocol() {

		mUpdateButton.setEnabled(false);
		this.getAddHoldCheckBox().setEnabled(false);
		this.getAddDissCheckBox().setEnabled(false);
		mCycleTextField.setEnabled(false);

		// Holds the stage list from before the rebuild so any failure path can restore it with
		// revert.
		List<TCStage> oldStages = mMediator.getGraphPanel().getProtocol().getStages();
		try {

			// A validation failure throws into the catch below, which shows its message, restores
			// the old stages and unlocks the inputs.
			mMediator.validateRunTimeCycleChange();

			mMediator.getGraphPanel().resetAllExtendedStages();
			mMediator.getGraphPanel().disableAllStages();

			// Finds the instrument through the Spring-managed experiment type manager: builder by
			// experiment type ID, then its use-case controller.
			IExperimentTypeManager man = (IExperimentTypeManager) SDSApplicationContextFactory.buildContext()
					.getBean("experimentTypeManager");
			IExperimentBuilder builder = man.getExperimentBuilder(mExperiment.getExperimentType().getID());
			ExperimentUsecaseController controller = (ExperimentUsecaseController) builder.getUsecaseController(mExperiment);
			final IInstrument instrument = controller.getRunnableInstrument();

			List<TCStage> stages = new ArrayList<TCStage>();
			UITCPStage[] uiStages = mMediator.getGraphPanel().getStages();
			// Converts every UI stage in order, keeping each stage type and step order. For
			// example, UI stages with 2, 1 and 4 steps become three TCStages with 2, 1 and 4
			// TCSteps.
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

			// Changes the graph panel's own protocol object before sending; revert later puts the
			// old stages back on this same object.
			protocol.setStages(stages);

			// The instrument call runs in process. success receives its Boolean result, and error
			// receives any exception it raised.
			new BackgroundThread() {
				@Override
				public Object process() {
					return new Boolean(instrument.updateCurrentRunningTCProtocol(protocol));
				}

				@Override
				public void success(Object result) {
					boolean isUpdateProtocolOK = ((Boolean) result).booleanValue();
					// A false result means the instrument refused the update; it is reported and
					// the previous stages are restored.
					if (isUpdateProtocolOK) {
						mMediator.updateGraphPanel(true);
						mMediator.getGraphPanel().unselectAll();
						String title = i18nHelper.getMessage("EditThermalProfilePanel.EDIT_RUN_METHOD_SUCCESS_TITLE");
						String msg = i18nHelper.getMessage("EditThermalProfilePanel.EDIT_RUN_METHOD_SUCCESS_MSG");
						JOptionPane.showMessageDialog(Application.getRootFrame(), msg, title,
								JOptionPane.INFORMATION_MESSAGE);

					} else {
						reportError(i18nHelper.getMessage("EditThermalProfilePanel.FAIL_TO_EXTEND"));
						revert(oldStages);
					}

					// After either outcome the checkboxes reset: hold is cleared and dissociation
					// shows whether the protocol now has one. The cycle field stays disabled until
					// the next selection.
					reenable();

					EditThermalProfilePanel.this.getAddHoldCheckBox().setSelected(false);
					EditThermalProfilePanel.this.getAddDissCheckBox()
							.setSelected(EditThermalProfilePanel.this.mMediator.containsDissociationStage());
					mCycleTextField.setValue(null);
					mCycleTextField.setEnabled(false);
				}

				@Override
				public void error(Exception ex) {
					ex.printStackTrace();
					reportError(i18nHelper.getMessage("EditThermalProfilePanel.FAIL_TO_EXTEND"));
					revert(oldStages);
					reenable();
				}

			}.start();

		} catch (Exception e) {
			e.printStackTrace();
			this.reportError(e.getMessage());
			revert(oldStages);
			reenable();
		}

	}

	/**
	 * Puts the saved stages back on the current protocol and hands that protocol to the graph
	 * panel again.
	 */
	private void revert(List<TCStage> oldStages) {
		TCProtocol p = mMediator.getGraphPanel().getProtocol();
		p.setStages(oldStages);
		mMediator.getGraphPanel().setProtocol(p);
	}

	private void reportError(String msg) {
		JOptionPane.showMessageDialog(Application.getRootFrame(), msg,
				i18nHelper.getMessage("EditThermalProfilePanel.UpdateFailed"), JOptionPane.ERROR_MESSAGE);

	}

	/**
	 * Restores only the checkboxes and send button; the cycle field is re-enabled by the next
	 * stage selection.
	 */
	private void reenable() {
		this.getAddHoldCheckBox().setEnabled(mIsEnabled);
		this.getAddDissCheckBox().setEnabled(mIsEnabled && !mMediator.containsDissociationStage());
		mUpdateButton.setEnabled(mIsEnabled);
	}

}
