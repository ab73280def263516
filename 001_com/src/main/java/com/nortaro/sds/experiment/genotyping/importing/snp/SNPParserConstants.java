package com.nortaro.sds.experiment.genotyping.importing.snp;

/**
 * This interface defines the grammar of the Sample Setup File for GT experiment.
 */
public interface SNPParserConstants {

  /** End of File. */
  int EOF = 0;
  /** RegularExpression Id. */
  int FILE_VERSION = 2;
  /** RegularExpression Id. */
  int PLATE_SIZE = 3;
  /** RegularExpression Id. */
  int PLATE_ID = 4;
  /** RegularExpression Id. */
  int DETECTOR_COUNT = 5;
  /** RegularExpression Id. */
  int MARKER_COUNT = 6;
  /** RegularExpression Id. */
  int DETECTOR = 7;
  /** RegularExpression Id. */
  int REPORTER = 8;
  /** RegularExpression Id. */
  int QUENCHER = 9;
  /** RegularExpression Id. */
  int DESCRIPTION = 10;
  /** RegularExpression Id. */
  int COMMENTS = 11;
  /** RegularExpression Id. */
  int MARKER = 12;
  /** RegularExpression Id. */
  int ALLELEX = 13;
  /** RegularExpression Id. */
  int ALLELEY = 14;
  /** RegularExpression Id. */
  int WELL = 15;
  /** RegularExpression Id. */
  int TASK = 16;
  /** RegularExpression Id. */
  int SAMPLE_NAME = 17;
  /** RegularExpression Id. */
  int NAME = 18;
  /** RegularExpression Id. */
  int IDENTIFIER = 19;
  /** RegularExpression Id. */
  int LETTER = 20;
  /** RegularExpression Id. */
  int DIGIT = 21;

  /** Lexical state. */
  int DEFAULT = 0;

  /** Literal token values. */
  String[] tokenImage = {
      "<EOF>",
      "\"\\r\"",
      "\"*** SDS Setup File Version\"",
      "\"*** Output Plate Size\"",
      "\"*** Output Plate ID\"",
      "\"*** Number of Detectors\"",
      "\"*** Number of Markers\"",
      "\"Detector\"",
      "\"Reporter\"",
      "\"Quencher\"",
      "\"Description\"",
      "\"Comments\"",
      "\"Marker\"",
      "\"AlleleX\"",
      "\"AlleleY\"",
      "\"Well\"",
      "\"Task\"",
      "\"Sample Name\"",
      "\"Name\"",
      "<IDENTIFIER>",
      "<LETTER>",
      "<DIGIT>",
      "\"\\t\"",
      "\"\\n\"",
      "\" \"",
  };

}
