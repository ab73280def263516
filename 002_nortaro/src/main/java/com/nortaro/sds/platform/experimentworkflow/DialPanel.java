package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.swing.util.FontUtil;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The <code>DialPanel</code> is a Panel with a GUI Control on it. An example of
 * a "dial" or "GUI Control" is the <code>JProgressBar</code>. The
 * <code>DialPanel</code> will allow the user to "swish" from one GUI Control to
 * the next, using a visually appealing user-interface.
 */
public class DialPanel extends JPanel implements Serializable
{
  private static final long serialVersionUID = -7363169151485581975L;
  
  public static final String DIAL_PROPERTY = "dial";
  public static final String COMBOBOX_TEXT_PROPERTY = "comboboxText";
  
  private JPanel mDialPanel = new JPanel(new BorderLayout());
  private JComboBox mComboBox;
  private DialPanelComboBoxActionListener mComboListener;
  
  /*
   * Constructor
   */
  
  public DialPanel (JComponent dial)
  {
    buildUI(dial);
  }
  
  /*
   * Other Public Methods
   */
  
  public JComponent getDial()
  {
    JComponent result = null;
    if ((mDialPanel != null) &&
        (mDialPanel.getComponentCount() != 0))
    {
      result = (JComponent)mDialPanel.getComponent(0);
    }
    return result;
  }
  
  public void setDial (JComponent dial)
  {
    setDial(dial, 0, 0);
  }

  
  public void setDial (JComponent dial, int swishX, int swishY)
  {
    /*
     * Sanity check
     */
    
    if (dial instanceof DialPanel)
    {
      System.err.println("Warning: setting a DialPanel as a dial. This is probably wrong!");
    }
    // Only -1, 0 and 1 are accepted because the swish multiplies them by the panel width and
    // height, so the image starts at most one full panel away in each direction.
    if ((swishX > 1) || (swishX < -1) || (swishY > 1) || (swishY < -1))
    {
      throw new IllegalArgumentException("swishX and swishY must be integers in the range of -1 to 1. swishX = " + swishX + "; swishY = " + swishY);
    }
    
    /*
     * "Really" set the dial if we're supposed to and we can
     */
    
    if ((dial == null) && (getDial() != null))
    {
      reallySetDial(null);
    }
    else if ((dial == null) || dial.equals(getDial()))
    {
      /*
       * Do nothing; our dial is already the new dial
       */
    }
    else if (((swishX == 0) && (swishY == 0)) ||
             (dial.getSize().getWidth() * dial.getSize().getHeight() <= 0))
    {
      reallySetDial(dial);
    }
    else
    {
      swishInDial(dial, swishX, swishY);
    }
  }
  
  public void setAvailableDials(JComponent[] availableDials)
  {
    /*
     * Make the new dials available to the user, without firing an event. So do
     * not change the selection.
     */
    
    getComboBox().removeActionListener(mComboListener);
    getComboBox().removeAllItems();
    for (JComponent dial : availableDials)
    {
      getComboBox().addItem(dial);
    }
    // Keeps the combo box showing the dial that is currently displayed.
    getComboBox().setSelectedItem(getDial());
    getComboBox().addActionListener(mComboListener);
  }
  
  public String toString()
  {
    StringBuffer stringBuffer = new StringBuffer(super.toString());
    // The prefix is inserted in front of the first "[". For example, "DialPanel[0,0,...]" becomes
    // "DialPanel[dial=X,[0,0,...]".
    int squareBracketPosition = stringBuffer.indexOf("[");
    String stringToPrepend = "[" + "dial=" + getDial() + ","; 
    stringBuffer.replace(squareBracketPosition, squareBracketPosition, stringToPrepend);
    return stringBuffer.toString();
  }

  /*
   * Private Methods
   */
  
  private void buildUI(JComponent dial)
  {
    setOpaque(false);
    setLayout(new BorderLayout());
    
    mDialPanel.setOpaque(false);
    add(mDialPanel, BorderLayout.CENTER);
    
    add(createComboBoxPanel(), BorderLayout.NORTH);

    // The first dial goes through updateGUI, not reallySetDial, so no DIAL_PROPERTY event fires
    // during construction.
    updateGUI(dial);
  }

