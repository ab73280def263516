/*
 * Wraps one reflected public method as seen from a given class and produces its interface
 * declaration. The class-level passes drive it: checkForSameDeclaringClass marks another class's
 * identical inherited method redundant and records both classes as sharing it.
 * calculateNumberOfLevels measures how many trailing name segments match a same-named method
 * elsewhere, and calculateMethodName turns that count into an underscore-joined name. toString
 * builds the declaration from the reflected modifiers, types, exceptions and the possibly changed
 * name, and the print methods choose the plain or shared form from the redundant and shared state.
 */
package com.nortaro.core.reqres.tools.filegen;

import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

class ModifiedMethod  {
	
	// Data
	private Method mMethod;
	private Class mClass;
	private String mModifiedMethodName;
	/**
	 * Number of segments used for a renamed method; 0 until calculateMethodName runs.
	 */
	private int mLevels;
	/**
	 * Keyed by class name, so a class is recorded once however many times it is added.
	 */
	private Hashtable mSharedList;
	/**
	 * Set by another instance's checkForSameDeclaringClass; a redundant method is skipped by the
	 * clash, rename and print logic.
	 */
	private boolean mRedundant;
	
	
	// Accessors
	public ModifiedMethod(Class thisclass, Method method) {
	  mClass = thisclass;
	  mMethod = method;
	  mModifiedMethodName = method.getName();
	  mLevels = 0;
	  mSharedList = new Hashtable();
	  mRedundant = false;
	}
	
	public void setRedundant(boolean val) {
	  mRedundant = val;
	}
	
	public boolean getRedundant() {
	  return mRedundant;
	}
	
	public Class getModifiedClass() {
	  return mClass;
	}
	
	public String getModifiedMethodName() {
	  return mModifiedMethodName;
	}
	
	public void setModifiedMethodName(String name) {
	  mModifiedMethodName = name;
	}
	
	public int getLevels() {
	  return mLevels;
	}
	
	public Method getMethod() {
	  return mMethod;
	}
	
	public boolean isShared() {
	  
	  if (mSharedList.size() > 0) {
		return true;
	  }
	  
	  return false;
	}
	
	private void addToSharedList(Class thisclass) {
	  if (!mSharedList.containsKey(thisclass.getName())) {
		mSharedList.put(thisclass.getName(),thisclass);
	  }
	}
	
	public Hashtable getSharedList() {
	  return mSharedList;
	}
	
	// Methods
	
	public void checkForSameDeclaringClass(ModifiedClass otherClass) {
	  
	  // A method already marked redundant never marks others, so of two identical copies only one
	  // survives.
	  if (mRedundant) {
		return;
	  }
	  
	  Hashtable otherMethods = otherClass.getModifiedMethods();
	  
	  Enumeration e = otherMethods.keys();
	  
	  while (e.hasMoreElements()) {
		ModifiedMethod otherMM = (ModifiedMethod) otherMethods.get(e.nextElement());
		
		if (otherMM.getRedundant()) {
		  continue;
		}
		
		// Method.toString includes modifiers, return type, declaring class, name, parameters and
		// throws, so equal strings mean the same inherited declaration.
		if ((mMethod.toString().equals(otherMM.getMethod().toString())) &&
			(otherMM.getMethod().getDeclaringClass().equals(mMethod.getDeclaringClass()))) {
		  otherMM.setRedundant(true);
		  // Only this instance records the sharing; the other one becomes redundant and prints
		  // nothing.
		  addToSharedList(mClass);
		  addToSharedList(otherMM.getModifiedClass());
		}
	  }
	}
	
	public boolean isValidForInterface() {
	  boolean result = true;
	  
	  // Check for improper modifiers
	  String modifiers = Modifier.toString(mMethod.getModifiers());
	  
	  // indexOf gives -1 for each absent word, so the sum is -4 only when all four are absent;
	  // "public static" gives 7 - 1 - 1 - 1 = 4 and the method is rejected.
	  int pos = modifiers.indexOf("static") +
	  modifiers.indexOf("native") +
	  modifiers.indexOf("private") +
	  modifiers.indexOf("protected");
	  
	  if (pos != -4) {
		result = false;
	  }
	  
	  // Check for final methods defined by Object
	  pos = modifiers.indexOf("final");
	  
	  if (pos >= 0)  {
		// Final methods declared by java.lang.Object are rejected; other final methods pass and
		// lose final when printed.
		if (mMethod.getDeclaringClass().getName().equals("java.lang.Object")) {
		  result = false;
		}
	  }
	  
	  return result;
	}
	
	
	public void printMethod(PrintWriter pw) {
	  // Shared methods are written by printSharedMethod instead, and redundant ones not at all.
	  if (!isShared() && !mRedundant) {
		pw.println(toStringWithoutFinalOrSync());
	  }
	}
	
