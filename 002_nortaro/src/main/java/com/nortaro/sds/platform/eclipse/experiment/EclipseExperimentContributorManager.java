/*
 * Looks up experiment contributors by feature ID, loading every contributor element of one
 * extension point into a map on the first lookup.
 */
package com.nortaro.sds.platform.eclipse.experiment;

import com.nortaro.sds.platform.eclipse.ExtensionProcessHelper;
import com.nortaro.sds.platform.experiment.service.IExperimentContributor;
import com.nortaro.sds.platform.experiment.service.IExperimentContributorManager;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;

public class EclipseExperimentContributorManager implements
		IExperimentContributorManager {
	private static final String EXTENSION_POINT_ID = "com.nortaro.sds.platform.experimentContributors";
	private static final String ELEMENT_NAME = "contributor";
	private static final String ATTR_CLASS = "class";

	private Map<String, IExperimentContributor> mContributorMap;
	
	@Override
	public IExperimentContributor getExperimentContributor(String featureID) {
		// Loads lazily; while the field stays null, for example after a failed load, each call
		// tries the load again.
		if (mContributorMap == null) {
			initMap();
		}
		
		return mContributorMap.get(featureID);
	}

	private void initMap() {
		final Map<String, IExperimentContributor> map = new HashMap<String, IExperimentContributor>();
		ExtensionProcessHelper.IProcessMember member = new ExtensionProcessHelper.IProcessMember() {

			@Override
			public void process(IExtension extension, IConfigurationElement member) {
				try {
					if (ELEMENT_NAME.equalsIgnoreCase(member.getName())) {
						IExperimentContributor contributor = 
							(IExperimentContributor) member.createExecutableExtension(ATTR_CLASS);
						// Keyed by the ID the contributor reports, so a later contributor with the
						// same feature ID replaces an earlier one.
						map.put(contributor.getFeatureID(), contributor);
					}
				} catch (CoreException ex) {
					// One bad contribution aborts the whole load and reaches the caller of
					// getExperimentContributor as an unchecked exception.
					throw new RuntimeException("Failed to initialize experiment contributor map.", ex);
				}
			}
			
		};
		
		ExtensionProcessHelper.process(EXTENSION_POINT_ID, member);
		// Assigned only after the walk completes, so an aborted load never leaves a partial map in
		// the field.
		mContributorMap = map;
	}
	
 
}
