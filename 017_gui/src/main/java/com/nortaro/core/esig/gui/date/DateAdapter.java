package com.nortaro.core.esig.gui.date;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputMethodEvent;
import java.awt.event.InputMethodListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * This class is a adapter class between the TextBox and the DateFormat class.
 * It also provides Event listeners for currently invalid dates.
 *
 */
public class DateAdapter implements KeyListener,
                                    InputMethodListener,
                                    FocusListener
{
    /**
     * Both stay null until set. Subclasses set the format in their constructors.
     */
    private DateListener mdlListener = null;
    private ABDateFormat mdfFormat = null;

    /**
     * Constructor.
     */
    public DateAdapter()
    {
        // Every listener method here is a no-op. Subclasses override keyTyped, focusLost and
        // inputMethodTextChanged to filter and validate.
        super();
    }

    /**
     * Returns the DateListener.
     *
     * @return mdlListener The Date Listener associated with this Adapter.
     */
    public DateListener getDateListener()
    {
        return mdlListener;
    }

    /**
     * Sets the DateListener.
     *
     * @param dlListener The Date Listener to be associated with this Adapter.
     */
    public void setDateListener(DateListener dlListener)
    {
        mdlListener = dlListener;
    }

    /**
     * Returns whether the DateListener is attached or not.
     *
     * @return true If Date Listener is attached, false otwerwise.
     */
    public boolean isDateListenerAttached()
    {
        // Null means invalid date events are dropped.
        return mdlListener != null;
    }

    /**
     * Sets the DateFormat associated with this Adapter.
     *
     * @param dfFormat The DateFormat to be used.
     */
    public void setDateFormat(ABDateFormat dfFormat)
    {
        mdfFormat = dfFormat;
    }

    /**
     * Returns the Date format associated with this adapter.
     *
     * @return mdfFormat The DateFormat associated with the Adapter.
     */
    public ABDateFormat getDateFormat()
    {
        return mdfFormat;
    }

    /**
     * Fires an invalid date event.
     *
     * @param deEvt The DateEvent to be fired.
     */
    protected void fireInvalidDateEvent(DateEvent deEvt)
    {
        // With no listener attached, the event is silently discarded.
        if(mdlListener == null)
            return;
        else
            mdlListener.gotInvalidDate(deEvt);
    }


    //
    // KeyListener implementation
    //

    /**
     * Invoked when a key has been pressed.
     *
     * @param keEvt The KeyEvent that was pressed.
     */
    public void keyPressed(KeyEvent keEvt)
    {
    }

    /**
     * Invoked when a key has been released.
     *
     * @param keEvt The KeyEvent that was released.
     */
    public void keyReleased(KeyEvent keEvt)
    {
    }

    /**
     * Invoked when a key has been typed.
     *
     * @param keEvt The KeyEvent that was typed.
     */
    public void keyTyped(KeyEvent keEvt)
    {
    }

    //
    // FocusListener implementation
    //
    /**
     * Invoked when a component gains the focus.
     *
     * @param feEvt The Focus Event that occured.
     */
    public void focusGained(FocusEvent feEvt)
    {
    }

    /**
     * Invoked when a the component losses focus.
     *
     * @param feEvt The Focus Event that occured.
     */
    public void focusLost(FocusEvent feEvt)
    {
    }


    //
    // InputMethodListener implementation
    //

    /**
     * Invoked when the text caret has changed in the middle of inputting an
     * InputMethod event.
     *
     * @param imeEvt The InputMethod event that occured.
     */
    public void caretPositionChanged(InputMethodEvent imeEvt)
    {
    }

    /**
     * Invoked when the text is being composed in the middle of inputting an
     * InputMethod event.
     *
     * @param imeEvt The InputMethod event that occured.
     */
    public void inputMethodTextChanged(InputMethodEvent imeEvt)
    {
    }
}
