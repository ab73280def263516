/*
 * Accepts a file when its path string ends with a suffix that can be changed later, matched
 * case-sensitively.
 */
package com.nortaro.algorithms.core;

import java.io.File;
import java.io.FileFilter;

public class GeneralFileFilter implements FileFilter {
  private String filter;
  public GeneralFileFilter(String filter) { this.filter = filter; }
  public boolean accept(File pathname) {
    String f = pathname.toString();
    if (f.endsWith(filter))
      return true;
    return false;
  }
  /**
   * Later accept calls on this same instance use the new suffix.
   */
  public void setFilter(String filter) {  this.filter = filter; }
}
