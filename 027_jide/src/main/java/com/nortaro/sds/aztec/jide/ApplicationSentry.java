package com.nortaro.sds.aztec.jide;

import java.io.BufferedReader;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.StringTokenizer;

// This class ensures that only one instance is running with a particular working data set.
// It listens for another invocation, and internally dispatches data from the command line.
// Nested classes allow different methods for storing lock/instance data.
abstract public class ApplicationSentry
{
	public static final int PORT_RANGE_START = 9363;
	public static final int PORT_RANGE_END   = 9491;
	public static final String LOCK_FILE_PREFIX = "lock_";

	// about 300 msecs to hand shake and init things, if all health.
	public static final int SO_TIMEOUT = 300;
	public static final int TIMEOUT_INCREMENT = 60000;

	public static final String LOCAL_ADDRESS = "127.0.0.1";
	public static final String OK = "ok";
	public static final String NL = "\n";
	public static final String ENCODING = "UTF-8";

	protected String path;
	private Lock lock;
	private boolean longTimeout;

	abstract protected void handleExternalCommand(final String cmd);

	public ApplicationSentry(final String path)
	{
		this.path = path;
	}

	public boolean isOnlyInstance(final String cmd) throws AnotherUserException, Exception
	{
		int port = PORT_RANGE_START;
		for (; ; ) {
			final String[] locks = checkLocks();
			for (int i = 0; i < locks.length; ++i) {
				final int port2;
				try {
					port2 = extractPortNumber(locks[i]);
				} catch (Exception ignore) {
					continue;
				}
				int timeout = SO_TIMEOUT;
				for (int t = 0 ; ; ) {
					try {
						attemptConnection(port2, timeout, cmd);
						return false;  // the external instance accepted the command - the app is not starting.
					} catch (AnotherUserException e) {
						throw e;
					} catch (Exception e) {
						// This could be under heavy load or the on disk lock held by non-responding app.
						if (t == 0) {  // just once extend the timeout and try again.
							timeout += TIMEOUT_INCREMENT;
							++t;
							continue;
						}
						// Establish if it's safe to delete this lock.
						if (new File(path, locks[i]).delete()) {
							break;  // ok to go create a lock.
						}
						throw new Exception("unresponsive app is holding the lock");
					}
				}
			}
			for (; ; ) {
				try {
					final ServerSocket s = new ServerSocket(port);
					if (!createLockFile(port)) {
						close(s);
						throw new Exception("failed to create lock " + port);
					}
					// Check if there are really no existing locks else
					// somebody created while we slept.
					final String[] locks2 = checkLocks();
					if (isMaster(port, locks2)) {
						startSentryThread(s);
						return true;
					}
					close(s);
					lock.delete();
					break;
				} catch (Exception ignore) {
					// Recheck the locks while they exist, otherwise try the next port.
					if (checkLocks().length > 0) {
						break;
					}
					if (++port < PORT_RANGE_END) {
						continue;
					}
					throw new Exception("no available ports " + PORT_RANGE_START + ".." + PORT_RANGE_END);
				}
			}
		}
	}

	private static boolean isMaster(final int port, final String[] locks)
	{
		try {
			if (locks.length == 1 && extractPortNumber(locks[0]) == port) {
				return true;
			}
		} catch (Exception ignore) {}
		return false;
	}

	// launch a daemon thread to accept connections and read external
	// command lines received via these connections.
	private void startSentryThread(final ServerSocket serverSocket)
	{
		Thread t = new Thread() {
			public void run()
			{
				for (; ; ) {
					try {
						final Socket s = serverSocket.accept();
						final Thread rt = new Thread() {
							public void run()
							{
								try {
									// check & secure communication with callback
									InetAddress a = s.getInetAddress();
									if (!a.isLoopbackAddress()) {
										throw new IOException();
									}
									s.setSoTimeout(SO_TIMEOUT);

									OutputStreamWriter out = new OutputStreamWriter(s.getOutputStream(), ENCODING);
									BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), ENCODING));
									// Verify that this process is being run with the same user and path.
									// Currently this can not occur if all parties access the dir by OS file lock.
									// This check may become relevant if alternate lock types are introduced, especially
									// remote locks, thus instances with different paths may coexist more easily.
									String remotePath = in.readLine();

									if (!path.equals(remotePath)) {
										throw new IOException("instances with different data sets may coexist");
									}
									out.write(OK);
									out.write(NL);
									out.flush();
									String cmd = in.readLine();
									out.write(getUserName());
									out.write(NL);
									out.flush();
									// fire the APLD internal public/static command dispatcher..
									try {
										handleExternalCommand(cmd);
									} catch (Exception ignore) {}    // app's burden
								} catch (Exception ignore) {}    // say no more
								try {
									s.close();
								} catch (Exception ignore) {}    // say no more
							}
						};
						rt.start();
					} catch (Exception ignore) {}
				}
			}
		};
		t.setDaemon(true);
		t.setPriority(Thread.NORM_PRIORITY + 2);
		t.start();
		return;
	}


	// attempt to connect to socket on given port & confirm the app's path, if that's ok, give it the external command.
	private void attemptConnection(final int port, final int timeout, final String command) throws AnotherUserException, Exception
	{
		String s;
		Socket socket = new Socket(LOCAL_ADDRESS, port);
		try {
			socket.setSoTimeout(timeout);
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), ENCODING));
			OutputStreamWriter out = new OutputStreamWriter(socket.getOutputStream(), ENCODING);
			out.write(path);
			out.write(NL);
			out.flush();
			s = in.readLine();
			if (!OK.equals(s)) {
				throw new Exception();
			}
			out.write(command);
			out.write(NL);
			out.flush();
			s = in.readLine();
			if (!getUserName().equals(s)) {
				throw new AnotherUserException();
			}
		} finally {
			try {
				socket.close();
			} catch (Exception ignore) {}
		}
	}

	// todo: parametize this, by method.
	private String getUserName()
	{
		return System.getProperty("user.name");
	}

	private String[] checkLocks()
	{
		return (new File(path)).list(new FilenameFilter() {
			public boolean accept(File dir, String name)
			{
				return name.startsWith(LOCK_FILE_PREFIX);
			}
		});
	}

	private static int extractPortNumber(final String lockName) throws Exception
	{
		return Integer.parseInt(lockName.substring(LOCK_FILE_PREFIX.length()));
	}

	private boolean createLockFile(final int port)
	{
		try {
			lock = new Lock(new File(path, LOCK_FILE_PREFIX + port));
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	private void close(final ServerSocket socket)
	{
		try {
			socket.close();
		} catch (Exception ignore) {}
	}

	// Very simple  command line <-> single String conversion scheme.
	public static String encodeCommandLine(String[] args)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < args.length; ++i) {
			sb.append(args[i]).append('\t');
		}
		return sb.toString();
	}

	public static String[] decodeCommandLine(final String cmd)
	{
		StringTokenizer tok = new StringTokenizer(cmd, "\t");
		ArrayList<String> a = new ArrayList<String>();
		while (tok.hasMoreTokens()) {
			a.add(tok.nextToken());
		}
		String[] as = new String[a.size()];
		a.toArray(as);
		return as;
	}

	private static class Lock
	{
		File file;
		RandomAccessFile stream;

		public Lock(File file) throws Exception
		{
			this.file = file;
			stream = new RandomAccessFile(file, "rws");
		}

		public void delete()
		{
			try {
				stream.close();
			} catch (Exception ignore) {}
			try {
				file.delete();
			} catch (Exception ignore) {}
		}
	}

	public static class AnotherUserException extends Exception
	{}
}
