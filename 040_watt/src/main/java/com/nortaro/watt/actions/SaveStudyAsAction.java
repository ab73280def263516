package com.nortaro.watt.actions;

/**
 * Saves the study to a new .edm file chosen by the user.
 */
public class SaveStudyAsAction extends SaveStudyAction
{
    private static final long serialVersionUID = 1L;

    public SaveStudyAsAction()
    {
        putValue(NAME, "saveas");
    }

    @Override
    protected boolean isSaveAs()
    {
        return true;
    }
}
