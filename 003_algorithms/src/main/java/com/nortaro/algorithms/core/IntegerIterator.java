/*
 * Yields a run of consecutive Integer values from start, stepping up for a positive length and
 * down for a negative one; a zero length yields nothing.
 */
package com.nortaro.algorithms.core;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class IntegerIterator implements Iterator {
    private int m_start;
    private int m_length;
    private boolean m_neg;

    public IntegerIterator(int start, int length) {
      m_start = start;
      // The sign becomes a direction flag so the count stays positive: (5,-2) yields 5 then 4.
      if (length<0) {
        m_length = -length;
        m_neg = true;
      }
      else {
        m_length = length;
        m_neg = false;
      }
    }

    /**
     * Counts the values returned so far and is also the next value's offset from start.
     */
    private int m_sofar=0;

    public boolean hasNext() {  return m_sofar < m_length; }
    public Object next() {
      if(!hasNext()) {  throw new NoSuchElementException(); }
      if (m_neg) { return new Integer(m_start - m_sofar++); }
      else       { return new Integer(m_start + m_sofar++); }
    }

    public void remove() {
      UnsupportedOperationException e = new UnsupportedOperationException();
      throw e;
    }
}
