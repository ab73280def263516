/*
 * Resolves a calibration manager per instrument type from two Eclipse extension points, building
 * everything once on the first call to either getter. buildManagers creates each "manager"
 * element's class, passes it the first property value and the Spring beans named by its controller
 * elements, keys it by its instrument type ID and orders the types by seqno.
 * extractCalibrationConbutors then gathers each "contributor" element's controllers by its
 * instType, and addContributors gives them to the manager of that type. The maps stay in the
 * instance and are reused on later calls.
 */
package com.nortaro.sds.platform.calibration;

import com.nortaro.sds.platform.calibration.wizard.ICalibrationController;
import com.nortaro.sds.platform.calibration.wizard.ICalibrationManager;
import com.nortaro.sds.platform.eclipse.ExtensionProcessHelper;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;

public class PlugableCalibrationManager implements ICalibrationFactoryManager {

	private static final Logger LOGGER = Logger.getLogger(PlugableCalibrationManager.class);

	/**
	 * Element and attribute names looked up in the extension-point configuration by the visitors
	 * below.
	 */
	public static final String ELEMENT_NAME_MANAGER = "manager";

	public static final String ELEMENT_NAME_CONTRIBUTOR = "contributor";

	public static final String ATTR_SEQUENCE_NO = "seqno";

	public static final String ID_EXTENSIONPOINT = "com.nortaro.sds.platform.calibration";
	public static final String ID_CONTRIBUTOR_SEXTENSIONPOINT = "com.nortaro.sds.platform.calibrationContributors";
	public static final String ELEMENT_NAME_PROPERTY = "property";
	public static final String ELEMENT_NAME_CONTROLLER = "controller";
	public static final String ATTR_PROPERTY_NAME = "name";
	public static final String ATTR_PROPERTY_VALUE = "value";
	public static final String ATTR_CLASS = "class";

	public static final String ATTR_INST_TYPE = "instType";

	/**
	 * map between inst ID and specific managers.
	 */
	private Map<String, ICalibrationManager> mType2Managers;

	/**
	 * instrument types ordered by the managers' sequence numbers
	 */
	private String[] mTypes;

	/**
	 * map between inst ID and contributor controllers.
	 */
	private final Map<String, ICalibrationController[]> mType2Contributors = new HashMap<String, ICalibrationController[]>();

	private boolean mIsConnected = false;


	/**
	 * return current specific calibration manager with the specified instrument type. null if no match.
	 * 
	 * @param instrumentType
	 * @return
	 */
	public ICalibrationManager getCurrentCalibrationManager(final String instrumentType) {
		// Contributors of all instrument types are read on this first call and kept per type.
		if (mType2Managers == null) {
			// buildManagers sets mType2Managers first, so this block runs once per instance; the
			// order matters because addContributors needs both mTypes and the contributor map
			// filled.
			buildManagers();
			extractCalibrationConbutors(instrumentType);
			addContributors();
		}

		// Null when no registered manager declared this type ID.
		return mType2Managers.get(instrumentType);
	}

	/**
	 * return current contributor calibration managers. NOTE new instance per call.
	 * 
	 * @return
	 */
	public ICalibrationManager getContributorCalibrationManager(final String instrumentType) {
		if (mType2Managers == null) {
			buildManagers();
			extractCalibrationConbutors(instrumentType);
			addContributors();
		}

		// A fresh manager holding only the contributor controllers of this type, kept out of
		// mType2Managers; an unknown type yields one with an empty list.
		ICalibrationManager manager = new CalibrationManager();
		ICalibrationController[] contributors = mType2Contributors.get(instrumentType);
		List list = new ArrayList(contributors == null ? 0 : contributors.length);

		if (contributors != null) {
			for (ICalibrationController controller : contributors) {
				list.add(controller);
			}
		}
		manager.setCalibrationControllers(list);

		return manager;
	}

	private void addContributors() {
		if (mType2Managers != null && mTypes != null) {
			for (int i = 0; i < mTypes.length; i++) {
				// Every manager in seqno order gets the contributor controllers of its own type.
				ICalibrationManager manager = mType2Managers.get(mTypes[i]);
				// mTypes holds only non-null type IDs that regManager stored, so the lookup finds
				// a manager; a type with no contributor entry is skipped.
				ICalibrationController[] contributors = mType2Contributors.get(mTypes[i]);
				if (contributors == null) {
					continue;
				}

				for (int j = 0; j < contributors.length; j++) {
					// Runs after initParam gave the manager its own controllers during
					// buildManagers.
					manager.addCalibrationController(contributors[j]);
				}
			}
		}
	}

