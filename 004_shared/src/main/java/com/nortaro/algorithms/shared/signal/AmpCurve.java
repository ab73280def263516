package com.nortaro.algorithms.shared.signal;

import com.nortaro.algorithms.shared.numerics.DoubleMatrix;
import com.nortaro.algorithms.shared.numerics.DoubleMatrixImpl;
import com.nortaro.algorithms.shared.numerics.MatrixMath;
import com.nortaro.algorithms.shared.numerics.SavitzkyGolay;
import com.nortaro.algorithms.shared.numerics.VectorMath;

import java.util.Arrays;

/**
 * Static helpers for amplification curves stored with time points as rows and one curve per
 * column.
 */
public class AmpCurve {
	public static final String CVSheader = "$Header$";
	
	private AmpCurve() {
		// nothing to construct
	}
	
	/**
	 * Pads each column with n extrapolated points before and after it, using separate quadratic
	 * fits to 2n rows at each end. Returns null when there are no more than 3*order rows. order
	 * only sets that length check, because the fits are always quadratic.
	 */
	public static double[][] extendCurveEnd(double[][] signal, int n, int order) {
		int numFitPoints = 3*order;
		int mSignal = signal.length;
		int nSignal = signal[0].length; 
		if (mSignal <= numFitPoints)
			return null;		
		int mEnd = n*2;		
		double[][] se = new double[mSignal+mEnd][nSignal];
		double[] xEnd = new double[mEnd];
		double[] xBeg = new double[mEnd];
		// Needs at least 2n rows. With fewer, the copies below index outside the signal, and
		// that is not caught.
		int endFirst = mSignal-mEnd;		
		for (int i = 0; i < mEnd; i++) {
		    xEnd[i] = endFirst+i;
		    xBeg[i] = i;
		}
		double[] argEnd = new double[mEnd];
		double[] begArg = new double[mEnd];
		double[] endVals = new double[n];
		double[] begVals = new double[n];
		for (int j = 0; j < n; j++) {
		    // With 40 rows and n=3, the end fit uses rows 34..39 and is evaluated at 40, 41 and
		    // 42. The start fit uses rows 0..5 at x 0..5 and is evaluated at -3, -2 and -1. The
		    // result has 46 rows.
		    endVals[j] = mSignal+j;
		    begVals[j] = -n+j;
		}		
		for (int k = 0; k < nSignal; k++) {
		    for (int jj = 0; jj < mEnd; jj++) {						
				argEnd[jj] = signal[endFirst+jj][k];
				begArg[jj] = signal[jj][k];
		    }						
		    try {
		    	double[] P = VectorMath.polyfit(xEnd,argEnd,2);
		    	double[] endS = VectorMath.polyval(P,endVals);						
		    	P = VectorMath.polyfit(xBeg,begArg,2);
		    	double[] begS = VectorMath.polyval(P,begVals);
		    	for (int m = 0; m < se.length; m++) {
		    		if (m < begS.length) {
		    			se[m][k] = begS[m];
		    		} else if (m < begS.length+signal.length) {
		    			se[m][k] = signal[m-begS.length][k];
		    		} else {
		    			se[m][k] = endS[m-(begS.length+signal.length)];
		    		}		    			
		    	}		    	
			} catch (Exception e) {				
				e.printStackTrace();
			}		}	
		return se;
	}
	
