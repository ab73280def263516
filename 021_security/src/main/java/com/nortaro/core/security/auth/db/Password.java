/*
 * Holds one password-history entry: the encrypted password bytes and the time it was set.
 */
package com.nortaro.core.security.auth.db;

import com.nortaro.core.security.EncryptionUtil;
import com.nortaro.core.security.impl.SecTimestamp;

import java.util.Arrays;
import java.util.Date;

public class Password {
  public byte[] password;
  public Date   createDate;

  /**
   * The String constructors encrypt the plain text through EncryptionUtil; this one also stamps
   * the current time.
   */
  public Password(String pw) {
    this.password = EncryptionUtil.encrypt(pw);
    this.createDate = new SecTimestamp(new Date().getTime());
  }
  
  public Password(String pw, Date dt) {
  	this.password = EncryptionUtil.encrypt(pw);
  	this.createDate = dt;
  }
  
  public Password(byte[] pw, Date dt) {
  	this.password = pw;
  	this.createDate = dt;
  }
  
  /**
   * Two entries are equal only when their bytes match position by position and their dates are
   * equal; hashCode uses the bytes alone, which stays consistent with this.
   */
  public boolean equals(Object o) {
  	if(!(o instanceof Password)) {
  		return false;
  	}
  	
  	Password other = (Password)o;
  	
  	if(other.password.length != password.length) {
  		return false;
  	}
  	
  	for(int i=0; i < other.password.length; i++) {
  		if(other.password[i] != password[i]) {
  			return false;
  		}
  	}
  	
  	if(!(other.createDate.equals(this.createDate))) {
  		return false;
  	}
  	
  	return true;
  }
  
  public int hashCode() {
  	return Arrays.hashCode(password);
  }
}
