package com.nortaro.algorithms.shared.numerics;

public class VectorMath {
    /** 
	 * <pre>
	 * V += a
	 * </pre>
	 */
	public static double[] addEquals(double[] V, double a) {
		for (int i = V.length - 1; i >= 0; --i)
			V[i] += a;
		return V;
	}

	/** 
	 * <pre>
	 * Returns
	 *     X = V + a
	 * </pre>
	 */
	public static double[] add(double[] V, double a) {
		int Vn = V.length;
		double X[] = new double[Vn];
		for (int i = Vn - 1; i >= 0; --i)
			X[i] = V[i] + a;
		return X;
	}

	/** 
	 * <pre>
	 * V += Q
	 * </pre>
	 */
	public static double[] addEquals(double[] V, double[] Q) {
		for (int i = V.length - 1; i >= 0; --i)
			V[i] += Q[i];
		return V;
	}

	/** 
	 * <pre>
	 * Returns
	 *   X = V + Q
	 * </pre>
	 */
	public static double[] add(double[] V, double[] Q) {
		int Vn = V.length;
		double X[] = new double[Vn];
		for (int i = Vn - 1; i >= 0; --i)
			X[i] = V[i] + Q[i];
		return X;
	}

	/** 
	 * <pre>
	 * V -= a
	 * </pre>
	 */
	public static double[] substractEquals(double[] V, double a) {
		for (int i = V.length - 1; i >= 0; --i)
			V[i] -= a;
		return V;
	}

	/** 
	 * <pre>
	 * Returns
	 *   X = V - a
	 * </pre>
	 */
	public static double[] substract(double[] V, double a) {
		int Vn = V.length;
		double X[] = new double[Vn];
		for (int i = Vn - 1; i >= 0; --i)
			X[i] = V[i] - a;
		return X;
	}

	/** 
	 * <pre>
	 * V -= Q
	 * </pre>
	 */
	public static double[] substractEquals(double[] V, double[] Q) {
		for (int i = V.length - 1; i >= 0; --i)
			V[i] -= Q[i];
		return V;
	}

	/** 
	 * <pre>
	 * Returns
	 *   X = V - Q
	 * </pre>
	 */
	public static double[] substract(double[] V, double[] Q) {
		int Vn = V.length;
		double X[] = new double[Vn];
		for (int i = Vn - 1; i >= 0; --i)
			X[i] = V[i] - Q[i];
		return X;
	}

	/** 
	 * <pre>
	 * V *= a
	 * </pre>
	 */
	public static double[] multiplyEquals(double[] V, double a) {
		for (int i = V.length - 1; i >= 0; --i)
			V[i] *= a;
		return V;
	}

	/** 
	 * <pre>
	 * Returns
	 *   X = V * a
	 * </pre>
	 */
	public static double[] multiply(double[] V, double a) {
		int Vn = V.length;
		double X[] = new double[Vn];
		for (int i = Vn - 1; i >= 0; --i)
			X[i] = V[i] * a;
		return X;
	}

	/**
	 * <pre>
	 * Returns
	 *   X = V dot Q
	 * </pre>
	 */
	public static double scalarMultiply(double[] V, double[] Q) {
		int Vn = V.length;
		double x = 0;
		for (int i = 0; i < Vn; ++i) {
			x += V[i] * Q[i];
		}
		return x;
	}

	/**
	 * <pre> 
	 * Returns
	 *   X = V x Q
	 * </pre>
	 */
	public static double[] multiply(double[] V, double[] Q) {
		int Vn = V.length;
		int Qn = Q.length;
		double X[] = new double[Vn];
		for (int k = 0; k < Vn; ++k) {
			for (int i = 0; i < Vn; ++i) {
				for (int j = 0; j < Qn; ++j) {
					if (k != i && k != j && i != j) {
						if ((i - k + Vn) % Vn == 1)
							X[k] += V[i] * Q[j];
						else
							X[k] -= V[i] * Q[j];
					}
				}
			}
		}

		return X;
	}

	/** 
	 * <pre>
	 * V /= a
	 * </pre>
	 */
	public static double[] divideEquals(double[] V, double a) {
		for (int i = V.length - 1; i >= 0; --i)
			V[i] /= a;
		return V;
	}

	/** 
	 * <pre>
	 * Returns
	 *   X = V / a
	 * </pre>
	 */
	public static double[] divide(double[] V, double a) {
		int Vn = V.length;
		double X[] = new double[Vn];
		for (int i = Vn - 1; i >= 0; --i)
			X[i] = V[i] / a;
		return X;
	}

