package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.charting.experiment.ExperimentPlotPanel;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.GridSelectionModel;
import com.jidesoft.swing.JideButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * Dashboard provides a toolbar and a container for dial components. The container can hold
 * n rows by m columns of components. A toolbar on the top of the panel supports toggling between a
 * pre-determined set of n x m layouts.
 * <p/>
 * Dial components are always shown in the component dropdowns but are only shown
 * in the container when the grid layout is large enough to hold them.
 */

public class DashboardPanel extends ExperimentComponent {
    private static final long serialVersionUID = -5610248106484612870L;
    /**
     * Shared by all instances. Dials are matched by combo-box text under this default-locale
     * collator, so texts the collator ranks equal count as the same dial even where String.equals
     * would differ.
     */
    private static final Collator mCollator = Collator.getInstance();

    /**
     * Maximum number of rows in the container.
     */
    public static final int MAX_ROW_COUNT = 2;
    /**
     * Maximum number of columns in the container.
     */
    public static final int MAX_COLUMN_COUNT = 2;

    /**
     * Size of the borders between components in pixels.
     */
    private static final int INNER_BORDER_SIZE = 4;

    /**
     * Size of the borders around the edge of the container.
     */
    private static final int OUTER_BORDER_SIZE = 8;

    /**
     * Panel containing buttons for selecting a layout of the dial panel.
     */
    private JPanel mToolbar;

    /**
     * Button for selecting a single dial.
     */
    private JButton mGrid1x1Button;

    /**
     * Button for selecting a 2x1 dial panel.
     */
    private JButton mGrid2x1Button;

    /**
     * Button for selecting a 2x2 dial panel.
     */
    private JButton mGrid2x2Button;

    /**
     * Button for selecting a 1x2 dial panel.
     */
    private JButton mGrid1x2Button;

    /**
     * Allows the grid selection buttons to be a radio button group that ensures exclusiveness.
     */
    private ButtonGroup mGridButtonGroup = new ButtonGroup();

    /**
     * The number of rows that are displayed.
     */
    private int mRowCount = 1;

    /**
     * The number of columns that are displayed.
     */
    private int mColumnCount = 1;

    /**
     * Panel containing a grid of the dial components to show.
     */
    private JPanel mClusterPanel;

    /**
     * List of control panels that are used to manage and swap
     * dials.
     */
    private List<DialPanel> mDialPanels = new ArrayList<DialPanel>();

    /**
     * Sets the localized properties of the components in this class.
     */
    private I18nHelper i18nHelper = new I18nHelper(DashboardPanel.class);

    /**
     * Listens to changes in the dials and adds the new should-be-showing
     * components to the main view.
     */
    private DialChangeListener mDialChangeListener;

    /**
     * Indicates one of the options for the grid control scheme.
     */
    public enum Grid {
        ONE_BY_ONE, TWO_BY_ONE, ONE_BY_TWO, TWO_BY_TWO
    }

    /**
     * Listens to the button press events on the grid buttons and changes
     * the dashboard's grid accordingly.
     */
    private GridButtonActionListener mGridButtonActionListener;

    /**
     * Creates a dashboard panel with the specified dials.
     */
    public DashboardPanel(JComponent[] dials) {
        initialize(dials);
    }

    public DashboardPanel(JComponent[] dials, IExperiment experiment) {
        super(experiment);
        initialize(dials);
    }

    public DashboardPanel(JComponent[] dials, IExperiment experiment, GridSelectionModel model) {
        super(experiment, model);
        initialize(dials);
    }

    /**
     * The requested grid is applied after initialize, so it overrides the layout derived from the
     * dial count. A null grid throws NullPointerException from the switch.
     */
    public DashboardPanel(JComponent[] dials, IExperiment experiment, Grid grid) {
        super(experiment);
        initialize(dials);

        switch (grid) {
            case ONE_BY_ONE:
                setGrid(1, 1);
                break;
            case TWO_BY_ONE:
                setGrid(2, 1);
                break;
            case ONE_BY_TWO:
                setGrid(1, 2);
                break;
            case TWO_BY_TWO:
                setGrid(2, 2);
                break;
        }
    }

