package com.nortaro.core.transaction.jboss;

import com.nortaro.core.reqres.serviceprovider.ServiceCallContextHolder;
import com.nortaro.core.transaction.framework.DataSourceSP;

/**
 * DataSource provided by JBoss. The default implementation try to 
 * retrieve data source form JBoss JNDI tree. 
 * 
 */
public class JBossDataSource extends DataSourceSP {
	
	/**
	 * Initialize DataSource 
	 *
	 */
	protected synchronized void init() {
		// A failed lookup propagates as an unchecked TransactionException and leaves mDataSource
		// null, so the next call retries.
		if (mDataSource == null) {
		
			String url = (String)ServiceCallContextHolder.instance().
			getServiceCallContext().get("url");
			
			mDataSource = 
			JBossResourceFactory.getInstance().getDataSource(url);
		}
	}
}
