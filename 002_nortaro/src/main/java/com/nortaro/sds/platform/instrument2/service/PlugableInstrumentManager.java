/*
 * Keeps a cache of instrument objects keyed by network address or type ID, and builds new ones
 * through factories contributed to an Eclipse extension point and ordered by sequence number.
 * Preprocessors, calibration persisters and raw-data persisters come from a second extension
 * point. Each kind is loaded into a map keyed by instrument type ID on its first lookup. A
 * profile's type is resolved by a socket exchange with the instrument for TCP/IP, or from the
 * profile or a queried default for USB. That type selects the factory, and the resolved address or
 * type becomes the cache key. Connect and disconnect go through tryConnect and tryDisconnect,
 * which report the state change to registered PropertyChangeListeners under one property name.
 */
package com.nortaro.sds.platform.instrument2.service;

import com.nortaro.sds.platform.algorithms.calibration.ICalibrationPersister;
import com.nortaro.sds.platform.eclipse.ExtensionProcessHelper;
import com.nortaro.sds.platform.instrument.security.InstrumentSecurity;
import com.nortaro.sds.platform.instrument2.IInstrument;
import com.nortaro.sds.platform.instrument2.IInstrumentFactory;
import com.nortaro.sds.platform.instrument2.IInstrumentManager;
import com.nortaro.sds.platform.instrument2.IQueryDefaultInstrumentType;
import com.nortaro.sds.platform.instrument2.IRawDataPersister;
import com.nortaro.sds.platform.instrument2.InstrumentChangedException;
import com.nortaro.sds.platform.instrument2.InstrumentHelper;
import com.nortaro.sds.platform.instrument2.InstrumentListener;
import com.nortaro.sds.platform.instrument2.InstrumentProfile;
import com.nortaro.sds.platform.instrument2.InstrumentType;
import com.nortaro.sds.platform.instrument2.LegacyInstrumentFilter;
import com.nortaro.sds.platform.net.IDNS;
import com.nortaro.sds.platform.preproc.IMultiInstrumentModule;
import com.nortaro.sds.platform.preproc.IPreprocessing;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.WeakHashMap;
import java.util.prefs.Preferences;

import javax.swing.Action;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.springframework.beans.BeansException;

/**
 * Its collaborators are injected through setters. The profile manager falls back to an
 * application-context bean when none is set, but the DNS has none, so setDNS must be called before
 * any profile with a host name is resolved.
 */
public class PlugableInstrumentManager implements IInstrumentManager {
   
   private static final Logger LOGGER = Logger.getLogger(PlugableInstrumentManager.class);
   /**
    * Used for both the reader and the writer of the socket exchange in getInstrumentTypeID, so
    * each character maps to one byte on the wire.
    */
   public static final String ENCODING = "ISO-8859-1";
   /**
    * When the product reply contains this text, getInstrumentTypeID returns a fixed type ID
    * instead of the lowercased reply.
    */
   public final static String BOGUS_PRODUCT_NAME = "StepOne(tm)";
   /**
    * Node and key of the user preference that holds the connection timeout in seconds, read with a
    * default of 0. tryConnect spells out the same two strings literally.
    */
   public static final String PREFS_NODE_INSTRUMENT = "instrument";
   public static final String PREFS_KEY_CONNECTION_TIMEOUT = "connection-timeout";
   /**
    * Read by buildExtensionMap and buildInstruments, which tell element kinds apart only by tag
    * name.
    */
   public static final String ID_EXTENSIONPOINT =
            "com.nortaro.sds.platform.instruments";
   /**
    * Read only by buildFactories.
    */
   public static final String ID_EXTENSIONPOINT_FACTORY =
            "com.nortaro.sds.platform.instrumentTypes";
   public static final String ELEMENT_NAME_INSTRUMENT = "instrument";
   public static final String ELEMENT_NAME_PROPERTY = "property";
   public static final String ELEMENT_NAME_PREPROCESSOR = "preprocessor";
   public static final String ELEMENT_NAME_CALIBRATION_PERSISTER =
            "calibration-persister";
   public static final String ELEMENT_NAME_RAWDATA_PERSISTER =
            "rawdata-persister";
   public static final String ELEMENT_NAME_FACTORY = "factory";
   public static final String ATTR_CLASS = "class";
   public static final String ATTR_NAME = "name";
   public static final String ATTR_TYPE = "type";
   public static final String ATTR_INSTRUMENT_TYPE = "instrument-type";
   public static final String ATTR_ID = "id";
   public static final String ATTR_PROPERTY_NAME = "name";
   public static final String ATTR_PROPERTY_VALUE = "value";
   /**
    * Parsed as an int and used as the key that orders mTypes. Two factories sharing a number keep
    * only the later one in that order, although both stay registered by type.
    */
   public static final String ATTR_SEQUENCE_NO = "seqno";
   /**
    * The one property name fired for every connect and disconnect, including those made through
    * connectToInstrument for a non-default profile.
    */
   public static final String DEFAULT_INSTRUMENT_CONNECTED = "DEFAULT_INSTRUMENT_CONNECTED";
   /** The instrument types' command port (their factories' property), which a profile may set for its instrument. */
   public static final String PROP_COMMAND_PORT_NUMBER = "command_port_number";
   /**
    * Overwritten by each factory whose properties include PROP_COMMAND_PORT_NUMBER, so the last
    * such factory processed wins. Used only when a profile sets no port of its own.
    */
   private String mCommandPort = "7000";
   
