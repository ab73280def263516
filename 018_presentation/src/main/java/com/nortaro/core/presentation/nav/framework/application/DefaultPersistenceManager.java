/*
 * Keeps the persisted values in this Properties table itself and uses the file named by the static
 * file name as its backing store. getValue reloads the file into the table before each lookup, and
 * setValue puts a String and then rewrites the whole file. createInstance must run once before
 * getInstance returns anything but null. I/O failures are shown through CommonGuiUtils rather than
 * thrown.
 */
package com.nortaro.core.presentation.nav.framework.application;

import com.nortaro.core.coregui.CommonGuiUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/** A default impelmentation of the PersistenceManager which writes and retrieves
 items to properties which are stored in a file. This class will only save Strings. */
public class DefaultPersistenceManager extends Properties implements PersistenceManager, StatefulSingleton {

	public static String DEMARCATION_STRING = "&";
	
	private static DefaultPersistenceManager m_instance;
	/**
	 * Static, so the constructor and setPropertiesFileName both write it, and every later read or
	 * write uses the last name set.
	 */
	private static String m_propertiesFileName;

	private FileInputStream m_fileInputStream;
	private FileOutputStream m_fileOutputStream;

	public static DefaultPersistenceManager createInstance(String propertiesFileName){

		if(m_instance != null){
			throw(new ExceptionInInitializerError("attempt to create a second instance of DefaultPersistenceManager. Use getInstance instead"));
		} else {
			m_instance = new DefaultPersistenceManager(propertiesFileName);
		}
		return(m_instance);
	}

	public static DefaultPersistenceManager getInstance(){
		return(m_instance);
	}

	private DefaultPersistenceManager(String propertiesFileName){
		m_propertiesFileName = propertiesFileName;
	}

	static void setPropertiesFileName(String fileName){
		m_propertiesFileName = fileName;
	}

	String getPropertiesFileName(){
		return(m_propertiesFileName);
	}
	/** Implements PersistenceManger Interface. */
	public Object getValue(String argName){

		// load only adds or overwrites keys, so entries missing from the file stay in the table;
		// if the file cannot be read, the cached value or null is returned.
		retrievePropertiesFile();

		return(this.getProperty(argName));

	}
	/** Implements PersistenceManger Interface. */
	public void setValue(String argName, Object argValue){

		// only String are accepted in this default implementation
		if(!(argValue instanceof String)){
			// Rejection happens before any change, so neither the table nor the file is touched.
			throw(new IllegalArgumentException("attempt to set a value which was not a String. This implementation of PersistenceManager accepts only Strings as values"));
		}

		// The put comes before opening the file, so if opening fails the value still lives in
		// memory and later getValue calls can return it.
		put(argName, (String)argValue);
		try{
			// Opening truncates the file, and store then writes every entry in the table.
			m_fileOutputStream = new FileOutputStream(m_propertiesFileName);
		} catch (FileNotFoundException fnfe){
			CommonGuiUtils.displayException("Could not find file <" + m_propertiesFileName + ">", fnfe);
			return;
		}

		try{	
			try{
				store(m_fileOutputStream, "NavigatorProperties");	
			} finally {
				m_fileOutputStream.close();
			}
		} catch(IOException ioe){
			CommonGuiUtils.displayException("Could not write to  file <" + m_propertiesFileName + ">", ioe);
		}
	}
	

	/** Retrieve the objects persisted to the file named by m_propertiesFileName. */
	private void retrievePropertiesFile(){

		try{
			FileInputStream m_fileInputStream = new FileInputStream(m_propertiesFileName);
			try{
				load(m_fileInputStream);
			} finally {
				m_fileInputStream.close();			
			}
		} catch (FileNotFoundException ex){
			CommonGuiUtils.displayException("Could not find file <" + m_propertiesFileName + ">", ex);
		} catch (IOException ex){
			CommonGuiUtils.displayException("Could not load contents of file <" + m_propertiesFileName + ">", ex);
		}

	}

}
