/*
 * Captures a throwable's printStackTrace output, including its "Caused by" chain, into a string
 * using the platform default charset.
 */
package com.nortaro.core.reqres.rre;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

class RequestResponseExceptionUtil
{
	public static String getCombinedMessage(Throwable th)
	{
		ByteArrayOutputStream bstream = new ByteArrayOutputStream();
		PrintStream pstream = new PrintStream(bstream);
		th.printStackTrace(pstream);
		return(bstream.toString());
	}
}
