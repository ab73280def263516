/*
 * Converts between flat arrays and rectangular 3-D or 4-D arrays in row-major order, where the
 * last index changes fastest. Flattening and unflattening with the same sizes undo each other.
 * Unflattening throws a RuntimeException when the size product differs from the flat length.
 */
package com.nortaro.algorithms.shared.numerics;

public class MatrixUtil {
	
    /**
     * Row-major layout: with sizes 2, 3 and 4, element [1][2][3] comes from flat index 1*12 + 2*4
     * + 3 = 23.
     */
    public static double[][][] linearToMultiDim(double[] linearMatrix, int dimOneSize, int dimTwoSize, int dimThreeSize)
    {
        double[][][] data = new double[dimOneSize][dimTwoSize][dimThreeSize];

        assert dimOneSize * dimTwoSize * dimThreeSize == linearMatrix.length;
        // The assert runs only with assertions enabled, so this explicit check is what enforces
        // the length match in every run.
        if (dimOneSize * dimTwoSize * dimThreeSize != linearMatrix.length) {
        	throw new RuntimeException("Dimension sizes do not match input matrix size.");
        }

        // index walks the flat array once, in the same order the nested loops visit cells.
        int index = 0;
        for (int i = 0; i < dimOneSize; i++)
            for (int j = 0; j < dimTwoSize; j++)
                for (int k = 0; k < dimThreeSize; k++) {
                    data[i][j][k] = linearMatrix[index++];
                }
        return data;
    }

    public static double[][][][] linearToMultiDim(double[] linearMatrix, int dimOneSize, int dimTwoSize, int dimThreeSize, int dimFourSize)
    {
        double[][][][] data = new double[dimOneSize][dimTwoSize][dimThreeSize][dimFourSize];

        assert dimOneSize * dimTwoSize * dimThreeSize * dimFourSize == linearMatrix.length;
        if (dimOneSize * dimTwoSize * dimThreeSize * dimFourSize != linearMatrix.length) {
        	throw new RuntimeException("Dimension sizes do not match input matrix size.");
        }

        int index = 0;
        for (int i = 0; i < dimOneSize; i++)
            for (int j = 0; j < dimTwoSize; j++)
                for (int k = 0; k < dimThreeSize; k++)
                    for (int l = 0; l < dimFourSize; l++) {
                        data[i][j][k][l] = linearMatrix[index++];
                    }
        return data;
    }

    /**
     * Every dimension size is read from the first sub-array at that level. An empty outer array
     * throws ArrayIndexOutOfBoundsException on matrix[0]. A shorter later sub-array also throws,
     * and cells beyond a longer one are dropped.
     */
    public static double[] multiDimToLinear(double[][][] matrix)
    {
        double[] data = new double[matrix.length * matrix[0].length * matrix[0][0].length];
        int index = 0;

        for (int i = 0; i < matrix.length; i++)
            for (int j = 0; j < matrix[0].length; j++)
                for (int k = 0; k < matrix[0][0].length; k++)
                {
                    data[index++] = matrix[i][j][k];
                }
        return data;
    }

    public static double[] multiDimToLinear(double[][][][] matrix)
    {
        double[] data = new double[matrix.length * matrix[0].length * matrix[0][0].length * matrix[0][0][0].length];
        int index = 0;

        for (int i = 0; i < matrix.length; i++)
            for (int j = 0; j < matrix[0].length; j++)
                for (int k = 0; k < matrix[0][0].length; k++)
                    for (int l = 0; l < matrix[0][0][0].length; l++)
                    {
                        data[index++] = matrix[i][j][k][l];
                    }
        return data;
    }

    /**
     * Same traversal as the double overload, for int data.
     */
    public static int[] multiDimToLinear(int[][][][] matrix)
    {
        int[] data = new int[matrix.length * matrix[0].length * matrix[0][0].length * matrix[0][0][0].length];
        int index = 0;

        for (int i = 0; i < matrix.length; i++)
            for (int j = 0; j < matrix[0].length; j++)
                for (int k = 0; k < matrix[0][0].length; k++)
                    for (int l = 0; l < matrix[0][0][0].length; l++)
                    {
                        data[index++] = matrix[i][j][k][l];
                    }
        return data;
    }
}
