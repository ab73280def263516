package com.nortaro.algorithms.shared.numerics;

import java.io.PrintStream;

import org.apache.commons.math.linear.InvalidMatrixException;
import org.apache.commons.math.util.MathUtils;


public class MatrixMath
{
    protected static final boolean CHECK = false;
    protected static final boolean DEBUG = true;
    protected static final PrintStream out = System.out;
    protected static final PrintStream err = System.err;
    public static final String CVSheader = "$Header$";
    // prevent construction of utility class
    private MatrixMath()
    { }
    /**
     *  Returns a faithful copy of the given numerical matrix.
     */
    public static double[][] copy( double[][] D1 )
    {
        // Every row is assumed to be as long as row 0. An array with no rows throws
        // ArrayIndexOutOfBoundsException here.
        double[][] C = new double[ D1.length ][ D1[0].length ];

        for (int i = 0; i < D1.length; i++)
        {
            for (int j = 0; j < D1[0].length; j++)
            {
                C[i][j] = D1[i][j];
            }
        }
        return C;
    }

    public static double[][] copyToDouble( float[][] F1 )
    {
        double[][] C = new double[ F1.length ][ F1[0].length ];

        for (int i = 0; i < F1.length; i++)
        {
            for (int j = 0; j < F1[0].length; j++)
            {
                // Widening float to double is exact.
                C[i][j] = F1[i][j];
            }
        }
        return C;
    }

    public static float[][] copyToFloat( double[][] D1 )
    {
        float[][] C = new float[ D1.length ][ D1[0].length ];

        for (int i = 0; i < D1.length; i++)
        {
            for (int j = 0; j < D1[0].length; j++)
            {
                // Narrowing to float rounds every value. Values beyond float range become positive
                // or negative Infinity.
                C[i][j] = (float)D1[i][j];
            }
        }
        return C;
    }

    /**
     * Make a one-dimensional column packed copy of the internal array.
     * @return Matrix elements packed in a one-dimensional array by columns.
     */
    public static double[] getColumnPackedCopy( double[][] D1 )
    {
        // This method writes a trace line to standard output on every call, before and after
        // packing.
        out.println( "getColumnPackedCopy( double[][] ): called." );

        double[] vals = new double[ D1.length * D1[0].length ];
        for (int i = 0; i < D1.length; i++)
        {
            for (int j = 0; j < D1[0].length; j++)
            {
                // Column-major index i + j*rows. In a 2x3 array, element (1,2) goes to 1 + 2*2 =
                // 5, and element (1,0) goes to 1.
                vals[i+j*D1.length] = D1[i][j];
            }
        }

        out.println( "getColumnPackedCopy( returning ): vals = " + toString( vals ) + "." );
        return vals;
    }
    /**
     * Set a submatrix.
     * @param D1 Original matrix.
     * @param i0 Initial row index
     * @param i1 Final row index
     * @param j0 Initial column index
     * @param j1 Final column index
     * @param X A(i0:i1,j0:j1)
     * @throws java.lang.ArrayIndexOutOfBoundsException Submatrix indices
     */
    public static double[][] setSubMatrix(
        double[][] D1, int i0, int i1, int j0, int j1, double[][] X )
    {
        // D1 is modified in place and returned. If an index is out of bounds, the elements written
        // before the failure stay written. The rethrow replaces the original message, which named
        // the offending index.
        try
        {
            // Bounds are inclusive, and X must be at least (i1-i0+1) x (j1-j0+1). If i0 > i1 or j0
            // > j1, nothing is written.
            for (int i = i0; i <= i1; i++)
            {
                for (int j = j0; j <= j1; j++)
                {
                    D1[i][j] = X[i - i0][j - j0];
                }
            }
            return D1;

        }
        catch (ArrayIndexOutOfBoundsException e)
        {
            throw new ArrayIndexOutOfBoundsException( "Submatrix indices" );
        }
    }

    public static double[][] setSubMatrix(
                    double[][] D1, int[] r, int[] c, double[][] X )
    {
        try
        {
            for (int i = 0; i < r.length; i++)
            {
                for (int j = 0; j < c.length; j++)
                {
                    // r and c map row i and column j of X into D1; repeated indices let later
                    // entries of X overwrite earlier ones.
                    D1[r[i]][c[j]] = X[i][j];
                }
            }
            return D1;
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
            throw new ArrayIndexOutOfBoundsException( "Submatrix indices" );
        }
    }

    /** Set a submatrix.
    @param r    Array of row indices.
    @param j0  Initial column index
    @param j1  Final column index
    @param X    A(r(:),j0:j1)
    @throws java.lang.ArrayIndexOutOfBoundsException Submatrix indices
    */

    public static double[][] setSubMatrix(
        double[][] D1, int[] r, int j0, int j1, double[][] X )
    {
        try
        {
            for (int i = 0; i < r.length; i++)
            {
                for (int j = j0; j <= j1; j++)
                {
                    D1[r[i]][j] = X[i][j - j0];
                }
            }
            return D1;
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
            throw new ArrayIndexOutOfBoundsException( "Submatrix indices" );
        }
    }

