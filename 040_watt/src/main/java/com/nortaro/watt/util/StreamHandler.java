package com.nortaro.watt.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;

import org.apache.log4j.Logger;

/**
 *  Either: 
 * <li>Consume input streams piped to this thread, or
 * <li>Pipe to an OutputStream until the input stream is closed.
 * <p>
 * Readers are closed and Writers are flushed when the stream ends.
 */
public class StreamHandler implements Runnable
{
    private static final Logger log = Logger.getLogger( StreamHandler.class ) ;

    BufferedReader mIn ;

    PrintWriter    mOut ;

    /**
     *  Start up a thread running the StreamHandler
     */
    public static Thread eat( InputStream in , OutputStream out )
    {
        assert ( in != null ) ;
        StreamHandler eater = new StreamHandler( in , out ) ;
        Thread thread = new Thread( eater ) ;
        thread.setPriority( Thread.MIN_PRIORITY ) ;
        thread.start() ;
        return thread ;
    }

    /**
     * Gobble both the input and error streams from a subprocess to an OutputStream.
     * 
     * @param process -- the process that we are eating
     * @param out -- the OutputStream.  Use null to discard output.  Use System.err or
     *            System.out to print output from your subprocess.
     */
    public static void eat( Process process , OutputStream out )
    {
        eat( process.getErrorStream() , out ) ;
        eat( process.getInputStream() , out ) ;
    }

    /**
     *  Handle reading from and writing to an input and an output stream
     */
    public StreamHandler( InputStream in , OutputStream out )
    {
        mIn = new BufferedReader( new InputStreamReader( in ) ) ;
        if ( out != null )
        {
            mOut = new PrintWriter( out ) ;
        }
    }

    public void run()
    {
        try
        {
            String line ;
            while ( ( line = mIn.readLine() ) != null )
            {
                if ( mOut != null )
                {
                    mOut.println( line ) ;
                }
            }
        }
        catch ( IOException ioe )
        {
            // The read breaks when the mIn stream is closed.
            // No need to log this.
            return ;
        }
        finally
        {
            FileUtils.close( mIn ) ;
            if ( mOut != null )
            {
                mOut.flush() ;
            }
            log.debug( "StreamHandler closed" ) ;
        }
    }
}
