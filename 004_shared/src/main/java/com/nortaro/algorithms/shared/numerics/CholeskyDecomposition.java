package com.nortaro.algorithms.shared.numerics;

import Jama.Matrix;

/**
	Cholesky decomposition A = L*L' of a symmetric positive definite matrix (computed by Jama).
*/
public class CholeskyDecomposition {

	private final Jama.CholeskyDecomposition mChol;

	public CholeskyDecomposition(DoubleMatrix A) {
		mChol = new Jama.CholeskyDecomposition(new Matrix(A.getData()));
	}
}
