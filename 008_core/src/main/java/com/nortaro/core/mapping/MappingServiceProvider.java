/*
 * Keeps the server-side copy of the mapping maps and pushes every change out to client caches. A
 * single instance is created lazily; construction opens a topic channel for broadcasting updates
 * and a registered queue channel on which this object answers cache-load and ping requests, then
 * loads its own service-provider mapping. The public store, replace and remove methods parse the
 * XML to find its key, change the direct map held by MapCacheManager, and then broadcast the
 * change with its operation, map type and key. The show methods only read that same direct map,
 * and server federation calls are passed to the cache manager.
 */
package com.nortaro.core.mapping;

import com.nortaro.core.reqres.channel.CommunicationException;
import com.nortaro.core.reqres.channel.QueueChannel;
import com.nortaro.core.reqres.channel.QueueMessageAttrs;
import com.nortaro.core.reqres.channel.TopicChannel;
import com.nortaro.core.reqres.channel.TopicMessageAttrs;
import com.nortaro.core.reqres.channel.TopicRoutingIndicator;
import com.nortaro.core.reqres.federate.FederatedServer;
import com.nortaro.core.reqres.filter.MessagePropertiesImpl;
import com.nortaro.core.reqres.filter.ReservedPropertyNames;
import com.nortaro.core.reqres.mapmanager.MapCacheManager;
import com.nortaro.core.reqres.mapping.EJBProviderMapping;
import com.nortaro.core.reqres.mapping.InstanceMapMapping;
import com.nortaro.core.reqres.mapping.LogicalTopicMapping;
import com.nortaro.core.reqres.mapping.Mapping;
import com.nortaro.core.reqres.mapping.MappingException;
import com.nortaro.core.reqres.mapping.MappingRTException;
import com.nortaro.core.reqres.mapping.SenderMapping;
import com.nortaro.core.reqres.mapping.ServiceProviderMapping;
import com.nortaro.core.reqres.rre.RequestResponseException;
import com.nortaro.core.reqres.servicelocator.InstanceTuple;
import com.nortaro.core.reqres.servicelocator.InternalSPRegistry;
import com.nortaro.core.reqres.servicemap.UpdatableMap;
import com.nortaro.core.reqres.util.internal.Logger;
import com.nortaro.core.reqres.util.internal.Parser;
import com.nortaro.core.reqres.util.internal.ParserException;
import com.nortaro.core.reqres.util.internal.ResourceFinder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;

/**
 * Service provider that stores, replaces, removes and shows
 * mappings, answers cache load requests and broadcasts
 * mapping updates to the client caches.
 *
 */
public class MappingServiceProvider implements MessageListener {
  // Static ---------------------------------------------------------------------
  protected static final String LOG_NAME = MappingServiceProvider.class.getName();
  
  // Private -------------------------------------------------------------------
  private static MappingServiceProvider sInstance;

  /**
   * Created by init, which the constructor always runs, and shared by every validate method to
   * parse incoming XML.
   */
  private Parser mParser;
  /**
   * Topic on the "MappingDownload" routing indicator; send publishes every store, replace and
   * remove on it.
   */
  private TopicChannel mUpdateChannel;
  /**
   * Queue bound to the routing indicator of the registered CacheLoader instance; requests arrive
   * here and onMessage replies on it.
   */
  private QueueChannel mLoadChannel;
  /**
   * Property name to type table for the three string properties that send sets on each update
   * message.
   */
  private HashMap mTopicProptypeMap;
  /**
   * Property type table for replies, which carry only the requester's RequestID.
   */
  private HashMap mQueueProptypeMap;
  /**
   * Set at the end of a successful init so that its body runs at most once.
   */
  private boolean mInitialized;
  
