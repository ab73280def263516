package com.nortaro.sds.experiment.plusminus.help;

import com.nortaro.sds.platform.help.AztecHTMLHelpBook;
import com.nortaro.sds.platform.i18n.I18nHelper;

/**
 * An HTML based help object.
 */
public class PlusMinusHTMLHelpBook
extends AztecHTMLHelpBook
{

    //Holds internationalized strings for this class.
    private static final I18nHelper I18N_HELPER = new I18nHelper(PlusMinusHTMLHelpBook.class, "htmlhelp");

    /**
     * Creates the help book and sets its resource bundle from the "htmlhelp" messages.
     */
    public PlusMinusHTMLHelpBook()
    {
        // The title is fixed text passed to the super constructor; only the bundle comes from the
        // "htmlhelp" messages.
        super( "Plus Minus HTML Help Book" );
        // The bundle can only be set after the super constructor has run.
        setBundle( I18N_HELPER.getBundle() );
    }
}