    /** Set a submatrix.
    @param i0   Initial row index
    @param i1   Final row index
    @param c    Array of column indices.
    @param X    A(i0:i1,c(:))
    @throws java.lang.ArrayIndexOutOfBoundsException  Submatrix indices
    */
    public static double[][] setSubMatrix(
        double[][] D1, int i0, int i1, int[] c, double[][] X )
    {
        try
        {
            for (int i = i0; i <= i1; i++)
            {
                for (int j = 0; j < c.length; j++)
                {
                    D1[i][c[j]] = X[i - i0][j];
                }
            }
            return D1;
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
            throw new ArrayIndexOutOfBoundsException( "Submatrix indices" );
        }
    }

    /** Get a submatrix.
    @param i0   Initial row index
    @param i1   Final row index
    @param j0   Initial column index
    @param j1   Final column index
    @return     A(i0:i1,j0:j1)
    @throws java.lang.ArrayIndexOutOfBoundsException Submatrix indices

    */
    public static double[][] getSubMatrix( double[][] D1, int i0, int i1, int j0, int j1 )
    {
        // Row and column counts are inclusive. For example, i0 = 2 and i1 = 4 give 3 rows.
        double[][] X = new double[ i1 - i0 + 1][ j1 - j0 + 1];

        // A range that allocates but is empty, such as i1 == i0 - 1 (zero rows), is rejected here
        // with the same exception as a bad index.
        if (i0 <= i1 && j0 <= j1)
        {
            try
            {
                for (int i = i0; i <= i1; i++)
                {
                    for (int j = j0; j <= j1; j++)
                    {
                        X[i - i0][j - j0] = D1[i][j];
                    }
                }
                return X;
            }
            catch (ArrayIndexOutOfBoundsException e)
            {
                throw new ArrayIndexOutOfBoundsException( "Submatrix indices" );
            }
        }
        else
        {
            throw new ArrayIndexOutOfBoundsException( "Submatrix indices" );
        }
    }

    /** Get a submatrix.
    @param r    Array of row indices.
    @param c    Array of column indices.
    @return     A(r(:),c(:))
    @throws java.lang.ArrayIndexOutOfBoundsException  Submatrix indices
    */
        public static double[][] getSubMatrix(
                        double[][] D1, int[] r, int[] c )
        {
            double[][] X = new double[r.length][c.length];

            // Empty row or column index arrays are rejected. Indices may repeat or come in any
            // order, and they are copied in that order.
            if (r.length > 0 && c.length > 0)
            {
                try
                {
                    for (int i = 0; i < r.length; i++)
                    {
                        for (int j = 0; j < c.length; j++)
                        {
                            X[i][j] = D1[r[i]][c[j]];
                        }
                    }
                    return X;
                }
                catch (ArrayIndexOutOfBoundsException e)
                {
                    throw new ArrayIndexOutOfBoundsException( "Submatrix indices" );
                }
            }
            else
            {
                throw new ArrayIndexOutOfBoundsException( "Submatrix indices" );
            }
        }


        /**  Get a submatrix.
    @param i0   Initial row index
    @param i1   Final row index
    @param c    Array of column indices.
    @return     A(i0:i1,c(:))
    @throws java.lang.ArrayIndexOutOfBoundsException Submatrix indices
    */
    public static double[][] getSubMatrix( double[][] D1, int i0, int i1, int[] c )
    {
        // Unlike the index-array overload, an empty c is not rejected here; it yields rows of zero
        // width.
        double[][] X = new double[ i1 - i0 + 1][c.length];

        try
        {
            for (int i = i0; i <= i1; i++)
            {
                for (int j = 0; j < c.length; j++)
                {
                    X[i - i0][j] = D1[i][c[j]];
                }
            }
            return X;
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
            throw new ArrayIndexOutOfBoundsException( "Submatrix indices" );
        }
    }

    /** Get a submatrix.
    @param r    Array of row indices.
    @param j0   Initial column index
    @param j1   Final column index
    @return     A(r(:),j0:j1)
    @throws java.lang.ArrayIndexOutOfBoundsException Submatrix indices
    */
        public static double[][] getSubMatrix( double[][] D1, int[] r, int j0, int j1 )
        {
            double[][] X = new double[r.length][ j1 - j0 + 1];
            double[][] B = X;

            try
            {
                for (int i = 0; i < r.length; i++)
                {
                    for (int j = j0; j <= j1; j++)
                    {
                        // B and X are the same array, so writing through B fills the returned X.
                        B[i][ j - j0] = D1[r[i]][j];
                    }
                }
                return X;
            }
            catch (ArrayIndexOutOfBoundsException e)
            {
                throw new ArrayIndexOutOfBoundsException( "Submatrix indices" );
            }
        }

    /**
     * Make a one-dimensional row packed copy of the internal array.
     * @return Matrix elements packed in a one-dimensional array by rows.
     */
    public static double[] getRowPackedCopy( double[][] D1 )
    {
        double[] vals = new double[ D1.length * D1[0].length ];
        for (int i = 0; i < D1.length; i++)
        {
            for (int j = 0; j < D1[0].length; j++)
            {
                // Row-major index i*cols + j. In a 2x3 array, element (1,2) goes to 1*3 + 2 = 5,
                // and element (1,0) goes to 3.
                vals[i * D1[0].length + j] = D1[i][j];
            }
        }
        return vals;
    }


