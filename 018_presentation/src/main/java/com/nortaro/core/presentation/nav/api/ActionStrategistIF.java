/*
 * Marks a StrategistIF as an action strategist and adds no members.
 */
package com.nortaro.core.presentation.nav.api;

public interface ActionStrategistIF extends StrategistIF
{
}
