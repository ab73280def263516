package com.nortaro.sds.platform.plate;

import com.nortaro.sds.platform.feature.Feature;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.reagent.DetectorTaskList;
import com.nortaro.sds.platform.reagent.Dye;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.reagent.IMarker;
import com.nortaro.sds.platform.reagent.MarkerTask;
import com.nortaro.sds.platform.sample.ISample;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * This utility class adds some useful functionality to a plate/well.
 *
 * @see IWell for more information
 */
public class WellUtils
{
  /**
   * Always null. getSample returns it for a null well.
   */
  private static final ISample SAMPLE_NULL = null;

  /**
   * Collects the reporter dyes and fluorescent quencher dyes of the well's marker tasks
   * (or detector tasks if there are no marker tasks), plus the plate's passive reference dye.
   *
   * @param well
   * @return the dye names, or null if the well is null
   */
  public static String[] getDyes(final IWell well)
  {
    if (well == null)
    {
      return null;
    }

    // A set, so a dye shared by several tasks or by both alleles is listed once. The order of the
    // returned array is not defined.
    final HashSet<String> dyes = new HashSet<String>();

    MarkerTask[] mts = well.getMarkerTasks();

    // Marker tasks take precedence. Detector tasks are read only when the well has no marker
    // tasks.
    if (mts.length > 0)
    {
      for (int j = 0; j < mts.length; j++)
      {
        final MarkerTask markerTask = mts[j];

        IMarker marker = markerTask.getMarker();

        dyes.add(marker.getAllele1().getReporterDyeName());

        String sQchDye = marker.getAllele1().getQuencherDyeName();

        // Quencher dyes are collected only when fluorescent; reporter dyes are always collected.
        if (Dye.isFluoresent(sQchDye))
        {
          dyes.add(sQchDye);
        }

        dyes.add(marker.getAllele2().getReporterDyeName());

        sQchDye = marker.getAllele2().getQuencherDyeName();

        if (Dye.isFluoresent(sQchDye))
        {
          dyes.add(sQchDye);
        }
      }
    }
    else
    {
      DetectorTask[] dts = well.getDetectorTasks();

      for (int d = 0; d < dts.length; d++)
      {
        final DetectorTask dTask = dts[d];
        IDetector detector = dTask.getDetector();
        dyes.add(detector.getReporterDyeName());

        if (Dye.isFluoresent(detector.getQuencherDyeName()))
        {
          dyes.add(detector.getQuencherDyeName());
        }
      }
    }

    /* Add the passive reference dye of the plate to the list. */

    final IPlate plate = well.getPlate();

    final String passiveRefDye = plate.getPassiveReferenceDye();

    if (passiveRefDye != null)
    {
      // The reference dye is added only when some task dye was found, so a well without tasks
      // yields an empty array, not just the reference dye.
      if (dyes.size() > 0)
      {
        dyes.add(passiveRefDye);
      }
    }

    return dyes.toArray(new String[0]);
  }

  public static ISample getSample(final IWell well)
  {
    return (well != null) ? (ISample) well.getFeatureValue(Feature.SAMPLE) : SAMPLE_NULL;
  }

  public static DetectorTaskList getDetectorTaskList(final IWell well)
  {
    if (well == null)
    {
      return new DetectorTaskList(0);
    }
    else
    {
      return ((DetectorTaskList) well.getFeatureValue(Feature.DETECTOR_TASK));
    }
  }

  public static Set<IDetector> getDetectors(final IWell well)
  {
    if (well == null)
    {
      return Collections.emptySet();
    }
    else
    {
      return ((DetectorTaskList) well.getFeatureValue(Feature.DETECTOR_TASK)).getDetectors();
    }
  }

  /**
   * plateColumns must not be zero, or the modulo throws ArithmeticException.
   */
  public static String getWellName(final int wellNumber, final int plateColumns)
  {
    // with 12 columns: well 0 = A1, well 1 = A2 . . . well 11 = A12,
    // well 12 = B1 . . .

    int col = wellNumber % plateColumns;
    int row = (wellNumber - col) / plateColumns;
    // Row 0 becomes 10 in base 36, "a", and row 25 becomes "z". Row 26 would give "10", so single
    // letters hold only for rows 0 to 25. With 12 columns, well 13 is column 1, row 1, giving
    // "B2".
    String label = Integer.toString(10 + row, 36);

    label = label.toUpperCase();

    return label + (col + 1);
  }
}
