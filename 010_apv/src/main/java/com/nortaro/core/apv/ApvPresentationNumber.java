package com.nortaro.core.apv;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ResourceBundle;

/**
 * This class specifies how a property value should be presented when
 * it is internally viewed or for external use;
 */
public class ApvPresentationNumber extends ApvPresentation
        implements Cloneable, Serializable {

    /** Resource bundle */
    static ResourceBundle res = ResourceBundle.getBundle("com.nortaro.core.apv.Res");

    /**
     * Construct a default instance.
     */
    public ApvPresentationNumber() {
        // Field initializers have already run, so the formatter is built for decimal format,
        // precision 0 and one exponent digit.
        createNumberFormat();
    }

    /**
     * Construct an instance with specified settings.
     * @param strLabel before-units label to show in display (can be null)
     * @param strUnits units text to show in display (can be null)
     * @param strOneLineHelp one-line help to show in display (can be null)
     * @param iPrecision number of decimal places (must be >= 0)
     * @param iFormatOption formatting option code
     * @param iMinExponentDigits minimum number of digits in exponent when using scientific formatting (must be >= 1)
     */
    public ApvPresentationNumber(String strLabel, String strUnits, String strOneLineHelp,
                                  int iPrecision, int iFormatOption, int iMinExponentDigits) {
        super(strLabel, strUnits, strOneLineHelp);
        // All three arguments are checked before any field is written, so a rejected argument
        // leaves the defaults in place.
        if (iPrecision < 0)
            throw new IllegalArgumentException(res.getString("Precision_must_be_0"));
        if (iFormatOption < 0 || iFormatOption >= NUM_FORMAT_OPTIONS)
            throw new IllegalArgumentException(res.getString("Invalid_format_option"));
        if (iMinExponentDigits < 1)
            throw new IllegalArgumentException(res.getString("Minimum_exponent"));
        // Fields are written directly rather than through the setters, so no per-field change
        // events fire here.
        m_iPrecision = iPrecision;
        m_iFormatOption = iFormatOption;
        m_iMinExponentDigits = iMinExponentDigits;
        // The formatter is built once, after all three fields are set, because it reads every one
        // of them.
        createNumberFormat();
    }

    /**
     * Number of digits to show after decimal point.
     * Must not be negative.
     */
    protected int          m_iPrecision = 0;
    public int          getPrecision() { return m_iPrecision; }
    public static final String PROPERTY_CHANGE_PRECISION = "precision";
    public void            setPrecision(int iPrecision) {
                               if (iPrecision < 0)
                                   throw new IllegalArgumentException(res.getString("Precision_must_be_0"));
                               if (iPrecision == m_iPrecision)
                                   return;
                               int oldValue = m_iPrecision;
                               m_iPrecision = iPrecision;
                               // The event fires before the formatter is rebuilt, so a listener
                               // that reads getFormatter() during this event still sees the old
                               // fraction digits.
                               firePropertyChange(PROPERTY_CHANGE_PRECISION, new Integer(oldValue), new Integer(m_iPrecision));
                               createNumberFormat();
                           }

    /** Different formatting option codes */
    public static final int FORMAT_AS_DECIMAL  = 0;
    public static final int FORMAT_AS_SCIENTIFIC = 1;
    public static final int FORMAT_AS_CURRENCY = 2;
    /**
     * Valid codes run from 0 to NUM_FORMAT_OPTIONS - 1, so a new code must also raise this count.
     */
    public static final int NUM_FORMAT_OPTIONS = 3;
    /** Formatting option */
    protected int          m_iFormatOption = FORMAT_AS_DECIMAL;
    public int          getFormatOption() { return m_iFormatOption; }
    public static final String    PROPERTY_CHANGE_FORMAT_OPTION = "format_option";
    public void            setFormatOption(int iFormatOption) {
                               if (iFormatOption < 0 || iFormatOption >= NUM_FORMAT_OPTIONS)
                                   throw new IllegalArgumentException(res.getString("Invalid_format_option"));
                               if (iFormatOption == m_iFormatOption)
                                   return;
                               int oldValue = m_iFormatOption;
                               m_iFormatOption = iFormatOption;
                               firePropertyChange(PROPERTY_CHANGE_FORMAT_OPTION, new Integer(oldValue), new Integer(m_iFormatOption));
                               createNumberFormat();
                           }
                           
    /** Specify that the number should be formatted scientifically. */
    public void            setFormatAsScientific(int iMinExponentDigits) {
                               // Exponent digits are set first. If the option is already
                               // scientific, setFormatOption returns early and the rebuild done by
                               // setMinExponentDigits is the one that counts.
                               setMinExponentDigits(iMinExponentDigits);
                               setFormatOption(FORMAT_AS_SCIENTIFIC);
                           }
    
    /**
     * Set the units to the currency symbol (if the current formatter is a <code>DecimalFormat</code>).
     * If it is not a <code>DecimalFormat</code>, the units are set to "?".
     */
    public void            setUnitsToCurrencySymbol() {
                               // The symbol comes from the formatter's own symbols, whatever the
                               // format option is.
                               if (getFormatter() instanceof java.text.DecimalFormat)
                                   setUnits(((java.text.DecimalFormat) getFormatter())
                                            .getDecimalFormatSymbols().getCurrencySymbol());
                               else
                                   setUnits("?");
                           }
                
    /**
     * Minimum number of digits in the exponent (only applies when formatting
     * is set to FORMAT_AS_SCIENTIFIC).
     * Must be at least 1.
     */
    protected int          m_iMinExponentDigits = 1;
    public int          getMinExponentDigits() { return m_iMinExponentDigits; }
    public static final String    PROPERTY_CHANGE_EXP_DIGITS = "exp_digits";
    public void            setMinExponentDigits(int iMinExponentDigits) {
                               if (iMinExponentDigits < 1)
                                   throw new IllegalArgumentException(res.getString("Minimum_exponent"));
                               if (iMinExponentDigits == m_iMinExponentDigits)
                                   return;
                               int oldValue = m_iMinExponentDigits;
                               m_iMinExponentDigits = iMinExponentDigits;
                               firePropertyChange(PROPERTY_CHANGE_EXP_DIGITS, new Integer(oldValue), new Integer(m_iMinExponentDigits));
                               createNumberFormat();
                           }

    /** Format object to use for showing numbers. */
    protected NumberFormat m_formatter = null;
    public NumberFormat    getFormatter() { return m_formatter; }
    public static final String    PROPERTY_CHANGE_FORMATTER = "formatter";
    /**
     * There is no event here; createNumberFormat fires PROPERTY_CHANGE_FORMATTER after it has
     * finished configuring the new formatter.
     */
    protected void         setFormatter(NumberFormat formatter) {
                               m_formatter = formatter;
                           }                                      

    /**
     * Initialze the number formatter used for showing numeric property values.
     */
    protected void         createNumberFormat() {
                               // This always creates a new formatter instance, so grouping set
                               // through setGroupingUsed is not carried over; the new one starts
                               // with its locale default.
                               NumberFormat oldFormatter = getFormatter();
                               // Create formatter itself
                               setFormatter((getFormatOption() == FORMAT_AS_CURRENCY)
                                             ? NumberFormat.getCurrencyInstance()
                                             : NumberFormat.getNumberInstance());
                               if (getFormatOption() == FORMAT_AS_SCIENTIFIC) {
                                   // If the factory does not return a DecimalFormat, the option is
                                   // switched to decimal without a format-option event.
                                   if (getFormatter() instanceof DecimalFormat) {
                                       // Build pattern string for scientific notation
                                       StringBuffer strPattern = new StringBuffer("#0.00E");
                                       // One zero per exponent digit: 1 gives "#0.00E0", 3 gives
                                       // "#0.00E000".
                                       for (int ii = 0; ii < getMinExponentDigits(); ii++)
                                           strPattern.append("0");
                                       // Give pattern to formatter
                                       ((DecimalFormat) getFormatter()).applyPattern(strPattern.toString());
                                   } else {
                                       // Can't do scientific notation so revert to decimal format
                                       m_iFormatOption = FORMAT_AS_DECIMAL;
                                   }
                               }
                               // Set formatting parameters directly
                               getFormatter().setMinimumIntegerDigits(1);
                               // In scientific mode this keeps exactly one digit before the point.
                               // With precision 3 and two exponent digits, 123460 shows as
                               // 1.235E05. A cap of 40 is above the 19 digits of any long, so
                               // integral values are not cut.
                               getFormatter().setMaximumIntegerDigits((getFormatOption() == FORMAT_AS_SCIENTIFIC) ? 1 : 40);
                               // Equal minimum and maximum fix the number of decimals and override
                               // the pattern's "0.00". With precision 2, 3 shows as "3.00" and
                               // 3.456 as "3.46".
                               getFormatter().setMinimumFractionDigits(m_iPrecision);
                               getFormatter().setMaximumFractionDigits(m_iPrecision);
                               getFormatter().setParseIntegerOnly(false);
                               firePropertyChange(PROPERTY_CHANGE_FORMATTER, oldFormatter, getFormatter());
                           }

    /**
     * Determines whether grouping should be used.
     */
    public boolean         isGroupingUsed() { return getFormatter().isGroupingUsed(); }
    public static final String    PROPERTY_CHANGE_GROUPING_USED = "grouping_used";
    public void            setGroupingUsed(boolean bGroupingUsed) {
                               if (bGroupingUsed == isGroupingUsed())
                                   return;
                               boolean oldValue = isGroupingUsed();
                               getFormatter().setGroupingUsed(bGroupingUsed);
                               firePropertyChange(PROPERTY_CHANGE_GROUPING_USED, new Boolean(oldValue), new Boolean(isGroupingUsed()));
                           }

    /**
     * Comparison for ordering/sorting.
     * @param obj comparison element
     * @return negative, 0, or positive corresponding to this object being
     *         less than equal to, or greater than the comparison element.
     */
    public int          compareTo(Object obj) {
                            int iComp = super.compareTo(obj);
                            if (iComp != 0)
                                return iComp;
                            // Throws ClassCastException for other types. Larger precision and
                            // higher format codes sort first, and grouping-on sorts after
                            // grouping-off. Exponent digits count only when both objects are
                            // scientific, because the format options already match at that point.
                            ApvPresentationNumber pres = (ApvPresentationNumber) obj;
                            // Precision
                            if (getPrecision() != pres.getPrecision())
                                return (getPrecision() < pres.getPrecision() ? 1 : -1);
                            // Format option
                            if (getFormatOption() != pres.getFormatOption())
                                return (getFormatOption() < pres.getFormatOption() ? 1 : -1);
                            // Minimum exponent digits (only if in scientific notation mode)
                            if (getFormatOption() == FORMAT_AS_SCIENTIFIC && getMinExponentDigits() != pres.getMinExponentDigits())
                                return (getMinExponentDigits() < pres.getMinExponentDigits() ? 1 : -1);
                            // Grouping used flag
                            if (isGroupingUsed() != pres.isGroupingUsed())
                                return (isGroupingUsed() ? 1 : -1);
                            return 0;
                        }

    public Object  clone() {
                       ApvPresentationNumber clone = (ApvPresentationNumber) super.clone();
                       // The formatter is copied so the clone and the original do not share one
                       // mutable NumberFormat.
                       if (m_formatter != null)
                           clone.m_formatter = (NumberFormat) m_formatter.clone();
                       return clone;
                   }

    /**
     * Compare this presentation with another.
     */
    public boolean equals(Object obj) {
        // An exact class match is required, so an instance of a subclass never equals an instance
        // of this class.
        if (obj == null || getClass() != obj.getClass()) return false;
        if (!super.equals(obj)) return false;
        ApvPresentationNumber pres = (ApvPresentationNumber) obj;
        if (getPrecision() != pres.getPrecision()) return false;
        if (getFormatOption() != pres.getFormatOption()) return false;
        // Exponent digits are ignored outside scientific mode, the same as in compareTo.
        if (getFormatOption() == FORMAT_AS_SCIENTIFIC && getMinExponentDigits() != pres.getMinExponentDigits()) return false;
        if (isGroupingUsed() != pres.isGroupingUsed()) return false;
        return true;
    }
}
