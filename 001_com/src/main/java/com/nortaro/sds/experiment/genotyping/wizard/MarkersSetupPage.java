/*
 * Builds the marker setup page of a genotyping wizard: a whole-number field for how many markers
 * to use, a yes/no question that switches the table header text and the marker-library buttons,
 * and two marker views, each with an editor and a library button. Model data comes in through
 * updateView, which copies the model's markers into a local list, refreshes the count field and
 * hands the first two markers, in order, to the two views, hiding any view left without one. User
 * edits go the other way: the count field's action, each editor's property-change listener and
 * each library dialog call the controller with the marker being changed, and this page does not
 * change the model itself. The mAIF flag is shared state that the header text and the library
 * buttons read, and only the yes/no selection listener changes it after construction. The
 * constructor builds every component before laying them out, because the layout methods add fields
 * that must already be set.
 */
package com.nortaro.sds.experiment.genotyping.wizard;

import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.help.AztecHelpManager;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.reagent.IMarker;
import com.nortaro.sds.platform.swing.util.FormattedTextFieldAutoFireTrigger;
import com.nortaro.sds.platform.swing.util.GroupingHeaderPanel;
import com.nortaro.sds.platform.swing.util.QAndAFieldPanel;
import com.nortaro.sds.platform.swing.util.QAndAPanel;
import com.nortaro.sds.platform.swing.util.RoundedPanel;
import com.nortaro.sds.platform.swing.util.Selectable;
import com.nortaro.sds.platform.swing.util.SelectableTextPanel;
import com.nortaro.sds.platform.swing.util.SelectionGroup;
import com.nortaro.sds.platform.swing.util.SelectionListener;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.UIConstants;
import com.nortaro.sds.platform.swing.util.text.IgnoreEmptyValueAction;
import com.nortaro.sds.platform.swing.util.text.NumberTextField;
import com.nortaro.sds.platform.validation.IValidationMessage;
import com.nortaro.sds.platform.validation.Severity;
import com.nortaro.sds.platform.validation.ValidationResult;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

/**
 * Wizard page whose content panel, returned by getContentPanel, is built once in the constructor
 * and later refreshed from the model through updateView.
 */
public class MarkersSetupPage extends GTXWizardPage
{

    private static final long serialVersionUID = -7914355489829559023L;
    /**
     * Resolves the message keys below, and the MARKER prefix of each view title, to localised
     * text.
     */
    private static I18nHelper I18N_HELPER = new I18nHelper(MarkersSetupPage.class);

    private GroupingHeaderPanel mContentPanel;

    /**
     * Integer-only field that shows the marker count; its action sends a typed count to the
     * controller.
     */
    private NumberTextField mMarkersField;
    private QAndAFieldPanel mAIFQuestionPanel;
    private JPanel mAIFOptionPanel;
    private SelectableTextPanel mAIFYesOption;
    private SelectableTextPanel mAIFNoOption;
    private JLabel mAIFNotesLabel;

    /**
     * Created lazily and shared by both answer options, so either answer reports to the same
     * handler.
     */
    private SelectionListener mAIFOptionSelectionListener;

    private RoundedPanel mMarkerSetupPanel;
    private JLabel mAIFTableHeader;
    private JScrollPane mMarkerScroller;
    private JPanel mAllMarkersPanel;

    /**
     * Page-side copy of the model's markers, replaced as a whole by updateMarkers; its size is the
     * value the count field is reset to.
     */
    private List<IMarker> mMarkerList;
    /**
     * Starts true, so the Yes answer starts selected; it picks the header text and whether both
     * library buttons are enabled.
     */
    private boolean mAIF = true;

