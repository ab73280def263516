package com.nortaro.algorithms.shared.numerics;

import org.apache.commons.math.linear.InvalidMatrixException;

import Jama.Matrix;

/**
	QR decomposition (Householder, by Jama) of an m-by-n matrix with m &gt;= n, used for the
	least-squares solution of A*X = B.
*/
public class QRDecomposition {

	private final Jama.QRDecomposition mQR;

	public QRDecomposition(double[][] A) {
		mQR = new Jama.QRDecomposition(new Matrix(A));
	}

	public QRDecomposition(DoubleMatrix A) {
		this(A.getData());
	}

	/**
		Least-squares solution X of A*X = B.
	@exception  IllegalArgumentException if B has not one row per row of A
	@exception  InvalidMatrixException if A is rank deficient
	*/
	public double[][] solve(double[][] B) throws InvalidMatrixException {
		if (!mQR.isFullRank()) throw new InvalidMatrixException("matrix is rank deficient");
		return mQR.solve(new Matrix(B)).getArray();
	}

	public DoubleMatrix solve(DoubleMatrix B) throws InvalidMatrixException {
		return new DoubleMatrixFlatImpl(solve(B.getData()));
	}
}
