import org.eclipse.core.runtime.adaptor.EclipseStarter;

/**
 * Runs the Equinox application as EclipseStarter.main does, then ends the JVM with the
 * application's exit status (as the Eclipse launcher does): the program's worker and AWT threads
 * would otherwise keep it alive after File > Exit. Started by run.sh in source-file mode.
 */
public class EquinoxLauncher {
    public static void main(String[] args) throws Exception {
        Object result = EclipseStarter.run(args, null);
        System.exit(result instanceof Integer ? (Integer) result : 0);
    }
}
