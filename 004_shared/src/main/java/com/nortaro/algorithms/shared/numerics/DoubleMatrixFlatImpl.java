package com.nortaro.algorithms.shared.numerics;

import java.io.BufferedReader;
import java.io.PrintWriter;
import java.io.StreamTokenizer;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import org.apache.commons.math.linear.InvalidMatrixException;
import org.apache.commons.math.linear.MatrixIndexException;
import org.apache.commons.math.linear.RealMatrix;
import org.apache.commons.math.linear.RealMatrixImpl;

/**
	Dense matrix of double values.

	<P>
	Provides the fundamental operations of numerical linear algebra.
	Various constructors create matrices from two dimensional arrays of
	double precision floating point numbers.  Various "gets" and "sets"
	provide access to submatrices and matrix elements.  Several methods
	implement basic matrix arithmetic, including matrix addition and
	multiplication, matrix norms, and element-by-element array operations.
	Methods for reading and printing matrices are also included.

	<P>
	The following decompositions are available:
	<P><UL>
	<LI>Cholesky Decomposition.
	<LI>LU Decomposition.
	<LI>QR Decomposition.
	<LI>Singular Value Decomposition.
	<LI>Eigenvalue Decomposition.
	</UL>
	<DL>
	<DT><B>Example of use:</B></DT>
	</DL>
	<P>
	Solve a linear system A x = b and compute the residual norm, ||b - A x||.
	<P><PRE>
	  double[][] vals = {{1.,2.,3},{4.,5.,6.},{7.,8.,10.}};
	  DoubleMatrix A = new DoubleMatrixFlatImpl(vals);
	  double[][] bvals = {{1.},{2.},{3.}};
	  DoubleMatrix b = new DoubleMatrixFlatImpl(bvals);
	  DoubleMatrix x = A.solve(b);
	  DoubleMatrix r = A.multiply(x).subtract(b);
	  double rnorm = r.getNorm1();
	</PRE>

	<P>
	Internal properties of instances of this class are stored/encoded into a contiguous array of double values.

	@see org.apache.commons.math.linear.RealMatrix
	@see com.nortaro.algorithms.shared.numerics.CholeskyDecomposition
	@see com.nortaro.algorithms.shared.numerics.DoubleMatrix
	@see com.nortaro.algorithms.shared.numerics.EigenvalueDecomposition
	@see com.nortaro.algorithms.shared.numerics.LUDecomposition
	@see com.nortaro.algorithms.shared.numerics.QRDecomposition
	@see com.nortaro.algorithms.shared.numerics.SingularValueDecomposition
*/
public class DoubleMatrixFlatImpl implements DoubleMatrix, Cloneable, java.io.Serializable {

	public static final String CVSheader = "$Header$";
	/**
	 * Kept fixed so serialized matrices can still be read while A and mM keep their meaning.
	 */
	private static final long serialVersionUID = 3256723987479474743L;
	protected static double TOO_SMALL = 1.e-11;

	/**
	 * Entry (i, j) lives at A[i * getN() + j]; in a 3-by-4 matrix, entry (1, 2) is at 1*4+2 = 6.
	 * The length must stay a multiple of mM, because getN divides one by the other.
	 */
	protected double[] A;
		/** 
		Array for packing double values in row-major order; call it packed-array 
		*/
	protected int mM; 
		/** 
		Row dimension; the column dimension is derived from the length
		of the packed-array.
		*/
	/**
		Construct an m-by-n matrix of zeros.
	*/
	public DoubleMatrixFlatImpl(int m, int n) {
		this.setRowDimension(m);
		// m * n is int arithmetic, so the product must fit in an int.
		this.A = new double[m * n];
	}

	/* Construct an m-by-n matrix with every entry set to s. */
	public DoubleMatrixFlatImpl(int m, int n, double s) {
		this.setRowDimension(m);
		this.setArray(new double[m * n]);
		java.util.Arrays.fill(this.getArray(), s);
	}

	/**
		Construct a matrix from a 2-D array.
	@param D1 Two-dimensional array of doubles.
	@exception IllegalArgumentException All rows must have the same length
	@see #constructWithCopy
	*/
	public DoubleMatrixFlatImpl(double[][] D1) {
		// An array with no rows fails on the next line with ArrayIndexOutOfBoundsException.
		int Dm = D1.length;
		// The first row fixes the column count, and each later row is checked against it as it is
		// copied.
		int Dn = D1[0].length;
		this.setRowDimension(Dm);
		// The array has to be in place before setEntry runs, because setEntry derives the column
		// count from its length.
		this.setArray(new double[Dm * Dn]);
		for (int i = 0; i < Dm; i++) {
			if (D1[i].length != Dn) throw new IllegalArgumentException("All rows must have the same length.");
			for (int j = 0; j < Dn; j++) {
				this.setEntry(i, j, D1[i][j]);
			}
		}
	}

