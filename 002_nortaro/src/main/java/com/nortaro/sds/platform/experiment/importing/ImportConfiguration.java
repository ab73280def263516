package com.nortaro.sds.platform.experiment.importing;

/**
 * Represents Importer configuration parameters as entered by the user in an
 * ImportConfigurationView.
 */
public interface ImportConfiguration {
}
