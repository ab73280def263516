package com.nortaro.core.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
This class captures debugging information and writes it to stderr. By default this class is
<i>disabled</i> (ie. NO OUTPUT SENT TO STDERR).
It <b><i>must</i></b> be explicitly enabled, either through {@link #enableDebug(boolean)} or
through the system properties described below, which are read once on first use.
<br>
The first is <b><i>Application.Debug</i></b>. When it is defined, debugging is turned on. If its
value can be transformed into an integer it is used as the priority value for filtering debug
messages; only prioritized debug messages with the same or higher priority value are written.
Otherwise the priority stays 0.
<p>
<i><b>Example</b>
<pre>
  <code>
Application.Debug=0
  </code>
</pre></i>

<p>

The property <b><i>Application.Debug.File</i></b> redirects the debugging output (and stderr) to a
file. This property is ignored if the Application.Debug property is not also defined. If its value
is empty, a file name is generated from the properties <i>ab.home</i> and <i>ab.jem.exe</i> and the
current time: <code>&lt;ab.home&gt;/log/&lt;ab.jem.exe&gt;-HHmmss.mmm.dbg</code>.

<p>

The property <b><i>Application.Debug.Options</i></b> holds a list of key words (case insensitive)
that turn on functions of the debug system and lock them against later changes:
<ul>
<li><b><i>threadID</i></b><p>
Includes the name of the thread which generated the debug message.
<li><b><i>timestamp</i></b><p>
Includes a time stamp in the format HH:mm:ss.mmm with each debug message.
<li><b><i>sync</i></b><p>
Synchronizes the writing of the debug messages so that lines from different threads are not
mixed.
</ul>
<p>
When the time stamp or the thread name is included, the calling class and method are included as
well. Fields of an output line are separated by '|'.
<p>
<i><b>Example</b>
<pre>
  <code>
Application.Debug=5
Application.Debug.File=/temp/test.dbg
Application.Debug.Options=sync,threadID,timestamp
  </code>
</pre></i>

<p>

{@link #enableDebug(boolean)} turns debugging on or off and remembers the previous state, which
can be reinstated with {@link #restoreState()}.
*/
public class Debug
{

    //.........................................................
    // Private Debugging State Information
    //.........................................................

    /** This will control whether an output is generated to the standard error.*/
    private static boolean enabled = false;
    /** This will allow the previous output state to be stored until overridden by
      * again by enableDebug calls. */
    private static boolean prevDebugState = enabled;
    /** This will prevent the logging gathering processes from being performed twice. */
    private static boolean debugInitialized= false;
    /** This is set once the system properties have been fully applied. */
    private static volatile boolean debugReady = false;
    /** This will control whether the timestamp is included in the debug message. */
    private static boolean includeTimestamp = false;
    /** This will lock the timestamp property. */
    private static boolean timestampFixed = false;
    /** This will control whether the Thread Name is printed with the debugging message. */
    private static boolean includeThreadID = false;
    /** This will lock the thread ID and name property */
    private static boolean threadIDFixed = false;
    /** This will control whether output and stack print requests will be thread synchronized or not. */
    private static boolean syncOutput = false;
    /** This will lock the synchronization of the output streams. */
    private static boolean syncOutputFixed = false;
    /** This will control the calendar format parser for the timestamp generation method. */
    private static SimpleDateFormat dFmt = new SimpleDateFormat( "HH:mm:ss" );
    /** This will allow for a priority levels to be set that will denote the debugging level
        that will limit the debugging output statements. */
    private static int mPriority = 0;
    /** This will act as the synchronization object for all of the output lines */
    private static Object sync = new Object();

    //.........................................................
    // Debug Method Entry and Exit Identification Strings
    //.........................................................

    private static String methIn = new String( "" +
        "-------------------------------->" );

    private static String methOut = new String( "" +
        "<--------------------------------" );

    //.........................................................
    // Debug Stream and Writer Information
    //.........................................................

    /** This is the stream where the debugging output will go to if enabled is set to true. */
    private static PrintWriter outWriter = new PrintWriter( System.err, true );

    //.........................................................
    // Debug Option Keys and Properties
    //.........................................................

    /** This is the property that will be examined to determine the priority of the debugging
      * to be processed. */
    private static String dbgProperty = "Application.Debug";
    /** This is the property that will be examined to retrieve the file name where the
      * output to be directed. */
    private static String dbgFileProperty = "Application.Debug.File";
    /** This will be read to extract the options associated with the attributes of the debugging
      * system. */
    private static String dbgOptsProperty = "Application.Debug.Options";
    /** This will allow the checking of the use of synchronization. */
    private static String syncKey = "sync";
    /** This will allow the checking of the thread id property in the key word list. */
    private static String threadIDKey = "threadid";
    /** This will allow the checking of the timestamp property in the key word list. */
    private static String tStampKey = "timestamp";

    //**************************************************************************
    // Public Methods
    //**************************************************************************

    /**
     * Sends a debugging message to stderr. Depending on the state of the private <i>enabled</i>
     * attribute output will generate output to the stderr.
     * @param str the <i>String</i> object containing the debugging message to be sent
     *        to <i>stderr</i> if debugging is enabled.
     */
    public static void debug( String str )
    {
        // initialize() may switch debugging on from the system properties, so enabled is only
        // meaningful after it returns.
        initialize();   // must be prior to the enabled state test
        if ( enabled )
        {
            writeDebug( str );
        }
    }

    /**
     * Sends a debugging message to stderr. The output generation will be filtered by the
     * supplied priority value.
     * <p>
     * <i><b>NOTE</b> The prioritization of the debug output does NOT change the
     * private <i>enabled</i> attribute. Therefore <b><i>both priority and enabled</i></b>
     * are tested to generate output.</i>
     * </p>
     * @param ii the <i>int</i> value representing the debug priority. Only messages with a
     *        priority equal to or above the configured priority are written.
     * @param str the <i>String</i> object containing the debugging message to be sent
     *        to <i>stderr</i> if debugging is enabled.
     */
    public static void debug( int ii, String str )
    {
        // A message is written only when its priority is at least the configured one and debugging
        // is enabled. With Application.Debug=5, debug(3, ...) is dropped and debug(5, ...) is
        // written.
        initialize();   // must be prior to the priority and enabled state tests
        if ( ii >= mPriority )
        {
            if ( enabled )
            {
                writeDebug( str );
            }
        }
    }

    /**
     * This will generate a method entry message to stderr. The output generation will be filtered by the
     * supplied priority value. In addition the output generation must also be enabled.
     * <p>
     * <i><b>NOTE:</b> The prioritization of the debug output does NOT change the
     * private <i>enabled</i> attribute. Therefore <b><i>both priority and enabled</i></b> are tested to
     * generate output.</i>
     * </p>
     * @param ii the <i>int</i> value representing the debug priority.
     */
    public static void enterMethod( int ii )
    {
        initialize();        // must be prior to the priority and enabled state tests
        if ( ii >= mPriority )
        {
            if ( enabled )
            {
                // With timestamps or thread names on, buildOutputString already adds the calling
                // class and method, so only the marker is passed. Otherwise the caller is appended here.
                if ( includeTimestamp || includeThreadID )
                {
                    Debug.debug( methIn );
                }
                else
                {
                    // callingStackFrameClass skips every Debug frame, so this names the method
                    // that called enterMethod.
                    Debug.debug( methIn +
                        callingStackFrameClass() );
                }
            }
        }
    }

    /**
     * This will generate a method exit message to stderr. The output generation will be filtered by the
     * supplied priority value. In addition the output generation must also be enabled.
     * <p>
     * <i><b>NOTE:</b> The prioritization of the debug output does NOT change the
     * private <i>enabled</i> attribute. Therefore <b><i>both priority and enabled</i></b> are tested to
     * generate output.</i>
     * </p>
     * @param ii the <i>int</i> value representing the debug priority.
     */
    public static void exitMethod( int ii )
    {
        initialize();        // must be prior to the priority and enabled state tests
        if ( ii >= mPriority )
        {
            if ( enabled )
            {
                // Same rule as in enterMethod(int): the timestamp and thread-name path gets the
                // caller from buildOutputString.
                if ( includeTimestamp || includeThreadID )
                {
                    Debug.debug( methOut );
                }
                else
                {
                    Debug.debug( methOut +
                        callingStackFrameClass() );
                }
            }
        }
    }

    /**
     * This will generate a method entry message to stderr if enabled.
     */
    public static void enterMethod()
    {
        initialize();        // must be prior to the enabled state test
        if ( enabled )
        {
            // Same rule as in enterMethod(int).
            if ( includeTimestamp || includeThreadID )
            {
                Debug.debug( methIn );
            }
            else
            {
                Debug.debug( methIn +
                    callingStackFrameClass() );
            }
        }
    }


    /**
     * This will generate a method exit message to stderr if enabled.
     */
    public static void exitMethod()
    {
        initialize();        // must be prior to the enabled state test
        if ( enabled )
        {
            // Same rule as in enterMethod(int).
            if ( includeTimestamp || includeThreadID )
            {
                Debug.debug( methOut );
            }
            else
            {
                Debug.debug( methOut +
                    callingStackFrameClass() );
            }
        }
    }

    /**
     * This method reset the state of the enabled attrbute to what it was prior to the last call to
     * {@link #enableDebug(boolean) enableDebug}. It will allow the debugging to be restored to
     * a state prior to the enabled state changes made by the application.
     */
    public static void restoreState()
    {
        // Only one earlier state is kept. Each enableDebug call and the property read overwrite
        // prevDebugState, so a second restoreState call changes nothing.
        enabled = prevDebugState;
    }

    /**
     * This method will return the current state of the debug enable flag for the Debug
     * object.
     * @return is a <i>boolean</i> set to true if debugging is enabled, otherwise it
     *         false to indicate that debugging is disabled.
     */
    public static boolean enabled()
    {
        // Reading the state triggers the property read, so the first call can itself turn
        // debugging on.
        initialize();
        return enabled;
    }

    /**
     * This will allow for the enabling of the output to stderr for the generated debugging
     * output. By setting this value to <i>true</i>, all debug statements generated using the
     * <i>debug</i> method will be written. Setting the value to <i>false</i> will
     * turn off the generation of the debug statements. The previous state is remembered for
     * {@link #restoreState()} and the system properties will no longer be read.
     */
    public static void enableDebug( boolean val )
    {
        prevDebugState = enabled;
        enabled = val;
        // Marking initialization as done means the properties are never read afterwards. If this
        // is the first Debug call, the file redirection and the options are never applied.
        debugInitialized = true;
    }

    /**
     * This will force the output stream to include the Thread name. The call has no effect
     * if the option has been locked by the options property.
     * @param val the <i>boolean</i> value describing if the thread name is to be included.
     */
    public static void includeThreadID( boolean val )
    {
        // The locks are set only when the properties are read. A value set here before the first
        // Debug call can still be replaced by the options property.
        if ( !threadIDFixed ) includeThreadID = val;
    }

    /**
     * This will set whether the output stream uses synchronization, which keeps lines of
     * debug entries from different threads from being mixed. The call has no effect if the
     * option has been locked by the options property.
     * @param bVal <i>true</i> to synchronize the output, <i>false</i> otherwise.
     */
    public static void setSyncOutput( boolean bVal )
    {
        if ( !syncOutputFixed ) syncOutput = bVal;
    }

    /**
     * This method will allow the timestamp of the debugging messages to be activated or
     * removed from the output. The call has no effect if the option has been locked by the
     * options property.
     * @param val is a <i>boolean</i> declaring if the timestamp will be
     *        included as part of the debugging output.
     *        If <i>true</i> the timestamp will be included otherwise it not.
     */
    public static void enableTimestamp( boolean val )
    {
        if ( !timestampFixed ) includeTimestamp = val;
    }

    /**
     * This method will display the current call stack on <b><i>System.err</i></b> through
     * Thread.dumpStack() and prefixes this output with a text marker flagging the start of the
     * stack trace.
     * @see java.lang.Thread#dumpStack
     */
    public static void dumpStack()
    {
        initialize();
        if ( enabled )
        {
            // Debug.debug below takes the same lock again in writeDebug. Java monitors are
            // reentrant, so this does not block, and the marker, blank lines and stack are written
            // as one group.
            if ( syncOutput )
            {
                synchronized( sync )
                {
                    Debug.debug( "DUMPING current Thread Execution Stack" );
                    outWriter.println();

                        // start the dump
                    Thread.currentThread();
                    // Thread.dumpStack writes to System.err rather than to outWriter. When the
                    // file property is used, initialize() has pointed System.err at the same file.
                    Thread.dumpStack();

                    outWriter.println();
                }
            }
            else
            {
                Debug.debug( "DUMPING current Thread Execution Stack" );
                outWriter.println();
            
                    // start the dump
                  Thread.currentThread();
                  Thread.dumpStack();
            
                outWriter.println();
            }
        }
    }

    //**************************************************************************
    // Utility Methods
    //**************************************************************************

    /**
     * Returns a <i>String</i> object containing the formatted timestamp associated with the
     * moment it was generated, followed by a '.' and the milliseconds.
     * @param fmt the SimpleDateFormat object used to format the date into a String.
     */
    private static synchronized String getTimestamp( SimpleDateFormat fmt )
    {
        // Synchronized because the SimpleDateFormat passed in, dFmt in particular, is shared, and
        // SimpleDateFormat is not thread-safe.
        long currMS = System.currentTimeMillis();
        // Example: currMS 1000123 gives normalizedSec 1000000 and deltaMS 123. The whole seconds
        // are formatted and ".123" is appended.
        long normalizedSec = (currMS/1000) * 1000;
        long deltaMS = currMS % 1000;
        Date newDate = new Date( normalizedSec );

        return new String( fmt.format( newDate ) + "." + String.format( "%03d", deltaMS ) );
    }

    //-------------------------------------------
    // This will capture the describing attributes
    // used by this class and act accordingly.
    //-------------------------------------------
    private static void initialize()
    {
        // Checked without the lock, so every call after the first costs only a field read.
        if ( !debugReady )
        {
            synchronized( Debug.sync )
            {
                // This must come first: the debug() calls later in this block re-enter
                // initialize(). With the flag already true they return at once instead of
                // recursing.
                if ( debugInitialized ) return;
                debugInitialized = true;    // manage access
                String pVal = System.getProperty( dbgProperty );
                if ( pVal != null )
                {
                    try
                    {
                        // A value that is not an integer, an empty one included, still turns
                        // debugging on and leaves the priority at 0, e.g. Application.Debug=yes.
                        Integer ii = new Integer( pVal );
                        mPriority = ii.intValue();
                    }
                    catch ( java.lang.NumberFormatException nfe )
                    {
                    }
                    // Recording the state before forcing it on lets restoreState() go back to
                    // disabled.
                    prevDebugState = enabled;
                	enabled = true;

                    String dVal = System.getProperty( dbgFileProperty );
                    if ( dVal != null )
                    {
                    	// A value of only blanks counts as empty and is replaced by a generated
                    	// name.
                    	dVal = dVal.trim();
                    	if ( dVal.length() == 0 ) dVal = genFileName();
                        try
                        {
                            // FileOutputStream does not create missing parent directories. A path
                            // whose directory is absent ends in the catch below, and output stays
                            // on the original stream.
                            FileOutputStream ofStr = new FileOutputStream( dVal );
                            outWriter = new PrintWriter( ofStr, true );
                            // outWriter and System.err share one file stream, so stack dumps and
                            // other stderr text land in the debug file too.
                            System.setErr( new PrintStream( ofStr ) );                            
                        }
                        catch ( java.io.IOException ioe )
                        {
                            // outWriter is still the stderr writer at this point, so this message
                            // reaches the original stderr.
                            debug( "Failed to open output file: " + dVal );
                        }
                    }

                    String sVal = System.getProperty( dbgOptsProperty );
                    // Options are read only when Application.Debug is defined.
                    if ( sVal != null ) defineOptions( sVal );
                }

                // This is the first line of enabled output. It goes through debug(), so it already
                // carries the configured options.
                if ( enabled ) showDebugOptions();
                debugReady = true;
            }
        }
    }

    /**
     * This method will attempt to identify the calling class and method for the Debug.debug( ... )
     * message from the current stack trace.
     * @return the class and method name of the first stack frame outside of this class.
     */
    private static String callingStackFrameClass()
    {
        boolean okToContinue = true;
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter( sw );

        // The printed trace begins with this method's own frame, so all Debug frames have to be
        // skipped below.
        Throwable stack = new Throwable();
        stack.fillInStackTrace();
        stack.printStackTrace( pw );
        String cName = sw.toString();
        int loc = cName.indexOf( "at" );
        // Each pass cuts the text just after the next "at". The loop stops only when ".Debug" no
        // longer appears anywhere in the rest of the trace, so frames of classes such as DebugDLG
        // are skipped as well.
        while ( okToContinue )
        {
            cName = cName.substring( loc + 1 );
            loc = cName.indexOf( "at" );

            // skip the frames that still belong to this class
            okToContinue = cName.indexOf( ".Debug" ) >=0;

            if ( okToContinue ) loc = cName.indexOf( "at" );
        }
        int endLoc = cName.indexOf( (int)'(' );
        // Dropping the leading "t " and everything from '(' leaves the qualified method. For
        // example, "t com.nortaro.core.util.DirList.dirList(DirList.java:926)" becomes
        // "com.nortaro.core.util.DirList.dirList".
        cName = cName.substring( 2, endLoc );
        loc = cName.lastIndexOf( (int)'.' );

        // this will provide a means to remove the package name and keep the class and method name
        loc--;
        // Stepping back past the method's dot finds the dot before the class, so the example
        // becomes "DirList.dirList". A name without a package is kept whole.
        loc = cName.lastIndexOf( (int)'.', loc );
        if ( loc != -1 ) cName = cName.substring( loc + 1 );
        return cName;
    }


    /**
     * Fields appear in the order timestamp, thread name, caller, message, each followed by '|',
     * e.g. "12:30:05.123|main|DirList.dirList|Root(sRoot): /data". The caller is added only when
     * one of the first two fields is.
     */
    private static String buildOutputString( String str )
    {
        StringBuffer buff = new StringBuffer( 128 );

        if ( includeTimestamp )
        {
            buff.append( getTimestamp( dFmt ) );
            buff.append( '|' );
        }
        if ( includeThreadID )
        {
            buff.append( Thread.currentThread().getName() );
            buff.append( '|' );
        }
        if ( includeTimestamp || includeThreadID )
        {
            buff.append( callingStackFrameClass() );
            buff.append( '|' );
        }
        buff.append( str );

        return buff.toString();
    }

    /**
     * With ab.home=/opt/ab, ab.jem.exe=jem and a time of 14:03:09.250, this gives
     * /opt/ab/log/jem-140309.250.dbg where '/' is the separator. A missing property appears as the
     * text "null", because string concatenation renders null that way.
     */
    private static String genFileName()
    {
        String exeName = System.getProperty( "ab.jem.exe" );
        String dir = System.getProperty( "ab.home" );
        // The pattern has no colons, so the time can be part of a file name. A local instance
        // leaves the shared dFmt unchanged.
        SimpleDateFormat lFmt = new SimpleDateFormat( "HHmmss" );
        String tStamp = getTimestamp( lFmt );

        String path = dir + File.separatorChar +
            "log" + File.separator + exeName + '-' + tStamp + ".dbg";

        return path;
    }

    /**
     * With sync on, both building the line (including the stack walk for the caller) and writing
     * it happen under the lock that dumpStack also uses. This keeps a stack dump from being split
     * by other debug lines.
     */
    private static void writeDebug( String str )
    {
        if ( syncOutput )
        {
            synchronized( sync )
            {
                outWriter.println( buildOutputString( str ) );
            }
        }
        else
        {
            outWriter.println( buildOutputString( str ) );
        }
    }

    /**
     * Matching is by substring, so order and separators do not matter, and any word containing a
     * key, such as "nosync", still turns it on. Options can only be switched on here, and each one
     * is then locked against its setter.
     */
    private static void defineOptions( String opts )
    {
        // Lower-casing makes the keys case-insensitive, which is why the keys are stored in lower
        // case, e.g. "threadid".
        opts = opts.toLowerCase();
        if ( opts.indexOf( syncKey ) >= 0 )
        {
            syncOutput = true; syncOutputFixed = true;
        }
        if ( opts.indexOf( threadIDKey ) >= 0 )
        {
            includeThreadID = true; threadIDFixed = true;
        }
        if ( opts.indexOf( tStampKey ) >= 0 )
        {
            includeTimestamp = true; timestampFixed = true;
        }
    }

    /**
     * This will display the current status of the debug output synchronization.
     */
    private static void showDebugOptions()
    {
        if ( syncOutput )
        {
            Debug.debug( "Output Synchronization ENABLED." );
        }
        else
        {
            Debug.debug( "Output Synchronization DISABLED" );
        }
    }
}
