package com.nortaro.algorithms.sds.clientModel;

import com.nortaro.algorithms.sds.analysis.services.IMultiCompMatrix;
import com.nortaro.algorithms.shared.numerics.ArrayUtil;

import java.io.PrintStream;

/**
 * Coefficients are held as [dye][filter][row][col], so each pixel of the filter plane can carry
 * its own dyes-by-filters matrix.
 */
public class ClientMultiCompMatrix implements IMultiCompMatrix {

	private double [][][][] multicompMatrix;
	private int numDyes;
	private int numFilters;
	private int [] useTheseDyesOnly;
	
	/**
	 * ClientMultiCompMatrix object constructor reading from 4 dimensional array.
	 * @param compMatrix double array with 4 dimensions.
	 */
	public ClientMultiCompMatrix(double [][][][] compMatrix) {
		this.numDyes = compMatrix.length;
		// The filter count comes from dye 0, so an empty array fails here.
		this.numFilters = compMatrix[0].length;
		multicompMatrix = ArrayUtil.deepCopy(compMatrix);
	}

	/**
	 * ClientMultiCompMatrix object constructor reading from two dimensional array.
	 * @param compMatrix double array with 2 dimensions.
	 * @param numRows number of rows of the filter plane
	 * @param numCols number of columns of the filter plane
	 */
	public ClientMultiCompMatrix(double [][] compMatrix, int numRows, int numCols) {		
		// Broadcasts one matrix to every pixel: entry [i][j] is copied to each of the numRows x
		// numCols positions.
		this.numDyes = compMatrix.length;
		this.numFilters = compMatrix[0].length;
		multicompMatrix = new double[numDyes][numFilters][numRows][numCols];
		for (int i=0; i< this.numDyes; i++) {
			for (int j=0; j< this.numFilters; j++) {
				for (int x=0; x<numRows; x++) {
					for (int y=0; y<numCols; y++) {
						multicompMatrix[i][j][x][y] = compMatrix[i][j];
					}
				}
			}
		}
	} 
	
	/**
	 * Returns a new dyes-by-filters matrix for one pixel. With a dye selection set, output rows
	 * follow that array's order, and each index must lie in 0..numDyes-1.
	 */
	public double[][] getMultiCompMatrix(int row, int col) {
		double [][] matrix;
		
		// Filter out some dyes
		if (useTheseDyesOnly != null) {			
			matrix = new double[useTheseDyesOnly.length][this.numFilters];		
			for (int i=0; i< useTheseDyesOnly.length; i++) {
				for (int j=0; j< this.numFilters; j++) {
					matrix[i][j] = multicompMatrix[useTheseDyesOnly[i]][j][row][col];
				}
			}			
		} 
			else {
			matrix = new double[this.numDyes][this.numFilters];		
			for (int i=0; i< this.numDyes; i++) {
				for (int j=0; j< this.numFilters; j++) {
					matrix[i][j] = multicompMatrix[i][j][row][col];
				}
			}
		}
		return matrix;
	}

	/**
	 * Array that identifies the only dyes that shall be returned in getMultiCompMatrix,
	 * as indexes of the dyes, for example {0,1,3}.
	 */
	public int[] getUseTheseDyesOnly() {
		return useTheseDyesOnly;
	}

	/**
	 * The array reference is kept as given, so later edits to it change what getMultiCompMatrix
	 * returns. Passing null restores all dyes.
	 */
	public void setUseTheseDyesOnly(int[] useTheseDyesOnly) {
		this.useTheseDyesOnly = useTheseDyesOnly;
	}

    /**
     * Always prints every dye and ignores the dye selection.
     */
    public void printMatrix(int row, int col, PrintStream out) {
        out.println("Matrix row " + row + ", col " + col + ":");
        for( int i=0; i<numDyes; i++ ) {
            for( int j=0; j<numFilters; j++ )
                out.format( "%8.6f ", multicompMatrix[i][j][row][col] );
            out.println();
        }
    }

}
