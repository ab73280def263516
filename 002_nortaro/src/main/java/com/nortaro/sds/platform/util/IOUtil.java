package com.nortaro.sds.platform.util;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.channels.FileLock;
import java.nio.file.Files;

/**
 * Stream and file helpers.
 */
public final class IOUtil
{
	/**
	 * A print stream that drops everything written to it.
	 */
	public static final PrintStream NULL_STREAM = new PrintStream(new OutputStream()
	{
		@Override
		public void write(int b)
		{
		}

		@Override
		public void write(byte[] b, int off, int len)
		{
		}
	});

	private IOUtil()
	{
	}

	/**
	 * Closes c if it is not null; a failure to close is ignored.
	 */
	public static void close(Closeable c)
	{
		if (c == null)
			return;
		try
		{
			c.close();
		}
		catch (IOException ignore)
		{
		}
	}

	/**
	 * Releases lock if it is not null and still valid; a failure to release is ignored.
	 */
	public static void releaseFileLock(FileLock lock)
	{
		if (lock == null || !lock.isValid())
			return;
		try
		{
			lock.release();
		}
		catch (IOException ignore)
		{
		}
	}

	public static byte[] toByteArray(File file) throws IOException
	{
		return Files.readAllBytes(file.toPath());
	}
}
