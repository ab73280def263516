/*
 * Holds a time as a whole number of seconds between a minimum and a maximum, and serves it as a
 * Swing SpinnerModel whose arrows step by an hour, a minute or a second, depending on the unit the
 * attached TimeSpinnerEditor reports as selected. Every value arrives through setValue. setValue
 * writes hour, minute and second text into the editor and then fires change events. An
 * out-of-range value goes to the violation listeners instead and leaves the stored value
 * unchanged. The editor must be attached with setTimeEditor before setValue or the arrow methods
 * run, because both dereference it. Static helpers format a second count as H:MM:SS or MM:SS text
 * for other callers.
 */
package com.nortaro.sds.platform.swing.util.text;

import com.nortaro.sds.platform.i18n.I18nHelper;

import javax.swing.SpinnerModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * Model definition that stores time values as integers representing
 * the number of seconds and shows them in HH:MM:SS format. Please note that the internal
 * data representation is in seconds and therefore that all the expected
 * SpinnerModel API must address the seconds prior to the hours and minutes.
 * The boundary constraints used to determine spinner rollback are based 
 * against seconds not minutes and certainly not hours.
 * Additionally, valid model values fall into the range [min, max].
 */
public class TimeSpinnerModel implements SpinnerModel
{
    public static final int SECS_PER_SECOND = 1; 
    public static final int SECS_PER_MINUTE = 60; 
    /**
     * 3600 seconds; also the modulus that strips whole hours when a value is split into fields.
     */
    public static final int SECS_PER_HOUR   = 60 * SECS_PER_MINUTE; 

    /**
     * One list holds both change and violation listeners, kept apart by their listener class.
     */
    private EventListenerList mListeners = new EventListenerList();

    private final Integer mMinSecs;    // minimum secs (never negative)
    private final Integer mMaxSecs;    // maximum secs (never negative)
    /**
     * The zero start is replaced by the minimum in the constructor.
     */
    private Integer mCurrentSecs = new Integer(0); // current secs (never negative)
    /**
     * Null until setTimeEditor is called; it supplies the selected unit and receives the display
     * text.
     */
    private TimeSpinnerEditor mEditor;

    public TimeSpinnerModel (int minSecs, int maxSecs)
    {
        // Both bounds must be non-negative and max at least min; equal bounds give a model fixed
        // at one value.
        if (minSecs < 0 || maxSecs < 0 || maxSecs < minSecs)
            throw new IllegalArgumentException ( I18nHelper.getMessage(TimeSpinnerModel.class, "TimeSpinnerModel.ILLEGAL_ARGUMENT"));

        mMinSecs = new Integer (minSecs);
        mMaxSecs = new Integer (maxSecs);
        // A new model starts at its minimum.
        mCurrentSecs = mMinSecs;
    }

    /**
     * Pointer back to the jspinner component and its editor.
     *
     * @param editor a TimeSpinnerEditor instance
     */
    public void setTimeEditor (TimeSpinnerEditor editor)
    {
        mEditor = editor;
        // Passing the current value back through setValue fills the editor's three fields and
        // notifies change listeners without changing the value.
        setValue (mCurrentSecs);  // force update so that editor knows about current display
    }

    /***************************************************************************
     * SpinnerModel API
     **************************************************************************/

    public Object getNextValue ()
    {
        // Steps up by the selected unit and stores the result directly as the current value; the
        // editor text and change listeners are updated only when this value later passes through
        // setValue.
        mCurrentSecs = getNextValue (mEditor.getUnitSelection(), getUnitSecs (mEditor.getUnitSelection()));
        return mCurrentSecs;
    }

    public Object getPreviousValue ()
    {
        mCurrentSecs = getPreviousValue (mEditor.getUnitSelection(), getUnitSecs (mEditor.getUnitSelection()));
        return mCurrentSecs;
    }

    private int getUnitSecs (String mode)
    {
        // Any mode that matches none of the three unit names, including null, steps by one second.
        if (TimeSpinnerEditor.HOURS.equals (mode))
            return SECS_PER_HOUR;
        else if (TimeSpinnerEditor.MINUTES.equals (mode))
            return SECS_PER_MINUTE;
        else if (TimeSpinnerEditor.SECONDS.equals (mode))
            return SECS_PER_SECOND;
        else
            return SECS_PER_SECOND;
    }

    private Integer getNextValue (String mode, int unitSecs)
    {
        Integer value = null;

        // A step that would pass the maximum is refused whole rather than clamped: with max 3700,
        // current 3000 and hours selected, 3000 + 3600 exceeds 3700, so the value stays 3000 even
        // though 700 seconds of room remain.
        if (mCurrentSecs.intValue() + unitSecs > mMaxSecs.intValue())
        {
            value = mCurrentSecs;
        }
        else
        {
            value = new Integer (mCurrentSecs.intValue() + unitSecs);
        }

        return value;
    }

    private Integer getPreviousValue (String mode, int unitSecs)
    {
        Integer value = null;

        // The same all-or-nothing rule applies toward the minimum: with min 0, current 45 and
        // minutes selected, a step back would give -15, so 45 is kept.
        if (mCurrentSecs.intValue() - unitSecs < mMinSecs.intValue())
        {
            value = mCurrentSecs;
        }
        else
        {
            value = new Integer (mCurrentSecs.intValue() - unitSecs);
        }

        return value;
    }

