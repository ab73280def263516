package com.nortaro.core.audit;

/**
 * <p/>
 * Allows for auditing of attribute type fields and
 * other references fields inside containership hierarchy.
 *
 */
public interface CompositeFieldInfo extends FieldAuditInfo {

  /**
   * used to disable auditing for this type.
   */
  void disableAuditing();

  /**
   * enable auditing
   */
  void enableAuditing();

  /**
   * returns the status of Audit Object type.
   *
   * @return returns the status of Audit Object type.
   */
  boolean isAuditingEnabled();
}
