package com.nortaro.sds.global.preferences;

import com.nortaro.sds.global.ui.OkButtonEditable;

/**
 * A Preferences container wrapps a <code>PreferencesPanel</code>
 */

public interface PreferencesContainer extends OkButtonEditable {
}
