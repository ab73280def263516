/*
 * Routes instrument messages between publishers and subscribers in one process through the daemon
 * context's event dispatcher. Both sides build the same dotted event name from group, type,
 * instrument name and topic. Each subscription starts a DcMsgThread registered under that name,
 * and publishing dispatches a DcEvent carrying the message. The returned InProcessSubscription
 * keeps the thread and context so that unsubscribe can remove the listener later.
 */
package com.nortaro.sds.instrument.common.pubsub;

import com.nortaro.sds.instrument.common.dcthread.DcEvent;
import com.nortaro.sds.instrument.common.dcthread.DcThread;
import com.nortaro.sds.instrument.common.dcthread.IDaemonContext;

import java.io.Serializable;

public class InProcessPubSub implements IPubSubCall {

    public static void main(String[] args) {
    }

    private static class TestHandler implements ISubscriptionHandler {

        private String name;

        public TestHandler(String name) {
            this.name = name;
        }

        public void handlePubSubEvent(Object event) {
            System.out.println(name + ":" + event);
        }

    }

    /**
     * Matches the name of DcMsgThread.handlePubSub, the method passed by name to registerListener,
     * so the two must change together.
     */
    private static final String METHOD_NAME = "handlePubSub";

    private IDaemonContext mCommunication;

    public InProcessPubSub(IDaemonContext comm) {
        mCommunication = comm;
    }

    /**
     * Starts a listener thread for the topic's event and registers it with
     * the event dispatcher.
     */
    public ISubscription subscribeInstrumentTopic(String sender,
            String topic, String instrumentGroup, String instrumentType,
            String instrumentName, String messageType,
            ISubscriptionHandler subscriptionHandler) {

        // Sender and messageType play no part in the name, so a subscriber gets every message on
        // the topic whatever those values are.
        String eventName = generateEventName(instrumentGroup, instrumentType,
                instrumentName, topic);

        // Each call builds a new listener thread, so subscribing twice to one topic gives two
        // threads and two registerListener calls.
        DcThread listenerThread = new DcMsgThread(eventName,
                subscriptionHandler, mCommunication);
        mCommunication.getEventDispatcher().registerListener(
                eventName, listenerThread, METHOD_NAME);
        listenerThread.start();

        return  new InProcessSubscription(listenerThread, mCommunication);
    }

    public Object publishInstrumentTopic(String sender, String topic,
            String instrumentGroup, String instrumentType,
            String instrumentName, String messageType, Serializable event) {
        String eventName = generateEventName(instrumentGroup, instrumentType,
                instrumentName, topic);
        DcEvent dcEvent = new DcEvent(eventName, event);
        if (messageType.equalsIgnoreCase("Status"))
            mCommunication.getEventDispatcher().dispatchEvent(dcEvent);
        else           
            mCommunication.getEventDispatcher().dispatchEvent(dcEvent);
        // Returns the published message object itself, not a reply.
        return event;
    }

    private String generateEventName(String instrumentGroup,
            String instrumentType, String instrumentName, String topic) {
        // For group "G", type "T", name "N" and topic "Status" the result is "G.T.N.Status"; a
        // null part appears as "null".
        return instrumentGroup + '.' + instrumentType + '.' + instrumentName
                + '.' + topic;
    }

    public static class DcMsgThread extends DcThread {

        private ISubscriptionHandler subscriptionHandler;

        public DcMsgThread(String name, ISubscriptionHandler subscriptionHandler, IDaemonContext comm) {
            super(name,comm);
            this.subscriptionHandler = subscriptionHandler;
        }

        /**
         * Passes the handler only the event's param, which publishInstrumentTopic fills with the
         * published message; synchronized keeps calls on one thread object from overlapping.
         */
        public synchronized void handlePubSub(DcEvent e) {
            subscriptionHandler.handlePubSubEvent(e.getParam());
            
        }

    }

    public static class InProcessSubscription implements ISubscription {

        private DcThread listener;
        private IDaemonContext mCommunication;    //used as an event distributing channel internal for in-process simulated client

        public InProcessSubscription(DcThread listener, IDaemonContext comm) {
            this.listener = listener;
            mCommunication = comm;
        }

        public void unsubscribe() {
            mCommunication.getEventDispatcher().removeListener(listener);

        }

    }
}