    // messages keys
    private static String MSG_KEY_SETUP_MARKERS = "MarkersSetupPage.SETUP_MARKERS";
    private static String MSG_KEY_MARKERS_QUESTION = "MarkersSetupPage.MARKERS_QUESTION";
    private static String MSG_KEY_AIF_QUESTION = "MarkersSetupPage.AIF_QUESTION";
    private static String MSG_KEY_AIF_YES_ANSWER = "MarkersSetupPage.AIF_YES_ANSWER";
    private static String MSG_KEY_AIF_NO_ANSWER = "MarkersSetupPage.AIF_NO_ANSWER";
    private static String MSG_KEY_AIF_NOTES = "MarkersSetupPage.AIF_NOTES";
    private static String MSG_KEY_AIF_YES_TABLE_HEADER = "MarkersSetupPage.AIF_YES_TABLE_HEADER";
    private static String MSG_KEY_AIF_NO_TABLE_HEADER = "MarkersSetupPage.AIF_NO_TABLE_HEADER";
    
    // Marker views and property change listeners:
    private MarkerView assay1View;
    /**
     * Each listener sends edits from its view's editor to the controller for the marker it
     * currently holds, which updateAssayView sets or clears to null.
     */
    private MarkerPropertyChangeListener assay1PropertyChangeListener;

    private MarkerView assay2View;
    private MarkerPropertyChangeListener assay2PropertyChangeListener;

    /**
     * Kept so the library action can read the instrument type from the wizard model.
     */
    private GTXWizardController cont;

    /**
     * Package-private shortcut with empty title, header and description and no icons.
     */
    MarkersSetupPage(GTXWizardController controller)
    {
        this("", "", "", null, null, controller);
    }

    public MarkersSetupPage(String title, String header, String description, 
            Icon icon, Icon downIcon, GTXWizardController controller)
    {
        super(title, header, description, icon, downIcon, true, controller, "Help.Wizard.SNPAssaysPage");

        cont = controller;
        
        // Starts empty; updateMarkers fills it when the model is first shown.
        mMarkerList = new ArrayList<IMarker>();

        // Components must exist before layoutComponents adds them to panels.
        initComponents();
        layoutComponents();
    }

    private void initComponents()
    {
        initMarkersField();
        initAIFYesOption();
        initAIFNoOption();

        // The two answer options are built before this call, which puts them into one selection
        // group and one option panel; the header label is built before the marker setup panel is
        // laid out.
        initAIFQuestionPanel();
        initAIFHeader();
        
        // Builds the views and their listeners; each listener registers on its view's editor, so
        // the view must come first.
        initMarkerEditors();
        initMarkerEditorPanel();
        initMarkerSetupPanel();
    }

    private void initMarkersField()
    {
        // Integer.class with rounding and zero decimal digits keeps the count a whole number.
        mMarkersField = new NumberTextField(Integer.class); 
        mMarkersField.setRounding(true);
        mMarkersField.setDecimalDigits(0);
        mMarkersField.setName("markerField");
        
        //new auto-fire wrapper to take care of delayed response to changes:
        new FormattedTextFieldAutoFireTrigger(mMarkersField)
            .setCommitEditOnFireAction(true);
        
        //new IgnoreEmptyValueAction to ignore empty values.
        mMarkersField.setAction(new IgnoreEmptyValueAction(new AbstractAction()
        {
            // Reached only through the IgnoreEmptyValueAction wrapper, which drops empty input.
            // After the controller gets the new count, the field is reset to the size of
            // mMarkerList, which only updateMarkers changes, and any error highlight from an
            // earlier failed validation is removed.
            public void actionPerformed(ActionEvent e)
            {
                controller.changeMarkerCount(
                        mMarkersField.getCurrentValue().intValue());
                updateMarkerCount();
                SwingUtil.setErrorHighlight(mMarkersField, null);
            }
        }));

        // Sized for about three characters and right-aligned like a number.
        mMarkersField.setColumns(3);
        mMarkersField.setHorizontalAlignment(SwingConstants.RIGHT);
    }

    private void initAIFYesOption()
    {
        mAIFYesOption = new SelectableTextPanel();
        mAIFYesOption.setText(I18N_HELPER.getMessage(MSG_KEY_AIF_YES_ANSWER));
        mAIFYesOption.setName(MSG_KEY_AIF_YES_ANSWER);
        // Yes takes mAIF and No takes its opposite, so exactly one answer starts selected.
        mAIFYesOption.setSelected(mAIF);
        mAIFYesOption.addSelectionListener(getAIFOptionSelectionListener());
        mAIFYesOption.setActionCommand("YES_AIF");
    }

