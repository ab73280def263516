package com.nortaro.sds.platform.util;

import java.util.regex.Pattern;

/**
 * Checks the form of an e-mail address: a local part of the usual characters, '@', and a domain
 * of dot-separated labels whose last label is at least two letters.
 */
public final class EmailValidator
{
	private static final EmailValidator INSTANCE = new EmailValidator();

	private static final Pattern ADDRESS = Pattern.compile(
			"[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+(\\.[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+)*"
			+ "@([A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?\\.)+[A-Za-z]{2,}");

	private EmailValidator()
	{
	}

	public static EmailValidator getInstance()
	{
		return INSTANCE;
	}

	public boolean isValid(String address)
	{
		return address != null && ADDRESS.matcher(address).matches();
	}
}
