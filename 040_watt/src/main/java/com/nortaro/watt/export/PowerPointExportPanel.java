/*
 * Shows one checkbox per option key in a vertical list under an instruction text, all checked at
 * the start, and reports which keys are checked. Keys are sorted and each label is cut from its
 * key. checkBoxMap links every full key to its box, so getSelectedList returns keys, not labels.
 */
package com.nortaro.watt.export;

import com.nortaro.sds.platform.swing.util.RoundedPanel;
import com.nortaro.sds.platform.swing.util.SwingUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class PowerPointExportPanel extends JPanel
{

    private static final Icon ICON_INFO_BIG = SwingUtil.INFO_ICON;
    /**
     * init shows identical text as a literal and does not read this constant.
     */
    public static final String LABEL_INFO = "Select the slides for your presentation, then click \"Create Slides.\"\n(up to 5 pages per table)";

    /**
     * HashMap iteration order is unspecified, which is why getSelectedList sorts. A duplicate
     * option adds two boxes, but this map keeps only the later one.
     */
    private Map<String, JCheckBox> checkBoxMap = new HashMap<>();

    Collection<String> optionsInOrder;

    /**
     * init is overridable and runs inside this constructor, so an override sees its subclass's
     * fields still uninitialized.
     */
    public PowerPointExportPanel(Collection<String> options) {
        super(new BorderLayout());
        this.optionsInOrder = options;
        init();
    }

    protected void init() {
        setLayout(new BorderLayout());
        setOpaque(false);
        setBackground(Color.WHITE);
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        JComponent instructionsPanel = SwingUtil.createInstructiveTextComponent("Select the slides for your presentation, then click \"Create Slides.\"\n(up to 5 pages per table)");
        instructionsPanel.setOpaque(false);
        instructionsPanel.setBackground(Color.WHITE);
        add(instructionsPanel, "North");
        JPanel mainPanel = new RoundedPanel(new BorderLayout());
        mainPanel.setOpaque(false);
        mainPanel.setBackground(Color.WHITE);
        mainPanel.add(getSelectionPanel(this.optionsInOrder), "West");
        add(mainPanel, "Center");
        // Must follow getSelectionPanel, which fills checkBoxMap; called before it, no box would
        // be checked.
        setSelectedList();
    }

    /**
     * Example: keys 02B and 01A, both checked, give [01A, 02B], the sorted full keys.
     */
    public List<String> getSelectedList() {
        ArrayList<String> list = new ArrayList<>();
        for (String key : this.checkBoxMap.keySet()) {
            if (this.checkBoxMap.get(key).isSelected()) {
                list.add(key);
            }
        }
        Collections.sort(list);
        return list;
    }

    public void setSelectedList() {
        for (JCheckBox checkBox : this.checkBoxMap.values()) {
            checkBox.setSelected(true);
        }
    }

    private Box getSelectionPanel(Collection<String> options) {
        Box selectionPanel = Box.createVerticalBox();
        selectionPanel.setOpaque(false);
        selectionPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        ArrayList<String> keys = new ArrayList<>(options);
        Collections.sort(keys);

        for (Iterator<String> iterator = keys.iterator(); iterator.hasNext(); ) {
            String key = iterator.next();
            // keys carry a two-character ordering prefix that is not shown
            String option = key.substring(2);
            JCheckBox checkBox = new JCheckBox(option);
            checkBox.setBackground(Color.WHITE);
            checkBox.setName(option);
            this.checkBoxMap.put(key, checkBox);
            selectionPanel.add(checkBox);
            selectionPanel.add(Box.createVerticalStrut(10));
        }
        return selectionPanel;
    }
}
