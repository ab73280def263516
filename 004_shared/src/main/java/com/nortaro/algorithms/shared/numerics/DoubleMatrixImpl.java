package com.nortaro.algorithms.shared.numerics;

/**
	Dense matrix of double values; the packed-array DoubleMatrixFlatImpl under the name
	some callers use.
*/
public class DoubleMatrixImpl extends DoubleMatrixFlatImpl {

	/**
		Construct an m-by-n matrix of zeros.
	*/
	public DoubleMatrixImpl(int m, int n) {
		super(m, n);
	}

	/**
		Construct a matrix from a 2-D array.
	*/
	public DoubleMatrixImpl(double[][] D1) {
		super(D1);
	}

	/**
		An m-by-n matrix of values drawn uniformly from [0, 1).
	*/
	public static DoubleMatrix random(int m, int n) {
		DoubleMatrixImpl X = new DoubleMatrixImpl(m, n);
		for (int i = 0; i < X.A.length; i++) X.A[i] = java.lang.Math.random();
		return X;
	}
}
