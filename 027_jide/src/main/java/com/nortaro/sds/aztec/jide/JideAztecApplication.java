/*
 * Starts the desktop application as an Equinox application. The constructor names the application,
 * installs the look and feel, seeds system preferences, configures log4j and runs a one-time
 * data-folder migration. start() then prepares the Swing thread's class loader, the command
 * definitions and help, and hands off to showAndBlock. showAndBlock builds the main frame on a
 * background thread while ApplicationSentry settles which instance owns the session, then logs in,
 * runs the startup command chains and shows the frame. Command lines forwarded by later instances
 * are queued until the frame is shown, then opened in order, and after that opened directly.
 */
package com.nortaro.sds.aztec.jide;

import com.nortaro.sds.aztec.jide.mainframe.MainFrame;
import com.nortaro.sds.platform.actions.OpenExperimentController;
import com.nortaro.sds.platform.application.startup.IStartupUI;
import com.nortaro.sds.platform.application.startup.StartupHelper;
import com.nortaro.sds.platform.application.startup.StartupState;
import com.nortaro.sds.platform.experiment.DefaultExperimentCache;
import com.nortaro.sds.platform.experiment.flatwizard.model.MaterialListCSVUtil;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.framework.SDSUncaughtExceptionHandler;
import com.nortaro.sds.platform.help.AztecHelpManager;
import com.nortaro.sds.platform.help.PlatformHTMLHelpBook;
import com.nortaro.sds.platform.help.PlatformWebFavouritesBook;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.log4j.SDSLevel;
import com.nortaro.sds.platform.login.LoginManager;
import com.nortaro.sds.platform.memory.MemoryHedge;
import com.nortaro.sds.platform.reagent.DyeCache;
import com.nortaro.sds.platform.swing.plaf.AztecLookAndFeel;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.tcprotocol.TCProtocolImport;
import com.nortaro.sds.platform.tools.DBMigration;
import com.nortaro.sds.platform.tools.DBMigrationException;
import com.nortaro.sds.platform.util.BackgroundExecutorService;
import com.nortaro.sds.platform.util.GlobalHotkeyManager;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.prefs.Preferences;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.apache.commons.chain.Command;
import org.apache.commons.chain.impl.ContextBase;
import org.apache.commons.lang.time.StopWatch;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.pietschy.command.CommandManager;

/**
 * The JideAztecApplication is the main application.
 */
public class JideAztecApplication implements IApplication
{

    /**
     * The application identifier registered with the Application object.
     */
    public static final String APPLICATION_ID = "StepOne Software";

    /**
     * Combined with the derby.system.home property in showAndBlock to give the path handed to
     * ApplicationSentry, e.g. home /opt/app gives /opt/app/data; when the property is unset, File
     * treats the null parent as absent and the path is just data under the working directory.
     */
    private static final String DERBY_SYSTEM_HOME = "derby.system.home";
    private static final String DERBY_FOLDER_NAME = "data";

    public static final String APPLICATION_SENTRY_ID = "JideAztecApplication";

    public static final int APPLICATION_SENTRY_PORT = 9936;

    /**
     * Preference node holding the first-launch flag and the two data folder names read by
     * checkUpgradeSoftware.
     */
    private static final String NODE_STARTUP = "startup";
    /**
     * Preference node holding the user's prompt-user-name flag.
     */
    private static final String NODE_USERS = "users";

    /**
     * setPreferencesDirProperty sets this to the value below only when nothing is set yet, so a
     * factory given on the command line takes precedence.
     */
    private static final String PREFS_FACTORY_KEY = "java.util.prefs.PreferencesFactory";
    private static final String PREFS_FACTORY_VALUE = "com.nortaro.sds.platform.prefs.SDSPreferencesFactory";

    /**
     * A log4j.configuration system property overrides the default name; either name is looked up
     * as a class-path resource, not as a file path.
     */
    private static final String LOG4J_CONFIG_FILE_KEY = "log4j.configuration";
    private static final String LOG4J_CONFIG_FILE_VALUE = "aztec.log4j.properties";
    private static final Logger LOGGER = Logger.getLogger(JideAztecApplication.class);

