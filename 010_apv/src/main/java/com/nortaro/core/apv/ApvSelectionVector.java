package com.nortaro.core.apv;

import com.nortaro.core.util.WeakEventListenerList;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * The ApvSelectionVector class holds 0 or more ApvSelectionObjects
 * (sub-options) to select from.
 *
 *
 * The Vector class's methods that modify the vector's contents
 * have been overridden so notifications of the modifications can be fired.
 * For correct operation (correct notification of changes)
 * additions or changes to the vector should be made using the following
 * methods:
 * <ul>
 * <li>Adding a new sub-option:
 *		<ul>
 *		<li>Vector.add(Object)
 *		<li>Vector.add(int, Object)
 *		<li>Vector.addAll(Collection)
 *		<li>Vector.addAll(int, Collection)
 *		<li>Vector.addElement(Object)
 *		<li>Vector.insertElementAt(Object, int)
 *		</ul>
 * <li>Changing a sub-option: Vector.set(int, Object)
 * <li>Removing a sub-option:
 *		<ul>
 *		<li>Vector.remove(Object)
 *		<li>Vector.remove(int)
 *		<li>Vector.removeAll(Collection)
 *		<li>Vector.removeElement(Object)
 *		<li>Vector.removeElementAt(int)
 *		<li>Vector.retainAll(Collection)
 * 		</ul>
 * <li>Clearing all sub-options: 
 *		<ul>
 *		<li>Vector.clear()
 *		<li>Vector.removeAllElements()
 * 		</ul>
 * </ul>
 *
 * setSize() is not supported.
 */

// Non-Javadoc:
// In this file the terms "selection" and "sub-option" are
// equivalent.

public class ApvSelectionVector extends Vector implements Cloneable, Serializable, Comparable, PropertyChangeListener {

	/**
	* PROPERTY_CHANGE_SELECTIONS indicates the predefined property name
	* for changes to the list of selection options.
	*/
	public static final String PROPERTY_CHANGE_SELECTIONS = "selections_";

	/**
	* SORT_NONE must be used in a call to sortSelections().
	* Indicates the current order is left unchanged.
	*/
	public static final int SORT_NONE = 0;
	
	/**
	* SORT_BY_TEXT must be used in a call to sortSelections().
	* Indicates the sort is based on the String representation of each
	* selection object.
	*/
	public static final int SORT_BY_TEXT = 1;

	/**
	* SORT_BY_CODE must be used in a call to sortSelections().
	* Indicates the sort is based on the code associated with each
	* selection object.  (Note that non-negative code values sort
	* before negative code values.  If the codes are equal or both
	* negative, the strings are compared.)
	*/
	public static final int SORT_BY_CODE = 2;
	
	/**
	* SORT_BY_DATA must be used in a call to sortSelections().
	* Indicates the sort is based on the data associated with each
	* selection object.  (Note that null data sorts first, and if the
	* data are not Comparable or of different classes, the sort is based
	* on the String representations rather than the data.)
	*/
	public static final int SORT_BY_DATA = 3;
	
	/**
	* NUM_SORT_OPTIONS is the number of options for sorting
	* the selections.  This constant can be used to convert ComboBox
	* items into the index used by sortSelections() or vice versa.
	*/
	public static final int NUM_SORT_OPTIONS = 4;

	/**
	* PROPERTY_CHANGE_SORTED indicates the predefined property name
	* fired when sortSelections() changes the order.
	*/
	public static final String PROPERTY_CHANGE_SORTED = "sorted";

	/**
	 * Constructor: Creates an ApvSelectionVector.
	 */
	public ApvSelectionVector() {
		// A capacity increment of 5 makes growth linear (5, 10, 15, ...) rather than doubling.
		super(5, 5); // start with empty vector, space for 5 elements
	}

	////////////////////////////////////////////////////
	// Overrides of Vector class public methods.      //
	////////////////////////////////////////////////////

