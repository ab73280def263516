package com.nortaro.sds.platform.experimentworkflow;

import com.sun.java.swing.plaf.windows.WindowsSliderUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.text.DefaultCaret;
import javax.swing.text.JTextComponent;

import sun.swing.DefaultLookup;

/**
 * RDCycleSliderControl give the user a slider plus a
 * label which contains the value of the slider. It 
 * gives the properly label for a slider, instead of 
 * using values from 0-100 which will confuse user.
 * The majorTick spacing is determined by the slider's
 * maximam value
 * 
 * getTick method shows how the tick spacing are selected. 
 * For a maximum below 50 * 10^k (k = 0..4) the tick is 5 * 10^k,
 * otherwise for a maximum below 100 * 10^k it is 10 * 10^k:
 * 
 * max range             tick
 * -----------------------------------------
 *    0-50                5
 *   50-100               10
 *   100-500              50
 *   500-1,000            100
 *   ...                  ...
 * Larger maximums use a tick of 10000.
 * The minor tick spacing is a fifth of the major tick spacing.
 *   
 */
public class RDCycleSliderControl extends JPanel
{
    private static final long serialVersionUID = 3412185115862179524L;
    
    private JSlider mSlider;
    private String mDesc;
    private JTextField mValueTxtField;
    private JLabel mDescLbl;
    private int mMin;
    private int mMax;

    /**
     * The minimum is fixed at 1 and the maximum is raised to at least 1. The slider starts at the
     * maximum.
     */
    public RDCycleSliderControl(String desc, int max)
    {
        mDesc     = desc;
        mMin      = 1;
        mMax      = max < mMin ? mMin : max;
        
        initComponents();
        layoutComponents();
    }
    
    private void initComponents()
    {
        setOpaque(false);
        mValueTxtField = new JTextField();
        mValueTxtField.setEditable(false);
        mValueTxtField.setOpaque(false);
        mValueTxtField.setColumns(3);
        mValueTxtField.setBorder( BorderFactory.createEmptyBorder() );
        //no caret and transparent
        mValueTxtField.setCaret(new DefaultCaret()
        {
            // Leaving install empty keeps the caret detached from the field, so it is never
            // painted.
            public void install(final JTextComponent c){}
        });
        mValueTxtField.setFont(mValueTxtField.getFont().deriveFont( Font.BOLD ));
        mDescLbl = new JLabel( mDesc );
        mDescLbl.setFont(mDescLbl.getFont().deriveFont( Font.BOLD ));
        
        // make 1 starting point, looks more user friendly
        mSlider = new JSlider( mMin, mMax);
        mSlider.setUI( new RDCycleSliderUI( mSlider ) );
        mSlider.setOpaque(false);
        mSlider.setPaintLabels( true );
        mSlider.setPaintTicks( true );
        mSlider.setSnapToTicks( false );
        mSlider.addChangeListener(new CycleChangeListener());
        
        //er...need to call twice, one to set tick, other to set inital Text field
        setMaximumNumberOfCycles(mMax);
        setCycleNumber(mMax);
        
    }
    
    /**
     * Labels go at 0 and each multiple of the major spacing up to max, plus 1 and max. For
     * example, max 37 with spacing 5 gives 0, 1, 5, 10 … 35, 37. The loop relies on a positive
     * spacing, which getTick always supplies.
     */
    private Hashtable createLabelTable()
    {
        // only do major tick label
        int spacing = mSlider.getMajorTickSpacing();
        Hashtable<Integer, Component> table = new Hashtable<Integer, Component>();
        for(Integer value = 0; value <= mMax; value += spacing){
            table.put( value, createLabel(value) );
        }

        //always shows 1 and max.number
        table.put(new Integer( mMin ), createLabel(mMin));
        table.put(new Integer(mMax), createLabel(mMax));
        
        return table;
    }
    
    private JLabel createLabel(int value)
    {
        return new JLabel(String.valueOf(value));
    }

