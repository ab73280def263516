package com.nortaro.core.esig.gui.date;

import java.awt.TextField;
import java.awt.event.FocusEvent;
import java.awt.event.InputMethodEvent;
import java.awt.event.KeyEvent;
import java.text.AttributedCharacterIterator;
import java.text.ParseException;
import java.util.Calendar;

import javax.swing.JTextField;

/**
 * Adapter that turns a JTextField or AWT TextField into a short
 * date text field (for data entry).
 */
public class ShortDateAdapter extends DateAdapter implements DateConstants {

    public ShortDateAdapter() {
        setDateFormat(new ShortDateFormat());
    }

    public ShortDateAdapter(DateListener dlListener) {
        setDateFormat(new ShortDateFormat());
        setDateListener(dlListener);
    }

    /**
     * Called when a key is typed. We allow only digits, "/"
     * and backspace here. All others are consumed.
     */
    public void keyTyped(KeyEvent keKey) {
        char cKey = keKey.getKeyChar();
        // Backspace stays allowed so typed text can still be erased.
        if ((!Character.isDigit(cKey)) && (cKey!='/') && (cKey!='\b')) {
            keKey.consume();
        }
    }

    /**
     * Called when focus is lost.
     */
    public void focusLost(FocusEvent feEvt) {
        Object oText = feEvt.getSource();
        String szText;

        // Retrieve the current text in the text field
        if (oText instanceof JTextField) {
            szText = ((JTextField)oText).getText();
        } else if (oText instanceof TextField) {
            szText = ((TextField)oText).getText();
        } else {
            // Sources other than these two text field types are ignored.
            return;
        }

        // If the FocusEvent is not temporary and the string is not empty
        // (empty indicates that user does not want to specify date).
        if ((!feEvt.isTemporary()) && ((szText.trim()).length()!=0)) {
            ABDateFormat dfFormat = getDateFormat();
            try {
                // Parse the date, and then reformat it.
                Calendar cCalendar = dfFormat.parseDate(szText);
                // Formatting the parsed date normalizes the entry. For example, "1/5/24" becomes
                // "1/5/2024" in a 20xx year.
                szText = dfFormat.formatDate(cCalendar);
            } catch (ParseException ex) {
                // Unparsable date, fire an event and clear the text field.
                fireInvalidDateEvent(new DateEvent(oText, szText));
                // The listener receives the original text before the field is cleared.
                szText = "";
            }

            // Now update the text field with new formatted string.
            if (oText instanceof JTextField) {
                ((JTextField)oText).setText(szText);
            } else if (oText instanceof TextField) {
                ((TextField)oText).setText(szText);
            }
        }
    }

    /**
     * Called when text is entered via a Input Method. We allow only
     * digits and "/" here. All others are consumed.
     */
    public void inputMethodTextChanged(InputMethodEvent imeEvt) {
        AttributedCharacterIterator aciIterator = imeEvt.getText();
        if (aciIterator == null)
            return;
        char cChar = aciIterator.first();
        // Unlike keyTyped, backspace is not accepted here. Only digits and "/" pass.
        while (cChar!=java.text.CharacterIterator.DONE) {
            if ((!Character.isDigit(cChar)) && (cChar!='/')) {
                // A single disallowed character consumes the whole composed text, not just that
                // character.
                imeEvt.consume();
                break;
            }
            cChar = aciIterator.next();
        }
    }

}
