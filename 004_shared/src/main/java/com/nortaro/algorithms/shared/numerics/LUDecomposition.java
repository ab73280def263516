package com.nortaro.algorithms.shared.numerics;

import org.apache.commons.math.linear.InvalidMatrixException;

/**
	LU decomposition with partial pivoting of a square matrix, P*A = L*U.

	<P>
	The constructor throws InvalidMatrixException when the matrix is singular, which is how
	MatrixMath.isSingular and DoubleMatrixFlatImpl.isSingular tell. The static ludcmp and lubksb
	work in place on 1-based arrays (row and column 0 unused).
*/
public class LUDecomposition {

	/** The factors in 1-based form, as ludcmp leaves them. */
	private final double[][] mLU;
	private final int[] mIndx;
	private final int[] mD = new int[1];
	private final int mN;

	/**
		Decompose a copy of the square matrix A.
	@exception  IllegalArgumentException if A is not square
	@exception  InvalidMatrixException if A is singular
	*/
	public LUDecomposition(double[][] A) throws InvalidMatrixException {
		mN = A.length;
		if (A[0].length != mN) throw new IllegalArgumentException("Matrix must be square.");
		mLU = new double[mN + 1][mN + 1];
		for (int i = 0; i < mN; i++) {
			System.arraycopy(A[i], 0, mLU[i + 1], 1, mN);
		}
		mIndx = new int[mN + 1];
		ludcmp(mLU, mN, mIndx, mD);
	}

	public LUDecomposition(DoubleMatrix A) throws InvalidMatrixException {
		this(A.getData());
	}

	/**
		Determinant: the pivot parity times the product of U's diagonal.
	*/
	public double getDeterminant() {
		double det = mD[0];
		for (int i = 1; i <= mN; i++) det *= mLU[i][i];
		return det;
	}

	/**
		Solve A*X = B.
	@param B right hand side, one row per row of A
	@exception  IllegalArgumentException if B has the wrong row count
	*/
	public double[][] solve(double[][] B) {
		if (B.length != mN) throw new IllegalArgumentException("Matrix row dimensions must agree.");
		int nx = B[0].length;
		double[][] X = new double[mN][nx];
		double[] b = new double[mN + 1];
		for (int j = 0; j < nx; j++) {
			for (int i = 0; i < mN; i++) b[i + 1] = B[i][j];
			lubksb(mLU, mN, mIndx, b);
			for (int i = 0; i < mN; i++) X[i][j] = b[i + 1];
		}
		return X;
	}

	public DoubleMatrix solve(DoubleMatrix B) {
		return new DoubleMatrixFlatImpl(solve(B.getData()));
	}

	/**
		Replace a[1..n][1..n] by its LU decomposition with partial pivoting: the unit lower
		triangle L below the diagonal, U on and above it (rows of a are swapped).
	@param indx [out] indx[k] is the row swapped with row k at step k
	@param d    [out] d[0] is +1 or -1 as the number of row swaps is even or odd
	@exception  InvalidMatrixException if the matrix is singular (a pivot vanishes against
		the size of its entries)
	*/
	public static void ludcmp(double[][] a, int n, int[] indx, int[] d) throws InvalidMatrixException {
		double big = 0.0;
		for (int i = 1; i <= n; i++)
			for (int j = 1; j <= n; j++) big = java.lang.Math.max(big, java.lang.Math.abs(a[i][j]));
		double tiny = n * java.lang.Math.ulp(big);
		d[0] = 1;
		for (int k = 1; k <= n; k++) {
			int p = k;
			for (int i = k + 1; i <= n; i++) {
				if (java.lang.Math.abs(a[i][k]) > java.lang.Math.abs(a[p][k])) p = i;
			}
			if (!(java.lang.Math.abs(a[p][k]) > tiny)) throw new InvalidMatrixException("matrix is singular");
			indx[k] = p;
			if (p != k) {
				double[] t = a[p];
				a[p] = a[k];
				a[k] = t;
				d[0] = -d[0];
			}
			for (int i = k + 1; i <= n; i++) {
				a[i][k] /= a[k][k];
				for (int j = k + 1; j <= n; j++) a[i][j] -= a[i][k] * a[k][j];
			}
		}
	}

	/**
		Solve A*x = b in place, given a and indx from ludcmp; b[1..n] becomes x.
	*/
	public static void lubksb(double[][] a, int n, int[] indx, double[] b) {
		for (int i = 1; i <= n; i++) {
			double t = b[indx[i]];
			b[indx[i]] = b[i];
			b[i] = t;
		}
		for (int i = 2; i <= n; i++)
			for (int j = 1; j < i; j++) b[i] -= a[i][j] * b[j];
		for (int i = n; i >= 1; i--) {
			for (int j = i + 1; j <= n; j++) b[i] -= a[i][j] * b[j];
			b[i] /= a[i][i];
		}
	}
}
