package com.nortaro.core.audit;

import com.nortaro.core.audit.types.TypeSP;
import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.security.DataGroupSP;
import com.nortaro.core.security.Util;
import com.nortaro.core.versioning.VersionConfigSP;

/**
 * <p/>
 * Factory class to get Service Processor instances.
 * The first instance creates all necessary service processors; later
 * instances share the ones of the first.
 */
public class AuditSPFactory implements AuditFactory {

  public static AuditFactory sAudFac = null;


  private VersionConfigSP mVersionConfigSP;

  /**
   *  Default constructor
   */
  public AuditSPFactory() {
    if( sAudFac == null ) {
      sAudFac = this;
      m_typeSP = (TypeSP)ProxyFactory.instance().getSyncSPProxy( "TypeSP" );
      m_auditConfigSP = (AuditConfigSP)ProxyFactory.instance().getSyncSPProxy( "AuditConfigSP" );
      m_auditRecordSP = (AuditRecordSP)ProxyFactory.instance().getSyncSPProxy( "AuditRecordSP" );
      m_auditClient = (AuditClient)Util.getInstance( "com.nortaro.core.audit.impl.AuditClientImpl" );
      mVersionConfigSP = (VersionConfigSP)ProxyFactory.instance().getSyncSPProxy( VersionConfigSP.class.getSimpleName() );
     } else {
      m_typeSP = sAudFac.getTypeSP();
      m_auditConfigSP = sAudFac.getAuditConfigSP();
      m_auditRecordSP = sAudFac.getAuditRecordSP();
      m_auditClient = sAudFac.getAuditClient();
      mVersionConfigSP = sAudFac.getVersionConfigSP();
    }
	}

  /**
   *  current type service processor
   */
  TypeSP m_typeSP = null;

  /**
   * returns Type SP
   * @return  Type SP
   */
	public TypeSP getTypeSP( ) {
		return m_typeSP;
	}

  /**
   *  Audit Map config SP
   */
  AuditConfigSP m_auditConfigSP = null;

  /**
   *  get AuditConfig Service Processor
   *
   *  @return AuditConfig Service Processor
   */
	public AuditConfigSP getAuditConfigSP() {
		return m_auditConfigSP;
	}

  /**
   *  current Audit record service processor
   */
  AuditRecordSP m_auditRecordSP = null;
  /**
   *  get AuditRecord Service Processor
   *
   *  @return AuditRecord Service Processor
   */
	public AuditRecordSP getAuditRecordSP( ) {
		return m_auditRecordSP;
	}

  /**
   *  AuditClient instance
   */
  AuditClient  m_auditClient = null;

  /**
   * getter for Audit Client
   *
   *  @return auditclient
   */
	public AuditClient	getAuditClient( ) {
		return m_auditClient;
	}

  /**
   * getter for Version ConfigSP
   * @return Version Config Service Processor
   */
  public VersionConfigSP getVersionConfigSP() {
    return mVersionConfigSP;
  }

	public DataGroupSP getDataGroupSP( ) {
		return (DataGroupSP) ProxyFactory.instance().getSyncSPProxy( DataGroupSP.class.getSimpleName() );
	}
}
