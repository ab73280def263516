/*
 * Runs a modal wizard over a list of pages, each a JPanel that also implements IPanelCore, shown
 * one at a time in a scroll pane above Back, Next and Cancel. Next validates the current page,
 * then either steps on and hands the next page the shared object through updatePanel, or, on the
 * last page, marks the wizard finished and disposes. Back steps down without validating, and
 * Cancel disposes unfinished. Every handler reads and moves m_nCardDisplayed, and the Next caption
 * and the Back state follow it.
 */
package com.nortaro.core.coregui.WizardManager;

import com.nortaro.core.apv.gui.JButtonAPV;
import com.nortaro.core.apv.gui.JPanelAPV;
import com.nortaro.core.coregui.CommonGuiUtils;
import com.nortaro.core.coregui.IPanelCore;
import com.nortaro.core.coregui.KeyListenerForDlgs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLEditorKit;

public class WizardManagerDialog extends JDialog {

  JScrollPane m_scrollPane = new JScrollPane();

  private ArrayList m_list = new ArrayList();
  private JButtonAPV m_buttonNext = new JButtonAPV();
  private JButtonAPV m_buttonBack = new JButtonAPV();
  private JButtonAPV m_buttonCancel = new JButtonAPV();
  /**
   * Index of the shown page. Back is disabled at 0 and Next finishes on the last page, so the
   * index stays in range.
   */
  private int m_nCardDisplayed = 0;
  /**
   * These read m_res, which is static and so is set up when the class loads, before any instance
   * field.
   */
  private String m_strNext = m_res.getString("WizardNextButton");
  private String m_strBack = m_res.getString("WizardBackButton");
  private String m_strFinish = m_res.getString("WizardFinishButton");
  private Object m_object;
  // when the dialog is dispose() this object is used to tell
  // if user pressed Next or Cancel
  private boolean m_bFinished = false;

  static ResourceBundle m_res = ResourceBundle.getBundle("com.nortaro.core.coregui.WizardManager.Res");
  private Frame m_parent;


