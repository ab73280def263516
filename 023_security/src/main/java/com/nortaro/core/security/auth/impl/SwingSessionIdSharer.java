/*
 * A Runnable that attaches the thread running it to the user session shared under its key;
 * LoggedInUserServerImpl queues it on the Swing event thread.
 */
package com.nortaro.core.security.auth.impl;

import com.nortaro.core.usercontext.UserSessionHolder;

class SwingSessionIdSharer implements Runnable {

  private String m_sessionSharingKey;

  SwingSessionIdSharer(String sessionSharingKey) {
    m_sessionSharingKey = sessionSharingKey;
  }

  public void run() {
    UserSessionHolder.instance().attachToSession(m_sessionSharingKey);
  }
}