    /**
     * An absent flag reads as true, so the upgrade check runs on the first start only, because
     * checkUpgradeSoftware then stores false.
     */
    private static final String KEY_PREFS_FIRST_TIME_LAUNCH = "first-time";
    /**
     * Default new-format folder name is data2 and the default old one is data, both resolved
     * against the parent of the working directory.
     */
    private static final String KEY_PREFS_NEW_DATA_FOLDER = "new-data-folder";
    private static final String KEY_PREFS_OLD_DATA_FOLDER = "old-data-folder";
    /**
     * Message keys for the dialogs shown when migration or the folder renames fail.
     */
    private static final String ERR_MSG_SOFTWARE_UPGRADE = "JideAztecApplication.ERR_MSG_SOFTWARE_UPGRADE";
    private static final String ERR_MSG_RENAME_OLD = "JideAztecApplication.ERR_MSG_RENAME_OLD";
    private static final String ERR_MSG_RENAME_NEW = "JideAztecApplication.ERR_MSG_RENAME_NEW";

    /**
     * application names
     */
    private static final String KEY_APPNAME_LONG = "JideAztecApplication.Application.LONG_NAME";
    private static final String KEY_APPNAME_SHORT = "JideAztecApplication.Application.SHORT_NAME";

    private static I18nHelper I18N_HELPER = new I18nHelper(JideAztecApplication.class);

    public static final String PROTOCOL_UPDATE_FILENAME = "PROTOCOL_UPDATE.txt";

    /**
     * Placeholder until start() replaces it with the blocker bean; showError and showAndBlock read
     * whichever instance is current for the exit status.
     */
    private Blocker blocker = new Blocker();

    /**
     * One context object passed to both the startup and post-startup command chains, so values the
     * first chain stores are visible to the second.
     */
    private ContextBase preCheckContext = new ContextBase();

    /**
     * Set only by showMainFrame on the background task from createMainFrame, so it stays null
     * until that task runs; showAndBlock waits on mCreateMainFrameResult before using it.
     */
    private transient MainFrame mainFrame;

    private static final String KEY_PROMPT_USER_NAME = "prompt-user-name";

    /**
     * Constructs an instance of this object
     */
    public JideAztecApplication()
    {
        String longName = I18N_HELPER.getMessage(KEY_APPNAME_LONG);
        Application.getInstance().setLongName(longName);

        String shortName = I18N_HELPER.getMessage(KEY_APPNAME_SHORT);
        Application.getInstance().setShortName(shortName);

        Application.getInstance().setApplicationId(APPLICATION_ID);

        init();
    }

    private void init() {

        mStopWatch.start();

        // Look and feel setup finishes before the preference step below, whose first use of SwingUtil
        // creates the reference components that take their sizes from the look and feel.
        // Its install makes Swing's event queue, which gives every event dispatch thread it starts
        // (again after one ends while no window is shown) this thread's context class loader of that
        // moment: the plugin's, as setupSwingContextClassLoader gives the first one.
        ClassLoader oldLoader = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(JideAztecPlugin.class.getClassLoader());
        setupLookAndFeel();
        // Restoring the earlier loader keeps the plugin loader confined to the look-and-feel
        // install on this thread.
        Thread.currentThread().setContextClassLoader(oldLoader);

        initPrefs();

        initLogging();

        checkUpgradeSoftware();

        LOGGER.info("Application init completed at " + System.currentTimeMillis());
    }