  private JPanel createComboBoxPanel()
  {
    JPanel comboBoxPanel;
    GridBagConstraints gridBagConstraints;
    
    comboBoxPanel = new JPanel(new GridBagLayout());
    comboBoxPanel.setOpaque(false);
    
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.weightx = 1;
    gridBagConstraints.anchor = GridBagConstraints.LINE_START;
    comboBoxPanel.add(getComboBox(), gridBagConstraints);
    
    return comboBoxPanel;
  }

  private JComboBox getComboBox()
  {
    if (mComboBox == null)
    {
      mComboBox = new JComboBox();
      mComboBox.setRenderer(new DialPanelCellRenderer());
      
      Font comboBoxFont = mComboBox.getFont().deriveFont(Font.BOLD);
      mComboBox.setFont(comboBoxFont);
      mComboBox.setFont(mComboBox.getFont());
      
      if (getDial() != null)
      {
        mComboBox.add(getDial());
      }
      mComboListener = new DialPanelComboBoxActionListener();
      mComboBox.addActionListener(mComboListener);
    }
    return mComboBox;
  }

  private void reallySetDial(JComponent dial)
  {
    // The old dial is read before updateGUI replaces it. The event fires only when the instance
    // actually changes.
    JComponent oldDial = getDial();
    updateGUI(dial);
    if (oldDial != dial)
    {
      firePropertyChange(DIAL_PROPERTY, oldDial, dial);
    }
  }

  private void swishInDial(JComponent dial, int swishX, int swishY)
  {
    /*
     * Create a new Thread to do all the swishing.
     */
    
    new SwisherThread(dial, swishX, swishY).start();
  }

  private void updateGUI(JComponent dial)
  {
    /*
     * Remove the old dial from the screen
     */
    
    mDialPanel.removeAll();
    
    /*
     * Add the new dial to the screen
     */
    
    if (dial != null)
    {
      mDialPanel.add(dial);
    }
    mDialPanel.repaint();
    
    /*
     * Update the combo box
     */
    
    getComboBox().setSelectedItem(dial);
    
    /*
     * Revalidate
     */
    
    revalidate();
  }

  /*
   * Private Classes
   */
  
  private class DialPanelCellRenderer extends DefaultListCellRenderer
  {
    private static final long serialVersionUID = 806847251311472264L;
    
    public JComponent getListCellRendererComponent(JList list,
                                                   Object value,
                                                   int index,
                                                   boolean isSelected,
                                                   boolean hasFocus)
    {
      DefaultListCellRenderer listCellRendererComponent;
      
      listCellRendererComponent = (DefaultListCellRenderer)
        super.getListCellRendererComponent(list,
                                           value,
                                           index,
                                           isSelected,
                                           hasFocus);
      
      // The text comes from the COMBOBOX_TEXT_PROPERTY client property, not from the component's
      // toString. The combo box font is also switched to the one FontUtil returns for that text.
      if (value instanceof JComponent)
      {
        JComponent component = (JComponent)value;
        String comboBoxName = (String)component.getClientProperty(COMBOBOX_TEXT_PROPERTY);
        getComboBox().setFont(FontUtil.getFont(comboBoxName, getComboBox().getFont()));
        listCellRendererComponent.setText(comboBoxName);
      }

      return listCellRendererComponent;
    }
  }
  
  private class DialPanelComboBoxActionListener implements ActionListener
  {
    public void actionPerformed(ActionEvent actionEvent)
    {
      // A user selection passes no direction, so the chosen dial is set without a swish.
      JComponent selectedDial = (JComponent)getComboBox().getSelectedItem();
      setDial(selectedDial);
    }
  }
  
  /**
   * The <code>ImagePanel</code> will paint an image with an offset.
   */
  private class ImagePanel extends JPanel
  {
    private Image mImage;
    private Point mImageLocation = new Point();
    
    public ImagePanel(Image image)
    {
      mImage = image;
    }
    
    public void setImageLocation(int x, int y)
    {
      mImageLocation.setLocation(x, y);
    }
    
    protected void paintComponent(Graphics graphics)
    {
      super.paintComponent(graphics);
      graphics.drawImage(mImage, mImageLocation.x, mImageLocation.y, this);
    }
  }
  
