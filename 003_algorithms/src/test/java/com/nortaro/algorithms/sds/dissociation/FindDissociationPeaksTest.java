package com.nortaro.algorithms.sds.dissociation;

import static org.junit.Assert.assertEquals;

import com.nortaro.algorithms.sds.analysis.services.IParameterMap;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class FindDissociationPeaksTest {

	private static final IParameterMap<Object> EMPTY = new IParameterMap<Object>() {
		public Map<String, Object> getParameterMap() {
			return new HashMap<String, Object>();
		}
	};

	@Test
	public void findsTheMeltingTemperatureOfAMadeMeltCurve() {
		// 60 to 95 degrees in 0.25 steps; the product melts at 82 degrees over a drifting background
		double[][] report = meltCurvePeaks(0.25, 141, 82.0, 300).getScoreReport();
		assertEquals(82.0, report[0][0], 0.1);
		assertEquals(0.0, report[0][1], 0.0);
	}

	@Test
	public void placesTheMeltingTemperatureOfASmoothCurveBetweenItsReadings() {
		// 60 to 95 degrees in 0.5 steps, melting at 80.1 degrees; below the noise threshold the
		// peaks are found on the gradient and their temperatures refined between grid points
		assertEquals(80.1, meltCurvePeaks(0.5, 71, 80.1, 100000).getScoreReport()[0][0], 0.05);
	}

	private static FindDissociationPeaks meltCurvePeaks(double step, int n, double tm, int spectralNoiseThreshold) {
		double[] temperature = new double[n];
		double[] fluorescence = new double[n];
		for (int i = 0; i < n; i++) {
			temperature[i] = 60 + step * i;
			fluorescence[i] = 20000 + 8000 / (1 + Math.exp((temperature[i] - tm) / 0.8))
					- 30 * (temperature[i] - 60);
		}
		DissociationRunParameters run = new DissociationRunParameters(EMPTY);
		run.setMinInitalFluorescence(0f);
		run.setMaxInitalFluorescence(Float.MAX_VALUE);
		run.setFractionalDetectablePeak(10.0f);
		run.setSpectralNoiseThreshold(spectralNoiseThreshold);

		FindDissociationPeaks peaks = new FindDissociationPeaks(fluorescence, null, temperature, run,
				new DissociationAlgParameters(EMPTY));
		assertEquals(0, peaks.DoAnalysis());
		return peaks;
	}
}