	/** 
	 * normalize vector - V / max(V)
	 */
	public static double[] normalizeEquals(double[] V) {
		// An all-negative or empty vector gives a maximum of 0 or below and is rejected
		// here.
		double x = max(V);
		if (x <= 0.0) {
			throw new IllegalArgumentException(
					"maximum vector element is null or negative");
		}
		return divideEquals(V, x);
	}

	/** 
	 * normalize vector - V / max(V)
	 */
	public static double[] normalize(double[] V) {
		// Nothing is checked here, so a maximum of 0 makes every element NaN or infinite.
		double[] X = null;
		X = divide(V, max(V));
		return X;
	}

	/** 
	 * p-norm measure
	 */
	public static double norm(double[] V, double p) {
		double a = 0.0;
		// p = 2 gives the Euclidean length: {3, 4} gives 5.
		for (int i = 0; i < V.length; ++i)
			a += StrictMath.pow(StrictMath.abs(V[i]), p);
		a = StrictMath.pow(a, 1.0 / p);
		return a;
	}

	/** 
	 * return minimum element value
	 */
	public static double min(double[] V) {
		// Throws ArrayIndexOutOfBoundsException on an empty array, whereas max returns 0.
		double min = V[0];
		for (int i = 0; i < V.length; ++i) {
			min = Math.min(min, V[i]);
		}
		return min;
	}
	
	/** 
	 * return sum of elements
	 */
	public static double sum(double[] V) {
		double result = 0;
		for (int i = 0; i < V.length; ++i)
			result += V[i];
		return result;
	}

	/** 
	 * return average of elements
	 */
	public static double avg(double[] V) {
		double result = 0;
		// An empty vector averages to 0 rather than NaN.
		result = ((V.length > 0) ? (sum(V) / V.length) : 0);
		return result;
	}

	/** 
	 * return maximum element value
	 */
	public static double max(double[] V) {
		// Starts from the first element: {-3, -1} gives -1. An empty vector gives 0.
		double result = (V.length > 0) ? V[0] : 0;
		for (int i = 0; i < V.length; ++i)
			result = StrictMath.max(result, V[i]);
		return result;
	}
	
	/** 
	 * return standard deviation value
	 */
	public static double stddev(double[] V) {
		// Sample standard deviation dividing by n - 1: {1, 3} gives sqrt(2) ≈ 1.414. Fewer than
		// two elements give 0.
		double result = 0;
		int count = V.length;
		if (count > 1) {
			double average = avg(V);
			double sos = 0;
			for (int i = 0; i < count; ++i) {
				double xMinusAvg = V[i] - average;
				sos += xMinusAvg * xMinusAvg;
			}
			result = Math.sqrt(sos / (count - 1));
		}
		return result;
	}
	
	/** 
	 * copy vector X to vector Y...
	 */
	public static int[] copy(int[] V) {
		int[] result = new int[V.length];
		copy(V, result);
		return result;
	}
	
	/** 
	 * copy vector X to vector Y...
	 */
	public static long[] copy(long[] V) {
		long[] result = new long[V.length];
		copy(V, result);
		return result;
	}

	/** 
	 * copy vector X to vector Y...
	 */
	public static float[] copy(float[] V) {
		float[] result = new float[V.length];
		copy(V, result);
		return result;
	}

	/** 
	 * copy vector X to vector Y...
	 */
	public static double[] copy(double[] V) {
		double[] result = new double[V.length];
		copy(V, result);
		return result;
	}
	
	/** 
	 * copy vector X to vector Y...
	 */
	public static void copy(int[] V, int[]Q) {
		copy(V, 0, Q, 0, V.length);
	}
	
	/** 
	 * copy subvector X to subvector Y...
	 */
	public static void copy(int[] V, int Va, int[]Q, int Qa, int n) {
		// Copies back to front. When V and Q are the same array and Qa > Va, every source element
		// is read before it is overwritten.
		for (int i = n - 1; i >= 0; --i)
			Q[Qa+i] = V[Va+i];
	}
	
	/** 
	 * copy vector X to vector Y...
	 */
	public static void copy(long[] V, long[]Q) {
		copy(V, 0, Q, 0, V.length);
	}

	/** 
	 * copy subvector X to subvector Y...
	 */
	public static void copy(long[] V, int Va, long[]Q, int Qa, int n) {
		for (int i = n - 1; i >= 0; --i)
			Q[Qa+i] = V[Va+i];
	}

	/** 
	 * copy vector X to vector Y...
	 */
	public static void copy(float[] V, float[]Q) {
		copy(V, 0, Q, 0, V.length);
	}
	
	/** 
	 * copy subvector X to subvector Y...
	 */
	public static void copy(float[] V, int Va, float[]Q, int Qa, int n) {
		for (int i = n - 1; i >= 0; --i)
			Q[Qa+i] = V[Va+i];
	}

