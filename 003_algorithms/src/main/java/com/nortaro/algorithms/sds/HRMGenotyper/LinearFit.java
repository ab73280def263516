package com.nortaro.algorithms.sds.HRMGenotyper;

/**
 * Least-squares straight-line fit y = a + b*x, plus the incomplete gamma functions used to rate
 * how well that line fits.
 */
public class LinearFit {

    /**
     * Returns ln Gamma(xx) for xx > 0, and -1.0 otherwise. -1.0 cannot be a real result, since ln
     * Gamma never drops below about -0.12 for positive arguments. E.g. GammaLn(1.0) and
     * GammaLn(2.0) are both about 0, because Gamma(1) = Gamma(2) = 1.
     */
    public double GammaLn(double xx) {
    /*
     * Returns the value ln[Gamma(xx)] for xx, xx > 0.
     */

	double	gammaLn = -1.0; /* Warning value to make sure this is initialized */

        // Internal arithmetic will be in double precision.
         double x;             // for accuracy.
         double tmp;
         double ser;
         double  coef[] = new double [6];

         coef[0] = 76.18009172947146;
         coef[1] = -86.50532032941678;
         coef[2] = 24.01409824083091;
         coef[3] = -1.231739572450155;
         coef[4] = 0.1208650973866179E-2;
         coef[5] = -0.5395239384953E-5;

    if (xx > 0) {
        x = xx - 1.0;
        tmp = x + 5.5;
        tmp -= (x + 0.5) * Math.log(tmp);
        ser = 1.000000000190015;
        for (int j =0; j < 6; j++) {  // Number of series coefficients
            x += 1.0;
            ser += coef[j] / x;
        }
        gammaLn = -tmp + Math.log(2.5066282746310007 * ser);
    }
    return gammaLn;
}

	//------------------------------------------------------------------------------------
    // Incomplete Gamma Function routines

    // Returns the incomplete gamma function P(a, x) evaluated by its series representation.
    // Also return ln[Gamma(a)] as gln.
    public double[] GammaPSeries(double a, double x) {
            int			n;
            int			ITMAX = 100;
            double		del;
    		double		sum;
        	double		ap;
        	double		EPS = 0.0000003;
        	double		gammaLn = -1.0;  //make sure gammaLn is initialized
    		double		gammaPSeries = -1.0; //return value
    		double		[]gammaPValue = new double[2];

        	gammaLn = GammaLn(a);

    		// x == 0 gives P = 0; negative x leaves -1.0 as the error mark.
    		if (x <= 0) {
    			if (x < 0) {
    				gammaPSeries = -1.0;  //error event
    			}
    			else {
    				gammaPSeries = 0;
    			}
    		}
    		else {
    			ap	= a;
    			sum = 1.0 / a;
    			del = sum;
    			// The result stays -1.0 unless a term falls below EPS relative to the sum within
    			// ITMAX steps.
    			for (n = 1; n <= ITMAX; n++) {
    				++ap;
    				del *= x/ap;
    				sum += del;
    				if (Math.abs(del) < Math.abs(sum) * EPS) {
    					gammaPSeries = sum * Math.exp(-x + a * Math.log(x) - gammaLn);
    				}
    			}
    		}
    		gammaPValue[0] = gammaPSeries;
    		gammaPValue[1] = gammaLn;

    		return gammaPValue;
        }

    	// Returns the incomplete gamma function Q(a, x) evaluated by its continued fraction representation.
    	// Also return ln[Gamma(a)] as the second element.
    	public double[] GammaCF(double a, double x) {
            int			n;
            int			ITMAX = 100;
            double 		an, ana, anf, g;
            double		EPS = 0.0000003;
    		double		gammaCFLn = -1.0;   //make sure gammaLn is initialized
    		double		[]gammaPValue = new double[2];
    		double		gold = 0.0;   // previous value of g, tested for convergence
    		double		fac = 1.0;    // renormalization factor
    		double		a0 = 1.0;
    		double		a1 = x;
    		double		b0 = 0.0;
    		double		b1 = 1.0;


    		double GammaCF = -1.0;

        	gammaCFLn = GammaLn(a);

        	// The result stays -1.0 unless two successive g values agree to within EPS inside
        	// ITMAX steps.
        	for (n = 1; n <= ITMAX; n++) {  //for loop 1
    			an = n;
    			ana = an - a;
    			// Multiplying by fac = 1/a1 rescales a0, a1, b0 and b1 so they do not overflow;
    			// fac changes only when a1 is nonzero.
    			a0 = (a1 + a0 * ana) * fac;   // One step of the recurrence
    			b0 = (b1 + b0 * ana) * fac;
    			anf = an * fac;
    			a1 = x * a0 + anf * a1;
    			b1 = x * b0 + anf * b1;

    			if (a1 != 0.0) {  // Renormalize only when a1 is nonzero
    				fac = 1.0 / a1;
    				g = b1 * fac;
    				// gold starts at 0, so on the first pass this ratio is 1 and the test cannot
    				// pass.
    				if (Math.abs((g - gold) / g) < EPS) {
    					GammaCF = Math.exp(-x + a * Math.log(x)-(gammaCFLn)) * g;  //Put factors in front.
    				}
    				gold = g;
    			}
    		}

    		gammaPValue[0] = GammaCF;
    		gammaPValue[1] = gammaCFLn;

    		return gammaPValue;
        }

