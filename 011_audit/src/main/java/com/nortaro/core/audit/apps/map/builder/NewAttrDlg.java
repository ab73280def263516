/*
 * Modal dialog that defines one new attribute of a composite field in an audit map and adds it
 * under a unique name. Four radio buttons pick the kind: simple, object reference, collection or
 * composite. Each click runs setEnableDisableStates so only that kind's controls are active, and
 * the reference choices fill their combos from the application's list of maps. Apply checks the
 * name, builds a FieldDef through the matching create method with a field-info extension holding
 * the chosen audit state, reason form and comment flag, adds it to the composite, and refreshes
 * the map panel and the caller's table model. OK runs the same path and closes only on success,
 * Cancel just closes, and attrAddedToModel reports afterwards whether anything was added.
 */
package com.nortaro.core.audit.apps.map.builder;

import com.nortaro.core.apv.ApvSelectionObject;
import com.nortaro.core.apv.gui.JButtonAPV;
import com.nortaro.core.apv.gui.JCheckBoxAPV;
import com.nortaro.core.apv.gui.JComboBoxAPV;
import com.nortaro.core.apv.gui.JPanelAPV;
import com.nortaro.core.apv.gui.JRadioButtonAPV;
import com.nortaro.core.apv.gui.JTextFieldAPV;
import com.nortaro.core.audit.AuditFieldLengths;
import com.nortaro.core.audit.AuditMap;
import com.nortaro.core.audit.FieldAuditInfo;
import com.nortaro.core.audit.apps.map.common.MapConstants;
import com.nortaro.core.audit.impl.CompositeFieldInfoImpl;
import com.nortaro.core.audit.impl.SimpleFieldInfoImpl;
import com.nortaro.core.audit.types.CollectionField;
import com.nortaro.core.audit.types.CompositeField;
import com.nortaro.core.audit.types.FieldDef;
import com.nortaro.core.audit.types.ObjectRefField;
import com.nortaro.core.audit.types.SimpleField;
import com.nortaro.core.coregui.KeyListenerForDlgs;
import com.nortaro.core.coregui.LimitedDocument;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

/**
 * Holds every widget as a field so the layout code, the listeners and the create methods share
 * them. The m_cf, m_model and m_app fields are set once in init and used by every later action.
 */
