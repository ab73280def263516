/*
 * Looks up Student t values from fixed tables, one table per supported confidence level, each
 * indexed by degrees of freedom. Callers first snap an arbitrary percentage onto one of six
 * supported levels with constrainConfidence, then pass that exact float to getTValue. getTValue
 * picks the table by equality and clamps the degrees of freedom to the table's range.
 */
package com.nortaro.sds.platform.util;

import com.nortaro.sds.platform.i18n.I18nHelper;

public class Distribution {

  /**
   * The six supported levels. getTValue compares with exact float equality, so callers must pass
   * one of these constants or a result of constrainConfidence. Any other float, such as 95.0001f,
   * throws.
   */
  public static final float NINETYFIVE=95f;
  public static final float NINETYSEVEN=97f;
  public static final float NINETYNINE=99f;
  public static final float NINETYNINEPOINTFIVE=99.5f;
  public static final float NINETYNINEPOINTSEVEN=99.7f;
  public static final float NINETYNINEPOINTNINE=99.9f;

  /**
   * Entry i holds the value for i + 1 degrees of freedom, so index 0 is one degree of freedom. The
   * values fall as the index rises, and the last entry also serves every larger degrees of
   * freedom.
   */
  private static final double[] ninetyfive=new double[] { 12.706205, 4.302653, 3.182446,
    2.776445, 2.570582, 2.446912, 2.364624, 2.306004, 2.262157, 2.228139, 2.200985, 2.178813,
    2.160369, 2.144787, 2.131450, 2.119905, 2.109816, 2.100922, 2.093024, 2.085963, 2.079614,
     2.073873, 2.068658, 2.063899, 2.059539, 2.055529, 2.051831, 2.048407, 2.045230,
      2.042273, 2.039513, 2.036933, 2.034515, 2.032245, 2.030108, 2.028094, 2.026193,
       2.024394, 2.022691, 2.021075, 2.019541, 2.018082, 2.016692, 2.015368, 2.014103,
        2.012896, 2.011741, 2.010635, 2.009575, 2.008559, 2.007584, 2.006647, 2.005746,
         2.004879, 2.004045, 2.003241, 2.002466, 2.001718, 2.000995, 2.000298, 1.999624,
          1.998972, 1.998341, 1.997730, 1.997138, 1.996564, 1.996008, 1.995469, 1.994945,
            1.994437, 1.993943, 1.993464, 1.992997, 1.992544, 1.992102, 1.991673, 1.991254,
             1.990847, 1.990450, 1.990063, 1.989686, 1.989319, 1.988960, 1.988610, 1.988268,
               1.987934, 1.987608, 1.987290, 1.986979, 1.986675, 1.986377, 1.986086, 1.985802,
                 1.985523, 1.985251, 1.984984, 1.984723, 1.984468, 1.984217, 1.983972
  };

  /**
   * Same layout as the 95 table: entry i is for i + 1 degrees of freedom.
   */
  private static final double[] ninetyseven=new double[] { 21.204949, 5.642778, 3.896046,
    3.297630, 3.002875, 2.828928, 2.714573, 2.633814, 2.573804, 2.527484, 2.490664, 2.460700,
    2.435845, 2.414898, 2.397005, 2.381545, 2.368055, 2.356180, 2.345648, 2.336242, 2.327792,
     2.320160, 2.313231, 2.306913, 2.301130, 2.295815, 2.290914, 2.286380, 2.282175,
      2.278262, 2.274614, 2.271203, 2.268008, 2.265009, 2.262188, 2.259529, 2.257020,
       2.254648, 2.252402, 2.250271, 2.248249, 2.246326, 2.244495, 2.242750, 2.241085,
        2.239494, 2.237974, 2.236518, 2.235124, 2.233787, 2.232503, 2.231271, 2.230086,
         2.228946, 2.227849, 2.226792, 2.225772, 2.224789, 2.223840, 2.222924, 2.222038,
           2.221181, 2.220352, 2.219549, 2.218772, 2.218019, 2.217289, 2.216580, 2.215893,
             2.215226, 2.214577, 2.213948, 2.213335, 2.212740, 2.212161, 2.211597, 2.211048,
               2.210514, 2.209993, 2.209485, 2.208991, 2.208508, 2.208038, 2.207578, 2.207130,
                 2.206692, 2.206265, 2.205847, 2.205439, 2.205041, 2.204651, 2.204269, 2.203896,
                   2.203531, 2.203174, 2.202825, 2.202482, 2.202147, 2.201819, 2.201497
  };