  private MappingServiceProvider() {
    Logger.fine(LOG_NAME, "MappingServiceProvider", "Initializing Mapping SP");
    
    mInitialized = false;
    
    // Initializations
    try {
      Logger.finer(LOG_NAME, "MappingServiceProvider", "Creating update channel");
      
      mUpdateChannel = new TopicChannel(new TopicRoutingIndicator("MappingDownload"));
      
      // Registration yields the tuple whose server routing indicator names the load queue, and the
      // tuple is announced only after the queue already has its listener attached.
      InstanceTuple tuple = 
        InternalSPRegistry.instance().register("MappingSP", "CacheLoader", null);
      
      Logger.finer(LOG_NAME, "MappingServiceProvider", "Creating request/load channel");

      mLoadChannel = new QueueChannel(tuple.getServerRoutingIndicator());
      mLoadChannel.addListener(this);
      
      InternalSPRegistry.instance().announce(tuple);
      
      Logger.finer(LOG_NAME, "MappingServiceProvider", "Initializing map cache manager");

      // Creates or fetches the cache manager before init and onMessage use
      // MapCacheManager.instance().
      MapCacheManager.instance(true);

      mTopicProptypeMap = new HashMap();
      mTopicProptypeMap.put("optype", "string");
      mTopicProptypeMap.put("maptype", "string");
      mTopicProptypeMap.put("mapkey", "string");

      mQueueProptypeMap = new HashMap();
      mQueueProptypeMap.put("RequestID", 
                            ReservedPropertyNames.getPropertyType("RequestID"));
    }
    catch (RequestResponseException rre) {
      Logger.severe(LOG_NAME, "MappingServiceProvider", 
                    "Problem creating communication channels for mapping SP", rre);
      
      throw new MappingRTException("Problem creating communication channels for mapping SP", rre);
    }
    
    // Runs outside the try block; its own failures are also thrown as MappingRTException.
    init();
    
    Logger.info(LOG_NAME, "MappingServiceProvider", "Initialized Mapping SP");
  }
  
  /**
   * Synchronized lazy singleton: the first caller builds the instance and every later caller gets
   * the same object.
   */
  public static synchronized MappingServiceProvider instance() {
    if (sInstance != null) {
      return sInstance;
    } else {
      sInstance = new MappingServiceProvider();
      return sInstance;
    }
  }
  
  /**
   * Reads MappingSP.xml and writes it straight into the "service-provider" map under key
   * "MappingSP", bypassing store, so there is no duplicate check and nothing is broadcast. Any
   * Throwable, including a missing file, is rethrown as MappingRTException.
   */
  private void init() {
    if (mInitialized) {
      return;
    }
    
    Logger.finer(LOG_NAME, "init", "Initializing mapping types");
    
    mParser = new Parser();
    
    try {
      byte[] xmlData = ResourceFinder.readFilename("MappingSP.xml");
      
      UpdatableMap updatable = 
        MapCacheManager.instance().getDirectMap("service-provider");
      
      updatable.update("MappingSP", xmlData);
    }
    catch (Throwable th) {
      Logger.severe(LOG_NAME, "init", "Could not read file of mapping service provider", th);

      throw new MappingRTException("Could not read file of mapping service provider", th);
    }
    
    Logger.finer(LOG_NAME, "init", "Initialized mapping types");

    mInitialized = true;
  }

