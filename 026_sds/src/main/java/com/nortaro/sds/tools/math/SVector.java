package com.nortaro.sds.tools.math;

import java.io.PrintStream;
import java.text.NumberFormat;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/** SVector, the 'S' stands for static!
*
* Provides static methods to compute avg, std, etc.
* Expanded Class to take Vectors (!) in addition to float arrays.
*/


public class SVector {
  
  
  /** Adds a float to all vector elements. */
  static public void add(float[] v, float a){
   
    // Every arithmetic helper here modifies v in place.
    for (int i=v.length-1;i>=0;i--) v[i]+=a;

  }
  
  /** Adds a double to all vector elements. */
  static public void add(double[] v, double a){
   
    for (int i=v.length-1;i>=0;i--) v[i]+=a;

  }
  
  /** Adds vector elements. */
  static public void add(float[] v, float[] av){
   
    // The length check runs before the loop, so a mismatch leaves v unchanged.
    if (v.length!=av.length)
      throw new IndexOutOfBoundsException("vector size mismatch");
    
    for (int i=v.length-1;i>=0;i--) v[i]+=av[i];

  }
  
  /** Adds vector elements. */
  static public void add(double[] v, double[] av){
   
    if (v.length!=av.length)
      throw new IndexOutOfBoundsException("vector size mismatch");
    
    for (int i=v.length-1;i>=0;i--) v[i]+=av[i];

  }
  /** Computes ARITHMETIC mean. Returns zero for length zero vectors */
  static public float avg(float[] v){
   
    // The float sum runs from the last element to the first, and the mean is kept in float
    // precision.
    return v.length>0 ? SVector.sum(v) / v.length : (float)0.0;
    
  }
  
  /** Computes ARITHMETIC mean. Returns zero for length zero vectors */
  static public double avg(double[] v){
   
    return v.length>0 ? SVector.sum(v) / v.length : 0;
    
  }
  
  /** Computes ARITHMETIC mean. Returns zero for length zero vectors */
  static public double avg(Vector v){
    
    int size = v.size();
    
    // Elements must be Numbers, or a ClassCastException is thrown.
    return size>0 ? SVector.sum(v) / size : 0;
    
  }

  /** Computes ARITHMETIC mean. Returns zero for length zero vectors */
  static public double avg(Collection c){
        
    int size = c.size();
    
    return size>0 ? SVector.sum(c) / size : 0;
    
  }
  
  /** Computes the largest element of the vector */
  static public float ceil(float[] v){
  
    // An empty array throws ArrayIndexOutOfBoundsException. v[0] seeds the maximum, so the loop
    // stops at index 1. A NaN element makes the result NaN.
    float max = v[0];
    
    for (int i=v.length-1;i>0;i--) {
      max = Math.max(max,v[i]);
    }
  
    return max;
  
  }
    
  /** Computes the largest element of the vector */
  static public double ceil(double[] v){
  
    double max = v[0];
    
    for (int i=v.length-1;i>0;i--) {
      max = Math.max(max,v[i]);
    }
  
    return max;
  
  }
  
  
  /** Computes the largest element of the vector */
  static public double ceil(Vector v){
    
    Enumeration e = v.elements();
        
    // An empty Vector throws NoSuchElementException.
    double max = ((Number)e.nextElement()).doubleValue();
    
    while (e.hasMoreElements()){
      max = Math.max( max,((Number)e.nextElement()).doubleValue() );
    }
  
    return max;
  
  }

  /** Computes the largest element of the collection */
  static public double ceil(Collection c) {
    
    double max;
    
    Iterator i = c.iterator();
    
    // An empty collection throws NoSuchElementException.
    max = ((Number)i.next()).doubleValue();
    
    while (i.hasNext()){
      max = Math.max( max, ((Number)i.next()).doubleValue() );
    }
    
    return max;
    
    
  }

  
  /** Clones an int vector, returns a copy of the array.  */
  static public int[] clone(int[] cloneMe){
  
    int [] theClone = new int [cloneMe.length];
    copy(cloneMe, theClone);
    
    return theClone;
    
  }


