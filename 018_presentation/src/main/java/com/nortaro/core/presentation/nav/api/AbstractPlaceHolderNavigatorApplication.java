/*
 * Abstract base that implements NavigatorApplicationIF and adds no members of its own.
 */
package com.nortaro.core.presentation.nav.api;

public abstract class AbstractPlaceHolderNavigatorApplication implements NavigatorApplicationIF
{
}
