package com.nortaro.algorithms.core;

import java.util.Iterator;

public class Range { //also is a Set of integers
	  /**
	   * Half-open: end is excluded, and the constructor keeps end >= start.
	   */
	  protected int m_start;  //[start, end)
	  protected int m_end;
	  public static final Range EMPTY = new Range(0,0);
	  /**
	   * Each side is half of MAX_VALUE, so the length MAX_VALUE-1 still passes the size check.
	   */
	  public static final Range UNIVERSE = new Range( -(Integer.MAX_VALUE/2), Integer.MAX_VALUE/2 );
	  
	  public Range(int start, int end) {
	    if (end<start) { 
	      IllegalArgumentException e = new IllegalArgumentException("Range end must be after start");
	      throw e;
	    }
	    // Widened to long so that, for example, MIN_VALUE..MAX_VALUE gives 2^32-1 and is rejected
	    // instead of wrapping.
	    if ((long) end-start>Integer.MAX_VALUE) {
	      IllegalArgumentException e = new IllegalArgumentException("Range is too big: [" + start + ".." + end + ")");
	      throw e;
	    }
	    m_start=start; m_end=end;
	  }
	  public Range()            {  this(0,0);   };
	  public int getStart()     { return m_start; }
	  public int getEnd()       { return m_end; }
	  public int getLength()    { return m_end-m_start;  }
	  public boolean contains(int x) {
	    return (m_start<=x && x<m_end)  ;
	  }
	  public Range withStart(int start)       {  return new Range(start, m_end);  }
	  public Range withEnd(int end)           {  return new Range(m_start, end);  }

	  // "Before" returns the part of the range before ("less than") the given position. 
	  public Range before(int position) { 
	    // May return this instance or the shared EMPTY rather than a new Range. An empty result at
	    // a nonzero position, e.g. R[5..5), is not equal to EMPTY.
	    if (m_start > position)       { return EMPTY; } 
	    else if (m_end <= position)   { return this;  }
	    else                          { return new Range(m_start, position); }
	  }
    // "After" returns the part of the range after the given position.   
	  public Range after(int position) {
	    if (m_end <= position)        { return EMPTY; } 
	    else if (m_start >= position) { return this; }
	    else                          { return new Range(position, m_end); }
	  }
	
	  // TODO: return multiple Ranges (possibly an interval?) 
	  public Range subtract(Range r) { //returns range w/ r subtracted off
	    // throw an exception here when can't get just one result.
	    if (r==null) {
	      IllegalArgumentException e = new IllegalArgumentException();
	      throw e;
	    }
	    
	    // The checks go in order: full cover gives an empty range, no overlap gives this, and an
	    // overlap at one side trims that side. R[0..10) minus R[5..12) gives R[0..5).
	    if (r.m_start<=m_start && r.m_end>=m_end)  { return new Range(0,0); }
	    if (r.m_start>=m_end    || r.m_end<=m_start) { return this; }
	    if (r.m_end>=m_end)  { return this.withEnd(r.m_start); }
	    if (r.m_start<=m_start) { return this.withStart(r.m_end); }
	    
	    // Only reached when r lies strictly inside, where the remainder would be two ranges:
	    // R[0..10) minus R[3..5).
	    UnsupportedOperationException e = new UnsupportedOperationException ("Subtraction range " + r + " was in middle of this " + toString());
	    throw e; 
	  }

	  public Range intersect(Range r) { // intersection of 2 ranges - if they don't overlap, will be size 0
	    if (r==null) {
	      IllegalArgumentException e = new IllegalArgumentException();
	      throw e;
	    }
	    
	    // Fields are assigned directly, without the constructor checks. Touching ranges R[0..5)
	    // and R[5..8) give R[5..5), and disjoint ones give R[0..0).
	    Range result = new Range();
	    result.m_start = (r.m_start > m_start ? r.m_start : m_start);
	    result.m_end = (r.m_end < m_end ? r.m_end : m_end);
	    if (result.m_start > result.m_end) { result = new Range(0,0); }
	    return result;
	  }

	  public Iterator integerIterator() { return new IntegerIterator(m_start, m_end - m_start ); }
	  public boolean isEmpty() { return this.getLength() <= 0; }
	    
	  public String toString() { return "R[" + m_start + ".." + m_end + ")";  }
	  public boolean equals(Object o) {
	    if (o instanceof Range) {
	      return this.equals( (Range) o);
	    } else { return false; }
	  }
	  public boolean equals(Range r) {
	    if (r==null) { return false; }
	    else {
		    return ( (r.m_start==m_start) && (r.m_end==m_end) );
	    }
	  }
	  public int hashCode() { return m_start << 16 + m_end;  }
	  
	  public static boolean unitTest() {
	    // TODO: implement the unit test for range
	    return true;
	  }
}
