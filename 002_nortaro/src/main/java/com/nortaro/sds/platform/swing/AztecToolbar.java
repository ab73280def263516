package com.nortaro.sds.platform.swing;

import com.nortaro.sds.platform.swing.util.RigidPanel;
import com.nortaro.sds.platform.swing.util.SwingUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * A special-purpose toolbar with automatic overflow handling and an Aztec-specific UI delegate.  
 * Widgets like buttons can be added to this toolbar like any other Container.  However, this 
 * class doesn't just display up to a preferred width--it will overflow to a popup window 
 * displayed when the user clicks on a small arrow button if the toolbar is too small to 
 * display all of the components it contains.  
 * <P>
 * Like a normal toolbar, it is possible to separate items on the toolbar using lines
 * drawn between elements.  The toolbar provides this by using a method addSeparator() which 
 * adds a thin vertical line between buttons.
 * 
 */
public class AztecToolbar extends JPanel
{
    protected static final String LEFT_POINTING_ARROW = "\u25C4";
    protected static final String RIGHT_POINTING_ARROW = "\u25BA";
    protected static final String DOWN_POINTING_ARROW = "\u25BC";
    
    protected static final String POPUP_VISIBLE_TEXT_CLIENT_PROPERTY = "AztecToolbar.POPUP_VISIBLE_TEXT_CLIENT_PROPERTY";
    protected static final String POPUP_INVISIBLE_TEXT_CLIENT_PROPERTY = "AztecToolbar.POPUP_INVISIBLE_TEXT_CLIENT_PROPERTY";
    
    protected static final int MAXIMUM_SPACER_WIDTH = 7;
            
    /**
     * A hack to get around an obscure interaction between Swing's popup code and 
     * our attempts to provide sane behaviour for button clicks.  When someone clicks
     * on the popup button while the popup is showing, the popup is cancelled and the
     * button click would show it again right away.  So we track the time when the
     * popup was cancelled and suppress the show event if it occurs too soon afterwards.
     */
    protected long mLastPopupCancellationTime;  
    
    private JButton mPopupButton;
    private RigidPanel mPopupButtonPanel;
    private AztecToolbarPopup mPopup;
    private ComponentResizingListener mComponentResizingListener;
   
    public AztecToolbar()
    {
        // Overflow handling needs FlowLayout; the zero gaps set here are what getFreeSpaceWidth
        // reads back as hGap.
        super(new FlowLayout(FlowLayout.LEADING, 0, 0));
        setBorder(createBorder());
        setBackground(createBackground());
        // Listening on the toolbar itself makes the components redistribute whenever the toolbar
        // is resized.
        addComponentListener(getComponentResizingListener());
    }
    
    /**
     * Sets the specified button to use the special AztecToolbar style via the
     * Aztec button UI's style client property.
     */
    public static void setToolbarStyle(JButton button)
    {
        // Use the toolbar style defined in the Aztec UI delegate.
        button.putClientProperty("AztecButtonUI.STYLE", AztecButton.Style.TOOLBAR);
    }
    
    /**
     * Using any layout besides FlowLayout will cause this toolbar to lose its 
     * special overflow ability.  When such a layout is set, we have to move 
     * any existing components from the secondary popup into this panel as the
     * first step in swapping layouts.
     */
    @Override
    public void setLayout(LayoutManager layout)
    {
        // This override also runs from the JPanel constructor, before this class's constructor
        // body; the FlowLayout passed there skips the move. Any other layout first brings popup
        // components back, because the resize listener stops redistributing once the layout is not
        // a FlowLayout.
        if (!(layout instanceof FlowLayout))
        {
            moveComponentsOutOfPopup();
        }
        super.setLayout(layout);
    }
    
    /**
     * Whenever we remove a component, remove our resize listener from it as well.
     */
    @Override
    public void remove(Component child)
    {
        // moveComponentsToPopup goes through here, so components sitting in the popup no longer
        // trigger redistribution; adding them back registers the listener again.
        child.removeComponentListener(getComponentResizingListener());
        super.remove(child);
    }

    /**
     * Every add overload goes through handleNewChild, so each child gets the toolbar style and the
     * resize listener however it is added.
     */
    @Override
    public Component add(Component component, int index)
    {
        handleNewChild(component);
        return super.add(component, index);
    }