    /**
     * Adds a dial to the panel (unless the dial is already part of the panel).
     * Updates the layout of the panel to show the dial if the grid has room for it.
     *
     * @param dial
     */
    public void addDial(JComponent dial) {
        if (dial == null) {
            throw new NullPointerException(I18nHelper.getMessage(DashboardPanel.class, "DashboardPanel.NULL_DIAL"));
        }

        if (dial.getClientProperty("comboboxText") == null) {
            String[] dialName = {dial.getName()};
            String nullCombo = I18nHelper.getMessage(DashboardPanel.class, "DashboardPanel.NO_COMBO", dialName);
            throw new IllegalArgumentException(nullCombo);
        }

        // A dial whose combo-box text collates equal to an existing one is ignored without error,
        // so duplicates never reach mDialPanels.
        if (getDialPanelByComboBoxText((String) dial.getClientProperty("comboboxText")) != null) {
            return;
        }
        DialPanel dialPanel = new DialPanel(dial);
        dialPanel.addPropertyChangeListener("dial", getDialChangeListener());

        // The panel is appended before refreshing, so every DialPanel's available list, including
        // the new one's, contains the new dial.
        mDialPanels.add(dialPanel);
        updateDialsForAvailableDials();
        // The grid keeps its size, so the shown panels are rebuilt here, not in
        // updateClusterPanel.
        updateClusterPanelComponents();
        updateDialBorders();
        revalidate();
        repaint();
        updateToolbar();
    }

    /**
     * Removes a dial from the panel. Updates the layout of the panel.
     *
     * @param dial The dial to remove.
     * @return The JComponent dial that was removed or null if the dial doesn't exist.
     */
    public JComponent removeDial(JComponent dial) {
        DialPanel dialPanel = getDialPanelByComboBoxText((String) dial.getClientProperty("comboboxText"));

        if (dialPanel == null) {
            return null;
        } else {
            // Detaching first stops the removed panel from routing further dial swaps into this
            // dashboard.
            dialPanel.removePropertyChangeListener("dial", getDialChangeListener());
            mDialPanels.remove(dialPanel);
            updateDialsForAvailableDials();
            // The grid keeps its size, so the shown panels are rebuilt here, not in
            // updateClusterPanel.
            updateClusterPanelComponents();
            updateDialBorders();
            revalidate();
            repaint();
            updateToolbar();

            return dialPanel.getDial();
        }
    }

    public JComponent removeDial(String comboBoxText) {
        DialPanel dialPanel = getDialPanelByComboBoxText(comboBoxText);

        if (dialPanel == null) {
            return null;
        } else {
            // Resolves to the panel's own dial so both overloads share one removal path, including
            // listener cleanup and the layout refresh.
            return removeDial(dialPanel.getDial());
        }
    }

    /**
     * Creates and positions all the components in the Dashboard Panel.
     */
    private void initialize(JComponent[] dials) {
        setName("DashboardPanel");
        for (JComponent dial : dials) {
            addDial(dial);
        }
        // Order matters: all dials are added while the grid is still 1x1, then the final counts
        // are set before updateClusterPanel, which rebuilds only when the counts differ from the
        // layout's.
        setInitialRowAndColumnCount();
        updateGridButtons();
        updateClusterPanel();
        buildUI();
    }

    /**
     * Calls unInitialize on the dial panels that implement the method.
     */
    @Override
    public void unInitialize() {
        //ExperimentPlotPanel is not an ExperimentComponent and has its own unInitialize.
        for (DialPanel dp : mDialPanels) {
            JComponent c = dp.getDial();
            if (c instanceof ExperimentComponent) {
                ((ExperimentComponent) c).unInitialize();
            }
            if (c instanceof ExperimentPlotPanel) {
                ((ExperimentPlotPanel) c).unInitialize();
            }
        }
    }

