/*
 * Accumulates two kinds of subscribe errors, invalid properties and invalid senders, and reports
 * whether any exist. Package code adds properties through the live set from getInvalidPropertySet
 * and senders through addInvalidSender; the public getters return fresh arrays.
 */
package com.nortaro.core.reqres.service;

import com.nortaro.core.reqres.filter.InvalidProperty;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Class that contains information on errors in subscribe requests.
 */
public final class SubscribeErrors {
  public SubscribeErrors () {
    mInvalidProperties = new HashSet();
    mInvalidSenders = new ArrayList();
  }

  /**
   * Returns the internal set itself, so additions by the caller count toward hasErrors; as a
   * HashSet it keeps equal properties once, whereas invalid senders keep duplicates and insertion
   * order.
   */
  HashSet getInvalidPropertySet () {
    return mInvalidProperties;
  }

  void addInvalidSender (InvalidSender sender) {
    mInvalidSenders.add(sender);
  }

  public boolean hasErrors () {
    return ((mInvalidProperties.size() > 0) || (mInvalidSenders.size() > 0));
  }

  public boolean hasInvalidProperties () {
    return (mInvalidProperties.size() > 0);
  }

  public boolean hasInvalidSenders () {
    return (mInvalidSenders.size() > 0);
  }

  /**
   * Returns an array of invalid sender errors.
   */
  public InvalidSender[] getInvalidSenders () {
    return (InvalidSender[])mInvalidSenders.toArray(new InvalidSender[0]);
  }

  /**
   * Returns an array of invalid filter errors.
   */
  public InvalidProperty[] getInvalidProperties () {
    return (InvalidProperty[])mInvalidProperties.toArray(new InvalidProperty[0]);
  }

  private HashSet mInvalidProperties;
  private ArrayList mInvalidSenders;
}
