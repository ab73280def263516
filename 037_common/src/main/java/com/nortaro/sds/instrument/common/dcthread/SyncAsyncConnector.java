package com.nortaro.sds.instrument.common.dcthread;

import org.apache.log4j.Logger;

/**
 * Makes event requests blocking or forwarded. The request event carries a reply target, either a
 * mailbox or a reply event name.
 */
public class SyncAsyncConnector {
    private static final Logger LOGGER = Logger.getLogger (SyncAsyncConnector.class);	
    private final IDaemonContext daemonContext;

    public SyncAsyncConnector(IDaemonContext daemonContext) {
        this.daemonContext = daemonContext;
    }

    /**
     * 1 - create a mailbox, which is going to be the replyobject.
     * 2 - send a request event to a listener (mailbox inside).
     * 3 - block on mailbox
     * 4- get repsonse from mail box.
     *
     * @param objectToSend
     * @param receiverEventName
     * @param timeoutMilliSecs
     * @return null if time out.
     */
    public Object getResponse (Object objectToSend, String receiverEventName, int timeoutMilliSecs) {
        Object responseObject = null;
        DcMailbox mailBox = new DcMailbox ();
        SyncAsyncEvent syncAsyncEvent = new SyncAsyncEvent (objectToSend, mailBox, daemonContext);

        LOGGER.debug ("Sending SyncAsync message for " + Thread.currentThread ().getName ());
        DcEvent dcEvent = new DcEvent (receiverEventName);
        dcEvent.setParam (syncAsyncEvent);
        // Dispatching only queues the request, so the reply arrives later from the handling
        // thread. If no one listens for receiverEventName, the mailbox just times out.
        daemonContext.getEventDispatcher().dispatchEvent (dcEvent);

        // Returns null on timeout or interrupt. A timeout of 0 waits with no limit.
        responseObject = mailBox.get (timeoutMilliSecs);

        LOGGER.debug ("Got response from " + Thread.currentThread ().getName ());
        return responseObject;
    }

    /**
     * Like getResponse, but will not block, and will instruct the handler
     * to reply with an Async event.
     *
     * @param objectToSend
     * @param receiverEventName
     * @param replyEventName
     */
    public void sendForwardEvent (Object objectToSend, String receiverEventName, String replyEventName) {
        // Nothing waits here. The reply comes back as an event named replyEventName.
        SyncAsyncEvent syncAsyncEvent = new SyncAsyncEvent (objectToSend, replyEventName, daemonContext);

        LOGGER.debug ("Sending SyncAsync message for " + Thread.currentThread ().getName ());
        DcEvent dcEvent = new DcEvent (receiverEventName);
        dcEvent.setParam (syncAsyncEvent);
        daemonContext.getEventDispatcher().dispatchEvent (dcEvent);
    }
}
