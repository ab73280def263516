package com.nortaro.sds.tools.ui;

import com.nortaro.sds.tools.MathUtilities;

import java.awt.Color;
import java.awt.Cursor;
import java.math.BigDecimal;
import java.text.DecimalFormat;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * A text field whose document drops every typed, pasted or set character that the chosen filter
 * mode rejects. Rejected characters are skipped one by one; the remaining ones are still inserted.
 */
public class FilteredTextField extends JTextField 
{
	/**
	 * Filter modes. The three-argument constructor maps any other value to NOTHING.
	 */
	public static final int NOTHING				  = 0;
	public static final int LETTERS_AND_DIGITS    = 1;
	public static final int LETTERS_ONLY      	  = 2;
	public static final int SERVICE_NAME_PATTERN  = 3;
	public static final int DIGITS_ONLY     	  = 4;
	public static final int DECIMAL_DIGITS        = 5;
	public static final int EVERYTHING            = 6;
	public static final int EXPONENTIAL_NUMBER_CHARS	= 7; //Should only include chars used when inserting an
																							// exponetial number.
	public static final int NO_CHAR_MAX = -1;	
	
	/**
	 * If true, input with consecutive spaces such as "house  number" is allowed. False by default. */
	public boolean allowDoubleSpaces = false;
	
	private DecimalFormat df;
	private String excludeChars = "";
	private String includeChars = "";
	private boolean allowNegative = true;
	private boolean allowPositive = true;
	private boolean allowSpace = true;
	private boolean allowZero = true;
	private boolean m_bDisabledEffect = false;
	private char decimalCharacter = '.';
	private int filter = NOTHING;
	private int maxChars = NO_CHAR_MAX; 
	
	private static final char MINUS_SIGN = '-';
	private static final char PLUS_SIGN = '+';
	private static final char ZERO_SIGN = '0';
	private static final char DECIMAL_POINT = '.'; // TODO: how to get this from Locale?
	
	private static final Color COLOR_ENABLED = Color.white;
	private static final Color COLOR_DISABLED = Color.lightGray;

	/**
	 * All constructors chain to the three-argument one, which checks the filter mode.
	 */
	public FilteredTextField(int filter)
	{
		this(filter, null, 0);
		setCursor(new Cursor(Cursor.TEXT_CURSOR));
	}
    
    public FilteredTextField(int filter, int cols) 
	{
		this(filter, null, cols);
		setCursor(new Cursor(Cursor.TEXT_CURSOR));
    }

    public FilteredTextField(int filter, String text) 
	{
		this(filter, text, 0);
		setCursor(new Cursor(Cursor.TEXT_CURSOR));
    }

    /**
     * maxChars is set before setText so that the initial text is already cut to the limit.
     */
    public FilteredTextField(int filter, String text, int cols, int maxChars) 
	{
		this(filter, null, cols);
		setMaxChars(maxChars);
		setText(text);
		df = new DecimalFormat("#0.00");
		setCursor(new Cursor(Cursor.TEXT_CURSOR));
    }

    public FilteredTextField(int filter, String text, int cols) 
	{
		super(cols);
		switch(filter)
		{
			case NOTHING:
			case EVERYTHING:
			case LETTERS_AND_DIGITS:
			case LETTERS_ONLY:
			case SERVICE_NAME_PATTERN:
			case DIGITS_ONLY:
			case DECIMAL_DIGITS:		
			case EXPONENTIAL_NUMBER_CHARS:			
				this.filter = filter;
				break;
				
			default:
				this.filter = NOTHING;
				break;
		}
		// setText goes through FilteredDocument, so rejected characters are dropped from the
		// initial text. A null text inserts nothing.
		setText(text);
		df = new DecimalFormat("#0.00");
		this.setCursor(new Cursor(Cursor.TEXT_CURSOR));
    }

	public void setAllowNegative(boolean flag) 
	{
		allowNegative = flag;
	}

	public boolean getAllowNegative() 
	{
		return allowNegative;
	}    

	public void setAllowPositive(boolean flag) 
	{
		allowPositive = flag;
	}

	public boolean getAllowPositive() 
	{
		return allowPositive;
	}    

