/*
 * Non-modal find dialog that searches a JTreeAPV for a node matching the typed text. jbInit builds
 * and lays out the controls, sizes and centers the dialog, and wires the buttons. Releasing Enter
 * or Escape on the dialog clicks Find Next or Close. A Find Next click first rejects empty text.
 * It then calls findNode, which reads the text, case, whole-word and direction settings from the
 * live controls through an Options instance, asks the tree for a node and selects it if one is
 * found. All labels and messages come from the shared Res resource bundle.
 */
package com.nortaro.core.apv.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.tree.DefaultMutableTreeNode;

public class JTreeFindDlg extends JDialog 
{
	
	/**
	 * Exceptions thrown while building the dialog are printed and swallowed, so a failure still
	 * leaves a constructed, possibly incomplete dialog.
	 */
	public JTreeFindDlg(JFrame frame, JTreeAPV tree) 
	{
		// The title lookup can run in the super call because m_res is static and is loaded when
		// the class initializes. The false argument makes the dialog non-modal.
		super(frame, m_res.getString("FindTitle"), false);
		
		m_frame = frame;
		m_tree = tree;
		
		try {
			jbInit();
			pack();
		} catch(Exception ex) 
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Puts the label and text field on grid row 0 and the option panels on row 1, and puts the
	 * Find Next and Close buttons in a separate panel. It then sizes, positions and wires the
	 * dialog.
	 */
	void jbInit() throws Exception 
	{
	    JPanel m_panelSubParent                      = new JPanel();
	    JPanel m_panelConstraints                    = new JPanel();
	    JPanel m_panelDirection                      = new JPanel();
		Border border1 = new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(134, 134, 134));
		Border border2 = new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(134, 134, 134));
		TitledBorder border3 = new TitledBorder(border2,m_res.getString("Direction"));
		Border border4 = BorderFactory.createEmptyBorder(24,24,24,24);
		Border emptyborder = BorderFactory.createEmptyBorder();
		
		m_panelForControls.setLayout(new GridBagLayout());
		
		m_btnClose.setText   (m_res.getString("Close"));
		m_btnFind .setText   (m_res.getString("FindNext"));
		
		m_labelFindWhat		                         .setText(m_res.getString("FindWhat"));
		// Linking the label to the text field lets its displayed mnemonic N move focus into the
		// search field.
		m_labelFindWhat		                         .setLabelFor(m_txtFind);
		m_btnFind                                                  .setMnemonic('F');					
		m_chkMatchCase                                             .setMnemonic('c');			   
		m_chkWholeWord                                             .setMnemonic('W');			   
		m_radioUp                                                   .setMnemonic('U');
		m_radioDown                                                  .setMnemonic('D');
		m_labelFindWhat		                        .setDisplayedMnemonic('N');	

		m_panelForControls             .setBorder(emptyborder);
		m_panelSubParent                      .setLayout(new GridBagLayout());
		m_panelConstraints                    .setLayout(new GridBagLayout());
		m_panelDirection                      .setLayout(new GridBagLayout());
		m_panelDirection                      .setBorder(border3);
		// The group keeps Up and Down mutually exclusive, so exactly one direction is selected
		// once Down is preselected below.
		ButtonGroup bg                        = new ButtonGroup();
		bg                              .add(m_radioUp);
        bg                              .add(m_radioDown);
        
		getContentPane().add         (m_panelParent            );
		
		m_panelParent            .add(m_panelForControls       );
		
