package com.nortaro.sds.platform.io.tab;

import com.nortaro.sds.platform.io.MalformedFileException;

import java.io.File;
import java.util.Arrays;

/**
 * The exception raised where a given tab file is missing some of the fields the reader requested.
 */
@SuppressWarnings("serial")
public class MissingMandatoryFieldsException extends MalformedFileException
{
    private final String[] mMissingFieldNames;

    /**
     * Constructor.
     *
     * @param file The source File.
     * @param missingFieldNames The missing field names.
     */
    public MissingMandatoryFieldsException(File file, String[] missingFieldNames)
    {
        // Both messages are the same untranslated text listing the missing names.
        super("(missing field names = " + Arrays.toString(missingFieldNames) + ")",
                "(missing field names = " + Arrays.toString(missingFieldNames) + ")", file);
        // The array is stored and returned as passed, so callers share it.
        mMissingFieldNames = missingFieldNames;
    }

    /**
     * Returns the field names that were required by the reader but which were missing from the file.
     *
     * @return The missing field names.
     */
    public String[] getMissingFieldNames()
    {
        return mMissingFieldNames;
    }
}