    /**
     * Write our preferences
     */
    private void initPrefs()
    {
        // Must run before the first Preferences.systemRoot() call below, because java.util.prefs
        // reads the factory system property once, when the first Preferences object is requested;
        // setting it afterwards would have no effect.
        setPreferencesDirProperty();

        String factoryDefaultDir = Application.getInstance().getEnvironment().getFactoryDefaultDataDir();

        // Each default folder is seeded only when absent, so a folder the user has changed
        // survives restarts; all three start at the environment's factory default data folder.
        String dataDir = Preferences.systemRoot().get("default.data.dir", null);
        if (dataDir == null) {
            saveSystemPref("default.data.dir", factoryDefaultDir);
        }

        String exportDir = Preferences.systemRoot().get("default.export.dir", null);
        if (exportDir == null) {
            saveSystemPref("default.export.dir", factoryDefaultDir);
        }

        String importDir = Preferences.systemRoot().get("default.import.dir", null);
        if (importDir == null) {
            saveSystemPref("default.import.dir", factoryDefaultDir);
        }

        // The user entry and the read-only flag are reset on every start; handleLogin and doLogin
        // may overwrite them later in showAndBlock.
        saveSystemPref("user", getDefaultUserName());
        setUserPreferenceReadOnlyPermission(false);

        StartupHelper.BACKGROUND_IMAGE = SwingUtil.getImage(JideAztecApplication.class, "splash.png");
    }

    // ---------------------------------------------------------------------------------------
    // EXTENSION POINT METHODS
    // ---------------------------------------------------------------------------------------

    private static String[] getArguments(IApplicationContext context) {
        // The Equinox launcher stores the command-line arguments under APPLICATION_ARGS; the cast
        // relies on them being a String array.
        Map argMap = context.getArguments();

        return (String[]) argMap.get(IApplicationContext.APPLICATION_ARGS);
    }

    /**
     * showAndBlock
     *
     * @param context IApplicationContext
     */
    public Object start(IApplicationContext context) throws Exception {
        // Any failure, including an Error, is caught below and turned into exit code -1; otherwise
        // the result is the exit status from showAndBlock, or 0 when another instance took over.
        Object rtn = null;
        try {
            // Thread context loader set to the plugin's class loader.
            setupSwingContextClassLoader();

            // Setup the Application object.
            Application.getInstance().setSwingBased(true);

            // Register the builtin commands with the command manager
            setupUIComponents();

            // Initialize the help system.
            setupHelp();

            // Threads that end with an uncaught exception report to this handler from here on.
            Thread.setDefaultUncaughtExceptionHandler(new SDSUncaughtExceptionHandler());

            // Replaces the placeholder blocker, so showError and showAndBlock use the configured
            // bean.
            blocker = (Blocker) SDSApplicationContextFactory.buildContext().getBean("blocker");
            startupUI = (IStartupUI) SDSApplicationContextFactory.buildContext().getBean("startup-ui");

            rtn = showAndBlock(getArguments(context));

        }
        catch (Throwable e)
        {
            LOGGER.debug(e);
            e.printStackTrace();
            rtn = new Integer(-1);
        }

        return rtn;
    }

    public void stop() {
        // nothing to do
    }

    /**
     * Prompts the user to log in if the environment and user preferences ask for it.
     *
     * @return <code> true </code> - the user was prompted to log in/<code> false </code> - otherwise.
     */
    private boolean handleLogin() {
        // Three cases: when the environment and the user flag both ask for it, the user logs in;
        // when only the environment enables it, the default user is stored with writable
        // preferences; when the environment disables it, the entries initPrefs stored stay as they
        // are.
        boolean rtn;

        if (promptUserName()) {
            doLogin();
            rtn = true;
        } else {
            if (Application.getInstance().getEnvironment().promptUserNameEnabled() && !hasUserSwitchedOnUserNamePrompt()) {
                String user = getDefaultUserName();
                saveSystemPref("user", user);
                setUserPreferenceReadOnlyPermission(false);
            }

            rtn = false;
        }

        return rtn;
    }

    /**
     * Stored as the string true or false under pref-read-only in the system root, through
     * saveSystemPref, so it is flushed at once.
     */
    public void setUserPreferenceReadOnlyPermission(boolean readOnly) {
        if (readOnly) {
            saveSystemPref("pref-read-only", "true");
        } else {
            saveSystemPref("pref-read-only", "false");
        }
    }

