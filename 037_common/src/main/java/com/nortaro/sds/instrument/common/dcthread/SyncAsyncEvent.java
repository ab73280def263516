package com.nortaro.sds.instrument.common.dcthread;

import org.apache.log4j.Logger;

/**
 * This event is sent by a client service initiate a synchronous call to a
 * provider service. The event sent by the client to provider has embedded a
 * object that the provider uses to send a reponse back to the client.
 *
 *
 */
public class SyncAsyncEvent {
    // Log4j logger
    private static final Logger LOGGER = Logger.getLogger(SyncAsyncEvent.class);

    /**
     * Neither constructor sets NO_RESPONSE, so instances built here always hold SYNC_RESPONSE or
     * ASYNC_RESPONSE.
     */
    public static final int NO_RESPONSE = 0;
    public static final int SYNC_RESPONSE = 1;
    public static final int ASYNC_RESPONSE = 2;

    private final DcMailbox mMailbox;
    private final Object mForwardParam;
    private final String mResposeEventName;
    /**
     * Final and set once per constructor, so reply() always takes the same branch for the life of
     * the event.
     */
    final int mResponseType;
    private final IDaemonContext daemonContext;

    /**
     * This is a convenience constructor that allows a synchronous method call
     * to be easily encapsulated in an asynchronous call.
     *
     * @param forwardParam
     *            The object to forwards as a param with the synchronous event
     * @param mailBox
     *            The mailbox to store the response in.
     */
    public SyncAsyncEvent(Object forwardParam, DcMailbox mailBox,
            IDaemonContext daemonContext) {
        mMailbox = mailBox;
        mForwardParam = forwardParam;
        mResponseType = SYNC_RESPONSE;
        // A synchronous event carries no response name, so reply() must never take the dispatch
        // branch for it.
        mResposeEventName = null;
        this.daemonContext = daemonContext
;
    }

    /**
     * Create an event for calling asynchronously.
     *
     * @param forwardParam
     *            The object to forwards as a param with the synchronous event
     * @param resposeEventName
     *            The name of the event to send as a response.
     */
    public SyncAsyncEvent(Object forwardParam, String resposeEventName,
            IDaemonContext daemonContext) {
        mResposeEventName = resposeEventName;
        mForwardParam = forwardParam;
        mResponseType = ASYNC_RESPONSE;
        // An asynchronous event has no mailbox; its reply goes out as a new event instead.
        mMailbox = null;
        this.daemonContext = daemonContext;
    }

    /**
     * The calling client can get the parameter forwarded here.
     *
     * @return The forwarded parameter
     */
    public Object getForwardParam() {
        return mForwardParam;
    }

    /**
     * Calls to this method can be made some time later.
     * The reply goes into the mailbox or is dispatched as the response event.
     */
    public void reply(Object returnedObj) {
        if (mResponseType == SYNC_RESPONSE) {
            assert (mMailbox != null) : "Mailbox null for SyncAsync reply";
            mMailbox.put(returnedObj);
        } else if (mResponseType == ASYNC_RESPONSE) {
            assert (mResposeEventName != null) : "resposeEventName null for SyncAsync reply";
            // The response event is named by the caller and carries returnedObj as its parameter.
            DcEvent dcEvent = new DcEvent(mResposeEventName);
            dcEvent.setParam(returnedObj);
            LOGGER.debug("Dispatching event " + mResposeEventName + " from " + Thread.currentThread().getName());
            daemonContext.getEventDispatcher().dispatchEvent(dcEvent);
        } else {
            assert (false) : "Unknown response type";
        }
    }

}
