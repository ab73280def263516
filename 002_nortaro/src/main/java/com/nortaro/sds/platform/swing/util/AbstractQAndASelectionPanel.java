package com.nortaro.sds.platform.swing.util;

import com.nortaro.sds.platform.validation.ValidateUtils;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A QAndAPanel that has a group of SelectionTextPanels.  It also allows for a 
 * dynamic panel, which is a panel that responds to changes in the selection 
 * of the SelectionTextPanels.
 *
 */
public abstract class AbstractQAndASelectionPanel extends GroupingHeaderPanel{

    /**
     * The q and a panel nested inside this.
     */
    private QAndAPanel mQAndAPanel;
    
    /**
     * The text of the question.
     */
    private String mQuestionText;

    /**
     * A flag indicating whether the question is mandatory.
     */
    private boolean mIsMandatory;

    /**
     * The panel holding all of the choices for this step.
     */
    private JPanel mChoicePanel;

    /**
     * The number of columns in which the button panels can be laid out;
     */
    private int mMaxColumnCount = 4;

    /**
     * The selectable text panels that afford the choices.
     */
    private List<SelectableTextPanel> mOptionPanels = new ArrayList<SelectableTextPanel>();

    /**
     * The size of the gap between button panels in the dock panel, as well as
     * the size of the gap between the chooser and dock panels.
     */
    public static final int GRID_GAP = 10;

    /**
     * Initializes the Swing components in this.
     */
    protected void initialize() {
        
        // Initialize the header component; this is also how the q-and-a panel
        // will get updated dynamically
        setHeaderComponent(getQAndAPanel());
        
        // Initialize the content component, which holds the choice panel
        // and dynamic panel, stacked vertically.
        JPanel contentPanel = new JPanel(new VerticalFlowLayout());
        // The choice panel goes in before the dynamic panel, so the choices sit above it. Getting
        // the choice panel here also builds it and lays out the option panels already added.
        contentPanel.add(getChoicePanel());
        contentPanel.add(getDynamicPanel());
        contentPanel.setBorder(
          BorderFactory.createEmptyBorder(0, GRID_GAP, 0, 0));
        
        setContentComponent(contentPanel);
    }
    
    /**
     * Creates and initializes a new q-and-a panel, which is nested within
     * this.
     * 
     * @return the q-and-a panel created and now nested in this.
     */
    protected QAndAPanel createQAndAPanel() {
        QAndAPanel qAndAPanel = new QAndAPanel();
        
        return qAndAPanel;
    }

    /**
     * Answers the q-and-a panel nested inside this.  The q-and-a panel's 
     * question is conditioned by whether this is mandatory.
     * 
     * @return a q-and-a panel to be nested inside this.
     */
    public QAndAPanel getQAndAPanel() {
        
        // The panel is made once, on first use, through the createQAndAPanel hook. Later calls and
        // updateQAndAPanel share that instance.
        if (mQAndAPanel == null) {
            mQAndAPanel = createQAndAPanel();
        }
        
        return mQAndAPanel;
    }

    /**
     * Updates the value of the q-and-a panel, which reflects this's question
     * conditioned by whether this is mandatory.
     */
    protected void updateQAndAPanel() {
        
        // The question is based on the question text, marked as mandatory
        // when this is mandatory.
        String questionText = isMandatory() 
          ? ValidateUtils.toMandatory(getQuestionText()) : getQuestionText();
        // Without the mandatory flag the raw question text is passed through, including null if
        // none was set.
        getQAndAPanel().setQuestion(questionText);
    }

    /**
     * Answers a new panel used as the initial value of this's choice panel.
     * 
     * @return a panel appropriate for this's choice panel.
     */
    protected JPanel createChoicePanel() {

        // Create the panel that will hold all of the choices.
        JPanel choicePanel = new JPanel();
        
        // By default, the panel is just a holder for components -- it does not
        // render itself.  Each option panel is responsible for rendering 
        // itself, as are the dynamic panels.
        choicePanel.setOpaque(false);

        // Add a trailing gap along the right edge for proper positioning of
        // the dynamic panel.
        choicePanel.setBorder(
          BorderFactory.createEmptyBorder(0, 0, 0, GRID_GAP - 1));

        return choicePanel;
    }

    /**
     * Answers the panel that holds this's choices.  It is initialized as 
     * needed, if not yet initialized.  Only this is allowed to directly access
     * the dock panel; all others must go through the accessor.
     * 
     * @return The panel that holds this's choices
     */
    protected JPanel getChoicePanel() {
        
        // Create the choice panel, if needed
        if (mChoicePanel == null) {
            // The field must be assigned before updateChoicePanel runs. That method calls
            // getChoicePanel, which would otherwise create the panel again and recurse.
            mChoicePanel = createChoicePanel();
            updateChoicePanel();
        }
        
    	return mChoicePanel;
    }

