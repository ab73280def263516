/*
 * Copies a message's pattern ID, parameters and formats into a serializable subclass so exceptions
 * can hold it.
 */
package com.nortaro.core.error.exception;

import com.nortaro.core.translation.LocalizableMessage;

import java.io.Serializable;

class SerializableLocalizableMessage extends LocalizableMessage
    implements Serializable
{
    public SerializableLocalizableMessage(LocalizableMessage pSource)
    {
        super(pSource.getPatternID(), pSource.getParameters(), pSource.getFormats());    
    }
}
