package com.nortaro.algorithms.shared.numerics;

import Jama.Matrix;

/**
	Singular value decomposition A = U*W*V' (computed by Jama), with the condition number,
	two norm and rank; and the static forms svdcmp (0-based and 1-based) and svbksb (1-based).
*/
public class SingularValueDecomposition {

	private final Jama.SingularValueDecomposition mSVD;

	public SingularValueDecomposition(double[][] A) {
		mSVD = decompose(A);
	}

	public SingularValueDecomposition(DoubleMatrix A) {
		this(A.getData());
	}

	/** Ratio of the largest to the smallest singular value. */
	public double getCondition() {
		return mSVD.cond();
	}

	/** Largest singular value. */
	public double getNorm2() {
		return mSVD.norm2();
	}

	/** Number of singular values above the rounding tolerance. */
	public int getRank() {
		return mSVD.rank();
	}

	/**
		Jama's decomposition wants at least as many rows as columns, so a wide matrix is
		decomposed transposed (same singular values, U and V swap).
	*/
	private static Jama.SingularValueDecomposition decompose(double[][] A) {
		Matrix M = new Matrix(A);
		return new Jama.SingularValueDecomposition(A.length < A[0].length ? M.transpose() : M);
	}

	/**
		Decompose the m-by-n matrix u in place: u becomes U (m-by-n), w the n singular values
		and v the n-by-n V, so that the input equals U*diag(w)*V'. When m &lt; n the columns
		past m are zero.
	*/
	public static void svdcmp(double[][] u, double[] w, double[][] v) {
		int m = u.length;
		int n = u[0].length;
		Jama.SingularValueDecomposition svd = decompose(u);
		double[][] U = (m < n ? svd.getV() : svd.getU()).getArray();
		double[][] V = (m < n ? svd.getU() : svd.getV()).getArray();
		double[] s = svd.getSingularValues();
		for (int j = 0; j < n; j++) {
			w[j] = j < s.length ? s[j] : 0.0;
			for (int i = 0; i < m; i++) u[i][j] = j < U[i].length ? U[i][j] : 0.0;
			for (int i = 0; i < n; i++) v[i][j] = j < V[i].length ? V[i][j] : 0.0;
		}
	}

	/**
		1-based form of svdcmp on u[1..m][1..n], w[1..n], v[1..n][1..n].
	*/
	public static void svdcmp(double[][] u, int m, int n, double[] w, double[][] v) {
		double[][] a = new double[m][n];
		for (int i = 0; i < m; i++) System.arraycopy(u[i + 1], 1, a[i], 0, n);
		double[] w0 = new double[n];
		double[][] v0 = new double[n][n];
		svdcmp(a, w0, v0);
		System.arraycopy(w0, 0, w, 1, n);
		for (int i = 0; i < m; i++) System.arraycopy(a[i], 0, u[i + 1], 1, n);
		for (int i = 0; i < n; i++) System.arraycopy(v0[i], 0, v[i + 1], 1, n);
	}

	/**
		Solve A*x = b in the least-squares sense from svdcmp's 1-based u, w, v:
		x[1..n] = V * diag(1/w) * U' * b[1..m], where singular values at rounding level
		count as zero and drop out.
	*/
	public static void svbksb(double[][] u, double[] w, double[][] v, int m, int n, double[] b, double[] x) {
		double wmax = 0.0;
		for (int j = 1; j <= n; j++) wmax = java.lang.Math.max(wmax, w[j]);
		double tol = java.lang.Math.max(m, n) * java.lang.Math.ulp(wmax);
		double[] tmp = new double[n + 1];
		for (int j = 1; j <= n; j++) {
			if (w[j] > tol) {
				double s = 0.0;
				for (int i = 1; i <= m; i++) s += u[i][j] * b[i];
				tmp[j] = s / w[j];
			}
		}
		for (int j = 1; j <= n; j++) {
			double s = 0.0;
			for (int jj = 1; jj <= n; jj++) s += v[j][jj] * tmp[jj];
			x[j] = s;
		}
	}
}
