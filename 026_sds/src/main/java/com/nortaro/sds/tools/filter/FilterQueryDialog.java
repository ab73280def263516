package com.nortaro.sds.tools.filter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Captures filter parameters for the various objects that might require
 * a filter--they need to implement the IFilterable interface in this
 * case. This same dialog object can be reused again and again,
 * except that the setFilterableComponent(o) method must be called to change
 * whatever IFilterable object on which the filter values are displayed.<p>
 *
 * The user has an opportunity on this Dialog to "Apply" filter values
 * to preview their results during the filtering session. If the Apply
 * button is pressed, it will set the appropriate filter values to the
 * current IFilterable object being filtered.
 */
public class FilterQueryDialog extends JDialog {
  private final static String BTN_APPLY = "Apply";
  private final static String BTN_CLOSE = "Close";
  private final static String DLG_TITLE = "Filter Table";

  // Components to allow the user to interface with the panel
  private JButton mBtnApply;
  private JButton mBtnClose;

  private FilterQueryPanel mFilterQueryPanel;

  /** Create a dialog used by the user to choose filter selections and apply them. */
  public FilterQueryDialog(JDialog owner, IFilterable filterable) {
    // Modal, so showing the dialog blocks its owner until the dialog is closed.
    super(owner, true);
    // With only a filterable, the panel builds its own FilterTableModel from it and adds the
    // default Clear button panel.
    mFilterQueryPanel = new FilterQueryPanel(filterable);
    // Must follow the panel's creation, because init places the panel in the content pane.
    init();
  }

  /** Create a dialog used by the user to choose filter selections and apply them. */
  public FilterQueryDialog(JFrame owner, IFilterable filterable) {
    super(owner, true);
    mFilterQueryPanel = new FilterQueryPanel(filterable);
    init();
  }

  public void setFilterableComponent(IFilterable filterableComponent) {
      // Only changes the target that apply writes to. The rows shown stay in the table model built
      // at construction.
      mFilterQueryPanel.setFilterableComponent( filterableComponent );
  }

  public IFilterable getFilterableComponent() {
      // This getter applies the current rows to the filterable before returning it.
      return mFilterQueryPanel.getFilterableComponent();
  }

  protected void close() {
    setVisible(false);
    // Hides the dialog, then releases its native resources.
    dispose();
  }

  protected void init() {
    setTitle(DLG_TITLE);
    // Buttons for bottom
    mBtnApply = new JButton(BTN_APPLY);
    mBtnClose = new JButton(BTN_CLOSE);
    mBtnApply.addActionListener(new ActionListener() {
       public void actionPerformed(ActionEvent e) {
         getFilterableComponent();  // Applies the filter as a side effect
       }
    });
    mBtnClose.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        close();  // Close the dialog
      }
    });
    // Buttons for bottom
    Box bottomBox = Box.createHorizontalBox();
    // The 40x40 rigid area keeps the button row at least 40 pixels tall.
    bottomBox.add(Box.createRigidArea(new Dimension(40,40)));
    bottomBox.add(Box.createHorizontalGlue());
    bottomBox.add(mBtnApply);
    bottomBox.add(Box.createHorizontalStrut(10));
    bottomBox.add(mBtnClose);
    bottomBox.add(Box.createHorizontalStrut(5));

    // Finish dialog
    getContentPane().add(mFilterQueryPanel, BorderLayout.CENTER);
    getContentPane().add(bottomBox, BorderLayout.SOUTH);
    // Sizes the dialog from its preferred sizes, including the enlarged table viewport.
    pack();
  }

}
