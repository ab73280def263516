/*
 * Builds a modal dialog that edits four authentication policies: failed-login handling, password
 * expiration, password reuse and password format. The constructor gets the policy service proxy
 * and queries one object for each policy, and jbInit lays out the widgets and wires the listeners.
 * It then fills the widgets from those objects and enables only the controls that the current
 * radio and check box selections allow. The radio and check box handlers write their choice into
 * the policy objects straight away, while the typed numbers are parsed only when OK is pressed. OK
 * then sends all four objects back through update, and Cancel closes the dialog without any update
 * call.
 */
package com.nortaro.core.security.apps.admin;

import com.nortaro.core.apv.ApvSelectionObject;
import com.nortaro.core.apv.gui.JCheckBoxAPV;
import com.nortaro.core.apv.gui.JComboBoxAPV;
import com.nortaro.core.apv.gui.JPanelAPV;
import com.nortaro.core.apv.gui.JRadioButtonAPV;
import com.nortaro.core.apv.gui.JTextFieldAPV;
import com.nortaro.core.coregui.KeyListenerForDlgs;
import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.security.auth.AuthenticationPolicySP;
import com.nortaro.core.security.auth.MaxFailureAttemptsPolicy;
import com.nortaro.core.security.auth.PasswordExpirationPolicy;
import com.nortaro.core.security.auth.PasswordFormatPolicy;
import com.nortaro.core.security.auth.PasswordReusePolicy;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * This dlg is used to show, select and edit the passwords/authentication
 * policies
 */
class AuthPoliciesDlg extends JDialog
{

   // *************** Instance variables **************************
   private static final String MINUTES = "min(s)";
   /**
    * Both unit strings serve as the combo's items and as the keys that btnOk_actionPerformed
    * compares the selected item's text against, so changing one changes which branch converts the
    * suspension time.
    */
   private static final String HOURS = "hour(s)"; 
   private JTextFieldAPV m_fieldFailedAttempts = new JTextFieldAPV();
   private JTextFieldAPV m_fieldSuspensionTime = new JTextFieldAPV();
   private JTextFieldAPV m_fieldLifeTime = new JTextFieldAPV();
   private JTextFieldAPV m_fieldGraceTime = new JTextFieldAPV();
   private JTextFieldAPV m_fieldReuseTime = new JTextFieldAPV();
   private JButton m_btnCancel = new JButton();
   private JButton m_btnOk = new JButton();
   private JLabel m_labelFailedAttempts = new JLabel();
   private JLabel m_labelMaxPswds = new JLabel();
   private JLabel m_labelGraceTime = new JLabel();
   private JLabel m_suffixReusePeriod = new JLabel();
   private JLabel m_suffixPswdLifetime = new JLabel();
   private JLabel m_suffixGraceTime = new JLabel();
   private JLabel m_labelCount = new JLabel();
   private JLabel m_labelMinWidth = new JLabel();
   private JLabel m_labelChars = new JLabel();
   private JLabel jLabel4 = new JLabel();
   private JPanel jPanel2 = new JPanel();
   private JPanel m_panelAttempts = new JPanel();
   private JPanel m_panelTimePeriods = new JPanel();
   private JPanel m_panelReuse = new JPanel();
   private JPanel m_panelUponFailure = new JPanel();
   private JPanel jPanel3 = new JPanel();
   private JRadioButtonAPV m_radioRemainActive = new JRadioButtonAPV();
   private JRadioButtonAPV m_radioSuspend = new JRadioButtonAPV();
   private JRadioButtonAPV m_radioInactivate = new JRadioButtonAPV();
   private JCheckBoxAPV m_chkPswdLifetime = new JCheckBoxAPV();
   private JCheckBoxAPV m_chkPswdReusePeriod = new JCheckBoxAPV();
   private TitledBorder titledBorder1;
   private TitledBorder titledBorder5;
   private TitledBorder titledBorder6;
   private BorderLayout borderLayout1 = new BorderLayout();
   private GridBagLayout gridBagLayout1 = new GridBagLayout();
   private GridBagLayout gridBagLayout2 = new GridBagLayout();
   private GridBagLayout gridBagLayout3 = new GridBagLayout();
   private GridBagLayout gridBagLayout4 = new GridBagLayout();
   private GridBagLayout gridBagLayout5 = new GridBagLayout();
   private GridBagLayout gridBagLayout6 = new GridBagLayout();
   private Border border1;
   private Border border2;
   private Border border3;
   /**
    * Proxy to the policy service, set once in the constructor. The four policy fields below hold
    * the objects it returns from query. The listeners and OK edit those objects, and update sends
    * them back.
    */
   private AuthenticationPolicySP m_authsp;
   private PasswordReusePolicy m_reuse;
   private PasswordExpirationPolicy m_expiration;
   private PasswordFormatPolicy m_format;
   private MaxFailureAttemptsPolicy m_mfap;
   private GridBagLayout gridBagLayout7 = new GridBagLayout();
   /**
    * Captured at construction from an untouched field's default background. setEnableStates
    * restores this color when a field becomes enabled and uses SystemColor.control when it is
    * disabled.
    */
   private Color m_enabledColor = m_fieldReuseTime.getBackground();
   /**
    * Holds MINUTES and HOURS. btnOk_actionPerformed reads its selection to decide whether the
    * suspension number is multiplied by 60.
    */
   JComboBoxAPV m_comboSuspendUnits = new JComboBoxAPV();