  /**
   * Same layout as the 95 table. For example, index 9 (10 degrees of freedom) is 3.169273.
   */
  private static final double[] ninetynine=new double[] { 63.656741, 9.924843, 5.840909,
    4.604095, 4.032143, 3.707428, 3.499483, 3.355387, 3.249836, 3.169273, 3.105807, 3.054540,
    3.012276, 2.976843, 2.946713, 2.920782, 2.898231, 2.878441, 2.860935, 2.845340, 2.831360,
     2.818756, 2.807336, 2.796940, 2.787436, 2.778715, 2.770683, 2.763263, 2.756386,
      2.749996, 2.744042, 2.738482, 2.733277, 2.728394, 2.723806, 2.719485, 2.715409,
       2.711558, 2.707913, 2.704459, 2.701181, 2.698066, 2.695102, 2.692278, 2.689585,
        2.687014, 2.684556, 2.682204, 2.679952, 2.677793, 2.675722, 2.673734, 2.671823,
         2.669985, 2.668216, 2.666512, 2.664871, 2.663287, 2.661759, 2.660283, 2.658857,
           2.657479, 2.656145, 2.654854, 2.653605, 2.652394, 2.651220, 2.650081, 2.648977,
             2.647905, 2.646863, 2.645852, 2.644869, 2.643913, 2.642983, 2.642078, 2.641198,
               2.640340, 2.639505, 2.638691, 2.637897, 2.637123, 2.636369, 2.635633, 2.634914,
                 2.634212, 2.633527, 2.632858, 2.632204, 2.631565, 2.630941, 2.630330, 2.629732,
                   2.629148, 2.628576, 2.628016, 2.627468, 2.626931, 2.626406, 2.625891
  };

  /**
   * Same layout as the 95 table: entry i is for i + 1 degrees of freedom.
   */
  private static final double[] ninetyninepointfive=new double[] {
    127.32134, 14.089047, 7.453319, 5.597568, 4.773341, 4.316827, 4.029337,
    3.832519, 3.689662, 3.581406, 3.496614, 3.428444, 3.372468, 3.325696, 3.286039,
    3.251993, 3.222450, 3.196574, 3.173725, 3.153401, 3.135206, 3.118824, 3.103997,
    3.090514, 3.078200, 3.066909, 3.056520, 3.046929, 3.038047, 3.029798, 3.022118,
    3.014949, 3.008242, 3.001954, 2.996047, 2.990487, 2.985244, 2.980293, 2.975609,
    2.971171, 2.966961, 2.962962, 2.959157, 2.955534, 2.952079, 2.948781, 2.945630,
    2.942616, 2.939730, 2.936964, 2.934311, 2.931765, 2.929318, 2.926965, 2.924701,
    2.922521, 2.920420, 2.918395, 2.916440, 2.914553, 2.912729, 2.910967, 2.909262,
    2.907613, 2.906015, 2.904468, 2.902968, 2.901514, 2.900103, 2.898734, 2.897404,
    2.896113, 2.894857, 2.893637, 2.892450, 2.891295, 2.890171, 2.889077, 2.888011,
    2.886972, 2.885960, 2.884973, 2.884010, 2.883071, 2.882154, 2.881260, 2.880386,
    2.879533, 2.878699, 2.877884, 2.877088, 2.876309, 2.875547, 2.874802, 2.874073,
    2.873360, 2.872661, 2.871978, 2.871308, 2.870652
  };

  /**
   * Same layout as the 95 table: entry i is for i + 1 degrees of freedom.
   */
  private static final double[] ninetyninepointseven=new double[] {
    212.20502, 18.216314, 8.891456, 6.434848, 5.376026, 4.800243, 4.442125,
    4.199149, 4.023987, 3.891955, 3.788982, 3.706487, 3.638947, 3.582653, 3.535025,
    3.494212, 3.458854, 3.427930, 3.400658, 3.376428, 3.354759, 3.335267, 3.317639,
    3.301622, 3.287005, 3.273611, 3.261294, 3.249929, 3.239410, 3.229646, 3.220559,
    3.212080, 3.204151, 3.196720, 3.189742, 3.183175, 3.176986, 3.171142, 3.165615,
    3.160381, 3.155416, 3.150701, 3.146216, 3.141946, 3.137875, 3.133990, 3.130279,
    3.126729, 3.123331, 3.120076, 3.116953, 3.113956, 3.111077, 3.108309, 3.105646,
    3.103082, 3.100612, 3.098230, 3.095932, 3.093713, 3.091570, 3.089499, 3.087495,
    3.085557, 3.083680, 3.081862, 3.080100, 3.078392, 3.076735, 3.075127, 3.073565,
    3.072049, 3.070575, 3.069142, 3.067749, 3.066393, 3.065074, 3.063789, 3.062538,
    3.061319, 3.060131, 3.058973, 3.057843, 3.056741, 3.055666, 3.054616, 3.053591,
    3.052590, 3.051612, 3.050657, 3.049723, 3.048809, 3.047916, 3.047043, 3.046188,
    3.045351, 3.044532, 3.043730, 3.042945, 3.042176
  };