	/**
	 * Returns the selection at the specified index.
	 * @param index		Index at which to return the selection.
	 * @return ApvSelectionObject.
	 */
	public ApvSelectionObject getSelection(int index) {
		return (ApvSelectionObject)super.elementAt(index);
	}
	 
	/**
	 * Append a selection to the list of available selection options.
	 *
	 * @param sel	The selection to add to the available options.  If the
	 *			object is not an ApvSelectionObject or a String, it be converted
	 *			into an ApvSelectionObject.
	 * @return true if the option was added; false if it already exists.
	 */
	public boolean addSelection(Object sel) {
		ApvSelectionObject newSel = createSelection(sel);
		// Keeps the rule that no two elements are equal. The scan is linear, so bulk adds take
		// quadratic time. A duplicate returns false and fires nothing.
		for (int ii = 0; ii < size(); ii++)
			if (getSelection(ii).equals(newSel))
				return false;
		boolean bRet = super.add(newSel);
		// The listener is registered only after the element is stored. From then on the
		// selection's own changes reach propertyChange() and are re-fired under a "selections_"
		// name.
		newSel.addPropertyChangeListener(this);
		firePropertyChange(PROPERTY_CHANGE_SELECTIONS, null, newSel, null);
		return bRet;
	}

	/**
	 * Insert the selection into the list at the specified location.
	 *
	 * @param index	The index.
	 * @param sel	The selection to add to the available options.  If the
	 *			object is not an ApvSelectionObject or a String, it be converted
	 *			into an ApvSelectionObject.
	 * @return true if the option was added; false if it already exists.
	 */
	public boolean addSelection(int index, Object sel) {
		ApvSelectionObject newSel = createSelection(sel);
		for (int ii = 0; ii < size(); ii++)
			if (getSelection(ii).equals(newSel))
				return false;
		super.insertElementAt(newSel, index);
		newSel.addPropertyChangeListener(this);
		firePropertyChange(PROPERTY_CHANGE_SELECTIONS, null, newSel, null);
		return true;
	}

	/**
	 * Add all of the objects in the specifed collections
	 * to the list of selection options.  Objects that are not
	 * ApvSelectionObjects are converted into ApvSelectionObjects.
	 *
	 * Used by addAll(Collection).
	 *
	 * @param c	The collection of selections to add.
	 * @return true if adding any options was successful, false otherwise.
	 */
	public boolean addSelections(Collection c) {
		boolean bRet = false;
		setDelayPropertyChangeEvents(true);
		Iterator ee = c.iterator();
		while (ee.hasNext())
			bRet = addSelection(ee.next()) || bRet;
		setDelayPropertyChangeEvents(false);
		// Fires one summary event with the whole collection as the new value. It fires even when
		// nothing was added, whereas removeAll and retainAll fire only when something was removed.
		firePropertyChange(PROPERTY_CHANGE_SELECTIONS, null, c, null);
		return bRet;
	}

	/**
	 * Insert all of the objects in the specifed collections
	 * into the list of selection options.  Objects that are not
	 * ApvSelectionObjects are converted into ApvSelectionObjects.
	 *
	 * Used by addAll(int, Collection).
	 *
	 * @param index Position at which to insert first element
	 * from the specified collection.
	 * @param c	The collection of selections to add.
	 * @return true if adding any options was successful, false otherwise.
	 */
	public boolean addSelections(int index, Collection c) {
		// idx advances only when an insert succeeds, so skipped duplicates leave no gaps. For
		// example, index 2 and c = {a, dup, b} puts a at 2 and b at 3, and returns true because 4
		// != 2.
		int idx = index;
		setDelayPropertyChangeEvents(true);
		Iterator ee = c.iterator();
		while (ee.hasNext())
			if (addSelection(idx, ee.next()))
				idx++;
		setDelayPropertyChangeEvents(false);
		firePropertyChange(PROPERTY_CHANGE_SELECTIONS, null, c, null);
		return (idx!=index);
	}