   private IInstrument[] mInstruments;
   /**
    * Keys come from buildInstrumentID. A value may be null when buildInstrument found no type, and
    * that null stays cached until a refreshing lookup rebuilds it.
    */
   private Map<String,IInstrument> mID2Instruments = new HashMap<String,IInstrument>(2);
   /**
    * This and the next two maps stay null until their getter first runs and builds them.
    */
   private Map<String,IPreprocessing> mID2Preprocessor;
   private Map<String,ICalibrationPersister> mID2CalibrationPersisters;
   private Map<String,IRawDataPersister> mID2RawDataPersisters;
   /**
    * Assigned last in buildFactories, after mTypes is filled, so a non-null value means mTypes is
    * ready.
    */
   private volatile Map<String,IInstrumentFactory> mType2Factories;
   /**
    * Factory types in ascending seqno order.
    */
   private InstrumentType[] mTypes;
   private IInstrumentProfileManager mInstrumentProfileManager;
   private IDNS mDNS;
   private PropertyChangeSupport pcs = new PropertyChangeSupport(this);

   /**
    * Returns every cached value, so the array can hold null for IDs whose build found no type.
    */
   public IInstrument[] getAllKnownInstruments() {
      ArrayList<IInstrument> instArrayList = new ArrayList<IInstrument>();
      if (mID2Instruments != null) {
         Set<Map.Entry<String,IInstrument>> entries = mID2Instruments.entrySet();
         for(Map.Entry<String,IInstrument> ent : entries) {
            instArrayList.add(ent.getValue());
         }
      }
      return instArrayList.toArray(new IInstrument[0]);
   }

   /**
    * Returns whether the given instrument type ID belongs to a legacy
    * instrument.
    */
   public boolean isLegacyInstrumentTypeID(String instrumentTypeID) {
      return LegacyInstrumentFilter.INSTANCE.isLegacy(instrumentTypeID);
   }
   
   /**
    * Unlike getAllKnownInstruments, skips null entries and instruments that report not connected.
    */
   public IInstrument[] getAllConnectedInstruments() {
      ArrayList<IInstrument> instArrayList = new ArrayList<IInstrument>();
      if (mID2Instruments != null) {
         Set<Map.Entry<String,IInstrument>> entries = mID2Instruments.entrySet();
         for(Map.Entry<String,IInstrument> ent : entries) {
            if (ent.getValue() != null && ent.getValue().isConnected()) {
               instArrayList.add(ent.getValue());
            }
         }
      }
      return instArrayList.toArray(new IInstrument[0]);
   }

   /**
    * Builds the registry on first use and returns null, with a warning, for a type that has no
    * contribution.
    */
   public IPreprocessing getPreprocessor(String instrumentTypeID) {
      if (instrumentTypeID == null) {
         LOGGER.error("Instrument type ID must not be null.");
         return null;
      }

      if (this.mID2Preprocessor == null) {
         this.buildPreprocessors();
      }

      IPreprocessing preproc = this.mID2Preprocessor.get(instrumentTypeID);

      if (preproc == null) 
      {
         LOGGER.warn("Instrument type with ID <" + instrumentTypeID
               + "> does not exist in the preprocessor registry.");
      }
      return preproc;
   }

   /**
    * Same lazy build and null-on-miss rule as getPreprocessor, over calibration-persister
    * elements.
    */
   public ICalibrationPersister getCalibrationPersister(String instrumentTypeID) {
      if (instrumentTypeID == null) 
      {
         LOGGER.error("Instrument type ID must not be null.");
         return null;
      }

      if (mID2CalibrationPersisters == null) 
      {
         buildCalibrationPersisters();
      }

      ICalibrationPersister persister = mID2CalibrationPersisters.get(instrumentTypeID);

      if (persister == null) 
      {
         LOGGER.warn("Instrument type with ID <" + instrumentTypeID
               + "> does not exist in the calibration persister registry.");
      }
      return persister;
   }

   /**
    * Same lazy build and null-on-miss rule, over rawdata-persister elements.
    */
   public IRawDataPersister getRawDataPersister(String instrumentTypeID) {
      if (instrumentTypeID == null) {
         LOGGER.error("Instrument type ID must not be null.");
         return null;
      }

      if (mID2RawDataPersisters == null) {
         buildRawDataPersisters();
      }

      IRawDataPersister persister = mID2RawDataPersisters.get(instrumentTypeID);

      if (persister == null) {
         LOGGER.warn("Instrument type with ID <" + instrumentTypeID
               + "> does not exist in the raw data persister registry.");
      }

      return persister;
   }

