package com.nortaro.sds.platform.experiment.importing.parser;

/**
 * Thrown by {@link AztecTextFileParser} when the text does not follow the file format.
 */
public class ParseException extends Exception {

  public ParseException(String message) {
    super(message);
  }
}
