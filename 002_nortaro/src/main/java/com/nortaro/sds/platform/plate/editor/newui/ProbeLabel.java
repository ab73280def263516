package com.nortaro.sds.platform.plate.editor.newui;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Renders probe information (name, task icon, quantity and dyes) inside a plate map well,
 * with a call sign column on the right.
 */
public class ProbeLabel extends JPanel
{
    public static final java.text.DecimalFormat NUMBER_FORMAT = new java.text.DecimalFormat("###.##"); //$NON-NLS-1$

	private static final long serialVersionUID = -4554379638012788284L;

	/**
	 * Double.MIN_VALUE is the smallest positive double, not a negative one. It is compared with
	 * ==, so a real quantity of exactly that value reads as none.
	 */
	public static final double NO_QUANTITY = Double.MIN_VALUE;
    private JLabel name =  new JLabel( null, null, SwingConstants.CENTER);
    private JLabel quantity = new JLabel( null, null, SwingConstants.CENTER);
    private JLabel dyes = new JLabel( null, null, SwingConstants.CENTER);
    private JLabel callSignLabel = new JLabel( null, null, SwingConstants.CENTER);
    private JPanel leftPanel;
    private JPanel rightPanel = new JPanel();
    private Icon icon;
    private String probeName;
    private String quantityString;
    private String dyeString;
    /**
     * Fixed position of this label's probe within the well.
     */
    private int index;

    /**
     * 
     * @param i index
     */
    public ProbeLabel(int i) {
        super();
        index = i;
        initialize() ;
    }

    /**
     * called from constructor to initialize display
     */
    protected void initialize()
    {
    	
        BoxLayout layoutLeft = new BoxLayout( getLeftPanel(), BoxLayout.Y_AXIS );
        getLeftPanel().setLayout( layoutLeft );
        
        getLeftPanel().setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        getLeftPanel().add( name) ;
        getLeftPanel().add( quantity) ;
        getLeftPanel().add( dyes) ;

        // Name and dyes use a bold 10 pt font; the quantity keeps the default font.
        Font font = new Font( "Dialog", Font.BOLD, 10);
        name.setFont( font );
        dyes.setFont( font );
        getLeftPanel().setOpaque( false );
        
        this.setOpaque( false );
        this.setLayout( new GridBagLayout() );
        // Both columns weigh 0.5, so extra width is split evenly.
        add( getLeftPanel(), getLeftPanelConstraints() );
        rightPanel = new JPanel();
        rightPanel.setOpaque( false );
        BoxLayout layoutRight = new BoxLayout( rightPanel, BoxLayout.Y_AXIS );
        rightPanel.setLayout( layoutRight );
        // A space gives the call sign row a line height while it is empty.
        callSignLabel.setText( " ");
        rightPanel.add(callSignLabel);
        if( java.awt.Toolkit.getDefaultToolkit().getScreenSize().getWidth() == 1024 &&  java.awt.Toolkit.getDefaultToolkit().getScreenSize().getHeight() == 768) {
            rightPanel.setFont( rightPanel.getFont().deriveFont(10f));
        }
        
        add( rightPanel, getRightPanelConstraints() );
    }

    /**
     * returns a gridbagconstraint for the left panel
     * instance
     */
    private GridBagConstraints getLeftPanelConstraints() {
    	        
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0.5D;
        c.anchor = GridBagConstraints.WEST;
        return c;
    }

    /**
     * returns a gridbagconstraint for the right panel
     * instance
     */
    private GridBagConstraints getRightPanelConstraints() {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 0;
        c.weightx = 0.5D;
        c.anchor = GridBagConstraints.CENTER;
        return c;
    }


    /**
     * replaces the contents of the right panel with the given labels
     * @param labels labels to show
     */
    public void addRightComponent(List<JLabel> labels) {
        // Removes everything, the call sign label included, so setCallSign has no visible effect
        // afterwards.
        Iterator iter = labels.iterator();
        rightPanel.removeAll();
        while (iter.hasNext()) {
            JLabel label = (JLabel)iter.next();
            rightPanel.add( label );
        }
    }

    /**
     * add left component
     */
    public void addLeftComponent( JLabel label )
    {
        // Added below name, quantity and dyes.
        getLeftPanel().add( label );
    }


    /**
     * @return Returns the index.
     */
    public int getIndex()
    {
        return this.index;
    }


    /** set the icon, setIconVisible() controls showing.
     *
     * @param icon icon to show
     */
    public void setIcon( Icon icon )
    {
        this.icon = icon;
    }