   // ************************ Constructors*************************
   AuthPoliciesDlg(Frame frame)
   {
      super(frame, "Password Policies", true);
      // The service is looked up by name through the shared ProxyFactory, and the result is cast
      // to AuthenticationPolicySP, so a proxy of another type fails here with a
      // ClassCastException.
      m_authsp = (AuthenticationPolicySP) ProxyFactory.instance().
              getSyncSPProxy("AuthenticationPolicySP");
      // Each policy is fetched by its name and cast to its concrete class. These objects are the
      // only state that the widgets, the listeners and OK share.
      m_reuse = (PasswordReusePolicy) m_authsp.query("PasswordReuse");
      m_expiration = (PasswordExpirationPolicy) m_authsp.query("passwordExpiration");
      m_format = (PasswordFormatPolicy) m_authsp.query("PasswordFormat");
      m_mfap = (MaxFailureAttemptsPolicy) m_authsp.query("MaxFailureAttempts");
      // The unit items are added before jbInit runs, because initValues, called from jbInit, may
      // select HOURS and needs the item to be present already.
      m_comboSuspendUnits.addItem(MINUTES);
      m_comboSuspendUnits.addItem(HOURS);
      try
      {
         // If layout or initialisation throws, the trace is printed and construction still goes on
         // to pack and position the dialog, which may leave it partly built.
         jbInit();
      }
      catch(Exception e)
      {
         e.printStackTrace();
      }
      pack();
      setLocationRelativeTo(frame);
      
      //This call takes care of the explicit mnemonics and hot keys
      new KeyListenerForDlgs(this, m_btnOk, m_btnCancel);
   }

