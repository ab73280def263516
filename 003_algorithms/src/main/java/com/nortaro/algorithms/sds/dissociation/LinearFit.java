/*
 * Fits a straight line by least squares, optionally weighting each point by its sigma, and reports
 * the intercept, slope, their uncertainties and chi-square. For weighted fits, the goodness-of-fit
 * probability comes from GammaQ. GammaQ chooses between the series in GammaPSeries and the
 * continued fraction in GammaCF, and both of those use GammaLn for ln(Gamma(a)). The class holds
 * no state, so its methods may be called in any order.
 */
package com.nortaro.algorithms.sds.dissociation;

public class LinearFit
{
	// Returns ln(Gamma(a)) for a > 0, otherwise -1
	public double GammaLn(double a)
	{
		double rtnVal = -1;
		double[] cof = new double[6];
		double stp = 2.5066282746310007;
		int j = 0;
		cof[0] = 76.18009172947146;
		cof[1] = -86.50532032941678;
		cof[2] = 24.01409824083091;
		cof[3] = -1.231739572450155;
		cof[4] = 0.001208650973866179;
		cof[5] = -0.000005395239384953;
		if (a > 0.0)
		{
			double x = a - 1.0;
			double tmp = x + 5.5;
			// tmp is (x+5.5) - (x+0.5)ln(x+5.5) and is subtracted at the end, so the whole result
			// stays in log form and Gamma(a) itself is never formed.
			tmp = tmp - (x + 0.5) * java.lang.Math.log(tmp);
			double ser = 1.000000000190015;

			// Each pass adds cof[j]/(a+j), as x steps from a up to a+5.
			for (j = 0; j < 6; j++)
			{
				x += 1.0;
				ser += cof[j] / x;
			}
			rtnVal = -tmp + java.lang.Math.log(stp * ser);
		}
		return rtnVal;
	}

	/**
	 * Returns {P(a,x), ln(Gamma(a))}, where P comes from its power series; GammaQ calls this only
	 * when x < a+1.
	 */
	public double[] GammaPSeries(double a, double x)
	{
		double gamser = -1;
		double gln = -1;
		int ITMAX = 100;
		double EPS = 3.0e-7;
		int n;
		double sum;
		double del;
		double ap;
		double[] rtnVal = new double[2];

		gln = GammaLn(a);			// ln(Gamma(a))
		if (x <= 0.0)
		{
			// x < 0 is invalid and leaves gamser at -1
			if (x == 0.0)
			{
				gamser = 0;
			}
		}
		else
		{
			// gamser stays -1 if the series does not converge within ITMAX terms
			ap = a;
			sum = del = 1.0 / a;
			for (n = 1; n <= ITMAX; n++)
			{
				++ap;
				// del becomes x^n / (a(a+1)...(a+n)), so sum holds the series up to term n.
				del *= x / ap;
				sum += del;
				// Once a term falls below EPS relative to the sum, the series is scaled by exp(-x)
				// x^a / Gamma(a). The loop still runs all ITMAX passes, and each later converged
				// pass recomputes gamser from the longer sum.
				if (java.lang.Math.abs(del) < java.lang.Math.abs(sum) * EPS)
				{
					gamser = sum * java.lang.Math.exp(-x + a * java.lang.Math.log(x) - gln);
				}
			}
		}
		rtnVal[0] = gamser;
		rtnVal[1] = gln;
		return rtnVal;
	}

	/**
	 * Returns {Q(a,x), ln(Gamma(a))}, where Q comes from a continued fraction; GammaQ calls this
	 * when x >= a+1.
	 */
	public double[] GammaCF(double a, double x)
	{
		double gammcf = -1;
		double gln = -1;
		int ITMAX = 100;
		double EPS = 3.0e-7;
		int n;
		double gold = 0.0;
		double fac = 1.0;
		double b1 = 1.0;
		double b0 = 0.0;
		double a0 = 1.0;
		double a1 = x;
		double[] rtnVal = new double[2];

		gln = GammaLn(a);			// ln(Gamma(a))
		// Continued fraction evaluation; gammcf stays -1 if it does not converge
		for (n = 1; n <= ITMAX; n++)
		{
			double an = n;
			double ana = an - a;
			a0 = (a1 + a0 * ana) * fac;
			b0 = (b1 + b0 * ana) * fac;
			double anf = an * fac;
			a1 = x * a0 + anf * a1;
			b1 = x * b0 + anf * b1;
			if (a1 != 0.0)
			{
				// fac rescales the next recurrence step by 1/a1 so the partial numerators and
				// denominators stay near 1, and g = b1/a1 is the current convergent.
				fac = 1.0 / a1;
				double g = b1 * fac;
				if (java.lang.Math.abs((g - gold) / g) < EPS)
				{
					gammcf = java.lang.Math.exp(-x + a * java.lang.Math.log(x) - gln) * g;
				}
				gold = g;
			}
		}
		rtnVal[0] = gammcf;
		rtnVal[1] = gln;
		return rtnVal;
	}

