package com.nortaro.sds.platform.experiment.template;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.persistence.IPersistenceStore;
import com.nortaro.sds.platform.persistence.PersistenceException;
import com.nortaro.sds.platform.persistence.PersistenceIdentifier;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;
import java.util.zip.ZipException;

/**
 * This class contains static methods for working with Experiment Templates.
 */
public class TemplateHelper {

    private static final Logger LOGGER = Logger.getLogger(TemplateHelper.class.getName());
    private static final String DIR_NAME = "templates";


    /**
     * Returns the default template directory. If it does not exists, it will create it.
     *
     * @return the default template directory. If it does not exists, it will create it.
     */
    public static File getDefaultTempateDir() {
        String templateDirHome = Application.getInstance().getEnvironment().getConfigDir();
        // The directory is "templates" inside the configured directory.
        File dir = new File(templateDirHome + File.separator + DIR_NAME);
        if (!dir.exists()) {
            // mkdir creates only the last directory level, so the configuration directory must
            // already exist.
            dir.mkdir();
        }
        return dir;
    }

    /**
     * Retrieves th experiment file templates from the default directory and deserializes them in the process.
     *
     * @return the List of deserialized experiment object templates.
     * @throws PersistenceException
     */
    public static List findAllTemplates() {
        File dir = getDefaultTempateDir();
        File[] list = dir.listFiles();
        List experiments = new ArrayList(list.length);
        for (int i = 0; i < list.length; i++) {
            // Subdirectories are skipped. Every regular file is tried, whatever its extension.
            if (list[i].isFile()) {
                // A new application context is built for each file to look up the store bean.
                IPersistenceStore store = (IPersistenceStore) SDSApplicationContextFactory.buildContext().getBean("filePersistenceStore");
                PersistenceIdentifier pi = new PersistenceIdentifier(list[i]);

                try {
                    IExperiment exp = store.load(pi);
                    experiments.add(exp);
                } catch (PersistenceException e) {
                    // A file that fails to load is either skipped or ends the whole listing, as
                    // handleError decides.
                    handleError(e, list[i]);
                }
            }
        }
        return experiments;
    }

    private static void handleError(PersistenceException e, File file) {
        // Only a ZipException cause whose message contains "opening zip file" is treated as a
        // non-template file. That file is logged at FINE and skipped.
        if ((e.getCause() != null) && (e.getCause() instanceof ZipException)) {
            if (((ZipException) e.getCause()).getMessage().contains("opening zip file")) {
                LOGGER.fine("Not a zip file: " + file.getName());
                return;
            }
        }

        // Every other persistence failure propagates and aborts findAllTemplates. Rethrowing
        // without a throws clause compiles only because PersistenceException is unchecked.
        throw e;

    }
}