    private void initAIFNoOption()
    {
        mAIFNoOption = new SelectableTextPanel();
        mAIFNoOption.setText(I18N_HELPER.getMessage(MSG_KEY_AIF_NO_ANSWER));

        mAIFNoOption.setName(MSG_KEY_AIF_NO_ANSWER);
        mAIFNoOption.setSelected(!mAIF);
        mAIFNoOption.addSelectionListener(getAIFOptionSelectionListener());
        mAIFNoOption.setActionCommand("NO_AIF");
    }

    /**
     * Enables or disables the select-different-marker button on both views together.
     */
    private void setLoadFromLibrary(boolean fromLibrary)
    {
        assay1View.setLibraryButtonEnabled(fromLibrary); 
        assay2View.setLibraryButtonEnabled(fromLibrary); 
    }

    private SelectionListener getAIFOptionSelectionListener()
    {
        // Built once on first use; both option initialisers call this, so they share one instance.
        if (mAIFOptionSelectionListener == null)
        {
            mAIFOptionSelectionListener = new SelectionListener()
            {
                public void selectionChanged(Selectable selectable)
                {
                    // Checks the Yes option first and the No option second, and acts only when the
                    // selected answer differs from mAIF, so a repeated notification for the same
                    // answer does nothing. Example: with mAIF true, choosing No sets mAIF false,
                    // disables both library buttons and switches the header to the No text.
                    if (mAIFYesOption.isSelected())
                    {
                        if (!mAIF)
                        {
                            mAIF = true;
                            updateView_AIF();
                        }
                    }
                    else if (mAIFNoOption.isSelected())
                    {
                        if (mAIF)
                        {
                            mAIF = false;
                            updateView_AIF();
                        }
                    }
                }
            };
        }
        return mAIFOptionSelectionListener;
    }

    /**
     * Applies mAIF to the page: the library buttons follow it, and the header label gets new
     * wrapped text and is then invalidated and repainted so the new text and size show.
     */
    private void updateView_AIF()
    {
        setLoadFromLibrary(mAIF);
        mAIFTableHeader.setText(getAIFTableHeaderText());
        mAIFTableHeader.invalidate();
        mAIFTableHeader.repaint();
    }

    private void initAIFQuestionPanel()
    {
            // The question is shown as an HTML pane with context help; the panel gets no field,
            // since the answers sit in mAIFOptionPanel, laid out on the row below.
            String qn = I18N_HELPER.getMessage(MSG_KEY_AIF_QUESTION);
            JEditorPane editor = SwingUtil.createHTMLDisplayComponent(qn);
            editor.setName(MSG_KEY_AIF_QUESTION);
            AztecHelpManager.enableHelpForComponent(editor, "Help.AIF");
        mAIFQuestionPanel = new QAndAFieldPanel(editor, null);

        // Both answers join one SelectionGroup; the selection listener then reads which of them is
        // selected.
        SelectionGroup group = new SelectionGroup();
        group.add(mAIFYesOption);
        group.add(mAIFNoOption);

        // One row with two cells and 5-pixel gaps, one cell per answer.
        mAIFOptionPanel = new JPanel(new GridLayout(1, 2, 5, 5));
        mAIFOptionPanel.setOpaque(false);
        mAIFOptionPanel.add(mAIFYesOption);
        mAIFOptionPanel.add(mAIFNoOption);

        mAIFNotesLabel = new JLabel(I18N_HELPER.getMessage(MSG_KEY_AIF_NOTES));
    }

    private void initAIFHeader()
    {
        // Must be created before getAIFTableHeaderText runs, because that method wraps text
        // against this label.
        mAIFTableHeader = new JLabel();
        mAIFTableHeader.setOpaque(false);
        mAIFTableHeader.setText(getAIFTableHeaderText());
    }

