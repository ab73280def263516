/*
 * A Swing panel that lays out dial components in a grid of at most two rows and two columns, with
 * a toolbar of grid-size buttons above it. Each dial is wrapped in a DialPanel and keyed by its
 * comboboxText client property. Adding or removing a dial refreshes the shared list of available
 * dials, the shown cells, the borders and the toolbar. A grid button calls setGrid, which resizes
 * the GridLayout, marks the matching button and rewrites the optional header question. When a
 * DialPanel reports a "dial" change, the dial it gave up moves to the first DialPanel that holds
 * no dial.
 */
package com.nortaro.watt.ui.rqmanager.plot;

import com.nortaro.sds.platform.experimentworkflow.DialPanel;
import com.nortaro.sds.platform.experimentworkflow.IIconProvider;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.QAndAPanel;
import com.jidesoft.swing.JideButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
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
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class StudyDashboardPanel extends JPanel implements IIconProvider {

    private static final long serialVersionUID = -5610248106484612870L;

    /**
     * Shared by all instances; it compares comboboxText names with the collation rules of the
     * default locale rather than String.equals.
     */
    private static final Collator mCollator = Collator.getInstance();

    /**
     * Upper bounds on the grid size, and setInitialRowAndColumnCount caps its result with them. No
     * grid button offers more than two by two, so at most four dials are shown at once.
     */
    public static final int MAX_ROW_COUNT = 2;
    public static final int MAX_COLUMN_COUNT = 2;

    /**
     * Every cell gets 4 pixels of inner padding. The outer matte is 8 at the panel's edges and 4
     * on sides facing another cell, so two neighbours together make the same 8 pixels as an edge.
     */
    private static final int INNER_BORDER_SIZE = 4;
    private static final int OUTER_BORDER_SIZE = 8;

    private JPanel mToolbar;
    private JButton mGrid1x1Button;
    private JButton mGrid2x1Button;
    private JButton mGrid2x2Button;
    private JButton mGrid1x2Button;

    public enum Grid {
        ONE_BY_ONE,
        TWO_BY_ONE,
        ONE_BY_TWO,
        TWO_BY_TWO
    }

    /**
     * Holds every grid button created so far. getGridButtons reads its members, so a button not
     * yet created is neither cleared of text nor deselected.
     */
    private ButtonGroup mGridButtonGroup = new ButtonGroup();

    /**
     * Current grid size, which updateClusterPanelLayout copies into the GridLayout and
     * updateDialBorders uses to find edge cells. It starts at 1x1, so dials added during
     * initialize share one cell until the initial size is set.
     */
    private int mRowCount = 1;
    private int mColumnCount = 1;

    private JPanel mClusterPanel;
    /**
     * List order is cell order: the first rows*columns panels are shown, filled row by row.
     */
    private List<DialPanel> mDialPanels = new ArrayList<DialPanel>();

    private I18nHelper i18nHelper = new I18nHelper(StudyDashboardPanel.class);

    private DialChangeListener mDialChangeListener;

    private GridButtonActionListener mGridButtonActionListener;

    private Icon mSelectedIcon;

    private Icon mDeselectedIcon;

    /**
     * True only when the three-argument constructor is given ONE_BY_ONE, and it decides whether
     * the 1x1 button goes on the toolbar.
     */
    private boolean showOneByOne = false;

    /**
     * Null with the one-argument constructor, in which case setHeader changes nothing.
     */
    private QAndAPanel mHeader;

    /**
     * The grid size is chosen from the number of dials by setInitialRowAndColumnCount.
     */
    public StudyDashboardPanel(JComponent[] dials) {
        initialize(dials);
    }

    public StudyDashboardPanel(JComponent[] dials, Grid grid, QAndAPanel header) {
        // Set before initialize because initialize builds the toolbar, which reads this flag.
        // mHeader is set only afterwards, so the header is first written by the setGrid call
        // below, which also replaces the size chosen from the dial count.
        showOneByOne = (grid == Grid.ONE_BY_ONE);
        initialize(dials);
        this.mHeader = header;
        switch (grid) {
            case ONE_BY_ONE:
                setGrid(1,1);
                break;
            case TWO_BY_ONE:
                setGrid(2,1);
                break;
            case ONE_BY_TWO:
                setGrid(1,2);
                break;
            case TWO_BY_TWO:
                setGrid(2,2);
                break;
            default:

        }

    }

    /**
     * Adds the specified {@link javax.swing.JComponent dial} to the panel. Each dial to be added must have
     * the name of the dial set as its client property, "comboboxText". A dial whose name is already present
     * is ignored.
     *
     * @param dial  the dial to add
     *
     * @exception NullPointerException if dial is <code>null</code>.
     * @exception IllegalArgumentException if <code>dial.getClientProperty("comboboxText")</code> returns null.
     *                                     This value is the selected item in the
     *                                     combo-box when the plot is selected.
     */
    public void addDial(JComponent dial) {
        if (dial == null) {
            throw new NullPointerException(I18nHelper.getMessage(StudyDashboardPanel.class, "StudyDashboardPanel.NULL_DIAL"));
        }

        if (dial.getClientProperty("comboboxText") == null) {
            String[] dialName = {dial.getName()};
            String nullCombo = I18nHelper.getMessage(StudyDashboardPanel.class, "StudyDashboardPanel.NO_COMBO", dialName);
            throw new IllegalArgumentException(nullCombo);
        }

        // Dials are keyed by comboboxText under collator equality, so a second dial with the same
        // name is skipped without error.
        if (getDialPanelByComboBoxText((String)dial.getClientProperty("comboboxText")) != null) {
            return;
        }

        // The single shared listener is registered on each wrapper, so a dial swapped out of one
        // panel is moved into the first empty one.
        DialPanel dialPanel = new DialPanel(dial);
        dialPanel.addPropertyChangeListener("dial", getDialChangeListener());

        // Every panel then receives the new list of available dials.
        mDialPanels.add(dialPanel);
        updateDialsForAvailableDials();
        // The grid keeps its size, so the shown panels are rebuilt here, not in
        // updateClusterPanel.
        updateClusterPanelComponents();
        updateDialBorders();
        revalidate();
        repaint();
        // The toolbar is rebuilt last, so the 2x1, 1x2 and 2x2 buttons appear once there are
        // enough dials.
        updateToolbar();
    }

    /**
     * Removes the specified dial from the panel or does nothing if the dial is not part of the panel.
     * @param dial the dial to remove
     * @return the removed dial, or <code>null</code> if the dial is not part of the panel
     */
    public JComponent removeDial(JComponent dial) {
        // The lookup is by name, so another component with the same comboboxText removes the panel
        // holding the stored dial, and that stored dial is what is returned.
        DialPanel dialPanel = getDialPanelByComboBoxText((String)dial.getClientProperty("comboboxText"));

        if (dialPanel == null) {
            return null;
        }

        // Detached first so the removed wrapper no longer reports dial changes to this panel.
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

    /**
     * Removes the component corresponding to the specified dial name if present.
     * @param comboBoxText text from the combo box
     * @return component that was removed if successful, <code>null</code> otherwise
     */
    public JComponent removeDial(String comboBoxText) {
        DialPanel dialPanel = getDialPanelByComboBoxText(comboBoxText);
        if (dialPanel == null) {
            return null;
        }
        else {
            // removeDial(JComponent) looks the panel up by name again, using the dial the panel
            // currently holds.
            return removeDial(dialPanel.getDial());
        }
    }

    private void initialize(JComponent[] dials) {

        setLayout(new BorderLayout());
        setOpaque(false);
        setName("StudyDashboardPanel");

        // Each addDial also rebuilds the cells and toolbar, and while this loop runs the grid is
        // still 1x1.
        for (JComponent dial : dials) {
            addDial(dial);
        }

        // The size is set from the final count, then applied once. updateClusterPanel rebuilds the
        // cells only if that size differs from the current GridLayout.
        setInitialRowAndColumnCount();

        updateGridButtons();
        updateClusterPanel();
        buildUI();
    }

    /**
     * Columns are the dial count divided by two and rounded up, and rows are the count, each
     * capped at 2. Example: 1 dial gives 1x1, 2 dials give (2+1)/2 = 1 column and 2 rows, and 3 or
     * more give 2x2.
     */
    private void setInitialRowAndColumnCount() {
        int dialCount = mDialPanels.size();
        if( dialCount == 0 ) {
            mColumnCount = 1;
            mRowCount = 1;
        }
        else {
            mColumnCount = Math.min(((dialCount + MAX_COLUMN_COUNT - 1)/MAX_COLUMN_COUNT), MAX_COLUMN_COUNT);
            mRowCount = Math.min(StudyDashboardPanel.MAX_ROW_COUNT, dialCount);
        }
    }

    private void buildUI() {
        setOpaque(false);
        setLayout(new BorderLayout(0, 1));
        // The cluster fills the centre and the toolbar sits above it, with a one-pixel vertical
        // gap.
        add(getClusterPanel(), BorderLayout.CENTER);
        add(getToolbar(), BorderLayout.NORTH);

        // Only the text set through setPropertiesFor is cleared, and only on buttons created by
        // this point.
        removeTextFromGridButtons();
    }

    private void removeTextFromGridButtons() {
        for (AbstractButton button : getGridButtons()) {
            button.setText(null);
        }
    }


    /**
     * Method looks for the dial panel whose dial has the specified "comboboxText" client property.
     * @param comboBoxText text for the dial
     * @return DialPanel whose dial has the specified text, if any exists, <code>null</code> otherwise
     */
    private DialPanel getDialPanelByComboBoxText(String comboBoxText) {
        for (DialPanel dialPanel : mDialPanels) {
            JComponent dial = dialPanel.getDial();
            // Collator.compare(Object,Object) casts both sides to String, and 0 means equal under
            // the default locale's collation rules.
            if (mCollator.compare(comboBoxText, dial.getClientProperty("comboboxText")) == 0) {
                return dialPanel;
            }
        }
        return null;
    }


    /**
     * One instance is kept so that removePropertyChangeListener in removeDial finds the same
     * object that addDial registered.
     */
    private DialChangeListener getDialChangeListener() {
        if (mDialChangeListener == null) {
            mDialChangeListener = new DialChangeListener();
        }

        return mDialChangeListener;
    }

    private JPanel getClusterPanel() {
        if (mClusterPanel == null) {
            // A default GridLayout has one row and zero columns, so the first updateClusterPanel
            // always sees a change and fills the panel.
            mClusterPanel = new JPanel(new GridLayout());
            mClusterPanel.setOpaque(false);
            mClusterPanel.setName("StudyDashboardPanel.ClusterPanel");
            updateClusterPanel();
        }
        return mClusterPanel;
    }

    private JPanel getToolbar() {
        if (mToolbar == null) {
            mToolbar = new JPanel();
            mToolbar.setLayout(new FlowLayout(FlowLayout.TRAILING, 5, 0));
            mToolbar.setName("StudyDashboardPanel.Toolbar");
            // updateToolbar calls getToolbar again, but mToolbar is already set then, so nothing
            // is created twice.
            updateToolbar();
        }

        return mToolbar;
    }

    private void updateToolbar() {
        // Example: with 2 dials the toolbar shows 2x1 and 1x2, and with 3 or more it also shows
        // 2x2. The 1x1 button appears only when showOneByOne is set.
        getToolbar().removeAll();
        if (showOneByOne) {
            getToolbar().add(getGrid1x1Button());
        }
        if (mDialPanels.size() > 1) {
            getToolbar().add(getGrid2x1Button());
            getToolbar().add(getGrid1x2Button());
        }

        if (mDialPanels.size() > 2) {
            getToolbar().add(getGrid2x2Button());
        }
        // Selection is refreshed after the rebuild, so the button for the current grid stays
        // marked.
        updateGridButtons();
    }

    /**
     * Created on first use, localized through setPropertiesFor, wired to the shared action
     * listener and added to the group. The other three getters follow the same pattern.
     */
    private JButton getGrid1x1Button() {
        if (mGrid1x1Button == null) {
            mGrid1x1Button = new JideButton();
            i18nHelper.setPropertiesFor(mGrid1x1Button, "StudyDashboardPanel.mGrid1x1Button");
            mGrid1x1Button.addActionListener(getGridButtonActionListener());
            getGridButtonGroup().add(mGrid1x1Button);
        }
        return mGrid1x1Button;
    }

    private JButton getGrid2x1Button() {
        if (mGrid2x1Button == null) {
            mGrid2x1Button = new JideButton();
            i18nHelper.setPropertiesFor(mGrid2x1Button, "StudyDashboardPanel.mGrid2x1Button");
            mGrid2x1Button.addActionListener(getGridButtonActionListener());
            getGridButtonGroup().add(mGrid2x1Button);
        }
        return mGrid2x1Button;
    }

    private JButton getGrid2x2Button() {
        if (mGrid2x2Button == null) {
            mGrid2x2Button = new JideButton();
            i18nHelper.setPropertiesFor(mGrid2x2Button, "StudyDashboardPanel.mGrid2x2Button");
            mGrid2x2Button.addActionListener(getGridButtonActionListener());
            getGridButtonGroup().add(mGrid2x2Button);
        }
        return mGrid2x2Button;
    }

    private JButton getGrid1x2Button() {
        if (mGrid1x2Button == null) {
            mGrid1x2Button = new JideButton();
            i18nHelper.setPropertiesFor(mGrid1x2Button, "StudyDashboardPanel.mGrid1x2Button");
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

    /**
     * Turns the group's members into an array in the order they were added.
     */
    private AbstractButton[] getGridButtons() {
        Enumeration<AbstractButton> buttonsEnumeration = mGridButtonGroup.getElements();
        List<AbstractButton> buttonsList = Collections.list(buttonsEnumeration);
        return buttonsList.toArray(new AbstractButton[buttonsList.size()]);
    }

    private void updateGridButtons() {
        // All buttons are cleared first so that at most one ends up selected. The getters below
        // create a button that does not exist yet, even one not on the toolbar.
        for (AbstractButton button : getGridButtons()) {
            button.setSelected(false);
        }

        switch( mRowCount ) {
            case 1:
                switch( mColumnCount ) {
                    case 1:
                        getGrid1x1Button().setSelected(true);
                        break;
                    case 2:
                        getGrid1x2Button().setSelected(true);
                        break;
                }
                break;
            case 2:
                switch( mColumnCount ) {
                    case 1:
                        getGrid2x1Button().setSelected(true);
                        break;
                    case 2:
                        getGrid2x2Button().setSelected(true);
                        break;
                }
        }
    }

    /**
     * Receives the dial that a panel just gave up and places it in the first panel, in list order,
     * that holds no dial; if none is empty, nothing happens. When that panel is showing, the signs
     * of the screen offsets to oldPanel go to setDial as direction values.
     */
    private void setComponentForFirstEmptyDialPanel(JComponent dial, JPanel oldPanel) {
        for (DialPanel dialPanel : mDialPanels) {
            if (dialPanel.getDial() == null) {
                if (dialPanel.isShowing()) {
                    Point oldLocationOnScreen = oldPanel.getLocationOnScreen();
                    Point newLocaitonOnScreen = dialPanel.getLocationOnScreen();

                    // Example: a new panel at x 100 and an old panel at x 300 give
                    // getDirection(100, 300) = 1, while equal positions give 0.
                    int swishX = getDirection(newLocaitonOnScreen.x, oldLocationOnScreen.x);
                    int swishY = getDirection(newLocaitonOnScreen.y, oldLocationOnScreen.y);
                    dialPanel.setDial(dial, swishX, swishY);
                }
                else {
                    dialPanel.setDial(dial);
                }
                return;
            }
        }
    }

    /**
     * Returns 1 if reference is greater than base.
     * Returns 0 if reference is equal to base.
     * Returns -1 if reference is less than base.
     */
    private static int getDirection(int base, int reference) {
        if (reference > base) {
            return 1;
        }
        else if (reference < base) {
            return -1;
        }
        else {
            return 0;
        }
    }

    /**
     * The steps run in order: the layout is resized, then the button selection is updated, then
     * the header text is set from the cell count.
     */
    private void setGrid(int rows, int columns) {
        mRowCount = rows;
        mColumnCount = columns;
        updateClusterPanel();
        updateGridButtons();
        setHeader(rows * columns);
    }
    /**
     * One cell names the first dial and two cells name the first two, in list order; any other
     * count uses the generic message. This assumes the list holds at least as many panels as named
     * cells, each holding a dial.
     */
    private void setHeader(int dials) {
        if (mHeader != null) {
            if (dials == 1) {
                String dialName = (String) mDialPanels.get(0).getDial().getClientProperty("comboboxText");
                mHeader.setQuestion(i18nHelper.getMessage("StudyDashboardPanel.SINGLE_PLOT", new String[]{dialName}));
            }
            else if (dials == 2) {
                String dialName1 = (String)mDialPanels.get(0).getDial().getClientProperty("comboboxText");
                String dialName2 = (String)mDialPanels.get(1).getDial().getClientProperty("comboboxText");
                mHeader.setQuestion(i18nHelper.getMessage("StudyDashboardPanel.DUAL_PLOT", new String[]{dialName1, dialName2}));
            }
            else {
                mHeader.setQuestion(i18nHelper.getMessage("StudyDashboardPanel.MULTIPLE_PLOT"));
            }
        }
    }

    private void updateDialsForAvailableDials() {
        // Collects every panel's current dial in list order, and the same array is handed to each
        // panel.
        JComponent[] dials = new JComponent[mDialPanels.size()];
        for (int i = 0; i < dials.length; i++) {
            dials[i] = mDialPanels.get(i).getDial();
        }

        for (DialPanel dialPanel : mDialPanels) {
            dialPanel.setAvailableDials(dials);
        }
    }

    private void updateClusterPanel() {
        // Components and borders are rebuilt only when the size changed; an unchanged size leaves
        // the cells as they are.
        if (updateClusterPanelLayout()) {
            updateClusterPanelComponents();
            updateDialBorders();
            revalidate();
        }
    }

    /**
     * Returns true if the layout dimensions were changed.
     */
    private boolean updateClusterPanelLayout() {
        GridLayout gridLayout = (GridLayout)getClusterPanel().getLayout();
        int currentRowCount = gridLayout.getRows();
        int currentColumnCount = gridLayout.getColumns();

        if (currentRowCount == mRowCount && currentColumnCount == mColumnCount) {
            /*
                Don't update the layout if the cluster is already set to the number of rows and columns
                of the grid configuration.
            */
            return false;
        }

        gridLayout.setColumns(mColumnCount);
        gridLayout.setRows(mRowCount);

        return true;
    }

    private void updateDialBorders() {
        for (int i = 0; i < mDialPanels.size(); i++) {
            // Edges are derived from the index in a row-major grid. Example in a 2x2 grid with 3
            // panels: index 2 gives 2/2 = 1, so not top; 2%2 = 0, so left; and 2+2 = 4 >= 4, so
            // bottom. Borders are set on every panel, including those not placed in a cell.
            boolean topDial = i/mColumnCount == 0;
            boolean leftDial = i%mColumnCount == 0;
            boolean rightDial = i%mColumnCount == mColumnCount - 1;
            boolean bottomDial = i + mColumnCount >= mRowCount * mColumnCount;

            int topInnerBorderSize = INNER_BORDER_SIZE;
            int leftInnerBorderSize = INNER_BORDER_SIZE;
            int bottomInnerBorderSize = INNER_BORDER_SIZE;
            int rightInnerBorderSize = INNER_BORDER_SIZE;

            int topOuterBorderSize = topDial ? OUTER_BORDER_SIZE : 4;
            int leftOuterBorderSize = leftDial ? OUTER_BORDER_SIZE : 4;
            int bottomOuterBorderSize = bottomDial ? OUTER_BORDER_SIZE : 4;
            int rightOuterBorderSize = rightDial ? OUTER_BORDER_SIZE : 4;

            Border innerBorder = BorderFactory.createEmptyBorder(topInnerBorderSize, leftInnerBorderSize, bottomInnerBorderSize, rightInnerBorderSize);
            Border outerBorder = BorderFactory.createMatteBorder(topOuterBorderSize, leftOuterBorderSize, bottomOuterBorderSize, rightOuterBorderSize, new Color(28,74,122, 225));
            // The matte is the outer ring and the empty padding lies inside it, between the colour
            // and the dial.
            Border compoundBorder = BorderFactory.createCompoundBorder(outerBorder, innerBorder);

            mDialPanels.get(i).setBorder(compoundBorder);
        }
    }

    private void updateClusterPanelComponents() {
        getClusterPanel().removeAll();
        // A zero minimum size lets the enclosing layout shrink the grid freely.
        getClusterPanel().setMinimumSize(new Dimension(0,0));
        // Example: a 2x1 grid with 3 panels adds only the first 2, and a 2x2 grid with 1 panel
        // adds just that one.
        int newDialPanelCount = Math.min(mRowCount * mColumnCount, mDialPanels.size());
        for (int i = 0; i < newDialPanelCount; i++) {
            getClusterPanel().add((Component) mDialPanels.get(i));
        }
    }

    private class DialChangeListener implements PropertyChangeListener {

        /**
         * Reacts only to "dial" changes fired by a DialPanel, and the old value is the dial that
         * panel held before.
         */
        public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
            if (propertyChangeEvent.getSource() instanceof DialPanel) {
                if ("dial".equals(propertyChangeEvent.getPropertyName())) {
                    JComponent oldDial = (JComponent)propertyChangeEvent.getOldValue();
                    setComponentForFirstEmptyDialPanel(oldDial, (JPanel)propertyChangeEvent.getSource());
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

        public void actionPerformed(ActionEvent actionEvent) {
            // Buttons are compared through their getters, which create any button not yet built.
            Object source = actionEvent.getSource();
            if(getGrid1x1Button().equals(source)) {
                setGrid(1, 1);
            }
            else if (getGrid1x2Button().equals(source)) {
                setGrid(1, 2);
            }
            else if (getGrid2x1Button().equals(source)) {
                setGrid(2, 1);
            }
            else if (getGrid2x2Button().equals(source)) {
                setGrid(2, 2);
            }
        }
    }

    /**
     * The icons are stored and returned exactly as given, for the IIconProvider contract.
     */
    public Icon getDeselectedIcon() {
        return mDeselectedIcon;
    }

    public void setDeselectedIcon(Icon deslectedIcon) {
        mDeselectedIcon = deslectedIcon;
        
    }

    public Icon getSelectedIcon() {
        return mSelectedIcon;
    }

    public void setSelectedIcon(Icon selectedIcon) {
        mSelectedIcon = selectedIcon;
    }
}
