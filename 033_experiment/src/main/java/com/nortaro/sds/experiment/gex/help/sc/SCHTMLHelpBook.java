/*
 * Builds the standard curve help book, pairing a fixed title with the "htmlhelp" bundle resolved
 * through this class.
 */
package com.nortaro.sds.experiment.gex.help.sc;

import com.nortaro.sds.platform.help.AztecHTMLHelpBook;
import com.nortaro.sds.platform.i18n.I18nHelper;

public class SCHTMLHelpBook extends AztecHTMLHelpBook {
    private static final I18nHelper I18N_HELPER = new I18nHelper(SCHTMLHelpBook.class, "htmlhelp");

    public SCHTMLHelpBook() {
        super("Standard Curve HTML Help Book");
        setBundle(I18N_HELPER.getBundle());
    }
}
