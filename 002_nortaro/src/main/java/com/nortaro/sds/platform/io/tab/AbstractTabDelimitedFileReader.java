package com.nortaro.sds.platform.io.tab;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.io.MalformedFileException;
import com.nortaro.sds.platform.io.UnsupportedFileException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Reads a whole tab file in the constructor. The layout is fixed: five header lines (description,
 * version, field count, begin delimiter, tab-separated field names), then one tab-separated row
 * per line until end of file or an end delimiter line. Every read or format failure surfaces from
 * the constructor.
 */
public abstract class AbstractTabDelimitedFileReader
{
	/**
	 * I18nHelper used internally for exception creation.
	 */
	private static final I18nHelper I18N_HELPER = new I18nHelper(AbstractTabDelimitedFileReader.class);

	/**
	 * The number of header lines expected in every tab file.
	 */
    public static final int EXPECTED_HEADER_LINE_COUNT = 5;

	/**
	 * Stores information about the file itself or its data.  This information is not tab-delimited, and therefore
	 * should have the least chance of being mistaken for actual data.
	 */
	protected static final String FILE_INFORMATION_PREFIX_PATTERN = "\\*\\*\\* ";
	/**
	 * find() is unanchored, so the first "*** " anywhere on the line matches and all text after it
	 * becomes the description.
	 */
	protected static final Pattern FILE_DESCRIPTION_PREFIX_PATTERN = Pattern.compile(FILE_INFORMATION_PREFIX_PATTERN);
	/**
	 * Matches the writer's "*** Version\t" prefix. Whitespace after the tab is absorbed, so "***
	 * Version\t 2.1" yields "2.1".
	 */
	protected static final Pattern VERSION_PREFIX_PATTERN = Pattern.compile(FILE_INFORMATION_PREFIX_PATTERN + "Version" + "\t\\s*");
	/**
	 * The greedy ".*" spans the short description, so "*** Number of Sample Fields\t12" yields
	 * "12". The count must follow a tab, not a space.
	 */
	protected static final Pattern FIELD_COUNT_PREFIX_PATTERN = Pattern.compile(FILE_INFORMATION_PREFIX_PATTERN + "Number of " + ".* Fields" + "\t");
	/**
	 * The text between "Begin " and "Information" is not checked, so any short description is
	 * accepted.
	 */
	protected static final Pattern HEADER_DELIMITER_PATTERN = Pattern.compile(FILE_INFORMATION_PREFIX_PATTERN + "Begin " + ".*" + "Information");

	/**
	 * Footer marks the end of the data (section).
	 */
	protected static final Pattern FOOTER_DELIMITER_PATTERN = Pattern.compile(FILE_INFORMATION_PREFIX_PATTERN + "End " + ".*" + "Information");

	/* Members used internally to parse the file and prepare the data for consumption: */
	private File mFile;
	private String mFileDescription;
	private String mVersion;
	/**
	 * Stays -1 until the header is read. readFieldNames then replaces the declared count with the
	 * number of names on the field name line.
	 */
	private int mExpectedFieldCount = -1;
	private String[] mMandatoryFieldNames;
	/**
	 * Keys are exact, case-sensitive names. If a name repeats, the later column index wins and the
	 * map ends up smaller than the name count.
	 */
	private Map<String, Integer> mFieldNameToIndexMap = new HashMap<String, Integer>();
	private List<Map<String, String>> mData = new ArrayList<Map<String, String>>();

	/* The following members are used from hereon only during file reading. */
	private BufferedReader mReader;
    /**
     * One-based number of the last line read, reported in MalformedFileException. It also counts
     * the final null read at end of file.
     */
    private int mLineNumber;

    /**
     * Per instance, so the logger is named after the concrete subclass.
     */
    protected final Logger LOGGER = Logger.getLogger(getClass());

