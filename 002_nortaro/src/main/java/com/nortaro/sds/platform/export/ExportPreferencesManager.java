package com.nortaro.sds.platform.export;

import java.io.File;

/**
 * Responsible for marshalling/un-marshalling export preferences.
 */
public abstract class ExportPreferencesManager {
   
    /**
     * Kept exactly as passed, with no check that it is non-null or exists; subclasses reach it
     * only through getExportPreferencesRoot.
     */
    private File exportPrefsRoot;
    
    /**
     * Constructor.
     * @param root location of export preferences
     */
    public ExportPreferencesManager(File root) {
        exportPrefsRoot = root; 
    }
    
    /**
     * Returns the File representing the root Export Preferences directory under
     * which serialize Export Preferences are stored. 
     * @return File representing of root Export Preferences directory.
     */
    public File getExportPreferencesRoot() {
        // Returns the same File given to the constructor; nothing in this class replaces it.
        return exportPrefsRoot;
    }

    /**
     * Returns serialized IExportPreference for exportImport domainType
     * @param exportImport the identifier for export/import for which a serialized IExportPreference is desired
     * @param exportType the type of export
     * @return IExportPreference
     */
    public abstract IExportPreference marshall(String exportImport, ExportType exportType);
    
    /**
     * Returns serialized IExportPreference based on export type
     * @param exportType
     * @return IExportPreference
     */
    public abstract IExportPreference marshall(ExportType exportType);

    /**
     * Populates an IExportPreference with settings from serialized preferences
     * @param exportImport the identifier for export/import for which a serialized IExportPreference needs to be populated
     * @param preference IExportPreference object
     * @throws Exception if the IExportPreference could not be populated
     */
    public abstract void unmarshall(String exportImport, IExportPreference preference) throws Exception;
    
    /**
     * Populates an IExportPreference with settings from serialized preferences
     * @param preference IExportPreference object
     * @throws Exception if the IExportPreference could not be populated
     */
    public abstract void unmarshall(IExportPreference preference) throws Exception;
    
    /**
     * Removes an IExportPreference object
     * @param preference IExportPreference object
     * @throws Exception
     */
    public abstract void remove(IExportPreference preference) throws Exception;
}
