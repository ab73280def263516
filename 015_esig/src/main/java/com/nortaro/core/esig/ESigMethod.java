package com.nortaro.core.esig;

/**
 * Interface for identifying global ESig method
 *
 */
public interface ESigMethod extends ESigBaseVersionable
{
    /* --- esig method name --- */
    public String getMethodName();
    
    /* --- esig method description --- */
    public String getDescription();
    
    /* --- whether this method is active or not --- */
    public Boolean isActive();
}
