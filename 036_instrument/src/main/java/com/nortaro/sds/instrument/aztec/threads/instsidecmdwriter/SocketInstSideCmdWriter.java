package com.nortaro.sds.instrument.aztec.threads.instsidecmdwriter;

import com.nortaro.sds.instrument.aztec.mediator.data.DaemonContext;
import com.nortaro.sds.instrument.common.dcthread.DcEvent;
import com.nortaro.sds.instrument.common.dcthread.DcThread;
import com.nortaro.sds.instrument.common.dcthread.EventDispatcher;
import com.nortaro.sds.instrument.common.type.CommandResponse;

import java.io.Serializable;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Class that receives commands encapsulated in DcEvents to be sent across the network.
 */
public class SocketInstSideCmdWriter extends DcThread
{
    private EventDispatcher   eventDispatcher;
    private static final String ThreadName                 = "SocketInstSideCmdWriter";             // name of
                                                                                                   // this thread
    private Vector              mStringsToSend             = new Vector();                          // strings to
                                                                                                   // write out for
                                                                                                   // the instrument
    private Vector              mDataStringsToSend         = new Vector();                          // strings to
                                                                                                   // write out for
                                                                                                   // the instrument
    private boolean             mWaitingForResponse        = false;                                 // true if
                                                                                                   // waiting for
                                                                                                   // cmd response
    private boolean             mWaitingForDataResponse    = false;                                 // true if
                                                                                                   // waiting for
                                                                                                   // data response

    /** Log. */
    private static final Logger LOGGER                     = Logger.getLogger(SocketInstSideCmdWriter.class);
    private final DaemonContext daemonContext;

    /**
     * This constructor registers the handler functions defining the commands which will be sent to (and passed
     * through) another program.
     * 
     * @param daemonContext
     *            the daemon context providing the event dispatcher.
     */
    public SocketInstSideCmdWriter(DaemonContext daemonContext)
    {
        super(ThreadName, daemonContext);
        // Assigned before any listener is registered, because every handler reaches the dispatcher
        // through daemonContext.
        this.daemonContext = daemonContext;

        // send a string to write to network
        daemonContext.getEventDispatcher().registerListener("SendInstDataPortString", this, "handleSendInstDataPortString");
        // Two independent channels, command and data, each keep a waiting flag and a FIFO queue.
        // At most one request per channel is outstanding at a time. All handlers are synchronized
        // so the flag and the queue change together.
        daemonContext.getEventDispatcher().registerListener("SendInstDataPortStringNDR", this, "handleSendInstDataPortStringNDR"); 
        
        daemonContext.getEventDispatcher().registerListener("SendInstCmdPortString", this, "handleSendInstCmdPortString");
        daemonContext.getEventDispatcher().registerListener("SendInstCmdPortStringNR", this, "handleSendInstCmdPortStringNR");
        daemonContext.getEventDispatcher().registerListener("SendInstCmdPortStringNDR", this, "handleSendInstCmdPortStringNDR");

        // command is back from the network
        daemonContext.getEventDispatcher().registerListener("ExpectedResponseReceived", this, "handleExpectedResponseReceived");
        daemonContext.getEventDispatcher().registerListener("ExpectedDataResponseReceived", this, "handleExpectedDataResponseReceived");

        LOGGER.debug("----" + ThreadName + " thread created----");
    } // end SocketInstSideCmdWriter