    /**
     * Picks the Yes or No header message from mAIF, wraps it to a fixed width and returns it as
     * HTML. The width is 800 minus 8, so 792 pixels, used both for wrapping and as the HTML body
     * width; the text is escaped so characters in the message are not read as markup.
     */
    private String getAIFTableHeaderText()
    {
        String valueText = "";
        if (mAIF)
            valueText = I18N_HELPER.getMessage(MSG_KEY_AIF_YES_TABLE_HEADER);
        else
            valueText = I18N_HELPER.getMessage(MSG_KEY_AIF_NO_TABLE_HEADER);

        int columnWidth = 800;
        columnWidth -= 8;

        String text = SwingUtil.wrapLabelText(mAIFTableHeader, valueText, columnWidth);
        text = "<HTML><BODY WIDTH=" + columnWidth + ">" 
            + SwingUtil.escapeHTML (text) + "</BODY></HTML>";

        return text;
    }

    /**
     * Makes the inner panel, the scroll pane and its viewport non-opaque and drops the border, so
     * the background behind them shows through.
     */
    private void initMarkerEditorPanel()
    {
        mAllMarkersPanel = new JPanel();
        mAllMarkersPanel.setOpaque(false);

        mMarkerScroller = new JScrollPane(mAllMarkersPanel);
        mMarkerScroller.setOpaque(false);
        mMarkerScroller.getViewport().setOpaque(false);
        mMarkerScroller.setBorder(BorderFactory.createEmptyBorder());
    }

    /**
     * Builds the two fixed marker views, titled with the MARKER message plus 1 or 2; the page
     * never shows more than these two markers. Library buttons start enabled only when mAIF is
     * true.
     */
    private void initMarkerEditors()
    {
        assay1View = new MarkerView(I18N_HELPER.getMessage("MARKER") + " 1");
        assay1PropertyChangeListener = new MarkerPropertyChangeListener(assay1View);
        assay1View.setLibraryButtonEnabled(mAIF);

        assay2View = new MarkerView(I18N_HELPER.getMessage("MARKER") + " 2");
        assay2PropertyChangeListener = new MarkerPropertyChangeListener(assay2View);
        assay2View.setLibraryButtonEnabled(mAIF);
    }

    private void initMarkerSetupPanel()
    {
        mMarkerSetupPanel = new RoundedPanel();
        mMarkerSetupPanel.setDrawBorder(false);
        mMarkerSetupPanel.setOpaque(true);
        mMarkerSetupPanel.setBackground(UIConstants.getGroupingHeaderPanelContentBackground());
    }

    private void layoutComponents()
    {
        // One column: every add uses REMAINDER, so each child gets its own row, stretched across
        // the full width.
        JPanel contentContentContentPanel = new JPanel(new GridBagLayout());
        contentContentContentPanel.setOpaque(false);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.insets = new Insets(5,5,0,5);
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.FIRST_LINE_START;

        contentContentContentPanel.add(layoutMarkersQAndAPanel(), gbc);
        contentContentContentPanel.add(layoutAIFQuestionPanel(), gbc);
        // Only the marker setup row takes extra vertical space.
        gbc.weighty = 1.0;
        contentContentContentPanel.add(layoutMarkerSetupPanel(), gbc);

        gbc.weighty = 0.0;
        // Changing gbc.insets here does not affect children already added, because GridBagLayout
        // keeps its own copy of the constraints for each add; only the closing glue gets the
        // 5-pixel bottom inset.
        gbc.insets.bottom = 5;
        contentContentContentPanel.add(Box.createGlue(), gbc);

        // Header panel titled with the setup-markers message wraps all the stacked rows.
        QAndAPanel qAndAPanel = new QAndAPanel(I18N_HELPER.getMessage(MSG_KEY_SETUP_MARKERS), true);
        mContentPanel = new GroupingHeaderPanel(qAndAPanel, contentContentContentPanel);
        mContentPanel.setOpaque(true);
        mContentPanel.setBackground(UIConstants.getGroupingHeaderPanelContentBackground());
    }

