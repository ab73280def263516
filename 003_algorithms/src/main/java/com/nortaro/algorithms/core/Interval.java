package com.nortaro.algorithms.core;

import java.util.Iterator;

// an interval is an offset relative to the start of some parent [stream, genome, chromosome, subinterval...]
//   + a length (which may be negative, in which case we think of it as large -> small)
public class Interval {
    private int m_locOnParent;
    private int m_length;  //length, if neg, interpret as if from large -> small

    // If length==0 then the direction doesn't matter. Is a valid interval which is entirely empty
    public Interval(int locOnParent, int length) { //offset, length
      // The last covered position must fit in an int. For a positive length that is
      // locOnParent+length-1, and for a negative one locOnParent+length+1. Both sides are arranged
      // so the test itself cannot overflow. With MAX_VALUE, length 1 passes and 2 is rejected.
      // With MIN_VALUE, length -1 passes and -2 is rejected.
      if( (length>0 && locOnParent > Integer.MAX_VALUE - length + 1) ||
              (length<0 && locOnParent < Integer.MIN_VALUE - length - 1))
      {
        IllegalArgumentException e = new IllegalArgumentException("Interval goes out of int range");
        throw e;
      }
      m_locOnParent=locOnParent; m_length=length;
    }
    public Interval() {
      this(0,0);
    };
    public Interval(Range r) {
      this(r.getStart(), r.getLength());
    }

    // methods to get all of the info of the interval
    public int getLocOnParent() { return m_locOnParent; }
    public int getLength()      { return m_length;  }

    // operations involving two intervals
    public boolean intersects(Interval i) {  // if they have no overlap, false
      // Ends here are the last included position, so (2,5) covers 2..6 and (7,3) covers 7..9.
      // These two do not meet, while (6,3) meets both.
      int myEnd = m_locOnParent + m_length - 1;
      int yourEnd = i.m_locOnParent + i.m_length - 1;
      return ( (m_locOnParent <= yourEnd) && (i.m_locOnParent <= myEnd) );
    }

    public Interval getIntersection(Interval i) {
      if (! intersects(i)) {  return null; } // no intersection exists
      else {
        int newLocOnParent    = ( m_locOnParent > i.m_locOnParent ? m_locOnParent : i.m_locOnParent);
        // Unlike intersects(), these ends are exclusive, so the difference is the length directly.
        // (2,5) with (6,3) gives start 6, ends 7 and 9, and the result (6,1).
        int myEnd = m_locOnParent + m_length;
        int yourEnd = i.m_locOnParent + i.m_length;
        int newEnd      = ( myEnd < yourEnd ? myEnd : yourEnd); //newEnd has to be after newStart since these intersect
        return new Interval(newLocOnParent, newEnd - newLocOnParent);
      }
    }
    
    // methods for modifiying the interval onto a new one
    public Interval withLocOnParent(int locOnParent)      { return new Interval(locOnParent, m_length); }
    /**
     * Every with* method goes back through the constructor, so the int-range check applies again
     * and may throw IllegalArgumentException.
     */
    public Interval withLocOnParentDelta(int changeInLoc) { return this.withLocOnParent(m_locOnParent + changeInLoc); }
    public Interval withLength(int length)                {  return new Interval(m_locOnParent, length); }
    public Interval withLengthDelta(int changeInLength)   { return this.withLength(m_length + changeInLength); }

    // does not handle negative lengths
    public boolean contains(int x) {
      return ( x >= m_locOnParent && x < m_locOnParent + m_length );
    }
    
    public Range asRange() {
      if (m_length>= 0) {
        return new Range(m_locOnParent, m_locOnParent + m_length);
      } else {
        // A negative length becomes an ascending Range ending just past locOnParent: (5,-2) gives
        // R[4..6).
        return new Range(m_locOnParent + m_length + 1, m_locOnParent + 1);
      }      
    }