    /**
     * Updates the choice panel so it reflects the current state of this's
     * option panels and max column count.
     */
    protected void updateChoicePanel() {
        
        // The choice panel is laid out as a grid with a fixed number of 
        // columns; the number of rows grows with the number of option panels,
        // so the layout is rebuilt each time.
        
        // Let's grab all the stuff we'll need.  First, the dock panel.
        JPanel optionPanelPanel = getChoicePanel();

        // Grab the constituent button panels.
        SelectableTextPanel[] optionPanels = getOptionPanels();

        // The number of columns in which the button panels can be laid out.
        int maxColumnCount = getMaxColumnCount();

        // The number of rows needed to hold all of the button panels.
        int rowCount = (optionPanels.length - 1) / maxColumnCount + 1;

        // Remove any components currently in the dock panel.
        optionPanelPanel.removeAll();
        
        // Build the layout manager for the dock panel with knowledge of 
        // the number of rows and columns in the grid.
        optionPanelPanel.setLayout(
          new GridLayout(rowCount, maxColumnCount, GRID_GAP, GRID_GAP));

        // Stuff all of the constituent button panels into the dock panel, 
        // at most maxColumnCount per row.
        int lastFilledColumnIndex = maxColumnCount - 1;
        // Example with 5 panels and 4 columns: rowCount = 4 / 4 + 1 = 2, and the index ends at 0.
        // The loop below then adds 3 blank labels, filling 8 cells. With no panels, rowCount = -1
        // / 4 + 1 = 1 and no labels are added.
        for (SelectableTextPanel optionPanel : optionPanels) {
            optionPanelPanel.add(optionPanel);
            // The index starts at the last column so the first panel lands on column 0. After the
            // loop it holds the column of the last panel added.
            lastFilledColumnIndex = 
              (lastFilledColumnIndex + 1) % maxColumnCount;
        }
        
        // Fill up the trailing cells on the right-hand portion of the panel 
        // with blank labels so the cells are laid out consistently when each
        // row fills up completely.
        while (lastFilledColumnIndex++ < maxColumnCount - 1) {
            // Blank labels take up the rest of the last row, so the grid always holds rowCount *
            // maxColumnCount cells.
            optionPanelPanel.add(new JLabel());
        }
    }

    /**
     * Answers a new panel used as the initial value of this's dynamic panel.
     * 
     * @return the dynamic panel
     */
    protected abstract JPanel createDynamicPanel();
    
    /**
     * Answers the panel that varies depending on the user's selection among
     * the buttons, but must always appear visually connected to them.
     * 
     * @return a panel appropriate to be the dynamic panel
     */
    protected abstract JPanel getDynamicPanel(); 
    
    /**
     * Answers the currently selected option panel in this, if any.
     * 
     * @return the selected option panel, which is null if none is selected
     */
    protected SelectableTextPanel getSelectedOptionPanel() {
        
        // Grab all the option panels contained in this.
        SelectableTextPanel[] allOptionPanels = getOptionPanels();
        
        // Loop through each option panel until we find the one that is 
        // currently selected.
        for (SelectableTextPanel optionPanel : allOptionPanels) {
            // The first selected panel in list order wins. Any other selected panels are not
            // reported.
            if (optionPanel.isSelected()) {
                return optionPanel;
            }
        }
        
        // No option panel is selected.
        return null;
    }

    /**
     * Answers the question text.
     * 
     * @spec.required
     * @return the question text.
     */
    public String getQuestionText() {
        return mQuestionText;
    }

    /**
     * Sets the question text to the given value.
     * 
     * @spec.required
     * @param questionText the text of the question.
     */
    public void setQuestionText(String questionText) {
        mQuestionText = questionText;
        // Each setter refreshes the displayed question right away and creates the q-and-a panel if
        // needed.
        updateQAndAPanel();
    }

    /**
     * Answers whether the question is mandatory.
     * 
     * @return true if mandatory, false if not.
     */
    public boolean isMandatory() {
        return mIsMandatory;
    }

    /**
     * Sets the mandatory flag to the given value; a mandatory question is
     * shown marked as mandatory.
     * 
     * @param isMandatory true if mandatory, false if not.
     */
    public void setMandatory(boolean isMandatory) {
        mIsMandatory = isMandatory;
        updateQAndAPanel();
    }

    /**
     * Answers a collection of only selectable text panels.
     * 
     * @return a collection of button panel instances
     */
    public SelectableTextPanel[] getOptionPanels() {
        // A new array is returned each time, so changing it leaves this list untouched.
        return mOptionPanels.toArray(new SelectableTextPanel[
          mOptionPanels.size()]);
    }

    /**
     * Sets the buttons' panels to the given collection of button panels.
     * 
     * @param optionPanels the button panels to render dynamically.
     */
    public void setOptionPanels(SelectableTextPanel[] optionPanels) {
        mOptionPanels.clear();
        mOptionPanels.addAll(Arrays.asList(optionPanels));
        // Every change to the option list rebuilds the whole grid.
        updateChoicePanel();
    }
    
    /**
     * Adds the given button panel to this's buttons' panels.
     * 
     * @param optionPanel the button panel to add.
     */
    public void addOptionPanel(SelectableTextPanel optionPanel) {
        mOptionPanels.add(optionPanel);
        updateChoicePanel();
    }
    
    /**
     * Removes the given button panel from this's button panels, if it is 
     * among them.
     * 
     * @param optionPanel the button panel to remove.
     */
    public void removeOptionPanel(SelectableTextPanel optionPanel) {
        // Only the first matching entry is removed. If there is no match, the grid is still
        // rebuilt unchanged.
        mOptionPanels.remove(optionPanel);
        updateChoicePanel();
    }

    /**
     * Answers the number of columns in which the button panels can be laid out.
     * 
     * @return the maximum number of columns for laying out buttons.
     */
    public int getMaxColumnCount() {
    	return mMaxColumnCount;
    }

    /**
     * Sets the number of columns in which that button panels can be laid out to
     * the given value; the dock panel's button area can expand in a 
     * horizontal direction.  Setting this property value is illegal if the
     * value is zero or less.
     * 
     * @param maxColumnCount the maximum number of columns for laying out 
     * buttons.
     */
    public void setMaxColumnCount(int maxColumnCount) {
        // The count must be positive. With zero, the row computation in updateChoicePanel divides
        // by zero.
        mMaxColumnCount = maxColumnCount;
        updateChoicePanel();
    }

}
