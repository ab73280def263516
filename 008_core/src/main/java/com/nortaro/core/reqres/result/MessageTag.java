/*
 * Identity of a received JMS message, read from its ServiceID string and Timestamp long
 * properties; a missing ID or a JMSException becomes a CommunicationException, so MessageRegistry
 * never stores a tag without an ID.
 */
package com.nortaro.core.reqres.result;

import com.nortaro.core.reqres.channel.CommunicationException;

import javax.jms.JMSException;
import javax.jms.Message;

final class MessageTag implements Comparable {
	private String mID;
	private long mTimestamp;

	MessageTag(Message msg) throws CommunicationException {
		try {
			mID = msg.getStringProperty("ServiceID");
			mTimestamp = msg.getLongProperty("Timestamp");
			if (mID == null)
				throw new CommunicationException("Garbled message: no ID");
		} catch (JMSException jmse) {
			throw new CommunicationException("Garbled message", jmse);
		}
	}

	/**
	 * Orders by timestamp, then ID, so a TreeSet treats two tags as equal only when both match.
	 */
	public int compareTo(Object o) {
		MessageTag other = (MessageTag)o;
		if (mTimestamp != other.mTimestamp)
			return mTimestamp < other.mTimestamp ? -1 : 1;
		return mID.compareTo(other.mID);
	}
	
	long diff(MessageTag other) {
		return mTimestamp - other.mTimestamp;
	}
}
