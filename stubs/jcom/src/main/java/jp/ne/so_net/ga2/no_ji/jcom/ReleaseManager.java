// Stand-in for JCom's jp.ne.so_net.ga2.no_ji.jcom.ReleaseManager (COM automation bridge for
// Windows; not served by any package registry).
package jp.ne.so_net.ga2.no_ji.jcom;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the COM objects made under it, so that release lets go of them all at once.
 */
public class ReleaseManager {

	private final List<IDispatch> mObjects = new ArrayList<IDispatch>();

	void add(IDispatch object) {
		mObjects.add(object);
	}

	/** Releases every object made under this manager. */
	public void release() {
		for (IDispatch object : mObjects) object.mReleased = true;
		mObjects.clear();
	}
}
