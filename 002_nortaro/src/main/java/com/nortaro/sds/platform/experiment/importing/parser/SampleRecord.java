/*
 * Plain holder of one setup-file sample row, with every column kept as the text that was read and
 * no parsing or checks. A quantity therefore stays a string, and a column that is never set stays
 * null. The fields have package access, so code in this parser package can fill them directly
 * without the setters.
 */
package com.nortaro.sds.platform.experiment.importing.parser;

/**
 * One sample row of a setup file: the well, the sample, its detector (or marker) and task, and the
 * detector's dyes as looked up by the setup-file reader.
 */
public class SampleRecord {
  String well;
  String name;
  String detector;
  String marker;
  String task;
  /**
   * Kept as text, so an empty or non-numeric quantity is stored exactly as given.
   */
  String quantity;
  String reporter;
  String quencher;
  String comments;

  public String getWell() {
    return well;
  }

  public void setWell(String well) {
    this.well = well;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getDetector() {
    return detector;
  }

  public void setDetector(String detector) {
    this.detector = detector;
  }

  public String getMarker() {
    return marker;
  }

  public void setMarker(String marker) {
    this.marker = marker;
  }

  public String getTask() {
    return task;
  }

  public void setTask(String task) {
    this.task = task;
  }

  public String getQuantity() {
    return quantity;
  }

  public void setQuantity(String quantity) {
    this.quantity = quantity;
  }

  public String getReporter() {
    return reporter;
  }

  public void setReporter(String reporter) {
    this.reporter = reporter;
  }

  public String getQuencher() {
    return quencher;
  }

  public void setQuencher(String quencher) {
    this.quencher = quencher;
  }

  public String getComments() {
    return comments;
  }

  public void setComments(String comments) {
    this.comments = comments;
  }
}
