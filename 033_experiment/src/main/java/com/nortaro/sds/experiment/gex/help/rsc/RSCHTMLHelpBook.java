/*
 * Builds the relative standard curve help book with a fixed title and the "htmlhelp" bundle
 * resolved through this class.
 */
package com.nortaro.sds.experiment.gex.help.rsc;

import com.nortaro.sds.platform.help.AztecHTMLHelpBook;
import com.nortaro.sds.platform.i18n.I18nHelper;

public class RSCHTMLHelpBook extends AztecHTMLHelpBook {
    private static final I18nHelper I18N_HELPER = new I18nHelper(RSCHTMLHelpBook.class, "htmlhelp");

    public RSCHTMLHelpBook() {
        super("Relative Standard Curve HTML Help Book");
        setBundle(I18N_HELPER.getBundle());
    }
}
