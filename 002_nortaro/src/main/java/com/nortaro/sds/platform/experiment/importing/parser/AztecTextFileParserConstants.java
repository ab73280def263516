/*
 * Token kind numbers and lexical state numbers for the text file parser; tokenImage gives a
 * printable form of each token kind indexed by that number, so tokenImage[SEPARATOR] is
 * "<SEPARATOR>". Kinds 1, 2, 3 and 6 have no named constant.
 */
package com.nortaro.sds.platform.experiment.importing.parser;

public interface AztecTextFileParserConstants {

  int EOF = 0;
  int HEADER_MARKER = 4;
  int HEADER_VALUE = 5;
  int LBRACKET = 7;
  int RBRACKET = 8;
  int SEPARATOR = 9;
  int EOL = 10;
  int VALUE = 11;
  int START_QUOTE = 12;
  int NON_SPECIAL_CHAR = 13;
  int QUOTED_VALUE = 14;
  int END_QUOTE = 15;

  // Lexical state
  int DEFAULT = 0;

  int IN_HEADER = 1;

  int IN_QUOTE = 2;

  String[] tokenImage = {
    "<EOF>",
    "\"\\r\"",
    "\"\\n\"",
    "\" \"",
    "\"*\"",
    "<HEADER_VALUE>",
    "<token of kind 6>",
    "\"[\"",
    "\"]\"",
    "<SEPARATOR>",
    "<EOL>",
    "<VALUE>",
    "\"\\\"\"",
    "<NON_SPECIAL_CHAR>",
    "<QUOTED_VALUE>",
    "\"\\\"\""
  };
}
