package com.nortaro.core.reqres.channel;

/**
 * Constant string values used in the Channel strategy classes.
 */
public class ChannelConstants
{
    /**
     * Text for a received message whose payload came out as null.
     */
    public static final String NULL_PAYLOAD_MESSAGE = "Received a message with a null payload. " +
        "This usually indicates that the payload of the message that was sent " +
        "contained an object that is either not Serializable or not in the " +
        "recipient's classpath.";

    private ChannelConstants() { }
}
