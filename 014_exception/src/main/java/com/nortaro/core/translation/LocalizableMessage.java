/*
 * Holds a pattern identifier, its parameters and named Format objects, and renders them as text
 * for a locale. getLocalText translates the identifier through DefaultFormat to get a
 * MessageFormat pattern, rewrites that pattern in determineFormats, and formats the parameters
 * with the result. String, LocalizableMessage and Collection parameters get a DefaultFormat, so
 * they are translated or rendered for the same locale. A '{n,name}' element whose name is in the
 * formats map uses that Format. toString renders with a null locale.
 */
package com.nortaro.core.translation;

import java.io.Serializable;
import java.text.Format;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

/**
 *
 * Version of Java's message formatter that provides support for internationalized strings.
 *
 * **/
public class LocalizableMessage implements Serializable 
{
	private String patternID;
	private Object[] parameters;
	/**
	 * Keyed by the name used in '{n,name}' elements; getFormat ignores values that are not Format
	 * objects.
	 */
	private HashMap formats = new HashMap();

	public LocalizableMessage(String patternID, Object[] parameters, Map formats) 
	{
		setPatternID(patternID);
		setParameters(parameters);
		setFormats(formats);
	}

	public LocalizableMessage() 
	{
	}

	void setPatternID(String patternID) 
	{
		this.patternID = patternID;
	}

	public String getPatternID() 
	{
		return this.patternID;
	}

	void setParameters(Object[] parameters) 
	{
		this.parameters = parameters;
	}

	/**
	 * Builds a new array one longer than the old one and keeps the existing parameters in order.
	 * The old array is left unchanged.
	 */
	void addParameter(Object obj) 
	{
		Object[] param = this.getParameters();
		if (param == null) 
		{
			this.setParameters(new Object[] { obj });
		} else 
		{
			ArrayList list = new ArrayList();
			for (int i = 0; i < param.length; i++) 
			{
				list.add(param[i]);
			}
			list.add(obj);
			list.trimToSize();
			this.setParameters(list.toArray());
		}
	}

	public Object[] getParameters() 
	{
		return this.parameters;
	}

	void setFormats(Map formats) 
	{
		// A null map throws from the HashMap copy constructor, and the copy means later changes to
		// the caller's map are not seen.
		this.formats = new HashMap(formats);
	}

	public Map getFormats()
	{
		return this.formats;
	}

	public String getLocalText() 
	{
		return this.getLocalText(null);
	}
	
	/**
	 * Apply the formatting rules and locale to the message parameters to create a 
	 * customized message string.
	 * 
	 * **/
	public String getLocalText(Locale locale) 
	{
		String text = null;
		
		// Get the pre-formatted message in the local language
		// and format.
		MessageFormat message = determineFormats(locale);
		if (locale != null) 
		{
			message.setLocale(locale);
		}
		text = message.format(this.parameters);

		return text;
	}
	
	/**
	 * Determine which formatting rules to apply to each message param and
	 * returns a MessageFormat object that contains those instructions.
	 * 
	 * **/
	private MessageFormat determineFormats(Locale locale) 
	{
		DefaultFormat format = new DefaultFormat();
		if (locale != null) 
		{
			format.setLocale(locale);
		}
		
		String pattern = format.format(this.patternID);
	
		StringBuffer newPattern = new StringBuffer();
		// Delimiters come back as tokens. For example, 'Hi {0}, see {1,money}' yields 'Hi ', '{',
		// '0', '}', ',', ' see ', '{', '1', ',', 'money', '}'.
		StringTokenizer tokens = new StringTokenizer(pattern, "{}',", true);
		int paramIndexInPattern = 0;
		ArrayList formatsUsed = new ArrayList();

		while (tokens.hasMoreTokens()) 
		{
			String token = tokens.nextToken();
			newPattern.append(token);
			
			// Quoted text is copied through to the closing quote, so braces inside it are not
			// counted as elements.
			if (token.equals("'") && tokens.hasMoreTokens()) 
			{
				token = tokens.nextToken();
				newPattern.append(token);
				while (!token.equals("'") && tokens.hasMoreTokens()) 
				{
					token = tokens.nextToken();
					newPattern.append(token);
				}
			} 
			else if (token.equals("{") && tokens.hasMoreTokens()) 
			{
				token = tokens.nextToken();
				String num = token.trim();
				newPattern.append(token);
				
				if (tokens.hasMoreTokens()) 
				{
					token = tokens.nextToken();

					if (token.equals("}")) 
					{
						newPattern.append(token);
						// The index text must be an integer within the parameters array, or this
						// throws.
						int paramIndex = new Integer(num).intValue();
						Object parameter = this.parameters[paramIndex];
						if (parameter instanceof String
								|| parameter instanceof LocalizableMessage
								|| parameter instanceof Collection) 
						{
							DefaultFormat paramFormat = new DefaultFormat();
							if (locale != null) 
							{
								paramFormat.setLocale(locale);
							}
							formatsUsed.add(paramFormat);
						} 
						else 
						{
							formatsUsed.add(null);
						}
						paramIndexInPattern++;
					} 
					else if (token.equals(",") && tokens.hasMoreTokens()) 
					{
						// For '{1,money}' with a Format stored under 'money', the pattern gets
						// '{1}' and that Format is recorded. With no such Format, ',money' is kept
						// so MessageFormat reads it itself.
						StringBuffer commaFormat = new StringBuffer(token);
						token = tokens.nextToken();
						commaFormat.append(token);
						String formatName = token.trim();
						if (tokens.hasMoreTokens()) 
						{
							token = tokens.nextToken();
							if (token.equals("}")) 
							{
								Format aFormat = getFormat(formatName);
								if (aFormat == null) 
								{
									newPattern.append(commaFormat);
								}
								newPattern.append(token);
								formatsUsed.add(aFormat);
								paramIndexInPattern++;
							} 
							else 
							{
								newPattern.append(commaFormat);
								newPattern.append(token);
							}
						}
					}
				}
			} 
			else if (token.equals("}")) 
			{
				formatsUsed.add(null);
				paramIndexInPattern++;
			}
		}

		MessageFormat message = new MessageFormat(newPattern.toString());
		// setFormat takes the position of the element in the pattern, not the parameter number, so
		// the slots follow the order in which elements appear. Null slots keep MessageFormat's own
		// formatting.
		for (int i = 0; i < formatsUsed.size(); i++) 
		{
			Object obj = formatsUsed.get(i);
			if (obj instanceof Format)
				message.setFormat(i, (Format) obj);
		}

		return message;
	}

	Format getFormat(String name) 
	{
		Format format = null;
		Object obj = formats.get(name);
		if (obj instanceof Format) 
		{
			format = (Format) obj;
		}
		return format;
	}

	void addFormat(String name, Format format) 
	{
		formats.put(name, format);
	}

	public String toString() 
	{
		return this.getLocalText();
	}
}
