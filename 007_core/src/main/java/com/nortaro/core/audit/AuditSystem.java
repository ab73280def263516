package com.nortaro.core.audit;

import com.nortaro.core.versioning.Versionable;

/**
 * <p/>
 * AuditSystem represents core logic for Audit.
 */
public interface AuditSystem extends AuditBase, Versionable {

  void disableAuditing();

	void enableAuditing();

  /**
   * Return true if auditing system is enabled
   *
   * @return returns the status of audit system.
   */
  boolean isAuditingEnabled();

	AuditReasons getAuditReasons( );
  void setAuditReasons( AuditReasons auditReasons );

}
