/*
 * A Swing panel with three checkboxes that turn the pre-read, amplification and post-read stages
 * of a thermal cycling protocol on or off. It reads the current protocol and run state from a
 * PrePostReadDataProvider. When a checkbox is clicked, it builds an edited copy of that protocol,
 * using the experiment type's default protocol as the template for any added stage, and passes the
 * copy to the optional protocol panel and then back to the provider. The doHandleChanges flag is
 * cleared while the code itself sets checkbox states, and the checkbox action listeners act only
 * while it is set.
 */
package com.nortaro.sds.experiment.genotyping.protocol;

import com.nortaro.sds.platform.experiment.service.IExperimentBuilder;
import com.nortaro.sds.platform.experiment.RunState;
import com.nortaro.sds.platform.experiment.service.IExperimentTypeManager;
import com.nortaro.sds.platform.experimentworkflow.tcpeditor.ICustomComponent;
import com.nortaro.sds.platform.experimentworkflow.tcpeditor.TCProtocolPanel;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.protocol.PrePostReadDataProvider;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.TCProtocolMode;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PrePostReadControlPanel extends JPanel implements ICustomComponent {
	/**
	 * Keys resolved through i18nHelper into the title, checkbox labels and tooltips.
	 */
	private static final String COLLECT_DATA_FOR = "PrePostReadControlPanel.COLLECT_DATA_FOR";
	private static final long serialVersionUID = 5682662962414985198L;

	private static I18nHelper i18nHelper = new I18nHelper(PrePostReadControlPanel.class);

	private static final String PRE_READ = "PrePostReadControlPanel.PRE_READ";
	private static final String POST_READ = "PrePostReadControlPanel.POST_READ";
	private static final String AMPLIFICATION_READ = "PrePostReadControlPanel.AMPLIFICATION_READ";

	private static final String PRE_READ_TOOLTIP = "PrePostReadControlPanel.PRE_READ_TOOLTIP";
	private static final String POST_READ_TOOLTIP = "PrePostReadControlPanel.POST_READ_TOOLTIP";
	private static final String AMPLIFICATION_READ_TOOLTIP = "PrePostReadControlPanel.AMPLIFICATION_READ_TOOLTIP";

	private JCheckBox         mPreReadCheckbox;
	private JCheckBox         mAmpCheckbox;
	private JCheckBox         mPostReadCheckbox;

	private PrePostReadDataProvider mDataProvider;

	/**
	 * Cleared around every programmatic checkbox update so those updates are not treated as user
	 * edits.
	 */
	private boolean doHandleChanges = true;
	/**
	 * Optional target for edited protocols; while it is null, edits go only to the data provider.
	 */
	private TCProtocolPanel protocolPanel;

	/**
	 * The listener is registered before the checkboxes exist, so it can only fire after initialize
	 * has run. On each provider change it resyncs the checkboxes and then calls
	 * handleProtocolChange with a null label, which builds the edited copy but neither sends nor
	 * stores it.
	 */
	public PrePostReadControlPanel(PrePostReadDataProvider dataProvider) {
		mDataProvider = dataProvider;

		mDataProvider.setProtocolChangedListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				updateOptionsState();
				handleProtocolChange(null);
			}
		});

		// Must come after mDataProvider is assigned, because updateOptionsState reads the
		// provider's protocol and run state.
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

	/**
	 * Mirrors the protocol's stages into the checkbox selections and leaves their enabled state
	 * unchanged.
	 */
	public void update(TCProtocol protocol){
		doHandleChanges = false;
		getPreReadCheckbox().setSelected(protocol.hasPreReadStage());
		getAmpCheckbox().setSelected(protocol.hasAmpStage());
		getPostReadCheckbox().setSelected(protocol.hasPostReadStage());
		doHandleChanges = true;
	}

	protected JLabel createTitleLabel() {
		return new JLabel(i18nHelper.getMessage(COLLECT_DATA_FOR));
	}

	protected void updateOptionsState() {
		RunState state = mDataProvider.getRunState();
		// A null run state means the panel is editable, and both providers shown return null; any
		// non-null state enables the boxes only when it equals INIT.
		boolean isEnabled = (state==null) ? true : RunState.INIT.equals(state);

		doHandleChanges = false;

		TCProtocol protocol = mDataProvider.getTCProtocol();
		update(getPreReadCheckbox(), protocol.hasPreReadStage(), isEnabled);
		update(getAmpCheckbox(), protocol.hasAmpStage(), isEnabled);

		// the post read checkbox always stays disabled
		update(getPostReadCheckbox(), protocol.hasPostReadStage(), false);

		doHandleChanges = true;
	}

	private void update(JCheckBox c, boolean on, boolean isEnabled) {
		// Calls setSelected only when the value actually changes.
		if (c.isSelected()!=on) {
			c.setSelected(on);
		}
		c.setEnabled(isEnabled);
	}

	/**
	 * Return a checkbox for enabling/disabling the Pre-read data collection
	 */
	protected JCheckBox getPreReadCheckbox() {
		if (mPreReadCheckbox == null) {
			// The label is captured as a final value so the listener can pass it to the protocol
			// panel as the description of the change.
			final String label = i18nHelper.getMessage(PRE_READ);
			mPreReadCheckbox = new JCheckBox(label);
			mPreReadCheckbox.setToolTipText(i18nHelper.getMessage(PRE_READ_TOOLTIP));
			mPreReadCheckbox.setOpaque(false);
			mPreReadCheckbox.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event) {
					if (doHandleChanges) {
						handleProtocolChange(label);
					}
				}
			});
		}
		return mPreReadCheckbox;
	}

	/**
	 * Return a checkbox for enabling/disabling the amplification data collection
	 */
	protected JCheckBox getAmpCheckbox() {
		if (mAmpCheckbox == null) {
			final String label = i18nHelper.getMessage(AMPLIFICATION_READ);
			mAmpCheckbox = new JCheckBox(label);
			mAmpCheckbox.setToolTipText(i18nHelper.getMessage(AMPLIFICATION_READ_TOOLTIP));
			mAmpCheckbox.setOpaque(false);
			mAmpCheckbox.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event) {
					if (doHandleChanges) {
						handleProtocolChange(label);
					}
				}
			});
		}
		return mAmpCheckbox;
	}

	/**
	 * Return a checkbox for the post read data collection; it is disabled and always selected
	 */
	protected JCheckBox getPostReadCheckbox() {
		if (mPostReadCheckbox == null) {
			mPostReadCheckbox = new JCheckBox(i18nHelper.getMessage(POST_READ));
			mPostReadCheckbox.setToolTipText(i18nHelper.getMessage(POST_READ_TOOLTIP));
			mPostReadCheckbox.setOpaque(false);
			// Created disabled and selected, but updateOptionsState then sets its selection to
			// whatever the protocol's post-read stage says.
			mPostReadCheckbox.setEnabled(false);
			mPostReadCheckbox.setSelected(true);
		}
		return mPostReadCheckbox;
	}

	/**
	 * Looks up the experiment builder for the provider's experiment type from the Spring context
	 * and asks it for a default protocol that matches the current mode, zone count and protocol
	 * type. It then clones the current protocol and, for each stage, calls the setter only when
	 * the checkbox differs from the clone. For example, if the protocol has a pre-read stage and
	 * the user unchecks it, hadPreRead is true and shouldHavePreRead is false, so
	 * setPreReadStage(false, defaultProtocol) runs.
	 */
	private void handleProtocolChange(String checkboxLabel) {
		TCProtocolMode mode = mDataProvider.getTCProtocolMode();
		int zones = mDataProvider.getNumberOfLogicalPlateZones();
		// The experiment type's builder (genotyping or plus/minus) gives the default protocol.
		IExperimentTypeManager mgr = (IExperimentTypeManager) SDSApplicationContextFactory.buildContext().getBean("experimentTypeManager");
		IExperimentBuilder builder = mgr.getExperimentBuilder((mDataProvider.getExperimentTypeID()));
		TCProtocol defaultProtocol = builder.getDefaultTCProtocol(mode, null, zones, mDataProvider.getTCProtocol().getType(),-1);
		
		// Works on a clone so the provider's protocol is left unchanged until setTCProtocol.
		TCProtocol newProtocol = (TCProtocol) mDataProvider.getTCProtocol().clone();
		
		boolean hadPreRead = newProtocol.hasPreReadStage();
		boolean hadAmpStage = newProtocol.hasAmpStage();
		boolean hadPostRead = newProtocol.hasPostReadStage();

		// Reads the fields directly, so the lazy getters must already have created the checkboxes,
		// which initialize does.
		boolean shouldHavePreRead = mPreReadCheckbox.isSelected();
		boolean shouldHaveAmpStage = mAmpCheckbox.isSelected();
		boolean shouldHavePostRead = mPostReadCheckbox.isSelected();

		if( hadPreRead != shouldHavePreRead ){
			newProtocol.setPreReadStage(shouldHavePreRead, defaultProtocol);
		}
		if( hadAmpStage != shouldHaveAmpStage ){
			newProtocol.setAmplificationStage(shouldHaveAmpStage, defaultProtocol);
		}
		if( hadPostRead != shouldHavePostRead ){
			newProtocol.setPostReadStage(shouldHavePostRead, defaultProtocol);
		}
		
		// if triggered by a checkbox
		if (checkboxLabel != null) {
			// The protocol panel is told first, then the provider stores the protocol, and finally
			// the checkboxes are redrawn from the new protocol with the flag off.
			if (this.protocolPanel != null){
				protocolPanel.changeProtocol(newProtocol, checkboxLabel);
			}
			mDataProvider.setTCProtocol(newProtocol);
			// render checkbox UI according to the selection
			update(newProtocol);

		}	
	}

	/**
	 * Handle the RunState state changes
	 */
	public void handleRunStateChange(RunState runState) {
		// Only disables the checkboxes and never re-enables them for INIT. It uses the fields
		// directly, which initialize has already filled.
		if (!RunState.INIT.equals(runState)) {
			this.mPreReadCheckbox.setEnabled(false);
			this.mAmpCheckbox.setEnabled(false);
			this.mPostReadCheckbox.setEnabled(false);
		}
	}

	/**
	 * Set the TCProtocolPanel that is notified of protocol changes
	 */
	public void setProtocolPanel(TCProtocolPanel protocolPanel) {
		this.protocolPanel = protocolPanel;
	}
}
