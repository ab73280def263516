/*
 * Result for one asynchronous message: a serializable body plus sender, logical topic, message
 * type and message properties, each held through a plain setter without checks. RRMessageRelayer
 * deserializes instances from JMS ObjectMessages and restamps them with its own identifier before
 * handing them to the registered RRMessageListener.
 */
package com.nortaro.core.reqres.result;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.reqres.filter.MessageProperties;

import java.io.Serializable;

/**
 * The result of an asynchrounous request.
 */
public final class RRMessage extends Result {

	private static final long serialVersionUID = 3674333947886422174L;

	public RRMessage(ABID identifier) {
		super(identifier);
	}

	private Serializable mBody;

	public void setBody(Serializable body) {
		mBody = body;
	}

	public Serializable getBody() {
		return mBody;
	}

	private String mSender;

	public void setSender(String sender) {
		mSender = sender;
	}

	public String getSender() {
		return mSender;
	}

	private String mLogicalTopicName;

	public void setLogicalTopic(String logicalTopic) {
		mLogicalTopicName = logicalTopic;
	}

	public String getLogicalTopic() {
		return mLogicalTopicName;
	}

	private String mMessageType;

	public void setMessageType(String messageType) {
		mMessageType = messageType;
	}

	public String getMessageType() {
		return mMessageType;
	}

	private MessageProperties mProperties;

	public void setProperties(MessageProperties properties) {
		mProperties = properties;
	}

	public MessageProperties getProperties() {
		return mProperties;
	}

	/**
	 * Set by Subscription.onMessage when the message is queued there; it stays null unless a
	 * caller sets it.
	 */
	private Subscription mSubscription;

	public void setSubscription(Subscription subscription) {
		mSubscription = subscription;
	}

	public Subscription getSubscription() {
		return mSubscription;
	}

} /* End of RRMessage class */
