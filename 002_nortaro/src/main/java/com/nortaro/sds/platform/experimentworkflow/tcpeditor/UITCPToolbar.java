package com.nortaro.sds.platform.experimentworkflow.tcpeditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

import com.nortaro.sds.platform.tcprotocol.TCConstants;

/**
 * The thermal profile editor's toolbar: the given leading actions, the editing controls (add
 * stage, add step, remove selected, undo, redo) of the mediator's action manager, and the given
 * trailing actions at the far end. The editing controls show only while the protocol can be
 * edited.
 */
public class UITCPToolbar extends JToolBar {

    private final List<JComponent> mEditingControls = new ArrayList<JComponent>();

    public UITCPToolbar(Action[] leadingActions, Action[] trailingActions, Mediator mediator) {
        setFloatable(false);
        setOpaque(false);
        setBorderPainted(false);
        addActions(leadingActions);

        ActionManager actionManager = mediator.getActionManager();
        JButton addStageButton = createMenuButton(actionManager.getAddStageActions());
        actionManager.setPropertiesForAddStageButton(addStageButton);
        addEditingControl(addStageButton);
        JButton addStepButton = createMenuButton(actionManager.getAddStepActions());
        actionManager.setPropertiesForAddStepButton(addStepButton);
        addEditingControl(addStepButton);
        addEditingControl(new JButton(actionManager.getRemoveSelectedAction()));
        addEditingControl(new JButton(actionManager.getUndoAction()));
        addEditingControl(new JButton(actionManager.getRedoAction()));

        add(Box.createHorizontalGlue());
        addActions(trailingActions);
    }

    /**
     * Shows the editing controls in the editable modes (1 and 3), hides them in the others.
     */
    public void setProtocolMode(int protocolMode) {
        boolean editable = protocolMode == TCConstants.SETUP_MODE_EDITABLE || protocolMode == TCConstants.REALTIME_MODE_EDITABLE;
        for (JComponent control : mEditingControls) {
            control.setVisible(editable);
        }
        revalidate();
        repaint();
    }

    private void addActions(Action[] actions) {
        if (actions != null) {
            for (Action action : actions) {
                add(action);
            }
        }
    }

    private void addEditingControl(AbstractButton control) {
        mEditingControls.add(control);
        add(control);
    }

    /** A button that opens a menu of the actions. */
    private static JButton createMenuButton(Action[] actions) {
        final JButton button = new JButton();
        final JPopupMenu menu = new JPopupMenu();
        for (Action action : actions) {
            menu.add(action);
        }
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                menu.show(button, 0, button.getHeight());
            }
        });
        return button;
    }
}
