/*
 * Builds a help book with a fixed title and the "htmlhelp" resource bundle looked up through this
 * class.
 */
package com.nortaro.sds.experiment.gex.help;

import com.nortaro.sds.platform.help.AztecHTMLHelpBook;
import com.nortaro.sds.platform.i18n.I18nHelper;

public class GEXHTMLHelpBook extends AztecHTMLHelpBook {
    private static final I18nHelper I18N_HELPER = new I18nHelper(GEXHTMLHelpBook.class, "htmlhelp");

    public GEXHTMLHelpBook() {
        super("Gene Quantitation HTML Help Book");
        setBundle(I18N_HELPER.getBundle());
    }
}
