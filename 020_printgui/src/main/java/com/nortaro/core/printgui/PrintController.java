/*
 * Prints or previews the contents of a panel, offering both as Swing actions for tool bars and
 * menus. Each action first walks the panel's component tree, collecting tables, editor panes and
 * image components depth-first in child order. If any are found, it writes them into one
 * SitrakaImpl document in that order and then prints or previews it. When nothing printable is
 * found, no document is made and the status bar, if one is given, says so.
 */
package com.nortaro.core.printgui;

import com.nortaro.core.apv.gui.icons.IconsAPV;
import com.nortaro.core.apv.presentation.ApvStatusBar;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JTable;
import javax.swing.JToolBar;

/**
 * Print and print preview of a panel: its tables, text panes and image components, in the order
 * they stand in the panel, go into one document.
 */
public class PrintController {

    private final ApvStatusBar m_statusBar;

    private final JComponent m_component;

    private final Action m_printAction = new AbstractAction("Print...", IconsAPV.getInstance().getIcon(IconsAPV.PRINT)) {
        public void actionPerformed(ActionEvent e) {
            print();
        }
    };

    private final Action m_printPreviewAction = new AbstractAction("Print Preview...",
            IconsAPV.getInstance().getIcon(IconsAPV.PRINT_PREVIEW)) {
        public void actionPerformed(ActionEvent e) {
            printPreview();
        }
    };

    public PrintController(JEditorPane editorPane) {
        this(null, editorPane);
    }

    /** The status bar may be null. */
    public PrintController(ApvStatusBar statusBar, JComponent component) {
        m_statusBar = statusBar;
        m_component = component;
    }

    public Action getPrintAction() {
        return m_printAction;
    }

    public Action getPrintPreviewAction() {
        return m_printPreviewAction;
    }

    public void addPrintButtons(JToolBar toolBar) {
        // Preview comes before Print in the tool bar, the same order the menu uses.
        toolBar.add(m_printPreviewAction);
        toolBar.add(m_printAction);
    }

    /** Adds the two actions to the end of the File menu, which is made first when there is none. */
    public void addPrintMenuItems(JMenuBar menuBar) {
        JMenu file = null;
        // getMenu returns null for entries that are not a JMenu, hence the null check; the match
        // ignores case and surrounding spaces, so " file " also matches.
        for (int i = 0; i < menuBar.getMenuCount(); i++) {
            JMenu menu = menuBar.getMenu(i);
            if (menu != null && "File".equalsIgnoreCase(menu.getText().trim())) {
                file = menu;
                break;
            }
        }
        if (file == null) {
            file = new JMenu("File");
            // A new File menu goes first on the bar, where users expect it.
            menuBar.add(file, 0);
        }
        // The separator is added only when the menu already has items, so a newly made File menu
        // does not start with one.
        if (file.getMenuComponentCount() > 0) {
            file.addSeparator();
        }
        file.add(m_printPreviewAction);
        file.add(m_printAction);
    }

    void print() {
        List<Component> parts = printableParts();
        if (parts.isEmpty()) {
            return;
        }
        SitrakaImpl impl = new SitrakaImpl();
        // The document is written and printed only when createDocument returns true; otherwise
        // nothing is printed.
        if (impl.createDocument()) {
            write(impl, parts);
            impl.printDocument();
        }
    }

    void printPreview() {
        List<Component> parts = printableParts();
        if (parts.isEmpty()) {
            return;
        }
        SitrakaImpl impl = new SitrakaImpl();
        // Unlike print(), preview does not check a result from creating its document.
        impl.createPreviewDocument();
        write(impl, parts);
        impl.printPreviewDocument();
    }

    /** The tables, text panes and image components under the panel; tells the status bar if none. */
    List<Component> printableParts() {
        List<Component> parts = new ArrayList<Component>();
        collect(m_component, parts);
        if (parts.isEmpty() && m_statusBar != null) {
            m_statusBar.setStatusText("Nothing to print");
        }
        return parts;
    }

    private static void collect(Component c, List<Component> parts) {
        // A matched component is added whole and its children are not searched, so, for example,
        // anything nested inside a table is not collected separately.
        if (c instanceof JTable || c instanceof JEditorPane || c instanceof ImageComponent) {
            parts.add(c);
        } else if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                collect(child, parts);
            }
        }
    }

    private static void write(SitrakaImpl impl, List<Component> parts) {
        for (Component c : parts) {
            if (c instanceof JTable) {
                impl.write((JTable) c);
            } else if (c instanceof JEditorPane) {
                impl.write((JEditorPane) c);
            } else {
                impl.write((ImageComponent) c);
            }
        }
    }
}
