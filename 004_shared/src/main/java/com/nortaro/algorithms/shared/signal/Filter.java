package com.nortaro.algorithms.shared.signal;

/**
 * Contains Linear digital filter matlab emulators
 */
public class Filter {
	public static final String CVSheader = "$Header$";

	private Filter() {
		// nothing to construct
	}
	
	/**
	 * An emulation of Matlab's filter function for an IIR (Infinite Impulse Response) filter
	 * <br>Difference equation:
	 * <br> a(1)*y[n] = b(1)*x[n] + b(2)*x[n-1] + ... + b(nb+1)*x[n-nb]  - a(2)*y[n-1] - ... - a(na+1)*y[n-na]
	 * <br>This is a Direct Form II Transposed Structure
	 *
	 * <br>zi is the initial delay state.
	 *
	 * @return y, filled with the filtered signal
	 */
	public static double[] filtIIR(double[] y, double[] x, double[] b, double[] a, double[] zi) {
		final int nb = b.length;
		final int na = a.length;
		if(na != nb) {
			throw new IllegalArgumentException("parameter a and b of different lengths");
		}
		if (nb <= 1) {
			throw new IllegalArgumentException("arguments a and b dimensions too small");
		}
		final int zSize = zi.length;
		final double[] z_last = new double[zSize];
		System.arraycopy(zi, 0, z_last, 0, zSize);
		double[] z_now = new double[zSize];
		for(int n=0;n < x.length;n++) {
			y[n] = b[0]/a[0]*x[n] + z_last[0];
			for(int k=0;k < nb-2;k++) {
				z_now[k] = (b[k+1]*x[n] - a[k+1]*y[n])/a[0] + z_last[k+1];
			}
			// The last state has no older state to add.
			z_now[nb-2] = (b[nb-1]*x[n] - a[nb-1]*y[n])/a[0];
			// Double buffering means every new state is built from the previous sample's states.
			System.arraycopy(z_now, 0, z_last, 0, zSize);
		}
		return y;
	}
}
