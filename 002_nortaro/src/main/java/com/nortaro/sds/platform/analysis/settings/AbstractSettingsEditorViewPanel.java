package com.nortaro.sds.platform.analysis.settings;

import javax.swing.JPanel;

/**
 * Base class of the view panels used by AbstractSettingsEditorControllerPanel.
 *
 */
public abstract class AbstractSettingsEditorViewPanel extends JPanel {

}
