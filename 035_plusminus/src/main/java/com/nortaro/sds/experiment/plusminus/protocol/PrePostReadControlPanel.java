package com.nortaro.sds.experiment.plusminus.protocol;

import com.nortaro.sds.platform.experiment.RunState;
import com.nortaro.sds.platform.experiment.service.IExperimentBuilder;
import com.nortaro.sds.platform.experiment.service.IExperimentTypeManager;
import com.nortaro.sds.platform.experimentworkflow.tcpeditor.ICustomComponent;
import com.nortaro.sds.platform.experimentworkflow.tcpeditor.TCProtocolPanel;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.protocol.PrePostReadDataProvider;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Pre-read, amplification and post-read checkboxes of a plus/minus protocol. A click rebuilds a
 * copy of the provider's protocol with the ticked stages, taking new stages from the experiment
 * type's default protocol. The post-read box stays disabled.
 */
public class PrePostReadControlPanel extends JPanel implements ICustomComponent {
	private static final long serialVersionUID = 1L;

	private static final I18nHelper i18nHelper = new I18nHelper(PrePostReadControlPanel.class);

	private JCheckBox mPreReadCheckbox;
	private JCheckBox mAmpCheckbox;
	private JCheckBox mPostReadCheckbox;

	private PrePostReadDataProvider mDataProvider;

	/** Off while the boxes are set from a protocol, so only clicks change the protocol. */
	private boolean doHandleChanges = true;
	private TCProtocolPanel protocolPanel;

	public PrePostReadControlPanel(PrePostReadDataProvider dataProvider) {
		mDataProvider = dataProvider;
		mDataProvider.setProtocolChangedListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				updateOptionsState();
				handleProtocolChange(null);
			}
		});
		initialize();
	}

	protected void initialize() {
		setOpaque(false);
		setLayout(new FlowLayout(FlowLayout.LEFT));
		add(createTitleLabel());
		add(getPreReadCheckbox());
		add(getAmpCheckbox());
		add(getPostReadCheckbox());
		updateOptionsState();
	}

	public void update(TCProtocol protocol) {
		doHandleChanges = false;
		getPreReadCheckbox().setSelected(protocol.hasPreReadStage());
		getAmpCheckbox().setSelected(protocol.hasAmpStage());
		getPostReadCheckbox().setSelected(protocol.hasPostReadStage());
		doHandleChanges = true;
	}

	protected JLabel createTitleLabel() {
		return new JLabel(i18nHelper.getMessage("PrePostReadControlPanel.COLLECT_DATA_FOR"));
	}

	protected void updateOptionsState() {
		RunState state = mDataProvider.getRunState();
		boolean isEnabled = state == null || RunState.INIT.equals(state);
		TCProtocol protocol = mDataProvider.getTCProtocol();
		doHandleChanges = false;
		update(getPreReadCheckbox(), protocol.hasPreReadStage(), isEnabled);
		update(getAmpCheckbox(), protocol.hasAmpStage(), isEnabled);
		update(getPostReadCheckbox(), protocol.hasPostReadStage(), false);
		doHandleChanges = true;
	}

	private void update(JCheckBox c, boolean on, boolean isEnabled) {
		if (c.isSelected() != on) {
			c.setSelected(on);
		}
		c.setEnabled(isEnabled);
	}

	private JCheckBox createCheckbox(String key, boolean handlesClicks) {
		final String label = i18nHelper.getMessage("PrePostReadControlPanel." + key);
		JCheckBox box = new JCheckBox(label);
		box.setToolTipText(i18nHelper.getMessage("PrePostReadControlPanel." + key + "_TOOLTIP"));
		box.setOpaque(false);
		if (handlesClicks) {
			box.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					if (doHandleChanges) {
						handleProtocolChange(label);
					}
				}
			});
		}
		return box;
	}

	protected JCheckBox getPreReadCheckbox() {
		if (mPreReadCheckbox == null) {
			mPreReadCheckbox = createCheckbox("PRE_READ", true);
		}
		return mPreReadCheckbox;
	}

	protected JCheckBox getAmpCheckbox() {
		if (mAmpCheckbox == null) {
			mAmpCheckbox = createCheckbox("AMPLIFICATION_READ", true);
		}
		return mAmpCheckbox;
	}

	protected JCheckBox getPostReadCheckbox() {
		if (mPostReadCheckbox == null) {
			mPostReadCheckbox = createCheckbox("POST_READ", false);
			mPostReadCheckbox.setEnabled(false);
			mPostReadCheckbox.setSelected(true);
		}
		return mPostReadCheckbox;
	}

	/** A null label is a protocol change made elsewhere: nothing is written back. */
	private void handleProtocolChange(String checkboxLabel) {
		IExperimentTypeManager mgr = (IExperimentTypeManager) SDSApplicationContextFactory.buildContext().getBean("experimentTypeManager");
		IExperimentBuilder builder = mgr.getExperimentBuilder(mDataProvider.getExperimentTypeID());
		TCProtocol defaultProtocol = builder.getDefaultTCProtocol(mDataProvider.getTCProtocolMode(), null,
				mDataProvider.getNumberOfLogicalPlateZones(), mDataProvider.getTCProtocol().getType(), -1);

		TCProtocol newProtocol = (TCProtocol) mDataProvider.getTCProtocol().clone();
		if (newProtocol.hasPreReadStage() != getPreReadCheckbox().isSelected()) {
			newProtocol.setPreReadStage(getPreReadCheckbox().isSelected(), defaultProtocol);
		}
		if (newProtocol.hasAmpStage() != getAmpCheckbox().isSelected()) {
			newProtocol.setAmplificationStage(getAmpCheckbox().isSelected(), defaultProtocol);
		}
		if (newProtocol.hasPostReadStage() != getPostReadCheckbox().isSelected()) {
			newProtocol.setPostReadStage(getPostReadCheckbox().isSelected(), defaultProtocol);
		}

		if (checkboxLabel != null) {
			if (protocolPanel != null) {
				protocolPanel.changeProtocol(newProtocol, checkboxLabel);
			}
			mDataProvider.setTCProtocol(newProtocol);
			update(newProtocol);
		}
	}

	/** Leaving INIT disables the boxes; only updateOptionsState enables them again. */
	public void handleRunStateChange(RunState runState) {
		if (!RunState.INIT.equals(runState)) {
			getPreReadCheckbox().setEnabled(false);
			getAmpCheckbox().setEnabled(false);
			getPostReadCheckbox().setEnabled(false);
		}
	}

	public void setProtocolPanel(TCProtocolPanel protocolPanel) {
		this.protocolPanel = protocolPanel;
	}
}
