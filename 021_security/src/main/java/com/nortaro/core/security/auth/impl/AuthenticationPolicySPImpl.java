/*
 * Reads and updates authentication policies held in one stored XML document. Every query reparses
 * the document into a fresh AuthPolicyDOM and refills the in-memory map. update edits the DOM from
 * the latest query and saves the whole document. The persistence class is named by a property read
 * through Util, with AuthPolicyDB as the fallback.
 */
package com.nortaro.core.security.auth.impl;

import com.nortaro.core.security.InvalidObjectException;
import com.nortaro.core.security.SecurityRuntimeException;
import com.nortaro.core.security.Util;
import com.nortaro.core.security.auth.AuthenticationPolicy;
import com.nortaro.core.security.auth.AuthenticationPolicySP;
import com.nortaro.core.security.auth.db.AuthPolicyDB;
import com.nortaro.core.security.auth.db.AuthPolicyPersistence;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class AuthenticationPolicySPImpl implements AuthenticationPolicySP {

	String mSetupFile = "auth.xml";
	
	private Map policies = new HashMap(10);

	private AuthPolicyPersistence sPersistence;
	private AuthPolicyDOM handler;
	
	private static AuthenticationPolicySPImpl mInstance;
	
	public AuthenticationPolicySPImpl() {
		// Load Persistence
		if (sPersistence == null) {
			sPersistence = (AuthPolicyPersistence) Util.getInstanceFromProperty("com.nortaro.core.security.auth.AuthPolicyPersistence");
			if (sPersistence == null) {
				sPersistence = new AuthPolicyDB();
			}
		}
	}
	
	/**
	 * Lazily creates one shared instance; synchronized so concurrent first calls do not create
	 * two.
	 */
	public static synchronized AuthenticationPolicySP instance() {
	  if(mInstance == null) {
	    mInstance = new AuthenticationPolicySPImpl();
	  }
	  
	  return (AuthenticationPolicySP)mInstance;
	}

	public AuthenticationPolicy query(String policyName) {

		// Reloads from persistence on every lookup; names are matched lower-cased, and an unknown
		// name returns null.
		query();

		//lower case for check
		return (AuthenticationPolicy) policies.get(policyName.toLowerCase());
	}

	public Collection query() {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// do not resolve external entities in the stored policy document
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(sPersistence.load());
			handler = new AuthPolicyDOM(doc);
			// readPolicies adds into the existing map without clearing it, so policies added by
			// insert under other names stay in the result.
			handler.readPolicies(policies);
		} catch (Exception e) {
			e.printStackTrace();
			throw new SecurityRuntimeException("Failed to instantiate SP", e);
		}

		return new ArrayList(policies.values());
	}

	public AuthenticationPolicy insert(AuthenticationPolicy policy) {
		if(policy.getPolicyName() == null)
			throw new InvalidObjectException("Invalid policy name: NULL"); 
		
		// Only the in-memory map changes; nothing is written to persistence, and the next query
		// replaces this entry if the document has a policy of the same name.
		policies.put(policy.getPolicyName().toLowerCase(), policy);
		
		return policy;
	}

	public AuthenticationPolicy update(AuthenticationPolicy policy){
		
		if(policy.getPolicyName() == null){
			throw new InvalidObjectException("Invalid policy name: NULL"); 
		}
		
		try {
			// A DOM from a query is needed, so one runs first if none has. Every parameter and
			// action name the policy carries must match an existing element, or the call fails as
			// SecurityRuntimeException.
			if (handler == null) {
				query();
			}
			Element oldPolicy = handler.getPolicyNode(policy.getPolicyName().toLowerCase());
			handler.updateParams(policy.getParams().getParameters(), oldPolicy);
			handler.updateActions(policy.getActions(), oldPolicy);
			sPersistence.save(handler.docToXml());
			return policy;
		} catch (Exception e) {
			throw new SecurityRuntimeException("Failed to update policy " + policy.getPolicyName(), e);
		}
	}
	
	public Collection update(Collection policies){
		
		Iterator iter = policies.iterator();
		
		while(iter.hasNext()){
			// Each policy is saved separately, so a failure stops the loop after earlier policies
			// have already been written.
			update((AuthenticationPolicy)iter.next());
		}
		
		return policies;
	}
	
	public void delete(AuthenticationPolicy policy) {
		throw new RuntimeException("Delete policy is not implemented");		
	}
}
