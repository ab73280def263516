/*
 * Describes a server taking part in federation by host, JMS port, JNDI port and the names of its
 * topic and queue connection factories, plus an rr11 flag. Identity rests on the host and both
 * ports only: equals and hashCode ignore the factory names and the flag. init upper-cases the host
 * and ports, so host comparison ignores case. LOCAL_SERVER is built once from ReqResProps and the
 * default InitialContext, and isLocalServer compares against it. getServerXMLEntry renders the
 * same fields as a server element.
 */
package com.nortaro.core.reqres.federate;

import com.nortaro.core.reqres.util.internal.Logger;
import com.nortaro.core.reqres.util.internal.ReqResProps;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

import javax.naming.InitialContext;

public class FederatedServer implements Serializable
{
    protected static final String LOG_NAME = FederatedServer.class.getName();
    
	/**
	 * Built during class initialization. If the protected constructor throws, initialization of
	 * this class fails, so a failure to read the local JNDI port surfaces on first use of
	 * FederatedServer.
	 */
	public static final FederatedServer LOCAL_SERVER =  new FederatedServer();
	
	protected String mHostName;
	protected String mJMSPortNumber;
	protected String mJNDIPortNumber;
	protected String mTCFName;
	protected String mQCFName;
	protected boolean mRR11Server;
	
	/**
	 * Creates the entry for the local provider server; the JNDI port is taken from the
	 * provider URL of the default InitialContext.
	 */
	protected FederatedServer()
	{
		int jndiPort = -1;
		javax.naming.Context context = null;

		try
		{
			// Find the jndi port
			context = new javax.naming.InitialContext();
			
			Hashtable env = context.getEnvironment();
	
			// The PROVIDER_URL entry of the default context environment is the only source of the
			// local JNDI port.
			String jndiProvider = (String) env.get(InitialContext.PROVIDER_URL);
			
			URL url = null;
			try
			{
				url = new URL(jndiProvider);
			}
			catch (MalformedURLException ex)
			{
				// A scheme with no URL handler, as in tcp://host:61616, is read as http.
				url = new URL("http://"+String.valueOf(jndiProvider).replaceFirst("^[^:]+://", ""));
			}
			
			// getPort returns -1 when the provider URL names no port, and the JNDI port is then
			// stored as the string -1.
			jndiPort = url.getPort();
		}
		catch (Throwable th)
		{
            Logger.severe(
            	LOG_NAME, "FederatedServer",
            	"Error getting local server JNDI port", th
            );
            
            // Any Throwable from the lookup or the parsing is rethrown unchecked with the original
            // as its cause, so the constructor declares no checked exception.
            UnsupportedOperationException usex = new UnsupportedOperationException("Error getting local server JNDI port");
            usex.initCause(th);
            throw usex;
		}
		finally
		{
			// The context is closed even after a failure, and a close error is ignored because
			// only the port value was needed.
			if(context != null)
			{
				try
				{
					context.close();
				}
				catch (javax.naming.NamingException ex)
				{
				}
			}
		}


		// Host, JMS port and factory keys come from ReqResProps, and unlike the public
		// constructors this path does not pass the host through lookupHostName.
		String host = ReqResProps.instance().getProviderHost();
		String jmsPort = String.valueOf(ReqResProps.instance().getProviderPort());

		init(host, jmsPort, String.valueOf(jndiPort), ReqResProps.instance().getTopicFactoryKey(), ReqResProps.instance().getQueueFactoryKey(), false);
	}
	
	/**
	 * Method FederatedServer
	 * @param pHostName 
	 * @param pJMSPortNumber 
	 * @param pTCFName 
	 * @param pQCFName 
	 */
	public FederatedServer(String pHostName, String pJMSPortNumber, String pJNDIPortNumber, String pTCFName, String pQCFName)
	{
		// The host is upper-cased before lookupHostName sees it, init upper-cases the resolved
		// name again, and the rr11 flag defaults to false.
		this(pHostName.toUpperCase(), pJMSPortNumber, pJNDIPortNumber, pTCFName, pQCFName, false);
	}
	

