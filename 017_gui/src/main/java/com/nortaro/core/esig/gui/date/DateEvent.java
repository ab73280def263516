package com.nortaro.core.esig.gui.date;

import java.util.EventObject;

/**
 * This class defines the event which occurs with an invalid date event.
 *
 */
public class DateEvent extends EventObject
{
    // Text which is currently invalid
    private String mszText;

    /**
     * Consructor.
     *
     * @param oSource The source that posted the event.
     * @param szText The text which is not valid.
     */
    public DateEvent(Object oSource, String szText)
    {
        // The source is the text component. The text is the input exactly as rejected, before the
        // field is cleared.
        super(oSource);
        mszText = szText;
    }

    /**
     * Returns text which is not valid.
     *
     * @return mszText The text that is not valid.
     */
    public String getInvalidText()
    {
        return mszText;
    }

}