	/**
	 * Returns, for each column, the Ct of the tanh step model it correlates with best. Needs at
	 * least 84 rows, because the models matrix is only rows wide.
	 */
	public static double[] getModelCorrelation(DoubleMatrix signal) {		

		int mSignal = signal.getM();
		int nSignal = signal.getN();
		
		final int n      = 2;         // model dimension
		final int CtStart = 8,         // bottom Ct of model range
		          CtEnd  = 50;         // Ct range is from 8 to 50 

		final int numMod = (CtEnd-CtStart)*n;         // number of models to correlate to
		final int BlockSize = 1000;	// Block of fit elements to process before switching to next block of model correlations
	    // There is always one extra block. 2500 columns give blocks of 1000, 1000 and 500. Exactly
	    // 2000 columns give an empty third block that writes nothing.
	    final int  numBlocks = (nSignal/BlockSize)+1;
	    
	    int lastJ = 0;
	    int firstJ = 0;	
		double term = 0.0; 
		int maxIndex = mSignal;		
		
		double[] result = new double[nSignal];	
		DoubleMatrix models = new DoubleMatrixImpl(mSignal,mSignal);
		for (int i = 0; i < numMod; i++){
		    // Model i steps from 0 to 1 centred on row i/2+7, so neighbouring models are half a
		    // row apart.
		    term = ((double)i)/n + CtStart - 1;  // Ct position of model i
		    for( int h = 0; h < mSignal; h++) {     		
		    	models.setEntry(h, i, (1.0+tanh(h-term))/2.0); // Creates hyperbolic tangent model function 		    	
		    }
		}


	    for (int i = 0; i < numBlocks; i++) {
	    	lastJ = ((i+1) == numBlocks)? nSignal : (i+1)*BlockSize; // if last block
	    	firstJ = i*BlockSize;
	    	final int jSize =  lastJ  - firstJ;
	    	// Columns after jSize+84 stay zero. Their correlations are 0/0 = NaN, which never
	    	// passes the greater-than test, so they are never chosen.
	    	DoubleMatrix argBlock = new DoubleMatrixImpl(mSignal,jSize+mSignal);
		    for (int h = 0; h < mSignal; h++) { 
		    	for (int k = 0; k < jSize; k++) {
		    		argBlock.setEntry(h, k, signal.getEntry(h,k+firstJ));
		    	}		    	
		    	for (int k = 0; k < numMod; k++) {
		    		argBlock.setEntry(h, k+jSize, models.getEntry(h, k));
		    	}
		    }
		    
		    // The correl function correlates columns of the input matrix (between them), not just the first n columns X the rest of the matrix
		    // We use this to make sure that the time points relevant to the model are included and scale as fit element numbers scales.
		    
		    DoubleMatrix t = correl(argBlock); // Pearson correlation		  
		    // Find index in model array with greatest number (max)     
		    for (int k = 0; k < jSize; k++) {
		    	maxIndex = jSize;
		    	for (int r = jSize; r < t.getM(); r++){
		    		if (t.getEntry(r, k) > t.getEntry(maxIndex, k))
		    			maxIndex = r;
		    	}
		    	// Integer division pairs the half-step models: indices 16 and 17 both give Ct 16.
		    	result[firstJ+k] = (maxIndex - jSize)/n + CtStart;
		    }
	    }
	    
	    return result;
	}
	
	/**
	 * Array variant of the DoubleMatrix method above; main checks that both return equal results.
	 */
	public static double[] getModelCorrelation(double[][] signal) {		

		int mSignal = signal.length;
		int nSignal = signal[0].length; 
		
		final int n      = 2;         // model dimension
		final int CtStart = 8,         // bottom Ct of model range
		          CtEnd  = 50;         // Ct range is from 8 to 50 

		final int numMod = (CtEnd-CtStart)*n;         // number of models to correlate to
		final int BlockSize = 1000;	// Block of fit elements to process before switching to next block of model correlations
	    final int  numBlocks = (nSignal/BlockSize)+1;
	    
	    int lastJ = 0;
	    int firstJ = 0;	
		double term = 0.0; 
		int maxIndex = mSignal;
				
		double[][] models = new double[mSignal][mSignal];
		double[] result = new double[nSignal];
		

		for (int i = 0; i < numMod; i++){
		    term = ((double)i)/n + CtStart - 1;  // Ct position of model i
		    for( int h = 0; h < mSignal; h++) {     		
		    	models[h][i] = (1.0+tanh(h-term))/2.0; // Creates hyperbolic tangent model function 
		    }
		}
			    
	    for (int i = 0; i < numBlocks; i++) {
	    	lastJ = ((i+1) == numBlocks)? nSignal : (i+1)*BlockSize; // if last block
	    	firstJ = i*BlockSize;
	    	final int jSize =  lastJ  - firstJ;
		    double[][] argBlock = new double[mSignal][mSignal+jSize]; 
		    for (int h = 0; h < mSignal; h++) { 
		    	System.arraycopy(signal[h], firstJ, argBlock[h], 0, jSize);
		    	// Throws when there are fewer than 84 rows, because each model row is only rows
		    	// long.
		    	System.arraycopy(models[h], 0, argBlock[h], jSize, numMod);
		    }
		    
		    // The correl function correlates columns of the input matrix (between them), not just the first n columns X the rest of the matrix
		    // We use this to make sure that the time points relevant to the model are included and scale as fit element numbers scales.
		    
		    double[][] t = correl(argBlock);	// Pearson correlation		
		    // Find index in model array with greatest number (max)     
		    for (int k = 0; k < jSize; k++) {
		    	maxIndex = jSize;
		    	for (int r = jSize; r < t.length; r++){
		    		if (t[r][k] > t[maxIndex][k])
		    			maxIndex = r;
		    	}
		    	result[firstJ+k] = (maxIndex - jSize)/n + CtStart;
		    }
	    }
	    return result;
	}
	
	/**
	 * Pearson correlation of columns: each covariance is divided by the product of the two
	 * standard deviations. A constant column gives NaN throughout its row and column.
	 */
	public static double[][] correl(double[][] arg) {				

		double[][] covariance = MatrixMath.cov(arg);					
		
		final int size = covariance.length;
		double[][] result = new double[size][size];
				
		for (int i = 0; i < size; ++i) {
			final double fixed = covariance[i][i];
			for (int j = 0; j < size; ++j) {				
				result[i][j] = covariance[i][j] / Math.sqrt(fixed*covariance[j][j]);
			}
		}		

		return result;
	}
	
