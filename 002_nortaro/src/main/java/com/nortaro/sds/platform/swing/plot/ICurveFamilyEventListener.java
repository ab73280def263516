package com.nortaro.sds.platform.swing.plot;

import java.util.EventListener;

/**
 * Listener for curve family events.
 *
 */
public interface ICurveFamilyEventListener extends EventListener {

  /**
   * Handle a curve family event
   *
   */
  void handleCurveFamilyEvent(CurveFamilyEvent e);

}
