/*
 * Header description and sole accepted format version that DetectorReader checks.
 */
package com.nortaro.sds.platform.librarymanager.io;

interface DetectorFileConstants
{
    String FILE_DESCRIPTION = "AB Target File";
    String SHORT_DESCRIPTION = "Target";
    String[] VERSIONS = { "1.0" };
}
