// Stand-in for the real-time PCR instrument (a device): a loopback server answering the driver's
// line protocol (036_instrument's socket threads) from a folder of files and a simple plate model.
package standin.instrument;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Usage: {@code InstrumentStandIn [-port 7000] [-product stepone|steponeplus] [-dir folder]
 * [-cycleMillis 500] [-contents file]}. Each connection is a session: challenge and HMAC authentication, access level,
 * event subscriptions. Files written to the instrument are kept under the folder (experiments,
 * templates, upgrade, config, files, profiles) and served back; a run follows the uploaded protocol
 * and images the plate model after each collection; the contents file says what wells hold (PlateModel.readContents).
 */
public class InstrumentStandIn {

    /**
     * Latin-1 maps each byte value 0 to 255 to exactly one char and back, so the socket reader and
     * writer pass every byte through unchanged.
     */
    static final String ENCODING = "ISO-8859-1";
    /** The key the client signs the challenge with for controller access. */
    static final String CONTROLLER_SECRET = "CONTROLLER_SECRET_PLACEHOLDER";
    /**
     * Matches a stage header such as STAGe -repeat=40 2 _PCR_: group 1 is the optional repeat
     * count ("40"), group 2 the stage number ("2") and group 3 the stage name, which is empty
     * rather than null when the line has none.
     */
    private static final Pattern STAGE = Pattern.compile("^\\s*STAGe\\s+(?:-repeat=(\\d+)\\s+)?(\\S+)\\s*(\\S*)");
    /**
     * Group 1 is the step's repeat count, or null when the STEP line has no -repeat directly after
     * the keyword.
     */
    private static final Pattern STEP = Pattern.compile("^\\s*STEP\\s+(?:-repeat=(\\d+))?");
    /**
     * Case-insensitive. For RAMP -increment=0.5 -rate=1.6 60, group 1 is "0.5" and group 2 is
     * "60": the -rate value is skipped and the token after it is taken as the temperature. An
     * -increment written after -rate leaves group 1 null.
     */
    private static final Pattern RAMP = Pattern.compile("^\\s*Ramp\\w*\\s.*?(?:-increment=(\\S+)\\s.*)?-rate=\\S+\\s+(\\S+)",
        Pattern.CASE_INSENSITIVE);
    /**
     * quoted() takes group 1 of the first match, so only the first double-quoted text of a command
     * counts as its path.
     */
    private static final Pattern QUOTED = Pattern.compile("\"([^\"]*)\"");

    /**
     * Holds the context folders (experiments, templates, profiles, upgrade, config, files,
     * experimentqueue) and states.properties.
     */
    private final File root;
    private final String product;
    /**
     * Chooses the larger model: an 8 x 12 plate with four filters and six temperature zones,
     * against 6 x 8, three filters and one zone.
     */
    private final boolean plus;
    /**
     * One cycle's length: half is spent before the collections and half after them, plus extra
     * pauses for multi-read collections.
     */
    private final long cycleMillis;
    /**
     * One plate model is shared by every run, so contents loaded from -contents or from a run's
     * running.eds stay in it for later runs.
     */
    private final PlateModel plate;
    private ServerSocket server;
    /**
     * Guarded by its own monitor, which also guards changes of exclusiveOwner in ACCESS and at
     * session exit.
     */
    private final List<Session> sessions = new ArrayList<Session>();
    private Session exclusiveOwner;
    /**
     * The last protocol any session sent with PROTOCOL; it is shared by all sessions and is still
     * there after a run ends, so RUNPROTOCOL can reuse it.
     */
    private String protocol;
    /**
     * Null while idle. A Run clears it itself when it finishes, and readers copy it to a local
     * first so it cannot turn null between a check and its use.
     */
    private volatile Run run;
    /**
     * Title of the latest RUNPROTOCOL; EXPERIMENT:READ? looks in that run's folder for files that
     * are not at the path given.
     */
    private String lastRun;
    /** Per experiment: its state and whether its data was collected (ended), as "STATE true|false". */
    private final Properties experimentStates = new Properties();
    /**
     * Ends the accept and ticker loops; it is volatile because stop() sets it from another thread.
     */
    private volatile boolean stopped;

