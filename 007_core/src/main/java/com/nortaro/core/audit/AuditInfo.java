/*
 * Per-item audit setting that adds an auditing state to AuditBase, with numeric codes and display
 * texts for each state.
 */
package com.nortaro.core.audit;

public interface AuditInfo extends AuditBase
{
    /**
     * The enabled/disabled codes are 0 and 1 and the auditing states are 4 to 6, so the two sets
     * never share a value.
     */
    public final int DISABLED = 0;
    public final String DISABLED_TEXT = "Disabled";
    public final int ENABLED = 1;
    public final String ENABLED_TEXT = "Enabled";

    public final int ASK_REASON = 4;
    public final String ASK_REASON_TEXT = "On";
    public final int SILENT = 5;
    public final String SILENT_TEXT = "Silent";
    public final int OFF = 6;
    public final String OFF_TEXT = "Off";


    // is audit ( ASK_REASON ) | (SILENT) | (OFF)
    public void setAuditing(int state) throws IllegalArgumentException;
    public int getAuditing();
}