	public void setAllowSpace(boolean flag) 
	{
		allowSpace = flag;
	}

	public boolean getAllowSpace() 
	{
		return allowSpace;
	}    	
	
	public void setAllowZero(boolean b)
	{ // Should the uses be allowed the value 0 at all? 
		allowZero = b;
	}

	public boolean getAllowZero(boolean b)
	{ // Should the uses be allowed the value 0 at all? 
		return allowZero;
	}
	
	public void setDecimalChar(char inChar)
	{
		decimalCharacter = inChar;
	}

	public void setDisabledEffect(boolean b)
	{
		m_bDisabledEffect = b;
	}	

	public boolean getDisabledEffect()
	{
		return m_bDisabledEffect;
	}	

	public void setEditable(boolean pFlag)
	{
		super.setEditable(pFlag);
		if (pFlag)
			this.setCaret(this.getCaret());
	}	
		
	/**
	 * Also switches editability. The background changes only when the disabled effect is on.
	 */
	public void setEnabled(boolean b)
	{
		super.setEnabled(b);
		this.setEditable(b);
		if (m_bDisabledEffect)
			setBackground(b ? COLOR_ENABLED : COLOR_DISABLED);
	}
	
	public boolean isEnabled()
	{
		return super.isEnabled();
	}

    /**
     * A null value is ignored and the previous exclude list is kept. Excluded characters are
     * removed only from what the filter would accept; include characters still get through.
     */
    public void setExcludeChars(String exclude) 
	{
		if(null != exclude)
		{
			excludeChars = exclude;
		}
    }

    public String getExcludeChars() 
	{
		return excludeChars;
    }

    /**
     * Exponential notation is used only in EXPONENTIAL_NUMBER_CHARS mode.
     */
    public void setFloatValue(float t) 
	{
		setText(floatToString(t, (filter == EXPONENTIAL_NUMBER_CHARS)));
	}

    /**
     * A null value is ignored. Include characters bypass both the filter mode and the exclude
     * list, but not the leading-zero rule or maxChars.
     */
    public void setIncludeChars(String include) 
	{
		if(null != include)
		{
			includeChars = include;
		}
    }

    public String getIncludeChars() 
	{
		return includeChars;
    }

    public void setIntValue(int i) 
	{
		setText(Integer.toString(i));
    }

    /**
     * Only later inserts are limited; text that is already longer is not cut. Once the text is at
     * or over the limit, nothing more can be inserted.
     */
    public void setMaxChars(int newMax) 
    {
		maxChars = newMax;
	}

    public int getMaxChars() 
	{
		return maxChars;
    }

	/**
	 * Without exponential notation, a value in (0,1) is first scaled up so that Float.toString
	 * gives plain digits. The dot is then moved left once per scaling step.
	 */
	public static String floatToString(float t, boolean supportsExpNotation)
	{
		String s = "";
		if(supportsExpNotation)
				s = Float.toString(t);
		else
		{ 	// Number AND exponent CAN NOT exceed 8 characters.
			// Make sure the number can be displayed in the text field.
			boolean negative = false;
			int shiftDotLeft = 0;
			if(t < 0.0f)
			{
				negative = true;
				t *= -1.0f;
			}
			if((0.0f < t) && (t < 1.0f))
			{
				shiftDotLeft = (int)Math.ceil(Math.abs(MathUtilities.log10(t)));
				// A value that needs more than seven shifts is shown as 0.0.
				if(shiftDotLeft > 7)
				{
					t = 0.0f;
					shiftDotLeft = 0;
				}
				t *= Math.pow(10.0, shiftDotLeft);
			}
			String plain = Float.toString(t);
			if(plain.indexOf('E') >= 0)
				plain = new BigDecimal(plain).toPlainString();
			StringBuffer num = new StringBuffer(plain);
			if(shiftDotLeft > 0)
			{
				// Each pass swaps the dot with the digit before it and pads a leading 0 when the
				// dot reaches the front. For example, "5.0" shifted twice gives "0.50" and then
				// "0.050".
				while(shiftDotLeft > 0)
				{
					int dotLoc = num.toString().indexOf('.');
					if(dotLoc < 0)
					{
						num.append('.'); // This is a unnecessary if statement -- earlier code will catch errors.
						dotLoc = num.toString().indexOf('.');
					}
					if(dotLoc > 0) // String number is always going to be in x.y form.
					{
						num.setCharAt(dotLoc, num.charAt(dotLoc - 1));
						num.setCharAt(dotLoc - 1, '.');
						if(dotLoc - 1 == 0)
							num.insert(0, "0");
						shiftDotLeft--;
					}
					else
						num.insert(0,"0");
				}
			}
			// The negative prefix here is "- ", with a space.
			if (negative)
				num.insert(0,"- ");
			s = num.toString();
		}
		return s;
	}

