/*
 * Works out pipetting volumes for a DNA standard dilution series. It fills each dilution point's
 * DNA, water and total volumes and its 10X concentration from the points, a stock concentration, a
 * well volume and a waste percentage. Setting the points picks one of two calculators: a
 * closed-form one when consecutive per-well quantities share one integer ratio, and a
 * point-by-point one otherwise. Callers set the points, well volume, waste percentage and stock
 * concentration, then call performCalculations, which writes results into the same DilutionPoint
 * objects; the per-index getters read them back. Either calculator can scale all volumes up so the
 * smallest nonzero one reaches 1 uL.
 */
package com.nortaro.sds.platform.pipetting;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class DilutionSeries {
  private List<DilutionPoint> points;
  private String stockDNAConcentrationUnitsPerMicroLiter;

  private BigDecimal stockDNAConcentration;
  private BigDecimal wellStandardVolume;
  private BigDecimal wasteFactor;
  /**
   * Stays false until performCalculations runs, then holds the calculator's result: false when the
   * points, stock or well volume are missing, the stock or well volume is not positive, or an
   * ArithmeticException was caught.
   */
  private boolean hasNecessaryValues;
  private SeriesCalculator geometric = new GeometricSeriesCalculator();
  private SeriesCalculator nonGeometric = new NonGeometricSeriesCalculator();
  /**
   * Defaults to the point-by-point calculator until setDilutionPoints runs; both calculator
   * instances are reused across calls.
   */
  private SeriesCalculator calculator = nonGeometric;

  public DilutionSeries() {
    super();
  }

  /**
   * The calculator is chosen here from the list's current contents, so later edits to the points
   * do not re-pick it; calculations write into these same point objects.
   */
  public void setDilutionPoints(List<DilutionPoint> points) {
    this.points = points;
    if (isGeometricSeries()) {
      this.calculator = geometric;
    } else {
      this.calculator = nonGeometric;
    }
  }

  /**
   * A null list or fewer than two points counts as geometric. The first ratio, rounded, is the
   * reference, and each ratio from the last pair back must round to it and lie within about 0.1 of
   * it: 1000, 100, 10 passes with 10; 1000, 100, 12 fails (8.33 rounds to 8); a ratio of 2.2 fails
   * (rounds to 2 but is 0.2 off).
   */
  private boolean isGeometricSeries() {
    if (points != null && points.size() > 1) {
      int factor = (int) Math.round(
          points.get(0).getQuantityPerWell() / points.get(1).getQuantityPerWell());

      int lastPointIndex = points.size() - 1;
      for (int i = lastPointIndex; i > 0; i--) {
        double quantity = points.get(i).getQuantityPerWell();
        double higher = points.get(i - 1).getQuantityPerWell();
        double doubleFactor = (higher / quantity);
        if ((int) Math.round(doubleFactor) != factor) {
          return false;
        }

        if (Math.abs(doubleFactor - factor) > .099999) {

          return false;
        }

      }
    }

    return true;
  }

  public List<DilutionPoint> getDilutionPoints() {
    return points;
  }

  /**
   * Stores one tenth of the given volume at scale 5, half-up (20 becomes 2.00000); both
   * calculators use this as the per-well standard volume.
   */
  public void setWellVolume(double volume) {
    this.wellStandardVolume = new BigDecimal(volume).divide(new BigDecimal("10"),
        5, RoundingMode.HALF_UP.ordinal());
  }

  /**
   * The factor is (1 + p/100) squared, each quotient at scale 5: 10 gives 1.1 × 1.1 = 1.21, and 0
   * gives 1.
   */
  public void setWastePercentage(int wastePercentage) {
    BigDecimal biggie = new BigDecimal(wastePercentage);
    biggie = biggie.divide(new BigDecimal(100), 5,
        RoundingMode.HALF_UP.ordinal());
    biggie = biggie.add(new BigDecimal(1));
    biggie = biggie.multiply(new BigDecimal(1).add(
        new BigDecimal(wastePercentage).divide(new BigDecimal(100), 5,
            RoundingMode.HALF_UP.ordinal())));
    this.wasteFactor = biggie;
  }

  public void setStockDNAConcentration(BigDecimal value) {
    this.stockDNAConcentration = value;
  }

  public void setStockDNAConcentrationUnitsPerMicroLiter(
      String stockDNAConcentrationUnits) {
    this.stockDNAConcentrationUnitsPerMicroLiter = stockDNAConcentrationUnits;
  }

  public BigDecimal getStockDNAConcentration() {
    return stockDNAConcentration;
  }

  public String getStockDNAConcentrationUnitsPerMicroLiter() {
    return stockDNAConcentrationUnitsPerMicroLiter;
  }

  /**
   * Requires a list set through setDilutionPoints.
   */
  public int getNumberOfDilutionPoints() {
    return points.size();
  }

  public boolean hasNecessaryValues() {
    return hasNecessaryValues;
  }

  /**
   * Takes the first point's per-well quantity and divides it by the well standard volume at scale
   * 5, so setWellVolume must come first; 1000 over 2 gives 500, and a null or empty list gives 0.
   */
  public BigDecimal getMinimalStartingConcentration() {
    double highestPerWellQuantity = 0;
    if (points != null && points.size() > 0) {
      highestPerWellQuantity = points.get(0).getQuantityPerWell();
    }

    return new BigDecimal(highestPerWellQuantity).divide(this.wellStandardVolume,
        5, RoundingMode.HALF_UP.ordinal());
  }

  public BigDecimal getDnaVolume(int i) {
    return points.get(i).getDnaVolume();
  }

  public BigDecimal getWaterVolume(int i) {
    return points.get(i).getWaterVolume();
  }

  public BigDecimal getTotalVolume(int i) {
    return points.get(i).getTotalVolume();
  }

  public BigDecimal getFinal10XConcentration(int rowIndex) {
    return points.get(rowIndex).getFinal10XConcentration();
  }

  /**
   * Well volume and waste percentage must already be set; the outcome is what hasNecessaryValues
   * later reports.
   */
  public void performCalculations() {
    hasNecessaryValues = calculator.calculateAndFill(points, stockDNAConcentration,
        wellStandardVolume, wasteFactor);

  }

  /**
   * Fills every point's volumes and concentration, returning false when the inputs are unusable or
   * the arithmetic fails and true otherwise.
   */
  private interface SeriesCalculator {

    boolean calculateAndFill(List<DilutionPoint> points,
        BigDecimal stockDNAConcentration, BigDecimal wellStandardVolume,
        BigDecimal wasteFactor);

  }

  /**
   * Every point after the first gets the same DNA and water volumes, each taking a fixed share of
   * the previous point's mix.
   */
  private class GeometricSeriesCalculator implements SeriesCalculator {

    @Override
    public boolean calculateAndFill(List<DilutionPoint> points,
        BigDecimal stockDNAConcentration, BigDecimal wellStandardVolume,
        BigDecimal wasteFactor) {
      if (points == null || stockDNAConcentration == null
          || stockDNAConcentration.doubleValue() <= 0 || wellStandardVolume == null
          || wellStandardVolume.doubleValue() <= 0) {
        return false;
      }

      if (points.isEmpty()) {
        return true;
      }

      // The largest well count sizes every point, so all points get the same total volume.
      int maxWells = 0;
      for (DilutionPoint point : points) {
        maxWells = Math.max(point.getWells(), maxWells);
      }

      // A single point falls back to a factor of 2.
      int factor = 2;

      if (points.size() > 1) {
        factor = (int) Math.round(
            points.get(0).getQuantityPerWell() / points.get(1).getQuantityPerWell());
      }

      BigDecimal wellsPerDilutionPoint = new BigDecimal(maxWells);
      BigDecimal dilutionFactor = new BigDecimal(factor);
      BigDecimal highestPerWellQuantity = new BigDecimal(points.get(0).getQuantityPerWell());

      try {
        // The standard the wells of one point consume: well standard × waste × wells, e.g. 2 ×
        // 1.21 × 3 = 7.26.
        BigDecimal volumeOfStandardPerDilutionPoint = wellStandardVolume
            .multiply(wasteFactor)
            .multiply(wellsPerDilutionPoint);

        // Each point passes 1/f of its mix to the next, so it must hold V·f/(f−1) = V(1 + 1/(f−1))
        // to keep V; with f = 10, 7.26 becomes about 8.0667, of which 0.80667 moves on. A factor
        // of 1 makes the divisor zero, so the ArithmeticException ends the call with false.
        BigDecimal aggregateVolumeOfStandardPerDilutionPoint = volumeOfStandardPerDilutionPoint
            .multiply(
                new BigDecimal(1)
                    .add(new BigDecimal(1).divide(dilutionFactor.subtract(new BigDecimal(1)),
                        5, RoundingMode.HALF_UP.ordinal())));

        // Quantity the first point's wells use including waste, then grown by the same
        // aggregate-to-V ratio: 1000 × 3 × 1.21 = 3630, about 4033.3 after scaling.
        BigDecimal quantityForFirstDilutionPoint = highestPerWellQuantity.multiply(
            wellsPerDilutionPoint).multiply(wasteFactor);

        BigDecimal aggregateQuantityForFirstDilutionPoint = quantityForFirstDilutionPoint
            .multiply(aggregateVolumeOfStandardPerDilutionPoint)
            .divide(volumeOfStandardPerDilutionPoint, 5,
                RoundingMode.HALF_UP.ordinal());

        // Stock volume holding that quantity: 4033.3 / 10000 = 0.40333.
        BigDecimal dnaVolumeForFirstDilutionPoint = aggregateQuantityForFirstDilutionPoint
            .divide(stockDNAConcentration, 5,
                RoundingMode.HALF_UP.ordinal());

        // Later points draw 1/f of the aggregate from their predecessor: 8.0667 / 10 = 0.80667.
        BigDecimal dnaVolumeForAllOtherDilutionPoints = aggregateVolumeOfStandardPerDilutionPoint
            .divide(dilutionFactor,
                5, RoundingMode.HALF_UP.ordinal());

        BigDecimal waterVolumeForFirstDilutionPoint = aggregateVolumeOfStandardPerDilutionPoint
            .subtract(dnaVolumeForFirstDilutionPoint);

        BigDecimal waterVolumeForAllOtherDilutionPoints = aggregateVolumeOfStandardPerDilutionPoint
            .subtract(dnaVolumeForAllOtherDilutionPoints);

        // In the example the smallest of the four is 0.40333, giving a factor of about 2.479.
        double multiplicationFactor = getFactorForOneMicroLiterMinimumVolume(
            dnaVolumeForFirstDilutionPoint, dnaVolumeForAllOtherDilutionPoints,
            waterVolumeForFirstDilutionPoint, waterVolumeForAllOtherDilutionPoints);

        // All five values scale together, so their ratios and the concentrations computed below
        // are unchanged.
        if (multiplicationFactor > 1) {
          BigDecimal adjustingFactor = new BigDecimal(multiplicationFactor);
          dnaVolumeForFirstDilutionPoint = dnaVolumeForFirstDilutionPoint.multiply(adjustingFactor);
          dnaVolumeForAllOtherDilutionPoints = dnaVolumeForAllOtherDilutionPoints.multiply(
              adjustingFactor);
          waterVolumeForFirstDilutionPoint = waterVolumeForFirstDilutionPoint.multiply(
              adjustingFactor);
          waterVolumeForAllOtherDilutionPoints =
              waterVolumeForAllOtherDilutionPoints.multiply(adjustingFactor);
          aggregateVolumeOfStandardPerDilutionPoint = aggregateVolumeOfStandardPerDilutionPoint
              .multiply(adjustingFactor);
        }

        // Each concentration after the first derives from the one before, so the points must be
        // visited in order.
        BigDecimal previousConcentration = null;
        for (int i = 0; i < points.size(); i++) {
          DilutionPoint point = points.get(i);
          if (i == 0) {
            point.setDnaVolume(dnaVolumeForFirstDilutionPoint);
            point.setWaterVolume(waterVolumeForFirstDilutionPoint);
            point.setTotalVolume(aggregateVolumeOfStandardPerDilutionPoint);
            previousConcentration = stockDNAConcentration.multiply(dnaVolumeForFirstDilutionPoint)
                .divide(aggregateVolumeOfStandardPerDilutionPoint, 5,
                    RoundingMode.HALF_UP.ordinal());
            point.setFinal10XConcentration(previousConcentration);
          } else {
            point.setDnaVolume(dnaVolumeForAllOtherDilutionPoints);
            point.setWaterVolume(waterVolumeForAllOtherDilutionPoints);
            point.setTotalVolume(aggregateVolumeOfStandardPerDilutionPoint);
            // Previous concentration × DNA volume / total, which is about the previous value
            // divided by the factor.
            previousConcentration = previousConcentration.multiply(point.getDnaVolume())
                .divide(point.getTotalVolume(), 5,
                    RoundingMode.HALF_UP.ordinal());
            point.setFinal10XConcentration(previousConcentration);
          }
        }
        return true;
      }
      catch(ArithmeticException ignore) {
      }
      return false;
    }

    /**
     * Returns 1 when the first DNA volume is zero or the smallest of the four is not strictly
     * between 0 and 1; otherwise 1/min, so the smallest volume becomes 1 uL.
     */
    private double getFactorForOneMicroLiterMinimumVolume(
        BigDecimal dnaVolumeForFirstDilutionPoint,
        BigDecimal dnaVolumeForAllOtherDilutionPoints,
        BigDecimal waterVolumeForFirstDilutionPoint,
        BigDecimal waterVolumeForAllOtherDilutionPoints) {
      double dnaFirst = dnaVolumeForFirstDilutionPoint.doubleValue();
      double waterFirst = waterVolumeForFirstDilutionPoint.doubleValue();
      double dnaOther = dnaVolumeForAllOtherDilutionPoints.doubleValue();
      double waterOther = waterVolumeForAllOtherDilutionPoints.doubleValue();

      if (dnaFirst != 0) {
        double min = Math.min(dnaFirst, waterFirst);
        min = Math.min(min, dnaOther);
        min = Math.min(min, waterOther);
        // if there is something that's less than 1 uL and greater than 0, then scale everything up so it gets pipetted properly.
        if (min < 1 && min > 0) {
          return 1 / min;
        }
      }

      return 1;

    }
  }

  /**
   * Walks the points in order, each using the previous point's per-well concentration as its
   * stock; the list and well volume sit in fields because the helper methods read them.
   */
  private class NonGeometricSeriesCalculator implements SeriesCalculator {
    private List<DilutionPoint> points;
    private BigDecimal wellStandardVolume;

    @Override
    public boolean calculateAndFill(final List<DilutionPoint> points,
        final BigDecimal stockDNAConcentration, final BigDecimal wellStandardVolume,
        final BigDecimal wasteFactor) {
      // Assigned before the input check so the helpers see the list passed in this call.
      this.points = points;
      this.wellStandardVolume = wellStandardVolume;
      if (points == null || stockDNAConcentration == null || stockDNAConcentration.doubleValue() <=
          0 || wellStandardVolume == null || wellStandardVolume.doubleValue() <= 0) {
        return false;
      }

      try {
        for (int i = 0; i < points.size(); i++) {
          DilutionPoint point = points.get(i);
          BigDecimal stockGeneConcentration = null;
          // if we are the first dilution point then our stock is the DNA Concentration
          if (i == 0) {
            stockGeneConcentration = stockDNAConcentration;
          }
          // Otherwise our stock is the previous dilution point - get the genes per well from
          // the previous dilution point and divide by the well standard volume.
          else {
            stockGeneConcentration = new BigDecimal(this.getGenesPerWellForDilutionPointAt(i - 1))
                .divide(wellStandardVolume, 5,
                    RoundingMode.HALF_UP.ordinal());
          }

          // Sums quantityRequired from this point to the end, since every later point is made from
          // this one's mix.
          double totalGenesNeededAsDouble = getAggregateGeneCountNeededForPointAt(i);
          // Without needed genes the point is plain water for its wells, with no waste factor, and
          // zero concentration.
          if (totalGenesNeededAsDouble <= 0) {
            BigDecimal standardVolume = getVolumeOfStandardNeededForPointAt(i);
            point.setDnaVolume(new BigDecimal("0"));
            point.setWaterVolume(standardVolume);
            point.setTotalVolume(standardVolume);
            point.setFinal10XConcentration(new BigDecimal("0"));
          } else {

            BigDecimal totalGenesNeeded = new BigDecimal(totalGenesNeededAsDouble);
            // DNA volume is rounded up at scale 5, so the drawn quantity never falls short.
            BigDecimal dnaVolume = totalGenesNeeded.divide(
                stockGeneConcentration, 5,
                RoundingMode.UP.ordinal());

            BigDecimal neededConcentration = new BigDecimal(
                getGenesPerWellForDilutionPointAt(i))
                .divide(wellStandardVolume, 5,
                    RoundingMode.HALF_UP.ordinal());

            // Stock over target concentration, rounded up, sets the dilution: stock 1000 and
            // target 100 give 10, so 500 genes need 0.5 DNA, 5 total and 4.5 water.
            BigDecimal dilutionFactor = stockGeneConcentration.divide(
                neededConcentration, 5,
                RoundingMode.UP.ordinal());
            BigDecimal totalVolume = dnaVolume.multiply(dilutionFactor)
                .setScale(5, RoundingMode.UP.ordinal());
            BigDecimal waterVolume = totalVolume.subtract(dnaVolume);
            // Waste applies after the dilution; with 1.21 the example becomes 0.605 DNA, 5.445
            // water and 6.05 total.
            point.setDnaVolume(dnaVolume.multiply(wasteFactor)
                .setScale(5, RoundingMode.UP.ordinal()));
            point.setWaterVolume(waterVolume.multiply(wasteFactor)
                .setScale(5, RoundingMode.UP.ordinal()));
            point.setTotalVolume(totalVolume.multiply(wasteFactor)
                .setScale(5, RoundingMode.UP.ordinal()));

            // Reads back the waste-scaled volumes: 1000 × 0.605 / 6.05 = 100.
            BigDecimal tenXConcentration = stockGeneConcentration.multiply(point.getDnaVolume())
                .divide(point.getTotalVolume(), 5,
                    RoundingMode.HALF_UP.ordinal());
            point.setFinal10XConcentration(tenXConcentration);
          }
        }
        // Scaling runs once after every point is filled; concentrations stay as they are because
        // DNA and total grow by the same factor.
        double multiplicationFactor = getFactorForOneMicroLiterMinimumVolume(points);
        if (multiplicationFactor > 1) {
          adjustVolumes(points, multiplicationFactor);
        }

        return true;
      }
      catch(ArithmeticException ignore) {
      }
      return false;
    }

    /**
     * Null volumes are left null rather than scaled.
     */
    private void adjustVolumes(final List<DilutionPoint> points, double multiplicationFactor) {
      if (multiplicationFactor > 1) {
        BigDecimal factor = new BigDecimal(multiplicationFactor);
        for (int i = 0; i < points.size(); i++) {
          DilutionPoint point = points.get(i);
          BigDecimal dna = point.getDnaVolume();
          BigDecimal water = point.getWaterVolume();
          if (dna != null) {
            point.setDnaVolume(dna.multiply(factor));
          }

          if (water != null) {
            point.setWaterVolume(water.multiply(factor));
          }

          BigDecimal total = point.getTotalVolume();
          if (total != null) {
            point.setTotalVolume(total.multiply(factor));
          }
        }
      }

    }

    /**
     * Returns a multiplication factor that could be used to scale up everything such that no values are less than 1 uL.
     */
    private double getFactorForOneMicroLiterMinimumVolume(List<DilutionPoint> points) {
      if (points != null) {
        // Starting at 1 makes the result 1 when no volume is below 1 uL; zero and null volumes are
        // ignored, and a minimum of 0.605 gives about 1.653.
        double minVol = 1;
        for (int i = 0; i < points.size(); i++) {
          DilutionPoint point = points.get(i);
          BigDecimal dna = point.getDnaVolume();
          BigDecimal water = point.getWaterVolume();
          double dnaVolume = dna == null ? 0 : dna.doubleValue();
          double waterVolume = water == null ? 0 : water.doubleValue();
          minVol = dnaVolume == 0 ? minVol : Math.min(minVol, dnaVolume);
          minVol = waterVolume == 0 ? minVol : Math.min(minVol, waterVolume);
        }

        return 1 / minVol;
      }

      return 1;

    }

    /**
     * Reads the list stored by calculateAndFill; an index past the end yields 0.
     */
    private double getAggregateGeneCountNeededForPointAt(final int index) {
      double qty = 0;
      for (int i = index; i < points.size(); i++) {
        qty += points.get(i).getQuantityRequired();
      }

      return qty;
    }

    private double getGenesPerWellForDilutionPointAt(final int index) {
      return points.get(index).getQuantityPerWell();
    }

    /**
     * Well standard volume times the point's wells, e.g. 2 × 3 = 6.
     */
    private BigDecimal getVolumeOfStandardNeededForPointAt(final int index) {
      DilutionPoint point = points.get(index);
      return wellStandardVolume.multiply(new BigDecimal(point.getWells()));
    }
  }
}
