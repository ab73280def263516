package com.nortaro.sds.aztec.jide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Assume;

import com.nortaro.sds.platform.tools.DBPopulator;
import com.nortaro.sds.platform.tools.SchemaCreator;

/**
 * The program started as run.sh does, for the tests: an Equinox framework with the program's
 * bundles (the target/classes folders of 002, 033, 034 and 027), the outside libraries from the
 * class path through boot delegation, JideAztecApplication as the application, a home whose
 * database was created as an install does and whose startup preferences switch auto-connect off.
 */
class RunningProgram {

    private static final String[] PARTS = { "002_nortaro", "033_experiment", "034_export", "027_jide" };

    private static String[] parts = PARTS;

    /** The program's command line (e.g. "-o file"), set before {@link #start(String...)}. */
    static String[] commandLine = new String[0];

    /** More preference files written into the home before the start (node path, e.g. "system/instrument/profiles", to its text). */
    static final Map<String, String> PREFS = new HashMap<String, String>();

    /** More files written into the home before the start (path in the home, e.g. "updates/instrument.ini", to its text). */
    static final Map<String, String> FILES = new HashMap<String, String>();

    File home;
    Class<?> starter;
    Thread app;
    final Object[] result = new Object[1];
    /** The main frame, once {@link #startBuilt(String...)} has seen it shown. */
    JFrame frame;

    /**
     * Starts the program, with more parts (module folders) where a test needs them; its main
     * frame is waited for with {@link #waitForMainFrame(long)}.
     */
    static RunningProgram start(String... moreParts) throws Exception {
        parts = Arrays.copyOf(PARTS, PARTS.length + moreParts.length);
        System.arraycopy(moreParts, 0, parts, PARTS.length, moreParts.length);
        RunningProgram program = new RunningProgram();
        program.launch();
        return program;
    }

    /** The folder of the parts (this part's parent). */
    static File root() {
        return new File(System.getProperty("basedir", ".")).getAbsoluteFile().getParentFile();
    }

