package com.nortaro.core.util;

import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Deriviative of Properies with a set of load and store methods that
 * use a simple properties file format, i.e. identical
 * to a subset of form follwed by a Java Properties file;
 * <pre>
 *
 *	key=value
 *	...
 *
 * Comment lines are proceeded by '!' or '#'.
 * </pre>
 * <p>
 * Use the method addToSystem to incorporate the properties
 * read from disk into the Java System properties.
 */

public class RtsProperties extends Properties
{

private String readFile = null;
private String writeFile = null;


/**
 * Create an empty property list with no default values.
 **/

public
RtsProperties()
{
}


/**
 * Create an empty property list with the specified defaults.
 * <p>
 *
 * Note that this is a Properties (Hashtable), not a RtsProperties.
 * The defaults are caller driven.
 * <p>
 *
 * 
 * @param defaults the defaults.
 * @see java.util.Hashtable#get
 * @see Properties
 **/

public 
RtsProperties(Properties defaults)
{
    super(defaults);
}


/**
 * Get the last properties file name read in from disk.
 *
 * @return Name of the file last read or null
 **/

public String
getReadFile()
{
    return(readFile);
}


/**
 * Get the last properties file name written to disk.
 *
 * @return Name of the file last written or null
 **/

public String
getWriteFile()
{
    return(writeFile);
}


/**
 * Reads a property list from the specified file.
 * The file is assumed to be formatted as
 * <pre>
 *
 *	key=value
 *	...
 *
 * Comment lines are proceeded by '!' or '#'.
 * </pre>
 * <p>
 * If the caller makes an RtsProperty with
 * defaults, and then reads a properties load file;
 * <p>
 * <ul>
 *	<li>All values read in from the file being loaded
 *		now exist in the RtsProperties list.</li>
 *	<li>Associated default values may exist, if no
 *		modifications have been made.</li>
 * </ul>
 *
 * @param fileName name of the properties file.
 **/

public synchronized RtsProperties
load(String fileName) throws FileNotFoundException, IOException
{
    TextFileInput file = null;
    String inStr;

    // readFile is set before opening, so it names the file even if opening fails.
    readFile = fileName;

    file = new TextFileInput(fileName);
    try
    {
    file.addCommentDelimiter("!");
    file.addCommentDelimiter("#");
    while ((inStr = file.nextLine()) != null)
    {
        int loc = inStr.indexOf('=');
	// Lines with no '=' or with '=' first (an empty key) are skipped. Only the key is trimmed: "a
	// = b=c" gives key "a" and value " b=c".
	if (loc > 0)
	{
	    String key = inStr.substring(0, loc).trim();
	    String value = inStr.substring(loc + 1);
            // A key repeated later in the file overwrites the earlier value. The defaults object
            // is left untouched.
            this.put(key, value);
	}
    }
    }
    finally
    {
	file.close();
    }
    return(this);
}


/**
 * Saves this property list to the specified file, with
 * an optional comment line and a date line first.
 * <pre>
 *
 *	key=value
 *	...
 *
 * </pre>
 **/

public synchronized void
store(String fileName, String comment) throws IOException
{
    FileWriter writer = null;
    Enumeration enumPropertyNames = null;

    writeFile = fileName;

    writer = new FileWriter(fileName);
    try
    {
    // propertyNames includes keys from the defaults, so those values are written too.
    enumPropertyNames = this.propertyNames();
    if (comment != null)
    {
	this.write(writer, '#' + comment);
    }
    // A date line is always written, after the optional comment.
    this.write(writer, '#' + new Date().toString());
    while (enumPropertyNames.hasMoreElements())
    {
	String key = (String) enumPropertyNames.nextElement();
        String value = this.getProperty(key);
	StringEdit sEdit = new StringEdit(value);
        // Each value passes through StringEdit.forceUnixPath, so the written text may differ from
        // getProperty.
        this.write(writer, key + '=' + sEdit.forceUnixPath().toString());
    }
    writer.flush();
    }
    finally
    {
	writer.close();
    }
}


/**
 * Add this list of properties to the Java System properties.
 * Any properties with the same name will be replaced.
 **/

public RtsProperties
addToSystem()
{
    // This also covers keys that come only from the defaults.
    Enumeration enumProperties = this.propertyNames();

    while (enumProperties.hasMoreElements())
    {
	String key = (String) enumProperties.nextElement();
        String value = this.getProperty(key);
        System.setProperty(key, value);
    }
    return(this);
}


private void
write(FileWriter fw, String str)
    throws IOException
{
    fw.write(str, 0, str.length());
    // Lines always end with '\n', whatever the platform.
    fw.write('\n');
}
}