	/** 
	 * copy vector X to vector Y...
	 */
	public static void copy(float[] V, double[]Q) {
		copy(V, 0, Q, 0, V.length);
	}
	
	/** 
	 * copy subvector X to subvector Y...
	 */
	public static void copy(float[] V, int Va, double[]Q, int Qa, int n) {
		for (int i = n - 1; i >= 0; --i)
			Q[Qa+i] = V[Va+i];
	}

	/** 
	 * copy vector X to vector Y...
	 */
	public static void copy(double[] V, float[]Q) {
		copy(V, 0, Q, 0, V.length);
	}
	
	/** 
	 * copy subvector X to subvector Y...
	 */
	public static void copy(double[] V, int Va, float[]Q, int Qa, int n) {
		// Narrowing to float rounds each value to single precision.
		for (int i = n - 1; i >= 0; --i)
			Q[Qa+i] = (float) V[Va+i];
	}

	/** 
	 * copy vector X to vector Y...
	 */
	public static void copy(double[] V, double[]Q) {
		copy(V, 0, Q, 0, V.length);
	}
	
	/** 
	 * copy subvector X to subvector Y...
	 */
	public static void copy(double[] V, int Va, double[]Q, int Qa, int n) {
		for (int i = n - 1; i >= 0; --i)
			Q[Qa+i] = V[Va+i];
	}

	/** 
	 * set vector elements to determined value
	 */
	public static void set(double[] V, double value) {
		for (int i = V.length - 1; i >= 0; --i)
			V[i] = value;
	}
	
	/** 
	 * set vector elements to determined value
	 */
	public static void set(int[] V, int value) {
		for (int i = V.length - 1; i >= 0; --i)
			V[i] = value;
	}

	/** 
	 * Evaluates whether an integer is even, true, or false.
	 */
	public static boolean even(int a) {
		return (a % 2) == 0;
	}

	/**
	* Least-squares polynomial fit via singular value decomposition.
	* @param x the x values of the xy data
	* @param y the y values
	* @param order order of polynomial
	*/
	public static double[] polyfit(double x[], double y[], int order) throws Exception {
		// The SVD routines use 1-indexed arrays, so row 0 and column 0 of u, v, w and c stay
		// unused. Coefficients come back in the order Math.fpoly lists its basis values, which is
		// the order polyval expects.
		int i,j;
		double[][] u, v;
		int m = x.length;
		int ma = order + 1;
		double[] w;
		double[] coefficient;
		u = new double[m+1][ma+1];
		for (i = 1; i <= m; i++) {
			double[] b = Math.fpoly(x[i-1], order);
			for (j = 1; j <= ma; j++) {
				u[i][j] = b[j-1]; 
			}
		}
		w = new double [ma+1];
		v = new double [ma+1][ma+1];
		SingularValueDecomposition.svdcmp(u,m,ma,w,v);
		double[] c = new double [m+1];
		for (i = 1; i <= m; i++) {
			c[i]=y[i-1];
		}
		coefficient = new double [ma+1];;
		SingularValueDecomposition.svbksb(u,w,v,m,ma,c,coefficient);
		
		// coefficient is 1-indexed -> shift all down by 1 and drop index 0  
		double[] coefficients = new double[ma];
		for (i = 0; i < ma; i++){
		coefficients[i] = coefficient[i+1];
		}
		
		return coefficients;
	}

	/**
	 * Takes an array and an appropriately
	 * ordered list of coefficients and returns an appropriate fit.
	 * Used in concert with polyfit for polynomial fitting
	 @param coefficient An already ordered list of coefficients
	 @param x The x-axis to be used for polyval polynomial calculations
	 @return y The resulting polynomial on the x-axis
	 */
	public static double[] polyval(double[] coefficient, double[] x){
	  
	  // Pairs coefficient[j] with the j-th value from Math.fpoly, so coefficients must be in the
	  // order polyfit returns them.
	  int numX = x.length;  //Need every x value for every calculation
	  int order = coefficient.length - 1; //The order is one less than number of coefficients (starts from 0 not 1)
	  double y[] = new double[numX];
	 
	  double[] xValue;  //Holds values of x^n as fpoly computes the array
	  
	  for (int i = 0; i < numX; i++){
	    xValue = Math.fpoly(x[i], order);  //Method from math class to find x^n values
	    y[i] = 0;  //initalize y value to 0, math is just adding to it
	    for (int j = 0; j < order+1; j++)
	      y[i] += coefficient[j]*xValue[j];    
	  }
	  return y;
	}
	/**
	 * Centred moving average over 2n + 1 points, with the first and last n points copied
	 * unchanged. With n = 1, {1, 2, 6, 3} becomes {1, 3, 3.667, 3}.
	 */
	public static double[] box(final double[] A, final int n) {
		double X[] = new double[A.length];
		for (int i = 0; i < A.length; ++i) {
			if (i >= n && i <= (A.length - 1 - n)) {
				double sum = 0.0;
				for (int index = i - n; index <= i + n; ++index) {
					sum += A[index];
				}
				X[i] = sum / (2 * n + 1);
			} else {
				X[i] = A[i];
			}
		}
		return X;
	}

