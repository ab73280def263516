package com.nortaro.sds.platform.analysis;

import java.text.Collator;
import java.util.Comparator;
import java.util.Map;

/**
 * Defines an "analysis flag"
 */
public interface IAnalysisFlag {
    public static final Comparator<IAnalysisFlag> CASE_INSENSITIVE_NAME_ORDER = new Comparator<IAnalysisFlag>()
            {
                public int compare(IAnalysisFlag o1, IAnalysisFlag o2) {
                    return Collator.getInstance().compare(o1.getName().toUpperCase(), o2.getName().toUpperCase());
                }
            };

    /**
     * Returns the id of the output metric for a flag
     * @return the id of the output metric for a flag
     */
    public String getId();
    
    /**
     * Returns the acronym of the flag
     * @return the acronym of the flag
     */
    public String getAcronym();

    /**
     * Returns the name (expanded display name) of the flag
     * @return the name (expanded display name) of the flag
     */
    public String getName();

    /**
     * Returns the unique tag attribute ( value in the experiment file) of the flag
     * @return the unique tag attribute ( value in the experiment file) of the flag
     */
    public String getAttribute();

    /**
     * Returns a description of the flag
     * @return a description of the flag
     */
    public String getDescription();
    
    /**
     * Indicates whether the user can force a flagable object to be omitted.
     * @return <code>true</code> if the user can force a flagable object to be
     * omitted and <code>false</code> otherwise
     */
    public boolean canOmit();
    
    /**
     * Indicates whether the user has forced a flagable object to be omitted.
     * @return <code>true</code> if the user has forced a flagable object to be
     * omitted and <code>false</code> otherwise
     */
    public boolean isOmitEnabled();

    /**
     * Sets whether the user has forced a flagable object to be omitted.
     * @param omitEnabled the new state
     */
    public void setOmitEnabled(boolean omitEnabled);

    /**
     * Returns the flag criteria
     * @return the flag criteria
     */
    public FlagCriteria getCriteria();

    /**
     * Indicates whether the flag is enabled
     * 
     * @return <code>true</code> if the flag is enabled and <code>false</code> otherwise
     */
    public boolean isEnabled();
    
    /**
     * Enables or disables the flag, according the parameter
     * 
     * @param enabled the new state
     */
    public void setEnabled(boolean enabled);
    
    /**
     * Perform flagging of analysis steps
     * @param objectsToFlag the objects to flag
     * @param populateResultsTable the results map
     */
    void doFlagging(IFlagable[] objectsToFlag, Map populateResultsTable);
    
    /**
     * Creates a map with the product values required to create this object and serialize it.
     * The returned object is of class instance and data may be accessed using keys (for parameter knowledge) 
     * through the usage of an object's helper class which will create the object through its constructor.
     * 
     * @return a map with the values required to create this object and serialize it
     */
    Map toMap();

    /**
     * Returns a metrics-generating class, i.e. a class in which this metric would be calculated
     * @return a metrics-generating class, i.e. a class in which this metric would be calculated
     */
    Class getMetricsGeneratingClass();
    
    /**
     * Returns the flagable type for applying flagging.
     * @return the flagable type for applying flagging
     */
    Class getFlagableType();

    /**
     * Returns true only the last analysis step for the form of analysis provided by the corresponding IAnalyzer 
     * of this flag.
     * @return <code>true</code> only the last analysis step for the form of analysis provided by the 
     * corresponding IAnalyzer of this flag.
     */
    boolean isLastAnalysisStep();
    
    /**
     * Adds a {@link ITaskBasedFlagFilter} for the analysis step for the form of analysis provided by the corresponding IAnalyzer
     * of this flag. More than one filter may be provided for a same type of analysis step.
     * Beware of checking whether the filter was already added.
     * 
     * @param filter the filter to add
     * @return <code>false</code> if the was already being used for this flag and <code>true</code> otherwise 
     */
    boolean addTaskedBasedFilter(ITaskBasedFlagFilter filter);
}
