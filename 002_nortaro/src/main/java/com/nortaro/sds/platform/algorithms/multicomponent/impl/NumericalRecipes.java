package com.nortaro.sds.platform.algorithms.multicomponent.impl;

public class NumericalRecipes {

    /**
     * Returns the magnitude of a with the sign of b. A zero b counts as positive, so SIGN(-3, 0)
     * is 3.
     */
    public static float SIGN(float a, float b) {
        return (b >= 0.0f) ? Math.abs(a) : -Math.abs(a);
    }

    public static double SIGN(double a, double b) {
        return (b >= 0.0f) ? Math.abs(a) : -Math.abs(a);
    }

    /**
     * Given a set of data points x[0..ndata-1],y[0..ndata-1] with
     * individual standard deviations sig[0..ndata-1], use {@code chi2} to
     * fit for a straight line y = a + bx by minimizing {@code chi2}. Returned
     * are a,b and their respective probable uncertainties siga and sigb,
     * the chi-square chi2, and q. If mwt is false on input, then the
     * standard deviations are assumed to be unavailable: q is returned as
     * 1.0 and the normalization of chi2 is to unit standard deviation
     * on all points. Otherwise q is returned as 0.
     *
     * @param x
     * @param y
     * @param sig
     * @param mwt
     * @return float[0] = a float[1] = b float[2] = siga float[3] = sigb
     * float[4] = chi2 float[5] = q
     */
    public static float[] fit(float[] x, float[] y, float[] sig, boolean mwt) {
        int i;
        float t, sxoss;
        float ss = 0.0f, sx = 0.0f, sy = 0.0f, st2 = 0.0f, b = 0.0f, sigdat = 0.0f;
        float a = 0.0f, siga = 0.0f, sigb = 0.0f, chi2 = 0.0f, q = 0.0f;

        int ndata = x.length;
        if (ndata != y.length) {
            throw new IllegalArgumentException("x and y vectors must be of same length");
        }

        if (mwt) {
            for (i = 0; i < ndata; i++) {
                // Each point is weighted by its inverse variance, so a zero sig gives an infinite
                // weight.
                float wt = 1.0f / (sig[i] * sig[i]);
                ss += wt;
                sx += x[i] * wt;
                sy += y[i] * wt;
            }
        } else {
            sx = SVector.sum(x);
            sy = SVector.sum(y);
            ss = (float) ndata;
        }

        // Centring x on the mean sxoss before summing st2 and b avoids subtracting large, nearly
        // equal sums. Example with mwt false, x={0,1,2}, y={1,3,5}: sxoss=1, st2=2, b=4/2=2,
        // a=(9-3*2)/3=1.
        sxoss = sx / ss;
        if (mwt) {
            for (i = 0; i < ndata; i++) {
                t = (x[i] - sxoss) / sig[i];
                st2 += t * t;
                b += t * y[i] / sig[i];
            }
        } else {
            for (i = 0; i < ndata; i++) {
                t = x[i] - sxoss;
                st2 += t * t;
                b += t * y[i];
            }
        }

        // st2 is zero when all x are equal, which makes b infinite or NaN.
        b /= st2;           // Solve for a, b, siga and sigb.
        a = (sy - sx * b) / ss;
        siga = (float) Math.sqrt((1.0d + sx * sx / (ss * st2)) / ss);
        sigb = (float) Math.sqrt(1.0d / st2);
        if (mwt) {            // Calculate chi2.
            for (i = 0; i < ndata; i++) {
                t = (y[i] - a - b * x[i]) / sig[i];
                chi2 += t * t;
            }
        } else {
            for (i = 0; i < ndata; i++) {
                t = y[i] - a - b * x[i];
                chi2 += t * t;
            }
            // Without weights, the residual scatter sigdat estimates sigma and rescales siga and
            // sigb. ndata must exceed 2, otherwise the divide below gives a non-finite sigdat.
            q = 1.0f;
            sigdat = (float) Math.sqrt(chi2 / (ndata - 2));
            siga *= sigdat;
            sigb *= sigdat;
        }
        float result[] = {a, b, siga, sigb, chi2, q};
        return result;
    }

    /**
     * Computes Pearson's Product-Moment Correlation Coefficient.
     *
     * @param x
     * @param y
     * @return r = Pearson's linear correlation coefficient between x and y.
     */
    public static float pearsn(float[] x, float[] y) {
        int j;
        float yt, xt, syy = 0.0f, sxy = 0.0f, sxx = 0.0f, ay = 0.0f, ax = 0.0f;
        int n = x.length;
        if (n != y.length) {
            throw new IllegalArgumentException("x and y vectors must be of same length");
        }
        ax = SVector.avg(x);    // Find the mean.
        ay = SVector.avg(y);
        for (j = 0; j < n; j++) {
            xt = x[j] - ax;
            yt = y[j] - ay;
            sxx += xt * xt;
            syy += yt * yt;
            sxy += xt * yt;      // Compute the correlation coefficient.
        }
        // If either vector is constant, sxx or syy is zero and the result is NaN. Example:
        // x={1,2,3}, y={2,4,6} gives sxy=4, sxx=2, syy=8, so r=4/sqrt(16)=1.
        return (float) (sxy / Math.sqrt(sxx * syy));
    }

    /**
     * Computes sqrt(a*a+b*b) after scaling by the larger magnitude, so squaring cannot overflow.
     * For 3 and 4: 4*sqrt(1+0.5625)=5. The zero test avoids 0/0.
     */
    public static float pythag(float a, float b) {
        float absa = Math.abs(a);
        float absb = Math.abs(b);
        float lesserAbsOfAandB = Math.min(absa, absb);
        float greaterAbsOfAandB = Math.max(absa, absb);
        return greaterAbsOfAandB == 0.0f ? 0.0f
                : (float) (greaterAbsOfAandB * Math.sqrt(1.0d + Math.pow(lesserAbsOfAandB / greaterAbsOfAandB, 2)));
    }

    public static double pythag(double a, double b) {
        double absa = Math.abs(a);
        double absb = Math.abs(b);
        double lesserAbsOfAandB = Math.min(absa, absb);
        double greaterAbsOfAandB = Math.max(absa, absb);
        return greaterAbsOfAandB == 0.0d ? 0.0d
                : (greaterAbsOfAandB * Math.sqrt(1.0d + Math.pow(lesserAbsOfAandB / greaterAbsOfAandB, 2)));
    }
}