    public InstrumentStandIn(File root, String product, long cycleMillis) {
        this.root = root;
        this.product = product;
        // Case-insensitive, so "steponeplus" and "StepOnePlus" both give true and "stepone" gives
        // false.
        this.plus = product.toLowerCase().endsWith("plus");
        this.cycleMillis = cycleMillis;
        plate = plus ? new PlateModel(8, 12, new String[] {"BLUE", "GREEN", "YELLOW", "RED"})
                     : new PlateModel(6, 8, new String[] {"BLUE", "GREEN", "RED"});
        // Gives EXPERIMENT:NEW a "default" template folder to copy from, even while it is empty.
        new File(root, "templates/default").mkdirs();
        // read() gives null when the file is absent, as on the first start, and then every
        // experiment starts without a record.
        byte[] states = read(new File(root, "states.properties"));
        if (states != null) {
            try {
                experimentStates.load(new java.io.ByteArrayInputStream(states));
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        new File(root, "experiments").mkdirs();
        File profiles = new File(root, "profiles");
        profiles.mkdirs();
        // the factory's profiles: "normal" scans each well column, the theta calibration's dense "calibrate" one every theta step
        for (String name : new String[] {"normal", "calibrate"}) {
            // An existing profile is left alone, so a profile replaced with SCANNER:PROFILE+
            // survives a restart.
            if (!new File(profiles, name).exists()) {
                write(new File(profiles, name), plate.profile(name.equals("calibrate")).getBytes());
            }
        }
    }

    public static void main(String[] args) throws IOException {
        int port = 7000;
        String product = "stepone";
        String dir = System.getProperty("user.home") + "/instrument-standin";
        long cycleMillis = 500;
        String contents = null;
        // Arguments are taken in pairs. A trailing flag without a value is ignored, an unknown
        // flag skips its value with it, and a non-numeric -port or -cycleMillis throws and ends
        // main.
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("-port")) port = Integer.parseInt(args[i + 1]);
            else if (args[i].equals("-product")) product = args[i + 1];
            else if (args[i].equals("-dir")) dir = args[i + 1];
            else if (args[i].equals("-cycleMillis")) cycleMillis = Long.parseLong(args[i + 1]);
            else if (args[i].equals("-contents")) contents = args[i + 1];
        }
        InstrumentStandIn standIn = new InstrumentStandIn(new File(dir), product, cycleMillis);
        // Contents are loaded before the server starts, so the first run already sees them.
        if (contents != null) {
            // ENCODING_CHARSET is declared near the end of the class but is set during class
            // initialization, which finishes before main runs.
            standIn.plate.readContents(new String(Files.readAllBytes(new File(contents).toPath()), ENCODING_CHARSET));
        }
        standIn.start(port);
        // getPort reports the port actually bound, which is what to connect to when -port 0 was
        // given.
        System.out.println(product + " stand-in listening on localhost:" + standIn.getPort() + ", files in " + dir);
    }