  /** Clones a long vector, returns a copy of the array.  */
  static public long[] clone(long[] cloneMe){
  
    long[] theClone = new long[cloneMe.length];
    copy(cloneMe, theClone);
    
    return theClone;
    
  }

  /** Clones a float vector, returns a copy of the array.  */
  static public float[] clone(float[] cloneMe){
  
    float [] theClone = new float [cloneMe.length];
    copy(cloneMe, theClone);
    
    return theClone;
    
  }


  static public double[] clone(double[] cloneMe){
  
    double[] theClone = new double[cloneMe.length];
    copy(cloneMe, theClone);
    
    return theClone;
    
  }

  
  /** Copies the values of the first array into the second array.  */
  static public void copy(int[] fromV, int[] toV){
  
    // toV must be at least as long as fromV. Any extra trailing elements of toV keep their values.
    for (int i=fromV.length-1;i>=0;i--){ 
      toV[i]=fromV[i];
    }
    
  }
  
  /** Copies the values of the first array into the second array.  */
  static public void copy(long[] fromV, long[] toV){
  
    for (int i=fromV.length-1;i>=0;i--){ 
      toV[i]=fromV[i];
    }
    
  }
  
  /** Copies the values of the first array into the second array.  */
  static public void copy(float[] fromV, float[] toV){
  
    for (int i=fromV.length-1;i>=0;i--){ 
      toV[i]=fromV[i];
    }
    
  }

  /** Copies the values of the first array into the second array.  */
  static public void copy(float[] fromV, double[] toV){
  
    for (int i=fromV.length-1;i>=0;i--){ 
      toV[i]=(double)fromV[i];
    }
    
  }
    
  /** Copies the values of the first array into the second array.  */
  static public void copy(double[] fromV, float[] toV){
    
    for (int i=fromV.length-1;i>=0;i--){ 
      // Narrowing rounds to the nearest float, and values beyond float range become infinity.
      toV[i]=(float)fromV[i];
    }
    
  }
  
  /** Copies the values of the first array into the second array.  */
  static public void copy(double[] fromV, double[] toV){
    
    for (int i=fromV.length-1;i>=0;i--){ 
      toV[i]=fromV[i];
    }
    
  }
  
  /** Writes all values in the input array to an output stream. Utility
  *   method used in debugging to ensure values are out correctly. Delimits
  *   values by tabs.
   */
  static public void debugPrint(float [] v, PrintStream ps){
    
    for (int i=0; i<v.length; i++){
      // Every value, the first included, is preceded by a tab. An empty array prints only a line
      // break.
      ps.print("\t" + v[i]);
    }
    ps.println();
    
  }
  
  /** Writes all values in the input array to an output stream. Utility
  *   method used in debugging to ensure values are out correctly. Delimits
  *   values by tabs.
   */
  static public void debugPrint(double [] v, PrintStream ps){
    
    for (int i=0; i<v.length; i++){
      ps.print("\t" + v[i]);
    }
    ps.println();
    
  }
  
   /** Writes all values in the input array to an output stream. Utility
  *   method used in debugging to ensure values are out correctly. Delimits
  *   values by tabs.
  */
  static public void debugPrint(int [] v, PrintStream ps){
    
    for (int i=0; i<v.length; i++){
      ps.print("\t" + v[i]);
    }
    ps.println();
    
  }
  
    /** Writes all values in the input array to an output stream. Utility
  *   method used in debugging to ensure values are out correctly. Delimits
  *   values by tabs.
   */
  static public void debugPrint(float[] v,PrintStream ps,NumberFormat nf){
    
    for (int i=0; i<v.length; i++){
      ps.print("\t" + nf.format(v[i]));
    }
    ps.println();
    
  }

   /** Writes all values in the input array to an output stream. Utility
  *   method used in debugging to ensure values are out correctly. Delimits
  *   values by tabs.
   */
  static public void debugPrint(double[] v,PrintStream ps,NumberFormat nf){
    
    for (int i=0; i<v.length; i++){
      ps.print("\t" + nf.format(v[i]));
    }
    ps.println();
    
  }