    /**
     * This function is registered to handle the "SendInstDataPortString" even--it places the string
     * encapsulated in the DcEvent into the appropriate outgoing queue.
     * 
     * @param evt
     *            a reference to the DcEvent encapsulating the string.
     */
    public synchronized void handleSendInstDataPortString(DcEvent evt)
    {
        LOGGER.debug("------handleSendInstDataPortString called-------");

        // A null event is only logged. The flag and the queue are left untouched.
        if (evt == null)
        {
            LOGGER.debug("handleSendInstDataPortString: Sent null string to data port");
            return;
        }

        // The parameter must be a String. Any other type throws ClassCastException before the flag
        // or the queue is touched.
        String stringToSend = (String) evt.getParam();
        LOGGER.debug("SocketInstSideCmdWriter.handleSendInstDataPortString: stringToSend = " + stringToSend);
        // When the data channel is idle the request goes out at once and the channel becomes busy.
        // Otherwise it is queued in arrival order until ExpectedDataResponseReceived.
        if (!mWaitingForDataResponse)
        {
            sendOutDataString(stringToSend);
            mWaitingForDataResponse = true; // Now we're waiting for a response
        }
        else
        {
            ObjectToSend objectToSend = new ObjectToSend(stringToSend, true);
            mDataStringsToSend.add(objectToSend);
        }
    } // end handleSendInstDataPortString

    /**
     * This function is registered to handle the "SendInstCmdPortString" event--it places the command
     * encapsulated in the DcEvent into the appropriate outgoing queue.
     * 
     * @param evt
     *            a reference to the DcEvent encapsulating the command.
     */
    public synchronized void handleSendInstCmdPortString(DcEvent evt)
    {
        LOGGER.debug("------handleSendInstCmdPortString called-------");

        if (evt == null)
        {
            LOGGER.debug("handleSendInstCmdPortString: Sent null string to command port");
            return;
        }

        String stringToSend = (String) evt.getParam();
        LOGGER.debug("SocketInstSideCmdWriter.handleSendInstCmdPortString: stringToSend = " + stringToSend);
        // Same rule on the command channel. A busy channel queues the command for
        // handleExpectedResponseReceived to send later.
        if (!mWaitingForResponse)
        {
            sendOutString(stringToSend);
            mWaitingForResponse = true; // Now we're waiting for a response
        }
        else
        {
            ObjectToSend objectToSend = new ObjectToSend(stringToSend, true);
            mStringsToSend.add(objectToSend);
        }
    } // end handleSendInstCmdPortString

    /**
     * This function is registered to handle "SendInstCmdPortStringNR" events--it places the command
     * encapsulated in the DcEvent into the appropriate outgoing queue.  In this case "NR" means "No Response"; this
     * command does not expect a response.
     * 
     * @param evt
     *            a reference to the DcEvent encapsulating the command.
     */
    public synchronized void handleSendInstCmdPortStringNR(DcEvent evt)
    {
        LOGGER.debug("------handleSendInstCmdPortStringNR called-------");

        if (evt == null)
        {
            LOGGER.debug("handleSendInstCmdPortStringNR: Sent null string to command port");
            return;
        }

        String stringToSend = (String) evt.getParam();
        // When idle, the command is sent without setting the flag, so the next request also goes
        // out immediately. When busy, it is queued with response false so it keeps its place
        // behind the pending command.
        if (!mWaitingForResponse)
        {
            sendOutStringNR(stringToSend);
        }
        else
        {
            ObjectToSend objectToSend = new ObjectToSend(stringToSend, false);
            mStringsToSend.add(objectToSend);
        }
    } // end handleSendInstCmdPortStringNR

    /**
     * This function is registered to handle the "SendInstCmdPortStringNDR" event--it places the command
     * encapsulated in the DcEvent into the appropriate outgoing queue.  In this case "NDR" means "No device response";
     * the expected response is supplied with the command.
     * 
     * @param evt
     *            a reference to the DcEvent encapsulating the command.
     */
    public synchronized void handleSendInstCmdPortStringNDR(DcEvent evt)
    {
        LOGGER.debug("------handleSendInstCmdPortStringNDR called-------");

        if (evt == null)
        {
            LOGGER.debug("handleSendInstCmdPortStringNDR: Sent null string to command port");
            return;
        }

        // Unmarshall the CommandResponse object
        CommandResponse cr                 = (CommandResponse) evt.getParam();
        String          stringToSend       = cr.getCommand();
        String          response           = cr.getResponse();
        Serializable    responseObject     = cr.getResponseObject();
        // Even though the reply is supplied, the channel is still marked busy. The expected reply
        // is announced, and the next command waits for ExpectedResponseReceived.
        if (!mWaitingForResponse)
        {
            sendOutStringNDR(stringToSend, response, responseObject);
            mWaitingForResponse = true;
        }
        else
        {
            ObjectToSend objectToSend = new ObjectToSend(stringToSend, true, response, responseObject);
            mStringsToSend.add(objectToSend);
        }
    } // end handleSendInstCmdPortStringNDR

