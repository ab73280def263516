/*
 * Describes one table section: its name and its fields in the order added. addField numbers each
 * field by the list size, so the third gets index 2, the column position used to read record
 * values; getField returns the first field with a matching name, or null.
 */
package com.nortaro.sds.platform.experiment.importing.parser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Section {
  private String name;
  private List<Field> fields;

  Section(String name) {
    this.name = name;
    fields = new ArrayList<Field>();
  }

  void addField(String fieldName) {
    int index = fields.size();
    Field col = new Field(fieldName, index);
    fields.add(col);
  }

  public String name() {
    return name;
  }

  public Field[] fields() {
    return fields.toArray(new Field[] {});
  }

  public Field getField(String fieldName) {
    Field target = null;
    Iterator<Field> fieldsIter = fields.iterator();
    while (target == null && fieldsIter.hasNext()) {
      Field f = fieldsIter.next();
      if (f.name().equals(fieldName)) {
        target = f;
      }
    }
    return target;
  }
}
