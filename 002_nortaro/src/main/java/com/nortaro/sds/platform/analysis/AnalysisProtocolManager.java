/*
 * Persists analysis protocols through Spring's Hibernate template: it lists only those flagged
 * public, loads one by its id, and saves new or changed ones with saveOrUpdate.
 */
package com.nortaro.sds.platform.analysis;

import com.nortaro.core.abid.ABID;

import java.util.List;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class AnalysisProtocolManager extends HibernateDaoSupport implements IAnalysisProtocolManager {

	public List findAll() {
		return getHibernateTemplate().find("from AnalysisProtocol where public = ?", Boolean.TRUE);
	}

	public IAnalysisProtocol load(ABID id){
		return (IAnalysisProtocol)getHibernateTemplate().load(AnalysisProtocol.class, id);
	}
	
	public void store(IAnalysisProtocol aProtocol) {
		getHibernateTemplate().saveOrUpdate(aProtocol);
	}

}