	/** 
		Construct a matrix quickly without checking arguments.
		The array is used directly, not copied.
	@param vals	Array containing the values of the matrix, in 
		row-major,
		packed-array form.
	@param m	Row dimension.
	*/
	public DoubleMatrixFlatImpl(double[] vals, int m) {
		// The length of vals should be a multiple of m; 6 values with m = 2 give a 2-by-3 matrix.
		// Writes through either reference are seen by the other.
		this.setRowDimension(m);
		this.setArray(vals);
	}

	/**
		Construct a column vector from the values; the array is used directly.
	*/
	public DoubleMatrixFlatImpl(double[] vals) {
		// One row per value, so getN is length / length = 1. An empty array makes getN divide by
		// zero.
		this.setRowDimension(vals.length);
		this.setArray(vals);
	}

	/**
		Construct a matrix from a copy of a 2-D array.
	@param D1	Two-dimensional array of doubles.
	@exception	IllegalArgumentException All rows must have the same length
	*/
	public static DoubleMatrix constructWithCopy(double[][] D1) {
		int m = D1.length;
		int n = D1[0].length;
		DoubleMatrixFlatImpl X = new DoubleMatrixFlatImpl(m, n);
		for (int i = 0; i < m; i++) {
			if (D1[i].length != n) throw new IllegalArgumentException("All rows must have the same length.");
			for (int j = 0; j < n; j++) {
				X.setEntry(i, j, D1[i][j]);
			}
		}
		return X;
	}

	/**
		Copy the entries into a new 2-D array.
	*/
	public double[][] getData() {
		double[][] result = new double[this.getM()][this.getN()];
		for (int i = 0; i < this.getM(); i++) {
			for (int j = 0; j < this.getN(); j++) {
				result[i][j] = this.A[i * this.getN() + j];
			}
		}
		return result;
	}

	/**
		Replace the packed-array with a copy of the 2-D array's entries.
		The row dimension is left unchanged.
	*/
	public void setData(double[][] D1) {
		// Because mM is kept, D1 should have getM rows. The column count is then recomputed from
		// the new length.
		int Dm = D1.length;
		int Dn = D1[0].length;
		// A fresh array replaces the old one, so an array obtained earlier through getArray no
		// longer reflects this matrix.
		this.A = new double[Dm * Dn];
		for (int i = 0; i < Dm; i++) {
			for (int j = 0; j < Dn; j++) {
				this.A[i * Dn + j] = D1[i][j];
			}
		}
	}

	/**
		Access the internal packed-array.
	@return     Internal packed-array.
	*/
	public double[] getArray() {
		// This is the live array, so writes to it change this matrix.
		return A;
	}

	/**
		Replace the internal packed-array.
	@param anArray	New packed-array, used directly.
	*/
	public void setArray(double[] anArray) {
		this.A = anArray;
	}

	public static double[] getArrayCopy(double[] D1) {
		double[] X = new double[D1.length];
		for (int i = 0; i < D1.length; i++) {
			X[i] = D1[i];
		}
		return X;
	}

	/**
		Is the matrix square?
	@return     true if the matrix is square, false otherwise.
	*/
	public boolean isSquare() {
		return this.getN() == this.getM();
	}

	/**
		Make a copy of the matrix entries.
	@return     1-dimensional column-packed copy of matrix A
	*/
	public double[] getColumnPackedCopy () {
		double[] vals = new double[this.getM() * this.getN()];
		for (int i = 0; i < this.getM(); i++) {
			for (int j = 0; j < this.getN(); j++) {
				// Row-major index i*N+j becomes column-major j*M+i. In a 2-by-3 matrix, entry (0,
				// 2) moves from 2 to 2*2+0 = 4.
				vals[j * this.getM() + i] = this.A[i * this.getN() + j];
			}
		}
		return vals;
	}
	
	/**
		Copy the packed-array to a new array.
	@return     Row-packed copy of the matrix to a new array.
	*/
	public double[] getRowPackedCopy() {
		// The packed-array is already row-major, so a plain copy is enough.
		double[] result = 
			new double[ this.getArray().length ];
		for (int i = 0; i < result.length; i++) 
			result[i] = this.getArray()[i];
		return result;
	}

	/**
		Set a submatrix.
	@param	i0	Initial row index
	@param	i1	Final row index
	@param	j0	Initial column index
	@param	j1	Final column index
	@param	X	DoubleMatrix(i1-i0+1,j1-j0+1)
	*/
	public void setSubMatrix (int i0, int i1, int j0, int j1, DoubleMatrix X) {
		// Both matrices are expanded to 2-D copies and the packed-array is then replaced, so every
		// call copies the whole matrix. The index bounds are inclusive.
		this.setData(MatrixMath.setSubMatrix(this.getData(), i0, i1, j0, j1, X.getData()));
	}

	/**
		Set a submatrix.
	@param	r	Array of row indices.
	@param	c	Array of column indices.
	@param	X	DoubleMatrix(r.length,c.length)
	*/
	public void setSubMatrix (int[] r, int[] c, DoubleMatrix X) {
		this.setData(MatrixMath.setSubMatrix(this.getData(), r, c, X.getData()));
	}

