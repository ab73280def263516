package com.nortaro.core.audit;

/**
 * Callback that supplies a reason for change. Since nothing is returned, the result must be
 * written into the given info.
 */
public interface AuditInteractor
{
    /**
     * Get the reason for change.
     */
    public void getReasonForChange(ReasonForChangeInfo info);
}