    /**
     * Waits for a request to the Windows command shell's stand-in (stubs/cmd, on the tests' PATH:
     * 027's surefire configuration) logged after the log's length given, and returns the requests
     * logged since.
     */
    static String waitForShellRequest(final long logLength, final String request) throws Exception {
        final File log = new File(root(), "stubs/cmd/cmd.log");
        final String[] logged = new String[1];
        waitFor("the command shell's stand-in is asked for " + request, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                byte[] all = log.exists() ? Files.readAllBytes(log.toPath()) : new byte[0];
                logged[0] = new String(all, (int) Math.min(logLength, all.length), (int) Math.max(0, all.length - logLength), StandardCharsets.UTF_8);
                return logged[0].contains(request);
            }
        });
        return logged[0];
    }

    /** The length of the command shell stand-in's log (stubs/cmd/cmd.log), 0 before its first request. */
    static long shellLogLength() {
        return new File(root(), "stubs/cmd/cmd.log").length();
    }

    /** Skips the test without a display, or where a part (module folder) named is not built. */
    static void assumeBuilt(String... parts) {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        for (String part : parts) {
            Assume.assumeTrue(part + " is built", new File(root(), part + "/target/classes").isDirectory());
        }
    }

    /**
     * Starts the program with the parts named once {@link #assumeBuilt(String...) they are built},
     * and waits two minutes at most for its main frame ({@link #frame}); without it the program is
     * shut down and the start fails.
     */
    static RunningProgram startBuilt(String... moreParts) throws Exception {
        assumeBuilt(moreParts);
        RunningProgram program = start(moreParts);
        program.frame = waitForMainFrame(120000);
        if (program.frame == null) {
            program.shutdown();
            throw new AssertionError("the main frame is shown");
        }
        return program;
    }

    /**
     * Starts the stand-in instrument (stubs/instrument, as its README says) answering as the given
     * type on a free loopback port, and names it in the default instrument profile (host localhost,
     * that port) of the start that follows.
     */
    static Process startStandIn(String product, long cycleMillis, String... options) throws IOException {
        File root = new File(System.getProperty("basedir", ".")).getAbsoluteFile().getParentFile();
        List<String> command = new ArrayList<String>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                new File(root, "stubs/instrument/target/classes").getPath(), "standin.instrument.InstrumentStandIn",
                "-port", "0", "-product", product, "-dir", Files.createTempDirectory("standin").toFile().getPath(),
                "-cycleMillis", Long.toString(cycleMillis)));
        command.addAll(Arrays.asList(options));
        Process standIn = new ProcessBuilder(command).redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(standIn.getInputStream())).readLine();
        if (line == null) {
            throw new IOException("the stand-in instrument did not start");
        }
        PREFS.put("system/instrument/profiles", "standin.name=StandIn\nstandin.hostname=localhost\n"
                + "standin.command_port_number=" + line.replaceAll(".*localhost:(\\d+).*", "$1") + "\ndefault-profile-id=standin\n");
        return standIn;
    }

    /**
     * Starts the stepone stand-in (as {@link #startStandIn}) with a contents file of the wells given
     * (each well's name, then its contents in the column given), connected at the start that follows.
     */
    static Process startStandInHolding(String[][] wells, int column) throws IOException {
        assumeBuilt("stubs/instrument");
        File contents = File.createTempFile("contents", ".txt");
        contents.deleteOnExit();
        StringBuilder held = new StringBuilder();
        for (String[] well : wells) {
            held.append(well[0]).append(' ').append(well[column]).append('\n');
        }
        Files.write(contents.toPath(), held.toString().getBytes());
        PREFS.put("user/DEFAULT/startup", "auto-connect=true\nauto-calibration=false\nauto-rnasep-run=false\n");
        return startStandIn("stepone", 200, "-contents", contents.getPath());
    }

    private void launch() throws Exception {
        File root = new File(System.getProperty("basedir", ".")).getAbsoluteFile().getParentFile();
        home = Files.createTempDirectory("jide-home").toFile();

        // home: the database as run.sh creates it on the first start, auto-connect off
        System.setProperty("derby.system.home", home.getPath());
        System.setProperty("java.util.prefs.PreferencesFactory", "com.nortaro.sds.platform.prefs.SDSPreferencesFactory");
        System.setProperty("preferences.dir", new File(home, "config/prefs").getPath());
        for (String node : new String[] { "system/startup", "user/DEFAULT/startup" }) {
            writePrefs(new File(home, "config/prefs/" + node), "auto-connect=false\nauto-calibration=false\n");
        }
        for (Map.Entry<String, String> prefs : PREFS.entrySet()) {
            writePrefs(new File(home, "config/prefs/" + prefs.getKey()), prefs.getValue());
        }
        for (Map.Entry<String, String> file : FILES.entrySet()) {
            File f = new File(home, file.getKey());
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), file.getValue().getBytes());
        }
        SchemaCreator.main(new String[0]);
        DBPopulator.main(new String[0]);

        try {
            DriverManager.getConnection("jdbc:derby:;shutdown=true");
        } catch (SQLException stopped) {
            // the install's database engine stops, so the program's own engine opens the database
        }

        // The framework and the outside libraries get a class loader of their own, without the
        // program's parts (those load from their bundles only), as on run.sh's class path.
        List<URL> libraries = new ArrayList<URL>();
        Map<String, String> props = frameworkProperties(root, home, libraries);
        ClassLoader loader = new URLClassLoader(libraries.toArray(new URL[0]), ClassLoader.getPlatformClassLoader());
        starter = loader.loadClass("org.eclipse.core.runtime.adaptor.EclipseStarter");
        starter.getMethod("setInitialProperties", Map.class).invoke(null, props);
        // as run.sh's main thread: the context class loader the framework starts on is the one of the
        // outside libraries, which its context finder falls back to (not the tests' class path)
        Thread.currentThread().setContextClassLoader(loader);
        starter.getMethod("startup", String[].class, Runnable.class).invoke(null, commandLine, null);
        app = new Thread(new Runnable() {
            public void run() {
                try {
                    result[0] = starter.getMethod("run", Object.class).invoke(null, (Object) null);
                } catch (Exception e) {
                    result[0] = e;
                }
            }
        }, "application");
        // as on run.sh's main thread: the context class loader the framework's start left (its
        // context finder), through which Swing finds the look and feel's UI classes in the bundles
        app.setContextClassLoader(Thread.currentThread().getContextClassLoader());
        app.start();
        // as on run.sh, where the program's constructor makes Swing's event queue (installing its look
        // and feel), not the tests' first look at its windows
        while (app.isAlive() && !Arrays.toString(app.getStackTrace()).contains(".JideAztecApplication.start(")) {
            Thread.sleep(20);
        }
    }

    /** A bean of the program's Spring context, reached through the platform bundle. */
    Object bean(String name) throws Exception {
        Class<?> factory = loadFromBundle(starter, "com.nortaro.sds.platform", "com.nortaro.sds.spring.SDSApplicationContextFactory");
        Object context = factory.getMethod("buildContext").invoke(null);
        return context.getClass().getMethod("getBean", String.class).invoke(context, name);
    }

    /** The platform's editor manager. */
    Object editors() throws Exception {
        return loadFromBundle(starter, "com.nortaro.sds.platform", "com.nortaro.sds.platform.editor.EditorManager").getMethod("getInstance").invoke(null);
    }

    /** The editor manager's answer, asked on the event thread (which opens and closes editors while a test waits). */
    private Object askEditors(final String name, final Object... args) throws Exception {
        if (SwingUtilities.isEventDispatchThread()) {
            return call(editors(), name, args);
        }
        final Object[] answer = new Object[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    answer[0] = call(editors(), name, args);
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        });
        return answer[0];
    }

    /** The editor of the file, or null. */
    Object editorFor(File file) throws Exception {
        return askEditors("getEditorFor", file);
    }

    Object activeEditor() throws Exception {
        return askEditors("getActiveEditor");
    }

    /** Waits for an active editor that is not the one given. */
    Object waitForEditorOtherThan(final Object previous) throws Exception {
        final Object[] editor = new Object[1];
        waitFor("a new editor after " + previous, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                editor[0] = activeEditor();
                return editor[0] != null && editor[0] != previous;
            }
        });
        return editor[0];
    }

    /** The experiment an editor holds. */
    static Object experimentOf(Object editor) {
        return call(editor, "getExperiment");
    }

    /** An experiment's type id. */
    static String typeOf(Object experiment) {
        return (String) call(call(experiment, "getExperimentType"), "getID");
    }

    /** The stages of an experiment's thermal protocol, each flag and repetitions (e.g. "[PRE_CYCLING x1, CYCLING x40]"). */
    static String stagesOf(Object experiment) {
        StringBuilder stages = new StringBuilder();
        for (Object stage : (List<?>) call(call(experiment, "getTCProtocol"), "getStages")) {
            stages.append(stages.length() == 0 ? "[" : ", ").append(call(stage, "getStageFlag")).append(" x").append(call(stage, "getNumRepetitions"));
        }
        return stages.append("]").toString();
    }

    void shutdown() throws Exception {
        starter.getMethod("shutdown").invoke(null);
    }

    /** After a test class: its preferences cleared, the program shut down and the stand-in instrument ended (each where started). */
    static void stop(RunningProgram program, Process standIn) throws Exception {
        PREFS.clear();
        if (program != null) {
            program.shutdown();
        }
        if (standIn != null) {
            standIn.destroy();
        }
    }

    private static Map<String, String> frameworkProperties(File root, File home, List<URL> libraries) throws IOException {
        StringBuilder bundles = new StringBuilder();
        TreeSet<String> packages = new TreeSet<String>();
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        for (String entry : cp.split(File.pathSeparator)) {
            File f = new File(entry);
            String name = f.getName();
            if (isPart(f)) {
                continue;
            }
            libraries.add(f.toURI().toURL());
            if (name.startsWith("org.eclipse.osgi-")) {
                continue;
            } else if (name.startsWith("org.eclipse.") || name.startsWith("org.osgi.service.prefs")) {
                String start = name.startsWith("org.eclipse.equinox.common-") ? "@2:start"
                        : name.startsWith("org.eclipse.equinox.app-") || name.startsWith("org.eclipse.core.runtime-") ? "@start" : "";
                bundles.append("reference:file:").append(f.getPath()).append(start).append(',');
            } else {
                addPackages(f, packages);
            }
        }
        for (String part : parts) {
            bundles.append("reference:file:").append(new File(root, part + "/target/classes").getPath()).append("@start,");
        }
        StringBuilder delegation = new StringBuilder("javax.*,sun.*,com.sun.*,org.w3c.*,org.xml.*,org.ietf.*,jdk.*");
        for (String p : packages) {
            if (!p.startsWith("org.eclipse.") && !p.startsWith("org.osgi.") && !p.startsWith("java.")) {
                delegation.append(',').append(p);
            }
        }
        File run = new File(home, "run");
        Map<String, String> props = new HashMap<String, String>();
        props.put("osgi.bundles", bundles.substring(0, bundles.length() - 1));
        props.put("osgi.parentClassloader", "fwk");
        props.put("org.osgi.framework.bootdelegation", delegation.toString());
        props.put("osgi.configuration.area", new File(run, "configuration").getPath());
        props.put("osgi.install.area", run.getPath());
        props.put("osgi.clean", "true");
        props.put("eclipse.application", "com.nortaro.sds.aztec.jide.application");
        props.put("home", home.getPath());
        System.setProperty("home", home.getPath());
        // the instrument type run.sh gives the analysis pipelines' preprocessing, an instrument connected or not
        System.setProperty("InstrumentTypeID", "stepone");
        return props;
    }

    /** A program part's classes or jar: these load as bundles, never through boot delegation. */
    private static boolean isPart(File f) {
        for (String part : parts) {
            if (f.getPath().contains(part)) {
                return true;
            }
        }
        return false;
    }

    private static void addPackages(File entry, TreeSet<String> packages) throws IOException {
        if (entry.isDirectory()) {
            addDirectoryPackages(entry, "", packages);
        } else if (entry.isFile()) {
            ZipFile zip = new ZipFile(entry);
            try {
                for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
                    String n = e.nextElement().getName();
                    if (n.endsWith(".class") && n.indexOf('/') > 0 && !n.startsWith("META-INF")) {
                        packages.add(n.substring(0, n.lastIndexOf('/')).replace('/', '.'));
                    }
                }
            } finally {
                zip.close();
            }
        }
    }

    private static void addDirectoryPackages(File dir, String pkg, TreeSet<String> packages) {
        File[] files = dir.listFiles();
        for (File f : files == null ? new File[0] : files) {
            if (f.isDirectory()) {
                addDirectoryPackages(f, pkg.isEmpty() ? f.getName() : pkg + "." + f.getName(), packages);
            } else if (f.getName().endsWith(".class") && !pkg.isEmpty()) {
                packages.add(pkg);
            }
        }
    }

    static void writePrefs(File dir, String text) throws IOException {
        dir.mkdirs();
        FileWriter w = new FileWriter(new File(dir, "preferences.properties"));
        try {
            w.write(text);
        } finally {
            w.close();
        }
    }

    static JFrame waitForMainFrame(long timeout) throws InterruptedException {
        long end = System.currentTimeMillis() + timeout;
        while (System.currentTimeMillis() < end) {
            for (Frame f : Frame.getFrames()) {
                if (f instanceof JFrame && f.isShowing() && ((JFrame) f).getJMenuBar() != null) {
                    return (JFrame) f;
                }
            }
            Thread.sleep(250);
        }
        return null;
    }

    static JMenuItem findItem(JMenu menu, String text) {
        for (Component c : menu.getMenuComponents()) {
            if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
                return (JMenuItem) c;
            }
        }
        return null;
    }

    /** The button with this text in a container's tree, or null. */
    static AbstractButton button(Container in, String text) {
        for (Component c : in.getComponents()) {
            if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
                return (AbstractButton) c;
            }
            AbstractButton found = c instanceof Container ? button((Container) c, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The component with this name in a container's tree, or null. */
    static Component named(Container in, String name) {
        for (Component c : in.getComponents()) {
            if (name.equals(c.getName())) {
                return c;
            }
            Component found = c instanceof Container ? named((Container) c, name) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The components of a type in a component's tree. */
    static <T> List<T> all(Component c, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(c)) {
            found.add(type.cast(c));
        }
        for (Component child : c instanceof Container ? ((Container) c).getComponents() : new Component[0]) {
            found.addAll(all(child, type));
        }
        return found;
    }

    /** Clicks the button on the event thread, not waiting for what the click starts. */
    static void click(final AbstractButton button) {
        if (button == null) {
            throw new AssertionError("no button to click");
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                button.doClick();
            }
        });
    }

    /** Waits a minute at most for the condition; a failure names the messages shown. */
    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(what + shownMessages());
            }
            Thread.sleep(250);
        }
    }

    /** The messages shown (each "; shown: " and its text), or "". */
    static String shownMessages() {
        StringBuilder shown = new StringBuilder();
        for (Window w : Window.getWindows()) {
            for (JOptionPane pane : w.isShowing() ? all(w, JOptionPane.class) : new ArrayList<JOptionPane>()) {
                shown.append("; shown: ").append(pane.getMessage());
            }
        }
        return shown.toString();
    }

    /** The showing window of a class (by simple name: the program's classes are its bundles'). */
    static Window waitForWindow(final String simpleName) throws Exception {
        final Window[] found = new Window[1];
        waitFor(simpleName, new Callable<Boolean>() {
            public Boolean call() {
                for (Window w : Window.getWindows()) {
                    if (w.isShowing() && w.getClass().getSimpleName().equals(simpleName)) {
                        found[0] = w;
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** File > Open of an experiment file, then its editor's Start Run button: the experiment started. */
    Object openAndStartRun(final File file) throws Exception {
        click(menuItem(frame.getJMenuBar(), "fileMenu", "openMenuItem"));
        choose(file);
        final Object[] editor = new Object[1];
        waitFor("the experiment is open", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                editor[0] = editorFor(file);
                return editor[0] != null;
            }
        });
        final Component start = named((Container) call(editor[0], "getEditorComponent"), "StartRunButton.START");
        waitFor("Start Run is enabled", new Callable<Boolean>() {
            public Boolean call() {
                return start.isEnabled();
            }
        });
        click((AbstractButton) start);
        return experimentOf(editor[0]);
    }

    /** Instrument > Download Experiment from Instrument (profile, folder and run given): the <run>.eds it saves. */
    File download(String run, File folder) throws Exception {
        final Object download = bean("DownloadExperimentAction");
        call(download, "setInstrumentProfile", call(bean("instrumentConsoleUseCaseController"), "getDefaultProfile"));
        call(download, "setDownloadLocation", folder.getPath());
        call(download, "setDownloadRunId", run);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                ((Action) download).actionPerformed(null);
            }
        });
        click(waitForButton("Complete", "OK"));
        return new File(folder, run + ".eds");
    }

    /** The button of the dialog shown with this title (a progress dialog of the same title has none). */
    static AbstractButton waitForButton(String title, String text) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof Dialog && title.equals(((Dialog) w).getTitle())
                        && button(w, text) != null) {
                    return button(w, text);
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError(title);
    }

    /** Picks the file in the file chooser the program shows. */
    static void choose(final File file) throws Exception {
        final JFileChooser[] chooser = new JFileChooser[1];
        waitFor("a file chooser", new Callable<Boolean>() {
            public Boolean call() {
                for (Window w : Window.getWindows()) {
                    List<JFileChooser> shown = w.isShowing() ? all(w, JFileChooser.class) : new ArrayList<JFileChooser>();
                    chooser[0] = shown.isEmpty() ? chooser[0] : shown.get(0);
                }
                return chooser[0] != null;
            }
        });
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                chooser[0].setSelectedFile(file);
                chooser[0].approveSelection();
            }
        });
    }

    /**
     * The menu item (or submenu) so named in a menu bar's or a menu's menus (submenus searched
     * after the menu's own items), each name looked for in the menu the name before it gives.
     */
    static JMenuItem menuItem(Component in, String... names) {
        for (String name : names) {
            in = in == null ? null : inMenus(in, name);
        }
        if (in == null) {
            throw new AssertionError("no menu item " + Arrays.toString(names));
        }
        return (JMenuItem) in;
    }

    private static JMenuItem inMenus(Component in, String name) {
        Component[] items = in instanceof JMenu ? ((JMenu) in).getMenuComponents() : in instanceof JMenuBar ? ((JMenuBar) in).getComponents() : new Component[0];
        for (Component c : items) {
            if (c instanceof JMenuItem && name.equals(c.getName())) {
                return (JMenuItem) c;
            }
        }
        for (Component c : items) {
            JMenuItem found = c instanceof JMenu ? inMenus(c, name) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first showing component of this name in a container's tree, or null. */
    static Component showing(Container in, String name) {
        for (Component c : in.getComponents()) {
            Component found = !c.isShowing() ? null : name.equals(c.getName()) ? c : c instanceof Container ? showing((Container) c, name) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first showing component of this name in the showing windows, or null. */
    static Component showing(String name) {
        for (Window w : Window.getWindows()) {
            Component found = w.isShowing() ? showing(w, name) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The showing component of this name, waited for until it is enabled. */
    static Component waitForShowing(final String name) throws Exception {
        final Component[] found = new Component[1];
        waitFor(name, new Callable<Boolean>() {
            public Boolean call() {
                found[0] = showing(name);
                return found[0] != null && found[0].isEnabled();
            }
        });
        return found[0];
    }

    /** The first component of a type in a component's tree, or null. */
    static <T> T find(Component c, Class<T> type) {
        List<T> found = all(c, type);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The first component in a component's tree that is, or extends, a class of that simple name (shown or not), or null. */
    static Component ofClass(Component c, String simpleName) {
        for (Class<?> k = c.getClass(); k != null; k = k.getSuperclass()) {
            if (k.getSimpleName().equals(simpleName)) {
                return c;
            }
        }
        for (Component child : c instanceof Container ? ((Container) c).getComponents() : new Component[0]) {
            Component found = ofClass(child, simpleName);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The components of the class with that simple name (not its subclasses') in a component's tree. */
    static List<Component> all(Component c, String simpleName) {
        List<Component> found = new ArrayList<Component>();
        if (c.getClass().getSimpleName().equals(simpleName)) {
            found.add(c);
        }
        for (Component child : c instanceof Container ? ((Container) c).getComponents() : new Component[0]) {
            found.addAll(all(child, simpleName));
        }
        return found;
    }

    /** A click on a selectable panel (experiment and wizard types), as the mouse gives it. */
    static void clickPanel(final Component panel) throws Exception {
        if (panel == null) {
            throw new AssertionError("no panel to click");
        }
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 5, 5, 1, false));
                panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false));
            }
        });
    }

    /**
     * Instrument > Quick Start for the type (its label): Start Run saves the experiment under the
     * name given ("quick-" and the type's id) and opens it as that type; the experiment opened.
     */
    Object quickStart(String typeName, final String type) throws Exception {
        final Object before = activeEditor();
        click(menuItem(frame.getJMenuBar(), "instrumentMenu", "quickStartMenuItem"));
        Window dialog = waitForWindow("QuickStartDialog");
        clickPanel(selectable(dialog, typeName));
        final File file = new File(home, "quick-" + type + ".eds");
        final JTextField[] fields = all(dialog, JTextField.class).toArray(new JTextField[0]);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                fields[0].setText("quick-" + type);
                fields[1].setText(file.getPath());
            }
        });
        click(button(dialog, "Start Run"));
        final Object[] experiment = new Object[1];
        waitFor("the quick start experiment opens", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                Object editor = activeEditor();
                experiment[0] = editor != null && editor != before ? experimentOf(editor) : null;
                return experiment[0] != null && type.equals(typeOf(experiment[0]));
            }
        });
        assertTrue(file.length() > 0);
        assertEquals("quick-" + type, call(experiment[0], "getName"));
        return experiment[0];
    }

    /** The selectable panel (a type choice) whose label reads so, or null. */
    static Component selectable(Container in, String text) {
        for (Component c : all(in, Component.class)) {
            try {
                if (text.equals(c.getClass().getMethod("getDeselectedText").invoke(c))) {
                    return c;
                }
            } catch (Exception notSelectable) {
                // not a type choice
            }
        }
        return null;
    }

    /** Presses the button with this text in the window that shows one (e.g. a question). */
    static void press(final String text) throws Exception {
        final AbstractButton[] found = new AbstractButton[1];
        waitFor("a button " + text + " is shown", new Callable<Boolean>() {
            public Boolean call() {
                for (Window w : Window.getWindows()) {
                    found[0] = found[0] == null && w.isShowing() ? button(w, text) : found[0];
                }
                return found[0] != null;
            }
        });
        click(found[0]);
    }

    static void dispose(final Window window) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                window.dispose();
            }
        });
    }

    /** A program object's public method of that name taking these arguments, called (the program's classes are its bundles'). */
    static Object call(Object target, String name, Object... args) {
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(name) && fits(m.getParameterTypes(), args)) {
                try {
                    return m.invoke(target, args);
                } catch (Exception e) {
                    throw new AssertionError(name, e);
                }
            }
        }
        throw new AssertionError("no " + name + " on " + target.getClass());
    }

    private static boolean fits(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            Class<?> type = !types[i].isPrimitive() ? types[i] : Array.get(Array.newInstance(types[i], 1), 0).getClass();
            if (args[i] != null && !type.isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    /** A field of the object's class or its supers, also a private one. */
    static Object field(Object target, String name) throws Exception {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (f.getName().equals(name)) {
                    f.setAccessible(true);
                    return f.get(target);
                }
            }
        }
        throw new AssertionError("no field " + name + " on " + target.getClass());
    }

    /** The framework's classes are its class loader's, so they are reached by reflection. */
    static Class<?> loadFromBundle(Class<?> starter, String id, String className) throws Exception {
        Object context = starter.getMethod("getSystemBundleContext").invoke(null);
        for (Object b : (Object[]) context.getClass().getMethod("getBundles").invoke(context)) {
            Class<?> bundle = starter.getClassLoader().loadClass("org.osgi.framework.Bundle");
            if (id.equals(bundle.getMethod("getSymbolicName").invoke(b))) {
                return (Class<?>) bundle.getMethod("loadClass", String.class).invoke(b, className);
            }
        }
        return null;
    }

    /** A class of a test defined in a loader whose parent is a bundle's, so its code runs on the program's classes. */
    static Class<?> inProgram(final Class<?> type, ClassLoader bundle) throws Exception {
        InputStream in = type.getClassLoader().getResourceAsStream(type.getName().replace('.', '/') + ".class");
        final byte[] code = in.readAllBytes();
        in.close();
        return new ClassLoader(bundle) {
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                synchronized (getClassLoadingLock(name)) {
                    if (!name.equals(type.getName())) {
                        return super.loadClass(name, resolve);
                    }
                    Class<?> c = findLoadedClass(name);
                    return c != null ? c : defineClass(name, code, 0, code.length);
                }
            }
        }.loadClass(type.getName());
    }

    /**
     * The instrument's spatial and pure dye calibrations, saved through its calibration manager as
     * the calibration wizards save them: the stand-in's well spots lie 10 reads apart, centred 4.5
     * reads into each row; FAM and SYBR show through the blue filter only, VIC through the green one, ROX
     * through the red one.
     */
    void calibrate() throws Exception {
        Object instrument = call(bean("instrumentManager"), "getDefaultInstrument");
        Object calibrations = call(instrument, "getCalibrationManager");
        String[] filters = (String[]) call(instrument, "getSpectraBins");
        Object peaks = call(calibrations, "buildNewSpatialCalibration");
        double[][][] locations = new double[filters.length][6][8];
        for (double[][] filter : locations) {
            for (int r = 0; r < 6; r++) {
                Arrays.fill(filter[r], 10 * r + 4.5);
            }
        }
        call(peaks, "setPeakLocations", (Object) locations);
        Object dyes = call(calibrations, "buildNewPureDyeCalibration");
        for (String dye : new String[] { "FAM", "SYBR", "VIC", "ROX" }) {
            Object single = call(calibrations, "buildNewSingleDyeCalibration", dye);
            float[][][] spectra = new float[filters.length][6][8];
            float[][] norm = new float[6][8];
            for (int r = 0; r < 6; r++) {
                Arrays.fill(spectra[Arrays.asList(filters).indexOf(dye.equals("FAM") || dye.equals("SYBR") ? "BLUE" : dye.equals("VIC") ? "GREEN" : "RED")][r], 1);
                Arrays.fill(norm[r], 1);
            }
            call(single, "setWellSpectraMatrix", (Object) spectra);
            call(single, "setWellNormFactor", (Object) norm);
            call(single, "setCalibrationTemperature", 60f);
            call(single, "setCalibrationTime", System.currentTimeMillis());
            call(single, "setPassed", true);
            call(dyes, "addDyeCalibrationData", single);
        }
        Map<Object, Object> saved = new HashMap<Object, Object>();
        Class<?> types = RunningProgram.loadFromBundle(starter, "com.nortaro.sds.platform",
                "com.nortaro.sds.platform.application.startup.CalibrationType");
        for (Object[] calibration : new Object[][] { { peaks, "Theta" }, { dyes, "PureDye" } }) {
            call(calibration[0], "setFilterNames", (Object) filters);
            call(calibration[0], "setThermalBlock", call(instrument, "getCurrentBlock"));
            call(calibration[0], "setInstrumentType", "stepone");
            call(calibration[0], "setPassed", true);
            saved.put(call(calibrations, "getCalibrationKey", types.getField((String) calibration[1]).get(null)),
                    calibration[0].toString());
        }
        call(calibrations, "setInstrumentCalibrations", saved);
    }
}
