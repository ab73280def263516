package com.nortaro.core.base;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.security.DataGroup;

import java.io.Serializable;


/***********************************
 * BaseObject.java
 *
 * BaseObject is a base class for all top-level APLD platform classes, such BaseOrganic, Sample and etc.  All such class must have a universal ID, which is called ABID class 
 *
 */


public interface BaseObject
{
	/**
	* Get the name of the obejct.
	* 
	*/
	public String getName() throws BaseObjectException;
	/**
	* Set the name of the obejct.
	* 
	*/
	public void setName(String name) throws BaseObjectException;

	/**
	* 
	* Get the universal ID - ABID.
	* 
	*/
	public ABID getID() throws BaseObjectException;

	/**
	* Get the non-standard class name. Used mostly by custominzed classes
	* 
	*/
	public String getType() throws BaseObjectException;
	/**
	* Get an array containing the names of all attributes
	* 
	*/
	public String[] getAttributeNames() throws BaseObjectException;
	/**
	* 
	* Get a reference to the object
	* 
	*/
	public ReferenceObject getReference() throws BaseObjectException;
	/**
	* 
	* Get a string representation of this object's reference
	* 
	*/
	public String getReferenceString() throws BaseObjectException;

	//get attribute, only this four types of method should be used for getting any information about attributes
	/**
	* Get the named attribute as a Serializable Object, used for as simple attribute
	* 
	*/
	public Serializable getAttribute(String name) throws BaseObjectException;
	/**
	* Set the named attribute-name with a Serializable Object, used for as simple attribute
	* 
	*/
	public void setAttribute(String name, Serializable ser) throws BaseObjectException;
	/**
	* Get the named attribute as an array indexed on ordinal
	* 
	*/
	public Serializable getAttribute(String name, int ordinal) throws BaseObjectException;
	/**
	* 
	* Set the value for named attribute, attribute should be either be simple attribute array indexed on orgial or an HashMap like associated attributes. 
	*  For simple array attribute, ordinal has to be an Integer or number. For HashMap attribute ordinal could be any objects.
	*/
	public void setAttribute(String name, int ordinal, Serializable ser) throws BaseObjectException;
	/**
	* 
	* @param name  The name of the attribute.
	* @param ordinal <tt>int</tt> Value between 0 and size of attribute
	* or <tt>Integer</tt> index of array or <tt>String</tt> index of HashMap.
	* @return the value of the fetched attribute, prototyped as a
	* <tt>Serializable</tt> value.
	*/
	public Serializable getAttribute(String name, Serializable ordinal) throws BaseObjectException;
	/**
	* Set the value for named attribute associated with the given object corresponding <tt>name</tt> which could refer to any BaseObjects    
	* @param name  The name of this relation.
	* @param ordinal <tt>ABID</tt> Value for be the ABID of the child object or object Name which refers to the attribute HashMap
	* or any serializalbe valid object under given name.
	*/
	public void setAttribute(String name, Serializable ordinal, Serializable ser) throws BaseObjectException;
	/**
	* 
	* Get the dataGroup of this object.
	* 
	*/
	public DataGroup getDataGroup() throws BaseObjectException;
	/**
	* Set the dataGroup for this obejct
	* 
	*/
	public void setDataGroup(DataGroup dataGroup) throws BaseObjectException;
}
