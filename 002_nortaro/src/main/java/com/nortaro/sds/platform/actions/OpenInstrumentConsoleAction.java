/*
 * Opens the instrument console editor, or brings it forward if EditorManager already holds one
 * under its fixed id.
 */
package com.nortaro.sds.platform.actions;

import com.nortaro.sds.platform.editor.Editor;
import com.nortaro.sds.platform.editor.EditorManager;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.editor.InstrumentConsoleEditor;
import com.nortaro.sds.platform.swing.action.SDSAbstractAction;

import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

public class OpenInstrumentConsoleAction extends SDSAbstractAction {
	
	private static final long serialVersionUID = -8987853867723302515L;

	private static final String ACTION_TITLE = I18nHelper.getMessage(OpenInstrumentConsoleAction.class,
			"OpenInstrumentConsoleAction.TITLE");

	public OpenInstrumentConsoleAction() {
		super(ACTION_TITLE);
		setEnabled(true);
	}

	@Override
	public synchronized void actionPerformed(ActionEvent e) {
		Editor instrumentEditor = EditorManager.getInstance()
				.getEditor("com.nortaro.sds.platform.editor.Editor.InstrumentConsoleController");

		// With no editor under that id, a new InstrumentConsoleEditor is launched later on the
		// event thread; otherwise the existing one is selected at once, on the calling thread.
		if (instrumentEditor == null) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					EditorManager.getInstance().launchEditor(new InstrumentConsoleEditor());
				}
			});
		} else {
			EditorManager.getInstance().selectEditor(instrumentEditor);
		}

	}

}
