package com.nortaro.algorithms.shared.numerics;

import Jama.Matrix;

/**
	Eigenvalues of a real square matrix, general or symmetric (computed by Jama).
*/
public class EigenvalueDecomposition {

	private final Jama.EigenvalueDecomposition mEig;

	public EigenvalueDecomposition(DoubleMatrix A) {
		mEig = new Jama.EigenvalueDecomposition(new Matrix(A.getData()));
	}

	/** Real parts of the eigenvalues. */
	public double[] getRealEigenvalues() {
		return mEig.getRealEigenvalues();
	}

	/** Imaginary parts of the eigenvalues. */
	public double[] getImagEigenvalues() {
		return mEig.getImagEigenvalues();
	}
}
