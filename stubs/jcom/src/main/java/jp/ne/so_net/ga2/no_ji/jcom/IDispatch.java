// Stand-in for JCom's jp.ne.so_net.ga2.no_ji.jcom.IDispatch (COM automation bridge for Windows;
// not served by any package registry). The automation server it talks to (PowerPoint) is a host
// program that is not here: this plain stand-in accepts the calls so the caller runs to its end,
// and does nothing with them. Each get or method call hands back a handle for the named member;
// no value is made up.
package jp.ne.so_net.ga2.no_ji.jcom;

/**
 * A handle on an automation object: the application named by its ProgID, or a member reached
 * from another handle.
 */
public class IDispatch {

	private final ReleaseManager mManager;
	private final String mName;
	boolean mReleased;

	/** A handle on the automation server registered under progId. */
	public IDispatch(ReleaseManager manager, String progId) throws JComException {
		mManager = manager;
		mName = progId;
		manager.add(this);
	}

	/** A handle on the property name of this object. */
	public Object get(String name, Object[] args) throws JComException {
		return member(name);
	}

	/** Calls the method name of this object; the handle stands for its result. */
	public Object method(String name, Object[] args) throws JComException {
		return member(name);
	}

	/** Sets the property name of this object. */
	public void put(String name, Object value) throws JComException {
		check();
	}

	private IDispatch member(String name) throws JComException {
		check();
		return new IDispatch(mManager, mName + "." + name);
	}

	private void check() throws JComException {
		if (mReleased) throw new JComException(mName + " has been released");
	}
}
