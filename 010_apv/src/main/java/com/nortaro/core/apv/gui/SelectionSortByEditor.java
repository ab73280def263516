package com.nortaro.core.apv.gui;

import java.beans.PropertyEditorSupport;

public class SelectionSortByEditor extends PropertyEditorSupport
{
    // these must be in sync
    private static String[] m_resourceStrings = {"NONE", "TEXT", "CODE", "DATA"};
    /**
     * The three arrays are matched by index. m_intValues[i] is the stored property value,
     * m_resourceStrings[i] is its tag and text, and m_sourceCodeStrings[i] is its Java literal.
     * Adding an option means adding it to all three; the loops index one array by another's
     * length, so a shorter array throws ArrayIndexOutOfBoundsException.
     */
    private static int[]    m_intValues =       {  0,     1,      2,      3};
    // the following strings must be valid Java code
    private static String[] m_sourceCodeStrings = {"0", "1", "2", "3"};

    /**
     *  Returns the set of tag values that this editor supports.  If
     *  non-null, the PropertyEditor is assumed to support either
     *  a selectable list of values or a scrollbar.  Tool environments may
     *  support different ways of displaying the set of values.  Tool
     *  environments with only limited display capabilities (such as
     *  a text field in which you can type an arbitrary string) may
     *  ignore the tags list returned by getTags.
     *
     *  @return  the set of tag values that this editor supports.
     */
    public String[] getTags ()
    {
        // Returns the static array itself, so altering it changes the tags and the accepted text
        // of every instance of this editor.
        return m_resourceStrings;
    }

    /**
     * @return the Java initialization string that should be used
     * to generate code to initialize that property to the current
     * value.  This may be represented as a string containing valid
     * Java source code.
     */
    public String getJavaInitializationString ()
    {
        // A null value throws NullPointerException here. Only an Integer can match: Integer 2
        // gives "2", while Long 2 or Integer 7 falls through to null.
        Object setting = this.getValue();
        for( int i=0; i<m_intValues.length; i++ )
            if( setting.equals( new Integer(m_intValues[i]) ) )
                return m_sourceCodeStrings[i];
        return null;
    }

    /**
     *  Gets the property value as text.
     *
     *  @return  The property value as a human editable string.
     *     Returns null if the value can't be expressed as a string.
     *     If a non-null value is returned, then the PropertyEditor should
     *     be prepared to parse the text back in using its setAsText method.
     */
    public String getAsText ()
    {
        Object setting = this.getValue();
        for( int i=0; i<m_intValues.length; i++ )
            if( setting.equals( new Integer(m_intValues[i]) ) )
                return m_resourceStrings[i];
        return null;
    }

    /**
     *  Set the property value by parsing a given String.
     *
     *  @param  text  The string to be parsed.
     */
    public void setAsText (String text) throws IllegalArgumentException
    {
        for( int i=0; i<m_resourceStrings.length; i++ )
        {
            // The match is exact and case-sensitive, so "text" is rejected where "TEXT" is
            // accepted. A null argument throws NullPointerException rather than
            // IllegalArgumentException.
            if( text.equals(m_resourceStrings[i]) )
            {
                this.setValue( new Integer(m_intValues[i]) );
                return;
            }
        }
        throw new IllegalArgumentException();
    }
}
