/*
 * Defines the results table's columns: resource keys, display names looked up once through
 * I18NHELPER when the interface is initialized, and parallel name and class arrays for four column
 * layouts. The two SD/SE layouts share COLUMN_CLASSES and the two _EFF layouts share
 * COLUMN_CLASSES_EFF, so each name array must stay index-aligned with its class array. A second
 * block holds grouping keys, fixed English group titles and the integer indices that select a
 * grouping mode.
 */
package com.nortaro.watt.ui.rqmanager.treetable;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.treetable.WellName;
import com.nortaro.sds.platform.util.WellState;

/**
 * As an interface, every field here is implicitly public static final, and implementing classes
 * can use the names unqualified.
 */
public interface ResultsTableConstants {
   /**
    * Must stay declared above the COLUMN_NAME_* fields: they call it by simple name in their
    * initializers, and Java rejects such forward references at compile time.
    */
   public static final I18nHelper I18NHELPER = new I18nHelper(ResultsTableConstants.class);

   /**
    * Resource keys, each passed to I18NHELPER.getMessage below to produce the matching
    * COLUMN_NAME_* display string.
    */
   public static final String KEY_COLUMN_SAMPLE     = "ResultsTableConstants.COLUMN_NAME_SAMPLE";
   public static final String KEY_COLUMN_TARGET     = "ResultsTableConstants.COLUMN_NAME_TARGET";
   public static final String KEY_COLUMN_EXPERIMENT = "ResultsTableConstants.COLUMN_NAME_EXPERIMENT";
   public static final String KEY_COLUMN_WELL       = "ResultsTableConstants.COLUMN_NAME_WELL";
   public static final String KEY_COLUMN_OMIT       = "ResultsTableConstants.COLUMN_NAME_OMIT";
   /**
    * Unlike the other keys, this one has no "ResultsTableConstants." prefix, so
    * COLUMN_NAME_WELL_STATE is looked up under the bare key "FLAG".
    */
   public static final String KEY_COLUMN_WELL_STATE = "FLAG";
   public static final String KEY_COLUMN_CT         = "ResultsTableConstants.COLUMN_NAME_CT";
   public static final String KEY_COLUMN_DELTA_CT                    = "ResultsTableConstants.COLUMN_NAME_DELTA_CT";
   public static final String KEY_COLUMN_DELTA_CT_MEAN               = "ResultsTableConstants.COLUMN_NAME_DELTA_CT_MEAN";
   public static final String KEY_COLUMN_DELTA_CT_MEDIAN             = "ResultsTableConstants.COLUMN_NAME_DELTA_CT_MEDIAN";
   public static final String KEY_COLUMN_DELTA_CT_SD                 = "ResultsTableConstants.COLUMN_NAME_DELTA_CT_SD";
   public static final String KEY_COLUMN_DELTA_CT_SE                 = "ResultsTableConstants.COLUMN_NAME_DELTA_CT_SE";
   public static final String KEY_COLUMN_QUANTITY                    = "ResultsTableConstants.COLUMN_NAME_QUANTITY";
   public static final String KEY_COLUMN_NORMALIZED_QUANTITY         = "ResultsTableConstants.COLUMN_NAME_NORMALIZED_QUANTITY";
   public static final String KEY_COLUMN_NORMALIZED_QUANTITY_MEAN    = "ResultsTableConstants.COLUMN_NAME_NORMALIZED_QUANTITY_MEAN"; 
   public static final String KEY_COLUMN_NORMALIZED_QUANTITY_MEDIAN  = "ResultsTableConstants.COLUMN_NAME_NORMALIZED_QUANTITY_MEDIAN"; 
   public static final String KEY_COLUMN_NORMALIZED_QUANTITY_SD      = "ResultsTableConstants.COLUMN_NAME_NORMALIZED_QUANTITY_SD"; 
   public static final String KEY_COLUMN_NORMALIZED_QUANTITY_SE      = "ResultsTableConstants.COLUMN_NAME_NORMALIZED_QUANTITY_SE";
   public static final String KEY_COLUMN_DELTA_DELTA_CT              = "ResultsTableConstants.COLUMN_NAME_DELTA_DELTA_CT";
   public static final String KEY_COLUMN_DELTA_DELTA_CT_MEAN         = "ResultsTableConstants.COLUMN_NAME_DELTA_DELTA_CT_MEAN";
   public static final String KEY_COLUMN_RQ         = "ResultsTableConstants.COLUMN_NAME_RQ";
   public static final String KEY_COLUMN_RQ_MIN     = "ResultsTableConstants.COLUMN_NAME_RQ_MIN";
   public static final String KEY_COLUMN_RQ_MAX     = "ResultsTableConstants.COLUMN_NAME_RQ_MAX";
   public static final String KEY_COLUMN_FLAGS      = "ResultsTableConstants.COLUMN_NAME_FLAGS";
   public static final String KEY_COLUMN_FLAG_COUNT = "ResultsTableConstants.COLUMN_NAME_FLAG_COUNT";
   /**
    * Of these three keys, only KEY_OMIT_WELL is resolved to a display string in this interface
    * (OMIT_WELL below).
    */
   public static final String KEY_NO_CT             = "ResultsTableConstants.NO_CT";
   public static final String KEY_NO_RQ             = "ResultsTableConstants.NO_RQ";
   public static final String KEY_OMIT_WELL         = "ResultsTableConstants.OMIT_WELL";

