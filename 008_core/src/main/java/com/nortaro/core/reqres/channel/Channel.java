package com.nortaro.core.reqres.channel;

import java.io.Serializable;

import javax.jms.MessageListener;

/**
 * <P>A <code>Channel</code> is a transport medium over which messages can be sent
 * and received.  Requests and responses can be sent to and received from remote
 * clients/servers via a channel.</P>
 */
public interface Channel
{
    /**
     * The value returned by <CODE>send()</CODE> if the message was
     * sent asynchronously.
     */
    public static final Serializable ACK = new Integer(0);

    /**
     * Adds a listener to the specified channel.
     *
     * @param listener   the javax.jms.MessageListener to add
     *
     * @throws CommunicationException   if the listener couldn't be added
     */
    public void addListener(MessageListener listener)
        throws CommunicationException;

    /**
     * Adds a selector-based listener to the specified channel.
     *
     * @param listener   the javax.jms.MessageListener to add
     * @param selector   the JMS selector to use to determine which messages
     *                   are delivered to <code>listener</code>
     *
     * @throws CommunicationException   if the selector couldn't be parsed or
     *                                  the listener couldn't be added
     */
    public void addListener(MessageListener listener, String selector)
        throws CommunicationException;

    /**
     * Removes a listener from the specified channel.
     *
     * @param listener   the javax.jms.MessageListener to remove
     *
     * @throws CommunicationException   if the listener couldn't be removed
     */
    public void releaseListener(MessageListener listener)
        throws CommunicationException;

    /**
     * <P>Sends a Serializable object over the channel in the form of an
     * {@link javax.jms.ObjectMessage} and causes the object to be propagated to any
     * <code>MessageListener</code>s that are attached to the
     * <code>Channel</code>.  The object can be retrieved by calling
     * {@link javax.jms.ObjectMessage#getObject} on the <code>javax.jms.Message</code>
     * that is passed to the listener's <code>onMessage()</code> method.</P>
     *
     * @param message   the object to send
     * @param attributes   attributes to add to the message
     *
     * @return   the return value of sending the message.  Note that if the message
     *           is sent asynchronously this will be <code>ACK</code>.  If the message
     *           is sent synchronously this will be the value of the result
     *
     * @throws CommunicationException   if there was an error sending the message
     *                                  over the channel
     */
    public Serializable send(Serializable message, ChannelMessageAttrs attributes)
        throws CommunicationException;
}
