/*
 * Gathers message strings in a static list and shows them together in one Swing information
 * dialog, or shows a single message at once. Each no-argument debug() call shows the messages
 * added since the last one, then drops the list.
 */
package com.nortaro.core.util;

import java.util.Vector;

import javax.swing.JOptionPane;

public class DebugDLG
{
    private static Vector vector = null;

    public static void addMsg ( String s )
    {
        if ( vector == null )
        {
            vector = new Vector();
        }

        vector.add( s );
    }

    public static void debug ()
    {
        // The empty array only supplies the element type; toArray returns a new String array sized
        // to the list, one dialog line per message.
        String[] er = new String[0];

        er = (String[])vector.toArray( er );

        JOptionPane.showMessageDialog( null, er, "DEBUG Panel", JOptionPane.INFORMATION_MESSAGE );

        // let it be garbage collected
        vector = null;
    }

    public static void debug ( String msg )
    {
        JOptionPane.showMessageDialog( null, msg, "DEBUG Panel", JOptionPane.INFORMATION_MESSAGE );
    }
}