   /**
    * Evaluated once, in declaration order, during interface initialization, so each name is a
    * fixed string from then on; the arrays below list these fields and therefore must come after
    * them.
    */
   public static final String COLUMN_NAME_SAMPLE     = I18NHELPER.getMessage(KEY_COLUMN_SAMPLE);
   public static final String COLUMN_NAME_TARGET     = I18NHELPER.getMessage(KEY_COLUMN_TARGET);
   public static final String COLUMN_NAME_EXPERIMENT = I18NHELPER.getMessage(KEY_COLUMN_EXPERIMENT);
   public static final String COLUMN_NAME_WELL       = I18NHELPER.getMessage(KEY_COLUMN_WELL);
   public static final String COLUMN_NAME_OMIT       = I18NHELPER.getMessage(KEY_COLUMN_OMIT);
   public static final String COLUMN_NAME_WELL_STATE = I18NHELPER.getMessage(KEY_COLUMN_WELL_STATE);
   public static final String COLUMN_NAME_CT         = I18NHELPER.getMessage(KEY_COLUMN_CT);
   public static final String COLUMN_NAME_DELTA_CT                   = I18NHELPER.getMessage(KEY_COLUMN_DELTA_CT);
   public static final String COLUMN_NAME_DELTA_CT_MEAN              = I18NHELPER.getMessage(KEY_COLUMN_DELTA_CT_MEAN);
   public static final String COLUMN_NAME_DELTA_CT_MEDIAN            = I18NHELPER.getMessage(KEY_COLUMN_DELTA_CT_MEDIAN);    
   public static final String COLUMN_NAME_DELTA_CT_SD                = I18NHELPER.getMessage(KEY_COLUMN_DELTA_CT_SD);
   public static final String COLUMN_NAME_DELTA_CT_SE                = I18NHELPER.getMessage(KEY_COLUMN_DELTA_CT_SE);
   public static final String COLUMN_NAME_QUANTITY                   = I18NHELPER.getMessage(KEY_COLUMN_QUANTITY);
   public static final String COLUMN_NAME_NORMALIZED_QUANTITY        = I18NHELPER.getMessage(KEY_COLUMN_NORMALIZED_QUANTITY);
   public static final String COLUMN_NAME_NORMALIZED_QUANTITY_MEAN   = I18NHELPER.getMessage(KEY_COLUMN_NORMALIZED_QUANTITY_MEAN); 
   public static final String COLUMN_NAME_NORMALIZED_QUANTITY_MEDIAN = I18NHELPER.getMessage(KEY_COLUMN_NORMALIZED_QUANTITY_MEDIAN); 
   public static final String COLUMN_NAME_NORMALIZED_QUANTITY_SD     = I18NHELPER.getMessage(KEY_COLUMN_NORMALIZED_QUANTITY_SD); 
   public static final String COLUMN_NAME_NORMALIZED_QUANTITY_SE     = I18NHELPER.getMessage(KEY_COLUMN_NORMALIZED_QUANTITY_SE);
   public static final String COLUMN_NAME_DELTA_DELTA_CT             = I18NHELPER.getMessage(KEY_COLUMN_DELTA_DELTA_CT);
   public static final String COLUMN_NAME_DELTA_DELTA_CT_MEAN        = I18NHELPER.getMessage(KEY_COLUMN_DELTA_DELTA_CT_MEAN);
   public static final String COLUMN_NAME_RQ         = I18NHELPER.getMessage(KEY_COLUMN_RQ);
   public static final String COLUMN_NAME_RQ_MIN     = I18NHELPER.getMessage(KEY_COLUMN_RQ_MIN);
   public static final String COLUMN_NAME_RQ_MAX     = I18NHELPER.getMessage(KEY_COLUMN_RQ_MAX);
   public static final String COLUMN_NAME_FLAGS      = I18NHELPER.getMessage(KEY_COLUMN_FLAGS);
   public static final String OMIT_WELL              = I18NHELPER.getMessage(KEY_OMIT_WELL);

