package com.nortaro.core.util;

import java.io.FileInputStream;
import java.util.Properties;

public class SoftwareRevision
{
	private String			m_version	= "<not loaded>";
	private String			m_patch		= "<not loaded>";
	private static SoftwareRevision	m_instance	= null;


	/**
	 * Reads SoftwareVersion and PatchLevel from SoftwareRevision.txt in the directory named by the
	 * ab.home property. Any failure leaves both at "<not loaded>"; a file that loads but lacks a
	 * key sets that field to null.
	 */
	private SoftwareRevision()
	{
		// Find software revision information stored in a properties file
	    String rev_fname = System.getProperty("ab.home") + "/SoftwareRevision.txt";	

		Properties		props	= new Properties();
		FileInputStream file	= null;

		try
		{
			file		= new FileInputStream(rev_fname);
			props.load(file);
			m_version	= props.getProperty("SoftwareVersion");
			m_patch		= props.getProperty("PatchLevel");
		}
		catch (Throwable e)
		{
			// Software Revision file not found...use default value
			System.out.println("SoftwareRevision.SoftwareRevision: "+e);
		}
		finally
		{
			if (null!=file)
			{
				try
				{
					file.close();
				}
				catch (Throwable e)
				{
					System.out.println("SoftwareRevision.SoftwareRevision: "+e);
				}
			}
		}
	}


	public static String getIaVersion()
	{
		// The revision data is loaded from the file only once
		if (null==m_instance)
			m_instance=new SoftwareRevision();
		return (m_instance.m_version);
	}


	public static String getIaPatchLevel()
	{
		// The revision data is loaded from the file only once
		if (null==m_instance)
			m_instance=new SoftwareRevision();
		return (m_instance.m_patch);
	}
}
