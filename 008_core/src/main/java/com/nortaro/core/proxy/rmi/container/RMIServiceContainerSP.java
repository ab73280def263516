/*
 * Remote RMI interface that takes an invocation object and returns the service container's result.
 */
package com.nortaro.core.proxy.rmi.container;

import com.nortaro.core.reqres.serviceprovider.InvocationObject;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RMIServiceContainerSP extends Remote
{

    public Object invoke(InvocationObject invoObj)
        throws RemoteException, Exception;
}
