/*
 * Serializable tag for a parameter's declared type: skClass with an explicit Class, or one of
 * eight primitive codes, which leave mClass null.
 */
package com.nortaro.core.reqres.service;

import java.io.Serializable;

final class ClassIndicator implements Serializable
{
	private static final long serialVersionUID = -2261461864669571622L;
	
	public static final int skClass   = 0;
	public static final int skBoolean = 1;
	public static final int skChar    = 2;
	public static final int skByte    = 3;
	public static final int skShort   = 4;
	public static final int skInt     = 5;
	public static final int skLong    = 6;
	public static final int skFloat   = 7;
	public static final int skDouble  = 8;
	
	/**
	 * DeclarativeExecutionState.getParamClasses switches on this value; any code outside 0-8 gives
	 * a null class there.
	 */
	public final int   mType;
	public final Class mClass;
	
	public ClassIndicator(int theType, Class theClass)
	{
		mType = theType;
		mClass = theClass;
	}
	
	public ClassIndicator(int theType)
	{
		mType = theType;
		mClass = null;
	}
}
