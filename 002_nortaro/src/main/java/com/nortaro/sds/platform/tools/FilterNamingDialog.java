/*
 * Modal dialog that lets the user rename each instrument filter. The constructor builds one row
 * per filter, with a text field prefilled from the user names, and wires up the buttons. The
 * caller shows the dialog, which blocks until OK or Cancel closes it, and then calls
 * getModifications. The state they share is mUserActionIsCancel: it starts true, only a successful
 * OK clears it, and getModifications returns null while it is set. Names are checked on each key
 * release and again for every field when OK is pressed.
 */
package com.nortaro.sds.platform.tools;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.FormPanelUtility;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class FilterNamingDialog extends JDialog

{
  private static final I18nHelper mI18nHelper = new I18nHelper(FilterNamingDialog.class);

  private static final String TITLE_MESG = mI18nHelper.getMessage("FilterName.TITLE_MESG");
  private static final String FILTER_POSITION_LABEL = mI18nHelper.getMessage("FilterName.FILTER_POSITION_LABEL");
  private static final String SYSTEM_FILTER_NAME = mI18nHelper.getMessage("FilterName.SYSTEM_FILTER_NAME");
  private static final String OK = mI18nHelper.getMessage("FilterName.OK");
  private static final String CANCEL = mI18nHelper.getMessage("FilterName.CANCEL");
  private static final String RESET = mI18nHelper.getMessage("FilterName.RESET");
   
  private static final String FILTER = mI18nHelper.getMessage("FilterName.FILTER");
  private static final int MAX_LENGTH = 16;
  
  /**
   * The length limit is passed into the localized message as its parameter.
   */
  private static final String INVALID_FILTERNAME_LENGTH_MSG = mI18nHelper.getMessage("FilterName.INVALID_FILTERNAME_LENGTH_MSG", new String[]{String.valueOf(MAX_LENGTH)});
  private static final String INVALID_FILTERNAME_MSG = mI18nHelper.getMessage("FilterName.INVALID_FILTERNAME_MSG");
  private static final String ERROR_TITLE_MSG = mI18nHelper.getMessage("FilterName.ERROR_TITLE_MSG");
  /**
   * Localized list of forbidden characters; a name containing any one of them is rejected.
   */
  private static final String INVALID_CHARS = mI18nHelper.getMessage("FilterName.INVALID_CHARS");
 
    
  /**
   * One entry per row. These names are also the fallback for blank fields and the values that
   * Reset restores.
   */
  private String[] mInstrumentFilterNames;
  private String[] mUserSpecifiedNames;
    
  private JButton mOkButton = new JButton(OK);
  private JButton mCancelButton = new JButton(CANCEL);
  private JButton mResetButton = new JButton(RESET);
  /**
   * Sized from userSpecifiedNames but filled and read by instrumentFilterNames index, so the two
   * arrays need the same length.
   */
  private JTextField[] mUserSpecifiedNameField;
              
  private FormPanelUtility mFormPanelUtility = new FormPanelUtility();
  /**
   * Starts true, so closing the window, or never pressing OK, reads as a cancel.
   */
  private boolean mUserActionIsCancel = true;
  public FilterNamingDialog(final Frame parent, final String[]  instrumentFilterNames, final String[] userSpecifiedNames)
  {
    super(parent, TITLE_MESG);
    mInstrumentFilterNames = instrumentFilterNames;
    mUserSpecifiedNames = userSpecifiedNames;
    initGUI();
    registerListeners();
    this.setResizable(false);
    // Modality takes effect when the caller later calls setVisible(true), which then blocks until
    // close.
    this.setModal(true);
  }
  
  public void close()
  {  
    this.setVisible(false);              
    this.dispose();
  }
  
  public String[] getModifications()
  {
    // Example: instrument names {"F1","F2"} with fields "Blue" and "" give {"Blue","F2"}.
    if (mUserActionIsCancel)
      return null;
    else
    {           
      String[] names = new String[mInstrumentFilterNames.length];
      for (int i=0; i < mInstrumentFilterNames.length; i++)
      {
          String name = mUserSpecifiedNameField[i].getText();
          if (null == name || "".equals(name))        
            names[i] =  mInstrumentFilterNames[i];
          else
            names[i] = new String(name);
      }
      return names;
    }    
  }
  
  public void reset()
  {
    for (int i=0; i < mInstrumentFilterNames.length; i++)
    {
      // Overwrites user edits with the instrument names; the fields are not validated here.
      mUserSpecifiedNameField[i].setText(mInstrumentFilterNames[i]);
    }
  }
      
  
  private void initGUI()
  { 
    JPanel form = new JPanel();
        
    form.setOpaque(false);
    form.setLayout(new GridBagLayout());
    
    JLabel positionLabel = new JLabel(FILTER_POSITION_LABEL);
    JLabel systemLabel = new JLabel(SYSTEM_FILTER_NAME);
    JLabel emptyLabel = new JLabel("");
     
    positionLabel.setOpaque(false);     
    systemLabel.setOpaque(false);
    emptyLabel.setOpaque(false);
    
    // Header row with the position label, the system name label and an empty third cell, so the
    // grid keeps three columns.
    mFormPanelUtility.addLabel(positionLabel, form);
    mFormPanelUtility.addMiddleField(systemLabel, form);
    mFormPanelUtility.addLastField(emptyLabel, form);
    
    mUserSpecifiedNameField = new JTextField[mUserSpecifiedNames.length];
    for (int i=0; i < mInstrumentFilterNames.length; i++)
    {         
      positionLabel = new JLabel(FILTER + " " + "'" + mInstrumentFilterNames[i] + "'");
      positionLabel.setOpaque(false);
       
      mUserSpecifiedNameField[i] = new JTextField(10);
      
      mUserSpecifiedNameField[i].addKeyListener(new KeyAdapter() {
    	  @Override
    	  public void keyReleased(KeyEvent e)
    	  {
    		  if (e.getKeyCode() == KeyEvent.VK_ENTER) return;
    		  
    		  // Every key release except Enter validates the whole current text and shows an error
    		  // dialog at once if it fails.
    		  JTextField field = (JTextField)e.getSource();
    		  validateName(field.getText());
    	  }
        });
      
      if (mUserSpecifiedNames[i] != null)
        mUserSpecifiedNameField[i].setText(mUserSpecifiedNames[i]);
      mUserSpecifiedNameField[i].setOpaque(false);
      mUserSpecifiedNameField[i].setBorder(BorderFactory.createLoweredBevelBorder());
       
      mFormPanelUtility.addField(positionLabel, form);
      mFormPanelUtility.addMiddleField(mUserSpecifiedNameField[i], form);
      // The Reset button sits in the first row's third cell; later rows get an empty label to fill
      // that column.
      if (i == 0)
        mFormPanelUtility.addLastField(mResetButton, form);
      else
         mFormPanelUtility.addLastField(new JLabel(), form);
    }
                  
    JPanel buttonPanel = new JPanel();
    buttonPanel.setOpaque(false);

    buttonPanel.add(mOkButton);
    buttonPanel.add(mCancelButton);
    
    JPanel mainPanel = new JPanel();
    mainPanel.setOpaque(false);
    mainPanel.setLayout(new BorderLayout());
    mainPanel.add(form, BorderLayout.CENTER);
    mainPanel.add(buttonPanel, BorderLayout.SOUTH);

    mainPanel.setBorder(BorderFactory.createEmptyBorder(0,10,5,10));
    getContentPane().add(mainPanel);

    pack();
    
  }
    
  /**
   * Returns false and shows an error dialog when the name is longer than 16 characters (17 fails)
   * or contains any forbidden character. A null name passes.
   */
  private boolean validateName(String name)
  {
	  if (name != null)
	  {
		  if (name.length() > MAX_LENGTH)
		  {		
			  JOptionPane.showMessageDialog(this.getContentPane(),INVALID_FILTERNAME_LENGTH_MSG, ERROR_TITLE_MSG, JOptionPane.ERROR_MESSAGE);
		      return false;
		  }
				  
		  for (int i=0; i < INVALID_CHARS.length(); i++)
		  { 
			  if (name.indexOf(INVALID_CHARS.charAt(i)) >= 0)
			{
			  JOptionPane.showMessageDialog(this.getContentPane(),INVALID_FILTERNAME_MSG, ERROR_TITLE_MSG, JOptionPane.ERROR_MESSAGE);
			  return false;
			}
		  }
	  }
	  return true;
  }
 
  private boolean validateAll()
  {
    for (int i=0; i < mUserSpecifiedNameField.length; i++)
    {
       // Stops at the first invalid field, so each OK press shows at most one error dialog.
       if (!validateName(mUserSpecifiedNameField[i].getText()))
         return false;
      
    }
    return true;
  }
  
  private void registerListeners()
  {
     addWindowListener(new WindowAdapter() {
          @Override
          public void windowClosing(WindowEvent evt)
                {
                        // Sends the window close through the Cancel button, so both use the same
                        // path.
                        mCancelButton.doClick();
                }
        });
     
     ButtonListener listener = new ButtonListener();
     mOkButton.addActionListener(listener);
     mCancelButton.addActionListener(listener);
     mResetButton.addActionListener(listener);
  }
     
  class ButtonListener implements ActionListener
  {
    public void actionPerformed(ActionEvent evt)
    {                      
       JButton btn = (JButton)evt.getSource();             
       // Buttons are told apart by their localized text, compared as OK, then Reset, then Cancel,
       // so the three labels must differ.
       if (btn.getText().equals(OK))
       {
           if (validateAll())
           {
             // Cleared only after every field is valid; otherwise the dialog stays open.
             mUserActionIsCancel = false;                      
             close();
           }
       }
       else if (btn.getText().equals(RESET))
       {
           reset();
       }
       else if (btn.getText().equals(CANCEL))
       {    
           mUserActionIsCancel = true;
           close();
       }
    }
  }

  
  
}