	/**
		Set a submatrix.
	@param	r	Array of row indices.
	@param	j0	Initial column index
	@param	j1	Final column index
	*/
	public void setSubMatrix (int[] r, int j0, int j1, DoubleMatrix X) {
		this.setData(MatrixMath.setSubMatrix(this.getData(), r, j0, j1, X.getData()));
	}

	/**
		Set a submatrix.
	@param	i0	Initial row index
	@param	i1	Final row index
	@param	c	Array of column indices.
	*/
	public void setSubMatrix (int i0, int i1, int[] c, DoubleMatrix X) {
		this.setData(MatrixMath.setSubMatrix(this.getData(), i0, i1, c, X.getData()));
	}

	/**
		Get a submatrix.
	@param	i0	Initial row index
	@param	i1	Final row index
	@param	j0	Initial column index
	@param	j1	Final column index
	*/
	public DoubleMatrix getSubMatrix(int i0, int i1, int j0, int j1) {
		// The result is a new matrix and not a view, so changing it does not change this one.
		return new DoubleMatrixFlatImpl(MatrixMath.getSubMatrix(this.getData(), i0, i1, j0, j1));
	}

	/**
		Get a submatrix.
	@param	r	Array of row indices.
	@param	c	Array of column indices.
	*/
	public DoubleMatrix getSubMatrix(int[] r, int[] c) {
		return new DoubleMatrixFlatImpl(MatrixMath.getSubMatrix(this.getData(), r, c));
	}

	/**
		Get a submatrix.
	@param	i0	Initial row index
	@param	i1	Final row index
	@param	c	Array of column indices.
	@return     A(i0:i1,c(:))
	*/
	public DoubleMatrix getSubMatrix(int i0, int i1, int[] c) {
		return new DoubleMatrixFlatImpl(MatrixMath.getSubMatrix(this.getData(), i0, i1, c));
	}

	/**
		Get a submatrix.
	@param	r	Array of row indices.
	@param	j0	Initial column index
	@param	j1	Final column index
	@return     A(r(:),j0:j1)
	*/
	public DoubleMatrix getSubMatrix(int[] r, int j0, int j1) {
		return new DoubleMatrixFlatImpl(MatrixMath.getSubMatrix(this.getData(), r, j0, j1));
	}
	/**
		Get row of the matrix.
	@param	m	Row index.
	@exception  MatrixIndexException Submatrix indices
	*/
	public double[] getRow(int m) throws MatrixIndexException {
		double[] X = new double[this.getN()];
		try {
			// Copies getN entries starting at m * getN(); row 2 of a 4-column matrix is A[8..11].
			System.arraycopy(this.A, m * this.getN(), X, 0, this.getN());
		} catch (ArrayIndexOutOfBoundsException e) {
			throw new MatrixIndexException("Submatrix indices");
		}
		return X;
	}
	
