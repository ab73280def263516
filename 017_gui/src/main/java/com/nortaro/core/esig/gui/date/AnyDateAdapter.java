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
 * AnyDate Text Box and the AnyDateFormat class. It also provides events for
 * invalid dates.
 *
 */
public class AnyDateAdapter extends DateAdapter implements DateConstants
{

    /**
     * Constructor.
     *
     */
    public AnyDateAdapter()
    {
        super();
        // AnyDateFormat accepts both the short and the normal form.
        setDateFormat(new AnyDateFormat());
    }

    /**
     * Constructor with a DateListener <code>dlListener</code>.
     *
     * @param dlListener the DateListener assocated with this Date Adapter.
     */
    public AnyDateAdapter(DateListener dlListener)
    {
        super();
        setDateFormat(new AnyDateFormat());
        setDateListener(dlListener);
    }

    //
    // KeyListener implementation
    //

    /**
     * Invoked when a key has been typed. Only numbers, letters, "/", "-",
     * spaces and backspace are allowed to be typed in the TextBox.
     *
     * @param keKey The key event that was typed.
     */
    public void keyTyped(KeyEvent keKey)
    {
        char cKey = keKey.getKeyChar();
        // Both separators are allowed because either form may be parsed. Backspace is let through
        // so editing still works.
        if(Character.isDigit(cKey) ||
           Character.isLetter(cKey) ||
           Character.isSpaceChar(cKey) ||
           cKey == SHORT_DATE_SEP ||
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

        // Temporary focus loss, such as switching windows, and blank text leave the field alone.
        // An empty field is therefore never reported as invalid.
        if(feEvt.isTemporary() || szText.trim().length() == 0)
            return;

        ABDateFormat dfFormat = getDateFormat();
        try {
            Calendar cCalendar = dfFormat.parseDate(szText);
            // Valid input is rewritten in the normal form whichever form was typed, because
            // AnyDateFormat always formats with NormalDateFormat.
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

    public void inputMethodTextChanged(InputMethodEvent imeEvt)
    {
        // Composed input method text is checked as a whole. Backspace is not in this list.
        AttributedCharacterIterator aciIterator = imeEvt.getText();
        if(aciIterator == null)
            return;
        char cChar = aciIterator.first();
        while(cChar != CharacterIterator.DONE) {
            if(Character.isDigit(cChar) ||
               Character.isLetter(cChar) ||
               Character.isSpaceChar(cChar) ||
               cChar == SHORT_DATE_SEP ||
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