	/**
	 * Change the selection
	 *
	 * @param index		Index at which to change the selection
	 * @param sel	The new selection at the index.  If the
	 *			object is not an ApvSelectionObject or a String, it be converted
	 *			into an ApvSelectionObject.
	 * @return The old selection, null if a duplicate was found at another index.
	 */
	public ApvSelectionObject setSelection(int index, Object sel) {
		ApvSelectionObject newSel = createSelection(sel);
		// Skips the target index, so an element can be replaced by one equal to it. It returns
		// null only for an equal element at a different index.
		for (int ii = 0; ii < size(); ii++)
			if ((ii != index) && getSelection(ii).equals(newSel))
				return null;
		// An out-of-range index makes super.set throw here, before any listener is moved or any
		// event is fired.
		ApvSelectionObject replaced = (ApvSelectionObject)super.set(index, newSel);
		replaced.removePropertyChangeListener(this);
		newSel.addPropertyChangeListener(this);
		firePropertyChange(PROPERTY_CHANGE_SELECTIONS, replaced, newSel, null);
		return replaced;
	}

	/**
	 * Remove the specified object from the list of selection options.
	 *
	 * @param selection	The selection.
	 * @return true if the option was removed, false if the
	 * object was not found.
	 */
	public boolean removeSelection(Object selection) {
		// The argument is converted first so a String can match a stored selection through
		// equals(). The first equal element is dropped.
		ApvSelectionObject remSel = createSelection(selection);
		int index = super.indexOf(remSel);
		boolean bRet = index >= 0;
		if( bRet ) {
			remSel = (ApvSelectionObject)super.remove(index);
			remSel.removePropertyChangeListener(this);
			firePropertyChange(PROPERTY_CHANGE_SELECTIONS, remSel, null, null);
		}
		return bRet;
	}

	/**
	 * Remove the selection at the specified index from the list of selection options.
	 *
	 * @param index		Index of the selection to remove.
	 * @return ApvSelectionObject removed
	 */
	public ApvSelectionObject removeSelection(int index) {
		ApvSelectionObject selection = (ApvSelectionObject)super.remove(index);
		selection.removePropertyChangeListener(this);
		firePropertyChange(PROPERTY_CHANGE_SELECTIONS, selection, null, null);
		return selection;
	}

	/**
	 * Remove all selections for this option.  This is
	 * the same as clear().
	 *
	 */
	public void removeAllSelections() {
		// Listeners are detached before the elements are dropped, because afterwards they can no
		// longer be reached from this vector.
		for (int ii = 0; ii < size(); ii++)
			getSelection(ii).removePropertyChangeListener(this);
		// Calls super.removeAllElements() rather than removeAllElements(), because this class
		// overrides that method to call back into removeAllSelections(), which would recurse
		// without end. super.add and super.insertElementAt are used in addSelection for the same
		// reason.
		super.removeAllElements();
		firePropertyChange(PROPERTY_CHANGE_SELECTIONS, null, null, null);
	}

	/**
	 * Converts the object into a selection object.  If
	 * the object is already a ApvSelectionObject, it is returned
	 * unchanged.
	 */
	protected ApvSelectionObject createSelection(Object obj) {
		// Null is rejected here, so the vector never holds null and getSelection() callers need no
		// null check.
		if (obj == null) throw new NullPointerException();
		// An ApvSelectionObject is stored as the caller's own instance. Later changes to it are
		// seen here and re-fired.
		if (obj instanceof ApvSelectionObject) return (ApvSelectionObject)obj;
		if (obj instanceof String) return new ApvSelectionObject((String)obj);
		return new ApvSelectionObject(obj);
	}

