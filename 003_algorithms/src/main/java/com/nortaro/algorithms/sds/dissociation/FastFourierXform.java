package com.nortaro.algorithms.sds.dissociation;

/**
 *  FastFourierXform.  In-place radix-2 FFT on interleaved complex data.
 */
public class FastFourierXform {
	/**
	 * This function replaces data by its discrete Fourier transform if
	 * bForward is true, or it replaces data by its inverse DFT times the
	 * length of the data if bForward is <code>false</code>.
	 * @param data
	 *            contains complex valued data in a real array of length 2n, 
	 *            with the real parts at the even indices and the imaginary parts at the odd indices.
	 *            data runs from 0 to 2n-1. The number of complex values n must be a power of two.
	 * @param bForward
	 *            if it is a forward transform or inverse transform.
	 */
	public void DoFFT(double[] data, boolean bForward)
	{
		int isign;
		
		if (bForward)
			isign = 1;
		else
			isign = -1;
		
		int i, j, m;
		double tempr, tempi;
		// n complex values occupy 2n doubles, and n must be a power of two, or the bit-reversal
		// and butterfly strides miss elements.
		int n = data.length/2;
		int nn = n << 1;
		// Indices are 1-based as in the classic formulation, hence every access subtracts 1 for
		// the real part.
		j = 1;
		for (i = 1; i < nn; i+=2)
		{
			if (j > i)
			{
				tempr = data[j-1];          // exchange the two complex numbers 
				tempi = data[j];
				data[j-1] = data[i-1];
				data[j] = data[i];
				data[i-1] = tempr;
				data[i] = tempi;
			}
			m = n;
			while ((m >= 2) && (j > m))
			{
				j = j - m;
				m = m >> 1;
			}
			j = j + m;
		}
		
		int mMax = 2, iStep;
		double theta, wtemp;
		double wpr, wpi, wi, wr;
		
		while (nn > mMax)
		{
			iStep = mMax << 1;
			// Phase step of 2π/mMax, with its sign set by direction. At mMax = 2 this is π, giving
			// the first pairwise butterflies.
			theta = isign * (6.28318530717959 / mMax);
			wtemp = Math.sin(0.5 * theta);
			// wpr equals cos(theta) - 1, written via sin² to keep precision for small angles.
			// Twiddles then advance by recurrence instead of calling cos and sin per step.
			wpr = -2.0 * wtemp * wtemp;
			wpi = Math.sin(theta);
			wr = 1.0;
			wi = 0.0;
			for (m = 1; m < mMax; m+=2)
			{
				for (i = m; i <= nn; i += iStep)
				{
					j = i + mMax;
					tempr = wr * data[j-1] - wi * data[j]; //The Danielson-Lanczos section is encoded in this loop
					tempi = wr * data[j] + wi*data[j-1];
					data[j-1] = data[i-1] - tempr;
					data[j] = data[i] - tempi;
					data[i-1] += tempr;
					data[i] += tempi;
				}
				wtemp = wr;
				wr += wtemp * wpr - wi * wpi;
				wi += wi * wpr + wtemp * wpi;
			}
			mMax = iStep;
		}
	}
	
}
