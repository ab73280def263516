/*
 * A Swing panel that lets the user pick one column filter from a combo box, shows input controls
 * matching that filter's kind, and on Apply copies those inputs into the filter and tells
 * listeners. addFiltersBasedOnTableModel chooses or builds one filter per table column, attaches
 * it to that column of the model and lists it in the combo. Choosing a combo entry rebuilds the
 * controls in filterConfigBox. Apply first disables every filter in the combo, then enables only
 * the chosen one if its inputs are valid. The case checkbox pushes its state to every text filter
 * recorded in allFilters.
 */
package com.nortaro.sds.platform.swing;

import com.jidesoft.combobox.DateComboBox;
import com.jidesoft.grid.AbstractFilter;
import com.jidesoft.grid.FilterListener;
import com.jidesoft.grid.FilterableTableModel;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class FilterPanel extends JPanel implements ActionListener, ItemListener {

  /**
   * Raw list whose elements are FilterPanelListener instances; fireFilterEvent casts each one
   * back.
   */
  ArrayList filterListenerList;
  JComboBox filterItemsComboBox;
  JComboBox stringFilterItemsComboBox;
  JComboBox itemsComboBox;
  DateComboBox startDateComboBox;
  DateComboBox endDateComboBox;
  JTextField stringDesc;
  JTextField startField;
  JTextField endField;
  JCheckBox caseSensitive;
  JButton applyButton;
  Box filterConfigBox;
  JLabel llabel;
  JLabel llabel2;
  /**
   * Holds only filters added through addFiltersBasedOnTableModel, not those passed straight to
   * addFilter, so only the former receive case-sensitivity changes in itemStateChanged.
   */
  ArrayList<AbstractFilter> allFilters = new ArrayList<AbstractFilter>();




  public FilterPanel(String defaultFilterName) {
    initPanel(defaultFilterName);

  }


  /**
   * Adds a filter for every column of this table model to this filter panel.
   * Columns whose name matches one of the special filters use that filter,
   * the others get an automatically created one.
   *
   * @param ftm filterable table model
   */
  public void addFiltersBasedOnTableModel(FilterableTableModel ftm, FilterListener fl, List<? extends AbstractFilter> specialFilters) {
    // A null list is treated as no special filters, so every column gets an automatically made
    // filter.
    if (specialFilters == null) {
      specialFilters = Collections.emptyList();
    }
    for (int c = 0; c < ftm.getColumnCount(); c++) {
      String columnName = ftm.getColumnName(c);
      AbstractFilter af = null;
      // The first special filter whose name equals the column name wins; e.g. a column "Volume"
      // and a special filter named "Volume" means autoMakeFilter is never called for that column.
      for (AbstractFilter special : specialFilters) {
        if (columnName.equals(special.getName())) {
          af = special;
          break;
        }
      }
      if (af == null) {
        af = autoMakeFilter(ftm.getColumnClass(c), columnName);
      }
      // A subclass override of autoMakeFilter may return null, which leaves that column unfiltered
      // and out of the combo.
      if (af != null) {
        allFilters.add(af);

        af.addFilterListener(fl);
        addFilter(af);
        // Binds the filter to column index c of the model, so filtering applies to that column's
        // values.
        ftm.addFilter(c, af);
      }
    }

  }



  /**
   * Date is tested before Number, and any other class, String or Object included, falls through to
   * a text filter; e.g. Integer.class gives a numeric filter and java.sql.Timestamp, a Date
   * subclass, gives a date filter.
   */
  protected AbstractFilter autoMakeFilter(Class clazz, String name) {
    if (Date.class.isAssignableFrom(clazz)) {
      return new TableDateFilter(name);
    }

    if (Number.class.isAssignableFrom(clazz)) {
      return new TableNumericFilter(name);
    }
    return new TableTextFilter(name);
  }

  private void initPanel(String defaultFilterName) {
    filterListenerList = new ArrayList();
    llabel = new JLabel("to");
    llabel2 = new JLabel("and");
    // The first combo entry is a filter with the caller's default name; selecting it disables
    // every filter.
    EmptyFilter emptyFilter = new EmptyFilter();
    emptyFilter.setName(defaultFilterName);
    applyButton = new JButton("Apply");
    applyButton.addActionListener(this);
    filterItemsComboBox = new JComboBox();

    // NOTE: if our filter names become longer, adjust this pref size
    filterItemsComboBox.setPreferredSize(new Dimension(120, 20));
    filterItemsComboBox.addItem(emptyFilter);
    // Registered after the first addItem, because adding the first item to an empty combo selects
    // it and fires an action event; registering earlier would run actionPerformed before
    // stringDesc and the other fields exist.
    filterItemsComboBox.addActionListener(this);

    stringFilterItemsComboBox = new JComboBox();
    stringFilterItemsComboBox.addItem("Contains");
    stringFilterItemsComboBox.addItem("Ends With");
    stringFilterItemsComboBox.addItem("Equals");
    stringFilterItemsComboBox.addItem("Starts with");

    itemsComboBox = new JComboBox();
    startDateComboBox = new DateComboBox();
    endDateComboBox = new DateComboBox();
    startDateComboBox.setEditable(false);
    endDateComboBox.setEditable(false);
    startDateComboBox.setDate(new Date());
    endDateComboBox.setDate(new Date());

    stringDesc = new JTextField();
    stringDesc.setPreferredSize(new Dimension(150, stringDesc.getHeight()));

    // NOTE: the numeric range fields are bounded text fields built by RegexFilter
    startField = RegexFilter.makeBoundedTextField(4, 0, 9999);
    startField.setPreferredSize(new Dimension(25, startField.getHeight()));

    endField = RegexFilter.makeBoundedTextField(4, 0, 9999);
    endField.setPreferredSize(new Dimension(25, endField.getHeight()));

    caseSensitive = new JCheckBox("Case Sensitive", true);
    caseSensitive.addItemListener(this);
    filterConfigBox = Box.createHorizontalBox();
    setLayout(new FlowLayout(FlowLayout.LEFT));
    add(filterItemsComboBox);
    add(filterConfigBox);
  }

  private void layoutFiltercomponents(AbstractFilter filter) {
    // Clears the previous filter's controls; the shared label and Apply button are moved between
    // layouts instead of being copied.
    filterConfigBox.removeAll();

    // EmptyFilter or any unrecognised type leaves the box empty, so no Apply button is shown.
    if (filter != null) {
      if (filter instanceof TableDateFilter) {
        // The label is shared with the numeric layout, which sets it to "between", so its text is
        // reset here each time.
        llabel.setText("to");
        filterConfigBox.add(startDateComboBox);
        filterConfigBox.add(Box.createHorizontalStrut(5));
        filterConfigBox.add(llabel);
        filterConfigBox.add(Box.createHorizontalStrut(5));
        filterConfigBox.add(endDateComboBox);
        filterConfigBox.add(Box.createHorizontalStrut(5));
        filterConfigBox.add(applyButton);
      } else if (filter instanceof TableNumericFilter) {
        llabel.setText("between");
        filterConfigBox.add(llabel);
        filterConfigBox.add(Box.createHorizontalStrut(5));
        filterConfigBox.add(startField);
        filterConfigBox.add(Box.createHorizontalStrut(5));
        filterConfigBox.add(llabel2);
        filterConfigBox.add(Box.createHorizontalStrut(5));
        filterConfigBox.add(endField);
        filterConfigBox.add(Box.createHorizontalStrut(5));
        filterConfigBox.add(applyButton);
      } else if (filter instanceof TableTextFilter) {
        filterConfigBox.add(stringFilterItemsComboBox);
        filterConfigBox.add(Box.createHorizontalStrut(5));
        filterConfigBox.add(stringDesc);
        filterConfigBox.add(Box.createHorizontalStrut(5));
        filterConfigBox.add(caseSensitive);
        filterConfigBox.add(Box.createHorizontalStrut(5));
        filterConfigBox.add(applyButton);
      } else if (filter instanceof TableItemsFilter) {
        // Refilled from the chosen filter on each layout, so the combo's indexes line up with that
        // filter's items array.
        itemsComboBox.removeAllItems();
        Object items[] = ((TableItemsFilter) filter).getItems();
        for (Object i : items) {
          itemsComboBox.addItem(i);
        }
        filterConfigBox.add(itemsComboBox);
        filterConfigBox.add(Box.createHorizontalStrut(5));
        filterConfigBox.add(applyButton);
      }

    }
    // Revalidates so the rebuilt row is laid out again and the new controls appear.
    this.revalidate();

  }

  public void addFilter(AbstractFilter filter) {
    filterItemsComboBox.addItem(filter);
  }

  public void removeFilter(AbstractFilter filter) {
    filterItemsComboBox.removeItem(filter);
  }

  public void addFilterListener(FilterPanelListener listener) {
    filterListenerList.add(listener);
  }

  /**
   * Listeners are called in the order they were added, on the calling thread.
   */
  protected void fireFilterEvent(AbstractFilter filter) {
    for (int i = 0; i < filterListenerList.size(); i++) {
      ((FilterPanelListener) filterListenerList.get(i)).filterApplied(filter);
    }
  }

  public void actionPerformed(ActionEvent evt) {
    Object source = evt.getSource();
    AbstractFilter filter = (AbstractFilter) filterItemsComboBox.getSelectedItem();

    // Apply enables at most one filter, the selected one, and listeners hear only about a success;
    // e.g. an empty start field makes parseInt fail, so every filter ends up disabled and no event
    // is fired.
    if (source == applyButton) {
      disableAllFilters();
      filter.setEnabled(setValues(filter));
      if (filter.isEnabled()) {
        fireFilterEvent(filter);
      }
    } else if (source == this.filterItemsComboBox) {

      layoutFiltercomponents(filter);
      // Picking the default entry turns off all filtering at once.
      if (filter instanceof EmptyFilter) {

        disableAllFilters();
      }
      // Text and number inputs are cleared on every selection change, while the date combos and
      // the case checkbox keep their values.
      stringDesc.setText("");
      startField.setText("");
      endField.setText("");
    }
  }

  /**
   * Returns false only for a date filter with a missing start or end date, or a numeric filter
   * with an unreadable bound; every other case reports success. The text mode is passed as the
   * combo's display string, e.g. "Starts with".
   */
  private boolean setValues(AbstractFilter f) {
    if (f != null) {
      if (f instanceof TableDateFilter) {
        Date start = startDateComboBox.getDate();
        Date end = endDateComboBox.getDate();
        if ((start == null) || (end == null)) {
          JOptionPane.showMessageDialog(this, "Please Enter a Valid Date",
              "Invalid Date", JOptionPane.ERROR_MESSAGE);
          return false;
        }
        ((TableDateFilter) f).setStartDate(start);
        ((TableDateFilter) f).setEndDate(end);
      } else if (f instanceof TableNumericFilter) {
        try {
          int min = Integer.parseInt(startField.getText());
          int max = Integer.parseInt(endField.getText());
          ((TableNumericFilter) f).setMinValue(min);
          ((TableNumericFilter) f).setMaxValue(max);
        } catch (NumberFormatException e) {
          JOptionPane.showMessageDialog(this, "Please Enter a Valid Number",
              "Invalid Number", JOptionPane.ERROR_MESSAGE);
          return false;
        }
      } else if (f instanceof TableTextFilter) {
        ((TableTextFilter) f).setFilterValue(stringDesc.getText());
        ((TableTextFilter) f).setMode((String) stringFilterItemsComboBox.getSelectedItem());
      } else if (f instanceof TableItemsFilter) {
        ((TableItemsFilter) f).setCurrentItem(itemsComboBox.getSelectedIndex());
      }
    }
    return true;
  }

  private void disableAllFilters() {
    // Walks the combo's entries, so it also covers the default entry and filters added only
    // through addFilter.
    int size = filterItemsComboBox.getItemCount();
    for (int i = 0; i < size; i++) {
      AbstractFilter filter = (AbstractFilter) filterItemsComboBox.getItemAt(i);
      filter.setEnabled(false);
    }
  }


  @Override
  public void itemStateChanged(ItemEvent e) {
    // Read once and applied to every text filter in allFilters whether or not it is selected; the
    // event fires both when the box is ticked and when it is cleared.
    boolean isCaseSensitive = this.caseSensitive.isSelected();
    for (int i = 0; i < allFilters.size(); i++) {
      AbstractFilter filter = allFilters.get(i);

      if (filter instanceof TableTextFilter) {
        ((TableTextFilter) filter).setCaseSensitive(isCaseSensitive);

      }
    }

  }
}
