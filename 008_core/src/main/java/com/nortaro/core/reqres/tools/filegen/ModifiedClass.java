/*
 * Builds the interface description for one reflected class: the constructor gathers its public
 * methods, drops those declared in classes on the exception list, reports those unfit for an
 * interface, and records every non-primitive type they mention for imports. Across a list of these
 * objects, removeRedundantMethods marks another class's copy of a method inherited from the same
 * declaring class as redundant and records the sharing. deconflictMethodNames then renames methods
 * whose simple name also appears in another class. It skips redundant methods and names shared
 * ones after their declaring class, so its result depends on whether removeRedundantMethods has
 * already run. printMethods and printSharedMethods write the resulting declarations.
 */
package com.nortaro.core.reqres.tools.filegen;

import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

class ModifiedClass {
	
	// Data
	private Class mClass;
	/**
	 * Maps each Method.toString() to its ModifiedMethod; the key carries declaring class, name and
	 * parameter types, so overloads and same-named methods from different declaring classes get
	 * separate entries.
	 */
	private Hashtable mModifiedMethodList;
	/**
	 * Used as a set: key and value are both the fully qualified class name.
	 */
	private Hashtable mImportList;
	/**
	 * Set once any method is renamed; printMethods then writes a second section for renamed
	 * methods.
	 */
	private boolean mHasModifiedMethodNames;
	private MetaData mMetaData;
	/**
	 * Set when any method of this class is found shared with another class.
	 */
	private boolean mHasSharedMethods;
	
	// Accessors
	public Class getModifiedClass() {
	  return mClass;
	}
	
	public Hashtable getModifiedMethods() {
	  return mModifiedMethodList;
	}
	
	public boolean getHasSharedMethods() {
	  return mHasSharedMethods;
	}
	
	// Methods
	
	public ModifiedClass(Class thisclass, MetaData tool_data) {
		mClass = thisclass;
		mModifiedMethodList = new Hashtable();
		mImportList = new Hashtable();
		mHasModifiedMethodNames = false;
		mMetaData = tool_data;
		mHasSharedMethods = false;
		// getMethods returns only public methods, including those inherited from superclasses and
		// interfaces, so inherited methods are candidates too.
		Method methods[] = mClass.getMethods();
		// Lets the explanatory header be printed and logged once per class, before the first
		// rejected method.
		boolean printInvalidMethodHdr = true;
		
		for (int i = 0; i < methods.length; i++) {
		  ModifiedMethod mm = new ModifiedMethod(mClass,methods[i]);
		  
		  // Methods whose declaring class matches the exception list are dropped silently, before
		  // validity is checked.
		  if (!mm.alreadyInAnotherClass(mMetaData.getClassExceptionList())) {
			if (mm.isValidForInterface()) {
			  mModifiedMethodList.put(mm.getMethod().toString(),mm);
			  AddClassesToImportList(mm.getMethod());
			} else {
			  if (printInvalidMethodHdr) {
				System.out.println("Invalid method names discovered from " + mClass.getName());
				System.out.println("Methods for interfaces cannot be static,native,");
				System.out.println("protected or private, and final");
				System.out.println("methods cannot be declared java.lang.Object.");
				mMetaData.appendToLogFile("Invalid method names discovered from " + mClass.getName());
				mMetaData.appendToLogFile("Methods for interfaces cannot be static,native,");
				mMetaData.appendToLogFile("protected or private, and final");
				mMetaData.appendToLogFile("methods cannot be declared java.lang.Object.");
				printInvalidMethodHdr = false;
			  }
			  
			  System.out.println("\t" +mm.getMethod().toString());
			  mMetaData.appendToLogFile("\t" +mm.getMethod().toString());
			}
		  } 
		}
	}
	
	public Hashtable getImportList() {
	  return mImportList;
	}
	
	public void deconflictMethodNames(List modifiedClassList) {
	  Iterator j;
	  boolean printAmbiguousNamesHdr = true;
	  Enumeration e = mModifiedMethodList.keys();
	  
	  while (e.hasMoreElements()) {
		ModifiedMethod mm = (ModifiedMethod)mModifiedMethodList.get(e.nextElement());
		
		// Stays 0 when no other class has a method of the same simple name.
		int nlevels = 0;
		
		// A redundant method is another class's copy of an inherited method and is never renamed.
		if (mm.getRedundant()) {
		  continue;
		}
		
		j = modifiedClassList.iterator();
		
		// Keeps the deepest clash over all other classes, so the new name is long enough to differ
		// from every one of them; a clash that cannot be resolved (-1) is kept once found.
		while (j.hasNext()) {
		  ModifiedClass otherClass = (ModifiedClass) j.next();
		  // Compares by name so the class is not checked against itself.
		  if (!mClass.getName().equals(otherClass.getModifiedClass().getName())) {
			int nlevels2 = mm.calculateNumberOfLevels(otherClass);
			
			if (nlevels2 < 0 || (nlevels >= 0 && nlevels2 > nlevels)) {
			  nlevels = nlevels2;
			}
		  }
		}
		
		// Positive levels rename, e.g. a clash of p.A.foo with q.B.foo gives 1 and the name A_foo;
		// -1 keeps the original name and only warns.
		if (nlevels > 0) {
		  mHasModifiedMethodNames = true;
		  mm.calculateMethodName(nlevels);
		  
		  if (printAmbiguousNamesHdr) {
			System.out.println("Ambiguous method names found for class " + mClass.getName());
			System.out.println("The method names in the interface file will be changed to resolve the ambiguity");
			System.out.println("old method name    new interface method name");
			mMetaData.appendToLogFile("Ambiguous method names found for class " + mClass.getName());
			mMetaData.appendToLogFile("The method names in the interface file will be changed to resolve the ambiguity");
			mMetaData.appendToLogFile("old method name    new interface method name");
			
			printAmbiguousNamesHdr = false;
		  }
		  
		  System.out.println("\t" + mm.getMethod().getName() + "   " + mm.getModifiedMethodName());
		  mMetaData.appendToLogFile("\t" + mm.getMethod().getName() + "   " + mm.getModifiedMethodName());
		} else if (nlevels < 0) {
		  System.out.println("Warning: unable to generate unique names for " + mm.getModifiedMethodName());
		  mMetaData.appendToLogFile("Warning: unable to generate unique names for " + mm.getModifiedMethodName());
		}
	  }
	}
	
