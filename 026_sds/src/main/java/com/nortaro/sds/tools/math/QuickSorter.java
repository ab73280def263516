package com.nortaro.sds.tools.math;

/** An implementation of the quick sort recursive algorithm
*   to sort data.
*/

public class QuickSorter {
  
  private Sortable mSortTarget;
  
  /** Constructor accepts an object of the interface type Sortable that
  *   will be sorted by the instance method sort.
  * 
  */
  public QuickSorter(Sortable st){
        
    mSortTarget = st;
  
  }
  
  static public void main(String [] args){}
  
  
  /**
   * needSwap(index, pivot) must return true when the element at index belongs before the pivot.
   * sort always keeps the pivot at the range start.
   */
  public interface Sortable {
    
    /** Swaps elements of the vector specified by the indices.
    */
    public void swap(int i, int j);
    
    /** Returns a boolean indicating whether or not the elements at the specified
    *   index and pivot indexes mean that the two elements need to be swapped in the final
    *   sorted array.
    */
    public boolean needSwap(int index, int pivot);
    
  }
  
  /** Implementation of quick sort which sorts the specified target
  *   in the indices from i to j inclusive. Sort direction
  *   is defined by comparisons made between two elements until the target
  *   is so sorted.
  * 
  * To use this quick sorter, pass in an object that implements
  * the Sortable interface and its indices to automatically sort that object.
  */
     
  static public void sort(Sortable sortTarget, final int i, final int j){
  
    int f =i;
    
    // Requires i <= j and valid indices. The middle element becomes the pivot at i, so i=0, j=4
    // uses element 2.
    sortTarget.swap( i, (i+j)/2 );
    
    // Invariant: positions i+1 to f hold the elements for which needSwap returned true.
    for (int k = i+1;k <= j;k++){
 
      if ( sortTarget.needSwap( k,i ) ) 
        sortTarget.swap(k,++f);
        
    }

    // Places the pivot at f, between the two partitions, which is its final position.
    sortTarget.swap(i, f);
        
    // Recursion happens only on ranges of two or more. Its depth can grow with the range length.
    if( i+1 < f )  sort(sortTarget, i, f-1);
    
    if( f+1 < j )  sort(sortTarget, f+1, j);
    
  }
  
  /** Sorts the target passed to the constructor in the indices from
  *   i to j inclusive.
  */
  public void sort(final int i, final int j){
    
    int f =i;
    
    // Same partition as the static sort, applied to the constructor's target.
    mSortTarget.swap( i, (i+j)/2 );
    
    for (int k = i+1;k <= j;k++){
 
      if ( mSortTarget.needSwap( k,i ) ) 
        mSortTarget.swap(k,++f);
        
    }

    mSortTarget.swap(i, f);
        
    if( i+1 < f )  sort(i, f-1);
    
    if( f+1 < j )  sort(f+1, j);
    
  }

  
}