	private void buildManagers() {
		mType2Managers = new HashMap<String, ICalibrationManager>();
		// Keyed by seqno so values come out ascending; a later manager with an equal seqno
		// replaces the earlier one here while both stay in mType2Managers.
		final SortedMap<Integer, ICalibrationManager> factoryBySeq = new TreeMap<Integer, ICalibrationManager>();
		// register with plugin
		ExtensionProcessHelper.IProcessMember member = new ExtensionProcessHelper.IProcessMember() {

			@Override
			public void process(IExtension extension, IConfigurationElement member) {
				try {
					if (ELEMENT_NAME_MANAGER.equalsIgnoreCase(member.getName())) {
						ICalibrationManager factory = regManager(member);
						if (factory != null) {
							// A missing or non-numeric seqno makes parseInt throw
							// NumberFormatException, which the CoreException catch below does not
							// handle.
							factoryBySeq.put(Integer.parseInt(member
									.getAttribute(ATTR_SEQUENCE_NO)), factory);
						}
					}
				} catch (CoreException ex) {
					ex.printStackTrace();
					LOGGER.error("error parsing the configuration", ex);
				}
			}

			private ICalibrationManager regManager(IConfigurationElement extensionConfig)
					throws CoreException {


				// Instantiates the class named by the element's class attribute through the
				// Eclipse registry.
				Object factoryObj = extensionConfig.createExecutableExtension(ATTR_CLASS);
				if (!(factoryObj instanceof ICalibrationManager)) {
					LOGGER.error("Contributions to CalibrationFactory extension-point must implement "
							+ ICalibrationFactory.class.getName() + " interface.");
					return null;
				}

				ICalibrationManager manager = (ICalibrationManager) factoryObj;

				// Properties go in before the type ID is read, so getInstrumentTypeID is asked
				// only after initParam has received the property value.
				setProperties(manager, extensionConfig);

				String instTypeID = manager.getInstrumentTypeID();
				if (instTypeID != null) {
					// A second manager with the same type ID replaces the first in this map.
					mType2Managers.put(instTypeID, manager);
					return manager;
				}
				return null;
			}

			private void setProperties(ICalibrationManager manager,
					IConfigurationElement extensionConfig) throws CoreException {

				IConfigurationElement[] props = extensionConfig
						.getChildren(ELEMENT_NAME_PROPERTY);
				// With no property child initParam is never called, so the manager also gets none
				// of its controller elements.
				if (props.length < 1) {
					return;
				}

				IConfigurationElement prop = props[0];
				// Only the first property's value is used, whatever its name attribute says.
				String instTypeID = prop.getAttribute(ATTR_PROPERTY_VALUE);

				props = extensionConfig.getChildren(ELEMENT_NAME_CONTROLLER);
				List controllerList = new ArrayList();

				ICalibrationController controller = null;
				int n = props.length;
				for (int i = 0; i < n; i++) {
					prop = props[i];
					// The class attribute is used as a Spring bean name, not a class; elements
					// without it are skipped.
					String controllerBeanName = props[i].getAttribute(ATTR_CLASS);
					if (controllerBeanName != null) {
						controller = (ICalibrationController) SDSApplicationContextFactory
								.buildContext().getBean(controllerBeanName);

						controllerList.add(controller);
					}

				} // for

				manager.initParam(instTypeID, controllerList);
			}
		};

		ExtensionProcessHelper.process(ID_EXTENSIONPOINT, member);

		// handle factories.
		mTypes = new String[factoryBySeq.size()];
		int i = 0;
		// Fills mTypes in ascending seqno: seqno 2 for type A and seqno 1 for type B give {B, A}.
		for(ICalibrationManager manager : factoryBySeq.values()) {
			mTypes[i++] = manager.getInstrumentTypeID();
		}
	}

	private void extractCalibrationConbutors(final String instrumentType) {
		// register with plugin
		ExtensionProcessHelper.IProcessMember member = new ExtensionProcessHelper.IProcessMember() {

			public void process(IExtension extension, IConfigurationElement member) {
				try {
					// Elements other than contributor are ignored.
					if (!ELEMENT_NAME_CONTRIBUTOR.equalsIgnoreCase(member.getName())) {
						return;
					}

					// A missing instType stores the controllers under a null key, which no manager
					// type in mTypes matches.
					final String instType = member.getAttribute(ATTR_INST_TYPE);
					Object factoryObj = member.createExecutableExtension(ATTR_CLASS);

					if (factoryObj instanceof ICalibrationContributor) {
						// Kept by the declared type. If several contributors declare the same type,
						// the last one replaces the earlier ones.
						final ICalibrationContributor contributor = (ICalibrationContributor) factoryObj;
						mType2Contributors.put(instType, contributor.getCalibrationControllers());
						return;
					} else {
						LOGGER
								.error("Contributions to CalibrationFactory extension-point must implement "
										+ ICalibrationContributor.class.getName() + " interface.");
					}


				} catch (CoreException ex) {
					ex.printStackTrace();
					LOGGER.error("error parsing the configuration", ex);
				}
			}
		};

		// Walks the contributor extension point, separate from the manager one read in
		// buildManagers.
		ExtensionProcessHelper.process(ID_CONTRIBUTOR_SEXTENSIONPOINT, member);
	}


}
