/*
 * Opens or fully reads a resource, first as a file path or URL and, when that fails, as a
 * classpath resource through this class's loader. The read methods reuse the open methods and
 * drain the stream through readStream.
 */
package com.nortaro.core.reqres.util.internal;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Looks for the given URL, local filename, and classpath resource filename
 */
public class ResourceFinder  {
	/**
	 * The default constructor
	 */
	private ResourceFinder() {
	}


	public static InputStream openFilename(String pFilename) throws IOException {
	    InputStream stream = null;
	    try {
			stream = new FileInputStream(pFilename);
	    }
	    catch(FileNotFoundException ex) {
			stream =
		    	ResourceFinder.class.getClassLoader().getResourceAsStream(pFilename);
			// Neither the file system nor the classpath has it, so the requested name is reported.
			if(stream == null) throw new FileNotFoundException(pFilename);
	    }
	    return stream;
	}
	
	
	public static byte[] readFilename(String pFilename) throws IOException {
		return readStream(openFilename(pFilename));
	}
	
	
	public static InputStream openURL(String pURLSpec) throws IOException {
	    InputStream stream = null;
	    try {
	      URL url = new URL(pURLSpec);
	      stream = url.openStream();
	    }
	    catch(IOException ex) {
	      stream =
	        ResourceFinder.class.getClassLoader().getResourceAsStream(pURLSpec);
	      if(stream == null) throw new FileNotFoundException(pURLSpec);
	    }
	    return stream;
	}
	
	
	public static byte[] readURL(String pURLSpec) throws IOException {
		return readStream(openURL(pURLSpec));
	}
	
	
	public static byte[] readStream(InputStream pStream) throws IOException	{
		// Read until end of stream; available() alone may not cover the whole content
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		try {
			while ((count = pStream.read(buffer)) > -1) out.write(buffer, 0, count);
		} finally {
			// The stream is closed even when a read fails, so callers must not reuse it
			// afterwards.
			pStream.close();
		}
		return out.toByteArray();
	}
}
/* end of file */