    /**
     * Determines if we should prompt the user for a username on startup
     *
     * @return true if the environment is set to prompt for a username and
     * the user has not switched that feature off.
     */
    private boolean promptUserName()
    {
        // Example: the environment enables prompting and the user never changed the flag, which
        // then defaults to true, so the login prompt is shown.
        return Application.getInstance().getEnvironment().promptUserNameEnabled()
                && hasUserSwitchedOnUserNamePrompt();
    }

    private boolean hasUserSwitchedOnUserNamePrompt()
    {
        // An absent key counts as switched on.
        return Preferences.systemRoot().node(NODE_USERS)
                .getBoolean(KEY_PROMPT_USER_NAME, true);
    }

    private String getDefaultUserName() {
        String defaultUser = Application.getInstance().getEnvironment().getDefaultUserID();

        return defaultUser;
    }

    protected void bringToFront() {
        try {
            // The broad catch below also absorbs a call that arrives before the background task
            // has set mainFrame, while the field is still null.
            if (mainFrame.getState() == JFrame.ICONIFIED) {
                mainFrame.setState(JFrame.NORMAL);
            }

            mainFrame.toFront();
        } catch (Exception ev) {
            // nop
        }
    }

    //-------------------------------------------------------------------------------------------

    private ArrayList<String[]> queue = new ArrayList<String[]>();
    /**
     * Completes when createMainFrame's background task has finished building mainFrame.
     */
    private Future<Object> mCreateMainFrameResult;
    private IStartupUI startupUI;

    private void processExternalRequest(String[] commandLine) {
        // The check and the add share a lock with getQueuedExternalCommand, so a request either
        // lands in the queue before it is retired and is drained by showAndBlock, or finds it null
        // and is opened at once on the caller's thread.
        synchronized (this) {
            if (queue != null) {
                queue.add(commandLine);
                return;
            }
        }

        // we are in a sequential state
        openExperimentFromCommandLine(commandLine);
    }

    /**
     * Returns the oldest queued command line. When the queue is empty it sets the queue to null
     * and returns null, which ends the drain loop and switches processExternalRequest to opening
     * requests directly; every later call returns null.
     */
    private String[] getQueuedExternalCommand() {
        synchronized (this) {
            if (queue != null) {
                if (queue.size() == 0) {
                    queue = null;
                } else {
                    return queue.remove(0);
                }
            }
            return null;
        }

    }

    /**
     * A failure opening one command line is printed and swallowed, so a bad request does not stop
     * the drain loop or the sentry callback.
     */
    private void openExperimentFromCommandLine(String[] cmd) {
        try {
            new OpenExperimentController().startUC(cmd);
        } catch (Exception ev) {
            ev.printStackTrace();
        }
    }