   /**
    * Writes straight into mID2Preprocessor, so getPreprocessor must have built the map first.
    * Either argument being null makes this a no-op.
    */
   public void addPreprocessor(String instrumentTypeID, IPreprocessing preprocessor) {
      if (instrumentTypeID != null && preprocessor != null) {
         mID2Preprocessor.put(instrumentTypeID, preprocessor);
      }
   }

   private void buildPreprocessors() {
      mID2Preprocessor = 
         this.buildExtensionMap(ELEMENT_NAME_PREPROCESSOR, IPreprocessing.class);
   }

   private void buildCalibrationPersisters() {
      mID2CalibrationPersisters = 
         this.buildExtensionMap(ELEMENT_NAME_CALIBRATION_PERSISTER, ICalibrationPersister.class);
   }

   private void buildRawDataPersisters() {
      mID2RawDataPersisters = 
         this.buildExtensionMap(ELEMENT_NAME_RAWDATA_PERSISTER, IRawDataPersister.class);
   }

   /**
    * Creates the object named by the class attribute of each element whose tag matches, ignoring
    * case. It keeps only IMultiInstrumentModule objects that carry an instrument-type attribute,
    * and keys each one by that type after handing the type to it. The interfaceClass check only
    * logs. A later contribution with the same type replaces an earlier one.
    */
   private Map buildExtensionMap(final String extensionTag, final Class interfaceClass) {
      Map resultMap = new WeakHashMap(9);
      ExtensionProcessHelper.IProcessMember member = new ExtensionProcessHelper.IProcessMember() {

         @Override
         public void process(IExtension extension, IConfigurationElement member) {
            try {
               if (extensionTag.equalsIgnoreCase(member.getName())) {
                  regConfigElement(member);
               }
            }
            catch (CoreException ex) {
               LOGGER.error("error parsing the configuration", ex);
            }
         }

         private void regConfigElement(IConfigurationElement extensionConfig) throws CoreException {
            Object extension = extensionConfig.createExecutableExtension(ATTR_CLASS);
            if (!interfaceClass.isInstance(extension)) {
               LOGGER.error("Contributions to " + extensionTag + " extension-point must implement the " + interfaceClass.getName()
                     + " interface.");
            }
            if (extension instanceof IMultiInstrumentModule) {
               IMultiInstrumentModule spi = (IMultiInstrumentModule) extension;
               String type = extensionConfig.getAttribute(ATTR_INSTRUMENT_TYPE);
               if (type != null) {
                  spi.setInstrumentTypeID(type);
                  resultMap.put(type, extension);
                  LOGGER.debug("Loaded instrument extension:  [" + type + ", " + extension.getClass().getName() + "]");
               }
            }
         }
      };

      ExtensionProcessHelper.process(ID_EXTENSIONPOINT, member);
      return resultMap;
   }

   /**
    * 
    * IMPORTANT: this method captures attribute/property values via the spi
    * callback. Therefore, specialized instrument implementations are really
    * required to implement the interface IInstrumentSPI.
    */
   private void buildInstruments() {
      // Makes one instrument per instrument element. Name, type, ID and properties are applied
      // before initialize so the instrument starts with its configuration.
      List<IInstrument> rtn = new ArrayList<IInstrument>(9);

      ExtensionProcessHelper.IProcessMember member = new ExtensionProcessHelper.IProcessMember() {
         public void process(IExtension extension, IConfigurationElement member) {
            IInstrument instrument = null;
            try {
               if (PlugableInstrumentManager.ELEMENT_NAME_INSTRUMENT.equalsIgnoreCase(member.getName())) {
                  instrument = makeInstrument(member);
               }
            }
            catch (CoreException ex) {
               LOGGER.error("error parsing the configuration", ex);
            }

            // Null when the tag did not match or the creation threw a CoreException.
            if (instrument != null) {
               rtn.add(instrument);
            }
         }

         private IInstrument makeInstrument(
                  IConfigurationElement extensionConfig) throws CoreException {
            Object instrumentObj = extensionConfig
                     .createExecutableExtension(ATTR_CLASS);
            IInstrument instrument = (IInstrument) instrumentObj;
            setAttributes0(instrument, extensionConfig);
            setProperties(instrument, extensionConfig);
            instrument.initialize();
            return instrument;
         }

         private void setProperties(IInstrument instrument,
                  IConfigurationElement extensionConfig) {

            // Instruments that do not implement IInstrumentSPI receive no properties.
            if (!(instrument instanceof IInstrumentSPI)) {
               return;
            }

            IInstrumentSPI instspi = (IInstrumentSPI) instrument;

            IConfigurationElement[] props = extensionConfig
                     .getChildren(ELEMENT_NAME_PROPERTY);
            IConfigurationElement prop;
            String name;
            String value;

            // Each property child becomes one setProperty call. A missing name or value attribute
            // is passed on as null.
            for (int i = 0, n = props.length; i < n; i++) {
               prop = props[i];
               name = prop.getAttribute(ATTR_PROPERTY_NAME);
               value = prop.getAttribute(ATTR_PROPERTY_VALUE);
               instspi.setProperty(name, value);
            }
         }

         private void setAttributes(IInstrument instrument,
                  IConfigurationElement extensionConfig) {
            String name = extensionConfig.getAttribute(ATTR_NAME);
            if (name != null) {
               setAttribute(instrument, "name", name);
            }

            String id = extensionConfig.getAttribute(ATTR_ID);
            setAttribute(instrument, "id", id);

            String type = extensionConfig.getAttribute(ATTR_TYPE);
            if (name != null) {
               setAttribute(instrument, "type", type);
            }
         }

         // Name and ID are set even when their attributes are absent, so they can become null. The
         // type is resolved with lookupType, which needs mTypes to be built already.
         private void setAttributes0(IInstrument instrument,
                  IConfigurationElement extensionConfig) {

            if (!(instrument instanceof IInstrumentSPI)) {
               new Exception().printStackTrace();
               return;
            }

            IInstrumentSPI callback = (IInstrumentSPI) instrument;
            String name = extensionConfig.getAttribute(ATTR_NAME);
            callback.setName(name);
            String type = extensionConfig.getAttribute(ATTR_TYPE);
            // An unknown type ID resolves to null, and that null is what setType receives.
            if (type != null) {
               callback.setType(lookupType(type));
            }
            String id = extensionConfig.getAttribute(ATTR_ID);
            callback.setID(id);
         }

         private void setAttribute(Object target, String method, String value) {
            Class clas = target.getClass();
            Method m = null;
            try {
               m = clas.getMethod(method, String.class);
            }
            catch (Exception e) {
               e.printStackTrace();
            }
            try {
               m.invoke(target, value);
            }
            catch (Exception e) {
               e.printStackTrace();
            }
         }
      };

      ExtensionProcessHelper.process(ID_EXTENSIONPOINT, member);
      mInstruments = rtn.toArray(new IInstrument[0]);
   }