    public Iterator integerIterator() { return new IntegerIterator(m_locOnParent, m_length); }
    
    
    // turns itself into a string:
    public String toString() {
      return "I[" + m_locOnParent + ":" + m_length + ")";
    }
    /**
     * Delegates to the typed overload. Callers whose static type is Interval reach
     * equals(Interval) directly.
     */
    public boolean equals(Object o) { //o's type needs to be checked to be an Interval
      if (o instanceof Interval) {
        return this.equals((Interval) o);
      } else {  return false;  }
    }
    public boolean equals(Interval i) {
      if (i==null) {return false;}
      else
      {
        return (i.m_length == m_length && i.m_locOnParent == m_locOnParent);
      }
    }
    // TODO: come up with a real hash code function:
    public int hashCode() { return m_length << 16 + m_locOnParent; }
    /**
     * Reports failure by returning false at the first failed check. Any unexpected exception from
     * the constructions below propagates instead.
     */
    public static boolean unitTest() {
      // Check that constructor throws IllegalArgumentException for the range out of maxInt/minInt range
      // postive max int:
      Interval I;
      I = new Interval();  // should be fine
      I = new Interval(0,0);
      I = new Interval(Integer.MAX_VALUE, 0);
      I = new Interval(Integer.MAX_VALUE, 1);
      I = new Interval(Integer.MAX_VALUE, -1);
      I = new Interval(Integer.MAX_VALUE, -2);
      
      I = new Interval(Integer.MIN_VALUE, 0);
      I = new Interval(Integer.MIN_VALUE, 1);
      I = new Interval(Integer.MIN_VALUE, 2);
      I = new Interval(Integer.MIN_VALUE, -1);

      // Each of these must throw. Reaching the return means the bound check let an overflowing
      // interval through.
      try {  I = new Interval(Integer.MAX_VALUE, 2);    return false; }
      catch(IllegalArgumentException e) {}
      try {  I = new Interval(Integer.MAX_VALUE -1,3);  return false; }
      catch(IllegalArgumentException e) {}
      // negative:
      try {  I = new Interval(Integer.MIN_VALUE, -2);   return false; }
      catch(IllegalArgumentException e) {}
      try {  I = new Interval(Integer.MIN_VALUE, -3);   return false; }
      catch(IllegalArgumentException e) {}
      

      Interval L = new Interval(5,6);
      if ( L.getLocOnParent()!=5 ) { return false; }
      if ( L.getLength()!=6 )      { return false; }

      Interval L1 = new Interval(2,5);
      Interval L2 = new Interval(7,3); // so if a range of n long would be start to end, 
      // but here the thinking is start + length
      Interval L3 = new Interval(6,3);

      if ( L1.intersects(L2) ) { return false; }
      if ( ! L3.intersects(L1) ) { return false; }
      if ( ! L3.intersects(L2) ) { return false; }

      Interval I0 = new Interval(5, 6);
      Interval I1 = I0.withLength(8);
      Interval I2 = I0.withLocOnParent(3);

      if (I0.getLocOnParent()!=5) {  return false; }
      if (I0.getLength()!=6) {       return false; }
      if (I1.getLocOnParent()!=5) {  return false; }
      if (I1.getLength()!=8) {       return false; }
      if (I2.getLocOnParent()!=3) {  return false; }
      if (I2.getLength()!=6) {       return false; }

      // test the boundry cases:
      Interval Imax = new Interval(Integer.MAX_VALUE, 0);
      Interval Imin = new Interval(Integer.MIN_VALUE, 0);
      Interval L10p = new Interval(0, 10);
      Interval L10n = new Interval(0, -10);
      
      // Make sure that bad things happen when you try to overflow or go negative and overflow
      try {  Imax.withLength(10);   return false; }
      catch(IllegalArgumentException e) { }
      try {  Imin.withLength(-10);   return false; }
      catch(IllegalArgumentException e) { }
      try {  L10p.withLocOnParent(Integer.MAX_VALUE);  return false; }
      catch(IllegalArgumentException e) {}
      try {  L10n.withLocOnParent(Integer.MIN_VALUE);  return false; }
      catch(IllegalArgumentException e) {}
      
      // test the iterator:
      Iterator iter = (new Interval(5,0)).integerIterator();
      if (iter.hasNext()) {return false;}
      iter = (new Interval(5,1)).integerIterator();
      if ( ( (Integer) iter.next()).intValue() != 5 ) {return false;}
      if (iter.hasNext()) {return false;}
      iter = (new Interval(5,2)).integerIterator();
      if ( ( (Integer) iter.next()).intValue() != 5 ) {return false;}
      if ( ( (Integer) iter.next()).intValue() != 6 ) {return false;}
      if (iter.hasNext()) {return false;}
      // Negative lengths must iterate downward from the start position.
      iter = (new Interval(5,-1)).integerIterator();
      if ( ( (Integer) iter.next()).intValue() != 5 ) {return false;}
      if (iter.hasNext()) {return false;}
      iter = (new Interval(5,-2)).integerIterator();
      if ( ( (Integer) iter.next()).intValue() != 5 ) {return false;}
      if ( ( (Integer) iter.next()).intValue() != 4 ) {return false;}
      if (iter.hasNext()) {return false;}

      
      return true;
    }
    public static void main (String[] args) {
      System.out.println("Result of unit test = " + unitTest() );
    }
}
