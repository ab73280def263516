package com.nortaro.algorithms.shared.numerics;

/**
 * Classes in this package that write Math get this class instead of java.lang.Math. Every call
 * therefore goes to StrictMath and gives the same result on every platform.
 */
public class Math
{
	/*
	 * CVS Header
	 */
	public static final String CVSheader = "$Header$";
	
	// --- constants
	public static final double E     = 2.718281828459045;
	public static final double PI    = 3.141592653589793;
	
	public static final double LOG2E = 1.442695040888963387004650940070860087;
	public static final double LOG10E = 0.4342944819032518276511289189166051;
	public static final double LN2 = 0.6931471805599453094172321214581766;
	public static final double LN10 = 2.30258509299404568401799145468436421;
	
	public static final double TWOPI = 6.2831853071795864769252867665590057684;//2PI
	public static final double PI_2 = 1.5707963267948966192313216916397514421;//PI/2
	public static final double PI_4 = 0.7853981633974483096156608458198757210; //PI/4
	public static final double SQRTPI = 1.7724538509055160272981674833411451827; //SQRT(PI)
	public static final double SQRT2 = 1.4142135623730951454746218587388284504;//SQRT(2)
	public static final double SQRT1_2 = 0.7071067811865475727373109293694142252;//SQRT(1/2)
    public static final double LN2LO = 1.9082149292705877000E-10;
    /**
     * LN2HI + LN2LO sums to LN2: 0.6931471803691238 + 0.00000000019082149 = 0.6931471805599453.
     */
    public static final double LN2HI = 6.9314718036912381649E-1;
    public static final double SQRT3 = 1.732050807568877293527446341505872367 ;/* SQRT(3) */ 
    
    // --- utility functions
	public static final double IVLN10   =  0.43429448190325182765;  /* 1 / log(10) */
	/**
	 * This holds ln 2, the same value as LN2, whereas LOG2E holds 1/ln 2.
	 */
	public static final double LOG2_E   =  0.693147180559945309;    /* log_e 2     */
    public static final double INVLN2   =  1.4426950408889633870;   /* 1 / log(2)  */
	
	
	
	/**
	 * Only static members are offered, so no instances are made.
	 */
	private Math() {}
	  
	public static double ulp(double a ) { return StrictMath.ulp(a); }
	public static float ulp(float a) { return StrictMath.ulp(a); }
	  
	public static double floor( double a ) { return StrictMath.floor(a); }
	public static double ceil( double a ) { return StrictMath.ceil(a); }
	public static double rint( double a ) { return StrictMath.rint(a); }
	public static int    round( float a ) { return StrictMath.round(a); }
	public static long   round( double a ) { return StrictMath.round(a); }
	  
	public static double IEEEremainder( double a, double b ) { return StrictMath.IEEEremainder(a, b); }
	  
	public static double abs( double a )  { return StrictMath.abs(a); }
	public static float  abs( float a )   { return StrictMath.abs(a); }
	public static int    abs( int a )     { return StrictMath.abs(a); }
	  
	public static double max( double a, double b ) { return StrictMath.max(a, b); }
	public static long   max( long a, long b ) { return StrictMath.max(a, b); }
	public static float  max( float a, float b ) { return StrictMath.max(a, b); }
	public static int    max( int a, int b ) { return StrictMath.max(a, b); }
	  
	public static double min( double a, double b ) { return StrictMath.min(a, b); }
	public static long   min( long a, long b ) { return StrictMath.min(a, b); }
	public static float  min( float a, float b ) { return StrictMath.min(a, b); }
	public static int    min( int a, int b ) { return StrictMath.min(a, b); }
	  
	public static double signum( double a ) { return StrictMath.signum(a); }
	public static float  signum( float a ) { return StrictMath.signum(a); }
	  
	public static double sin( double a ) { return StrictMath.sin(a); }
	public static double asin( double a ) { return StrictMath.asin(a); }
	  
	public static double cos( double a ) { return StrictMath.cos(a); }
	  
	public static double tan( double a ) { return StrictMath.tan(a); }
	public static double atan( double a ) { return StrictMath.atan(a); }
	public static double atan2( double a, double b ) { return StrictMath.atan2(a, b); }
	  
	public static double tanh( double a ) { return StrictMath.tanh(a); }
	public static double sinh( double a ) { return StrictMath.sinh(a); }
	public static double cosh( double a ) { return StrictMath.cosh(a); }
	  
	public static double exp( double a ) { return StrictMath.exp(a); }
	public static double expm1( double a ) { return StrictMath.expm1(a); }
	public static double sqrt( double a ) { return StrictMath.sqrt(a); }
	public static double cbrt( double a ) { return StrictMath.cbrt(a); }
	  