    /**
     * This function is registered to handle the "SendInstDataPortStringNDR" event--it places the data request command
     * encapsulated in the DcEvent into the appropriate outgoing queue.  In this case "NDR" means "No device response";
     * the expected response is supplied with the command.
     * 
     * @param evt
     *            a reference to the DcEvent encapsulating the command.
     */
    public synchronized void handleSendInstDataPortStringNDR(DcEvent evt)
    {
        LOGGER.debug("------handleSendInstDataPortStringNDR called-------");

        if (evt == null)
        {
            LOGGER.debug("handleSendInstDataPortStringNDR: Sent null string to data port");
            return;
        }

        // Unmarshall the CommandResponse object
        CommandResponse cr                 = (CommandResponse) evt.getParam();
        String          stringToSend       = cr.getCommand();
        String          response           = cr.getResponse();
        Serializable    responseObject     = cr.getResponseObject();
        // Data-port counterpart of the NDR command path, using the data flag and the data queue.
        if (!mWaitingForDataResponse)
        {
            sendOutDataStringNDR(stringToSend, response, responseObject);
            mWaitingForDataResponse = true;
        }
        else
        {
            ObjectToSend objectToSend = new ObjectToSend(stringToSend, true, response, responseObject);
            mDataStringsToSend.add(objectToSend);
        }
    } // end handleSendInstDataPortStringNDR

    /**
     * This function is registered as an event handler so that when a response has been received it can trigger the
     * next command in the queue to be sent out or decide that there are no further commands to send out and no need
     * to wait for anything.
     * 
     * @param evt
     *            a reference to the DcEvent coming in.
     */
    public synchronized void handleExpectedResponseReceived(DcEvent evt)
    {
        LOGGER.debug("-----handleExpectedResponseReceived-----");

        // Queued entries are sent per response until one expects a response or the queue is
        // empty. No-response entries are sent in order without waiting.
        if (mStringsToSend.size() > 0)
        {
            LOGGER.debug("-----Strings To Send = " + mStringsToSend.size());
            ObjectToSend objectToSend = (ObjectToSend) mStringsToSend.firstElement();
            // The flag comes from the entry itself, so a no-response entry leaves the channel idle
            // after it is sent.
            mWaitingForResponse = objectToSend.mResponse;
            if (mWaitingForResponse)
            {
                // A null mResponseString means the device's reply is matched. Otherwise the stored
                // reply and object are announced instead.
                if (objectToSend.mResponseString == null)
                {
                    sendOutString(objectToSend.mStringToSend);
                }
                else
                {
                    sendOutStringNDR(objectToSend.mStringToSend, objectToSend.mResponseString, objectToSend.mResponseObject);
                }
            }
            else
            {
                sendOutStringNR(objectToSend.mStringToSend);
            }
            // The head is removed only after it has been sent, which keeps the queue in strict
            // FIFO order.
            mStringsToSend.removeElementAt(0);
            if (!mWaitingForResponse)
            {
                handleExpectedResponseReceived(evt);
            }
        }
        else
        {
            LOGGER.debug("-----Nothing To Send; Nothing to wait ");
            // A response that arrives with nothing queued clears the flag. This includes a
            // response that arrives when the channel was not marked busy.
            mWaitingForResponse = false; // Nothing to do further for now
        }
    } // end handleExpectedResponseReceived

