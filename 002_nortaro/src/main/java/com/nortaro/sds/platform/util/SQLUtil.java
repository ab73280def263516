package com.nortaro.sds.platform.util;

/**
 * JDBC helpers.
 */
public final class SQLUtil
{
	private SQLUtil()
	{
	}

	/**
	 * Closes a connection, statement or result set if it is not null; a failure to close is
	 * ignored.
	 */
	public static void close(AutoCloseable c)
	{
		if (c == null)
			return;
		try
		{
			c.close();
		}
		catch (Exception ignore)
		{
		}
	}
}