   /**
    * SD layout, 15 columns, index-aligned with COLUMN_CLASSES: index 4 OMIT pairs with Boolean,
    * index 9 DELTA_CT_SD pairs with Double, index 14 FLAGS pairs with String.
    */
   public static final String COLUMN_NAMES_SD[] = {
      COLUMN_NAME_SAMPLE,
      COLUMN_NAME_TARGET,
      COLUMN_NAME_EXPERIMENT,
      COLUMN_NAME_WELL,

      // must be column 4
      COLUMN_NAME_OMIT,

      COLUMN_NAME_WELL_STATE,

      COLUMN_NAME_CT,

      COLUMN_NAME_DELTA_CT,
      COLUMN_NAME_DELTA_CT_MEAN,
      COLUMN_NAME_DELTA_CT_SD,  
      COLUMN_NAME_DELTA_DELTA_CT,

      COLUMN_NAME_RQ,
      COLUMN_NAME_RQ_MIN,
      COLUMN_NAME_RQ_MAX,
      COLUMN_NAME_FLAGS,
   };
   
   /**
    * Identical to COLUMN_NAMES_SD except that index 9 holds the SE name instead of SD; it shares
    * COLUMN_CLASSES, so any column inserted or moved must be mirrored in both name arrays and the
    * class array.
    */
   public static final String COLUMN_NAMES_SE[] = {
      COLUMN_NAME_SAMPLE,
      COLUMN_NAME_TARGET,
      COLUMN_NAME_EXPERIMENT,
      COLUMN_NAME_WELL,

      // must be column 4
      COLUMN_NAME_OMIT,

      COLUMN_NAME_WELL_STATE,

      COLUMN_NAME_CT,

      COLUMN_NAME_DELTA_CT,
      COLUMN_NAME_DELTA_CT_MEAN,
      COLUMN_NAME_DELTA_CT_SE,  
      COLUMN_NAME_DELTA_DELTA_CT,

      COLUMN_NAME_RQ,
      COLUMN_NAME_RQ_MIN,
      COLUMN_NAME_RQ_MAX,
      COLUMN_NAME_FLAGS,
   };

   /**
    * Column types for both 15-column layouts: 0–1 String, 2 PlateHyperlink, 3 WellName, 4 Boolean
    * for the omit column, 5 WellState, 6–13 Double for Ct through RQ max, 14 String for flags.
    */
   public static final Class COLUMN_CLASSES[] = {
      String.class,
      String.class,
      PlateHyperlink.class,
      WellName.class,
      Boolean.class,
      WellState.class,
      Double.class,
      Double.class,
      Double.class,
      Double.class,
      Double.class,
      Double.class,
      Double.class,
      Double.class,
      String.class,
   };

   /**
    * _EFF layout, 14 columns: the four delta-Ct columns at 7–10 are replaced by three
    * normalized-quantity columns at 7–9, so RQ moves from index 11 to 10 and FLAGS from 14 to 13,
    * while columns 0–6 are unchanged.
    */
   public static final String COLUMN_NAMES_SD_EFF[] = {
      COLUMN_NAME_SAMPLE,
      COLUMN_NAME_TARGET,
      COLUMN_NAME_EXPERIMENT,
      COLUMN_NAME_WELL,

      // must be column 4
      COLUMN_NAME_OMIT,

      COLUMN_NAME_WELL_STATE,

      COLUMN_NAME_CT,

      COLUMN_NAME_NORMALIZED_QUANTITY,
      COLUMN_NAME_NORMALIZED_QUANTITY_MEAN, 
      COLUMN_NAME_NORMALIZED_QUANTITY_SD,

      COLUMN_NAME_RQ,
      COLUMN_NAME_RQ_MIN,
      COLUMN_NAME_RQ_MAX,
      COLUMN_NAME_FLAGS,
   };
   