    /**
     * Sets the initial number of rows and columns based on the number of dials
     * at start up. Prefers row to column growth up to the maximum number of rows and columns defined
     * by MAX_ROW_COUNT and MAX_COLUMN_COUNT.
     */
    private void setInitialRowAndColumnCount() {
        int dialCount = mDialPanels.size();

        if (dialCount == 0) {
            //Simple case. Nothing to show.
            mColumnCount = 1;
            mRowCount = 1;
        } else {
            //The number of columns should be large enough to show all of the dials
            //or the maximum number of columns, whichever is smaller. Rounds up in
            //the division.
            mColumnCount = Math.min((dialCount + MAX_ROW_COUNT - 1) / MAX_ROW_COUNT, MAX_COLUMN_COUNT);
            //Number of rows should be sufficiently large to show all the dials.
            mRowCount = Math.min(MAX_ROW_COUNT, dialCount);
        }
    }

    /**
     * Creates the UI and puts the components in the panel.
     */
    private void buildUI() {
        setOpaque(false);
        setLayout(new BorderLayout(0, 1));
        add(getClusterPanel(), BorderLayout.CENTER);
        add(getToolbar(), BorderLayout.NORTH);

        removeTextFromGridButtons();
    }

    private void removeTextFromGridButtons() {
        for (AbstractButton button : getGridButtons()) {
            //Clears out the text from the buttons but leaves the icon.
            button.setText(null);
        }
    }

    /**
     * Retrieves the DialPanel that contains a dial with the specified ComboBoxText property or null
     * if no dial panel contains a dial with the specified text.
     */
    private DialPanel getDialPanelByComboBoxText(String comboBoxText) {
        for (DialPanel dialPanel : mDialPanels) {
            JComponent dial = dialPanel.getDial();
            // The two-argument Collator.compare casts both sides to String, so a comboboxText that
            // is not a String fails here.
            if (mCollator.compare(comboBoxText, dial.getClientProperty("comboboxText")) == 0) {
                return dialPanel;
            }
        }

        return null;
    }

    /**
     * Retrieves the listener for responding to dial changes.
     */
    private DialChangeListener getDialChangeListener() {
        if (mDialChangeListener == null) {
            mDialChangeListener = new DialChangeListener();
        }

        return mDialChangeListener;
    }

    private JPanel getClusterPanel() {
        if (mClusterPanel == null) {
            // The no-argument GridLayout has 1 row and 0 columns, so the first
            // updateClusterPanelLayout call always sees a change from the 1x1 counts and builds
            // the grid.
            mClusterPanel = new JPanel(new GridLayout());
            mClusterPanel.setOpaque(false);
            mClusterPanel.setName("DashboardPanel.ClusterPanel");

            // Reentrant: updateClusterPanel calls back into this getter, which now returns the new
            // panel instead of recursing.
            updateClusterPanel();
        }

        return mClusterPanel;
    }

    private JPanel getToolbar() {
        if (mToolbar == null) {
            mToolbar = new JPanel();
            mToolbar.setLayout(new FlowLayout(FlowLayout.TRAILING, 5, 0));
            mToolbar.setName("DashboardPanel.Toolbar");
            updateToolbar();
        }

        return mToolbar;
    }

    private void updateToolbar() {
        getToolbar().removeAll();
        // Offers only layouts the dial count can fill. One dial shows just 1x1; two show 2x1 and
        // 1x2; three or more add 2x2. The 1x1 button is never on the toolbar with more than one
        // dial.
        if (mDialPanels.size() > 2) {
            getToolbar().add(getGrid2x2Button());
        }
        if (mDialPanels.size() > 1) {
            getToolbar().add(getGrid2x1Button());
        }
        if (mDialPanels.size() > 1) {
            getToolbar().add(getGrid1x2Button());
        } else {
            getToolbar().add(getGrid1x1Button());
        }
        // Buttons are created lazily and join the group only on first creation, so getGridButtons
        // returns only the buttons created so far.
        updateGridButtons();
    }

