package com.nortaro.watt.util;

import java.io.Closeable;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream and file helpers.
 */
public class FileUtils
{
    /**
     * Accepts the file names that end with a suffix (any case).
     */
    public static class SuffixFilter implements FilenameFilter
    {
        protected final String mSuffix;

        protected final String mDescription;

        public SuffixFilter(String suffix, String description)
        {
            mSuffix = suffix.toLowerCase();
            mDescription = description;
        }

        public boolean accept(File dir, String name)
        {
            return name.toLowerCase().endsWith(mSuffix);
        }

        public String getDescription()
        {
            return mDescription;
        }
    }

    /**
     * Closes a stream or file, if there is one; an error closing it is ignored.
     */
    public static void close(Closeable closeable)
    {
        if (closeable != null)
        {
            try
            {
                closeable.close();
            }
            catch (IOException e)
            {
                // nothing more can be done with it
            }
        }
    }

    /**
     * Copies the rest of in to out; neither is closed.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException
    {
        in.transferTo(out);
    }
}