	/**
	 * Appends the specified ApvSelectionObject, or its String equivalent, as the last element
	 * of this Vector.
	 *
	 * Overrides Vector.add()
	 *
	 * @param obj  The element to be appended to the Vector.
	 *	If the object is not an ApvSelectionObject or a String, it be converted
	 *	into an ApvSelectionObject.
	 */
	public boolean add(Object obj) {
		// Returns false for a duplicate, whereas Vector.add always returns true.
		return addSelection(obj);
	}
	
	/**
	 * Inserts the specified ApvSelectionObject, or its String equivalent, at the specified
	 * position in this Vector.
	 *
	 * Overrides Vector.add()
	 *
	 * @param obj  The element to be inserted into the Vector.
	 *	If the object is not an ApvSelectionObject or a String, it be converted
	 *	into an ApvSelectionObject.
	 */
	public void add(int index, Object obj) {
		// The result is dropped, so a duplicate is ignored without notice.
		addSelection(index, obj);
	}
	
	/**
	 * Adds the specified ApvSelectionObject, or its String equivalent, as the last element
	 * of this Vector, and increments the vector's size.
	 *
	 * Overrides Vector.addElement().
	 *
	 * @param obj  The object to be added to the Vector.
	 *	If the object is not an ApvSelectionObject or a String, it be converted
	 *	into an ApvSelectionObject.
	 */
	public void addElement(Object obj) {
		addSelection(obj);
	}
	
	/**
	 * Inserts the specified ApvSelectionObject, or its String equivalent, into this Vector.
	 * The inserted object becomes the ObjectAt(index) object, and its
	 * index is one greater than the former object's index.  The object's index must be
	 * greater than or equal to 0 and less than or equal to the current size of the vector.
	 *
	 * Overrides Vector.insertElementAt().
	 *
	 * @param obj  The object to be added to the Vector.
	 *	If the object is not an ApvSelectionObject or a String, it be converted
	 *	into an ApvSelectionObject.
	 */
	public void insertElementAt(Object obj, int index) {
		addSelection(index, obj);
	}
	
	/**
	 * Replaces the element of this Vector at the specified position with the specified object.
	 *
	 * Overrides Vector.set()
	 *
	 * @param element    The object to replace with.
	 *	If the object is not an ApvSelectionObject or a String, it be converted
	 *	into an ApvSelectionObject.
	 * @param index  The position to replace.  The index must be >= 0 and < the
	 *			current size of the vector.
	 */
	public Object set(int index, Object element) {
		// Returns null, and changes nothing, when the value equals an element at another index.
		return setSelection(index, element);
	}
	
	/**
	 * Sets the object of this Vector at <code>index</code> equal to the specified object.
	 * The object's index must be >= 0 and < the current size of the vector.
	 *
	 * Overrides Vector.setElementAt().  Throws an <b>ArrayIndexOutOfBoundsException</b> 
	 * if the <code>index</code> is out-of-bounds.
	 *
	 * @param obj  The object to be added to the Vector.
	 * If the object is not an ApvSelectionObject or a String, it be converted
	 *	into an ApvSelectionObject.
	 * @param index  The position to replace.  The index must be >= 0 and < the
	 *			current size of the vector.
	 */
	public void setElementAt(Object obj, int index) {
		setSelection(index, obj);
	}
	
	/**
	 * Appends all of the elements in the specified Collection to the end of
	 * this Vector, in the order that they are returned by the specified
	 * Collection's iterator.  The behavior of this operation is undefined if
	 * the specified Collection is modified while the operation is in
	 * progress.  (Note: this will occur if the specified Collection is this
	 * vector, and it's nonempty.)
	 *
	 * Overrides Vector.addAll().
	 */
	public boolean addAll(Collection c) {
		return addSelections(c);
	}
	