	/**
		Get column of the matrix.
	@param	n	Column index.
	@exception  MatrixIndexException Submatrix indices
	*/
	public double[] getColumn(int n) throws MatrixIndexException {
		double[] X = new double[this.getM()];
		try {
			for (int row = 0; row < this.getM(); row++) {
				X[row] = this.getEntry(row, n);
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			throw new MatrixIndexException("Submatrix indices");
		}
		return X;
	}

	/**
		Get matrix of the row. (a row vector)
	@param	m	Row index.
	@exception  MatrixIndexException Submatrix indices
	*/
	public DoubleMatrix getRowMatrix(int m) throws MatrixIndexException {
		double[][] X = new double[1][this.getN()];
		try {
			for (int i = 0; i < this.getN(); i++) {
				X[0][i] = this.getEntry(m, i);
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			throw new MatrixIndexException("Submatrix indices");
		}
		return new DoubleMatrixFlatImpl(X);
	}

	/**
		Get matrix of the column. (a column vector)
	@param	n	Column index.
	@exception  MatrixIndexException Submatrix indices
	*/
	public DoubleMatrix getColumnMatrix(int n) throws MatrixIndexException {
		double[][] X = new double[this.getM()][1];
		try {
			for (int row = 0; row < this.getM(); row++) {
				X[row][0] = this.A[row * this.getN() + n];
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			throw new MatrixIndexException("Submatrix indices");
		}
		return new DoubleMatrixFlatImpl(X);
	}

	/**
		Get column dimension from packed-array and row dimension.
	@return		Column dimension.
	*/
	public int getN() {
		int result = -1;
		// Integer division: a length of 12 with mM = 3 gives 4. A row dimension of 0 throws
		// ArithmeticException.
		result = this.A.length / this.getM(); 
		return result;
	}

	/**
		Get row dimension from property.
	@return m  Row dimension.
	*/
	public int getM() {
		int result = this.mM;
		result = this.mM;
		return result;
	}

	/**
	 * Changing the row dimension reinterprets the same entries. Six entries read as 3-by-2 with 3
	 * rows and as 2-by-3 with 2 rows, so the new value should divide the array length.
	 */
	public void setRowDimension (int aRowDimension) {
		this.mM = aRowDimension;
	}

	/**
		Array left divide B -- C = X \ Y, defined by C(i,j) = X(i,j) \ Y(i,j).
	@param B another matrix
	@return     Matrix left divide B 
	*/
	public DoubleMatrix arrayLeftDivide(DoubleMatrix B) {
		DoubleMatrix X = new DoubleMatrixFlatImpl(MatrixMath.arrayLeftDivide(this.getData(), B.getData()));
		return X;
	}

	/**
		Array left divide B in place -- C = X \ Y, defined by C(i,j) = X(i,j) \ Y(i,j).
	@param B another matrix
	@return X.arrayLeftDivideEquals(Y) modifies X elementwise
	*/
	public DoubleMatrix arrayLeftDivideEquals(DoubleMatrix B) {
		// The in-place operations go through setData, which keeps mM, so they rely on the result
		// having the same row count as this matrix.
		this.setData(MatrixMath.arrayLeftDivideEquals(this.getData(), B.getData()));
		return this;
	}

	/**
		Array right divide B -- C = X ./ Y, defined by C(i,j) = X(i,j) ./ Y(i,j).
	@param B another matrix
	@return Matrix right divide B 
	*/
	public DoubleMatrix arrayRightDivide(DoubleMatrix B) {
		DoubleMatrix X = new DoubleMatrixFlatImpl(MatrixMath.arrayRightDivide(this.getData(), B.getData()));
		return X;
	}

	/**
		Array right divide B in place -- C = X ./ Y, defined by C(i,j) = X(i,j) ./ Y(i,j).
	@param B another matrix
	@return  X.arrayRightDivideEquals(Y) modifies X elementwise
	*/
	public DoubleMatrix arrayRightDivideEquals(DoubleMatrix B) {
		this.setData(MatrixMath.arrayRightDivideEquals(this.getData(), B.getData()));
		return this;
	}

	/**
		Divide by a double in place -- C = X / S.  Defined by C(i,j) = X(i,j) / S.
	@param s constant of type double
	*/
	public DoubleMatrix scalarDivideEquals(double s) {
		this.setData(MatrixMath.scalarDivideEquals(this.getData(), s));
		return this;
	}

	/**
		Divide by a double -- C = X / S.  Defined by C(i,j) = X(i,j) / S.
	@param s constant of type double
	*/
	public DoubleMatrix scalarDivide(double s) {
		DoubleMatrix X = new DoubleMatrixFlatImpl(MatrixMath.scalarDivide(this.getData(), s));
		return X;
	}

	/**
		Array multiply B -- C = X .* Y, defined by C(i,j) = X(i,j) .* Y(i,j).
	@param B another matrix.
	@return DoubleMatrix multiply B
	*/
	public DoubleMatrix arrayMultiply(DoubleMatrix B) {
		DoubleMatrix X = new DoubleMatrixFlatImpl(MatrixMath.arrayMultiply(this.getData(), B.getData()));
		return X;
	}

	/**
		Array multiply B in place -- C = X .* Y, defined by C(i,j) = X(i,j) .* Y(i,j).
	@param B another matrix.
	@return X.arrayMultiplyEquals(Y) changes X elementwise.
	*/
	public DoubleMatrix arrayMultiplyEquals(DoubleMatrix B) {
		this.setData(MatrixMath.arrayMultiplyEquals(this.getData(), B.getData()));
		return this;
	}

	/**
		Cholesky Decomposition
		Same as default with "this" passed as argument
	*/
	public CholeskyDecomposition decomposeCholesky () {
		CholeskyDecomposition result = null;
		// Unlike decomposeLU and solve, this passes the matrix itself and not a copy.
		result = new CholeskyDecomposition(this);
		return result;
	}

	/**
		Clone the DoubleMatrix object.
		Same as default with copy as result
	*/
	public Object clone () {
		Object result = null;
		// Returns copy() rather than super.clone(), so the clone never shares the packed-array.
		result = this.copy();
		return result;
	}

	/**
		Condition via Singular Value Decomposition
		Same as default with "this" passed as argument
	*/
	public double getCondition () {
		double result = -1.0;
		result = new SingularValueDecomposition(this).getCondition();
		return result;
	}
		
	/**
		Make a deep copy of a matrix.
	*/
	public DoubleMatrix copy() {
		// The new matrix gets its own packed-array and the same row count.
		return new DoubleMatrixFlatImpl(getArrayCopy(this.getArray()), this.getM());
	}

	/**
		Determinant
		Same as default with "this" passed as argument
	*/
	public double getDeterminant () {
		double result = -1.0;
		// The LU decomposition is built on this matrix itself, while isSingular and decomposeLU
		// pass a copy.
		result = new LUDecomposition(this).getDeterminant();
		return result;
	}

	/**
		Is this matrix singular?
	@return		True if the LU decomposition of a copy fails, otherwise false.
	*/
	public boolean isSingular() {
		boolean result = false;
		try {
			// Only InvalidMatrixException from the decomposition counts as singular. The
			// decomposition is made on a copy and then discarded.
			new LUDecomposition(this.copy());
		} catch (InvalidMatrixException ex) {
			result = true;
		}
		return result;
	}

	/**
		Eigenvalue (real) Decomposition
		Same as default with "this" passed as argument
	*/
	public EigenvalueDecomposition decomposeEigenvalue() {
		EigenvalueDecomposition result = null;
		result = new EigenvalueDecomposition(this);
		return result;
	}

	/**
		Get the value at row, column
	@return A[m][n] matrix element value
	@exception  ArrayIndexOutOfBoundsException
	*/
	public double getEntry(int aM, int aN) {
		double result = 0.0;
		result = this.A[aM * this.getN() + aN]; 
		return result;
	}

	/**
		Get the value at row, column; same as getEntry.
	@return A[m][n] matrix element value
	@exception  ArrayIndexOutOfBoundsException
	*/
	public double get(int aM, int aN) {
		double result = 0.0;
			result = this.getEntry(aM, aN);
		return result;
	}

	/**
		Not supported by this implementation.
	@param aM		row index
	@param aN		column index
	@return always 0.0
	*/
	public double getI(int aM, int aN) {
		return 0.0;
	}

	/**
		Not supported by this implementation.
	@param aM		row index
	@param aN		column index
	@return always 0.0
	*/
	public double getJ(int aM, int aN) {
		return 0.0;
	}

	/**
		Not supported by this implementation.
	@param aM		row index
	@param aN		column index
	@return always 0.0
	*/
	public double getK(int aM, int aN) {
		return 0.0;
	}

	/**
		Inverse, by solving against the identity matrix.
	*/
	public DoubleMatrix inverse() {
		DoubleMatrix result = null;
		// The identity has getM rows, matching the row count that solve expects of its right-hand
		// side.
		result = solve(new DoubleMatrixFlatImpl(MatrixMath.identity(this.getM(), this.getM())));
		return result;
	}
		
	/**
		LU Decomposition
		Same as default with copy as argument 
	*/
	public LUDecomposition decomposeLU () {
		LUDecomposition result = null;
		result = new LUDecomposition(this.copy());
		return result;
	}

	/**
		B -- C = X - Y, defined by C(i,j) = X(i,j) - Y(i,j).
	@param B another matrix.
	@return DoubleMatrix subtract B
	*/
	public DoubleMatrix subtract(DoubleMatrix B) {
		DoubleMatrix X = new DoubleMatrixFlatImpl(MatrixMath.subtract(this.getData(), B.getData()));
		return X;
	}

	/**
		B in place -- X - Y, defined by C(i,j) = X(i,j) - Y(i,j).
	@param B another matrix.
	@return subtractEquals modifies X elementwise.
	*/
	public DoubleMatrix subtractEquals(DoubleMatrix B) {
		this.setData(MatrixMath.subtractEquals(this.getData(), B.getData()));
		return this;
	}

	/**
		One norm
	@return maximum column sum.
	*/
	public double getNorm1 () {
		double f = 0.0;
		f = MatrixMath.norm1(this.getData());
		return f;
	}

	/**
		Two norm
		Same as default with "this" passed as argument
	@return maximum singular value.
	*/
	public double getNorm2 () {
		double result = 0.0;
		result = new SingularValueDecomposition(this).getNorm2();
		return result;
	}

	/**
		Frobenius norm
	@return sqrt of sum of squares of all elements.
	*/
	public double getFrobeniusNorm () {
		double f = 0.0;
		f = MatrixMath.normF(this.getData());
		return f;
	}

	/**
		Infinity norm
	@return maximum row sum.
	*/
	public double getInfinityNorm () {
		double f = 0.0;
		f = MatrixMath.normInf(this.getData());
		return f;
	}

	/**
		Default norm; the one norm.
	*/
	public double getNorm () {
		double result = 0.0;
		// The default norm is the one norm, the maximum column sum.
		result = this.getNorm1();
		return result;
	}

	/**
		Not supported by this implementation; always NaN.
	*/
	public double getLNorm (double p) {
		return Double.NaN;
	}

	/**
		B -- C = X + D, defined by C(i,j) = X(i,j) + D(i,j).
	@param B another matrix
	@return Add B
	@exception  IllegalArgumentException if the dimensions differ
	*/
	public DoubleMatrix add(DoubleMatrix B) {
		// Checked first, so a shape mismatch throws IllegalArgumentException before any work is
		// done.
		this.checkMatrixDimensions(B);
		DoubleMatrix result = null;
		result = new DoubleMatrixFlatImpl(MatrixMath.add(this.getData(), B.getData()));
		return result;
	}

	/**
		in place -- C = X + Y, defined by C(i,j) = X(i,j) + Y(i,j).
	@param B another matrix.
	@return addEquals modifies X elementwise.
	@exception  IllegalArgumentException if the dimensions differ
	*/
	public DoubleMatrix addEquals(DoubleMatrix B) {
		// Checked before setData, so on a mismatch this matrix is left unchanged.
		this.checkMatrixDimensions(B);
		this.setData(MatrixMath.addEquals(this.getData(), B.getData()));
		return this;
	}

	/**
		B -- Y = X + d, defined by X(i,j) + d.
	@param d value added to each entry
	@return Add d to Y
	*/
	public DoubleMatrix scalarAdd(double d) {
		DoubleMatrix result = null;
		result = new DoubleMatrixFlatImpl(MatrixMath.scalarAdd(this.getData(), d)); 
		return result;
	}

	/**
		QR Decomposition
		Same as default with "this" passed as argument 
	*/
	public QRDecomposition decomposeQR () {
		QRDecomposition result = null;
		result = new QRDecomposition(this);
		return result;
	}

	/**
        Print the matrix to standard output.
	@param  w Column width.
	@param  d Number of digits after the decimal.
    */
    public void print (int w, int d) {
        this.print(new PrintWriter(System.out, true), w, d);
	}
	
	/**
		Print the matrix to the output writer.
	@param output Output writer.
	@param  w Column width.
	@param  d Number of digits after the decimal.
	*/
	public void print (PrintWriter output, int w, int d) {
		DecimalFormat format = new DecimalFormat();
		// Locale.US always prints '.' as the decimal separator, whatever the default locale, so
		// read can parse the output with Double.valueOf.
		format.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
		format.setMinimumIntegerDigits(1);
		format.setMaximumFractionDigits(d);
		format.setMinimumFractionDigits(d);
		// With grouping off, no thousands separators appear, since read would not parse them.
		format.setGroupingUsed(false);
		// The field is two wider than w, so numbers that fill w are still separated by two spaces.
		this.print(output, format, w + 2);
	}
	
	/**
        Print the matrix to standard output.
	@param format Formatting object for individual elements.
	@param width Field width for each column.
	 */
	public void print(NumberFormat format, int width) {
		this.print(new PrintWriter(System.out, true), format, width);
	}
	
	/**
		Print the matrix to the output writer.
	@param output Output writer.
	@param format Formatting object for individual elements.
	@param width Field width for each column.
	*/
	public void print(PrintWriter output, 
				NumberFormat format, int width) {
		// The leading newline and the closing blank line fit read, which skips leading empty lines
		// and stops at the first empty line.
		output.println();  // start on new line.
		for (int i = 0; i < this.getM(); i++) {
			for (int j = 0; j < this.getN(); j++) {
				String s = format.format(this.getEntry(i, j)); // format the number
				// At least one space always precedes a number, so adjacent numbers never merge
				// into one token when read back.
				int padding = Math.max(1, width - s.length()); // At _least_ 1 space
				for (int k = 0; k < padding; k++)
					output.print(' ');
				output.print(s);
			}
			output.println();
		}
		output.println();   // end with blank line.
	}

	/**
		Rank
		Same as default with "this" passed as argument 
	*/
	public int getRank () {
		int result = -1;
		result = new SingularValueDecomposition(this).getRank();
		return result;
	}

	/**
		Read a matrix from a stream. The format is the same the print method
	so printed matrices can be read back in. Rows are separated by line
	breaks; reading stops at the first empty line after the matrix.
	@param input BufferedReader
	@exception  java.io.IOException
	*/
	public static DoubleMatrix read(BufferedReader input) 
			throws java.io.IOException {
				  StreamTokenizer tokenizer= new StreamTokenizer(input);
				  // Although StreamTokenizer will parse numbers,
				  // it doesn't recognize scientific notation (E or D);
				  // however, Double.valueOf does.
				  // The strategy here is to disable StreamTokenizer's number parsing.
				  // We'll only get whitespace delimited words, EOL's and EOF's.
				  // These words should all be numbers, for Double.valueOf to parse.
		
				  tokenizer.resetSyntax();
				  // Every character becomes a word character, and then 0 through ' ' become
				  // whitespace. Any run of non-blank characters is therefore one word, and
				  // Double.valueOf throws NumberFormatException, not IOException, on a word that
				  // is not a number.
				  tokenizer.wordChars(0, 255);
				  tokenizer.whitespaceChars(0, ' ');
				  tokenizer.eolIsSignificant(true);
				  java.util.Vector vD = new java.util.Vector();
		
				  // Ignore initial empty lines
				  while (tokenizer.nextToken() == StreamTokenizer.TT_EOL);
				  if (tokenizer.ttype == StreamTokenizer.TT_EOF)
					throw new java.io.IOException("Unexpected EOF on matrix read.");
				  do {
					// The do-while starts from the word already read by the skip loop above.
					vD.addElement(Double.valueOf(tokenizer.sval)); // Read & store 1st row.
				  } while (tokenizer.nextToken() == StreamTokenizer.TT_WORD);
		
				  // The first row fixes the column count for all later rows.
				  int n = vD.size();  // Now we've got the number of columns!
				  double row[] = new double[n];
				  for (int j=0; j<n; j++)  // extract the elements of the 1st row.
					row[j]=((Double)vD.elementAt(j)).doubleValue();
				  vD.removeAllElements();
				  vD.addElement(row);  // Start storing rows instead of columns.
				  // After a row ends on EOL, another EOL (an empty line) or EOF ends the matrix,
				  // and the rest of the stream is left unread.
				  while (tokenizer.nextToken() == StreamTokenizer.TT_WORD) {
					// While non-empty lines
					vD.addElement(row = new double[n]);
					int j = 0;
					do {
					  // vD.size() already includes this row, so the number is 1-based; the third
					  // line is reported as "Row 3".
					  if (j >= n) throw new java.io.IOException("Row " + vD.size() + " is too long.");
					  row[j++] = Double.valueOf(tokenizer.sval).doubleValue();
					} while (tokenizer.nextToken() == StreamTokenizer.TT_WORD);
					if (j < n) 
						throw new java.io.IOException("Row " + vD.size() + " is too short.");
				  }
				  int m = vD.size();  // Now we've got the number of rows.
				  double[][] A = new double[m][];
				  vD.copyInto(A);  // copy the rows out of the vector
				  return new DoubleMatrixFlatImpl(A);
	}

	public void setEntry(int i, int j, double s) {
		this.A[i * this.getN() + j] = s;
	}

	/**
		Solve A*X = B; LU decomposition of a copy for square matrices,
		otherwise QR decomposition of a copy.
	@param B right hand side matrix
	@return solution X
	*/
	public DoubleMatrix solve(DoubleMatrix B) {
		DoubleMatrix result = null;
		// Square systems use LU, others QR. Each decomposition receives a copy, so whatever it
		// does to its input cannot reach this matrix.
		if (this.getM() == this.getN()) {
			result = (new LUDecomposition(this.copy())).solve(B);
		} else {
			result = (new QRDecomposition(this.copy())).solve(B);
		}
		return result;
	}

	/** 
		Solve A*x = b
	@param  B  right hand side
	@exception  IllegalArgumentException if B does not have one entry per row
	@exception  InvalidMatrixException
	@return     solution x
	*/
	public double[] solve (double[] B) 
					throws InvalidMatrixException {
		// The vector needs one entry per row of this matrix.
		if (B.length != this.getM()) {
			throw new IllegalArgumentException("constant vector has wrong length");
		}
		// B becomes the packed-array of a one-column matrix without being copied.
		DoubleMatrix X = new DoubleMatrixFlatImpl(B); 
		double[][] solution = this.solve(X).getData();
		double[] result = new double[this.getM()];
		for (int row = 0; row < this.getM(); row++) 
			result[row] = solution[row][0];
		return result;
	}

	/**
		Solve X*A = B, which is also A'*X' = B'
	@param B right hand side matrix
	@return solution of A'*X' = B'
	*/
	public DoubleMatrix solveTranspose (DoubleMatrix B) {
		DoubleMatrix result = null;
		// Because both sides are transposed, the value returned solves A' * Y = B', which is X' in
		// the javadoc's terms. For a 3-by-3 A and a 2-by-3 B, the result is 3-by-2.
		result = this.transpose().solve(B.transpose());
		return result;
	}

	/**
		Singular Value Decomposition
		Same as default with "this" passed as argument 
	@return     SingularValueDecomposition
	@see SingularValueDecomposition
	*/
	public SingularValueDecomposition decomposeSingularValue () {
		SingularValueDecomposition result = null;
		result = new SingularValueDecomposition(this);
		return result;
	}

	/**
		Matrix multiply / inner product
	@param B another matrix
	@return inner product MatrixMath multiply B
	@exception IllegalArgumentException Matrix inner dimensions must agree.
	*/
	public DoubleMatrix multiply(DoubleMatrix B) {
		// The inner dimensions must match; a 2-by-3 times a 3-by-4 gives a 2-by-4.
		if (B.getM() != this.getN())
			throw new IllegalArgumentException("MatrixMath inner dimensions must agree.");
		return new DoubleMatrixFlatImpl(MatrixMath.multiply(this.getData(), B.getData()));
	}

	public DoubleMatrix preMultiply(DoubleMatrix m) {
		DoubleMatrix result = null;
		// The product is rebuilt from a 2-D copy, so the result is always this class, whatever
		// class m is.
		result = new DoubleMatrixFlatImpl(m.multiply(this).getData());
		return result;
	}

	/**
		Multiply a matrix by a vector.
	@param V vector with one entry per column.
	@return Resulting vector, A x V.
	@exception	IllegalArgumentException if the sizes do not agree
	*/
	public double[] multiply(double[] V) {
		double[] result = null;
		// The vector needs one entry per column.
		if (V.length != this.getN()) {
			throw new IllegalArgumentException("MatrixMath column count and vector size must agree.");
		}
		result = MatrixMath.multiply(this.getData(), V);
		return result;
	}

	/**
		Multiply a vector by the matrix from the left; logically equivalent 
		to multiply but over the transpose row space. 
	@param V		vector with one entry per row
	@return product V x A
	@exception IllegalArgumentException if the vector has the wrong length.
	*/
	public double[] preMultiply(double[] V) throws IllegalArgumentException {
		double[] result = null;
		// The vector needs one entry per row, since it multiplies from the left.
		if (V.length != this.getM())
			throw new IllegalArgumentException("vector has wrong length");
		result = MatrixMath.preMultiply(this.getData(), V);
		return result;
	}

	/**
		Operator; same as multiply.
	@param V     vector of type double
	@exception  IllegalArgumentException
	@return     product A*V
	*/
	public double[] operate (double[] V) {
		double[] result = null;
		result = this.multiply(V);
		return result;
	}

	/**
	 * This float overload is outside the DoubleMatrix interface and follows the same length rule
	 * as the double version.
	 */
	public float[] multiply(float[] V) {
		float[] result = null;
		if (V.length != this.getN()) {
			throw new IllegalArgumentException("MatrixMath column count and vector size must agree.");
		}
		result = MatrixMath.multiply(this.getData(), V);
		return result;
	}

	/**
		A = s*A
	@param s scale factor
	@return this matrix, with A replaced by s*A.
	*/
	public DoubleMatrix scalarMultiplyEquals(double s) {
		this.setData(MatrixMath.scalarMultiplyEquals(this.getData(), s));
		return this;
	}

	/**
		scalarMultiply
	@param d scale factor
	@return new matrix d*A
	*/
	public DoubleMatrix scalarMultiply(double d) {
		DoubleMatrix result = null;
		result = new DoubleMatrixFlatImpl(MatrixMath.scalarMultiply(this.getData(), d));
		return result;
	}

	/**
		Trace of the square matrix. 

	the trace is the sum of the diagonal entries from 
	the upper left to the lower right hand corners.

	@return the trace
	*/
	public double getTrace() {
		return MatrixMath.trace(this.getData());
	}

	/**
		Transpose: 

	Standard matrix transpose.

	@return <blockquote>A^T</blockquote>
	*/
	public DoubleMatrix transpose() {
		return new  
			DoubleMatrixFlatImpl(MatrixMath.transpose(this.getData()));
	}

	/**
		Negate 
	@return <blockquote>-A</blockquote>
	*/
	public DoubleMatrix subtractUnary() {
		return new 
			DoubleMatrixFlatImpl(MatrixMath.uminus(this.getData()));
	}

	/**
		Sum of each column.
	@return		Column sums.
	*/
	public double[] getColumnSum () {
		return MatrixMath.sum(this.getData());
	}

	private void checkMatrixDimensions(DoubleMatrix B) 
			throws IllegalArgumentException {
		if (B.getM() != this.getM() 
			|| B.getN() != this.getN()) 
			throw new IllegalArgumentException("MatrixMath dimensions must agree.");
	}

	/**
		Compare the specified object with this matrix for equality.  
			Simple implementation for quick evaluations.
	* @param anObject Comparison object
	* @return 	true if anObject is a DoubleMatrix with the same 
	*	dimensions and entries, else false.
	*/
	public boolean equals(Object anObject) {
		// Entries are compared with ==, so a matrix with NaN entries never equals another, not
		// even its own copy, and 0.0 equals -0.0.
		boolean result = false;
		if (this == anObject) {
			result = true;
		} else if (anObject != null && anObject instanceof DoubleMatrix) {
			// Any DoubleMatrix implementation can compare equal, since only dimensions and
			// getEntry values are used.
			DoubleMatrix aTarget = (DoubleMatrix) anObject;
			if (this.getM() == aTarget.getM() 
				&& this.getN() == aTarget.getN()) {
					result = true;
					// Both loops stop at the first entry that differs.
					for (int i = 0; i < this.getM() 
							&& result == true; i++) {
						for (int j = 0; j < this.getN()
								&& result == true; j++) {
							result = result 
								&& (this.getEntry(i, j) == 
									aTarget.getEntry(i, j));
						}
					}
			}
		}
		return result;
	}

	/**
		Hash code computed from the matrix entries.
	* @return int, hashcode for this object
	*/
	public int hashCode() {
		return MatrixMath.hashCode(this.getData());
    }

	/**
		Return the matrix as an Apache Commons Math RealMatrix.
	*/
	public RealMatrix toRealMatrix() {
		RealMatrix result = null;
		// getData hands over a fresh 2-D array, so the RealMatrix does not share storage with this
		// matrix.
		result = new RealMatrixImpl(this.getData());
		return result;
	}

	/**
		Override the object description.
	* @return result string
	*/
	public String toString() {
		// Rows end with ';'; [[1,2],[3,4]] prints as "< MatrixMath : 1.0 2.0; 3.0 4.0; > ".
		StringBuffer result = new StringBuffer();
		// basic setup
		result.append( "< MatrixMath :");
		for (int  j = 0; j < this.getM(); j++) {
			for (int  i = 0; i < this.getN(); i++) {
				result.append(" " + this.getEntry(j, i));
			}
			result.append(";");
		}
		result.append( " > ");
		return result.toString();
	}

}
