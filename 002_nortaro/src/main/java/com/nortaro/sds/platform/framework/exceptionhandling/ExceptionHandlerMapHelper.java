/*
 * Builds, once when the class loads, a map from exception class names to handler instances plus an
 * optional default handler, and answers lookups from them. The static block reads the XML path
 * under key CONFIG_XML in the exceptionhandler resource bundle, parses that file with external
 * entities turned off, and hands the DOM to parseXMLAndInitMap. That method reads each
 * "exceptions" element's "default" attribute and the name pairs returned by ConfigXMLParserHelper,
 * and instantiates each handler class by reflection. A missing bundle, key or file, a parse error
 * or an unloadable class is reported and skipped, so the map and the default can both stay null.
 * getExceptionHandlerForException matches the exception's exact runtime class name and otherwise
 * falls back to the default.
 */
package com.nortaro.sds.platform.framework.exceptionhandling;

import com.nortaro.sds.platform.framework.exceptionhandling.model.ExceptionHandlerInfo;
import com.nortaro.sds.platform.framework.exceptionhandling.model.PatchBaseExceptionIntf;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Helper for ExceptionHandler.This class would contain all the handling for the
 * Xml file and provide methods to get the handler for a given exception.
 * 
 */

public class ExceptionHandlerMapHelper {
	/**
	 * Keys are trimmed exception class names and values are handler instances. The map is created
	 * on the first successful put, so it stays null when no mapped handler loads. It is written
	 * only during class initialization.
	 */
	private static HashMap exceptionToHandlerMap;
	/**
	 * Stays null unless an "exceptions" element names a loadable default class; if several
	 * elements do, the last loadable one wins.
	 */
	private static ExceptionHandler defaultExceptionHandler;
	private static transient Logger logger = Logger
			.getLogger(ExceptionHandlerMapHelper.class);
	static {
		if (logger.isDebugEnabled()) {
			logger.debug("inside static");
		}
		ResourceBundle propertyBundle = null;
		try {
			// When the bundle is missing, the configuration step below is skipped, leaving both
			// the map and the default null, so every lookup then returns null.
			propertyBundle = ResourceBundle.getBundle("exceptionhandler");
		} catch (MissingResourceException mre) {
			System.err
					.println("Please Make sure that exceptionhandler.properties is present in CLASSPATH");
			logger.error("exceptionhandler.properties file not found in classpath ",
					mre);
			// fall back to the default exception handler
			logger.info("defaulting exceptionhandler");
		}
		String exceptionHandlerConfigFileName = null;
		if (propertyBundle != null) {
			FileInputStream configFileStream = null;
			try {
				exceptionHandlerConfigFileName = propertyBundle
						.getString("CONFIG_XML");
				// A relative path is resolved against the JVM's working directory, not the
				// classpath.
				File configFile = new File(exceptionHandlerConfigFileName);
				configFileStream = new FileInputStream(configFile);
				DocumentBuilderFactory configDocFactory = DocumentBuilderFactory
						.newInstance();
				// Turning off external general and parameter entities stops the parser from
				// pulling in content from outside the configuration file.
				configDocFactory.setFeature(
						"http://xml.org/sax/features/external-general-entities",
						false);
				configDocFactory.setFeature(
						"http://xml.org/sax/features/external-parameter-entities",
						false);
				DocumentBuilder configDocBuilder = configDocFactory
						.newDocumentBuilder();
				Document configXmlDom = configDocBuilder.parse(configFileStream);
				parseXMLAndInitMap(configXmlDom);
			} catch (MissingResourceException e) {
				System.err
						.println("Element CONFIG_XML not found in exceptionhandler.properties file: No additional handlers can be used");
				logger.error("CONFIG_XML property not defined");
			} catch (IOException e) {
				System.err.println("Exception occured while Reading CONFIG_XML" + e);
				logger.error("Exception occured while Reading CONFIG_XML", e);
			} catch (ParserConfigurationException e) {
				System.err.println("Exception occured while parsing CONFIG_XML"
						+ e);
				logger.error("Exception occured while parsing CONFIG_XML", e);
			} catch (SAXException e) {
				System.err.println("Exception occured while parsing CONFIG_XML"
						+ e);
				logger.error("Exception occured while parsing CONFIG_XML", e);
			} finally {
				// Runs whether parsing succeeded or failed; the stream is still null when
				// getString or the FileInputStream constructor threw.
				if (configFileStream != null) {
					try {
						configFileStream.close();
					} catch (IOException e) {
						logger.error("Exception occured while closing CONFIG_XML", e);
					}
				}
			}
		}
	}

