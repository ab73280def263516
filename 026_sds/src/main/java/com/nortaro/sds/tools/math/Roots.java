package com.nortaro.sds.tools.math;

import Jama.EigenvalueDecomposition;
import Jama.Matrix;

/** Finds the roots of a polynomial as the eigenvalues of its companion matrix.
 */

public class Roots {
  
  private double rootsReal[];
  private double rootsImag[];
  
  /** Constructor accepts a double vector and stores the real and imaginary
  *   parts of the roots of that polynomial. Degree of the polynomial is the length of the
  *	array minus one. */
  public Roots(double[] a){
    
    int numCoefficient = a.length;
    int order = numCoefficient-1;
    double[][] values = new double[order][order];
    
    for (int i=0;i<order;i++) {       	// construct the matrix
      // a[k] is the coefficient of x^k, and the leading coefficient a[order] must be nonzero.
      values[0][i] = -a[order-i-1]/a[order];
      for (int j=1;j<order;j++){ 
        values[j][i] = 0.0;
      }
      // Set after the zeroing loop for this column, so it is not overwritten. For example,
      // a={-2,0,1} gives [[0,2],[1,0]], with eigenvalues ±sqrt(2).
      if (i != order -1) values[i+1][i]=1.0;
    }
    
    Matrix hess = new Matrix(values);

    EigenvalueDecomposition eigenD = hess.eig();
    
    rootsReal = eigenD.getRealEigenvalues();
    // The getters return these arrays themselves, not copies.
    rootsImag = eigenD.getImagEigenvalues();
    
  }
  
  /**	Returns the imaginary parts of the roots */	
  public double [] getRootsImag(){ return rootsImag; }
  
  /**	Returns the real parts of the roots */	
  public double [] getRootsReal(){ return rootsReal; }
  
}
