/*
 * Declares paired enable/disable toggles and state queries for free-text entry and comments on an
 * audited field.
 */
package com.nortaro.core.audit;

public interface SimpleFieldInfo extends FieldAuditInfo {

    public void disableFreeTextEntry();
    public void enableFreeTextEntry();
    public boolean isFreeTextEntryEnabled();

    public void disableComment();
    public void enableComment();
    public boolean isCommentEnabled();
}
