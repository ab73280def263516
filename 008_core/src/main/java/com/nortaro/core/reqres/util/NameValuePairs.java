package com.nortaro.core.reqres.util;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * This class represents a collection of name-value pairs which can be
 * used, for instance, in parsing a message.<BR/>
 * Since a <code>Map</code> is used as the underlying storage,
 * all revelent <code>Map</code> methods will be available as well.
 * For example, checking the size is as easy as: <code>nameValueMap.size();</code>
 * 
 */
public final class NameValuePairs implements Serializable {
	/**
	 * For serialization
	 */
	private static final long serialVersionUID = 8655337835674720130L;
	

	/**
	 * The constructor taking the underlying storage
	 * @param pMap The map to store the name-values in, or null for a new HashMap
	 */
	public NameValuePairs(Map pMap){
		// The given map is kept as is, not copied, so changes made through the caller's reference
		// show up here. The object serializes only if that map and every value in it are
		// serializable.
		mPairs = pMap != null ? pMap : new HashMap();
	}
	
	/**
	 * The public constructor
	 * Uses an underlying HashMap for the storage
	 */
	public NameValuePairs(){
		this(null);
	}
	
	
	/**
	 * Returns true if there is a value for the given name.
	 * @param pName The name to check for
	 * @return True if the given name has an entry
	 */
	public boolean containsName (String pName) {
		return mPairs.containsKey(pName);
	}

	/**
	 * Return true if there is name for the given value. This method is slow.
	 * @param pValue The value to check against
	 * @return True if the given value is included in this object
	 */
	public boolean containsValue (Object pValue) {
		return mPairs.containsValue(pValue);
	}

	/**
	 * Gets the value for the given key
	 * @param pName The key to get the value for
	 * @return The object to get
	 */
	public Object get (String pName) {
		return mPairs.get(pName);
	}

	/**
	 * Sets the value & for the given key
	 * @param pName The key to add the value for
	 * @param pValue The object to add
	 * @return The previous object associated w/the name
	 *
	 */
	public Object put (String pName, Object pValue) {
		// A null name or value is accepted only if the underlying map allows it. The default
		// HashMap allows both, so a null from get does not tell an absent name from a null value;
		// use containsName for that.
		return mPairs.put(pName, pValue);
	}
	
	/**
	 * Removes the value & for the given key
	 * @param pName The key to remove the value for
	 * @return The object to remove
	 *
	 */
	public Object remove(String pName) {
		return mPairs.remove(pName);
	}
	
  
	/**
	 * Clears out the internal map
	 */
	public void clear(){
	    mPairs.clear();
	}
	  
	/**
	 * Returns the underlying map
	 * @return The internal map
	 */
	public Map getMap(){
	    // This is the live backing map. Changes made through it change this object, including its
	    // equals and hashCode.
	    return mPairs;
	}
	  

	/**
	 * Returns the set of all names
	 * @return The set of names
	 */
	public Set nameSet(){
	    // Per the Map contract this is a view backed by the map, so removing a name from the set
	    // removes its pair.
	    return mPairs.keySet();
	}
	  
	
	/**
	 * Returns the collection of all values
	 * @return All values
	 */
	public Collection values(){
	    return mPairs.values();
	}
	  

	/**
     * Returns the number of key-value pairs in this map.  If the 
     * map contains more than <tt>Integer.MAX_VALUE</tt> elements, returns
	 * <tt>Integer.MAX_VALUE</tt>.
     *
     * @return the number of key-value pairs in this map.
     */
	public int size(){
		return mPairs.size();
	}

	/**
     * Returns <tt>true</tt> if this map contains no key-value pairs.
     *
     * @return <tt>true</tt> if this map contains no key-value pairs.
     */
	public boolean isEmpty(){
		return mPairs.isEmpty();
	}


	/**
	 * Returns true if the object is equivalent
	 * @param pObject The object to test for equality
	 */
	public boolean equals(Object pObject){
		// Equality depends only on the stored entries, not on the map class. A pair set over a
		// TreeMap equals one over a HashMap with the same entries, and hashCode below uses the
		// same map, so equal objects hash alike.
		return (pObject instanceof NameValuePairs
				&& ((NameValuePairs)pObject).mPairs.equals(mPairs));
	}
	  
  	
	/**
	 * Returns the hashcode for this bean
	 * @return The hash code
	 */
	public int hashCode(){
		return mPairs.hashCode();
	}

	
	/**
	 * The map that holds the values
	 */
	private final Map mPairs;
}
/* end of file */