	/**
	 * Creates the reader and reads the whole file.
	 *
     * @param file The File from which data should be read (must not be null, or a NullPointerException will be thrown).
     * @param mandatoryFieldNames The mandatory field names (null will be interpreted as meaning none are mandatory).
     * @throws FileNotFoundException If the file could not be found or opened for reading.
     * @throws UnsupportedFileException If the file is an unsupported type.
     * @throws MalformedFileException If the file was readable but had incorrectly formatted contents.
     * @throws MissingMandatoryFieldsException If any of the required field names were not present in the file's header.
     * @throws IOException If an I/O error occurred while reading the stream contents.
     */
	protected AbstractTabDelimitedFileReader(File file, String[] mandatoryFieldNames) throws FileNotFoundException, UnsupportedFileException, MalformedFileException, MissingMandatoryFieldsException, IOException
	{
        // mFile must be set before readFile, because createBufferedReader opens getFile().
        // readFile calls the overridable createBufferedReader and validateHeader while this
        // constructor runs, so overrides run before any subclass field initialisers and must not
        // depend on them.
        mFile = file;
        mMandatoryFieldNames = mandatoryFieldNames;
		readFile();
	}

	/**
     * Returns the file from which this reader read its data.
     *
	 * @return The File instance used in the constructor.
	 */
	public final File getFile()
    {
        return mFile;
    }

    /**
     * Returns the version declaration contained in the file header.
     *
	 * @return The version.
     */
	public final String getVersion()
	{
        return mVersion;
    }

	/**
     * Returns the file description from the header.
     *
	 * @return The file description.
	 */
	protected final String getFileDescription()
	{
        return mFileDescription;
    }

	/**
     * Returns the expected number of fields in the file.
     *
	 * @return The field count.
	 */
	protected int getExpectedFieldCount()
	{
        return mExpectedFieldCount;
    }

	/**
     * Returns the mandatory fields names specified in the constructor.
     *
	 * @return The array of mandatory field names (or null for none).
	 */
	protected final String[] getMandatoryFieldNames()
	{
        return mMandatoryFieldNames;
    }

	/**
     * Returns the data from the file's body.
     *
     * @return The List of rows of data.  Each row is represented as a Map where the key is the field name and the value
     * is the raw value for that row under the field name.
	 */
	protected final List<Map<String, String>> getData()
	{
        return mData;
    }

	/**
     * Creates the BufferedReader using the raw file stream.
     *
	 * @return The BufferedReader.
     * @throws FileNotFoundException If the file could not be found or opened for reading.
	 */
	protected BufferedReader createBufferedReader() throws FileNotFoundException
	{
		FileInputStream inputStream = new FileInputStream(getFile());

		// Use the charset to read the file:
		InputStreamReader reader;
		try
		{
			// UTF-8 must be supported by every Java platform, so the catch below is not reached in
			// practice. The writer uses the same CHARSET_NAME, so files round-trip.
			reader = new InputStreamReader(inputStream, TabFileConstants.CHARSET_NAME);
		}
		catch (UnsupportedEncodingException e)
		{
			//shouldn't happen
			throw new RuntimeException(e);
		}

        // Use a buffer to speed things up and allow single line reads:
        return new BufferedReader(reader);
	}

	/**
     * Allows subclasses to validate the header further.
     *
     * @throws MalformedFileException If the file's header has wrong values or an incorrect structure.
     * @throws UnsupportedFileException If file is an unsupported type.
	 */
	protected void validateHeader() throws MalformedFileException, UnsupportedFileException {
	}

	/**
     * Returns the reader used to read the file's contents.
     *
	 * @return The BufferedReader instance.
	 */
	private BufferedReader getReader()
	{
        return mReader;
    }

	/**
     * Reads a line from the file, incrementing the line number as it goes.
     *
	 * @return The line.
	 * @throws IOException If an I/O error occurred while reading the stream contents.
	 */
	private String getLine() throws IOException
	{
        // Incremented before reading so the number matches the line just returned; the first line
        // read is line 1.
        mLineNumber++;
        return getReader().readLine();
    }

	/**
     * Returns the current line number as readFile reads the file.
     *
	 * @return The line number.
	 */
	private int getLineNumber()
	{
        return mLineNumber;
    }

	/**
     * Reads the file and processes the contents.
     *
     * @throws UnsupportedFileException If file is an unsupported type.
     * @throws MalformedFileException If the file's header has wrong values or an incorrect structure.
     * @throws MissingMandatoryFieldsException If any of the required field names were not present in the file's header.
     * @throws IOException If an I/O error occurred while reading the stream contents.
	 */
	private void readFile() throws UnsupportedFileException, MalformedFileException, MissingMandatoryFieldsException, IOException
	{
		// Order matters. validateHeader sees the description and version already read, and the
		// field list is checked before any row is parsed, so a missing mandatory field is reported
		// before any body error. The finally block closes the reader on every outcome.
		try
		{
			initialiseReader();
			readHeader();
			validateHeader();
			validateFieldList();
			readBody();
		}
		finally
		{
			// The reader is absent if the file could not be opened:
			if (getReader() != null)
			{
				getReader().close();
			}
        }
	}

