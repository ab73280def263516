package com.nortaro.sds.platform.persistence.impl;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

/**
 * A JarOutputStream that remembers the name of every entry written, so later metadata parts can
 * list them.
 */
public class OpenXMLJarOutputStream extends JarOutputStream
{
	// Keeps track of what we have put into this JAR stream
	private List<String>		mEntries = new ArrayList<String>();


	public OpenXMLJarOutputStream(OutputStream pOut) throws IOException
	{
		super(pOut);
	}


	@Override
	public void putNextEntry(ZipEntry pZipEntry) throws IOException
	{
		super.putNextEntry(pZipEntry);
		// The name is recorded only after the superclass accepts the entry, so an entry rejected
		// with an exception is never listed.
		mEntries.add(pZipEntry.getName());
	}


	public List<String> getEntries(String pDirectory)
	{
		ArrayList<String>			results = new ArrayList<String>();
		
		for (String entry : mEntries)
		{
			// This is a plain prefix match: "xl" also matches "xlx/a.xml", so pass a trailing
			// slash to limit the result to a directory.
			if (entry.startsWith(pDirectory))
				results.add(entry);
		}
		
		return results;
	}


	/**
	 * Checks to see if a specific entry is in this JarOutputStream
	 * @param pEntryName as name
	 * @return <em>true</em> if it exists, <em>false</em> otherwise
	 */
	public boolean containsEntry(String pEntryName)
	{
		return (mEntries.contains(pEntryName));
	}

}