	public double GammaQ(double a, double x)
	{
		double returnVal = -1;
		double gamser = -1;
		double gamcf = -1;
		double[] rtnVal = new double[2];

		if ((x < 0.0) || (a <= 0.0))
		{
			// Invalid arguments in routine GammaQ
		}
		else
		{
			// The method is chosen by comparing x with a+1. For example, a=2, x=1 takes the series
			// and returns 1-P, while a=1, x=5 takes the continued fraction.
			if (x < (a + 1.0))
			{
				rtnVal = GammaPSeries(a, x);					// Returns first value gamser
				gamser = rtnVal[0];
				returnVal = 1 - gamser;
			}
			else
			{
				rtnVal = GammaCF(a, x);						// Returns first value gamcf
				gamcf = rtnVal[0];
				returnVal = gamcf;
			}
		}
		return returnVal;
	}

	// Fits y = a + bx to the points and returns a, b, their uncertainties,
	// chi^2 and the fit quality
	public double[] DoLinearFit(double[] x, double[] y, double[] sigma, boolean bMWT)
	{
		double[] fitParms = new double[6];
		// x sets the point count, so y (and sigma when weighted) must have at least as many
		// entries.
		int nData = x.length;
		double sX = 0;
		double sY = 0;
		double sXoss = 0;
		double st2 = 0;
		double b = 0;
		double a = 0;
		double sigmaA = 0;
		double sigmaB = 0;
		double chi2 = 0;
		double quality = 1;
		double sS = 0;
		int i;
		double t;
		double u;

		if (bMWT)
		{
			for (i = 0; i < nData; i++)
			{
				// Weights are 1/sigma^2, so every sigma used must be nonzero.
				double wt = 1 / (sigma[i] * sigma[i]);
				sS += wt;
				sX += x[i] * wt;
				sY += y[i] * wt;
			}
		}
		else
		{
			for (i = 0; i < nData; i++)
			{
				sX += x[i];
				sY += y[i];
			}
			sS = nData;
		}
		// Centering x on its mean sXoss gives the slope directly. For example, unweighted points
		// (0,1),(1,3),(2,5) give mean 1 and t = -1,0,1, so st2 = 2, b = 4/2 = 2 and a = (9-3*2)/3
		// = 1.
		sXoss = sX / sS;
		if (bMWT)
		{
			for (i = 0; i < nData; i++)
			{
				t = (x[i] - sXoss) / sigma[i];
				st2 += t * t;
				b += t * y[i] / sigma[i];
			}
		}
		else
		{
			for (i = 0; i < nData; i++)
			{
				t = x[i] - sXoss;
				st2 += t * t;
				b += t * y[i];
			}
		}
		// st2 is zero when every x is equal, so at least two distinct x values are needed for a
		// finite slope.
		b /= st2;
		a = (sY - sX * b) / sS;
		sigmaA = java.lang.Math.sqrt((1.0 + sX * sX / (sS * st2)) / sS);
		sigmaB = java.lang.Math.sqrt(1.0 / st2);
		chi2 = 0;
		quality = 1;
		if (!bMWT)
		{
			for (i = 0; i < nData; i++)
			{
				u = y[i] - a - b * x[i];
				chi2 += u * u;
			}
			// Without sigmas, both uncertainties are scaled by the residual spread
			// sqrt(chi2/(n-2)), and quality stays 1.
			if (nData > 2)
			{
				sigmaA *= java.lang.Math.sqrt(chi2 / (nData - 2));
				sigmaB *= java.lang.Math.sqrt(chi2 / (nData - 2));
			}
		}
		else
		{
			for (i = 0; i < nData; i++)
			{
				u = (y[i] - a - b * x[i]) / sigma[i];
				chi2 += u * u;
			}
			if (nData > 2)
			{
				// quality is the probability that a chi-square with n-2 degrees of freedom exceeds
				// chi2; with two or fewer points it stays 1.
				quality = GammaQ(0.5 * (nData - 2), 0.5 * chi2);
			}
		}
		fitParms[0] = a;
		fitParms[1] = b;
		fitParms[2] = sigmaA;
		fitParms[3] = sigmaB;
		fitParms[4] = chi2;
		fitParms[5] = quality;
		return fitParms;
	}
}