	/**
	 * Inserts all of the elements in the specified Collection into this
	 * Vector at the specified position.  Shifts the element currently at
	 * that position (if any) and any subsequent elements to the right
	 * (increases their indices).  The new elements will appear in the Vector
	 * in the order that they are returned by the specified Collection's
	 * iterator.
	 *
	 * Overrides Vector.addAll().  Throws an <b>ArrayIndexOutOfBoundsException</b> 
	 * if the <code>index</code> is out-of-bounds.
	 * If the <code>index</code> is less than 0 or greater than <code>size()</code>.
	 *
	 * @param index index at which to insert first element
	 *		  from the specified collection.
	 * @param c Elements to be inserted into this Vector.
	 */
	public boolean addAll(int index, Collection c) {
		return addSelections(index, c);
	}
	
	/**
	 * This method is unsupported; it always throws
	 * UnsupportedOperationException.
	 *
	 * @param newSize The vector's size.
	 */
	public void setSize(int newSize) {
		// Growing the vector would pad it with nulls, which the rest of this class never holds.
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Removes the ApvSelectionObject at the specified position in this Vector.
	 * Shifts the element currently at that position (if any) and any
	 * subsequent elements to the left (subtracts one from their indices).
	 * Returns the element that was removed from the Vector.
	 *
	 * Overrides Vector.remove().  Throws an <b>ArrayIndexOutOfBoundsException</b> 
	 * if the <code>index</code> is out-of-bounds.
	 *
	 * @param index The index of the element to removed.
	 */
	public Object remove(int index) {
		return removeSelection(index);
	}
	
	/**
	 * Deletes the component at the specified index.  Each component in
	 * this Vector with an index greater or equal to the specified
	 * <code>index</code> is shifted downward to have an index one
	 * smaller than the value it had previously.  The size of this
	 * Vector is decreased by 1.  The index must be a value greater than
	 * or equal to 0 and less than the current size of the Vector.<p>
	 *
	 * Overrides Vector.removeElementAt().  Throws an <b>ArrayIndexOutOfBoundsException</b> 
	 * if the <code>index</code> is out-of-bounds.
	 *
	 * @param index The index of the object to remove.
	 */
	public void removeElementAt(int index) {
		removeSelection(index);
	}
	
	/**
	 * Removes the first occurrence of the specified ApvSelectionObject in 
	 * this Vector.  If the Vector does not contain the object, it
	 * is unchanged.  More formally, removes the lowest-indexed object such that
	 * <code>obj.equals(get(index))</code>,(if such an object exists).  Returns
	 * <code>true</code> if the Vector contained the specified object.<p>
	 *
	 * If the object is not an ApvSelectionObject or a String, it be converted
	 * into an ApvSelectionObject.
	 *
	 * @param obj The object to be removed
	 */
	public boolean remove(Object obj) {
		return removeSelection(obj);
	}
	
	/**
	 * Removes the first (lowest-indexed) occurrence of the specified object from this
	 * Vector, if it is found.  If the object was found, the elements are
	 * rearranged to perform the remove operation and <code>true</code> is returned.
	 * Otherwise, <code>false</code> is returned.<p>
	 *
	 * If the object is not an ApvSelectionObject or a String, it be converted
	 * into an ApvSelectionObject.
	 *
	 * Overrides Vector.removeElement().
	 *
	 * @param obj  The element to removed.
	 */
	public boolean removeElement(Object obj) {
		return removeSelection(obj);
	}
	
	/**
	 * Removes from this Vector all of its elements that are contained in the
	 * specified Collection.
	 *
	 * Overrides Vector.removeAll()
	 *
	 * @param c A collection of ApvSelectionObject.
	 * @return <code>true</code> if any object was removed, <code>false</code> if not.
	 */
	public boolean removeAll(Collection c) {
		boolean bRet = false;
		setDelayPropertyChangeEvents(true);
		Iterator ee = c.iterator();
		while (ee.hasNext())
			bRet = removeSelection(ee.next()) || bRet;
		setDelayPropertyChangeEvents(false);
		// Fires only if something was removed. The old value is the argument collection, not the
		// removed elements.
		if (bRet) firePropertyChange(PROPERTY_CHANGE_SELECTIONS, c, null, null);
		return bRet;
	}
	
	/**
	 * Retains only the ApvSelectionObjects in this Vector that are contained in the
	 * specified Collection.  In other words, removes from this Vector all
	 * of its elements that are not contained in the specified Collection.
	 *
	 * Overrides Vector.retainAll().
	 *
	 * @param c A collection of ApvSelectionObject.
	 * @return <code>true</code> if the size changed as a result of the call, <code>false</code> if not.
	 */
	public boolean retainAll(Collection c) {
		// Individual remove notifications are suppressed; a single
		// notification is fired at the end if anything was removed.
		setDelayPropertyChangeEvents(true);
		boolean bRet = false;
		// Walks from the end, so removing index ii only shifts indices that have already been
		// visited. A forward loop would skip the element that slides into ii.
		for (int ii = size()-1; ii >= 0; ii--) {
			if (!c.contains(getSelection(ii))) {
				removeSelection(ii);
				bRet = true;
			}
		}
		setDelayPropertyChangeEvents(false);
		if (bRet) firePropertyChange(PROPERTY_CHANGE_SELECTIONS, null, c, null);
		return bRet;
	}
	
	/**
	 * Removes all of the elements from this Vector.  The Vector will
	 * be empty after this call returns (unless it throws an exception).<p>
	 *
	 * Overrides Vector.clear().
	 */
	public void clear() {
		removeAllSelections();
	}
	
	/**
	 * Removes all components from this Vector and sets its size to
	 * zero. <p>
	 *
	 * Overrides Vector.removeAllElements().
	 */
	public void removeAllElements() {
		removeAllSelections();
	}
	
	//////////////////////////////////
	// Sorting related methods.		//
	//////////////////////////////////

	/**
	 * Sorts the ApvSelectionObjects in this vector.
	 *
	 * @param iSortingOption must be one of the SORT_XXX constants
	 * defined for this class.
	 */
	public void sortSelections(int iSortingOption) {

		// An insertion sort working directly on this vector through
		// super.set(), so no per-element notifications are fired; a single
		// "sorted" notification is fired at the end if the order changed.

		boolean bChanged = false;
		// This is a stable insertion sort. Compare results of 0 never swap, so SORT_NONE and
		// unknown options leave the order unchanged and fire no event. Elements only move, so the
		// duplicate check and listener rewiring in set() are not needed.
		int iNumSel = size();
		for (int ii = 0; ii < iNumSel; ii++) {
			for (int jj = ii; jj > 0; jj--) {
				ApvSelectionObject sel1 = getSelection(jj-1);
				ApvSelectionObject sel2 = getSelection(jj);
				// Swaps only on a strict > 0, so equal elements keep their original order.
				if (compareSelections(iSortingOption, sel1, sel2) > 0) {
					super.set(jj-1, sel2);
					super.set(jj, sel1);
					bChanged = true;
				} else
					break;
			}
		}
		// The literal "sorted" is the value of PROPERTY_CHANGE_SORTED.
		if (bChanged)
			firePropertyChange("sorted", null, null, null);
	}

	/**
	 * Compare two selections, using one of the SORT_XXX methods.
	 *
	 * @param iSortingOption must be one of the SORT_XXX constants
	 * defined for this class.
	 * @param sel1, sel2	The objects to compare.
	 * @return A negative integer, zero, or a positive integer as
	 * sel1 is less than, equal to, or greater than sel2.
	 */
	protected int compareSelections(int iSortingOption, ApvSelectionObject sel1, ApvSelectionObject sel2) {
		switch (iSortingOption) {
			case SORT_BY_TEXT:
				return sel1.toString().compareTo(sel2.toString());

			case SORT_BY_CODE:
				// Non-negative codes sort before negative ones. For example, codes 3, -1, 0, -5
				// sort as 0, 3, then the two negatives ordered by text.
				if ((sel1.getCode() < 0) != (sel2.getCode() < 0))
					return sel1.getCode() < 0 ? 1 : -1;
				// Two negative codes, or two equal codes, fall through to the text comparison.
				if (sel1.getCode() >= 0 && sel1.getCode() != sel2.getCode())
					return sel1.getCode() < sel2.getCode() ? -1 : 1;
				return sel1.toString().compareTo(sel2.toString());

			case SORT_BY_DATA:
				if ((sel1.getData() == null) != (sel2.getData() == null))
					return sel1.getData() == null ? -1 : 1;
				// The classes must match exactly, so an Integer and a Long are compared by their
				// text rather than their values.
				if (sel1.getData() == null || sel1.getData().getClass() != sel2.getData().getClass()
						|| !(sel1.getData() instanceof Comparable))
					return sel1.toString().compareTo(sel2.toString());
				return ((Comparable)sel1.getData()).compareTo(sel2.getData());

			case SORT_NONE:
			default:
				// Unknown options compare as equal, the same as SORT_NONE.
				return 0;
		}
	}

	//////////////////////////////////////////////////
	// PropertyChange notification methods.			//
	//////////////////////////////////////////////////

	/**
	 * While true, firePropertyChange does nothing.  Used to suppress
	 * redundant notifications during operations that add or remove
	 * several selections.
	 */
	protected boolean m_bDelayPropertyChangeEvents = false;

	/**
	 * Returns true if calls to firePropertyChange will do nothing.
	 *
	 * @return <code>true</code> if firePropertyChange will not fire anything,
	 * <code>false</code> if the property change notification system is enabled.
	 */
	protected boolean getDelayPropertyChangeEvents() {
		return m_bDelayPropertyChangeEvents;
	}

	/**
	 * Enable or disable the firing of property change events.  Note, however, that setting
	 * this value to <b>false</b> does <b>not</b> fire any notifications.  The caller is still
	 * responsible for firing the appropriate property change event(s) before returning
	 * to a context in which the object is valid.
	 *
	 * @param b <code>true</code> if future property change events should be ignored,
	 * <code>false</code> if they should not be ignored.
	 */
	protected void setDelayPropertyChangeEvents(boolean b) {
		m_bDelayPropertyChangeEvents = b;
	}
	
	/**
	 * Listeners interested in learning about changes to the object.
	 */
	protected WeakEventListenerList m_listenerList = new WeakEventListenerList();
	
	/**
	 * Registers listener to receive events.
	 *
	 * @param listener The listener to register.
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		m_listenerList.add(PropertyChangeListener.class, listener);
	}
	
	/**
	 * Removes listener from the list that's notified.
	 *
	 * @param listener The listener to remove.
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		m_listenerList.remove(PropertyChangeListener.class, listener);
	}
	
	/**
	 * Notify all listeners that have registered interest for
	 * notification on this type of event.
	 *
	 * @param propertyName The name of the property.
	 * @param oldValue The property's old value.
	 * @param newValue The property's new value.
	 * @param propagationId Same unique object for each nested event in the cycle.
	 */
	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue, Object propagationID) {
		// While the delay flag is set, events are dropped, not queued. The caller must fire a
		// summary event once the flag is cleared.
		if (getDelayPropertyChangeEvents()) return;
		PropertyChangeEvent event = null;
		// The array holds class/listener pairs, so the loop steps by 2, starting at length-2.
		Object[] listeners = m_listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for (int ii = listeners.length-2; ii >=0; ii-=2)
			if (listeners[ii]==PropertyChangeListener.class) {
				// The event is built lazily, only when a matching listener exists, and the same
				// instance goes to every listener.
				if (event == null) {
					event = new PropertyChangeEvent(this, propertyName, oldValue, newValue);
					event.setPropagationId(propagationID);
				}
				((PropertyChangeListener)listeners[ii+1]).propertyChange(event);
			}
	}

