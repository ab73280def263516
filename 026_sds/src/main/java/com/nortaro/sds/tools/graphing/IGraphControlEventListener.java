/*
 * Listener interface with one callback that receives a GraphControlEvent.
 */
package com.nortaro.sds.tools.graphing;

import java.util.EventListener;

public interface IGraphControlEventListener
        extends EventListener {
  void handleGraphControlEvent(
          GraphControlEvent event );
}