    private Object showAndBlock(String[] args) {

        DyeCache dyeManager = (DyeCache) SDSApplicationContextFactory.buildContext().getBean(
                "dyeCache");

        dyeManager.update();

        // Started before the single-instance check, so the frame builds in the background while
        // the sentry negotiates; the result is awaited further down.
        createMainFrame(args);

        String home = System.getProperty(DERBY_SYSTEM_HOME);
        String path = new File(home, DERBY_FOLDER_NAME).getAbsolutePath();

        StopWatch watch = new StopWatch();
        watch.start();

        // The callback receives a command line encoded by a later instance, decodes it and either
        // queues it or opens it, depending on how far startup has got.
        ApplicationSentry sentry = new ApplicationSentry(path) {
            @Override
            public void handleExternalCommand(String cmd) {
                // bring the main frame to the front
                bringToFront();

                // the other instance created the command line args
                String[] as = decodeCommandLine(cmd);

                processExternalRequest(as);

            }
        };

        // make it into a command line for another instance...
        String cmd = ApplicationSentry.encodeCommandLine(args);

        try {
            // When another instance is already running, this instance's arguments go to it as cmd,
            // and this one returns exit code 0 without logging in or showing its frame.
            if (!sentry.isOnlyInstance(cmd)) {
                LOGGER.log(SDSLevel.WORKFLOW, "Control passed to another instance");
                return new Integer(0);
            }

            watch.stop();

            LOGGER.log(SDSLevel.WORKFLOW, "Amount of time in application sentry : " + watch.toString());

            LOGGER.log(SDSLevel.WORKFLOW, "Application UI started.");
        } catch (ApplicationSentry.AnotherUserException e) {
            LOGGER.log(SDSLevel.WORKFLOW, "another user is running the software");

            // showError returns the blocker's exit status, which becomes start()'s result.
            return showError(I18nHelper.getMessage(JideAztecApplication.class, "JideAztecApplication.AnotherUserError"));
        } catch (Exception e) {
            LOGGER.log(SDSLevel.WORKFLOW, "failed to negotiate with another instance");

            return showError(I18nHelper.getMessage(JideAztecApplication.class, "JideAztecApplication.multipleInstanceError"));
        } finally {
            // Runs on all three paths, so the splash closes whether this instance continues, hands
            // over or fails.
            Platform.endSplash();
        }

        try {
            // Login runs before the experiment cache starts loading and before the startup chains;
            // its result is passed on to preShow.
            boolean showLogin = handleLogin();

            // start loading the experiment cache
            initExperimentBuilder();

            MaterialListCSVUtil.instance().update();

            // test/create smart monitoring service, if it exists
            try {
                // The bean is requested only so that it gets created; if the lookup fails, for
                // example because the bean is not defined, this is logged at info level and
                // startup goes on.
                SDSApplicationContextFactory.buildContext()
                            .getBean("smart-monitor");
            } catch (Exception ev) {
                // service does not exist - not an error
                LOGGER.log(SDSLevel.INFO, "Not starting the Smart Monitoring Server");
            }

            preShow(args, showLogin);

            // Blocks until the background frame build finishes; only after this is mainFrame set.
            // If the build threw, the Future contract makes get() throw, and the outer catch skips
            // straight to returning the exit status.
            mCreateMainFrameResult.get();

            mainFrame.setVisible(true);

            // Runs after the frame is visible, with the same context the startup controller
            // filled.
            postShow();

            // check to see if we queued commands during the login
            // bootstrap.
            // if we did, process them at this point
            String[] external;
            // Opens every command line forwarded during startup, oldest first, until
            // getQueuedExternalCommand retires the queue.
            while ((external = getQueuedExternalCommand()) != null) {
                openExperimentFromCommandLine(external);
            }

            // ---------------------------------------------------------------------------------------
            // check for other info files, such as protocol updates
            // ---------------------------------------------------------------------------------------

            mStopWatch.stop();

            // Measures from init() in the constructor up to this point, after the queued requests
            // have been opened.
            LOGGER.log(SDSLevel.WORKFLOW, "Amount of time to startup: " + mStopWatch.toString());

            String configDir = Application.getInstance().getEnvironment().getConfigDir();
            // The update file sits in the environment's config folder, e.g.
            // /opt/app/config/PROTOCOL_UPDATE.txt.
            File protocolUpdateFile = new File(configDir, PROTOCOL_UPDATE_FILENAME).getAbsoluteFile();

            try {
                // A successful import deletes the file, so it is applied once. A failed import
                // keeps the file for the next start and shows an error dialog. A
                // FileNotFoundException from the import is taken to mean there is no update file
                // and is only logged.
                boolean success = TCProtocolImport.importProtocolsFromFile(protocolUpdateFile.getPath());
                if (success) {
                    protocolUpdateFile.delete();
                } else {
                    JOptionPane.showMessageDialog(null,
                            "Error loading the protocol update file:\n"
                            + protocolUpdateFile.getCanonicalPath(), "Protocol Update Error",
                            JOptionPane.ERROR_MESSAGE);
                }
            } catch (FileNotFoundException fnfe) {
                LOGGER.log(SDSLevel.WORKFLOW, "No automatic protocol update file: "
                        + protocolUpdateFile.getCanonicalPath());
            }

            // showAndBlock returns only after block() has returned; an exception thrown earlier in
            // this block skips it and goes straight to the exit status below.
            blocker.block();
        } catch (InterruptedException ev) {
            ev.printStackTrace();
        } catch (Exception ev) {
            ev.printStackTrace();
        }

        LOGGER.log(SDSLevel.WORKFLOW, "Application UI stopped.");

        return blocker.getExitStatus();
    }

