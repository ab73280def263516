/*
 * Maps the integer button types of ButtonPanelAPV to display names and back for a bean property
 * editor, using three parallel arrays indexed alike. getAsText and getJavaInitializationString
 * search the int array for the current value and return the entry at the same index, while
 * setAsText searches the names instead.
 */
package com.nortaro.core.apv.gui;

import java.beans.PropertyEditorSupport;

/**
 * Property editor for the button type of a ButtonPanelAPV.
 */
public class ButtonTypeEditor
    extends PropertyEditorSupport
{
    private static String[] m_resourceStrings = {"DEFAULT", "RADIO BUTTON", "CHECK BOX", "TOGGLE BUTTON"};
    /**
     * Must keep the same order and length as the two string arrays, since index i in each
     * describes one button type.
     */
    private static int[] m_intValues = {ButtonPanelAPV.BUTTON_TYPE_DEFAULT, 
                                        ButtonPanelAPV.BUTTON_TYPE_RADIO,
                                        ButtonPanelAPV.BUTTON_TYPE_CHECKBOX,
                                        ButtonPanelAPV.BUTTON_TYPE_TOGGLE};
    /**
     * The source text is just the decimal constant, so RADIO yields "1".
     */
    private static String[] m_sourceCodeStrings = {
        ButtonPanelAPV.BUTTON_TYPE_DEFAULT+"", 
        ButtonPanelAPV.BUTTON_TYPE_RADIO+"",
        ButtonPanelAPV.BUTTON_TYPE_CHECKBOX+"",
        ButtonPanelAPV.BUTTON_TYPE_TOGGLE+""
    };

    public String[] getTags ()
    {
        return m_resourceStrings;
    } // end getTags()

    public String getJavaInitializationString ()
    {
        Object value = getValue ();
        int i;
        for (i = 0; i < m_intValues.length; i++)
        if (value.equals (new Integer (m_intValues[i])))
            return m_sourceCodeStrings[i];
        // Reached when the value matches no known type, for example 4.
        return null;
    } // end getJavaInitializationString()


    public String getAsText ()
    {
        Object value = getValue ();
        int i;
        for (i = 0; i < m_intValues.length; i++)
        if (value.equals (new Integer (m_intValues[i])))
            return m_resourceStrings[i];
        return null;
    } // end getAsText()


    public void setAsText (String text)
        throws IllegalArgumentException
    {
        int i;
        for (i = 0; i < m_resourceStrings.length; i++)
        if (text.equals (m_resourceStrings[i])) {
            setValue (new Integer (m_intValues[i]));
            return;
        }
        // Only an exact, case-sensitive match with a tag is accepted, so "Radio Button" throws.
        throw new IllegalArgumentException();
    } // end setAsText()

} // end class ButtonTypeEditor
