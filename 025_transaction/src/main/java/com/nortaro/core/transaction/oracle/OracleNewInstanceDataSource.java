/*
 * Builds its DataSource lazily on the first init. It asks the Oracle factory for the entry named
 * by the current service call context's "url"; later calls keep that first DataSource.
 */
package com.nortaro.core.transaction.oracle;

import com.nortaro.core.reqres.serviceprovider.ServiceCallContextHolder;
import com.nortaro.core.transaction.TransactionException;
import com.nortaro.core.transaction.framework.DataSourceSP;
import com.nortaro.core.transaction.framework.ResourceFactory;

/**
 * DataSource obtained from the Oracle resource factory on first use.
 */
public class OracleNewInstanceDataSource extends DataSourceSP {
	
	
	/**
	 * Demand based instantiation
	 *
	 */
	protected synchronized void init() {
		if (mDataSource == null) {
			String url = (String)ServiceCallContextHolder.instance().
			getServiceCallContext().get("url");
			
			ResourceFactory factory = OracleResourceFactory.getInstance();
			
			try {
				mDataSource = factory.getDataSource(url);
			} catch (TransactionException e) {
				// Wrapped unchecked, because this override of init declares no checked exceptions.
				throw new IllegalStateException("Could not obtain data source", e);
			}
		}
	}
}
