/*
 * Declares the contract for a matrix of double values: entry access, arithmetic, submatrix reads
 * and writes, decompositions, norms, linear solvers and conversion to a Commons Math RealMatrix.
 * Methods ending in Equals return the receiver, and DoubleMatrixFlatImpl changes its own entries
 * in them; the other arithmetic methods there build new matrices.
 */
package com.nortaro.algorithms.shared.numerics;

import org.apache.commons.math.linear.InvalidMatrixException;
import org.apache.commons.math.linear.MatrixIndexException;
import org.apache.commons.math.linear.RealMatrix;

/**
 A dense matrix of double values with basic arithmetic, norms,
 decompositions and solvers. An instance can be converted to an
 Apache Commons Math RealMatrix with toRealMatrix().
*/

public interface DoubleMatrix extends Cloneable {

	public double get (int i, int j);

	/**
	 * DoubleMatrixFlatImpl returns 0.0 from getI, getJ and getK for any indices.
	 */
	public double getI (int i, int j);

	public double getJ (int i, int j);

	public double getK (int i, int j);

	/**
	 * DoubleMatrixFlatImpl stores only the row count and derives the column count, so a 2-by-3
	 * matrix holds 6 values and N = 6 / 2 = 3.
	 */
	public int getN ();

	public int getM ();

	public DoubleMatrix copy ();

	public DoubleMatrix add(DoubleMatrix arg1) throws IllegalArgumentException;

	public DoubleMatrix subtract(DoubleMatrix arg1) throws IllegalArgumentException;

	public DoubleMatrix scalarAdd(double arg1);

	public DoubleMatrix scalarMultiply(double arg1);

	public DoubleMatrix multiply(DoubleMatrix arg1) throws IllegalArgumentException;

	/**
	 * Yields arg1 times this matrix; DoubleMatrixFlatImpl computes it as arg1.multiply(this).
	 */
	public DoubleMatrix preMultiply(DoubleMatrix arg1) throws IllegalArgumentException;

	public DoubleMatrix getSubMatrix(int arg1, int arg2, int arg3, int arg4) throws MatrixIndexException;

	public DoubleMatrix getSubMatrix(int[] arg1, int[] arg2) throws MatrixIndexException;

	public DoubleMatrix getSubMatrix(int arg1, int arg2, int[] arg3);

	public DoubleMatrix getSubMatrix(int[] arg1, int arg2, int arg3);

	public DoubleMatrix getRowMatrix(int arg1) throws MatrixIndexException;

	public DoubleMatrix getColumnMatrix(int arg1) throws MatrixIndexException;

	public DoubleMatrix transpose ();

	public DoubleMatrix inverse() throws  InvalidMatrixException;

	/**
	 * DoubleMatrixFlatImpl uses LU decomposition of a copy for square matrices and QR
	 * decomposition of a copy otherwise.
	 */
	public DoubleMatrix solve(DoubleMatrix arg1) throws IllegalArgumentException, InvalidMatrixException;

	/**
	 * DoubleMatrixFlatImpl keeps its row count here, so the new data must have the same number of
	 * rows.
	 */
	public void setData(double[][] data);

	/**
	 * Row index first, then column index.
	 */
	public void setEntry(int aM, int aN, double value);

	public double[] getRowPackedCopy ();

	public double[] getColumnPackedCopy ();

	public void setSubMatrix (int i0, int i1, int j0, int j1, DoubleMatrix arg);

	public void setSubMatrix (int[] r, int[] c, DoubleMatrix arg);

	public void setSubMatrix (int[] r, int j0, int j1, DoubleMatrix arg);

	public void setSubMatrix (int i0, int i1, int[] c, DoubleMatrix arg);

	public DoubleMatrix addEquals(DoubleMatrix arg1);

	public DoubleMatrix subtractEquals(DoubleMatrix arg1);

	public DoubleMatrix arrayLeftDivide(DoubleMatrix arg1);

	public DoubleMatrix arrayLeftDivideEquals(DoubleMatrix arg1);

	public DoubleMatrix arrayRightDivide(DoubleMatrix arg1);

	public DoubleMatrix arrayRightDivideEquals(DoubleMatrix arg1);

	public DoubleMatrix scalarDivideEquals(double arg1);

	public DoubleMatrix scalarDivide(double arg1);

	public double[] multiply(double[] vector);

	public DoubleMatrix scalarMultiplyEquals(double arg1);

	public DoubleMatrix arrayMultiply(DoubleMatrix arg1);

	public DoubleMatrix arrayMultiplyEquals(DoubleMatrix arg1);

	public double[] getColumnSum();

	public CholeskyDecomposition decomposeCholesky();

	/**
	 * DoubleMatrixFlatImpl takes this from a singular value decomposition.
	 */
	public double getCondition();

	/**
	 * DoubleMatrixFlatImpl takes this from an LU decomposition.
	 */
	public double getDeterminant();

	public double getTrace();

	public EigenvalueDecomposition decomposeEigenvalue();

	public LUDecomposition decomposeLU();

	public QRDecomposition decomposeQR();

	public double[][] getData();

	/**
	 * DoubleMatrixFlatImpl returns the one norm, the maximum column sum.
	 */
	public double getNorm();

	/**
	 * DoubleMatrixFlatImpl returns NaN for any p.
	 */
	public double getLNorm(double p);

	public double getNorm1();

	public double getNorm2();

	public double getFrobeniusNorm();

	public double getInfinityNorm();

	public int getRank();

	/**
	 * DoubleMatrixFlatImpl returns transpose().solve(arg1.transpose()), the solution of A'*Y = B'.
	 */
	public DoubleMatrix solveTranspose(DoubleMatrix arg1);

	public SingularValueDecomposition decomposeSingularValue();

	public DoubleMatrix subtractUnary ();

	public double[] getRow(int arg1) throws MatrixIndexException;

	public double[] getColumn(int arg1) throws MatrixIndexException;

	public double getEntry(int row, int column) throws MatrixIndexException;

	public boolean isSquare();

	/**
	 * DoubleMatrixFlatImpl reports true when LU decomposition of a copy throws
	 * InvalidMatrixException.
	 */
	public boolean isSingular();

	public double[] operate(double[] arg1) throws IllegalArgumentException;

	public double[] preMultiply(double[] arg1) throws IllegalArgumentException;

	/**
	 * DoubleMatrixFlatImpl requires one entry per row and throws IllegalArgumentException
	 * otherwise.
	 */
	public double[] solve(double[] arg1) throws IllegalArgumentException, InvalidMatrixException;

	/**
	 * DoubleMatrixFlatImpl builds a RealMatrixImpl from the 2-D array returned by getData().
	 */
	public RealMatrix toRealMatrix();


}
