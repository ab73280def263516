/*
 * Builds the comparative Ct help book, passing a fixed title to the base class and then setting
 * the "htmlhelp" bundle found through this class.
 */
package com.nortaro.sds.experiment.gex.help.ddct;

import com.nortaro.sds.platform.help.AztecHTMLHelpBook;
import com.nortaro.sds.platform.i18n.I18nHelper;

public class DDCtHTMLHelpBook extends AztecHTMLHelpBook {
    private static final I18nHelper I18N_HELPER = new I18nHelper(DDCtHTMLHelpBook.class, "htmlhelp");

    public DDCtHTMLHelpBook() {
        super("Comparative Ct HTML Help Book");
        setBundle(I18N_HELPER.getBundle());
    }
}
