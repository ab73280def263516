/*
 * Parses a tab-separated setup file held entirely in memory. scan loads every line into contents
 * and runs setHeaderData, which records each "***" key/value pair and, on reaching the detector or
 * marker count headers, reads that many rows into name-keyed maps. readData must be called next:
 * it continues from the shared readPosition cursor left by the header pass and builds either
 * GTSampleRecord rows, when a marker count header was seen, or plain SampleRecord rows.
 * getSampleData returns whichever list was built, with well numbers turned into row-letter names.
 */
package com.nortaro.sds.platform.experiment.importing.parser;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AztecSDSTextFileReader {
  HashMap values = new HashMap();
  private int detectorCount = 0;
  private int markerCount = 0;
  /**
   * Shared cursor into contents: setHeaderData leaves it just after the last detector or marker
   * block, and readData and its helpers continue from there.
   */
  private int readPosition = 0;
  /**
   * Every input line in order, filled by scan; all parsing methods index into it.
   */
  private Object[] contents;
  private ArrayList samples;
  /**
   * Marker rows keyed by marker name; a repeated name keeps the last row.
   */
  private HashMap markersMap;
  /**
   * Detector rows keyed by detector name, used to fill reporter, quencher and comments on samples.
   */
  private HashMap detectorsMap;
  private ArrayList wellMarkers;
  /**
   * Keyed by the whole first field of each line starting with "***", such as "*** Number of
   * Detectors"; a repeated key keeps the last value.
   */
  private HashMap headerData = new HashMap();

  /**
   * Row letters for well numbers 1 to 96, twelve wells per row.
   */
  private String[] wellPrefix = {"A", "B", "C", "D", "E", "F", "G", "H"};

  /**
   * Index 0 is "12" because a well number that is a multiple of 12 leaves remainder 0, which still
   * means the last column.
   */
  private String[] wellSuffix =
      {"12", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"};

  private String version = "*** SDS Setup File Version";
  private String detectorsHead = "*** Number of Detectors";
  private String markersHead = "*** Number of Markers";

  public AztecSDSTextFileReader() {
    super();
  }

  /**
   * Only meaningful after scan, since the header map is empty until then.
   */
  public boolean isSDSFile() {
    // Can only tell by reading the Version header
    if (getHeaderData(version) != null) {
      return true;
    }

    return false;
  }

  /**
   * Reads to the end of the stream, one element per line without terminators, and closes it. On an
   * IOException the stack trace is printed and the lines read so far are returned.
   */
  public static Object[] getContents(InputStreamReader reader) {
    BufferedReader input = null;
    List contents = new ArrayList();

    try {
      // use buffering, reading one line at a time
      input = new BufferedReader(reader);
      String line = null; // not declared within while loop
      /*
       * readLine is a bit quirky : it returns the content of a line MINUS the newline. It returns
       * null only for the END of the stream. It returns an empty String if two newlines appear in a
       * row.
       */
      while ((line = input.readLine()) != null) {
        contents.add(line);
      }
    } catch (FileNotFoundException ex) {
      ex.printStackTrace();
    } catch (IOException ex) {
      ex.printStackTrace();
    } finally {
      try {
        if (input != null) {
          // close both "input" and its underlying reader
          input.close();
        }
      } catch (IOException ex) {
        ex.printStackTrace();
      }
    }

    return contents.toArray();
  }

  /**
   * One method to pick up the test data from the definition.
   */
  public void setHeaderData() {
    for (int i = 0; i < contents.length; i++) {
      // A negative limit keeps trailing empty fields, so a line of "key" plus a tab still yields
      // two fields with an empty value.
      String[] splitter = ((String) contents[i]).split("\t", -2);
      if (splitter.length >= 2) {
        String key = splitter[0];
        String value = splitter[1];

        if (key.startsWith("***")) {
          setHeaderData(key, value);

          if (key.equals(detectorsHead)) {
            // The count must be a plain integer; surrounding spaces or an empty value throw
            // NumberFormatException.
            detectorCount = Integer.parseInt(value);
            // Detector rows start two lines below the count header, so the line right after the
            // header is skipped.
            readPosition = i + 2;
            setDetectorsData();

            // Setting i one below readPosition makes the loop's i++ resume at the first line after
            // the detector rows.
            i = readPosition - 1;
          } else if (key.equals(markersHead)) {
            markerCount = Integer.parseInt(value);
            readPosition = i + 2;
            setMarkersData();

            // Scanning resumes at readPosition, the first line after the last marker row.
            i = readPosition - 1;
          }
        }
      }
    }
  }

  /**
   * Reads well-marker rows, starting one line after readPosition. Rows of fewer than four fields,
   * such as a blank line, are skipped. When markers are present, the row's marker and both of its
   * allele detectors must be in the maps.
   */
  private void setWellMarkersData() {
    GTSampleRecord sample;
    readPosition++;
    wellMarkers = new ArrayList();

    // This split only lets the loop start; the loop splits the same row again.
    String[] splitter = ((String) contents[readPosition]).split("\t", -4);

    // The condition tests the row split last, so a row with five or more fields is still added and
    // then ends the list; scanning also stops at the end of contents.
    while (splitter.length < 5 && readPosition < contents.length) {
      splitter = ((String) contents[readPosition]).split("\t", -4);
      if (splitter.length < 4) {
        readPosition++;
        continue;
      }

      sample = new GTSampleRecord();
      sample.setWell(splitter[0]);
      sample.setWell(convertWellName(sample.getWell()));
      sample.setName(splitter[1]);
      sample.setMarker(splitter[2]);
      sample.setTask(splitter[3]);

      if (getHeaderData(markersHead) != null) {
        String sMarker = sample.getMarker();
        MarkerRecord marker = (MarkerRecord) markersMap.get(sMarker);
        Detector detector = (Detector) this.detectorsMap.get(marker.getAllelex());
        Detector detector1 = (Detector) this.detectorsMap.get(marker.getAlleley());

        sample.setAllele1Name(marker.getAllelex());
        sample.setAllele1Quencher(detector.getSQuencher());
        sample.setAllele1Reporter(detector.getSReporter());
        sample.setComments(detector.getSComments());
        sample.setAllele2Name(marker.getAlleley());
        sample.setAllele2Quencher(detector1.getSQuencher());
        sample.setAllele2Reporter(detector1.getSReporter());
        // This overwrites the comments set from the first allele's detector, so the record keeps
        // only allele 2's comments.
        sample.setComments(detector1.getSComments());
      }

      wellMarkers.add(sample);

      readPosition++;
    }
    readPosition++;
  }

  private void setMarkersData() {
    markersMap = new HashMap(markerCount);
    MarkerRecord marker = null;
    for (int i = 0; i < markerCount; i++) {
      // Each row needs at least five tab-separated fields: name, allelex, alleley, description,
      // comments.
      String[] splitter = ((String) contents[readPosition]).split("\t", -5);
      if (!(splitter.length == 0)) {
        marker = new MarkerRecord();

        marker.setName(splitter[0]);
        marker.setAllelex(splitter[1]);
        marker.setAlleley(splitter[2]);
        marker.setDescription(splitter[3]);
        marker.setComments(splitter[4]);

        markersMap.put(marker.getName(), marker);
      }

      // readPosition advances once per counted row, so exactly markerCount lines are consumed.
      readPosition++;
    }
  }

  private void setDetectorsData() {
    detectorsMap = new HashMap(detectorCount);
    Detector detector = null;
    for (int i = 0; i < detectorCount; i++) {
      // Each row needs at least five tab-separated fields: name, reporter, quencher, description,
      // comments.
      String[] splitter = ((String) contents[readPosition]).split("\t", -5);
      if (!(splitter.length == 0)) {
        detector = new Detector();

        detector.setSName(splitter[0]);
        detector.setSReporter(splitter[1]);
        detector.setSQuencher(splitter[2]);
        detector.setSDescription(splitter[3]);
        detector.setSComments(splitter[4]);

        detectorsMap.put(detector.getSName(), detector);
      }

      readPosition++;
    }
  }

  /**
   * Requires the "*** Output Plate Size" header, which is used only as the initial list capacity.
   * The fifth column (quantity) is optional, and rows of fewer than four fields are skipped. An
   * unknown detector leaves reporter, quencher and comments unset.
   */
  private void setSampleData() {
    readPosition++;
    // A missing or non-integer plate size header throws NumberFormatException.
    int plateSize = Integer.parseInt((String) getHeaderData("*** Output Plate Size"));
    samples = new ArrayList(plateSize);

    SampleRecord sample = null;

    // i and readPosition advance together, so each line from the first sample row to the end of
    // contents is read once.
    for (int i = readPosition; i < contents.length; i++) {
      String[] splitter = ((String) contents[readPosition]).split("\t", -5);
      if (splitter.length >= 4) {
        sample = new SampleRecord();
        sample.setWell(splitter[0]);
        sample.setWell(convertWellName(sample.getWell()));
        sample.setName(splitter[1]);
        sample.setDetector(splitter[2]);
        sample.setTask(splitter[3]);
        if (splitter.length == 5) {
          sample.setQuantity(splitter[4]);
        }

        // Needs detectorsMap built by setHeaderData, so the file must contain the detector count
        // header.
        Detector detector = (Detector) this.detectorsMap.get(sample.getDetector());

        if (detector != null) {
          sample.setQuencher(detector.getSQuencher());
          sample.setReporter(detector.getSReporter());
          sample.setComments(detector.getSComments());
        }

        samples.add(sample);
      }
      readPosition++;
    }
  }

  /**
   * Maps a 1-based well number to row letter plus column: 13 gives 13 % 12 = 1, so "B1"; 24 gives
   * remainder 0, so "B12"; 96 gives 96 % 84 = 12, so "H12". Numbers up to 12 are appended as they
   * are, so 5 gives "A5"; numbers above 96 give an empty string, and a non-numeric value throws
   * NumberFormatException.
   */
  private String convertWellName(String originalValue) {
    String newValue = "";

    int original = Integer.parseInt(originalValue);

    if (original <= 12) {
      newValue = wellPrefix[0] + original;
    } else if (original > 12 && original < 25) {
      newValue = wellPrefix[1] + wellSuffix[original % 12];
    } else if (original > 24 && original < 37) {
      newValue = wellPrefix[2] + wellSuffix[original % 24];
    } else if (original > 36 && original < 49) {
      newValue = wellPrefix[3] + wellSuffix[original % 36];
    } else if (original > 48 && original < 61) {
      newValue = wellPrefix[4] + wellSuffix[original % 48];
    } else if (original > 60 && original < 73) {
      newValue = wellPrefix[5] + wellSuffix[original % 60];
    } else if (original > 72 && original < 85) {
      newValue = wellPrefix[6] + wellSuffix[original % 72];
    } else if (original > 84 && original < 97) {
      newValue = wellPrefix[7] + wellSuffix[original % 84];
    }

    return newValue;
  }

  public void setHeaderData(String key, Object value) {
    this.headerData.put(key, value);
  }

  public Object getHeaderData(String key) {
    return this.headerData.get(key);
  }

  /**
   * Call only after scan. With a marker count header, readPosition moves one line, then on to the
   * "Well" row, and well-marker rows are read; otherwise sample rows are read from one line past
   * readPosition.
   */
  public void readData() {
    if (getHeaderData(markersHead) != null) {
      this.readPosition++;
      skipDetectorsList();
      setWellMarkersData();
    } else setSampleData();
  }

  /**
   * Ends with readPosition one past the first later row whose first field is "Well", so from row
   * 10 with "Well" at row 11 it ends at 12; if the current row is already that row, readPosition
   * stays on it. A "Well" row must follow, or indexing runs past contents.
   */
  private void skipDetectorsList() {
    String[] splitter = ((String) contents[readPosition]).split("\t", -5);

    while (splitter != null && !splitter[0].equals("Well")) {
      splitter = ((String) contents[readPosition]).split("\t", -5);
      readPosition++;
    }
  }

  /**
   * Returns the live header map, so changes made by the caller affect later lookups.
   */
  public Map getHeaderData() {
    return this.headerData;
  }

  /**
   * Returns the GTSampleRecord list when a marker count header was read, else the SampleRecord
   * list; null until readData has built it.
   */
  public List getSampleData() {
    if (getHeaderData(markersHead) != null) {
      return getWellMarkersData();
    } else return samples;
  }

  public List getWellMarkersData() {
    return this.wellMarkers;
  }

  /**
   * Loads all lines and runs the header pass; must come before isSDSFile, readData and the data
   * getters.
   */
  public void scan(InputStreamReader reader) throws IOException {
    Object[] result = getContents(reader);

    this.contents = result;

    setHeaderData();
  }
}
