/*
 * Shows a label and a combo box for picking one positive control genotype, with the label numbered
 * as the zero-based index plus one. The selection is mirrored in a field: the item listener
 * updates that field and fires a "PCGenotype" property change with the old and new values on this
 * panel. The combo must be created before layoutComponents names it and adds it.
 */
package com.nortaro.sds.experiment.genotyping.wizard;

import com.nortaro.sds.platform.i18n.I18nHelper;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

class SelectPositiveControlGenotypePanel extends JPanel {

    private static final long serialVersionUID = -5294845053634031370L;

    private static I18nHelper I18N_HELPER = new I18nHelper(SelectPositiveControlGenotypePanel.class);

    private int mIndex;
    private JComboBox mGentotypeSelectionCombo;
    /**
     * Starts at the first PCGenotype value, which matches the combo's first item.
     */
    private PCGenotype mSelectedGenotype;

    public SelectPositiveControlGenotypePanel(int index) {
        mIndex = index;
        initComponents();
        layoutComponents();
    }

    public void updateGenotype(PCGenotype type) {
        // Also set directly, because no item event fires when the type is already selected.
        mGentotypeSelectionCombo.setSelectedItem(type);
        mSelectedGenotype = type;
    }

    public PCGenotype getGenotype() {
        return mSelectedGenotype;
    }

    public int getIndex() {
        return mIndex;
    }

    private void initComponents() {
        this.setOpaque(false);
        initGentotypeSelectionCombo();
    }

    private void initGentotypeSelectionCombo() {
        mGentotypeSelectionCombo = new JComboBox();
        for (PCGenotype type : PCGenotype.values()) {
            mGentotypeSelectionCombo.addItem(type);
        }
        mSelectedGenotype = PCGenotype.values()[0];
        mGentotypeSelectionCombo.addItemListener(createGentotypeSelectionItemListener());
    }

    /**
     * This method returns the genotype selection listener, which fires a
     * "PCGenotype" property change when the selection changes.
     *
     * @return the genotype selection listener
     */
    private ItemListener createGentotypeSelectionItemListener() {
        return new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                // Swing calls this for both the deselect and the select event of one change, and
                // both calls read the combo's current item. On the second call old and new are
                // equal, so firePropertyChange sends nothing.
                PCGenotype oldType = mSelectedGenotype;
                PCGenotype newType = (PCGenotype) mGentotypeSelectionCombo.getSelectedItem();
                mSelectedGenotype = newType;
                firePropertyChange("PCGenotype", oldType, newType);
            }
        };
    }

    private void layoutComponents() {
        this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

        String text = I18N_HELPER.getMessage("SelectPositiveControlGenotypePanel.SELECT", new String[] {
            String.valueOf(mIndex + 1)
        });
        JLabel label = new JLabel(text);
        this.add(label);
        this.add(Box.createHorizontalStrut(5));
        // The name embeds the one-based number; for example, index 0 gives "selectAllele1Combo".
        mGentotypeSelectionCombo.setName("selectAllele" + (mIndex + 1) + "Combo");
        this.add(mGentotypeSelectionCombo);
    }
}