    /**
     * Pairs the markers question, with its own context help, with the count field.
     */
    private JPanel layoutMarkersQAndAPanel()
    {
            String qn = I18N_HELPER.getMessage(MSG_KEY_MARKERS_QUESTION);
            JEditorPane editor = SwingUtil.createHTMLDisplayComponent(qn);
            editor.setName(MSG_KEY_MARKERS_QUESTION);
            AztecHelpManager.enableHelpForComponent(editor, "Help.SNPAssay");
        QAndAFieldPanel qnPanel = new QAndAFieldPanel(editor, mMarkersField);
        return qnPanel;
    }

    /**
     * Row one holds the question across the width; row two a 15-pixel indent strut, the two
     * answers, then glue that ends the row; row three the same indent and the notes label; a final
     * glue row takes any spare height.
     */
    private JPanel layoutAIFQuestionPanel()
    {
        JPanel aifPanel = new JPanel();
        aifPanel.setLayout(new GridBagLayout());
        aifPanel.setOpaque(false);
        
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.insets = new Insets(5,0,0,5);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.FIRST_LINE_START;
        gbc.fill = GridBagConstraints.BOTH;
        aifPanel.add(mAIFQuestionPanel, gbc);

        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        aifPanel.add(Box.createHorizontalStrut(15), gbc);
        gbc.weightx = 1.0;
        aifPanel.add(mAIFOptionPanel, gbc);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        aifPanel.add(Box.createHorizontalGlue(), gbc);

        gbc.weightx = 0.0;
        gbc.gridwidth = 1;
        aifPanel.add(Box.createHorizontalStrut(15), gbc);
        gbc.weightx = 1.0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        aifPanel.add(mAIFNotesLabel, gbc);
        
        gbc.weighty = 1.0;
        aifPanel.add(Box.createGlue(), gbc);
        return aifPanel;
    }

    /**
     * Stacks the header, view 1 and view 2 in one column, each add going on the next row because
     * gridy is RELATIVE; the trailing glue with weighty 1 keeps them at the top.
     */
    private JPanel layoutMarkerSetupPanel()
    {
        mMarkerSetupPanel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.LINE_START;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridx = 0;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.weightx = 1.0;
        gbc.insets = new Insets(5,5,0,5);

        mMarkerSetupPanel.add(mAIFTableHeader, gbc);
        mMarkerSetupPanel.add(assay1View, gbc);
        mMarkerSetupPanel.add(assay2View, gbc);

        gbc.weighty = 1.0;
        mMarkerSetupPanel.add(Box.createVerticalGlue(), gbc); 
        return mMarkerSetupPanel;
    }

    /**
     * Copies the given list into mMarkerList instead of keeping it. oldSize is read before the
     * clear, so the count field is rewritten only when the count changes. Example: with 2 markers
     * shown and 1 in the model, the field shows 1, view 1 gets that marker and view 2 is hidden.
     */
    private void updateMarkers(List<IMarker> markerList)
    {
        
        int oldSize = mMarkerList.size();
        mMarkerList.clear();
        mMarkerList.addAll(markerList);
        
        if (oldSize != markerList.size()){
            updateMarkerCount();
        }

        // One iterator is shared by both calls, so view 1 takes the first marker and view 2 the
        // second; markers past the second are not shown.
        Iterator<IMarker> iter = mMarkerList.iterator();

        updateAssayView(assay1View, assay1PropertyChangeListener, iter);
        updateAssayView(assay2View, assay2PropertyChangeListener, iter);
    }

    /**
     * With a marker left, the listener is pointed at it, the editor is filled and the view shown;
     * with none, the listener holds null, the editor is cleared and the view hidden.
     */
    private void updateAssayView(MarkerView view, 
            MarkerPropertyChangeListener listener, Iterator<IMarker> markerIter)
    {
        if (markerIter.hasNext())
        {
            IMarker marker = markerIter.next();
            listener.setMarker(marker);
            view.updateView(marker);
            view.setVisible(true);
        }
        else
        {
            listener.setMarker(null);
            view.clear();
            view.setVisible(false);
        }
    }

