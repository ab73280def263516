package com.nortaro.core.appobj;

import java.beans.PropertyVetoException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Value object backed by a map from property name to value. Every change passes through the
 * vetoable listeners before the property listeners.
 */
public class GenericVO implements ValueObject, Serializable {

   private Map mPropertyMap = new HashMap();

   /**
    *  Used to support event notification for VO property changes.
    */
   private VOChangeSupport mVOChangeSupport = new VOChangeSupport(this);

   //****************************************************************************

  /**
   *
   * Sets the supplied property to the specified value. In firing off the 
   * change events, this object become the source.
   * 
   * @param propName  The name of the property to be set.
   * @param newValue  The new value of the attribute.  
   * 
   * @throws PropertyChangeProhibitedException   
   */ 
   public void setPropertyValue (String propName, Object newValue)
      throws PropertyChangeProhibitedException {
      try {
         // get returns null both for an absent property and for a stored null. hasProperty tells
         // the two apart.
         Object oldValue = mPropertyMap.get(propName);
         // Veto listeners run before the map changes, so a veto leaves the old value in place.
         mVOChangeSupport.fireVetoableChange(propName, oldValue, newValue);
         mPropertyMap.put(propName, newValue);
         // Property listeners fire after the store, so they observe the new value.
         mVOChangeSupport.firePropertyChange(propName, oldValue, newValue);
         // note that if the supplied value was the same as the old value,
         // the HashMap will still contain one value (and it will be the new value)
      }
      catch (PropertyVetoException ex) {
         throw(new PropertyChangeProhibitedException("Property change is not allowed", ex));
      }
   }
   
   //****************************************************************************
   
   /**
    * Gets the property value. 
    * 
    * @param propName The name of the property to retrieve.
    * 
    * @return Value object.
    */
    public Object getPropertyValue (String propName) {
        return mPropertyMap.get(propName);
    }
  
   //****************************************************************************
   
   /**
    * Return the list of property names. 
    * 
    * @return The iterator listing all property names.
    */
   public Iterator getPropertyNames() {
      return mPropertyMap.keySet().iterator();
   }
   
   //****************************************************************************
   
   public int getNumProperties() {
      return mPropertyMap.size();
   }
   
   //****************************************************************************
   
   /**
    * Checks whether this VO has a defined value for the specified property.
    * The value may be null (but the property has been defined in this VO).
    *
    * @param propName Property name being tested.
    * 
    * @return <code>true</code> if this value object has been assigned the
    * specified property, otherwise <code>false</code> indicates that the value
    * has not been assigned (and therefore isn't present in this object).
    */
   public boolean hasProperty (String propName) {
      return mPropertyMap.containsKey(propName);
   }
 
   //****************************************************************************
   
   /**
    * Two <code>GenericVO</code>s are considered "equal" if they have identical values for
    * each property present in the two objects. 
    *
    * @return <code>true</code> if the two objects are deemed to be the same. 
    * Otherwise <code>false</code>.
    */
   public boolean equals(Object obj) {
		// Uses instanceof, so an instance of a subclass can equal a GenericVO. Listeners and
		// change support are not compared.
		if (obj == null || ! (obj instanceof GenericVO)) {
			return false;
		}
      
      GenericVO otherVO = (GenericVO)obj;
      Iterator it;
      String propName;

      boolean isEqual = true;
      
      // quick check
      if ( getNumProperties() != otherVO.getNumProperties() ) {
         isEqual = false;
      } else {
         // check values
         it = getPropertyNames();
         while ( it.hasNext() ) {
            propName = (String) it.next();
            // The sizes are already equal, so finding every key of this map in the other means the
            // key sets match.
            if ( !otherVO.hasProperty(propName)) {
               isEqual = false;
               break;
            }
            Object value = getPropertyValue(propName);
            Object otherValue = otherVO.getPropertyValue(propName);
            // Null-safe: two stored nulls under the same name count as equal.
            if ( value == null ? otherValue != null : ! value.equals(otherValue) ) {
               isEqual = false;
               break;
            }
         }
      }

          
      return isEqual;
   }

   //****************************************************************************

   /**
    * Hash code consistent with {@link #equals(Object)}: derived from the property names and values.
    *
    * @return The hash code of the property map.
    */
   public int hashCode() {
      return mPropertyMap.hashCode();
   }

}
