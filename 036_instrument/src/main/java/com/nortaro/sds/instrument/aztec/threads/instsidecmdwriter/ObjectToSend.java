package com.nortaro.sds.instrument.aztec.threads.instsidecmdwriter;

import java.io.Serializable;

/**
 * Queue entry held by SocketInstSideCmdWriter while its port awaits a response. On dequeue, a
 * non-null mResponseString selects the NDR send path.
 */
class ObjectToSend
{
    public String       mStringToSend;
    public boolean      mResponse;
    public String       mResponseString;
    public Serializable mResponseObject;

    /**
     * Constructor.
     * 
     * @param stringToSend
     *            The string to send
     * @param response
     *            Whether a response is required
     */
    public ObjectToSend(String stringToSend, boolean response)
    {
        mStringToSend   = stringToSend;
        mResponse       = response;
        // mResponseObject stays null, so this entry is later sent as a plain request or as a
        // no-response request.
        mResponseString = null;
    }

    /**
     * Constructor.
     * 
     * @param stringToSend
     *            The string to send
     * @param response
     *            Whether a response is required
     * @param responseString
     *            If provided, the expected response string
     */
    public ObjectToSend(String stringToSend, boolean response, String responseString)
    {
        mStringToSend   = stringToSend;
        mResponse       = response;
        // A null responseString makes this entry dequeue like a plain request that expects the
        // device's own reply.
        mResponseString = responseString;
    }

    /**
     * Constructor.
     * 
     * @param stringToSend
     *            The string to send
     * @param response
     *            Whether a response is required
     * @param responseString
     *            If provided, the expected response string
     * @param responseObject
     *            If provided, the expected response object
     */
    public ObjectToSend(String stringToSend, boolean response, String responseString, Serializable responseObject)
    {
        mStringToSend   = stringToSend;
        mResponse       = response;
        mResponseString = responseString;
        mResponseObject = responseObject;
    }
} // end class ObjectToSend
