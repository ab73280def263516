package com.nortaro.sds.instrument.common.utilities;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class Utilities {

	private static final String[] capLabel = {  "A", "B", "C", "D", "E",
											"F", "G", "H"  };

	/**
	 * Chunk size for copyFile(): each read moves at most 32768 bytes.
	 */
	private static final int MAX_BYTES_TO_READ = 32768;

	public static String addDoubleQuotes(String inStr) {
		if(inStr == null)
			return "";

		// Trimming comes first, so quotes are checked on the first and last non-blank characters
		// and each missing side gets one: " a" becomes "a" in quotes. A lone quote character is
		// returned as is.
		inStr = inStr.trim();
		if(inStr == "" || inStr.length() < 1)
			return inStr;

		if(inStr.charAt(0) != '"')
			inStr = "\"" + inStr;

		if(inStr.charAt(inStr.length() - 1) != '"')
			inStr = inStr + "\"";

		return inStr;
	 }

	public static String trimDoubleQuotes(String input)
	{
		// Input must not be null; quotes are removed only when both ends have one.
		if(input.startsWith("\"") && input.endsWith("\""))
			return input.substring(1, input.length() - 1);
		else
			return input;
	}

	public static String getFirstLineOf(String multilineStr) {
		int pos = multilineStr.indexOf('\n');
		if(pos == -1)
			return multilineStr;
		else
			return multilineStr.substring(0,pos);
	}

	public static String extractSubstringFromToken(String inStr, String token) {
		String response = "";
		// Only the first occurrence of token counts and the rest is trimmed, so ("key = val", "=")
		// gives "val"; an absent token gives "".
		int pos = inStr.indexOf(token);
		if(pos != -1)
			response = inStr.substring(pos + token.length());

		return response.trim();
	}

	/**
	 * subStrPos is 1-based and counts quoted pieces; earlier pieces are skipped by passing their
	 * closing quotes. For x "a" "b" with 2 it returns b. A position below 1, a missing piece or an
	 * unclosed last quote gives an empty string.
	 */
	public static String getQuotedSubstring(String inStr,
											int subStrPos,
											boolean doubleQuote) {

		int loc = 0;
		boolean foundStart = false;
		int quoteChar = '"';
		if(!doubleQuote)
			quoteChar = '\'';

		while(subStrPos > 0) {
			while(loc < inStr.length()) {
				if(inStr.charAt(loc++) == quoteChar) {
					foundStart = true;
					break;
				}
			}

			if(!foundStart)
				break;

			if(--subStrPos > 0) {
				foundStart = false;

				while(loc < inStr.length()) {
					if(inStr.charAt(loc++) == quoteChar)
						break;
				}

				// A skipped piece without a closing quote ends the search.
				if(loc == inStr.length())
					break;
			}
		}

		if(foundStart) {
			StringBuffer buf = new StringBuffer();
			while(loc < inStr.length()) {
				if(inStr.charAt(loc) == quoteChar)
					break;
				buf.append(inStr.charAt(loc++));
			}

			// The piece counts only if its closing quote was actually reached.
			if(loc < inStr.length() && inStr.charAt(loc) == quoteChar) {
				return buf.toString();
			}
		}

		return "";
	 }

	/* get a token from a token parser or return an empty string if there
	 are no more tokens */
	public static String nextToken(StringTokenizer parser) {
		if (parser.hasMoreTokens ()) {
			return parser.nextToken ();
		}
		return "";
	}

	/** Return a Properties object with the key/value pairs returned as defined
	  * in the sent File propfile.  If the propfile does not exist or any errors
	  * occur during processing, null will be returned.
	  */
	public static Properties loadProperties(File propfile) {
		FileInputStream fp = null;
		Properties prop;

		// A missing file yields null, like any load error.
		if(!(propfile.exists())) {
			return null;
		}

		try {
			fp = new FileInputStream(propfile);
			prop  = new Properties();
			prop.load(fp);
			fp.close();
		}catch(Exception e) {
			if (fp != null) {
				try {
					fp.close();
				} catch (IOException ioe) { }
			}
			e.printStackTrace();
			return null;
		}
		return prop;
	}

	/** Return a Properties object with the key/value pairs returned as defined
	  * in the sent InputStream.  If any errors occur during processing, null
	  * will be returned.
	  */
	public static Properties loadProperties(InputStream stream) {
		Properties prop;

		try {
			prop  = new Properties();
			// The stream is not closed here; the caller keeps ownership of it.
			prop.load(stream);
		}catch(Exception e) {
			e.printStackTrace();
			return null;
		}
		return prop;

	}

	/** Blocks the calling thread forever.
	 */
	public static void waitForEver(){
		Object waiter = new Object();
		// Nothing else can reach waiter to notify it, and interrupts and spurious wakeups lead
		// straight back into wait(), so this never returns.
		while(true){
			synchronized(waiter){
				try{
					waiter.wait();
				}
				catch(InterruptedException ie){}
			}
		}
	}

	public static String dateToFileString(Date curDate) {
		// A new formatter per call, since SimpleDateFormat is not thread-safe; the pattern has no
		// colons, so the result works as a file name.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
		formatter.setTimeZone(TimeZone.getDefault());
		return formatter.format(curDate);
	}

	/**
	* Some OS do not allow you to create a file if the file name contains
	* certain characters (\ / : * ? " < > |). This function replaces all
	* such characters, as well as spaces, commas and semicolons, with '_'.
	*/
	public static String replaceInvalidFilenameChars(String fname) {
		String badChars = "\\/:*?\"<>| ,;";

		for(int n = 0; n < badChars.length(); n++) {
			char badChar = badChars.charAt(n);
			// Example: "a b:c;d" becomes "a_b_c_d".
			fname = fname.replace(badChar, '_');
		}

		return fname;
	}

	/** Left-pads the value with zeros up to numberOfChars characters.
	 */
	public static String formatNumber(int value, int numberOfChars) {
		String valueString = value + "";
		// Longer values are not cut: (7, 3) gives "007", (1234, 3) gives "1234".
		while (valueString.length() < numberOfChars) {
			valueString = "0" + valueString;
		}
		return valueString;
	}

	/**  This method will sort the myArray and transform into a string. An example myArray = {"abc", "bcd", "abc"},
	 * it will return a string as "$abc$abc$bcd$".  Special Attention: the elements are sorted as strings,
	 * not as integers.  The sorting order for {"10", "5", "2"} is "10", "2", "5".
	 */
	public static String arrayToString(String[] myArray) {
		String arrayStr;

		if (myArray == null) {
			return null;
		}
		if (myArray.length == 0) {
			return null;
		}
		// Sorts the caller's array in place; duplicates are kept.
		Arrays.sort (myArray);
		arrayStr = "$";
		for (int i = 0; i < myArray.length; i++) {
			arrayStr = arrayStr + myArray [i] + "$";
		}

		return arrayStr;
	}

   /** This method will do rounding by adding .5 for positive numbers and
    * subtracting .5 for negative numbers.
    */
	public static int round (double inValue) {
		if (inValue < 0.0) {
			// The cast truncates toward zero, so adding or subtracting .5 first rounds halves away
			// from zero: 2.5 gives 3, -2.5 gives -3, 2.4 gives 2.
			return ( (int) (inValue - 0.5));
		}
		else if (inValue > 0.0) {
			return ( (int) (inValue + 0.5));
		}
		else {
			return 0;
		}
	}

	/**
	 * this method is used to convert a text file into a string
	 */
	public static String convertTextFileToString ( File aTextFile ) {
		byte[] buffer = null;
		String retStr = null;

		buffer = convertFileToByteArray ( aTextFile );
		if (buffer != null ) {
			// Decodes with the platform default charset.
			retStr = new String ( buffer );
		}
		return retStr;
	}

	public static byte[] convertFileToByteArray ( File file ) {
		byte[] buffer = null;
		BufferedInputStream input = null;
		int totalRead = 0;
		int remaining = 0;
		int read = 0;
		int len = 0;

		try {
			input = new BufferedInputStream(new FileInputStream(file));
			// The buffer is sized from the length reported before reading.
			len = (int) file.length();
			buffer = new byte[len];
			remaining = len;
			while ( totalRead < len ) {
				read = input.read(buffer, totalRead, remaining);
				if (read < 0) {
					return Arrays.copyOf(buffer, totalRead);
				}
				totalRead += read;
				remaining -= read;
			}
			return buffer;
		} catch ( IOException e ) {
			return null;
		}
		finally {
			try {
				input.close();
			} catch ( Exception e ) {
				// eating exception here
			}
		}
	}

	public static byte[] compressByteArray(byte[] byteArray) {
		byte[] compressedByteArray = null;

		try {
			ByteArrayOutputStream byteArrayOutputStream =
				new ByteArrayOutputStream();
			GZIPOutputStream gZIPOutputStream =
				new GZIPOutputStream(byteArrayOutputStream);

			gZIPOutputStream.write(byteArray, 0, byteArray.length);
			gZIPOutputStream.finish();
			// close() comes after finish() and before toByteArray(), so the gzip trailer is in the
			// buffer. On IOException the result is null.
			gZIPOutputStream.close();

			compressedByteArray = byteArrayOutputStream.toByteArray();
		} catch (IOException ioe) {
			// catching IOException
			ioe.printStackTrace();
		}

		return compressedByteArray;
	}

	public static byte[] uncompressByteArray(byte[] compressedByteArray) {
		byte[] uncompressedByteArray = null;

		try {
			ByteArrayInputStream byteArrayInputStream =
				new ByteArrayInputStream(compressedByteArray);
			GZIPInputStream gZIPInputStream =
				new GZIPInputStream(byteArrayInputStream);
			ByteArrayOutputStream byteArrayOutputStream =
				new ByteArrayOutputStream();

			byte[] buffer = new byte[4096];
			int bytes;

			// read() returns -1 at the end of the gzip data; input that is not gzip throws
			// IOException and the result is null.
			while ( (bytes = gZIPInputStream.read(buffer)) >= 0 ) {
				byteArrayOutputStream.write(buffer, 0, bytes);
			}

			gZIPInputStream.close();
			byteArrayOutputStream.close();

			uncompressedByteArray = byteArrayOutputStream.toByteArray();
		} catch (IOException ioe) {
			// catching IOException
			ioe.printStackTrace();
		}

		return uncompressedByteArray;
	}

	public static byte[] getByteArrayFromFloat(float[][] floatArray) {
		byte[] byteArray = null;

		try {
			// Layout is row count, column count, then the floats row by row, big-endian: 8 + 4 *
			// rows * cols bytes, so 2 x 3 gives 32. Every row is written with row 0's length, so
			// longer rows are cut and shorter ones throw; an array with no rows throws
			// ArrayIndexOutOfBoundsException.
			int iLength = floatArray.length;
			int jLength = floatArray[0].length;

			ByteArrayOutputStream byteArrayOutputStream =
				new ByteArrayOutputStream();
			DataOutputStream dataOutputStream =
				new DataOutputStream(byteArrayOutputStream);

			dataOutputStream.writeInt(iLength);
			dataOutputStream.writeInt(jLength);

			for (int i = 0; i < iLength; i++) {
				for (int j = 0; j < jLength; j++) {
					dataOutputStream.writeFloat(floatArray[i][j]);
				}
			}

			dataOutputStream.flush();
			byteArray = byteArrayOutputStream.toByteArray();

			dataOutputStream.close();
			byteArrayOutputStream.close();
		} catch (IOException ioe) {
			// catching IOException
			ioe.printStackTrace();
		}

		return byteArray;
	}

	public static float[][] getFloatFromByteArray(byte[] byteArray) {
		float[][] floatArray = null;

		try {
			ByteArrayInputStream byteArrayInputStream =
				new ByteArrayInputStream(byteArray);
			DataInputStream dataInputStream =
				new DataInputStream(byteArrayInputStream);

			int iLength;
			int jLength;
			iLength = dataInputStream.readInt();
			jLength = dataInputStream.readInt();
			// Reads the layout written by getByteArrayFromFloat(). If the data ends early, the
			// cells not yet read stay 0.
			floatArray = new float[iLength][jLength];
			for (int i = 0; i < iLength; i++) {
				for (int j = 0; j < jLength; j++) {
					floatArray[i][j] = dataInputStream.readFloat();
				}
			}
		} catch (IOException ioe) {
			// catching IOException
			ioe.printStackTrace();
		}

		return floatArray;
	}

	/** save the input src string to the file that is specified by the input dirName and fileName.
	 * If dirName is not an existing directory, a new directory with dirName will be created.
	 */
	public static boolean saveStringToFile(String dirName, String fileName, String src) {

		try {
			File dir = new File (dirName);
			// The result of mkdirs() is ignored; a directory that cannot be made surfaces as a
			// failure when the file is opened.
			dir.mkdirs();
			File dest = new File (dir, fileName);
			return saveStringToFile (dest, src);
		}
		catch (Exception e) {
			return false;
		}
	}

	public static boolean saveStringToFile(File dataFile, String src) {
		BufferedOutputStream out = null;
		try {
			out = new BufferedOutputStream(new FileOutputStream(dataFile));
			// Encodes with the platform default charset and replaces any existing file.
			out.write(src.getBytes());
			out.flush();
			out.close();
			return true;
		}
		catch (Exception e) {
			if (out != null)
				try {
					out.close();
				} catch (IOException ioe) { }
			return false;
		}
	}

	/** save the input src array of bytes to the file that is specified by the input dirName and fileName.
	 * If dirName is not an existing directory, a new directory with dirName will be created.
	 */
	public static boolean saveByteArrayToFile(String dirName, String fileName, byte[] src) {
		try {
			File dir = new File (dirName);
			dir.mkdirs();
			File dest = new File (dir, fileName);
			return saveByteArrayToFile (dest, src);
		}
		catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean saveByteArrayToFile(File dataFile, byte[] data) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(dataFile);
			fos.write(data);
			fos.flush();
			fos.close();
			return true;
		} catch (Exception e) {
			if (fos != null)
				try {
					fos.close();
				} catch (IOException ioe) { }
			//FAIL
			System.err.println(e.getMessage());
			return false;
		}
	}

	/** If the object is a byte[], it is returned as is.  Otherwise the
	 * object is serialized and the resulting bytes are returned.
	 */
	public static byte[] objectToByteArray(final Object obj) {
		byte[] objectData = null;
		if (obj instanceof byte[]) {
			// A byte[] is returned as the same array, not a copy, and is not serialized.
			objectData = (byte[]) obj;
		} else {
			ByteArrayOutputStream baos = new ByteArrayOutputStream(2048);
			ObjectOutputStream oos;
			try {
				oos = new ObjectOutputStream(baos);
				oos.writeObject(obj);
				oos.close();
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
			objectData = baos.toByteArray();
		}
		return objectData;
    }


	/** Delete the input directory with all files and subdirectories in it.
	  * Return false if an error occurred, true otherwise.
	  */
	public static boolean deleteDirectory ( File dir ) {
		boolean     noProblemo = true;
		File[]      files = null;

		try {
			if ( dir == null ) {
				return noProblemo;					// bad input dir; no problems, simply can't be deleted
			}
			if ( !dir.exists () ) {
				return noProblemo;					// no dir found to delete; no problem
			}
			files = dir.listFiles ();
			// Children go first, because File.delete() removes only empty directories.
			for ( int count = 0; count < files.length; count++ ) {
				if ( files[count].isFile () ) {
					if ( !files[count].delete () ) {
						noProblemo = false;
					}
				}
				else if ( files[count].isDirectory () ) {
					if ( !deleteDirectory ( files[count] ) ) {
						noProblemo = false;
					}
				}
			}
			if ( !dir.delete () ) {
				noProblemo = false;
			}
		}
		catch ( Exception eee ) {
			noProblemo = false;
		}
		return noProblemo;
	}

	/** Return a list of the folder names in the indicated directory.  Empty list if no folders
	  * found or an error occurred.
	  */
	public static List<String> listDirsInDir ( File dir ) {
		ArrayList<String>       list = new ArrayList<String>();
		File[]                  files = null;

		try {
			if ( dir == null ) {
				return list;					// bad input dir; nothing to list
			}
			if ( !dir.exists () || !dir.isDirectory () ) {
				return list;					// no dir found to list
			}

			files = dir.listFiles ();
			for ( int count = 0; count < files.length; count++ ) {
				if ( files[count].isDirectory () ) {
					// Only names are collected, not paths, in the order listFiles() returns them.
					list.add ( files[count].getName () );
				}
			}
		}
		catch ( Exception eee ) {
			// eat this
		}
		return list;
	}

	/** Delete all of the contents of the indicated directory recursively using <code>deleteDirectory</code>.
	  */
	public static void deleteContentsOfDirectory ( File dir ) {
		File[]      files = null;

		try {
			if ( dir == null ) {
				return;									// bad input dir; no problems, simply can't be deleted
			}
			if ( !dir.exists () ) {
				return;									// no dir found to delete; no problem
			}
			// Same walk as deleteDirectory(), but the directory itself is kept.
			files = dir.listFiles ();
			for ( int count = 0; count < files.length; count++ ) {
				if ( files[count].isFile () ) {
					files[count].delete ();
				}
				else if ( files[count].isDirectory () ) {
					deleteDirectory ( files[count] );
				}
			}
		}
		catch ( Exception eee ) {
		}
		return;
	}

	/** Read the contents of the indicated resource.  If the resource does not exist, or another
	  * problem is encountered while reading the resource, null is returned.
	  */
	public static String getContentsFromResource ( String fullPackagePathToResource ) {
		InputStream inputStream = null;

		// The context class loader expects a '/'-separated path without a leading slash.
		inputStream = Thread.currentThread().getContextClassLoader().getResourceAsStream ( fullPackagePathToResource );

		if ( inputStream == null ) {
			System.out.println ( "Couldn't load " + fullPackagePathToResource );

			return null;
		}

		BufferedInputStream bis = new BufferedInputStream (inputStream);

		String resourceContents = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream ();
			byte[] bytes = new byte [4096];
			int bytesRead;
			while ((bytesRead = bis.read (bytes)) != -1) {
				baos.write (bytes, 0, bytesRead);
			}
			System.out.println ("bytes read: " + baos.size ());

			resourceContents = new String (baos.toByteArray ());
		}
		catch (IOException e) {
			e.printStackTrace();

			System.out.println ("Error parsing " + fullPackagePathToResource);

			return null;
		}
		finally {
			try {
				bis.close ();
			}
			catch (IOException ioe) {
				// eat this
			}
		}
		return resourceContents;
	}

	/** Handles tokens that look like this: @sds.dir.homedir@. If one of these is found it will be looked up using
	  * System.getProperty ("sds.dir.homedir") and replace @sds.dir.homedir@ in the properties object.
	  */
	public static void processProperties ( Properties props ) {
		Enumeration propKeys;
		String key;
		String value;
		int cursor = 0;
		int startIndex = 0;
		int endIndex = 0;
		String token;
		StringBuffer sb;

		// propertyNames() includes keys from the defaults, so resolved default values are written
		// into props itself.
		propKeys = props.propertyNames();
		while (propKeys.hasMoreElements ()) {
			key = (String) propKeys.nextElement ();
			value = props.getProperty (key);

			sb = new StringBuffer();
			cursor = 0;
			startIndex = 0;
			endIndex = 0;
			// Each pair of '@' encloses a name that is replaced by that system property: with
			// sds.dir.homedir set to /h, "@sds.dir.homedir@/x" becomes "/h/x".
			while ((startIndex = value.indexOf ('@', cursor)) >= 0) {
				sb.append (value.substring (cursor, startIndex));
				endIndex = value.indexOf ('@', startIndex + 1);
				if (endIndex < 0) {
					break;
				}

				cursor = endIndex + 1;

				token = value.substring (startIndex + 1, endIndex);

				sb.append (System.getProperty (token, value.substring (startIndex, endIndex + 1)));
			}
			// An '@' without a partner ends the loop with startIndex on it, so the text from that
			// '@' on is kept verbatim.
			if (startIndex < 0) {
				sb.append (value.substring (cursor, value.length ()));
			}
			else {
				sb.append (value.substring (startIndex, value.length ()));
			}

			props.setProperty (key, sb.toString());
		}
	}

	/** Converts each char of the string to a byte by truncation.
	  */
    public static byte[] toByteArray(String str) {
		int len = str.length();
		byte[] array = new byte[len];

		for (int i = 0; i < len; i++) {
			// Keeps the low 8 bits of each char; characters above 255 lose their high bits.
			array[i] = (byte)str.charAt(i);
		}

		return array;
    }

	private static char nibbleToHexChar(byte bite) {
		if (bite < 10) {
			// 48 is '0' and 97 is 'a', so 0-9 map to digits and 10-15 to a-f.
			return (char) (48 + bite);
		}
		else {
			return (char) (97 + (bite - 10));
		}
	}

	/** Take byte array and get the String of lowercase hex digit pairs, one
	  * pair per byte, without separators.  Properly handles negative numbers.
	  */
	public static String bytesToHexString(byte[] bytes) {
		int len = bytes.length;

		char[] chars = new char[2 * len];
		int i, j;

		for (i = 0, j = 0; i < len; i++, j+=2) {
			byte b = bytes[i];
			// The mask after the shift drops the sign extension, so byte -1 gives "ff" rather than
			// a negative nibble.
			byte nibble = (byte) (b >> 4 & 0x0F);
			chars[j] = nibbleToHexChar(nibble);
			nibble = (byte) (b & 0x0F);
			chars[j+1] = nibbleToHexChar(nibble);
		}

		return new String(chars);
	}


	/** Tokenize the given String, and return the Strings in a List.  Format is
	  * done using the delimeter string.
	  */
	public static List stringTokensToList (String str, String delims) {
		ArrayList<String>         list = null;

		// Null or empty input gives null, not an empty list. A null delims uses StringTokenizer's
		// default whitespace set, and runs of delimiters yield no empty tokens.
		if ( str == null || str.length() <= 0 ) {
			return null;
		}
		list = new ArrayList<String>();

		StringTokenizer parser;
		if (delims == null) {
			parser = new StringTokenizer(str);
		} else {
			parser = new StringTokenizer(str, delims);
		}

		while ( parser.hasMoreTokens () ) {
			list.add(parser.nextToken());
		}
		return ( (List) list);
	}

	/** Tokenize the given String, and return the Strings in a String array.  Format is
	  * done using the delimeter string.
	  */
	public static String[] stringTokensToStringArray (String str, String delims) {
		ArrayList<String>         list = null;

		// Same rules as stringTokensToList().
		if ( str == null || str.length() <= 0 ) {
			return null;
		}
		list = new ArrayList<String>();

		StringTokenizer parser;
		if (delims == null) {
			parser = new StringTokenizer(str);
		} else {
			parser = new StringTokenizer(str, delims);
		}

		while ( parser.hasMoreTokens () ) {
			list.add(parser.nextToken());
		}
		return ( list.toArray(new String[0]) );
	}

	/**
	 * Splits the String by individual lines.  Removes all newlines
	 * in the process.
	 *
	 */
	public static String[] stringLinesToStringArray (String str) {
		ArrayList<String> list = null;
		if (str == null || str.length() <= 0) {
			return null;
		}
		list = new ArrayList<String>();

		// Only '\n' splits, so a '\r' stays at the line end. Example: "a\n\nb\n" gives {"a", "",
		// "b"}; a trailing newline adds no empty entry.
		while (str.length() > 0) {
			String line = getFirstLineOf (str);
			list.add (line);

			str = str.substring (line.length());
			if (str.length() > 0) {
				if (str.charAt (0) == '\n') {
					str = str.substring (1);
				}
			}
		}

		return list.toArray (new String[0]);
	}

	/** Extract the file name, the part after the last '\' or '/', from the
	  * input path and return it.
	  */
	public static String getFileNameFromPath ( String path ) {
		String      dir = null;
		int         pos = -1;

		// A backslash anywhere takes precedence over '/'. Example: "C:\d\f.txt" gives "f.txt".
		pos = path.lastIndexOf ( "\\" );
		if ( pos >= 0 ) {
			dir = path.substring ( pos + 1 );
			return dir;
		}
		pos = path.lastIndexOf ( "/" );
		if ( pos >= 0 ) {
			dir = path.substring ( pos + 1 );
			return dir;
		}
		return path;
	}

	/** Extract the directory, the part before the last '\' or '/', from the
	  * input path and return it, or an empty string if there is none.
	  */
	public static String getDirectoryFromPath ( String path ) {
		String      dir = null;
		int         pos = -1;

		// Example: "dir/sub/f.txt" gives "dir/sub"; a path with no separator gives "".
		pos = path.lastIndexOf ( "\\" );
		if ( pos > 0 ) {
			dir = path.substring ( 0, pos );
			return dir;
		}
		pos = path.lastIndexOf ( "/" );
		if ( pos > 0 ) {
			dir = path.substring ( 0, pos );
			return dir;
		}
		return "";
	}

	/** Copy the file indicated by the input src, and write the output to the
	  * indicated dest String path, overwriting any existing file with the indicated
	  * name in the passed directory.  Return true if successful and false otherwise.
	  */
	public static boolean copyFile ( String src, String dest ) {
		DataOutputStream out = null;
		FileInputStream in = null;
		int numBytesRead = 0;
		byte[] buf = new byte[MAX_BYTES_TO_READ];

		try {
			in = new FileInputStream (src);
			out = new DataOutputStream (new BufferedOutputStream (new FileOutputStream (dest, false)));
			while ((numBytesRead = in.read (buf, 0, MAX_BYTES_TO_READ)) != (-1)) {
				out.write (buf, 0, numBytesRead);
			}
			out.flush ();

			return true;
		}
		catch (IOException ioe) {
			ioe.printStackTrace();

			return false;
		}
		finally {
			try {
				if (in != null)
					in.close();
			}
			catch (IOException ioeee) {
				// eat this and return
			}

			try {
				// The buffer of out was already flushed in the try block; closing releases dest.
				if (out != null)
					out.close();
			}
			catch (IOException ioeee) {
				// eat this and return
			}
		}
	}

}