   /**
    * Synchronized so concurrent first callers build the factories only once. Later calls return
    * the same array.
    */
   public synchronized InstrumentType[] getRegisteredInstrumentTypes() {
      if (mType2Factories == null) {
         buildFactories();
      }
      return mTypes;
   }
   
   @Override
   public InstrumentType getRegisteredInstrumentType(String instrumentTypeID) {
       InstrumentType[] types = getRegisteredInstrumentTypes();
       for (InstrumentType type : types) {
           if (type.getID().equals(instrumentTypeID)) {
               return type;
           }
       }
       return null;
   }

   /**
    * Unlike getRegisteredInstrumentType, does not trigger the build, so mTypes must already exist.
    * typeID must not be null.
    */
   public InstrumentType lookupType(String typeID) {
      for (InstrumentType t : mTypes) {
         if (typeID.equals(t.getID())) {
            return t;
         }
      }
      return null;
   }

   /**
    * Each factory element is created, given its property map through initFactory, and registered
    * under its own type ID, then recorded by seqno. Example: factory A with seqno 2 and factory B
    * with seqno 1 give mTypes = [B's type, A's type].
    */
   private void buildFactories() {
      final Map<String,IInstrumentFactory> type2Factories = new HashMap<String,IInstrumentFactory>(9);
      final SortedMap<Integer,IInstrumentFactory> factoryBySeq = new TreeMap<Integer,IInstrumentFactory>();

      ExtensionProcessHelper.IProcessMember member = new ExtensionProcessHelper.IProcessMember() {
         public void process(IExtension extension, IConfigurationElement member) {
            IInstrumentFactory factory = null;
            try {
               if (PlugableInstrumentManager.ELEMENT_NAME_FACTORY.equalsIgnoreCase(member.getName())) {

                  factory = regFactory(member);
                  // regFactory has already registered the factory by type. If the seqno attribute
                  // is missing or not an integer, the NumberFormatException escapes this handler,
                  // which catches only CoreException, and the factory ends up absent from mTypes.
                  factoryBySeq.put(Integer.parseInt(member.getAttribute(ATTR_SEQUENCE_NO)), factory);
               }
            }
            catch (CoreException ex) {
               LOGGER.error("error parsing the configuration", ex);
            }
         }

         private IInstrumentFactory regFactory(
                  IConfigurationElement extensionConfig) throws CoreException {
            Object factoryObj = extensionConfig
                     .createExecutableExtension(ATTR_CLASS);
            // The check only logs and does not stop the cast below.
            if (!(factoryObj instanceof IInstrumentFactory)) {
               LOGGER
                        .error("Contributions to preprocessor extension-point must implement "
                                 + IInstrumentFactory.class.getName()
                                 + " interface.");
            }
            IInstrumentFactory factory = (IInstrumentFactory) factoryObj;
            setProperties(factory, extensionConfig);
            // A later factory with the same type ID replaces the earlier one here.
            type2Factories
                     .put(factory.getInstrumentType().getID(), factory);
            return factory;
         }

         private void setProperties(IInstrumentFactory instrument,
                  IConfigurationElement extensionConfig) {

            IConfigurationElement[] props = extensionConfig
                     .getChildren(ELEMENT_NAME_PROPERTY);
            // Raw map of property name to value. A repeated name keeps its last value.
            HashMap params = new HashMap();
            IConfigurationElement prop;
            String name;
            String value;

            for (int i = 0, n = props.length; i < n; i++) {
               prop = props[i];
               name = prop.getAttribute(ATTR_PROPERTY_NAME);
               value = prop.getAttribute(ATTR_PROPERTY_VALUE);
               params.put(name, value);
            }
            // A side effect on the shared mCommandPort field, which getInstrumentTypeID reads.
            if (params.get(PROP_COMMAND_PORT_NUMBER) != null) {
               mCommandPort = (String) params.get(PROP_COMMAND_PORT_NUMBER);
            }

            instrument.initFactory(params);
         }
      };

      ExtensionProcessHelper.process(ID_EXTENSIONPOINT_FACTORY, member);

      // Sized from factoryBySeq, so factories that share a seqno count once.
      mTypes = new InstrumentType[factoryBySeq.size()];

      IInstrumentFactory factory;
      int i = 0;
      for (Iterator iter = factoryBySeq.values().iterator(); iter.hasNext();) {
         factory = (IInstrumentFactory) iter.next();
         mTypes[i++] = factory.getInstrumentType();
      }
      // Published only after mTypes is complete; see the field comment.
      mType2Factories = type2Factories;
   }

