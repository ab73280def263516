package com.nortaro.core.esig.gui.date;

import java.awt.TextField;
import java.awt.event.FocusEvent;
import java.awt.event.InputMethodEvent;
import java.awt.event.KeyEvent;
import java.text.AttributedCharacterIterator;
import java.text.CharacterIterator;
import java.text.ParseException;
import java.util.Calendar;

import javax.swing.JTextField;

/**
 * This class is a adapter class between the TextBox that needs to be treated as
 * Normal Text Box and the NormalDateFormat class. It also provides events for
 * invalid dates.
 *
 */
public class NormalDateAdapter extends DateAdapter implements DateConstants
{

    /**
     * Constructor.
     *
     */
    public NormalDateAdapter()
    {
        super();
        // This adapter accepts only the normal form.
        setDateFormat(new NormalDateFormat());
    }

    /**
     * Constructor with a DateListener <code>dlListener</code>.
     *
     * @param dlListener the DateListener assocated with this Date Adapter.
     */
    public NormalDateAdapter(DateListener dlListener)
    {
        super();
        setDateFormat(new NormalDateFormat());
        setDateListener(dlListener);
    }

    //
    // KeyListener implementation
    //

    /**
     * Invoked when a key has been typed. Only numbers, letters, "-", spaces
     * and backspace are allowed to be typed in the TextBox.
     *
     * @param keKey The key event that was typed.
     */
    public void keyTyped(KeyEvent keKey)
    {
        char cKey = keKey.getKeyChar();
        // Only the normal separator is allowed, so '/' cannot be typed. Backspace is let through
        // so editing still works.
        if(Character.isDigit(cKey) ||
           Character.isLetter(cKey) ||
           Character.isSpaceChar(cKey) ||
           cKey == NORMAL_DATE_SEP ||
           cKey == '\b') {
            // Leaving the event unconsumed lets the character reach the field.
            return;
        }

        // A consumed key event is discarded and nothing is inserted.
        keKey.consume();
    }


    //
    // FocusListener implementation
    //

    /**
     * Invoked when a the component losses focus. The parsing of the text in the
     * Textbox happens here. If the text is valid it is formatted properly and
     * put back into the TextBox. If not a InvalidDateEvent is fired.
     *
     * @param feEvt The Focus Event that occured.
     */
    public void focusLost(FocusEvent feEvt)
    {
        Object oText = feEvt.getSource();
        String szText = "";

        // Only Swing and AWT text fields are handled; other sources are ignored.
        if(oText instanceof JTextField) {
            szText = ((JTextField)oText).getText();
        }
        else if(oText instanceof TextField) {
            szText = ((TextField)oText).getText();
        }
        else
            return;

        // Temporary focus loss and blank text leave the field alone. An empty field is therefore
        // never reported as invalid.
        if(feEvt.isTemporary() || szText.trim().length() == 0)
            return;

        ABDateFormat dfFormat = getDateFormat();
        try {
            Calendar cCalendar = dfFormat.parseDate(szText);
            // Valid input is written back in the format's own output form.
            szText = dfFormat.formatDate(cCalendar);
        }
        catch(ParseException peException) {
            // The listener gets the rejected text before the field is cleared.
            fireInvalidDateEvent(new DateEvent(oText, szText));
            szText = "";
        }

        if(oText instanceof JTextField)
            ((JTextField)oText).setText(szText);
        else if(oText instanceof TextField)
            ((TextField)oText).setText(szText);
    }

    //
    // InputMethodListener implementation
    //

    /**
     * Invoked when the text is being composed in the middle of inputting an
     * InputMethod event.
     *
     * @param imeEvt The InputMethod event that occured.
     */
    public void inputMethodTextChanged(InputMethodEvent imeEvt)
    {
        // Composed input method text is checked as a whole, with the same rules as typed keys
        // minus backspace.
        AttributedCharacterIterator aciIterator = imeEvt.getText();
        if(aciIterator == null)
            return;
        char cChar = aciIterator.first();
        while(cChar != CharacterIterator.DONE) {
            if(Character.isDigit(cChar) ||
               Character.isLetter(cChar) ||
               Character.isSpaceChar(cChar) ||
               cChar == NORMAL_DATE_SEP) {
                cChar = aciIterator.next();
                continue;
            }

            // The first disallowed character rejects the whole composed text.
            imeEvt.consume();
            break;
        }
    }

}
