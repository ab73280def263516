package com.nortaro.sds.platform.swing.plot;

import java.util.EventListener;

/**
 * Listener for graph control events.
 *
 */
public interface IGraphControlEventListener extends EventListener {

  /**
   * Handle a graph event
   *
   */
  void handleGraphControlEvent(GraphControlEvent e);


}