	/**
     * Creates the reader for this instance.
     *
     * @throws FileNotFoundException If the File specified in the constructor could not be opened for reading, or is not
     * a file type.
	 */
	private void initialiseReader() throws FileNotFoundException
	{
		// Reading is one-shot per instance.
		if(mReader != null)
		{
			throw new IllegalStateException("Reader already initialised");
		}

		mReader = createBufferedReader();
	}

	/**
     * Reads the file header.
     *
     * @throws MalformedFileException If the file's header has wrong values or an incorrect structure.
     * @throws IOException If an I/O error occurred while reading the stream contents.
	 */
	private void readHeader() throws MalformedFileException, IOException
	{
		// Each step consumes exactly one line, in the order the writer emits them. Reordering
		// these calls breaks every existing file.
		readFileDescription();
		readVersion();
		readExpectedFieldCount();
		readHeaderDelimiter();
		readFieldNames();
	}

	/**
     * Obtains a single piece of information from the file's header, where the information is preceded by the given
     * Pattern.
     *
     * @param pattern The Pattern that should be followed directly by the desired information followed by any
     * whitespace.
     * @param expectedLineDescriptionI18nKey The key used to obtain a localised expected line description.  The key
     * is appended to "AbstractTabDelimitedFileReader.expectedLineDescription.", and should be a unique identifier for
     * this type of line.
	 * @return The string data extracted from the line, with any leading or trailing whitespace removed.
     * @throws MalformedFileException If the line did not match its required pattern.
     * @throws IOException If an I/O error occurred while reading the stream contents.
     */
	private String getHeaderData(Pattern pattern, String expectedLineDescriptionI18nKey) throws MalformedFileException, IOException
	{
		// At end of file the line is null and is matched as an empty line, so a file shorter
		// than the header fails with MalformedFileException.
		String line = getLine();
		Matcher matcher = pattern.matcher(line == null ? "" : line);

		// Throw if no match (meaning the format of the line must have been wrong):
		if (!matcher.find())
		{
			String i18nKey = "AbstractTabDelimitedFileReader.expectedLineDescription." + expectedLineDescriptionI18nKey;
			// The exception carries both an English and a default-locale message, each naming the
			// expected line, plus the file and line number.
			String englishLineDescription = I18N_HELPER.getMessage(i18nKey, Locale.ENGLISH);
			String localizedLineDescription = I18N_HELPER.getMessage(i18nKey);

            i18nKey = "AbstractTabDelimitedFileReader.malformedHeaderException";
            String englishExceptionMessage = I18N_HELPER.getMessage(i18nKey, Locale.ENGLISH, new String[]{englishLineDescription});
            String localizedExceptionMessage = I18N_HELPER.getMessage(i18nKey, new String[]{localizedLineDescription});
			throw new MalformedFileException(englishExceptionMessage, localizedExceptionMessage, getFile(), getLineNumber());
		}

		// Only the text after the matched prefix is kept, trimmed: "*** Version\t1.0 " gives
		// "1.0".
		return line.substring(matcher.end()).trim();
    }

	/**
     * Reads the file description entry from the header.
     *
     * @throws MalformedFileException If the description entry did not match the required format.
     * @throws IOException If an I/O error occurred while reading the stream contents.
	 */
	private void readFileDescription() throws MalformedFileException, IOException
	{
        mFileDescription = getHeaderData(FILE_DESCRIPTION_PREFIX_PATTERN, "FileDescription");
	}

	/**
     * Reads the version entry from the header.
     *
     * @throws MalformedFileException If the version entry did not match the required format.
     * @throws IOException If an I/O error occurred while reading the stream contents.
	 */
	private void readVersion() throws MalformedFileException, IOException
	{
        mVersion = getHeaderData(VERSION_PREFIX_PATTERN, "VersionDeclaration");
	}

