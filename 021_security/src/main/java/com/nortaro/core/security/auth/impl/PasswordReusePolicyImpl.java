/*
 * Rejects a new password that matches an entry in the user's password history still inside the
 * reuse period. validate loads the history and checks each entry, appending the new password when
 * it is accepted. It then drops entries whose period has passed and writes the list back before
 * reporting the result. The history store is static, shared by every instance, and created on
 * first construction.
 */
package com.nortaro.core.security.auth.impl;

import com.nortaro.core.security.EncryptionUtil;
import com.nortaro.core.security.User;
import com.nortaro.core.security.Util;
import com.nortaro.core.security.auth.AuthenticationPolicyImpl;
import com.nortaro.core.security.auth.InvalidPolicyException;
import com.nortaro.core.security.auth.PasswordReuseException;
import com.nortaro.core.security.auth.PasswordReusePolicy;
import com.nortaro.core.security.auth.db.Password;
import com.nortaro.core.security.auth.db.PasswordHistoryDB;
import com.nortaro.core.security.auth.db.PasswordHistoryPersistence;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.LinkedList;

public class PasswordReusePolicyImpl extends AuthenticationPolicyImpl implements PasswordReusePolicy {
  
  private static transient PasswordHistoryPersistence sPersistence;
	private static final String POLICY_ENABLED = "enabled";
  
  public PasswordReusePolicyImpl() {
    super();
    if(sPersistence == null) {
      sPersistence = (PasswordHistoryPersistence)Util.getInstanceFromProperty("com.nortaro.core.security.auth.db.PasswordHistoryPersistence");
      if(sPersistence == null) {
        sPersistence = new PasswordHistoryDB();
      }
    }
  }
  
  /**
   * ReusePeriod is a day count from the policy parameters; a non-numeric value makes
   * Integer.parseInt throw NumberFormatException.
   */
  public int getReusePeriod() throws InvalidPolicyException { 
    return Integer.parseInt(getParameter("ReusePeriod"));
  }
  
  public int getReuseCount() throws InvalidPolicyException { 
    return Integer.parseInt(getParameter("ReuseCount"));
  }
  
  public void setReusePeriod(int days) {
  	setParameter("ReusePeriod", Integer.toString(days));  	
  }
  
  public void setReuseCount(int count) {
  	setParameter("ReuseCount", Integer.toString(count));  	
  }
  
  /**
   * Enabled only when the parameter equals true, ignoring case.
   */
  public boolean isPolicyEnabled() {
  	return getParameter(POLICY_ENABLED).equalsIgnoreCase("true") ? true : false;
  }
  
  public void enablePolicy(boolean on) {
  	setParameter(POLICY_ENABLED, Boolean.toString(on));
  }
  
  /**
   * Adds the period in days to the entry's creation time and compares the result with now: with a
   * 30-day period, an entry set 10 days ago ends 20 days from now and is still within it, while
   * one set 40 days ago is not.
   */
  private boolean withinReusePeriod(Password oldPass) {
  	long currentDate = System.currentTimeMillis();
  	Calendar cal = Calendar.getInstance();
  	cal.setTime(oldPass.createDate);
  	cal.add(Calendar.DAY_OF_MONTH, getReusePeriod());
  	
  	return (cal.getTimeInMillis() >= currentDate) ? true : false;
  }
  
  /**
   * Passwords are compared in encrypted form, byte by byte; any length or byte difference allows
   * reuse, and an exact match is blocked only while the old entry is inside the reuse period.
   */
  private boolean canBeReused(Password oldPass, String newPass) {
  	byte[] pw = EncryptionUtil.encrypt(newPass);
  	if(oldPass.password.length != pw.length) {
  		return true;
  	}
  	for(int i=0; i < oldPass.password.length; i++) {
  		if(oldPass.password[i] != pw[i]) {
  			return true;
  		}
  	}
  	
  	//password matches - then check if old password is still within reuse period.
  	if(this.withinReusePeriod(oldPass)) {
  		return false;
  	}
  		
  	return true;
  }

  public void validate(User user, String password) throws PasswordReuseException {
  	LinkedList passwords = sPersistence.query(user);
  	
  	boolean canBeReused = checkHistory(passwords, password);
  	cleanupHistory(passwords);
  	
  	// The cleaned history is written back even when the password is rejected; in that case the new
  	// password was not appended.
  	sPersistence.update(user, passwords);
  	
  	if(!canBeReused) {
  		// Actions configured for the policy run before the exception is thrown.
  		runActions();
  		throw new PasswordReuseException("Password cannot be reused.");
  	}
  }
  
	//check if password can be re-used
	//if yes add password to tail
	private boolean checkHistory(LinkedList passwords, String password) {
		Password historyPassword = null;
  	for(int i=0; i < passwords.size(); i++) {
  		historyPassword = (Password)passwords.get(i);
  		
  		if(!(canBeReused(historyPassword, password))) {
  			return false;
  		}
  	}
  	
  	// Appended at the tail with the current time, keeping the list oldest first.
  	passwords.addLast(new Password(password));
  	
  	return true;
	}
	
	//delete all password histories that are out of date.
	private void cleanupHistory (LinkedList passwords) {
		Collection itemsToDelete = new ArrayList();
		
		Password historyPassword = null;
  	for(int i=0; i < passwords.size(); i++) {
  		historyPassword = (Password)passwords.get(i);
  		
  		if(!(this.withinReusePeriod(historyPassword))) {
  			itemsToDelete.add(historyPassword);  			
  		}
  	}
  	
  	// removeAll matches through Password.equals, so every entry with the same bytes and date as an
  	// expired one is removed.
  	passwords.removeAll(itemsToDelete);
	}

}
