/*
 * Builds a help book titled "Study HTML Help Book" whose bundle comes from one static helper tied
 * to this class and "htmlhelp".
 */
package com.nortaro.watt.study.help;

import com.nortaro.sds.platform.help.AztecHTMLHelpBook;
import com.nortaro.sds.platform.i18n.I18nHelper;

public class StudyHTMLHelpBook extends AztecHTMLHelpBook {
    /**
     * Static, so every help book built here asks the same helper for its bundle.
     */
    private static final I18nHelper I18N_HELPER = new I18nHelper(StudyHTMLHelpBook.class, "htmlhelp");

    public StudyHTMLHelpBook() {
        super("Study HTML Help Book");
        setBundle(I18N_HELPER.getBundle());
    }
}