    private void layoutComponents()
    {
        this.setLayout( new GridBagLayout() );
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(5,5,5,5);
        gbc.fill   = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        
        JPanel descPanel = new JPanel( new FlowLayout(FlowLayout.LEFT, 5,5) );
        descPanel.setOpaque(false);
        descPanel.add( mDescLbl );
        descPanel.add( mValueTxtField );
        
        gbc.gridx = 0;
        this.add( descPanel, gbc );
        gbc.gridx = 1;
        gbc.weightx = 1.0;
        this.add( mSlider, gbc );
    }    
    
    /**
     * to expose the JSlider for customizing the look
     * 
     * @return JSlider
     */
    protected JSlider getSlider()
    {
        return mSlider;
    }
    
    /**
     * Set the new maximum value for the slider
     * @param max
     */
    public void setMaximumNumberOfCycles( int max )
    {
        if( max < mMin ) max = mMin;
        mMax = max;
        mSlider.setMaximum( max );
        // The spacing must be set before createLabelTable below, which reads it.
        mSlider.setMajorTickSpacing( getTick( max ) );
        // this works with XP look and feel
        // gives 4 small ticks
        mSlider.setMinorTickSpacing( mSlider.getMajorTickSpacing()/5);
        
        mSlider.setLabelTable( createLabelTable() );

        //if setCycleNumber(max) is not called, the
        //text field will not get updated
    }
    
    /**
     * tick determines major tick spacing 
     * according to the maximum value: below 50 * 10^k the tick
     * is 5 * 10^k, below 100 * 10^k it is 10 * 10^k (k = 0..4),
     * otherwise 10000.
     *   
     * @param max
     * @return the major tick spacing
     */

    protected int getTick(int max)
    {
        // Examples: max 37 gives 5, 75 gives 10, 120 gives 50, 750 gives 100, and 450000 gives
        // 50000. Any max of 1,000,000 or more falls through to 10000.
        int tick = 0;
        for( int n = 0, num = 1; n < 5; n++ ) {
            if ( max < num*50 ) {
                tick = 5*num;
                break;
            }
            else if (max < num*100) {
                tick = 10*num;
                break;
            }
            num = num*10;
        }
        if(tick == 0) tick = 10000;
        return tick;
    }
    
    /**
     * set number of cycle
     * @param value
     */
    public void setCycleNumber(int value)
    {
        // JSlider keeps the value within its minimum and maximum. A change fires
        // CycleChangeListener, which updates the text field.
        mSlider.setValue(value);
    }
    
    /**
     * get slider's value;
     * @return int
     */
    public int getCycleNumber()
    {
        return mSlider.getValue();
    }


    
    /**
     * Sets the description for this Control.
     * @param desc
     */
    public void setDescription(String desc)
    {
        mDesc = desc;
        mDescLbl.setText(mDesc);
    }
    
    public String getDescription()
    {
        return mDesc;
    }
   
    public void addSliderChangeListener(ChangeListener l)
    {
        // Removing first means a listener passed twice is registered only once.
        if(l != null)
        	mSlider.removeChangeListener(l);
        
        mSlider.addChangeListener(l);
    }
    
    public void setEnabled(boolean enable)
    {
        super.setEnabled(enable);
        mSlider.setEnabled(enable);
        // Labels are hidden while the control is disabled. Text colours follow the look and feel's
        // label colours.
        mSlider.setPaintLabels( enable );

        Color color = UIManager.getColor("Label.foreground");
        if (!enable)
            color = UIManager.getColor("Label.disabledForeground");
        
        mValueTxtField.setForeground(color);
        mDescLbl.setForeground(color);
    }
    
    /**
     * Slider UI whose paintTicks() aligns every major tick after the
     * first one to a multiple of the major tick spacing, so the ticks
     * line up with the labels. Minor ticks are painted unchanged.
     */
    private static class RDCycleSliderUI extends WindowsSliderUI
    {
        public RDCycleSliderUI (JSlider b)
        {
            super (b);
        }
        
        public static ComponentUI createUI(JComponent c) 
        {
            return new RDCycleSliderUI((JSlider)c);
        }

