/*
 * An empty class with no fields or methods.
 */
package com.nortaro.sds.platform.experiment.flatwizard;

public class ReviewAnalysisSettingsPage
{
}
