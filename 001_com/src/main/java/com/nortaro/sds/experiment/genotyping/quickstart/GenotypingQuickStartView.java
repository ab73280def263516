/*
 * A genotyping quick start view that appends a cycling-stages step to the inherited steps. That
 * step holds a lazily created PrePostReadControlPanel subclass, which is bound to the inherited
 * protocol editor and also installed as that editor's custom component.
 */
package com.nortaro.sds.experiment.genotyping.quickstart;

import com.nortaro.sds.experiment.genotyping.protocol.PrePostReadControlPanel;
import com.nortaro.sds.platform.experiment.service.IExperimentBuilder;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.protocol.PrePostReadDataProvider;
import com.nortaro.sds.platform.quickstart.ChangeCallBack;
import com.nortaro.sds.platform.quickstart.DefaultQuickStartView;
import com.nortaro.sds.platform.quickstart.QuickStartPreference;
import com.nortaro.sds.platform.quickstart.StepComponent;
import com.nortaro.sds.platform.tcprotocol.TCProtocolMode;

import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class GenotypingQuickStartView extends DefaultQuickStartView {
	private static I18nHelper mI18nHelper = new I18nHelper(GenotypingQuickStartView.class);
	private static final String SELECT_CYCLING_STAGES_KEY = "GenotypingQuickStartViewFactory.SELECT_CYCLING_STAGES";
	private QuickStartPrePostReadControlPanel mQuickStartPrePostReadControlPanel;
	
	/**
	 * The mode given to the data provider, which the control panel uses when requesting the
	 * default protocol.
	 */
	private TCProtocolMode DEFAULT_PROTOCOL_MODE = TCProtocolMode.DEFAULT;
	public GenotypingQuickStartView(ChangeCallBack callBack, IExperimentBuilder builder, QuickStartPreference pref) {
		super(callBack, builder, pref);
	}

	@Override
	public List<StepComponent> getCustomSteps() {
		// The step is appended after the inherited steps, which requires the inherited list to
		// accept additions.
		List<StepComponent> steps = super.getCustomSteps();
		steps.add(createPrePostStep());
		return steps;
	}	
	
	public void resetCustomSteps() {
	}
	
	private StepComponent createPrePostStep() {
		return new StepComponent(mI18nHelper.getMessage(SELECT_CYCLING_STAGES_KEY), getPrePostReadPanel());
	}
	
	private JPanel getPrePostReadPanel(){
		// The panel and its data provider are built once and reused on later calls.
		if (mQuickStartPrePostReadControlPanel == null) {
			GenotypingQuickStartPrePostReadDataProvider dataProvider = new GenotypingQuickStartPrePostReadDataProvider(
						mCallback,
						getProtocolEditor(),
						DEFAULT_PROTOCOL_MODE,
						"GT");

			// The preference argument is null, and the subclass constructor ignores it anyway.
			mQuickStartPrePostReadControlPanel = new QuickStartPrePostReadControlPanel(dataProvider, null /*pref*/);
			// Registers the panel with the inherited protocol editor as its custom component.
			mProtocolEditor.setCustomComponent(mQuickStartPrePostReadControlPanel);
		}
		return mQuickStartPrePostReadControlPanel;
	}
	
	
	private class QuickStartPrePostReadControlPanel extends PrePostReadControlPanel {
		public QuickStartPrePostReadControlPanel(PrePostReadDataProvider dataProvider, QuickStartPreference pref) {
			super(dataProvider);
		}

		/**
		 * Returns an empty title, since the step's own heading already names the cycling stages.
		 */
		@Override
		protected JLabel createTitleLabel() {
			return new JLabel("");
		}
		
		public void resetPrePostRead() {
		}
	}
	
}