	public static double pow( double a, double b ) { return StrictMath.pow( a, b); }
	  
	  public static double log( double a ) { return StrictMath.log(a); }
	  public static double log10( double a ) { return StrictMath.log10(a); }
	  public static double log1p( double a ) { return StrictMath.log1p(a); }
	  
	  public static double random() { return StrictMath.random(); }
	 /**
	  * Linerarly interprolates a point (x, y) given (x0, y0) and (x1, y1)
	  * @param x The x value of the point to find
	  * @param x0 The x value of the first point
	  * @param y0 The y value of the first point
	  * @param x1 The x value of the second point
	  * @param y1 The y value of the second point
	  * @return the interpolated value of the point (x, y) given (x0, y0) and (x1, y1)
	  */
	  public static double linterp(double x, double x0, double y0, double x1, double y1) 
	  {	  
		  // The assert only runs with assertions enabled. Otherwise equal x0 and x1 divide by zero
		  // and give an infinite or NaN result. An x outside [x0, x1] extrapolates. Example: x 1.5
		  // between (1, 10) and (2, 20) gives 15.
		  assert(x1- x0!= 0.0);
		  return y0+(x-x0)*(y1-y0)/(x1-x0);  
	  }
	  /**
	   * This method finds the maxima of x. Only points whose absolute value
	   * exceeds the minimum peak height and where the signal rises are kept.
	   * @param x values to search
	   * @param minPeakHeight minimum absolute value of a peak
	   * @param signal signal that must rise around a peak
	   * @return array with the peak values at their positions, or null if there are none
	   */
	  public static double[] maxima(double x[], double minPeakHeight,double[] signal)
	  {
		// x needs at least two entries, since len - 2 must not be negative, and signal needs at
		// least len. A point scores one each for x rising into it with signal rising into it, x
		// not below its next neighbour with signal rising after it, and |x| above minPeakHeight.
		// Only a full score of 3 is a peak.
		int len=x.length;
		int com_ind[] = new int[len];
		double[] x1 = new double[len-2];
		for (int i=0;i<x1.length;i++){
			x1[i]=x[i+1]-x[i];
		}
		for (int i=0;i<x1.length;i++){
			if (x1[i]>=0.0&&signal[i+1]>signal[i]){
				com_ind[i+1]=1;
			}
		}
		for (int i=0;i<x1.length;i++){
			x1[i]=x[i+1]-x[i+2];
		}
		for(int i=0;i<x1.length;i++){
			if (x1[i]>=0.0&&signal[i+2]>signal[i+1]){
				com_ind[i+1]=com_ind[i+1]+1;
			}
		}
		// The first and last points can only score here, so they are never peaks. Because of >=,
		// every point of a flat top can qualify.
		for (int i=0;i<len;i++){
			if (abs(x[i])>minPeakHeight){
				com_ind[i]++;
			}
		}

		boolean hasMaxima=false;
		// The result keeps the length of x, and non-peak positions hold 0.
		double[] maxima = new double[len];
		for (int i=0;i<len;i++){
			if(com_ind[i]==3){
				maxima[i]=x[i];
				hasMaxima=true;
			}
		}
		if (hasMaxima){
			return maxima;
		}else{
			return null;
		}
	  }
	  /**
	   * This applies the same test as maxima without the signal condition: x[i] >= x[i-1], x[i] >=
	   * x[i+1] and |x[i]| > minPeakHeight. It has the same length rules and returns null when
	   * nothing qualifies.
	   */
	  public static double[] minima(double x[], double minPeakHeight)
	  {
		int len=x.length;
		int com_ind[] = new int[len];
		double[] x1 = new double[len-2];
		for (int i=0;i<x1.length;i++){
			x1[i]=x[i+1]-x[i];
		}
		for (int i=0;i<x1.length;i++){
			if (x1[i]>=0.0){
				com_ind[i+1]=1;
			}
		}
		for (int i=0;i<x1.length;i++){
			x1[i]=x[i+1]-x[i+2];
		}
		for(int i=0;i<x1.length;i++){
			if (x1[i]>=0.0){
				com_ind[i+1]=com_ind[i+1]+1;
			}
		}
		for (int i=0;i<len;i++){
			if (abs(x[i])>minPeakHeight){
				com_ind[i]++;
			}
		}

		boolean hasMaxima=false;
		double[] maxima = new double[len];
		for (int i=0;i<len;i++){
			if(com_ind[i]==3){
				maxima[i]=x[i];
				hasMaxima=true;
			}
		}
		if (hasMaxima){
			return maxima;
		}else{
			return null;
		}
	  }
	  public static double max(double[] x){
		  int len=x.length;
		  // An empty array returns negative infinity. NaN entries never pass >=, so they are
		  // skipped.
		  double maximum=Double.NEGATIVE_INFINITY;
		  for (int i=0;i<len;i++){
		  	if (x[i]>=maximum)
			  {
			  	maximum=x[i];
			  }
		  }
		  return maximum;
	  }
	public static float max(float[] x){
		int len=x.length;
		float maximum=Float.NEGATIVE_INFINITY;
		for (int i=0;i<len;i++){
			if (x[i]>=maximum)
			{
				maximum=x[i];
			}
		}
		return maximum;
	}
	  public static double mean(double[] x){
		  int len=x.length;
		  double sum=0.0;
		  for (int i=0;i<len;i++){
		  	sum+=x[i];
		  }
		  // An empty array gives 0/0, so the mean is NaN.
		  return sum/len;
	  }

