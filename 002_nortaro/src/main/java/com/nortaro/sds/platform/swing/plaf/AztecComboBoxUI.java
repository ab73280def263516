package com.nortaro.sds.platform.swing.plaf;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalComboBoxUI;

/**
 * The combo box delegate AztecLookAndFeel names for "ComboBoxUI": the look and feel's plain combo
 * box (the Windows look and feel stands in as Metal here).
 */
public class AztecComboBoxUI extends MetalComboBoxUI {

    public static ComponentUI createUI(JComponent c) {
        return new AztecComboBoxUI();
    }
}
