/*
 * Rejects a formatted text field's text when it is empty or contains any character matched by
 * FILENAME_REGEXP, adding a localized error that the inherited verify turns into a failure. Any
 * other component type passes with an empty result.
 */
package com.nortaro.sds.platform.validation;

import com.nortaro.sds.platform.i18n.I18nHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;

public class FileNameInputVerifier extends FormattedTextFieldInputVerifier {

	/**
	 * A character class, so a single match anywhere in the name, found by find(), makes the whole
	 * name invalid.
	 */
	public static final String FILENAME_REGEXP = "[.^\\\\/:*?\"<>|]";

	private static I18nHelper mI18nHelper = new I18nHelper(FileNameInputVerifier.class);

	private static final String EMPTY_ERR_KEY = "FileNameInputVerifier.EMPTY_ERR";
	private static final String INVALID_ERR_KEY = "FileNameInputVerifier.INVALID_ERR";

	private Pattern mFileNamePattern;

	@Override
	public ValidationResult validationCriteria(JComponent input) {
		ValidationResult result = new ValidationResult();

		if (!(input instanceof JFormattedTextField)) {
			return result;
		}

		JFormattedTextField field = (JFormattedTextField) input;

		final String fileName = field.getText();
		if (fileName.equals("")) {
			result.addError(getEmptyFileNameErrorMsg(fileName));
		} else {
			Matcher m = getFileNamePattern().matcher(fileName);
			if (m.find()) {
				result.addError(getInvalidFileNameErrorMsg(fileName));
			}
		}

		return result;
	}

	/**
	 * Compiled on first use and then cached for this instance.
	 */
	private Pattern getFileNamePattern() {
		if (mFileNamePattern == null) {
			mFileNamePattern = Pattern.compile(FILENAME_REGEXP);
		}
		return mFileNamePattern;
	}

	protected String getEmptyFileNameErrorMsg(String fileName) {
		return mI18nHelper.getMessage(EMPTY_ERR_KEY);
	}

	/**
	 * The rejected file name is passed as the only message argument.
	 */
	protected String getInvalidFileNameErrorMsg(String fileName) {
		return mI18nHelper.getMessage(INVALID_ERR_KEY, new String[] { fileName });
	}
}