  /**
   * Handles two request kinds on the load queue. A message with a "msgtype" property is a control
   * message: "ping" gets a single-space reply and any other type gets no reply. A message without
   * it is a load request naming a "maptype" and an "allServers" flag. Each reply copies the
   * request's RequestID so the requester can match it. Every failure is only logged, so the
   * requester then gets no reply.
   */
  public synchronized void onMessage(Message message) {
    try {
      Logger.finer(LOG_NAME, "onMessage", "Recvd message");

      ObjectMessage om = (ObjectMessage)message;
      String senderID = om.getStringProperty("RequestID");
      
      MessagePropertiesImpl p = new MessagePropertiesImpl();
      p.setProperty("RequestID", senderID);

      QueueMessageAttrs retAttrs = new QueueMessageAttrs(p, mQueueProptypeMap);
      
      if (message.propertyExists("msgtype")) {
        String msgtype = message.getStringProperty("msgtype");

        Logger.finer(LOG_NAME, "onMessage", "Recvd message type: " + msgtype);

        if (msgtype.equals("ping")) {
          mLoadChannel.send(" ", retAttrs);
        }
      }
      else {
        String maptype = om.getStringProperty("maptype");
        boolean allServers = om.getBooleanProperty("allServers");
      
        Logger.finer(LOG_NAME, "onMessage", "Recvd load message, maptype = " + maptype + ", allservers = " + allServers);
        
        // Map of per-server UpdatableMap objects for the type; its keys become the outer keys of
        // the reply when allServers is set.
        Map servers = MapCacheManager.instance().getAllMaps(maptype);
      
        UpdatableMap serverMap;
        Mapping[] serverMappings;
      
        HashMap returned = null;
      
        // All-servers reply is nested: outer key to an inner HashMap of mapping key to XML bytes.
        // For example, two servers holding three mappings each give an outer map of 2 entries,
        // each holding 3.
        if (allServers) {
          // Capacity is twice the expected count, which keeps the map under HashMap's default 0.75
          // load factor so it is not resized while filling.
          returned = new HashMap(servers.size()*2);

          Iterator itr = servers.entrySet().iterator();
        
          while (itr.hasNext()) {
            Map.Entry entry = (Map.Entry)itr.next();
            serverMap = (UpdatableMap)entry.getValue();
            serverMappings = serverMap.getMapper().getAllMappings();
          
            HashMap mappings = new HashMap(serverMappings.length*2);

            for (int ii = 0; ii < serverMappings.length; ++ii)
              mappings.put(serverMappings[ii].getKey(), serverMappings[ii].getXMLData());
          
            returned.put(entry.getKey(), mappings);
          }
        }
        else {
          // Otherwise the reply is one flat map of key to XML bytes taken from the direct map
          // alone.
          serverMap = MapCacheManager.instance().getDirectMap(maptype);
          serverMappings = serverMap.getMapper().getAllMappings();
        
          returned = new HashMap(serverMappings.length*2);

          for (int ii = 0; ii < serverMappings.length; ++ii)
            returned.put(serverMappings[ii].getKey(), serverMappings[ii].getXMLData());
        }
        
        Logger.finer(LOG_NAME, "onMessage", "Returning maps");

        mLoadChannel.send(returned, retAttrs);
      }
    }
    catch (Throwable th) {
      Logger.severe(LOG_NAME, "onMessage", "Problem updating client cache", th);
    }
  }

  /**
   * Builds the update message with "maptype", "optype" and "mapkey", the same names typed in
   * mTopicProptypeMap, and publishes the XML bytes as the body. Only CommunicationException is
   * wrapped here; other exceptions propagate unchanged.
   */
  private synchronized void send(String maptype, String key, String optype, byte[] mapping) throws MappingException {
    MessagePropertiesImpl downloadProps = new MessagePropertiesImpl();
    downloadProps.setProperty("maptype", maptype);
    downloadProps.setProperty("optype", optype);
    downloadProps.setProperty("mapkey", key);

    TopicMessageAttrs downloadAttrs = new TopicMessageAttrs(downloadProps, true, mTopicProptypeMap);
    
    try {
      mUpdateChannel.send(mapping, downloadAttrs);
    }
    catch (CommunicationException ce) {
      throw new MappingException("Could not send update for map " + maptype, ce);
    }
  }
  
  /**
   * A removal carries a null body; receivers learn the map type and key from the properties alone.
   */
  private void sendRemove(String maptype, String key) throws MappingException {
    send(maptype, key, "remove", null);
  }
  
  /**
   * An unknown map type or an unloaded key throws inside the try, so the caller sees the outer
   * "Error getting mapping" exception with that message as its cause.
   */
  public synchronized byte[] get(String maptype, String key) throws MappingException {
    try {
      UpdatableMap map = MapCacheManager.instance().getDirectMap(maptype);
    
      if (map == null) {
        throw new MappingException("Nonexistent mapping type: " + maptype);
      }
      
      if (!map.isLoaded(key)) {
        throw new MappingException("No mapping for " + key);
      }
    
      Mapping mapping = map.getMapper().getMapping(key);
    
      return mapping.getXMLData();
    }
    catch (Throwable th) {
      throw new MappingException("Error getting mapping for " + maptype + " " + key, th);
    }
  }
  