    /** Element-by-element left division, C = A.\B
    @param D1        a MatrixMath, divisor, with equal dimensions to B
    @param B         a MatrixMath, dividend
    @return      A.\B
    @throws java.lang.IllegalArgumentException MatrixMath matrix dimensions must agree.
     *   : NEED AN EXCEPTION CLASS FOR THIS; java.lang.IllegalArgumentException is incorrect ;(!)
    */
    public static double[][] arrayLeftDivide( double[][] D1, double[][] B )
    {
        checkMatrixDimensions( D1, B );

        double[][] X = new double[ D1.length ][ D1[0].length ];

        for (int i = 0; i < D1.length; i++)
        {
            for (int j = 0; j < D1[0].length; j++)
            {
                // Left division: B is divided by D1. A zero divisor gives Infinity or NaN under
                // double arithmetic and throws nothing.
                X[i][j] = B[i][j] / D1[i][j];
            }
        }

        return X;
    }

    /** Element-by-element left division in place, A = A.\B
    @param D1        a MatrixMath, divisor, with equal dimensions to B
    @param B         a MatrixMath, dividend
    @return      A.\B
    @throws java.lang.IllegalArgumentException MatrixMath matrix dimensions must agree.
     *   : NEED AN EXCEPTION CLASS FOR THIS; java.lang.IllegalArgumentException is incorrect ;(!)
    */
    public static double[][] arrayLeftDivideEquals( double[][] D1, double[][] B )
    {
        checkMatrixDimensions( D1, B );

        for (int i = 0; i < D1.length; i++)
        {
            for (int j = 0; j < D1[0].length; j++)
            {
                // D1 is overwritten and the same array is returned, so any caller holding D1 sees
                // the quotients.
                D1[i][j] = B[i][j] / D1[i][j];
            }
        }

        return D1;
    }

    /** Element-by-element right division, C = A./B
    @param D1        a MatrixMath, dividend, with equal dimensions to B
    @param B         a MatrixMath, divisor
    @return      A./B
    @throws java.lang.IllegalArgumentException MatrixMath matrix dimensions must agree.
     *   : NEED AN EXCEPTION CLASS FOR THIS; java.lang.IllegalArgumentException is incorrect ;(!)
    */
    public static double[][] arrayRightDivide( double[][] D1, double[][] B )
    {
        checkMatrixDimensions( D1, B );

        double[][] X = new double[ D1.length ][ D1[0].length ];

        for (int i = 0; i < D1.length; i++)
        {
            for (int j = 0; j < D1[0].length; j++)
            {
                X[i][j] = D1[i][j] / B[i][j];
            }
        }

        return X;
    }

    /** Element-by-element right division in place, A = A./B
    @param D1        a MatrixMath, dividend, with equal dimensions to B
    @param B         a MatrixMath, divisor
    @return      A./B
    @throws java.lang.IllegalArgumentException MatrixMath matrix dimensions must agree.
     *   : NEED AN EXCEPTION CLASS FOR THIS; java.lang.IllegalArgumentException is incorrect ;(!)
    */
    public static double[][] arrayRightDivideEquals( double[][] D1, double[][] B )
    {
        checkMatrixDimensions( D1, B );

        for (int i = 0; i < D1.length; i++)
        {
            for (int j = 0; j < D1[0].length; j++)
            {
                D1[i][j] = D1[i][j] / B[i][j];
            }
        }

        return D1;
    }

    /** Element-by-element multiplication, C = A.*B
    @param D1        a MatrixMath, multiplier of B, with equal dimensions to B
    @return      A.*B
    @throws java.lang.IllegalArgumentException MatrixMath matrix dimensions must agree.
     *   : NEED AN EXCEPTION CLASS FOR THIS; java.lang.IllegalArgumentException is incorrect ;(!)
    */
    public static double[][] arrayMultiply( double[][] D1, double[][] B )
    {
        checkMatrixDimensions( D1, B );

        double[][] X = new double[ D1.length ][ D1[0].length ];

        for (int i = 0; i < D1.length; i++)
        {
            for (int j = 0; j < D1[0].length; j++)
            {
                X[i][j] = D1[i][j] * B[i][j];
            }
        }

        return X;
    }

    /** Element-by-element multiplication in place, A = A.*B
    @param D1        a MatrixMath, multiplier of B, with equal dimensions to B
    @return      A.*B
    @throws java.lang.IllegalArgumentException MatrixMath matrix dimensions must agree.
     *   : NEED AN EXCEPTION CLASS FOR THIS; java.lang.IllegalArgumentException is incorrect ;(!)
    */
    public static double[][] arrayMultiplyEquals( double[][] D1, double[][] B )
    {
        checkMatrixDimensions( D1, B );

        for (int i = 0; i < D1.length; i++)
        {
            for (int j = 0; j < D1[0].length; j++)
            {
                D1[i][j] = D1[i][j] * B[i][j];
            }
        }

        return D1;
    }

    /**
     * Get an identity matrix of specified dimensions.
     * @param m         The height of the matrix.
     * @param n         The width of the matrix.
     * @return           A newly-allocated identity matrix with dimensions [m, n].
     */
    public static double[][] identity( int m, int n )
    {
        double[][] A = new double[m][n];
        for (int i = 0; i < m; i++)
        {
            for (int j = 0; j < n; j++)
            {
                // For m != n, ones appear only where i == j, up to min(m, n).
                A[i][j] = ( i == j ? 1.0 : 0.0 );
            }
        }
        return A;
    }