    public Object getValue ()
    {
        return mCurrentSecs;
    }

    public void setValue (Object valueObject)
    {
        // a null value is silently ignored
        //
        if (null == valueObject)
            return;

        // Any object whose text form parses as an integer is accepted, so the String "90" works
        // like an Integer; other text raises NumberFormatException from the Integer constructor.
        Integer value = new Integer (valueObject.toString());
        int intValue = value.intValue();

        // do bounds checking before comitting the new value
        //
        if ( (mMinSecs.intValue() > intValue) || (mMaxSecs.intValue() < intValue))
        {
            // notify listeners of illegal value
            //
            notifyViolationListeners (mMinSecs.intValue(), mMaxSecs.intValue(), intValue);
        }
        else // commit the value
        {
            mCurrentSecs = value;
        }

        // update editor display based on the current seconds
        //
        String[] hhmmss = getHHMMSSTimeStrings (mCurrentSecs.intValue());
        mEditor.setHoursText (hhmmss[0]);
        mEditor.setMinutesText (hhmmss[1]);
        mEditor.setSecondsText (hhmmss[2]);

        // Change listeners fire on every non-null call, whether the value was committed, rejected
        // or unchanged.
        notifyChangeListeners();
    }

    public Integer getMinSecs() { return mMinSecs; }
    public Integer getMaxSecs() { return mMaxSecs; }

    /***************************************************************************
     * Statics
     **************************************************************************/

    public static String getTimeString (int secs, boolean showHours)
    {
        return showHours ? getHHMMSSTimeString (secs) : getMMSSTimeString (secs);
    }

    private static String getMMSSTimeString (int secs)
    {
        String[] mmss = getMMSSTimeStrings (secs);
        return mmss[0] + TimeSpinnerEditor.TIME_SEPARATOR + mmss[1];
    }

    private static String getHHMMSSTimeString (int secs)
    {
        String[] hhmmss = getHHMMSSTimeStrings (secs);
        return hhmmss[0] + TimeSpinnerEditor.TIME_SEPARATOR + hhmmss [1] + TimeSpinnerEditor.TIME_SEPARATOR + hhmmss[2];
    }

    /**
     * Whole hours are discarded first, so 3725 seconds yields "02" and "05" and the hour is lost.
     */
    private static String[] getMMSSTimeStrings (int secs)
    {
        secs = secs % SECS_PER_HOUR;
        String minutes = getMinutesString (secs);
        secs = secs % SECS_PER_MINUTE;
        String seconds = getSecondsString (secs);

        return new String[] { minutes, seconds };
    }

    /**
     * Hours are left unpadded and may exceed 23, while minutes and seconds take two digits: 3725
     * gives "1", the remaining 125 seconds give "02", and the last 5 give "05".
     */
    private static String[] getHHMMSSTimeStrings (int secs)
    {
        String hours = getHoursString (secs);
        secs = secs % SECS_PER_HOUR;
        String minutes = getMinutesString (secs);
        secs = secs % SECS_PER_MINUTE;
        String seconds = getSecondsString (secs);

        return new String[] { hours, minutes, seconds };
    }

    private static String getHoursString (int secs)
    {
        return getUnitsString (secs, SECS_PER_HOUR, false);
    }

    private static String getMinutesString (int secs)
    {
        return getUnitsString (secs, SECS_PER_MINUTE);
    }

    private static String getSecondsString (int secs)
    {
        return getUnitsString (secs, SECS_PER_SECOND);
    }

    private static String getUnitsString (int secs, int divider, boolean forceTensColumn)
    {
        // Integer division truncates, and callers reduce secs with the modulus first so only the
        // leftover part is counted; forceTensColumn pads single digits, so 5 becomes "05" while 12
        // stays "12".
        int units = secs / divider;
        if (forceTensColumn)
            return units < 10 ? "0" + units : "" + units;
        else
            return "" + units;
    }

    private static String getUnitsString (int secs, int divider)
    {
        return getUnitsString (secs, divider, true);
    }

    /***************************************************************************
     * Listener add'n, delete'n, and messages
     **************************************************************************/

    public void addChangeListener (ChangeListener listener)
    {
        mListeners.add(ChangeListener.class, listener);
    }

    public void removeChangeListener (ChangeListener listener)
    {
        mListeners.remove(ChangeListener.class, listener);
    }

    public void addModelViolationListener (ModelViolationListener listener)
    {
        mListeners.add(ModelViolationListener.class, listener);
    }

    public void removeModelViolationListener (ModelViolationListener listener)
    {
        mListeners.remove(ModelViolationListener.class, listener);
    }

    private void notifyChangeListeners()
    {
        ChangeListener[] listeners = mListeners.getListeners(ChangeListener.class);
        int count = listeners.length;

        // A new ChangeEvent is built for each listener.
        for (int i = 0; i < count; i++)
            listeners[i].stateChanged(new ChangeEvent(this));
    }

    private void notifyViolationListeners (int min, int max, int actual)
    {
        ModelViolationListener[] listeners = mListeners.getListeners(ModelViolationListener.class);
        int count = listeners.length;

        for (int i = 0; i < count; i++)
            listeners[i].modelViolated(min, max, actual);
    }
}
