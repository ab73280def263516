/*
 * Static helpers for the UI: a shared study date format, a study type label, file-name extension
 * handling, an error dialog and actions that dispose or hide the window that holds the source of
 * an event.
 */
package com.nortaro.watt.ui.common;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.study.shared.IStudyAnalysisSession;
import com.nortaro.watt.model.study.WattStudy;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.text.SimpleDateFormat;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class UiUtilities 
{
    public static final SimpleDateFormat studyDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss z");

    public static String getStudyType(WattStudy study)
    {
        // The current session is read before the plate check, though it is used only when plates
        // exist.
        IStudyAnalysisSession analysisSession = study.getCurrentSession();
        String typeStr;

        // A study with no plates reports the unknown type, whatever its session says.
        if (study.getPlates().size() == 0)
        {
            typeStr = I18nHelper.getMessage(UiUtilities.class, "UiUtilities.UnknownStudyType");
        }
        else
        {
            // A missing session or a session without a type also falls back to the localized
            // unknown label.
            if (analysisSession == null || analysisSession.getType() == null) {
                typeStr = I18nHelper.getMessage(UiUtilities.class, "UiUtilities.UnknownStudyType");
            } else {
                typeStr = analysisSession.getType();
            }
        }

        return typeStr;
    }

	/**
	 * Get the lowercase extension of a file if there is one, or null.
	 */
	public static String getExtension(File f) {
		String ext = null;
		String s = f.getName();
		int i = s.lastIndexOf('.');

		// i > 0 rejects names starting with a dot, and i < length - 1 rejects a trailing dot, so
		// ".bashrc" and "file." give null while "Data.CSV" gives "csv".
		if (i > 0 && i < s.length() - 1) {
			ext = s.substring(i + 1).toLowerCase();
		}
		return ext;
	}

	/**
	 * Get the name of a file without its extension.
	 */
	public static String removeExtension(File f) {
		String ext = null;
		String s = f.getName();
		int i = s.lastIndexOf('.');

		// A name without a dot, such as "README", is returned unchanged. "a.b.c" gives "a.b".
		ext = i >= 0 ? s.substring(0, i) : s;
		return ext;
	}

	public static void showExceptionInDialog(Component parent, Exception e)
	{
        // A null exception shows no dialog.
        if(e == null) return;
        // The dialog text is the exception's localized message; the title comes from the shared
        // "ERROR" message.
        JOptionPane.showMessageDialog(parent,
                e.getLocalizedMessage(),
                I18nHelper.getMessage(I18nHelper.class, "ERROR"),
                JOptionPane.ERROR_MESSAGE);
	}

    public static AbstractAction disposeAncestorWindowAction(String actionName)
    {
        AbstractAction action = new AbstractAction(actionName)
        {
            public void actionPerformed(ActionEvent e)
            {
                // Only events whose source is a Component can be traced to a window; any other
                // source does nothing.
                if (e.getSource() instanceof Component)
                {
                    Window w = SwingUtil.getAncestorWindow((Component)e.getSource());

                    if (w != null)
                    {
                        // dispose releases the window's native resources, while the action below
                        // only hides the window so it can be shown again.
                        w.dispose();
                    }
                }
            }
        };

        return action;
    }

    public static AbstractAction hideAncestorWindowAction(String actionName)
    {
        AbstractAction action = new AbstractAction(actionName)
        {
            public void actionPerformed(ActionEvent e)
            {
                if (e.getSource() instanceof Component)
                {
                    Window w = SwingUtil.getAncestorWindow((Component)e.getSource());

                    if (w != null)
                    {
                        // The window and its state are kept, so a later setVisible(true) shows it
                        // again as it was.
                        w.setVisible(false);
                    }
                }
            }
        };

        return action;
    }
}