	public void printSharedMethod(PrintWriter pw) {
	  
	  if (isShared()) {
		
		pw.println("      // Method '" + mModifiedMethodName + "' is shared with the following classes");
		pw.println("      // and inherited from the class " + mMethod.getDeclaringClass());
		
		Class thisclass = null;
		Enumeration e2 = mSharedList.keys();
		
		while(e2.hasMoreElements()) {
		  thisclass = (Class) mSharedList.get(e2.nextElement());
		  pw.println("      //   " + thisclass.getName());
		}
		
		pw.println(toStringWithoutFinalOrSync());
		pw.println("");
	  }
	}
	
	@Override
	public String toString() {
	  
	  // An invalid method yields an empty string, so printing it writes a blank line.
	  if (!isValidForInterface()) {
		System.out.println("Warning: some how this invalid method slipped through: " + mMethod.toString());
		return "";
	  }
	  
	  String alpha = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
	  
	  String result = "      ";
	  // Masking with methodModifiers keeps only modifiers that a method may carry in source.
	  result += Modifier.toString(mMethod.getModifiers() & Modifier.methodModifiers()) + " ";
	  
	  Class returntype = mMethod.getReturnType();
	  
	  // An array is written as its component's source name followed by [].
	  if (returntype.isArray()) {
		result +=	returntype.getComponentType().getCanonicalName() + "[]";
	  } else {
		result += returntype.getCanonicalName();
	  }
	  
	  
	  result += " " +  mModifiedMethodName + "(";
	  
	  Class[] paramlist = mMethod.getParameterTypes();
	  
	  for (int i=0; i<paramlist.length-1;i++) {
		// Parameters are named by position from the 52 letters: 0 is a, 26 is A, and 52 wraps back
		// to a.
		int index = i % alpha.length();
		
		if (paramlist[i].isArray()) {
		  result += paramlist[i].getComponentType().getCanonicalName() + "[] " + alpha.substring(index,index+1) + ",";
		} else {
		  result += paramlist[i].getCanonicalName() + " " + alpha.substring(index,index+1) + ",";
		}
	  }
	  
	  // The last parameter is written without a trailing comma; e.g. (int, String[]) becomes "int
	  // a,java.lang.String[] b".
	  if (paramlist.length > 0) {
		int i = paramlist.length - 1;
		int index = i % alpha.length();
		
		if (paramlist[i].isArray()) {
		  result += paramlist[i].getComponentType().getCanonicalName() + "[] " + alpha.substring(index,index+1);
		} else {
		  result += paramlist[i].getCanonicalName() + " " + alpha.substring(index,index+1);
		}
	  }
	  
	  result +=  ")";
	  
	  Class[] throwlist = mMethod.getExceptionTypes();
	  
	  if (throwlist.length>0) {
		result += " throws ";
	  }
	  
	  // Exception types are joined with commas, again with no trailing one.
	  for (int i=0;i<throwlist.length-1;i++) {
		result += throwlist[i].getCanonicalName() + ",";
	  }
	  
	  if (throwlist.length>0) {
		result += throwlist[throwlist.length-1].getCanonicalName();
	  }
	  
	  result += ";";
	  
	  return result;
	}
	
	/**
	 * Modifier.toString puts final before synchronized. Cutting 6 and 13 characters removes each
	 * word with one space beside it, so "public final void" becomes "public void".
	 */
	private String toStringWithoutFinalOrSync() {
	  String result = toString();
	  
	  // remove final from string
	  int pos = result.indexOf(" final ");
	  
	  if (pos >= 0) {
		String result2 = "";
		if (pos > 0) {
		  result2 = result.substring(0,pos);
		}
		result2 += result.substring(pos+6, result.length());
		result = result2;
	  }
	  
	  // remove synchronized from string
	  pos = result.indexOf(" synchronized ");
	  
	  if (pos >= 0) {
		String result2 = "";
		
		if (pos > 0) {
		  result2 = result.substring(0,pos);
		}
		
		result2 += result.substring(pos+13,result.length());
		result = result2;
	  }
	  
	  return result;
	}
	
	
	public boolean alreadyInAnotherClass(List classExceptionList) {
	  
	  boolean found = false;
	  
	  Iterator i = classExceptionList.iterator();
	  
	  while (i.hasNext()) {
		String classname = (String) i.next();
		
		// "java.util.*" becomes the prefix java.util, which also matches classes in subpackages;
		// other entries must equal the declaring class name exactly, and an empty list matches
		// nothing.
		if (classname.endsWith(".*")) {
		  classname = classname.substring(0,classname.length()-2);
		  if (mMethod.getDeclaringClass().getName().startsWith(classname)) {
			found = true;
			break;
		  }
		} else {
		  if (mMethod.getDeclaringClass().getName().equals(classname)) {
			found = true;
			break;
		  }
		}
	  }
	  
	  return found;
	}
		
