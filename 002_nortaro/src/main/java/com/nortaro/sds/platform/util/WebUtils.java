package com.nortaro.sds.platform.util;

import java.io.IOException;
import java.net.URL;

public class WebUtils
{

	/**
	 * Private contructor to prevent instantiation
	 */
	private WebUtils()
	{
		
	}
	
	/**
	 * Open a URL in Internet Explorer
	 */
	public static void openURL( URL url ) throws IOException
	{
		// Windows-only, through cmd.exe. The URL is encoded so it cannot end the surrounding
		// quotes.
		String command = "cmd.exe /C start iexplore \""+ encodeForCommandLine( url.toString() )+ "\"";
	    Runtime.getRuntime().exec( command );
	}

	/**
	 * Percent-encodes quotes, whitespace and control characters so that the
	 * URL stays a single quoted argument on the command line.
	 */
	private static String encodeForCommandLine( String s )
	{
		StringBuilder sb = new StringBuilder( s.length() ) ;
		for ( int i = 0; i < s.length(); i++ )
		{
			char c = s.charAt( i ) ;
			// Example: a space becomes %20 and '"' becomes %22.
			if ( c == '"' || c <= ' ' || c == 0x7f )
			{
				sb.append( String.format( "%%%02X", (int) c ) ) ;
			}
			else
			{
				sb.append( c ) ;
			}
		}
		return sb.toString() ;
	}

}