    /**
     * Validates the field's current text, then overwrites it with mMarkerList's size and selects
     * all of it so typing replaces the value.
     */
    private void updateMarkerCount()
    {
        mMarkersField.validateValue();

        mMarkersField.setValue(mMarkerList.size());
        mMarkersField.selectAll();
    }

    /**
     * Get the component that should have the keyboard focus.
     */
    protected Component getDefaultFocusComponent() 
    {
        return mMarkersField;
    }

    public JPanel getContentPanel()
    {
        return mContentPanel;
    }

    protected void updateViewWhileIgnoringViewEvents()
    {
    }

    public void update(Observable o, Object arg) 
    {  
    }

    /**
     * Full refresh: passes every marker in the model through updateMarkers.
     */
    void updateView(GTXWizardModel model)
    {
        updateMarkers(model.getMarkers());

    }

    /**
     * Reacts only to the Markers property and ignores other names; propertyName must not be null,
     * since equals is called on it.
     */
    void updateView (String propertyName, GTXWizardModel model)
    {
        if (propertyName.equals("Markers"))
        {
            updateMarkers(model.getMarkers());
        }
    }

    /**
     * When the count field carries the validation-state client property, an action event is posted
     * on it, so its action runs through the empty-value wrapper and sends the typed count to the
     * controller before each view's editor submits its own edits.
     */
    void submitChanges()
    {
        if (mMarkersField.getClientProperty("ValidateUtils." +
            "VALIDATION_STATE") != null)
        {
            mMarkersField.postActionEvent();
        }
        assay1View.submitChanges();
        assay2View.submitChanges();
    }

    /**
     * Shows only the first error and expects the result to hold at least one. MarkersCount marks
     * the count field; MarkerName_0 and MarkerName_1 mark the name in view 1 or 2; Marker0_ and
     * Marker1_ keys pass the text after the first underscore, so Marker1_Allele2Color highlights
     * Allele2Color in view 2. Any other key changes nothing.
     */
    void displayValidationResult(ValidationResult result)
    {
        List<IValidationMessage> errors = result.getErrors();
        IValidationMessage error = errors.get(0);
        String errorKey = error.getErrorKey();
        JComponent c = null;

        if (errorKey.equals("MarkersCount"))
            c = mMarkersField;
        else if (errorKey.equals("MarkerName_0"))
            assay1View.markerEditor.hightlightError("MarkerName");
        else if (errorKey.equals("MarkerName_1"))
            assay2View.markerEditor.hightlightError("MarkerName");
        else if (errorKey.startsWith("Marker0_"))
        {
            int underscoreIndex = errorKey.indexOf("_");
            assay1View.markerEditor.hightlightError(
                errorKey.substring(underscoreIndex + 1));
        }
        else if (errorKey.startsWith("Marker1_"))
        {
            int underscoreIndex = errorKey.indexOf("_");
            assay2View.markerEditor.hightlightError(
                errorKey.substring(underscoreIndex + 1));
        }

        // Only the count-field case sets c, so only that field gets the error highlight and focus
        // here.
        if (c != null)
        {
            SwingUtil.setErrorHighlight(c, Severity.ERROR);
            c.requestFocusInWindow();
        }
    }
    
    
    /**
     * Panel for one marker slot: a title row with a library button, and below it an indented
     * editor. It keeps the marker last passed to updateView so the library action knows which
     * marker to replace.
     */
    private class MarkerView extends  JPanel
       {
            
            private String title;
            private MarkerEditorPanel markerEditor;
            private JLabel titleLabel;
            private JButton assayLibraryButton;
            private IMarker marker;

            
            MarkerView(String title) {
               this.title = title;
               initComponents();
               layoutComponents();
            }            
            
