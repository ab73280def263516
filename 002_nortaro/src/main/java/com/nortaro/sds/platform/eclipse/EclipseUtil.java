package com.nortaro.sds.platform.eclipse;

import com.nortaro.sds.platform.SDSPlatformPlugin;

import java.io.IOException;
import java.net.URL;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;

public final class EclipseUtil {
	private EclipseUtil()  { }

	/**
	 * 
	 * Functionality: runs the given Runnable with the thread's context classloader temporarily set to the Runnable's own classloader.
	 *
	 * @param run	- this Runnable.run() is called in the context.
	 */
	public static void runWithModifiedContextClassLoader(final Runnable run) {
		// The Runnable's own class loader becomes the context loader for the call.
		runWithModifiedContextClassLoader(run, run.getClass().getClassLoader());
	}

	public static void runWithModifiedContextClassLoader(final Runnable run, final ClassLoader newLoader) {
		// Saved before the switch so that the finally block can put the caller's loader back.
		final ClassLoader oldLoader = Thread.currentThread().getContextClassLoader();
		try {
			Thread.currentThread().setContextClassLoader(newLoader);

			if (Platform.isRunning()) {
				final IStatus status = new Status(IStatus.INFO, "com.nortaro.sds.platform", 0, run.getClass().getName() + "to be run with new context loader.", null);
				final SDSPlatformPlugin plugin = SDSPlatformPlugin.getDefault();
				final ILog log = plugin.getLog();
				log.log(status);
			}

			run.run();
		} catch (final RuntimeException e) {
			if (Platform.isRunning()) {
				final IStatus status = new Status(IStatus.ERROR, "com.nortaro.sds.platform", 0, run.getClass().getName(), null);
				final SDSPlatformPlugin plugin = SDSPlatformPlugin.getDefault();
				final ILog log = plugin.getLog();
				log.log(status);
			} 

			e.printStackTrace();
			
			// The exception is logged, then rethrown unchanged. Only RuntimeException is caught,
			// since Runnable.run cannot throw checked exceptions.
			throw e;
		} finally {
			// Runs on every exit, normal or thrown, so the thread never keeps the swapped loader.
			Thread.currentThread().setContextClassLoader(oldLoader);
		}
	}
	
	/**
	 * 
	 * Functionality: Calls find on the plugin passed to resolve relativeToPlugin to it's actual local file path, without a leading
	 * or trailing slash.
	 *
	 * @param relativeToPlugin	- path relative to the plugin
	 * @param plugin	- the plugin the path is resolved against
	 * @return the local file path
	 * @throws IOException
	 */
	public static String toLocalFile(final String relativeToPlugin, final Plugin plugin) throws IOException {
		String rtn = relativeToPlugin;
		final IPath path = new Path(relativeToPlugin);
		final URL url = plugin.find(path);
		final URL lurl = Platform.asLocalURL(url);
		String file = lurl.getFile();

		// For example, a URL file part of "/C:/plugins/x/data/" is returned as
		// "C:/plugins/x/data"; "/opt/plugins/x/data/" keeps its leading slash.
		if (file.startsWith("/") && file.indexOf(':') == 2) {
			file = file.substring(1);
		}
		
		if (file.endsWith("/")) {
			file = file.substring(0, file.length()-1);
		}

		rtn = file;
		
		return rtn;
	}
	
}