	/**
	 * Non-positive entries have no logarithm and are left at 0 in the result.
	 */
	public static double[] log(double[] signal) {
		double[] log_signal = new double[signal.length];

		for (int i = 0; i < signal.length; ++i) {
			// don't allow values to be 0 or lower
			if (signal[i] <= 0)
				continue;
			log_signal[i] = Math.log(signal[i]);
		}
		return log_signal;
	}

	// straight-line fit, returns {a, b, siga, sigb, chi2, q}
	public static double[] fit(double x[], double y[], double sig[], boolean mwt) {
		int i;
		double t,sxoss,sx=0.0,sy=0.0,st2=0.0,ss,sigdat;
		int ndata = x.length;
		
		if (ndata != y.length) {
			throw new IllegalArgumentException(
					"x and y vectors must be of same length");
		}
		
		double a = 0.0;
		double b = 0.0;
		double siga = 0.0;
		double sigb = 0.0;
		double chi2 = 0.0;
		double q = 0.0;

		//Accumulate sums ...
		ss=0.0;
		if (mwt){       // with weights
			for (i=0;i<ndata;i++){
				double wt=1./(sig[i]*sig[i]);
				ss += wt;
				sx += x[i]*wt;
				sy += y[i]*wt;
			}
		}
		else {        // without weights
			sx = sum(x);
			sy = sum(y);
			ss = ndata;
		}

		// Centering x on its (weighted) mean before forming the slope avoids the cancellation of a
		// raw sum-of-squares formula. If all x values are equal, st2 is zero and the slope is
		// undefined.
		sxoss = sx/ss;
		if(mwt){
			for(i=0;i<ndata;i++){
				t=(x[i]-sxoss)/sig[i];
				st2 += t*t;
				b += t*y[i]/sig[i];
			}
		}
		else {
			for(i=0;i<ndata;i++){
				t=x[i]-sxoss;
				st2 += t*t;
				b += t*y[i];
			}
		}
		b /= st2;
		a = (sy-sx*b)/ss;
		// The float casts round siga and sigb to single precision.
		siga=(float)(Math.sqrt((1.+sx*sx/(ss*st2))/ss));
		sigb=(float)(Math.sqrt(1./st2));
		if(mwt){
			for(i=0;i<ndata;i++){
				double cm=(y[i]-a-b*x[i])/sig[i];
				chi2 += cm*cm;
			}
		}
		else{
			for(i=0;i<ndata;i++){
				double cm=(y[i]-a-b*x[i]);
				chi2 += cm*cm;
			}
			q=1.;
			sigdat=(float)(Math.sqrt(chi2/(ndata-2)));
			siga *= sigdat;
			sigb *= sigdat;
		}            
		double[] result = new double[6];
		result[0] = a; 
		result[1] = b;
		result[2] = siga;
		result[3] = sigb;
		result[4] = chi2;
		result[5] = q;
		return result;
	}

	// Pearson correlation coefficient
	public static float pearsn(double[] x, double[] y) {
		int j,n;
		n = x.length;
		if (n != y.length) {
			throw new IllegalArgumentException("x and y vectors must be of same length");
		}
		double xt,yt;            
		double ax,ay;
		float syy=0.0F,sxy=0.0F,sxx=0.0F;
		ax = avg(x);  // calculate average of array x
		ay = avg(y);  // calculate average of array y
		for (j=0;j<n;j++) {    // loop over data to compute variances and cov
			xt = x[j] - ax;
			yt = y[j] - ay;
			sxx += xt*xt;
			syy += yt*yt;
			sxy += xt*yt;
		}
		return (float) (sxy/Math.sqrt(sxx*syy));
	}
	
	/**
	 * Both bounds are inclusive: subArray(c, 1, 3) returns c[1], c[2] and c[3].
	 */
	public static double[] subArray(double[] array, int beginPos, int endPos) 
	{
		int start = beginPos;
		double[] sub = new double[endPos - beginPos + 1];
		for (int i = 0; i < sub.length; i++){
			sub[i] = array[start];
			start++;
		}
		return sub;
	}
}