            /**
             * Stores the marker before filling the editor; the library action later passes this
             * stored marker to the controller.
             */
            void updateView(IMarker marker){
                this.marker = marker;
                markerEditor.updateView(marker);
            }
            
  
            private void initComponents()
            {
                titleLabel = new JLabel(title);
                assayLibraryButton = new JButton(); 
                assayLibraryButton.setAction(new AssayLibraryAction());
                assayLibraryButton.setText(I18N_HELPER.getMessage(
                    "MarkersSetupPage.SELECT_DIFFERENT_MARKER"));
                // The editor is built with the wizard model obtained from the controller.
                markerEditor = new MarkerEditorPanel(realController.getGTWizardModel());
               
                // Only at a screen size of exactly 1024 by 768 does the editor get a minimum size
                // of 600 by 300 pixels; at any other size its minimum is left unset here.
                if(Toolkit.getDefaultToolkit().getScreenSize().getWidth() == 1024 && 
                Toolkit.getDefaultToolkit().getScreenSize().getHeight() == 768 )
                {	
                	markerEditor.setMinimumSize(new Dimension(600, 300));
                }
            }
            
            private void layoutComponents()
            {
                setOpaque(false);
                setLayout(new GridBagLayout());
                GridBagConstraints gbc = new GridBagConstraints();
                gbc.gridy = 0;
                gbc.gridx = GridBagConstraints.RELATIVE;
                gbc.weightx = 1.0;
                gbc.gridwidth = GridBagConstraints.REMAINDER;
                gbc.anchor = GridBagConstraints.LINE_START;
                // Row 0: the title row spans the full width.
                add(layoutTopPane(), gbc);
                // now indent the marker editor pane.
                gbc.gridy = 1;
                gbc.gridwidth = 1;
                gbc.gridx = GridBagConstraints.RELATIVE;
                gbc.gridy = 1;

                // Row 1: a 20-pixel strut with no horizontal weight indents the editor.
                gbc.weightx = 0;
                add(Box.createHorizontalStrut(20), gbc);
                add(markerEditor, gbc);
                gbc.gridy = 0;
                gbc.weightx =1.0; 
                add(Box.createHorizontalGlue(), gbc);
            }
            
            /**
             * Title, a 10-pixel gap and the library button, then glue that takes the spare width
             * so the three stay at the left edge.
             */
            private JComponent layoutTopPane()
            {
                JPanel p = new JPanel();
                p.setOpaque(false);
                p.setLayout(new GridBagLayout());
                GridBagConstraints gbc = new GridBagConstraints();
                gbc.gridx = GridBagConstraints.RELATIVE;
                gbc.gridy = 0;
                p.add(titleLabel, gbc);
                p.add(Box.createHorizontalStrut(10), gbc);
                p.add(assayLibraryButton, gbc);
                gbc.weightx = 1.0;
                p.add(Box.createHorizontalGlue(), gbc);
                return p;
            }
            
          
            /**
             * Called for both views together through setLoadFromLibrary, and once for each in
             * initMarkerEditors.
             */
            void setLibraryButtonEnabled(boolean enabled)
            {
                assayLibraryButton.setEnabled(enabled);
            }
            
         
            void clear()
            {
                markerEditor.clear();
            }
            
            void submitChanges()
            {
                markerEditor.submitChanges();
            }
            
            private class AssayLibraryAction extends AbstractAction
            {
                public void actionPerformed(ActionEvent e)
                {
                    // The dialog is built for the instrument type held in the wizard model and
                    // parented on the active desktop's root frame.
                    String instrumentTypeId =cont.getGTWizardModel().getInstrumentTypeId();
                    Frame rootFrame = Application.getInstance().getActiveDesktop().getRootFrame();
                    MarkerLibraryDialog dialog = new MarkerLibraryDialog(rootFrame, 
                            1, instrumentTypeId);
                    
                    SwingUtil.centerInScreen(dialog.getParent(), dialog);
                    // Modal, so setVisible blocks until the dialog closes and isOK is read only
                    // afterwards.
                    dialog.setModal(true);
                    dialog.setVisible(true);
                    
                    // Only an OK close with at least one selected marker changes anything; only
                    // the first selection is used, and it replaces this view's stored marker
                    // through the controller after the editor is cleared.
                    if (dialog.isOK()) {
                        
                        List<IMarker> selectedMarkers = dialog.getSelectedMarkers();
                        if (selectedMarkers != null && !selectedMarkers.isEmpty()) {
                            markerEditor.clear();
                            controller.changeMarker(marker, selectedMarkers.get(0));
                        }
                    }
                    
                }
            }
        
        
    }
    
