package com.nortaro.core.esig;

/**
 *
 * Interface for configuration of actions requiring electronic signatures (esig)
 * associated to secure actions.
 *
 * Each esig action is related to an action group. e.g. Mark Data Unacceptable.
 */
public interface ESigAction extends ESigBaseVersionable
{
    /* --- name of action --- */
    public String getName();
    public void setName(String name);

    /* --- meaning of action --- */
    public String getMeaning();
    /**
     * ESigDialogInterceptor shows this text to the signer. It skips repeats across objects,
     * ignoring case.
     */
    public void setMeaning(String meaning);

    ActionGroupESigInfo getActionGroupESigInfo();
}
