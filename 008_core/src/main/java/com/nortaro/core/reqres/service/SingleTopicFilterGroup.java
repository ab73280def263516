/*
 * Collects the filter pieces for one logical topic (the topic itself, a set of senders, optional
 * message types and an extra topic-level filter) and combines them in getFilter into a single
 * Filter tree. Senders are keyed by name so repeats are ignored; message types are keyed by type
 * so a later add for the same type replaces the earlier entry.
 */
package com.nortaro.core.reqres.service;

import com.nortaro.core.reqres.filter.AndFilter;
import com.nortaro.core.reqres.filter.Filter;
import com.nortaro.core.reqres.filter.FilterException;
import com.nortaro.core.reqres.filter.OrFilter;
import com.nortaro.core.reqres.filter.SimpleFilter;

import java.util.HashMap;
import java.util.Map;

/**
 * A class for storing subscribe parameters about the sender(s) for a single logical topic.
 */
final class SingleTopicFilterGroup
{
  SingleTopicFilterGroup (String ltn) throws ServiceException {
    mSenderFilterMap = new HashMap();
    try {
      mBaseLTFilter = new SimpleFilter("LogicalTopic", ltn);
    } catch (FilterException neverHappen) {
      throw new ServiceException("System-level error creating filter", neverHappen);
    }
  }

  void addSender (String sender) {
    try {
      if (!mSenderFilterMap.containsKey(sender)) {
        mSenderFilterMap.put(sender, new SimpleFilter("Sender", sender));
      }
    } catch (FilterException neverHappen) {
    }
  }

  void setLogicalTopicFilter (Filter ltFilter) {
    mLogicalTopicFilter = ltFilter;
  }

  void addMessageType (String messageType) {
    try {
      mMap.put(messageType, new SimpleFilter("MessageType", messageType));
    } catch (FilterException neverHappen) {
    }
  }

  void addMessageType (String messageType, Filter mtFilter) {
    try {
      mMap.put(messageType, new AndFilter(new SimpleFilter("MessageType", messageType), mtFilter));
    } catch (FilterException neverHappen) {
    }
  }

  /**
   * Only message types and the extra topic filter count here; senders alone do not make a property
   * filter.
   */
  boolean hasPropertyFilter () {
    return (mMap.size() > 0 || null != mLogicalTopicFilter);
  }

  Filter getFilter () {
    try {

      // Senders are ORed with each other and ANDed with the topic filter; with none the topic
      // filter stands alone, e.g. senders A and B give LogicalTopic AND (Sender=A OR Sender=B).
      Filter[] senderFilters = (Filter[])mSenderFilterMap.values().toArray(new Filter[0]);
      Filter baseFilter = null;

      if (0==senderFilters.length) {
        baseFilter = mBaseLTFilter;
      } else if (1==senderFilters.length) {
        baseFilter = new AndFilter(mBaseLTFilter, senderFilters[0]);
      } else {
        baseFilter = new AndFilter(mBaseLTFilter, new OrFilter(senderFilters));
      }

      int mtfSize = mMap.size();

      // Message-type filters are ORed the same way and ANDed with the base and, if set, the extra
      // topic filter, e.g. one type T with no extra filter gives base AND MessageType=T.
      if (0 != mtfSize) {
        Filter[] messageTypeFilterArray = (Filter[])mMap.values().toArray(new Filter[0]);
        Filter messageTypeFilter = null;
        if (1 == mtfSize) {
          messageTypeFilter = messageTypeFilterArray[0];
        } else {
          messageTypeFilter = new OrFilter(messageTypeFilterArray);
        }
        if (null == mLogicalTopicFilter) {
          return new AndFilter(baseFilter, messageTypeFilter);
        }
        return new AndFilter(new Filter[] { baseFilter, mLogicalTopicFilter, messageTypeFilter });
      }

      if (null == mLogicalTopicFilter) {
        return baseFilter;
      }
      return new AndFilter(baseFilter, mLogicalTopicFilter);
    } catch (FilterException neverHappen) {
      return null;
    }
  }

  private Map mSenderFilterMap;
  private Map mMap = new HashMap();
  private Filter mBaseLTFilter;
  private Filter mLogicalTopicFilter;

}
