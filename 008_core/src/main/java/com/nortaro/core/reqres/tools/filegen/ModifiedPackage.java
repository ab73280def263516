/*
 * Wraps each class named in the metadata as a ModifiedClass, picks a package name for the
 * generated output and merges all the classes' imports into one table. The constructor loads each
 * class by name, skips duplicates and classes that fail to load with warnings to the console and
 * the log, and takes the metadata's own package name if it is non-empty, otherwise the package of
 * the first class that has one. writeToFile emits the shared-method section only after
 * deconflictMethodNames has found shared methods, because only that method sets the flag.
 * getModifiedMethods returns the non-redundant methods, with the shared ones first.
 */
package com.nortaro.core.reqres.tools.filegen;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

class ModifiedPackage {

  // constructor
  public ModifiedPackage(MetaData meta_data) {
    // mHasSharedMethods starts false and only deconflictMethodNames can turn it on.
    mMetaData = meta_data;
    mModifiedPackageName = "";
    mModifiedClassList = new LinkedList();
    mHasSharedMethods = false;
    // The class list must be built before the import merge below, because the merge reads each
    // wrapped class's imports.
    GenerateModifiedClassListAndPackageName();
    
    // remove duplicates from imports
    mImportList = new Hashtable();
    // Each import name is stored as both key and value, so the Hashtable works as a set and a name
    // repeated across classes is kept once.
    Iterator i = mModifiedClassList.iterator();
    while (i.hasNext()) {
      Hashtable ht = ((ModifiedClass) i.next()).getImportList();
      Enumeration e = ht.keys();
      while (e.hasMoreElements()) {
        String name = (String) e.nextElement();
        if (mImportList.get(name) == null)
          mImportList.put(name, name);
      }
    }
  }

  // get package name
  public String getModifiedPackageName() {
    return mModifiedPackageName;
  }

  // get import list
  public Hashtable getImportList() {
    return mImportList;
  }

  // generate modified class list and package name
  private void GenerateModifiedClassListAndPackageName() {
    // Holds distinct package names in the order they are found; the entry at index 0 becomes the
    // output package.
    List packageList = new LinkedList();
    boolean printmsg = true;

    // first add package name to package list
    if (!mMetaData.getPackageName().equals("")) {
      packageList.add(mMetaData.getPackageName());
      printmsg = false;
    }
    
    Iterator i = mMetaData.getClassList().iterator();
    while (i.hasNext()) {

      // get class from name
      String classname = (String) i.next();
      try {
		// A name that cannot be loaded throws here and is handled by the catch below, so one bad
		// entry does not stop the rest of the list.
		Class thisclass = Class.forName(classname);

        // check that this is not a duplicate class
        boolean alreadyThere = false;
        Iterator j = mModifiedClassList.iterator();
        while (j.hasNext()) {
          ModifiedClass modclass = (ModifiedClass) j.next();
          // Classes are matched by fully qualified name, so "a.B" listed twice yields one wrapper
          // and one duplicate warning.
          if (modclass.getModifiedClass().getName().equals(thisclass.getName())) {
            alreadyThere = true;
            break;
          }
        }
        if (!alreadyThere) {

          // add modified class to list
          mModifiedClassList.add(new ModifiedClass(thisclass, mMetaData));

          // get package name for this class
          String thispackagename = calculatePackageName(classname);
          // Classes in the default package give "" and add nothing, so input "Foo", "x.y.Bar"
          // gives the package list ["x.y"].
          if (!thispackagename.equals("")) {

            // see if this package name is already in our package list
            boolean found = false;
            Iterator j1 = packageList.iterator();
            while (j1.hasNext()) {
              if (thispackagename.equals((String) j1.next())) {
                found = true;
                break;
              }
            }
            if (!found)
              packageList.add(thispackagename);
          }
        }
        else {
          // The duplicate is only reported; the first wrapper for that class stays in the list.
          System.out.println("");
          System.out.println("Warning: duplicate class: " + classname);
          System.out.println("");
          mMetaData.appendToLogFile(
            "");
          mMetaData.appendToLogFile(
            "Warning: duplicate class: " + classname);
          mMetaData.appendToLogFile(
            "");
        }
      }
      catch (Exception e) {
        // Any exception raised while loading the class or building its ModifiedClass skips the
        // class and is reported with its message.
        System.out.println("");
        System.out.println("Warning: unable to find class: " + classname);
        System.out.println("         Exception " + e);
        System.out.println("");
        mMetaData.appendToLogFile(
          "");
        mMetaData.appendToLogFile(
          "Warning: unable to find class: " + classname);
        mMetaData.appendToLogFile(
          "         Exception " + e);
        mMetaData.appendToLogFile(
          "");
      }
    }

    // default package name - first in the package list
    if (packageList.size() > 0)
      mModifiedPackageName = (String) packageList.get(0);
    else
      mModifiedPackageName = "";

    // error - no valid classes
    if (mModifiedClassList.size() <= 0) {
      // This path only warns and returns normally, leaving an empty class list, so later steps
      // work on no classes.
      System.out.println("Warning: no valid classes found. ");
      System.out.println("         Check your class path or command line input classes");
      mMetaData.appendToLogFile(
        "Warning: no valid classes found. ");
      mMetaData.appendToLogFile(
        "         Check your class path or command line input classes");
	}

    // output message
    if (printmsg) {
      // Reached when no package came from the metadata but some loaded class had one; the name
      // shown is that first class's package.
      if (packageList.size() > 0) {
        System.out.println("Warning: no package name specified on command line input.");
        System.out.println("         In this case we use the package name from the first class");
        System.out.println("         as the default package name: " + mModifiedPackageName);
        mMetaData.appendToLogFile(
          "Warning: no package name specified on command line input.");
        mMetaData.appendToLogFile(
          "         In this case we use the package name from the first class");
        mMetaData.appendToLogFile(
          "         as the default package name: " + mModifiedPackageName);
      }

      // error
      if (packageList.size() <= 0) {
        // Here mModifiedPackageName is the empty string, so the message ends with nothing after
        // "name".
        System.out.println("Warning: no package name specified on command line input, and");
        System.out.println("         no valid package names were found.");
        System.out.println("         In this case we use the default package name " + mModifiedPackageName);
        mMetaData.appendToLogFile(
          "Warning: no package name specified on command line input, and");
        mMetaData.appendToLogFile(
          "         no valid package names were found.");
        mMetaData.appendToLogFile(
          "         In this case we use the default package name " + mModifiedPackageName);
	  }
    }
  }
  
