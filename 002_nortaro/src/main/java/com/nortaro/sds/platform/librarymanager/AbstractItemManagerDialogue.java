package com.nortaro.sds.platform.librarymanager;

import com.nortaro.sds.platform.ILibraryItem;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.UIConstants;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * An abstract class that is intended to be extended to implement a DyeManagerDialogue.
 * It displays a Dialogue box containing a manager panel.
 */
abstract class AbstractItemManagerDialogue<I extends ILibraryItem> extends JDialog {

    // -------------------------------------------------------------- //
    // Variables
    // -------------------------------------------------------------- //
    /**
     * An Action for closing the dialogue.
     */
    private Action mExitAction;
    /**
     * An Action for selecting the dyes in the dialogue.
     */
    private Action mSelectAction;
    /**
     * The panel shown in the dialogue.
     */
    private AbstractItemManagerPanel<I> mManagerPanel;
    /**
     * Whether external selection of dyes is supported.
     */
    private boolean mExternalSelectionEnabled;
    /**
     * The id of the instrument type.
     */
    private final String mInstrumentTypeId;
    /**
     * A modifiable List of dyes to be copied to the calling component using the Select button.
     */
    private List<I> mSelectedItemsList;

    // -------------------------------------------------------------- //
    // Constructors
    // -------------------------------------------------------------- //
    /**
     * Constructs a new AbstractDyeManagerDialogue instance.
     * @param frame the owner frame
     */
    public AbstractItemManagerDialogue(Frame frame) {
        // This disables external selection and leaves the instrument type null.
        this(frame, false, null);
    }

    /**
     * Constructs a new AbstractDyeManagerDialogue instance.
     * @param owner the owner frame
     * @param externalSelectionEnabled if dyes can be selected for use elsewhere (e.g., in a Dye Combo Box)
     * @param instrumentTypeId      the instrument type (for which dyes need to be selected)
     */
    public AbstractItemManagerDialogue(Frame owner, boolean externalSelectionEnabled, String instrumentTypeId) {
        // Both fields below must be set before initialize(), which builds the buttons and the
        // manager panel and reads them.
        super(owner);

        // Whether to allow external selection of dyes
        mExternalSelectionEnabled = externalSelectionEnabled;

        // Set before initialize() so that createManagerPanel can read getInstrumentTypeId().
        mInstrumentTypeId = instrumentTypeId;

        // Set up the dialogue
        setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        // This is called from the constructor, so subclass overrides of initialize and
        // createManagerPanel run before the subclass's own field initialisers.
        initialize();

        // This replaces the size computed by pack() in initialize(), so the dialogue always opens
        // at 640 by 480.
        setSize(640,480);
        // Being modal, setVisible(true) blocks its caller until the dialogue is hidden, after
        // which the caller can read getSelectedItemsList().
        setModal(true);
    }

    /**
     * Gets whether external selection of dyes is enabled.
     * @return is external selection of dyes is enabled
     */
    protected boolean isExternalSelectionEnabled() {
        return mExternalSelectionEnabled;
    }

    /**
     * Gets the id of the instrument type.
     * @return the id of the instrument type
     */
    protected String getInstrumentTypeId() {
        return mInstrumentTypeId;
    }

    // -------------------------------------------------------------- //
    // Protected methods
    // -------------------------------------------------------------- //
    /**
     * Sets up the components required for the dialogue.
     */
    protected void initialize() {

        // Create the list of selected dyes
        mSelectedItemsList = new ArrayList<>();

        getContentPane().setBackground(UIConstants.ANALYSIS_THEME.getHighlightedTabBackground());

        // Set up the panel for the dialogue
        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.setOpaque(false);
        mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        // Add the manager panel displayed to the user
        mainPanel.add(getManagerPanel(), BorderLayout.CENTER);

        // Add the button panel to the bottom of the dialog
        mainPanel.add(createButtonPanel(), BorderLayout.PAGE_END);

        // Add the main panel to the dialogue
        getContentPane().add(mainPanel);
        
        // pack() fixes preferred sizes here, even though the constructor then overrides the window
        // size.
        pack();
    }

