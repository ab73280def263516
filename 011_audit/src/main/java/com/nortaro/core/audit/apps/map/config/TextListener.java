/*
 * Receives a TextEvent each time a TextAdapter refuses input with a message.
 */
package com.nortaro.core.audit.apps.map.config;

interface TextListener
{
    void gotInvalidText(TextEvent evt);
}
