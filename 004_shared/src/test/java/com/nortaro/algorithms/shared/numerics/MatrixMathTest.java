/*
 * Checks the matrix helpers against results worked by hand. It covers inverse, solve and
 * determinant on a small invertible matrix, the singular case through both MatrixMath and
 * DoubleMatrixFlatImpl, least squares on an overdetermined system, and the pseudo-inverse with its
 * singular values. It also checks that polynomial fitting, Savitzky-Golay differentiation and
 * polynomial roots are exact on inputs built from known polynomials.
 */
package com.nortaro.algorithms.shared.numerics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.apache.commons.math.linear.InvalidMatrixException;
import org.junit.Test;

public class MatrixMathTest {

	/**
	 * Expanding along the last row gives det = 1 * (1*2 - 1*3) = -1, so the matrix is invertible
	 * and the determinant checks below expect -1.
	 */
	private static final double[][] A = {{2, 1, 1}, {1, 3, 2}, {1, 0, 0}};

	@Test
	public void inverseSolveAndDeterminant() {
		double[][] product = MatrixMath.multiply(A, MatrixMath.inverse(A));
		for (int i = 0; i < 3; i++) {
			assertArrayEquals(MatrixMath.identity(3, 3)[i], product[i], 1e-12);
		}
		// x = (1, 2, 3) gives A x = (7, 13, 1)
		double[][] x = MatrixMath.solve(A, new double[][] {{7}, {13}, {1}});
		assertArrayEquals(new double[] {1, 2, 3}, MatrixMath.transpose(x)[0], 1e-12);
		assertEquals(-1.0, MatrixMath.det(A), 1e-12);
		assertEquals(-1.0, new DoubleMatrixFlatImpl(A).getDeterminant(), 1e-12);
	}

	@Test
	public void singularMatrixIsReportedSingular() {
		// The third row equals twice the second minus the first, so the determinant is zero and
		// both singularity checks must say true.
		double[][] singular = {{1, 2, 3}, {4, 5, 6}, {7, 8, 9}};
		assertTrue(MatrixMath.isSingular(singular));
		assertTrue(new DoubleMatrixFlatImpl(singular).isSingular());
		assertFalse(MatrixMath.isSingular(A));
		assertFalse(new DoubleMatrixFlatImpl(A).isSingular());
		try {
			new DoubleMatrixFlatImpl(singular).inverse();
			fail("inverse of a singular matrix");
		} catch (InvalidMatrixException expected) {
		}
	}

	@Test
	public void overdeterminedSolveIsLeastSquares() {
		// y = 1 + 2t at t = 0..3, with noise that cancels in the fit
		double[][] design = {{1, 0}, {1, 1}, {1, 2}, {1, 3}};
		// Against 1 + 2t the residuals are 0.1, -0.1, -0.1 and 0.1; they sum to 0 and their
		// t-weighted sum is 0 - 0.1 - 0.2 + 0.3 = 0, so the least-squares fit is exactly (1, 2).
		double[][] y = {{1.1}, {2.9}, {4.9}, {7.1}};
		double[][] coeffs = MatrixMath.solve(design, y);
		assertEquals(1.0, coeffs[0][0], 1e-12);
		assertEquals(2.0, coeffs[1][0], 1e-12);
	}

	@Test
	public void pseudoInverseNormAndRank() {
		double[][] tall = {{1, 2}, {3, 4}, {5, 6}};
		double[] w = new double[2];
		// The 3-by-2 matrix has full column rank, so the pseudo-inverse times the matrix must give
		// the 2-by-2 identity; w receives the two singular values.
		double[][] pinv = MatrixMath.pseudoInverse(tall, w);
		double[][] identity = MatrixMath.multiply(pinv, tall);
		for (int i = 0; i < 2; i++) {
			assertArrayEquals(MatrixMath.identity(2, 2)[i], identity[i], 1e-12);
		}
		// The two-norm is the largest singular value, so it must match the larger entry of w.
		assertEquals(new DoubleMatrixFlatImpl(tall).getNorm2(), Math.max(w[0], w[1]), 1e-12);
		// The transpose is 2-by-3, wider than tall, and must still report rank 2.
		assertEquals(2, new DoubleMatrixFlatImpl(MatrixMath.transpose(tall)).getRank());
	}

	@Test
	public void polyfitRecoversQuadratic() throws Exception {
		double[] x = {-2, -1, 0, 1, 2, 3};
		double[] y = new double[x.length];
		for (int i = 0; i < x.length; i++) {
			y[i] = 1 - 2 * x[i] + 0.5 * x[i] * x[i];
		}
		// Coefficients come back constant term first, matching 1 - 2x + 0.5x^2.
		assertArrayEquals(new double[] {1, -2, 0.5}, VectorMath.polyfit(x, y, 2), 1e-10);
	}

	@Test
	public void savitzkyGolayDerivativeOfQuadraticIsExact() {
		double[] y = new double[20];
		for (int i = 0; i < y.length; i++) {
			y[i] = 3.0 * i * i + 2.0 * i + 1.0;
		}
		// The derivative of 3i^2 + 2i + 1 is 6i + 2; only the interior samples 3 to 16 are
		// checked, and the first three and last three are left out.
		double[] dy = new SavitzkyGolay(7, 1, 2).applyFilter(y);
		for (int i = 3; i < y.length - 3; i++) {
			assertEquals(6.0 * i + 2.0, dy[i], 1e-9);
		}
	}

	@Test
	public void rootsOfPolynomials() {
		// Coefficients are given constant term first, so this is x^2 - 2 with roots plus and minus
		// the square root of 2; the order of the roots is not fixed, hence max and min.
		Roots sqrt2 = new Roots(new double[] {-2, 0, 1});
		double[] re = sqrt2.getRootsReal();
		assertEquals(Math.sqrt(2), Math.max(re[0], re[1]), 1e-12);
		assertEquals(-Math.sqrt(2), Math.min(re[0], re[1]), 1e-12);
		// x^2 + 1 has roots i and -i, so each imaginary part has magnitude 1 and the two cancel.
		double[] im = new Roots(new double[] {1, 0, 1}).getRootsImag();
		assertEquals(1.0, Math.abs(im[0]), 1e-12);
		assertEquals(0.0, im[0] + im[1], 1e-12);
	}
}
