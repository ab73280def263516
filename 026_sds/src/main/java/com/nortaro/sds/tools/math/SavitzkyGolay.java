/*
 * Computes Savitzky-Golay weights, which least-squares fit a polynomial over a sliding window and
 * give its value or a derivative at the window centre, and applies them to a signal by
 * convolution. The constructor splits the width into left and right counts and caches the weights
 * from savgol. The instance applyFilter methods pass those weights to the static ones, which zero
 * the samples at each end where the window would run past the signal.
 */
package com.nortaro.sds.tools.math;

import com.nortaro.algorithms.shared.numerics.LUDecomposition;
import com.nortaro.algorithms.shared.numerics.VectorMath;

/**
 * Implements Savitzky-Golay filtering.
 */
public class SavitzkyGolay {

    private double[] coeffs;

    /**
     * Window split for an odd width is even: 9 gives 4 left and 4 right. An even width puts the
     * extra point on the right: 8 gives 3 and 4. If savgol rejects the arguments, an
     * IllegalArgumentException is thrown.
     */
    public SavitzkyGolay(int filterWidth, int derivativeOrder, int polynomialOrder) {
        int numberLeft = (filterWidth-1)/2;
        int numberRight = filterWidth-1-numberLeft;
        try {
            // savgol takes the polynomial order first and the derivative order last.
            this.coeffs = SavitzkyGolay.savgol(polynomialOrder, numberLeft, numberRight, derivativeOrder);
        } catch(Exception e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    public double[] applyFilter(double[] signal) {
        return SavitzkyGolay.applyFilter(signal, coeffs);
    }
    
    public float[] applyFilter(float[] signal) {
        return SavitzkyGolay.applyFilter(signal, coeffs);
    }

    public static double[] applyFilter(double[] signal, double[] coeffs) {
        int sig_size = signal.length;
        int coeff_size = coeffs.length;
        // Nine taps give 4, so the centred slice starts at temp[4] and 4 samples at each end are
        // zeroed.
        int offset = coeff_size/2;
        double[] out = new double[sig_size];
        // Full convolution length: 30 samples and 9 taps give 38 entries, of which indices 4 to 33
        // are read back.
        double[] temp = new double[sig_size+coeff_size-1];

        // convolution of signal and coeffs
        for(int j = 0; j < coeff_size; j++) {
            for(int k = 0; k < sig_size; k++) {
                temp[k+j] += signal[k] * coeffs[j];
            }
        }
        // strip the required data only
        for(int i = 0; i < sig_size; i++) {
            out[i] = temp[i+offset];
        }
        // set beginning and end regions to zero
        for(int i = 0; i < offset; i++) {
            out[i] = 0;
        }
        for(int i = sig_size-offset; i < sig_size; i++) {
            out[i] = 0;
        }

        return out;
    }

    public static float[] applyFilter(float[] signal, double[] coeffs) {
        int sig_size = signal.length;
        int coeff_size = coeffs.length;
        int offset = coeff_size/2;
        float[] out = new float[sig_size];
        // Sums in double and narrows each sample to float only once, when copying out.
        double[] temp = new double[sig_size+coeff_size-1];

        // convolution of signal and coeffs
        for(int j = 0; j < coeff_size; j++) {
            for(int k = 0; k < sig_size; k++) {
                temp[k+j] += signal[k] * coeffs[j];
            }
        }
        // strip the required data only
        for(int i = 0; i < sig_size; i++) {
            out[i] = (float) temp[i+offset];
        }
        // set beginning and end regions to zero
        for(int i = 0; i < offset; i++) {
            out[i] = 0;
        }
        for(int i = sig_size-offset; i < sig_size; i++) {
            out[i] = 0;
        }

        return out;
    }

    public static float[] calculateCoefficients(int filterWidth, int derivativeOrder, int polynomialOrder) {
        float[] coeffs = null;
        try {
            // Both sides get (filterWidth-1)/2 points, so a width of 8 yields 7 weights. If savgol
            // throws, the exception is caught and null is returned.
            double[] working = SavitzkyGolay.savgol(polynomialOrder, (filterWidth-1)/2, (filterWidth-1)/2, derivativeOrder);
            coeffs = new float[working.length];
            for(int i = 0; i < coeffs.length; i++) {
                coeffs[i] = (float) working[i];
            }
        } catch(Exception e) {
            // add log message
        }
        return coeffs;
    }

    public int getFilterWidth() {
        return this.coeffs.length - 1;
    }

    /**
     * Fits an order-m polynomial to the offsets -nl..nr and returns nl+nr+1 weights that give the
     * ld-th derivative of that fit at offset 0, where ld = 0 smooths. The arrays below are indexed
     * from 1.
     */
    public static double[] savgol(int m, int nl, int nr, int ld) throws Exception {
        int imj, ipj, j, k, kk, mm;
        double fac, sum;
        double[] c, b;
        int[] indx, d;
        double[][] a;

        // Fitting m+1 polynomial terms needs at least m+1 points, and derivatives above order m
        // are zero.
        if(nl < 0 || nr < 0 || ld > m || nl+nr < m) {
            throw new Exception("bad args in savgol");
        }

        indx = new int[m+2];
        a = new double[m+2][m+2];
        b = new double[m+2];
        d = new int[2];
        int np = nl+nr+1;
        c = new double[np+1];

        // Fills the matrix so that cell (i,j) holds the sum of k^(i+j-2) over the window, writing
        // each power sum along its anti-diagonal; for m=2, ipj=2 sets (1,3), (2,2) and (3,1).
        for(ipj = 0; ipj <= (m << 1); ipj++) {
            // The k = 0 term counts only at power 0, because 0^0 is 1.
            sum = ipj != 0 ? 0 : 1.0;
            for(k = 1; k <= nr; k++) {
                sum += Math.pow(k, ipj);
            }
            for(k = 1; k <= nl; k++) {
                sum += Math.pow(-k, ipj);
            }
            mm = Math.min(ipj, 2*m-ipj);
            for(imj = -mm; imj <= mm; imj += 2) {
                a[1+(ipj+imj)/2][1+(ipj-imj)/2] = sum;
            }
        }
        LUDecomposition.ludcmp(a, m+1, indx, d);
        for(j = 1; j <= m+1; j++) {
            b[j] = 0.0;
        }
        // Solving against the unit vector at ld+1 yields column ld+1 of the inverse matrix.
        b[ld+1] = 1.0;
        LUDecomposition.lubksb(a, m+1, indx, b);
        for(kk = 1; kk <= np; kk++) {
            c[kk] = 0.0;
        }
        // Each weight is that column evaluated as a polynomial in k, with fac holding k^mm. With
        // np = 9 the weight for k=0 lands in c[1], k=-1..-4 in c[2..5] and k=4..1 in c[6..9].
        for(k = -nl; k <= nr; k++) {
            sum = b[1];
            fac = 1.0;
            for(mm = 1; mm <= m; mm++) {
                sum += b[mm+1]*(fac *= k);
            }
            kk = ((np-k) % np)+1;
            c[kk] = sum;
        }
        
        // move data into correct order for Savitzky-Golay
        double[] result = new double[np];
        // The first np_2-1 result entries come from the tail of c after index np_2 and the rest
        // from its start; np = 9 gives np_2 = 5.
        int np_2 = (np+1)/2;
        double[] result_left = VectorMath.subArray(c, np_2+1, np);
        double[] result_right = VectorMath.subArray(c, 1, np_2);
        for(int i = 0; i < np_2-1; i++) {
            result[i] = result_left[i];
        }
        for(int i = np_2-1; i < np; i++) {
            result[i] = result_right[i-np_2+1];
        }
        // now handle the "normalize the derivative" part
        if(ld != 0) {
            double multiplier = 1;
            for(int i = ld; i >= 1; i--) {
                multiplier *= i;
            }
            for(int i = 0; i < np; i++) {
                result[i] *= multiplier;
            }
        }

        return result;
    }

}
