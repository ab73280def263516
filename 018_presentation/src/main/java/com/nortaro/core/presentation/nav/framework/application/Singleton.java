package com.nortaro.core.presentation.nav.framework.application;

/**
 * Marker interface only -- tags the class as being a kind of singleton.
 */
public interface Singleton
{
}
