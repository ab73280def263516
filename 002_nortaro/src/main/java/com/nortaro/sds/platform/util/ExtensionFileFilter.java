package com.nortaro.sds.platform.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter that shows folders and the files ending in one extension (e.g. ".jpg"),
 * whatever the case.
 */
public class ExtensionFileFilter extends FileFilter
{
	private final String mDescription;
	private final String mExtension;

	public ExtensionFileFilter(String description, String extension)
	{
		mDescription = description;
		mExtension = extension.toLowerCase();
	}

	@Override
	public boolean accept(File f)
	{
		return f.isDirectory() || f.getName().toLowerCase().endsWith(mExtension);
	}

	@Override
	public String getDescription()
	{
		return mDescription;
	}
}
