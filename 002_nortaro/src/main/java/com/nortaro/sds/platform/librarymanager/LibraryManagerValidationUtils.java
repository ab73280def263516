/*
 * Adds localized validation errors for library manager fields that are blank, duplicated, or
 * padded with leading or trailing spaces. Each method cleans the field name with ValidateUtils and
 * fills it into the message for its own key. It then adds one error to the given result, using
 * that same key as the error's identifier.
 */
package com.nortaro.sds.platform.librarymanager;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.validation.ValidateUtils;
import com.nortaro.sds.platform.validation.ValidationResult;

/**
 * Common representation of error messages for fields in the library manager.
 * 
 */
final class LibraryManagerValidationUtils
{
    private static final I18nHelper I18N_HELPER = new I18nHelper(LibraryManagerValidationUtils.class);

    private LibraryManagerValidationUtils()
    {
    }

    public static void addBlankValidationError(ValidationResult validationResult, String fieldName)
    {
        String errorKey = "LibraryManagerValidationUtils.blankValidationError"; //$NON-NLS-1$
        // The cleaned field name is the only message argument, and the two methods below follow
        // the same pattern with their own keys.
        String[] arguments = new String[] { ValidateUtils.cleanFieldName(fieldName) };
        String text = I18N_HELPER.getMessage(errorKey, arguments);
        validationResult.addError(text, errorKey);
    }

    public static void addDuplicateError(ValidationResult validationResult, String fieldName)
    {
        String errorKey = "LibraryManagerValidationUtils.duplicateError"; //$NON-NLS-1$
        String[] arguments = new String[] { ValidateUtils.cleanFieldName(fieldName) };
        String text = I18N_HELPER.getMessage(errorKey, arguments);
        validationResult.addError(text, errorKey);
    }

    public static void addLeadingOrTrailingWhitespaceError(ValidationResult validationResult, String fieldName)
    {
        String errorKey = "LibraryManagerValidationUtils.leadingOrTrailingWhitespaceError"; //$NON-NLS-1$
        String[] arguments = new String[] { ValidateUtils.cleanFieldName(fieldName) };
        String text = I18N_HELPER.getMessage(errorKey, arguments);
        validationResult.addError(text, errorKey);
    }

}