    /**
     Returns a subtract() difference MatrixMath without harming any operands.
    */
    public static double[][] subtract( double[][] D1, double[][] B )
    {
        checkMatrixDimensions( D1, B );

        double[][] X = new double[ D1.length ][ D1[0].length ];

        for (int i = 0; i < D1.length; i++)
        {
            for (int j = 0; j < D1[0].length; j++)
            {
                X[i][j] = D1[i][j] - B[i][j];
            }
        }

        return X;
    }

    /**
     Returns an in-place subtract() difference MatrixMath (i.e., D1).
    */
    public static double[][] subtractEquals( double[][] D1, double[][] B )
    {
        checkMatrixDimensions( D1, B );

        for (int i = 0; i < D1.length; i++)
        {
            for (int j = 0; j < D1[0].length; j++)
            {
                D1[i][j] = D1[i][j] - B[i][j];
            }
        }

        return D1;
    }

    /** Matrix norm
    @return    the one norm or the infinity norm; -1 if p is not 1 or infinity
     *   : Should instead throw an exception for invalid p(!)
    * */

    public static double norm( double[][] D, double p )
    {
        double result = -1;

        // Only p of exactly 1 or an infinite p (positive or negative) is accepted. Every other p,
        // including NaN and 2, returns -1.
        if (p == 1.)
        {
            result = norm1( D );
        }
        else if (Double.isInfinite( p ))
        {
            result = normInf( D );
        }

        return result;
    }

    /** One norm
    @return    maximum column-sum
    * */

    public static double norm1( double[][] D1 )
    {
        double f = 0;

        for (int j = 0; j < D1[0].length; j++)
        {
            double s = 0;
            for (int i = 0; i < D1.length; i++)
            {
                s += Math.abs( D1[i][j] );
            }
            // Column sums of absolute values are never negative, so starting f at 0 is safe. A NaN
            // entry makes the result NaN, because Math.max propagates NaN.
            f = Math.max( f, s );
        }
        return f;
    }

    /** Infinity norm
    @return    maximum row-sum
    * */

    public static double normInf( double[][] D1 )
    {
        double f = 0;

        for (int r = 0; r < D1.length; r++)
        {
            double s = 0;
            for (int c = 0; c < D1[0].length; c++)
            {
                s += Math.abs( D1[r][c] );
            }
                f = Math.max( f, s );
        }

        return f;
    }

    /** Two norm
    @return    maximum singular value
    * */
    public static double norm2( double[][] D )
    {
        return ( new SingularValueDecomposition( D ) ).getNorm2();
    }
    /** Frobenius norm
    @return    sqrt of sum of squares of all elements
    * */

    public static double normF( double[][] D1 )
    {
        double f = 0;
        for (int i = 0; i < D1.length; i++)
        {
            for (int j = 0; j < D1[0].length; j++)
            {
                // Math.hypot accumulates sqrt(f^2 + x^2) without overflow or underflow in the
                // intermediate squares. For entries 3 and 4, hypot(hypot(0, 3), 4) = 5.
                f = Math.hypot( f, D1[i][j] );
            }
        }
        return f;
    }

    /** addition, C = A + B
    @param D1        a MatrixMath, augend
    @param B        a MatrixMath, addend, with equal dimensions to D1
    @return      A + B
    * */

    public static double[][] add( double[][] D1, double[][] B )
    {
        // This check runs only when assertions are enabled with -ea. Otherwise shapes are not
        // compared, and the loops follow D1's dimensions.
        assert ( D1.length == B.length
                        && D1[0].length == B[0].length );

        int Dm = D1.length;
        int Dn = D1[0].length;

        double[][] X = new double[ Dm ][ Dn ];

        for (int i = 0; i < Dm; i++)
        {
            for (int j = 0; j < Dn; j++)
            {
                X[i][j] = D1[i][j] + B[i][j];
            }
        }

        return X;
    }

    /** in-place addition, A += B
    @param D1        a MatrixMath, addend: a.addEquals( b ) means a + b -> a
    @param B        a MatrixMath, augend with equal dimensions to D1
    @return      A + B
    * */

    public static double[][] addEquals( double[][] D1, double[][] B )
    {
        // Bounds come from B, not D1, so D1 may be larger. Only its top-left B-sized block is
        // changed, and D1 is returned.
        int Bm = B.length;
        int Bn = B[0].length;

        for (int i = 0; i < Bm; i++)
        {
            for (int j = 0; j < Bn; j++)
            {
                D1[i][j] = D1[i][j] + B[i][j];
            }
        }

        return D1;
    }

    /** addition, X = D1 + b
    @param D1        a MatrixMath, addend
    @param b        a scalar, to be added to each element of D1
    @return      D1 + b
    * */

    public static double[][] scalarAdd( double[][] D1, double b )
    {
        int Dm = D1.length;
        int Dn = D1[0].length;

        double[][] X = new double[ Dm ][ Dn ];

        for (int i = 0; i < Dm; i++)
        {
            for (int j = 0; j < Dn; j++)
            {
                X[i][j] = D1[i][j] + b;
            }
        }

        return X;
    }

