/*
 * Remote EJB view that exposes the ServiceContainerSP operations to remote clients through
 * EJBObject.
 */
package com.nortaro.core.proxy.ejb.container;

import com.nortaro.core.proxy.ServiceContainerSP;

import javax.ejb.EJBObject;

public interface ServiceContainerSPRemote extends ServiceContainerSP, EJBObject{

}
