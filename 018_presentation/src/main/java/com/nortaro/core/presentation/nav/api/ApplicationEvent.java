/*
 * Root event interface with no members.
 */
package com.nortaro.core.presentation.nav.api;

public interface ApplicationEvent
{
}
