/*
 * Shows a workflow's steps as tabs of a FloorTabbedPane and puts the selected step's WorkflowPanel
 * into the workflowDisplayer panel given to the constructor. Each step is wrapped in a TabPanel,
 * and the public methods find a step by scanning the tabs, comparing by name or by identity.
 * Selecting a tab, by the user or through setSelectedComponent, runs the pane's change listener.
 * That listener highlights the matching floor button, recomputes the pane's size, swaps the
 * displayed panel and moves focus to the tab's active card. Two toggle buttons sharing one model
 * switch between a 200-pixel view with titles and a 50-pixel icon-only view, and child panels and
 * buttons are built lazily by their getters.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.BrandingExtensionProcessor;
import com.nortaro.sds.platform.swing.util.ImagePanel;
import com.nortaro.sds.platform.swing.util.SDSFont;
import com.nortaro.sds.platform.swing.util.UIConstants;
import com.nortaro.sds.platform.swing.util.VerticalFlowLayout;
import com.jidesoft.pane.FloorTabbedPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class Navigator extends JPanel {
    private static final long serialVersionUID = -4118206226724577878L;

    /**
     * Both icons come from the branding at class load. The unselected collapse button shows
     * COLLAPSE_ICON, and the selected one, which means the narrow view, shows EXPAND_ICON.
     */
    private static final Icon EXPAND_ICON = BrandingExtensionProcessor.getInstance().getBranding().getDoubleArrowRightIcon();
    private static final Icon COLLAPSE_ICON = BrandingExtensionProcessor.getInstance().getBranding().getDoubleArrowLeftIcon();
    /**
     * Assigned in the static block below, which blocks class initialization until the image has
     * been loaded, so the ImagePanel has the complete image on its first paint.
     */
    private static final Image NAVIGATOR_BG_IMAGE;
    static {
        // Preload the navigator background image and wait until it is loaded.
        MediaTracker tracker = new MediaTracker(new JComponent() {});

        NAVIGATOR_BG_IMAGE = BrandingExtensionProcessor.getInstance().getBranding().getNavigatorImage();
        // The tracker needs a component to work with, so the empty anonymous JComponent above is
        // created just for it. ID 1 is the only ID used, so waitForAll covers just this image.
        tracker.addImage(NAVIGATOR_BG_IMAGE, 1);

        // If the waiting thread is interrupted, the stack trace is printed and class
        // initialization goes on without waiting further.
        try {
            tracker.waitForAll();
            tracker.getErrorsAny();
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }


    private JToggleButton collapseButton;
    private FloorTabbedPane mFloorTabbedPane;
    /**
     * Host panel owned by the caller. The change listener empties it and adds the selected step's
     * WorkflowPanel each time the selection changes, so after each change it holds that one panel.
     */
    private JPanel workflowDisplayer;
    private JToggleButton bareCollapseButton;
    private JPanel northPanel;
    private JPanel southPanel;
    private JPanel topPanel;
    private ImagePanel innerPanel;
    /**
     * Text shown on the collapse button in the wide view; the narrow view clears it.
     */
    private String title;
    private HandIconMouseListener mHandIconMouseListener;

    public Navigator(JPanel workflowDisplayer, String title) {
        this.workflowDisplayer = workflowDisplayer;
        this.title = title;
        initialize();
    }

    /**
     * Selects the first tab whose WorkflowPanel name equals name; the loop stops at that match,
     * and nothing happens if no tab matches. A null name throws NullPointerException at the equals
     * call when there is at least one tab. Selecting runs the change listener, which swaps the
     * displayed panel.
     */
    public void showWorkflowStep(String name) {
        WorkflowPanel thisStep;
        int tabCount = getFloorTabbedPane().getTabCount();
        boolean found = false;
        for (int i = 0; i < tabCount && !found; i++) {
            TabPanel tabPanel = (TabPanel)getFloorTabbedPane().getComponentAt(i);
            thisStep = tabPanel.getWorkflowPanel();
            if (name.equals(thisStep.getName())) {
                getFloorTabbedPane().setSelectedComponent(tabPanel); // causes change events
                found = true;
            }
        }
    }

    /**
     * Selects the tab wrapping this exact WorkflowPanel instance, compared with ==, then
     * revalidates and repaints the navigator. The loop condition ends the scan right after the
     * match. With a null step, thisStep starts equal to step, so the loop never runs and nothing
     * is selected.
     */
    public void showWorkflowStep(WorkflowPanel step) {
        int tabCount = getFloorTabbedPane().getTabCount();
        WorkflowPanel thisStep = null;
        for (int i = 0; i < tabCount && thisStep != step; i++) {
            TabPanel tabPanel = (TabPanel)getFloorTabbedPane().getComponentAt(i);
            thisStep = tabPanel.getWorkflowPanel();
            if (thisStep == step) {
                getFloorTabbedPane().setSelectedComponent(tabPanel);

                invalidate();
                validate();
                repaint();
            }
        }
    }

    /**
     * Enables or disables the tab wrapping this exact step instance, using the same identity scan
     * as showWorkflowStep. A null step, or a step not present, leaves every tab unchanged.
     */
    public void enableWorkflowStep(WorkflowPanel step, boolean enable)
    {
    	int tabCount = getFloorTabbedPane().getTabCount();
    	WorkflowPanel thisStep = null;
    	for (int i = 0; i < tabCount && thisStep != step; i++)
    	{
    		TabPanel tabPanel = (TabPanel) getFloorTabbedPane().getComponentAt(i);
    		thisStep = tabPanel.getWorkflowPanel();
    		if (thisStep == step)
    		{
    			getFloorTabbedPane().setEnabledAt(i, enable);
    		}
    	}
    }

    /** Add a new workflow step to the navigator. */
    public synchronized void addWorkflowStep(WorkflowPanel step, int index) {
        // Non-opaque so that whatever is painted behind the step shows through it.
        step.setOpaque(false);

        String tooltip = step.getToolTipText();
        // Falls back to the step name when the step has no tooltip of its own.
        if (tooltip == null) tooltip = step.getName();

        TabPanel tabPanel = new TabPanel(step.getName(), step.getIcon(), step.getSelectedIcon(), step, tooltip);

        // An index of -1, or one at or past the current tab count, appends; any other index
        // inserts there. For example, with three tabs, index 5 appends as the fourth tab and index
        // 1 inserts before the current second tab. Negative indexes below -1 are passed to
        // insertTab as they are.
        if(index == -1 || index >= getFloorTabbedPane().getTabCount()) {
        getFloorTabbedPane().addTab(tabPanel.getTitle(), tabPanel.getIcon(),
            tabPanel, tabPanel.getTooltip());
        } else {
        	getFloorTabbedPane().insertTab(tabPanel.getTitle(), tabPanel.getIcon(),
                tabPanel, tabPanel.getTooltip(), index);
        }

        // A step added in the narrow view shows its icon only, like the other tabs.
        if (getCollapseButton().isSelected()) {
            // The tab's index is looked up again because its position can differ from the
            // requested index, as when index was -1.
            getFloorTabbedPane().setTitleAt(getFloorTabbedPane().indexOfComponent(tabPanel), null);
            tabPanel.setShowTitles(false);
        }

        // Makes sure the first step added becomes the selected tab.
        if (getFloorTabbedPane().getTabCount() == 1) {
            getFloorTabbedPane().setSelectedIndex(0);
        }

        // init height; also invalidates & repaints;
        adjustFloorTabbedPaneHeight(getCollapseButton().isSelected() ? 50 : 200);

        // apply the proper icons and highlight to the newly added button.
        applyButtonPropertiesFor(tabPanel);
    }

    /**
     * Removes only the first tab wrapping this exact instance, compared with ==; a step not
     * present is ignored. Unlike addWorkflowStep, it does not call adjustFloorTabbedPaneHeight
     * itself.
     */
    public synchronized void removeWorkflowStep(WorkflowPanel step) {
        WorkflowPanel thisStep = null;

        int tabCount = getFloorTabbedPane().getTabCount();
        // loop through the tabs until we find the one to remove
        for (int i = 0; i < tabCount; i++) {
            TabPanel tabPanel = (TabPanel)getFloorTabbedPane().getComponentAt(i);
            thisStep = tabPanel.getWorkflowPanel();
            if (step == thisStep) {
                getFloorTabbedPane().remove(i);
                break;
            }
        }
    }

    /**
     * The parameter is the preferred width to set: 200 for the wide view and 50 for the narrow
     * one. The height is the first button's preferred height times the number of buttons, plus the
     * selected tab's preferred height. For example, four 30-pixel buttons and a 250-pixel selected
     * tab give 370. With no buttons it does nothing.
     */
    private void adjustFloorTabbedPaneHeight(int width) {
        Vector buttons = getFloorTabbedPane().getButtons();
        if(buttons.size() > 0) {
            TabPanel selectedPanel = (TabPanel) getFloorTabbedPane().getSelectedComponent();
            AbstractButton button = (AbstractButton) buttons.get(0);
            int height = (button.getPreferredSize().height * buttons.size()) +selectedPanel.getPreferredSize().height;
            getFloorTabbedPane().setPreferredSize(new Dimension(width,height));

            // Rebuilds the top panel's children in their original order, north button panel first,
            // and invalidates it so its next layout uses the pane's new preferred size.
            getTopPanel().removeAll();
            getTopPanel().add(getNorthButtonPanel());
            getTopPanel().add(getFloorTabbedPane());
            getTopPanel().invalidate();
            getTopPanel().repaint();
        }
    }

    // this uses the icons set in the given tab panel and applies them to
    // its button, highlighting it if the tab is the selected one.
    @SuppressWarnings("unchecked")
    private void applyButtonPropertiesFor(TabPanel tabPanel) {
        // get the selected tab in the floor panel
        TabPanel selectedTab = (TabPanel) getFloorTabbedPane().getSelectedComponent();

        Vector<AbstractButton> fp_buttons = getFloorTabbedPane().getButtons();
        if(fp_buttons!= null) {
        for (AbstractButton button : fp_buttons) {
            // A button belongs to the tab when its name equals the tab panel's name; buttons
            // without a name are skipped.
            if (button.getName() != null && button.getName().equals(tabPanel.getName())) {
                button.setIcon(tabPanel.getIcon());
                button.setSelectedIcon(tabPanel.getSelectedIcon());
                // The pressed, rollover and rollover-selected states all reuse the tab's selected
                // icon.
                button.setPressedIcon(tabPanel.getSelectedIcon());
                button.setRolloverIcon(tabPanel.getSelectedIcon());
                button.setRolloverSelectedIcon(tabPanel.getSelectedIcon());

                // Highlights the button only if its tab is the one currently selected.
                button.setSelected(tabPanel == selectedTab);
                }
            }
        }
    }

    /**
     * Returns the WorkflowPanel of the selected tab, or null when no tab is selected or the
     * selected component is not a TabPanel.
     */
    public WorkflowPanel getActiveComponent() {
        Component component = getFloorTabbedPane().getSelectedComponent();

        if (component instanceof TabPanel) {
            TabPanel tabPanel = (TabPanel)component;
            return tabPanel.getWorkflowPanel();
        } else return null;
    }

    //------- INTERNAL --------------------------------------------------
    /** Initialize the content pane. */
    private void initialize() {
        setLayout(new BorderLayout());
        setOpaque(false);
        // The inner image panel fills the navigator, which is itself non-opaque, so only the inner
        // panel paints the background.
        add(getInnerPanel(), BorderLayout.CENTER);


        invalidate();
        validate();
        repaint();
    }

    private JPanel getInnerPanel(){
        if(innerPanel == null) {
            // Paints NAVIGATOR_BG_IMAGE behind its children, with the top panel at the north edge
            // and the panel holding the bare collapse button at the south edge.
            innerPanel = new ImagePanel(new BorderLayout(), NAVIGATOR_BG_IMAGE);
            innerPanel.setBorder(BorderFactory.createEmptyBorder());
            innerPanel.add(getTopPanel(), BorderLayout.NORTH);
            innerPanel.add(getSouthButtonPanel(), BorderLayout.SOUTH);

        }

        return innerPanel;
    }

    private JPanel getTopPanel() {
        if(topPanel == null) {
            topPanel = new JPanel(new VerticalFlowLayout());
            topPanel.setOpaque(false);
            topPanel.setBorder(BorderFactory.createEmptyBorder());
            topPanel.add(getNorthButtonPanel());
            topPanel.add(getFloorTabbedPane());
        }

        return topPanel;
    }

    private JPanel getNorthButtonPanel(){
        if(northPanel == null) {
            // Right-aligned with no gaps, and the 10-pixel top border leaves space above the
            // titled collapse button. The width is fixed at 200 while the computed height is kept;
            // expand and collapse later replace this size.
            northPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
            northPanel.setBorder(BorderFactory.createEmptyBorder(10, 1, 1, 1));
            northPanel.setOpaque(false);
            northPanel.add(getCollapseButton());
            northPanel.setPreferredSize(new Dimension(200,northPanel.getPreferredSize().height));
        }

        return northPanel;
    }

    private JPanel getSouthButtonPanel(){
        if(southPanel == null) {
            // Same layout as the north panel, but it holds the bare collapse button and has no
            // border.
            southPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
            southPanel.setBorder(BorderFactory.createEmptyBorder());
            southPanel.setOpaque(false);
            southPanel.add(getBareCollapseButton());
            southPanel.setPreferredSize(new Dimension(200,southPanel.getPreferredSize().height));
        }

        return southPanel;
    }

    /** Button to toggle between narrow and wide views. */
    private JToggleButton getCollapseButton() {
        if(collapseButton == null) {
            // Its selected state is the navigator's mode, with selected meaning the narrow view.
            // Its action listener is the only one that toggles the view.
            collapseButton = new JToggleButton();
            collapseButton.setName("Collapse or Expand Button");
            collapseButton.setRolloverEnabled(false);
            collapseButton.setContentAreaFilled(false);
            collapseButton.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
            collapseButton.setFont(SDSFont.ADVANCED_TITLE);

            collapseButton.setText(this.title);
            collapseButton.setIcon(COLLAPSE_ICON);
            collapseButton.setSelectedIcon(EXPAND_ICON);
            collapseButton.setForeground(UIConstants.getNavigatorHeadingForeground());
            collapseButton.setAlignmentX(Component.RIGHT_ALIGNMENT);
            // Text is laid out to the left of the icon, so the title reads before the arrow.
            collapseButton.setHorizontalTextPosition(SwingConstants.LEFT);
            collapseButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    collapseOrExpandNavigator();
                }
            });

            collapseButton.addMouseListener(getHandIconMouseListener());
        }

        return collapseButton;
    }

     /** Button to toggle between narrow and wide views. */
    private JToggleButton getBareCollapseButton() {
        if(bareCollapseButton == null) {
            bareCollapseButton = new JToggleButton();
            // Sharing the model keeps both buttons' selected state equal. A press on either button
            // goes through the shared model to collapseButton's action listener, so this button
            // needs no listener of its own. It is not focusable, so it takes no keyboard focus.
            bareCollapseButton.setModel(getCollapseButton().getModel());
            bareCollapseButton.setFocusable(false);
            bareCollapseButton.setName("Collapse or Expand Button");
            bareCollapseButton.setRolloverEnabled(false);
            bareCollapseButton.setContentAreaFilled(false);
            bareCollapseButton.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
            bareCollapseButton.setText(null);
            bareCollapseButton.setIcon(COLLAPSE_ICON);
            bareCollapseButton.setSelectedIcon(EXPAND_ICON);
            bareCollapseButton.setAlignmentX(Component.RIGHT_ALIGNMENT);
            bareCollapseButton.setHorizontalTextPosition(SwingConstants.LEFT);
            bareCollapseButton.addMouseListener(getHandIconMouseListener());
        }
        return bareCollapseButton;
    }

    private void collapseOrExpandNavigator(){
        // Reads the state after the click has already toggled it: selected collapses to the narrow
        // view, and unselected expands.
        if(getCollapseButton().isSelected()) {
            collapseNavigator();
        } else {
            expandNavigator();
        }
    }

    private void expandNavigator() {
        // show full view
        int count = getFloorTabbedPane().getTabCount();
        // Restores each tab's title from its TabPanel and lets the panel show its titles again.
        for (int i=0; i<count; i++) {
            TabPanel tabPanel = (TabPanel)getFloorTabbedPane().getComponentAt(i);
            tabPanel.setShowTitles(true);
            getFloorTabbedPane().setTitleAt(i, tabPanel.getTitle());
        }

        getCollapseButton().setText(this.title);
        // Wide sizes are 200 pixels across, with the north panel 38 high and the south panel the
        // bare button's height plus 10.
        getNorthButtonPanel().setPreferredSize(new Dimension(200, 38));
        getSouthButtonPanel().setPreferredSize(new Dimension(200, getBareCollapseButton().getPreferredSize().height + 10));


        // init height; also invalidates & repaints;
        adjustFloorTabbedPaneHeight(200);
    }

    private void collapseNavigator() {
        // show narrow view
        int count = getFloorTabbedPane().getTabCount();
        // Clears each tab title so only icons remain, the same state addWorkflowStep gives a step
        // added in this view.
        for (int i=0; i<count; i++) {
            TabPanel tabPanel = (TabPanel)getFloorTabbedPane().getComponentAt(i);
            getFloorTabbedPane().setTitleAt(i, null);
            tabPanel.setShowTitles(false);
        }

        getCollapseButton().setText(null);
        // Narrow sizes are 50 pixels across, and the south panel loses the extra 10 pixels the
        // wide view adds.
        getNorthButtonPanel().setPreferredSize(new Dimension(50, 38));
        getSouthButtonPanel().setPreferredSize(new Dimension(50, getBareCollapseButton().getPreferredSize().height));
        // init height; also invalidates & repaints;
        adjustFloorTabbedPaneHeight(50);
        // Unlike the wide view, the whole navigator is revalidated here as well, after the top
        // panel has been rebuilt.
        invalidate();
        validate();
        repaint();
    }

    private FloorTabbedPane getFloorTabbedPane() {
        if(mFloorTabbedPane == null) {
            // Overrides button creation so every floor button is a FloorButton.
            mFloorTabbedPane = new FloorTabbedPane() {
				private static final long serialVersionUID = -2266963471834796900L;

				/** Overridden to install specialized buttons. */
                @Override
                protected AbstractButton createButton(Action action) {
                    return new FloorButton(action);
                }
            };
            // Initial size, used until the first adjustFloorTabbedPaneHeight call replaces it.
            mFloorTabbedPane.setPreferredSize(new Dimension(200, 385));
            mFloorTabbedPane.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
            // toggle buttons
            mFloorTabbedPane.addChangeListener(new ChangeListener() {

                public void stateChanged(ChangeEvent e) {
                    TabPanel selectedTab = (TabPanel) getFloorTabbedPane().getSelectedComponent();
                    // When nothing is selected, as when the pane is empty, the highlighting and
                    // the displayed panel stay as they were.
                    if(selectedTab == null) return;

                    // ensure correct button is hilighted.
                    Vector<AbstractButton> fp_buttons = getFloorTabbedPane().getButtons();
                    if (fp_buttons != null) {
                        for (AbstractButton button : fp_buttons) {
                            // Highlights only the button whose name matches the selected tab's and
                            // unselects every other one, which clears the highlight a former
                            // selection received.
                            button.setSelected(button.getName() != null && button.getName().equals(selectedTab.getName()));
                        }
                    }

                    // Resizes for the current mode, since the height depends on the newly selected
                    // tab's preferred height.
                    adjustFloorTabbedPaneHeight(getCollapseButton().isSelected() ?  50:200);

                    // workflow panel from the tab panel
                    WorkflowPanel workflowPanel = selectedTab.getWorkflowPanel();
                    // Swaps the displayer's contents for the selected step's panel and revalidates
                    // it so the new panel is laid out at once.
                    workflowDisplayer.removeAll();
                    workflowDisplayer.add(workflowPanel);
                    workflowDisplayer.invalidate();
                    workflowDisplayer.validate();
                    workflowDisplayer.repaint();

                    // transfer keyboard focus to the tab's active card.
                    Card activeCard = selectedTab.getActiveCard();
                    if(activeCard != null) {
                        // Focus goes to the component of the tab's active card, when the tab has
                        // one.
                        activeCard.getComponent().requestFocusInWindow();
                    }

                }
            });
        }
        return mFloorTabbedPane;
    }

    /**
     * Gets the mHandIconMouseListener attribute of the Navigator object
     *
     * @return The handIconMouseListener value
     */
    private HandIconMouseListener getHandIconMouseListener() {
        // One shared listener instance is installed on both collapse buttons.
        if(mHandIconMouseListener == null) {
            mHandIconMouseListener = new HandIconMouseListener();
        }

        return mHandIconMouseListener;
    }


    /**
     * Used to to make the clickable cursor be a hand instead of the default arrow
     */
    private class HandIconMouseListener extends MouseAdapter {

        /**
         * Invoked when the mouse enters a component.
         */
        public void mouseEntered(MouseEvent mooseEvent) {
            // The cursor is set on the whole navigator, not only on the hovered button, and is
            // reset to the default arrow on exit.
            Navigator.this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        }


        /**
         * Invoked when the mouse exits a component.
         */
        public void mouseExited(MouseEvent mouseEvent) {
            Navigator.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

}
