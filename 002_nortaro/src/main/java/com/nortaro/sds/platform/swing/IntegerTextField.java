package com.nortaro.sds.platform.swing;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

/**
 * An IntegerTextField is a display and entry area for an integer value.  <code>java.lang.Integer</code> values
 * are parsed from the text.
 * <p/>
 * The value of an <code>IntegerTextField</code> is <code>Integer</code>, and is easily gotten using the
 * <code>getValue()</code> method.
 * <p/>
 * The value of an <code>IntegerTextField</code> is <code>Integer</code>, and is easily set using the
 * <code>setValue()</code> method.
 */
public class IntegerTextField extends JFormattedTextField {
    /**
     * The original text of an <code>IntegerTextField</code> when it receives focus.
     */
    protected String mOriginalText;

    /**
     * Constructs an <code>IntegerTextField</code> with the given initial value.
     *
     * @param initialValue the initial value
     */
    public IntegerTextField(int initialValue) {
        // Delegates first so the formatter is in place before the value is set.
        this();
        setValue(initialValue);
    }


    /**
     * Constructs an <code>IntegerTextField</code>.
     */
    public IntegerTextField() {
        setFormatterFactory(new DefaultFormatterFactory(createFormatter()));

        // Sets the display width only; it does not limit how many digits can be typed.
        setColumns(10);
    }

    /**
     * Uses the committed value when there is one, otherwise parses the current text. Null or
     * unparseable text gives 0.
     */
    public int getIntegerValue() {
        Number number = (Number) this.getValue();
        if (null != number) {
            return number.intValue();
        }
        String text = getText();
        if (null == text) {
            return 0;
        }
        try {
            Integer value = (Integer) this.getFormatter().stringToValue(getText());
            return value.intValue();
        } catch (ParseException parseException) {
            return 0;
        }
    }

    /**
     * Remembers the current text before processing a <code>FocusEvent</code>.
     *
     * @param focusEvent the actual focus event
     */
    @Override
    protected void processFocusEvent(FocusEvent focusEvent) {
        // Recorded when focus is gained, before the default handling commits or reverts the
        // text.
        if (focusEvent.getID() == FocusEvent.FOCUS_GAINED) {
            this.mOriginalText = getText();
        }

        super.processFocusEvent(focusEvent);

        return;
    }

    /**
     * Commits the current value as the value of <code>this</code>,
     * thereby changing the underlying value of <code>this</code>.
     *
     * @throws ParseException if the current text cannot be parsed
     */
    @Override
    public void commitEdit() throws ParseException {
        if ((null != getText()) && (getText().length() > 0)) {
            try {
                super.commitEdit();

                // A successful commit makes this text the new fallback.
                this.mOriginalText = getText();
            } catch (ParseException parseException) {
                // NOTE: it will be the previous text sans modification
                setText(this.mOriginalText);

                // Rethrown so callers still see the failure.
                throw parseException;
            }
        }

        return;
    }

    /**
     * Creates the formatter used to convert between text and <code>Integer</code> values.
     *
     * @return the number formatter
     */
    protected NumberFormatter createFormatter() {
        // Uses the default locale's number format, so with English grouping "1,234" parses as
        // 1234.
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setMinimumFractionDigits(0);

        NumberFormatter formatter = new NumberFormatter(format);

        // Parsed numbers are converted to Integer, so getValue returns an Integer rather than a
        // Long.
        formatter.setValueClass(Integer.class);
        // Lets partial input such as "-" stay in the field while the user types.
        formatter.setAllowsInvalid(true);
        formatter.setOverwriteMode(false);
        // Every edit that parses is committed at once, so getValue follows typing without Enter or
        // focus loss.
        formatter.setCommitsOnValidEdit(true);

        return formatter;
    }

    /**
     * A test main method.
     *
     * @param args the commandline args
     */
    public static void main(String[] args) {
        // Manual test frame with buttons for getText, getValue, commitEdit, setText and setValue.
        final IntegerTextField integerTextField = new IntegerTextField(42);
        JFrame frame = new JFrame("IntegerTextField");

        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().setLayout(new BorderLayout());
        frame.getContentPane().add(integerTextField, BorderLayout.SOUTH);

        JPanel panel = new JPanel(new FlowLayout());
        JButton button = new JButton("getText()");
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                System.out.println(integerTextField.getText());
            }
        });
        panel.add(button);
        button = new JButton("getValue()");
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                System.out.println(integerTextField.getValue());
            }
        });
        panel.add(button);
        button = new JButton("commitEdit()");
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                try {
                    integerTextField.commitEdit();
                } catch (ParseException parseException) {
                    parseException.printStackTrace();
                }
            }
        });
        panel.add(button);
        button = new JButton("setText(\"\")");
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                integerTextField.setText("");
            }
        });
        panel.add(button);
        button = new JButton("setText(null)");
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                integerTextField.setText(null);
            }
        });
        panel.add(button);
        button = new JButton("setValue(80)");
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                integerTextField.setValue(80);
            }
        });
        panel.add(button);
        frame.getContentPane().add(panel, BorderLayout.CENTER);
        frame.pack();
        frame.setSize(640, 480);
        frame.setVisible(true);

        return;
    }
}
