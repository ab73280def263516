package com.nortaro.core.base;

import java.io.Serializable;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * This class is for passing filter info to query methods.
 * 
 */
public  class Filter implements Serializable {
	/**
	 * Set by setFilter(String) and kept apart from fieldFilter, so one Filter can carry both.
	 */
	private String m_filter; 				// if not null this is used as the filter string
	
	private FieldFilter fieldFilter;		// this is used to specify filter for build-in fields
	
	protected Vector ands;					// conjunctive filters converted to sub-filters
	
	protected Vector ors;					// disjunctive filters converted to sub-filters
	
	private Class mClass;
	
	protected Hashtable existFilters;       // EXIST conjunctive filters
	
	protected Hashtable notExistFilters;    // NOT EXIST conjunctive filters
	
	String orderBy;
	
	public Filter(Class cls) {
		mClass=cls;
	}
	/** 
	 * Get the representing class of this filter 
	 */
	public Class getReprClass() {
		return mClass;
	}
	
	/**
	 * Pushes the class down through ands and ors recursively. Filters in existFilters and
	 * notExistFilters keep their own class.
	 */
	public void setReprClass(Class cls) {
		mClass=cls;
		Collection cl=getAnds();
		if (cl!=null) {
			Iterator i=cl.iterator();
			while (i.hasNext()) {
				Filter ft=(Filter)i.next();
				ft.setReprClass(cls);
			}
		}
		cl=getOrs();
		if (cl!=null) {
			Iterator i=cl.iterator();
			while (i.hasNext()) {
				Filter ft=(Filter)i.next();
				ft.setReprClass(cls);
			}
		}
		
	}
	/**
	 * Set a filter to the field. This is usually used by complex query or query some fields.
	 * Only one filter for one field
	 */
	public Filter setFilter(String fnm,String op,Object val1,Object val2){
		// Each overload replaces the whole FieldFilter, so only the last field set survives. To
		// test two fields, combine two Filters with and().
		fieldFilter=new FieldFilter(fnm);
		fieldFilter.setFilter(op,val1,val2);
		return this;		
	}
	/**
	 * Set a filter to the field. This is usually used by complex query or query some fields.
	 * Only one filter for one field
	 */
	public Filter setFilter(String fnm,String op,Object val){
		fieldFilter=new FieldFilter(fnm);
		fieldFilter.setFilter(op,val);
		return this;		
	}
	/**
	 * Set a filter to the field. This is usually used by complex query or query some fields.
	 * Only one filter for one field
	 */
	public Filter setFilter(String fnm,String op,Collection val){
		fieldFilter=new FieldFilter(fnm);
		fieldFilter.setFilter(op,val);
		return this;		
	}
	/**
	 * Set a filter to the field. This is usually used by complex query or query some fields.
	 * Only one filter for one field
	 * op is "="
	 */
	public Filter setFilter(String fnm,Object val) { 
		return setFilter(fnm, "=", val);
	}
	/**
	 * Set the filter using a string expression
	 */
	public Filter setFilter(String filter) {
		m_filter=filter;
		return this;
	}
	
	/**
	 * Returns a new parent holding this and ft as its two children, and neither operand is
	 * changed. Chaining a.and(b).and(c) nests as ((a,b),c). The parent takes this filter's class,
	 * not ft's.
	 */
	public Filter and(Filter ft) {
		Filter ret=new Filter(mClass);
		if (ret.ands==null) ret.ands=new Vector();	
		ret.ands.add(this);
		ret.ands.add(ft);
		return ret;
	}
	
	/**
	 * Same shape as and(): a new parent with this and ft under ors.
	 */
	public Filter  or(Filter ft) {
		Filter ret=new Filter(mClass);
		if (ret.ors==null) ret.ors=new Vector();	
		ret.ors.add(this);			
		ret.ors.add(ft);
		return ret;
	}
	/**
	 * Set a exist filter to the field(which should be the object type).
	 * 
	 */
	public Filter setExistFilter(String fnm,Filter fltr)
	{
		// Hashtable keeps one filter per field name, so a second call replaces the first. A null
		// name or filter throws NullPointerException.
		if (existFilters==null) existFilters=new Hashtable();
		existFilters.put(fnm,fltr);
		return this;
	}
	/**
	 * Set a not exist filter to the field(which should be the object type).
	 * 
	 */
	public Filter  setNotExistFilter(String fnm,Filter fltr)
	{
		if (notExistFilters==null) notExistFilters=new Hashtable();
		notExistFilters.put(fnm,fltr);
		return this;
	}	

	/**
	 * Set the orderBy 
	 */
	public void setOrderBy (String oby) {
		orderBy=oby;
	}
	/**
	 * Get the orderBy 
	 */
	public String getOrderBy () {
		return  orderBy;
	}	
	
	/**
	 * Get the field filter
	 */
	public FieldFilter  getFieldFilter() {
		return fieldFilter;
	}
	/**
	 *  Get an expression-filter expressed in String, which is essentially a SQL statement
	 */
	public String  getStringFilter() { 
		return m_filter; 
	}
	/**
	 * get conjunctive filters
	 */
	public Collection getAnds() {
		// Returns the live Vector, or null when this Filter was not built by and().
		return ands;
	}
	/**
	 * get disjunctive filters
	 */
	public Collection getOrs() {
		return ors;
	}
	/**
	 * get exist filters
	 */
	public Hashtable getExistFilters() {		
		return existFilters;
	}
	/**
	 * get not exist filters
	 */
	public Hashtable getNotExistFilters() {		
		return notExistFilters;
	}
	
	/**
	 *  filter for one field of the Selected class
	 */
	public final class FieldFilter implements Serializable{
		/**
		 * FieldFilter is an inner, non-static class, so each instance holds its enclosing Filter
		 * and serializes it along with itself.
		 */
		protected String fName;
		protected String condition;
		protected Object val1;
		protected Object val2;
		protected String sqlStr; //if sqlStr is specified then this is used as the filter String
		public FieldFilter(String fnm) {
			fName=fnm;
		}
		/**
		 * Set the condition and the two values of the filter on a field.
		 */
		public void setFilter(String cond, Object v1,Object v2){
			condition=cond;
			val1=v1;
			val2=v2;
		}
		public void setFilter(String cond, Object v){
			condition=cond;
			val1=v;
			// Clears any second value left behind by the two-value overload.
			val2=null;
		}

		public void setFilter(String sql){
			// Leaves the condition and both values as they were.
			sqlStr=sql;
		}		
		public String getCondition() {
			return condition;
		}
		public Object getFirstValue() {
			return val1;
		}
		public Object getSecondValue() {
			return val2;
		}
		public String getSQLString() {
			return sqlStr;
		}
		/**
		 * the name of the field it is applied to */
		public String getFieldName() {
			return fName;
		}

	}
}
