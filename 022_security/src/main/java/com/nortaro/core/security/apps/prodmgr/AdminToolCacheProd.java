package com.nortaro.core.security.apps.prodmgr;

import com.nortaro.core.coregui.CommonGuiUtils;
import com.nortaro.core.coregui.FileCommandsManager.XmlFileManager;
import com.nortaro.core.security.common.AdminToolCache;
import com.nortaro.core.security.common.SecurityObjectComparator;
import com.nortaro.core.security.fac.ApplicationPriv;
import com.nortaro.core.util.IDocumentManager;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
    Cache implementation for prod mgr exclusively.
    Holds the applications imported from files.
*/
class AdminToolCacheProd extends AdminToolCache
{
	/**
	 * Created lazily on the first getInstance call and kept for the life of the process, so
	 * imported applications persist across calls.
	 */
	private static AdminToolCacheProd m_cache = null;
	/**
	 * Starts as an empty array, so getApplications returns an empty array rather than null before
	 * any import.
	 */
	ApplicationPriv[] m_apps = new ApplicationPriv[0];

	/** Singleton so the constructor is private. */
	private AdminToolCacheProd()
	{
	}

    /**
        Retrieve a reference to the only instance of the Cache.
    */
    static AdminToolCacheProd getInstance()
    {
        if ( m_cache == null )
			m_cache = new AdminToolCacheProd();
        
        return m_cache;
    }
	
	/**
		Return the cached applications.
	*/
	ApplicationPriv[] getApplications()
	{
		return m_apps;
	}

	/**
		Import an FAB file.
	*/
	boolean importApplications(IDocumentManager mgr, String title, Component parent)
	{
		XmlFileManager xml = new XmlFileManager();
		File fabFile = xml.getFileToOpen(parent, title);

		if (fabFile != null)
		{
			// Seeded with the current applications, so an import appends to the cache instead of
			// replacing it.
			ArrayList newListOfApps = new ArrayList();

			// Remember what is already in the list.
			for (int ii=0; ii<m_apps.length; ii++)
			{
				newListOfApps.add(m_apps[ii]);
			}

			// Load in the file, but don't add things just yet.
			ArrayList appsAndActiongroups = new ArrayList();
			// If the file cannot be opened, an error is shown and the list read from the file
			// stays empty. The cache is then rebuilt from the existing applications only.
			try
			{
				FileInputStream fileinputstream = new FileInputStream(fabFile);
				InputStream inputstream = new BufferedInputStream(fileinputstream);
				appsAndActiongroups = mgr.openAndReadThisFile(inputstream);
			}
			catch (FileNotFoundException e)
			{
				CommonGuiUtils.displayException(parent, e);
			}

			// Append the applications found in the file to the current list.
			for (int ii=0; ii<appsAndActiongroups.size(); ii++)
				if ( appsAndActiongroups.get(ii) instanceof ApplicationPriv )
				{
					newListOfApps.add(appsAndActiongroups.get(ii));
				}


			// A new array replaces the old one, so arrays handed out earlier by getApplications
			// keep their previous contents.
			m_apps = new ApplicationPriv[newListOfApps.size()];
			newListOfApps.toArray(m_apps);
			Arrays.sort(m_apps, new SecurityObjectComparator());
		}

		// True whenever a file was chosen, even if reading it failed. False only when no file was
		// picked.
		return fabFile != null;
	}
}
