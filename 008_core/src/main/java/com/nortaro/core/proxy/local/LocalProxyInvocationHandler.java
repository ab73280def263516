/*
 * Handles calls on local proxies, optionally passing the arguments and the result through a
 * serialization round trip so the caller and provider work on separate copies. Before the call
 * context is copied into an invocation object, the container entry is removed, and the pre- and
 * post-invoker entries are also removed when the impl-type is Local.
 */
package com.nortaro.core.proxy.local;

import com.nortaro.core.proxy.invoke.CreateStrategy;
import com.nortaro.core.proxy.invoke.ProxyHandlerBase;
import com.nortaro.core.reqres.result.IResultListener;
import com.nortaro.core.reqres.serviceprovider.InvocationObject;
import com.nortaro.core.reqres.serviceprovider.impl.InvocationObjectDefault;
import com.nortaro.core.reqres.util.internal.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Map;

class LocalProxyInvocationHandler extends ProxyHandlerBase {

	protected static final String LOG_NAME = LocalProxyInvocationHandler.class.getName();
	
	protected LocalProxyInvocationHandler(Object pInstance, Map pContext, IResultListener pListener, CreateStrategy pCreateStrategy) {
		super(pInstance, pContext, pListener, pCreateStrategy);
		
		mCreationOnlyKeys.add(LocalProxyCreator.SP_CLASS);
	}

	@Override
	protected void addContainedConfigContext(InvocationObject pInvo) {
		Map context = getProxyCallContext();
		context.remove("ab.proxy.container");
		String implType = (String)pInvo.get("ab.proxy.sp.impl-type");
		// The comparison ignores case, so "local" also matches.
		if ((implType != null) && (implType.equalsIgnoreCase(LocalProxyCreator.IMPL_TYPE))) {
			context.remove("ab.proxy.pre-invoker");
			context.remove("ab.proxy.post-invoker");
		}
		((InvocationObjectDefault)pInvo).putAllInternal(context);
	}

    @Override
    protected Object handleProxyCall(Object pProxy, Method pProxyMethod, Object[] pArgs) throws Throwable {
		Logger.finer(LOG_NAME, "handleProxyCall", "Executing the proxy call " + pProxyMethod.getName() + "for service provider " + getProxySPName());
    	
    	// get the serialize flag
		Map idProps = (Map)getContext().getProxySetting("ab.proxy.sp.id-properties");
		// Serialization defaults to on unless the for-container marker is present, which
		// ServiceContainerSPBase.getProxy puts into the properties it passes.
		boolean serDefault = ((idProps == null) ? true : !idProps.containsKey("ab.proxy.sp.for-container"));
		String serProp = (String)getContext().getProxySetting(LocalProxyCreator.SP_SERIALIZE_DATA);
    	// With the default on, only "false" (any case) turns serialization off. With the default
    	// off, only "true" turns it on. Example: a container call with "TRUE" serializes.
    	boolean serialize = ((serDefault && ((serProp == null) || (!serProp.equalsIgnoreCase("false")))) ||  
			(!serDefault && (serProp != null) && serProp.equalsIgnoreCase("true")));
		Logger.finer(LOG_NAME, "handleProxyCall", "Serialization for service provider " + getProxySPName() + "is " + serialize);
    	
    	// if necessary serialize the arguments, invoke, return the result
    	Object[] sArgs = (serialize ? (Object[])serializeObject(pArgs) : pArgs);
    	Object ret = super.handleProxyCall(pProxy, pProxyMethod, sArgs);
    	// A result that is not Serializable fails this cast when serializing. A null result
    	// round-trips to null.
    	return (serialize ? serializeObject((Serializable)ret) : ret);
    }

    /**
     * Copy an object by serializing and deserializing it
     * @param obj
     * @return The deserialized copy
     * @throws java.io.IOException
     * @throws ClassNotFoundException
     */
    protected Serializable serializeObject(Serializable obj) throws IOException, ClassNotFoundException {
    	// serialize the object
    	ByteArrayOutputStream bout = new ByteArrayOutputStream();
    	ObjectOutputStream oout = new ObjectOutputStream(bout);
    	oout.writeObject(obj);
    	
    	// The copy is read back from the bytes just written, giving a deep copy that is not linked
    	// to the original.
    	ObjectInputStream oin = new ObjectInputStream(new ByteArrayInputStream(bout.toByteArray()));
    	return (Serializable)oin.readObject();
    }
}