    @Override
    public void add(Component component, Object constraints, int index)
    {
        handleNewChild(component);
        super.add(component, constraints, index);
    }

    @Override
    public void add(Component component, Object constraints)
    {
        handleNewChild(component);
        super.add(component, constraints);
    }

    @Override
    public Component add(Component component)
    {
        handleNewChild(component);
        return super.add(component);
    }

    @Override
    public Component add(String name, Component component)
    {
        handleNewChild(component);
        return super.add(name, component);
    }

    public Component add(Action action)
    {
        // Goes through add(Component), so the new button is styled and listened to like any other
        // child.
        return add(new AztecButton(action));
    }
    
    /**
     * Adds a vertical line divider of the maximum spacer width to the toolbar.
     */
    public void addSeparator()
    {
        add(SwingUtil.createVerticalLineDivider(MAXIMUM_SPACER_WIDTH));
    }
    
    /**
     * Created once; the collapsed arrow direction comes from the orientation at this first call
     * and is not updated afterwards.
     */
    public JButton getPopupButton()
    {
        if (mPopupButton == null)
        {
            mPopupButton = new JButton();
            mPopupButton.putClientProperty(POPUP_INVISIBLE_TEXT_CLIENT_PROPERTY, 
                getComponentOrientation().isLeftToRight() ? RIGHT_POINTING_ARROW : LEFT_POINTING_ARROW);
            mPopupButton.putClientProperty(POPUP_VISIBLE_TEXT_CLIENT_PROPERTY, DOWN_POINTING_ARROW);
            setToolbarStyle(mPopupButton);
            
            mPopupButton.addActionListener(createPopupButtonListener());
        }
        return mPopupButton;
    }
    
    protected Border createBorder()
    {
        return SwingUtil.UIManager.getBorder("toolbarBorder", BorderFactory.createMatteBorder(4, 4, 4, 4, Color.RED));
    }

    protected Color createBackground()
    {
        return SwingUtil.UIManager.getColor("ToolBarBackground", Color.YELLOW);
    }
    
    protected AztecToolbarPopup createPopup()
    {
        AztecToolbarPopup p = new AztecToolbarPopup(this);
        
        p.addPopupMenuListener(createPopupListener());
        p.setPopupBorder(createBorder());
        p.setBackground(createBackground());
        p.getContentPane().setBackground(createBackground());
        
        return p;
    }
    
    protected PopupMenuListener createPopupListener()
    {
        return new PopupListener();
    }

    protected ActionListener createPopupButtonListener()
    {
        return new PopupButtonListener();
    }
    
    protected ComponentResizingListener createComponentResizingListener()
    {
        return new ComponentResizingListener();
    }
    
    protected ComponentResizingListener getComponentResizingListener()
    {
        if (mComponentResizingListener == null)
        {
            mComponentResizingListener = createComponentResizingListener();
        }
        return mComponentResizingListener;
    }
    
    protected void handleNewChild(Component child)
    {
        // Whenever a button is added, make sure both to set its toolbar style
        // and add our resizing listener to it.
        if (child instanceof JButton)
        {
            setToolbarStyle((JButton) child);
        }
        child.addComponentListener(getComponentResizingListener());
    }
    
    protected AztecToolbarPopup getPopup()
    {
        if (mPopup == null)
        {
            mPopup = createPopup();
        }
        return mPopup;
    }
    
    /**
     * Places the popup just below the toolbar. The toolbar must be showing, because
     * getLocationOnScreen throws IllegalComponentStateException otherwise.
     */
    protected void showPopup()
    {
        // First, set the size of the popup to the preferred size of its 
        // content pane.  This is effectively a "pack()".
        getPopup().setSize(getPopup().getContentPane().getPreferredSize());
        
        // Start from the toolbar's x position on screen.
        int popupX = getLocationOnScreen().x;
        
        // If the toolbar is oriented left to right, we want its popup
        // to line up with the right side where it doesn't get cut off, 
        // accounting for the toolbar's insets.
        if (getComponentOrientation().isLeftToRight())
        {
            // Example: toolbar at screen x 100, width 400, insets 4 on each side, popup width 120:
            // popupX = 100 + 400 - 120 - 4 = 376.
            popupX += getWidth() - getPopup().getWidth() - getInsets().right;
        }
        else
        {
            popupX += getInsets().left;
        }
        
        // We want the popup's top edge to be just below the bottom edge
        // of the toolbar.
        int popupY = getLocationOnScreen().y + getHeight();
        
        getPopup().showPopup(popupX, popupY);
    }
    
