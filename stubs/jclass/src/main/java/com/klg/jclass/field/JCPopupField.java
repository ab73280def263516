// Stand-in for JClass Field's JCPopupField (com.klg.jclass.field): a text field whose text its
// validator turns into the value of a value model, with a button that pops up a date/time spinner.
// Text that is no valid value is refused: the field shows the model's value again and reports the
// bound property "state" as 3 (invalid); a valid commit reports 0.
package com.klg.jclass.field;

import com.klg.jclass.field.validate.JCDateTimeValidator;
import com.klg.jclass.field.validate.JCPopupEvent;
import com.klg.jclass.field.validate.JCPopupListener;
import com.klg.jclass.field.validate.JCValidator;
import com.klg.jclass.util.value.JCValueEvent;
import com.klg.jclass.util.value.JCValueListener;
import com.klg.jclass.util.value.JCValueModel;

import java.awt.BorderLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.ComboBoxEditor;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.plaf.basic.BasicComboBoxEditor;

public class JCPopupField extends JComponent implements JCValueListener, JCPopupListener {

    static final int VALID = 0;
    static final int INVALID = 3;

    private final ComboBoxEditor editor = new BasicComboBoxEditor();

    private final Class valueClass;

    private final JCValueModel model;

    private JCValidator validator;

    private int state = VALID;

    public JCPopupField() {
        this(Date.class);
    }

    public JCPopupField(Class valueClass) {
        this(valueClass, null);
    }

    public JCPopupField(Class valueClass, JCValidator validator) {
        this(new Model(), valueClass, validator);
    }

    public JCPopupField(JCValueModel model) {
        this(model, null);
    }

    public JCPopupField(JCValueModel model, JCValidator validator) {
        this(model, Date.class, validator);
    }

    private JCPopupField(JCValueModel model, Class valueClass, JCValidator validator) {
        this.model = model;
        this.valueClass = valueClass;
        this.validator = validator == null ? new JCDateTimeValidator() : validator;
        model.addValueListener(this);
        setLayout(new BorderLayout());
        JTextField text = (JTextField) editor.getEditorComponent();
        add(text, BorderLayout.CENTER);
        JButton arrow = new BasicArrowButton(BasicArrowButton.SOUTH);
        arrow.addActionListener(e -> showPopup(arrow));
        add(arrow, BorderLayout.EAST);
        text.addActionListener(e -> commitText());
        text.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                commitText();
            }
        });
        showValue();
    }

    public ComboBoxEditor getEditor() {
        return editor;
    }

    public JCValidator getValidator() {
        return validator;
    }

    public void setValidator(JCValidator validator) {
        this.validator = validator;
        showValue();
    }

    public Object getValue() {
        return model.getValue();
    }

    public void valueChanging(JCValueEvent evt) {
    }

    public void valueChanged(JCValueEvent evt) {
        showValue();
    }

    /** Takes the value picked in the popup. */
    public void commit(JCPopupEvent evt) {
        setState(VALID);
        model.setValue(asValueClass(evt.getValue()));
    }

    private void commitText() {
        JTextField text = (JTextField) editor.getEditorComponent();
        try {
            Object value = validator.parse(text.getText());
            setState(VALID);
            if (value == null ? model.getValue() != null : !value.equals(asDate(model.getValue()))) {
                model.setValue(asValueClass(value));
            }
        } catch (ParseException e) {
            setState(INVALID);
        }
        showValue();
    }

    private void setState(int newState) {
        int old = state;
        state = newState;
        firePropertyChange("state", old, newState);
    }

    private void showValue() {
        ((JTextField) editor.getEditorComponent()).setText(validator.format(model.getValue()));
    }

    private void showPopup(JComponent under) {
        Date now = asDate(model.getValue());
        SpinnerDateModel dates = new SpinnerDateModel(now == null ? new Date() : now, null, null, Calendar.MINUTE);
        JSpinner spinner = new JSpinner(dates);
        if (validator.getFormat() != null) {
            spinner.setEditor(new JSpinner.DateEditor(spinner, validator.getFormat()));
        }
        JPopupMenu popup = new JPopupMenu();
        JButton ok = new JButton("OK");
        ok.addActionListener(e -> {
            popup.setVisible(false);
            commit(new JCPopupEvent(this, dates.getDate()));
        });
        popup.setLayout(new BorderLayout());
        popup.add(spinner, BorderLayout.CENTER);
        popup.add(ok, BorderLayout.EAST);
        popup.show(this, 0, getHeight());
    }

    private static Date asDate(Object value) {
        return value instanceof Calendar ? ((Calendar) value).getTime() : (Date) value;
    }

    private Object asValueClass(Object value) {
        if (value instanceof Date && Calendar.class.isAssignableFrom(valueClass)) {
            Calendar c = Calendar.getInstance();
            c.setTime((Date) value);
            return c;
        }
        return value;
    }

    /** The value model a field makes for itself. */
    private static final class Model implements JCValueModel {
        private final List<JCValueListener> listeners = new ArrayList<>();
        private Object value;

        public Object getValue() {
            return value;
        }

        public void setValue(Object newValue) {
            Object old = value;
            JCValueEvent evt = new JCValueEvent(this, old, newValue);
            for (JCValueListener l : listeners) {
                l.valueChanging(evt);
            }
            value = newValue;
            for (JCValueListener l : listeners) {
                l.valueChanged(evt);
            }
        }

        public void addValueListener(JCValueListener listener) {
            listeners.add(listener);
        }
    }
}
