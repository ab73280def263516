package com.nortaro.sds.platform.analysis;

import com.nortaro.sds.platform.event.EventSource;

import org.springframework.beans.factory.FactoryBean;

/**
 * Spring factory bean that creates a new analysis protocol event source for each request.
 */
public class AnalysisProtocolFactoryBean implements FactoryBean
{
	
	public Object getObject() throws Exception
	{
		return (IAnalysisProtocol) EventSource.newInstance(AnalysisProtocol.class);
	}
	
	public Class getObjectType()
	{
		return IAnalysisProtocol.class;
	}
	
	/**
	 * Returning false makes Spring call getObject for every lookup, so each caller gets its own
	 * protocol.
	 */
	public boolean isSingleton()
	{
		return false;
	}
}
