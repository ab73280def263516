/*
 * Marker file header strings; writers emit the last listed version.
 */
package com.nortaro.sds.platform.librarymanager.io;

interface MarkerFileConstants {
    String FILE_DESCRIPTION = "AB Marker File";
    String SHORT_DESCRIPTION = "Marker";
    String VERSIONS[] = new String[] { "1.0" };
}
