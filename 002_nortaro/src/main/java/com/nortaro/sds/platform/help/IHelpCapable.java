package com.nortaro.sds.platform.help;

/**
 * IHelpCapable defines the contract for an object which may launch help.
 *
 */
public interface IHelpCapable
{
    /*-------------------------------------------
    |  Methods
    `------------------------------------------*/
    public String getTopicKey();

    /**
     * Text shown to the user for this entry, kept apart from the topic key used for lookup.
     */
    public String getDisplayName();

    /**
     * This method should launch the help based upon the mode that is desired.
     */
    public void activate();
}