  public WizardManagerDialog(Frame parent,Object obj, String title) {
    super(parent, title, true);
    m_parent = parent;
    // proper initialization of location
    setLocationRelativeTo(parent);
    m_object = obj;
    try {
      jbInit();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
Called to add all pages the wizard presents. Each page is represented with
panel that implements IPanelCore interface.
   */
  public void setPages(List list) {
    // Pages are appended to m_list. Each must be a JPanel implementing IPanelCore, or the cast
    // below, or the later cast in next_actionPerformed, throws ClassCastException.
    for (int ii = 0; ii < list.size(); ii++) {
      Object obj = list.get(ii);
      m_list.add(obj);
        if (obj instanceof JPanel){
          JPanel panel = (JPanel) obj;
          m_contentPane.doPanel(panel);
        }
      JPanel thispanel = (JPanel)obj;
      // add KeyListeners
      addKeyListener(new KeyListenerForDlgs(thispanel,null,m_buttonCancel));
    }
    // Shows the page at the current index, 0 on a fresh dialog; an empty list throws
    // IndexOutOfBoundsException here.
    m_scrollPane.setViewportView((Component) list.get(m_nCardDisplayed));
    // With a single page, 0 equals size-1, so Next reads Finish from the start.
    if (m_nCardDisplayed == m_list.size() - 1) {
      m_buttonNext.setHelp("Add the object and close the wizard");
      m_buttonNext.setText(m_strFinish);
    }
    // again - proper location after all panels are added to the wizard
    setLocationRelativeTo(m_parent);
  }



  /**
      Called to determine if user completed the wizard.
      true  - finished the wizard - user pressed Next (F) button
      false - cancel the wizard - user canceled the dialog or X on the title bar
   */
  public boolean isWizardFinished() {
    return m_bFinished;
  }
  
  /**
   * Returns null when the URL is null. If loading fails, the error is shown relative to parent and
   * the pane already made is still returned, without the page.
   */
  public static JEditorPane createWizardPane(Component parent, URL strURL) {
    JEditorPane html = null;
    try {
      if (strURL != null) { 
        html = new JEditorPane();
        html.setEditorKit(new SynchronousHTMLEditorKit());
        html.setPage(strURL);
        html.setEditable(false);
      }
    } catch (Throwable e) {
      CommonGuiUtils.displayException(parent, e);
    }
    return html;
  }

  /**
   * HTML whose pages setPage reads at once, on the calling thread: read by Swing's background
   * loader, a page's styles were resolved in the style sheet all HTML shares while the event thread
   * used it too, which is not safe.
   */
  public static class SynchronousHTMLEditorKit extends HTMLEditorKit {
    public Document createDefaultDocument() {
      AbstractDocument doc = (AbstractDocument) super.createDefaultDocument();
      // A negative priority makes setPage read the document synchronously.
      doc.setAsynchronousLoadPriority(-1);
      return doc;
    }
  }

  JPanelAPV m_contentPane = new JPanelAPV();

  private void jbInit() throws Exception {
    m_buttonNext.setHelp("Move forward to the next page");
    m_buttonBack.setHelp("Move backward to the previous page");
    m_buttonCancel.setHelp("Close the wizard without adding object");
    m_buttonBack.setEnabled(false);
    m_buttonBack.setName("Back");
    m_buttonCancel.setText(m_res.getString("Cancel"));
    m_buttonNext.setText(m_strNext);
    m_buttonNext.setName("Next");
    m_buttonBack.setText(m_strBack);
    m_buttonCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cancel_actionPerformed(e);
      }
    });
    m_buttonNext.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        next_actionPerformed(e);
      }
    });
    m_buttonBack.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        back_actionPerformed(e);
      }
    });



    JPanel panelForButtons = new JPanel();
    panelForButtons.add(m_buttonBack, null);
    panelForButtons.add(m_buttonNext, null);
    panelForButtons.add(m_buttonCancel, null);


    JPanel panelParent = new JPanel();
    panelParent.setLayout(new BorderLayout());

    panelParent.add(m_scrollPane, BorderLayout.CENTER);
    panelParent.add(panelForButtons, BorderLayout.SOUTH);


    // skip input verification when focus moves to Cancel or Back
    m_buttonCancel.setVerifyInputWhenFocusTarget(false);
    m_buttonBack.setVerifyInputWhenFocusTarget(false);

    setContentPane(m_contentPane);
    m_contentPane.setLayout(new BorderLayout());
    m_contentPane.add(panelParent, BorderLayout.CENTER);
  }

  private void next_actionPerformed(ActionEvent e) {
    IPanelCore page = (IPanelCore)m_list.get(m_nCardDisplayed);
    // A page that fails validation keeps the dialog on it, with nothing else changed.
    if (page.validatePanel()) {

      if (m_nCardDisplayed == m_list.size() - 1) {
        // Set before dispose so that isWizardFinished reports true once the modal call returns.
        m_bFinished = true;
        dispose();
      } else {

        m_buttonBack.setEnabled(true);

        // The hook gets the index of the page being left, since the increment comes after it.
        nextPageBegin(m_list, m_nCardDisplayed);

        m_nCardDisplayed++;
        JPanel nextpanel = (JPanel) m_list.get(m_nCardDisplayed);
        m_scrollPane.setViewportView((Component) nextpanel);
        IPanelCore nextPage = (IPanelCore) nextpanel;
        // The first page never goes through updatePanel; later pages are updated on each forward
        // visit.
        nextPage.updatePanel(m_object);

        grabFocusOnFirstTextField(nextpanel,"");

        // For example, with three pages, moving from index 1 to 2 makes 2 equal size-1, so Next
        // becomes Finish.
        if (m_nCardDisplayed == m_list.size() - 1) {
          m_buttonNext.setHelp("Add the object and close the wizard");
          m_buttonNext.setText(m_strFinish);
        }
      }
    }
  }

  private void back_actionPerformed(ActionEvent e) {

    // Decrementing first means previousPageBegin gets the index of the page being returned to, and
    // that page is shown as it was left, without updatePanel.
    m_nCardDisplayed--;
    previousPageBegin(m_list, m_nCardDisplayed);
    m_buttonNext.setText(m_strNext);
    m_buttonNext.setHelp("Move forward to the next page");

    if (m_nCardDisplayed == 0) {
      m_buttonBack.setEnabled(false);
    }
    m_scrollPane.setViewportView((Component) m_list.get(m_nCardDisplayed));
    m_buttonBack.grabFocus();
  }

  private void cancel_actionPerformed(ActionEvent e) {
    // m_bFinished stays false, so isWizardFinished reports a cancelled wizard.
    dispose();
  }

  /**
   * Empty hooks; a subclass can override them to act on page changes.
   */
  public void previousPageBegin(ArrayList list, int page) {

  }

  public void nextPageBegin(ArrayList list, int page) {

  }
  
  /**
   * Depth-first search through nested JPanels only; other containers are not entered. The first
   * JTextField found gets focus, and returning true stops the search at every level.
   */
  private boolean grabFocusOnFirstTextField(JPanel panel, String s){
    
    boolean foundone = false;
    Component [] comps = panel.getComponents();
    for (int ii=0; ii < comps.length; ii++){
      if (comps[ii] instanceof JPanel){
        foundone = grabFocusOnFirstTextField((JPanel) comps[ii], s+"  ");
        if (foundone)
          return foundone;
      } else if (comps[ii] instanceof JTextField){
        JTextField tf = (JTextField)comps[ii];
        
        tf.requestFocusInWindow();
        tf.grabFocus();
        return true;
      }
    }
    
    return foundone;
    
  }
  
}
