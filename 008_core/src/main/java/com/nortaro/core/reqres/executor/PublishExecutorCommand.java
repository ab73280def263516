/*
 * Publishes one message to a topic. setService stores the PublishService and setChannel stores the
 * TopicChannel; both must be called before execute, which uses both. execute copies the service's
 * body, sender, logical topic, message type and properties into an RRMessage. It then sends the
 * message with attributes built from the properties, the persistence flag and the property types.
 * The caller receives a PublishAck carrying the service identifier.
 */
package com.nortaro.core.reqres.executor;

import com.nortaro.core.reqres.channel.Channel;
import com.nortaro.core.reqres.channel.CommunicationException;
import com.nortaro.core.reqres.channel.TopicChannel;
import com.nortaro.core.reqres.channel.TopicMessageAttrs;
import com.nortaro.core.reqres.result.ErrorStatus;
import com.nortaro.core.reqres.result.PublishAck;
import com.nortaro.core.reqres.result.RRMessage;
import com.nortaro.core.reqres.result.Result;
import com.nortaro.core.reqres.service.ExecutionStateReader;
import com.nortaro.core.reqres.service.PublishService;
import com.nortaro.core.reqres.service.Service;
import com.nortaro.core.reqres.util.internal.Logger;

@SuppressWarnings("unchecked")
class PublishExecutorCommand implements ExecutorCommand {
	
	protected static final String LOG_NAME = PublishExecutorCommand.class.getName();
	
	private PublishService mService;
	private TopicChannel mChannel;
	
	public void setService(Service service){
		mService = (PublishService) service;	
	}

	public void setChannel(Channel channel) throws ExecutorException {
		try {
			// Any channel that is not a TopicChannel fails this cast and is reported as
			// ExecutorException.
			mChannel = (TopicChannel) channel;
		}
		catch(ClassCastException cce) {
			Logger.severe(LOG_NAME, "setChannel", "Publish service requires a topic to publish to");
			throw new ExecutorException("Publish service requires a topic to publish to");
		}
	}

	public Result execute(){
		Logger.finer(LOG_NAME, "execute", "Executing the command, ID = " + mService.getIdentifier());
		RRMessage sent = new RRMessage(mService.getIdentifier()); 
		sent.setBody(mService.getMessageBody());
		sent.setSender(mService.getSender());
		sent.setLogicalTopic(mService.getLogicalTopicName());
		sent.setMessageType(mService.getMessageType());
		sent.setProperties(mService.getProperties());
		// The acknowledgement exists before the send, so it is returned whether or not an error
		// status is set on it.
		PublishAck returned = new PublishAck(mService.getIdentifier());
		try { 
			// The properties go into both the message and the TopicMessageAttrs, together with
			// their types from ExecutionStateReader; a CommunicationException becomes the ack's
			// error status instead of being thrown.
			mChannel.send(sent, 
						  new TopicMessageAttrs(mService.getProperties(), mService.isPersistent(),
								  		ExecutionStateReader.getPropertyTypes(mService)));
		}
		catch(CommunicationException ce) {
			returned.setErrorStatus(new ErrorStatus(ce));
		}
		return returned;
	}

	/**
	 * Does nothing, so this path publishes nothing.
	 */
	public void executeLater() {}
}
