/*
 * JMS listener that turns each incoming message for one identifier into an RRMessage and hands it
 * to the RRMessageListener registered for that identifier in RRLManager. Duplicates are filtered
 * through that listener's MessageRegistry, and any receive or decoding failure becomes an
 * RRMessage carrying an ErrorStatus, so the listener still gets a result. Unlike ResultRelayer, it
 * does not release the listener after delivery, so one subscription keeps receiving messages.
 */
package com.nortaro.core.reqres.result;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.reqres.channel.CommunicationException;
import com.nortaro.core.reqres.util.internal.Logger;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.ObjectMessage;

/**
 * Represents the JMS relay used for returning asynchronous results to the client.
 */
public final class RRMessageRelayer extends Relayer {

	protected static final String LOG_NAME = RRMessageRelayer.class.getName();

	private static final long serialVersionUID = 8193479046461470352L;

	/**
	 * Constructor.
	 */
	public RRMessageRelayer(ABID id, String selector) {
		super(id, selector);
	}

	/**
	 * Listener callback method.
	 */
	public void onMessage(Message message) {
		ABID id = null;
		RRMessage res = null;
		RRMessageListener rrml = null;
		try {
			id = getIdentifier();
			Logger.finer(LOG_NAME, "onMessage", "Received message, ID = " + id);

			// The listener is looked up first because the duplicate registry is kept per listener,
			// not per identifier.
			rrml = RRLManager.instance().getRRMessageListener(id);

			MessageRegistry registry = RRLManager.instance()
					.getMessageRegistry(rrml);
			// A false return means a tag with the same timestamp and ServiceID was seen within the
			// retention window, so the duplicate is dropped without notifying anyone.
			if (!registry.add(message))
				return;

			// The sender's identifier on a decoded payload is replaced by this relayer's
			// identifier below, so the listener sees the ID it registered under.
			res = (RRMessage) ((ObjectMessage) message).getObject();

			if (res == null) {
				Logger.warning(LOG_NAME, "onMessage",
						"Received a message with a null payload. This usually indicates that the payload of the message that was sent contained an object that is either not Serializable or not in the recipient's classpath.");
				// The error result carries the relayer's identifier so the listener can still
				// match it.
				res = new RRMessage(id);
				res.setErrorStatus(new ErrorStatus(
						new CommunicationException(
								"Received a message with a null payload. This usually indicates that the payload of the message that was sent contained an object that is either not Serializable or not in the recipient's classpath.")));
			} else
				res.setIdentifier(id);
		} catch (CommunicationException ce) {
			Logger.warning(LOG_NAME, "onMessage", "Communication Excpetion", ce);
			res = new RRMessage(id);
			res.setErrorStatus(new ErrorStatus(ce));
		} catch (JMSException jmse) {
			Logger.warning(LOG_NAME, "onMessage",
					"Error receiving result of service ", jmse);
			res = new RRMessage(id);
			res.setErrorStatus(new ErrorStatus(new CommunicationException(
					"Error receiving result of service ", jmse)));
		} catch (Throwable th) {
			Logger.warning(LOG_NAME, "onMessage",
					"Invalid or garbled result of service ", th);
			res = new RRMessage(id);
			res.setErrorStatus(new ErrorStatus(new CommunicationException(
					"Invalid or garbled result of service ", th)));
		}

		// dispatch the result to the client
		try {
			// check to see if there's an postprocessor set
			IPostProcessListener postlis;
			// The post-processor runs before the listener on the same object, and because both
			// share one try block, an exception from it skips delivery to the listener.
			if (RRLManager.instance().hasPostProcessListener(id))
				postlis = RRLManager.instance().getPostProcessListener(id);
			else
				postlis = null;

			// if a postprocessor was included, dispatch the result to it
			if (postlis != null)
				postlis.postProcess(res);

			// always dispatch the result to the RRMessageListener
			rrml.onMessage(res);
		} catch (Throwable th) {
			Logger.finer(LOG_NAME, "onMessage", "Error processing message", th);
		}
	}

} /* End of RRMessageRelayer class */
