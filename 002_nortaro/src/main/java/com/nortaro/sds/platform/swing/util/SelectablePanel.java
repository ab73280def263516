/*
 * Draws a focusable, rounded, gradient-filled panel that the user selects by clicking or pressing
 * space, and reports each change to registered listeners and an optional Action. setSelected is
 * the one path that changes mSelected, repaints and notifies listeners. The internal mouse and key
 * listeners call it and then fireAction. Painting reads selection, hover, focus and enabled state
 * on every pass, so each state change is followed by a repaint. A click or key press can only
 * select; deselection comes from code, such as a SelectionGroup reacting when another panel is
 * selected.
 */
package com.nortaro.sds.platform.swing.util;

import com.nortaro.sds.platform.i18n.I18nHelper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class SelectablePanel extends JPanel implements Selectable
{
	private static final long serialVersionUID = 3253076412706626676L;

	/**
	 * Client property key under which setActionCommand stores the command string that fireAction
	 * puts in its event.
	 */
	private static final String PROP_ACTION_CMD = "ActionCommand";
	
	public static final int MINIMUM_ARC_HEIGHT = 6;
	public static final int DEFAULT_ARC_HEIGHT = 8;
	public static final int MAXIMUM_ARC_HEIGHT = 36;
	
	public static final Color DESELECTED_TEXT_COLOR = new Color(80,96,122);
	public static final Color SELECTED_TEXT_COLOR = Color.BLACK; 
	public static final Color SELECTED_TOP_COLOR = new Color(255,237,149);
	public static final Color ENABLED_TOP_COLOR = new Color(187,192,166);
	public static final Color SELECTED_BOTTOM_COLOR = new Color(224,185,2);
	public static final Color SELECTED_BORDER_COLOR = new Color(119,146,208);
	public static final Color DESELECTED_TOP_COLOR = new Color(153,153,153);
	public static final Color DESELECTED_BOTTOM_COLOR = new Color(229,229,229);
	public static final Color DESELECTED_BORDER_COLOR = new Color(121,121,121);	
	public static final Color FOCUS_BORDER_COLOR = Color.BLACK;
	
	public static final String CHECKMARK = "\u2713";    
	
	/**
	 * Passed as both arc width and arc height to every fillRoundRect, so the corners are
	 * quarter-circles of this diameter.
	 */
	private int mArcHeight;	
	private Color mSelectedForeground;
	private Color mDeselectedForeground;
	
    /**
     * Protected so a subclass that replaces setSelected can update it directly; painting and the
     * listeners read it through isSelected.
     */
    protected boolean mSelected;
    /**
     * True while an enabled panel has the mouse over it; it picks the hover gradient in
     * paintEnabled.
     */
    private boolean mHovering;
    
    private MouseListener mInternalSelectionListener;
    private KeyListener mInternalKeyListener;
    
    private List<SelectionListener> mSelectionListeners;
    
    private String mDescription;
    
    private Action action = null;
    
	/**
	 * Defaults to a GridBagLayout and an arc of DEFAULT_ARC_HEIGHT.
	 */
	public SelectablePanel()
	{
		this(new GridBagLayout());
	}

    public SelectablePanel ( LayoutManager layout )
    {
    	this(layout, true, UIConstants.SELECTABLE_PANEL_SELECTED_BACKGROUND_COLOR,
   			 UIConstants.SELECTABLE_PANEL_DESELECTED_BACKGROUND_COLOR, DEFAULT_ARC_HEIGHT);    	
    }
    
    private SelectablePanel( LayoutManager layout, boolean isDoubleBuffered, 
    						 Color selectedBackground, Color deselectedBackground, 
    						 int arcHeight)
	{
    	super( layout , isDoubleBuffered );
		// Not opaque, so the areas outside the rounded corners show the parent's background
		// instead of a rectangular fill.
		setOpaque(false);
    	
    	mArcHeight = arcHeight;
    	mSelectedForeground = SELECTED_TEXT_COLOR;
    	mDeselectedForeground = DESELECTED_TEXT_COLOR;
    	
    	// Focus is needed for the space-key selection, which checks isFocusOwner.
    	setFocusable(true);
    	
    	addMouseListener(getInternalSelectionListener());
    	addKeyListener(getInternalKeyListener());
    }
    
    public void setDescription ( String description )
    {
    	mDescription = description;
    }
    
    public String getDescription ()
    {
    	return mDescription;
    }
            
    public void setSelectedForeground( Color selectedForeground )
    {
    	mSelectedForeground = selectedForeground;
    }
    
    public void setDeselectedForeground( Color deselectedForeground )
    {
    	mDeselectedForeground = deselectedForeground;
    }
    
    public Color getSelectedForeground()
    {
    	return mSelectedForeground;
    }
    
    public Color getDeselectedForeground()
    {
    	return mDeselectedForeground;
    }    
    
    @Override
	public void setSelected( boolean shouldBeSelected )
    {
    	// Returning when the state is unchanged means listeners hear only real changes.
    	if (mSelected == shouldBeSelected)
    		return;
    	
    	mSelected = shouldBeSelected;
    	// The repaint is requested before listeners run, so the new look is queued whatever the
    	// listeners do.
    	repaint();
    	
    	notifySelectionListeners();
    }

    /**
     * Toggle the selection state of this panel. 
     */
	public void toggleSelection()
	{
		// The mouse handler calls this only on an unselected panel, so from there it always
		// selects.
		setSelected(!isSelected());
	}

	public void setAction(Action action) {
		// Setting the same non-null action again does nothing; a change fires an "action" property
		// change carrying the old and new values.
		if(action != null && action == this.getAction()) {
			return;
		}
		Action oldAction = this.getAction();
		this.action = action;
		this.firePropertyChange("action", oldAction, action);
	}
	
	public Action getAction() {
		return action;
	}

    @Override
	public boolean isSelected()
    {
    	return mSelected;
    }
    
	/**
	 * Adds 6 pixels on every side to what the superclass reports, e.g. border insets of 2 become
	 * 8, which keeps children clear of the rounded outline and its 1-pixel edge.
	 */
	@Override
	public Insets getInsets()
	{
		Insets borderInsets = super.getInsets();
		borderInsets.left += 6;
		borderInsets.right += 6;
		borderInsets.top += 6;
		borderInsets.bottom += 6;
		
		return borderInsets;
	}
	
    @Override
	public void setEnabled( boolean enabled )
    {    	
    	// Redundant calls are skipped; otherwise disabling also makes the panel non-focusable,
    	// which keeps it out of focus traversal.
    	if (enabled == super.isEnabled())
    		return;
    	
    	setFocusable(enabled);
    	super.setEnabled(enabled);  	
    	repaint();
    }
    
    @Override
	protected void paintComponent( Graphics g )    
    {
        super.paintComponent( g );
		Graphics2D g2D = (Graphics2D) g;
		
		// Color and rendering hints are saved and restored because the same Graphics goes on to
		// paint the children and the border after this method.
		Color oldColor = g2D.getColor();
		RenderingHints originalHints = g2D.getRenderingHints();
		g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			
		if (isEnabled())
		{
			paintEnabled(g2D);
		}
		else 
		{
			paintDisabled(g2D);
		}
		
		g2D.setRenderingHints(originalHints);
		g2D.setColor(oldColor);			

    }
    
    /**
     * Disabled look: a 1-pixel outline from getBorderPaint, then a flat fill with no gradient and
     * no hover: ENABLED_TOP_COLOR when selected, DESELECTED_TOP_COLOR otherwise.
     */
    private void paintDisabled(Graphics2D g2D)
    {
    	g2D.setPaint(getBorderPaint());
		g2D.fillRoundRect(0,0, getWidth(), getHeight(), mArcHeight, mArcHeight);
		
		Paint paint = null;		
		if (isSelected())
		{
	    	paint = ENABLED_TOP_COLOR;
		}
		else
		{
			paint = DESELECTED_TOP_COLOR;
		}
	    g2D.setPaint(paint);
	    g2D.fillRoundRect( 1,1, getWidth()-2, getHeight()-2, mArcHeight, mArcHeight);
    }
    
    /**
     * Fills the whole rounded rect with the outline color (black when focused), then paints an
     * inner rect inset by 1 pixel over it, which leaves a 1-pixel edge.
     */
    private void paintEnabled(Graphics2D g2D)
    {
    	if (isFocusOwner()) 
    	{
    		g2D.setColor(FOCUS_BORDER_COLOR);
    		g2D.fillRoundRect(0, 0, getWidth(), getHeight(), mArcHeight, mArcHeight);
    	} 
    	else 
    	{
    		g2D.setPaint(getBorderPaint());
    		g2D.fillRoundRect(0, 0, getWidth(), getHeight(), mArcHeight, mArcHeight);
    	}
    	
		Paint paint = null;
		
		// These gradients are acyclic, so the end color holds past the end point. For a height of
		// 40, the selected fill shades over y 0 to 20 and is solid SELECTED_TOP_COLOR below that.
		// The deselected fill is solid DESELECTED_BOTTOM_COLOR above y 20 and shades to
		// DESELECTED_TOP_COLOR at 40.
		if(isSelected())
		{
			paint = new GradientPaint(0, 0, SELECTED_BOTTOM_COLOR, 0, getHeight()/2, SELECTED_TOP_COLOR);
		}
		else if (mHovering)
		{
			// The hover fill starts with the selected fill's top color and fades to the deselected
			// color by mid-height.
			paint = new GradientPaint(0f,0f, SELECTED_BOTTOM_COLOR, 0f, getHeight()/2 , DESELECTED_BOTTOM_COLOR);      	
		}
		else
		{
			paint = new GradientPaint(0f, getHeight()/2, DESELECTED_BOTTOM_COLOR, 0, getHeight(), DESELECTED_TOP_COLOR, false);
		}
		g2D.setPaint(paint);
		g2D.fillRoundRect( 1,1, getWidth()-2, getHeight()-2, mArcHeight, mArcHeight);
    }
    
    /**
     * A null listener raises IllegalArgumentException with a localized message; a listener already
     * registered is not added a second time.
     */
    public void addSelectionListener(SelectionListener listener)
    {
    	if (listener == null)
    		throw new IllegalArgumentException(I18nHelper.getMessage(SelectablePanel.class, "SelectablePanel.NULL_LISTENER"));
    	
    	if (!getSelectionListeners().contains(listener))
    		getSelectionListeners().add(listener);
    }
    
    /**
     * Listeners run in registration order, and each receives this panel.
     */
    public void notifySelectionListeners()
    {
    	// The list is copied before the loop, so listeners added during notification are not called
    	// in this pass.
    	List<SelectionListener> listeners = new ArrayList<SelectionListener>(getSelectionListeners());
    	int count = listeners.size();
    	for(int i = 0; i < count; i++)
    	{
    		listeners.get(i).selectionChanged(this);
    	}
    }
    
    public void removeSelectionListener(SelectionListener listener)
    {
    	getSelectionListeners().remove(listener);
    }
    
    /**
     * The list is created on first use.
     */
    private List<SelectionListener> getSelectionListeners()
    {
    	if (mSelectionListeners == null)
    	{
    		mSelectionListeners = new ArrayList<SelectionListener>();
    	}
    	
    	return mSelectionListeners;
    }
    
    /**
     * Built once and cached, so the constructor and any subclass calling this share one instance.
     */
    protected MouseListener getInternalSelectionListener()
    {
    	if (mInternalSelectionListener == null)
    	{
    		mInternalSelectionListener = new MouseAdapter()
    		{
				@Override
    			public void mouseClicked(MouseEvent e)
    			{
					// A click on a panel that is already selected does nothing, so the mouse can
					// select but never deselect.
					if (isEnabled() && !isSelected())
					{
						toggleSelection();		
						// The Action runs only after the selection listeners have run inside
						// setSelected.
						fireAction();
					}
    			}
				
				@Override
				public void mouseEntered(MouseEvent me) 
				{
					if (isEnabled()) 
					{
						mHovering = true;
						changeCursor(true);
				        repaint();
					}
				}

				@Override
				public void mouseExited(MouseEvent me) 
				{
					if (isEnabled()) 
					{
						mHovering = false;
						changeCursor(false);
				        repaint();
					}
				}
    		};
    	}
    	
    	return mInternalSelectionListener;
    }
    
    /**
     * The hand cursor shows only on entering an unselected panel, the one case where a click has
     * an effect.
     */
    private void changeCursor(boolean mouseEntered) 
    {
		if (mouseEntered) 
		{
			if (isSelected()) 
			{
				setCursor(Cursor.getDefaultCursor());
			} 
			else 
			{
				setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}
		} 
		else 
		{
			setCursor(Cursor.getDefaultCursor());
		}
	}
    
    private KeyListener getInternalKeyListener()
    {
    	if (mInternalKeyListener == null)
    	{
    		mInternalKeyListener = new KeyAdapter()
    		{
    			@Override
    			public void keyPressed(KeyEvent e)
    			{
    				if (isEnabled()) 
    				{
	    				if (e.getKeyCode() == KeyEvent.VK_SPACE) 
	    				{
	    					// Same rule as a click: space selects an unselected, focused panel and
	    					// fires the action, but never deselects.
	    					if (!isSelected() && isFocusOwner())
	    					{
	    						setSelected(true);
	    						fireAction();
	    					}
	    				}
    				}
    			}
    		};
    	}
    	
    	return mInternalKeyListener;
    }
    
    /**
     * Stored as a client property rather than a field; fireAction reads it back as the event's
     * command.
     */
    public void setActionCommand(String command) 
    {
    	putClientProperty(PROP_ACTION_CMD, command);
    	
    }
    
    public String getActionCommand() 
    {
    	return (String)getClientProperty(PROP_ACTION_CMD);
    }
    
    /**
     * Does nothing without an Action; the event has id 0 and the current action command, which may
     * be null.
     */
    private void fireAction() 
    {
    	if (action != null) 
		{
			ActionEvent evt = new ActionEvent(this, 0, getActionCommand());
			action.actionPerformed(evt);
		}    	
    }
    
    /**
     * Only the selection state picks the color; it is returned as a Paint for setPaint.
     */
    private Paint getBorderPaint () 
    {
    	if (isSelected()) 
    	{
			return SELECTED_BORDER_COLOR;
		}
    	
    	return DESELECTED_BORDER_COLOR;
    }
    
    /**
     * Demo: four panels in one SelectionGroup, laid out in a row, so selecting one deselects the
     * last. A failure to set the look and feel is ignored, and closing the window exits the JVM.
     */
    public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch(Exception ex) {}
		
		SelectablePanel taqman = new SelectablePanel();
		SelectablePanel sybr = new SelectablePanel();
		SelectablePanel third = new SelectablePanel();
		SelectablePanel fourth = new SelectablePanel();
		SelectionGroup group = new SelectionGroup();
		group.add( taqman );
		group.add( sybr );
		group.add( third );
		group.add( fourth );
		
		JPanel container = new JPanel(new GridLayout(1,4,10,10));
		container.setBorder(BorderFactory.createEmptyBorder(8,8,8,8));
		container.setOpaque(true);
		container.setBackground(Color.WHITE);
		container.add( taqman );
		container.add( sybr );
		container.add( third );
		container.add( fourth );
		
		JFrame frame = new JFrame(I18nHelper.getMessage(SelectablePanel.class, "SelectablePanel.FRAME"));
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent arg0) {
				System.exit(0);
			}
		});
		
		frame.setBackground(Color.WHITE);
		frame.setLayout(new BorderLayout());
		frame.add( container );
		frame.setSize(500,400);
		frame.setVisible(true);
	}
}
