package com.nortaro.sds.platform.experiment.importing;

/**
 * Abstracts the instantiation of appropriate Importers for executing the import of data stored
 * in some external format or data source.
 *
 */
public interface ImportToolkit {

    /**
     * Returns true if the specified subject is responsible for providing the
     * Importers and ImportConfigurationViews that are required to perform the input
     * of data from an external format or data source.
     *
     * @param subject the context from which the import has been initiated
     */
    public boolean isSubjectSupported(Object subject);

    /**
     * Returns the appropriate Importer instance for importing data from
     * the specified subject (like a file or other data source)
     *
     * @param subject the context from which the import has been initiated
     */
    public Importer createImporter(Object subject);

    /**
     * Returns the appropriate import configuration view instance for the specified subject.
     *
     * @param subject the context from which the import has been initiated
     */
    public ImportConfigurationView createImportConfigurationView(Object subject);
}
