package com.nortaro.core.presentation.startup;

import com.nortaro.core.coregui.CommonGuiUtils;
import com.nortaro.core.presentation.nav.api.NavigatorApplication;
import com.nortaro.core.presentation.session.LoginHandlerPF;
import com.nortaro.core.presentation.template.control.PFEventQueue;
import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.security.User;
import com.nortaro.core.security.auth.ApplicationTimeoutPolicy;
import com.nortaro.core.security.auth.AuthenticationException;
import com.nortaro.core.security.auth.AuthenticationPolicySP;
import com.nortaro.core.security.auth.LoggedInUserServer;
import com.nortaro.core.security.auth.impl.LoginCancelledException;
import com.nortaro.core.security.log.LogUtil;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Class <code>com.nortaro.core.presentation.startup.ApplicationTimeoutController</code> implements inactivity timeouts for applications.
 * <p>
 * This is a singleton. To get a reference, call static method <code>getInstance()</code>.
 */
public class ApplicationTimeoutController extends PFEventQueue implements ActionListener {
    /**
     * single application
     */
    private PresentationApplication m_singleapp = null;
    /**
     * multi application
     */
    private NavigatorApplication m_multiapp = null;
    /**
     * javax.swing.Timer
     */
    private Timer m_timer;
    /**
     * milliseconds in second.
     */
    private final int MILLISECONDSPERSECOND = 1000;
    /**
     * seconds in minute.
     */
    private final int SECONDSPERMINUTE = 60;
    /**
     * ApplicationTimeoutController instance.
     */
    private static ApplicationTimeoutController m_instance;

    /**
     * @return ApplicationTimeoutController instance
     */
    public static ApplicationTimeoutController getInstance() {
        // The first call creates the instance, and its constructor pushes it onto the system event
        // queue; later calls return that same instance.
        if (m_instance == null) {
            m_instance = new ApplicationTimeoutController();
        }

        return m_instance;
    }

    /**
     * Class ApplicationTimeoutController constructor. Installs this queue on the system event queue.
     */
    private ApplicationTimeoutController() {
        super(null);
        // After the push, every AWT event passes through dispatchEvent below, which is how user
        // activity is detected.
        Toolkit.getDefaultToolkit().getSystemEventQueue().push(this);
    }

    @Override
    protected void dispatchEvent(AWTEvent event) {
        // if this is a UI event, reset it.
        if (m_timer != null) {
            // Only mouse and key events count as activity; repaints, timer actions and other
            // events do not postpone the timeout.
            if (event instanceof MouseEvent || event instanceof KeyEvent) {
                m_timer.restart();
            }
        }

        // The event is always passed on, whether or not a timer is running.
        super.dispatchEvent(event);
    }

    /**
     * Start with multiapp.
     * 
     * @param frame
     *            APLFrame
     * @param app
     *            NavigatorApplication
     */
    public void start(JFrame frame, NavigatorApplication app) {
        m_frame = frame;
        m_multiapp = app;
        finishstart();
    }

    /**
     * Start with singleapp.
     * 
     * @param frame
     *            APLFrame
     * @param app
     *            PresentationApplication
     */
    public void start(JFrame frame, PresentationApplication app) {
        m_frame = frame;
        m_singleapp = app;
        finishstart();
    }

    /**
     * Finish starting up.
     */
    private void finishstart() {
        LoggedInUserServer loggedin = (LoggedInUserServer) ProxyFactory.instance().getSyncSPProxy("LoggedInUserServer");
        User user = null;

        if (loggedin != null) {
            user = loggedin.getLoggedInUser();
        }

        // With no logged-in user no timer is started, and dispatchEvent only passes events
        // through.
        if ((loggedin != null) && (user != null)) {
            restart();
            return;
        }

        System.out.println("ApplicationTimeoutController.start: No user is logged-in.  Aborting Session Timeout functionality");
    }

