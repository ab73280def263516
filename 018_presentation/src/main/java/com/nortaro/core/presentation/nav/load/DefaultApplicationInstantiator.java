/*
 * Creates application objects through each class's no-argument constructor. Any failure is shown
 * in a GUI exception dialog that names the class and the properties file. A failure does not stop
 * the work: the single form returns null and the list form skips that class.
 */
package com.nortaro.core.presentation.nav.load;

import com.nortaro.core.coregui.CommonGuiUtils;
import com.nortaro.core.presentation.nav.api.NavigatorApplicationIF;

import java.util.ArrayList;
import java.util.List;

public class DefaultApplicationInstantiator implements ApplicationInstantiator {
	/**
	 * The file name is used only in error messages.
	 */
	public DefaultApplicationInstantiator(String propertiesFileName) {
		m_propertiesFileName = propertiesFileName;
	}

	public NavigatorApplicationIF instantiate(Class applicationClass) {
		try {
			return (NavigatorApplicationIF)applicationClass.newInstance();
		} catch (InstantiationException ie) {
			CommonGuiUtils.displayException("Could not instantiate class <" + applicationClass.getName() + "> specified in file <" + m_propertiesFileName + ">", ie);
		} catch (IllegalAccessException iae) {
			CommonGuiUtils.displayException("Could not instantiate class <" + applicationClass.getName() + "> specified in file <" + m_propertiesFileName + ">", iae);
		}
		return null;
	}

	public List instantiate(List applicationClasses) {
		int numberOfApplications = applicationClasses.size();
		List applicationList = new ArrayList(applicationClasses.size());
		Class nextClass = null;
		// Walks from the last index down, so the result lists instances in reverse of the input
		// order; for classes [A, B, C] it holds [C, B, A].
		for (int i = numberOfApplications - 1; i >= 0; i--) {
			try {
				nextClass = (Class)applicationClasses.get(i);
				applicationList.add(nextClass.newInstance());
			} catch (InstantiationException ie) {
				System.out.println("here is the error" + ie);
				CommonGuiUtils.displayException("Could not instantiate class <" + nextClass.getName() + "> specified in file <" + m_propertiesFileName + ">", ie);
			} catch (IllegalAccessException iae) {
				System.out.println("here is the error" + iae);
				CommonGuiUtils.displayException("Could not instantiate class <" + nextClass.getName() + "> specified in file <" + m_propertiesFileName + ">", iae);
			}
		
		}
		// The result is shorter than the input when a class fails, and empty input gives an empty
		// list.
		return applicationList;
	}

	String m_propertiesFileName;
}