    /** Listens on the loopback address; port 0 takes a free port. */
    public void start(int port) throws IOException {
        // A backlog of 10, bound to the loopback address, so only connections from the same host
        // are accepted.
        server = new ServerSocket(port, 10, InetAddress.getLoopbackAddress());
        // Each accepted socket gets its own Session thread. close() in stop() makes accept throw,
        // which ends this thread. It is not a daemon, so it keeps the JVM running until stop.
        Thread accept = new Thread("stand-in accept") {
            public void run() {
                while (!stopped) {
                    try {
                        Session s = new Session(server.accept());
                        synchronized (sessions) {
                            sessions.add(s);
                        }
                        s.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        };
        accept.start();
        Thread ticker = new Thread("stand-in ticker") {
            public void run() {
                while (!stopped) {
                    // The first status goes out five seconds after start, then one every five
                    // seconds, only to sessions subscribed to Temperature or Time.
                    InstrumentStandIn.sleep(5000);
                    broadcastStatus();
                }
            }
        };
        ticker.setDaemon(true);
        ticker.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /**
     * The run sees aborted only at the start of its next cycle. Closing the server ends the accept
     * loop, and closing each socket ends that session's read loop.
     */
    public void stop() throws IOException {
        stopped = true;
        Run r = run;
        if (r != null) {
            r.aborted = true;
        }
        server.close();
        synchronized (sessions) {
            for (Session s : sessions) {
                s.close();
            }
            sessions.clear();
        }
    }

    // ---------------------------------------------------------------- events

    private static String timestamp() {
        // Seconds and milliseconds since the epoch: 1234567 ms gives "1234.567", and %03d pads 5
        // ms to "005".
        long now = System.currentTimeMillis();
        return (now / 1000) + "." + String.format("%03d", now % 1000);
    }

    void broadcast(String topic, String text) {
        // Sessions are sent to from a copy, so the lock is not held during socket writes, and a
        // send that fails and closes its session cannot disturb the iteration.
        List<Session> copy;
        synchronized (sessions) {
            copy = new ArrayList<Session>(sessions);
        }
        for (Session s : copy) {
            // SUBSCRIBE stores topics uppercased, so the match ignores the topic's case. The
            // message still carries the topic as given here.
            if (s.topics.contains(topic.toUpperCase())) {
                s.send("MESSage " + topic + " " + timestamp() + " " + text);
            }
        }
    }

    private void broadcastStatus() {
        // Idle values are 25.0 for sample, cover and block and 0 for both times. During a run the
        // cover reads 105.0 and the sample and block read the run's current temperature.
        Run r = run;
        double t = r == null ? 25.0 : r.temperature;
        String zones = zones(Double.toString(t));
        broadcast("Temperature", "-sample=" + zones + " -cover=" + (r == null ? 25.0 : 105.0) + " -block=" + zones);
        broadcast("Time", "-elapsed=" + (r == null ? 0 : r.elapsed()) + " -remaining=" + (r == null ? 0 : r.remaining()));
    }

    /** A temperature as each zone of the block reports it (the 96-well block has six). */
    private String zones(String temperature) {
        // For the 96-well block, "95.0" becomes "95.0,95.0,95.0,95.0,95.0,95.0"; the smaller block
        // reports a single value.
        return String.join(",", Collections.nCopies(plus ? 6 : 1, temperature));
    }

    // ---------------------------------------------------------------- files

    private File context(String name) {
        return new File(root, name);
    }

    /** A path inside a context folder; leading slashes dropped, ".." kept inside. */
    private static File resolve(File context, String path) {
        // Every ".." becomes "__" and leading slashes are dropped: "/a/../b" becomes "a/__/b". An
        // empty path gives the context folder itself, and a null path throws.
        String p = path.replace("..", "__");
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        return p.isEmpty() ? context : new File(context, p);
    }

    /**
     * Any IOException, a missing file included, becomes null; callers treat null as "not there".
     */
    private static byte[] read(File f) {
        try {
            return Files.readAllBytes(f.toPath());
        } catch (IOException e) {
            return null;
        }
    }

    private static void write(File f, byte[] data) {
        try {
            // Missing parent folders are created first, so a write to a new sub-folder path needs
            // no earlier MKDIR. A failure becomes a RuntimeException, which a session answers with
            // ERRor.
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), data);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Depth first: children go before their folder. The result says only whether f itself was
     * deleted, so a child that could not be deleted shows up as false.
     */
    private static boolean delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        return f.delete();
    }

    /**
     * Lists one level only. Names are relative to base with '/' separators, so base files and dir
     * files/a holding folder b give "a/b/".
     */
    private static void list(File base, File dir, String type, List<String> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File c : children) {
            String rel = base.toPath().relativize(c.toPath()).toString().replace(File.separatorChar, '/');
            // "files" drops folders, "folders" drops plain files, and null keeps both.
            if (c.isDirectory() ? !"files".equals(type) : !"folders".equals(type)) {
                out.add(c.isDirectory() ? rel + "/" : rel); // a folder's name ends in '/', as the device lists it
            }
        }
    }

    /**
     * Keeps three records together: the in-memory table, the run folder's .attributes and
     * states.properties, which the constructor reads back after a restart. The lock keeps the run
     * thread and sessions from interleaving these writes.
     */
    private void setState(String experiment, String state, boolean collected) {
        synchronized (experimentStates) {
            experimentStates.setProperty(experiment, state + " " + collected);
            // the run folder's record of its state, which a download of the run carries
            write(new File(resolve(context("experiments"), experiment), ".attributes"), ("[.]\nstate = " + state + "\n").getBytes());
            try (java.io.OutputStream out = Files.newOutputStream(new File(root, "states.properties").toPath())) {
                experimentStates.store(out, "experiment states");
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** An experiment this stand-in has no record of counts as a completed, collected one. */
    private String[] experimentState(String experiment) {
        synchronized (experimentStates) {
            // Gives a two-element array {state, collected}, such as {"RUNNING", "false"}, which
            // callers index as [0] and [1].
            return experimentStates.getProperty(experiment, "COMPLETED true").split(" ");
        }
    }

    // ---------------------------------------------------------------- run

    private class Run extends Thread {
        final String title;
        final String profile;
        /**
         * Parallel by index with collections: entry i of both describes stage i in protocol order.
         */
        final List<int[]> stages = new ArrayList<int[]>(); // {number, repeat, 1 if amplifying}
        /** Per stage its collections in a cycle: {temperature, increment per step, reads}. */
        final List<List<double[]>> collections = new ArrayList<List<double[]>>();
        /**
         * These flags are set by session threads and read by the run loop, hence volatile.
         * temperature is also read by the ticker thread.
         */
        volatile boolean aborted;
        volatile boolean stopAfterCycle;
        volatile boolean paused;
        volatile double temperature = 25.0;
        final long started = System.currentTimeMillis();
        /**
         * The sum of every stage's repeat count; it is used only for the remaining-time estimate.
         */
        int totalCycles;
        /** The run's messages, kept as the run log (messages.log in the run's folder). */
        final StringBuilder log = new StringBuilder();
        /** The sample temperatures of each image by its place in the run (images/temperatures.txt in the run's folder). */
        final StringBuilder temperatures = new StringBuilder();
        /**
         * Runs over all stages and cycles, so each image has its own index in temperatures.txt.
         */
        int images;

        Run(String title, String protocolText, String profile) {
            super("stand-in run");
            this.title = title;
            this.profile = profile;
            List<double[]> stage = null;
            // The current step as {temperature, increment, reads}. A Collect before any Ramp reads
            // once at 25.
            double[] step = {25, 0, 1};
            // A stage, a STEP and the Ramp lines below it build up the step that each later
            // Collect line copies into the current stage. For "STAGe 3 _MELT_", "STEP -repeat=20",
            // "RAMP -increment=0.5 -rate=1.6 60", "Collect", the result is stage {3, 1, 0} with
            // collection {60, 0.5, 20}, which is 20 reads from 60.5 to 70.0.
            for (String line : protocolText.split("\n")) {
                Matcher m = STAGE.matcher(line);
                Matcher s = STEP.matcher(line);
                Matcher ramp = RAMP.matcher(line);
                if (m.find()) {
                    // A stage without -repeat runs one cycle.
                    int repeat = m.group(1) == null ? 1 : Integer.parseInt(m.group(1));
                    // Stages whose name starts with _PCR_ are amplifying. The empty name group
                    // still allows startsWith, so an unnamed stage counts as not amplifying.
                    stages.add(new int[] {Integer.parseInt(m.group(2)), repeat, m.group(3).startsWith("_PCR_") ? 1 : 0});
                    collections.add(stage = new ArrayList<double[]>());
                    totalCycles += repeat;
                } else if (line.contains("POSTRun")) {
                    // After POSTRun, Collect lines are no longer recorded, because there is no
                    // current stage to add them to.
                    stage = null;
                } else if (s.find()) {
                    // A new step keeps the last temperature, resets the increment and takes its
                    // repeat count as the number of reads.
                    step = new double[] {step[0], 0, s.group(1) == null ? 1 : Integer.parseInt(s.group(1))};
                }
                if (ramp.find()) {
                    // The increment applies only when the step reads more than once; otherwise the
                    // single read uses the ramp temperature exactly.
                    step = new double[] {Double.parseDouble(ramp.group(2)), step[2] > 1 && ramp.group(1) != null
                        ? Double.parseDouble(ramp.group(1)) : 0, step[2]};
                }
                // Each Collect gets a reference to the current step array. This is harmless
                // because later lines replace step with a new array instead of changing it.
                if (stage != null && line.contains("Collect")) {
                    stage.add(step);
                }
            }
        }

        /**
         * Goes both into messages.log and to sessions subscribed to Run.
         */
        void message(String text) {
            log.append(timestamp()).append(' ').append(text).append('\n');
            broadcast("Run", text);
        }

        /**
         * Counts from construction, not from start(), in whole seconds.
         */
        long elapsed() {
            return (System.currentTimeMillis() - started) / 1000;
        }

        long remaining() {
            // For example, 40 cycles x 500 ms gives 20 s, so after 5 s elapsed this reports 15. It
            // is floored at 0 when a run takes longer than the estimate.
            return Math.max(0, totalCycles * cycleMillis / 1000 - elapsed());
        }

        public void run() {
            File folder = resolve(context("experiments"), title);
            // A running.eds written into the run folder before the run loads the plate for it;
            // without one, the plate keeps what it had.
            byte[] eds = read(new File(folder, "running.eds"));
            if (eds != null) {
                plate.readPlate(eds, title);
            }
            // A profile named in RUNPROTOCOL but not found falls back to the factory "normal"
            // profile.
            byte[] scan = read(resolve(context("profiles"), profile));
            String scanProfile = new String(scan == null ? read(new File(context("profiles"), "normal")) : scan, ENCODING_CHARSET);
            // a plate run without cycling (a melt, a post-read) was amplified before, unless it is read before amplification
            int amplified = stages.stream().anyMatch(s -> s[2] == 1) || plate.preRead ? 0 : 1000;
            setState(title, "RUNNING", false);
            message("Starting \"" + title + "\"");
            try {
                // The label lets abort and stop leave both the stage loop and the cycle loop at
                // once.
                stages:
                for (int i = 0; i < stages.size(); i++) {
                    int[] stage = stages.get(i);
                    message("Stage " + stage[0]);
                    for (int cycle = 1; cycle <= stage[1]; cycle++) {
                        // Pause and abort are checked only here, at the start of a cycle, so a
                        // cycle in progress always finishes with its images. Abort also ends a
                        // pause.
                        while (paused && !aborted) {
                            InstrumentStandIn.sleep(50);
                        }
                        if (aborted) {
                            break stages;
                        }
                        message("Cycle " + cycle);
                        // The first half of the cycle is shown at 95.0; the collection
                        // temperatures follow.
                        temperature = 95.0;
                        broadcastStatus();
                        InstrumentStandIn.sleep(cycleMillis / 2);
                        amplified += stage[2];
                        // Counts across all collections of a cycle, so image names stay unique
                        // within a cycle.
                        int point = 0;
                        for (double[] collect : collections.get(i)) {
                            for (int read = 1; read <= collect[2]; read++, point++) {
                                temperature = collect[0] + read * collect[1];
                                // Locale.ROOT keeps '.' as the decimal separator whatever the
                                // default locale, because the message parser expects it.
                                String at = String.format(java.util.Locale.ROOT, "%.3f", temperature);
                                message("Scanned -startTemperature=" + zones(at) + " -endTemperature=" + zones(at));
                                for (String filter : plate.filters) {
                                    // Stage 2, cycle 7, point 0 and BLUE give
                                    // "images/stage2-cycle007-point0-BLUE.tiff".
                                    String name = String.format("images/stage%d-cycle%03d-point%d-%s.tiff", stage[0], cycle, point, filter);
                                    write(new File(folder, name), plate.image(scanProfile, filter, amplified, temperature));
                                    temperatures.append(images++).append('=').append(zones(at)).append('\n');
                                    broadcast("Image", "-runtitle=\"" + title + "\" -stage=" + stage[0] + " -cycle=" + cycle
                                        + " -point=" + point + " -filter=" + filter + " -filename=" + name);
                                }
                                message("Collected -cycle=" + cycle + " -point=" + point + " -stage=" + stage[0]
                                    + " -run=\"" + title + "\"");
                                // Only multi-read collections, such as a melt, get this extra
                                // quarter-cycle pause after each read.
                                if (collect[2] > 1) {
                                    InstrumentStandIn.sleep(cycleMillis / 4);
                                }
                            }
                        }
                        broadcastStatus();
                        InstrumentStandIn.sleep(cycleMillis / 2);
                        // STOPRUN also takes effect only after the whole cycle, its images
                        // included; it differs from abort only in the final state, TERMINATED
                        // rather than FAILED.
                        if (stopAfterCycle) {
                            break stages;
                        }
                    }
                }
            } catch (IOException e) {
                broadcast("Error", "-severity=Fatal -subsystem=Camera -text=\"" + e.getMessage() + "\" -id=1");
                aborted = true;
            }
            if (!stages.isEmpty()) {
                message("Stage -"); // ends the last stage begun; the driver reads "-" as that stage's end
            }
            if (aborted) {
                message("Aborted");
            } else if (stopAfterCycle) {
                message("Stopped");
            }
            // Collected stays false here; EXPERIMENT:END later sets it to true and keeps this
            // state.
            setState(title, aborted ? "FAILED" : stopAfterCycle ? "TERMINATED" : "COMPLETED", false);
            temperature = 25.0;
            // Clearing run lets RUNPROTOCOL accept a new run and returns status broadcasts to idle
            // values, before the log files are written.
            run = null;
            log.append(timestamp()).append(" Ended\n");
            write(new File(folder, "messages.log"), log.toString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
            write(new File(folder, "images/temperatures.txt"), temperatures.toString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
            broadcast("Run", "Ended");
        }
    }

    static void sleep(long millis) {
        try {
            // When interrupted it returns early and sets the interrupt flag again. While that flag
            // is set, every later sleep also returns at once.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // ---------------------------------------------------------------- sessions

    private class Session extends Thread {
        private final Socket socket;
        private final BufferedReader in;
        private final Writer out;
        /**
         * Uppercased topic names; broadcast() checks them for each message.
         */
        final Set<String> topics = new HashSet<String>();
        /**
         * The latest CHAL? answer; each CHAL? replaces it, so AUTH has to sign the most recent
         * one.
         */
        private String nonce;
        /**
         * Until AUTH succeeds, every command except CHAL? and AUTH is refused. A failed AUTH sets
         * it back to false.
         */
        private boolean authenticated;
        /**
         * Set by ACCESS and never checked against a list; controller() accepts only CONTROLLER,
         * FULL and ADMINISTRATOR.
         */
        private String access = "GUEST";
        /**
         * The numeric prefix of the command being handled, such as "12 ", copied into its replies.
         * It is reset for every command.
         */
        private String tag = "";

        Session(Socket socket) throws IOException {
            super("stand-in session");
            this.socket = socket;
            in = new BufferedReader(new InputStreamReader(socket.getInputStream(), ENCODING));
            out = new OutputStreamWriter(socket.getOutputStream(), ENCODING);
        }

        void send(String text) {
            // The run, ticker and upgrade threads and this session all send, so whole lines are
            // written under this lock. A failed write closes the socket, which ends the read loop.
            synchronized (out) {
                try {
                    out.write(text.endsWith("\n") ? text : text + "\n");
                    out.flush();
                } catch (IOException e) {
                    close();
                }
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
                // closed already
            }
        }

        public void run() {
            try {
                String line;
                while ((line = in.readLine()) != null) {
                    StringBuilder command = new StringBuilder(line);
                    // If the first line opens a multiline block, lines are read until its close
                    // tag. A protocol inside multiline.outer may hold inner multiline blocks,
                    // which therefore do not end it early.
                    String close = line.contains("<multiline.outer>") ? "</multiline.outer>"
                                 : line.contains("<multiline>") ? "</multiline>" : null;
                    // If the client disconnects mid-block, what was read so far is still handled.
                    while (close != null && command.indexOf(close) < 0 && (line = in.readLine()) != null) {
                        command.append('\n').append(line);
                    }
                    try {
                        handle(command.toString());
                    } catch (RuntimeException e) {
                        // Any RuntimeException from a command, such as a write failure, becomes an
                        // ERRor reply and the session goes on. This reply carries no tag.
                        send("ERRor " + firstLine(command.toString()) + " --> " + e);
                    }
                }
            } catch (IOException e) {
                // connection gone
            } finally {
                // Removing the session releases its exclusive lock, so another client can then
                // take it.
                synchronized (sessions) {
                    sessions.remove(this);
                    if (exclusiveOwner == this) {
                        exclusiveOwner = null;
                    }
                }
                close();
            }
        }

        private String firstLine(String s) {
            int i = s.indexOf('\n');
            return i < 0 ? s : s.substring(0, i);
        }

        private void ok(String echo, String value) {
            // With tag "12 ", echo "SYST:PROD?" and value "stepone", this sends "OK 12 SYST:PROD?
            // stepone".
            send("OK " + tag + echo + (value == null ? "" : " " + value));
        }

        private void error(String echo, String text) {
            send("ERRor " + tag + echo + " --> " + text);
        }

        /** A reply whose body is Base64 text in 76-column lines between multiline.reply tags. */
        private void sendFile(String echo, byte[] data) {
            // The MIME encoder breaks lines at 76 characters with CRLF; they become LF so each
            // body line is a plain protocol line.
            String body = Base64.getMimeEncoder().encodeToString(data);
            send("OK " + tag + echo + " <multiline.reply>\n" + body.replace("\r\n", "\n") + "\n</multiline.reply>");
        }

        private void sendLines(String echo, List<String> lines) {
            // An empty result gives a plain OK with no multiline body.
            if (lines.isEmpty()) {
                ok(echo, null);
            } else {
                send("OK " + tag + echo + " <multiline.reply>\n" + String.join("\n", lines) + "\n</multiline.reply>");
            }
        }

        void handle(String command) {
            // For FILE:WRITE "a.txt" <multiline>QUJD</multiline>, head becomes FILE:WRITE "a.txt"
            // and payload becomes QUJD. When there is no close tag, the payload runs to the end.
            String head = command;
            String payload = null;
            int open = command.indexOf("<multiline");
            if (open >= 0) {
                head = command.substring(0, open).trim();
                int start = command.indexOf('>', open) + 1;
                int end = command.lastIndexOf("</multiline");
                payload = end >= start ? command.substring(start, end) : command.substring(start);
            }
            String[] tokens = head.trim().split("\\s+", 2);
            tag = "";
            // "7 POW?" gives tag "7 " and head "POW?". A lone "7" is taken as the command name and
            // gets "Unknown command".
            if (tokens[0].matches("\\d+") && tokens.length > 1) {
                tag = tokens[0] + " ";
                head = tokens[1];
                tokens = head.split("\\s+", 2);
            }
            // Names match in any case, while replies echo head as the client wrote it.
            String name = tokens[0].toUpperCase();
            String args = tokens.length > 1 ? tokens[1] : "";
            String path = quoted(args);

            if (name.equals("CHAL?")) {
                // Eight random bytes give a 16-digit lowercase hex challenge.
                byte[] random = new byte[8];
                new SecureRandom().nextBytes(random);
                nonce = hex(random);
                ok(head, nonce);
                return;
            }
            if (name.equals("AUTH")) {
                // The argument must be exactly the lowercase hex HMAC of the current nonce. There
                // is no nonce before the first CHAL?, so AUTH fails then.
                authenticated = nonce != null && args.trim().equals(hmac(nonce));
                if (authenticated) {
                    ok(head, null);
                } else {
                    error(head, "Authentication failed");
                }
                return;
            }
            if (!authenticated) {
                error(head, "Not authenticated");
                return;
            }
            // The run is read once, so one command sees a single run, or none, throughout.
            Run r = run;
            switch (name) {
                case "ACC":
                case "ACCESS": {
                    boolean exclusive = args.contains("-exclusive");
                    // "Controller -exclusive" gives level CONTROLLER with exclusive set. An ACCESS
                    // with no level stores an empty level, and ACCESS? then throws and is answered
                    // with ERRor.
                    String level = args.replace("-exclusive", "").trim().toUpperCase();
                    synchronized (sessions) {
                        if (exclusive && exclusiveOwner != null && exclusiveOwner != this) {
                            error(head, "Instrument is locked by another client");
                            return;
                        }
                        // Asking for exclusive takes the lock. A non-exclusive ACCESS from the
                        // owner releases it. A non-exclusive ACCESS from anyone else leaves it as
                        // it is.
                        exclusiveOwner = exclusive ? this : exclusiveOwner == this ? null : exclusiveOwner;
                    }
                    access = level;
                    ok(head, null);
                    return;
                }
                case "ACCESS?":
                    // For example "-exclusive=True Controller": only the first letter stays
                    // uppercase.
                    ok(head, "-exclusive=" + (exclusiveOwner == this ? "True" : "False") + " "
                        + access.charAt(0) + access.substring(1).toLowerCase());
                    return;
                case "CYCLE?":
                    ok(head, "-");
                    return;
                case "STAGE?":
                    ok(head, "-");
                    return;
                case "PROTOCOL?":
                    // A fixed protocol name is reported only while a run exists and a protocol has
                    // been set.
                    ok(head, r == null || protocol == null ? "-" : "ExampleProtocol");
                    return;
                case "RUNTITLE?":
                    ok(head, r == null ? "-" : "\"" + r.title + "\"");
                    return;
                case "SYST:SERIAL?":
                    ok(head, (plus ? "SP" : "SO") + "0001");
                    return;
                case "SYST:PROD?":
                    ok(head, product);
                    return;
                case "SYST:VERS?":
                case "UNIF:VERS?":
                    ok(head, "1.0.0");
                    return;
                case "TBC:BV?":
                case "TBC:FV?":
                    ok(head, "1.0");
                    return;
                case "TBC:PROP?":
                    // The 96-well model gives -zones=6 -blockID=4 and "96-well block"; the other
                    // gives 1, 1 and "48-well block".
                    ok(head, "-zones=" + (plus ? 6 : 1) + " -blockID=" + (plus ? 4 : 1) + " -blockDescription=\"" + plate.rows * plate.columns
                        + "-well block\"");
                    return;
                case "SCAN:PROP?":
                    ok(head, "-filters=" + String.join(",", plate.filters));
                    return;
                case "POW?":
                    ok(head, "on");
                    return;
                case "DRAWER?":
                    ok(head, "Closed");
                    return;
                case "SUBSCRIBE":
                case "SUBS-": {
                    String[] words = args.split("\\s+");
                    // The topic is the last word of the arguments, uppercased, so options before
                    // it are ignored. SUBS- removes it the same way.
                    String topic = words[words.length - 1].toUpperCase();
                    if (name.equals("SUBSCRIBE")) {
                        topics.add(topic);
                    } else {
                        topics.remove(topic);
                    }
                    ok(head, null);
                    return;
                }
                case "POW":
                // These are acknowledged with no further effect.
                case "MONITOR+":
                case "MONITOR-":
                case "LOGGER:ADD":
                case "LOGGER:CLEAR":
                case "LOGGER:READ?":
                case "SCANNER:IMAGE:CLEAR":
                case "EXPERIMENT:STATE":
                    ok(head, null);
                    return;
                case "EXPERIMENT:END":
                    // Keeps the current state and only marks the data collected. An experiment
                    // with no record is stored as COMPLETED true.
                    setState(path, experimentState(path)[0], true);
                    ok(head, null);
                    return;
                case "EXPERIMENT:NEW": {
                    // a new experiment of a finished run's name starts in an empty folder
                    File folder = resolve(context("experiments"), path);
                    delete(folder);
                    folder.mkdirs();
                    setState(path, "CREATED", false);
                    // The first word after the last quote names the template. For EXPERIMENT:NEW
                    // "run1" default, the plain files of templates/default are copied and
                    // sub-folders are skipped. With no word, the files directly in templates are
                    // copied. With no quoted name, the command throws and gets ERRor.
                    String[] words = args.substring(args.lastIndexOf('"') + 1).trim().split("\\s+");
                    File[] templateFiles = resolve(context("templates"), words[0]).listFiles();
                    if (templateFiles != null) {
                        for (File f : templateFiles) {
                            if (f.isFile()) {
                                write(new File(folder, f.getName()), read(f));
                            }
                        }
                    }
                    ok(head, null);
                    return;
                }
                case "EXPERIMENT:MKDIR":
                case "TEMPLATE:NEW":
                case "FILE:MKDIRECTORY":
                    fileContext(name, args, path).mkdirs();
                    ok(head, null);
                    return;
                case "EXPERIMENT:EXISTS?":
                case "EXPERIMENTQUEUE:EXISTS?":
                case "TEMPLATE:EXISTS?":
                case "FILE:EXISTS?": {
                    File f = fileContext(name, args, path);
                    // Asking with "folders" checks for a folder; otherwise only a plain file
                    // counts.
                    boolean exists = args.contains("folders") ? f.isDirectory() : f.isFile();
                    ok(head, exists ? "True" : "False");
                    return;
                }
                case "EXPERIMENT:WRITE":
                case "EXPERIMENTQUEUE:SAVE":
                case "TEMPLATE:WRITE":
                case "FILE:WRITE": {
                    // The MIME decoder skips line breaks in the payload. A command without a
                    // payload writes an empty file, and the reply gives the decoded byte count.
                    byte[] data = Base64.getMimeDecoder().decode(payload == null ? "" : payload.trim());
                    write(fileContext(name, args, path), data);
                    send("OK " + tag + head + " <multiline>" + data.length + "</multiline>");
                    return;
                }
                case "EXPERIMENT:READ?":
                case "TEMPLATE:READ?":
                case "FILE:READ?": {
                    File f = fileContext(name, args, path);
                    // After run "r1", EXPERIMENT:READ? "images/temperatures.txt" falls back to
                    // experiments/r1/images/temperatures.txt when the path is not found directly.
                    if (!f.isFile() && name.startsWith("EXP") && lastRun != null) {
                        f = resolve(resolve(context("experiments"), lastRun), path);
                    }
                    byte[] data = f.isFile() ? read(f) : null;
                    if (data == null) {
                        error(head, "File not found: " + path);
                    } else {
                        sendFile(head, data);
                    }
                    return;
                }
                case "FILE:REMOVE":
                case "FILE:REMOVEDIRECTORY": {
                    File f = fileContext(name, args, path);
                    // Both commands delete recursively, whether the target is a file or a folder.
                    if (f.exists() && delete(f)) {
                        ok(head, null);
                    } else {
                        error(head, "No such file or folder: " + path);
                    }
                    return;
                }
                case "EXPERIMENT:LIST?":
                case "TEMPLATE:LIST?":
                case "FILE:LIST?": {
                    List<String> lines = new ArrayList<String>();
                    File base = fileContext(name, args, "");
                    // The verbose form lists every entry of the context folder with its recorded
                    // state, last-modified time in seconds and collected flag; entries without a
                    // record show COMPLETED true.
                    if (args.contains("-verbose")) {
                        File[] runs = base.listFiles();
                        for (int i = 0; runs != null && i < runs.length; i++) {
                            String[] state = experimentState(runs[i].getName());
                            lines.add("\"" + runs[i].getName() + "\" -state=" + state[0] + " -ctime="
                                + runs[i].lastModified() / 1000 + " -collected=" + state[1]);
                        }
                    } else {
                        // 'files' and 'folders' pick one kind and -all keeps both; without any of
                        // these only folders are listed.
                        String type = args.contains("'files'") ? "files" : args.contains("'folders'") ? "folders"
                            : args.contains("-all") ? null : "folders";
                        list(base, fileContext(name, args, path == null ? "" : path), type, lines);
                    }
                    sendLines(head, lines);
                    return;
                }
                case "SCANNER:PROFILE*": {
                    List<String> names = new ArrayList<String>();
                    list(context("profiles"), context("profiles"), "files", names);
                    // All profile names go on a single space-separated OK line.
                    ok(head, names.isEmpty() ? null : String.join(" ", names));
                    return;
                }
                case "SCANNER:PROFILE?": {
                    byte[] data = read(resolve(context("profiles"), args.trim()));
                    if (data == null) {
                        error(head, "No scanner profile " + args.trim());
                    } else {
                        // The profile text goes inline on the OK line, not as Base64.
                        ok(head, new String(data, ENCODING_CHARSET));
                    }
                    return;
                }
                case "SCANNER:PROFILE+": {
                    String[] words = args.split("\\s+", 2);
                    // For "x -replaceExisting='True' text", profile x is written with "text"; the
                    // flag is removed from the data.
                    String data = words.length > 1 ? words[1].replaceFirst("-replaceExisting='?\\w+'?\\s*", "") : "";
                    write(resolve(context("profiles"), words[0]), data.getBytes(ENCODING_CHARSET));
                    ok(head, null);
                    return;
                }
                case "SCANNER:PROFILE-": {
                    File f = resolve(context("profiles"), args.trim());
                    if (f.isFile() && f.delete()) {
                        ok(head, null);
                    } else {
                        error(head, "No scanner profile " + args.trim());
                    }
                    return;
                }
                case "PROTOCOL":
                    // The protocol is echoed back whole inside multiline.outer so the client can
                    // check what was stored.
                    protocol = payload == null ? "" : payload;
                    send("OK " + tag + head + " <multiline.outer>" + protocol + "</multiline.outer>");
                    return;
                case "RUNPROTOCOL": {
                    // Without -RunTitle="...", the pattern does not match and the whole argument
                    // string becomes the title. The same holds for -Profile below.
                    String title = args.replaceFirst("(?s).*-RunTitle=\"([^\"]*)\".*", "$1");
                    if (!controller()) {
                        error(head, "Controller access required");
                    } else if (r != null) {
                        error(head, "A run is in progress");
                    } else if (protocol == null) {
                        error(head, "No protocol defined");
                    } else {
                        // NEXT answers at once; the run's progress follows as Run, Image and
                        // status broadcasts to subscribers.
                        send("NEXT " + tag + "RunProtocol");
                        lastRun = title;
                        run = new Run(title, protocol, args.replaceFirst("(?s).*-Profile=(\\S+).*", "$1"));
                        run.start();
                    }
                    return;
                }
                case "STOPRUN":
                case "ABORTRUN":
                case "PAUSE":
                case "RESUME":
                    if (r == null || !controller()) {
                        error(head, r == null ? "No run in progress" : "Controller access required");
                        return;
                    }
                    ok(head, null);
                    if (name.equals("STOPRUN")) {
                        r.stopAfterCycle = true;
                    } else if (name.equals("ABORTRUN")) {
                        r.aborted = true;
                    } else {
                        // Pause takes effect at the start of the next cycle; the cycle in progress
                        // runs to its end.
                        r.paused = name.equals("PAUSE");
                        broadcast("Run", r.paused ? "Paused" : "Resuming");
                    }
                    return;
                case "UPGRADE":
                    upgrade();
                    return;
                default:
                    error(head, "Unknown command");
            }
        }

        private boolean controller() {
            // Each RUNPROTOCOL, run control and UPGRADE checks this; other commands need only
            // authentication.
            return access.equals("CONTROLLER") || access.equals("FULL") || access.equals("ADMINISTRATOR");
        }

        /**
         * Installs the packages in the upgrade folder: each is announced; the instrument.ini written
         * beside the folder becomes the version in config; then the instrument announces its reboot
         * (of a few seconds, after which the driver connects again) and the upgrade ends.
         */
        private void upgrade() {
            // resolve turns "../instrument.ini" into upgrade/__/instrument.ini, the same place a
            // FILE:WRITE under upgrade: with that path lands.
            File ini = resolve(context("upgrade"), "../instrument.ini");
            // Everything else in the upgrade folder counts as a package, folders included; only
            // the "__" folder that holds instrument.ini is left out.
            File[] files = context("upgrade").listFiles(f -> !f.equals(ini.getParentFile()));
            if (!controller() || files == null || files.length == 0) {
                error("UPGRade", controller() ? "No upgrade files" : "Controller access required");
                return;
            }
            // Progress goes to Upgrade subscribers. The final "OK UPGRade" goes only to this
            // session, without the command's tag.
            send("NEXT " + tag + "UPGRade");
            new Thread("stand-in upgrade") {
                public void run() {
                    for (File f : files) {
                        InstrumentStandIn.sleep(100);
                        broadcast("Upgrade", "upgrade started " + f.getName());
                        InstrumentStandIn.sleep(100);
                        broadcast("Upgrade", "upgrade completed " + f.getName());
                    }
                    byte[] version = read(ini);
                    if (version != null) {
                        // Without an instrument.ini in the upgrade folder, config is left as it
                        // was.
                        write(new File(context("config"), "instrument.ini"), version);
                    }
                    broadcast("Upgrade", "reboot starting 5");
                    send("OK UPGRade");
                }
            }.start();
        }

        /** The file a command addresses: its context by command family or "upgrade:"/"config:" prefix. */
        private File fileContext(String name, String args, String path) {
            String context;
            // EXPERIMENTQUEUE is tested before EXPERIMENT because both names start with
            // EXPERIMENT. The upgrade: and config: prefixes are looked for anywhere in the
            // arguments, and only by the FILE commands.
            if (name.startsWith("EXPERIMENTQUEUE")) context = "experimentqueue";
            else if (name.startsWith("EXPERIMENT")) context = "experiments";
            else if (name.startsWith("TEMPLATE")) context = "templates";
            else if (args.contains("upgrade:")) context = "upgrade";
            else if (args.contains("config:")) context = "config";
            else context = "files";
            return resolve(context(context), path == null ? "" : path);
        }
    }

    private static final java.nio.charset.Charset ENCODING_CHARSET = java.nio.charset.Charset.forName(ENCODING);

    private static String quoted(String args) {
        Matcher m = QUOTED.matcher(args);
        return m.find() ? m.group(1) : null;
    }

    static String hmac(String challenge) {
        try {
            Mac mac = Mac.getInstance("HmacMD5");
            // The key uses the platform default charset of CONTROLLER_SECRET and the challenge
            // uses Latin-1. The 16-byte MD5 result gives 32 hex digits. Any failure becomes an
            // IllegalStateException, which the session answers with ERRor.
            mac.init(new SecretKeySpec(CONTROLLER_SECRET.getBytes(), "HmacMD5"));
            return hex(mac.doFinal(challenge.getBytes(ENCODING_CHARSET)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // For a Byte, %02x adds 256 to a negative value, so -1 gives "ff" and 10 gives "0a".
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
