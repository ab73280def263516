package com.nortaro.core.base;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class defines the corresponding reprentation class which is 
 * used in select/query operation
 * It also defines the selected fields
 * A MetaClass uniquely refers to a reprensentation schema, for example, MContact, MOrganization,... 
 * Field starts with camelback symbol (.) and ends with $ signal designates the wraper field, all other
 * field as normal field 
 * 
 */
public  class MetaClass implements Serializable {
	/**
	 * Null for nested MetaClasses that requestObject creates through the private constructor.
	 */
	protected Class mClass;
	
	/**
	 * Holds Boolean values keyed by String or Integer field names, and both requestField overloads
	 * write into this one table.
	 */
	private Hashtable reqDataFields;
	private Hashtable reqObjFields;
	private boolean isAllDataFieldsOn;
	private boolean isAllDataFieldsOff;
	private boolean isAllObjectFieldsOn;
	private boolean isAllObjectFieldsOff;
	private static Logger logger = Logger.getLogger("com.nortaro.core.base");	
	private boolean bDistinct;
	private boolean bReadOnly;
	
	private Hashtable fieldFilter;
	
	/**
	 * Used only for nested MetaClasses from requestObject; mClass stays null until setReprClass is
	 * called.
	 */
	private MetaClass() {
		init();
	}
	public MetaClass(Class cls)
	{
		mClass=cls;
		init();		
	}
	protected void init() {
		reqDataFields=new Hashtable(); 
		reqObjFields=new Hashtable(); 
		isAllDataFieldsOn=false;
		isAllObjectFieldsOn=false;
		isAllDataFieldsOff=false;
		isAllObjectFieldsOff=false;
	}
	/** Get the representing class of this meta-class
	 */
	public Class getReprClass() {
		return mClass;
	}
	/** Set the representing class of this meta-class
	 */
	public void setReprClass(Class cls) {
		mClass=cls;
	}
	/**
	 * This method adds a request for fields on the representation class.
	 * This request identifies a request for a field to be used for selection.
	 * This field will be either an immediate member variable of the representation class in
	 * which case it is prefixed with "this." or a variable on an imediate contained(wraped) class in which
	 * the field should be prefixed with "xVar.".  xVar is a logical variable referencing the wraped object
	 * and exist automatically.  if The field begins with "." then that field refers to a contained object which
	 * is also the name of the class datafield it wrapes.
	 *  if the requested field is on interface, its value will be directly returned.
	 */	
	public MetaClass requestField(Integer fld,boolean b) {
		// A true request clears the all-off flag. A false request under all-on leaves all-on set,
		// so isRequested still returns true for that field.
		reqDataFields.put(fld, new Boolean(b));
		if (isAllDataFieldsOn&&(!b)) {
			}
		if (isAllDataFieldsOff&&b) {
				isAllDataFieldsOff=false;
			}
		return this;
	}
	/**
	 * This method adds a request for fields on the representation class.
	 * This request identifies a request for a field to be used for selection.
	 * This field will be either an immediate member variable of the representation class in
	 * which case it is prefixed with "this." or a variable on an imediate contained(wraped) class in which
	 * the field should be prefixed with "xVar.".  xVar is a logical variable referencing the wraped object
	 * and exist automatically.  if The field begins with "." then that field refers to a contained object which
	 * is also the name of the class datafield it wrapes.
	 * if the requested field is on interface, its value will be directly returned.
	 */
	public MetaClass requestField(String fld,boolean b) {   
		// Unlike the Integer overload, neither flag changes here, so a true request leaves
		// isAllDataFieldsOff set.
		reqDataFields.put(fld, new Boolean(b));
		if (isAllDataFieldsOn&&(!b)) {	
			}
		if (isAllDataFieldsOff&&b) {
			}
		return this;
	}
	/**
	 * Can only be on all fields
	 */
	public  boolean getDistinct() {
		return bDistinct;
	}

	
	public  void selectDistinct(boolean b) {
		bDistinct=b;
	}
	/** show the content of MetaClass is readonly
	 */
	public  boolean isReadOnly() {
		return bReadOnly;
	}
	
	public  void selectReadOnly(boolean bReadOnly) {
		this.bReadOnly=bReadOnly;
	}	

