/*
 * Holds one marker row keyed by name, with allelex and alleley naming the two detectors that
 * AztecSDSTextFileReader looks up for each well-marker row citing this marker.
 */
package com.nortaro.sds.platform.experiment.importing.parser;

public class MarkerRecord {
  String name;
  String allelex;
  String alleley;
  String description;
  String comments;

  public MarkerRecord() {
    super();
  }

  public String getAllelex() {
    return allelex;
  }

  public void setAllelex(String allelex) {
    this.allelex = allelex;
  }

  public String getAlleley() {
    return alleley;
  }

  public void setAlleley(String alleley) {
    this.alleley = alleley;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getComments() {
    return comments;
  }

  public void setComments(String comments) {}

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {}
}
