/*
 * Wraps a parsed authentication-policy document and converts between it and policy objects.
 * readPolicies instantiates each policy element's class and its action classes by reflection,
 * fills in their parameters, and puts them in a map keyed by lower-cased policy name. For saving,
 * getPolicyNode finds a policy element, and updateParams and updateActions write new values into
 * the same DOM. docToXml then serializes the edited document back to text.
 */
package com.nortaro.core.security.auth.impl;

import com.nortaro.core.security.auth.AuthenticationException;
import com.nortaro.core.security.auth.AuthenticationPolicy;
import com.nortaro.core.security.auth.AuthenticationPolicyAction;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AuthPolicyDOM {

	private Document mDoc;
	
	public AuthPolicyDOM(Document doc) {
		mDoc = doc;
	}

	/**
	 * Returns the first element with the given tag at any depth below policy whose name attribute
	 * matches ignoring case; no match throws RuntimeException rather than returning null.
	 */
	private Element getNamedNode(Element policy, String tagName, String name) throws Exception {
		NodeList facs = policy.getElementsByTagName(tagName);

		for (int i = 0; i < facs.getLength(); i++) {

			Element el = (Element) facs.item(i);
			String attrName = el.getAttribute("name");
			if (attrName.equalsIgnoreCase(name))
				return el;
		}

		throw new RuntimeException("Node " + name + " not found.");
	}

	/**
	 * Unlike getNamedNode, this looks only at direct children, so parameters nested inside an
	 * action are not returned for the enclosing policy.
	 */
	private List getNamedChildNode(Element policy, String tagName) {
		NodeList facs = policy.getChildNodes();
		ArrayList result = new ArrayList(facs.getLength());

		for (int i = 0; i < facs.getLength(); i++) {
			Node el = facs.item(i);
			if (el.getNodeName().equalsIgnoreCase(tagName))
				result.add(el);
		}

		return (List) result;
	}

	/** 
	 * update parameters 
	 */
	void updateParams(Map updatedParams, Element oldPolicy) throws Exception {

		String newKey = null;
		String newValue = null;

		Iterator iter = updatedParams.keySet().iterator();
		while (iter.hasNext()) {
			newKey = (String) iter.next();
			newValue = (String) updatedParams.get(newKey);

			// A parameter holds its value either as text content or, when it has no child node, in
			// a value attribute; the update writes to whichever form the element already uses. A
			// key missing from the document aborts the loop with the earlier keys already changed.
			Element xmlParam = getNamedNode(oldPolicy, "parameter", newKey);

			if (xmlParam.getFirstChild() != null)
				xmlParam.getFirstChild().setNodeValue(newValue);
			else
				xmlParam.setAttribute("value", newValue);

		}
	}

	/** 
	 * update actions 
	 */
	void updateActions(Map updatedActions, Element oldPolicy) throws Exception {

		String newKey = null;
		AuthenticationPolicyAction newAction = null;

		Iterator iter = updatedActions.keySet().iterator();
		while (iter.hasNext()) {
			newKey = (String) iter.next();
			newAction = (AuthenticationPolicyAction) updatedActions.get(newKey);

			Element xmlAction = getNamedNode(oldPolicy, "action", newKey);
			// Each action is matched by its name attribute and only its parameters are rewritten;
			// its class and the set of actions stay as in the document.
			updateParams(newAction.getParameters(), xmlAction);
		}
	}

	public void readPolicies(Map policies) throws Exception {
		NodeList facs = mDoc.getElementsByTagName("policy");

		for (int i = 0; i < facs.getLength(); i++) {

			Element el = (Element) facs.item(i);
			String className = el.getAttribute("class");
			// The class named in the class attribute is loaded through this class's loader; it
			// must implement AuthenticationPolicy and have an accessible no-argument constructor,
			// or the exception propagates to the caller.
			AuthenticationPolicy policy = (AuthenticationPolicy) Class
					.forName(className, true, getClass().getClassLoader())
					.newInstance();
			policy.setPolicyName(el.getAttribute("name"));

			// set the policy parameters
			List params = getNamedChildNode(el, "parameter");

			for (int j = 0; j < params.size(); j++) {
				Element param = (Element) params.get(j);
				
				if(param.getFirstChild() != null) {
					policy.setParameter(param.getAttribute("name"), param.getFirstChild().getNodeValue());					
				}else {
					policy.setParameter(param.getAttribute("name"), param.getAttribute("value"));
				}
			}

			// load and set actions
			NodeList actions = el.getElementsByTagName("action");

			for (int k = 0; k < actions.getLength(); k++) {

				// get action info
				Element action = (Element) actions.item(k);
				className = action.getAttribute("class");

				// load the action
				AuthenticationPolicyAction policyAction = (AuthenticationPolicyAction) Class
						.forName(className, true, getClass().getClassLoader())
						.newInstance();

				// set the action parameters
				params = getNamedChildNode(action, "parameter");

				for (int j = 0; j < params.size(); j++) {

					Element param = (Element) params.get(j);

					// if the parameter has a child node
					// then get first node to retrieve value
					// else value is an attribute of the parameter
					if (param.getFirstChild() != null)
						policyAction.setParameter(param.getAttribute("name"),
								param.getFirstChild().getNodeValue());
					else
						policyAction.setParameter(param.getAttribute("name"),
								param.getAttribute("value"));
				}

				policy.addAction(policyAction);
			}

			// A later policy with the same name, in any case, replaces the earlier map entry.
			policies.put(policy.getPolicyName().toLowerCase(), policy);
		}
	}

	Element getPolicyNode(String name) throws AuthenticationException {
		NodeList facs = mDoc.getElementsByTagName("policy");

		for (int i = 0; i < facs.getLength(); i++) {

			Element el = (Element) facs.item(i);
			String attrName = el.getAttribute("name");
			if (attrName.equalsIgnoreCase(name))
				return el;
		}

		throw new AuthenticationException("Node " + name + " not found.");
	}

	/**
	 * An identity Transformer is used, so the output is the document as it now stands, including
	 * edits made through updateParams.
	 */
	public String docToXml() throws AuthenticationException {
		try {
			// read doc as xml
			TransformerFactory tFactory = TransformerFactory.newInstance();
			Transformer transformer;
			transformer = tFactory.newTransformer();
			DOMSource source = new DOMSource(mDoc);
			StringWriter data = new StringWriter(1000);
			StreamResult result = new StreamResult(data);
			transformer.transform(source, result);
			return data.toString();
		} catch (Exception e) {
			throw new AuthenticationException(
					"Failed to transform document to XML ", e);
		}

	}

	/**
	 * Loads the MaxFailureAttempts policy, changes one parameter of its sendEmail action, saves
	 * the whole document back, and then exits the JVM.
	 */
	public static void main(String[] arg) {
		try {
			AuthenticationPolicySPImpl handler = new AuthenticationPolicySPImpl();
			AuthenticationPolicy policy = handler.query("MaxFailureAttempts");
			AuthenticationPolicyAction action = policy.getAction("sendEmail");
			action.setParameter("AdminEmail", "policy-admin@mail.example");
			handler.update(policy);
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.exit(0);
	}

}