    /**
     * Re-enable the timer if we have a timeout policy.
     */
    public void restart() {
        // Stopping first keeps at most one live timer, so repeated calls never stack timers.
        stop();

        // get policy
        AuthenticationPolicySP authsp = (AuthenticationPolicySP) ProxyFactory.instance().getSyncSPProxy("AuthenticationPolicySP");

        // The policy is queried again on every restart, so a changed interval or switch takes
        // effect here.
        ApplicationTimeoutPolicy atp = (ApplicationTimeoutPolicy) authsp.query("applicationTimeout");

        if (atp.isPolicyEnabled()) {
            // minimum is 5 minutes
            int delay = 5;

            // The interval is in minutes with a floor of 5: a policy of 3 gives 5 minutes (300000
            // ms), and 20 gives 1200000 ms.
            if (atp.getTimeoutInterval() > delay) {
                delay = atp.getTimeoutInterval();
            }

            // The product is int milliseconds, so intervals above 35791 minutes overflow.
            m_timer = new Timer(delay * MILLISECONDSPERSECOND * SECONDSPERMINUTE, this);
            m_timer.start();
        }
    }

    /**
     * Shut off the time.
     */
    public void stop() {
        if (m_timer != null) {
            // The listener is removed before stopping, so a firing already queued on the event
            // thread no longer reaches actionPerformed.
            m_timer.removeActionListener(this);
            m_timer.stop();
            m_timer = null;
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A Swing Timer repeats by default; stopping it here makes one timeout fire once until
        // restart() runs again.
        stop();

        // make sure this only gets fired once
        Timeout to = new Timeout();
        SwingUtilities.invokeLater(to);
    }

    /**
     * Class <code>com.nortaro.core.presentation.startup.ApplicationTimeoutController.Timeout</code> specifies the implementation's behavior when a
     * timeout occurs.
     */
    class Timeout implements Runnable {
        public void run() {
            // The frame stays hidden while the action runs. It is shown again, and the timer
            // restarted, only if the action returns; failed reauthorization, failed logout and
            // disconnect end the VM.
            m_frame.setVisible(false);

            String username = "unknown";
            LoggedInUserServer loggedin = (LoggedInUserServer) ProxyFactory.instance().getSyncSPProxy("LoggedInUserServer");

            if ((loggedin != null) && (loggedin.getLoggedInUser() != null)) {
                username = loggedin.getLoggedInUser().getLoginName();
            }

            Logger logger = Logger.getLogger("com.nortaro.core.security");

            LogUtil.log(logger, Level.INFO, "Session Timeout", username);

            AuthenticationPolicySP authsp = (AuthenticationPolicySP) ProxyFactory.instance().getSyncSPProxy("AuthenticationPolicySP");
            ApplicationTimeoutPolicy atp = (ApplicationTimeoutPolicy) authsp.query("applicationTimeout");

            // The action name is matched case-insensitively. An unknown value is only printed, and
            // the timer then restarts.
            if (atp.getInactivityAction().compareToIgnoreCase("Reauthorize") == 0) {
                // first see if they can log back in
                reauthorize();
            } else if (atp.getInactivityAction().compareToIgnoreCase("Logout") == 0) {
                // don't allow them back in
                logout();
            } else if (atp.getInactivityAction().compareToIgnoreCase("Disconnect") == 0) {
                disconnect();
            } else {
                System.out.println("ApplicationTimeoutController.actionPerformed: Unrecognized action <" + atp.getInactivityAction() + ">");
            }

            m_frame.setVisible(true);
            restart();
        }
    }

    /**
     * Ask the user to figure out who they are.
     */
    void reauthorize() {
        try {
            LoginHandlerPF.authenticate();
        } catch (AuthenticationException ex) {
            // A cancelled login is not shown as an error, but any failed reauthentication,
            // including a cancel, exits with status -2.
            if (!(ex.getCause() instanceof LoginCancelledException)) {
                CommonGuiUtils.displayException(ex);
            }

            System.exit(-2); // in case of failed reauthentication attempt.
        }
    }

    /**
     * Log this user out
     */
    void logout() {
        try {
            LogoutLoginListener.getInstance().fire(false);
        } catch (Throwable ex) {
            if (!(ex.getCause() instanceof LoginCancelledException)) {
                CommonGuiUtils.displayException(ex);
            }

            System.exit(0);
        }
    }

    /**
     * Close down this VM
     */
    void disconnect() {
        // If both start variants were called, the multi-application shutdown takes precedence.
        if (m_multiapp != null) {
            m_multiapp.shutdownApplication();
        } else if (m_singleapp != null) {
            m_singleapp.shutdown();
        } else {
            throw new RuntimeException("Unable to determine application type (single or multi)");
        }

        System.out.println("ApplicationTimeoutController.disconnect: Closing JVM due to inactivity");
        // Exit status -1 marks an inactivity disconnect, apart from -2 (failed reauthentication)
        // and 0 (failed logout).
        System.exit(-1);
    }
}