   @Override
   public IInstrument getInstrument(InstrumentProfile instrumentProfile) {
      return findInstrument(instrumentProfile, false);
   }

   @Override
   public IInstrument getDefaultInstrument() {
      return getDefaultInstrument(false);
   }

   @Override
   public IInstrument getDefaultInstrument(boolean refreshIfDisconnected) {
      InstrumentProfile profile = findDefaultInstrumentProfile();
      return findInstrument(profile, refreshIfDisconnected);
   }

   @Override
   public boolean connectDefaultInstrument() throws InstrumentChangedException {
      InstrumentProfile profile = findDefaultInstrumentProfile();
      return connectToInstrument(profile);
   }

   @Override
   public boolean disconnectDefaultInstrument() {
      IInstrument inst = getDefaultInstrument();
      return disconnectFromInstrument(inst);
   }

   @Override
   public boolean connectToInstrument(InstrumentProfile instrumentProfile) throws InstrumentChangedException {
      IInstrument inst = findInstrument(instrumentProfile, true);
      if (inst == null) {
          return false;
      }
      
      String instHostname = inst.getHostName();
      String profHostname = instrumentProfile.getInstrumentHostName();
      String instName = inst.getName();
      String profInstName = instrumentProfile.getInstrumentName();
      
      // bring the instrument in line with the profile's host name and name
      if (!profHostname.equalsIgnoreCase(instHostname)) {
          if (inst instanceof IInstrumentSPI) {
              ((IInstrumentSPI)inst).setHostName(profHostname);
          }
      }
      if (!profInstName.equalsIgnoreCase(instName)) {
          if (inst instanceof IInstrumentSPI) {
              ((IInstrumentSPI)inst).setName(profInstName);
          }
      }
      
      return tryConnect(inst);
   }

   @Override
   public boolean disconnectFromInstrument(InstrumentProfile instrumentProfile) {
      IInstrument inst = findInstrument(instrumentProfile, true);
      return disconnectFromInstrument(inst);
   }
   
   /**
    * Null is treated as already disconnected.
    */
   public boolean disconnectFromInstrument(IInstrument instrument) {   
      if(instrument == null) { 
         return true; 
      }
      return tryDisconnect(instrument);
   }

   public void setInstrumentProfileManager(IInstrumentProfileManager instrumentProfileManager) {
      mInstrumentProfileManager = instrumentProfileManager;
   }

   /**
    * Trace: an ID not in the map is built and cached; an ID mapped to an instrument returns it
    * unchanged; an ID mapped to null is rebuilt only when freshIfDisconnected is true. A null ID
    * returns null without touching the map.
    */
   private IInstrument findInstrument(InstrumentProfile instrumentProfile, boolean freshIfDisconnected) {
      IInstrument result = null;
      // For a TCP/IP profile this runs the full socket exchange in getInstrumentTypeID.
      String instrumentID = buildInstrumentID(instrumentProfile);

      if (instrumentID != null) {
         if (mID2Instruments.containsKey(instrumentID)) {
            result = mID2Instruments.get(instrumentID);
            // rebuild the instrument if the cached entry is empty and a refresh is requested
            if (result == null && freshIfDisconnected) {
                result = buildInstrument(instrumentProfile, instrumentID);
            }
         }
         else {
            result = buildInstrument(instrumentProfile, instrumentID);
         }
      }

      return result;
   }

