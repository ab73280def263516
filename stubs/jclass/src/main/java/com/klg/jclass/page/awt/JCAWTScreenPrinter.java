// Stand-in for JClass Page's JCAWTScreenPrinter (com.klg.jclass.page.awt): lays documents out for the
// screen; printing one shows it in a preview window.
package com.klg.jclass.page.awt;

import com.klg.jclass.page.JCDocument;
import com.klg.jclass.page.JCPrinter;

public class JCAWTScreenPrinter extends JCPrinter {

    public void print(JCDocument document) {
        new JCAWTPreviewer("Preview", null, document, this).setVisible(true);
    }
}
