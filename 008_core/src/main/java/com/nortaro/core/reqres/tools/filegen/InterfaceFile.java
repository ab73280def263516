package com.nortaro.core.reqres.tools.filegen;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.List;

/**
 * Maintains the data necessary to write the interface for
 * the service component.
 *
 */
class InterfaceFile 
{
	// contains all of the necessary metadata
	private MetaData mMetaData;

    private ModifiedPackage mModifiedPackage;

    private Exception mException;

    /**
     * Constructor used to create the interface file
     *
     * @param tool_meta_data the metadata describing the generation
     */
	public InterfaceFile(
		MetaData tool_meta_data)
	{
		// Save the class and interface information and the file names
		mMetaData = tool_meta_data;

        mException = null;

        // Built once here; every method-list operation below delegates to it.
        mModifiedPackage = new ModifiedPackage(mMetaData);
	}
    
    public List getModifiedMethods()
    {
        return mModifiedPackage.getModifiedMethods();
    }

    public void removeRedundantMethods()
    {
        mModifiedPackage.removeRedundantMethods();
    }

    public void deconflictMethodNames()
    {
        mModifiedPackage.deconflictMethodNames();
    }

    public String getModifiedPackageName()
    {
        return mModifiedPackage.getModifiedPackageName();
    }

	public void writeToFile() throws Exception
	{
		// The file is named after the SPN in the working directory, so SPN "Orders" gives
		// Orders.java; FileWriter overwrites any existing file.
		File f = new File(
			mMetaData.getWrkDir(),
			mMetaData.getSPN() + ".java");
		PrintWriter pw = new PrintWriter(new FileWriter(f));
		// Header, methods and then tail: the closing brace must come after all method
		// declarations.
		printHeader(pw);
        mModifiedPackage.writeToFile(pw);
		printTail(pw);
		pw.close();
	}

	private void printHeader(PrintWriter pw)
	{
		pw.println("/**");
		pw.println(" * Copyright (C)  2001 Sample Labs." +
			" All rights reserved worldwide.");
		pw.println(" *");
		pw.println(" */");
        pw.println("");
		String pkgName = mModifiedPackage.getModifiedPackageName();
        // A null or empty package name leaves the interface in the default package, with no
        // package line.
        if (pkgName != null && pkgName.length() > 0)
        	pw.println("package " + pkgName + ";");
        pw.println("");
        pw.println("");
        pw.println("// Java Interface definition for " + mMetaData.getSPN());
        pw.println("");
		// The interface name is the SPN, matching the file name as Java requires for a public
		// type.
		pw.println("public interface " + mMetaData.getSPN() + " {");
		pw.println("");
	}


	private void printTail(PrintWriter pw)
	{
		pw.println("}");
	}
}