   /**
    * Same as COLUMN_NAMES_SD_EFF except index 9 holds the normalized-quantity SE name; it shares
    * COLUMN_CLASSES_EFF with that array.
    */
   public static final String COLUMN_NAMES_SE_EFF[] = {
      COLUMN_NAME_SAMPLE,
      COLUMN_NAME_TARGET,
      COLUMN_NAME_EXPERIMENT,
      COLUMN_NAME_WELL,

      // must be column 4
      COLUMN_NAME_OMIT,

      COLUMN_NAME_WELL_STATE,

      COLUMN_NAME_CT,

      COLUMN_NAME_NORMALIZED_QUANTITY,
      COLUMN_NAME_NORMALIZED_QUANTITY_MEAN, 
      COLUMN_NAME_NORMALIZED_QUANTITY_SE,

      COLUMN_NAME_RQ,
      COLUMN_NAME_RQ_MIN,
      COLUMN_NAME_RQ_MAX,
      COLUMN_NAME_FLAGS,
  };

   /**
    * Types for the 14-column _EFF layouts: indices 0–5 match COLUMN_CLASSES, 6–12 are Double for
    * Ct through RQ max, and 13 is String for flags.
    */
   public static final Class COLUMN_CLASSES_EFF[] = {
      String.class,
      String.class,
      PlateHyperlink.class,
      WellName.class,
      Boolean.class,
      WellState.class,
      Double.class,
      Double.class,
      Double.class,
      Double.class,
      Double.class,
      Double.class,
      Double.class,
      String.class,
  };
   

   /**
    * Grouping resource keys; none of them is resolved through I18NHELPER in this interface.
    */
   public static final String KEY_SAMPLE_GROUP      = "ResultsTableConstants.SAMPLE_GROUP";
   public static final String KEY_PROBE_GROUP       = "ResultsTableConstants.PROBE_GROUP";
   public static final String KEY_REPLICATE_GROUP   = "ResultsTableConstants.REPLICATE_GROUP";
   public static final String KEY_PLATE_GROUP       = "ResultsTableConstants.PLATE_GROUP";
   public static final String KEY_NO_SAMPLE_TITLE   = "ResultsTableConstants.NO_SAMPLE_TITLE";
   public static final String KEY_NO_PROBE_TITLE    = "ResultsTableConstants.NO_PROBE_TITLE";
   public static final String KEY_NO_REPLICATE_TITLE= "ResultsTableConstants.NO_REPLICATE_TITLE";
   public static final String KEY_NO_PLATE_TITLE    = "ResultsTableConstants.NO_PLATE_TITLE";

   /**
    * Plain English titles used as-is rather than looked up; each NO_* title pairs with the group
    * title above it. The replicates constants are spelled REPLICATES while their keys use
    * REPLICATE.
    */
   public static final String SAMPLE_GROUP      = "Sample";
   public static final String NO_SAMPLE_TITLE   = "No Sample";
   public static final String PROBE_GROUP       = "Target";
   public static final String NO_PROBE_TITLE    = "No Target";
   public static final String REPLICATES_GROUP  = "Replicates";
   public static final String NO_REPLICATES_TITLE = "Empty Wells";
   public static final String PLATE_GROUP       = "Plate";
   public static final String NO_PLATE_TITLE    = "No Plate";

   /**
    * Indices 0–4 cover five modes, so GROUPING_TOTAL_NUMBER can serve as an array length with
    * valid indices 0 to GROUPING_TOTAL_NUMBER - 1; a new mode needs both a new index and a larger
    * total. Plate is index 3 and replicates 4, the reverse of the title order above.
    */
   public static final int GROUPING_TOTAL_NUMBER       = 5;
   public static final int NONE_GROUPING_INDEX         = 0;
   public static final int SAMPLE_GROUPING_INDEX       = 1;
   public static final int PROBE_GROUPING_INDEX        = 2;
   public static final int PLATE_GROUPING_INDEX        = 3;
   public static final int REPLICATES_GROUPING_INDEX   = 4;
   
}
