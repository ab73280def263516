/*
 * Shared string constants naming edit and application actions, plus two identifier strings, for
 * code that implements or references this interface.
 */
package com.nortaro.core.esig;

public interface IActionNames 
{
	public static final String EDITOBJECT_EDITEMPLOYEE = "EDIT EMPLOYEE";
	public static final String EDITOBJECT_EDITDEPARTMENT = "EDIT DEPARTMENT";
	/**
	 * These two names use a colon-separated Application:Module:Function form, unlike the
	 * space-separated edit names above.
	 */
	public static final String ACTION_ONE = "Application1:Module1:Function1";
	public static final String ACTION_TWO = "Application2:Module2:Function2";
	public static final String DEFAULT_MAP_ID = "3466fbd04db011d78e4b444553544200";
	public static final String EDITOBJECT = "c84522304a9811d78e43444553544201";
}
