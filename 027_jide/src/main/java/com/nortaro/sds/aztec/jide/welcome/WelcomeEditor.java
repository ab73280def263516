/*
 * Presents the welcome page through the Editor interface. The scroll pane, the WelcomePage inside
 * it, the application context the page is built from, and the tab icon are each created on first
 * request and cached in fields. Asking for the editor component therefore builds all three in
 * turn: scroll pane, then page, then context. The editor has no file, is never dirty, and reports
 * that it can't be closed.
 */
package com.nortaro.sds.aztec.jide.welcome;

import com.nortaro.sds.platform.editor.Editor;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.io.File;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JScrollPane;

import org.springframework.context.ConfigurableApplicationContext;

public class WelcomeEditor implements Editor {
	private static final String NAME = "WELCOME";

	private WelcomePage welcomePage;
	
	private ConfigurableApplicationContext applicationContext;
	private Icon icon;
	private JComponent editorComponent;

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public String getTitle() {
		return I18nHelper.getMessage(WelcomeEditor.class, "WelcomeEditor.title");
	}

	@Override
	public void setTitle(String title) {
	}

	@Override
	public File getFile() {
		return null;
	}

	@Override
	public void setFile(File f) {
	}

	@Override
	public boolean isDirty() {
		return false;
	}

	@Override
	public boolean isCloseable() {
		return false;
	}

	@Override
	public boolean canClose() {
		// Returns false unconditionally, so this editor refuses every close request whatever its
		// state.
		return false;
	}

	@Override
	public JComponent getEditorComponent() {
		if (editorComponent == null) {
			JScrollPane editorComponentScrollPane =  new JScrollPane(getWelcomePage());
			// Setting the border to null removes the scroll pane's default frame from around the
			// page.
			editorComponentScrollPane.setBorder(null);
			editorComponent = editorComponentScrollPane;
		}
		return editorComponent;
	}

	private WelcomePage getWelcomePage() {
		if (welcomePage == null) {
			welcomePage = new WelcomePage(getApplicationContext());
		}
		return welcomePage;
	}

	@Override
	public Icon getIcon() {
		if (icon == null) {
			icon = SwingUtil.getIcon(WelcomeEditor.class, "16_tab_start.png");
		}
		return icon;
	}

	private ConfigurableApplicationContext getApplicationContext() {
		if (applicationContext == null) {
			// The context is built once per editor, on the first call from getWelcomePage, and is
			// reused after that.
			applicationContext = SDSApplicationContextFactory.buildContext();
		}
		return applicationContext;
	}

	@Override
	public void handleSelection() {
	}

	@Override
	public void handleDeselection() {
	}
	
	@Override
	public void closed() {
	}
}
