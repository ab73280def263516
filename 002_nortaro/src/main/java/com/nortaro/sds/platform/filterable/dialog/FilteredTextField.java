package com.nortaro.sds.platform.filterable.dialog;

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
 * The <code>FilteredTextField</code> is a <code>JTextField</code> that only accepts
 * certain kinds of input.
 *
 */
public class FilteredTextField extends JTextField
{
    // Filters for different types of acceptable input.
	public static final int NOTHING = 0;
	public static final int LETTERS_AND_DIGITS = 1;
	public static final int LETTERS_ONLY = 2;
	public static final int SERVICE_NAME_PATTERN = 3;
    public static final int	DIGITS_ONLY = 4;
    public static final int DECIMAL_DIGITS = 5;
    public static final int EVERYTHING = 6;
    public static final int EXPONENTIAL_NUMBER_CHARS 	= 7;
	
    
    /**
     * A maxChars of -1 turns the character limit off.
     */
    public static final int NO_CHAR_MAX = -1;

    private static final char MINUS_SIGN = '-';
    private static final char PLUS_SIGN = '+';
    private static final char ZERO_SIGN = '0';
    private static final char DECIMAL_POINT = '.';
    
    private static final java.awt.Color COLOR_ENABLED = java.awt.Color.white;
    private static final java.awt.Color COLOR_DISABLED = java.awt.Color.lightGray;
    
    // strings specifying additional characters to filter from/add to input
    private String excludeChars = "";
    private String includeChars = "";
    
    private boolean allowNegative = true;
    private boolean allowPositive = true;
    private boolean allowSpace = true;
    private boolean allowZero = true;
	/**
	 * Read in insertString; when true, spaces may sit next to each other.
	 */
	public boolean allowDoubleSpaces = false;
	

    // changes text field color when disabled
    private boolean m_bDisabledEffect = false;
    
    // used to change the decimal separator to a differenct character
    private char decimalCharacter = DECIMAL_POINT;
    
    private DecimalFormat df;

    // used to define the filter for text field set on object initialization
    private int filter = NOTHING;
    
    private int maxChars = NO_CHAR_MAX;
    
    //--------------------------------------------------------------------------------
    // constructor

    public FilteredTextField( int filter )
    {
    	this( filter, null, 0 );
       setCursor( new java.awt.Cursor( java.awt.Cursor.TEXT_CURSOR ) );
    }
    
    public FilteredTextField( int filter, int cols )
    {
    	this( filter, null, cols );
       setCursor( new java.awt.Cursor( java.awt.Cursor.TEXT_CURSOR ) );
    }
    
    public FilteredTextField( int filter, String text )
    {
    	this( filter, text, 0 );
       setCursor( new java.awt.Cursor( java.awt.Cursor.TEXT_CURSOR ) );
    }
    
/**
 * Filtered Text Field with a maxChar size set!
 * @param filter
 * @param text
 * @param cols
 * @param maxChars
 */
    public FilteredTextField( int filter, String text, int cols, int maxChars )
    {
    	// The text is set only after the limit, so the initial text is filtered and cut to
    	// maxChars.
    	this( filter, null, cols );
       setMaxChars( maxChars );
       setText( text );
       df = new DecimalFormat("#0.00");
	    setCursor( new java.awt.Cursor( java.awt.Cursor.TEXT_CURSOR ) );
    }
    
    
    /**
        Constructs a new <code>FilteredTextField</code> with a specified filter, text,
        and number of columns.
        
        @param filter The filter.
        @param text The text.
        @param cols The number of columns.
    */
    public FilteredTextField( int filter, String text, int cols )
    {
        super( cols );
        // Unknown filter codes fall back to NOTHING.
        switch ( filter ) {
            case NOTHING:	
            case LETTERS_AND_DIGITS:
            case LETTERS_ONLY:
			case SERVICE_NAME_PATTERN:
            case DIGITS_ONLY:
            case DECIMAL_DIGITS:
            case EVERYTHING:
			case EXPONENTIAL_NUMBER_CHARS:
                this.filter = filter;
                break;
            default:
                this.filter = NOTHING;
        }
        // This runs through the filter chosen above, since the document is already installed.
        setText( text );
       df = new DecimalFormat("#0.00");
       setCursor( new java.awt.Cursor( java.awt.Cursor.TEXT_CURSOR ) );
    }
    