    protected RigidPanel getPopupButtonPanel()
    {
        if (mPopupButtonPanel == null)
        {
            mPopupButtonPanel = new RigidPanel();
            // Trailing alignment pushes the button to the panel's trailing edge when the panel is
            // wider than the button.
            mPopupButtonPanel.setLayout(new FlowLayout(FlowLayout.TRAILING, 0, 0));
            mPopupButtonPanel.add(getPopupButton());
            // The button starts with the collapsed arrow.
            setPopupButtonText(false);
        }
        return mPopupButtonPanel;
    }
    
    protected void setPopupButtonText(boolean visible)
    {
        String clientPropertyKey = visible ? 
            POPUP_VISIBLE_TEXT_CLIENT_PROPERTY :
            POPUP_INVISIBLE_TEXT_CLIENT_PROPERTY;
        // getPopupButton sets both properties when it creates the button, so the lookup finds text
        // for either state.
        String s = (String) getPopupButton().getClientProperty(clientPropertyKey);
        getPopupButton().setText(s);
    }
    
    /**
     * Returns how much width is still available on the toolbar beyond the 
     * component at the indicated index (on its trailing side), taking the 
     * insets and the horizontal gap of the layout into account.
     * <P>
     * This method assumes that all of the Components are laid out using 
     * FlowLayout, i.e. that it can find everything it needs to know about
     * the widths of everything from the insets and the bounds of the 
     * component involved.
     */
    protected int getFreeSpaceWidth(int componentIndex)
    {
        // Throws ClassCastException under any other layout; the resize listener only reaches this
        // under FlowLayout.
        FlowLayout layout = (FlowLayout) getLayout();
        
        int hGap = layout.getHgap();
        
        Insets insets = getInsets();
        
        Rectangle boundsOfComponent = getComponent(componentIndex).getBounds();
        int freeSpaceWidth;
        
        if (getComponentOrientation().isLeftToRight())
        {
            // Example left to right: width 400, right inset 4, component at x 300 with width 50,
            // gap 0: 400 - 4 - 300 - 50 - 0 = 46 pixels free. The result is negative if the
            // component overruns the inset.
            freeSpaceWidth = getWidth() - insets.right - boundsOfComponent.x - 
                boundsOfComponent.width - hGap;
        }
        else
        {
            // Right to left the free space lies on the left: a component at x 40 with gap 0 and
            // left inset 4 leaves 36.
            freeSpaceWidth = boundsOfComponent.x - hGap - insets.left;
        }
        return freeSpaceWidth;
    }
    
    /**
     * Looks through the components in the toolbar in order and returns the index 
     * of the last component before the first one that extends below the toolbar's 
     * height.  Returns -1 if the first component is already obscured or there are 
     * no components.  Instead of testing width, we just see whether the component 
     * fits within the height, which allows for less interference with the layout.
     */
    protected int getIndexOfLastUnobscuredComponent()
    {
        int lastUnobscuredComponentIndex = -1;
        // Iterate in forward order and stop at the first component that 
        // doesn't fit.
        int componentCount = getComponentCount();
        for (int i = 0; i < componentCount; i++)
        {
            Component c = getComponent(i);
            Rectangle bounds = c.getBounds();
            // FlowLayout wraps components that don't fit onto further rows, which lie below the
            // toolbar's height. The loop stops at the first such component; everything after it is
            // moved whether it fits or not.
            if (bounds.y + bounds.height > getHeight())
            {
                break;
            }
            lastUnobscuredComponentIndex = i;
        }
        return lastUnobscuredComponentIndex;
    }
    
    protected void moveComponentsToPopup(int nextComponentForPopup)
    {
        int componentCount = getComponentCount();
        // At least one component moves, since callers pass an index no greater than the last one.
        // GridLayout gives the popup one column with one row per moved component.
        int componentsToMove = componentCount - nextComponentForPopup;
        getPopup().getContentPane().setLayout(
            new GridLayout(componentsToMove, 1));
        for (int i = nextComponentForPopup; i < componentCount; i++)
        {
            // Always the same index: each removal shifts the following components down by one.
            Component componentToMove = getComponent(nextComponentForPopup);
            // The remove override, which also detaches the resize listener.
            remove(componentToMove);
            getPopup().getContentPane().add(componentToMove);
        }
    }
    
