package com.nortaro.algorithms.shared.numerics;

	/**
	 * Savitzky-Golay filtering. The Savitzky-Golay filter produces a smoothing
	 * algorithhm which fits a polynomial to a signal within a moving window.
	 * The filter preserves the shape of the signal much better than a traditional
	 * signal averaging where only a single position, the center of the window,
	 * is affected. In fact, the moving window operates globally in the signal
	 * and the filter returns a smoother signal with less distortion.
	 */
	 
public class SavitzkyGolay {
  /**
   * Stays null when savgol rejects the arguments. applyFilter then returns null and getFilterWidth
   * throws NullPointerException.
   */
  private double[] coeffs;

  /**
   * The constructor of the class computes and saves a set of coefficients
   * to be used to smooth or filtre data.
   *
   * @param width        Defines an integer of the width of the sliding window
   * @param derivOrder   Defines an integer of the order of the derivative
   * @param polyOrder    Defines an integer of the order of the polynom
   */

  public SavitzkyGolay(int width, int derivOrder, int polyOrder) {
    // Even widths drop by one so the window has a centre point. Width 8 becomes 7, with 3 points
    // on each side.
    if (width % 2 == 0) width--;	
    int width_2 = (width - 1) / 2;
	// Any failure in savgol is swallowed here, leaving coeffs null.
	try {
		coeffs = savgol(polyOrder, width_2, width - 1 - width_2, derivOrder);
	} catch (Exception e) {}
  }

  /**
   * The applyFilter method convolves a Double array of data with the
   * coeffiencts calculated in the constructor.
   *
   * @param data  Defines an Double array of the data to be processed
   * @returns     Returns an Double array containing the filtered data.
   */

  public double[] applyFilter(double[] data) {
    return applyFilter(data, coeffs);
  }
  
  /**
   * The applyFilter method convolves a float array of data with the
   * coeffiencts calculated in the constructor.
   *
   * @param data  Defines an float array of the data to be processed
   * @returns     Returns an float array containing the filtered data.
   */

  public float[] applyFilter(float[] data) {
    return applyFilter(data, coeffs);
  }
  
  /**
   * The applyFilter method convolves a integer array of data with the
   * coeffiencts calculated in the constructor.
   *
   * @param data  Defines an integer array of the data to be processed
   * @returns     Returns an Double array containing the filtered data.
   */

  public double[] applyFilter(int[] data) {
	    double[] temp = new double[data.length];
	    for (int i = 0; i < data.length; i++) temp[i] = data[i];
	    return applyFilter(temp, coeffs);
	  }

  /**
   * The applyFilter method convolves a Double array of data with a
   * set of coeffiencts.
   *
   * @param data          Defines an Double array of the data to be processed
   * @param coefficients  Defines an Double array of the calculated coefficients
   * @returns             Returns an Double array containing the filtered data.
   */
  
  public static double[] applyFilter(double[] data, double[] coefficients) {
    // ret[i] is the sum over c of coefficients[c] * data[i + m - c], so the coefficient array is
    // applied reversed. With 5 coefficients (m = 2) and 10 samples, ret[0], ret[1], ret[8] and
    // ret[9] are zeroed because their window runs off the data.
    int dataLength = data.length;
    if (coefficients == null) return null;
    int coefficientsLength = coefficients.length;
    int m = coefficientsLength / 2;
    double[] ret = new double[dataLength];
    // full convolution; the centered part is copied out and the borders zeroed
    double[] temp = new double[dataLength + coefficientsLength - 1];
    for (int i = 0; i < coefficientsLength; i++)
      for (int j = 0; j < dataLength; j ++)
        temp[i + j] += data[j] * coefficients[i];
    for (int i = 0 ; i < dataLength; i++)
      ret[i] = temp[i + m];
    // Data shorter than m throws ArrayIndexOutOfBoundsException in these zeroing loops.
    for (int i = 0 ; i < m; i++)
      ret[i] = 0;
    for (int i = dataLength - m; i < dataLength; i++)
      ret[i] = 0;
    return ret;
  }
  
  /**
   * The applyFilter method convolves a float array of data with a
   * set of coeffiencts.
   *
   * @param data          Defines an float array of the data to be processed
   * @param coefficients  Defines an double array of the calculated coefficients
   * @returns             Returns an float array containing the filtered data.
   */
  
  public static float[] applyFilter(float[] data, double[] coefficients) {
	    // Same steps as the double version. Sums are kept in double and rounded to float only on
	    // output.
	    int dataLength = data.length;
	    if (coefficients == null) return null;
	    int coefficientsLength = coefficients.length;
	    int m = coefficientsLength / 2;
	    float[] ret = new float[dataLength];
	    double[] temp = new double[dataLength + coefficientsLength - 1];
	    for (int i = 0; i < coefficientsLength; i++)
	      for (int j = 0; j < dataLength; j ++)
	        temp[i + j] += data[j] * coefficients[i];
	    for (int i = 0 ; i < dataLength; i++)
	      ret[i] = (float)temp[i + m];
	    for (int i = 0 ; i < m; i++)
	      ret[i] = 0;
	    for (int i = dataLength - m; i < dataLength; i++)
	      ret[i] = 0;
	    return ret;
	  }

  
  /**
   * The calculateCoefficients method calculates the Savitzky-Golay coeffiencts
   *
   * @param width         Defines an integer of the width of the sliding window
   * @param derivOrder    Defines an integer of the order of the derivative
   * @param polyOrder     Defines an integer of the order of the polynom
   * @returns             Returns an float array of the calculated coeffiencts.
   */