   /**
    * Resolves the type again, picks its factory, and gives the factory only the host name. An SPI
    * result is then configured from the profile and initialized. The result is cached under
    * instrumentID even when no type was found, in which case it is null.
    */
   private IInstrument buildInstrument(InstrumentProfile instrumentProfile, String instrumentID) {
      IInstrument rtn = null;

      if (mType2Factories == null) {
         getRegisteredInstrumentTypes();
      }

      String type = this.getInstrumentTypeID(instrumentProfile);

      if (type != null) {
         IInstrumentFactory factory = mType2Factories.get(type);
         if (factory == null) {
            LOGGER.warn("no factory exists.");
            // Throwing here leaves the cache unchanged for this ID.
            throw new RuntimeException("Invalid instrument type: '" + type + '"');
         }
         // Recording the type on the profile lets later USB lookups return it directly without
         // querying again.
         instrumentProfile.setInstrumentType(type);

         Map params = new HashMap();
         params.put("hostname", instrumentProfile.getInstrumentHostName());
         rtn = factory.newInstrument(params);
         if (rtn instanceof IInstrumentSPI) {
            IInstrumentSPI rtn2 = (IInstrumentSPI) rtn;
            updateInstrumentSPI(rtn2, instrumentProfile);
            rtn2.initialize();
         }
         
         // The connectAction bean must be an Action for this cast to succeed. It is added as a
         // listener only if it also implements InstrumentListener.
         Action bean = (Action) SDSApplicationContextFactory.buildContext().getBean("connectAction");
         if (bean instanceof InstrumentListener) {
            rtn.addInstrumentListener((InstrumentListener) bean);
         }
      }

      mID2Instruments.put(instrumentID, rtn);

      return rtn;
   }

   /**
    * A null or empty host name is resolved as localhost.
    */
   private InetAddress getInstrumentAddress(String hostname) {

      if (hostname == null || "".equals(hostname)) {
         hostname = "localhost";
      }

      return mDNS.toNetAddress(hostname);
   }

   /**
    * Returns the host address of the instrument as its ID, or the instrument
    * type ID itself when the profile's host name equals the type ID or no
    * type could be determined.
    */
   private String buildInstrumentID(InstrumentProfile instrumentProfile) {
      String instType = getInstrumentTypeID(instrumentProfile);
      if(instType != null && !instrumentProfile.getInstrumentHostName().equalsIgnoreCase(instType)) {
	      InetAddress netAddress = getInstrumentAddress(instrumentProfile.getInstrumentHostName());
	      if (netAddress != null) {
		      return netAddress.getHostAddress();
	      }
      } else {
    	  return instType;
      }

      return null;
   }

   private IInstrument checkInstrumentConfigChanges(IInstrument rtn, InstrumentProfile instrumentProfile) {
      if (rtn != null && rtn.getHostName().equals(instrumentProfile.getInstrumentHostName()) && rtn.getName().equals(instrumentProfile.getInstrumentName())) {
         // instrument already exists and host name and instrument name haven't changed, just return
         return rtn;
      }

      return null;
   }

   /**
    * The port property is copied only when the profile has one, so otherwise the instrument keeps
    * whatever its factory gave it.
    */
   private void updateInstrumentSPI(IInstrumentSPI rtn, InstrumentProfile instrumentProfile) {
      // type has already been set on the profile before this point

      rtn.setName(instrumentProfile.getInstrumentName());
      rtn.setHostName(instrumentProfile.getInstrumentHostName());
      if (instrumentProfile.get(PROP_COMMAND_PORT_NUMBER) != null) {
         rtn.setProperty(PROP_COMMAND_PORT_NUMBER, instrumentProfile.get(PROP_COMMAND_PORT_NUMBER));
      }
   }
   
   /**
    * Falls back to the "instrumentProfileManager" bean, and keeps it for later calls.
    */
   private InstrumentProfile findDefaultInstrumentProfile() {
      if (mInstrumentProfileManager == null) {
         mInstrumentProfileManager = (IInstrumentProfileManager) SDSApplicationContextFactory.buildContext()
               .getBean("instrumentProfileManager");
      }

      return mInstrumentProfileManager.getDefaultInstrumentProfile();
   }

   /**
    * The timeout is stored in seconds and connect takes milliseconds, so 5 becomes 5000. Connect
    * is attempted only when the instrument is not yet connected. PropertyChangeSupport fires
    * nothing when old and new are equal, so an instrument that is already connected produces no
    * event.
    */
   private boolean tryConnect(IInstrument inst) throws InstrumentChangedException {
      int timeout = 0;
      timeout = Preferences.userRoot().node("instrument").getInt("connection-timeout",
            0);
      boolean oldState = inst.isConnected();
      boolean newState = oldState;
      if (!oldState)
	      newState = inst.connect(timeout * 1000);
      pcs.firePropertyChange(DEFAULT_INSTRUMENT_CONNECTED, oldState, newState);
      return newState;
   }

   /**
    * Always calls disconnect and returns its result. An event fires only when that result differs
    * from the earlier connected state.
    */
   private boolean tryDisconnect(IInstrument inst) {
      boolean oldState = inst.isConnected();
      boolean newState = inst.disconnect();
      pcs.firePropertyChange(DEFAULT_INSTRUMENT_CONNECTED, oldState, newState);
      return newState;
   }

