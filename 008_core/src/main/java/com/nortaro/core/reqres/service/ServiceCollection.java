package com.nortaro.core.reqres.service;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.reqres.channel.RoutingIndicator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * Collection of services and the information on how they are to be executed.
 *
 */
public class ServiceCollection implements Serializable {
  private static final long serialVersionUID = 2768925536617412072L;

  private ArrayList mElements;
  /**
   * Transient, so a deserialized collection has a null routing indicator.
   */
  private transient RoutingIndicator mRoutingIndicator;
  private Properties mIDProps;

  /**
   * Constructor for a ServiceCollection.
   * @param ri routing indicator used for services that don't have a routing indicator of their own.
   * @param idProps identifier properties to be associated with all of the services in the collection
   * @throws ServiceException
   */
  public ServiceCollection (RoutingIndicator ri, Properties idProps) throws ServiceException {
    // Only the routing indicator is required; idProps may be null and is stored as given.
    if (null == ri) {
      throw new ServiceException("No routing information provided for service");
    }
    mRoutingIndicator = ri;
    mIDProps = idProps;
    mElements = new ArrayList();
  }

  /**
   * Adds a service to the collection.
   */
  public void add(Service service) throws ServiceException {
    if (null == service) {
      throw new ServiceException("Attempt to add null service to collection");
    }
    // Duplicates are not checked, so the same service can be added more than once.
    mElements.add(service);
  }

  /**
   * Returns true if there are no services in the collection.
   */
  public boolean isEmpty () {
    return 0 == mElements.size();
  }

  /**
   * Linear search returning the first service with an equal ID, or null if none; identifier must
   * be non-null.
   */
  public Service getService (ABID identifier) {
    Iterator itr = mElements.iterator();
    Service svc;
    while (itr.hasNext()) {
      svc = (Service)itr.next();
      if (identifier.equals(svc.getIdentifier())) {
        return svc;
      }
    }

    return null;
  }

  public List getServices () {
    // A shallow copy: changing the returned list leaves the collection alone, but the services are
    // shared.
    return (ArrayList)mElements.clone();
  }

  /**
   * Matches by equals and removes only the first occurrence.
   */
  public void remove (Service service) {
    if (mElements.contains(service)) {
      mElements.remove(mElements.indexOf(service));
    }
  }

  public RoutingIndicator getRoutingIndicator () {
    return mRoutingIndicator;
  }

  public Properties getIDProperties () {
    return mIDProps;
  }

  public String toString () {
    return getClass().getName() + ": " + getRoutingIndicator();
  }

}
