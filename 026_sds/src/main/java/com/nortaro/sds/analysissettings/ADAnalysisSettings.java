/*
 * Declares reads and writes of analysis settings for each named marker: a confidence value,
 * two-cluster calling and automatic allele calling, with setters for the confidence value and
 * automatic calling only.
 */
package com.nortaro.sds.analysissettings;

public interface ADAnalysisSettings
{
    public double getConfidenceValue(String marker);
    public boolean getTwoClusterEnabled(String detector);
    public boolean getAutoAnalysisEnabled(String detector);

    public void setConfidenceValue(String marker, double val);
    public void setAutoAnalysisEnabled(String detector, boolean bool);
}
