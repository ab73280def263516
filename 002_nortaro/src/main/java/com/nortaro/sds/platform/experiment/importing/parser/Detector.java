/*
 * Holds one detector row read by AztecSDSTextFileReader: name, reporter, quencher, description and
 * comments as raw strings, with no checks. The reader keys detectors by name and copies reporter,
 * quencher and comments onto each sample that names them.
 */
package com.nortaro.sds.platform.experiment.importing.parser;

public class Detector {
  String sName;
  String sReporter;
  String sQuencher;
  String sDescription;
  String sComments;

  public Detector() {
    super();
  }

  public String getSComments() {
    return sComments;
  }

  public void setSComments(String comments) {
    sComments = comments;
  }

  public String getSDescription() {
    return sDescription;
  }

  public void setSDescription(String description) {
    sDescription = description;
  }

  public String getSName() {
    return sName;
  }

  public void setSName(String name) {
    sName = name;
  }

  public String getSQuencher() {
    return sQuencher;
  }

  public void setSQuencher(String quencher) {
    sQuencher = quencher;
  }

  public String getSReporter() {
    return sReporter;
  }

  public void setSReporter(String reporter) {
    sReporter = reporter;
  }
}
