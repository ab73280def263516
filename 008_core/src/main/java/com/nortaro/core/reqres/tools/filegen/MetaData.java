package com.nortaro.core.reqres.tools.filegen;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * This is a catalog of all of the necessary data elements
 * which will be used during this code generation.
 *
 */
class MetaData
{
	// This is the name of the service component
	private String mSPN;

	// This is the working directory
	private String mWrkDir;

	// This is the name of the log file in the working directory
	private String mLogFile;

    // References the config file passed into this program,
    // relative to the working directory
    private String mConfigFile;

    // Shared flag; false unless set explicitly
    private boolean mShared = false;

    // set to true to obtain more verbose output during processing
    private boolean mVerbose;

	// Contains a list of all the classes which subset the
	// implementation of the service request responder
	private List mClassList;

	// Contains a list of all classes which which support a base
	// data service and that data service had exceptions occur as
	// a result of its execution
	private List mClassExceptionList;

	// This is the name of the package into which the java bean
	// must be generated
	private String mPackageName;
        
	// Class name for the validator.  Default is the
    // reqres DeclarativeValidator.
	private String mValidator;
        
	// Class name for the translator.  Default is the
    // reqres DeclarativeTranslator.
	private String mTranslator;
        
    // Class name for the executor strategy.  Default is the
    // reqres NewInstanceExecutorStrategy.
	private String mExecutorStrategy;

    // DTD file name; empty unless set
	private String mDTDFile;

    
    // Flag to see if SPN has been set
    private boolean mSetSPN;
    
    // Flag to see if the mValidator has been set
    private boolean mSetValidator;

    // Flag to see if the mTranslator has been set
    private boolean mSetTranslator;

    // Flag to see if the mExecutorStrategy has been set
    private boolean mSetExecutorStrategy;

    // Flag to see if the mDTDFile has been set
    private boolean mSetDTDFile;

    /**
     * All defaults are set here; each getSetX flag stays false until its setter is called.
     */
    public MetaData()
	{
		// Empty until set, so getConfigFile would return just the working directory plus a
		// separator.
		mConfigFile = "";
        mVerbose = false;
		// Placeholder name; getSetSPN reports whether the caller replaced it.
		mSPN = "mySPNfile";
        File curdir = new File(".");
		// Absolute path of ".", so it ends with a dot segment, for example /work/. .
		mWrkDir = curdir.getAbsolutePath();
		mLogFile = "LogFile.txt";
		mClassList = new LinkedList();
		mClassExceptionList = new LinkedList();
		mPackageName = "";
		mValidator = "com.nortaro.core.reqres.validator.DeclarativeValidator";
		mTranslator = "com.nortaro.core.reqres.translator.DeclarativeTranslator";
		mExecutorStrategy = "com.nortaro.core.reqres.executor.NewInstanceExecutorStrategy";
		mDTDFile = "";
        mSetSPN = false;
        mSetValidator = false;
        mSetTranslator = false;
        mSetExecutorStrategy = false;
        mSetDTDFile = false;
	}

    public void setShared(boolean val)
    {
        mShared = val;
    }

    public boolean getShared()
    {
        return mShared;
    }

    public String getConfigFile()
    {
        // Joined at call time, so later setWrkDir calls apply: "/w" and "a.cfg" give "/w/a.cfg".
        return (mWrkDir + File.separator + mConfigFile);
    }

    public void setConfigFile(String val)
    {
        mConfigFile = val;
    }

    public boolean getVerbose()
    {
        return mVerbose;
    }

    public void setVerbose(boolean val)
    {
        mVerbose = val;
    }

	public String getValidator()
	{
		return mValidator;
    }
	public void setValidator(String val)
	{
        // The flag is set even when the value equals the default, so an explicit setting can be
        // told apart from the default.
        mSetValidator = true;
		mValidator = val;
	}

    public boolean getSetValidator()
	{
		return mSetValidator;
    }

	public String getTranslator()
	{
		return mTranslator;
    }
	public void setTranslator(String val)
	{
        mSetTranslator = true;
		mTranslator = val;
	}

