/*
 * Turns one value into locale-specific text. Strings are translated through the translator for the
 * locale, LocalizableMessage objects render themselves, and any other non-null value goes through
 * a plain "{0}" MessageFormat. Each result is remembered with its source value so parseObject can
 * map the text back. The locale is set just before a format call and cleared after it, so it
 * applies to that one call only.
 */
package com.nortaro.core.translation;

import java.text.FieldPosition;
import java.text.Format;
import java.text.MessageFormat;
import java.text.ParsePosition;
import java.util.HashMap;
import java.util.Locale;

class DefaultFormat extends Format 
{
	private Locale locale = null;
	private HashMap values = new HashMap();
	
	public DefaultFormat()
	{
		super();
	}
	
	public StringBuffer format(Object value, StringBuffer buffer, FieldPosition pos) 
	{
		String text = formatObject(value, getLocale());
		addValue(text, value);
		buffer.append(text);
		// Because the locale is cleared here, a later format(Object) with no setLocale call runs
		// with a null locale.
		setLocale(null);
		return buffer;
	}

	public String format(Object value, Locale locale) 
	{
		setLocale(locale);
		return format(value);
	}

	public Object parseObject(String text, ParsePosition pos) 
	{
		Object obj = getValue(text);
		if(obj == null)
		{
			obj = text;
		}
		// Text with no remembered value is returned as is. The index moves to the end of the text,
		// or to 1 for null or empty text.
		int p = 1;
		if(text != null && text.length() > 0)
		{
			p = text.length();
		}
		pos.setIndex(p);
		return obj;
	}
	
	protected void setLocale(Locale locale)
	{
		this.locale = locale;
	}
	
	protected Locale getLocale()
	{
		return locale;
	}
	
	protected void addValue(String text, Object value)
	{
		values.put(text, value);
	}
	
	protected Object getValue(String text)
	{
		return values.get(text);
	}

	public static String formatObject(Object obj, Locale locale) 
	{
		String text = "";
		if(obj instanceof String)
		{
			TranslatorFactory factory = TranslatorFactory.getInstance();
			text = factory.getTranslator(locale).translate((String)obj);
		}
		else if(obj instanceof LocalizableMessage)
		{
			LocalizableMessage message = (LocalizableMessage)obj;
			text = message.getLocalText(locale);
		}
		else if(obj != null)
		{
			MessageFormat message = new MessageFormat("{0}");
			Object[] param = new Object[]{obj};
			if(locale != null)
			{
				message.setLocale(locale);
			}
			text = message.format(param);
		}
		return text;
	}
	
	public static String formatString(String identifier)
	{
		return formatObject(identifier, Locale.getDefault());
	}

}
