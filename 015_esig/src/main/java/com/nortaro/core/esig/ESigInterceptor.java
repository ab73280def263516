/*
 * Exposes the state that a dialog interceptor gathers, so that a data interceptor can complete and
 * save the event.
 */
package com.nortaro.core.esig;

import com.nortaro.core.security.User;

/**
 * Interceptor interface for electronic signature application.
 *
 */
public interface ESigInterceptor
{
    public abstract boolean isEsigNeeded();

    public abstract ESigEvent getESigEvent();

    public abstract User getUser();

    public abstract ESigSP getESigSP();
}
