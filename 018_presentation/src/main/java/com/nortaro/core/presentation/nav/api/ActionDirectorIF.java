/*
 * Declares an interface type with no members.
 */
package com.nortaro.core.presentation.nav.api;

public interface ActionDirectorIF
{
}
