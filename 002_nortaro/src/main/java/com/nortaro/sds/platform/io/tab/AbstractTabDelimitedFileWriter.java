package com.nortaro.sds.platform.io.tab;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Writes the layout AbstractTabDelimitedFileReader expects. Column order is HashSet iteration
 * order and is not stable, which is harmless because the reader maps values by name.
 */
public abstract class AbstractTabDelimitedFileWriter
{
	/* Core data for writing the file: */
	private PrintWriter mWriter;
	private String[] mFieldNames;

	/**
	 * The File to which the data will be written.
	 * @return The File.
	 */
	protected abstract File getFile();

	/**
     * Returns the data for the body of the file.
     *
	 * @return The List of rows of data, whereby the column name is the key and the column value is the value.
	 */
	protected abstract List<Map<String, Object>> getData();

	/**
     * Gets the file description entry for the file.
     *
	 * @return The file description.
	 */
	protected abstract String getFileDescription();

	/**
     * Gets the version of the file as it will appear in the entry in the file header.
     *
	 * @return The version.
	 */
	protected abstract String getVersion();

	/**
     * Gets a short file description, used as prefixes to various header and footer entries.
     *
	 * @return The short file description.
	 */
	protected abstract String getShortFileDescription();

	/**
     * Returns the field names, computed once as the union of the keys of all rows of data.
     *
	 * @return The array of field names.
	 */
	protected String[] getFieldNames()
	{
		// Computed once and cached, so rows added to getData() afterwards add no columns. Rows
		// {a,b} and {b,c} give three fields a, b and c; absent values are written empty.
		if (mFieldNames == null)
		{
			// Not all rows need have the same fields, so use the union of the fields:
            Set<String> fieldNameSet = new HashSet<String>();
            List<Map<String, Object>> data = getData();
            for (Map<String, Object> datum : data)
			{
                fieldNameSet.addAll(datum.keySet());
            }

			// Convert to an array now, so we don't need to in future:
            mFieldNames = fieldNameSet.toArray(new String[fieldNameSet.size()]);
        }
        return mFieldNames;
    }

	/**
     * Writes the data to file.
     *
	 * @throws IOException If an I/O error occurred while writing to the stream.
	 */
	public void write() throws IOException
	{
		// Header, body and footer must be written in this order. A second call to write throws
		// IllegalStateException because mWriter stays set.
		initialiseWriter();
		try
		{
			writeHeader();
			writeBody();
			writeFooter();
			getWriter().flush();
			if (getWriter().checkError())
			{
				throw new IOException("Error writing tab-delimited file");
			}
		}
		finally
		{
			getWriter().close();
		}
    }

	/**
     * Sets up the writer ready for use.
     *
	 * @throws IOException If an I/O error occurred while writing to the stream.
	 */
	private void initialiseWriter() throws IOException
	{
		if(mWriter != null)
		{
			throw new IllegalStateException("Writer already initialised");
		}

		// Get the file output stream:
		FileOutputStream fileOutputStream = new FileOutputStream(getFile());

		// Create an output stream writer using the UTF-8 charset so we get the same charset when the file is read:
		OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream, TabFileConstants.CHARSET_NAME);

		// Create the print writer, which we will use to actually write to the file:
		mWriter = new PrintWriter(outputStreamWriter);

    }

	/**
     * Returns the writer instance.
     *
	 * @return The PrintWriter instance.
	 */
	private PrintWriter getWriter()
	{
        return mWriter;
    }

	/**
     * Writes the header.
     */
	private void writeHeader()
	{
		writeFileDescription();
		writeVersion();
		writeFieldCount();
		writeHeaderDelimiter();
		writeFieldNames();
	}

	/**
     * Writes the file description.
     */
	private void writeFileDescription()
	{
		getWriter().println(TabFileConstants.FILE_INFORMATION_LINE_PREFIX + getFileDescription());
	}

	/**
     * Writes the version entry.
     */
	private void writeVersion()
	{
		// VERSION_PREFIX ends in a tab, which the reader's version pattern requires.
		getWriter().println(TabFileConstants.FILE_INFORMATION_LINE_PREFIX + TabFileConstants.VERSION_PREFIX + getVersion());
	}

	/**
     * Writes the number of fields that the file has.
     */
	private void writeFieldCount()
	{
		// Produces for example "*** Number of Sample Fields\t3", matching the reader's field count
		// pattern.
		getWriter().println(TabFileConstants.FILE_INFORMATION_LINE_PREFIX + TabFileConstants.FIELD_COUNT_PREFIX_1 + getShortFileDescription() + TabFileConstants.FIELD_COUNT_PREFIX_2 + getFieldNames().length);
	}

	/**
     * Writes the header delimiter.
     */
	private void writeHeaderDelimiter()
	{
		// Produces "*** Begin Sample Information"; the space before "Information" comes from here,
		// not from the constant.
		getWriter().println(TabFileConstants.FILE_INFORMATION_LINE_PREFIX + TabFileConstants.HEADER_DELIMITER_PREFIX_1 + getShortFileDescription() + " " + TabFileConstants.HEADER_DELIMITER_PREFIX_2);
	}

	/**
     * Writes the footer.
     */
	private void writeFooter()
	{
		writeFooterDelimiter();
	}

	/**
     * Writes the footer delimiter.
     */
	private void writeFooterDelimiter()
	{
		// Same shape with "End "; the reader stops reading rows at this line.
		getWriter().println(TabFileConstants.FILE_INFORMATION_LINE_PREFIX + TabFileConstants.FOOTER_DELIMITER_PREFIX_1 + getShortFileDescription() + " " + TabFileConstants.FOOTER_DELIMITER_PREFIX_2);
	}

	/**
     * Writes the field names.
     */
	private void writeFieldNames()
	{
		StringBuilder stringBuilder = new StringBuilder();
		for (String fieldName : getFieldNames())
		{
			stringBuilder.append(fieldName).append(TabFileConstants.DELIMITER);
		}

		// Remove the trailing delimiter, if any:
		if (stringBuilder.length() > 0)
		{
			// Only one character is removed, which works because DELIMITER is a single tab.
			stringBuilder.deleteCharAt(stringBuilder.length() - 1);
		}

		getWriter().println(stringBuilder.toString());
	}

	/**
     * Writes the body.
     */
	private void writeBody()
	{
		for (Map<String, Object> datum : getData())
		{
			writeDatum(datum);
		}
	}

	/**
     * Writes the datum.
     *
     * @param datum The datum to be written.
     */
	private void writeDatum(Map<String, Object> datum)
	{
		StringBuilder stringBuilder = new StringBuilder();
		for (String fieldName : getFieldNames())
		{
			Object value = datum.get(fieldName);
			if (value != null)
			{
				// Values are written via toString and must not contain tabs or line breaks, which
				// the reader would treat as separators.
				stringBuilder.append(value);
			}
			// A delimiter follows every field, even an empty one, so each row keeps N-1 tabs after
			// trimming. The reader's split with limit -1 then still finds N values.
			stringBuilder.append(TabFileConstants.DELIMITER);
		}

		// Remove the trailing delimiter, if any:
		if (stringBuilder.length() > 0)
		{
			stringBuilder.deleteCharAt(stringBuilder.length() - 1);
		}

		getWriter().println(stringBuilder.toString());
	}
}