    /**
     * "Scalar division": divides all elements by a scalar in place
     * @param D1       The MatrixMath whose elements will be divided
     * @param b The denominator (singular)
     * @return The scaled matrix
     */
    public static double[][] scalarDivideEquals( double[][] D1, double b )
    {
        int Dm = D1.length;
        int Dn = D1[0].length;

        for (int i = 0; i < Dm; i++)
        {
            for (int j = 0; j < Dn; j++)
            {
                // Division by zero follows double arithmetic, giving Infinity or NaN without an
                // exception. D1 is changed in place.
                D1[i][j] = D1[i][j] / b;
            }
        }
        return D1;
    }

    /**
     * "Scalar division": divides all elements by a scalar
     * @param D1       The MatrixMath whose elements will be divided
     * @param b The denominator (singular)
     * @return The scaled matrix
     */
    public static double[][] scalarDivide( double[][] D1, double b )
    {

        int Dm = D1.length;
        int Dn = D1[0].length;

        double[][] X = new double[ Dm ][ Dn ];

        for (int i = 0; i < Dm; i++)
        {
            for (int j = 0; j < Dn; j++)
            {
                X[i][j] = D1[i][j] / b;
            }
        }

        return X;
    }

    /** linear algebraic matrix multiplication, A times B
    @param D1        a MatrixMath
    @return      MatrixMath product
     *   : SHOULD THROW AN EXCEPTION FOR INCOMPATIBLE MATRIX DIMENSIONS(!)
    * */

    public static double[][] multiply( double[][] D1, double[][] B )
    {
        // matrix dimensions
        int Dm = D1.length;	// number of rows
        int Dn = D1[0].length;	// number of cols
        int Bn = B[0].length;

        double[][] X = new double[ Dm ][ Bn ];
        // Column c of B is copied into a contiguous buffer once and reused for every row of D1.
        // The inner dimension comes from D1, so B needs at least Dn rows. A 2x3 times 3x4 product
        // is 2x4.
        double[] Bcolj = new double[ Dn ];

        for (int c = 0; c < Bn; c++)
        {
            for (int k = 0; k < Dn; k++)
            {
                Bcolj[k] = B[k][c];
            }

            for (int r = 0; r < Dm; r++)
            {
                double sum = 0.0;
                for (int k = 0; k < Dn; k++)
                {
                    sum += D1[r][k] * Bcolj[k];
                }
                X[r][c] = sum;
            }
        }
        return X;
    }

    /** linear algebraic matrix-vector multiplication, A times B
    @param D1        a MatrixMath
    @param V         vector: length must be the same as #columns of D1
    @return      "PostMultiplyProduct" = MatrixMath product: D1*V
     *   : SHOULD THROW AN EXCEPTION FOR INCOMPATIBLE MATRIX DIMENSIONS(!)
    **/
    public static double[] multiply( double[][] D1, double[] V )
    {
        // matrix dimensions
        int Dm = D1.length;	// number of rows
        int Dn = D1[0].length;	// number of cols

        double[] X = new double[ Dm ];

        for (int r = 0; r < Dm; r++)
        {
            for (int c = 0; c < Dn; c++)
            {
                // Java zero-initialises X, so += accumulates from 0. V must have at least Dn
                // elements.
                X[r] += D1[r][c] * V[c];
            }
        }
        return X;
    }

    /**
     * Linear algebraic matrix-vector multiplication, PREMULTIPLY
     * @param D1
     * @param V
     * @throws java.lang.IllegalArgumentException IGNORE THIS; if dimensions don't match exactly(!)
     */
    public static double[] preMultiply( double[][] D1, double[] V )
                throws IllegalArgumentException
    {
        // matrix dimensions
        int Dm = D1.length;	// number of rows
        int Dn = D1[0].length;	// number of cols

        double[] X = new double[ Dn ];

        for (int c = 0; c < Dn; c++)
        {
            double sum = 0.0;
            for (int r = 0; r < Dm; r++)
            {
                // Computes V' * D1: V runs down the rows, so it needs at least Dm elements and the
                // result has Dn elements. A 2x3 matrix with V of length 2 gives length 3.
                sum += D1[r][c] * V[r];
            }
            X[c] = sum;
        }

        return X;
    }
    /**
     * Linear algebraic scalar-matrix multiplication, b times D1
     *   : MUST FIGURE OUT HOW TO EQUIVALENT-ALIZE float TO double(!)
     * @param D1
     * @param b
    **/
    public static double[][] scalarMultiply( double[][] D1, double b )
    {
        // matrix dimensions
        int Dm = D1.length;	// number of rows
        int Dn = D1[0].length;	// number of cols

        double[][] X = new double[ Dm ][ Dn ];

        for (int row = 0; row < Dm; row++)
        {
            for (int col = 0; col < Dn; col++)
            {
                X[row][col] = b * D1[row][col];
            }
        }

        return X;
    }
    /**
     * Linear algebraic matrix-vector multiplication, D1 times V
     * @param D1
     * @param V
     */
    public static float[] multiply( double[][] D1, float[] V )
    {
        // matrix dimensions
        int Dm = D1.length;	// number of rows
        int Dn = D1[0].length;	// number of cols

        float[] X = new float[ Dm ];

        for (int r = 0; r < Dm; r++)
        {
            X[r] = 0;
            for (int c = 0; c < Dn; c++)
            {
                // Each partial sum is computed in double and rounded back to float after every
                // term, not once at the end.
                X[r] = (float)( X[r] + D1[r][c] * V[c] );
            }
        }
        return X;
    }

    /** multiplication in-place, D1 := b*D1
    @param b         a number by which to multiply this matrix
    @return      this matrix
    * */

