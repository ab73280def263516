/*
 * Declares callbacks for rescaling a segment to a new duration and adjusting maximum Y.
 */
package com.nortaro.sds.platform.experimentworkflow.tcpeditor;

import java.util.EventListener;

public interface TimeNScaleListener extends EventListener {

	public void scale(Number newDur,int segIndex,int direction);
	
	public void adjustY(int maxY);
}
