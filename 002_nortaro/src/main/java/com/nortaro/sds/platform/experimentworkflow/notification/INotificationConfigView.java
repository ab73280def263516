/*
 * Contract for a processor's settings panel: it adds its components to an AWT container, reports
 * validity and its settings map, and notifies change listeners.
 */
package com.nortaro.sds.platform.experimentworkflow.notification;

import java.awt.Container;
import java.util.Map;

import javax.swing.event.ChangeListener;

public interface INotificationConfigView {

	public void showView();

	public void addComponentsTo(Container c);

	public void setEnabled(boolean enabled);

	public boolean isEnabled();

	public boolean isOK();

	public Map getConfiguration();

	public void addChangeListener(ChangeListener cl);

	public void removeChangeListener(ChangeListener cl);

}
