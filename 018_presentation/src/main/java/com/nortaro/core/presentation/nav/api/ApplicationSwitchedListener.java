/*
 * Common listener supertype with no members.
 */
package com.nortaro.core.presentation.nav.api;

public interface ApplicationSwitchedListener 
{
}
