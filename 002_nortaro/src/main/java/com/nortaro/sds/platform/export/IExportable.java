package com.nortaro.sds.platform.export;

import com.nortaro.sds.platform.export.impl.IExportConfigurationManager;

/**
 * A data owner that can be exported. It lists its export types and factories, gives the factory
 * for each type, and holds the configuration manager. Only types registered together with their
 * factory parts count as registered.
 */
public interface IExportable
{
	/**
	 * Return a list of all export types that are fully registered with other
	 * required values in IExportable
	 * 
	 * @see IExportFactory
	 * 
	 * @see IExportFactory#getGenerator()
	 * @see IExportFactory#getTableModelGenerator()
	 * @see IExportFactory#getCustomizeContentUI(IExportable, IExportPreference)
	 * @see IExportFactory#getExportType()
	 * 
	 * 
	 * @return the registered types
	 */
	ExportType[] getRegisteredExportTypes();

	/**
	 * If this method returns true there is exportable data for the type passed
	 * in.
	 * 
	 * @return true if there is exportable data for the type passed in
	 */
	Boolean isExportableDataAvailableForType(ExportType exportType);

	/**
	 * Return a list of the registered export factories.
	 * 
	 * @return array of the registered IExportFactories
	 */
	IExportFactory[] getRegisteredExportFactorys();

	/**
	 * Return the export factory for the ExportType passed in.
	 * 
	 * @param exportType
	 * @return returns the IExportFactory for the export type passed in.
	 */
	IExportFactory getExportFactory(ExportType exportType);

	/**
	 * Return the export configuration manager
	 * 
	 * @return returns the IExportConfigurationManager
	 */
	IExportConfigurationManager getExportConfigurationManager();

    /**
     * Name of this exportable.
     */
    String getName();
}