	/**
	 * Re-fires a change of a contained selection, with the property
	 * name prefixed by "selections_".
	 *
	 * @param event The event.
	 */
	public void propertyChange(PropertyChangeEvent event) {
		// Uses the same prefix as PROPERTY_CHANGE_SELECTIONS, so a child property "x" is re-fired
		// as "selections_x". The child's propagation id is passed on unchanged.
		firePropertyChange("selections_" + event.getPropertyName(),
			event.getOldValue(), event.getNewValue(), event.getPropagationId());
	}

	//////////////////////////////////////////////////
	// Misc. non-property change methods.			//
	//////////////////////////////////////////////////

	/**
	 * Implementation of comparable interface.  Compares
	 * this object with the object indicated.  If this
	 * object is < obj, the return value is an integer < 0.
	 * If this object is > obj, the return value is an integer > 0.
	 * If this object is == obj, the return value is 0.
	 *
	 * @param obj	The object to compare against.
	 * @return int	< 0, = 0, or > 0.
	 */
	public int compareTo(Object obj) {
		// An argument that is not an ApvSelectionVector throws ClassCastException, and null throws
		// NullPointerException.
		ApvSelectionVector vector = (ApvSelectionVector)obj;
		int iNumSel = size();
		int iVecNumSel = vector.size();
		for (int ii = 0; ii < iNumSel && ii < iVecNumSel; ii++) {
			// The first differing element decides the result. If all shared elements tie, the
			// shorter vector is less; for example, [a,b] versus [a,b,c] gives -1.
			int iComp = getSelection(ii).compareTo(vector.getSelection(ii));
			if (iComp != 0)
				return iComp;
		}
		return iNumSel > iVecNumSel ? 1 : iNumSel < iVecNumSel ? -1 : 0;
	}

