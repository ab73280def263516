package com.nortaro.core.reqres.federate.impl;

import com.nortaro.core.reqres.federate.FederatedServer;
import com.nortaro.core.reqres.util.internal.Logger;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This class gets read from the config file to find the list of federated servers to use
 * It gets written to after a FederateSP method is called to set the list of federated servers
 * It contains a set of FederatedServer_s
 */
public class FederatedServers
{
    /**
     * The logger name
     */
    protected static final String LOG_NAME = FederatedServers.class.getName();

    /**
     * Name of the xml file containing the list of remote servers to answer requests
     */
    protected static final String   REMOTE_SERVERS_XML = "RRFederatedServers.xml";

    // The next set of values define the elements and attribute names
    // used in the remote locator set info XML file
    protected static final String   XML_ELEMENT_SERVER          = "server";
    protected static final String   XML_ATTR_HOST_NAME          = "host-name";
    protected static final String   XML_ATTR_JMS_PORT_NUM       = "port-number";
    protected static final String   XML_ATTR_JNDI_PORT_NUM      = "jndi-portnumber";
    protected static final String   XML_ATTR_TCF_NAME           = "tcf-name";
    protected static final String   XML_ATTR_QCF_NAME           = "qcf-name";
    protected static final String   XML_IS_RR11_SERVER          = "rr11-server";

    protected static volatile FederatedServers  sInstance = null;


    public static FederatedServers   instance()
    {
            //
          // If the singleton is not yet initialized, then lock the class
          // and initialize the singleton instance
          //
        if (sInstance == null) {
            synchronized( FederatedServers.class ) {
              if (sInstance == null) {
                  sInstance = new FederatedServers();
              }
            }
        }
        return sInstance;
    }

    public static FederatedServers  reinitialize()
    {
          synchronized( FederatedServers.class ) {
              //
              // Set sInstance to null and then
              // this will force instance to re-read the file
              //
              sInstance = null;

              //
              //get the singleton which calls the constructor to re-read the file
              //
              return instance();
          }
    }

    /**
     * The constructor is protected so that only this
     * class and its package create this object.
     * It reads the set of federated servers from the config file
     */
    protected FederatedServers()
    {
        try {
            // Get the parser factory and tell it to be validating
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setValidating(true);
            factory.setIgnoringElementContentWhitespace(true);
 
            // Get a parser from the factory
            DocumentBuilder builder = factory.newDocumentBuilder();
            builder.setErrorHandler( new DefaultHandler() );

            //Get the remote server xml file
            Logger.fine( LOG_NAME, "FederatedServers", "Finding remote locators config file: " + REMOTE_SERVERS_XML );
            URL  federatedServersURL = FederatedServers.class.getClassLoader().getResource(REMOTE_SERVERS_XML);


            //
            // If there is no config file, then there are no remote servers
            // So, just create the set holding the local server
            //
            if (federatedServersURL == null) {

                 mServers = Collections.synchronizedSet(new HashSet());
                 mServers.add(FederatedServer.LOCAL_SERVER);
                 
                 Logger.config( LOG_NAME, "FederatedServers", "Federated servers config file not found - no remote hosts");
                 return;
            }
            InputStream   stream = federatedServersURL.openStream();

            //
            // Read the xml file which contains the set of remote servers
            //
            Document doc;
            try {
                doc = builder.parse(stream);
            }
            finally {
                stream.close();
            }

            //
            // Read the information about each of the remote servers
            //
            Logger.fine( LOG_NAME, "FederatedServers", "Adding servers" );
            NodeList   serverList = doc.getElementsByTagName(XML_ELEMENT_SERVER);
             
            //
            // Create the set with a size twice that of the servers to add
            //
            mServers = Collections.synchronizedSet(new HashSet(serverList.getLength() * 2));

            if (serverList.getLength() == 0) {
                Logger.config( LOG_NAME, "FederatedServers", "Federated servers config file has no remote hosts");
            }
            for (int ii=0 ; ii<serverList.getLength() ; ii++) {

                //
                // Create the server entry from the provided information
                //
                Element server = (Element)serverList.item(ii);
                FederatedServer fserver = createServer(server);

                Logger.config( LOG_NAME, "FederatedServers", "Adding server " + fserver.toString() );

                //
                // Add this server to the list of servers
                //
                mServers.add(fserver);
            }

            //
            // Add an entry for the local server
            //
            mServers.add(FederatedServer.LOCAL_SERVER);

        }
        catch (Throwable th) {

            //
            // Create the set holding only the local server
            //
            mServers = Collections.synchronizedSet(new HashSet());         
            mServers.add(FederatedServer.LOCAL_SERVER);
            
            Logger.warning( LOG_NAME, "FederatedServers", "Error parsing federated servers config file - no remote hosts");
        }

    }

