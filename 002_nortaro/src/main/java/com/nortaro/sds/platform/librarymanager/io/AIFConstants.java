/*
 * Holds the header description and accepted format versions that AIFDetectorReader and
 * AIFMarkerReader check files against.
 */
package com.nortaro.sds.platform.librarymanager.io;

interface AIFConstants
{
    String FILE_DESCRIPTION = "AB Assay Information File";
    String SHORT_DESCRIPTION = "Assay";
    String[] DETECTOR_VERSIONS = { "03.00.00", "03.01.00" };
    String[] MARKER_VERSIONS = { "03.00.00", "03.01.00" };
}
