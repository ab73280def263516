package com.nortaro.core.proxy.ejb;

import com.nortaro.core.proxy.invoke.CreateStrategy;
import com.nortaro.core.proxy.invoke.ProxyHandlerBase;
import com.nortaro.core.reqres.result.IResultListener;

import java.util.Map;

import javax.ejb.EJBObject;

/**
 * This class implements an invocation handler for direct EJBs.
 * 
 */
public class EJBProxyInvocationHandler extends ProxyHandlerBase
{
	protected static final String LOG_NAME = EJBProxyInvocationHandler.class.getName();

	/** Creates a new EJBProxyInvocationHandler with the specified remote object and context.
	 *
	 */
	protected EJBProxyInvocationHandler(EJBObject pProxy,
		Map pContext,
		IResultListener pListener,
		CreateStrategy pCreateStrategy)
	{
		// The JNDI keys are marked creation-only. EJBCreateStrategy reads them when it looks up
		// and creates the remote object.
		super(pProxy, pContext, pListener, pCreateStrategy);
		//Add the instantiation only parameters list.
		mCreationOnlyKeys.add(EJBProxyCreator.JNDI_NAME);
		mCreationOnlyKeys.add(EJBProxyCreator.JNDI_HOST);
		mCreationOnlyKeys.add(EJBProxyCreator.JNDI_PORT);
	}
}
