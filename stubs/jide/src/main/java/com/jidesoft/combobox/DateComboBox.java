/*
 * Stands in for JIDE's com.jidesoft.combobox.DateComboBox: a combo box that holds a Date. Its
 * popup is a month calendar to pick a day from (with a "None" button that clears the date, when
 * shown); when editable, the date can also be typed. Item listeners hear each change of the date.
 */
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicComboBoxEditor;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.ComboPopup;

/**
 * Keeps the date as the selected item of its own list model, shown and parsed in the medium date
 * format. The editor gives null for blank text and falls back to the last item set when the text
 * does not parse. The popup is a month grid rebuilt on each show and each arrow press. A picked
 * day keeps the old date's time of day and goes through setDate.
 */
public class DateComboBox extends JComboBox {
    private final DateFormat _format = DateFormat.getDateInstance(DateFormat.MEDIUM);
    private final DefaultComboBoxModel _model = new DefaultComboBoxModel();
    private boolean _showNoneButton = true;

    public DateComboBox() {
        setModel(_model);
        setPrototypeDisplayValue(new Date(0));
        setRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int index,
                    boolean isSelected, boolean cellHasFocus) {
                return super.getListCellRendererComponent(list, format(value), index, isSelected, cellHasFocus);
            }
        });
        setEditor(new BasicComboBoxEditor() {
            private Object _item;

            public void setItem(Object item) {
                _item = item;
                editor.setText(format(item));
            }

            public Object getItem() {
                String text = editor.getText().trim();
                if (text.length() == 0) {
                    return null;
                }
                try {
                    return _format.parse(text);
                } catch (ParseException e) {
                    return _item;
                }
            }
        });
    }

    private String format(Object value) {
        return value instanceof Date ? _format.format((Date) value) : "";
    }

    /**
     * Always installs BasicComboBoxUI with the calendar popup, unlike JComboBox, which takes its
     * UI from the current look and feel.
     */
    public void updateUI() {
        setUI(new BasicComboBoxUI() {
            protected ComboPopup createPopup() {
                return new CalendarPopup();
            }
        });
    }

    public Date getDate() {
        return (Date) getSelectedItem();
    }

    public void setDate(Date date) {
        _model.setSelectedItem(date);
    }

    /** A Date (or null) selects that date. */
    public void setSelectedItem(Object item) {
        if (item == null || item instanceof Date) {
            setDate((Date) item);
        }
    }

    public boolean isShowNoneButton() {
        return _showNoneButton;
    }

    public void setShowNoneButton(boolean show) {
        _showNoneButton = show;
    }

    /** The month calendar shown below the combo box. */
    private class CalendarPopup extends JPopupMenu implements ComboPopup {
        private final Calendar _month = Calendar.getInstance();
        private final JList _list = new JList();
        private final JLabel _title = new JLabel("", JLabel.CENTER);
        private final JPanel _days = new JPanel(new GridLayout(0, 7));
        private final JButton _none = new JButton("None");

        CalendarPopup() {
            setLayout(new BorderLayout());
            JPanel top = new JPanel(new BorderLayout());
            top.add(arrow("<", -1), BorderLayout.WEST);
            top.add(_title, BorderLayout.CENTER);
            top.add(arrow(">", 1), BorderLayout.EAST);
            add(top, BorderLayout.NORTH);
            add(_days, BorderLayout.CENTER);
            _none.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    pick(null);
                }
            });
            add(_none, BorderLayout.SOUTH);
        }

        private JButton arrow(String text, final int months) {
            JButton button = new JButton(text);
            button.setMargin(new Insets(0, 4, 0, 4));
            button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    _month.add(Calendar.MONTH, months);
                    fillDays();
                }
            });
            return button;
        }

        private void fillDays() {
            _title.setText(new SimpleDateFormat("MMMM yyyy").format(_month.getTime()));
            _days.removeAll();
            String[] names = new DateFormatSymbols().getShortWeekdays();
            int first = _month.getFirstDayOfWeek();
            for (int i = 0; i < 7; i++) {
                _days.add(new JLabel(names[(first - 1 + i) % 7 + 1], JLabel.CENTER));
            }
            Calendar day = (Calendar) _month.clone();
            day.set(Calendar.DAY_OF_MONTH, 1);
            int blanks = (day.get(Calendar.DAY_OF_WEEK) - first + 7) % 7;
            for (int i = 0; i < blanks; i++) {
                _days.add(new JLabel());
            }
            Calendar selected = null;
            if (getDate() != null) {
                selected = Calendar.getInstance();
                selected.setTime(getDate());
            }
            int days = day.getActualMaximum(Calendar.DAY_OF_MONTH);
            for (int d = 1; d <= days; d++) {
                day.set(Calendar.DAY_OF_MONTH, d);
                final Date date = day.getTime();
                JButton button = new JButton(String.valueOf(d));
                button.setMargin(new Insets(1, 1, 1, 1));
                button.setSelected(selected != null && selected.get(Calendar.YEAR) == day.get(Calendar.YEAR)
                        && selected.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR));
                button.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        pick(date);
                    }
                });
                _days.add(button);
            }
            _none.setVisible(_showNoneButton);
            revalidate();
            pack();
        }

        /** The picked day keeps the time of day of the date it replaces. */
        private void pick(Date date) {
            if (date != null && getDate() != null) {
                Calendar old = Calendar.getInstance();
                old.setTime(getDate());
                Calendar picked = Calendar.getInstance();
                picked.setTime(date);
                picked.set(Calendar.HOUR_OF_DAY, old.get(Calendar.HOUR_OF_DAY));
                picked.set(Calendar.MINUTE, old.get(Calendar.MINUTE));
                picked.set(Calendar.SECOND, old.get(Calendar.SECOND));
                picked.set(Calendar.MILLISECOND, old.get(Calendar.MILLISECOND));
                date = picked.getTime();
            }
            hide();
            setDate(date);
        }

        public void show() {
            _month.setTime(getDate() != null ? getDate() : new Date());
            fillDays();
            show(DateComboBox.this, 0, DateComboBox.this.getHeight());
        }

        public void hide() {
            setVisible(false);
        }

        public JList getList() {
            return _list;
        }

        public MouseListener getMouseListener() {
            return new MouseAdapter() {
                public void mousePressed(MouseEvent e) {
                    if (SwingUtilities.isLeftMouseButton(e) && DateComboBox.this.isEnabled()
                            && (e.getSource() != DateComboBox.this || !isEditable())) {
                        if (isVisible()) {
                            hide();
                        } else {
                            show();
                        }
                    }
                }
            };
        }

        public MouseMotionListener getMouseMotionListener() {
            return new MouseAdapter() {
            };
        }

        public KeyListener getKeyListener() {
            return new KeyAdapter() {
            };
        }

        public void uninstallingUI() {
        }
    }
}
