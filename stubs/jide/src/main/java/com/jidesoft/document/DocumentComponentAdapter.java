/*
 * Stands in for JIDE's com.jidesoft.document.DocumentComponentAdapter: a listener that ignores
 * every event, to override the ones wanted.
 */
package com.jidesoft.document;

public class DocumentComponentAdapter implements DocumentComponentListener {
    public void documentComponentOpened(DocumentComponentEvent event) {
    }

    public void documentComponentClosing(DocumentComponentEvent event) {
    }

    public void documentComponentClosed(DocumentComponentEvent event) {
    }

    public void documentComponentActivated(DocumentComponentEvent event) {
    }

    public void documentComponentDeactivated(DocumentComponentEvent event) {
    }
}