    private void createMainFrame(final String[] args)
    {
        Runnable action = new Runnable()
        {
            public void run()
            {
                // Priority 3 is below the default of 5; the experiment cache task uses the same
                // value.
                Thread.currentThread().setPriority(3);

                ClassLoader oldLoader = Thread.currentThread().getContextClassLoader();
                ClassLoader loader = JideAztecPlugin.class.getClassLoader();

                // The plugin's loader is the context loader while the frame and its beans are
                // created, and the finally block restores the pool thread's previous loader.
                Thread.currentThread().setContextClassLoader(loader);
                try {
                    StopWatch watch = new StopWatch();
                    watch.start();

                    showMainFrame(args);

                    // The frame title is recorded as the application version.
                    Application.getInstance().setVersion(mainFrame.getTitle());

                    watch.stop();

                    LOGGER.log(SDSLevel.WORKFLOW, "Amount of time to showMainFrame: " + watch.toString());
                } finally {
                    Thread.currentThread().setContextClassLoader(oldLoader);
                }

            }
        };

        // The second argument is mainFrame's value at submit time, which is still null on the
        // first call, so the Future only signals completion; callers read the field after get().
        mCreateMainFrameResult = BackgroundExecutorService.submit(action, mainFrame);
    }

    private int showError(String msg)
    {
        JOptionPane.showMessageDialog(null, msg, I18nHelper.getMessage(I18nHelper.class, "ERROR"),
                JOptionPane.ERROR_MESSAGE);

        return blocker.getExitStatus();
    }

    private void preShow(String[] args, boolean showLogin) throws Exception {

        // Moves the startup UI through its Init and Start states with a one-second pause after
        // each, which adds about two seconds to every start.
        startupUI.setState(StartupState.Init);
        StartupHelper.sleep(1000);
        startupUI.setState(StartupState.Start);
        StartupHelper.sleep(1000);

        // check for other information
        preShowCheck();

    }

    private void preShowUpdateCheck() throws Exception {

        Command cmd = (Command) SDSApplicationContextFactory.buildContext()
                .getBean("pre-startup-update");

        cmd.execute(preCheckContext);

    }

    private void preShowCheck() throws Exception {

        // The chain runs with the shared preCheckContext; an exception from it propagates through
        // preShow to showAndBlock, which then skips showing the frame.
        Command cmd = (Command) SDSApplicationContextFactory.buildContext()
                .getBean("startup-controller");

        cmd.execute(preCheckContext);

    }

    private void postShow() throws Exception {
        Command cmd = (Command) SDSApplicationContextFactory.buildContext()
                .getBean("post-startup-controller");

        cmd.execute(preCheckContext);
    }

    private void showMainFrame(String[] args)
    {
        // Runs on the background task, not on the event dispatch thread; the command-line
        // arguments are set before createFrame builds the frame.
        mainFrame = (MainFrame) SDSApplicationContextFactory.buildContext().getBean("root-frame");
        mainFrame.setCmdArgs(args);

        mainFrame.createFrame();
    }

    private void initLogging() {
        // Whether it comes from the property or is the default, the name is resolved by this
        // class's class loader.
        String log4jFile = System.getProperty(LOG4J_CONFIG_FILE_KEY);
        if (log4jFile == null) {
            log4jFile = LOG4J_CONFIG_FILE_VALUE;
        }
        PropertyConfigurator
                .configure(JideAztecApplication.class.getClassLoader().getResource(log4jFile));

        LOGGER.log(SDSLevel.WORKFLOW, "Application starting.");
    }

    private void saveSystemPref(String key, String value)
    {
        try
        {
            // Each put is flushed right away; a failing put or flush is only logged, and startup
            // continues.
            Preferences.systemRoot().put(key, value);
            Preferences.systemRoot().flush();
        }
        catch (Exception ev)
        {
            LOGGER.error("Pref could not be set for " + key + ": " + value);
        }
    }

