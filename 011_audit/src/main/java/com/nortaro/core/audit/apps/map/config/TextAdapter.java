/*
 * Filters text typed or pasted into a document. Each insert may be capped by a total length,
 * forced to one letter case, and checked against a set of accepted characters, with extra rules
 * for decimal points and a leading minus sign. The checks run in that order on the whole inserted
 * string, and any failure drops the entire insert. Character and number failures are reported to
 * the registered TextListener as a TextEvent carrying a message and the configured event source.
 * Length failures and tab or newline failures are dropped silently.
 */
package com.nortaro.core.audit.apps.map.config;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

class TextAdapter extends PlainDocument
{
    static final int LOWERCASE = 0;
    static final int UPPERCASE = 1;
    static final int MIXCASE = -1;
    /**
     * A limit of zero or below means there is no length cap.
     */
    static final int DEFAULT_LENGTH_LIMIT = -1;

    /**
     * This special value turns off all character checks; only the length limit and case conversion
     * then apply.
     */
    static final String ALL_CHAR = "ALL";
    static final String ALPHA =
        "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    static final String NUMERIC = "0123456789";
    static final String FLOAT = "0123456789.";
    static final String ALPHA_NUMERIC =
        "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    protected String m_acceptedChars = null;
    protected int m_case = MIXCASE;
    protected boolean m_negativeAccepted = false;
    protected int m_limit = DEFAULT_LENGTH_LIMIT;
    private TextListener mnlListener = null;
    /**
     * Events name this document as their source unless setEventSource gives another object.
     */
    protected Object m_source = this;

    TextAdapter()
    {
        setAcceptedChars(ALL_CHAR);
    }

    TextAdapter(String acceptedchars)
    {
        setAcceptedChars(acceptedchars);
    }

    TextAdapter(int length_limit)
    {
        this();
        setTextLengthLimit(length_limit);
    }

    TextAdapter(int length_limit, int char_case)
    {
        this();
        setTextLengthLimit(length_limit);
        setCase(char_case);
    }

    TextAdapter(String acceptedchars, int length_limit)
    {
        setAcceptedChars(acceptedchars);
        setTextLengthLimit(length_limit);
    }

    TextAdapter(String acceptedchars, int length_limit, int char_case)
    {
        setAcceptedChars(acceptedchars);
        setTextLengthLimit(length_limit);
        setCase(char_case);
    }

    /**
     * @param sourceObj The event source to set.
     */
    void setEventSource(Object sourceObj)
    {
        m_source = sourceObj;
    }

    /**
     * @return  TEXT REsponder.
     */
    TextListener getTextListener()
    {
        return mnlListener;
    }

    /**
     * @param nlListener The nlListener to set.
     */
    void setTextListener(TextListener nlListener)
    {
        this.mnlListener = nlListener;
    }

    void setCase(int char_case)
    {
        m_case = char_case;
    }

    void setAcceptedChars(String acceptedchars)
    {
        m_acceptedChars = acceptedchars;
    }

    void setTextLengthLimit(int limit)
    {
        m_limit = limit;
    }

    /**
     * Takes effect only when the accepted set is exactly NUMERIC, FLOAT or ALPHA_NUMERIC, and then,
     * when true, adds '-' to the set. A later call finds the set changed and does nothing.
     */
    void setNegativeAccepted(boolean negativeaccepted)
    {
        if (m_acceptedChars.equals(NUMERIC)
            || m_acceptedChars.equals(FLOAT)
            || m_acceptedChars.equals(ALPHA_NUMERIC))
        {
            m_negativeAccepted = negativeaccepted;
            if (negativeaccepted)
                m_acceptedChars += "-";
        }
    }

    public void insertString(int offset, String text, AttributeSet attr)
        throws BadLocationException
    {
        // nothing to insert for empty text
        if (text == null)
            return;
        if (text.length() == 0)
            return;

        // The whole insert is dropped when it would exceed a positive limit. With a limit of 5 and
        // 3 characters present, inserting "abc" makes 6 and is refused, while "ab" fits.
        if ((getLength() + text.length() > m_limit) && (m_limit > 0))
            return;

        // Case is converted before the character check, so the accepted set is tested against the
        // converted text.
        if (m_case == UPPERCASE)
        {
            text = text.toUpperCase();
        }
        else if (m_case == LOWERCASE)
        {
            text = text.toLowerCase();
        }

        if (!m_acceptedChars.equals(ALL_CHAR))
        {
            for (int i = 0; i < text.length(); i++)
            {
                // Tabs and newlines are refused without an event.
                if (text.charAt(i) == '\t' || text.charAt(i) == '\n')
                    return;

                if (m_acceptedChars.indexOf(String.valueOf(text.charAt(i)))
                    == -1)
                {
                    fireInvalidTextEvent(
                        new TextEvent(
                            m_source,
                            text.charAt(i) + " is not acceptable value."));
                    return;
                }
            }

            // A point is refused when both the insert and the document already hold one. After
            // "1.5", typing "." is dropped.
            if ((m_acceptedChars.equals(FLOAT)
                || (m_acceptedChars.equals(FLOAT + "-") && m_negativeAccepted))
                && text.indexOf(".") != -1
                && getText(0, getLength()).indexOf(".") != -1)
            {
                fireInvalidTextEvent(new TextEvent(m_source, "Not a valid real number."));
                return;
            }
            // A minus sign is allowed only as the first character of the insert and only at offset
            // 0. Typing "-" before "12" gives "-12", while the same key at offset 2 is refused.
            if (m_negativeAccepted && text.indexOf("-") != -1)
            {
                if (text.indexOf("-") != 0 || offset != 0)
                {
                    fireInvalidTextEvent(new TextEvent(m_source, "Not a valid negative number."));
                    return;
                }
            }
        }

        super.insertString(offset, text, attr);

    }

    protected void fireInvalidTextEvent(TextEvent neEvt)
    {
        // Without a listener, invalid input is dropped with no notice.
        if (mnlListener == null)
            return;
        mnlListener.gotInvalidText(neEvt);
    }

}