    public boolean getSetTranslator()
	{
		return mSetTranslator;
    }

	public String getExecutorStrategy()
	{
		return mExecutorStrategy;
    }
	public void setExecutorStrategy(String val)
	{
        mSetExecutorStrategy = true;
		mExecutorStrategy = val;
	}

    public boolean getSetExecutorStrategy()
	{
		return mSetExecutorStrategy;
    }

	public String getDTDFile()
	{
		return mDTDFile;
	}
	public void setDTDFile(String dtdfile)
	{
        mSetDTDFile = true;
		mDTDFile = dtdfile;
	}

    public boolean getSetDTDFile()
	{
		return mSetDTDFile;
	}


	/**
	 * Return the list of classes which implement the
	 * service requests in an interface
	 */
	 public List getClassList()
	 {
		return mClassList;
	 }

	/**
	 * Set the list of classes which implement the
	 * service request in an interface
	 */
	 public void setClassList(List list)
	 {
		// A different old list object is emptied, so callers still holding it from getClassList
		// see it cleared; the new list is stored as given, not copied.
		if (mClassList != list)
			mClassList.clear();
		mClassList = list;
	 }

	/**
	 * Return the list of classes which implement the
	 * service requests for supporting a base data service
	 * which generate an exception
	 */
	 public List getClassExceptionList()
	 {
		return mClassExceptionList;
	 }

	/**
	 * Set the list of classes which implement the
	 * service requests for supporting a base data service
	 * which generate an exception
	 */
	 public void setClassExceptionList(List list)
	 {
		// A different old list object is emptied, so earlier holders see it cleared; the new
		// list is stored as given.
		if (mClassExceptionList != list)
			mClassExceptionList.clear();
		mClassExceptionList = list;
	 }
	
	/**
	 * Return the service component name
	 */
	public String getSPN()
	{
		return mSPN;
	}

	public void setSPN(String spn)
	{
        // Marks the SPN as explicitly set, so it is no longer the placeholder.
        mSetSPN = true;
		mSPN = spn;
	}

    public boolean getSetSPN()
	{
		return mSetSPN;
	}

	/**
	 * Return the working directory
	 */
	public String getWrkDir()
	{
		return mWrkDir;
	}

	/**
	 * Set the working directory
	 */
	public void setWrkDir(String dir)
	{
		// The config and log paths are joined from this on every call, so changing it moves both.
		mWrkDir = dir;
	}

	/**
	 * Return the package name
	 */
	public String getPackageName()
	{
		return mPackageName;
	}

	/**
	 * Set the package name
	 */
	public void setPackageName(String name)
	{
		mPackageName = name;
	}

	public String getLogFile()
	{
		return mLogFile;
	}

	public void setLogFile(String logfile)
	{
		mLogFile = logfile;
	}

	/**
	 * Append to the log file a header including the current date time
	 */
	public void appendLogFileHeader()
	{
		try
			{
			// Opened in append mode and closed on every call, so earlier runs stay in the file.
			PrintWriter out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(mWrkDir + File.separator + mLogFile, true))));

			// Get the current date and time
			DateFormat date = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL); 
			// FULL style output follows the default locale.
			String strdate = date.format(new java.util.Date());

			out.println("");
			out.println("****************************************************");
			out.println("Running RRFileGenerator at " + strdate);
			out.println("");
			out.close();
			}
		catch (Exception e)
			{
			// Failures are only printed, so logging problems never stop generation.
			System.out.println("AppendLogFileHeader: " + e.getMessage());
			}
	}


	/**
	 * Append a message to this log file
	 */
	public void appendToLogFile(String msg)
	{
		try
			{
			// Each message is appended as one line indented by two spaces, below the last run
			// header.
			PrintWriter out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(mWrkDir + File.separator + mLogFile, true))));
			out.println("  " + msg);
			out.close();
			}
		catch (Exception e)
			{
			System.out.println("AppendToLogFile: " + e.getMessage());
			}
	}

}