    private JButton getGrid1x1Button() {
        if (mGrid1x1Button == null) {
            mGrid1x1Button = new JideButton();
            i18nHelper.setPropertiesFor(mGrid1x1Button, "DashboardPanel.mGrid1x1Button");
            mGrid1x1Button.addActionListener(getGridButtonActionListener());
            getGridButtonGroup().add(mGrid1x1Button);
        }

        return mGrid1x1Button;
    }

    private JButton getGrid2x1Button() {
        if (mGrid2x1Button == null) {
            mGrid2x1Button = new JideButton();
            i18nHelper.setPropertiesFor(mGrid2x1Button, "DashboardPanel.mGrid2x1Button");
            mGrid2x1Button.addActionListener(getGridButtonActionListener());
            getGridButtonGroup().add(mGrid2x1Button);
        }

        return mGrid2x1Button;
    }

    private JButton getGrid2x2Button() {
        if (mGrid2x2Button == null) {
            mGrid2x2Button = new JideButton();
            i18nHelper.setPropertiesFor(mGrid2x2Button, "DashboardPanel.mGrid2x2Button");
            mGrid2x2Button.addActionListener(getGridButtonActionListener());
            getGridButtonGroup().add(mGrid2x2Button);
        }

        return mGrid2x2Button;
    }

    private JButton getGrid1x2Button() {
        if (mGrid1x2Button == null) {
            mGrid1x2Button = new JideButton();
            i18nHelper.setPropertiesFor(mGrid1x2Button, "DashboardPanel.mGrid1x2Button");
            mGrid1x2Button.addActionListener(getGridButtonActionListener());
            getGridButtonGroup().add(mGrid1x2Button);
        }

        return mGrid1x2Button;
    }

    private ButtonGroup getGridButtonGroup() {
        if (mGridButtonGroup == null) {
            mGridButtonGroup = new ButtonGroup();
        }
        return mGridButtonGroup;
    }

    private AbstractButton[] getGridButtons() {
        Enumeration<AbstractButton> buttonsEnumeration = mGridButtonGroup.getElements();
        List<AbstractButton> buttonsList = Collections.list(buttonsEnumeration);
        return buttonsList.toArray(new AbstractButton[buttonsList.size()]);
    }

    private void updateGridButtons() {
        for (AbstractButton button : getGridButtons()) {
            // JButtons keep no toggle state of their own, so the selected look is cleared here and
            // then set for the button matching the current counts. Counts outside 1..2 leave none
            // selected.
            button.setSelected(false);
        }

        switch (mRowCount) {
            case 1:
                switch (mColumnCount) {
                    case 1:
                        getGrid1x1Button().setSelected(true);
                        break;
                    case 2:
                        getGrid1x2Button().setSelected(true);
                        break;
                }
                break;
            case 2:
                switch (mColumnCount) {
                    case 1:
                        getGrid2x1Button().setSelected(true);
                        break;
                    case 2:
                        getGrid2x2Button().setSelected(true);
                        break;
                }
                break;
        }
    }