    public static double[][] scalarMultiplyEquals( double[][] D1, double b )
    {
        // matrix dimensions
        int Dm = D1.length;
        int Dn = D1[0].length;

        for (int i = 0; i < Dm; i++)
        {
            for (int j = 0; j < Dn; j++)
            {
                D1[i][j] = b * D1[i][j];
            }
        }
        return D1;
    }


    /**
     * Find X such that D1*X = B, or equivalently, X*D1 = B(transpose).
     * @return          the exact solution if D1 is square; the least squares
     *                  error solution if D1 is overdetermined (Least Squares),
     *                  which can also be found as D1R(transpose).D1R X = D1R.B where
     *                  D1R is the upper triangular QR factorization of D1.
     */

    public static double[][] solve( double[][] D1, double[][] B )
    {
        double[][] result = (double[][])null;

        // A square D1 is solved by LU, and any other shape by QR. Both decompositions receive a
        // copy, so D1 itself is not handed to them.
        result =
            ( D1.length == D1[0].length
                ? ( new LUDecomposition( copy( D1 ) ) ).solve( B )
                : ( new QRDecomposition( copy( D1 ) ) ).solve( B ) );

        return result;
    }

    /** Get the inverse of a square, non-singular matrix.
    @return   D1^inv such that D1 D1^inv = D1^inv D1 = I
     *   : MUST FIGURE OUT HOW TO EQUIVALENT-ALIZE float TO double(!)
    **/

    public static double[][] inverse( double[][] D )
    {
        // The identity has D.length rows and columns, so B has as many rows as D. A non-square D
        // goes through the QR branch of solve.
        return MatrixMath.solve( D, MatrixMath.identity( D.length, D.length ) );
    }
    /** Determines if this matrix is singular
    @return   false if the matrix can be decomposed, true if the matrix is singular
     *   : MUST FIGURE OUT HOW TO EQUIVALENT-ALIZE float TO double(!)
    */
    public static boolean isSingular( double[][] D )
    {
        boolean result = false;

        try
        {
            // the only way to tell if this matrix is singular is to attempt to
            // decompose it, and catch the InvalidMatrixException if it is.
            LUDecomposition lu = new LUDecomposition( D );
            // A constructor never yields null, so result stays false unless the LUDecomposition
            // constructor throws InvalidMatrixException. Any other exception propagates to the
            // caller. D is passed directly here, not a copy as in solve.
            result = ( lu == null );
        }
        catch (InvalidMatrixException ex)
        {
            result = true;
        }

        return result;
    }




    /** Trace - compute the sum of the diagonal elements
    @return   sum of the diagonal elements
     *   : UNEXPECTED BEHAVIOUR FOR NON-SQUARE MATRICES(!)
     *   : MUST FIGURE OUT HOW TO EQUIVALENT-ALIZE float TO double(!)
    * */

    public static double trace( double[][] D1 )
    {
        int Dm = D1.length;
        int Dn = D1[0].length;

        double t = 0;

        // Stops at min(rows, cols), so a non-square array sums only its leading diagonal.
        for (int i = 0; i < Math.min( Dm, Dn ); i++)
        {
            t += D1[i][i];
        }

        return t;
    }

    /** Transpose the matrix
    @return   a new arry that is the transpose of D1
     *   : MUST FIGURE OUT HOW TO EQUIVALENT-ALIZE float TO double(!)
    */

    public static double[][] transpose( double[][] D1 )
    {
        int Dm = D1.length;
        int Dn = D1[0].length;

        double[][] X = new double[ Dn ][ Dm ];

        for (int i = 0; i < Dm; i++)
        {
            for (int j = 0; j < Dn; j++)
            {
                X[j][i] = D1[i][j];
            }
        }

        return X;
    }

    /** Tests whether this matrix is square
    @return   true if the number of rows equals the number of columns, false if not
    */

    public static boolean isSquare( double[][] D1 )
    {
        boolean result = false;

        // Only row 0 is checked, so a ragged array can pass.
        result = ( D1.length == D1[0].length );

        return result;
    }

    /** Rotate the array ninety degrees.
      *   all of these rotation must stay pure with respect to correspondence between rows, columns, & containers.
    @return   array rotated ninety degrees.
    * */

    public static double[][] rot90( double[][] D1 )
    {
        int Dm = D1.length;
        int Dn = D1[0].length;
        int np = Dn - 1;

        double[][] X = new double[ Dn ][ Dm ];

        for (int i = 0; i < Dm; i++)
        {
            for (int j = 0; j < Dn; j++)
            {
                // Rotates counterclockwise: column j lands in row n-1-j. For example
                // [[1,2,3],[4,5,6]] becomes [[3,6],[2,5],[1,4]].
                X[np - j][i] = D1[i][j];
            }
        }
        return X;
    }

