/*
 * Filters repeated messages for one listener: add returns false when a tag with the same timestamp
 * and ServiceID is already held, after first evicting, oldest first, any tags more than 20 seconds
 * older than the new one.
 */
package com.nortaro.core.reqres.result;

import com.nortaro.core.reqres.channel.CommunicationException;

import java.util.TreeSet;

import javax.jms.Message;

final class MessageRegistry {
	private final static long MAX_AGE = 20*1000; // 20 seconds
	private TreeSet mMessageTagSet = new TreeSet();

	synchronized boolean add(Message msg) throws CommunicationException {
		MessageTag mt = new MessageTag(msg);
		boolean removing = true;
		while (removing && !mMessageTagSet.isEmpty()) {
			MessageTag old = (MessageTag) mMessageTagSet.first();
			if (old == null)
				removing = false;
			else if (mt.diff(old) > MAX_AGE)
				mMessageTagSet.remove(old);
			else
				removing = false;
		}
		return mMessageTagSet.add(mt);
	}
}
