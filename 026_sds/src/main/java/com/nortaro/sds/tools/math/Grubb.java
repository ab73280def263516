package com.nortaro.sds.tools.math;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

import org.apache.commons.math.MathException;
import org.apache.commons.math.distribution.TDistributionImpl;

/**  A helper class for determining Grubb Outliers.
*/

final public class Grubb {

  /**
   * Squared critical t values at 95%, indexed by population size. Entries 0 to 2 are zero and both
   * removeOutliers methods return before reaching them. The last index is 99, so only counts 3
   * through 99 have an entry.
   */
  private static final double [] TVALUE_95_SQUARED = {
    0.0, 0.0, 0.0, 
    1458.390722, 78.50358041, 34.11550226, 23.53245772,       19.19953321, 16.93434518, 15.57642265, 14.68834686, 
    14.07253849, 13.62685549, 13.2947791, 13.04131466,        12.84394988, 12.68848922, 12.5649054, 12.46554897, 
    12.38552837, 12.32057366, 12.26852897, 12.226769,         12.19270089, 12.16578516, 12.14498397, 12.12926805, 
    12.11710788, 12.10900448, 12.10292871, 12.1009038,        12.0998914, 12.10191623, 12.1049538, 12.10900448,         
    12.11508177, 12.12217387, 12.13028167, 12.13940619,       12.14954856, 12.15969517, 12.17086133, 12.18203261, 
    12.19320902, 12.20540731, 12.21862901, 12.23185786,       12.24407547, 12.25833705, 12.27158737, 12.28484486, 
    12.29913015, 12.31342375, 12.32772565, 12.34203584,       12.35635434, 12.37068114, 12.38501624, 12.39935965, 
    12.41371135, 12.42807135, 12.44243966, 12.45681626,       12.47120117, 12.48559438, 12.49999588, 12.51440569, 
    12.5288238, 12.54325021, 12.55768493, 12.57109602,        12.58451427, 12.5989727, 12.61343943, 12.62791446,         
    12.64032824, 12.65481868, 12.66931743, 12.68175154,       12.6962657, 12.70871302, 12.7232426, 12.73570313,                
    12.75024813, 12.76272187, 12.77520172, 12.78976924,       12.8022623, 12.81476146, 12.82726671, 12.84186389, 
    12.85438236, 12.86690692, 12.87943759, 12.89197436,       12.90451722, 12.91706618, 12.92962124, 12.9421824, 
    12.9526547
    
  };
  
  
  /** Computes the Grubb threshold for a population of the given size at 95% confidence. */
  public static double calcGrubThreshold(int count){
    
    // Past the table's last index, 99, t² comes from the t distribution's upper 0.025/count point
    // with count-2 degrees of freedom, as the table's entries do.
    double sqtval;
    if ( count < TVALUE_95_SQUARED.length ) sqtval = TVALUE_95_SQUARED[count];
    else {
      try {
        double tval = new TDistributionImpl( count - 2 ).inverseCumulativeProbability( 1 - 0.025 / count );
        sqtval = tval * tval;
      } catch ( MathException me ) {
        throw new ArithmeticException( me.getMessage() );
      }
    }
    // This is G = (n-1)/sqrt(n) * sqrt(t²/(n-2+t²)). For example, n=3 and t²=1458.39 give
    // 2*sqrt(1458.39/4378.17) ≈ 1.1543, just under 2/sqrt(3) ≈ 1.1547, the largest score three
    // values can reach.
    double grubbCV = (count-1)*Math.sqrt( sqtval / ( count * ( count - 2 + sqtval ) ) );
        
    return grubbCV;
    
  }
  
