/*
 * Builds the wizard-toolkit registry once, at construction, from the Eclipse extension registry.
 * The class of each builder element is instantiated as a WizardToolkit and given a sequence
 * number, and the toolkits are sorted by that number. The sorted order fixes both the
 * type-to-toolkit map used by getToolkit and the type list returned by getRegisteredWizardTypes.
 */
package com.nortaro.sds.platform.wizard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

public class WizardToolkitManager implements IWizardToolkitManager {

	private static final Logger LOGGER = Logger.getLogger(WizardToolkitManager.class);

	public static final String ELEMENT_NAME = "builder";
	public static final String ATTR_CLASS = "class";
	public static final String ATTR_SEQ = "seq";

	/**
	 * This is the sequence assigned to the builder if one is not provided on the definition.
	 */
	public static final int DEFAULT_SEQ = 99;

	private Map<WizardType, WizardToolkit> toolkitRegistry = new HashMap<WizardType, WizardToolkit>();
	private final List<WizardType> mWizardTypeList = new ArrayList<WizardType>();

	public WizardToolkitManager()
	{
		loadToolkits();
	}

	private void loadToolkits()
	{
		// utility for ordering toolkits by assigned sequence
		class OrderedWizardToolkit implements Comparable<OrderedWizardToolkit> {
			private final Integer mSeq;
			private final WizardToolkit mWizardToolkit;

			public OrderedWizardToolkit(int seq, WizardToolkit wt){
				mSeq = seq;
				mWizardToolkit = wt;
			}

			@Override
			public int compareTo(OrderedWizardToolkit ob)
			{
				// Orders by sequence number only; Collections.sort is stable, so toolkits with
				// equal numbers keep the order in which the extensions were read.
				return mSeq.compareTo(ob.mSeq);
			}
		}

		// create ordered list
		ArrayList<OrderedWizardToolkit> wizardToolkitList = new ArrayList<OrderedWizardToolkit>();

		// default sequence for builders if not assigned in plugin definition
		int lastDefSeq = DEFAULT_SEQ;

		// read the toolkits from the extension points
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IExtensionPoint extensionPoint = registry.getExtensionPoint("com.nortaro.sds.platform.wizardBuilders");
		IExtension[] extensions = extensionPoint.getExtensions();

		for (IExtension extension : extensions)
		{
			IConfigurationElement[] configElements = extension.getConfigurationElements();
			for (IConfigurationElement element : configElements)
			{
				if (element.getName().equals(ELEMENT_NAME))
				{
					try
					{
						// A CoreException during instantiation is logged, and only that element is
						// skipped.
						WizardToolkit toolkit = (WizardToolkit) element.createExecutableExtension(ATTR_CLASS);
						String seq = element.getAttribute(ATTR_SEQ);
						// Elements without a seq get 99, 100, 101 and so on in reading order, so
						// they sort after any lower explicit numbers.
						if (seq == null || seq.trim().equals(""))
						{
							seq = Integer.toString(lastDefSeq);
							lastDefSeq++;
						}

						// A non-numeric seq throws NumberFormatException here, which the
						// CoreException handler does not catch, so it ends the constructor.
						wizardToolkitList.add(new OrderedWizardToolkit(new Integer(seq),toolkit));
					}
					catch (CoreException e)
					{
						LOGGER.error("Error creating wizard toolkit", e);
					}
				}
			}
		}

		// initialize fields and sort before filling
		mWizardTypeList.clear();
		toolkitRegistry.clear();

		Collections.sort(wizardToolkitList);

		// add wizardTypes one by one from sorted list
		for (OrderedWizardToolkit ow : wizardToolkitList){
			WizardToolkit wtk = ow.mWizardToolkit;
			WizardType wt = wtk.getType();
			// If two toolkits report equal types, the later one in sorted order replaces the
			// earlier in the map, while the list holds the type twice.
			toolkitRegistry.put(wt, wtk);
			mWizardTypeList.add(wt);
		}
	}

	public WizardToolkit getToolkit(WizardType wizType)
	{
		// Returns null for a type that no loaded toolkit reported.
		return toolkitRegistry.get(wizType);
	}

	@Override
	public List<WizardType> getRegisteredWizardTypes()
	{
		// Returns a copy so callers cannot reorder or change the registered list.
		List<WizardType> list = new ArrayList<WizardType>();
		list.addAll(mWizardTypeList);
		return list;
	}
}
