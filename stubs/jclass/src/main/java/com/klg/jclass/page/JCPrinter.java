// Stand-in for JClass Page's JCPrinter (com.klg.jclass.page): the device a document is laid out for
// and sent to.
package com.klg.jclass.page;

import java.awt.print.PageFormat;

public abstract class JCPrinter {

    /** Orientation of the pages; their size comes from the document's templates. */
    protected PageFormat format = new PageFormat();

    /** Sends every page of the document to this device. */
    public abstract void print(JCDocument document);
}
