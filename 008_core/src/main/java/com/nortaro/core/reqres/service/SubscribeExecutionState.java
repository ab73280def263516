/*
 * Builds, for one logical topic, the filter groups used when a subscription is executed. The
 * constructor checks each sender against the sender mappings from MapCacheManager and adds it to
 * the topic's SingleTopicFilterGroup; the later setters fan each message type or topic filter out
 * to every group, and getFilter looks a group up by name.
 */
package com.nortaro.core.reqres.service;

import com.nortaro.core.reqres.filter.Filter;
import com.nortaro.core.reqres.mapmanager.MapCacheManager;
import com.nortaro.core.reqres.mapping.SenderMapping;
import com.nortaro.core.reqres.servicemap.ConfigurationException;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * ExecutionState specialized for storing subscription results.
 */
final class SubscribeExecutionState extends ExecutionStateImpl
{
  SubscribeExecutionState (String ltn, String[] senders) throws ServiceException {
    mLTFilterGroups = new HashMap();

    for (int i=0; i<senders.length; i++) {
      try {
        boolean publishesOnTopic = false;
        Collection allSenders = MapCacheManager.instance().getAllMappings("sender", senders[i]).values();
        Iterator itr = allSenders.iterator();
        SenderMapping mapping;
        // Stops at the first mapping whose logical topics include ltn; a sender with no such
        // mapping aborts the whole constructor.
        while (!publishesOnTopic && itr.hasNext()) {
          mapping = (SenderMapping)itr.next();
          if (mapping.hasLogicalTopic(ltn)) {
            publishesOnTopic = true;
          }
        }
        if (!publishesOnTopic) {
          throw new ConfigurationException("Sender " + senders[i] + " does not publish on topic " + ltn);
        } else {
          // Every sender goes into the group keyed by ltn, so the map holds at most one group, and
          // none when senders is empty.
          SingleTopicFilterGroup tGroup = (SingleTopicFilterGroup)mLTFilterGroups.get(ltn);
          if (null == tGroup) {
            tGroup = new SingleTopicFilterGroup(ltn);
            mLTFilterGroups.put(ltn, tGroup);
          }
          tGroup.addSender(senders[i]);
        }
      } catch (ServiceException ex) {
        throw ex;
      } catch (Throwable th) {
        ServiceException e = new ServiceException("Could not map sender " + senders[i], th);
        throw e;
      }
    }
  }

  void setLogicalTopicFilter (Filter validFilter) {
    Iterator itr = mLTFilterGroups.values().iterator();
    while (itr.hasNext()) {
      ((SingleTopicFilterGroup)itr.next()).setLogicalTopicFilter(validFilter);
    }
  }

  void addMessageType (String messageType) {
    Iterator itr = mLTFilterGroups.values().iterator();
    while (itr.hasNext()) {
      ((SingleTopicFilterGroup)itr.next()).addMessageType(messageType);
    }
  }

  void addMessageType (String messageType, Filter messageTypeFilter) {
    Iterator itr = mLTFilterGroups.values().iterator();
    while (itr.hasNext()) {
      ((SingleTopicFilterGroup)itr.next()).addMessageType(messageType, messageTypeFilter);
    }
  }

  public Filter getFilter(String physicalTopicName) {
    SingleTopicFilterGroup tGroup = (SingleTopicFilterGroup)mLTFilterGroups.get(physicalTopicName);
    return tGroup.getFilter();
  }

  private Map mLTFilterGroups;
}