   /**
    * Removes an entry only when the profile's instrument ID equals the key that buildInstrumentID
    * produced for it.
    */
   public void removeInstrument(InstrumentProfile profile) {
      this.mID2Instruments.remove(profile.getInstrumentID());
   }

   /**
    * returns the last token (white space delimited/tokenized) of a given a
    * string.
    */
   private String getLastToken(String str) {
      // Example: "OK 12345" gives "12345". An empty or all-whitespace string gives null.
      String lastToken = null;

      StringTokenizer st = new StringTokenizer(str);
      while (st.hasMoreTokens()) {
         lastToken = st.nextToken();
      }

      return lastToken;
   }
   

   /**
   * Determines the instrument type ID for the given profile. For TCP/IP
   * connections the instrument product name is queried over a socket on a
   * best effort basis; for USB connections the profile's type or the default
   * available instrument type is used.
   * 
   * This method will return null if it fails to open the socket connection to
   * the particular instrument, or the product name cannot be retrieved.
   */
   public String getInstrumentTypeID(InstrumentProfile instProf){
      // For TCP/IP (also assumed when no connection type is set), the product name is read from
      // the instrument on its command port (the profile's, else the types') in a fixed order: CHAL?, AUTH, ACC Observer, SYST:PROD?. Each
      // step needs an "OK" reply before the next is sent, and any missing reply or exception
      // yields null. Both buildInstrumentID and buildInstrument call this method, so one lookup of
      // a TCP/IP profile runs this exchange twice.
      String connectionType = instProf.get("connection-type");
      // Any connection type other than tcp/ip, usb or unset falls through to the final null.
      String hostName = instProf.getInstrumentHostName();
      if (connectionType == null || connectionType.equalsIgnoreCase("tcp/ip")) {
    	  // An empty host returns null before any DNS lookup.
    	  if(hostName == null || "".equals(hostName)) return null;
    	  InetAddress netAddress = getInstrumentAddress(hostName);
	      if (netAddress == null) {
	         return null;
	      }
	      Socket socket = null;
	      BufferedWriter bufferedWriter = null;
	      BufferedReader bufferedReader = null;
	      try {
	    	  // Building the factories first lets mCommandPort reflect the factory properties
	    	  // before it is used as the fallback port.
	    	  if (mType2Factories == null) {
	    	     getRegisteredInstrumentTypes();
	    	  }
	    	  String port = instProf.get(PROP_COMMAND_PORT_NUMBER) != null ? instProf.get(PROP_COMMAND_PORT_NUMBER) : mCommandPort;
	    	  // Stored in seconds and converted to milliseconds. For both connect and read, 0
	    	  // means wait without limit.
	    	  int timeout = Preferences.userRoot().node(PREFS_NODE_INSTRUMENT).getInt(PREFS_KEY_CONNECTION_TIMEOUT, 0) * 1000;
	    	  socket = new Socket();
	    	  // A non-numeric port throws NumberFormatException, which the catch below turns into
	    	  // null.
	    	  socket.connect(new InetSocketAddress(netAddress, Integer.parseInt(port)), timeout);
	    	  socket.setSoTimeout(timeout);
	         BufferedInputStream inputStream = new BufferedInputStream(
	                  socket.getInputStream());
	         DataInputStream inStream = new DataInputStream(inputStream);
	         InputStreamReader inStreamReader = new InputStreamReader(inStream,
	                  ENCODING);
	         bufferedReader = new BufferedReader(inStreamReader);
	         /* send the message */
	         OutputStreamWriter streamWriter = new OutputStreamWriter(socket
	                  .getOutputStream(), ENCODING);
	         bufferedWriter = new BufferedWriter(streamWriter);
	
	         String outString = null;
	         String inputLine = null;
	         String challengeStr = null;
	         String authStr = null;
	
	         outString = "CHAL?\n";
	         bufferedWriter.write(outString);
	         bufferedWriter.flush();
	         inputLine = bufferedReader.readLine();
	         // "OK" anywhere in the reply counts as success, and the challenge is taken as the
	         // reply's last whitespace-separated token.
	         if (inputLine != null && inputLine.indexOf("OK") != -1) {
	            challengeStr = getLastToken(inputLine);
	         }
	         else {
	            return null;
	         }
	         // The response is computed from the challenge together with a fixed role string.
	         authStr = InstrumentSecurity.computeAuthenticationResponse(
	                  challengeStr, "CONTROLLER");
	
	         outString = "AUTH " + authStr + "\n";
	         bufferedWriter.write(outString);
	         bufferedWriter.flush();
	         inputLine = bufferedReader.readLine();
		     if (inputLine == null || inputLine.indexOf("OK") == -1) {
		         return null;
		     }
		     outString = "ACC Observer\n";
		     bufferedWriter.write(outString);
		     bufferedWriter.flush();
		     inputLine = bufferedReader.readLine();
		     if (inputLine == null || inputLine.indexOf("OK") == -1 ) {
		         return null;
		     }
		     outString = "SYST:PROD?\n";
		     bufferedWriter.write(outString);
		     bufferedWriter.flush();
		     inputLine = bufferedReader.readLine();
		     if (inputLine != null && inputLine.indexOf("OK") != -1) {
		         // The product name is the text after the first '?', trimmed. Example: "OK
		         // SYST:PROD? Model 5" gives "model 5". With no '?', pos is -1 and the whole line
		         // is used.
		         int pos = inputLine.indexOf('?');
		         String response = inputLine.substring(pos + 1).trim();
		         if (response.indexOf(BOGUS_PRODUCT_NAME) != -1) {
		            return "stepone";
		         }
		         else {
		            return response.toLowerCase();
		         }
		     }
	      }
	      catch (Exception e) {
	         // Any failure, including a timeout or a refused connection, yields null.
	         return null;
	      }
	      finally {
		      // Each close is guarded on its own, so one failure or an unopened stream does not
		      // skip the rest. This also runs on every early return above.
		      try {
		    	  bufferedReader.close();
			  }
			  catch (Exception e) {
			  }
		      try {
		    	  bufferedWriter.close();
			  }
			  catch (Exception e) {
			  }
		      try {
		    	  socket.close();
			  }
			  catch (Exception e) {
			  }
	      }
         
	      // Reached when the product reply is missing or lacks "OK".
	      return null;
      }
      else if (connectionType.equalsIgnoreCase("usb")) {
    	 // A type already on the profile wins. buildInstrument sets it, so the query and profile
    	 // rewrite below run only until the first successful resolution.
    	 if (instProf.getInstrumentType() != null  ) {
    		return instProf.getInstrumentType();
    	 }
         IQueryDefaultInstrumentType queryObj = (IQueryDefaultInstrumentType) SDSApplicationContextFactory.buildContext().getBean("QueryDefaultInstrumentType");
         String availableInstrumentType = queryObj.queryDefaultInstrumentType();
         if (availableInstrumentType != null && !availableInstrumentType.equals("")) {
        	 // Decided from the host name before the profile is rewritten below.
        	 boolean forceSerialNumberChoice = false;
    		 if (!instProf.getInstrumentHostName().equals(availableInstrumentType)) {
    			 forceSerialNumberChoice = true;
    		 }
        	 InstrumentProfile defaultProfile = InstrumentHelper.getDefaultInstrumentProfile();
        	 // This is an identity comparison. The default profile is rewritten and saved only
        	 // when its host name differs from the available type. Any other profile is always
        	 // rewritten and saved with the false flag.
        	 if (instProf == defaultProfile) {
                 defaultProfile.setInstrumentType(availableInstrumentType);
                 if (!defaultProfile.getInstrumentHostName().equals(availableInstrumentType)) {
	                 defaultProfile.setInstrumentHostName(availableInstrumentType);
	                 setGeminiInstNameInProfile(defaultProfile);
	                 defaultProfile.setInstrumentProp("hostname", availableInstrumentType);
	                 InstrumentHelper.setInstrumentProfile(defaultProfile,true);
                 }
        	 } else {
                 instProf.setInstrumentType(availableInstrumentType);
                 instProf.setInstrumentHostName(availableInstrumentType);
                 setGeminiInstNameInProfile(instProf);
                 instProf.setInstrumentProp("hostname", availableInstrumentType);
                 InstrumentHelper.setInstrumentProfile(instProf,false);
        	 }
        	 // Invokes the serialNumberAction bean with a null event. A BeansException from the
        	 // lookup is ignored.
        	 if (forceSerialNumberChoice) {
                 try {   	 
                    Action bean = (Action) SDSApplicationContextFactory.buildContext()
                          .getBean("serialNumberAction");
                    bean.actionPerformed(null);
                 } catch (BeansException be) {
                	 
                 }
        	 }
        	 return availableInstrumentType;
         }
      }
      // Also reached when the USB query returns null or an empty string.
      return null;


   }

   
	/**
	 * Maps three specific type IDs, ignoring case, to fixed display names; every other type gets
	 * an empty name. The profile's type must be set, and both callers set it just before calling.
	 */
	private void setGeminiInstNameInProfile(InstrumentProfile geminiProfile ){
		if (geminiProfile.getInstrumentType().equalsIgnoreCase(
		"sds7300")) {
			geminiProfile.setInstrumentName("7300");
		} else if (geminiProfile.getInstrumentType().equalsIgnoreCase(
		"sds7500")) {
			geminiProfile.setInstrumentName("7500");
		} else if (geminiProfile.getInstrumentType()
		.equalsIgnoreCase("sds7500fast")) {
			geminiProfile.setInstrumentName("7500 Fast");
		} else {
			geminiProfile.setInstrumentName("");
		}
	}

   public void setDNS(IDNS dns) {
      mDNS = dns;
   }
   
   /**
    * Listeners receive DEFAULT_INSTRUMENT_CONNECTED events whose old and new values are Boolean
    * connection states.
    */
   public void addInstrumentConnectionStateListener(PropertyChangeListener listener) {
      pcs.addPropertyChangeListener(listener);
   }

   public void removeInstrumentConnectionStateListener(PropertyChangeListener listener) {
      pcs.removePropertyChangeListener(listener);
   }

}