    /**
     * This function is registered as an event handler so that when a data response has been received, it can trigger
     * another data request or clear the flag that we are waiting for a data response.
     * 
     * @param evt
     *            a reference to the DcEvent coming in.
     */
    public synchronized void handleExpectedDataResponseReceived(DcEvent evt)
    {
        LOGGER.debug("-----handleExpectedDataResponseReceived-----");

        // Mirrors handleExpectedResponseReceived for the data channel: one entry per data
        // response, with the flag taken from that entry.
        if (mDataStringsToSend.size() > 0)
        {
            LOGGER.debug("-----Data Strings To Send = " + mDataStringsToSend.size());
            ObjectToSend objectToSend = (ObjectToSend) mDataStringsToSend.firstElement();
            mWaitingForDataResponse = objectToSend.mResponse;
            if (mWaitingForDataResponse)
            {
                if (objectToSend.mResponseString == null)
                {
                    sendOutDataString(objectToSend.mStringToSend);
                }
                else
                {
                    sendOutDataStringNDR(objectToSend.mStringToSend, objectToSend.mResponseString, objectToSend.mResponseObject);
                }
            }
            else
            {
                sendOutDataStringNR(objectToSend.mStringToSend);
            }
            // Removed after sending, so the queue's head is always the next request to go out.
            mDataStringsToSend.removeElementAt(0);
        }
        else
        {
            LOGGER.debug("-----No data requests to send; no data to wait for!");
            // With an empty queue the data channel becomes idle, so the next data request is sent
            // immediately.
            mWaitingForDataResponse = false; // Nothing to do further for now
        }
    } // end handleExpectedDataResponseReceived

    /**
     * This function sends a data request out to the daemon.
     * 
     * @param datastr
     *            the String to send.
     */
    private void sendOutDataString(String datastr)
    {
        // let the socket know that a response is expected
        DcEvent expectedResponse = new DcEvent("ExpectedDataResponse");
        // For a plain request, the parameter of the expected-response event is the request string
        // itself. It is dispatched before SendDataOut so the expectation exists before any reply
        // can arrive.
        expectedResponse.setParam(datastr);
        daemonContext.getEventDispatcher().dispatchEvent(expectedResponse);

        // Now send out the string
        LOGGER.debug("----" + ThreadName + ".sendOutDataString: will write " + datastr);
        // The write is dispatched only after the expectation, so this order must be kept.
        DcEvent sendCmdEvt = new DcEvent("SendDataOut", datastr);
        daemonContext.getEventDispatcher().dispatchEvent(sendCmdEvt);
    } // end sendOutDataString

    /**
     * This function sends a command out to the daemon.
     * 
     * @param cmdstr
     *            the request to send.
     */
    private void sendOutString(String cmdstr)
    {
        // let the socket know that a response is expected
        DcEvent expectedResponse = new DcEvent("ExpectedResponse");
        // As on the data port, the command string is registered as the expected response before
        // SendCmdOut is dispatched.
        expectedResponse.setParam(cmdstr);
        daemonContext.getEventDispatcher().dispatchEvent(expectedResponse);

        // Now send out the string
        LOGGER.debug("----" + ThreadName + ".sendOutString: will write " + cmdstr);
        DcEvent sendCmdEvt = new DcEvent("SendCmdOut", cmdstr);
        daemonContext.getEventDispatcher().dispatchEvent(sendCmdEvt);
    } // end sendOutString

