package com.nortaro.sds.platform.experiment.importing.parser;

/**
 * A column of a table section: its name and its position among the section's columns.
 */
public class Field {
  private final String name;

  private final int index;

  public Field(String name, int index) {
    this.name = name;
    this.index = index;
  }

  public String name() {
    return name;
  }

  public int index() {
    return index;
  }
}
