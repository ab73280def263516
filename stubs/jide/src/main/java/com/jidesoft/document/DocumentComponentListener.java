/*
 * Stands in for JIDE's com.jidesoft.document.DocumentComponentListener: told when a document of a
 * DocumentPane is opened, activated, deactivated, about to close, or closed.
 */
package com.jidesoft.document;

import java.util.EventListener;

public interface DocumentComponentListener extends EventListener {
    void documentComponentOpened(DocumentComponentEvent event);

    void documentComponentClosing(DocumentComponentEvent event);

    void documentComponentClosed(DocumentComponentEvent event);

    void documentComponentActivated(DocumentComponentEvent event);

    void documentComponentDeactivated(DocumentComponentEvent event);
}
