/*
 * Home interface whose create returns the UserTransactionRemote session bean.
 */
package com.nortaro.core.transaction.service.j2ee;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface UserTransactionHome extends EJBHome{

	public UserTransactionRemote create() throws RemoteException, CreateException;
}