    //		        Member Functions
    //--------------------------------------------------------------------------------
    public void setAllowNegative(boolean flag) { allowNegative = flag; }
    public boolean getAllowNegative(){ return allowNegative; }
    
    public void setAllowPositive(boolean flag) { allowPositive = flag; }
    public boolean getAllowPositive(){ return allowPositive; }
    
    public void setAllowSpace(boolean flag) { allowSpace = flag; }
    public boolean getAllowSpace(){ return allowSpace; }
    
    public void setAllowZero(boolean b) { allowZero = b; }
    public boolean getAllowZero(boolean b){ return allowZero; }
    
    public void setDecimalChar(char inChar) { decimalCharacter = inChar; }
    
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
        if (pFlag) {
            setCaret(getCaret());
        }
    }
    
    public void setEnabled(boolean b)
    {
        super.setEnabled(b);
        // Disabling also makes the field read-only. The background changes only when the disabled
        // effect is on.
        setEditable(b);
        if (m_bDisabledEffect) { setBackground((b) ? COLOR_ENABLED : COLOR_DISABLED); }
    }
    
    public boolean isEnabled()
    {
        return super.isEnabled();
    }

    /**
        Sets characters that are excluded.
        
        @param exclude String of characters to remove from default filtering.
    */
    public void setExcludeChars( String exclude )
    {
        if ( exclude != null ) {
            excludeChars = exclude;
        }
    }
    
    public String getExcludeChars()
    {
        return excludeChars;
    }
    
    public void setFloatValue(float t)
    {
        // Exponent form is used only with EXPONENTIAL_NUMBER_CHARS, the one filter that accepts
        // 'E'.
        setText(floatToString(t, filter == EXPONENTIAL_NUMBER_CHARS));
    }
    
    /**
        Sets characters that can be included.
        
        @param include String of characters to add to default filtering.
    */
    public void setIncludeChars( String include )
    {
        if ( include != null ) {
            includeChars = include;
        }
    }
    
    public String getIncludeChars()
    {
        return includeChars;
    }
    
    public void setIntValue( int i )
    {
        setText( Integer.toString( i ) );
    }
    
    /**
        Sets the maximum number of characters allowed in the field
    */
    public void setMaxChars( int newMax )
    {
        maxChars = newMax;
    }
    
    /**
        Gets the maximum number of characters allowed in the field
    */
    public int getMaxChars()
    {
        return maxChars;
    }

    /**
    * Converts a float to a string, without exponent notation unless requested.
    */
    public static String floatToString(float t, boolean supportsExpNotation)
    {
        String s = "";
        if (supportsExpNotation)
        {
            s = Float.toString(t);
        }
        else
        {
            boolean negative = false;
            int shiftDotLeft = 0;
            if (t < 0)
            {
                negative = true;
                t *= -1;
            }
            // if t is 0 the log is "-INF", so only shift values between 0 and 1
            if ((0 < t) && (t < 1))
            {
                final double cInvLn10 = 1 / Math.log(10);
                // Number of places to shift. For 0.05, log10 is -1.30, which gives 2, and t
                // becomes 5.0.
                shiftDotLeft = (int) Math.ceil(Math.abs(Math.log(t) * cInvLn10));
                // to get a positive value, since -5 is the same as 5 for the time being. (i.e. 3.2E-5, not 3.2E+5)
                if (shiftDotLeft > 7)
                {
                    // too small to show, treat as zero
                    t = 0;
                    shiftDotLeft = 0;
                }
                t = (float) (t * Math.pow(10, shiftDotLeft)); // cast because pow is a double (6.9999999 can trip it)
            }
            String plain = Float.toString(t);
            if (plain.indexOf('E') >= 0)
            {
                plain = new BigDecimal(plain).toPlainString();
            }
            StringBuffer num = new StringBuffer(plain);
            // Each pass swaps the dot with the digit before it and pads a leading zero: 5.0
            // becomes 0.50, then 0.050.
            if (shiftDotLeft > 0)
            {           
                while (shiftDotLeft > 0)
                {
                    int dotLoc = num.toString().indexOf('.');
                    if (dotLoc < 0)
                    {
                        num.append(DECIMAL_POINT);
                        dotLoc = num.toString().indexOf('.');
                    }
                    if (dotLoc > 0)
                    {
                        num.setCharAt(dotLoc, num.charAt(dotLoc - 1));
                        num.setCharAt(dotLoc - 1, '.');
                        if ((dotLoc - 1) == 0)
                        {
                            num.insert(0, "0");
                        }
                        shiftDotLeft--;
                    }
                    else
                    {
                         num.insert(0, "0");
                    }
                }    
            }
            if (negative)
            {
                 // Negative results start with a minus and a space, so -0.05 gives "- 0.050".
                 num.insert(0, "- ");
            }
            s = num.toString();
        }
        return s;
    }
    
    /**
        Sets the text to the plain (non exponent) form of the number.
        @param num double primitive
    */
    public void setDouble(double num)
    {
        //uh, the double does not contain the
        //c++ like way of "4E-2" is .04
        boolean bNegative = (num < 0.0);
        
        num = Math.abs(num); //get positive value
        
        String strValue =  Double.toString(num);
        
        // Double.toString switches to E notation below 0.001 and from 10^7 up; only that form is
        // rewritten here.
        int eIndex = strValue.indexOf("E");
        StringBuffer strBuff;
        
        // if eIndex == -1, no "E found"
        if(eIndex != -1)
        {
            int pow = Integer.parseInt(strValue.substring(eIndex+1));
            
            strBuff = new StringBuffer();
            strBuff.append(strValue.substring(0,eIndex));
            
            //remove . at index 1...we do that differently.
            strBuff = strBuff.deleteCharAt(1);
            
            if(pow < 0)
            {
                pow ++; //get one zero cancelled out
                // Worked case: 4.0E-5 gives the digits "40" and pow becomes -4. Four zeros go in
                // front and then "0.", giving 0.000040.
                for(;pow < 0;pow++) {strBuff.insert(0,'0');}
                strBuff.insert(0,"0.");
            }
            else
            {
                pow ++;
                // Pads with zeros up to the exponent plus one digits. 1.2345E7 gives "12345",
                // padded to "12345000", then "12345000.0".
                for (int i=0;i <= pow;i++)
                {
                    if(strBuff.length() < i) {strBuff.append('0');}
                }
                if(strBuff.length() > pow) {strBuff.insert(pow,'.');}
                else {strBuff.append(".0");}
            }
        }
        else
            strBuff = new StringBuffer(strValue);
        
        if(bNegative)
            strBuff = strBuff.insert(0,'-');
        
        setText(strBuff.toString());
    }
    
    public void setFloat(float num)
    {
        //uh, the float does not contain the
        //c++ like way of "4E-2" is .04
        boolean bNegative = (num < 0.0f);
        
        num = Math.abs(num); //get positive value
        
        String strValue =  Float.toString(num);
        
        // Same rewriting as setDouble; Float.toString also uses E notation below 0.001 and from
        // 10^7 up.
        int eIndex = strValue.indexOf("E");
        StringBuffer strBuff;
        
        // if eIndex == -1, no "E found"
        if(eIndex != -1)
        {
            int pow = Integer.parseInt(strValue.substring(eIndex+1));
            
            strBuff = new StringBuffer();
            strBuff.append(strValue.substring(0,eIndex));
            
            //remove . at index 1...we do that differently.
            strBuff = strBuff.deleteCharAt(1);
            
            if(pow < 0)
            {
                pow ++; //get one zero cancelled out
                for(;pow < 0;pow++) {strBuff.insert(0,'0');}
                strBuff.insert(0,"0.");
            }
            else
            {
                pow ++;
                for (int i=0;i <= pow;i++)
                {
                    if(strBuff.length() < i) {strBuff.append('0');}
                }
                strBuff.append(".0");
            }
        }
        else
            strBuff = new StringBuffer(strValue);
        
        if(bNegative)
            strBuff = strBuff.insert(0,'-');
        
        setText(strBuff.toString());
    }
    
    public static void main(String[] args)
    {
        FilteredTextField ftd = new FilteredTextField(FilteredTextField.DECIMAL_DIGITS);
        ftd.setFloat(3645123);
    }
    //		        Inner Classes
    //--------------------------------------------------------------------------------
    protected Document createDefaultModel()
    {
        // Installs FilteredDocument so typing, pasting and setText all pass through insertString.
        // The JTextField constructor calls this before this class's fields are set.
        return new FilteredDocument();
    }
    
    class FilteredDocument extends PlainDocument
    {
        public void insertString( int offset, String inString, AttributeSet attributes ) throws BadLocationException
        {
            if ( inString == null ) {
                return;
            }
            StringBuffer outBuffer = new StringBuffer();
            char[] inbufChars = inString.toCharArray();
            
            // This is the field's text before this insertion; with setText the old text has
            // already been removed.
            String theText = FilteredTextField.this.getText();
            char[] existingText = theText.toCharArray();

            boolean noSignCharYet = true;
            if (existingText.length > 0)
            {
                // A sign is accepted only if the text does not already start with one.
                noSignCharYet = (existingText[0] != MINUS_SIGN) && (existingText[0] != PLUS_SIGN);
            }
            
            // Uses the configurable decimal character; with ',' set, a '.' is no longer treated as
            // the decimal point.
            int decimalPointIndex = theText.indexOf( FilteredTextField.this.decimalCharacter );
            boolean noDecimalPointYet = (decimalPointIndex == -1);
            boolean stillAllowExponentChar = true;
            boolean previousCharAnExponentToken = false;
            boolean previousCharASpace = false;
            boolean nextCharASpace = false;
            
            int eIndx = theText.toUpperCase().indexOf('E');
            // The 'E' test ignores case. When the 'E' sits just before the offset a sign may
            // follow it, as when "-" is typed after "1E".
            if (eIndx != -1)
            {
                // only allowed one exponent token in the text
                stillAllowExponentChar = false;
                if (eIndx > 0)
                {
                	previousCharAnExponentToken = (eIndx == (offset - 1));
	            }
            }
            
            if (offset > 0)
            {
	        	previousCharASpace = (existingText[offset - 1] == ' ');
            }
            
            if (existingText.length > 0 && offset < existingText.length)
            {
            	nextCharASpace = (existingText[offset] == ' ');
            }
            
            // is there a decimal point to the -right- of the offset starting point?
            if (!noDecimalPointYet && decimalPointIndex >= offset)
            {
                // only allowed one decimal point in text
                // it's now to the right of the insertion point
                stillAllowExponentChar = false;
            }
            
            // do we allow a '.' in the input
            boolean stillAllowDecimalPoint = true;
            
            if ( (!stillAllowExponentChar) && (eIndx < offset) )
            {
                // the '.' would be after the 'E' in the input
                stillAllowDecimalPoint = false;
            }
            
            boolean haveSeenDigitsSoFar = false;
            // An 'E' needs a digit before it, either in the existing text before the offset or
            // earlier in this insertion.
            if ((filter == EXPONENTIAL_NUMBER_CHARS) && (offset > 0))
            {
                for (int et = 0; et < offset; et++)
                {
                    if (Character.isDigit(existingText[et]))
                    {
                        haveSeenDigitsSoFar = true;
                        break;
                    }
                }
            }
            
            // check max chars
            boolean limitCharCount = (maxChars != NO_CHAR_MAX);
            // Room left under the limit. A limit of 5 with 3 characters present lets 2 more in,
            // and the rest are dropped without notice.
            int charsRemaining = (limitCharCount) ? (maxChars - theText.length()) : 0;
            
            // now go thru each of the input characters and build the output string
            // according to what the setting are
            for (int i=0; i<inbufChars.length; i++)
            {
                if (i > 0)
                {
                    // From the second character on, the neighbouring characters come from the
                    // inserted string, not from the document.
                    previousCharAnExponentToken = (inbufChars[i - 1] == 'E') || (inbufChars[i - 1] == 'e');
                    previousCharASpace = (inbufChars[i - 1] == ' ');
                }

                // A space needs allowSpace. Unless double spaces are allowed, it also needs no
                // space directly before it and none directly after the offset.
                boolean spaceOKHere =
                		allowSpace &&
                		(
                				allowDoubleSpaces ||
                				( !allowDoubleSpaces && !previousCharASpace && !nextCharASpace)
                		);
                
                // A character is accepted if the filter's rule holds and excludeChars does not
                // list it, or if includeChars lists it, which overrides both. A leading zero under
                // DIGITS_ONLY with allowZero off is refused even then. Signs are allowed only as
                // the very first character, except right after 'E' in exponential input. There '-'
                // ignores allowNegative, and a leading '+' ignores allowPositive.
                if (
                    ((
                		(filter == NOTHING && (!Character.isSpaceChar(inbufChars[i]) || spaceOKHere && Character.isSpaceChar(inbufChars[i]))) ||
                		(filter == LETTERS_AND_DIGITS && (Character.isLetter(inbufChars[i]) || Character.isDigit(inbufChars[i]) || spaceOKHere && Character.isSpaceChar(inbufChars[i]) )) || 
                		(filter == LETTERS_ONLY && (Character.isLetter(inbufChars[i]) || spaceOKHere && Character.isSpaceChar(inbufChars[i]) )) ||
                		(filter == SERVICE_NAME_PATTERN && ((offset+i == 0 && Character.isLetter(inbufChars[i])) || (offset+i != 0 && isDBNameChar(inbufChars[i])))) ||
                		(filter == DIGITS_ONLY && (Character.isDigit(inbufChars[i]) ||
                			(inbufChars[i] == MINUS_SIGN && allowNegative && i == 0 && offset == 0 && noSignCharYet) ||
                			(inbufChars[i] == PLUS_SIGN && allowPositive && i == 0 && offset == 0 && noSignCharYet))) ||
                		(filter == DECIMAL_DIGITS && (Character.isDigit(inbufChars[i]) ||
                			(inbufChars[i] == MINUS_SIGN && allowNegative && i == 0 && offset == 0 && noSignCharYet) ||
                			(inbufChars[i] == PLUS_SIGN && allowPositive && i == 0 && offset == 0 && noSignCharYet) ||
	                		(inbufChars[i] == decimalCharacter && noDecimalPointYet))) ||
	                (filter == EXPONENTIAL_NUMBER_CHARS && (Character.isDigit(inbufChars[i]) ||
               			(inbufChars[i] == MINUS_SIGN && ((allowNegative && i == 0 && offset == 0 && noSignCharYet) || previousCharAnExponentToken)) ||
               			(inbufChars[i] == PLUS_SIGN && ((i == 0 && offset == 0 && noSignCharYet) || previousCharAnExponentToken)) ||
	                	(inbufChars[i] == decimalCharacter && noDecimalPointYet && stillAllowDecimalPoint) ||
	                	((inbufChars[i] == 'E' || inbufChars[i] == 'e') && stillAllowExponentChar && haveSeenDigitsSoFar)
	                ))
                    ) && excludeChars.indexOf( inbufChars[i] ) == -1
                    || includeChars.indexOf( inbufChars[i] ) != -1)
                    && !(filter == DIGITS_ONLY && inbufChars[i] == ZERO_SIGN && i == 0 && offset == 0 && !allowZero)
                    ) 
                {                
                    // we passed all the tests - either add this char to the return value
                    // or take it off the table
                    if (limitCharCount)
                    {
                        // as long as we aren't exceeding the set max
                        if (charsRemaining > 0)
                        {
                            outBuffer.append( inbufChars[i] );
                            charsRemaining--;
                        }
                    }
                    else
                    {
                        outBuffer.append( inbufChars[i] );
                    }
                    
                    // These flags are updated for every accepted character, including one the
                    // limit then drops.
                    if (Character.isDigit(inbufChars[i]))
                    {
                        haveSeenDigitsSoFar = true;
                    }
                    
                    if ((inbufChars[i] == MINUS_SIGN) || (inbufChars[i] == PLUS_SIGN))
                    {
                        noSignCharYet = false;
                    }
                    if (inbufChars[i] == decimalCharacter)
                    {
                        noDecimalPointYet = false;
                    }
                    if (inbufChars[i] == 'E' || inbufChars[i] == 'e')
                    {
                        // After 'E' neither another 'E' nor a decimal point is accepted, so
                        // "1.5E3" takes no further '.'.
                        stillAllowExponentChar = false;
                        stillAllowDecimalPoint = false;
                    }
                }
            }
            // When every character is rejected nothing is inserted and no document event fires.
            if (outBuffer.length() > 0)
            {
                super.insertString( offset, new String( outBuffer ), attributes );
            }
        }
    }
    
    private static boolean isDBNameChar(char c)
    {
        // Accepts letters, digits, '_', '#' and '$'. SERVICE_NAME_PATTERN also requires a letter
        // at position 0.
        return (Character.isLetterOrDigit(c) || "_#$".indexOf(c) != -1);
    }
    
}
