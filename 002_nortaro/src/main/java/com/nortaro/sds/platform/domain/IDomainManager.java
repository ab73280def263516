package com.nortaro.sds.platform.domain;

import com.nortaro.sds.platform.persistence.PersistenceException;

import java.net.URL;

/**
 * The domain manager is responsible for creating and managing the various
 * domain behaviours in AE. A domain behaviour is a type of cohesive
 * functionality that can be applied to resources particular to a domain of
 * interest i.e. gene expression.
 * <p>
 * The domain manager is a central access point with which other programmatic
 * levels such as the rich application layer (AE) can access the additional
 * domain extension points via the <code>IDomainFactory</code> and
 * <code>IDomainToolset</code> sub-interfaces.
 * <p>
 * A domain manager implementation may be rich, offering a number of domain
 * extensions or exceedingly lite offering a vertical solution specific to a
 * single domain.
 * <p>
 * To facilitate extensibility, the domain manager may access an implemented
 * <code>IDomainFactory</code> and <code>IDomainToolset</code> via the
 * extension points or some other means.
 * <p>
 * While both the fundamental SDS platform and non-specialized domain
 * verticals will choose to implement an explicit <code>IDomainManager</code>
 * interface; that is not necessarily the case with respect to individual
 * implementations of <code>IDomainFactory</code> and
 * <code>IDomainToolset</code>.
 */
public interface IDomainManager {

	/**
	 * Bean name of the domain manager.
	 */
	public final static String BEAN_NAME = "domainManager";

	/**
	 * Retrieves the supported domain types of interest as an array.
	 * 
	 * @return an array of domain types of interest.
	 */
	public DomainType[] getDomainTypes();

	/**
	 * Loads the domain object located at the <code>resourceUrl</code> and
	 * returns it as a domainObject/DomainType pair in a DomainObjectHolder.
	 * 
	 * @param resourceUrl
	 *            - the resource containing the domain object file or other
	 *            representation
	 * @return a DomainObjectHolder containing information about the loaded
	 *         domain object.
	 * @throws PersistenceException
	 *             if errors occur when loading from the resource
	 */
	public DomainObjectHolder createDomainObject(URL resourceUrl)
			throws PersistenceException;

	/**
	 * Retrieve the <code>IDomainFactory</code> by the associated
	 * <code>DomainType</code>.
	 * 
	 * @param domainType
	 *            the domain type of interest
	 * @return the <code>IDomainFactory</code> associated with the given
	 *         <code>DomainType</code> parameter.
	 */
	public IDomainFactory getDomainFactory(DomainType domainType);

	/**
	 * Returns the <code>IDomainFactory</code> able to load the resource
	 * <code>resourceUrl</code>.
	 * 
	 * @param resourceUrl
	 *            the resource pointing to a domain object representation
	 * @return the <code>IDomainFactory</code> responsible for loading the
	 *         resource <code>resourceUrl</code>.
	 */
	public IDomainFactory findFactoryForResource(URL resourceUrl);

	/**
	 * Retrieve the <code>IDomainToolset</code> by the associated
	 * <code>DomainType</code>.
	 * 
	 * @param domainType
	 *            - the domain type of interest
	 * @return the <code>IDomainToolset</code> associated with the given
	 *         <code>DomainType</code> parameter.
	 */
	public IDomainToolset getDomainToolset(DomainType domainType);

}