  /** Divides vector elements effectively dividing all elements by f. */
  static public void divide(float[] v, float f){
   
    // An f of zero yields infinity or NaN rather than an exception.
    for (int i=v.length-1;i>=0;i--) v[i]/=f;

  }
  
  /** Divides vector elements effectively dividing all elements by f. */
  static public void divide(double[] v, double f){
   
    for (int i=v.length-1;i>=0;i--) v[i]/=f;

  }
  
  /** Computes the smallest element of the vector */
  static public float floor(float[] v){
     
    // An empty array throws ArrayIndexOutOfBoundsException. A NaN element makes the result NaN.
    float min = v[0];
    
    for (int i=v.length-1;i>0;i--) {
      min = Math.min(min,v[i]);
    }
  
    return min;
  
  }

  /** Computes the smallest element of the vector */
  static public double floor(double[] v){
     
    double min = v[0];
    
    for (int i=v.length-1;i>0;i--) {
      min = Math.min(min,v[i]);
    }
  
    return min;
  
  }
  
  /** Computes the smallest element of the vector */
  static public double floor(Vector v){
  
    Enumeration e = v.elements();
     
    // An empty Vector throws NoSuchElementException.
    double min = ((Number)e.nextElement()).doubleValue();
    
    while (e.hasMoreElements()){
      min = Math.min(min,((Number)e.nextElement()).doubleValue() );
    }
  
    return min;
  
  }

  /** Computes the smallest element of the collection */
  static public double floor(Collection c){
        
    double min;
    
    Iterator i = c.iterator();
    
    // An empty collection throws NoSuchElementException.
    min = ((Number)i.next()).doubleValue();
    
    while (i.hasNext()){
      min = Math.min( min,((Number)i.next()).doubleValue() );
    }
    
    return min;
    
  }
  
  /** Multiply vector elements effectively multiplying all elements by f. */
  static public void multiply(float[] v, float f){
   
    for (int i=v.length-1;i>=0;i--) v[i]*=f;

  }
  
  /** Multiply vector elements effectively multiplying all elements by f. */
  static public void multiply(double[] v, double f){
   
    for (int i=v.length-1;i>=0;i--) v[i]*=f;

  }
  
  /** Normalizes the vector by dividing all elements by the maximum element.
   *  <BR><BR>
   *  <B>If the maximum element is zero or negative, an IllegalArgumentException is thrown.</B>
  */
  static public void normalize(float[] v){
            
    float max = ceil(v);
    
    // The check runs before divide, so a rejected array is left unchanged.
    if ( max <= 0 ) throw new IllegalArgumentException ( 
        "maximum vector element is null or negative" );
    
    divide(v, max);
    
  }
  
  /** Normalizes the vector by dividing all elements by the maximum element.
   *  <BR><BR>
   *  <B>If the maximum element is zero or negative, an IllegalArgumentException is thrown.</B>
  */
  static public void normalize(double[] v){
            
    double max = ceil(v);
    
    if ( max <= 0 ) throw new IllegalArgumentException ( 
        "maximum vector element is null or negative" );
    
    divide(v, max);
    
  }
  
  
  /** Sets all vector elements to a specified value. */
  static public void set(float[] v, float value){
  
    for (int i=v.length-1;i>=0;i--) v[i]=value;
    
  }
  
  
  /** Sets all vector elements to a specified value. */
  static public void set(double[] v, double value){
  
    for (int i=v.length-1;i>=0;i--) v[i]=value;
    
  }
  
  /** Sets all vector elements to a specified value. */
  static public void set(int[] v, int value){
  
    for (int i=v.length-1;i>=0;i--) v[i]=value;
    
  }
  
  /** Computes the standard deviation, returns zero if the vector length is zero or one. */
  static public float stddev(float[] v){

    float result = 0;
    
    int count = v.length;
	
    // This is the sample deviation with an n-1 divisor. For {2,4,6}: mean 4, squared deviations
    // 4+0+4=8, 8/2=4, result 2.
    if (count > 1){	  
    	float average = avg(v);
    	float sumOfSquares = 0f;
	
    	for (int i = 0; i < count; i++){
	    	float xMinusAvg = ((v[i]) - average);
	    	sumOfSquares = sumOfSquares + (xMinusAvg * xMinusAvg);
    	}
      	
	    result = (float)Math.sqrt(sumOfSquares / ( count - 1 ));
    }
    
    return result;
    
  }
	
