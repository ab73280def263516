/*
 * Stands in for JIDE's com.jidesoft.document.DocumentComponent: one document of a DocumentPane,
 * a component with a unique name, a tab title, icon and tooltip. A closing listener may veto the
 * close with setAllowClosing(false).
 */
package com.jidesoft.document;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * Keeps a document's component, name, tab texts and listeners. Its pane field is set by
 * DocumentPane while the document is open, and lets title, icon and tooltip changes refresh the
 * tab and a new component replace its content. Events go to a copy of the listener list, so a
 * listener may remove itself; other ids reach documentComponentDeactivated.
 */
public class DocumentComponent {
    private JComponent component;
    private String name;
    private String title;
    private Icon icon;
    private String tooltip;
    private boolean closable = true;
    private boolean allowClosing = true;
    private final List<DocumentComponentListener> listeners = new ArrayList<DocumentComponentListener>();
    DocumentPane pane;

    public DocumentComponent(JComponent component, String name) {
        this(component, name, name, null);
    }

    public DocumentComponent(JComponent component, String name, String title, Icon icon) {
        this.component = component;
        this.name = name;
        this.title = title;
        this.icon = icon;
    }

    public JComponent getComponent() {
        return component;
    }

    public void setComponent(JComponent component) {
        this.component = component;
        if (pane != null) {
            pane.componentChanged(this);
        }
    }

    public String getName() {
        return name;
    }

    void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        update();
    }

    public Icon getIcon() {
        return icon;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
        update();
    }

    public String getTooltip() {
        return tooltip;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
        update();
    }

    public boolean isClosable() {
        return closable;
    }

    public void setClosable(boolean closable) {
        this.closable = closable;
    }

    public boolean allowClosing() {
        return allowClosing;
    }

    /** Set by a closing listener to let the close go on or stop it. */
    public void setAllowClosing(boolean allowClosing) {
        this.allowClosing = allowClosing;
    }

    private void update() {
        if (pane != null) {
            pane.updateTab(this);
        }
    }

    public void addDocumentComponentListener(DocumentComponentListener listener) {
        listeners.add(listener);
    }

    public void removeDocumentComponentListener(DocumentComponentListener listener) {
        listeners.remove(listener);
    }

    void fireDocumentComponentEvent(int id) {
        DocumentComponentEvent event = new DocumentComponentEvent(this, id);
        for (DocumentComponentListener l : new ArrayList<DocumentComponentListener>(listeners)) {
            switch (id) {
                case DocumentComponentEvent.DOCUMENT_COMPONENT_OPENED:
                    l.documentComponentOpened(event);
                    break;
                case DocumentComponentEvent.DOCUMENT_COMPONENT_CLOSING:
                    l.documentComponentClosing(event);
                    break;
                case DocumentComponentEvent.DOCUMENT_COMPONENT_CLOSED:
                    l.documentComponentClosed(event);
                    break;
                case DocumentComponentEvent.DOCUMENT_COMPONENT_ACTIVATED:
                    l.documentComponentActivated(event);
                    break;
                default:
                    l.documentComponentDeactivated(event);
                    break;
            }
        }
    }
}