    private void doLogin()
    {
        LoginManager instance = LoginManager.getInstance();
        instance.doLogin();

        // The user NAME is returned, not the USER ID.
        String userName = instance.getUserName();

        saveSystemPref("user", userName);

        // When the logged-in name matches the environment's user ID, preferences are marked
        // read-only; any other name keeps the false value stored in initPrefs.
        if (userName.equals(Application.getInstance().getEnvironment().getUserID())) {
            setUserPreferenceReadOnlyPermission(true);
        }
    }

    private void setPreferencesDirProperty() {
        if (System.getProperty(PREFS_FACTORY_KEY) == null) {
            System.setProperty(PREFS_FACTORY_KEY, PREFS_FACTORY_VALUE);

            String configDir = Application.getInstance().getEnvironment().getConfigDir();
            // E.g. config dir /opt/app/config gives /opt/app/config/prefs; this is set only
            // together with the factory, so a user-supplied factory also leaves it unset.
            System.setProperty("preferences.dir", configDir + "/prefs");
        }
    }

    /**
     * Set up the experiment build with a worker thread.
     */
    private void initExperimentBuilder()
    {
        // Fire-and-forget: the Future is discarded, so showAndBlock does not wait for the
        // experiment cache or the memory hedge before showing the frame.
        Runnable action = new Runnable()
        {
            public void run()
            {
                Thread.currentThread().setPriority(3);
                StopWatch watch = new StopWatch();
                watch.start();

                DefaultExperimentCache.instance().create();

                MemoryHedge.allocateIfNeedded();

                watch.stop();
                LOGGER.log(SDSLevel.WORKFLOW, "Experiment Manager loaded: " + watch.toString());
            }
        };

        BackgroundExecutorService.submit(action, null);
    }

    /**
     * Setup all application wide look and feels
     */
    public static void setupLookAndFeel()
    {
        try
        {
            AztecLookAndFeel aztecLookAndFeel = new AztecLookAndFeel();
            // The look and feel is installed before its custom resources; an
            // UnsupportedLookAndFeelException is logged as fatal, and startup continues with
            // Swing's current look and feel.
            UIManager.setLookAndFeel(aztecLookAndFeel);

            AztecLookAndFeel.installCustomUIResources();

            LOGGER.debug("Installed Lnf: " + AztecLookAndFeel.class.getName());
        }
        catch (UnsupportedLookAndFeelException ev)
        {
            LOGGER.fatal("Illegal look and feel class.", ev);
        }
    }

    public static void setupSwingContextClassLoader()
    {
        Runnable contextLoaderSwitch = new Runnable()
        {
            public void run()
            {
                ClassLoader loader = JideAztecPlugin.class.getClassLoader();
                Thread.currentThread().setContextClassLoader(loader);
            }
        };

        try
        {
            // invokeAndWait returns only after the event dispatch thread has switched, so code
            // that follows on this thread can rely on it; interruption or a failure is only
            // logged.
            SwingUtilities.invokeAndWait(contextLoaderSwitch);
        }
        catch (InterruptedException ev)
        {
            LOGGER.fatal("Interrupted switching swing's context class loader.", ev);
        } catch (InvocationTargetException ev) {
            LOGGER.fatal("Error switching swing's context class loader.", ev);
        }
    }

    private void setupUIComponents() throws Exception
    {
        CommandManager commandManager = (CommandManager) SDSApplicationContextFactory.buildContext()
                .getBean("commandManager");
        // The stream is closed in the finally block even when load fails; the load failure itself
        // propagates to start().
        InputStream is = SDSApplicationContextFactory.buildContext()
                .getResource("gui-commands.xml").getInputStream();

        try {
            commandManager.load(is);
        } finally {
            is.close();
        }
    }

    /**
     * Started in init() and stopped in showAndBlock; although declared here, it is initialized
     * with the other fields before the constructor body runs.
     */
    private StopWatch mStopWatch = new StopWatch();

