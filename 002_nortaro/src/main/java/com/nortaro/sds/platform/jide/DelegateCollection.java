package com.nortaro.sds.platform.jide;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;

import org.pietschy.command.delegate.CommandDelegate;

/**
 * A collection of CommandDelegates with the capability to inherit a
 * set of delegates from another DelegateCollection.
 * <p>
 * This class assumes in several places that the CommandDelegate's ID is
 * a unique identifier for that CommandDelegate.  If it is not unique,
 * unexpected behavior may be observed.
 * <p>
 * Additionally, the <code>getDelegates()</code> method will return the result
 * of <code>java.util.Arrays.asList(getDelegatesAsArray())</code> so any changes
 * to the collection returned by <code>getDelegates()</code> will not be
 * reflected in the delegates contained by this object.  Use <code>
 * getDelegatesAsArray()</code> for a more efficient implementation.
 */
public class DelegateCollection {
	private static CommandDelegate[] EMPTY_COMMANDS = new CommandDelegate[]{};

	private DelegateCollection parent;
	private Collection delegates = new HashSet();
	/**
	 * This stays null until setDelegates or setParent is first called. getDelegate, getDelegates
	 * and getDelegatesAsArray need one of those calls first.
	 */
	private CommandDelegate[] delegateArray;

	/**
	 * Returns the first delegate in the collection with the specified id.
	 * Returns <code>null</code> if there is no delegate with the specified
	 * id (possibly non-unique) or if id is null or blank.
	 */
	public CommandDelegate getDelegate(String id) {
		if(id == null || id.trim().equals("")) {
			return null;
		}

		CommandDelegate rtn = null;
		// The scan runs over the merged array, so delegates inherited from the parent are found
		// too. The array comes from a HashSet, so with duplicate ids it is not defined which one
		// is found first.
		int n = delegateArray.length;
		for(int i = 0; i < n; i++) {
			if(id.equals(delegateArray[i].getId())) {
				rtn = delegateArray[i];
				break;
			}
		}

		return rtn;
	}

	/**
	 * Sets the collection of delegates for this object.  The elements of
	 * the given Collection are expected to be of type CommandDelegate.
	 * A <code>null</code> collection is ignored.
	 */
	public void setDelegates(Collection delegates) {
		if(delegates == null) {
			return;
		}

		// The collection is kept by reference. Later changes to it show up only after the next
		// setDelegates or setParent call rebuilds the array.
		this.delegates = delegates;
		updateDelegateArray();
	}

	/**
	 * Returns the value of this DelegateCollection's delegates.
	 * <p>
	 * USE DISCOURAGED: See class docs, you should not attempt to set
	 * delegates contained by an instance of this class as the returned value will
	 * not be linked to the delegates stored by this object.  If you wish to set
	 * the delegates contained by this object, then use setDelegates().  If
	 * performance is an issue, then use the getDelegatesAsArray() method,
	 * which will avoid the object creation of this method.
	 */
	public Collection getDelegates() {
		return Arrays.asList(delegateArray);
	}

	/**
	 * Returns the value of this DelegateCollection's delegates as a reference
	 * to the internal array of CommandDelegates.  Because a reference to this
	 * array is returned, it should not be changed.  If you wish to change the
	 * delegates from this DelegateCollection, you should call the
	 * setDelegates(Collection) method of this class.
	 */
	public CommandDelegate[] getDelegatesAsArray() {
		return delegateArray;
	}

	/**
	 * Sets the parent for this DelegateCollection.  The delegates of the
	 * parent are merged with the delegates contained by this
	 * DelegateCollection.
	 *
	 * The value of parent may be <code>null</code>
	 */
	public void setParent(DelegateCollection parent) {
		this.parent = parent;
		updateDelegateArray();
	}

	/**
	 * Returns the parent if this DelegateCollection has one.
	 */
	public DelegateCollection getParent() {
		return parent;
	}


	/**
	 * Merges the parent's delegates and this collection's delegates into
	 * the internal delegateArray for faster access.  A java.util.Set
	 * instance is used so that equal delegates appear only once.
	 */
	private void updateDelegateArray() {
		HashSet all = new HashSet();

		if(parent != null) {
			// This reads the parent's own delegates, not the parent's merged array. So only one
			// level is inherited, and grandparent delegates never reach this collection. Later
			// changes to the parent are picked up only when this collection rebuilds.
			all.addAll(parent.delegates);
		}

		if(delegates != null) { //should never be null, but best safe than exceptioned later!
			// Delegates that are equal to a parent delegate collapse into one entry.
			all.addAll(delegates);
		}

		// The zero-length array makes toArray return a CommandDelegate[] of the right size. An
		// empty set gives an empty array, never null.
		delegateArray = (CommandDelegate[])all.toArray(EMPTY_COMMANDS);
	}
}