    /**
     * Turns Double.toString's scientific form into plain digits. 1.5E-4 becomes "15", then three
     * zeros and "0." are put in front, giving "0.00015". 1.2345E7 becomes "12345" padded to
     * "12345000", then ".0" is added.
     */
    public void setDouble(double num)
	{
		boolean bNegative = (num < 0.0d);
		num = Math.abs(num);
		String strValue = Double.toString(num);

		int eIndex = strValue.indexOf("E");
		StringBuffer strBuff;
		if (eIndex != -1)// number is 0.00001234E5 or something
		{
			int pow = Integer.parseInt(strValue.substring(eIndex + 1));
			strBuff = new StringBuffer();
			strBuff.append(strValue.substring(0, eIndex));
			strBuff = strBuff.deleteCharAt(1); // remove the decimal

			if (pow < 0) // like this: 0.00001234E-10, can be followed by E-1, E-2 ...
			{
				for(;pow < -1; pow++)
					strBuff.insert(0, '0');
				strBuff.insert(0, "0.");
			}
			else // like this: 0.00001234E5, can be followed by E0, E1, E2 ...
			{
				pow++; // Now can loop 0 times and pow is the index of the insertion point (0=first)
				for(int i = 0; i <= pow; i++)
					if(strBuff.length() < i) // if there are not enough characters to shift the decimal
						strBuff.append('0'); //   fill it with zeros
				if(strBuff.length() > pow)
					strBuff.insert(pow, '.');
				else
					strBuff.append(".0");
			}
		}
		else
			strBuff = new StringBuffer(strValue);
		// The sign is added after the digits are built from the absolute value. The result still
		// passes through the document filter, so a mode that rejects '.' or '-' drops those
		// characters.
		if (bNegative)
			strBuff = strBuff.insert(0, '-');
		setText(strBuff.toString());
	}

	/**
	 * Same expansion as setDouble, applied to Float.toString output.
	 */
	public void setFloat(float num)
	{
		boolean bNegative = (num < 0.0f);
		num = Math.abs(num);
		String strValue = Float.toString(num);

		int eIndex = strValue.indexOf("E");
		StringBuffer strBuff;
		if (eIndex != -1)// number is 0.00001234E5 or something
		{
			int pow = Integer.parseInt(strValue.substring(eIndex + 1));
			strBuff = new StringBuffer();
			strBuff.append(strValue.substring(0, eIndex));
			strBuff = strBuff.deleteCharAt(1); // remove the decimal

			if (pow < 0) // like this: 0.00001234E-10, can be followed by E-1, E-2 ...
			{
				for(;pow < -1; pow++)
					strBuff.insert(0, '0');
				strBuff.insert(0, "0.");
			}
			else // like this: 0.00001234E5, can be followed by E0, E1, E2 ...
			{
				pow++; // Now can loop 0 times and pow is the index of the insertion point (0=first)
				for(int i = 0; i <= pow; i++)
					if(strBuff.length() < i) // if there are not enough characters to shift the decimal
						strBuff.append('0'); //   fill it with zeros
				strBuff.append(".0");
			}
		}
		else
			strBuff = new StringBuffer(strValue);
		if (bNegative)
			strBuff = strBuff.insert(0, '-');
		setText(strBuff.toString());
	}	
	
