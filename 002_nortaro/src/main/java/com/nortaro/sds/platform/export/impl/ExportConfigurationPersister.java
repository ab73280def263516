package com.nortaro.sds.platform.export.impl;

import com.nortaro.sds.platform.export.IExportConfiguration;
import com.nortaro.sds.platform.export.IExportPreference;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Iterator;

import org.apache.commons.digester.Digester;
import org.apache.log4j.Logger;

/**
 *	Saves and retrieves the IExportConfiguration from disk.
 */
public class ExportConfigurationPersister
{
	/**
	 * Retrieve config from the xml file
	 *
	 * @param f the File containing the configuration parameters
	 * @param config IExportConfiguration Model to be updated with save configuration parameters
	 * @param LOGGER the Logger.
	 * @return the modified IExportConfiguration
	 */
	public static IExportConfiguration retrieveSavedGeneralPreferences(File f, IExportConfiguration config, Logger LOGGER)
	{
		try
		{
			// The pushed config is the root object, so parse returns the same instance after
			// changing it in place.
			Digester digester = new Digester();
			digester.setValidating(false);
			// The saved configuration never carries a DOCTYPE; refuse one to keep external entities out
			digester.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			digester.push(config);
			digester.setClassLoader(ExportConfigurationPersister.class.getClassLoader());
			digester.addBeanPropertySetter("Config/UseSingleFile", "useSingleFile");
			// Each ExportType element calls setIncludeContentType(TypeID, Include); these paths
			// must match the tags written by saveGeneralPreferences.
			digester.addCallMethod("Config/ExportType", "setIncludeContentType", 2, new Class[] { String.class, Boolean.class });
			digester.addCallParam("Config/ExportType/TypeID", 0);
			digester.addCallParam("Config/ExportType/Include", 1);

			// If parsing fails partway, the rules that already fired leave config partly updated.
			config = (IExportConfiguration)digester.parse(f);
		}
		catch (FileNotFoundException ignore)
		{
			// do nothing
		}
		catch (Exception e)
		{
			LOGGER.error(e);
		}
		return config;
	}

	/**
	 * Save general preferences to xml
	 *
	 * @param f the File to hold the configuration parameters
	 * @param config IExportConfiguration Model with parameters to be saved
	 * @param LOGGER the Logger
	 * @return true, if successful
	 */
	public static boolean saveGeneralPreferences(File f, IExportConfiguration config, Logger LOGGER)
	{
		boolean success = false;
		if(config == null)
		{
			return success;
		}
		BufferedWriter writer = null;
		try
		{
			// UTF-8 here matches the encoding named in the XML declaration below.
			writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f), "UTF-8"));

			writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			writer.newLine();
			writer.write("<Config>");
			writer.newLine();
			writer.write("<UseSingleFile>");
			writer.write(Boolean.toString(config.getUseSingleFile()));
			writer.write("</UseSingleFile>");
			writer.newLine();
			for (Iterator<IExportPreference> i = config.getAllPreferences().iterator(); i.hasNext();)
			{
				IExportPreference pref = i.next();
				boolean include = config.getIncludeContentType(pref.getType());
				writer.write("<ExportType>");
				writer.write("<TypeID>");
				// Written as the type's string ID, which the reader passes back to
				// setIncludeContentType.
				writer.write(pref.getType().getType());
				writer.write("</TypeID>");
				writer.write("<Include>");
				writer.write(Boolean.toString(include));
				writer.write("</Include>");
				writer.write("</ExportType>");
				writer.newLine();
			}
			writer.write("</Config>");
			writer.newLine();
			// Set only after every element is written; any exception leaves the result false.
			success = true;
		}
		catch (Exception e)
		{
			LOGGER.error(e);
		}
		finally
		{
			try
			{
				if(writer != null)
				{
					writer.close();
				}
			}
			catch (Exception ignore)
			{
				// ignore exceptions in finally block
				LOGGER.debug("exception ignored in finally block", ignore);
			}
		}
		return success;
	}
}
