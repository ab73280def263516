package com.nortaro.sds.platform.experimentworkflow.tcpeditor;

import com.nortaro.sds.platform.i18n.I18nHelper;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Class that creates the popup menus on the tcp screen
 *
 */
@SuppressWarnings("serial")
public class PopupMenuFactory extends JPopupMenu {

    /**
     * Popup menu whose items wrap actions from the mediator's action manager. Their text and
     * enabled state therefore come from those shared actions.
     */
    private Mediator mMediator;

    private I18nHelper mI18nHelper = new I18nHelper(PopupMenuFactory.class);

    /**
     * Constructor
     * @param mediator
     */
    private PopupMenuFactory(Mediator mediator) {
        // The constructor is private, so menus are only made through the static factories, each of
        // which fills a fresh instance once.
        mMediator = mediator;
    }

    /**
     * Create popup menu for step
     * @param mediator
     * @param step
     * @return
     */
    public static PopupMenuFactory createStepPopupMenu(Mediator mediator, UITCPStep step) {
        PopupMenuFactory popupMenu = new PopupMenuFactory(mediator);
        popupMenu.createStepPopupMenu(step);
        return popupMenu;

    }

    /**
     * Create popup menu for stage
     * @param mediator
     * @return
     */
    public static PopupMenuFactory createStagePopupMenu(Mediator mediator) {
        PopupMenuFactory popupMenu = new PopupMenuFactory(mediator);
        popupMenu.createStagePopupMenu();
        return popupMenu;
    }

    /**
     * Create popup menu for graph
     * @param mediator
     * @return
     */
    public static PopupMenuFactory createGraphPopupMenu(Mediator mediator) {
        PopupMenuFactory popupMenu = new PopupMenuFactory(mediator);
        popupMenu.createGraphPopupMenu();
        return popupMenu;
    }

    /**
     * Create undo menu item
     * @return
     */
    private JMenuItem createUndoMenu() {
        Action undoAction = mMediator.getActionManager().getUndoAction();
        // A JMenuItem built from an Action takes its text, icon and enabled state from the action
        // and follows later changes to it.
        return new JMenuItem(undoAction);
    }

    /**
     * Create redo menu item
     * @return
     */
    private JMenuItem createRedoMenu() {
        Action redoAction = mMediator.getActionManager().getRedoAction();
        return new JMenuItem(redoAction);
    }

    /**
     * Create add stage menu item
     * @param step
     * @return
     */
    private JMenu createAddStageMenu(UITCPStep step) {
        JMenu addStageMenu = new JMenu();
        mMediator.getActionManager().setPropertiesForAddStageButton(addStageMenu);
        Action[] addStageActions = mMediator.getActionManager().getAddStageActions();
        for (Action addStageAction : addStageActions) {
            addStageMenu.add(new JMenuItem(addStageAction));
        }
        // The add-stage submenu is set enabled after its properties are applied. The add-step
        // submenu gets no such override.
        addStageMenu.setEnabled(true);
        return addStageMenu;
    }

    /**
     * Create add step menu item
     * @return
     */
    private JMenu createAddStepMenu() {
        JMenu addStepMenu = new JMenu();
        mMediator.getActionManager().setPropertiesForAddStepButton(addStepMenu);
        Action[] addStepActions = mMediator.getActionManager().getAddStepActions();
        for (Action addStepAction : addStepActions) {
            addStepMenu.add(new JMenuItem(addStepAction));
        }
        return addStepMenu;
    }

    /**
     * Create remove selected menu item
     * @return
     */
    private JMenuItem createRemoveSelectedMenuItem() {
        return new JMenuItem(mMediator.getActionManager().getRemoveSelectedAction());
    }

    /**
     * Creates the popup menu for a step
     *
     * @param step
     */
    private void createStepPopupMenu(UITCPStep step) {

        add(createUndoMenu());
        add(createRedoMenu());
        addSeparator();
        add(createAddStageMenu(step));
        add(createAddStepMenu());
        addSeparator();
        // The collect-data items come ready-made from the action manager. An empty array leaves
        // two separators next to each other.
        JMenuItem [] collectDataMenuItems = mMediator.getActionManager().createCollectDataMenuItems();
        for (JMenuItem collectDataMenuItem : collectDataMenuItems) {
        	add(collectDataMenuItem);
        }
        addSeparator();
        add(createRemoveSelectedMenuItem());
    }

    /**
     * Creates the popup menu for a stage
     */
    private void createStagePopupMenu() {

        add(createUndoMenu());
        add(createRedoMenu());
        addSeparator();
        add(createRemoveSelectedMenuItem());

    }

    /**
     * Creates the popup menu for F(T) graph
     */
    private void createGraphPopupMenu() {

        add(createUndoMenu());
        add(createRedoMenu());

    }

}