	/**
	 * For each of this class's methods, every other class is checked; an identical inherited
	 * method there is marked redundant, so whichever class runs this pass first keeps the method.
	 */
	public void removeRedundantMethods(List modifiedClassList) {
	  Iterator j;
	  Enumeration e = mModifiedMethodList.keys();
	  
	  while (e.hasMoreElements()) {
		ModifiedMethod mm = (ModifiedMethod) mModifiedMethodList.get(e.nextElement());
		
		j = modifiedClassList.iterator();
		
		while (j.hasNext()) {
		  ModifiedClass otherClass = (ModifiedClass) j.next();
		  if (!mClass.getName().equals(otherClass.getModifiedClass().getName())) {
			mm.checkForSameDeclaringClass(otherClass);
			if (mm.isShared()) {
			  mHasSharedMethods = true;
			}
		  }
		}
	  }
	}
	
	
	/**
	 * Strips one array level, so String[] records java.lang.String; void and primitive types are
	 * skipped because their Class reports isPrimitive, and a name already present is not added
	 * again.
	 */
	private void AddClassesToImportList(Method m) {
	  Class c = m.getReturnType();
	  
	  if (c.isArray()) {
		c = c.getComponentType();
	  }
	  
	  if (mImportList.get(c.getName()) == null) {
		if (!c.isPrimitive()) {
		  mImportList.put(c.getName(),c.getName());
		}
	  }      
	  
	  // The declaring class may be a superclass rather than mClass, so it is recorded as well.
	  c = m.getDeclaringClass();
	  
	  if (mImportList.get(c.getName()) == null) {
		if (!c.isPrimitive()) {
		  mImportList.put(c.getName(),c.getName());
		}
	  }
	  
	  
	  Class params[] = m.getParameterTypes();
	  
	  for (int i = 0; i < params.length; i++) {
		
		c = params[i];
		
		if (c.isArray()) {
		  c = c.getComponentType();
		}
		
		if (!c.isPrimitive()) {
		  if (mImportList.get(c.getName()) == null) {
			mImportList.put(c.getName(),c.getName());
		  }
		}
	  }
	  
	  params = m.getExceptionTypes();
	  
	  for (int i = 0; i < params.length; i++){
		
		c = params[i];
		
		if (c.isArray()) {
		  c = c.getComponentType();
		}
		
		if (!c.isPrimitive()) {
		  if (mImportList.get(c.getName()) == null) {
			mImportList.put(c.getName(),c.getName());
		  }
		}
	  }
	}
	
	public void printMethods(PrintWriter pw) {
	  printClassHeader(pw);
	  
	  pw.println("");
	  
	  // Hashtable enumeration order is unspecified, so methods are written in hash order, not
	  // declaration order.
	  Enumeration e = mModifiedMethodList.keys();
	  
	  while (e.hasMoreElements()) {
		ModifiedMethod method = (ModifiedMethod)mModifiedMethodList.get(e.nextElement());
		
		// Unrenamed methods come first; shared and redundant ones are filtered out inside
		// printMethod.
		if (method.getLevels() <= 0 )
		  method.printMethod(pw);
	  }
	  
	  if (mHasModifiedMethodNames) {
		pw.println("");
		pw.println("      // Methods with modified method names from this class");
		
		Enumeration e1 = mModifiedMethodList.keys();
		
		while (e1.hasMoreElements()) {
		  ModifiedMethod method = (ModifiedMethod)mModifiedMethodList.get(e1.nextElement());
		  
		  // Only methods renamed by deconflictMethodNames have levels above zero.
		  if (method.getLevels() > 0 )
			method.printMethod(pw);
		}
	  }
	  
	  printClassTail(pw);
	}
	
	private void printClassHeader(PrintWriter pw) {
	  pw.println("  // Interface definitions from class: " + mClass.getName());
	}
	
	private void printClassTail(PrintWriter pw) {
	  pw.println("");
	}
	
	/**
	 * Writes only methods whose shared list is non-empty, which are the surviving copies kept by
	 * removeRedundantMethods.
	 */
	protected  void printSharedMethods(PrintWriter pw) {
	  
	  Enumeration e = mModifiedMethodList.keys();
	  
	  while (e.hasMoreElements()) {
		ModifiedMethod method = (ModifiedMethod)mModifiedMethodList.get(e.nextElement());
		if (method.isShared()) {
		  method.printSharedMethod(pw);
		}
	  }
	}
}
