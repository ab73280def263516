package com.nortaro.core.reqres.executor;

/**
 * Marker interface for EJB service provider strategies.
 *
 */

public interface EJBServiceProviderStrategy
{
}
