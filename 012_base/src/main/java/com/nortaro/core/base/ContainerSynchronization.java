package com.nortaro.core.base;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Connection;

import javax.resource.ResourceException;

/**
 *
 * Callback methods that the bean container will invoke on
 * bean to facilitate tranaction synchronization.
 *
 *
 */
public interface ContainerSynchronization {

  /**
   * the callback method to bean after bean instance has been activated
   */
  void onActivate(ObjectInputStream ois) throws ResourceException;
  /**
   * the callback method to bean before bean instance is going to
   * be passivated, as required by EJB specifications
   */
  void onPassivate(ObjectOutputStream oos) throws ResourceException;
  /**
   * callback for bean create, its implemetnation essentially
   * calls bean's own ejbCreate(), and after ejbCreate returns,
   * fetches the legacy database connection from the connection pool
   * and stores in the internal data member, 'dbConn' for later use
   * by the transaction callbacks
   */
  void onCreate() throws ResourceException;
  /**
   * the callback lets bean do clean up and returns the
   * legacy database connection stored in the internal data member
   * 'dbConn'. Essentially calls bean's own ejbRemo(), then returns the
   * connection to pool. Should be called while the client is still running,
   * using a seperate 'instance' of bean.
   */
  void onRemove() throws ResourceException;
  /**
   * Transaction container events are transposed into bean container
   * callback invoked.
   * <p>Keys to the events raised at the transaction container level are:</p>
   * <code><dl>
   *   <dt><b>postCall()</b></dt>
   *   <dd>After the container manager performs pre-call processing (including initiating a thread
   *   transaction), it delegates control to the component's implementation of the respective
   *   Synchronization callback method specified in its contract--with one exception.
   *   For the <tt>afterCompletion</tt> method, as part of thread transaction processing,
   *   the container manager delegates <tt>afterCompletion</tt> to the component's <tt>afterCompletion</tt>,
   *   followed by post-call processing</dd>
   *   <dt><b>onRollback()</b></dt>
   *   <dd>This argument is TRUE if the container manager is performing a rollback of the extant
   *   thread transaction.  If this is a nested call, the rollback should also be to the
   *   corresponding savepoint.</dd>
   *   <dd>onRollback() also indicates when a <tt>SQLException</tt> passes from the component to the caller.</dd>
   * </dl></code>
   */
  void postCall(String indicator, Connection dbConn) throws ResourceException;

}