  /**
   * Same layout as the 95 table: entry i is for i + 1 degrees of freedom.
   */
  private static final double[] ninetyninepointnine=new double[] {
    636.61925, 31.599055, 12.923979, 8.610302, 6.868827, 5.958816, 5.407883,
    5.041305, 4.780913, 4.586894, 4.436979, 4.317791, 4.220832, 4.140454, 4.072765,
    4.014996, 3.965126, 3.921646, 3.883406, 3.849516, 3.819277, 3.792131, 3.767627,
    3.745399, 3.725144, 3.706612, 3.689592, 3.673906, 3.659405, 3.645959, 3.633456,
    3.621802, 3.610913, 3.600716, 3.591147, 3.582150, 3.573675, 3.565678, 3.558120,
    3.550966, 3.544184, 3.537745, 3.531626, 3.525801, 3.520252, 3.514957, 3.509901,
    3.505068, 3.500443, 3.496013, 3.491766, 3.487691, 3.483777, 3.480016, 3.476398,
    3.472916, 3.469562, 3.466329, 3.463210, 3.460201, 3.457294, 3.454485, 3.451769,
    3.449142, 3.446598, 3.444135, 3.441749, 3.439436, 3.437192, 3.435015, 3.432901,
    3.430848, 3.428854, 3.426916, 3.425031, 3.423198, 3.421413, 3.419677, 3.417985,
    3.416338, 3.414732, 3.413167, 3.411641, 3.410152, 3.408699, 3.407282, 3.405898,
    3.404546, 3.403226, 3.401935, 3.400674, 3.399442, 3.398236, 3.397057, 3.395904,
    3.394775, 3.393670, 3.392588, 3.391529, 3.390491
  };

  /**
   * Get the t value from the student distribution
   * @param degreesOfFreedom
   * @param confidencePercentage, should already be constrained, unconstrained values raise IAE
   */
  public static double getTValue(int degreesOfFreedom, float confidencePercentage) {

    // Stays null only until one of the equality branches below picks a table; an unmatched level
    // throws instead.
    double[] table=null;
    if (confidencePercentage == NINETYFIVE) {
      table=ninetyfive;
    } else if (confidencePercentage == NINETYSEVEN) {
      table=ninetyseven;
    } else if (confidencePercentage == NINETYNINE) {
      table=ninetynine;
    } else if (confidencePercentage == NINETYNINEPOINTFIVE) {
      table=ninetyninepointfive;
    } else if (confidencePercentage == NINETYNINEPOINTSEVEN) {
      table=ninetyninepointseven;
    } else if (confidencePercentage == NINETYNINEPOINTNINE) {
      table=ninetyninepointnine;
    } else {
      // this should be an internal programming exception
      String msg=I18nHelper.getMessage(Distribution.class, "Distribution.CONFIDENCE_ERROR", new String[] { I18nHelper.formatDouble(confidencePercentage) } );
      throw new IllegalArgumentException(msg);
    }

    if (table != null) {
      // Zero or negative degrees of freedom yield 0 rather than an index error. In range, the
      // value is table[dof - 1]: getTValue(1, 95f) gives 12.706205. Any dof at or beyond the table
      // length gets the last entry, so getTValue(5000, 95f) gives 1.983972.
      if (degreesOfFreedom < 1) {
        // no valid value
        return 0;
      } else if (degreesOfFreedom < table.length) {
        // most common case mid range
        return table[degreesOfFreedom - 1];
      } else {
        // end of table, return the last entry
        return table[table.length - 1];
      }
    }

    return 0;
  }

  /**
   * ConstrainConfidence turns an arbitrary float value into a good one
   * @param confidence
   */
  public static float constrainConfidence(float confidence) {
    // Rounds up to the next supported level: 50 becomes 95, 98 becomes 99, 99.6 becomes 99.7.
    // Anything above 99.7 becomes 99.9. A NaN fails every comparison and also lands on 99.9.
    if (confidence <= Distribution.NINETYFIVE) {
      confidence=Distribution.NINETYFIVE;
    } else if (confidence <= Distribution.NINETYSEVEN) {
      confidence=Distribution.NINETYSEVEN;
    } else if (confidence <= Distribution.NINETYNINE) {
      confidence=Distribution.NINETYNINE;
    } else if (confidence <= Distribution.NINETYNINEPOINTFIVE) {
      confidence=Distribution.NINETYNINEPOINTFIVE;
    } else if (confidence <= Distribution.NINETYNINEPOINTSEVEN) {
      confidence=Distribution.NINETYNINEPOINTSEVEN;
    } else {
      confidence=Distribution.NINETYNINEPOINTNINE;
    }
    return confidence;
  }
}