	private static void parseXMLAndInitMap(Document aXmlDom) {
		if (logger.isDebugEnabled()) {
			logger.debug("inside parseXMLAndInitMap");
		}
		// Returns every "exceptions" element at any depth in document order, so repeated or nested
		// ones are each processed.
		NodeList configElementList = aXmlDom
				.getElementsByTagName("exceptions");
		if (configElementList != null && configElementList.getLength() > 0) {
			if (logger.isDebugEnabled()) {
				logger.debug("elements present in CONFIG_XML");
			}
			for (int i = 0; i < configElementList.getLength(); i++) {
				Node rootNode = configElementList.item(i);

				// setting default exchandler
				if ((rootNode != null)
						&& (rootNode.getNodeName().equals("exceptions"))) {
					NamedNodeMap rootAttributeMap = rootNode.getAttributes();
					if (rootAttributeMap != null
							&& rootAttributeMap.getLength() > 0) {
						Node defaultHandlerClassName = rootAttributeMap
								.getNamedItem("default");
						if (defaultHandlerClassName != null) {
							try {
								// Loads the class by name and calls its no-argument constructor,
								// then casts the result to ExceptionHandler.
								Class defaultHandlerClass = Class
										.forName(defaultHandlerClassName
												.getNodeValue());
								defaultExceptionHandler = (ExceptionHandler) defaultHandlerClass
										.newInstance();
							} catch (ClassNotFoundException e) {
								// On any reflection failure only stderr is told;
								// defaultExceptionHandler keeps its previous value.
								System.err
										.println("Please Make sure that the following Class is located in your classpath");
								System.err
										.println(defaultHandlerClassName
												.getNodeValue());
							} catch (InstantiationException e) {
								System.err
										.println("Please Make sure that the following Class has an empty public Constructor");
								System.err
										.println(defaultHandlerClassName
												.getNodeValue());
							} catch (IllegalAccessException e) {
								System.err
										.println("Please Make sure that the following Class has creation rights/Security Manager");
								System.err
										.println(defaultHandlerClassName
												.getNodeValue());
							}
						}
					}
					// An empty or null set leaves this element contributing only its default
					// handler.
					Set exceptionHandlerMapSet = ConfigXMLParserHelper
							.getExceptionHandlerInfoList(rootNode);
					if (exceptionHandlerMapSet != null
							&& !exceptionHandlerMapSet.isEmpty()) {
						Iterator exceptionHandlerMapSetItt = exceptionHandlerMapSet
								.iterator();
						while (exceptionHandlerMapSetItt.hasNext()) {
							ExceptionHandlerInfo currentExceptionHandlerInfo = (ExceptionHandlerInfo) exceptionHandlerMapSetItt
									.next();
							if (currentExceptionHandlerInfo != null) {
								String exceptionClassName = currentExceptionHandlerInfo
										.getExceptionClassName();
								String exceptionHandlerClassName = currentExceptionHandlerInfo
										.getExceptionHandlerClassName();
								// Entries that lack either class name are skipped without a
								// message.
								if ((exceptionClassName != null)
										&& (exceptionHandlerClassName != null)) {
									if (logger.isDebugEnabled()) {
										logger.debug("exception is"
												+ exceptionClassName
												+ " and handler is "
												+ exceptionHandlerClassName);
									}
									Class exceptionHandlerClass = null;
									try {
										// Each entry gets its own new handler instance, even when
										// several exceptions name the same handler class.
										exceptionHandlerClass = Class
												.forName(exceptionHandlerClassName);
										ExceptionHandler currentExceptionHandlerObj = null;
										currentExceptionHandlerObj = (ExceptionHandler) exceptionHandlerClass
												.newInstance();
										if (exceptionToHandlerMap == null) {
											exceptionToHandlerMap = new HashMap();
										}
										// The key is trimmed so surrounding whitespace in the XML
										// does not block a match against Class.getName(); a
										// repeated exception name replaces the earlier handler.
										exceptionToHandlerMap.put(
												exceptionClassName.trim(),
												currentExceptionHandlerObj);
									} catch (ClassNotFoundException e) {
										// A failure here drops only this entry, and the remaining
										// entries are still processed.
										System.err
												.println("Please Make sure that the following Class is located in your classpath");
										System.err
												.println(exceptionHandlerClassName);
									} catch (InstantiationException e) {
										System.err
												.println("Please Make sure that the following Class has an empty public Constructor");
										System.err
												.println(exceptionHandlerClassName);
									} catch (IllegalAccessException e) {
										System.err
												.println("Please Make sure that the following Class has creation rights/Security Manager");
										System.err
												.println(exceptionHandlerClassName);
									}
								}

							}
						}

					}

				} else {
					logger.warn("CONFIG_XML file is not in accordance with the format:Root Element is incorrect");
				}
			}
		}

	}

	/**
	 * Method to get an exception handler for a given exception.
	 * 
	 * @param aPatchBaseException
	 *            The exception for which handler is required.
	 * 
	 * @return the ExceptionHandler mapped to the exception's class, or the
	 *         default handler
	 */

	public static ExceptionHandler getExceptionHandlerForException(
			PatchBaseExceptionIntf aPatchBaseException) {
		String patchBaseExceptionClassName;
		// Starting from the default means that a null argument or an unmapped class returns the
		// default, which may itself be null.
		ExceptionHandler returnExceptionHandler = defaultExceptionHandler;
		if (logger.isDebugEnabled()) {
			logger.debug("Inside getExceptionHandlerForException");
		}
		if (aPatchBaseException != null) {
			// Matching uses the exact runtime class name, so subclasses do not inherit a mapping:
			// if only "a.B" is mapped and the exception is a subclass "a.C", the lookup of "a.C"
			// misses and the default is returned.
			Class patchBaseExceptionClassType = aPatchBaseException.getClass();
			patchBaseExceptionClassName = patchBaseExceptionClassType
					.getName();
			if (logger.isDebugEnabled()) {
				logger.debug("exceptionclass name is "
						+ patchBaseExceptionClassName);
			}
			// The null check covers the case where no mapped handler was ever loaded.
			if (exceptionToHandlerMap != null
					&& exceptionToHandlerMap
							.containsKey(patchBaseExceptionClassName)) {
				if (logger.isDebugEnabled()) {
					logger.debug("exception has an exceptionhandler defined");
				}
				returnExceptionHandler = (ExceptionHandler) exceptionToHandlerMap
						.get(patchBaseExceptionClassName);
			}
		}
		return returnExceptionHandler;
	}

}