    /**
     * Sends one editor's property events to the controller for the one marker this listener holds.
     */
    private class MarkerPropertyChangeListener
            implements PropertyChangeListener
    {
        private IMarker marker;
        private final MarkerView mMarkerView;
        
        /**
         * Registers on the view's editor at once, so the view and its editor must already exist
         * when this is built.
         */
        MarkerPropertyChangeListener(MarkerView markerView)
        {
        	mMarkerView = markerView;       
        	mMarkerView.markerEditor.addPropertyChangeListener(this);
        }

        void setMarker(IMarker marker)
        {
            this.marker = marker;
        }

        /**
         * Ignores events from anything but a MarkerEditorPanel. Each known property name maps to
         * one controller call with the held marker; string values are trimmed first and colours
         * passed as they are, so a geneName value of " g1 " arrives as "g1". The casts expect
         * String values for names, dye names and assay, and Color values for colours.
         */
        public void propertyChange(PropertyChangeEvent evt)
        {
            if (!(evt.getSource() instanceof MarkerEditorPanel))
                return;
            
            String propertyName = evt.getPropertyName();
            if ("markerName".equals(propertyName))
            {
                    String newValue = (String) evt.getNewValue();                
                    controller.changeMarkerName(marker, newValue.trim());
            }
            else if ("markerColor".equals
                (propertyName))
            {
                Color newValue = (Color) evt.getNewValue();
                controller.changeMarkerColor(marker, newValue);
            }
            else if ("geneName".equals
                (propertyName))
            {
                    String newValue = (String) evt.getNewValue();                
                    controller.changeMarkerGeneName(marker, newValue.trim());
            }
            else if ("allele1Name".equals
                (propertyName))
            {
                    String newValue = (String) evt.getNewValue();                
                    controller.changeMarkerAllele1Name(marker, newValue.trim());
            }
            else if ("allele1Color".equals
                (propertyName))
            {
                Color newValue = (Color) evt.getNewValue();
                controller.changeMarkerAllele1Color(marker, newValue);
            }
            else if ("allele1ReporterDyeName".equals
                (propertyName))
            {
                    String newValue = (String) evt.getNewValue();                
                    controller.changeMarkerAllele1Reporter(marker, newValue.trim());
            }
            else if ("allele1QuencherDyeName".equals
                (propertyName))
            {
                    String newValue = (String) evt.getNewValue();                
                    controller.changeMarkerAllele1Quencher(marker, newValue.trim());
            }
            else if ("allele2Name".equals
                (propertyName))
            {
                    String newValue = (String) evt.getNewValue();                
                    controller.changeMarkerAllele2Name(marker, newValue.trim());
            }
            else if ("allele2Color".equals
                (propertyName))
            {
                Color newValue = (Color) evt.getNewValue();
                controller.changeMarkerAllele2Color(marker, newValue);
            }
            else if ("allele2ReporterDyeName".equals
                (propertyName))
            {
                    String newValue = (String) evt.getNewValue();                
                    controller.changeMarkerAllele2Reporter(marker, newValue.trim());
            }
            else if ("allele2QuencherDyeName".equals
                (propertyName))
            {
                    String newValue = (String) evt.getNewValue();                
                    controller.changeMarkerAllele2Quencher(marker, newValue.trim());
            }
            else if("assay".equals(propertyName))
            {
            	String assayID = (String)evt.getNewValue();
            	controller.changeMarkerAssay(marker, assayID.trim()); 
            }
            else
            {
            	// Unknown property names end here, so the view is not refreshed for them.
            	return ;
            }
            
            // Refresh the view with the current marker.
            mMarkerView.clear();
            mMarkerView.updateView(marker);
            
        }
    }

    
}
