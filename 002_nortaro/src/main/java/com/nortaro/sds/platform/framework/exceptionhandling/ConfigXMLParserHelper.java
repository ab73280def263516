package com.nortaro.sds.platform.framework.exceptionhandling;

import com.nortaro.sds.platform.framework.exceptionhandling.model.ExceptionHandlerInfo;

import java.util.LinkedHashSet;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the exception-to-handler mappings of the exception handler configuration: each
 * <code>exception</code> child of an <code>exceptions</code> element names an exception class in
 * its <code>class</code> attribute and the handler class in its <code>handler</code> attribute.
 */
public final class ConfigXMLParserHelper {

	private static final String ELEMENT_EXCEPTION = "exception";
	private static final String ATTR_CLASS = "class";
	private static final String ATTR_HANDLER = "handler";

	private ConfigXMLParserHelper() {
	}

	/**
	 * @return the mappings in document order; an attribute that is absent is left null
	 */
	public static Set getExceptionHandlerInfoList(Node exceptionsNode) {
		Set result = new LinkedHashSet();
		NodeList children = exceptionsNode.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child instanceof Element && ELEMENT_EXCEPTION.equals(child.getNodeName())) {
				Element element = (Element) child;
				ExceptionHandlerInfo info = new ExceptionHandlerInfo();
				info.setExceptionClassName(attribute(element, ATTR_CLASS));
				info.setExceptionHandlerClassName(attribute(element, ATTR_HANDLER));
				result.add(info);
			}
		}
		return result;
	}

	private static String attribute(Element element, String name) {
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}
}
