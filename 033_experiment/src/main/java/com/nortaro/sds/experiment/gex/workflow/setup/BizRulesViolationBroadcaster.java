/*
 * Keeps a list of BizRulesViolationObserver objects and sends each one either a business rule
 * violation or a no-violation event, in registration order. Null observers are ignored on add and
 * remove. Adding the same observer twice delivers each event to it twice, and remove drops only
 * the first occurrence.
 */
package com.nortaro.sds.experiment.gex.workflow.setup;

import com.nortaro.sds.platform.validation.BusinessRuleViolationException;

import java.util.ArrayList;
import java.util.Iterator;

public class BizRulesViolationBroadcaster {
	
	ArrayList observerList = new ArrayList();
		
	public void addViolationObserver(BizRulesViolationObserver observer) {
		if (observer==null) { return; }
		observerList.add(observer);		
	}
	
	public void removeViolationObserver(BizRulesViolationObserver observer) {
		if (observer==null) { return; }
		observerList.remove(observer);		
	}
	
	public void notifyObserversException(BusinessRuleViolationException exception) {
		Iterator observerIter = observerList.iterator();
		// An observer that throws stops delivery to the observers after it.
		while (observerIter.hasNext()) {
			BizRulesViolationObserver observer = (BizRulesViolationObserver)observerIter.next();
			observer.handleExceptionEvent(exception);
		}
	}
	
	public void notifyObserversNoException() {
		Iterator observerIter = observerList.iterator();
		while (observerIter.hasNext()) {
			BizRulesViolationObserver observer = (BizRulesViolationObserver)observerIter.next();
			observer.handleNoExceptionEvent();
		}
	}
	
}
