/*
 * Drives two linked combo boxes from a WellTypeSelectionController. The first lists a placeholder
 * and then the controller's well types, read once when the combo is built. The second lists a
 * placeholder and then the choices for the selected type. Picking a type refills and enables the
 * second combo, picking the placeholder clears and disables it, and picking a real choice asks the
 * controller to select the matching wells. As an observer, the panel resets or rebuilds the choice
 * combo, and with a null controller only the placeholders remain.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.i18n.I18nHelper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel to allow quick selection of groups of wells based upon certain properties like task, sample, marker, etc.
 */
public class WellTypeSelectionPanel
    extends JPanel
        implements Observer
{
    private static final String SELECT_WELLS = I18nHelper.getMessage(
            WellTypeSelectionPanel.class, "WellTypeSelectionPanel.SELECT_WELLS");

    private static final String SELECT_ITEM = I18nHelper.getMessage(
            WellTypeSelectionPanel.class, "WellTypeSelectionPanel.SELECT_ITEM");

    private JComboBox wellTypeCombo;
    private JComboBox typeChoicesCombo;
    private WellTypeSelectionController controller;

    public WellTypeSelectionPanel(WellTypeSelectionController controller)
    {
        setOpaque(false);
        this.controller = controller;
        initialize();
    }

    private void initialize()
    {
        add(new JLabel(SELECT_WELLS));
        add(getWellTypeCombo());
        add(getTypeChoicesCombo());
        
        if (controller != null)
        {
            controller.addObserver(this);
        }
    }

    private JComboBox getWellTypeCombo()
    {
        if (wellTypeCombo == null)
        {
            wellTypeCombo = new JComboBox();
            wellTypeCombo.setName("wellTypeCombo");
            wellTypeCombo.addItem(SELECT_ITEM);
            if (controller != null)
            {
                Object[] wellTypes = controller.getWellTypes();
                for (Object type : wellTypes)
                {
                    wellTypeCombo.addItem(type);
                }
            }
            // Index 0 is selected before the listener is attached, so building the combo does not
            // call wellTypeSelectionChanged.
            wellTypeCombo.setSelectedIndex(0);
            wellTypeCombo.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        wellTypeSelectionChanged();
                    }
                });
        }
        return wellTypeCombo;
    }

    private void wellTypeSelectionChanged()
    {
        int selectedIndex = getWellTypeCombo().getSelectedIndex();
        // Covers both -1, when nothing is selected, and 0, the placeholder.
        if (selectedIndex <= 0)
        {
            clearTypeChoicesCombo();
        }
        else
        {
            refillTypeChoicesCombo();
        }
    }

    private void clearTypeChoicesCombo()
    {
        getTypeChoicesCombo().removeAllItems();
        getTypeChoicesCombo().addItem(SELECT_ITEM);
        getTypeChoicesCombo().setSelectedIndex(0);
        getTypeChoicesCombo().setEnabled(false);
    }

    private void refillTypeChoicesCombo()
    {
        // Action events fired while the items are replaced reach typeChoiceSelectionChanged with
        // index -1 or 0, and it ignores them.
        getTypeChoicesCombo().removeAllItems();
        getTypeChoicesCombo().addItem(SELECT_ITEM);
        if (controller != null)
        {
            // The selected type object itself, not its index, goes back to the controller, so the
            // lookup uses the same objects getWellTypes returned.
            Object[] typeChoices = controller.getChoicesForType(getWellTypeCombo().getSelectedItem());
            for (Object typeChoice : typeChoices)
            {
                getTypeChoicesCombo().addItem(typeChoice);
            }
        }
        getTypeChoicesCombo().setSelectedIndex(0);
        getTypeChoicesCombo().setEnabled(true);
    }

    private JComboBox getTypeChoicesCombo()
    {
        if (typeChoicesCombo == null)
        {
            typeChoicesCombo = new JComboBox();
            typeChoicesCombo.setName("typeChoicesCombo");
            typeChoicesCombo.addItem(SELECT_ITEM);
            // As with the type combo, index 0 is set before the listener is attached, so
            // construction selects no wells.
            typeChoicesCombo.setSelectedIndex(0);
            typeChoicesCombo.setEnabled(false);
            typeChoicesCombo.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        typeChoiceSelectionChanged();
                    }
                });
        }
        return typeChoicesCombo;
    }

    private void typeChoiceSelectionChanged()
    {
        int selectedIndex = getTypeChoicesCombo().getSelectedIndex();
        // Index 0 is the placeholder, so only a real choice changes the grid selection.
        if (selectedIndex > 0)
        {
            if (controller != null)
            {
                controller.selectWellsWith(getWellTypeCombo().getSelectedItem(), getTypeChoicesCombo().getSelectedItem());
            }
        }
    }

    @Override
    public void update(Observable o, Object arg)
    {
        // Notifications from any other Observable are ignored. Only the choice combo is rebuilt on
        // option changes; the type list keeps what was read when it was built.
        if (o == controller)
        {
            // Compared by reference against the controller's constants. Resetting to the
            // placeholder selects no wells, because typeChoiceSelectionChanged ignores index 0.
            if (arg == WellTypeSelectionController.SELECTION_CHANGED)
            {
                getTypeChoicesCombo().setSelectedIndex(0);
            }
            else if (arg == WellTypeSelectionController.OPTIONS_MAY_HAVE_CHANGED)
            {
                // Refilling or clearing already selects index 0 and sets the combo's enabled state.
                wellTypeSelectionChanged();
                getTypeChoicesCombo().setSelectedIndex(0);
            }
        }
    }
}
