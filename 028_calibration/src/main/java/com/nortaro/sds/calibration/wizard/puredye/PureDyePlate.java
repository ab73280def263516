/*
 * Describes a pure-dye calibration plate: an id, two display names, the names of the dyes it holds
 * and a custom flag. It also supplies fixed instances for the built-in plates. PLATE1 and PLATE2
 * are the system plates gathered into SYSTEM_PLATES in the static block, with PLATE1 as DEFAULT.
 * The custom placeholder has no dyes and is kept out of that list. Equality and hashing go by id,
 * so two instances with the same id count as one plate in lists and combo boxes.
 */
package com.nortaro.sds.calibration.wizard.puredye;

import com.nortaro.sds.platform.i18n.I18nHelper;

import java.util.ArrayList;
import java.util.List;

public class PureDyePlate {
  private String  shortName;       // ui readable short name, such as Plate 1
  private String  longName;        // ui readable long name
  /**
   * Dye names as passed to the constructor; containsDye compares them to a given name with an
   * exact, case-sensitive equals.
   */
  private String  dyes[];
  private boolean isCustom = false;
  private String  id;

  /**
   * Display names are read from the resource bundle when the class loads, so they follow the
   * locale active at first use.
   */
  public static final PureDyePlate PLATE1 =
                                        new PureDyePlate("Plate1",
                                                         I18nHelper.getMessage(PureDyePlate.class,
                                                                               "PureDyePlate.PLATE1_SHORT_NAME"),
                                                         I18nHelper.getMessage(PureDyePlate.class,
                                                                               "PureDyePlate.PLATE1_SHORT_NAME"),  // long name = short name
                                                         new String[] { "FAM", "ROX" },
                                                         false);

  public static final PureDyePlate PLATE2 =
                                        new PureDyePlate("Plate2",
                                                         I18nHelper.getMessage(PureDyePlate.class,
                                                                               "PureDyePlate.PLATE2_SHORT_NAME"),
                                                         I18nHelper.getMessage(PureDyePlate.class,
                                                                               "PureDyePlate.PLATE2_SHORT_NAME"), // long name = short name
                                                         new String[] { "VIC", "JOE", "SYBR" },
                                                         false);

  /**
   * Stands for a user-defined plate choice; its empty dye array makes containsDye always false and
   * getDyeCount zero, and its isCustom flag is false.
   */
  public static final PureDyePlate CUSTOM_PLATE_PLACEHOLDER =
                                                              new PureDyePlate("Custom",
                                                                               I18nHelper.getMessage(PureDyePlate.class,
                                                                                                     "PureDyePlate.CUSTOM_SHORT_NAME"),
                                                                               I18nHelper.getMessage(PureDyePlate.class,
                                                                                                     "PureDyePlate.CUSTOM_SHORT_NAME"),
                                                                               new String[0],
                                                                               false);

  public static final List<PureDyePlate> SYSTEM_PLATES = new ArrayList<PureDyePlate>();

  public static final PureDyePlate DEFAULT;
  static {
    SYSTEM_PLATES.add(PLATE1);
    SYSTEM_PLATES.add(PLATE2);

    DEFAULT = PLATE1;
  }

  // Constructor for a plate consisting of a single dye
  public PureDyePlate(String id, String shortName, String longName, String dye, boolean isCustom) {
    // Wraps the single dye in a one-element array, so getDyeCount returns 1 for such a plate.
    this(id, shortName, longName, new String[] { dye }, isCustom);
  }

  // Constructor for a plate consisting of one or more dyes
  PureDyePlate(String id, String shortName, String longName, String[] dyes, boolean isCustom) {
    this.id = id;
    this.shortName = shortName;
    this.longName = longName;
    this.dyes = dyes;
    this.isCustom = isCustom;
  }

  public String getShortName() {
    return shortName;
  }

  public String getLongName() {
    return longName;
  }

  /**
   * Linear scan calling equals on each stored entry, so entries must be non-null; a null d simply
   * matches nothing and gives false.
   */
  public boolean containsDye(String d) {
    for (String dye : dyes) {
      if (dye.equals(d)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Retrieves the names of the dyes that are used in this plate.
   *
   * @return String[]
   */
  public String[] getDyes() {
    return dyes;
  }

  public int getDyeCount() {
    // A null array counts as zero dyes.
    return dyes == null ? 0 : dyes.length;
  }

  public String toString() {
    // Combo boxes render plates through toString, so they show the long name.
    return getLongName();
  }

  public boolean isCustom() {
    return isCustom;
  }

  /**
   * Only ids are compared, not names or dyes, so PLATE1 equals any other plate built with the id
   * "Plate1".
   */
  public boolean equals(Object target) {
    if (this == target) {
      return true;
    }

    if (!(target instanceof PureDyePlate)) {
      return false;
    }

    PureDyePlate other = (PureDyePlate)target;
    return id.equals(other.id);
  }

  /**
   * Hashes the id to stay consistent with equals; without an id it falls back to the hash of the
   * two names joined.
   */
  public int hashCode() {
    if (id != null) {
      return id.hashCode();
    } else {
      return (shortName + longName).hashCode();
    }
  }

  public String getId() {
    return id;
  }

}
