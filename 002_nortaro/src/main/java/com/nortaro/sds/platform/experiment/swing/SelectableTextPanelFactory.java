/*
 * Builds one selectable text panel for each instrument type registered with the
 * "instrumentManager" bean, whose list is fetched once when the class loads.
 * newInstrumentOptionPanels walks that cached array in order and hands each type to
 * getInstrumentOption. That method fills in the panel's text, description and name, and attaches
 * the type itself as the panel's object. Panels whose type ID is legacy are disabled and hidden.
 */
package com.nortaro.sds.platform.experiment.swing;

import com.nortaro.sds.platform.instrument2.IInstrumentManager;
import com.nortaro.sds.platform.instrument2.InstrumentHelper;
import com.nortaro.sds.platform.instrument2.InstrumentType;
import com.nortaro.sds.platform.swing.util.SelectableTextPanel;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

public class SelectableTextPanelFactory {
	/**
	 * Evaluated once during class initialisation, which also builds the application context, so
	 * every later call reuses this same array of types.
	 */
	private static InstrumentType[] sInstrumentTypes = ((IInstrumentManager)SDSApplicationContextFactory.buildContext().getBean("instrumentManager")).getRegisteredInstrumentTypes();
	
	public static SelectableTextPanel[] newInstrumentOptionPanels()
	{
		SelectableTextPanel[] panels = new SelectableTextPanel[sInstrumentTypes.length];
		for (int i = 0; i < panels.length; i++)
		{
			panels[i] = getInstrumentOption(sInstrumentTypes[i]);
		}

		return panels;
	}
	
	private static SelectableTextPanel getInstrumentOption(InstrumentType instrumentType)
	{
		SelectableTextPanel instrumentOption = new SelectableTextPanel();

		instrumentOption.setDescription(instrumentType.getCurrentBlockType().getDescription());
		instrumentOption.setText(instrumentType.getCurrentBlockTypeDisplayName());
		instrumentOption.setName(instrumentType.getName());
		instrumentOption.setOpaque(false);
		instrumentOption.setObject(instrumentType);
		// Legacy panels still take their slot in the returned array, so its length always equals
		// the registered type count; callers just see them as disabled and invisible.
		boolean legacyInstrument = InstrumentHelper.isLegacyInstrument(instrumentType.getID());
		instrumentOption.setEnabled(!legacyInstrument);

		//Hide legacy instruments from any available instrument types.
		instrumentOption.setVisible(!legacyInstrument);
		
		return instrumentOption;
	}
}
