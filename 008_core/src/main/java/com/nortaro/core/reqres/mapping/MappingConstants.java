/*
 * Collects the string names used by the mapping code. These include XML tag and attribute names
 * read by the Mapping subclasses and the type tag names for property and name-value values. They
 * also include names for mapping providers, call groups, operations and a preload table. The class
 * holds only static fields, and its private constructor prevents instances.
 */
package com.nortaro.core.reqres.mapping;

import java.util.HashMap;

public final class MappingConstants
{
	/**
	 * Provider, call-group and topic names, together with the XML file read for the mapping
	 * provider.
	 */
	public static final String MAPPING_SPN = "MappingSP";
	public static final String MAPPING_SP_SCGN = "Mapping";
	public static final String MAPPING_LOAD_SCGN = "CacheLoader";
	public static final String MAPPING_UPDATE_TOPIC = "MappingDownload";
	public static final String skMappingSPXMLFile = "MappingSP.xml";
	public static final String ALL_SERVER = "allServers";
	/**
	 * Field names maptype, optype and mapkey, kept here as shared string names.
	 */
	public static final String MAPTYPE = "maptype";
	public static final String OPTYPE = "optype";
	public static final String MAPKEY = "mapkey";

	/**
	 * Top-level tag names for the kinds of mapping documents.
	 */
	public static final String skServiceProvider = "service-provider";
	    public static final String skEJBProvider = "ejb-provider";
	    
	public static final String skSender = "sender";

	public static final String skLogicalTopic = "logical-topic";
	public static final String skInstanceMap = "instance-map";

	public static final String SPLOCATOR_SPN = "SPLocatorSP";
	public static final String SPLOCATOR_SP_SCGN = "Locator";
	public static final String skSPLocatorSPXMLFile = "SPLocatorSP.xml";

	/**
	 * Filled once by the static block below. It pairs each provider name with its XML file name,
	 * for example MappingSP with MappingSP.xml.
	 */
	public static final HashMap PRELOAD_MAP = new HashMap();

	static
	{
		PRELOAD_MAP.put(MAPPING_SPN, skMappingSPXMLFile);
		PRELOAD_MAP.put(SPLOCATOR_SPN, skSPLocatorSPXMLFile);
	}

	/**
	 * Operation names.
	 */
	public static final String STORE = "store";
	public static final String REMOVE = "remove";
	public static final String SHUTDOWN = "shutdown";

	/**
	 * Service providers and EJB providers both use spn as their key attribute.
	 */
	public static final String skServiceProviderName = "spn";
	public static final String skEJBProviderName = "spn";
	public static final String skSenderName = "sn";
	public static final String skLogicalTopicName = "ltn";
	public static final String skNameValuePairs = "name-value-pairs";
	/**
	 * These values are compared with tag names. isValidValue recognises every type except char,
	 * and transformNameValuePairs recognises every type except string, which falls to its
	 * plain-string default.
	 */
	public static final String skBoolean = "boolean";
	public static final String skByte = "byte";
	public static final String skChar = "char";
	public static final String skShort = "short";
	public static final String skInt = "int";
	public static final String skLong = "long";
	public static final String skFloat = "float";
	public static final String skDouble = "double";
	public static final String skString = "string";

	/**
	 * Names for service-provider elements, service calls and their groups, with their name
	 * attributes.
	 */
	public static final String skServiceProviderElements = "service-provider-elements";
	public static final String skServiceCallName = "scn";
	public static final String skServiceCallGroup = "service-call-group";
	public static final String skServiceCallGroupName = "scgn";
	public static final String skServiceCall = "service-call";

	/**
	 * Holds the topic-wide property elements that LogicalTopicMapping searches.
	 */
	public static final String skLogicalTopicProperties = "logical-topic-properties";

	/**
	 * A property element is named by its pn attribute, and its first child's tag gives its type.
	 */
	public static final String skProperty = "property";
	public static final String skPropertyName = "pn";

	public static final String skKey = "key";
	public static final String skValue = "value";	
	/**
	 * A message-type element is named by its mtn attribute and holds its own property elements.
	 */
	public static final String skMessageType = "message-type";
	public static final String skMessageTypeName = "mtn";

	/**
	 * Element names for provider, proxy, validator, translator and executor-strategy classes and
	 * their configuration.
	 */
	public static final String skServiceProviderClass = "service-provider-class";
	public static final String skProxyInterfaceClass = "proxy-interface-class";
	public static final String skValidatorClass = "validator";
	public static final String skValidatorConfiguration = "validator-configuration";
	public static final String skTranslatorClass = "translator";
	public static final String skExecutorStrategyClass = "executor-strategy";
	public static final String skExecutorStrategyConfiguration = "executor-strategy-configuration";
	public static final String skMethodName = "method-name";

	/**
	 * Override counterparts of the validator, translator and executor-strategy names above.
	 */
	public static final String skOverrideValidator = "override-validator";
	public static final String skOverrideTranslator = "override-translator";
	public static final String skOverrideExecutorStrategy = "override-executor-strategy";
	public static final String skOverrideExecutorStrategyConfiguration = 
					"override-executor-strategy-configuration";
	public static final String skOverrideValidatorConfiguration =
					"override-validator-configuration";

	/**
	 * Names for the primary and secondary provider strategy elements and their name and config.
	 */
	public static final String skPrimarySPStrategy = "primary-sp-strategy";
	public static final String skSecondarySPStrategy = "secondary-sp-strategy";
	public static final String skSPStrategyName = "sp-strategy-name";
	public static final String skSPStrategyConfig = "sp-strategy-config";

	/**
	 * Read by InstanceMapMapping: a logical-instance element named by lin holds one
	 * physical-instance child.
	 */
	public static final String skLogicalInstance = "logical-instance";
	public static final String skPhysicalInstance = "physical-instance";
	public static final String skLogicalInstanceName = "lin";
	
	
	/**
	 * Read by EJBProviderMapping; each of these tags except interface-class must appear exactly
	 * once.
	 */
	public static final String skEjbInterface = "interface-class";
	public static final String skEjbMode = "mode";
	public static final String skEjbJndiHost = "jndi-host";
	public static final String skEjbJndiPort = "jndi-port";
	public static final String skEjbJndiName = "jndi-name";


	/**
	 * Private, so the class cannot be instantiated.
	 */
	private MappingConstants()
	{
	}
}