   /**
    * Configures every widget, nests the panels, wires the listeners and finally loads values.
    * setVerifiers, initValues and setEnableStates run last and in that order, because
    * setEnableStates reads the selections that initValues has just set.
    */
   private void jbInit() throws Exception
   {
      m_fieldFailedAttempts.setHelp("The number of attempts the user has to be authenticated successfully before becoming suspended");
      m_radioRemainActive.setHelp("The user will remain active after exceeding maximum login attempts");
      m_radioSuspend.setHelp("The user will be temporarily suspended after exceeding maximum login attempts");
      m_fieldSuspensionTime.setHelp("The amount of time a suspended user must wait before automatically returning to active state");
      m_comboSuspendUnits.setHelp("The units (hours or minutes) of the suspension time");
      m_radioInactivate.setHelp("The user will prevented access to system until administrator manually changes status");
      m_chkPswdLifetime.setHelp("Whether or not passwords must be changed after a certain amount of time");
      m_fieldLifeTime.setHelp("The number of days a password can be used before it must be changed");
      m_fieldGraceTime.setHelp("After a password expires, this is the number of times a user can login without changing their password");
      m_chkPswdReusePeriod.setHelp("Whether or not password reuse should be managed");
      m_fieldReuseTime.setHelp("The number of days that must pass before a password can be reused");
      titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
              new Color(148, 145, 140)), "Attempts");
      border1 = BorderFactory.createCompoundBorder
              (new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
              new Color(148, 145, 140)), "Password Reusability"),
              BorderFactory.createEmptyBorder(6, 6, 6, 6));
      border2 = BorderFactory.createCompoundBorder
              (titledBorder1, BorderFactory.createEmptyBorder(6, 6, 6, 6));
      border3 = BorderFactory.createCompoundBorder
              (new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
              new Color(148, 145, 140)), "Password"),
              BorderFactory.createEmptyBorder(6, 6, 6, 6));
      titledBorder5 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
              new Color(148, 145, 140)), "Upon Failure");
      titledBorder6 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
              new Color(148, 145, 140)), "Set User State");
      jPanel2.setLayout(gridBagLayout1);
      m_panelAttempts.setName("AttemptsPanel");
      m_panelAttempts.setBorder(border2);
      m_panelAttempts.setLayout(gridBagLayout2);
      m_labelFailedAttempts.setDisplayedMnemonic('A');
      m_labelFailedAttempts.setLabelFor(m_fieldFailedAttempts);
      m_labelFailedAttempts.setText("Max Login Attempts");
      m_fieldFailedAttempts.setName("Max Login Attempts");
      m_labelMaxPswds.setText("Passwords kept per user");
      m_fieldFailedAttempts.setPreferredSize(new Dimension(40, 21));
      m_panelTimePeriods.setBorder(border3);
      m_panelTimePeriods.setLayout(gridBagLayout3);
      m_panelReuse.setBorder(border1);
      m_panelReuse.setLayout(gridBagLayout4);
      m_fieldLifeTime.setPreferredSize(new Dimension(40, 21));
      m_fieldLifeTime.setName("Lifetime");
      m_fieldSuspensionTime.setPreferredSize(new Dimension(40, 24));
      m_fieldSuspensionTime.setName("SuspensionTime");
      m_fieldReuseTime.setPreferredSize(new Dimension(40, 21));
      m_fieldReuseTime.setName("ReuseTime");
      m_labelGraceTime.setDisplayedMnemonic('G');
      m_labelGraceTime.setLabelFor(m_fieldGraceTime);
      m_labelGraceTime.setText("Password Grace Logins");
      m_labelGraceTime.setName("Password Grace Logins");
      m_fieldGraceTime.setPreferredSize(new Dimension(40, 21));
      m_fieldGraceTime.setName("Grace");
      setFont(new Font("SansSerif", Font.PLAIN, 12));
      m_btnCancel.setText("Cancel");
      // With verification turned off for Cancel, clicking it does not run the input verifier of
      // the focused field. The user can therefore leave the dialog even while a field holds a
      // value the verifier rejects.
      m_btnCancel.setVerifyInputWhenFocusTarget(false);
      m_btnOk.setText("  OK  ");
      m_btnOk.setName("OK");
      m_panelUponFailure.setLayout(gridBagLayout5);
      m_panelUponFailure.setBorder(titledBorder5);
      m_chkPswdReusePeriod.setText("Password Reuse Period");
      m_chkPswdReusePeriod.setName("Password Reuse Period");
      m_suffixReusePeriod.setText("days");
      m_suffixReusePeriod.setName("reuse suffix");
      jPanel3.setBorder(titledBorder6);
      jPanel3.setLayout(gridBagLayout6);
      m_radioRemainActive.setText("Remain active");
      m_radioRemainActive.setName("RemainActive");
      m_radioRemainActive.setMnemonic('R');
      m_radioSuspend.setText("Suspend for");
      m_radioSuspend.setName("Suspend");
      m_radioSuspend.setMnemonic('S');
      m_radioInactivate.setText("Inactivate");
      m_radioInactivate.setName("Inactivate");
      m_radioInactivate.setMnemonic('I');
      m_suffixPswdLifetime.setText("days");
      m_suffixPswdLifetime.setName("PswdLifetimeSuffix");
      m_suffixGraceTime.setText("count");
      m_suffixGraceTime.setName("GraceTimeSuffix");
      m_labelCount.setText("count");
      m_labelMinWidth.setText("Minimum Password Width");
      m_labelChars.setText("characters");
      jLabel4.setText("count");
      m_chkPswdLifetime.setText("Password Lifetime");
      m_chkPswdLifetime.setName("Password Lifetime");
      m_chkPswdLifetime.setMnemonic('P');
      m_chkPswdReusePeriod.setText("Password Reuse Period");
      
      m_chkPswdReusePeriod.setMnemonic('U');
      m_comboSuspendUnits.setPreferredSize(new Dimension(75, 24));
      m_comboSuspendUnits.setName("SuspUnits");
      // A Swing component has only one parent, so adding west to north after adding it to center
      // moves it out of center. jPanel2 therefore ends up at the top-left of the content area,
      // inside north.
      JPanel center = new JPanel();
      center.setLayout(new BorderLayout());
      JPanel north = new JPanel();
      north.setLayout(new BorderLayout());
      JPanel west = new JPanel();
      west.setLayout(new BorderLayout());
      center.add(west, BorderLayout.WEST);
      center.add(north, BorderLayout.NORTH);
      north.add(west, BorderLayout.WEST);
      west.add(jPanel2, BorderLayout.CENTER);
      // The group makes the three failure-state radios mutually exclusive, so at most one of them
      // is selected at a time.
      ButtonGroup bg1 = new ButtonGroup();
      bg1.add(m_radioRemainActive);
      bg1.add(m_radioSuspend);
      bg1.add(m_radioInactivate);
      // jPanel2 grid: the attempts panel fills column 0 and spans four rows. The password time
      // panel sits in column 1, row 0, and the reuse panel sits below it in column 1, row 1.
      jPanel2.add(m_panelAttempts, new GridBagConstraints(0, 0, 1, 4, 0.0, 0.0
              ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
      m_panelAttempts.add(m_labelFailedAttempts, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
              ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
      m_panelAttempts.add(m_fieldFailedAttempts, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
      m_panelAttempts.add(m_panelUponFailure, new GridBagConstraints(0, 1, 3, 1, 1.0, 0.0
              ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
      jPanel2.add(m_panelTimePeriods, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
      m_panelTimePeriods.add(m_fieldLifeTime, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
              ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
      m_panelTimePeriods.add(m_labelGraceTime, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
              ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
      m_panelTimePeriods.add(m_fieldGraceTime, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
              ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
      m_panelTimePeriods.add(m_suffixPswdLifetime, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
      m_panelTimePeriods.add(m_suffixGraceTime, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
      m_panelTimePeriods.add(m_chkPswdLifetime, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
      jPanel2.add(m_panelReuse, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
              ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
      m_panelReuse.add(m_fieldReuseTime, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
              ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
      m_panelReuse.add(m_suffixReusePeriod, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
      m_panelReuse.add(m_chkPswdReusePeriod, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
              ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
      JPanel southButtons = new JPanel();
      southButtons.add(m_btnOk, null);
      southButtons.add(m_btnCancel, null);
      JPanel panelSouth = new JPanel();
      panelSouth.setLayout(new BorderLayout());
      panelSouth.add(southButtons, BorderLayout.NORTH);
      // The user-state panel spans two columns of the "Upon Failure" panel and stretches
      // horizontally. Inside it, Remain active is in row 0, Suspend with its time field and unit
      // combo is in row 1, and Inactivate is in row 2.
      m_panelUponFailure.add(jPanel3, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0
              ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
      jPanel3.add(m_radioInactivate, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
      jPanel3.add(m_radioSuspend, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
      jPanel3.add(m_fieldSuspensionTime, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
      jPanel3.add(m_radioRemainActive, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
      jPanel3.add(m_comboSuspendUnits, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
              ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
      m_panelAttempts.add(m_labelCount, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
      // The options panel goes in the content pane's center and the OK and Cancel row goes at the
      // south edge. The content pane is a JPanelAPV rather than a plain JPanel.
      JPanelAPV contentPane = new JPanelAPV();
      contentPane.setLayout(borderLayout1);
      contentPane.add(center, BorderLayout.CENTER);
      contentPane.add(panelSouth, BorderLayout.SOUTH);
      setContentPane(contentPane);
      // Each anonymous listener only forwards to a named handler below, so behaviour changes
      // belong in those handlers.
      m_btnCancel.addActionListener(new ActionListener()
      {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            btnCancel_actionPerformed(e);
         }
      });
      m_btnOk.addActionListener(new ActionListener()
      {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            btnOk_actionPerformed(e);
         }
      });
      m_radioRemainActive.addActionListener(new ActionListener()
      {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            radioRemainActive_actionPerformed(e);
         }
      });
      m_radioSuspend.addActionListener(new ActionListener()
      {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            radioSuspend_actionPerformed(e);
         }
      });
      m_radioInactivate.addActionListener(new ActionListener()
      {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            radioInactivate_actionPerformed(e);
         }
      });
      m_chkPswdLifetime.addActionListener(new ActionListener()
      {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            chkPswdLifetime_actionPerformed(e);
         }
      });
      m_chkPswdReusePeriod.addActionListener(new ActionListener()
      {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            chkPswdReusePeriod_actionPerformed(e);
         }
      });
      // Verifiers are installed before the values are loaded, and setEnableStates must follow
      // initValues so that it sees the loaded selections.
      setVerifiers();
      initValues();
      setEnableStates();
      m_fieldLifeTime.requestFocus();
   }

   /**
    * Initialize the values of the fields according to the policies saved in
    * the repository
    */
   private void initValues()
   {
      //set the maximum number of failed attempts
      m_fieldFailedAttempts.setText("" + m_mfap.getMaxAttempts());

      //set the user state upon failure
      m_radioRemainActive.setSelected(m_mfap.getUserStateUponFailure().
              compareTo("remainActive") == 0);
      // Each radio is matched exactly against its own state string. If the stored state matches
      // none of the three, all radios stay unselected, and setEnableStates then disables the
      // suspension field and the unit combo.
      m_radioSuspend.setSelected(m_mfap.getUserStateUponFailure().
              compareTo("suspendUser") == 0);
      m_radioInactivate.setSelected(m_mfap.getUserStateUponFailure().
              compareTo("inactivateUser") == 0);

      //set the password expiration policies
      m_chkPswdLifetime.setSelected(m_expiration.isPolicyEnabled());
      m_chkPswdLifetime.setSelected(m_expiration.isPolicyEnabled());
      m_fieldLifeTime.setText("" + m_expiration.getPasswordLifetime());
      m_fieldGraceTime.setText("" + m_expiration.getMaxGraceCount());

      //set the password reuse policies
      m_chkPswdReusePeriod.setSelected(m_reuse.isPolicyEnabled());
      m_fieldReuseTime.setText("" + m_reuse.getReusePeriod());

      // set the units for suspension time
      if(m_mfap.getSuspensionTime() % 60 == 0)
      {
         // Suspension time is stored in minutes and shown in hours whenever it divides evenly by
         // 60. For example, 120 shows as 2 with HOURS selected, while 90 shows as 90 in the else
         // branch. A stored 0 also takes this branch and shows as 0 hours.
         m_fieldSuspensionTime.setText("" + m_mfap.getSuspensionTime() / 60);
         ApvSelectionObject aso = new ApvSelectionObject(HOURS);
         // A new ApvSelectionObject wrapping HOURS is passed, so the combo changes its selection
         // only if it treats this object as equal to the item added in the constructor.
         m_comboSuspendUnits.setSelectedItem(aso);
      }
      else
      {
         // The combo is not touched here, so minutes depend on the combo already showing MINUTES,
         // the first item added.
         m_fieldSuspensionTime.setText("" + m_mfap.getSuspensionTime());
      }
   }

   /**
    * Enable/disable the enabled state of fields according to the selection 
    * state of buttons and check boxes
    */
   private void setEnableStates()
   {
      //controls for the suspension time
      m_fieldSuspensionTime.setEnabled(m_radioSuspend.isSelected());
      // Only the Suspend radio enables the suspension controls. Choosing Remain active or
      // Inactivate greys them out, but their values are still parsed and saved by OK.
      m_comboSuspendUnits.setEnabled(m_radioSuspend.isSelected());

      //controls for the password lifetime
      m_fieldLifeTime.setEnabled(m_chkPswdLifetime.isSelected());
      // The lifetime check box governs both the lifetime and the grace-login controls, because
      // both belong to the expiration policy.
      m_suffixPswdLifetime.setEnabled(m_chkPswdLifetime.isSelected());
      m_suffixGraceTime.setEnabled(m_chkPswdLifetime.isSelected());
      m_labelGraceTime.setEnabled(m_chkPswdLifetime.isSelected());
      m_fieldGraceTime.setEnabled(m_chkPswdLifetime.isSelected());

      //controls for the reuse period
      m_fieldReuseTime.setEnabled(m_chkPswdReusePeriod.isSelected());
      m_suffixReusePeriod.setEnabled(m_chkPswdReusePeriod.isSelected());

      //set the backgrounds
      m_fieldSuspensionTime.setBackground(m_radioSuspend.isSelected() ? m_enabledColor : SystemColor.control);
      // Disabled text fields are also repainted in the system control color, and enabled ones get
      // back the background captured in m_enabledColor.
      m_fieldLifeTime.setBackground(m_chkPswdLifetime.isSelected() ? m_enabledColor : SystemColor.control);
      m_fieldGraceTime.setBackground(m_chkPswdLifetime.isSelected() ? m_enabledColor : SystemColor.control);
      m_fieldReuseTime.setBackground(m_chkPswdReusePeriod.isSelected() ? m_enabledColor : SystemColor.control);
   }

   /**
    * Create the verifiers for the text fields
    */
   private void setVerifiers()
   {
      //set the verifier for failed attempts field
      m_fieldFailedAttempts.setInputVerifier(new AuthPoliciesVerifier(0));

      //set the verifier for the suspension time field
      m_fieldSuspensionTime.setInputVerifier(new AuthPoliciesVerifier(1));

      //set the verifier for the password lifetime field
      m_fieldLifeTime.setInputVerifier(new AuthPoliciesVerifier(0));

      //set the verifier for the reuse time field
      m_fieldReuseTime.setInputVerifier(new AuthPoliciesVerifier(0));

      //set the verifier for the grace count field
      m_fieldGraceTime.setInputVerifier(new AuthPoliciesVerifier(0));
   }

   //******************* Listeners *****************************************
   private void radioRemainActive_actionPerformed(ActionEvent e)
   {
      // The handler writes the state string into the policy object at once, but the change reaches
      // the service only through the update calls in OK. After Cancel the change stays only in
      // this dialog's local object.
      m_mfap.setUserStateUponFailure("remainActive");
      setEnableStates();
   }

   private void radioSuspend_actionPerformed(ActionEvent e)
   {
      m_mfap.setUserStateUponFailure("suspendUser");
      setEnableStates();
   }

   private void radioInactivate_actionPerformed(ActionEvent e)
   {
      m_mfap.setUserStateUponFailure("inactivateUser");
      setEnableStates();
   }

   private void chkPswdLifetime_actionPerformed(ActionEvent e)
   {
      // The check box state goes straight into the expiration policy, and setEnableStates then
      // greys out or enables the lifetime and grace controls to match.
      m_expiration.enablePolicy(m_chkPswdLifetime.isSelected());
      setEnableStates();
   }

   private void chkPswdReusePeriod_actionPerformed(ActionEvent e)
   {
      // The same pattern applies to reuse: the policy is enabled or disabled immediately, and the
      // reuse field follows the check box.
      m_reuse.enablePolicy(m_chkPswdReusePeriod.isSelected());
      setEnableStates();
   }

   private void btnOk_actionPerformed(ActionEvent e)
   {
      // new Integer throws NumberFormatException on empty or non-numeric text. Because the setters
      // run one after another, a failure part way through leaves the earlier values set on the
      // policy objects, skips every update call and keeps the dialog open.
      Integer reusePeriod = new Integer(m_fieldReuseTime.getText());
      m_reuse.setReusePeriod(reusePeriod);
      Integer lifetime = new Integer(m_fieldLifeTime.getText());
      m_expiration.setPasswordLifetime(lifetime);
      Integer suspensiontime = new Integer(m_fieldSuspensionTime.getText());
      // The selected item is read as an ApvSelectionObject and compared by its text. If that text
      // matches neither unit string, the suspension time is left unchanged.
      String units = ((ApvSelectionObject)m_comboSuspendUnits.getSelectedItem()).getText();
      if (units.compareTo(MINUTES) == 0)
      {
         m_mfap.setSuspensionTime(suspensiontime);
      }
      else if(units.compareTo(HOURS) == 0)
      {
         // Hours are converted back to the stored minutes: an entry of 2 with HOURS selected saves
         // 120, the reverse of the display rule in initValues.
         m_mfap.setSuspensionTime(suspensiontime.intValue()*60);
      }
      Integer mfa = new Integer(m_fieldFailedAttempts.getText());
      m_mfap.setMaxAttempts(mfa);
      Integer maxgracelogins = new Integer(m_fieldGraceTime.getText());
      m_expiration.setMaxGraceCount(maxgracelogins);

      // All four policies are sent back, including the format policy, which this dialog never
      // edits and returns exactly as it was queried.
      m_authsp.update(m_reuse);
      m_authsp.update(m_expiration);
      m_authsp.update(m_format);
      m_authsp.update(m_mfap);
      // The dialog is disposed only after all four update calls return without throwing.
      dispose();
   }

   private void btnCancel_actionPerformed(ActionEvent e)
   {
      // Cancel sends no update, but any radio or check box changes already written into the local
      // policy objects remain in them.
      dispose();
   }

}
