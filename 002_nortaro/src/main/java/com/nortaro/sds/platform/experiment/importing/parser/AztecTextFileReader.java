package com.nortaro.sds.platform.experiment.importing.parser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads the records of one section. gotoSection() parses the whole file, keeps only that section's
 * values, and nextRecord() then hands them out in file order.
 */
public class AztecTextFileReader implements AztecTextFileHandler {

  private File file;

  private final Map<String, String> mHeader = new HashMap<String, String>();

  private List<Record> records = new ArrayList<Record>();

  private Record currentRecord;

  private Section targetSection;

  // A flag to indicate whether it is in the target section.
  private boolean inTargetSection = false;

  // Collects the values of the record being parsed
  private RecordAssembler assembler;

  private String encoding;

  public AztecTextFileReader(File file, String encoding) {
    this.file = file;
    this.encoding = encoding;
  }

  public Set<String> getHeaderKeys() {
    return mHeader.keySet();
  }

  public String getHeaderValue(String headerKey) {
    return mHeader.get(headerKey);
  }

  /**
   * A callback method to take in the header information. A header line has the format {@code key =
   * value} with optional spaces around the {@code =}. If no value follows the equals sign, it is
   * considered empty.
   *
   * @param headerLine string of the key-value pair as shown above
   */
  public void processHeaderLine(String headerLine) {
    String[] tokens = headerLine.split(HEADER_PROPERTY_SEPARATOR, 2);
    String key = tokens[0].trim();
    // The limit of 2 keeps any later "=" inside the value: "a = b=c" gives key "a" and value
    // "b=c". "a =" gives "", and a line with no "=" gives null.
    String value = (tokens.length > 1) ? tokens[1].trim() : null;
    mHeader.put(key, value);
  }

  // ----------------------------------------------------------------------- //
  //  Table-section routines
  // ----------------------------------------------------------------------- //

  public void gotoSection(Section section) throws IOException, ParseException {
    // Each call starts over: header, records and cursor from a previous section are dropped.
    reset();
    loadRecords(section);
  }

  public boolean nextRecord() {
    boolean hasNext = false;
    if (records.isEmpty()) {
      currentRecord = null;
    } else {
      hasNext = true;
      // Consumes the record, so each one is returned only once.
      currentRecord = records.remove(0);
    }
    return hasNext;
  }

  /**
   * Returns null when the field's index is past the end of a shorter record.
   */
  public String getValue(Field field) {
    if (currentRecord == null) {
      throw new IllegalStateException(
          "Caller must call nextRecord() and checks for the returned result "
              + "before calling this method");
    }

    return currentRecord.getValue(field.index());
  }

  // ----------------------------------------------------------------------- //
  //  Section loading routines
  // ----------------------------------------------------------------------- //

  /**
   * This is called with the section header line (with the name of the table and the boundary
   * markers removed).
   *
   * @param sectionName
   */
  public void startSection(String sectionName) {
    // Exact, case-sensitive match; a later section with the same name is collected too.
    if ((targetSection != null) && (targetSection.name() != null)) {
      inTargetSection = targetSection.name().equals(sectionName);
    }
  }

  /**
   * Receives field name of this table as defined by this file.
   *
   * <p>This is called with each field (column in tabular form) of a table.
   *
   * <p>We are not interested in this while loading record, so NOP. But this method must still be
   * implemented to adhere to the AztecTextFileHandler interface contract.
   *
   * @param fieldName
   */
  public void handleField(String fieldName) {}

  public void startRecord() {
    // We are not interested in this, so NOP
  }

  public void handleValue(String value) {
    if (inTargetSection) {
      assembler.addValue(value);
    }
  }

  /**
   * The values gathered since the last record become one record, in column order, so field indices
   * line up.
   */
  public void endRecord() {
    if (inTargetSection) {
      Record newRec = assembler.newRecord();
      records.add(newRec);
    }
  }

  // ----------------------------------------------------------------------- //
  //  Helper methods
  // ----------------------------------------------------------------------- //

  private void reset() {
    mHeader.clear();
    // do not clear fields, they belong to the sections
    targetSection = null;
    records.clear();
    inTargetSection = false;
    // A fresh assembler drops values left over from an earlier, interrupted parse.
    assembler = new RecordAssembler();
    currentRecord = null;
  }

  /**
   * Reopens the file on every load. The encoding must name a supported charset, or Charset.forName
   * throws. The reader is closed even when parsing fails.
   */
  private void loadRecords(Section section) throws IOException, ParseException {
    targetSection = section;

    InputStreamReader reader = null;

    try {
      FileInputStream is = new FileInputStream(file);
      Charset charset = Charset.forName(this.encoding);
      reader = new InputStreamReader(is, charset);
      final AztecTextFileParser parser = new AztecTextFileParser(reader);
      parser.parse(this);
    } finally {
      if (reader != null) {
        reader.close();
      }
    }
  }

  // ----------------------------------------------------------------------- //
  //  Inner class
  // ----------------------------------------------------------------------- //
  /** A ad-hoc utility for value-caching. */
  private static class RecordAssembler {
    private List<String> valueCache;

    void addValue(String value) {
      if (valueCache == null) {
        valueCache = new ArrayList<String>();
      }
      valueCache.add(value);
    }

    /**
     * Clearing the cache makes the next record start empty.
     */
    Record newRecord() {
      String[] valueArry = valueCache.toArray(new String[] {});
      valueCache.clear();
      return new Record(valueArry);
    }
  }

  private static class Record {
    private String values[];

    Record(String[] values) {
      this.values = values;
    }

    String getValue(int index) {
      if ((0 <= index) && (index < values.length)) {
        return values[index];
      }
      return null;
    }
  }
}