  /** Computes the standard deviation, returns zero if the vector length is zero or one. */
  static public double stddev(double[] v){
  
    double result = 0.0;
    
    int count = v.length;
    
    if (count > 1){
      double average = avg(v);
      double sumOfSquares = 0L;
    
      for (int i = 0; i < count; i++){
        double xMinusAvg = ((v[i]) - average);
        sumOfSquares = sumOfSquares + (xMinusAvg * xMinusAvg);
      }
        
      result = Math.sqrt(sumOfSquares / ( count - 1 ));
    }
    
    return result;
    
  }
  
  /** Computes the standard deviation, returns zero if the vector length is zero or one. */
  static public double stddev(Vector v){
  
    double result = 0.0;
    
    int count = v.size();
    
    if (count > 1){
      double average = avg(v);
      double sumOfSquares = 0L;
    
      Enumeration e = v.elements();
      
      while (e.hasMoreElements()){
        double xMinusAvg = 
            ((Number)e.nextElement()).doubleValue() - average;
        sumOfSquares = sumOfSquares + (xMinusAvg * xMinusAvg);
      }
        
      result = Math.sqrt(sumOfSquares / ( count - 1 ));
    }
    
    return result;
    
  }

  /** Computes the standard deviation, returns zero if the vector length is zero or one. */
  static public double stddev(Collection c){
    
    double result = 0.0;
    
    int count = c.size();
    
    if (count > 1){
      double average = avg(c);
      double sumOfSquares = 0L;
    
      Iterator i = c.iterator();
      
      while (i.hasNext()){
        // Each deviation uses the element's double value, as does the mean, which comes from
        // doubleValue sums.
        double xMinusAvg = ((Number)i.next()).doubleValue() - average;
        sumOfSquares = sumOfSquares + (xMinusAvg * xMinusAvg);
      }
        
      result = Math.sqrt(sumOfSquares / ( count - 1 ));
    }
    
    return result;
    
  }


  /** Subtracts a float from vector elements. */
  static public void substract(float[] v, float s){
   
    for (int i=v.length-1;i>=0;i--) v[i]-=s;
    
  }
  
  /** Subtracts a double from vector elements. */
  static public void substract(double[] v, double s){
   
    for (int i=v.length-1;i>=0;i--) v[i]-=s;
    
  }

  /** Subtracts two vectors. */
  static public void substract(float[] v, float[] sv){
   
    if (v.length!=sv.length)
      throw new IndexOutOfBoundsException("vector size mismatch");
    
    for (int i=v.length-1;i>=0;i--) v[i]-=sv[i];

  }

  /** Subtracts two vectors. */
  static public void substract(double[] v, double[] sv){
   
    if (v.length!=sv.length)
      throw new IndexOutOfBoundsException("vector size mismatch");
    
    for (int i=v.length-1;i>=0;i--) v[i]-=sv[i];

  }

  /** Computes the sum vector elements. */
  static public float sum(float[] v){
   
    float f=(float)0.0;
    
    // The float accumulator loses precision as the running sum grows.
    for (int i=v.length-1;i>=0;i--) f+=v[i];
    
    return f;

  }
  
  /** Computes the sum vector elements. */
  static public double sum(double[] v){
   
    double f=0.0;
    
    for (int i=v.length-1;i>=0;i--) f+=v[i];
    
    return f;

  }
  
  /** Computes the sum vector elements. */
  static public double sum(Vector v){
   
    double d = 0.0;
    
    Enumeration e = v.elements();
    
    while ( e.hasMoreElements() ){
      d += ((Number)e.nextElement()).doubleValue();
    }
    
    return d;

  }
  
  /** Computes the sum vector elements. */
  static public double sum(Collection c){
   
    double d = 0L;
    
    Iterator i = c.iterator(); 
    
    while ( i.hasNext() ){
      // Elements must be Numbers, or a ClassCastException is thrown.
      d += ((Number)i.next()).doubleValue();
    }
    
    return d;

  }

}