    /**
     * Looks for the first empty dial panel and puts the new dial there.
     * If there are no empty dial panels, does not add the dial to the cluster
     * panel.
     *
     * @param dial     the dial to add.
     * @param oldPanel The panel that had the old dial in it (contains the combo box).
     */
    private void setComponentForFirstEmptyDialPanel(JComponent dial, JPanel oldPanel) {
        for (DialPanel dialPanel : mDialPanels) {
            // An empty slot is a panel whose dial is null. A displaced dial goes to the first such
            // panel in list order and is not placed anywhere if none exists.
            if (dialPanel.getDial() == null) {
                //Found an empty slot to put the chart in. Now just need to decide if it's eligible
                //for the animation. Can animate if it is currently being shown.
                if (dialPanel.isShowing()) {
                    //Compute the direction to start the animation from.
                    Point oldLocationOnScreen = oldPanel.getLocationOnScreen(); //From
                    Point newLocaitonOnScreen = dialPanel.getLocationOnScreen(); //To
                    //Compute the increments in the x, y. Intuitive beats mathematically correct.
                    int swishX = getDirection(newLocaitonOnScreen.x, oldLocationOnScreen.x);
                    int swishY = getDirection(newLocaitonOnScreen.y, oldLocationOnScreen.y);
                    dialPanel.setDial(dial, swishX, swishY);
                } else {
                    dialPanel.setDial(dial);
                }
                return;
            }
        }
    }