    /**
     * Creates a FederatedServer from a XML Element object
     * @param pServerElem The XML Element containing all the data about a particular server
     * @return An object representing information for the specified server
     */
    private FederatedServer createServer(Element  pServerElem)
    {
        //
        //get the value of the rr11-server property
        //
        boolean  isRR11Server = false;

        String   isRR11ServerStr = pServerElem.getAttribute(XML_IS_RR11_SERVER );
        if (isRR11ServerStr != null) {
            isRR11Server = isRR11ServerStr.trim().equalsIgnoreCase( "true" );
        }
        return new FederatedServer( pServerElem.getAttribute(XML_ATTR_HOST_NAME).trim(),
                                    pServerElem.getAttribute(XML_ATTR_JMS_PORT_NUM).trim(),
                                    pServerElem.getAttribute(XML_ATTR_JNDI_PORT_NUM).trim(),
                                    pServerElem.getAttribute(XML_ATTR_TCF_NAME).trim(),
                                    pServerElem.getAttribute(XML_ATTR_QCF_NAME).trim(),
                                    isRR11Server                                           );
    }

    
    /**
     * The set of servers which are federated with this server
     */
    protected Set    mServers = null;

    /**
     * Gets all the servers currently federated to this server
     * @return The set of federated servers
     */
    public Set  getServers()
    {
        return mServers;
    }

    /**
     * Returns whether is it possible to add the specified server.
     * This fails if the server is the local server, or the server is already federated
     * @param   server   The server to add to the set of federated servers
     * @return  true iff this server can be added to the list of federated servers
     */
    public boolean   canAddServer( FederatedServer   server )
    {
        Logger.finer( LOG_NAME,
                      "canAddServer",
                      "Server " + server.toString() + 
                      " already federated = " +
                      getServers().contains(server) );
                      
        Logger.finer( LOG_NAME, "canAddServer", "Already federated = " + toString() );
        //
        //only add if the set does not contain this server
        // (the local server is always in the set)
        //
        return !getServers().contains(server);
    }

    /**
     * Adds the provided set of servers to the running set of federated servers
     * The update is written to the Federated Servers xml file before this method returns
     * @param   servers   The set of servers to add to the set of federated servers
     * @return  The set of servers in the input set which were not already federated to this server
     */
    public synchronized Set  addServers( Set servers )
        throws IOException
    {
        //
        //make the new set
        //
        Set   added = new HashSet();

        //
        //add each server
        //
        for (Iterator itr = servers.iterator(); itr.hasNext();)
        {
            //
            //get the server
            //
            FederatedServer   server = (FederatedServer)itr.next();

            Logger.finer( LOG_NAME,
                          "addServers",
                          "Checking if server " + server.toString() + " can be added");

            //
            // Only try to add this server
            //  if it is different than the local server
            //  and not a duplicate entry
            //
            if (canAddServer(server)) {

                Logger.finer( LOG_NAME, "addServers", "Adding server " + server.toString());
                getServers().add(server);
                
                //
                //add it to the added set
                //
                added.add(server);
            }
        }

        //
        // Update the Federated Servers xml file
        //
        updateFederatedFile();

        return added;
    }

    /**
     * Adds the provided server to the running set of federated servers
     * The update is written to the Federated Servers xml file before this method returns
     * @param   server   The server to add to the set of federated servers
     * @return  true if the server to add was not already in the list of federated servers
     */
    public synchronized boolean  addServer( FederatedServer server )
        throws IOException
    {


            Logger.finer( LOG_NAME,
                          "addServer",
                          "Checking if server " + server.toString() + " can be added");

            //
            // Only try to add this server
            //  if it is different than the local server
            //  and not a duplicate entry
            //
            if (!canAddServer(server)) {
                return false;
            }

            Logger.finer( LOG_NAME, "addServer", "Adding server " + server.toString());
            getServers().add(server);
        
        //
        // Update the Federated Servers xml file
        //
        updateFederatedFile();

        return true;

    }


