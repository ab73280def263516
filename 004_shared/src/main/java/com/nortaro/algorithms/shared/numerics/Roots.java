package com.nortaro.algorithms.shared.numerics;

public class Roots {
	private EigenvalueDecomposition eigenD = null;

	public double[] getRootsImag() {
		return eigenD.getImagEigenvalues();
	}

	public double[] getRootsReal() {
		return eigenD.getRealEigenvalues();
	}

	/**
	 * Standard constructor with coefficients of polynomial in ascending order
	 * 
	 * @param a
	 *            Polynomial coefficients in ascending order
	 */
	public Roots(double[] a) {
		// Element a[i] is the coefficient of x^i, and a[n-1] must be nonzero; n-1 roots result.
		// For x^2 - 2 (a = {-2, 0, 1}), C = {{0, 2}, {1, 0}}, whose eigenvalues are ±1.414.
		int n = a.length;
		double[][] C = new double[n - 1][n - 1];

		// Fill companion matrix
		for (int i = 0; i < n - 1; i++) {
			C[0][i] = -a[n - i - 2] / a[n - 1];
			for (int j = 1; j < n - 1; j++) {
				C[j][i] = 0;
			}
			if (i != n - 2) {
				C[i + 1][i] = 1;
			}
		}

		// Initialize the companion matrix
		DoubleMatrix hess = new DoubleMatrixImpl(C);
		
		// Now compute the eigenvalues of the matrix which gives us the roots of the polynomial. 
		eigenD = new EigenvalueDecomposition(hess);
	}

}
