package com.nortaro.core.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * TypeSafeArrayList extends from java.util.ArrayList to provide a list
 * that allows the user to specify which classes are allowed to be
 * added to the list.
 * The allowed classes are manipulated using addClass and
 * addClassDefault.
 * The {@code add, addAll, set} methods and the corresponding methods
 * with an index first parameter are redefined to check the classes
 * of the objects added.
 */
public class TypeSafeArrayList extends ArrayList 
												implements ITypeSafeList {

	/**
	 * Loaded once when the class initializes. A missing bundle throws MissingResourceException and
	 * the class cannot be used.
	 */
	static ResourceBundle			s_res = ResourceBundle.getBundle(
		"com.nortaro.core.util.Res");

	/**
	 * Constructs an empty list with an initial capacity of 10.
	 */
	public TypeSafeArrayList() {
		super();
	}
	
	
	/**
	 * Constructs an empty list with the specified initial
	 * capacity.
	 * @param initialCapacity  the initial capacity of the list
	 * @exception IllegalArgumentException if the specified initial
	 *               captacity is negative
	 */
	public TypeSafeArrayList(int initialCapacity) {
		super(initialCapacity);
	}
	/**
	 * Membership is by exact class. Allowing Number does not admit Integer, and an interface never
	 * matches, since getClass returns the concrete class.
	 */
	protected HashSet	m_setClassesAllowed	= new HashSet();
  /**
   * Add class to list of allowed classes. This is the default behaviour
   * which should not be overriden unless the behaviour changes.
   * @param cls  Class to be added.
   * @return true is added, false if already in the list
   */
  protected final boolean addClassDefault(Class cls) {
  	// Rejecting null keeps the set limited to real classes.
  	if (cls == null){
  		throw new NullPointerException();
  	}
  	
  	// HashSet.add returns false for a class already present.
  	return m_setClassesAllowed.add(cls);
  }
	/**
	 * This method adds to list of allowed classes. However, it can be
	 * overriden in classes inheriting TypeSafeArrayList.
	 * This is to manipulate the list of allowed classes in a controlled 
	 * way, e.g. checking if the added class is "compatible" with
	 * another previously added class.
	 * One should be carefull while overriding this method to ensure
	 * that throwing an exception is the right thing to do.
	 * To simply add a class to the list of allowed class use addClassDefault.
	 * @param cls  Class to be added.
	 * @return true is added, false if already in the list
	 */
	public boolean addClass(Class cls) {
		return addClassDefault(cls);
	}
  
   /**
   * Get an unmodifiable set containing classes allowed in this list.
   * To modify allowed classes see addClass.
   * @return Unmodifiable set of allowed classes
   */
  public Set getAllowedClasses() {
    // A read-only view, not a copy, so later addClass calls show through it.
    return Collections.unmodifiableSet(m_setClassesAllowed);
  }

  
  // ArrayList methods modified for type safe
  /**
   * Appends the specified element to the end of this list.
   * @param element the element to add
   * @return boolean
   * @throws IllegalArgumentException If the class of element is not
   * in the allowed classes.
   * 
   */
	public boolean add(Object element) {
		// A null element throws NullPointerException from getClass, so the list can never hold
		// null.
		if (! m_setClassesAllowed.contains(element.getClass())){
			throw new IllegalArgumentException(
				element.getClass().getName() 
				+ s_res.getString("objects_are_not"));
		}
		return super.add(element);
	}


	/**
	 * Insert an element into the ArrayList at a user specified location.
	 * @param index the index where the element is to be inserted
	 * @param element the element to insert
	 * @throws IndexOutOfBoundsException If index is out of range
	 * (<tt>index &lt; 0 || index &gt; size()</tt>).
	 * @throws IllegalArgumentException If the class of element is not
	 * in the allowed classes.
	 */
	public void add(int index, Object element){
		// The class is checked before the index, so a disallowed element throws
		// IllegalArgumentException even when the index is out of range.
		if (! m_setClassesAllowed.contains(element.getClass()))
			throw new IllegalArgumentException(
				element.getClass().getName() 
				+ s_res.getString("objects_are_not"));
		super.add(index, element);
	}


	/**
	 * Set the element at the specified index.
	 * @param index the index of the element to replace
	 * @param element the element to be stored at the specified position
	 * @throws IndexOutOfBoundsException If the index was invalid (
	 * <tt>index &lt; 0 || index &gt;= size()</tt>).
	 * @throws IllegalArgumentException If the object is not
	 * in the allowed classes.
	 */
	public Object set(int index, Object element) {
		if (! m_setClassesAllowed.contains(element.getClass()))
			throw new IllegalArgumentException(
				element.getClass().getName() 
				+ s_res.getString("objects_are_not"));
		
		return super.set(index, element);
	}
	
	/**
	 * Appends all of the elements in the specified Collection to the end of
	 * this list, in the order that they are returned by the specified
	 * collection's Iterator.  The behavior of this operation is undefined if
	 * the specified Collection is modified while the operation is in 
	 * progress.  (This implies that the behavior of this call is undefined if
	 * the specified Collection is this list, and this list is nonempty.)
	 * 
	 *
	 * @param c the elements to be inserted into this list.
	 * @return a boolean.
	 * @exception NullPointerException if the specified Collection is null.
	 */
	public boolean addAll(Collection c) {
		Iterator e = c.iterator();
    
	    while (e.hasNext()) {
	        Object element = e.next();
	        // Every element is checked before any is added, so one disallowed element leaves the
	        // list unchanged.
	        if (! m_setClassesAllowed.contains(element.getClass()))
				throw new IllegalArgumentException(
					element.getClass().getName() 
					+ s_res.getString("objects_are_not"));
	    }
	    return super.addAll(c);
	}


	/**
	 * Inserts all of the elements in the specified Collection into this
	 * list, starting at the specified position.  Shifts the element
	 * currently at that position (if any) and any subsequent elements to
	 * the right (increases their indices).  The new elements will appear
	 * in the list in the order that they are returned by the
	 * specified Collection's iterator.
	 *
	 * @param index index at which to insert first element
	 *		  from the specified collection.
	 * @param c elements to be inserted into this list.
	 * @return a boolean.
	 * @throws IndexOutOfBoundsException if index out of range (<tt>index
	 *	       &lt; 0 || index &gt; size()</tt>).
	 * @throws NullPointerException if the specified Collection is null.
	 */
	public boolean addAll(int index, Collection c){
		Iterator e = c.iterator();
    
	    while (e.hasNext()) {
	        Object element = e.next();
	        // Same all-or-nothing check as addAll(Collection). An out-of-range index is reported
	        // only after the check passes.
	        if (! m_setClassesAllowed.contains(element.getClass()))
				throw new IllegalArgumentException(
					element.getClass().getName() 
					+ s_res.getString("objects_are_not"));
	    }
		 return super.addAll(index, c);
	}

	/**
	 * Returns a shallow copy of this TypeSafeArrayList instance.  (The
	 * elements themselves are not copied.)
	 *
	 * @return a clone of this ArrayList.
	 */
	public Object clone() {
		// Object.clone copies the set reference. Without the next line, the clone and the original
		// would share one allowed-class set, and addClass on either would change both.
		TypeSafeArrayList clone = (TypeSafeArrayList)super.clone();
		// Give the clone its own set of allowed classes
		clone.m_setClassesAllowed = (HashSet)m_setClassesAllowed.clone();
		
		return clone;
	}


}