class NewAttrDlg
    extends JDialog
{
    JTextFieldAPV m_tfNewAttrName = new JTextFieldAPV();
    JRadioButtonAPV m_radioSimple = new JRadioButtonAPV();
    JRadioButtonAPV m_radioObjRef = new JRadioButtonAPV();
    JRadioButtonAPV m_radioCollection = new JRadioButtonAPV();
    JRadioButtonAPV m_radioComposite = new JRadioButtonAPV();
    JComboBoxAPV m_comboObjRefAuditMaps = new JComboBoxAPV();
    JComboBoxAPV m_comboSimpleState = new JComboBoxAPV();
    JComboBoxAPV m_comboSimpleReason = new JComboBoxAPV();
    JComboBoxAPV m_comboCollectionAuditState = new JComboBoxAPV();
    JComboBoxAPV m_comboCollectionReason = new JComboBoxAPV();
    JComboBoxAPV m_comboCompositeAuditState = new JComboBoxAPV();
    JComboBoxAPV m_comboCollectionTypes = new JComboBoxAPV();
    JComboBoxAPV m_comboCollectionObject = new JComboBoxAPV();
    JComboBoxAPV m_comboObjRefAuditState = new JComboBoxAPV();
    JComboBoxAPV m_comboObjRefReasonForm = new JComboBoxAPV();
    JCheckBoxAPV m_checkSimpleComment = new JCheckBoxAPV();
    JCheckBoxAPV m_checkCollectionComment = new JCheckBoxAPV();
    JCheckBoxAPV m_checkObjRefComment = new JCheckBoxAPV();
    JButtonAPV m_ok = new JButtonAPV();
    JButtonAPV m_cancel = new JButtonAPV();
    JButtonAPV m_apply = new JButtonAPV();
    /**
     * Used as the content pane, a BorderLayout with the buttons to the south and the input grid to
     * the north.
     */
    final JPanelAPV m_panelParent = new JPanelAPV();
    BorderLayout borderLayout1 = new BorderLayout();
    JPanelAPV m_panelForButtons = new JPanelAPV();
    JPanelAPV m_panelForElements = new JPanelAPV();
    /**
     * Grid that holds every label, radio button and input of the dialog, laid out in jbInit.
     */
    JPanelAPV jPanelAPV1 = new JPanelAPV();
    BorderLayout borderLayout2 = new BorderLayout();
    JLabel m_labelNewAttrName = new JLabel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JLabel m_labelSimpleAuditState = new JLabel();
    JLabel m_labelSimpleReasonForm = new JLabel();
    JLabel m_labelSimpleComment = new JLabel();
    /**
     * Composite that receives the new attribute; it is also what the duplicate-name check looks
     * in.
     */
    CompositeField m_cf;
    /**
     * Table model told to refresh after each attribute is added.
     */
    AbstractTableModel m_model;
    /**
     * Becomes true on the first successful Apply or OK and is never reset, so it reports whether
     * at least one attribute was added while the dialog was open.
     */
    boolean m_attrAddedToModel = false;
    JLabel m_labelObjRefAuditMaps = new JLabel();
    /**
     * Application object giving access to the map panel (for the selected map and the model
     * refresh) and to the command object that lists all maps.
     */
    AMAppBuilderPF m_app;
    JLabel m_labelCollectionAuditState = new JLabel();
    JLabel m_labelCollectionTypes = new JLabel();
    JLabel m_labelCollectionReasonForm = new JLabel();
    JLabel m_labelCollectionComment = new JLabel();
    JLabel m_labelCompositeAuditState = new JLabel();
    JLabel m_labelCollectionObject = new JLabel();
    JLabel m_labelObjRefAuditState = new JLabel();
    JLabel m_labelObjRefReasonForm = new JLabel();
    JLabel m_labelObjRefComment = new JLabel();

    /**
     * Builds the dialog owned by a frame. Because it is modal, showing it blocks the caller until
     * it is disposed, after which attrAddedToModel can be read.
     */
    NewAttrDlg(Frame frame, AMAppBuilderPF app, CompositeField cf, AbstractTableModel model)
    {
        super(frame);
        setTitle("New Attribute");
        setModal(true);
        init(frame, app, cf, model);
    }

    /**
     * Same as the frame constructor, but owned by another dialog so it can be opened from within
     * one.
     */
    NewAttrDlg(Dialog dlg, AMAppBuilderPF app, CompositeField cf, AbstractTableModel model)
    {
        super(dlg);
        setTitle("New Attribute");
        setModal(true);
        init(dlg, app, cf, model);
    }

    /**
     * Stores the shared references, installs the content pane and then builds the widgets. An
     * exception from jbInit is only printed, so the dialog is still packed and positioned with
     * whatever was built up to that point.
     */
    private void init(Window parent, AMAppBuilderPF app, CompositeField cf, AbstractTableModel model)
    {
        m_app = app;
        m_cf = cf;
        m_model = model;
        setContentPane(m_panelParent);
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Created after jbInit so the OK and Cancel buttons it is given already have their text
        // and listeners.
        new KeyListenerForDlgs(this, m_ok, m_cancel);
        // pack sizes the dialog from the preferred sizes set in jbInit, and it must come before
        // setLocationRelativeTo so positioning uses the final size.
        pack();
        setLocationRelativeTo(parent);
    }

    /**
     * Configures every widget in this order: name length limit, tooltips, the radio group, label
     * mnemonics, combo items, listeners, the grid layout, and last the initial radio selection.
     */
    private void jbInit()
        throws Exception
    {
        // The name field gets a LimitedDocument built from the length AuditFieldLengths returns
        // for "Attribute Name", so typed input is bounded by that setting.
        m_tfNewAttrName.setDocument(new LimitedDocument(AuditFieldLengths.getLength("Attribute Name")));

        // ---------------------------------
        // Setup the TIP text
        // ---------------------------------
        String reason = "The initial form in which the user will specify a reason for change";
        // These texts are shared by the matching controls in each section, so a change here
        // updates every section's tooltips at once.
        String state = "The initial audit state for this new attribute";
        String comment = "Initially allow user to augment reason with free-form comment";

        m_tfNewAttrName.setHelp("Name of this new attribute");

        m_radioSimple.setHelp("Configure this attribute to be a Simple type");
        m_radioObjRef.setHelp("Configure this attribute to be an Object Reference type");
        m_radioCollection.setHelp("Configure this attribute to be a Collection type");
        m_radioComposite.setHelp("Configure this attribute to be a Composite type");

        m_comboObjRefAuditMaps.setHelp("Audit Maps that can be referred to by this attribute");

        m_comboSimpleState.setHelp(state);
        m_comboSimpleReason.setHelp(reason);
        m_comboCollectionAuditState.setHelp(state);
        m_comboCollectionReason.setHelp(reason);
        m_comboCompositeAuditState.setHelp(state);
        m_comboCollectionTypes.setHelp("The type objects inside this collection");
        m_comboCollectionObject.setHelp("The audit map that is represented in this object reference collection");
        m_comboObjRefAuditState.setHelp(state);
        m_comboObjRefReasonForm.setHelp(reason);

        m_checkSimpleComment.setHelp(comment);
        m_checkCollectionComment.setHelp(comment);
        m_checkObjRefComment.setHelp(comment);

        m_ok.setHelp("Add this attribute to this map and close dialog");
        m_cancel.setHelp("Do not add this attribute to this map and close dialog");
        m_apply.setHelp("Add this attribute to this map and keep dialog active");

        // Grouping the four radios makes them mutually exclusive, so once doClick runs at the end
        // of jbInit exactly one kind stays selected; apply_actionPerformed branches on that.
        ButtonGroup bg = new ButtonGroup();
        bg.add(m_radioSimple);
        bg.add(m_radioObjRef);
        bg.add(m_radioCollection);
        bg.add(m_radioComposite);

        // ---------------------------------
        // Setup mnemonic labels
        // ---------------------------------
        m_labelObjRefAuditMaps.setText("Audit Maps");
        // Each label gets a mnemonic and setLabelFor, so pressing the mnemonic moves focus to the
        // linked combo or checkbox rather than to the label.
        m_labelObjRefAuditMaps.setDisplayedMnemonic('D');
        m_labelObjRefAuditMaps.setLabelFor(m_comboObjRefAuditMaps);

        m_labelCollectionAuditState.setText("State");
        m_labelCollectionAuditState.setDisplayedMnemonic('A');
        m_labelCollectionAuditState.setLabelFor(m_comboCollectionAuditState);

        m_labelCollectionTypes.setText("Collection Type");
        m_labelCollectionTypes.setDisplayedMnemonic('T');
        m_labelCollectionTypes.setLabelFor(m_comboCollectionTypes);

        m_labelCollectionReasonForm.setText("Reason Form");
        m_labelCollectionReasonForm.setDisplayedMnemonic('R');
        m_labelCollectionReasonForm.setLabelFor(m_comboCollectionReason);

        m_labelCollectionComment.setText("Comment");
        m_labelCollectionComment.setDisplayedMnemonic('E');
        m_labelCollectionComment.setLabelFor(m_checkCollectionComment);

        m_checkCollectionComment.setText("");

        m_labelCompositeAuditState.setText("State");
        m_labelCompositeAuditState.setDisplayedMnemonic('A');
        m_labelCompositeAuditState.setLabelFor(m_comboCompositeAuditState);

        m_labelCollectionObject.setText("Collection Object");
        m_labelCollectionObject.setDisplayedMnemonic('B');
        m_labelCollectionObject.setLabelFor(m_comboCollectionObject);

        m_labelObjRefAuditState.setText("State");
        m_labelObjRefAuditState.setDisplayedMnemonic('A');
        m_labelObjRefAuditState.setLabelFor(m_comboObjRefAuditState);

        m_labelObjRefReasonForm.setText("Reason Form");
        m_labelObjRefReasonForm.setDisplayedMnemonic('R');
        m_labelObjRefReasonForm.setLabelFor(m_comboObjRefReasonForm);

        m_labelObjRefComment.setText("Comment");
        m_labelObjRefComment.setDisplayedMnemonic('E');
        m_labelObjRefComment.setLabelFor(m_checkObjRefComment);

        m_checkObjRefComment.setText("");

        // Entries are ApvSelectionObject wrappers. The create methods read them back with getText
        // and compare against these exact strings, so renaming an entry here changes which branch
        // is taken there.
        m_comboSimpleState.addItem(new ApvSelectionObject("On"));
        m_comboSimpleState.addItem(new ApvSelectionObject("Off"));
        m_comboSimpleState.addItem(new ApvSelectionObject("Silent"));

        // The create methods treat "Predefined Reason" as turning free text off and any other
        // entry as turning it on.
        m_comboSimpleReason.addItem(new ApvSelectionObject("Predefined Reason"));
        m_comboSimpleReason.addItem(new ApvSelectionObject("Free Form Field"));

        m_comboObjRefAuditState.addItem(new ApvSelectionObject("On"));
        m_comboObjRefAuditState.addItem(new ApvSelectionObject("Off"));
        m_comboObjRefAuditState.addItem(new ApvSelectionObject("Silent"));

        m_comboObjRefReasonForm.addItem(new ApvSelectionObject("Predefined Reason"));
        m_comboObjRefReasonForm.addItem(new ApvSelectionObject("Free Form Field"));

        // The composite section offers Enabled and Disabled rather than On, Off and Silent, but
        // its text still goes through the same MapConstants lookup as the other states.
        m_comboCompositeAuditState.addItem(new ApvSelectionObject("Enabled"));
        m_comboCompositeAuditState.addItem(new ApvSelectionObject("Disabled"));

        m_comboCollectionAuditState.addItem(new ApvSelectionObject("On"));
        m_comboCollectionAuditState.addItem(new ApvSelectionObject("Off"));
        m_comboCollectionAuditState.addItem(new ApvSelectionObject("Silent"));

        m_comboCollectionReason.addItem(new ApvSelectionObject("Predefined Reason"));
        m_comboCollectionReason.addItem(new ApvSelectionObject("Free Form Field"));

        // Items are added before the listener below is attached, so filling this combo does not
        // trigger comboCollectionTypes_actionPerformed.
        m_comboCollectionTypes.addItem(new ApvSelectionObject("Simple"));
        m_comboCollectionTypes.addItem(new ApvSelectionObject("Reference"));
        m_comboCollectionTypes.addItem(new ApvSelectionObject("Composite"));

        // The map combo is still empty here; it is filled each time the Object Reference radio is
        // clicked.
        m_comboObjRefAuditMaps.setSelectedIndex(-1);

        // Changing the collection element type re-evaluates whether the collection object combo is
        // enabled, and refills or clears it.
        m_comboCollectionTypes.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                comboCollectionTypes_actionPerformed();
            }
        });

        // Each radio click re-runs the enable logic; the object-reference handler also reloads the
        // map list.
        m_radioSimple.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                radioSimple_actionPerformed();
            }
        });

        m_radioObjRef.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                radioObjRef_actionPerformed();
            }
        });

        m_radioCollection.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                radioCollection_actionPerformed();
            }
        });

        m_radioComposite.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                radioComposite_actionPerformed();
            }
        });

        // The simple section's combos get fixed preferred widths of 90 and 160 pixels.
        m_comboSimpleState.setPreferredSize(new Dimension(90, 24));
        m_comboSimpleReason.setPreferredSize(new Dimension(160, 24));
        m_labelSimpleAuditState.setText("State");
        m_labelSimpleAuditState.setDisplayedMnemonic('A');
        m_labelSimpleAuditState.setLabelFor(m_comboSimpleState);
        m_labelSimpleReasonForm.setText("Reason Form");
        m_labelSimpleReasonForm.setDisplayedMnemonic('R');
        m_labelSimpleReasonForm.setLabelFor(m_comboSimpleReason);
        m_labelSimpleComment.setText("Comment");
        m_labelSimpleComment.setDisplayedMnemonic('E');
        m_labelSimpleComment.setLabelFor(m_checkSimpleComment);
        m_checkSimpleComment.setText("");

        m_panelParent.setLayout(borderLayout1);
        m_apply.setText("Apply");
        // Apply adds the attribute and keeps the dialog open. Its boolean result is ignored here
        // and used only by OK.
        m_apply.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                apply_actionPerformed();
            }
        });
        m_cancel.setText("Cancel");
        m_cancel.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                cancel_actionPerformed();
            }
        });
        // The padding spaces widen the OK button.
        m_ok.setText("  OK  ");
        m_ok.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                ok_actionPerformed();
            }
        });
        m_panelForElements.setLayout(borderLayout2);
        m_labelNewAttrName.setText("Name");
        m_labelNewAttrName.setDisplayedMnemonic('N');
        m_labelNewAttrName.setLabelFor(m_tfNewAttrName);
        jPanelAPV1.setLayout(gridBagLayout1);
        m_tfNewAttrName.setText("");
        m_radioSimple.setText("Simple");
        m_radioSimple.setMnemonic('S');
        m_radioObjRef.setText("Object Reference");
        m_radioObjRef.setMnemonic('O');
        m_radioCollection.setText("Collection");
        m_radioCollection.setMnemonic('C');
        m_radioComposite.setText("Composite");
        m_radioComposite.setMnemonic('M');
        m_comboObjRefAuditMaps.setMinimumSize(new Dimension(30, 24));
        m_comboObjRefAuditMaps.setPreferredSize(new Dimension(130, 24));
        // Buttons go to the south and the input grid to the north-west of the content pane, so
        // extra space when the dialog grows is left empty rather than stretching the fields.
        m_panelParent.add(m_panelForButtons, java.awt.BorderLayout.SOUTH);
        m_panelForButtons.add(m_ok, null);
        m_panelForButtons.add(m_cancel, null);
        m_panelForButtons.add(m_apply, null);
        m_panelParent.add(m_panelForElements, java.awt.BorderLayout.NORTH);
        m_panelForElements.add(jPanelAPV1, java.awt.BorderLayout.WEST);
        // Grid rows from top to bottom: 0 name, 1 Simple radio, 2 and 3 its labels and inputs, 4
        // Object Reference radio, 5 and 6 its state, reason and comment, 7 and 8 the map combo, 9
        // Collection radio, 10 to 13 its inputs, 14 Composite radio, 15 and 16 its state. Labels
        // sit one row above their control in columns 1, 3 and 4, and column 0 holds only the name
        // label and the radios, which indents each section.
        jPanelAPV1.add(m_labelNewAttrName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        jPanelAPV1.add(m_tfNewAttrName, new GridBagConstraints(1, 0, 4, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
        jPanelAPV1.add(m_radioSimple, new GridBagConstraints(0, 1, 4, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        jPanelAPV1.add(m_radioObjRef, new GridBagConstraints(0, 4, 4, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 0), 0, 0));
        jPanelAPV1.add(m_radioCollection, new GridBagConstraints(0, 9, 5, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 0, 6), 0, 0));
        jPanelAPV1.add(m_radioComposite, new GridBagConstraints(0, 14, 4, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 0, 0), 0, 0));
        jPanelAPV1.add(m_comboObjRefAuditMaps, new GridBagConstraints(1, 8, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
        jPanelAPV1.add(m_comboSimpleState, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
        jPanelAPV1.add(m_comboSimpleReason, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        jPanelAPV1.add(m_checkSimpleComment, new GridBagConstraints(4, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        jPanelAPV1.add(m_labelSimpleAuditState, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 0, 6), 0, 0));
        jPanelAPV1.add(m_labelSimpleReasonForm, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 0, 6), 0, 0));
        jPanelAPV1.add(m_labelSimpleComment, new GridBagConstraints(4, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 0, 6), 0, 0));
        jPanelAPV1.add(m_labelObjRefAuditMaps, new GridBagConstraints(1, 7, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 0, 6), 0, 0));
        jPanelAPV1.add(m_labelCollectionAuditState, new GridBagConstraints(1, 10, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 0, 6), 0, 0));
        jPanelAPV1.add(m_comboCollectionAuditState, new GridBagConstraints(1, 11, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
        jPanelAPV1.add(m_labelCollectionReasonForm, new GridBagConstraints(3, 10, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 0, 6), 0, 0));
        jPanelAPV1.add(m_labelCollectionComment, new GridBagConstraints(4, 10, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 0, 6), 0, 0));
        jPanelAPV1.add(m_comboCollectionReason, new GridBagConstraints(3, 11, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
        jPanelAPV1.add(m_checkCollectionComment, new GridBagConstraints(4, 11, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        jPanelAPV1.add(m_labelCompositeAuditState, new GridBagConstraints(1, 15, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 0, 6), 0, 0));
        jPanelAPV1.add(m_comboCompositeAuditState, new GridBagConstraints(1, 16, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
        jPanelAPV1.add(m_comboCollectionTypes, new GridBagConstraints(1, 13, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
        jPanelAPV1.add(m_labelCollectionTypes, new GridBagConstraints(1, 12, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 0, 6), 0, 0));
        jPanelAPV1.add(m_labelCollectionObject, new GridBagConstraints(3, 12, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 0, 6), 0, 0));
        jPanelAPV1.add(m_comboCollectionObject, new GridBagConstraints(3, 13, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
        jPanelAPV1.add(m_labelObjRefAuditState, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 0, 6), 0, 0));
        jPanelAPV1.add(m_comboObjRefAuditState, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
        jPanelAPV1.add(m_labelObjRefReasonForm, new GridBagConstraints(3, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 0, 6), 0, 0));
        jPanelAPV1.add(m_comboObjRefReasonForm, new GridBagConstraints(3, 6, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
        jPanelAPV1.add(m_labelObjRefComment, new GridBagConstraints(4, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 0, 6), 0, 0));
        jPanelAPV1.add(m_checkObjRefComment, new GridBagConstraints(4, 6, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        // doClick selects Simple and fires its listener, so the initial enable state goes through
        // the same path as a user click. It must come after the addActionListener calls above or
        // no enabling would happen.
        m_radioSimple.doClick();
        m_comboCollectionTypes.setSelectedItem("Simple");
    }

    /**
     * Reports whether any Apply or OK succeeded; it stays true even if the user later pressed
     * Close.
     */
    boolean attrAddedToModel()
    {
        return m_attrAddedToModel;
    }

    /**
     * Closes only when apply succeeds, so a validation error keeps the dialog open with the user's
     * entries intact.
     */
    private void ok_actionPerformed()
    {
        if (apply_actionPerformed())
        {
            dispose();
        }
    }

    /**
     * Closes without adding anything further; attributes already applied stay in the composite.
     */
    private void cancel_actionPerformed()
    {
        dispose();
    }

    /**
     * Returns true only when an attribute was added. It trims and checks the name, rejects it if
     * the composite already has a field with that name, builds the field for the selected kind,
     * then adds it and refreshes. Every failure shows an error dialog over the owner and returns
     * false before the composite is changed.
     */
    private boolean apply_actionPerformed()
    {
        // Trimming means "  Cost " is stored as "Cost", and a name made only of spaces counts as
        // blank.
        String strNewAttrName = m_tfNewAttrName.getText().trim();

        if (strNewAttrName.length() == 0)
        {
            JOptionPane.showMessageDialog(
                getOwner(), 
                "The new attribute name cannot be blank.  Please type a unique name and try again.",
                "Empty Attribute Name", 
                JOptionPane.ERROR_MESSAGE
            );
            return false;
        }

        // Checked against the composite itself, and the name field is not cleared after Apply, so
        // pressing Apply twice with the same name fails the second time with the duplicate
        // message.
        if (m_cf.getField(strNewAttrName) != null)
        {
            JOptionPane.showMessageDialog(
                getOwner(), 
                "The new attribute already exists.  Please type a unique name and try again.",
                "Duplicate Attribute Name", 
                JOptionPane.ERROR_MESSAGE
            );
            return false;
        }

        FieldDef newField = null;

        try
        {
            if (m_radioSimple.isSelected())
            {
                newField = createNewSimpleField(strNewAttrName);
            }
            else if (m_radioObjRef.isSelected())
            {
                newField = createNewObjectRefField(strNewAttrName);
            }
            else if (m_radioCollection.isSelected())
            {
                newField = createNewCollectionField(strNewAttrName);
            }
            else if (m_radioComposite.isSelected())
            {
                newField = createNewCompositeField(strNewAttrName);
            }
            else
            {
                // Reached only if no radio is selected; once jbInit has run doClick, one always
                // is.
                throw new Exception("NewAttrDlg.apply_actionPerformed: Unknown radio button selected.");
            }
        }
        catch (Exception ex)
        {
            // Messages thrown by the create methods, such as "No map was selected", are shown to
            // the user exactly as written.
            JOptionPane.showMessageDialog(
                getOwner(), 
                ex.getMessage(), 
                "Error Creating Attribute", 
                JOptionPane.ERROR_MESSAGE
            );
            return false;
        }

        // The composite changes only after validation and construction have succeeded; the map
        // panel's model is updated next so its view includes the new field.
        m_cf.addField(strNewAttrName, newField);
        m_app.m_mainPanel.getMapPanel().updateModel();

        m_attrAddedToModel = true;

        // After a successful add, Cancel no longer undoes anything, so its text becomes Close.
        m_cancel.setText("Close");

        // Tells the table model passed in by the caller that all its rows may have changed.
        m_model.fireTableDataChanged();
        return true;
    }

    /**
     * Refills the collection object combo whenever the element type changes. For Reference it
     * lists every map; for any other type it is left empty. Enable states are refreshed first, so
     * the object combo is disabled unless Reference is chosen.
     */
    private void comboCollectionTypes_actionPerformed ()
    {
        setEnableDisableStates();

        m_comboCollectionObject.removeAllItems();

        ApvSelectionObject aso = (ApvSelectionObject) m_comboCollectionTypes.getSelectedItem();
        Object selectedType = aso.getText();

        if (selectedType != null)
        {
            String strCollectionType = (String) selectedType;

            if (strCollectionType.compareTo("Reference") == 0)
            {
                fillComboWithMaps(m_comboCollectionObject);
            }
            else if (strCollectionType.compareTo("Collection") == 0) {}
            else if (strCollectionType.compareTo("Composite") == 0) {}
        }
    }

    /**
     * All radio handlers route to setEnableDisableStates; only the object-reference one has extra
     * work.
     */
    private void radioSimple_actionPerformed ()
    {
        setEnableDisableStates();
    }

    /**
     * Reloads the map list on every click, so maps added since the dialog opened appear, and the
     * previous map selection is replaced.
     */
    private void radioObjRef_actionPerformed ()
    {
        setEnableDisableStates();
        fillComboWithMaps(m_comboObjRefAuditMaps);
    }

    private void radioCollection_actionPerformed ()
    {
        setEnableDisableStates();
    }

    private void radioComposite_actionPerformed ()
    {
        setEnableDisableStates();
    }

    /**
     * Enables each section's labels and inputs only while its radio is selected. The collection
     * object controls need two conditions: the Collection radio selected and the element type set
     * to Reference. For example, Collection with Simple leaves the object combo disabled, and
     * switching the type to Reference enables it.
     */
    private void setEnableDisableStates ()
    {
        m_labelSimpleAuditState.setEnabled(m_radioSimple.isSelected());
        m_comboSimpleState.setEnabled(m_radioSimple.isSelected());
        m_labelSimpleReasonForm.setEnabled(m_radioSimple.isSelected());
        m_comboSimpleReason.setEnabled(m_radioSimple.isSelected());
        m_labelSimpleComment.setEnabled(m_radioSimple.isSelected());
        m_checkSimpleComment.setEnabled(m_radioSimple.isSelected());

        m_labelObjRefAuditMaps.setEnabled(m_radioObjRef.isSelected());
        m_comboObjRefAuditMaps.setEnabled(m_radioObjRef.isSelected());

        m_labelObjRefAuditState.setEnabled(m_radioObjRef.isSelected());
        m_comboObjRefAuditState.setEnabled(m_radioObjRef.isSelected());
        m_labelObjRefReasonForm.setEnabled(m_radioObjRef.isSelected());
        m_comboObjRefReasonForm.setEnabled(m_radioObjRef.isSelected());
        m_labelObjRefComment.setEnabled(m_radioObjRef.isSelected());
        m_checkObjRefComment.setEnabled(m_radioObjRef.isSelected());

        m_labelCollectionAuditState.setEnabled(m_radioCollection.isSelected());
        m_comboCollectionAuditState.setEnabled(m_radioCollection.isSelected());
        m_labelCollectionReasonForm.setEnabled(m_radioCollection.isSelected());
        m_comboCollectionReason.setEnabled(m_radioCollection.isSelected());
        m_labelCollectionComment.setEnabled(m_radioCollection.isSelected());
        m_checkCollectionComment.setEnabled(m_radioCollection.isSelected());
        m_labelCollectionTypes.setEnabled(m_radioCollection.isSelected());
        m_comboCollectionTypes.setEnabled(m_radioCollection.isSelected());

        m_labelCompositeAuditState.setEnabled(m_radioComposite.isSelected());
        m_comboCompositeAuditState.setEnabled(m_radioComposite.isSelected());

        boolean collectionObjectsEnableState = false;

        // The element type combo is only consulted for collections; every other kind leaves the
        // object controls disabled.
        if (m_radioCollection.isSelected())
        {
            ApvSelectionObject aso = (ApvSelectionObject) m_comboCollectionTypes.getSelectedItem();
            Object selectedType = aso.getText();

            if (selectedType != null)
            {
                String strCollectionType = (String) selectedType;

                if (strCollectionType.compareTo("Reference") == 0)
                {
                    collectionObjectsEnableState = true;
                }
            }
        }

        m_labelCollectionObject.setEnabled(collectionObjectsEnableState);
        m_comboCollectionObject.setEnabled(collectionObjectsEnableState);
    }

    /**
     * Builds a SimpleField carrying a new SimpleFieldInfoImpl as its FieldAuditInfo extension. The
     * info is marked new, takes its parent map from the tree's current selection, and takes its
     * settings from the simple section's state, reason and comment controls.
     */
    private FieldDef createNewSimpleField(String strNewAttrName)
    {
        SimpleFieldInfoImpl sfii = new SimpleFieldInfoImpl();

        sfii.setNew(true);
        sfii.setName(strNewAttrName);
        sfii.setParentMap(m_app.m_mainPanel.getMapPanel().getSelectedMap());

        ApvSelectionObject aso = (ApvSelectionObject) m_comboSimpleState.getSelectedItem();
        String state = aso.getText();
        // The displayed state text, such as "Silent", is turned into the info's auditing value by
        // MapConstants.
        sfii.setAuditing(MapConstants.getAuditInfoForAuditState(state));

        aso = (ApvSelectionObject) m_comboSimpleReason.getSelectedItem();
        String newReasonForm = aso.getText();

        // An exact match on "Predefined Reason" turns free text off; the only other item, "Free
        // Form Field", turns it on.
        if (newReasonForm.compareTo("Predefined Reason") == 0)
        {
            sfii.disableFreeTextEntry();
        }
        else
        {
            sfii.enableFreeTextEntry();
        }

        boolean comment = m_checkSimpleComment.isSelected();

        if (comment)
        {
            sfii.enableComment();
        }
        else
        {
            sfii.disableComment();
        }

        // The info object is attached keyed by FieldAuditInfo.class.
        FieldDef newField = new SimpleField();
        newField.addExtension(FieldAuditInfo.class, sfii);

        return newField;
    }

    /**
     * Builds an ObjectRefField pointing at the audited type of the map chosen in the map combo,
     * with a new info object set from the reference section's controls. It throws before building
     * anything when no map is chosen.
     */
    private FieldDef createNewObjectRefField(String strNewAttrName)
        throws Exception
    {
        ApvSelectionObject aso = (ApvSelectionObject) m_comboObjRefAuditMaps.getSelectedItem();

        // Null when the combo is empty or nothing is selected, for example when the application
        // has no maps.
        if (aso == null)
        {
            throw new Exception("No map was selected.  Select a map and try again.");
        }

        // Entries come from fillComboWithMaps, which wraps AuditMap objects, so the cast matches;
        // a null data value is still treated as no selection.
        AuditMap mapBeingReferredTo = (AuditMap) aso.getData();

        if (mapBeingReferredTo == null)
        {
            throw new Exception("No map was selected.  Select a map and try again.");
        }

        // The new field's parent is the map selected in the tree, which is separate from the
        // referenced map chosen in this dialog.
        AuditMap selectedMapInTree = m_app.m_mainPanel.getMapPanel().getSelectedMap();
        SimpleFieldInfoImpl sfii = new SimpleFieldInfoImpl();


        sfii.setNew(true);
        sfii.setName(strNewAttrName);
        sfii.setParentMap(selectedMapInTree);

        aso = (ApvSelectionObject) m_comboObjRefAuditState.getSelectedItem();
        String state = aso.getText();
        sfii.setAuditing(MapConstants.getAuditInfoForAuditState(state));

        aso = (ApvSelectionObject) m_comboObjRefReasonForm.getSelectedItem();
        String newReasonForm = aso.getText();

        if (newReasonForm.compareTo("Predefined Reason") == 0)
        {
            sfii.disableFreeTextEntry();
        }
        else
        {
            sfii.enableFreeTextEntry();
        }

        boolean comment = m_checkObjRefComment.isSelected();

        if (comment)
        {
            sfii.enableComment();
        }
        else
        {
            sfii.disableComment();
        }

        ObjectRefField newField = new ObjectRefField();

        newField.addExtension(FieldAuditInfo.class, sfii);
        // The reference records the referenced map's audited type rather than the map object
        // itself.
        newField.setReferencedType(mapBeingReferredTo.getAuditedType());

        return newField;
    }

    /**
     * Builds a CollectionField with a new info object set from the collection section's controls,
     * then sets its content type from the element type combo. A Reference element type without a
     * chosen map throws, and nothing is added to the composite.
     */
    private FieldDef createNewCollectionField(String strNewAttrName)
        throws Exception
    {
        SimpleFieldInfoImpl sfii = new SimpleFieldInfoImpl();

        sfii.setNew(true);
        sfii.setName(strNewAttrName);
        sfii.setParentMap(m_app.m_mainPanel.getMapPanel().getSelectedMap());

        ApvSelectionObject aso = (ApvSelectionObject) m_comboCollectionAuditState.getSelectedItem();
        String state = aso.getText();
        sfii.setAuditing(MapConstants.getAuditInfoForAuditState(state));

        aso = (ApvSelectionObject) m_comboCollectionReason.getSelectedItem();
        String newReasonForm = aso.getText();

        if (newReasonForm.compareTo("Predefined Reason") == 0)
        {
            sfii.disableFreeTextEntry();
        }
        else
        {
            sfii.enableFreeTextEntry();
        }

        boolean comment = m_checkCollectionComment.isSelected();

        if (comment)
        {
            sfii.enableComment();
        }
        else
        {
            sfii.disableComment();
        }

        // The outer field gets its info before the element type is decided, so an exception below
        // discards a partly built field that was never added.
        CollectionField newField = new CollectionField();
        newField.addExtension(FieldAuditInfo.class, sfii);

        aso = (ApvSelectionObject) m_comboCollectionTypes.getSelectedItem();
        Object selectedType = aso.getText();

        // If the type text is null, no content type is set and the collection is returned without
        // one.
        if (selectedType != null)
        {
            String strCollectionType = (String) selectedType;
            FieldDef newFieldDef = null;

            if (strCollectionType.compareTo("Simple") == 0)
            {
                // A Simple element is a bare SimpleField with no info extension.
                newFieldDef = new SimpleField();
            }
            else if (strCollectionType.compareTo("Reference") == 0)
            {
                aso = (ApvSelectionObject) m_comboCollectionObject.getSelectedItem();

                // Checked only inside the Reference branch, since the other element types do not
                // use the object combo.
                if (aso == null)
                {
                    throw new Exception("No map was selected.  Select a map and try again.");
                }

                AuditMap mapBeingReferredTo = (AuditMap) aso.getData();

                if (mapBeingReferredTo == null)
                {
                    throw new Exception("No map was selected.  Select a map and try again.");
                }

                newFieldDef = new ObjectRefField();
                ObjectRefField orf = (ObjectRefField) newFieldDef;
                orf.setReferencedType(mapBeingReferredTo.getAuditedType());

                // The element's info is named after the referenced map's toString text and gets
                // the tree's selected map as parent; unlike the outer info it is not marked new
                // and gets no auditing, reason or comment settings.
                SimpleFieldInfoImpl newsfii = new SimpleFieldInfoImpl();
                newsfii.setParentMap(m_app.m_mainPanel.getMapPanel().getSelectedMap());
                newsfii.setName(mapBeingReferredTo.toString());
                newFieldDef.addExtension(FieldAuditInfo.class, newsfii);
            }
            else if (strCollectionType.compareTo("Collection") == 0)
            {
                newFieldDef = new CollectionField();
            }
            else if (strCollectionType.compareTo("Composite") == 0)
            {
                // A Composite element gets a CompositeFieldInfoImpl with the fixed name
                // "Composite" and the tree's selected map as parent.
                CompositeFieldInfoImpl newcfii = new CompositeFieldInfoImpl();
                newcfii.setParentMap(m_app.m_mainPanel.getMapPanel().getSelectedMap());
                newcfii.setName("Composite");
                newFieldDef = new CompositeField();
                newFieldDef.addExtension(FieldAuditInfo.class, newcfii);
            }

            // Whichever element definition was built becomes the collection's content type.
            newField.setContentType(newFieldDef);
        }

        return newField;
    }

    /**
     * Builds a CompositeField whose info holds only the name, the new flag, the parent map and the
     * Enabled or Disabled state; composites take no reason form or comment settings.
     */
    private FieldDef createNewCompositeField(String strNewAttrName)
    {
        CompositeFieldInfoImpl cfii = new CompositeFieldInfoImpl();

        cfii.setNew(true);
        cfii.setName(strNewAttrName);
        cfii.setParentMap(m_app.m_mainPanel.getMapPanel().getSelectedMap());

        ApvSelectionObject aso = (ApvSelectionObject) m_comboCompositeAuditState.getSelectedItem();
        String state = aso.getText();
        cfii.setAuditing(MapConstants.getAuditInfoForAuditState(state));

        CompositeField newField = new CompositeField();
        newField.addExtension(FieldAuditInfo.class, cfii);

        return newField;
    }

    /**
     * Replaces the combo's items with one entry per map from the application's command object, in
     * the order getMaps returns them. With no maps the combo stays empty, and the reference create
     * methods then report that no map was selected.
     */
    private void fillComboWithMaps(JComboBoxAPV combo)
    {
        combo.removeAllItems();

        AuditMap[] maps = m_app.m_cmds.getMaps();

        for (int ii=0; ii<maps.length; ii++)
        {
            // Each entry wraps the AuditMap itself, which createNewObjectRefField and
            // createNewCollectionField read back through getData and cast.
            combo.addItem(new ApvSelectionObject(maps[ii]));
        }
    }
}
