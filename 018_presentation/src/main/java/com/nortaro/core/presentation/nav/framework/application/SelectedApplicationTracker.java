/*
 * Declares one query for the EnrichedApplication that is currently selected.
 */
package com.nortaro.core.presentation.nav.framework.application;

public interface SelectedApplicationTracker
{
    public EnrichedApplication getSelectedApplication();
}
