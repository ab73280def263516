package com.nortaro.sds.platform.wizard;

/**
 * Contains info about a type of experiment wizard used by the user to create an experiment.
 */
public class ExperimentWizardType extends WizardType
{
    private String description = new String("<DESCRIPTION>");
    
    /**
     * @param id The unique ID for this experiment type.
     * @param displayName The name to display to users.
     */
    public ExperimentWizardType(String id, String displayName)
    {
        // The id and display name are held by WizardType. This class adds only the description.
        super(id, displayName);
    }

    /**
     * Gets the description to display to users.
     * 
     * @return Human readable description of this experiment
     */
    public String getDescription()
    {
        return description;
    }
}
