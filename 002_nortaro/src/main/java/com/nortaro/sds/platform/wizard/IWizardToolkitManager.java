/*
 * Looks up the toolkit for a wizard type and lists the registered types.
 */
package com.nortaro.sds.platform.wizard;

import java.util.List;

public interface IWizardToolkitManager {
	WizardToolkit getToolkit(WizardType experimentType);
	
	List<WizardType> getRegisteredWizardTypes();
}
