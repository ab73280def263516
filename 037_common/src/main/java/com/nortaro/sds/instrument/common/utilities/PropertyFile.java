package com.nortaro.sds.instrument.common.utilities;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/** A properties file.  Its content is loaded with readProperties() and saved
  * with writeProperties().  Listeners may be registered to be notified when a
  * property is set through setProperty().
  */
public class PropertyFile extends File {
	/**
	 * Created by the first add call and null until then; firePropertyChange() and the remove
	 * methods rely on null meaning no listener was ever added.
	 */
	private PropertyChangeSupport mChangeSupport;
	/**
	 * load() adds keys to this same object, so a second readProperties() merges into the earlier
	 * content instead of replacing it.
	 */
	protected Properties mProps = new Properties();

	/** This class constructor takes as an argument the full path to the file,
	  * including the file extension.
	  */
	public PropertyFile(String pathToFile) {
		super(pathToFile);
	}

	/** Add a change listener.
	  */
	public synchronized void addPropertyChangeListener(
										PropertyChangeListener listener) {
		if (listener == null) {
			return;
		}
		if (mChangeSupport == null) {
			mChangeSupport = new PropertyChangeSupport(this);
		}

		mChangeSupport.addPropertyChangeListener(listener);
	}

	/** Add a new listener for the property identified by the string key
	  * propertyName.
	  */
	public synchronized void addPropertyChangeListener(String propertyName,
										PropertyChangeListener listener) {
		if (listener == null) {
			return;
		}
		if (mChangeSupport == null) {
			mChangeSupport = new PropertyChangeSupport(this);
		}


		mChangeSupport.addPropertyChangeListener(propertyName, listener);
	}

	/** Writes the properties file.  This is a NOP for this class, but subclasses
	  * should implement it to write a properties file in the proper format from
	  * the input Properties object.
	  */
	public boolean createProperties(Properties newProps) {
		// False means nothing was written.
		return false;
	}

	/** A change in the properties in this PropertyFile will fire a
	  * PropertyChangeEvent if there are any listeners.
	  */
	protected void firePropertyChange(String propertyName, Object oldValue,
										Object newValue) {
		if (mChangeSupport == null) {
			return;
		}

		// PropertyChangeSupport fires nothing when old and new values are equal and non-null, so
		// resetting a key to its current value notifies no one.
		mChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
	}

	/** Return the value of the specified property.
	  */
	public String getProperty(String key) {
		return mProps.getProperty(key);
	}

	/** Return the value of the specified property, or a default if the property
	  * is not found.
	  */
	public String getProperty(String key, String defaultValue) {
		return mProps.getProperty(key, defaultValue);
	}

	/** Returns the entirety of this class's Properties.
	  */
	public Properties getProperties() {
		// This is the live object: changes made through it are saved by writeProperties() but
		// notify no listeners.
		return mProps;
	}

	/** Loads the properties in this PropertyFile's File to the Properties
	  * object.  Returns false if the file is not found.
	  */
	public boolean readProperties() throws IOException {
		boolean retVal = true;

		try (BufferedInputStream in = new BufferedInputStream
										(new FileInputStream(getPath()))) {
			// Only a file that cannot be opened yields false; errors while reading the content
			// propagate as IOException.
			mProps.load(in);
		}
		catch (FileNotFoundException e) {
			retVal = false;
		}

		return retVal;
	}

	/** Remove a previously added listener.
	  */
	public synchronized void removePropertyChangeListener(
										PropertyChangeListener listener) {
		if (listener == null) {
			return;
		}
		if (mChangeSupport == null) {
			return;
		}

		mChangeSupport.removePropertyChangeListener(listener);
	}

	/** Remove a previously added listener for the property identified by the
	  * string key propertyName.
	  */
	public synchronized void removePropertyChangeListener(String propertyName,
									PropertyChangeListener listener) {
		if (listener == null) {
			return;
		}
		if (mChangeSupport == null) {
			return;
		}

		mChangeSupport.removePropertyChangeListener(propertyName, listener);
	}

	/** Set a property for a given key and notify listeners.  Returns the
	  * previous value.
	  */
	public Object setProperty(String key, String value) {
		// Properties.setProperty returns the previous value, or null for a new key, which
		// listeners then see as oldValue. A null value throws NullPointerException before any
		// event fires.
		Object obj = mProps.setProperty(key, value);
		firePropertyChange(key, obj, value);
		return obj;
	}

	/** Writes the Properties to the file specified by this PropertyFile.
	  * Returns false if the file cannot be opened.
	  */
	public boolean writeProperties(String header) throws IOException {
		boolean retVal = true;

		try (BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream
							(getPath()))) {
			// store() writes header as a comment line before the entries, or no header line if it
			// is null, and replaces the whole file.
			mProps.store(out, header);
		}
		catch (FileNotFoundException e) {
			retVal = false;
		}

		return retVal;
	}
}
