/*
 * Help book for melt curve, with its title fixed in the constructor and its text bundle loaded
 * from the "htmlhelp" resources next to this class.
 */
package com.nortaro.sds.experiment.meltingcurve.help;

import com.nortaro.sds.platform.help.AztecHTMLHelpBook;
import com.nortaro.sds.platform.i18n.I18nHelper;

public class MCHTMLHelpBook extends AztecHTMLHelpBook
{
    private static final I18nHelper I18N_HELPER = new I18nHelper( MCHTMLHelpBook.class, "htmlhelp" );

    public MCHTMLHelpBook()
    {
        super("Melt Curve HTML Help Book");
        setBundle(I18N_HELPER.getBundle());
    }
}