  /**
   * The <code>SwisherThread</code> is the thread that does all the hard work
   * of performing the swish-visually of the dial.
   */
  private class SwisherThread extends Thread
  {
    /**
     * A 250 ms swish redrawn every 10 ms gives about 25 frames.
     */
    private static final long SWISH_TIME_MILLIS = 250;
    private static final long REFRESH_TIME_MILLIS = 10;
    
    private JComponent mDial;
    private ImagePanel mImagePanel;
    private int mSwishX;
    private int mSwishY;
    private long mSwishStartTimeMillis;

    private void updateImagePanel()
    {
      long swishElapsedTime;
      long x;
      long y;
      
      swishElapsedTime = Math.min(System.currentTimeMillis() - mSwishStartTimeMillis, SWISH_TIME_MILLIS);
      // The offset shrinks linearly from one full panel size to 0. For example, width 400, swishX
      // 1 and 100 ms elapsed give 400 * 150 / 250 = 240.
      x = mSwishX * mImagePanel.getWidth() * (SWISH_TIME_MILLIS - swishElapsedTime) / SWISH_TIME_MILLIS;
      y = mSwishY * mImagePanel.getHeight() * (SWISH_TIME_MILLIS - swishElapsedTime) / SWISH_TIME_MILLIS;
      // The new location and repaint are posted to the event thread because this method runs on
      // the swisher thread.
      SwingUtilities.invokeLater(new Runnable()
                                 {
                                   public void run()
                                   {
                                     mImagePanel.setImageLocation((int)x, (int)y);
                                     mImagePanel.repaint();
                                   }
                                 });
    }
    
    /**
     * @param dial        The dial to start swishing to
     * @param swishX      A negative value means swish left, POSITIVE VALUE
     *                    means swish right
     * @param swishY      A negative value means swish up, POSITIVE VALUE
     *                    means swish down
     */
    public SwisherThread(JComponent dial, int swishX, int swishY)
    {
      /*
       * Create and position the Image
       */
      
      mDial = dial;
      
      // The snapshot is the dial's full size, so a 300x200 dial gives a 300x200 image.
      int width = dial.getWidth();
      int height = dial.getHeight();
      Image dialImage = createImage(width, height);
      mDial.paint(dialImage.getGraphics());
      
      /*
       * Create an ImagePanel from the Image, and add it to the dial panel
       */
      
      mImagePanel = new ImagePanel(dialImage);
      // The constructor runs on the caller's thread before start(). The panel is sized right away
      // so the first frame's offsets use the full panel size before any layout pass.
      mImagePanel.setSize(mDialPanel.getWidth(), mDialPanel.getHeight());
      mDialPanel.removeAll();
      mDialPanel.add(mImagePanel);
      
      /*
       * Remember the swishXY values
       */
      
      mSwishX = swishX;
      mSwishY = swishY;
    }
    
    public void run()
    {
      // The swish starts only after the combo box popup is hidden, so the animation plays with the
      // popup out of the way.
      waitForComboBoxToClose();
      
      /*
       * Swish!
       */
      
      mSwishStartTimeMillis = System.currentTimeMillis();
      // Frames stop once SWISH_TIME_MILLIS has passed, even if the last offset was not 0.
      // reallySetDial then replaces the image with the real dial.
      while (mSwishStartTimeMillis + SWISH_TIME_MILLIS > System.currentTimeMillis())
      {
        updateImagePanel();
        
        try
        {
          Thread.sleep(REFRESH_TIME_MILLIS);
        }
        catch (InterruptedException interruptedException)
        {
          // do nothing
        }
      }  
          
      /*
       * Show the selected dial
       */
      
      SwingUtilities.invokeLater(new Runnable()
                                 {
                                   public void run()
                                   {
                                     reallySetDial(mDial);
                                   }
                                 });
    }

    private void waitForComboBoxToClose()
    {
      /*
       * Using a simple Thread.sleep() to wait for the popup window to be closed.
       */
      
      getComboBox().setPopupVisible(false);
      // Polls every REFRESH_TIME_MILLIS until the popup reports it is hidden.
      while (getComboBox().isPopupVisible())
      {
        try
        {
          Thread.sleep(REFRESH_TIME_MILLIS);
        }
        catch (InterruptedException interruptedException)
        {
          // do nothing
        }
      }
    }
  }
}