    /**
     * set the icon visible
     */
    public void setIconVisible( boolean visible )
    {
        // Call after setIcon. When hidden, the name row stays only if it has text.
        if( visible )
        {
            name.setIcon( icon );
            name.setVisible( true);
        }
        else
        {
            name.setIcon( null );
            if( name.getText() == null || name.getText().length() == 0 )
            {
                name.setVisible( false);
            }
            else
            {
                name.setVisible( true);
            }
        }
    }


    /**
     * @param q quantity, NO_QUANTITY for none
     */
    public void setQuantity(double q) {
        // Only builds the string; setQuantityVisible(true) must follow to show it. Below 1000, up
        // to two decimals, e.g. 999.5 gives "999.5". From 1000 up, scientific: 15000 gives "1.5E4"
        // and 1234567 gives "1.23E6".
        if( q == NO_QUANTITY ) {
            quantityString = ""; //$NON-NLS-1$
        }else  if(q < 1000D) {
            quantityString = NUMBER_FORMAT.format( q ) ;
        }
        else{
        	quantityString = covertToScientificNotation(q);
        }
    }
    
    /**
     * convert double value to a scientific notation string, e.g. 15000 to 1.5E4
     * @param d to be converted value
     * @return the value in scientific notation
     */
    private String covertToScientificNotation(Double d)
    {
    	java.text.DecimalFormat formatter = new java.text.DecimalFormat();
    	formatter = new java.text.DecimalFormat("0.##E0");
    	return formatter.format(d);
    }

    /**
     * 
     * @param visible quantity visible
     */
    public void setQuantityVisible(boolean visible) {
        // Copies the current quantity string, so call this after setQuantity.
        if( visible ) {
            quantity.setText( quantityString);
             quantity.setVisible( true);
        }
        else
        {
        	quantity.setText( ""); //$NON-NLS-1$
            quantity.setVisible( false);
        }
    }

    /**
     * stores the probe name; setNameVisible() controls showing.
     * @param text probe name
     */
    @Override
    public void setName(String text) {
        // Overrides Component.setName: it stores the probe name, and getName returns that instead
        // of a component name.
        this.probeName = text;
    }

    /**
     * @return the probe name
     */
    @Override
    public String getName()
    {
        return this.probeName;
    }

    /**
     * set visible
     */
    public void setNameVisible(boolean visible)
    {
        // Reads the icon that setIconVisible put on the name label, so call this afterwards.
        if( visible )
        {
            name.setText( this.probeName );
            name.setVisible( true);
        }
        /* if the icon is showing then show anyway,
         * otherwise hide the label */
        else if ( name.getIcon() == null )
        {
            name.setVisible( false);
        }
        else
        {
            name.setText( ""); //$NON-NLS-1$
            name.setVisible( true );
        }
    }

    /**
     * @param text dye text
     */
    public void setDyes( String text) {
        this.dyeString = text;
    }
    
    /**
     * set visible
     */
    public void setDyesVisible(boolean visible)
    {
        if( visible )
        {
            dyes.setText( dyeString );
            dyes.setVisible( true);
        }
        else
        {
            dyes.setText( ""); //$NON-NLS-1$
            dyes.setVisible( false );
        }
    }


    /**
     * colors only the left panel; null makes it transparent
     */
    @Override
	public void setBackground(Color color)
    {
        // Only the left panel is painted; this panel stays transparent. Null makes the left panel
        // transparent too.
        if( color == null )
        {
            this.getLeftPanel().setOpaque( false );
        }
        else
        {
            getLeftPanel().setOpaque( true );
            getLeftPanel().setBackground( color );
        }
    }


    /**
     * @return Returns the leftPanel.
     */
    private JPanel getLeftPanel()
    {
        // Created lazily because setBackground, which uses this panel, can run inside the JPanel
        // constructor while look-and-feel colours are installed, before field initializers run.
        // The field has no initializer, so the panel made then is kept.
        if ( leftPanel == null ) {
            leftPanel = new JPanel();
        }
        // Repeated on every call at 1024x768; deriving 10 pt again gives the same size.
        if( java.awt.Toolkit.getDefaultToolkit().getScreenSize().getWidth() == 1024 &&  java.awt.Toolkit.getDefaultToolkit().getScreenSize().getHeight() == 768) {
            leftPanel.setFont( leftPanel.getFont().deriveFont(10f));
        }
        return leftPanel;
    }

    /**
     * sets the call sign text shown in the right panel
     */
    public void setCallSign( String callSign) {
        this.callSignLabel.setText( callSign );
    }
        
}