    private void initGlobalHotKeys() {
        GlobalHotkeyManager.getInstance().init();
    }

    private void setupHelp()
    {
        // The HTML book is added with the extra true flag and the favourites book without it; the
        // default topic is set after both are registered.
        AztecHelpManager.addBook(new PlatformHTMLHelpBook(), true);
        AztecHelpManager.addBook(new PlatformWebFavouritesBook());

        AztecHelpManager.setDefaultTopic("Help.gettingStarted");
    }

    //-----------------------------------------------------------------------------
    private void checkUpgradeSoftware() {
        // An absent flag reads as true; once this method reaches its end the flag is false, and
        // later starts return right here.
        boolean firstLaunch = Preferences.systemRoot().node(NODE_STARTUP).getBoolean(KEY_PREFS_FIRST_TIME_LAUNCH, true);

        if (!firstLaunch)
            return;

        String newDBfolderName = Preferences.systemRoot().node(NODE_STARTUP).get(KEY_PREFS_NEW_DATA_FOLDER, "data2");
        String oldDBfolderName = Preferences.systemRoot().node(NODE_STARTUP).get(KEY_PREFS_OLD_DATA_FOLDER, "data");

        // Both folders are taken relative to the parent of the working directory; with the
        // defaults and working directory /opt/app/bin, the new folder canonicalizes to
        // /opt/app/data2, while the old one stays the relative ../data.
        File newDataFolder = new File(".." + File.separator + newDBfolderName);
        File oldDataFolder = new File(".." + File.separator + oldDBfolderName);

        try {
            newDataFolder = newDataFolder.getCanonicalFile();

            // Only an existing new-format folder triggers migration; on success it is renamed to
            // backup-data beside it, e.g. /opt/app/backup-data.
            if (newDataFolder.exists()) {
                try {
                    DBMigration.migrateOne2Two();

                    String name = newDataFolder.getParent() + File.separator + "backup-data";
                    newDataFolder.renameTo(new File(name));
                } catch (DBMigrationException e) {
                    e.printStackTrace();

                    // On migration failure the user sees the message together with the exception
                    // text, then the folders are swapped so that the new folder takes the old
                    // name.
                    JOptionPane.showMessageDialog(null,
                                                  I18N_HELPER.getMessage(ERR_MSG_SOFTWARE_UPGRADE) + "\n\n" + e.getMessage());

                    // With the old folder present, it is first moved aside to its name plus _old,
                    // e.g. /opt/app/data_old, and the new folder is renamed to data only if that
                    // move worked.
                    if (oldDataFolder.exists()) {
                        String name = newDataFolder.getParent() + File.separator + oldDBfolderName + "_old";

                        boolean success = renameFolder(oldDataFolder, name, ERR_MSG_RENAME_OLD);
                        if (!success) {
                            JOptionPane.showMessageDialog(null, I18N_HELPER.getMessage(ERR_MSG_RENAME_OLD));
                        } else {
                            name = newDataFolder.getParent() + File.separator + oldDBfolderName;
                            renameFolder(newDataFolder, name, ERR_MSG_RENAME_NEW);
                        }
                    } else {

                        String name = newDataFolder.getParent() + File.separator + oldDBfolderName;
                        renameFolder(newDataFolder, name, ERR_MSG_RENAME_NEW);
                    }
                }
            }
        } catch (IOException ev) {
            ev.printStackTrace();
        }

        // Reached after a successful migration, after a handled migration failure and after an
        // IOException, so the check runs only once.
        Preferences.systemRoot().node(NODE_STARTUP).put(KEY_PREFS_FIRST_TIME_LAUNCH, Boolean.FALSE.toString());
    }

    private boolean renameFolder(File dirToRename, String newFolderPath, String errorMsgKey) {
        // Returns File.renameTo's result and, when it is false, shows the message for errorMsgKey
        // before returning.
        boolean success = dirToRename.renameTo(new File(newFolderPath));

        if (!success)
            JOptionPane.showMessageDialog(null, I18N_HELPER.getMessage(errorMsgKey));

        return success;
    }
}
