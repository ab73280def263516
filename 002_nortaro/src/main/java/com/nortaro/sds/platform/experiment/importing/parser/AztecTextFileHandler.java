package com.nortaro.sds.platform.experiment.importing.parser;

/**
 * The callback methods that the Aztec Text File Parser will call during parsing.
 *
 * <p>The parser will parse the content of Aztec Text Files, which consists of lines of Header and
 * of Table:
 *
 * <ul>
 *   <li>Header : key, value in pairs
 *   <li>Table : marked by section name, fields name, and record values.
 * </ul>
 */
public interface AztecTextFileHandler {
  /**
   * Splits a header line into key and value; implementations split at its first occurrence only.
   */
  String HEADER_PROPERTY_SEPARATOR = "=";

  void processHeaderLine(String headerLine);

  void startSection(String sectionName);

  /**
   * Receive fieldName of this table as defined by this file.
   *
   * <p>This is called with each field (column in tabular form) of a table.
   */
  void handleField(String fieldName);

  /**
   * For each record: startRecord(), then one handleValue() per value in column order, then
   * endRecord().
   */
  void startRecord();

  void handleValue(String value);

  void endRecord();
}