    /**
     * Returns whether is it possible to remove the specified server.
     * This fails if the server is the local server, or the server was not federated previously
     * @param   server   The server to remove from the set of federated servers
     * @return  true iff this server can be removed from the list of federated servers
     */
    public boolean   canRemoveServer( FederatedServer  server )
    {

        Logger.finer( LOG_NAME,
                      "canRemoveServer",
                      "Server " + server.toString() + 
                      " local = " + server.isLocalServer() +
                      " already federated = " +
                      getServers().contains(server) );
                      
        //
        //only remove if the server is not the local server
        // and the set contains this server
        //
        return (!server.isLocalServer()) && getServers().contains(server);
    }

    /**
     * Removes the provided server from the running set of federated servers
     * The update is written to the Federated Servers xml file before this method returns
     * @param   server   The server to remove from the set of federated servers
     * @return  true if the server to remove was removed
     */
    public synchronized boolean  removeServer( FederatedServer server )
        throws IOException
    {


            Logger.finer( LOG_NAME,
                          "removeServer",
                          "Checking if server " + server.toString() + " can be removed");

            //
            // Only try to remove this server
            //  if it is different than the local server
            //  and currently federated
            //
            if (!canRemoveServer(server)) {
                return false;
            }

            Logger.finer( LOG_NAME, "removeServer", "Removing server " + server.toString());
            getServers().remove(server);
        
        //
        // Update the Federated Servers xml file
        //
        updateFederatedFile();

        return true;

    }

    /**
     * Encodes and writes the list of Federated servers to the xml file
     * @throws IOException if unable to write to the Federated Servers xml file
     */
    public synchronized void updateFederatedFile()
        throws IOException
    {
        OutputStream     stream = null;

        try {
        
            Logger.fine( LOG_NAME, "FederatedServers", "Updating the Federated Servers config file:\n" + toString() );

            //Get the remote server xml file
            URL  federatedServersURL = FederatedServers.class.getClassLoader().getResource(REMOTE_SERVERS_XML);
            String path = (federatedServersURL != null)
                            ? URLDecoder.decode(federatedServersURL.getPath().replace("+", "%2B"), "UTF-8")
                            : "../server/default/conf/" + REMOTE_SERVERS_XML;
            stream = new FileOutputStream( path );

            //
            // Write the top two lines and the namespace definitions
            //
            String   sep = System.getProperty("line.separator");
            String   out = 
                                    "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                                    sep +
                                    "<FederatedServers" +
                                    " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"" +
                                    " xsi:noNamespaceSchemaLocation=\"RRFederatedServers.xsd\"" + 
                                    ">" + 
                                    sep;
            stream.write(out.getBytes());

            //
            // Write each federated server
            //
            for (Iterator itr = this.getServers().iterator(); itr.hasNext();) {
                out = ((FederatedServer)itr.next()).getServerXMLEntry() + sep;
                stream.write( out.getBytes() );
            }

            //
            // Write the last line - the terminating element
            //
            out = "</FederatedServers>" + sep;
            stream.write(out.getBytes());
            stream.close();
            stream = null;
            
            Logger.finer( LOG_NAME, "FederatedServers", "Updated the Federated Servers config file" );
            
        }
        finally {
          try {
            if (stream != null) {
                stream.close();
            }
          }
          catch (Throwable th) {
              Logger.warning( LOG_NAME, "updateFederatedFile", "Error closing the Federated Servers config file" );
          }
        }
    }

    /**
     * Returns a text representation of the list of federated servers
     * @return one line per federated server
     */
    @Override
    public String  toString()
    {
        String ret ="";
        String sep =  System.getProperty("line.separator");
        for (Iterator itr = getServers().iterator(); itr.hasNext();) {
             ret += itr.next().toString() + sep;
        }
        return ret;
    }

}
