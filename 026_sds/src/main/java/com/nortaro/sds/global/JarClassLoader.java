package com.nortaro.sds.global;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * This class loader is a subclass of java's ClassLoader that is able to find
 * and load all of the classes (inside the Jar file) given to it by its
 * constructor.
 */
public final class JarClassLoader
  extends ClassLoader
{
	private static final Class SERIALIZABLE_CLASS = java.io.Serializable.class;
	private static final Class[] NOARGS = new Class[]{};

	private final String mJarFilename;
	private final Hashtable mHashCache = new Hashtable();

	/**
	 * The whole jar is read here, so a missing or unreadable file makes construction fail with
	 * IOException.
	 */
	public JarClassLoader(String jarFilename)
	throws IOException
	{
		mJarFilename = jarFilename;

		readAllClasses();
	}

	/**
	 *  Return name of jar file that houses this class loader
	 */
	public String getJarFileName()
	{
		return mJarFilename;
	}

	/**
	 *  Find the specified class name, falling back to the classes read
	 * from the jar file.
	 */
	public Class findClass(String className)
	throws ClassNotFoundException
	{
		// ClassLoader's own findClass always throws ClassNotFoundException, so classes come from
		// the cached bytes. loadClass checks already-loaded classes first. Calling findClass
		// directly twice for one name makes defineClass throw LinkageError.
		try
		{
			return super.findClass(className);
		}
		catch(ClassNotFoundException cnfe)
		{
			byte[] buf = (byte[])mHashCache.get(className);
			if(buf == null)
			{
				throw new ClassNotFoundException("JarClassLoader - class not found: "+className);
			}

			return defineClass(className, buf, 0, buf.length);
		}
	}

	/**
	 * Read all of the classes in the jar file and cache their bytes for
	 * loading later.
	 */
	protected void readAllClasses()
	throws IOException
	{
		File jarFile = new File(mJarFilename);
		if(!jarFile.exists())
			throw new IOException("JarClassLoader: file "+mJarFilename+" not found");

		// Entry sizes from the central directory, for stream entries without a size
		Hashtable sizes_ = new Hashtable();
		ZipFile zf = null;
		try
		{
			zf = new ZipFile(mJarFilename);
			Enumeration e = zf.entries();
			while(e.hasMoreElements())
			{
				ZipEntry ze = (ZipEntry)e.nextElement();
				sizes_.put(ze.getName(), new Integer((int)ze.getSize()));
			}
		}
		catch(IOException ioe)
		{
			ioe.printStackTrace(System.err);
			throw ioe;
		}
		finally
		{
			try
			{
				if(zf != null)
					zf.close();
			}
			catch(IOException ioe)
			{
			}
		}
		zf = null;

		FileInputStream fis = null;
		ZipInputStream zis = null;
		try
		{
			fis = new FileInputStream(mJarFilename);
			BufferedInputStream bis = new BufferedInputStream(fis);
			zis = new ZipInputStream(bis);
			ZipEntry ze = null;

			while((ze = zis.getNextEntry()) != null)
			{
				if(ze.isDirectory())
				{
					continue;
				}
				String theName = ze.getName();

				if(!theName.endsWith(".class"))
				{
					continue;
				}

				// For example, "com/a/B.class" becomes "com.a.B". Backslash separators are
				// converted too.
				String className = theName.substring(0, theName.lastIndexOf(".")).replace('/', '.').replace('\\', '.');

				// A size of -1 from the stream falls back to the central directory size. A name
				// missing from that map throws NullPointerException.
				int size = ze.getSize() >= 0 ? (int)ze.getSize() : ((Integer)sizes_.get(theName)).intValue();
				byte[] buf = new byte[size];

				int nr = 0, rb = 0;
				// read may return fewer bytes than asked, so the loop runs until size bytes are
				// read. Reaching the end of the entry stops it early and leaves the remaining
				// bytes zero.
				while(size - rb > 0)
				{
					nr = zis.read(buf, rb, size - rb);
					if(nr < 0) break;
					rb += nr;
				}

				try
				{
					// ClassLoader.findClass throws for any name, so every class entry reaches the
					// cache.
					if(super.findClass(theName) != null)
					{
					}
				}
				catch(ClassNotFoundException exc)
				{
					// The class was not found by the parent lookup. Store
					// it in our cache.
					mHashCache.put(className, buf);
				}

			}
		}
		catch(ZipException ze)
		{
			// The stack trace is printed here because the IOException thrown next drops the
			// ZipException message.
			ze.printStackTrace(System.err);
			throw new IOException("Zip exception");
		}
		finally
		{
			try
			{
				if(zis != null)
					zis.close();
				else if(fis != null)
					fis.close();
			}
			catch(IOException ioe)
			{
			}
		}
	}
}
