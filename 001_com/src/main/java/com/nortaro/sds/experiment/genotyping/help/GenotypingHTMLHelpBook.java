/*
 * Creates the genotyping help book under a fixed title and gives it the resource bundle from an
 * I18nHelper built from this class and the name "htmlhelp".
 */
package com.nortaro.sds.experiment.genotyping.help;

import com.nortaro.sds.platform.help.AztecHTMLHelpBook;
import com.nortaro.sds.platform.i18n.I18nHelper;

public class GenotypingHTMLHelpBook extends AztecHTMLHelpBook
{
    private static final I18nHelper I18N_HELPER = new I18nHelper(GenotypingHTMLHelpBook.class, "htmlhelp");

    public GenotypingHTMLHelpBook()
    {
        super("Genotyping HTML Help Book");
        setBundle(I18N_HELPER.getBundle());
    }
}