  /**
   * Validates the supplied XML mapping.
   * 
   * @param xmlData - the XML mappping data
   * @return an empty string if the mapping is valid.
   */
  
  public String validate(byte[] xmlData) throws MappingException {
    // Parses only to check well-formedness; the parse result is discarded and success is reported
    // as an empty string.
    try {
      mParser.parse(xmlData);
      return "";
    }
    catch (ParserException exc) {
      throw new MappingException("XML not valid", exc);
    }
  }
  
  /**
   * Parses the XML into a typed mapping only to read its key; the four methods below follow the
   * same pattern for their own mapping classes, and each turns a ParserException into "XML not
   * valid".
   */
  private String validateAndGetSPKey(byte[] xmlData) throws MappingException {
    try {
      ServiceProviderMapping mapping = new ServiceProviderMapping(mParser.parse(xmlData), xmlData);
    
      return mapping.getKey();
    }
    catch (ParserException pe) {
      throw new MappingException("XML not valid", pe);
    }
  }
  
  private String validateAndGetEJBKey(byte[] xmlData) throws MappingException {
    try {
      EJBProviderMapping mapping = new EJBProviderMapping(mParser.parse(xmlData), xmlData);
    
      return mapping.getKey();
    }
    catch (ParserException pe) {
      throw new MappingException("XML not valid", pe);
    }
  }
  
  private String validateAndGetLTKey(byte[] xmlData) throws MappingException {
    try {
      LogicalTopicMapping mapping = new LogicalTopicMapping(mParser.parse(xmlData), xmlData);
    
      return mapping.getKey();
    }
    catch (ParserException pe) {
      throw new MappingException("XML not valid", pe);
    }
  }
  
  private String validateAndGetSenderKey(byte[] xmlData) throws MappingException {
    try {
      SenderMapping mapping = new SenderMapping(mParser.parse(xmlData), xmlData);
    
      return mapping.getKey();
    }
    catch (ParserException pe) {
      throw new MappingException("XML not valid", pe);
    }
  }
  
  private String validateAndGetIMKey(byte[] xmlData) throws MappingException {
    try {
      InstanceMapMapping mapping = new InstanceMapMapping(mParser.parse(xmlData), xmlData);
    
      return mapping.getKey();
    }
    catch (ParserException pe) {
      throw new MappingException("XML not valid", pe);
    }
  }
  
  /**
   * Rejects null arguments and keys already loaded, then updates the local map before broadcasting
   * with optype "store". If the broadcast fails, the local map already holds the new mapping.
   * Every error, including the duplicate check, is wrapped in an outer MappingException. For
   * example, storing key "A" twice fails the second time with cause "The mapping A is already in
   * use by another object".
   */
  private synchronized void store(String type, String key, byte[] xmlData) throws MappingException {
    try {
      if ((type == null) || (key == null)) {
        throw new MappingException("Null mapping type or key supplied");
      }

      UpdatableMap updatable = MapCacheManager.instance().getDirectMap(type);
    
      if (updatable.isLoaded(key)) {
        throw new MappingException("The mapping " + key + " is already in use by another object");
      }
    
      // update the map
    
      updatable.update(key, xmlData);
      send(type, key, "store", xmlData);
    }
    catch (Throwable th) {
      throw new MappingException("Error storing the mapping " + type + " " + key, th);
    }
  }
  
  /**
   * Parsing happens before store's lock is taken; a parse failure reaches the caller as the
   * unwrapped "XML not valid" exception and changes nothing.
   */
  public void storeServiceProvider(byte[] xmlData) throws MappingException {
    store("service-provider", validateAndGetSPKey(xmlData), xmlData);
  }
  
  public void storeEJBProvider(byte[] xmlData) throws MappingException {
    store("ejb-provider", validateAndGetEJBKey(xmlData), xmlData);
  }
  