    /**
     * This function sends a data request to the daemon.  In this case "NDR" means "No device response"; the expected
     * response is given by the caller.
     * 
     * @param cmdstr
     *            the data request to send.
     * @param response
     *            the response to expect.
     * @param responseObject
     *            The response object to expect, if any
     */
    private void sendOutDataStringNDR(String cmdstr, String response, Serializable responseObject)
    {
        // Let the socket know that a response is expected; the expected response is known in advance
        if (responseObject != null)
        {
            // The reply object is announced only when present, and always before the expected
            // string and the write.
            DcEvent expectedDataResponseObject = new DcEvent("ExpectedDataResponseObject");
            expectedDataResponseObject.setParam(responseObject);
            daemonContext.getEventDispatcher().dispatchEvent(expectedDataResponseObject);
        }
        DcEvent expectedResponse = new DcEvent("ExpectedDataResponse");
        // Here the expectation is the caller-supplied reply, not the request string.
        expectedResponse.setParam(response);
        daemonContext.getEventDispatcher().dispatchEvent(expectedResponse);

        // Now send out the string
        LOGGER.debug("----" + ThreadName + ".sendOutDataStringNDR: will write " + cmdstr);
        // Sent last, after both expectations, on the data port.
        DcEvent sendCmdEvt = new DcEvent("SendDataOut", cmdstr);
        daemonContext.getEventDispatcher().dispatchEvent(sendCmdEvt);
    } // end sendOutDataStringNDR

    /**
     * This function sends a command out to the daemon.  In this case "NDR" means "No device response"; the expected
     * response is given by the caller.
     * 
     * @param cmdstr
     *            the request to send.
     * @param response
     *            the response to expect.
     * @param responseObject
     *            The response object to expect, if any
     */
    private void sendOutStringNDR(String cmdstr, String response, Serializable responseObject)
    {
        // let the socket know that a response is expected; the expected response is known in advance
        if (responseObject != null)
        {
            // The command-port reply object is announced only when non-null, ahead of the expected
            // string.
            DcEvent expectedResponseObject = new DcEvent("ExpectedResponseObject");
            expectedResponseObject.setParam(responseObject);
            daemonContext.getEventDispatcher().dispatchEvent(expectedResponseObject);
        }
        DcEvent expectedResponse = new DcEvent("ExpectedResponse");
        // The caller-supplied reply is registered before the command is written.
        expectedResponse.setParam(response);
        daemonContext.getEventDispatcher().dispatchEvent(expectedResponse);

        // Now send out the string
        LOGGER.debug("----" + ThreadName + ".sendOutStringNDR: will write " + cmdstr);
        DcEvent sendCmdEvt = new DcEvent("SendCmdOut", cmdstr);
        daemonContext.getEventDispatcher().dispatchEvent(sendCmdEvt);
    } // end sendOutStringNDR

    /**
     * This function sends a data request out to the daemon.  In this case "NR" means "no response"--no response is
     * expected for this request.
     * 
     * @param cmdstr
     *            the request to send.
     */
    private void sendOutDataStringNR(String cmdstr)
    {
        // Now send out the string
        LOGGER.debug("----" + ThreadName + ".sendOutDataStringNR: will write " + cmdstr);
        // No expectation is dispatched, so nothing is set up to match a reply to this request.
        DcEvent sendCmdEvt = new DcEvent("SendDataOut", cmdstr);
        daemonContext.getEventDispatcher().dispatchEvent(sendCmdEvt);
    } // end sendOutDataStringNR

    /**
     * This function sends a command out to the daemon.  In this case "NR" means "no response"--no response is
     * expected for this command.
     * 
     * @param cmdstr
     *            the request to send.
     */
    private void sendOutStringNR(String cmdstr)
    {
        // Now send out the string
        LOGGER.debug("----" + ThreadName + ".sendOutStringNR: will write " + cmdstr);
        // No ExpectedResponse is dispatched. The caller decides whether the channel flag changes:
        // the handler leaves it unchanged, and a dequeue sets it false.
        DcEvent sendCmdEvt = new DcEvent("SendCmdOut", cmdstr);
        daemonContext.getEventDispatcher().dispatchEvent(sendCmdEvt);
    } // end sendOutStringNR
} // end class SocketInstSideCmdWriter
