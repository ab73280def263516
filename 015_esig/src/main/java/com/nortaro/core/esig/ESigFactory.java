package com.nortaro.core.esig;

/**
 * Factory for creating ESig activatables.
 *
 */
public interface ESigFactory
{
    /**
     * Returns instance of the {@link ESigSP}.
     * @return instance of the {@link ESigSP}.
     */
    public ESigSP getESigSP();

    /**
     * Return instance of the {@link ActionGroupESigInfoSP}.
     *
     * @return the action group ESig info service provider
     */
    public ActionGroupESigInfoSP getActionGroupESigInfoSP();


}
