package com.nortaro.core.util;

import com.nortaro.core.util.jni.NativeProcessMgt;

/**
 * A class for managing executable processes through the
 * native process management object.
 */

public class ProcessMgt
{
private NativeProcessMgt procMgt = null;

/**
 * A handle of 0 means there is no native object. releaseProcessMgtObject skips the native close
 * for 0.
 */
private int pmPtr = 0;	// Native object handle

private String sExeName = null;
private String sCmdArguments = null;
private boolean bWait = true;
private boolean bMinimizedWindow = true;

/**
 * Default constructor.
 **/

public ProcessMgt()
{
    this.allocateProcessMgtObject();
}

/**
 * Define the name of the executable process.
 * @param pName Process filename
 **/

public ProcessMgt
setProcessName(String pName)
{
    sExeName = pName;
    return(this);
}


/**
 * Command line arguments to be passed to a given process.
 * @param cmd Process command line arguments
 **/

public ProcessMgt
setCommandLine(String cmd)
{
    sCmdArguments = cmd;
    return(this);
}


/**
 * With wait defaults to <b>true</b>. The caller
 * blocks until the process completes.
 * @param bVal true blocks, false return control to caller
 **/

public ProcessMgt
setWithWait(boolean bVal)
{
    bWait = bVal;
    return(this);
}


/**
 * Only applicable for console processes. 
 * Minimized defaults to <b>true</b>.
 * @param bVal true = minimized, false = not minimized
 **/

public ProcessMgt
setConsoleMinimized(boolean bVal)
{
    bMinimizedWindow = bVal;
    return(this);
}


/**
 * Run an executable process.
 * @throws CoreutilException if no process name is set
 * @return the return code of the native run
 **/

public int
runProcess()
throws CoreutilException
{
    int rCode = 0;

    if (sExeName == null)
    {
	throw(new CoreutilException("Null Process Name."));
    }
    // All settings are pushed to the native object on every run, so setter calls made before a run
    // take effect. After close(), procMgt is null and this line throws NullPointerException.
    procMgt.setProcessName(pmPtr, sExeName);
    // When no arguments are set, the native setCommandLine call is skipped.
    if (sCmdArguments != null)
    {
	procMgt.setCommandLine(pmPtr, sCmdArguments);
    }
    procMgt.runWithWait(pmPtr, bWait);
    procMgt.setConsoleMinimized(pmPtr, bMinimizedWindow);
    rCode = procMgt.runProcess(pmPtr);
    return(rCode);
}


/**
 * Receive an indication that the last call
 * to the object has been made.
 * <p>
 * Releases the Java reference to the native
 * ProcessMgt core utilities object.
 **/

public void close()
{
    this.releaseProcessMgtObject();
}


/**
 * Releases the Java reference to the native
 * ProcessMgt core utilities object.
 **/

protected void finalize() throws Throwable
{
    this.releaseProcessMgtObject();
}

/**
 * Construct the native process management
 * object if one does not exist.
 **/

private void
allocateProcessMgtObject()
{
    if (Debug.enabled())
    {
        Debug.enterMethod();
    }
    // This guard keeps a second call from opening another native object.
    if (this.procMgt == null)
    {
        this.procMgt = new NativeProcessMgt();
        this.pmPtr = procMgt.open();
    }
    if (Debug.enabled())
    {
        Debug.exitMethod();
    }
}


/**
 * Call process management objects close method.
 * Use with finalize to supply closure.
 **/

private void
releaseProcessMgtObject()
{

    if (this.procMgt != null)
    {
	if (this.pmPtr != 0)
	{
	    this.procMgt.close(this.pmPtr);
	}
	// Clearing both fields lets close() and finalize() both run with only one native close.
	this.pmPtr = 0;
        this.procMgt = null;
    }

}
}
