package com.nortaro.sds.platform.experiment.importing.parser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** AztecTextFileScanner scans the file to extract meta information about the data content. */
public class AztecTextFileScanner implements AztecTextFileHandler {
  private File file;

  private List<Section> sectionList;

  private Section currentSection;

  private String encoding;

  private final Map<String, String> mHeader = new HashMap<String, String>();

  /**
   * Set only after a successful parse, so later scan() calls do nothing and sections are not added
   * twice.
   */
  private boolean mNotScannedYet = true;

  public AztecTextFileScanner(File file, String encoding) {
    this.file = file;
    this.encoding = encoding;
    sectionList = new ArrayList<Section>();
  }

  /**
   * Scans the file to find each Table Section and its fields, and the header lines.
   */
  public void scan() throws ParseException, IOException {
    if (mNotScannedYet) {

      InputStreamReader reader = null;
      // Initialize header
      mHeader.clear();

      try {
        InputStream is = new FileInputStream(file);
        Charset charset = Charset.forName(this.encoding);
        reader = new InputStreamReader(is, charset);
        AztecTextFileParser parser = new AztecTextFileParser(reader);
        parser.parse(this);
        // The second close in finally has no effect, since closing an already closed stream does
        // nothing.
        reader.close();
        mNotScannedYet = false;
      } finally {
        if (reader != null) {
          reader.close();
        }
      }
    }
  }

  // Returns an array of the sections found in the file by the scan() method.
  public Section[] getAllSections() {
    // A new array in file order; adding to it does not change the scanner.
    return sectionList.toArray(new Section[] {});
  }

  // Returns the first section of the specified name found in the file, and null
  // if no such section found.
  public Section getSection(String sectionName) {
    Section target = null;
    Iterator<Section> sectionIter = sectionList.iterator();
    while (target == null && sectionIter.hasNext()) {
      Section s = sectionIter.next();
      if (sectionName.equals(s.name())) {
        target = s;
      }
    }
    return target;
  }

  // ========================================================================
  // Implements the AztecTextFileHandler callbacks.
  // ========================================================================
  /** Calls when Aztec Text File starts a section of the given name. */
  public void startSection(String sectionName) {
    // A repeated name still creates a new Section, and fields go to the most recent one.
    Section section = new Section(sectionName);
    currentSection = section;
    sectionList.add(section);
  }

  public void handleField(String fieldName) {
    // Fields seen before any section starts are dropped.
    if (currentSection != null) {
      currentSection.addField(fieldName);
    }
  }

  public void startRecord() {
    // We are NOT interested in this, so NOP.
  }

  public void handleValue(String value) {
    // We are NOT interested in this, so NOP.
  }

  public void endRecord() {
    // We are NOT interested in this, so NOP.
  }

  // ========================================================================
  // Implements the AztecTextFileHandler header-related methods.
  // ========================================================================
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
    // "a = b=c" gives key "a" and value "b=c"; a line with no "=" stores a null value.
    String[] tokens = headerLine.split(HEADER_PROPERTY_SEPARATOR, 2);
    String key = tokens[0].trim();
    String value = (tokens.length > 1) ? tokens[1].trim() : null;
    mHeader.put(key, value);
  }
}