    /**
     * Given two ints this function computes whether the 'reference' is to the left, right,
     * or the same as the 'base' value.
     *
     * @param base      The base int to which the reference is compared.
     * @param reference The the reference int to compare with the base.
     * @return 1 if the reference is right of the base int; -1 if the reference is left of the base int; and 0 if the reference is on top of the base int.
     */
    private static int getDirection(int base, int reference) {
        if (reference > base) {
            return 1;
        } else if (reference < base) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * Sets the grid for displaying dials.
     *
     * @param rows    number of rows in the grid.
     * @param columns number of columns in the grid.
     */
    private void setGrid(int rows, int columns) {
        mRowCount = rows;
        mColumnCount = columns;
        updateClusterPanel();
        updateGridButtons();
    }

    /**
     * Sets the dials that are available to chose from in the dial panels,
     * based on the dials currently being displayed.
     */
    private void updateDialsForAvailableDials() {
        //Determine the array of dials currently being shown.
        JComponent[] dials = new JComponent[mDialPanels.size()];
        for (int i = 0; i < dials.length; i++) {
            // The snapshot holds whatever each panel has at this moment, in list order, and the
            // same array is handed to every panel.
            dials[i] = mDialPanels.get(i).getDial();
        }

        //Set All DialPanels to allow the dials.
        for (DialPanel dialPanel : mDialPanels) {
            dialPanel.setAvailableDials(dials);
        }
    }

    /**
     * If a change in layout took place, updates the cluster panel components and
     * the borders for each dial panel.
     */
    private void updateClusterPanel() {
        // Component rebuild, borders and revalidation are all skipped when the grid size is
        // unchanged.
        if (updateClusterPanelLayout()) {
            updateClusterPanelComponents();
            updateDialBorders();
            revalidate();
        }
    }

    /**
     * Updates layout information on whether or not the layout needs to change.
     *
     * @return true if the layout information for the panel changed; false if the layout stayed the same.
     */
    private boolean updateClusterPanelLayout() {
        GridLayout gridLayout = (GridLayout) getClusterPanel().getLayout();
        //Do nothing if no change to the layout.
        int currentRowCount = gridLayout.getRows();
        int currentColumnCount = gridLayout.getColumns();
        if (currentRowCount == mRowCount && currentColumnCount == mColumnCount) {
            return false;
        }
        //Change the grid layout anticipating a call to validate update the cluster panel.
        gridLayout.setColumns(mColumnCount);
        gridLayout.setRows(mRowCount);
        return true;
    }

    /**
     * Updates the borders of each dial panel.
     */
    private void updateDialBorders() {
        for (int i = 0; i < mDialPanels.size(); i++) {
            // Indices follow GridLayout's row-major fill. In a 2x2 grid, index 0 is top-left and 3
            // is bottom-right; in 2x1, index 1 is the bottom dial because 1 + 1 >= 2. mColumnCount
            // is never below 1, so the division never divides by zero.
            boolean topDial = (i / mColumnCount) == 0;
            boolean leftDial = (i % mColumnCount) == 0;
            boolean rightDial = (i % mColumnCount) == (mColumnCount - 1);
            boolean bottomDial = (i + mColumnCount) >= (mRowCount * mColumnCount);
            int topInnerBorderSize = INNER_BORDER_SIZE;
            int leftInnerBorderSize = INNER_BORDER_SIZE;
            int bottomInnerBorderSize = INNER_BORDER_SIZE;
            int rightInnerBorderSize = INNER_BORDER_SIZE;
            int topOuterBorderSize = topDial ? OUTER_BORDER_SIZE : INNER_BORDER_SIZE;
            int leftOuterBorderSize = leftDial ? OUTER_BORDER_SIZE : INNER_BORDER_SIZE;
            int bottomOuterBorderSize = bottomDial ? OUTER_BORDER_SIZE : INNER_BORDER_SIZE;
            // Shared edges use INNER_BORDER_SIZE on each side, so between two neighbours the
            // coloured band is 4 + 4 = 8 px, matching OUTER_BORDER_SIZE at the grid's outer edge.
            int rightOuterBorderSize = rightDial ? OUTER_BORDER_SIZE : INNER_BORDER_SIZE;
            Border innerBorder = BorderFactory.createEmptyBorder(topInnerBorderSize, leftInnerBorderSize, bottomInnerBorderSize, rightInnerBorderSize);
            // The fourth Color argument is alpha, so the band is slightly translucent.
            Border outerBorder = BorderFactory.createMatteBorder(topOuterBorderSize, leftOuterBorderSize, bottomOuterBorderSize, rightOuterBorderSize, new Color(28, 74, 122, 225));
            Border compoundBorder = BorderFactory.createCompoundBorder(outerBorder, innerBorder);
            mDialPanels.get(i).setBorder(compoundBorder);
        }
    }

    /**
     * Makes the changes to the cluster panel to reflect the currently selected layout and dials
     * being shown.
     */
    private void updateClusterPanelComponents() {
        getClusterPanel().removeAll();
        getClusterPanel().setMinimumSize(new Dimension(0, 0));

        // Only the first rows x columns panels, in list order, are shown; the rest stay in
        // mDialPanels. For example, 3 dials in a 1x2 grid show the first two.
        int newDialPanelCount = Math.min(mRowCount * mColumnCount, mDialPanels.size());
        for (int i = 0; i < newDialPanelCount; i++) {
            getClusterPanel().add(mDialPanels.get(i));
        }
    }

    /**
     * Listens to changes in the dials and adds the new should-be-showing
     * components to the main view.
     */
    private class DialChangeListener implements PropertyChangeListener {

        public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
            if (propertyChangeEvent.getSource() instanceof DialPanel) {
                if ("dial".equals(propertyChangeEvent.getPropertyName())) {
                    // The old value is the dial this panel just gave up; it is handed to the first
                    // panel left without a dial.
                    JComponent oldDial = (JComponent) propertyChangeEvent.getOldValue();
                    setComponentForFirstEmptyDialPanel(oldDial, ((JPanel) propertyChangeEvent.getSource()));
                }
            }
        }
    }

    private GridButtonActionListener getGridButtonActionListener() {
        if (mGridButtonActionListener == null) {
            mGridButtonActionListener = new GridButtonActionListener();
        }
        return mGridButtonActionListener;
    }

    private class GridButtonActionListener implements ActionListener {
        //called each time a grid button is pressed.

        public void actionPerformed(ActionEvent actionEvent) {
            Object source = actionEvent.getSource();

            // Calling the getters here creates any button not yet made, so all four exist after
            // the first click.
            if (getGrid1x1Button().equals(source)) {
                setGrid(1, 1);
            } else if (getGrid1x2Button().equals(source)) {
                setGrid(1, 2);
            } else if (getGrid2x1Button().equals(source)) {
                setGrid(2, 1);
            } else if (getGrid2x2Button().equals(source)) {
                setGrid(2, 2);
            }
        }
    }
}
