// Stand-in for JCom's jp.ne.so_net.ga2.no_ji.jcom.JComException (COM automation bridge for
// Windows; not served by any package registry).
package jp.ne.so_net.ga2.no_ji.jcom;

/**
 * A COM call failed.
 */
public class JComException extends Exception {

	private static final long serialVersionUID = 1L;

	public JComException(String message) {
		super(message);
	}
}