		m_panelForControls            .add(m_labelFindWhat, 
                                           new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		// The field spans grid columns 1 and 2 and stretches horizontally, and the 6-pixel left
		// inset separates it from the label.
		m_panelForControls             .add(m_txtFind, 
                                           new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 6, 0, 0), 0, 0));
		// The options row spans all three columns used by the row above it.
		m_panelForControls            .add(m_panelSubParent, 
                                           new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		
		// Equal 0.5 weights split any extra width evenly between the check boxes and the direction
		// group.
		m_panelSubParent             .add(m_panelConstraints, 
                                           new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        m_panelSubParent                .add(m_panelDirection, 
                                           new GridBagConstraints(1, 0, 1, 1, 0.5, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        m_panelConstraints            .add(m_chkWholeWord, 
                                           new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        m_panelConstraints             .add(m_chkMatchCase, 
                                           new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        
        m_panelDirection            .add(m_radioUp, 
                                           new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 6, 0, 0), 0, 0));
        m_panelDirection             .add(m_radioDown, 
                                           new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        JPanel                  panelFindClose = new JPanel();
        m_panelParent                                   .add(panelFindClose);
        {
        	panelFindClose  .setLayout(new GridBagLayout());
        	
        	panelFindClose                	.add(m_btnFind, 
        			                               new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        			            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        	// An internal horizontal padding of 18 pixels widens Close beneath Find Next.
        	panelFindClose       .add(m_btnClose, 
        			                               new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        			            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 18, 0));
            
        }

        
        
        // Down is the default search direction. findNode passes only isDown, so choosing Up
        // matters because the group clears Down.
        m_radioDown.setSelected(true);

		// Releasing Enter fires Find Next through doClick, which runs the same action listener as
		// a mouse click.
		addKeyListener(new KeyAdapter() 
		{
            public void keyReleased(KeyEvent e) 
            {
                if(e.getKeyChar()=='\n') 
                {
                    m_btnFind.doClick();
                }
            }
        });

		// Releasing Escape (character 0x1B) closes the dialog through the Close button's listener.
		addKeyListener(new KeyAdapter() 
		{
            public void keyReleased(KeyEvent e) 
            {
                if(e.getKeyChar()==0x1B) 
                {
                    m_btnClose.doClick();
                }
            }
        });
		
		
	    // Packing before positioning gives getSize the final dialog size that the centering below
	    // depends on. The dialog then stays fixed at that size.
	    pack();
	    setResizable(false);

	    // Without an owner frame the dialog is centered on screen, and Math.max keeps the offset
	    // at 0 when the dialog is larger than the screen. A 1920x1080 screen and a 400x200 dialog
	    // give (760, 440).
	    if (m_frame == null) 
	    {
	      Dimension screenSize  = Toolkit.getDefaultToolkit().getScreenSize();
	      Dimension frameSize	= this.getSize();
	      setLocation(Math.max(screenSize.width  - frameSize.width,  0)/2,
	                  Math.max(screenSize.height - frameSize.height, 0)/2);
	    } 
	    else 
	    {
	      // With an owner, the dialog is centered over the frame. A frame at (100, 50) sized
	      // 800x600 and a 400x200 dialog give (300, 250).
	      Dimension frameSize	= m_frame.getSize();
	      Point framePoint		= m_frame.getLocation();
	      setLocation((frameSize.width - getSize().width)/2 + framePoint.x,
	                  (frameSize.height - getSize().height)/2 + framePoint.y);
	    }

		// Both buttons forward to private handlers, and the key listeners above reach those
		// handlers only through doClick.
		ActionListener alClose = new ActionListener() 
		{
	      public void actionPerformed(ActionEvent e) 
	      {
	        btnClose_actionPerformed(e);
	      }
	    };
	    m_btnClose.addActionListener(alClose);

	    ActionListener alFind = new ActionListener() 
	    {
	      public void actionPerformed(ActionEvent e) 
	      {
	        btnFind_actionPerformed(e);
	      }
	    };
	    m_btnFind.addActionListener(alFind);
	}
	
	/**
	 * Each call builds a fresh Options, so the text, case, whole-word and direction values are
	 * read from the controls at search time. The tree does the matching. A found node is also
	 * selected in the tree, and null means no match.
	 */
	protected DefaultMutableTreeNode findNode(String strTextToSearch) 
	{
		m_options = new Options();
		DefaultMutableTreeNode retval = m_tree.getNodeInTree(m_options.getSearchText(), 
				                                                              m_options.getMatchCase(), 
				                                                              m_options.getWholeWord(), 
				                                                              m_options.isDown());
		
		if (retval != null)
		{
			m_tree.selectNode(retval);
		}
		
		return retval;
	  }
	
	/**
	 * Empty input shows an error and returns focus to the field without searching. Otherwise a
	 * null result from findNode reports the text as not found and refocuses the field.
	 */
	private void btnFind_actionPerformed(ActionEvent evt) 
	{
		String strTextToSearch = m_txtFind.getText();
		if (strTextToSearch.length() == 0) 
		{
			JOptionPane.showMessageDialog(this, m_res.getString("MustEnterSearchString"), 
					                      m_res.getString("Find"), JOptionPane.ERROR_MESSAGE);			
			m_txtFind.grabFocus();
		}
		else
		{
			if (findNode(strTextToSearch) == null)
			{
				// The message appends the search text and a closing ">" to the resource string.
				JOptionPane.showMessageDialog(this, m_res.getString("Could_not_find_") + strTextToSearch + ">", 
						                      m_res.getString("Find"), JOptionPane.ERROR_MESSAGE);
				m_txtFind.grabFocus();
			}
		}
	  }

	  private void btnClose_actionPerformed(ActionEvent evt) 
	  {
		  dispose();
	  }

	
	/**
	 * Inner class with no state of its own: each getter reads the current selection of a dialog
	 * control, so its values always reflect the controls at the moment of the call.
	 */
	class Options 
	  {
	    public String getSearchText() 
	    {
	      return m_txtFind.getText();
	    }
	    public boolean getMatchCase() 
	    {
	      return m_chkMatchCase.isSelected();
	    }
	    public boolean getWholeWord() 
	    {
	      return m_chkWholeWord.isSelected();
	    }
	    public boolean isUp() 
	    {
	      return m_radioUp.isSelected();
	    }
	    public boolean isDown() 
	    {
	      return m_radioDown.isSelected();
	    }
	  }

	/**
	 * Shared by every instance and loaded once when the class initializes. A missing key makes
	 * getString throw MissingResourceException.
	 */
	static ResourceBundle m_res = ResourceBundle.getBundle("com.nortaro.core.apv.gui.Res"); 
	
	private    JTreeAPV 			          m_tree;
	private    JFrame 				          m_frame;
	/**
	 * Declared before the controls below because their initializers pass m_panelParent. Field
	 * initializers run in declaration order, so moving this field lower would hand them null.
	 */
	private    JPanelAPV                      m_panelParent                      = new JPanelAPV();
	private    JPanel                         m_panelForControls                 = new JPanel();
	
	private JButtonAPV                        m_btnClose                    = new JButtonAPV(m_res.getString("Exit_this_dialog"), m_panelParent);
	private JLabel                            m_labelFindWhat                    = new JLabel();
	private JCheckBoxAPV                      m_chkMatchCase                    = new JCheckBoxAPV (m_res.getString("Whether_or_not_to"), m_panelParent, m_res.getString("Match_Case"), false );
	private JCheckBoxAPV                      m_chkWholeWord                    = new JCheckBoxAPV (m_res.getString("Whether_or_not_to1"), m_panelParent, m_res.getString("Whole_Word"), false);
	private JRadioButtonAPV                    m_radioUp                          = new JRadioButtonAPV(m_res.getString("Up_1line_help"), m_panelParent,  m_res.getString("Up"), false);
	private JRadioButtonAPV                    m_radioDown                       = new JRadioButtonAPV(m_res.getString("Down_1line_help"), m_panelParent, m_res.getString("Down"), false);
	                                          
	protected JButtonAPV                       m_btnFind                           = new JButtonAPV(m_res.getString("Start_looking_for"), m_panelParent);
	protected JTextFieldAPV                    m_txtFind                           = new JTextFieldAPV(m_res.getString("Text_to_compare"), m_panelParent);        	
	/**
	 * Holds the Options created by the most recent search, and is null until the first findNode
	 * call.
	 */
	protected Options                           m_options;


	 
}