	/**
	 * Clones this object.  Each selection is cloned as well.
	 *
	 * @return Object	The cloned object.
	 */
	public Object clone() {
		// Vector.clone copies this object's fields, including the listener list. The list is
		// replaced so that the clone's events never reach the original's listeners.
		ApvSelectionVector clone = (ApvSelectionVector)super.clone();
		clone.m_listenerList = new WeakEventListenerList();
		// super.clone() shares the selection objects; replace them
		// with clones.
		clone.clear();
		// Each cloned selection goes through add(), so it gets the clone as its listener. Events
		// fired here go to the clone's new, empty listener list.
		for (int ii = 0; ii < size(); ii++)
			clone.add(getSelection(ii).clone());
		return clone;
	}	

	/**
	 * Returns true if this object equals the object passed in.
	 *
	 * @param	obj The object to compare to.
	 * @return <code>true</code> if this object equals obj, <code>false</code>
	 * if it does not.
	 */
	public boolean equals(Object obj) {
		// Exact class match, so a subclass instance never equals a base-class instance. Elements
		// are compared in order.
		if (obj == null || getClass() != obj.getClass())
			return false;
		ApvSelectionVector vector = (ApvSelectionVector)obj;
		if (size() != vector.size()) return false;
		for (int ii = 0; ii < size(); ii++)
			if (!getSelection(ii).equals(vector.getSelection(ii)))
				return false;
		return true;
	}

	/**
	 * Returns a hashcode for this object.
	 *
	 * @return int	The hashcode.
	 */
	public int hashCode() {
		// Uses only the first element, which equal vectors share, so this stays consistent with
		// equals(). An empty vector hashes to 0.
		return (size()==0) ? 0 : getSelection(0).hashCode();
	}

	/**
	 * Returns the string representation of this Vector.
	 *
	 * @return String	The string representation of this object.  Intended only
	 * for viewing, do not persist this string.
	 */
	public String toString() {
		StringBuffer str = new StringBuffer();
		for (int ii=0; ii < size(); ii++) {
			if (str.length() > 0) str.append(", ");
			// Each element is quoted and the elements are separated by commas, for example 'a',
			// 'b'.
			str.append("'"+getSelection(ii).toString()+"'");
		}
		return str.toString();
	}
}
