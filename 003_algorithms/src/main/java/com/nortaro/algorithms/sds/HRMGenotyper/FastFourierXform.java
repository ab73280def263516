package com.nortaro.algorithms.sds.HRMGenotyper;

/**
 * Stateless; all work is done in place on the caller's array.
 */
public class FastFourierXform {
	//******************************************************************************
	//     DoFFT
	//******************************************************************************
	//  PURPOSE : This Fourier decomposition method uses the Numerical Recipes
	//            (2nd Edition) version of Cooley-Tukey algorithm. Invokes the method to do either
	//            the FFT transform (bForward = true) or a variant of the inverseFFT (a la NR).
	//  FORMAL PARMS : data - interleaved real and imaginary parts, transformed in place
	//******************************************************************************
	public void DoFFT (double[] data, boolean bForward) {
		// replace data with a fourier transform (bForward =true) or inverse transfor (bForward=false)
		// length of data must be a power of two. 
		int iSign;  
		int m,j,i;
		int mMax,iStep;
		double tempR, tempI ; 
		double wTemp,wpr,wpi,wr,wi;
		double theta;


		// The inverse applies no 1/nn factor, so forward then inverse returns the input times nn.
		if (bForward) {
			// transform
			iSign = 1 ;  
		} else {
			// invers transform
			iSign = -1 ;   
		}
		// data holds nn complex values as [re0, im0, re1, im1, ...], and nn must be a power of
		// two. i and j count from 1, hence the -1 offsets.
		int nn = data.length / 2;
		int n = nn << 1;
		j = 1 ; 
		for ( i=1; i < n; i += 2) {
			if ( j > i ) {
				tempR = data[j-1]; 
				tempI = data[j] ; 
				data[j-1] = data[i-1]; 
				data[j] = data[i]; 
				data[i-1] = tempR; 
				data[i] = tempI; 
			}
			m = nn; 
			while( m >= 2 && j > m) {
				j -= m ; 
				m = m >> 1;
			}
			j += m; 
		} // for 
		// compose Danielson-Lanczos lemma 
		mMax = 2;
		while (n > mMax) {
			iStep = mMax << 1;
			theta = iSign * (6.28318530717959 / mMax);
			// wpr equals cos theta - 1, so the recurrence below rotates the twiddle factor without
			// calling cos each step.
			wTemp = Math.sin(0.5 * theta);
			wpr = -2.0 * wTemp * wTemp;
			wpi = Math.sin(theta);
			wr = 1.0; 
			wi = 0.0 ;
			for (m = 1; m < mMax; m += 2) {
				for (i = m; i <= n; i += iStep){
					j = i + mMax ; 
					tempR = wr * data[j-1] - wi * data[j];
					tempI = wr * data[j] + wi * data[j-1]; 

					data[j-1] = data[i-1] - tempR; 
					data[j] = data[i] - tempI; 
					data[i-1] = data[i-1] + tempR; 
					data[i] = data[i] + tempI; 
				} 
				wTemp = wr; 
				wr = wr + wr * wpr - wi * wpi;
				wi = wi + wi * wpr + wTemp * wpi; 
			}
			mMax = iStep; 
		}
	}			
}