  public void storeSender(byte[] xmlData) throws MappingException {
    store("sender", validateAndGetSenderKey(xmlData), xmlData);
  }
  
  public void storeLogicalTopic(byte[] xmlData) throws MappingException {
    store("logical-topic", validateAndGetLTKey(xmlData), xmlData);
  }
  
  public void storeInstanceMap(byte[] xmlData) throws MappingException {
    store("instance-map", validateAndGetIMKey(xmlData), xmlData);
  }

  /**
   * Same as store without the existence check, so it also adds a key that was not present. It
   * broadcasts optype "store", so receivers see a replace exactly as a store.
   */
  private synchronized void replace(String type, String key, byte[] xmlData) throws MappingException {
    try {
      if ((type == null) || (key == null)) {
        throw new MappingException("Null mapping type or key supplied");
      }

      UpdatableMap updatable = MapCacheManager.instance().getDirectMap(type);
    
      // update the map
    
      updatable.update(key, xmlData);
      send(type, key, "store", xmlData);
    }
    catch (Throwable th) {
      throw new MappingException("Error replacing the mapping " + type + " " + key, th);
    }
  }
  
  public void replaceServiceProvider(byte[] xmlData) throws MappingException {
    replace("service-provider", validateAndGetSPKey(xmlData), xmlData);
  }
  
  public void replaceEJBProvider(byte[] xmlData) throws MappingException {
    replace("ejb-provider", validateAndGetEJBKey(xmlData), xmlData);
  }
  
  public void replaceSender(byte[] xmlData) throws MappingException {
    replace("sender", validateAndGetSenderKey(xmlData), xmlData);
  }
  
  public void replaceLogicalTopic(byte[] xmlData) throws MappingException {
    replace("logical-topic", validateAndGetLTKey(xmlData), xmlData);
  }
  
  public void replaceInstanceMap(byte[] xmlData) throws MappingException {
    replace("instance-map", validateAndGetIMKey(xmlData), xmlData);
  }
  
  /**
   * Requires the key to be loaded, removes it locally first, then broadcasts the removal; a failed
   * broadcast leaves the local removal in place.
   */
  private synchronized void remove(String type, String key) throws MappingException {
    try {
      if ((type == null) || (key == null)) {
        throw new MappingException("Null mapping type or key supplied");
      }

      UpdatableMap updatable = MapCacheManager.instance().getDirectMap(type);
    
      if (!updatable.isLoaded(key)) {
        throw new MappingException("No mapping for " + key);
      }
    
      // update the map
    
      updatable.remove(key);
      sendRemove(type, key);
    }
    catch (Throwable th) {
      throw new MappingException("Error removing the mapping " + type + " " + key, th);
    }
  }
  
  /**
   * Key is passed through as given; a null key is rejected inside remove.
   */
  public void removeServiceProvider(String key) throws MappingException {
    remove("service-provider", key);
  }
  
  public void removeEJBProvider(String key) throws MappingException {
    remove("ejb-provider", key);
  }
  
  public void removeSender(String key) throws MappingException {
    remove("sender", key);
  }
  
  public void removeLogicalTopic(String key) throws MappingException {
    remove("logical-topic", key);
  }
  
  public void removeInstanceMap(String key) throws MappingException {
    remove("instance-map", key);
  }

  /**
   * Builds a human-readable dump of one map type: the key, a dashed line, the XML decoded with the
   * platform default charset, then a double line for each mapping. An empty or null mapping array
   * yields "No mappings are stored"; all errors are wrapped with the map type in the message.
   */
  private String showAllMappings(String mappingType) throws MappingException {
    try {
      if (mappingType == null)
        throw new MappingException("Null mapping type supplied");
    
      StringBuffer returned = new StringBuffer();
      UpdatableMap serverMap = MapCacheManager.instance().getDirectMap(mappingType);
      Mapping[] serverMappings = serverMap.getMapper().getAllMappings();
    
      if (serverMappings == null || serverMappings.length == 0) {
        returned.append("No mappings are stored");
      } else {
        returned.append("\nMappings:\n");
      
        for (int ii = 0; ii < serverMappings.length; ++ii) {
          returned.append(serverMappings[ii].getKey());
          returned.append("\n------------------------------------------------------------------------------\n");
          returned.append(new String(serverMappings[ii].getXMLData()));
          returned.append("\n==============================================================================\n");
        }
      }
    
      return returned.toString();
    }
    catch (Throwable th) {
      throw new MappingException("Error getting all mappings for " + mappingType, th);
    }
  }
  
