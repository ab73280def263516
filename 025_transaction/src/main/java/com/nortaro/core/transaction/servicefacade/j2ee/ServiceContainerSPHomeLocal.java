package com.nortaro.core.transaction.servicefacade.j2ee;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * Local EJB home of the service facade beans; create() returns the local view of the container.
 */
public interface ServiceContainerSPHomeLocal extends EJBLocalHome {
	ServiceContainerSPLocal create() throws CreateException;
}
