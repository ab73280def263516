package com.nortaro.sds.platform.swing.util.text;

import com.nortaro.sds.platform.i18n.I18nHelper;

import java.lang.reflect.Constructor;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.text.DefaultFormatter;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.DocumentFilter;

/**
 * A JTextField that only allows certain types of numbers
 */
public class NumberField
	extends JFormattedTextField
{
	/**
	 * The property names come from the message bundle, so listeners must use these constants and
	 * not literals.
	 */
	public static final String MIN_PROPERTY = I18nHelper.getMessage(NumberField.class,
	                                                                "NumberField.MIN");

	public static final String MAX_PROPERTY = I18nHelper.getMessage(NumberField.class,
	                                                                "NumberField.MAX");

	private Double mMin;
	private Double mMax;
	private Class mKlazz;

	/**
	 * Initializes this field to allow a certain type of Number, defaulting to
	 * no maximum or minimum value
	 * @param klazz Class
	 */
	public NumberField(Class klazz)
	{
		// -Double.MAX_VALUE is the most negative finite double; Double.MIN_VALUE would be the
		// smallest positive one.
		this(klazz, -Double.MAX_VALUE, Double.MAX_VALUE);
	}

	/**
	 * Initializes this field to allow a certain type of Number, with the
	 * supplied initial maximum and minumum values
	 * @param klazz Class
	 * @param min Minimum number
	 * @param max Maximum number
	 */
	public NumberField(Class klazz, double min, double max)
	{
		this(klazz, new Double(min), new Double(max));
	}

	/**
	 * Initializes this field to allow a certain type of Number, with the
	 * supplied initial maximum and minumum values
	 * @param klazz Class
	 * @param min Minimum number
	 * @param max Maximum number
	 */
	public NumberField(Class klazz, Double min, Double max)
	{
		// The formatter and the document each get their own filter for the same number class.
		super(new NumberFieldFormatterFactory(klazz));
		mKlazz = klazz;
		mMin = min;
		mMax = max;
		setDocument(new PlainNumberDocument(klazz));
		try
		{
			Constructor c = klazz.getConstructor(new Class[]{String.class});
			// The initial value is the localized zero passed to the class's String constructor. If
			// that constructor is missing, the field starts with no value.
			setValue(c.newInstance(new Object[]{I18nHelper.getMessage(NumberField.class, "NumberField.ZERO")}));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Commits the contents of this field to its underlying model
	 */
	public void commitEdit()
		throws ParseException
	{
		try
		{
			String s = getText();
			// The text is parsed as a Double whatever the number type is. Out-of-range text is
			// replaced by the bound before committing, so with a maximum of 100, "250" commits
			// 100. Blank text is not committed; the last value is shown again.
			if(!"".equals(s))
			{
				// Enforce min and max
				Double d = Double.valueOf(getText());
				if(d.compareTo(getMinimum()) < 0)
				{
					setText(getFormatter().valueToString(boundForText(mMin)));
				}
				else
				{
					if(d.compareTo(getMaximum()) > 0)
					{
						setText(getFormatter().valueToString(boundForText(mMax)));
					}
				}
				super.commitEdit();
			}
			else
			{
				setText(getFormatter().valueToString(getValue()));
			}
		}
		catch(NumberFormatException nfe)
		{
			// commitEdit may only throw ParseException, so a bad number is converted to one.
			throw new ParseException(nfe.getMessage(), 0);
		}
	}

	private Object boundForText(Double bound)
	{
		// Whole-number fields show the bound without a decimal part.
		if(Double.class.equals(mKlazz) || Float.class.equals(mKlazz))
		{
			return bound;
		}
		return new Long(bound.longValue());
	}

	public Double getMinimum()
	{
		return mMin;
	}

	public Double getMaximum()
	{
		return mMax;
	}

	public Object getValue()
	{
		Object value = super.getValue();
		// Only Double fields are rounded, and only when read; the stored value is left as it is.
		if (null != mKlazz && mKlazz.equals(Double.class) && null != value)
		{
			value = roundToXPX(value);
		}

		return value;
	}

	private Double roundToXPX(Object value)
	{
		double dValue = Double.parseDouble(value.toString());

		// Round to one decimal point
		dValue = Math.round(dValue * 10);
		// Example: 2.46 becomes round(24.6) = 25, which is 2.5. Halves round up, so -0.25 becomes
		// round(-2.5) = -2, which is -0.2.
		dValue /= 10;
		return new Double(dValue);
	}

	public Number getNumber()
	{
		return (Number)getValue();
	}

	public Class getNumberType()
	{
		return mKlazz;
	}

	public void setMinimum(Double min)
	{
		Comparable old = mMin;
		mMin = min;
		// No event is fired when the old and new bounds are equal.
		firePropertyChange(MIN_PROPERTY, old, mMin);
	}

	public void setMaximum(Double max)
	{
		Comparable old = mMax;
		mMax = max;
		firePropertyChange(MAX_PROPERTY, old, mMax);
	}

	/**
	 * Pipes all applicable formatter methods through a NumberDocumentFilter
	 * instance
	 */
	private static class NumberFieldFormatter
		extends DefaultFormatter
	{
		NumberDocumentFilter filter;
		public NumberFieldFormatter(Class klazz)
		{
			filter = new NumberDocumentFilter(klazz);
		}

		/**
		 * Returns the filter
		 * @return DocumentFilter
		 */
		protected DocumentFilter getDocumentFilter()
		{
			return filter;
		}
	}

	/**
	 * Inner class that uses a NumberFieldFormatter instance
	 */
	private static class NumberFieldFormatterFactory
		extends DefaultFormatterFactory
	{
		NumberFieldFormatter formatter;

		/**
		 * Inits this factory
		 */
		public NumberFieldFormatterFactory(Class klazz)
		{
			formatter = new NumberFieldFormatter(klazz);
			setDefaultFormatter(formatter);
			setDisplayFormatter(formatter);
			setEditFormatter(formatter);
			setNullFormatter(formatter);
		}
	}
}
