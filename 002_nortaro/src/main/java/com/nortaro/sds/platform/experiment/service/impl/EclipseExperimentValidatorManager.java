/*
 * Collects pre-run validator declarations from an Eclipse extension point, sorts them by priority,
 * and hands out validator instances filtered by tags. The first call to either public getter runs
 * buildModules under the instance lock. That fills allValidators through an extension-processing
 * callback and sorts it, and later calls reuse the list. Validator objects are created from each
 * declaration's class attribute only when first requested, then cached in validatorMap, so
 * repeated calls return the same instance per declaration.
 */
package com.nortaro.sds.platform.experiment.service.impl;

import com.nortaro.sds.platform.eclipse.ExtensionProcessHelper;
import com.nortaro.sds.platform.experiment.service.ExperimentUsecaseController.IPreStartRunValidator;
import com.nortaro.sds.platform.experiment.service.IExperimentValidatorManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;

public class EclipseExperimentValidatorManager implements
		IExperimentValidatorManager {
	private static final Logger LOGGER = Logger
			.getLogger(EclipseExperimentValidatorManager.class);
	public static final String ID_EXTENSIONPOINT = "com.nortaro.sds.platform.prerunvalidators";

	public static final String ELEMENT_NAME_VALIDATOR = "validator";
	public static final String ELEMENT_NAME_TAG = "tag";
	public static final String ELEMENT_NAME_PROPERTY = "property";
	public static final String ATTR_CLASS = "class";
	public static final String ATTR_NAME = "name";
	public static final String ATTR_ID = "id";
	public static final String ATTR_PRIORITY = "priority";

	private boolean mIsInitialized = false;

	/**
	 * map validator configurations to their created Validator objects:
	 */
	private Map<ValidatorConfig, IPreStartRunValidator> validatorMap;

	/**
	 * Holds one parsed validator declaration; equality is default object identity, so each
	 * instance is its own key in validatorMap.
	 */
	class ValidatorConfig implements Comparable {
		String id;
		int priorty = -1;
		IConfigurationElement extensionConfig;
		Set<String> tags;

		/**
		 * Orders by ascending priority with negative (unset) priorities last; for priorities 5, 2
		 * and -1 the sorted order is 2, 5, -1. Collections.sort is stable, so equal priorities
		 * keep the order in which extensions were processed.
		 */
		public int compareTo(Object o) {
			if (!(o instanceof ValidatorConfig)) {
				throw new IllegalArgumentException();
			}

			ValidatorConfig v2 = (ValidatorConfig) o;

			// objects with no priority go at the end:
			if (this.priorty < 0 && v2.priorty < 0)
				return 0;
			if (v2.priorty < 0)
				return -1;
			if (this.priorty < 0)
				return 1;

			return this.priorty - v2.priorty;
		}
	}

	private List<ValidatorConfig> allValidators;

	public List<IPreStartRunValidator> getRegisteredValidates(Set<String> tags_) {
		return obtainRegisteredValidators(tags_);
	}

	public List<IPreStartRunValidator> getAllRegisteredValidates() {
		return obtainAllRegisteredValidators();
	}

	private List<IPreStartRunValidator> obtainRegisteredValidators(
			Set<String> tags_) {
		// One-time initialization under the same lock that obtainValidator uses, so only one
		// thread builds the lists.
		synchronized (this) {
			if (!mIsInitialized) {
				buildModules();
				mIsInitialized = true;
			}
		}

		List<IPreStartRunValidator> rtn = new ArrayList<IPreStartRunValidator>(
				99);
		int n = allValidators.size();
		for (int i = 0; i < n; i++) {
			ValidatorConfig config = allValidators.get(i);
			// A validator is kept only when every one of its tags is in the requested set: one
			// tagged {a, b} is returned for {a, b, c} but not for {a}, and an untagged one is
			// returned for any set, even an empty one; tags_ must not be null.
			if (tags_.containsAll(config.tags)) {
				try {
					rtn.add(obtainValidator(config));
				} catch (CoreException e) {
					LOGGER.warn("Error obtaining validators.", e);
				}
			}
		}

		return rtn;
	}

	private List<IPreStartRunValidator> obtainAllRegisteredValidators() {
		synchronized (this) {
			if (!mIsInitialized) {
				buildModules();
				mIsInitialized = true;
			}
		}
		List<IPreStartRunValidator> rtn = new ArrayList<IPreStartRunValidator>(
				99);
		int n = allValidators.size();
		for (int i = 0; i < n; i++) {
			ValidatorConfig config = allValidators.get(i);
			try {
				rtn.add(obtainValidator(config));
			} catch (CoreException e) {
				LOGGER.warn("Error obtaining validators.", e);
			}
		}
		return rtn;
	}

	/**
	 * Lookup, creation and caching happen under one lock, so concurrent callers get the same
	 * instance; if buildValidator throws, nothing is cached and the next request tries again.
	 */
	private IPreStartRunValidator obtainValidator(final ValidatorConfig config_)
			throws CoreException {
		IPreStartRunValidator rtn = null;

		synchronized (this) {
			rtn = validatorMap.get(config_);
			if (rtn == null) {
				rtn = buildValidator(config_);
				validatorMap.put(config_, rtn);
			}
		}
		return rtn;
	}

	private IPreStartRunValidator buildValidator(final ValidatorConfig config_)
			throws CoreException {
		IConfigurationElement configEle = config_.extensionConfig;
		// Instantiates the class named by the declaration's class attribute through the Eclipse
		// registry; the cast throws ClassCastException if that class does not implement
		// IPreStartRunValidator.
		return (IPreStartRunValidator) configEle
				.createExecutableExtension(ATTR_CLASS);
	}

	private void buildModules() {
		// Both collections are recreated here, so this must run before any lookup; the callback
		// below appends to allValidators while the extension point is processed, and sorting comes
		// last.
		allValidators = new ArrayList<ValidatorConfig>(9);
		validatorMap = new HashMap<ValidatorConfig, IPreStartRunValidator>(9);

		ExtensionProcessHelper.IProcessMember member = buildValidatorProcessMember();
		ExtensionProcessHelper.process(ID_EXTENSIONPOINT, member);

		Collections.sort(allValidators);
	}

	private ExtensionProcessHelper.IProcessMember buildValidatorProcessMember() {
		ExtensionProcessHelper.IProcessMember member = new ExtensionProcessHelper.IProcessMember() {
			public void process(IExtension extension_,
					IConfigurationElement member_) {
				try {
					// Only child elements named validator, compared case-insensitively, become
					// declarations; a CoreException while reading one is logged and that
					// declaration is dropped.
					if (ELEMENT_NAME_VALIDATOR
							.equalsIgnoreCase(member_.getName())) {
						collectValidator(member_);
					}
				} catch (CoreException ex) {
					LOGGER.error("error parsing the configuration", ex);
				}
			}

			private void collectValidator(IConfigurationElement extensionConfig_)
					throws CoreException {
				ValidatorConfig val = new ValidatorConfig();
				val.id = extensionConfig_.getAttribute(ATTR_ID);
				String className = extensionConfig_.getAttribute(ATTR_CLASS);
				// Declarations without a non-blank class attribute are skipped and never reach
				// allValidators.
				if (className == null || "".equals(className.trim())) {
					LOGGER.warn("Extension [" + val.id
							+ "] for extension-point [" + ID_EXTENSIONPOINT
							+ "] has invalid class name attribute. "
							+ "Extension procession skipped.");
					return;
				}

				val.extensionConfig = extensionConfig_;
				String p = extensionConfig_.getAttribute(ATTR_PRIORITY);
				if (p != null) {
					try {
						// A missing or non-numeric priority leaves the default -1, which sorts the
						// validator after all prioritized ones.
						val.priorty = Integer.parseInt(p);
					} catch (Exception e) {
						LOGGER.debug("Default priority is set for extension ["
								+ val.id + "] for extension-point ["
								+ ID_EXTENSIONPOINT + "].");
					}
				}

				IConfigurationElement[] props = extensionConfig_.getChildren();
				HashSet<String> tags = new HashSet<String>();

				int n = props.length;
				for (int i = 0; i < n; i++) {
					IConfigurationElement prop = props[i];
					// Only tag children count; their name attributes form the set that callers'
					// tags are matched against.
					if (ELEMENT_NAME_TAG.equalsIgnoreCase(prop.getName())) {
						tags.add(prop.getAttribute(ATTR_NAME));
					}
				}

				val.tags = tags;
				allValidators.add(val);
			}
		};
		return member;
	}
}