    /**
     * p is reduced to a quarter-turn count of 0 to 3, negative p included. A count of 0 returns
     * a copy of the unrotated matrix.
     */
    public static double[][] rot90( double[][] D1, int p )
    {
        double[][] X = (double[][])null;

        // quantify p to modulo 4 (mod 4)
        int n = ( ( p % 4 ) + 4 ) % 4;

        if (n == 1)
        {
            X = MatrixMath.rot90( D1 );
        }
        else if (n == 2)
        {
            // Flipping both rows and columns gives a half turn, and the shape stays the same.
            X = MatrixMath.flipdim( MatrixMath.flipdim( D1, 1 ), 2 );
        }
        else if (n == 3)
        {
            // Transposing and then flipping left to right gives a clockwise turn, the same as
            // three counterclockwise turns. For example [[1,2,3],[4,5,6]] becomes
            // [[4,1],[5,2],[6,3]].
            X = MatrixMath.flipdim( MatrixMath.transpose( D1 ), 2 );
        }
        else
        {
            X = MatrixMath.copy( D1 );
        }

        return X;
    }

    public static double[][] flipdim( double[][] D1, int p )
    {
        // valid dimension (sic) indices are 1 and 2
        assert ( ( p == 1 ) || ( p == 2 ) );

        double[][] X = (double[][])null;

        if (p == 1)
        {
            // Dimension 1 reverses the row order and dimension 2 reverses the column order. Any
            // other p returns null when assertions are off.
            X = MatrixMath.flipud( D1 );
        }
        else if (p == 2)
        {
            X = MatrixMath.fliplr( D1 );
        }

        return X;
    }

    /**
     * Flip the matrix' elements left to right.
      *   all of these rotation must stay pure with respect to correspondence between rows, columns, & containers.
     * @return left-right flipped matrix
     */

    public static double[][] fliplr( double[][] D1 )
    {
        int Dm = D1.length;
        int Dn = D1[0].length;
        int np = Dn - 1;

        double[][] X = new double[ Dm ][ Dn ];

        for (int i = 0; i < Dm; i++)
        {
            for (int j = 0; j < Dn; j++)
            {
                // Column j moves to column n-1-j. For 3 columns, column 0 becomes column 2.
                X[i][np - j] = D1[i][j];
            }
        }
        return X;
    }

    /**
     * Flip the matrix' elements top to bottom.
      *   all of these rotation must stay pure with respect to correspondence between rows, columns, & containers.
     * @return up-down flipped matrix
     */

    public static double[][] flipud( double[][] D1 )
    {
        int Dm = D1.length;
        int Dn = D1[0].length;
        int mp = Dm - 1;

        double[][] X = new double[ Dm ][ Dn ];

        for (int i = 0; i < Dm; i++)
        {
            for (int j = 0; j < Dn; j++)
            {
                // Row i moves to row m-1-i, so the first and last rows swap.
                X[mp - i][j] = D1[i][j];
            }
        }
        return X;
    }

    /** Unary minus
    @return    -A
    * */

    public static double[][] uminus( double[][] D1 )
    {
        int Dm = D1.length;
        int Dn = D1[0].length;

        double[][] X = new double[ Dm ][ Dn ];

        for (int i = 0; i < Dm; i++)
        {
            for (int j = 0; j < Dn; j++)
            {
                X[i][j] = -D1[i][j];
            }
        }
        return X;
    }



    /**
     * "sum": sums the columns themselves, and returns the sum of each column
     */
    public static double[] sum( double[][] D1 )
    {
        // dimensions are indices
        int Dm = D1.length;
        int Dn = D1[0].length;

        double[] result = new double[ Dn ];

        for (int i = 0; i < Dm; i++)
        {
            for (int j = 0; j < Dn; j++)
            {
                // One total per column, of length Dn; rows are summed into it.
                result[j] += D1[i][j];
            }
        }
        return result;
    }


    /**
     * Creates a diagonal matrix (all non-diagonal entries are 0)
     * from the provided values
     * @param V 1D array of values to use on the diagonal
     */
    public static double[][] createDiagonalMatrix( double[] V )
    {
        // dimension is the length of the vector used for the diagonal
        int n = V.length;
        double[][] X = new double[n][n];

        // Only the diagonal is set; Java has already zeroed every other entry. The loop direction
        // does not matter.
        for (int i = n - 1; i >= 0; i--)
        {
            X[i][i] = V[i];
        }
        return X;
    }

    /**
     * Creates a diagonal matrix (all non-diagonal entries are 0)
     * from the provided values, but inverts the values before placing them
     * on the diagonal (1/s)
     * @param V 1D array of values to use on the diagonal
     */

    public static double[][] createSVDDiagonalMatrix( double[] V )
    {
        // dimension is the length of the vector used for the diagonal
        int n = V.length;
        double[][] X = new double[n][n];

        for (int i = n - 1; i >= 0; i--)
        {
            // A zero singular value gives Infinity on the diagonal; no tolerance is applied.
            X[i][i] = 1.0 / V[i];
        }
        return X;
    }

    /**
     *  Computes the pseudo-inverse of a matrix
     *  Uses svd and the form:
     *          M = U W V'
     *
     * M^-1 = V W^-1 U'
     *
     * @param m The matrix to invert
     * @param W [out] The diagonal matrix of W, for reference.
     * @return the pseudo-inverse, M^-1
    **/
    public static double[][] pseudoInverse( double[][] m, double[] W )
    {

        int colCount = m[0].length;
        double[][] u = MatrixMath.copy( m );
        double[] w = new double[colCount];
        double[][] v = new double[colCount][colCount];

        // The code uses u after this call as U, w as the singular values and v as V, and builds
        // the result from them. For an m x n input, V W^-1 is n x n and U' is n x m, so the
        // pseudo-inverse is n x m.
        SingularValueDecomposition.svdcmp( u, w, v );
        double[][] diag = MatrixMath.createSVDDiagonalMatrix( w );

        // tempVM = V W^-1
        double[][] temp = MatrixMath.multiply( v, diag );

        // but wait, we want RHS to compute U'
        u = MatrixMath.transpose( u );
        double[][] mi = MatrixMath.multiply( temp, u );

        if (W != null)
        {
            // W receives the singular values only when the caller supplies an array; passing null
            // skips this step.
            VectorMath.copy( w, W );
        }

        return mi;

    }

