/*
 * Stands in for JIDE's com.jidesoft.document.DocumentPane: holds documents (DocumentComponents)
 * as tabs, found by their unique names; tells each document's listeners when it is opened,
 * activated, deactivated, about to close (where a listener may veto) and closed. A tab's close
 * button closes its document.
 */
package com.jidesoft.document;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import com.jidesoft.swing.JideTabbedPane;

/**
 * Keeps documents in a list whose indices match the tab indices, so each lookup by name maps
 * through it to a tab. _adjusting hides tab changes made while adding a tab or swapping a
 * component. selectionChanged compares the selected document with the last active one and fires
 * deactivated before activated. Closing resets the veto flag and fires closing. Only if the close
 * is still allowed and the document is not yet removed does it drop the list entry and the tab,
 * fire the activation change, detach the pane, then fire closed. Opening a name already present
 * just selects it.
 */
public class DocumentPane extends JPanel {
    /** Adjusts the look of the tabbed pane that shows the documents. */
    public interface TabbedPaneCustomizer {
        void customize(JideTabbedPane tabbedPane);
    }

    private final JideTabbedPane _tabbedPane = new JideTabbedPane();
    private final List<DocumentComponent> _documents = new ArrayList<DocumentComponent>();
    private DocumentComponent _active;
    private boolean _adjusting;
    private boolean _groupsAllowed;

    public DocumentPane() {
        super(new BorderLayout());
        add(_tabbedPane, BorderLayout.CENTER);
        _tabbedPane.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (!_adjusting) {
                    selectionChanged();
                }
            }
        });
        _tabbedPane.setCloseAction(new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                int index = tabAt(e.getSource());
                DocumentComponent document = index >= 0 && index < _documents.size() ? _documents.get(index) : getActiveDocument();
                if (document != null && document.isClosable()) {
                    closeDocument(document.getName());
                }
            }
        });
    }

    /** The tab a close event is for: its source is the tab's component. */
    private int tabAt(Object source) {
        return source instanceof Component ? _tabbedPane.indexOfComponent((Component) source) : -1;
    }

    public void setTabbedPaneCustomizer(TabbedPaneCustomizer customizer) {
        if (customizer != null) {
            customizer.customize(_tabbedPane);
        }
    }

    public void setTabPlacement(int placement) {
        _tabbedPane.setTabPlacement(placement);
    }

    public boolean isGroupsAllowed() {
        return _groupsAllowed;
    }

    /** Documents here always share one tab group; the flag is kept for callers that ask. */
    public void setGroupsAllowed(boolean groupsAllowed) {
        _groupsAllowed = groupsAllowed;
    }

    public void openDocument(DocumentComponent document) {
        if (getDocument(document.getName()) != null) {
            setActiveDocument(document.getName());
            return;
        }
        document.pane = this;
        _documents.add(document);
        _adjusting = true;
        try {
            _tabbedPane.addTab(document.getTitle(), document.getIcon(), document.getComponent(), document.getTooltip());
            _tabbedPane.setTabClosableAt(_tabbedPane.getTabCount() - 1, document.isClosable());
        } finally {
            _adjusting = false;
        }
        document.fireDocumentComponentEvent(DocumentComponentEvent.DOCUMENT_COMPONENT_OPENED);
        selectionChanged();
    }

    /** Closes the document unless a closing listener vetoes it. */
    public void closeDocument(String name) {
        DocumentComponent document = getDocument(name);
        if (document == null) {
            return;
        }
        document.setAllowClosing(true);
        document.fireDocumentComponentEvent(DocumentComponentEvent.DOCUMENT_COMPONENT_CLOSING);
        if (!document.allowClosing() || !_documents.contains(document)) {
            // vetoed, or a listener closed it already
            return;
        }
        int index = _documents.indexOf(document);
        _documents.remove(index);
        _tabbedPane.removeTabAt(index);
        selectionChanged();
        document.pane = null;
        document.fireDocumentComponentEvent(DocumentComponentEvent.DOCUMENT_COMPONENT_CLOSED);
    }

    public DocumentComponent getDocument(String name) {
        for (DocumentComponent document : _documents) {
            if (document.getName().equals(name)) {
                return document;
            }
        }
        return null;
    }

    public String[] getDocumentNames() {
        String[] names = new String[_documents.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = _documents.get(i).getName();
        }
        return names;
    }

    public DocumentComponent getActiveDocument() {
        int index = _tabbedPane.getSelectedIndex();
        return index >= 0 && index < _documents.size() ? _documents.get(index) : null;
    }

    public String getActiveDocumentName() {
        DocumentComponent document = getActiveDocument();
        return document == null ? null : document.getName();
    }

    public void setActiveDocument(String name) {
        int index = _documents.indexOf(getDocument(name));
        if (index >= 0) {
            _tabbedPane.setSelectedIndex(index);
        }
    }

    public void renameDocument(String oldName, String newName) {
        DocumentComponent document = getDocument(oldName);
        if (document != null && getDocument(newName) == null) {
            document.setName(newName);
        }
    }

    /** Fires deactivated / activated when the selected tab's document changed. */
    private void selectionChanged() {
        DocumentComponent now = getActiveDocument();
        if (now == _active) {
            return;
        }
        DocumentComponent old = _active;
        _active = now;
        if (old != null) {
            old.fireDocumentComponentEvent(DocumentComponentEvent.DOCUMENT_COMPONENT_DEACTIVATED);
        }
        if (now != null) {
            now.fireDocumentComponentEvent(DocumentComponentEvent.DOCUMENT_COMPONENT_ACTIVATED);
        }
    }

    void updateTab(DocumentComponent document) {
        int index = _documents.indexOf(document);
        if (index >= 0) {
            _tabbedPane.setTitleAt(index, document.getTitle());
            _tabbedPane.setIconAt(index, document.getIcon());
            _tabbedPane.setToolTipTextAt(index, document.getTooltip());
        }
    }

    void componentChanged(DocumentComponent document) {
        int index = _documents.indexOf(document);
        if (index >= 0 && document.getComponent() != null) {
            _adjusting = true;
            try {
                _tabbedPane.setComponentAt(index, document.getComponent());
            } finally {
                _adjusting = false;
            }
        }
    }
}
