/*
 * Carries the message describing input that a TextAdapter refused, plus the event source.
 */
package com.nortaro.core.audit.apps.map.config;

import java.util.EventObject;

class TextEvent extends EventObject
{
    private String mErrText;

    TextEvent(Object oSource, String errText)
    {
        super(oSource);
        mErrText = errText;
    }

    String getInvalidText()
    {
        return mErrText;
    }
}
