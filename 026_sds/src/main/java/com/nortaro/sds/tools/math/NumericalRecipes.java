package com.nortaro.sds.tools.math;

/** Contains static numerical functions adapted from Numerical Recipes. The
 *  declarations are strung together here so any additional math routines can easily
 *  be strung in this collection.
 *  <BR><BR>
 *  <B>
 *  The following functions are included:
 *  </B>
 *  <BR><BR>
 *  <TABLE>
 *  <TR><TD>fit</TD><TD>High speed linear least squares estimation</TD></TR>
 *  <TR><TD>pearsn</TD><TD>Pearson correlation coefficient</TD></TR>
 *  <TR><TD>pythag</TD><TD>returns approximation to hypotenuse of right triangle with sides
 *  x & y without the pesky underflow or overflow errors</TD></TR>
 *  </TABLE>
 *
 */
public class NumericalRecipes {
    
	/** Returns a with the sign of b. */
	static  public float SIGN(float a,float b){

		  // A b of zero, including negative zero, yields the positive magnitude.
		  return b >= 0 ? Math.abs(a) : -Math.abs(a);

	}
	
	   /** Returns a with the sign of b. */
		static  public double SIGN(double a,double b){

			  return b >= 0 ? Math.abs(a) : -Math.abs(a);

		}
		
		/** Given a set of data points x[], y[] with individual standard deviations
		*	sig[], use x2 = S(([y-a-bx]/sig)2) to calculate the function y = a + bx.
		*	The arrays x and y must be of equal length, so an Exception will be thrown 
		*	if they are not. Additionally, with weights a zero value of sig[] will generate
		*	a division by zero. 
		*	
		*	@param x Vector length ndata representing list of x-values
		*	@param y Vector length ndata representing list of y-values
		*	@param sig Vector length ndata representing list of sigma values for each point
		*	@param mwt Assign weights to the points (1/sigma^2) if true, otherwise use unit weights
		*		(weights of zero don't make sense)
		*	@return the values a, b, siga, sigb, chi2 and q, in that order */
		
		static public float [] fit(float x[], float y[], float sig[], boolean mwt){
			
			int ndata = x.length;   // size of vector
			float a,b,siga,sigb,chi2,q;   // Constants for a+bx and error bar (sigma) values
			float sigdat;
			
			// sig is read only when mwt is true, so it may be null otherwise. When it is read, it
			// needs at least ndata nonzero entries.
			if (ndata != y.length) throw new IllegalArgumentException
				("x and y vectors must be of same length");
			
			float sx = (float)0.0,sy = (float)0.0,st2 = (float)0.0,ss,sxoss;
			float t,wt;

			b = (float)0.0;              // Accumulate sums...
			q = (float)0.0;
			a = (float)0.0;
			siga = (float)0.0;
			sigb = (float)0.0;
			chi2 = (float)0.0;
			
			if (mwt) {                      // with weights.
				ss = (float)0.0;
				for (int i=0;i<ndata;i++) {
					wt=(float)1.0/(sig[i]*sig[i]);
					ss += wt;
					sx += x[i]*wt;
					sy += y[i]*wt;
				}
			} else {
		
				sx = SVector.sum(x);  // Adapted to use the statistics lib
				sy = SVector.sum(y); 
				ss = (float)ndata;
			}
			
			// x is centered on its mean before forming st2 and b. With x={0,1,2}, y={1,3,5} and
			// unit weights: sx=3, sy=9, ss=3, sxoss=1, t={-1,0,1}, st2=2, b=4/2=2, a=(9-6)/3=1,
			// chi2=0.
			sxoss = sx/ss;
	
			if (mwt) {
				for (int i=0;i<ndata;i++) {
					t=(x[i]-sxoss)/sig[i];
					st2 += t*t;
					b += t*y[i]/sig[i];
				}
			} else {
				for (int i=0;i<ndata;i++) {            // Accumulate sums;
					t=x[i]-sxoss;
					st2 += t*t;
					b += t*y[i];
				}
			}

			// st2 is zero when all x are equal, so b becomes infinite or NaN.
			b /= st2;              // Solve for a, b, sigma a, and sigma b.
			a=(sy-sx*b)/ss;
			siga=(float)Math.sqrt((1.0+sx*sx/(ss*st2))/ss);
			sigb=(float)Math.sqrt(1.0/st2);
			
			if (mwt) {                        // With weights.
				for (int i=0;i<ndata;i++) {
					float cm =(y[i]-a-b*x[i])/sig[i];
					chi2 += cm*cm;
				}
			} else {
				for (int i=0;i<ndata;i++){      // weight-less statistics
					float cm = (y[i]-a-b*x[i]);
					chi2 += cm*cm;
				}
				// q is set to 1 only on this path; weighted fits return it as 0.
				q=(float)1.0;
				// Needs at least three points, because with two, ndata-2 is zero.
				sigdat=(float)Math.sqrt(chi2/(ndata-2));           // For unit weights, multiply siga and sigb by
				siga *= sigdat;                       //	the standard deviation.
				sigb *= sigdat;
			}
			
			float [] result = new float[6];
			
			result[0] = a;
			result[1] = b;
			result[2] = siga;
			result[3] = sigb;
			result[4] = chi2;
			result[5] = q;
			
			return result;
	}
	  
   /** Computes Pearson's linear correlation coefficient. Takes as input the compared arrays
    * x and y of equal length and returns Pearson's r.
	*
	*/
	static public float pearsn(float[] x, float[] y){
		
		int j,n=x.length;
		
		if (n != y.length) throw new IllegalArgumentException
			("x and y vectors must be of same length");
	
		float yt,xt,xm,ym;
		float syy=(float)0.0,sxy=(float)0.0,sxx=(float)0.0,ay=(float)0.0,ax=(float)0.0;
			
		ax = SVector.avg(x);
		ay = SVector.avg(y);
		
		for (j=0;j<n;j++) {
			xm=ax;                 // Get the means
			ym=ay;
			xt = x[j] - xm;	       // Compute the data, residuals.
		    yt = y[j] - ym;
			sxx += xt*xt;          // Compute the sums of squares, products.
			syy += yt*yt;
			sxy += xt*yt;
		}
			
		// Zero spread in either array gives 0/0 = NaN.
		return (float)(sxy/Math.sqrt(sxx*syy));
	}
	  
	
	
	/** Computes sqrt(a^2 + b^2) without destructive underflow or overflow */
	  static public float pythag(float a, float b) {
		
		  float absa=Math.abs(a), absb=Math.abs(b);
		  
		  float min = Math.min(absa,absb);
		  float max = Math.max(absa,absb);
		  
		  // Dividing by the larger magnitude keeps the ratio at most 1, so squaring cannot
		  // overflow. The zero check avoids 0/0. Example: 3 and 4 give 4*sqrt(1+0.5625) = 5.
		  return (float)(max == (float)0.0 ? 0.0 : max*Math.sqrt(1.0+Math.pow(min/max,2.0)));
	}
		  
	/** Computes sqrt(a^2 + b^2) without destructive underflow or overflow */
	  static public double pythag(double a, double b) {
		
		  double absa=Math.abs(a), absb=Math.abs(b);
		  
		  double min = Math.min(absa,absb);
		  double max = Math.max(absa,absb);
		  
		  return (max == 0.0 ? 0.0 : max*Math.sqrt(1.0+Math.pow(min/max,2.0)));
	}
		  
}