    protected void moveObscuredComponentsToPopup()
    {
        // Start by finding the last component that should be on the toolbar.
        int lastUnobscuredComponent = getIndexOfLastUnobscuredComponent();
        
        // Only bother with a popup if some components are obscured.
        if (lastUnobscuredComponent >= 0 && lastUnobscuredComponent < getComponentCount() - 1)
        {
            // Check whether the free width after the last unobscured component 
            // is enough to hold the popup button.
            boolean hasRoomForPopupButton = getFreeSpaceWidth(lastUnobscuredComponent) >= 
                getPopupButton().getPreferredSize().width;
            
            // If there is room for a popup button, start moving components 
            // to the popup one component later; otherwise the last unobscured 
            // component moves too, to make room for the button.
            int nextComponentForPopup = lastUnobscuredComponent + (hasRoomForPopupButton ? 1 : 0);
            
            moveComponentsToPopup(nextComponentForPopup);
            
            // The popup button panel is made rigid to fill the remaining 
            // free width of the toolbar.
            int rigidWidth = nextComponentForPopup > 0 ? 
                getFreeSpaceWidth(nextComponentForPopup - 1) : -1;
            getPopupButtonPanel().setRigidWidth(rigidWidth);
            
            // Added after the remaining components, so it sits at the trailing end.
            add(getPopupButtonPanel());
            
            revalidate();
        }
    }
    
    protected void moveComponentsOutOfPopup()
    {
        // Remove the popup button before adding the components back, so that 
        // they end up in their original order.
        remove(getPopupButtonPanel());
        // Always index 0, so components come back in their popup order; add re-applies the style
        // and the resize listener.
        while (getPopup().getContentPane().getComponentCount() > 0)
        {
            Component componentToMove = getPopup().getContentPane().getComponent(0);
            getPopup().getContentPane().remove(componentToMove);
            add(componentToMove);
        }
    }
    
    // Updates the popup button's arrow and records when the popup was cancelled, 
    // because we don't want it to display again too soon thereafter.  See above.  
    protected class PopupListener implements PopupMenuListener
    {
        public void popupMenuWillBecomeVisible(PopupMenuEvent e)
        {
            setPopupButtonText(true);
        }

        public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
        {
            setPopupButtonText(false);
        }

        public void popupMenuCanceled(PopupMenuEvent e)
        {
            // This method doesn't receive the mouse event that caused the 
            // cancellation, so we use a timestamp to make sure we don't show 
            // the popup again right after cancelling.
            mLastPopupCancellationTime = System.currentTimeMillis();
        }
    }
    
    /**
     * This listener shows the popup when the popup button is clicked, unless 
     * the popup was cancelled only a moment ago.
     */
    protected class PopupButtonListener implements ActionListener
    {
        /**
         * Clicks within 100 ms of a cancellation are ignored: a cancel at t and a click at t + 40
         * leave the popup hidden, a click at t + 150 shows it. Exactly 100 ms is still ignored.
         */
        private static final long POPUP_DELAY = 100;
        public void actionPerformed(ActionEvent e)
        {
            long delta = System.currentTimeMillis() - mLastPopupCancellationTime;
            if (delta > POPUP_DELAY)
            {
                showPopup();
            }
        }
    }
    
    /**
     * This listener redistributes the components between the toolbar and the 
     * popup whenever the toolbar or one of its components is resized.
     */
    protected class ComponentResizingListener extends ComponentAdapter
    {
        @Override
        public void componentResized(ComponentEvent e)
        {
            // Move any components previously hidden back to the toolbar and
            // lay it out again.
            moveComponentsOutOfPopup();
            // invalidate and validate lay out synchronously, so the bounds read next reflect every
            // component back on the toolbar; revalidate alone would defer the layout.
            invalidate();
            validate();
            
            // The moveObscuredComponentsToPopup method only works if it's being laid
            // out with FlowLayout, since we assume horizontal layout.
            if (getLayout() instanceof FlowLayout)
            {
                moveObscuredComponentsToPopup();
            }
            // Queues a final layout after any components have moved.
            revalidate();
        }
    }
}
