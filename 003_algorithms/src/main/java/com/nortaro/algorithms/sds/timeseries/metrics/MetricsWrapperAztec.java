/*
 * Wraps a fixed set of curves, with default settings, so callers can run single metric checks one
 * at a time instead of through a parameter map. Setters tune the shared settings object and are
 * allowed only before doAnalysis; every getter is allowed only after it. Each getter runs its
 * check against one shared data object, so results pile up there across calls. Some getters first
 * look for a stored result and skip the check when one exists; others rerun the check on every
 * call.
 */
package com.nortaro.algorithms.sds.timeseries.metrics;

public class MetricsWrapperAztec {

	protected TimeSeriesMetricsData data;
	protected TimeSeriesMetricsAlgParams facParams;
	/**
	 * One-way switch: nothing sets it back to false, so the setter phase and the getter phase
	 * never overlap.
	 */
	private boolean analysisDone = false;

	public MetricsWrapperAztec(final double[][] curves) {
		data = new TimeSeriesMetricsData(curves, null);
		facParams = new TimeSeriesMetricsAlgParams();
	}

	public void setMinimumNoise(double minimumNoise) {
		checkIsAnalyzed(false);
		facParams.setMinimumNoise(minimumNoise);
	}

	public void setSavgolWindow(int savgolWindow) {
		checkIsAnalyzed(false);
		facParams.setSavgolWindow(savgolWindow);
	}

	public void setPolynomialOrder(int polynomialOrder) {
		checkIsAnalyzed(false);
		facParams.setPolynomialOrder(polynomialOrder);
	}

	public void setDerivativeOrder(int order) {
		checkIsAnalyzed(false);
		facParams.setDerivativeOrder(order);
	}

	public void setLargeMSEThreshold(double threshold) {
		checkIsAnalyzed(false);
		facParams.setLargeMSEThreshold(threshold);
	}
	
	public void setNearZeroThreshold(double threshold) {
		checkIsAnalyzed(false);
		facParams.setNearZeroThreshold(threshold);
	}

	public void setMultiplesOfNoiseThreshold(double threshold) {
		checkIsAnalyzed(false);
		facParams.setMultiplesOfNoiseThreshold(threshold);
	}

	/**
	 * No check runs here; the call only moves the object into the getter phase, so it returns true
	 * or throws on a second call.
	 */
	public boolean doAnalysis() {
		if (analysisDone) {
			throw new IllegalStateException("Analysis can only be run once");
		}
		analysisDone = true;
		return analysisDone;
	}

	public boolean isAnalyzed() {
		return analysisDone;
	}

	/**
	 * No stored-result lookup: each call reruns FindBadBaseline on the shared data.
	 */
	public int[] getHasBadBaseline() {
		checkIsAnalyzed(true);
		new FindBadBaseline(facParams).doAnalysis(data);
		return data.getHasBadBaseline();
	}
	
	public double[] getBadPassiveReference(final double[][] referenceSignal) {
		checkIsAnalyzed(true);
		// The reference goes into the shared data and replaces whatever an earlier getEmptyWell,
		// getMissingData or getBadPassiveReference call stored.
		data.setReference(referenceSignal);
		new FindBadPassiveRef(facParams).doAnalysis(data);
		return data.getStartEndRatio();
	}

	public int[] getEmptyWell(final double[][] referenceSignal) {
		checkIsAnalyzed(true);
		data.setReference(referenceSignal);
		new FindEmptyWell(facParams).doAnalysis(data);
		return data.getIsEmptyWell();
	}

	/**
	 * Shares FindHighRelativeNoise with getNoiseEstimate; a second run is skipped only when this
	 * getter's own field is already non-null.
	 */
	public double[] getHasHighRelativeNoise() {
		checkIsAnalyzed(true);
		double[] result = data.getHasHighRelativeNoise();
		if (result == null) {
			new FindHighRelativeNoise(facParams).doAnalysis(data);
			result = data.getHasHighRelativeNoise();
		}
		return result;
	}

	public double[] getNoiseEstimate() {
		checkIsAnalyzed(true);
		double[] result = data.getNoiseEstimate();
		if (result == null) {
			new FindHighRelativeNoise(facParams).doAnalysis(data);
			result = data.getNoiseEstimate();
		}
		return result;
	}

	/**
	 * The MSE argument is used only when no result is stored yet; once a result exists, later
	 * arguments are ignored.
	 */
	public int[] getIsLargeMSE(final double[][] meanSquaredError) {
		checkIsAnalyzed(true);
		int[] result = data.getIsLargeMSE();
		if (result == null) {
			data.setMeanSquaredError(meanSquaredError);
			new FindLargeMSE(facParams).doAnalysis(data);
			result = data.getIsLargeMSE();
		}
		return result;
	}

	public double[] getLargestMSE(final double[][] meanSquaredError) {
		checkIsAnalyzed(true);
		double[] result = data.getLargestMSE();
		if (result == null) {
			data.setMeanSquaredError(meanSquaredError);
			new FindLargeMSE(facParams).doAnalysis(data);
			result = data.getLargestMSE();
		}
		return result;
	}

	public int[] getMissingData(final double[][] referenceSignal, final double[][] background) {
		checkIsAnalyzed(true);
		data.setReference(referenceSignal);
		data.setBackground(background);
		new FindMissingData(facParams).doAnalysis(data);
		return data.getHasMissingData();
	}

	public double[] getNoAmplification() {
		checkIsAnalyzed(true);
		new FindNoAmplification(facParams).doAnalysis(data);
		return data.getLogMaxMinDiff();
	}

	public int[][] getHasNoiseSpikes() {
		checkIsAnalyzed(true);
		int[][] result = data.getHasNoiseSpikes();
		if (result == null) {
			// Only _doAnalysis sets the flags; the spike sizes of doAnalysis are kept.
			double[][] size = data.getNoiseSpikeSize();
			new FindNoiseSpikes(facParams)._doAnalysis(data);
			result = data.getHasNoiseSpikes();
			// If getNoiseSpikeSize was never called, size is null and null is put back.
			data.setNoiseSpikeSize(size);
		}
		return result;
	}

	public double[][] getNoiseSpikeSize() {
		checkIsAnalyzed(true);
		double[][] result = data.getNoiseSpikeSize();
		if (result == null) {
			new FindNoiseSpikes(facParams).doAnalysis(data);
			result = data.getNoiseSpikeSize();
		}
		return result;
	}

	/**
	 * true asks for the getter phase, false for the setter phase; the call throws when the object
	 * is in the other one.
	 */
	private void checkIsAnalyzed(boolean done) {
		if (done && !isAnalyzed()) 
			throw new IllegalStateException("Analysis has not been run");
		if (!done && isAnalyzed()) 
			throw new IllegalStateException("Setters may only be called before analysis is run");
	}
}
