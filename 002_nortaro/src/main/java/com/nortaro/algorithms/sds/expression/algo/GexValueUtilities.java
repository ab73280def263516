package com.nortaro.algorithms.sds.expression.algo;

import com.nortaro.algorithms.sds.expression.FlagBits;
import com.nortaro.algorithms.sds.expression.model.IAssayIdentifier;
import com.nortaro.algorithms.sds.expression.model.IGexValue;
import com.nortaro.algorithms.sds.expression.model.impl.AssayIdentifier;
import com.nortaro.algorithms.sds.expression.model.impl.GexValue;
import com.nortaro.algorithms.sds.expression.numerics.GrubbNew;
import com.nortaro.algorithms.sds.expression.util.CheckParam;
import com.nortaro.sds.platform.i18n.I18nHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class GexValueUtilities {

  public static final String WESCHER_NONE = I18nHelper.getMessage(GexValueUtilities.class, "GexValueUtilities.NONE");
  public static final String WESCHER_MAX = I18nHelper.getMessage(GexValueUtilities.class, "GexValueUtilities.MAX");
  public static final String WESCHER_MIN = I18nHelper.getMessage(GexValueUtilities.class, "GexValueUtilities.MIN");

  /**
   * This is shared by every caller, so reassigning it changes the outlier test everywhere.
   */
  public static GrubbNew sGrubb = GrubbNew.T95;


  /**
   * Flags values whose controlled value is below minValue with follow-up flag LOW_VALUE.
   * @param list to check
   * @param minValue is threshold
   */
  public static void checkLowDeltaCt(final List<? extends IGexValue> list, final double minValue) {
    for (IGexValue gexValue : list) {
      // The comparison is strict, so a value exactly equal to minValue is not flagged.
      if (gexValue.getControlledValue() < minValue) {
        gexValue.setFollowUpAlgoFlags(FlagBits.PA.LOW_VALUE);
      }
    }
  }

  /**
   * Calls Grubbs to check for outliers among the non-omitted, unflagged values.
   * The outlier found is flagged with follow-up flag REMOVED_BY_GRUBBS.
   * @param list    is list
   * @param minimumDif using
   * @param wantControlled request (whether to use controlled values)
   * @return index of outlier within the filtered values, or a negative value if none
   */
  public static int checkGrubbs(final List<? extends IGexValue> list, final double minimumDif, final boolean wantControlled) {
    CheckParam.notNull(list);


    ArrayList<IGexValue> localList = new ArrayList<IGexValue>();
    for (IGexValue gexValue : list) { // Can't count values that were flagged broken.
      if (!gexValue.isOmitted() && (0 == gexValue.getFollowUpAlgoFlags())) {
        localList.add(gexValue);
      }
    }
    double[] temp = listToDoubles(localList, 0, wantControlled);

    // The returned index refers to localList, not to the caller's list. Passing allowedStatuses 0
    // to listToDoubles keeps exactly the status-0 entries of localList, so temp and localList stay
    // index-aligned.
    int ret = sGrubb.findOutlier(temp, minimumDif);
    if (ret >= 0) {
      localList.get(ret).setFollowUpAlgoFlags(FlagBits.PA.REMOVED_BY_GRUBBS);
    }
    return ret;
  }

  /**
   *
   * @param list: with double values
   * @param allowedStatuses: filter of what is allowed.
   * @param wantControlled: whether values are normalized or not.
   * @return: double array
   */
  public static double[] listToDoubles(List<? extends IGexValue> list, int allowedStatuses, boolean wantControlled) {
    double[] temp = new double[list.size()];
    int finalCount = 0;
    for (IGexValue gexValue : list) {
      int status = gexValue.getFollowUpAlgoFlags();
      // A value is kept when its status is 0 or shares a bit with allowedStatuses. For example,
      // with allowedStatuses 4, statuses 0, 4 and 12 are kept and 8 is skipped.
      if ((0 != status) && ((status & allowedStatuses) == 0)) {
        continue;
      }
      temp[finalCount++] = wantControlled ? gexValue.getControlledValue() : gexValue.getValue();
    }
    // Trim only when something was skipped; otherwise the full array is returned as is.
    if (finalCount < temp.length) {
      double[] t = new double[finalCount];
      System.arraycopy(temp, 0, t, 0, finalCount);
      return t;
    }
    return temp;
  }

  public static double[] listToDoublesQ(final List<? extends IGexValue> list, final int allowedStatuses, final boolean calibrated) {
    double[] temp = new double[list.size()];
    int finalCount = 0;
    for (IGexValue gexValue : list) {
      int status = gexValue.getFollowUpAlgoFlags();
      if ((0 != status) && ((status & allowedStatuses) == 0)) {
        continue;
      }
      temp[finalCount++] = calibrated ? gexValue.getControlledQuantity() : gexValue.getQuantity();
    }
    if (finalCount < temp.length) {
      double[] t = new double[finalCount];
      System.arraycopy(temp, 0, t, 0, finalCount);
      return t;
    }
    return temp;
  }


  /**
   * Find first non-statused value stat and get 'expression stat' from it.
   * By definition, it must be the same for entire list.
   *
   * @param list
   * @param statusFilter
   *
   * @return value, or -1 if no value passes the filter
   */
  public static int calcListExpressionFlags(final List<? extends IGexValue> list, final int statusFilter) {
    for (IGexValue gexValue : list) {
      int status = gexValue.getFollowUpAlgoFlags();
      if ((0 != status) && ((status & statusFilter) == 0)) {
        continue;
      }
      // Any element that passes the filter must be a GexValue for this cast to succeed.
      return ((GexValue) gexValue).getExpressionFlags();
    }
    return -1;
  }

  // --------------- WESCHER STAT SECTION --------------------------------

  /**
   * Refinement of wescher condition based on the expression statuses of calibrator and test.
   *
   * @param calES  cal's expression value
   * @param testES test's expression value
   * @return STRING FLAG
   */
  public static String calcWechserCondition(final int calES, final int testES) {
    // Combinations not handled below, such as calES 1 with testES 1, return "???".
    String ret = "???";
    if (calES == 3) {
      if (testES == 3) {
        ret = WESCHER_NONE;
      } else if (testES == 1) {
        ret = WESCHER_MAX;
      }
    } else if (calES == 1) {
      if (testES == 3) {
        ret = WESCHER_MIN;
      }
    }
    return ret;
  }

  /**
   * Finds records with status == omit
   * @param inList to look at
   * @return omits found
   */
  public static List<IGexValue> findOmits(Collection<IGexValue> inList) {
    List<IGexValue> ret = new ArrayList<IGexValue>();
    for (IGexValue inValue : inList) {
      if (inValue.isOmitted()) {
        ret.add(inValue);
      }
    }
    return ret;
  }

  /**
   * Finds all elements in haystack that share the requested identifier values.
   * This can also be used to find elements that share gene + assay (result + replicate), for example.
   *
   * @param haystack  list to search
   * @param key       search key.
   * @return sublist of elements in haystack whose value are all "equals(key)".
   */

  public static List<IGexValue> subListFinder(final List<IGexValue> haystack, final IAssayIdentifier key) {
    // The haystack must already be sorted by AssayIdentifier.COMPARATOR_FULL, or the binary search
    // can miss matches. The search may land on any matching element, so the loops below widen the
    // range in both directions.
    int idx = Collections.binarySearch(haystack, key, AssayIdentifier.COMPARATOR_FULL);
    if (idx < 0) {
      return Collections.emptyList();
    }

    // Backup to find first element.
    int lower = idx;
    // Stops at the index just before the first match, or at -1 when matches start at index 0;
    // hence the lower + 1 below.
    while (--lower >= 0) {
      if (!key.equals(haystack.get(lower))) {
        break;
      }
    }

    // press forward to find last element.
    int i = idx + 1;
    int sz = haystack.size();
    while (i < sz) {
      if (!key.equals(haystack.get(i))) {
        break;
      }
      i++;
    }
    // The result is a view backed by haystack, not a copy, so structural changes to haystack
    // invalidate it.
    return haystack.subList(lower + 1, i);
  }

}