    /**
     * Creates the covariance MatrixMath from the provided MatrixMath
     * @param D1
     * @return covariance MatrixMath, as described above
     */

    public static double[][] cov( double[][] D1 )
    {
        int rows = D1.length;
        double[] sum = sum( D1 );
        // From here on, sum is used as the column means, subtracted from every element of its
        // column.
        VectorMath.divide( sum, rows );

        int cols = sum.length;
        double[][] result = new double[rows][cols];

        for (int i = 0; i < rows; i++)
        {
            for (int j = 0; j < cols; j++)
            {
                result[i][j] = D1[i][j] - sum[j];
            }
        }

        // Multiplying the centred data by its own transpose and dividing by rows - 1 gives the
        // sample covariance, cols x cols. For one column holding 1 and 3, the mean is 2, the
        // deviations are -1 and 1, and the variance is (1 + 1) / 1 = 2. A single row divides by
        // zero, so the result holds NaN or Infinity.
        result = MatrixMath.scalarDivide( MatrixMath.multiply( MatrixMath.transpose( result ), result ), rows - 1 );

        return result;
    }

    /**
     * Creates the correlation MatrixMath from the provided MatrixMath
     * @param arg
     * @return correlation MatrixMath, as described above
     */
    public static double[][] correl( double[][] arg )
    {
        double[][] C = cov( arg );

        int m = C.length;
        double[][] result = new double[m][m];

        for (int i = 0; i < m; i++)
        {
            double fixed = C[i][i];
            for (int j = 0; j < m; j++)
            {
                // Each entry is divided by the square root of the two diagonal variances, so the
                // diagonal is 1 where the variance is positive. A column with zero variance
                // produces NaN or Infinity.
                result[i][j] = C[i][j] / Math.sqrt( fixed * C[j][j] );
            }
        }
        return result;
    }

    /**
     * Calculates the local determinant of the matrix.
     * @return The determinant of the matrix.
     */

    public static double det( double[][] D )
    {
        double result = 0;

        result = ( new LUDecomposition( D ) ).getDeterminant();

        return result;
    }

    // two variable methods
    /**
     * Check if sizes are OK
     */
    private static void checkMatrixDimensions( double[][] D1, double[][] B )
    {
        // Only row 0 of each array is compared, so the arrays are assumed rectangular. An array
        // with no rows throws ArrayIndexOutOfBoundsException here before any comparison.
        if (D1.length != B.length || D1[0].length != B[0].length)
        {
            throw new IllegalArgumentException( "MatrixMath dimensions must agree." );
        }
    }

    /** Equality testing
        @return Boolean true if and only if B has the same dimensions and exactly the same values as D1
     */

    public static boolean equals( double[][] D1, double[][] B )
    {
        boolean result = false;

        int Dm = D1.length;
        int Dn = D1[0].length;
        int Bm = B.length;
        int Bn = B[0].length;

        if ((Dm == Bm) && (Dn == Bn))
        {
            result = true;

            for (int i = 0; i < Dm && result; i++)
            {
                for (int j = 0; j < Dn && result; j++)
                {
                    // Exact == comparison: an array holding NaN never equals itself, and 0.0
                    // equals -0.0. The && in both loop conditions stops at the first mismatch.
                    result = result && D1[i][j] == B[i][j];
                }
            }
        }
        return result;
    }

    /**
     * Hash code combining the dimensions and all element values, each weighted by its position.
     */

    public static int hashCode( double[][] D1 )
    {
        // ret holds the return value; initialized with a prime
        int ret = 7;
        // integers helping readability
        int Dm = D1.length;
        int Dn = D1[0].length;

        // fold in the dimensions m and n
        ret = 31 * ret + Dm;
        ret = 31 * ret + Dn;

        // Make the hash code relative to indices - each element's value is weighted
        // by its row and column index
        for (int row = 0; row < Dm; row++)
        {
            for (int col = 0; col < Dn; col++)
            {
                // Each element's hash is weighted by 11*(row+1) + 17*(col+1). Element (0,0) gets
                // weight 28, and (1,2) gets 22 + 51 = 73, so equal values at different positions
                // contribute differently. Int arithmetic wraps silently on overflow.
                ret
                    = 31 * ret
                        + ( ( 11 * ( row + 1 ) + 17 * ( col + 1 ) )
                            * MathUtils.hash( D1[row][col] ) );
            }
        }
        return ret;
    }

    public static String toString( double[] aDoubleArray )
    {
        StringBuffer result = new StringBuffer();

        for (int i = 0; i < aDoubleArray.length; i++)
        {
            if (i != 0)
            {
                // no comma for first element
                result.append( ", " );
            }
            // Elements are separated by ", ", and an empty array yields an empty string.
            result.append( aDoubleArray[i] );
        }

        return result.toString();
    }
}
