package com.nortaro.core.coregui.FileCommandsManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that shows directories and the files with one of the given extensions
 * (compared without regard to case).
 */
class XmlFileFilter extends FileFilter
{
	private final List<String> m_extensions = new ArrayList<String>();

	private String m_description;

	void addExtension(String extension)
	{
		m_extensions.add(extension.toLowerCase());
	}

	void setDescription(String description)
	{
		m_description = description;
	}

	public boolean accept(File f)
	{
		if (f.isDirectory())
			return true;
		String name = f.getName();
		int dot = name.lastIndexOf('.');
		return dot >= 0 && m_extensions.contains(name.substring(dot + 1).toLowerCase());
	}

	public String getDescription()
	{
		return m_description;
	}
}