	public static void main(String[] argv)
	{
		FilteredTextField ftd = new FilteredTextField(FilteredTextField.DECIMAL_DIGITS);
		ftd.setFloat(3645123f);
	}

/** 
 * Uses a document which does the character filtering.
 */
protected Document createDefaultModel()  
{
	return new FilteredDocument();
}

    /**
     * Internal class which does the character filtering.
     */
    class FilteredDocument extends PlainDocument {

	/**
	 * Each character is judged against state taken from the existing text and from the characters
	 * accepted so far in this string. At most one sign, one decimal character and one exponent are
	 * let in.
	 */
	public void insertString(int offset, String inString, AttributeSet a) throws BadLocationException 
	{
	    if (inString == null) 
			return;
	    StringBuffer outBuffer = new StringBuffer();
	    char[] inbufChars = inString.toCharArray();

		String theText = FilteredTextField.this.getText();
		char[] existingText = theText.toCharArray();
		// A sign counts only as the first character of the existing text.
		boolean noSignCharYet = true; // No sign of ether + or -
		if(existingText.length > 0)
          noSignCharYet = (existingText[0] != MINUS_SIGN) && (existingText[0] != PLUS_SIGN);
		
		// A decimal character anywhere in the existing text blocks a second one.
		int decimalPointIndex = theText.indexOf(decimalCharacter);
		boolean noDecimalPointYet =	(decimalPointIndex == -1);
		boolean stillAllowExponentChar = true;
	    boolean previousCharAnExponentToken = false;		
		// Only one exponent is allowed, in either case. Inserting right after an existing E allows
		// a sign there.
		int eIndx = theText.toUpperCase().indexOf('E');
		if (eIndx != -1)
		{
		  stillAllowExponentChar = false;
		  if (eIndx > 0)
			previousCharAnExponentToken = (eIndx == offset - 1);
		}
	    boolean previousCharASpace = false;
		if (offset > 0)
		   previousCharASpace = (existingText[offset-1] == ' ');
	    boolean nextCharASpace = false;
		if (existingText.length > 0 && offset < existingText.length)
		   nextCharASpace = (existingText[offset] == ' ');		   		   
		if (! noDecimalPointYet) 
		{ // An exponent may not be inserted in front of an existing decimal point.
			if (decimalPointIndex >= offset)
			  stillAllowExponentChar = false;
		}
		boolean stillAllowDecimalPoint = true; // May only insert a decimal point into existing string if it has not existed yet.
		if (! stillAllowExponentChar) 
		{ // No decimal point may follow the exponential character.
			if (eIndx < offset)
			  stillAllowDecimalPoint = false;
		}	
		// An exponent needs at least one digit before the insertion point.
		boolean haveSeenDigitsSoFar = false;
		if(filter == EXPONENTIAL_NUMBER_CHARS)
		{
			if(offset > 0)
			{
				for(int et = 0; et < offset; et++)
				{
					if(Character.isDigit(existingText[et]))
					{
						haveSeenDigitsSoFar = true;
						break;
					}
				}
			}
		}
		
        boolean limitCharCount = (maxChars != NO_CHAR_MAX); //See if a max number of characters should be filtered.
        int charsRemaining = limitCharCount ? maxChars - theText.length() : 0;

		for (int i = 0; i < inbufChars.length; i++) 
		{
			// After the first character, these checks look at the previous character of the
			// inserted string, whether or not it was accepted.
			if(i > 0)
			{
				previousCharAnExponentToken = (inbufChars[i - 1] == 'E' || inbufChars[i - 1] == 'e');
				previousCharASpace = inbufChars[i - 1] == ' ';
			}
			
			// Unless double spaces are allowed, a space may only go where neither neighbour is a space.
	    	boolean spaceOKHere = allowSpace && 
		    (allowDoubleSpaces || (!allowDoubleSpaces && ! previousCharASpace && ! nextCharASpace) );
				
			// A sign passes only as the first inserted character at offset 0 and when the text
			// does not already start with a sign. In exponential mode a sign may also follow an E;
			// a leading plus there ignores allowPositive. In SERVICE_NAME_PATTERN mode the first
			// character must be a letter and later ones letter, digit or _#$.
			if (   (((filter == NOTHING && ( ! Character.isSpaceChar(inbufChars[i]) 
			                             || (spaceOKHere && Character.isSpaceChar(inbufChars[i])) ) )
						||
					(filter == LETTERS_AND_DIGITS && (Character.isLetter(inbufChars[i]) || 
											          Character.isDigit(inbufChars[i]) ||
												      (spaceOKHere && Character.isSpaceChar(inbufChars[i])) ) )
						|| 
					(filter == LETTERS_ONLY && (Character.isLetter(inbufChars[i]) || 
											    (spaceOKHere && Character.isSpaceChar(inbufChars[i])) ) )
						|| 
					(filter == SERVICE_NAME_PATTERN && ( (offset + i == 0 && Character.isLetter(inbufChars[i])) 
			                                             || (offset + i != 0 && isDBNameChar(inbufChars[i]))))
						|| 
					( filter == DIGITS_ONLY && (Character.isDigit(inbufChars[i]) 
						 || (inbufChars[i] == MINUS_SIGN && allowNegative && i == 0 && offset == 0 && noSignCharYet) 
						 || (inbufChars[i] == PLUS_SIGN && allowPositive && i == 0 && offset == 0 && noSignCharYet) ) )
						|| 
					(filter == DECIMAL_DIGITS && (Character.isDigit(inbufChars[i]) 
						|| (inbufChars[i] == MINUS_SIGN && allowNegative && i == 0 && offset == 0 && noSignCharYet ) 
						|| (inbufChars[i] == PLUS_SIGN && allowPositive && i == 0 && offset == 0 && noSignCharYet )
						|| (inbufChars[i] == decimalCharacter && noDecimalPointYet) ) )
						||
					( filter == EXPONENTIAL_NUMBER_CHARS && 
						(Character.isDigit(inbufChars[i]) 
						 || (inbufChars[i] == MINUS_SIGN && 
							(( allowNegative && i == 0 && offset == 0 && noSignCharYet ) || previousCharAnExponentToken ) )
						 || (inbufChars[i] == PLUS_SIGN &&
							  ( ( i == 0 && offset == 0 && noSignCharYet ) || previousCharAnExponentToken ) )
						 || (inbufChars[i] == decimalCharacter && noDecimalPointYet && stillAllowDecimalPoint )
						 || ((inbufChars[i] == 'E' || inbufChars[i] == 'e') && stillAllowExponentChar && haveSeenDigitsSoFar)) )
				    ) && excludeChars.indexOf(inbufChars[i]) == -1 || includeChars.indexOf(inbufChars[i]) != -1)
					// Disallow a leading 0 in digit-only fields unless zero is allowed
					&& (filter != DIGITS_ONLY || inbufChars[i] != ZERO_SIGN || i != 0 || offset != 0 || allowZero ) )
					{ // only limit input if a max character count is set.
              // Characters beyond the limit are dropped. The state flags below are updated either
              // way.
              if (limitCharCount)
              {
                if (charsRemaining > 0)
                {
                  outBuffer.append(inbufChars[i]);
                  charsRemaining--;
                }
              }
              else
                outBuffer.append(inbufChars[i]);
              // These updates make later characters in the same string respect the one-sign,
              // one-point, one-exponent rules.
              if (Character.isDigit(inbufChars[i]))
			  	haveSeenDigitsSoFar = true;
			  if (inbufChars[i] == MINUS_SIGN || inbufChars[i] == PLUS_SIGN)
				noSignCharYet = false;			  	
			  if (inbufChars[i] == decimalCharacter)
				noDecimalPointYet = false;
			  if (inbufChars[i] == 'E' || inbufChars[i] == 'e')
			  {
				stillAllowExponentChar = false;
				stillAllowDecimalPoint = false;
			  }
		    }
		}
	    // The superclass is called only when at least one character survived filtering.
	    if (outBuffer.length() > 0) 
		{
		    String newString = new String(outBuffer);
		    super.insertString(offset, newString, a);
		}
	}

    } // class FilteredDocument 
    


	private static boolean isDBNameChar(char c)
	{
		return Character.isLetterOrDigit(c) || "_#$".indexOf(c) != -1;
	}	

} // class FilteredTextField
