/*
 * Same scheme as RQParserConstants, but with a Quantity column token at 17, which shifts Sample
 * Name through DIGIT up by one.
 */
package com.nortaro.sds.experiment.gex.importing.sc;

public interface AQParserConstants
{
    int EOF = 0;
    int FILE_VERSION = 2;
    int PLATE_SIZE = 3;
    int PLATE_ID = 4;
    int DETECTOR_COUNT = 5;
    int MARKER_COUNT = 6;
    int DETECTOR = 7;
    int REPORTER = 8;
    int QUENCHER = 9;
    int DESCRIPTION = 10;
    int COMMENTS = 11;
    int MARKER = 12;
    int ALLELEX = 13;
    int ALLELEY = 14;
    int WELL = 15;
    int TASK = 16;
    int QUANTITY = 17;
    int SAMPLE_NAME = 18;
    int NAME = 19;
    int IDENTIFIER = 20;
    int LETTER = 21;
    int DIGIT = 22;
    int DEFAULT = 0;
    /**
     * Indices follow the constants, so tokenImage[QUANTITY] is the quoted "Quantity". Kind 1 and
     * the trailing tab, newline and space images have no names.
     */
    String[] tokenImage = new String[] { "<EOF>", "\"\\r\"", "\"*** SDS Setup File Version\"", "\"*** Output Plate Size\"", "\"*** Output Plate ID\"", "\"*** Number of Detectors\"", "\"*** Number of Markers\"", "\"Detector\"", "\"Reporter\"", "\"Quencher\"", "\"Description\"", "\"Comments\"", "\"Marker\"", "\"AlleleX\"", "\"AlleleY\"", "\"Well\"", "\"Task\"", "\"Quantity\"", "\"Sample Name\"", "\"Name\"", "<IDENTIFIER>", "<LETTER>", "<DIGIT>", "\"\\t\"", "\"\\n\"", "\" \"" };
}