	/**
     * Reads the expected field count number from the header.
     *
     * @throws MalformedFileException If the field count entry did not match the required format.
     * @throws IOException If an I/O error occurred while reading the stream contents.
	 */
	private void readExpectedFieldCount() throws MalformedFileException, IOException
	{
		String fieldCountString = getHeaderData(FIELD_COUNT_PREFIX_PATTERN, "FieldCount");
		try
		{
			// The value is only checked for being an integer here, because readFieldNames
			// overwrites it. Surrounding whitespace is already trimmed, so "12" parses but
			// "twelve" or "" fails.
			mExpectedFieldCount = Integer.parseInt(fieldCountString);
		}
		catch (NumberFormatException e)
		{
            String[] arguments = new String[]{fieldCountString};
            String i18nKey = "AbstractTabDelimitedFileReader.invalidFieldCountException";
            String englishExceptionMessage = I18N_HELPER.getMessage(i18nKey, Locale.ENGLISH, arguments);
            String localizedExceptionMessage = I18N_HELPER.getMessage(i18nKey, arguments);
			throw new MalformedFileException(englishExceptionMessage, localizedExceptionMessage, getFile(), getLineNumber());
		}
    }

	/**
     * Reads the header delimiter from the file.
     *
     * @throws MalformedFileException If the header delimiter did not match the required format.
     * @throws IOException If an I/O error occurred while reading the stream contents.
	 */
	private void readHeaderDelimiter() throws MalformedFileException, IOException
	{
        // The value is discarded; the line only has to match.
        getHeaderData(HEADER_DELIMITER_PATTERN, "HeaderDelimiter");
	}

	/**
     * Reads the field names from the file.  The expected field count is replaced by the number of names read.
     *
     * @throws IOException If an I/O error occurred while reading the stream contents.
     */
	private void readFieldNames() throws IOException
	{
		String line = getLine();
        // Without a limit, split drops trailing empty strings, so "A\tB\t\t" gives two names, not
        // four. A null line at end of file throws NullPointerException here.
        String[] fieldNames = line.split(TabFileConstants.DELIMITER);
        mExpectedFieldCount = fieldNames.length;
        // Column indexes follow file order, so rows are later read by name whatever the column
        // order.
        for(int i=0; i<mExpectedFieldCount; i++)
		{
			// Map the field name (key) to its column index (value):
            mFieldNameToIndexMap.put(fieldNames[i], i);
        }
    }

	/**
     * Validates the field list already extracted from the file's header.
     *
     * @throws MalformedFileException If the number of distinct field names read from the header did not match the
     * expected field count.
     * @throws MissingMandatoryFieldsException If any of the required field names were not present in the file's header.
     */
	private void validateFieldList() throws MalformedFileException, MissingMandatoryFieldsException
	{
		// Validate the number of field names read vs. the number expected, if different we have an invalid file:
		if (mFieldNameToIndexMap.size() != getExpectedFieldCount())
		{
            // Because the expected count is now the number of names read, a mismatch only arises
            // from duplicate field names collapsing in the map. The message lists the distinct
            // names.
            String[] arguments = new String[]{I18nHelper.formatInteger(getExpectedFieldCount()), I18nHelper.formatInteger(mFieldNameToIndexMap.size()),
                mFieldNameToIndexMap.keySet().toString()};
            String i18nKey = "AbstractTabDelimitedFileReader.invalidFieldListException";
            String englishExceptionMessage = I18N_HELPER.getMessage(i18nKey, Locale.ENGLISH, arguments);
            String localizedExceptionMessage = I18N_HELPER.getMessage(i18nKey, arguments);
            throw new MalformedFileException(englishExceptionMessage, localizedExceptionMessage, getFile(), getLineNumber());
		}

        // A null array means no field is required.
        if(mMandatoryFieldNames == null)
        {
            return;
        }

        // Otherwise check that all the mandatory field names were among the names read.

		// By default all mandatory fields are missing, but if we put them all in the list we can remove them from the list one-by-one
		// as we read the field names in the file, and then any left are missing, and therefore invalid!
        List<String> missingFieldNameList = new ArrayList<String>(Arrays.asList(mMandatoryFieldNames));
        // Matching uses String equality, so names must agree exactly, including case and
        // surrounding spaces.
        for(String fieldName : mFieldNameToIndexMap.keySet())
        {
            missingFieldNameList.remove(fieldName);
        }

		// If there are still missing fields, then it is invalid!
		if (missingFieldNameList.size() > 0)
		{
            // The reported names keep the order given in the constructor.
            throw new MissingMandatoryFieldsException(mFile, missingFieldNameList.toArray(new String[missingFieldNameList.size()]));
        }
    }

