/*
 * Shows the quick-start dialog for the experiment builders that support quick start, with an
 * instrument type preselected. Afterward it records the user's default choices through the
 * quick-start preference manager. Before the dialog it tries once to connect an instrument, and
 * the connection result both picks the default type and decides whether the save-as-default flag
 * is stored.
 */
package com.nortaro.sds.platform.actions;

import com.nortaro.sds.platform.experiment.service.IExperimentBuilder;
import com.nortaro.sds.platform.experiment.service.IExperimentTypeManager;
import com.nortaro.sds.platform.experiment.service.QuickStartSupport;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.IInstrumentManager;
import com.nortaro.sds.platform.instrument2.InstrumentHelper;
import com.nortaro.sds.platform.instrument2.InstrumentType;
import com.nortaro.sds.platform.quickstart.IQuickStartPreferenceManager;
import com.nortaro.sds.platform.quickstart.QuickStartDialog;
import com.nortaro.sds.platform.swing.action.SDSAbstractAction;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

public class QuickStartAction extends SDSAbstractAction {
	
	private static final long serialVersionUID = 3017122917221790455L;
	/**
	 * Preference node and key that actionPerformed reads for a stored instrument type ID.
	 */
	private static final String NODE_INSTRUMENT = "instrument";
	private static final String INSTRUMENT_TYPE = "default-instrument-type";

	public QuickStartAction() {
		super(I18nHelper.getMessage(QuickStartAction.class, "QuickStartAction.QUICK_START"));
	}

	public void actionPerformed(ActionEvent e) {
		Frame parent = Application.getRootFrame();
		IQuickStartPreferenceManager quickStartMgr = (IQuickStartPreferenceManager) SDSApplicationContextFactory.buildContext()
				.getBean("quickStartPreferenceManager");

		IInstrumentManager insManager = (IInstrumentManager) SDSApplicationContextFactory.buildContext().getBean("instrumentManager");

		// One connection attempt is made only when no instrument is connected; the state is read
		// again afterward so the rest of the method sees the result.
		if (!isInstrumentConnected()) {
			initInstrumentConnection();
		}
		boolean instrumentConnected = isInstrumentConnected();

		// Use the first registered system instrumentType as default value.
		InstrumentType[] instrumentTypes = insManager.getRegisteredInstrumentTypes();
		InstrumentType defaultInstrumentType = null;
		// A null or empty registry leaves the default null unless a later rule sets it.
		if ((instrumentTypes != null) && (instrumentTypes.length >= 1))
			defaultInstrumentType = instrumentTypes[0];
		// Prefer the instrumentType stored in the user preferences
		String instType = Preferences.userRoot().node(NODE_INSTRUMENT).get(INSTRUMENT_TYPE, null);
		// Later assignments win, so the precedence is connected instrument, then stored
		// preference, then first registered type. For example, with types A and B registered, a
		// stored B and no connection, B is preselected.
		if (instType != null) {
			defaultInstrumentType = InstrumentHelper.getInstrumentType(instType);
		}

		// Use the instrumentType from the connected instrument as default value.
		if (instrumentConnected)
			defaultInstrumentType = insManager.getDefaultInstrument().getType();

		QuickStartDialog dlg = QuickStartDialog.showDialog(parent, getQuickStartExperimentBuilders(), defaultInstrumentType, instrumentConnected);
		// The preference and default experiment type are saved whenever the dialog asks for it.
		// The save-as-default flag itself is stored only when an instrument is connected and the
		// dialog was confirmed.
		if (dlg.toSaveAsDefault()) {
			quickStartMgr.savePreference(dlg.getPreference());
			quickStartMgr.setDefaultExperimentTypeId(dlg.getPreference().getExperimentTypeId());
		}
		if (instrumentConnected && dlg.okayed())
			quickStartMgr.setSaveAsDefault(dlg.toSaveAsDefault());
	}

	/**
	 * Keeps only builders implementing QuickStartSupport, in registration order; the result is an
	 * empty array when none do.
	 */
	private IExperimentBuilder[] getQuickStartExperimentBuilders() {
		IExperimentTypeManager typeMgr = (IExperimentTypeManager) SDSApplicationContextFactory.buildContext().getBean("experimentTypeManager");
		List<IExperimentBuilder> quickStartSupportingBuilders = new ArrayList<IExperimentBuilder>();
		IExperimentBuilder[] allBuilders =  typeMgr.getRegisteredExperimentBuilders();
		for (IExperimentBuilder builder : allBuilders) {
			if (builder instanceof QuickStartSupport) {
				quickStartSupportingBuilders.add(builder);
			}
		}
		return quickStartSupportingBuilders.toArray(new IExperimentBuilder[quickStartSupportingBuilders.size()]);
	}

}
