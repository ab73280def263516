/*
 * Numbers the token kinds of a setup-file grammar, from the "***" section headers to the column
 * names. tokenImage lists each kind's printable image at the same index.
 */
package com.nortaro.sds.experiment.gex.importing.ddct;

public interface RQParserConstants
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
    int SAMPLE_NAME = 17;
    int NAME = 18;
    int IDENTIFIER = 19;
    int LETTER = 20;
    int DIGIT = 21;
    int DEFAULT = 0;
    /**
     * Kind 1 and the last three entries are whitespace images with no named constant. For example,
     * tokenImage[WELL] is tokenImage[15], the quoted "Well".
     */
    String[] tokenImage = new String[] { "<EOF>", "\"\\r\"", "\"*** SDS Setup File Version\"", "\"*** Output Plate Size\"", "\"*** Output Plate ID\"", "\"*** Number of Detectors\"", "\"*** Number of Markers\"", "\"Detector\"", "\"Reporter\"", "\"Quencher\"", "\"Description\"", "\"Comments\"", "\"Marker\"", "\"AlleleX\"", "\"AlleleY\"", "\"Well\"", "\"Task\"", "\"Sample Name\"", "\"Name\"", "<IDENTIFIER>", "<LETTER>", "<DIGIT>", "\"\\t\"", "\"\\n\"", "\" \"" };
}
