package com.nortaro.core.reqres.federate;

import java.util.List;
import java.util.Set;

/**
  * The <code>FederateSP</code> interface is the service provider interface for managing the set of federated servers.
  */
public interface FederateSP
{
	/*************************************************************************************************************
	 * The SPN for this service provider
	 *************************************************************************************************************/
	public static final String FEDERATE_SPN = "FederateSP";
	/**
	 * method to add a server to federate
	 * @param server - <code>FederatedServer</code>
	 * @return true if successful
	 * @throws FederationException
	 */
	public boolean addServer(FederatedServer server) throws FederationException;
	/**
	 * method to remove a server from the federated servers
	 * @param server - <code>FederatedServer</code>
	 * @return true if successful
	 * @throws FederationException
	 */
	public boolean removeServer(FederatedServer server) throws FederationException;
	/**
	 * method to get the updated server
	 * @return <code>List</code> of <code>FederatedServers</code>
	 * @throws FederationException
	 */
	public List updateServers()throws FederationException;
	/**
	 * method to return a set of all federated servers
	 * @return <code>Set</code> of <code>FederatedServer</code>
	 * @throws FederationException
	 */
	public Set getServers()throws FederationException;
	/**
	 * method to set the federation servers
	 * @param pServers - <code>Set</code>
	 * @throws FederationException
	 */
	public void setServers(Set pServers)throws FederationException;
}
