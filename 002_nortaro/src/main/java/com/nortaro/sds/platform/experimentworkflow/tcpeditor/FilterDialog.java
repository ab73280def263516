/*
 * Lets the user tick filters from a fixed list of five names. Checkbox listeners add names to and
 * remove them from a working Vector. OK copies that Vector into the static mSelections array, or
 * sets it to null when nothing is ticked. Because mSelections is static, it is shared by every
 * instance, and the one-argument constructor reopens with the last saved choice. Cancel, Escape
 * and closing the window all click the Cancel button, which goes through close, clearing the
 * working list and disposing the dialog.
 */
package com.nortaro.sds.platform.experimentworkflow.tcpeditor;

import com.nortaro.sds.platform.swing.util.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class FilterDialog extends JDialog
{
  private static String[] AVAILABLE_FILTERS = { "Filter 1", "Filter 2",
                                                "Filter 3", "Filter 4",
                                                "Filter 5" };

  private static final String INSTRUCTION_LABEL = "Select Filters for collection in Expert Mode:";

  private static final String TITLE_MESG = "Filter Selection (Expert Mode)";

  private static final String OK  = "Ok";
  private static final String CANCEL = "Cancel";

  private JButton mOkButton = new JButton(OK);
  private JButton mCancelButton = new JButton(CANCEL);

    /**
     * Static and shared by every FilterDialog; null means no filter is saved.
     */
    private static String[] mSelections;
  private Vector<String> mWorkingSelections;

  /**
   *  Constructor
   */
  public FilterDialog(Frame parent) {
    // Reuses the last saved selection as the initial one.
    this(parent, mSelections);
  }
  /**
   *  Constructor
   */
    public FilterDialog(Frame parent, String[] filterNames) {
	super(parent, TITLE_MESG);
        // The given names become the saved selection at once, so getSelectedFilters returns them
        // even if the user then cancels.
        mSelections = filterNames;
	// The working Vector must exist before any checkbox can fire a listener.
	setFilterNames(filterNames);
	initGUI();
	registerListeners();
    }

  /**
   *  @param filterNames the initially selected filters, may be null
   */
    public void setFilterNames(String[] filterNames) {
	// Each call starts a new Vector, which drops earlier working edits; duplicate names in the
	// input are kept.
	mWorkingSelections = new Vector<String>();
	if (filterNames != null) {
	    for (int i=0; i < filterNames.length; i++) {
		mWorkingSelections.add(filterNames[i]);
	    }
	}
    }

  /**
   * Registers action listeners for this dialog.
   */
  private void registerListeners() {
    addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
          // Routing through doClick sends Escape through ButtonListener, just like pressing
          // Cancel.
          mCancelButton.doClick();
        }
      }
    });

    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent evt) {
        mCancelButton.doClick();
      }
    });

    ButtonListener listener = new ButtonListener();
    mOkButton.addActionListener(listener);
    mCancelButton.addActionListener(listener);
  }

  /**
   * Clear the working selections, hide and dispose this dialog.
   */
  public void close() {
    if ( mWorkingSelections != null ) {
      mWorkingSelections.clear();
    }
    setVisible(false);
    dispose();
  }

    /**
     * Returns the shared static array itself, or null when nothing is selected.
     */
    public String[] getSelectedFilters() {
	return mSelections;
    }

  /**
   * Bring up the  GUI for this dialog.
   */
  private void initGUI() {
    JPanel labelPanel = new JPanel();
    labelPanel.setOpaque(false);

    labelPanel.setBorder(BorderFactory.createEmptyBorder(0,10,5,10));
    JLabel label = new JLabel(INSTRUCTION_LABEL, JLabel.CENTER);
    label.setOpaque(false);
    labelPanel.add(label);

    //checkboxes
    JPanel filterPanel = new JPanel();
    filterPanel.setLayout(new VerticalFlowLayout());
    filterPanel.setOpaque(false);
    for (int i=0; i < AVAILABLE_FILTERS.length; i++) {
        FilterListener listener = new FilterListener(AVAILABLE_FILTERS[i]);
        JCheckBox cb = new JCheckBox( AVAILABLE_FILTERS[i]);
	// The initial state is set before the listener is attached, so pre-checked filters do not add
	// a second entry to the working list.
	cb.setSelected(isSelected(AVAILABLE_FILTERS[i]));
	cb.setOpaque(false);
	cb.addItemListener(listener);
	filterPanel.add(cb);
    }
    filterPanel.setBorder(BorderFactory.createEmptyBorder(5,10,5,10));

    //buttons
    JPanel buttonPanel = new JPanel();
    buttonPanel.setOpaque(false);
    mOkButton.setOpaque(false);
    mCancelButton.setOpaque(false);
    buttonPanel.add(mOkButton);
    buttonPanel.add(mCancelButton);

    //content pane for this dialog
    JPanel mainPanel = new JPanel();
    mainPanel.setLayout( new BorderLayout());
    mainPanel.setOpaque(false);

    mainPanel.add(labelPanel, BorderLayout.NORTH);
    mainPanel.add(filterPanel, BorderLayout.CENTER);
    mainPanel.add(buttonPanel, BorderLayout.SOUTH);

    getContentPane().add(mainPanel);
    pack();
  }

  /**
   * Returns true if the given filter is among the saved selections.
   */
    private boolean isSelected(String filterName) {
	if (mSelections == null) return false;

	for (int i =0; i < mSelections.length; i++) {
	    if (filterName.equals(mSelections[i])) return true;
	}
	return false;
    }

  /**
   * Tracks checkbox state changes in the working selections.
   */
  private class FilterListener implements ItemListener
  {
    private String filterName;

    public FilterListener( String filter) {
      filterName = filter;
    }

    public void itemStateChanged(ItemEvent evt)
    {
      if (evt.getStateChange() == ItemEvent.SELECTED)
      {
        mWorkingSelections.add(filterName);
      }
      else
      {
        // Vector.remove removes only the first matching entry.
        mWorkingSelections.remove(filterName);
      }
    }
  }

  /**
   * Listens for button actions on the OK and Cancel buttons.
   */
  private class ButtonListener implements ActionListener
  {
    /**
     * Handle click of OK or CANCEL.
     *
     * @param evt The ActionEvent object.
     */
    public void actionPerformed(ActionEvent evt) {
      JButton btn = (JButton)evt.getSource();
      // The button is identified by its label text, so this check depends on the OK constant.
      if (btn.getText().equals(OK)) {
        // Save the new settings...
          if (mWorkingSelections.size() > 0) {
            // The array is sized to the working list and keeps the order in which boxes were
            // ticked.
            mSelections = new String[mWorkingSelections.size()];
            mSelections = mWorkingSelections.toArray(mSelections);
          } else {
            mSelections = null;
          }
      }

      // Both buttons end by closing the dialog; Cancel leaves mSelections as it was.
      close();
    }
  }

}