    /**
     * Creates a panel used to store the buttons required for the dialogue.
     * @return a panel containing the necessary buttons
     */
    protected JPanel createButtonPanel() {
        // Store the buttons at the bottom of the dialog
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
        buttonPanel.setOpaque(false);
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));

        // Create the select button if external selection of dyes is enabled
        if (mExternalSelectionEnabled) {
            // Select comes before Exit, so with trailing flow alignment Exit sits at the far edge.
            buttonPanel.add(createSelectButton());
        }
        buttonPanel.add(createExitButton());

        return buttonPanel;
    }

    /**
     * Creates a button for selecting the dyes managed in this dialogue.
     * @return a button for selecting the dyes managed in this dialogue
     */
    protected JButton createSelectButton() {
        return new JButton(getSelectAction());
    }

    /**
     * Creates a button for closing the dialogue.
     * @return a button for closing the dialogue
     */
    protected JButton createExitButton() {
        return new JButton(getExitAction());
    }

    /**
     * Updates the list of dyes to include all selected items in the manager panel,
     * and hides this dialogue if any items are selected.
     */
    protected void doSelectAction() {
        mSelectedItemsList.clear(); // Clear out the old list of selected dyes
        // The field now points at the panel's list, so the list returned earlier is the one that
        // was just emptied.
        mSelectedItemsList = getManagerPanel().getSelectedItemsList();

        // The dialogue stays open when nothing is selected, so a modal caller keeps waiting.
        if ( mSelectedItemsList != null && !mSelectedItemsList.isEmpty() ) {
            setVisible(false);
        }
    }

    /**
     * Whether the dyes are being managed for a particular instrument.
     * @return whether dyes are being managed for a particular instrument
     */
    protected abstract boolean isDyesSupported();

    /**
     * Gets the Action for this dialogue to exit.
     * @return the Action for this dialog to exit
     */
    protected Action getExitAction() {
        if (mExitAction == null) {
            mExitAction = new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    // This only hides the dialogue, matching HIDE_ON_CLOSE, so the same instance
                    // and its selection can be shown again.
                    setVisible(false);
                }
            };
        }
        // Localized properties are applied on every call, not just at creation, using the runtime
        // subclass's resources.
        I18nHelper.setPropertiesFor(getClass(), mExitAction, getExitActionPropertyKey());
        return mExitAction;
    }

    /**
     * Gets the Action for this dialogue to select any items that are shown in the table.
     * @return the Action for this dialog to select selected items
     */
    protected Action getSelectAction() {
        if (mSelectAction == null) {
            mSelectAction = new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    // Check that the instrument supports dyes
                    if (isDyesSupported()) {
                        // Perform the select action
                        doSelectAction();
                    }
                }
            };
            // Disable the select action until some items are selected
            mSelectAction.setEnabled(false);
        }
        I18nHelper.setPropertiesFor(getClass(), mSelectAction, getSelectActionPropertyKey());
        return mSelectAction;
    }

    /**
     * Gets a List of the currently selected items in the dye results table.
     * @return A modifiable List of selected test items in the test results table
     */
    protected List<I> getSelectedItemsList() {
        return mSelectedItemsList;
    }

    /**
     * Gets the panel used to manage the items shown in the dialogue, creating it if needed.
     * @return a panel for managing items
     */
    protected AbstractItemManagerPanel<I> getManagerPanel() {
        if (mManagerPanel == null) {
            // The panel is created lazily, on first use, which happens during initialize().
            mManagerPanel = createManagerPanel();

            // Enable or disable the Select Action + JButton based on whether any dyes have been chosen
            if (mExternalSelectionEnabled) {
                // This listener is registered only with external selection on; otherwise the
                // Select action stays disabled.
                mManagerPanel.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                    public void valueChanged(ListSelectionEvent e) {
                        // Any selected row enables Select; clearing the selection disables it
                        // again.
                        boolean itemsSelected = mManagerPanel.getTable().getSelectedRowCount() > 0;
                        getSelectAction().setEnabled(itemsSelected);
                    }
                });
            }
        }
        return mManagerPanel;
    }

    /**
     * Gets the property key for the exit action's localized strings.
     * @return the exit action's key
     */
    protected abstract String getExitActionPropertyKey();

    /**
     * Gets the property key for the select action's localized strings.
     * @return the select action's key
     */
    protected abstract String getSelectActionPropertyKey();

    /**
     * Creates the panel used to manage the items shown in the dialogue.
     * @return a panel for managing the items shown in the dialogue
     */
    protected abstract AbstractItemManagerPanel<I> createManagerPanel();
}