  public static float[] calculateCoefficients(int width, int derivOrder, int polyOrder) {
	float[] c = null;
	try {
		// Unlike the constructor, an even width is not reduced: widths 8 and 7 both give 3 points
		// on each side and 7 coefficients. Returns null when savgol rejects the arguments.
		double[] temp = savgol(polyOrder, (width - 1) / 2, (width - 1) / 2, derivOrder);
		 c = new float[temp.length];
		 for (int i = 0; i < c.length; i++)
			c[i] = (float) temp[i];
	} catch (Exception e) {		
	}
    return c;
  }
  
  /**
   * The getFilterWidth method returns the width of the filter.
   *
   * @returns             Returns an integer representing the width of the filter.
   */
  
  public int getFilterWidth() {
    // Equals nl + nr, the number of coefficients minus one: 6 for a 7-point window.
    return coeffs.length - 1;
  }

  /**
   * The savgol method calculates the Savitzky-Golay coeffiencts
   *
   * @param m       Defines an integer of the order of the polynom
   * @param nl      Defines an integer of the number of points left of the window center
   * @param nr      Defines an integer of the number of points right of the window center
   * @param ld      Defines an integer of the order of the derivative
   * @returns       Returns an Double array of the calculated coeffiencts.
   */

  // compute Savitsky-Golay coefficients
  // ld is order of derivative (0 = smoothed function)
  public static double[] savgol(int m, int nl, int nr, int ld) throws Exception
  {
    // A degree-m fit needs at least m + 1 points, and the derivative order cannot exceed the
    // polynomial degree.
    if ((nl < 0) || (nr < 0) || (ld > m) || nl+nr < m) {throw new Exception("bad args in savgol");}

	int[] d = new int[2];
    
    int np = nl + nr + 1;
    double b[] = new double[m + 2];
    double c[] = new double [np+1];
    int indx[] = new int[m+2];

	double[][] a = new double[m+2][m+2];

    // Builds the 1-indexed (m+1)x(m+1) normal-equation matrix, where entry [i][j] is the sum over
    // k = -nl..nr of k^(i+j-2). Each pass handles one value of i+j, and imj steps by 2 so both
    // indices stay integers.
    for (int ipj = 0; ipj <= (m << 1); ipj++) {
        // k is always a positive integer
	double sum = (ipj !=0) ? 0.0 : 1.0;  // pow(x,0) = 1 for all x != 0
	for (int k = 1; k <= nr; k++) {sum += StrictMath.pow(k, ipj);}
	for (int k = 1; k <= nl; k++) {sum += StrictMath.pow(-k, ipj);}
	
	int mm = Math.min(ipj,(2*m-ipj));
	for (int imj = -mm; imj <= mm; imj+=2) {a[1+(ipj+imj)/2][1+(ipj-imj)/2] = sum;}
    }

    // ludcmp and lubksb do not use the normal 0 index offset
	// for the first element, so the index array and the 2D array
	// have entries starting at '1'
LUDecomposition.ludcmp(a,m+1,indx,d);

 for (int j=1;j<=m+1;j++) b[j]=0.0;
// A unit right-hand side picks row ld of the inverse, which is the fit coefficient for the ld-th
// power.
b[ld+1]=1.0;   
	LUDecomposition.lubksb(a,m+1,indx,b);
	
// remember, the prior function is 1-indexed
for (int kk=1; kk<=np; kk++)c[kk]=0.0;

// Evaluates that polynomial at each offset k, storing results in wrap-around order. For np = 5,
// c[1..5] hold k = 0, -1, -2, 2, 1.
for (int k = -nl; k<= nr; k++)
{
	double sum=b[1];
	double fac=1.0;
	for (int mm=1;mm<=m;mm++)
	{
		sum += b[mm+1] * (fac *= k);
	}
	 // np - k is never negative because k <= nr < np, so Java's % gives no negative index.
	 int kk=((np-k) % np)+1;
	c[kk] = sum;
}

	double[] coeffs = new double[np];
	//set up coeffs
	int np2 = ((np+1)/2);
	// When nl = nr, this unwraps into descending k. For np = 5, lo holds k = 2, 1 and hi holds k =
	// 0, -1, -2, giving coeffs for k = 2, 1, 0, -1, -2. applyFilter reverses the array, so
	// coefficient k meets the sample at offset +k.
	double[] lo = VectorMath.subArray(c, np2 + 1, np);
	double[] hi = VectorMath.subArray(c, 1, np2);
	//concatenate lo and hi
	for (int i = 0; i < np2 - 1; i++) {
		coeffs[i] = lo[i];
	}
	for (int i = np2 - 1; i < np; i++) {
		coeffs[i] = hi[i - (np2 - 1)];
	}

// The fit yields the ld-th Taylor coefficient, and multiplying by ld! turns it into the
// derivative; for ld = 2 the factor is 2.
if (ld != 0) {
    double scale = 1.0;
    for (int i = ld; i >= 1; i--) {
      scale *= i;
    }
	    // scale the coefficients by ld!
    for (int i = 0; i < np; i++) {
      coeffs[i] *= scale;
    }
  }
  	return coeffs;
  }
}