       public void paintTicks(Graphics g) 
        { 
            Rectangle tickBounds = tickRect; 

            // Falls back to black when the look and feel defines no Slider.tickColor.
            g.setColor(DefaultLookup.getColor(slider, this, "Slider.tickColor", Color.black)); 

            if ( slider.getOrientation() == JSlider.HORIZONTAL) { 
                // Ticks are drawn relative to the tick strip; the translation is undone at the end
                // so the caller's Graphics origin is unchanged.
                g.translate( 0, tickBounds.y); 

                int value = slider.getMinimum();
                int xPos =0;
                if ( slider.getMinorTickSpacing() > 0 ) {
                    while ( value <= slider.getMaximum() ) {
                        xPos = xPositionForValue(value);
                        paintMinorTickForHorizSlider( g, tickBounds, xPos ); 
                        value += slider.getMinorTickSpacing();
                        
                    }
                }

                if ( slider.getMajorTickSpacing() > 0 ) {
                    value = slider.getMinimum();
                    while ( value <= slider.getMaximum() ) { 
                        xPos = xPositionForValue(value);
                        paintMajorTickForHorizSlider( g, tickBounds, xPos ); 
                        
                        value += slider.getMajorTickSpacing();
                        // Rounding down after each step aligns ticks with the labels. From minimum
                        // 1 with spacing 5, the ticks fall at 1, then 6 rounded to 5, then 10, 15
                        // and so on. Each step still moves forward because values start at 1 or
                        // more.
                        value = patchValueToMultipleOfN(value, slider.getMajorTickSpacing());
                    }
                    
                }

                g.translate( 0, -tickBounds.y); 
            } else { 
                g.translate( tickBounds.x, 0); 

                int value = slider.getMinimum(); 
                int yPos =0;
                if ( slider.getMinorTickSpacing() > 0 ) { 
                    int offset = 0; 

                    if ( !isLeftToRight(slider) ) { 
                        // In right-to-left orientation, minor ticks move to the right half of the
                        // strip. For example, a width of 9 gives an offset of 5. The shift is
                        // undone after the loop.
                        offset = tickBounds.width - (tickBounds.width / 2); 
                        g.translate( offset, 0); 
                    } 
                    while ( value <= slider.getMaximum() ) { 
                        yPos = yPositionForValue(value);
                        paintMinorTickForVertSlider( g, tickBounds, yPos ); 
                         
                        value += slider.getMinorTickSpacing();
                       
                        
                    } 

                    if ( !isLeftToRight(slider) ) { 
                        g.translate( -offset, 0); 
                    } 
                } 

                if ( slider.getMajorTickSpacing() > 0 ) { 
                    value = slider.getMinimum(); 

                    if ( !isLeftToRight(slider) ) { 
                        // Right-to-left major ticks are shifted 2 pixels and shifted back
                        // afterwards.
                        g.translate( 2, 0); 
                    } 
                    while ( value <= slider.getMaximum() ) { 
                        yPos = yPositionForValue(value);
                        paintMajorTickForVertSlider( g, tickBounds, yPos ); 
                        
                        value += slider.getMajorTickSpacing(); 
                        value = patchValueToMultipleOfN(value, slider.getMajorTickSpacing());
                        
                    } 
                     
                    if ( ! isLeftToRight(slider) ) { 
                        g.translate( -2, 0); 
                    } 
                 
                } 

                g.translate( -tickBounds.x, 0); 
            } 
        }
       
       /**
        * Rounds toward zero to a multiple of N, so (6, 5) gives 5 and (10, 5) stays 10. N must not
        * be zero.
        */
       int patchValueToMultipleOfN(int value, int N) {
           int remainder = value % N;
           if ( remainder != 0 )
               value -= remainder;
           return value;
       }
       
       boolean isLeftToRight(Component c) {
           return c.getComponentOrientation().isLeftToRight();
       }


    }
    
    private class CycleChangeListener implements ChangeListener
    {
        public void stateChanged(ChangeEvent e)
        {
            // This is the only place the text field gets its text, which is why initComponents
            // sets the value after building the slider.
            mValueTxtField.setText(String.valueOf(mSlider.getValue()));
        }
    }
}
