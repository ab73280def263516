package com.nortaro.core.presentation.nav.framework.application;

/**
 * Marker interface for a Singleton that holds state.
 */
public interface StatefulSingleton extends Singleton
{
}
