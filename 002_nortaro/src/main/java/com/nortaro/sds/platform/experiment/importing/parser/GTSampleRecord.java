/*
 * Extends SampleRecord with per-allele fields for rows read when a marker count header is present.
 * AztecSDSTextFileReader fills allele 1 from the marker's allelex detector and allele 2 from its
 * alleley detector, setting name, reporter and quencher; it sets neither the color fields nor the
 * snpAssy fields, so they stay null unless another caller sets them.
 */
package com.nortaro.sds.platform.experiment.importing.parser;

public class GTSampleRecord extends SampleRecord {
  String snpAssyName;
  String snpAssyColor;
  /**
   * Holds the marker's allelex string, which is also the key used to find this allele's detector.
   */
  String allele1Name;
  String allele1Color;
  String allele1Reporter;
  String allele1Quencher;
  /**
   * Allele 2 mirrors allele 1, using the marker's alleley detector.
   */
  String allele2Name;
  String allele2Color;
  String allele2Reporter;
  String allele2Quencher;

  public GTSampleRecord() {
    super();
  }

  public String getAllele1Color() {
    return allele1Color;
  }

  public void setAllele1Color(String allele1Color) {
    this.allele1Color = allele1Color;
  }

  public String getAllele1Name() {
    return allele1Name;
  }

  public void setAllele1Name(String allele1Name) {
    this.allele1Name = allele1Name;
  }

  public String getAllele1Quencher() {
    return allele1Quencher;
  }

  public void setAllele1Quencher(String allele1Quencher) {
    this.allele1Quencher = allele1Quencher;
  }

  public String getAllele1Reporter() {
    return allele1Reporter;
  }

  public void setAllele1Reporter(String allele1Reporter) {
    this.allele1Reporter = allele1Reporter;
  }

  public String getAllele2Color() {
    return allele2Color;
  }

  public void setAllele2Color(String allele2Color) {
    this.allele2Color = allele2Color;
  }

  public String getAllele2Name() {
    return allele2Name;
  }

  public void setAllele2Name(String allele2Name) {
    this.allele2Name = allele2Name;
  }

  public String getAllele2Quencher() {
    return allele2Quencher;
  }

  public void setAllele2Quencher(String allele2Quencher) {
    this.allele2Quencher = allele2Quencher;
  }

  public String getAllele2Reporter() {
    return allele2Reporter;
  }

  public void setAllele2Reporter(String allele2Reporter) {
    this.allele2Reporter = allele2Reporter;
  }

  public String getSnpAssyColor() {
    return snpAssyColor;
  }

  public void setSnpAssyColor(String snpAssyColor) {
    this.snpAssyColor = snpAssyColor;
  }

  public String getSnpAssyName() {
    return snpAssyName;
  }

  public void setSnpAssyName(String snpAssyName) {
    this.snpAssyName = snpAssyName;
  }
}
