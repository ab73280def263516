package com.nortaro.algorithms.sds.spectral.analysis;

import com.nortaro.algorithms.sds.analysis.services.IMultiCompMatrix;
import com.nortaro.algorithms.sds.analysis.services.IParameterMap;
import com.nortaro.algorithms.shared.numerics.ArrayUtil;
import com.nortaro.algorithms.shared.numerics.MatrixMath;

/*
 * Multicomponent
 * 
 * This class performs the Multicomponent analysis to resolve contributions of spectrally overlapping dyes
 * 
 */
public class Multicomponent implements ISpectralAnalysisKeys
{
	SpectralAlgParams algParams;
	SpectralRunParams runParams;
	IMultiCompMatrix matrix;
	
	double[][][][] quantData;
	double[][][][] dyeData;
	double[][][][] matrixInv;
	
	int numRows;
	int numCols;
	int numDyes;
	int numFilters;
	int numCycles;
	String filterType;
	
	/**
	 * Constructor
	 * 
	 * Takes Algorithm Parameters that define the analysis algorithm 
	 * 
	 * @param quantData
	 * @param matrix
	 * 
	 */
	public Multicomponent(double[][][][] quantData, IMultiCompMatrix matrix, IParameterMap<Integer> runParams, IParameterMap<Object> algParams)
	{
		// create a container for the algorithm parameters and take the received parameter map
		this.algParams = new SpectralAlgParams( algParams );
		this.runParams = new SpectralRunParams( runParams );
		this.quantData = ArrayUtil.deepCopy(quantData);
		this.matrix = matrix;
		
		this.numRows = this.runParams.getNumberRows();
		this.numCols = this.runParams.getNumberColumns();
		this.numDyes = this.runParams.getNumberDyes();
		this.numFilters = this.runParams.getNumberFilters();
		this.numCycles = this.runParams.getNumberCycles();

		this.filterType = this.algParams.getFilterType();
		this.dyeData = new double[numDyes][numCycles][numRows][numCols];
		// One inverse per well, shaped numDyes by numFilters, as getMatrixInverse and the multiply
		// below expect.
		this.matrixInv = new double[numRows][numCols][numDyes][numFilters];
	}
	
	//--- do the actual analysis ---
	/**
	 * Performs the MultiComponent analysis
	 * 
	 * 
	 */
	public void doAnalysis()
	{
		// Calculate inverse matrix
		for (int i = 0; i < numRows; i++) {
			for (int j = 0; j < numCols; j++) {
				matrixInv[i][j] = MatrixMath.inverse(MatrixMath.transpose(matrix.getMultiCompMatrix(i,j)));
			}
		}
		
		// Multiply
		for (int r = 0; r < numRows; r++) {
			for (int c = 0; c < numCols; c++) {
				// Filters by cycles for one well, the right-hand side of the product.
				double[][] temp = new double[numFilters][numCycles];
				for (int i = 0; i < numFilters; i++) {
					for (int j = 0; j < numCycles; j++) {
						temp[i][j] = quantData[i][j][r][c];
					}
				}
				// (numDyes x numFilters) * (numFilters x numCycles)
				double[][] tmp = MatrixMath.multiply(matrixInv[r][c],temp);
				for (int i = 0; i < numDyes; i++) {
					for (int j = 0; j < numCycles; j++) {
						dyeData[i][j][r][c] = tmp[i][j];
					}
				}
			}
		}
		
		// Apply 30/40/30 smoothing over neighbouring cycles
		if (filterType.matches(FILTER_30_40_30))
		{
			for (int r = 0; r < numRows; r++) {
				for (int c = 0; c < numCols; c++) {
					for (int i = 0; i < numDyes; i++) {
						// savePoint1 keeps the previous cycle's unsmoothed value, so each point is
						// smoothed from raw neighbours. For example, raw 10, 20, 40 gives a middle
						// value of 3 + 8 + 12 = 23. The first and last cycles stay unchanged, and
						// with fewer than three cycles nothing changes.
						double savePoint1 = dyeData[i][0][r][c];
						double savePoint2 = 0;
						for (int j = 1; j < numCycles-1; j++) {
							savePoint2 = dyeData[i][j][r][c];
							dyeData[i][j][r][c] = savePoint1*0.3 + dyeData[i][j][r][c]*0.4 + dyeData[i][j+1][r][c]*0.3;
							savePoint1 = savePoint2;
						}
					}
				}
			}	
		}
	}
	
	//--- Get quantified Dye data ---
	/**
	 * @return the dyeData
	 */
	public double[][][][] getDyeData() {
		return ArrayUtil.deepCopy(this.dyeData);
		
	}
	
	/**
	 * @param row
	 * @param col
	 * @return a copy of the inverse matrix of the given well
	 */
	public double[][] getMatrixInverse(int row, int col) {
		double[][] m = new double[numDyes][numFilters];
		for (int i = 0; i < numDyes; i++) {
			for (int j = 0; j < numFilters; j++) {
				m[i][j] = this.matrixInv[row][col][i][j];
			}
		}
		return ArrayUtil.deepCopy(m);
	}
	
	/**
	 * This does not recompute dyeData, so doAnalysis must run again. The new data must still match
	 * the filter and cycle counts given at construction.
	 */
	public void setQuantData(double[][][][] quantData) {
		this.quantData = ArrayUtil.deepCopy(quantData);
	}
}