	  public static float mean(float[] x)
	  {
		  int len=x.length;
		  float sum=0.0f;

		  for(int i=0;i<len;i++){
		  	sum+=x[i];
		  }
		  return sum/len;
	  }
	  public static double std(double[]x){
		  double mean=mean(x);
		  double error=0.0;
		  //error=sum[len]([x_i-mean]*[x_i-mean])/n-1
		  int len=x.length;
		  for (int i=0;i<len;i++){
		  	error+=(x[i]-mean)*(x[i]-mean);
		  }
		  // This divides by n - 1. For {1, 2, 3} the squares sum to 2, and 2 / 2 = 1, so std is 1.
		  // One element gives 0/0, which is NaN.
		  error=error/(len-1.0);
		  return sqrt(error);
	  }
	public static float std(float[]x){
		float mean=mean(x);
		float error=0.0f;
		//error=sum[len]([x_i-mean]*[x_i-mean])/n-1
		int len=x.length;
		for (int i=0;i<len;i++){
			error+=(x[i]-mean)*(x[i]-mean);
		}
		error=error/(len-1.0f);
		// The sum and the mean stay in float. Only the root goes through double before narrowing
		// back.
		Double std = new Double(sqrt(error));
		return std.floatValue();
	}
  
	
  /**
   * sqrt(a^2 + b^2) without under/overflow. 
   * @param a first value
   * @param b second value
   * @return sqrt(a^2 + b^2) 
   */
	public static double hypot(double a, double b) 
	{
    	double r;    
    	r = StrictMath.hypot(a,b);
    	return r;
    
  }
	public static double[] fpoly(double x, int n)
	{
		// n must be at least 0, because p[0] is always written. x 2 with n 3 gives {1, 2, 4, 8}.
		double p[] = new double[n+1];
		int i;
		p[0]=1.0;
		for(i=1;i<=n;i++)
			p[i]=p[i-1]*x;
		return p;
	}
	/**
	 * Transfers sign of arg2 to arg1
   * @param a value whose magnitude is used
   * @param b value whose sign is used
   * @return Transfers sign of arg2 to arg1
	 */
	public static float sign(float a, float b)
	{
		// -0.0 >= 0.0 holds, so a b of -0.0 gives a positive result, while a NaN b gives a
		// negative one.
		return   (b >= 0.0f) ? abs(a) : -abs(a) ;
	}
	/**
	 * Transfers sign of arg2 to arg1
   * @param a value whose magnitude is used
   * @param b value whose sign is used
   * @return Transfers sign of arg2 to arg1
	 */	
	public static double sign(double a, double b)
	{
		return   (b >= 0.0f) ? abs(a) : -abs(a) ;
	}
	public static float pythag(float a, float b)
	{
		float absa,absb, max, min;
		double pytag;
		absa = abs(a);
		absb = abs(b);
		min = min(absa,absb);
		max = max(absa,absb);
		
		
		// Dividing by the larger magnitude keeps the ratio at most 1, so squaring cannot overflow.
		// For a 3 and b 4 this is 4 * sqrt(1 + 0.5625) = 5. The zero check avoids 0/0 when both
		// inputs are zero.
		pytag=(max==0.0f)? 0.0:max*sqrt(1.0+pow(min/max,2));
		return (float )pytag;
	}
	public static double pythag(double a, double b)
	{
		double absa,absb, max, min;
		double pytag;
		absa = abs(a);
		absb = abs(b);
		min = min(absa,absb);
		max = max(absa,absb);
		
		
		pytag=(max==0.0)? 0.0:max*sqrt(1.0+pow(min/max,2));
		return  pytag;
	}
	
}
