package com.nortaro.sds.platform.persistence.impl;

import com.nortaro.sds.platform.eclipse.ExtensionProcessHelper;
import com.nortaro.sds.platform.instrument2.IInstrument;
import com.nortaro.sds.platform.instrument2.InstrumentHelper;
import com.nortaro.sds.platform.persistence.IRepository;
import com.nortaro.sds.platform.persistence.IRepositoryManager;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;

/**
 * <p>Exchanger manager controls the construction of exchangers. The manager
 * uses the exchanger extension point for this task.
 *
 */
public class EclipseRepositoryManager implements IRepositoryManager {

	/** The logger. */
	private static final Logger LOGGER = Logger.getLogger(EclipseRepositoryManager.class);

	/** The exchanger extension point ID. */
	public static final String ID_EXTENSIONPOINT = "com.nortaro.sds.platform.exchangers"; //$NON-NLS-1$

	/** The exchanger extension point element name. */
	public static final String ELEMENT_NAME = "exchanger"; //$NON-NLS-1$

	/** The exchanger extension point class attribute. */
	public static final String ATTR_CLASS = "class"; //$NON-NLS-1$

	/** The exchanger extension point name attribute. */
	public static final String ATTR_NAME = "name"; //$NON-NLS-1$

	/** The exchanger extension point instrument-type attribute. */
	public static final String ATTR_INSTRUMENT_TYPE = "instrument-type"; //$NON-NLS-1$

	/** The exchanger extension point instrument-host attribute. */
	public static final String ATTR_INSTRUMENT_HOST = "instrument-host"; //$NON-NLS-1$

	/** The default exchanger. */
	private IRepository mDefaultRepository;


	public IRepository getDefaultRepository() {
		if (mDefaultRepository == null) {
			buildRepository();
		}
		return mDefaultRepository;
	}

	private void buildRepository() {
		ExtensionProcessHelper.IProcessMember member = new ExtensionProcessHelper.IProcessMember() {

			public void process(IExtension extension, IConfigurationElement member) {
				try {
					if (EclipseRepositoryManager.ELEMENT_NAME.equalsIgnoreCase(member.getName())) {
						doBuild(member);
					}
				}
				catch (CoreException ex) {
					LOGGER.error("error parsing the configuration", ex); //$NON-NLS-1$
				}

			}


			private void doBuild(IConfigurationElement extensionConfig) throws CoreException {
				IInstrument inst = InstrumentHelper.getDefaultInstrument();

				if (inst instanceof IRepository) {
					mDefaultRepository = (IRepository) inst;
					LOGGER.debug("Created exchanger: [" + mDefaultRepository.getName() + "]"); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}

			private void odoBuild(IConfigurationElement extensionConfig) throws CoreException {
				Object preprocessor = extensionConfig.createExecutableExtension(EclipseRepositoryManager.ATTR_CLASS);

				if (!(preprocessor instanceof IRepository)) {
					LOGGER.error("Contributions to exchanger extension-point must implement " //$NON-NLS-1$
							+ IRepository.class.getName() + " interface."); //$NON-NLS-1$
					return;
				}
				mDefaultRepository = (IRepository) preprocessor;
				LOGGER.debug("Created exchanger: [" + mDefaultRepository.getName() + "]"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		};
		ExtensionProcessHelper.process(ID_EXTENSIONPOINT, member);
	}
	
	class RepositoryProxy implements IRepository {

		public String getID() {
			return null;
		}

		public String getName() {
			return null;
		}

		public void create(IObjectID id, Object obj) {
		}

		public Object read(IObjectID id) {
			return null;
		}

		public void update(IObjectID id, Object obj) {
		}

		public void delete(IObjectID id) {
		}

	}

}