  // calculate the package name from the class name
  private String calculatePackageName(String classname) {
    // For "com.a.Foo" pos is 5 and the result is "com.a"; for "Foo" pos is -1 and for ".Foo" pos
    // is 0, and both return "".
    int pos = classname.lastIndexOf(".");
    if (pos > 0)
      return classname.substring(0, pos);
    return "";
  }
    
  // write to file
  public void writeToFile(PrintWriter pw) throws Exception {

    // shared methods
    if (mHasSharedMethods) {
      // Shared methods of every class are written before any class's own methods, each group in
      // class-list order.
      pw.println("  // shared methods: ");
      pw.println("");
      Iterator i = mModifiedClassList.iterator();
      while (i.hasNext())
        ((ModifiedClass) i.next()).printSharedMethods(pw);
      pw.println("");
	}
    
    // write methods
    Iterator i = mModifiedClassList.iterator();
    while (i.hasNext())
      ((ModifiedClass) i.next()).printMethods(pw);
  }

  // remove redundant methods
  public void removeRedundantMethods() {

    // remove redundant methods from all classes
    Iterator i = mModifiedClassList.iterator();
    // Each class is checked against the whole list, itself included; the report below reads the
    // method state left by this pass.
    while (i.hasNext())
      ((ModifiedClass) i.next()).removeRedundantMethods(mModifiedClassList);
      
    // print shared method messages to console and log file
    Iterator i1 = mModifiedClassList.iterator();
    while (i1.hasNext()) {
      ModifiedClass mc = (ModifiedClass) i1.next();
      Hashtable mms = mc.getModifiedMethods();
      Enumeration e = mms.keys();
      while (e.hasMoreElements()) {
        ModifiedMethod mm = (ModifiedMethod) mms.get(e.nextElement());
          // For each shared method the report gives its name, its declaring class and each class
          // in its shared list; Hashtable enumeration order is unspecified, so the listed order
          // may vary between runs.
          if (mm.isShared()) {
            System.out.println("       Method '" +
              mm.getModifiedMethodName() + "' is shared with the following classes");
            System.out.println("       and inherited from the class " +
              mm.getMethod().getDeclaringClass());
            mMetaData.appendToLogFile(
              "       Method '" +
              mm.getModifiedMethodName() + "' is shared with the following classes");
            mMetaData.appendToLogFile(
              "       and inherited from the class " +
              mm.getMethod().getDeclaringClass());
            Class thisclass = null;
            Enumeration e2 = mm.getSharedList().keys();
            while (e2.hasMoreElements()) {
              thisclass = (Class) mm.getSharedList().get(e2.nextElement());
              System.out.println("         " + thisclass.getName());
              mMetaData.appendToLogFile("         " + thisclass.getName());
            }
            System.out.println("");
            mMetaData.appendToLogFile("");
          }
      }
    }
  }


  // de-conflict method names
  public void deconflictMethodNames() {
    // The flag is sticky: it becomes true if any class reports shared methods and is never reset
    // here, so writeToFile depends on this call having run first.
    Iterator i = mModifiedClassList.iterator();
    while (i.hasNext()) {
      ModifiedClass mc = (ModifiedClass) i.next();
      mc.deconflictMethodNames(mModifiedClassList);
      if (mc.getHasSharedMethods())
        mHasSharedMethods = true;
    }
  }
  
  // get modified methods
  public List getModifiedMethods() {

    // first collect the shared methods
    List methodList = new LinkedList();
    // The first pass gathers shared methods and the second non-shared ones, so all shared entries
    // come first; redundant methods are left out of both.
    Iterator i = mModifiedClassList.iterator();
    while (i.hasNext()) {
      ModifiedClass mc = (ModifiedClass) i.next();
      Hashtable ht = mc.getModifiedMethods();
      Enumeration e = ht.keys();
      while (e.hasMoreElements()) {
        ModifiedMethod mm = (ModifiedMethod) ht.get(e.nextElement());
          if (mm.isShared() && !mm.getRedundant())
            methodList.add(mm);
      }
    }

    // next collect the non-shared methods
    Iterator i1 = mModifiedClassList.iterator();
    while (i1.hasNext()) {
      ModifiedClass mc = (ModifiedClass) i1.next();
      Hashtable ht = mc.getModifiedMethods();
      Enumeration e = ht.keys();
      while (e.hasMoreElements()) {
        ModifiedMethod mm = (ModifiedMethod) ht.get(e.nextElement());
          // Within each group the order follows the class list and then each class's Hashtable key
          // order.
          if (!mm.isShared() && !mm.getRedundant())
            methodList.add(mm);
      }
    }
    return methodList;
  }
    
  private MetaData mMetaData;
  /**
   * Import names mapped to themselves, merged from all wrapped classes in the constructor.
   */
  private Hashtable mImportList;
  private String mModifiedPackageName;
  /**
   * ModifiedClass entries in load order, with no two sharing a class name.
   */
  private List mModifiedClassList;
  private boolean mHasSharedMethods;
}
