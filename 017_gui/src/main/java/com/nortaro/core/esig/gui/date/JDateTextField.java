package com.nortaro.core.esig.gui.date;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JTextField;

/**
 * This class is a Date Field which handles dates entered in this box. A specific
 * format of the date can be set for the Text Field. By default it is a AnyDate
 * Text Field. The set filter to change the filter used in this class and the
 * getDate funcion to get the date entered as Date.
 *
 */
public class JDateTextField extends JTextField
{
    /** Filter with no formatting for date. */
    public static final int    NONE = 0;
    /** Filter with short date format. */
    public static final int    SHORT = 1;
    /** Filter with normal date format. */
    public static final int    NORMAL = 2;
    /** Filter with any date format. */
    public static final int    ANY = 3;
    /** Invalid date in property. */
    public static final String INVALID = "Invalid";

    /**
     * The field starts at 0 (NONE), but every constructor calls setFilter.
     */
    private int          miFilter = 0;
    private DateAdapter mdaCurrent = null;

    /**
     * Contructor creates a AnyDate field.
     */
    public JDateTextField()
    {
        // The default field accepts both date forms.
        this(ANY);
    }

    /**
     * Constructor creates a date field based on the parameter
     * <code>iFilter</code>.
     *
     * @param iFilter The format of the Date.
     */
    public JDateTextField(int iFilter)
    {
        setFilter(iFilter);
    }

    /**
     * Constructor creates a date field based on the parameter
     * <code>iFilter</code>. The Date specified is used as the date.
     *
     * @param iFilter The format of the Date.
     * @param dDate The date initially set.
     */
    public JDateTextField(int iFilter, Date dDate)
    {
        setFilter(iFilter);
        if(dDate != null) {
            // The Date is converted with a Calendar in the default time zone and locale before
            // formatting.
            Calendar cDate = Calendar.getInstance();
            cDate.setTime(dDate);
            setDate(cDate);
        }
    }

    /**
     * Constructor creates a date field based on the parameter
     * <code>iFilter</code>. The Calendar date specified is used as the date.
     *
     * @param iFilter The format of the Date.
     * @param cDate The date initially set.
     */
    public JDateTextField(int iFilter, Calendar cDate)
    {
        setFilter(iFilter);
        if(cDate != null)
            setDate(cDate);
    }

    /**
     * Gets the date listener set on the date field.
     *
     * @return The DateListener that is set.
     */
    public DateListener getDateListener()
    {
        // The listener and format accessors delegate to the adapter. They need a SHORT, NORMAL or
        // ANY filter, because under NONE the adapter is null.
        return mdaCurrent.getDateListener();
    }

    /**
     * Sets the date listener on the date field.
     *
     * @param dlListener The DateListener to be attached.
     */
    public void setDateListener(DateListener dlListener)
    {
        mdaCurrent.setDateListener(dlListener);
    }


    /**
     * Clears the date listener on the date field.
     */
    public void clearDateListener()
    {
        mdaCurrent.setDateListener(null);
    }

    /**
     * Returns the Date format associated with this field.
     *
     * @return The date format associated with this field.
     */
    public ABDateFormat getDateFormat()
    {
        return mdaCurrent.getDateFormat();
    }

    /**
     * Sets the date format associated with this field.
     *
     * @param dfFormat The DateFormat to be associated with this field.
     */
    public void setDateFormat(ABDateFormat dfFormat)
    {
        mdaCurrent.setDateFormat(dfFormat);
    }

    /**
     * Sets the format of the Date Field. The filter can be <code>NONE</code>,
     * <code>SHORT</code>, <code>NORMAL</code> and <code>ANY</code>.
     *
     * @param iFilter The type of filter.
     */
    public void setFilter(int iFilter)
    {
        // Get the Date Listeners if attached
        DateListener dlListener = null;
        // Keeps the current listener so switching filters does not drop it.
        if(mdaCurrent != null)
            dlListener = mdaCurrent.getDateListener();

        // Remove the listenrs
        removeKeyListener(mdaCurrent);
        // AWT ignores removal of a null listener, so the first call from a constructor does
        // nothing here.
        removeFocusListener(mdaCurrent);
        removeInputMethodListener(mdaCurrent);

        // Get the adapters for the various formats
        switch(iFilter) {

            case SHORT:
                mdaCurrent = new ShortDateAdapter();
                break;

            case NORMAL:
                mdaCurrent = new NormalDateAdapter();
                break;

            case ANY:
                mdaCurrent = new AnyDateAdapter();
                break;

            case NONE:
                mdaCurrent = null;
                break;

            // Unknown values behave like NONE, but miFilter still records the value given.
            default:
                mdaCurrent = null;
        }

        // Set the filter used
        miFilter = iFilter;

        // Cant add the listeners - NO
        if(mdaCurrent == null)
            return;

        // Attach all the listeners
        addKeyListener(mdaCurrent);
        // The new adapter gets key, focus and input method events, so typing filters and focus
        // loss validates.
        addFocusListener(mdaCurrent);
        addInputMethodListener(mdaCurrent);

        // Reset the DateListener if needed
        mdaCurrent.setDateListener(dlListener);
    }

    //
    // Public methods
    //

    /**
     * Sets the specified date as the date to be displayed.
     *
     * @param cDate The date which will be displayed.
     */
    public void setDate(Calendar cDate)
    {
        // Text is written in the adapter's format, for example the normal form for ANY and NORMAL.
        setText(currentDateFormat().formatDate(cDate));
    }

    /**
     * Returns a calendar object which has the date in the text field.
     *
     * @return cDate The date as present in the text field.
     * @exception ParseException If an error Occurs during parsing the date.
     */
    public Calendar getDate() throws ParseException
    {
        String szText = getText();
        // Parses whatever text is present, whether or not focusLost has reformatted it. Text that
        // cannot be parsed throws ParseException.
        return currentDateFormat().parseDate(szText);
    }

    /**
     * Returns the format of the current adapter, or an any date format when no
     * adapter is attached.
     */
    private ABDateFormat currentDateFormat()
    {
        if(mdaCurrent != null)
            return mdaCurrent.getDateFormat();
        return new AnyDateAdapter().getDateFormat();
    }

}
