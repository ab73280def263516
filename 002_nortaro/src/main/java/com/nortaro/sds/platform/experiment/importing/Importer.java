package com.nortaro.sds.platform.experiment.importing;

/**
 * Responsible for importing data from an external storage format or data source.
 *
 */
public interface Importer {

    /**
     * Execute the import operation.
     *
     * @param config the import configuration parameters required to configure the importer
     */
    public void doImport(ImportConfiguration config) throws ImportException;
}