	/**
     * Reads the file's body.
     *
     * @throws MalformedFileException If any row has fewer field values than the expected field count.
     * @throws IOException If an I/O error occurred while reading the stream contents.
     */
	private void readBody() throws MalformedFileException, IOException
	{
		// Read lines until close of file or till we reach a footer:
		while (true)
		{
			// Read the line with the data:
			String line = getLine();

			// Check the EOF:
            if(line == null)
            {
                // A file may end without a footer; all rows read so far are kept.
                break;
            }

			// If this is the footer delimiter break from the loop, there is nothing more to read!
			if (isFooterDelimiter(line))
			{
                // Lines after the footer are never read. The footer pattern is unanchored, so any
                // row containing "*** End ... Information" also ends the body.
                break;
            }
            // A limit of -1 keeps trailing empty values, so a row written with empty last fields,
            // "x\t\t", still yields three values: "x", "", "".
            String[] fieldValues = line.split(TabFileConstants.DELIMITER, -1);

			// A line with fewer values than the field count is invalid; extra values are ignored:
			if (fieldValues.length < getExpectedFieldCount())
			{
                // An empty line splits into one empty value, so it fails here whenever the file
                // has more than one field.
                String[] arguments = new String[]{I18nHelper.formatInteger(getExpectedFieldCount()), I18nHelper.formatInteger(fieldValues.length)};
                String i18nKey = "AbstractTabDelimitedFileReader.invalidValueCountException";
                String englishExceptionMessage = I18N_HELPER.getMessage(i18nKey, Locale.ENGLISH, arguments);
                String localizedExceptionMessage = I18N_HELPER.getMessage(i18nKey, arguments);
                throw new MalformedFileException(englishExceptionMessage, localizedExceptionMessage, getFile(), getLineNumber());
            }

            // A fresh map per row, so rows share no state.
            Map<String, String> fieldMap = new HashMap<String, String>();

			// Map the field names (key) to their values (value), so the values do not depend on the column order:
			for (Map.Entry<String, Integer> entry : mFieldNameToIndexMap.entrySet())
			{
                String fieldName = entry.getKey();
				// Every index is below the expected count, and the length check above guarantees
				// the row has at least that many values.
				String fieldValue = fieldValues[entry.getValue().intValue()];

				// Now, fieldName is a field name and fieldValue is its value:
				fieldMap.put(fieldName, fieldValue);
			}

			// Store the row as a data map:
            getData().add(fieldMap);
        }
    }

	/**
     * Returns whether the specified line is a footer delimiter.
     *
     * @param line The line to check
     * @return True/false
     */
	private boolean isFooterDelimiter(String line)
    {
        Matcher matcher = FOOTER_DELIMITER_PATTERN.matcher(line);
        // Unanchored find, so the marker may appear anywhere in the line.
        return matcher.find();
    }

	/**
     * Returns the value in the row for the specified field name, if and only if this value is not null and not empty.
     *
	 * @param datum The row from the file.
	 * @param fieldName The desired field name.
	 * @return The non-null, non-empty data in the row for the specified field name.
	 * @throws ParseException If the field has null or empty data in the row.
	 */
	protected static String getMandatoryValue(Map<String, String> datum, final String fieldName) throws ParseException
	{
		// A missing key and an empty string are both rejected; a value of only spaces passes.
		String value = datum.get(fieldName);
		if(value == null || value.length() == 0)
		{
			// The error offset is always 0. getMessage stays English, while getLocalizedMessage is
			// built through I18nHelper on each call. fieldName is final so the anonymous class can
			// capture it.
			throw new ParseException("No data for field " + fieldName, 0)
			{
                @Override
				public String getLocalizedMessage()
				{
                    String[] arguments = new String[]{fieldName};
                    return I18nHelper.getMessage(AbstractTabDelimitedFileReader.class, "AbstractTabDelimitedFileReader.mandatoryValueParseException", arguments);
                }
            };
        }
        return value;
    }
}