	public int calculateNumberOfLevels(ModifiedClass otherClass) {
	  
	  int nlevels = 0;
	  boolean found = false;
	  ModifiedMethod otherMM = null;
	  
	  // Redundant methods never clash, so they report 0.
	  if (mRedundant) {
		return nlevels;
	  }
	  
	  Hashtable otherMethods = otherClass.getModifiedMethods();
	  
	  Enumeration e1 = otherMethods.keys();
	  while (e1.hasMoreElements()) {
		otherMM = (ModifiedMethod) otherMethods.get(e1.nextElement());
		if (otherMM.getRedundant()) {
		  continue;
		}
		
		// Only the simple name is compared, so overloads with different parameters still count as
		// a clash; the first such method found is used.
		if (otherMM.getMethod().getName().equals(mMethod.getName())) {
		  found = true;
		  break;
		}
	  }
	  
	  String thisMethodName = mMethod.getName();
	  // the other class may have no methods at all
	  String otherMethodName = (otherMM != null) ? otherMM.getMethod().getName() : "";
	  if (found) {
		// Shared methods are qualified by their declaring class, others by the class that exposes
		// them, matching the names calculateMethodName builds.
		if (isShared()) {
		  thisMethodName = mMethod.getDeclaringClass() + "." + mMethod.getName();
		} else {
		  thisMethodName = mClass.getName() + "." + mMethod.getName();
		}
		if (otherMM.isShared()) {
		  otherMethodName = otherMM.getMethod().getDeclaringClass() + "." + otherMM.getMethod().getName();
		} else {
		  otherMethodName = otherMM.getModifiedClass().getName() + "." + otherMM.getMethod().getName();
		}
		
		
		// A match means the simple names are equal, so the result is at least 1 or -1.
		nlevels = findLevel(thisMethodName,otherMethodName,0);
	  }
	  
	  return nlevels;
	}
	
	/**
	 * Strips one trailing dot-separated segment from each name per call and counts how many match
	 * before they differ: for p.A.foo and q.B.foo, foo matches and then A differs, giving 1. If
	 * they match down to the first segment of either name, it returns -1, since no suffix tells
	 * them apart.
	 */
	private int findLevel(String method1, String method2, int level) {
	  String substr1 = method1;
	  String substr2 = method2;
	  
	  int pos1 = method1.lastIndexOf(".");
	  
	  // A dot at index 0 is not treated as a separator.
	  if (pos1 > 0) {
		substr1 = method1.substring(0,pos1);
		method1 = method1.substring(pos1+1,method1.length());
	  }
	  
	  int pos2 = method2.lastIndexOf(".");
	  
	  if (pos2 > 0) {
		substr2 = method2.substring(0,pos2);
		method2 = method2.substring(pos2+1,method2.length());
	  }
	  
	  if (method1.equals(method2)) {
		if ((pos1 > 0) && (pos2 >0)) {
		  return findLevel(substr1,substr2,level+1);
		} else {
		  return -1;
		}
	  }
	  
	  return level;
	}
	
	/**
	 * Builds the name from the last nlevels+1 segments joined by underscores; with nlevels 1,
	 * p.A.foo becomes A_foo.
	 */
	public void calculateMethodName(int nlevels) {
	  String fullMethodName = "";
	  
	  if (isShared()) {
		fullMethodName = mMethod.getDeclaringClass() + "." + mMethod.getName();
	  } else {
		fullMethodName = mClass.getName() + "." + mMethod.getName();
	  }
	  
	  String shortMethodName = fullMethodName;
	  
	  String tmpMethodName = fullMethodName;
	  
	  for (int i = 0; i <= nlevels; i++) {
		int pos = tmpMethodName.lastIndexOf(".");
		
		if (i > 0) {
		  shortMethodName = tmpMethodName.substring(pos+1,tmpMethodName.length()) + "_" + shortMethodName;        
		} else {
		  shortMethodName = tmpMethodName.substring(pos+1,tmpMethodName.length());
		}
		
		tmpMethodName = tmpMethodName.substring(0,pos);
	  }
	  
	  // Storing the level moves this method into the renamed section of printMethods.
	  mLevels = nlevels;
	  mModifiedMethodName = shortMethodName;
	  
	}
  }
