package com.nortaro.core.util;

/**
 * StringArrayList extends TypeSafeArrayList to provide a list that 
 * can hold only String objects.
 *
 */
public class StringArrayList extends TypeSafeArrayList {
  /***
   * Create StringArrayList with default capacity(10 slots).
   * 
   */
  public StringArrayList() {
    super();
    // addClass is overridden below to throw, so the protected addClassDefault is the only way to
    // admit String.
    addClassDefault(String.class);
  }
  /***
   * Create StringArrayList with a specific initial capacity
   * @param initialCapacity  Initial capacity
   */
  public StringArrayList(int initialCapacity) {
    super(initialCapacity);
    addClassDefault(String.class);
  }
  /**
   * addClass method overridden to prevent adding objects other
   * than type String
   */
  public boolean addClass(Class cls) {
    // The allowed set therefore stays exactly {String} after construction.
    throw new UnsupportedOperationException();
  }
  
}