  public String showAllServiceProviders() throws MappingException {
    return showAllMappings("service-provider");
  }
  
  public String showAllEJBProviders() throws MappingException {
    return showAllMappings("ejb-provider");
  }
  
  public String showAllSenders() throws MappingException {
    return showAllMappings("sender");
  }
  
  public String showAllLogicalTopics() throws MappingException {
    return showAllMappings("logical-topic");
  }
  
  public String showAllInstanceMaps() throws MappingException {
    return showAllMappings("instance-map");
  }
  
  /**
   * Each of these delegates to get, which returns the raw XML bytes for one key of its map type.
   */
  public byte[] showServiceProvider(String key) throws MappingException {
    return get("service-provider", key);
  }
  
  public byte[] showEJBProvider(String key) throws MappingException {
    return get("ejb-provider", key);
  }
  
  public byte[] showSender(String key) throws MappingException {
    return get("sender", key);
  }
  
  public byte[] showLogicalTopic(String key) throws MappingException {
    return get("logical-topic", key);
  }
  
  public byte[] showInstanceMap(String key) throws MappingException {
    return get("instance-map", key);
  }

  /**
   * Lists keys only, each followed by a newline and two spaces; for keys "a" and "b" the result is
   * "\nMapping names:\n  a\n  b\n  ".
   */
  private String showAllMappingNames(String mappingType) throws MappingException {
    try {
      if (mappingType == null)
        throw new MappingException("Null mapping type supplied");
    
      StringBuffer returned = new StringBuffer();
      UpdatableMap serverMap = MapCacheManager.instance().getDirectMap(mappingType);
      Mapping[] serverMappings = serverMap.getMapper().getAllMappings();
    
      if (serverMappings == null || serverMappings.length == 0) {
        returned.append("No mappings are stored");
      } else {
        returned.append("\nMapping names:\n  ");
      
        for (int ii = 0; ii < serverMappings.length; ++ii) {
          returned.append(serverMappings[ii].getKey());
          returned.append("\n  ");
        }
      }
    
      return returned.toString();
    }
    catch (Throwable th) {
      throw new MappingException("Error getting all mapping names for " + mappingType, th);
    }
  }
  
  public String showAllServiceProviderNames() throws MappingException {
    return showAllMappingNames("service-provider");
  }
  
  public String showAllEJBProviderNames() throws MappingException {
    return showAllMappingNames("ejb-provider");
  }
  
  public String showAllSenderNames() throws MappingException {
    return showAllMappingNames("sender");
  }
  
  public String showAllLogicalTopicNames() throws MappingException {
    return showAllMappingNames("logical-topic");
  }
  
  public String showAllInstanceMapNames() throws MappingException {
    return showAllMappingNames("instance-map");
  }

  /**
   * Delegates to the cache instance of the manager and returns its boolean unchanged; any
   * Throwable is wrapped with the server's text form in the message.
   */
  public boolean addServer(FederatedServer pServer) throws MappingException {
    try {
      return MapCacheManager.cacheInstance().addServer(pServer);
    }
    catch (Throwable th) {
      throw new MappingException("Error adding server " + pServer.toString(), th);
    }
  }

  /**
   * Mirrors addServer: the manager's boolean is returned as is and failures are wrapped the same
   * way.
   */
  public boolean removeServer(FederatedServer pServer) throws MappingException {
    try {
      return MapCacheManager.cacheInstance().removeServer(pServer);
    }
    catch (Throwable th) {
      throw new MappingException("Error removing server " + pServer.toString(), th);
    }
  }
}
