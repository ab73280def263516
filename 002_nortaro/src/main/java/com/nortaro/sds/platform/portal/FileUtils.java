package com.nortaro.sds.platform.portal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.log4j.Logger;

/**
 * Class for handling File functions, such as writing out a String to a File,
 * and getting a String from a File.  If the filename is null, the string
 * in question is written to standard output via log4j logging messages.
 */

public class FileUtils {
	private static final Logger log = Logger.getLogger(FileUtils.class);
	
	/**
	 * A null filename sends the content to the log at INFO level instead of a file.
	 */
	public static void writeStringToFile(String filename, String content) {
		
		if (filename == null) {
			log.info(content);
			return;
		}
		// otherwise try to write out the content to the file
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(filename));
			// The bytes use the platform default charset, so the file can differ between machines
			// for non-ASCII content.
			out.write(content.getBytes());
		} catch (IOException e) {
			// If the write fails, the content is printed to standard output so it is not lost.
			log.error(e.getMessage());
			// default write to system.out
			System.out.println(content);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					log.error(e.getMessage());
				}
			}
		}
	}
	
	public static String getStringFromFile(String filename) {
		FileInputStream in = null;
		StringBuffer xmlBuffer = null;
		try {
			in = new FileInputStream(new File(filename));		
			InputStreamReader reader = new InputStreamReader(in);
			char[] buff = new char[1024];
			int cnt = 0;
			while ((cnt=reader.read(buff)) != -1) {
				if (xmlBuffer == null) xmlBuffer = new StringBuffer();
				// The bytes are decoded as one stream, using the platform default charset.
				xmlBuffer.append(buff, 0, cnt);
			}
		} catch (IOException e) {
			e.printStackTrace();
			log.error(e.getMessage());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					log.error(e.getMessage());
				}
			}
		}
		return xmlBuffer == null ? "" : xmlBuffer.toString();
	}
}
