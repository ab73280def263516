package com.nortaro.sds.instrument.common.utilities;

import java.net.InetAddress;
import java.net.URL;

public class ServerUtilities {
	/**
	 * Percent-encoding of a space, used for folder and file names placed in URL strings.
	 */
	public static final String ENCODED_SPACE_CHAR = "%20";
	public static final String RUN_DATA_FOLDER_EXTENSION = ".run";
	public static final String RUN_DATA_TIF_FILE_EXTENSION = "tif";

	/** Return the Machine's name, or null.
	  */
	public static String getMachineName () {
		try {
			// Any failure, such as an unresolvable local host name, yields null rather than an
			// exception.
			InetAddress myAddress = InetAddress.getLocalHost ();
			if ( myAddress == null ) {
				return null;
			}
			return myAddress.getHostName ();
		}
		catch ( Exception eee ) {
			return null;
		}
	}

	/** Return the Machine's host address, or null.
	  */
	public static String getMachineAddress () {
		try {
			InetAddress myAddress = InetAddress.getLocalHost ();
			if ( myAddress == null ) {
				return null;
			}
			return myAddress.getHostAddress ();
		}
		catch ( Exception eee ) {
			return null;
		}
	}

	/** Returns true if the input string consists of four groups of digits
	  * separated by dots.
	  */
	public static boolean isIPAddress ( String server ) {
		boolean isIP = false;
		String regExp = "\\d+\\.\\d+\\.\\d+\\.\\d+";

		if ( server != null ) {
			if ( server.matches ( regExp ) ) {
				isIP = true;
			}
		}
		return isIP;
	}

	/** Convert the input IP address to a host name.  Returns null if the
	  * address cannot be resolved.
	  */
	public static String ipAddressToHostName ( String ipAddress ) {
		try {
			InetAddress myAddress = InetAddress.getByName ( ipAddress );
			if ( myAddress == null ) {
				return null;
			}
			return myAddress.getHostName ();
		}
		catch ( Exception eee ) {
			return null;
		}
	}


	/** Convert the input host's name, possibly an IP Address, to an IP address
	  * for the host.  An input that already is an IP address is returned as is.
	  * Returns null if the host name cannot be resolved.
	  */
	public static String hostNameToIpAddress ( String hostName ) {
		// Dotted input is returned without a lookup, even if it would not resolve.
		if ( isIPAddress ( hostName ) ) {
			return hostName;
		}

		try {
			InetAddress myAddress = InetAddress.getByName ( hostName );
			if ( myAddress == null ) {
				return null;
			}
			return myAddress.getHostAddress ();
		}
		catch ( Exception eee ) {
			return null;
		}
	}

	/** Return the base url string for file access.  Always null here.
	  */
	public static String createBaseRunDataURLString () {
		return null;
	}

	/** Return the url string for file access to the entire run folder.
	  */
	public static String createURLStringForRun ( String runName ) throws Exception {
		String      urlStr = null;

		// Unlike createURLStringForRunFolder(), spaces in runName are not encoded here.
		urlStr = createBaseRunDataURLString() + "/" + runName;

		return urlStr;
	}

	/** Return the url string for file access to a specific file in the run
	  * folder, with spaces in the file name encoded.
	  */
	public static String createURLStringForRawDataFile ( String runName, String rawDataFileName ) throws Exception {
		// The run name gets the run folder extension and spaces in both names become %20, so
		// runName "My Run" with file "a b.tif" ends in "/My%20Run.run/a%20b.tif".
		String      urlStr = null;

		// add the run name
		urlStr = createURLStringForRunFolder ( runName + RUN_DATA_FOLDER_EXTENSION );

		// add the file name
		urlStr = urlStr + "/" + replaceSubstringWith ( rawDataFileName, " ", ENCODED_SPACE_CHAR );

		return urlStr;
	}

	/** Return the sent string, with all instances of the indicated substring replaced
	  * with the specified String.
	  */
	private static String replaceSubstringWith ( String str, String sub, String with ) {
		String      temp = str;
		int         index = 0;

		index = temp.indexOf ( sub );
		while ( index != -1 ) {
			temp = temp.substring(0, index) + with + temp.substring(index + sub.length());
			// The search resumes after the inserted text, so a replacement that contains sub is
			// never matched again. Example: "a b c" becomes "a%20b%20c".
			index = temp.indexOf ( sub, index + with.length() );
		}
		return temp;
	}
		
	/** Return the url for file access to the run folder.
	  */
	public static URL createURLForRunFolder ( String runFolderName ) throws Exception {
		URL         url = null;
		String      encodedURLStr = null;

		encodedURLStr = createURLStringForRunFolder ( runFolderName );
		// Throws MalformedURLException if the built string is not a valid URL.
		url = new URL ( encodedURLStr );

		return url;
	}
		
	/** Return the url string for file access to the run folder, with spaces in
	  * the folder name encoded.
	  */
	public static String createURLStringForRunFolder ( String runFolderName ) {
		String      encodedURLStr = null;
		String              folderName = null;

		folderName = ServerUtilities.replaceSubstringWith ( runFolderName, " ", ENCODED_SPACE_CHAR );

		encodedURLStr = createBaseRunDataURLString() + "/" + folderName;

		return encodedURLStr;
	}
}
