package com.nortaro.core.transaction.service.j2ee;

import com.nortaro.core.proxy.ServiceContainerSP;
import com.nortaro.core.transaction.service.UserTransactionManager;

import javax.ejb.EJBObject;

/**
 *  This is remote SessionBean to support the UserTransactionManagerService in java service
 *  container, but it can be used in any other containers, also it can do the same job as local
 *  Bean does.
 */
public interface UserTransactionRemote extends ServiceContainerSP, UserTransactionManager, EJBObject{

}
