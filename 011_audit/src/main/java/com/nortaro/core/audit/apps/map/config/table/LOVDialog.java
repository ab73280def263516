/*
 * Shows a list of ILOVObject items in an LOVTable so the user can pick one or more of them, and
 * keeps the pick after the dialog closes. Each constructor hands the list to initState, which
 * builds the controls and a 500 ms timer. show() starts the timer, and its first tick fills the
 * table. The dialog is the one ActionListener for the timer and all four buttons. OK stores the
 * table selection and Cancel stores null, and callers read that result through getSelectedObject
 * or getSelectedObjects.
 */
package com.nortaro.core.audit.apps.map.config.table;

import com.nortaro.core.audit.apps.map.common.MapConstants;
import com.nortaro.core.coregui.CommonGuiUtils;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.border.TitledBorder;

/**
 * Standard List Of Values dialog that displays the given objects.
 */
public class LOVDialog extends JDialog
    implements ActionListener {

  /**
   * The order must match the constants below, because the combo's selected index is used as the
   * constraint: index 2, "ending with", is END_CONSTRAINT.
   */
  private static final String[] FIND_CONSTRAINTS = {
      "containing", "starting with", "ending with", "matching"};
  private static final int CONTAIN_CONSTRAINT = 0;
  private static final int START_CONSTRAINT = 1;
  private static final int END_CONSTRAINT = 2;
  private static final int MATCH_CONSTRAINT = 3;
  /**
   * Means no row: the searches return it on a miss, and it is the start value of viewRow, so the
   * first downward search begins at row 0.
   */
  private static final int NULL_ROW = -1;
  JPanel jPnlFind = new JPanel();
  TitledBorder titledBorder1;
  JComboBox jCboSearchConstraint = new JComboBox(FIND_CONSTRAINTS);
  JTextField jTxtFldSearchText = new JTextField();
  JCheckBox jChkBoxMatchCase = new JCheckBox();
  /**
   * The table gets this dialog so that its getRowDatas can read m_objLists and build one row per
   * object.
   */
  LOVTable objTable = new LOVTable(this);
  JButton jBtnSearchUp = new JButton(MapConstants.UP_ICON);
  JButton jBtnSearchDown = new JButton(MapConstants.DOWN_ICON);
  JButton jBtnOK = new JButton();
  JButton jBtnCancel = new JButton();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  GridBagLayout gridBagLayout3 = new GridBagLayout();
  protected JPanel jPnlActions = new JPanel();
  /**
   * Stays null until OK or Cancel is pressed; OK stores the table selection, which may be an empty
   * list, and Cancel sets it back to null.
   */
  ArrayList m_selectedObjects = null;
  String m_sql = "";
  ArrayList m_objLists = null;
  Timer m_timer = null;
  boolean m_singleSelection = false;
  private String m_objectType = null;
  /**
   * Row of the last search hit, shared by both directions: after a downward hit at row 2, the next
   * upward search starts at row 1.
   */
  private int viewRow = NULL_ROW;
  /**
   * Taken from objTable, which works because objTable is declared above and field initializers run
   * in declaration order.
   */
  private JTable gl_table = objTable.getTable();

  /**
   * Any failure in initState is shown to the user rather than thrown, so the dialog object is
   * still created.
   */
  public LOVDialog(ArrayList objLists, String title) {
    try {
      this.setTitle(title);
      initState(objLists);
    } catch (Exception e) {
      CommonGuiUtils.displayException(
          this, "Error loading LOV dialog.\n" + e.getMessage(), e);
    }
  }

  public LOVDialog(Dialog owner, String title, boolean modal,
                   ArrayList objLists) {
    super(owner, title, modal);

    try {
      initState(objLists);
    } catch (Exception e) {
      CommonGuiUtils.displayException(
          this, "Error loading LOV dialog.\n" + e.getMessage(), e);
    }
  }

  public LOVDialog(Frame owner, String title, boolean modal, ArrayList objLists) {
    super(owner, title, modal);

    try {
      initState(objLists);
    } catch (Exception e) {
      CommonGuiUtils.displayException(
          this, "Error loading LOV dialog.\n" + e.getMessage(), e);
    }
  }

  public void setSingleSelection(boolean singleSel) {
    m_singleSelection = singleSel;
  }

  private void initState(ArrayList objectLists) throws Exception {
    // A null list throws before jbInit runs, so the constructor reports the error and the dialog
    // is left with no controls and a null timer.
    if (objectLists == null) {
      throw new NullPointerException("Object lists can not be null");
    }

    //Reset the sql string.
    m_sql = "";

    //Initialize the object lists.
    m_objLists = objectLists;

    //Initialize the UI.
    jbInit();

    //Initialize the timer.
    m_timer = new Timer(500, this);
  }

  /**
   * Initializes components
   */
  protected void jbInit() throws Exception {
    //Title bordered panels. This can be used selectively for grouping controls.
    titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), "Find in List");

    //Set the layout manager.
    this.getContentPane().setLayout(gridBagLayout3);

    //Set find panel properties.
    jPnlFind.setBorder(titledBorder1);
    jPnlFind.setLayout(gridBagLayout1);

    //Set match case check box properties.
    jChkBoxMatchCase.setText("Match Case");

    //Control panel.
    jPnlActions.setBorder(BorderFactory.createEtchedBorder());
    jPnlActions.setLayout(gridBagLayout2);

    //Close(Ok) button.
    jBtnOK.setText("OK");
    jBtnOK.setMargin(new Insets(2, 2, 2, 2));

    //Cancel button.
    jBtnCancel.setText("Cancel");
    jBtnCancel.setMargin(new Insets(2, 2, 2, 2));

    // The fixed 30x10 size and the negative ipadx in their constraints keep the arrow buttons
    // narrow.
    jBtnSearchUp.setPreferredSize(new Dimension(30, 10));
    jBtnSearchUp.setMaximumSize(new Dimension(30, 10));
    jBtnSearchDown.setPreferredSize(new Dimension(30, 10));
    jBtnSearchDown.setMaximumSize(new Dimension(30, 10));

    //Add find panel.
    getContentPane().add(jPnlFind, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                                                          , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                                          new Insets(4, 2, 0, 2), 0, 0));

    // constraint combo
    jPnlFind.add(jCboSearchConstraint, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(7, 10, 0, 0), 0, 0));

    //Search text box.
    jPnlFind.add(jTxtFldSearchText, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
        , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(7, 4, 0, 0), 30, -1));

    //Case sensitive.
    jPnlFind.add(jChkBoxMatchCase, new GridBagConstraints(0, 1, 4, 1, 0.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(16, 0, 5, 0), 2, -12));

    // Down is added before Up, but gridx 3 against gridx 2 puts Up to the left of Down.
    jPnlFind.add(jBtnSearchDown, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(7, 2, 0, 8), -10, 10));

    jPnlFind.add(jBtnSearchUp, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(7, 2, 0, 0), -11, 10));

    //Add the control panel.
    getContentPane().add(jPnlActions, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
        , GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 3, 2), 0, 0));
    // OK at gridx 1 shows to the left of Cancel at gridx 2, whatever the add order.
    jPnlActions.add(jBtnCancel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 4, 6, 0), 7, -4));
    jPnlActions.add(jBtnOK, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 4, 6, 0), 26, -4));

    //Add table to get on to the content pane.
    getContentPane().add(objTable, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
        , GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));

    //UI::Set listeners.
    setListeners();
  }

  protected JDialog getTopParentDialog() {
    return this;
  }

  /**
   * Returns null after Cancel, before any button is pressed, or after OK with nothing selected.
   */
  public ILOVObject getSelectedObject() {
    if (m_selectedObjects == null || m_selectedObjects.size() == 0) {
      return null;
    }

    return (ILOVObject) m_selectedObjects.get(0);
  }

  public ArrayList getSelectedObjects() {
    return m_selectedObjects;
  }

  /**
   * actionPerformed tells these buttons and the timer apart by comparing the event source.
   */
  private void setListeners() {
    jBtnOK.addActionListener(this);
    jBtnCancel.addActionListener(this);
    jBtnSearchUp.addActionListener(this);
    jBtnSearchDown.addActionListener(this);
  }

  public String getObjectType() {
    return m_objectType;
  }

  public void setObjectType(String objType) {
    m_objectType = objType;
  }

  protected Action[] getPopupMenuActions() {
    return null;
  }

  /**
   * If any branch throws, the timer is stopped and the error is shown to the user instead of being
   * passed on.
   */
  public void actionPerformed(ActionEvent e) {
    try {
      //Timer event.
      if (e.getSource().equals(m_timer)) {
        //Stop the timer if my window is not showing.
        if (!this.isShowing()) {
          // If the dialog closed before the tick, the timer stops and the table is never filled.
          m_timer.stop();
          return;
        }

        //Timer event.
        //Refresh the table display data.
        objTable.displayRows();

        // The Swing timer repeats, so stopping it after the first refresh fills the table once,
        // 500 ms after show() starts it.
        m_timer.stop();
      }

      //OK button pressed.
      else if (e.getSource().equals(jBtnOK)) {
        // The table selection becomes the result; the timer is stopped in case OK comes before its
        // first tick.
        m_selectedObjects = objTable.getSelectedObjects();

        m_timer.stop();
        this.dispose();
      }

      //Cancel button pressed.
      else if (e.getSource().equals(jBtnCancel)) {
        m_selectedObjects = null;

        m_timer.stop();
        this.dispose();
      }

      //Search Up/Search Down
      else if (e.getSource().equals(jBtnSearchUp)) {
        findInList(false);
      } else if (e.getSource().equals(jBtnSearchDown)) {
        findInList(true);
      }

    } catch (Exception ee) {
      m_timer.stop();

      //Display the exception message and log it.
      CommonGuiUtils.displayException(
          this, "Error performing action.\n" + ee.getMessage(), ee);
    }
  }

  /**
   * Only column 0, the name column, is searched, starting after or before the last hit. A found
   * row is selected and scrolled into view, and a miss leaves the selection unchanged. The text is
   * trimmed, so a search made only of spaces does nothing.
   */
  private void findInList(boolean downward) {
    //Get the search criteria.
    String targetText = jTxtFldSearchText.getText().trim();

    //No search text. Nothing to do.
    if (targetText == null || targetText.length() < 1) {
      return;
    }
    int constraintIndex = jCboSearchConstraint.getSelectedIndex();
    boolean matchCase = jChkBoxMatchCase.isSelected();
    int rowMax = objTable.getRowCount();
    int colMax =
        1; //Only the name column is searched.

    int hitRow = NULL_ROW;
    if (downward) {
      hitRow = findIncrementing(targetText, rowMax, colMax,
                                constraintIndex, matchCase);
    } else {
      hitRow = findDecrementing(targetText, rowMax, colMax,
                                constraintIndex, matchCase);
    }

    //selectRow
    if (hitRow != NULL_ROW) {
      // Selecting the single hit row lets the selected row and column give the cell rectangle that
      // is scrolled into view.
      gl_table.setRowSelectionInterval(hitRow, hitRow);
      Rectangle rect = gl_table.getCellRect(gl_table.getSelectedRow(),
                                            gl_table.getSelectedColumn(), true);
      gl_table.scrollRectToVisible(rect);
    }

  }

  /**
   * Without Match Case both strings are upper-cased first: "Alpha" containing "lp" becomes "ALPHA"
   * and "LP", where indexOf gives 1, so it matches. A constraint outside 0 to 3, such as -1 when
   * the combo has no selection, gives false.
   */
  private boolean compareConstraint(String s1, String s2, int constraint,
                                    boolean matchCase) {
    boolean equivalent = false;
    if (!matchCase) {
      s1 = s1.toUpperCase();
      s2 = s2.toUpperCase();
    }
    switch (constraint) {
      case (CONTAIN_CONSTRAINT):
        equivalent = (s1.indexOf(s2) != -1);
        break;
      case (START_CONSTRAINT):
        equivalent = s1.startsWith(s2);
        break;
      case (END_CONSTRAINT):
        equivalent = s1.endsWith(s2);
        break;
      case (MATCH_CONSTRAINT):
        equivalent = s1.equals(s2);
        break;
      default:
        break;
    }
    return equivalent;
  }

  /**
   * With 5 rows and viewRow at -1, the scan starts at row 0. A hit at 2 stores 2, so the next call
   * starts at 3. The search wraps to row 0 only after a hit on the last row, 4. A miss stores
   * NULL_ROW, so the following call starts at row 0 again. With no rows it returns NULL_ROW at
   * once.
   */
  private int findIncrementing(String targetText, int rowMax, int colMax,
                               int constraint, boolean matchCase) {
    String sourceText = null;
    int dataRow = NULL_ROW;
    int hitRow = NULL_ROW;
    boolean hit = false;
    // reset viewRow to search from the beginning
    if (viewRow >= rowMax - 1) {
      viewRow = NULL_ROW;
    }
    // increment viewRow
    viewRow++;
    for (int r = viewRow; r < rowMax; r++) {
      dataRow = r;
      for (int c = 0; c < colMax; c++) {
        sourceText = (String) objTable.getTableModel().
            getValueAt(dataRow, c);
        // A null name is compared as empty text, so it can match only when the constraint allows
        // empty text.
        if (sourceText == null) {
          sourceText = "";
        }
        if (compareConstraint(sourceText, targetText, constraint, matchCase)) {
          hit = true;
          hitRow = dataRow;
          break;
        }
      }
      if (hit) {
        break;
      }
    }

    // set new viewRow
    viewRow = hitRow;

    return viewRow;
  }

  /**
   * With 5 rows, a viewRow of -1 or 0 is reset to 5, so the scan starts at 4. A hit at 1 makes the
   * next call start at 0, and a hit at 0 wraps the next call to row 4. A miss stores NULL_ROW, so
   * the next call starts from the last row.
   */
  private int findDecrementing(String targetText, int rowMax, int colMax,
                               int constraint, boolean matchCase) {
    String sourceText = null;
    int dataRow = NULL_ROW;
    int hitRow = NULL_ROW;
    boolean hit = false;
    // reset viewRow (search from end)
    if (viewRow <= 0) {
      viewRow = rowMax;
    }
    // decrement viewRow
    viewRow--;
    for (int r = viewRow; r >= 0; r--) {
      dataRow = r;
      for (int c = 0; c < colMax; c++) {
        sourceText = (String) objTable.getTableModel().
            getValueAt(dataRow, c);
        if (sourceText == null) {
          sourceText = "";
        }
        if (compareConstraint(sourceText, targetText, constraint, matchCase)) {
          hit = true;
          hitRow = dataRow;
          break;
        }
      }
      if (hit) {
        break;
      }
    }
    // set new viewRow
    viewRow = hitRow;

    return viewRow;
  }

  /**
   * The timer is started before super.show(), because for a modal dialog that call returns only
   * when the dialog closes; the tick then fills the table while the dialog is on screen. If
   * initState failed, the null timer's exception is reported here and the dialog is still shown.
   */
  public void show() {
    try {
      m_timer.start();
    } catch (Exception e) {
      CommonGuiUtils.displayException(
          this, "Error showing lov dialog.\n" + e.getMessage(), e);
    }

    super.show();
  }
}