	public static DoubleMatrix correl(DoubleMatrix arg) {				

		DoubleMatrix covariance = cov(arg);					

		
		final int size = covariance.getM();
		DoubleMatrix result = new DoubleMatrixImpl(size,size);
				
		for (int i = 0; i < size; ++i) {
			final double fixed = covariance.getEntry(i,i);
			for (int j = 0; j < size; ++j) {				
				result.setEntry(i, j, covariance.getEntry(i,j) / Math.sqrt(fixed*covariance.getEntry(j,j)));
			}
		}
		

		return result;
	}
	
	/**
	 * Sample covariance of columns. Each column is centred on its mean, then Xc^T Xc is divided by
	 * m-1, so a single row divides by zero.
	 */
	public static DoubleMatrix cov(DoubleMatrix arg) {		
		final int m = arg.getM();
		double[] sum = arg.getColumnSum();
		VectorMath.divide(sum, m);
		final int n = sum.length;
		DoubleMatrix result = new DoubleMatrixImpl(m,n);
		for (int i = 0; i < m; i++) 
			for (int j = 0; j < n; j++) 
				result.setEntry(i, j, arg.getEntry(i,j)-sum[j]);		
								
		result = result.transpose().multiply(result); 
		result = result.scalarDivide(m-1);
		
		return result;
	}



 	/**
 	 * For |x| above about 709, Math.exp overflows and the result is NaN rather than +/-1.
 	 */
 	public static strictfp double tanh(double x) {
		double pos = Math.exp(x);
		double neg = Math.exp(-x);
		return (pos-neg)/(pos+neg);
	}
 	
	/**
	 * Per-cycle growth, each row over the previous one minus 1: 100 followed by 190 gives 0.9. Row
	 * 0 stays 0, and a zero previous value gives Infinity or NaN.
	 */
	public static double[][] getEfficiencyMR(double[][] signal) {
		final int mSignal = signal.length;
		final int nSignal = signal[0].length; 
		double[][] result = new double[mSignal][nSignal];
		for (int i = 1; i < mSignal; i++) {
			for(int j = 0; j < nSignal; j++) {
				result[i][j] = (signal[i][j]/(signal[i-1][j])-1.0);
			}
		}
		return result;
	}
	
	/**
	 * Transposes so each curve becomes one row, filtering each column along its time points. The
	 * constructor takes k, p, d, which is not the parameter order.
	 */
	public static double[][] getDerivative(double[][] signal, final int p, final int d, final int k) {
		SavitzkyGolay SG = new SavitzkyGolay(k, p, d);
		double[][] transpose = MatrixMath.transpose(signal);
		for (int i = 0; i < transpose.length; i++) {
			transpose[i] = SG.applyFilter(transpose[i]);
		}
		return MatrixMath.transpose(transpose);
	}
	

	
	/**
	 * Runs 10 timing trials on random 500x3300 matrices and checks that the array and DoubleMatrix
	 * variants agree.
	 */
	public static void main(String[] fargs) {

			int rows = 500;
			int cols = 3300;
			
		for (int i = 0; i < 10; i++) {
		
			DoubleMatrix test2 = DoubleMatrixImpl.random(rows, cols);
		
			double[][] test1 = test2.copy().getData();
		
			boolean ok = true;
			for (int x = 0; x < rows; x++) {
				for (int y = 0; y < cols; y++) {
					ok = ok && (test2.getEntry(x,y) == test1[x][y]);
				}
			}
			if (!ok) {
				System.out.println("input matrix do not match.");
			} else {
				System.out.println("input matrix ok.");
			}
			
			long start = 0;
			long end = 0;		
			int j = 0;
			start = System.currentTimeMillis();		
			double[] myResult1 = getModelCorrelation(test1);
			end = System.currentTimeMillis();
			System.out.println("test1 = " + (end-start) + ".");
			start = System.currentTimeMillis();
			double[] myResult2 = getModelCorrelation(test2);
			 end = System.currentTimeMillis();
			System.out.println("test2 = " + (end-start) + ".");
			if (myResult1.length == myResult2.length) {
				if (Arrays.equals(myResult1, myResult2)) {
					System.out.println("success. all values equal.");
				} else {
					System.out.println("failed. values differ.");
					for (j = 0; j < myResult1.length; j++) {
						System.out.println(" " + j + " myResult " + " " + Math.abs(myResult1[j]-myResult2[j]) + " " +  myResult1[j] + ", " + myResult2[j] + ".");
					}
				}
			} else {
				System.out.println("failed. lengths differ. myResult1 " + myResult1.length + " myResult2 " + myResult2.length + ".");
			}
		} 
		}
		
		
	
}
