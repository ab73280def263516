package com.nortaro.sds.platform.tools;

import java.io.IOException;
import java.io.InputStream;

/**
 *  Class to execute an OS process and have the output automatically consumed on a
 *  daemon thread.
 *
 */
public class OsProcess
{
    /**
     * Starts the command and returns at once. The exit code and all output are discarded. Both
     * streams are drained so the child cannot block on a full pipe. Daemon threads never keep the
     * JVM alive, and their exceptions are ignored.
     */
    public static void launch( String commandLine ) throws IOException
    {
        // exec(String) splits the line on whitespace, so quoted arguments containing spaces are
        // not kept together.
        final Process process = Runtime.getRuntime().exec( commandLine );

        // Wait for the process on daemon thread.
        Thread t = new Thread()
        {
            public void run()
            {
                try
                {
                    process.waitFor();
                }
                catch( Exception e )
                {}
            }
        };
        t.setDaemon( true );
        t.start();


        // Read output stream on daemon thread
        t = new Thread()
        {
            public void run()
            {
                try
                {
                    InputStream in = process.getInputStream();
                    while( in.read() >= 0 );
                }
                catch( Exception e )
                {}
            }
        };
        t.setDaemon( true );
        t.start();

        // Read error stream on daemon thread
        t = new Thread()
        {
            public void run()
            {
                try
                {
                    InputStream in = process.getErrorStream();
                    while( in.read() >= 0 );
                }
                catch( Exception e )
                {}
            }
        };

        t.setDaemon( true );
        t.start();
    }
}
