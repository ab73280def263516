/*
 * Sample file header strings; writers emit the last listed version.
 */
package com.nortaro.sds.platform.librarymanager.io;

interface SampleFileConstants {
    String FILE_DESCRIPTION = "AB Sample File";
    String SHORT_DESCRIPTION = "Sample";
    String VERSIONS[] = new String[] { "1.0" };
}