  /** A test routine to check that things are working.
  */
  static public void main(String [] args){
    
    float [] numbers = new float[args.length];
    
    try{
      
      for (int i=0; i<args.length; i++) numbers[i] = Float.parseFloat(args [i]);
      
    } catch (NumberFormatException nfe){
       System.err.println("Invalid number encountered on command line");
       System.exit(0);
     }
    
     // Runs the same data with minDiff 0, which disables the distance test, and with 0.25, so the
     // two columns can be compared.
     boolean [] outliersGrubbOnly = removeOutliers( numbers, 0.0 );
     boolean [] outliersWithThreshold = removeOutliers( numbers, 0.25 );
    
     System.out.println("Outlier (Grubb only) | Outlier (Grubb + 0.25 threshold) | Number");
    
     for (int i=0; i<numbers.length; i++ ) {
   
       System.out.print(outliersGrubbOnly[i] ? 
                            "          Y          | " :
                            "          N          | " 
                        );
       
       System.out.println(
           (outliersWithThreshold[i] ? 
                        "               Y                 | " :
                        "               N                 | "
           ) + numbers[i]
       );

     }
        
  }
  
  
  /** Removes the largest possible Grubb outlier in the specified collection of Numbers so long as
  *   the difference between the element and the mean of the collection exceeds a threshold value
  *   specified in the parameters.
  *   <BR><BR>
  *   If a threshold less than zero is specified, the method removes only Grubb outliers and 
  *   does not remove items that fall below a specific threshold.
  *   <BR><BR><BR>
  *   The method removes an element from the specified collection, if any, that represents a possible 
  *   Grubb outlier from the collection. To do this the method first calculates the 
  *   Grubb Threshold, a removal threshold for Grubb outliers in populations of size N at
  *   95% confidence. The method then calculates the deviation from the mean for 
  *   every element (x-mean), then divides by the standard deviation. If the largest value of this quantity
  *   exceeds the Grubb threshold, then that point is removed.
  *   <BR><BR>
  *   If the input threshold value exceeds zero, then the method first computes the difference
  *   between the largest Grubb outlier point and the mean. If this difference is larger than
  *   the threshold value, the point is then removed.
  * 
  *
  * @param numbers A collection of numbers of any size.
  * @param minDiff values of zero or less mean to remove outlier points if they are Grubb
  * outliers and ignore the threshold test entirely.
  * 
  */
  static public void removeOutliers (
    Collection numbers, double minDiff
  ){
    
    // At most one element is removed per call. Call again to strip further outliers.
    if ( numbers == null ) return;
    
    int count = numbers.size();
    
    // Below three values there is no table entry, and the collection is left untouched.
    if ( count < 3 ) return;
    
    double mean = com.nortaro.sds.tools.math.SVector.avg( numbers );
    // If all values are equal, stdev is zero and every score is 0/0 = NaN. No comparison with NaN
    // succeeds, so nothing is removed.
    double stdev = com.nortaro.sds.tools.math.SVector.stddev( numbers );
    
    Number numberToRemove = null;
    
    // Seeding the running maximum with the threshold means only scores above it can become
    // candidates.
    double maxGrubb = calcGrubThreshold( count );
    
    Iterator it = numbers.iterator();
    
    while ( it.hasNext() ){
      
      Number number = (Number) it.next();
      double f = number.doubleValue();
      
      double grubbX = Math.abs(mean - f) / stdev;
      
      if ( grubbX > maxGrubb ) {
        
        numberToRemove = number;
        // Raising the bar to this score makes later elements compete with it rather than with the
        // threshold.
        maxGrubb = grubbX;
        
      } else {
        
        // A tie with the current top score clears the candidate, so two equally extreme values
        // both stay. A later, higher score can still set a new candidate.
        if ( grubbX == maxGrubb ) numberToRemove = null;
        
      }
    }
    
    // The distance is never negative, so any minDiff below zero always passes. remove(Object)
    // drops the first element equal to the candidate.
    if ( numberToRemove != null && Math.abs( numberToRemove.doubleValue() - mean ) > minDiff )
      numbers.remove( numberToRemove );
    
  }
  
  
  /** Identifies the largest possible Grubb outlier in <code>numbers</code>
  *   at the 95% confidence level, using <code>threshold</code> as the minimum
  *   distance from the mean.
  *
  * @return boolean array that indicates, whether the i-th number in <code>numbers</code>
  * is an outlier (true) or not (false)
  */
  static public boolean [] removeOutliers (
    float [] numbers, double threshold
  ){
   // Passing null for storage means a new array is always allocated.
   return removeOutliers( numbers, threshold, null );  
  }
  
  
  
  /** Accepts an input array of floats in <code>numbers</code> and identifies
  *   which floats are possible Grubb outliers at the 95% confidence level. Uses
  *   the supplied <code>minDiff</code> (detailed below) as a threshold for
  *   determining if the outlier can be removed as an outlier. An outlier whose
  *   distance from the mean does not exceed <code>minDiff</code> is not flagged. 
  *   Note that if the storage array used to store the computed information
  *   about whether a number is an outlier or not has exactly one element per
  *   element of <code>numbers</code>, then that array will be reused and no
  *   allocation of a new array will occur.
  *
  * @param numbers array of numbers to test as possible outliers
  * @param minDiff the minimum distance between an outlier and the mean
  * before an outlier can be actually removed as an outlier
  * @return boolean array that indicates, whether the i-th number in <code>numbers</code>
  * is an outlier (true) or not (false)
  */
  static public boolean [] removeOutliers (
    float [] numbers, double minDiff, boolean [] isOutlier    
  ){
        
    if ( numbers == null ) return null;
    
    int count = numbers.length;
 
    // A caller's array is reused only at the exact length and is cleared first, so no flags from
    // an earlier call remain. Allocating before the size check gives short inputs an all-false
    // result.
    if ( isOutlier == null || isOutlier.length != count ) isOutlier = new boolean[numbers.length];
    else Arrays.fill( isOutlier, false );
    
    if ( count < 3) return isOutlier;
    
    double mean = com.nortaro.sds.tools.math.SVector.avg( numbers );
    double stdev = com.nortaro.sds.tools.math.SVector.stddev( numbers );
    
    // Stays -1 when no score exceeds the threshold or the top score is tied; then no flag is set.
    int indexToRemove = -1;
    

    // Calculate Grubb threshold
    
    double maxGrubb = calcGrubThreshold( count );

    // Grubb Test -- find maximum deviation from the mean;
    
    for (int i=0; i<count; i++){
      
      // Equal values make stdev zero and every score NaN, so no index is flagged.
      double grubbX = Math.abs(mean - numbers[i]) / stdev;
      
      if ( grubbX > maxGrubb ) {
        
        indexToRemove = i;
        maxGrubb = grubbX;
        
      } else {

        // Ties with the top score clear the candidate, as in the collection version.
        if ( grubbX == maxGrubb ) indexToRemove = -1;
        
      }
    }
    
    // If the max Grubb element is greater than "minDiff" from the mean, 
    // then remove it from the list
    
    if ( indexToRemove >= 0 && Math.abs( numbers[indexToRemove] - mean ) > minDiff )
      isOutlier [ indexToRemove ] = true;

    
   return isOutlier;
    
  }


}
