package com.nortaro.core.reqres.result;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.reqres.channel.Channel;
import com.nortaro.core.reqres.channel.CommunicationException;
import com.nortaro.core.reqres.channel.ListenerRegistry;

import java.io.Serializable;

import javax.jms.Message;
import javax.jms.MessageListener;

/**
 * Represents the JMS relay mechanism used for returning results to the client.
 */
public abstract class Relayer implements MessageListener, Serializable {

	private static final long serialVersionUID = -820762942707787330L;

	private final ABID mId;

	private final String mSelector;

	/**
	 * Constructor.
	 */
	protected Relayer(ABID id, String selector) {
		if (id == null || selector == null)
			throw new IllegalArgumentException(
					"Neither relayer ID nor selector can be null");
		mId = id;
		mSelector = selector;
	}

	/**
	 * Get the identifier.
	 */
	protected ABID getIdentifier() {
		return mId;
	}

	/**
	 * Listener callback method.
	 * 
	 * @param message
	 *            message
	 */
	public abstract void onMessage(Message message);

	public void startListening(Channel channel) throws CommunicationException {
		ListenerRegistry.instance().add(getIdentifier(), this, channel, mSelector);
	}

} /* End of Relayer class */