	/**
	 * This method adds a request for fields on the representation class.
	 * This request identifies a request for a field to be used for selection.
	 * This field will be either an immediate member variable of the representation class in
	 * which case it is prefixed with "this." or a variable on an imediate contained(wraped) class in which
	 * the field should be prefixed with "xVar.".  xVar is a logical variable referencing the wraped object
	 * and exist automatically.  if The field begins with "." then that field refers to a contained object which
	 * is also the name of the class datafield it wrapes.
	 *  if the requested field is on interface, its value will be directly returned.
	 */	
	public MetaClass requestFields(String[] flds,boolean b) {
		// A null array throws NullPointerException, and an empty array changes nothing.
		for (int i=0; i<flds.length; i++) {
			requestField(flds[i],b);
		}
		return this;
	}	
	/**
	 * This method adds a request for all data fields on the representation class.
	 */
	public MetaClass requestAllFields(boolean b) {
		// The two flags are kept as complements. Explicit per-field requests in reqDataFields stay
		// in place.
		isAllDataFieldsOn=b;
		isAllDataFieldsOff=!b;
		// Guarded so the message string is built only when FINER is enabled.
		if(logger.isLoggable(Level.FINER))
			logger.finer("requestAllFields : " + b);
		return this;
	}
	/** 
	 * This method adds a request for a contained object on the representation class.
	 * This request identifies a requirement to return the contained if true otherwise to
	 * ensure that the contained item is removed (or disassociated) from the instance
	 * of the represention class.
	 * @param b   is true to return the field or false to drop the field.
	 * It is up to the ensuring methods to ensure that all broken links are explicitly
	 * handled.
	 * If the requested field is the specail "$$" then the representation class itself is required.
	 * If the requested field is the specail "$" then as little header info as possible is required.
	 */
	public MetaClass requestObject(String fld,boolean b) {
		MetaClass subm=null;
		// Requesting the same field again returns the same nested MetaClass, so settings on it
		// accumulate. Dropping a field returns the removed nested MetaClass, or null if it was
		// never requested.
		if (b) {
			// Only the off flag is cleared; isAllObjectFieldsOn stays as it was.
			isAllObjectFieldsOff=false;
			subm=(MetaClass)reqObjFields.get(fld);
			if (subm==null) {
				subm=new MetaClass();
				reqObjFields.put (fld,subm);
			}
			if(logger.isLoggable(Level.FINER))
				logger.finer("requestObject : " + fld + ", " + subm);
		}
		else {
			subm=(MetaClass)reqObjFields.remove(fld);
		}
		return subm;		
	}
	/** 
	 * This method adds a request for contained objects on the representation class.
	 * This request identifies a requirement to return the contained if true otherwise to
	 * ensure that the contained item is removed (or disassociated) from the instance
	 * of the represention class.
	 * @param b   is true to return the field or false to drop the field.
	 * It is up to the ensuring methods to ensure that all broken links are explicitly
	 * handled.
	 * If the requested field is the specail "$$" then the representation class itself is required.
	 * If the requested field is the specail "$" then as little header info as possible is required.
	 * If one length field name string is detected as object name, then 
	 * only representation class name object, beginning of array like objects will be returned
	 */
	public MetaClass requestObjects(String[] flds,boolean b) {
		for (int i=0; i<flds.length; i++) {
			// The nested MetaClasses returned by requestObject are discarded here, so call
			// requestObject directly to configure one.
			requestObject(flds[i],b);
		}
		return this;		
	}	
	/**
	 * This method adds a request for all object fields on the representation class.
	 */
	public MetaClass requestAllObjectFields(boolean b) {
		isAllObjectFieldsOn=b;
		isAllObjectFieldsOff=!b;		
		return this;
	}
	/**
	 * Set the filter for the child objects specified by fld
	 * we distinguish the case of setting to null from not set here with purpose
	 */
	public void setChildObjectFilter(String fld, Filter ft) {
		// Hashtable cannot store null, so a null filter removes the entry. getChildObjectFilter
		// then returns null, the same as when nothing was ever set.
		if (fieldFilter==null) fieldFilter=new Hashtable();
		if (ft==null) fieldFilter.remove(fld);
		else fieldFilter.put(fld,ft);
	}
	/**
	 * Return null if not set yet
	 */
	public Filter getChildObjectFilter(String fld) {
		if (fieldFilter==null) return null;
		else return (Filter) fieldFilter.get(fld);
	}	
	/** Has the data field been selected established.
	 *  This returns true either as a specific field request or as a result of
	 *  a indicator that all fields should be returned.
	 */
	public boolean isRequested(String fName) {
		// All-on wins over an explicit false request. Only String keys are looked up here, so
		// requests made with Integer keys are not seen.
		if (isAllDataFieldsOn) return true;
		Object v=reqDataFields.get(fName);
		if (v==null) return false;		
		return v.equals(Boolean.TRUE);
	}	
	/** Has the object field been selected established.
	 *  This returns true either as a specific field request or as a result of
	 *  a indicator that all fields should be returned.
	 */
	public boolean isObjectRequested(String fName) {
		// Dropped objects are removed from reqObjFields, so any entry present means requested.
		// isAllObjectFieldsOff is never consulted.
		if (isAllObjectFieldsOn) return true;
		if (reqObjFields.get(fName)!=null) {
			return true;
		}
		return false;
	}
	/**
	 * @return isAllFieldOn
	 */
	public boolean getAllDataFieldOn() {
		return isAllDataFieldsOn;
	}

	/**
	 * @return isAllFieldOff
	 */
	public boolean getAllDataFieldOff() {
		return isAllDataFieldsOff;		
	}
	/**
	 * @return isAllObjectFieldOn
	 */
	public boolean getAllObjectFieldOn() {
		return isAllObjectFieldsOn;		
	}

	/**
	 * @return isAllObjectFieldOff
	 */
	public boolean getAllObjectFieldOff() {
		return isAllObjectFieldsOff;
	}
	/**
	 * @return reqDataFields
	 */
	public Hashtable getReqDataFields() {
		// Returns the live table, so changes to it change this MetaClass.
		return reqDataFields;
	}

	/**
	 * @return reqObjFields
	 */
	public Hashtable getReqObjFields() {
		return reqObjFields;
	}

}
