/*
 * Stands in for JIDE's com.jidesoft.document.DocumentComponentEvent: something happened to a
 * document of a DocumentPane.
 */
package com.jidesoft.document;

import java.util.EventObject;

/**
 * Carries the document as source and one of five event ids.
 */
public class DocumentComponentEvent extends EventObject {
    public static final int DOCUMENT_COMPONENT_OPENED = 1;
    public static final int DOCUMENT_COMPONENT_CLOSING = 2;
    public static final int DOCUMENT_COMPONENT_CLOSED = 3;
    public static final int DOCUMENT_COMPONENT_ACTIVATED = 4;
    public static final int DOCUMENT_COMPONENT_DEACTIVATED = 5;

    private final int id;

    public DocumentComponentEvent(DocumentComponent source, int id) {
        super(source);
        this.id = id;
    }

    public int getID() {
        return id;
    }

    public DocumentComponent getDocumentComponent() {
        return (DocumentComponent) getSource();
    }
}
