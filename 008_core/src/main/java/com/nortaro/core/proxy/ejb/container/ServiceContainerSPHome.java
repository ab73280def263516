/*
 * EJB home interface whose create method returns a remote reference to the service provider
 * container.
 */
package com.nortaro.core.proxy.ejb.container;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface ServiceContainerSPHome extends EJBHome{
	ServiceContainerSPRemote create() throws RemoteException, CreateException ;
}