    	public double GammaQ(double a, double x) {
            //Returns the incomplete gamma function Q(a; x) = 1-P(a; x)
    		double GammaQ = -1.0;  //Error event
    		double		[]gammaPValue = new double[2]; //declare memory


    		// A real Q lies in [0, 1], so -1.0 marks invalid input.
    		if (x < 0.0 || a <= 0.0) {
    			GammaQ = -1.0; //Error value for invalid input
    		}
    		else {
    			// The series converges quickly below a + 1 and the continued fraction above it;
    			// e.g. a = 2 switches at x = 3.
    			if (x < (a+1.0)) {
    				gammaPValue = GammaPSeries(a, x);	//Use the series representation
    				GammaQ = 1.0 - gammaPValue[0];
    			}
    			else {
    				gammaPValue = GammaCF(a, x);		//Use the continued fraction representation.
    				GammaQ = gammaPValue[0];
    			}
    		}

    		return GammaQ;
        }

    	//==========================================================================================

        public double [] DoLinearFit(double x[], double y[], double sigma[], boolean bMWT)
        {
        	// Returns {a, b, sigmaA, sigmaB, chi2, q}. When bMWT is set, each point is weighted by
        	// 1/sigma[i]^2; otherwise sigma is never read.
        	double  []fitParms = new double[6];

    		double	a, b, sigmaA, sigmaB, chi2, sX, sY, sS, st2, sXoss, t, u, q;
    		int	nData = x.length;

    		sX =0.0;
    		sY = 0.0;
    		st2 = 0.0;
    		b = 0.0;

    		if (bMWT) {     // Calculate the sigma-weighted sum?
    			sS = 0.0;
    			for (int i = 0; i < nData; i++) {	// Accumulate sums
    				double wt = 1/(sigma[i] * sigma[i]);
    				sS += wt;
    				sX += x[i] * wt;
    				sY += y[i] * wt;
    			}

    		}
    		else {
    			for (int i = 0; i < nData; i++) {	// Accumulate sums
    				sX += x[i];
    				sY += y[i];
    			}
    			sS = (double) nData;
    		}

    		// Working with t, the offset of x from its mean, keeps st2 and b from losing precision
    		// to cancellation.
    		sXoss = sX / sS;

    		if (bMWT) {
    			for (int i = 0; i < nData; i++) {
    				t = (x[i] - sXoss) / sigma[i];
    				st2 += t * t;
    				b += t * y[i] / sigma[i];
    			}
    		}
    		else {
    			for (int i = 0; i < nData; i++) {
    				t = x[i] - sXoss;
    				st2 += t * t;
    				b += t * y[i];
    			}
    		}

    		// x needs at least two distinct values, or st2 is 0 and b comes out infinite or NaN.
    		// Example, unweighted: x {0,1,2}, y {1,3,5} gives sXoss 1, st2 2, b 2, a 1, chi2 0.
    		b /= st2;  //Solve for a, b, sigma a and sigma b.
    		a = (sY - sX * b) / sS;
    		sigmaA = Math.sqrt((1.0 +sX * sX / (sS * st2)) / sS);
    		sigmaB = Math.sqrt(1.0 / st2);
    		chi2 = 0.0;  //Default value of chi
    		q = 1.0;		//Default value

    		if (!bMWT) {
    			for (int i = 0; i < nData; i++) {
    				u = y[i] - a - b*x[i];
    				chi2 += u * u;
    			}
    			// Without known sigmas, the errors are scaled by the residual spread
    			// sqrt(chi2/(n-2)), and q stays 1.0.
    			if (nData > 2) {
    				sigmaA *= Math.sqrt(chi2/(nData-2));   //Scale errors...
    				sigmaB *= Math.sqrt(chi2/(nData-2));   //chi2 /(nData-2) = s => s^2
    			}
    		}
    		else {
    			for (int i = 0; i < nData; i++) {
    				u = (y[i] - a - b*x[i])/sigma[i];
    				chi2 += u * u;
    			}
    			if (nData > 2) {
    				// q = Q((n-2)/2, chi2/2), the chance of a chi2 this large; with two or fewer
    				// points q stays 1.0.
    				q = GammaQ(0.5 * (nData - 2), 0.5 * chi2);   //chi squared probability function
    			}
    		}

    		fitParms[0] = a;
    		fitParms[1] = b;
    		fitParms[2] = sigmaA;
    		fitParms[3] = sigmaB;
    		fitParms[4] = chi2;
    		fitParms[5] = q;

    		return 	fitParms;
        }
}
