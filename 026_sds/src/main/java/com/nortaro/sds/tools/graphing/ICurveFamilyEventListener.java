/*
 * Receives the CurveFamilyEvent that fireCurveFamilyEvent sends to each registered listener.
 */
package com.nortaro.sds.tools.graphing;

import java.util.EventListener;

public interface ICurveFamilyEventListener
        extends EventListener {
  void handleCurveFamilyEvent(
          CurveFamilyEvent event );
}