	public FederatedServer(String pHostName, String pJMSPortNumber, String pJNDIPortNumber, String pTCFName, String pQCFName, boolean pRR11Server)
	{
		// The host is resolved through ReqResProps.lookupHostName before validation, and init
		// rejects a null result like any other null argument.
		init(ReqResProps.instance().lookupHostName(pHostName), pJMSPortNumber, pJNDIPortNumber, pTCFName, pQCFName, pRR11Server);
	}

	
	
	private void init(String pHostName, String pJMSPortNumber, String pJNDIPortNumber, String pTCFName, String pQCFName, boolean pRR11Server)
	{
		// Host and ports must be non-null because equals and hashCode dereference them without
		// checks, and the factory names are printed as they stand.
		if(pHostName == null) throw new IllegalArgumentException("Host name cannot be null");
		if(pJMSPortNumber == null) throw new IllegalArgumentException("JMS port cannot be null");
		if(pJNDIPortNumber == null) throw new IllegalArgumentException("JNDI port cannot be null");
		if(pTCFName == null) throw new IllegalArgumentException("TCF name cannot be null");
		if(pQCFName == null) throw new IllegalArgumentException("QCF name cannot be null");

		// Upper-casing makes host comparison ignore case, so hosta and HOSTA give equal servers
		// with equal hash codes. Digit-only port strings are left unchanged.
		mHostName = pHostName.toUpperCase();
		mJMSPortNumber = pJMSPortNumber.toUpperCase();
		mJNDIPortNumber = pJNDIPortNumber.toUpperCase();
		mTCFName = pTCFName;
		mQCFName = pQCFName;
		mRR11Server = pRR11Server;
	}
	
	
	public String getHostName()
	{
		return mHostName;
	}
	
	public String getJMSPortNumber()
	{
		return mJMSPortNumber;
	}
	
	public String getJNDIPortNumber()
	{
		return mJNDIPortNumber;
	}
	
	public String getTCFName()
	{
		return mTCFName;
	}
	
	public String getQCFName()
	{
		return mQCFName;
	}


	/**
	 * Returns true if the federated server corresponds with the provider server.
	 *
	 * @return true if the federated server <-> the provider server otherwise false.
	 */
	public boolean isLocalServer()
	{
		// Equality with LOCAL_SERVER is by host and both ports, so an entry counts as local
		// whenever those three strings match the provider's, whatever its factory names or flag.
		return this.equals(LOCAL_SERVER);
	}

	public boolean isRR11Server()
	{
		return mRR11Server;
	}
	
	public String getServerXMLEntry()
	{
		return
			"   <server host-name=\""+getHostName()+"\" " +
			"port-number=\""+getJMSPortNumber()+"\" " +
			"jndi-portnumber=\""+getJNDIPortNumber()+"\" " +
			"tcf-name=\""+getTCFName()+"\" " +
			"qcf-name=\""+getQCFName()+"\" " +
			"rr11-server=\""+(isRR11Server()?"true":"false")+"\"/>";
	}


	public int hashCode()
	{
		// Mixes exactly the three fields that equals compares, so equal servers always hash alike.
		int code = mHostName.hashCode();
		
		code = 17 * code + mJMSPortNumber.hashCode();
		code = 17 * code + mJNDIPortNumber.hashCode();
		
		return code;
	}

	
	
	public boolean equals(Object obj)
	{
		// Servers with the same host and ports but different factory names or rr11 flags are
		// equal, and null or any other type gives false.
		if(obj instanceof FederatedServer)
		{
			FederatedServer server = (FederatedServer)obj;
						
			if(!mHostName.equals(server.getHostName()))
			{
				return false;
			}
			
			if(!mJMSPortNumber.equals(server.getJMSPortNumber()))
			{
				return false;
			}

			if(!mJNDIPortNumber.equals(server.getJNDIPortNumber()))
			{
				return false;
			}
			
			return true;
		}
		
		return false;
	}
	
	
	public String toString()
	{
		// Shows only the three identity fields, for example HOSTA:2506:2507.
		return mHostName+":"+mJMSPortNumber+":"+mJNDIPortNumber;
	}
}
