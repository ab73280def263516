/*
 * Sends run events through NotificationManager to an in-process Wiser SMTP server and inspects
 * what arrives. createManager saves an e-mail processor's settings to system preferences through
 * one manager. It then builds a second manager whose new processor with the same id must load
 * those settings, so the preferences round trip is tested too. The tests check the mail sent for a
 * completed run. They also check that no mail goes out when the event type was not chosen or when
 * the manager or processor is disabled.
 */
package com.nortaro.sds.platform.experimentworkflow.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nortaro.sds.platform.instrument2.IInstrument;
import com.nortaro.sds.platform.instrument2.InstrumentEventType;
import com.nortaro.sds.platform.instrument2.InstrumentRunCompleteEvent;
import com.nortaro.sds.platform.instrument2.InstrumentRunStartEvent;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Map;
import java.util.prefs.Preferences;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.subethamail.wiser.Wiser;

/**
 * The run-end e-mail of the run monitor's notification manager, received by an SMTP server on a
 * free loopback port.
 */
public class EmailNotificationTest {

    /**
     * Processor id. The saved preference keys begin with this id and a dot, which is how
     * stopServer finds them.
     */
    private static final String ID = "EmailNotificationProcessor-Test";
    private Wiser mServer;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port. The socket is closed right away so that Wiser
        // can bind the same port.
        ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int port = free.getLocalPort();
        free.close();
        mServer = new Wiser();
        mServer.setPort(port);
        // Binds the server to loopback only, the same address the free port was found on.
        mServer.getServer().setBindAddress(InetAddress.getLoopbackAddress());
        mServer.start();
    }

    @After
    public void stopServer() throws Exception {
        mServer.stop();
        // System preferences persist beyond the JVM, so every key saved under this id is removed
        // after each test to keep tests independent.
        for (String key : Preferences.systemRoot().keys()) {
            if (key.startsWith(ID + ".")) {
                Preferences.systemRoot().remove(key);
            }
        }
    }

    /**
     * A proxy instrument that answers getName with a fixed name and returns null for everything
     * else. That name appears in the subject, the body and the sender.
     */
    private final IInstrument mInstrument = (IInstrument) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] { IInstrument.class }, (proxy, method, args) -> "getName".equals(method.getName()) ? "Lab StepOne" : null);

    /**
     * The e-mail settings as the settings view saves them to the preferences, then the run
     * monitor's manager with a new processor of the same id, which reads them back.
     */
    private NotificationManager createManager() {
        EmailNotificationProcessor settings = new EmailNotificationProcessor(ID);
        Map<String, String> config = settings.getConfiguration();
        // Points the processor at the port Wiser was started on in startServer.
        config.put(EmailNotificationProcessor.MAIL_HOST, "localhost:" + mServer.getServer().getPort());
        config.put(EmailNotificationProcessor.EMAIL_ADDRESSES, "lab@example.com, head@example.com");
        config.put(EmailNotificationProcessor.SEND_EDS_WHEN_RUN_COMPLETES, "true");
        settings.setConfiguration(config);
        // Only run-complete events are chosen, so a run-start event must not produce mail.
        settings.setInterestedEventTypes(Arrays.asList(InstrumentEventType.INSTRUMENT_RUN_COMPLETE_EVENT));
        NotificationManager settingsManager = new NotificationManager();
        settingsManager.addNotificationProcessor(settings);
        // Writes the settings to preferences. The second manager's processor receives them only
        // through these saved preferences.
        settingsManager.saveProcessorsPrefs();

        NotificationManager manager = new NotificationManager();
        manager.addNotificationProcessor(new EmailNotificationProcessor(ID));
        // The manager is enabled explicitly before any event is processed.
        manager.setEnabled(true);
        return manager;
    }

    @Test
    public void runEndSendsTheRunsDetails() throws Exception {
        NotificationManager manager = createManager();
        InstrumentRunCompleteEvent runEnd = new InstrumentRunCompleteEvent(mInstrument, "run-0815");
        // A real temporary file is set as the completed file. The mail is expected to carry it as
        // its second part under the same file name.
        File eds = File.createTempFile("run-0815", ".eds");
        eds.deleteOnExit();
        runEnd.setCompletedFile(eds);
        manager.processEvent(runEnd);

        // There are two messages because Wiser keeps one per recipient and two addresses were
        // configured.
        assertEquals(2, mServer.getMessages().size());
        MimeMessage mail = mServer.getMessages().get(0).getMimeMessage();
        assertEquals("Lab StepOne: Run complete (run-0815)", mail.getSubject());
        // The sender is built from the instrument name, with the space turned into an underscore,
        // at localhost.
        assertEquals("Lab_StepOne@localhost", mail.getFrom()[0].toString());
        String body = (String) ((MimeMultipart) mail.getContent()).getBodyPart(0).getContent();
        assertTrue(body, body.startsWith("Instrument Lab StepOne reported at ") && body.contains("Run: run-0815"));
        assertEquals(eds.getName(), ((MimeMultipart) mail.getContent()).getBodyPart(1).getFileName());
    }

    @Test
    public void noMailWhenNotificationsAreOffOrTheEventIsNotChosen() {
        NotificationManager manager = createManager();
        // Run-start is not a chosen type. The next two run-complete events meet first a disabled
        // manager and then a disabled processor, so the count stays at 0.
        manager.processEvent(new InstrumentRunStartEvent(mInstrument, "run-0815"));
        manager.setEnabled(false);
        manager.processEvent(new InstrumentRunCompleteEvent(mInstrument, "run-0815"));
        manager.setEnabled(true);
        manager.getAllNotificationProcessors()[0].setEnabled(false);
        manager.processEvent(new InstrumentRunCompleteEvent(mInstrument, "run-0815"));
        assertEquals(0, mServer.getMessages().size());
    }
}
