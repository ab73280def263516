package com.nortaro.sds.platform.editor;

import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.SDSDelegateMediator;
import com.nortaro.sds.platform.tools.ExperimentName;
import com.nortaro.sds.spring.SDSApplicationContextFactory;
import com.jidesoft.document.DocumentComponent;
import com.jidesoft.document.DocumentComponentAdapter;
import com.jidesoft.document.DocumentComponentEvent;
import com.jidesoft.document.DocumentComponentListener;
import com.jidesoft.document.DocumentPane;
import com.jidesoft.swing.JideTabbedPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Singleton that creates and manages editors in the sds-platform application.
 *
 */
public class EditorManager {

    private static EditorManager sManager = null;
    private static I18nHelper sI18nHelper = new I18nHelper(EditorManager.class);
    private DocumentPane mWorkspace;
    private DocumentComponentListener mEditorListener;
    private Action mCloseAction;
    private String mClosingDocumentName;

    private EditorManager() {
    }

    /**
     * Gets the Editor Manager.
     *
     * @return the Editor Manager
     */
    public static EditorManager getInstance() {
        // Creation is guarded by the class lock so concurrent callers share a single instance.
        synchronized (EditorManager.class) {
            if (sManager == null) {
                sManager = new EditorManager();
            }
            return sManager;
        }
    }

    /**
     * Gets the currently active editor. There will be at most one active editor within the application.
     *
     * @return the active editor. Null if there is no active editor.
     */
    public Editor getActiveEditor() {
        Editor activeEditor = null;
        // Null when no document is active.
        EditorDocument editorDocument = (EditorDocument) getWorkspace().getActiveDocument();

        if (editorDocument != null) {
            activeEditor = editorDocument.getEditor();
        }

        return activeEditor;
    }

    /**
     * Gets the editor for the given file. If an editor open in the workspace edits the file, return that
     * editor. If an editor is not found, return null.
     *
     * @param file the file
     * @return the editor for the file, or null
     */
    public Editor getEditorFor(File file) {
        if (file != null) {
            // get all the names of documents open for editing
            String[] documentNames = getWorkspace().getDocumentNames();

            // loop each name
            int count = documentNames.length;
            for (int i = 0; i < count; i++) {
                Editor editor = getEditor(documentNames[i]);

                if (editor == null) {
                    continue;
                }

                File editedFile = editor.getFile();
                // if edited file matched the one passed in, this is the editor to use
                if (file.equals(editedFile)) {
                    return editor;
                }
            }
        }
        return null;
    }

    /**
     * Launches the given editor. If the file contained in the given editor is already open in an editor,
     * tell the user and select that editor. If it cannot find an editor, launch the new editor.
     *
     * @param editor the editor
     */
    public void launchEditor(Editor editor) {
        if (editor == null) {
            throw new NullPointerException(sI18nHelper.getMessage("EditorManager.EDITOR_CANNOT_BE_NULL"));
        }

        // check if we can find an existing editor
        Editor possibleEditor = getEditorFor(editor.getFile());
        // An editor with no file never finds an existing editor here, so it is always launched.
        if (possibleEditor != null) {
            Application.getInstance().getActiveDesktop().showProgress(null, null);

            // display that the editor is already open
            String msg = I18nHelper.getMessage(EditorManager.class,
                "EditorManager.FILE_OPENED",
                new String[] { editor.getFile().getName() });
            // The dialog is modal. The existing editor is selected only after it is dismissed, and
            // the passed editor is never opened.
            JOptionPane.showMessageDialog(getWorkspace(),
                msg,
                I18nHelper.getMessage(EditorManager.class, "EditorManager.FILE_OPEN_TITLE"),
                JOptionPane.INFORMATION_MESSAGE);

            selectEditor(possibleEditor);
        } else {
            // launch new instance
            launch(editor);
        }
    }

    /**
     * Replaces the ACTIVE editor with the new editor. The old editor is replaced in its entirety regardless
     * of being closed or not.
     *
     * @param oldEditorName the name of the editor being replaced
     * @param newEditor     the new editor
     */
    public void replaceEditor(String oldEditorName, Editor newEditor) {
        EditorDocument document = (EditorDocument) getWorkspace().getActiveDocument();
        // Acts on the active document whatever oldEditorName names. The title and tooltip are not
        // changed.
        document.setEditor(newEditor);
        document.setClosable(newEditor.isCloseable());
        // Renaming keeps the lookup by name working for the new editor's name.
        getWorkspace().renameDocument(oldEditorName, newEditor.getName());
    }

    /**
     * Updates the title of the identified editor. Does nothing if no such editor is open.
     *
     * @param editorName  the name of the editor whose title needs to be updated
     * @param newTitle the new title
     */
    public void updateTitle(String editorName, String newTitle) {
        EditorDocument theDocument = (EditorDocument) getWorkspace().getDocument(editorName);
        if (theDocument != null) {
            theDocument.setTitle(newTitle);
        }
    }

    /**
     * Updates the tool tip of the identified editor. Does nothing if no such editor is open.
     *
     * @param editorName   the name of the editor whose tooltip needs to be updated
     * @param newToolTip the new tooltip
     */
    public void updateToolTip(String editorName, String newToolTip) {
        EditorDocument theDocument = (EditorDocument) getWorkspace().getDocument(editorName);
        if (theDocument != null) {
            theDocument.setTooltip(newToolTip);
        }
    }

    /**
     * Closes the given editor if it is closeable and agrees to close.
     *
     * @param editor the editor to close
     * @return always false
     */
    public boolean closeEditor(Editor editor) {
        if (editor == null) {
            throw new NullPointerException(sI18nHelper.getMessage("EditorManager.EDITOR_CANNOT_BE_NULL"));
        }

        // The result is always false.
        return close(editor);
    }

    /**
     * Closes the given editor. Marks the editor as closed.
     *
     * @param editor the editor to close
     */
    protected void closeDocument(Editor editor) {
        if (editor == null) {
            throw new NullPointerException(sI18nHelper.getMessage("EditorManager.EDITOR_CANNOT_BE_NULL"));
        }

        // record name closing
        mClosingDocumentName = editor.getName();

        // get the document
        EditorDocument document = (EditorDocument) getWorkspace().getDocument(mClosingDocumentName);
        // remove the document from the workspace
        getWorkspace().closeDocument(editor.getName());
        // clear document
        document.close();
        // mark as closed
        editor.closed();

        // make sure user knows what's left
        getActiveEditor().handleSelection();
    }

    /**
     * Closes ALL closeable editors. First asks each editor whether it is ok to close. If one answers no,
     * return false, do not proceed.
     *
     * @return true, if all editors closed, false if an editor denied closing.
     */
    public boolean closeAll() {
        // loop through all the editors
        String[] names = getWorkspace().getDocumentNames();
        // The names are captured once before the loop. Editors earlier in the array stay closed if
        // a later one refuses, and editors that cannot be closed are left open without being
        // asked.
        for (int i = 0; i < names.length; i++) {
            EditorDocument document = (EditorDocument) getWorkspace().getDocument(names[i]);
            Editor editor = document.getEditor();

            if (editor.isCloseable()) {
                // Selected first, so anything canClose shows relates to the visible editor.
                selectEditor(editor);
                if (!editor.canClose()) {
                    // did not successfully finish the method, should signal the calling method
                    return false;
                }

                // record name closing
                mClosingDocumentName = editor.getName();
                // remove the document from the workspace
                getWorkspace().closeDocument(editor.getName());
                // mark as closed
                editor.closed();
            }
        }

        return true;
    }

    /**
     * Closes the active editor.
     */
    public void close() {
        // get the active document
        String name = getWorkspace().getActiveDocumentName();
        EditorDocument document = (EditorDocument) getWorkspace().getDocument(name);
        Editor editor = document.getEditor();

        // Unlike closeEditor, the editor is not asked canClose here.
        if (editor.isCloseable()) {
            selectEditor(editor);
            // record name closing
            mClosingDocumentName = editor.getName();
            // remove the document from the workspace
            getWorkspace().closeDocument(editor.getName());
            // mark as closed
            editor.closed();

            // make sure user knows what's left
            getActiveEditor().handleSelection();
        }
    }

    /**
     * Selects the given editor. This will make the given editor the focus of the user.
     *
     * @param editor the editor to select
     */
    public void selectEditor(Editor editor) {
        if (editor == null) {
            throw new NullPointerException(sI18nHelper.getMessage("EditorManager.EDITOR_CANNOT_BE_NULL"));
        }

        getWorkspace().setActiveDocument(editor.getName());
        focusEditorComponent(editor);
    }

    /**
     * Gets the editor for the given editor name.
     *
     * @param name the name of the editor
     * @return the editor, or null if there is no such document
     */
    public Editor getEditor(String name) {
        EditorDocument document = (EditorDocument) getWorkspace().getDocument(name);
        return ((document == null) ? null : document.getEditor());
    }

    /**
     * Gets the actual editor component that is used by this singleton.
     *
     * @return the editor component
     */
    public JComponent getEditorWorkspace() {
        return getWorkspace();
    }

    /**
     * Sets the close action on this singleton. Based on the status of the active editor, the close action is
     * enabled/disabled along with an appropriate tool tip. If the action is null, no actions will take place
     * when trying to call an action.
     *
     * @param closeAction the close action
     */
    public void setCloseAction(Action closeAction) {
        mCloseAction = closeAction;
    }

    /**
     * Sets the new title of the active editor.
     *
     * @param newTitle the new title
     */
    public void setActiveEditorTitle(String newTitle) {
        // update that title of the document in the workspace
        getWorkspace().getActiveDocument().setTitle(newTitle);

        // update the title of the close action
        handleEditorSelection();
    }

    /**
     * Gets and initializes the swing component mWorkspace.
     *
     * @return the swing component mWorkspace
     */
    private DocumentPane getWorkspace() {
        if (mWorkspace == null) {
            mWorkspace = new DocumentPane();
            mWorkspace.setBackground(Color.WHITE);
            mWorkspace.setTabPlacement(JideTabbedPane.BOTTOM);
            // The customizer gives every tab its own close button. Those clicks reach
            // documentComponentClosing, where the editor can refuse.
            mWorkspace.setGroupsAllowed(true);
            mWorkspace.setTabbedPaneCustomizer(new DocumentPane.TabbedPaneCustomizer() {
                public void customize(JideTabbedPane tabbedPane) {
                    tabbedPane.setUseDefaultShowCloseButtonOnTab(false);
                    tabbedPane.setShowTabButtons(false);
                    tabbedPane.setShowCloseButtonOnTab(true);
                }
            });
        }

        return mWorkspace;
    }

    /**
     * Gets the close action
     *
     * @return the close action
     */
    private Action getCloseAction() {
        return mCloseAction;
    }

    /**
     * Launches the given editor inside of the mWorkspace. If this method could not create a editor, it
     * throws an exception describing the problem.
     *
     * @param editor the editor to launch in the mWorkspace
     */
    private void launch(Editor editor) {
        // parameter checking
        JComponent component = editor.getEditorComponent();
        String name = editor.getName();
        String title = editor.getTitle();
        Icon icon = editor.getIcon();

        if (component == null) {
            throw new RuntimeException(sI18nHelper.getMessage("EditorManager.EDITOR_COMPONENT_CANNOT_BE_NULL"));
        }
        if ((name == null) || (name.trim().length() == 0)) {
            throw new RuntimeException(sI18nHelper.getMessage("EditorManager.EDITOR_NAME_CANNOT_BE_EMPTY"));
        }
        if ((title == null) || (title.trim().length() == 0)) {
            throw new RuntimeException(sI18nHelper.getMessage("EditorManager.EDITOR_TITLE_CANNOT_BE_EMPTY"));
        }

        // at this point in the method, there is a legitimate component to add to the mWorkspace
        // first check there are no other editors on the workspace with the same name
        String[] names = EditorManager.getInstance().getWorkspace().getDocumentNames();
        // Documents are looked up, renamed and closed by name, so names must be unique within the
        // workspace.
        List<String> nameList = Arrays.asList(names);
        if (nameList.contains(name)) {
            throw new RuntimeException(sI18nHelper.getMessage("EditorManager.DUPLICATE_EDITOR_NAME"));
        }

        // create a document from the editor
        EditorDocument document = new EditorDocument(editor, name, title, icon);
        // Added before openDocument so the opened event reaches the listener. One shared listener
        // instance serves every document.
        document.addDocumentComponentListener(getEditorListener());
        document.setClosable(editor.isCloseable());

        // output the document to the mWorkspace, and show the editor
        getWorkspace().openDocument(document);
        // All checks above throw before the workspace is touched, so a rejected editor leaves no
        // document behind.
        getWorkspace().setActiveDocument(name);
        focusEditorComponent(editor);
    }

    /**
     * Requests focus on the main editor component.
     *
     * @param editor the editor to focus
     */
    private void focusEditorComponent(final Editor editor) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
			public void run() {
                // Runs on a later pass of the event queue, after the tab change made by the caller
                // has been processed.
                editor.getEditorComponent().requestFocusInWindow();
            }
        });
    }

    /**
     * Defines the listener for the editors.
     *
     * @return the editor listener
     */
    private DocumentComponentListener getEditorListener() {
        if (mEditorListener == null) {
            mEditorListener = new DocumentComponentAdapter() {

                @Override
				public void documentComponentOpened(DocumentComponentEvent event) {
                    // clear current context bean
                    clearEditorContext();

                    EditorDocument document = (EditorDocument) event.getDocumentComponent();
                    Editor editor = document.getEditor();
                    editor.handleSelection();
                }

                @Override
				public void documentComponentActivated(DocumentComponentEvent event) {
                    // clear current context bean
                    clearEditorContext();

                    EditorDocument document = (EditorDocument) event.getDocumentComponent();
                    // Refreshes the close action's enabled state and tooltip for the newly active
                    // editor.
                    handleEditorSelection();
                    Editor editor = document.getEditor();
                    editor.handleSelection();
                }

                @Override
				public void documentComponentDeactivated(DocumentComponentEvent event) {
                    // clear current context bean
                    clearEditorContext();

                    EditorDocument document = (EditorDocument) event.getDocumentComponent();
                    handleEditorSelection();
                    Editor editor = document.getEditor();
                    editor.handleDeselection();
                }

                @Override
				public void documentComponentClosing(DocumentComponentEvent event) {
                    EditorDocument document = (EditorDocument) event.getDocumentComponent();
                    Editor editor = document.getEditor();

                    // give the editor a chance to say no to a closing
                    if (!editor.getName().equals(mClosingDocumentName)) {
                        boolean canClose = editor.canClose();

                        // allow jide to close only if editor is ok
                        document.setAllowClosing(canClose);

                        // close the document if ok
                        if (canClose) {
                            closeDocument(editor);
                        }
                    }

                    // clear the name of closing document
                    mClosingDocumentName = null;
                }

            };
        }
        return mEditorListener;
    }

    /**
     * Based on the status of the active editor, the close action is enabled/disabled along with an
     * appropriate tool tip.
     */
    private void handleEditorSelection() {
        // With no close action set, selection changes update nothing.
        if (getCloseAction() == null) {
            // don't do anything
            return;
        }

        Editor editor = getActiveEditor();

        if (editor != null) {
            if (editor.isCloseable()) {
                // enable and set tooltip
                getCloseAction().setEnabled(true);
                getCloseAction().putValue(Action.SHORT_DESCRIPTION,
                    sI18nHelper.getMessage("EditorManager.CLOSE") + editor.getTitle());
            } else {
                // disable and set tooltip
                getCloseAction().setEnabled(false);
                getCloseAction().putValue(Action.SHORT_DESCRIPTION,
                    sI18nHelper.getMessage("EditorManager.CANNOT_CLOSE_EDITOR"));
            }
        } else {
            // disable and null tooltip
            getCloseAction().setEnabled(false);
            getCloseAction().putValue(Action.SHORT_DESCRIPTION, null);
        }
    }

    /**
     * Implements the closing of an editor. Asks a closeable editor if it is ok to close. If the editor says
     * yes, removes the editor from the workspace.
     *
     * @return always false
     */
    private boolean close(Editor editor) {
        // only attempt to close editors that are closeable
        if (editor.isCloseable()) {
            if (editor.canClose()) {

                // record name closing
                mClosingDocumentName = editor.getName();
                // remove the document from the workspace
                getWorkspace().closeDocument(editor.getName());
                // mark as closed
                editor.closed();

                // make sure user knows what's left
                getActiveEditor().handleSelection();
            }
        }

        // Returns false whether or not the editor closed, so callers cannot use the result to
        // tell.
        return false;
    }

    /**
     * Clear the current editor context to the UI.
     */
    private void clearEditorContext() {
        // get context mediator and clear out its command context
        SDSDelegateMediator mediator = (SDSDelegateMediator) SDSApplicationContextFactory.buildContext()
            .getBean("defaultDelegateMediator");
        // The mediator is fetched from a freshly built context on each call. A null command
        // context is what clears it.
        mediator.setCommandContext(null);
    }

    /**
     * Returns a value that is not currently in use by the mWorkspace.
     *
     * @param title the title to use as the initial search criteria
     * @return a unique value
     */
    public static String getUniqueTitleStartingWith(String title) {
        if ((title == null) || (title.trim().length() == 0)) {
            // fall back to a suggested experiment name
            title = ExperimentName.suggest();
        }

        // check if title has the ".eds" file extension. If so, title should remain unchanged.
        int suffix = 1;
        String uniqueTitle = "";
        if (title.contains(".eds")) {
            uniqueTitle = title;
        } else {
            uniqueTitle = title + " " + suffix;
        }

        // get a list of all the titles
        String[] names = EditorManager.getInstance().getWorkspace().getDocumentNames();
        List<String> nameList = Arrays.asList(names);
        List<String> titleList = new ArrayList<String>();
        for (int i = 0; i < nameList.size(); i++) {
            String name = nameList.get(i);
            // Uniqueness is checked against document titles, not document names.
            String previousTitle = EditorManager.getInstance().getWorkspace().getDocument(name).getTitle();
            titleList.add(previousTitle);
        }

        // keep searching until the name is unique
        while (titleList.contains(uniqueTitle)) {
            // Suffix 1 is taken by the first candidate, so the loop tries 2, 3 and so on. With
            // titles "Run 1" and "Run 2" open, "Run" gives "Run 3". A title containing ".eds"
            // anywhere is tried unchanged first, and if that is taken "x.eds" becomes "x.eds 2".
            uniqueTitle = title + " " + ++suffix;
        }

        return uniqueTitle;
    }

    /**
     * Defines a document component for use within the mWorkspace Pane.
     *
     */
    private class EditorDocument extends DocumentComponent {

        // defines the actual editor
        private Editor editor;

        // utility panel
        private JPanel componentHolder;

        /**
         * Constructs a new instance.
         *
         * @param editor the editor
         * @param name     the name of the editor
         * @param title    the title of the editor
         * @param icon     the icon of the editor
         */
        private EditorDocument(Editor editor, String name, String title, Icon icon) {
            // The document's own component is always the holder panel, set once here through the
            // superclass. Editor components are then placed inside it by the overriding
            // setComponent, so replacing an editor swaps the holder's child and leaves the tab in
            // place.
            super(null, name, title, icon);

            super.setComponent(getComponentHolder());
            setComponent(editor.getEditorComponent());
            this.editor = editor;

            // if this editor has a file, put the abs path in the tool tip, otherwise do not show a path
            if (editor.getFile() != null) {
                // Only editors with a file get a path tooltip.
                setTooltip(editor.getFile().getAbsolutePath());
            }
        }

        /**
         * Closes the editor when done.
         */
        public void close() {
            // clear UI until this editor can be garbage collected
            getComponentHolder().removeAll();

            // help gc with garbage
            editor = null;
            // Detaches the holder from the document. After this getEditor returns null.
            super.setComponent(null);
        }

        /**
         * Gets the component holder.
         *
         * @return the component holder
         */
        private JComponent getComponentHolder() {
            if (componentHolder == null) {
                componentHolder = new JPanel(new BorderLayout(0, 0));
            }
            return componentHolder;
        }

        /**
         * Gets the editor.
         *
         * @return the editor
         */
        private Editor getEditor() {
            return editor;
        }

        /**
         * Sets the editor.
         *
         * @param editor the editor to set
         */
        private void setEditor(Editor editor) {
            this.editor = editor;
            setComponent(editor.getEditorComponent());
        }

        /**
         * Sets the component.
         *
         * @param component the component
         */
        @Override
		public void setComponent(JComponent component) {
            // A null component is ignored, so this override never clears the holder. Clearing is
            // done only by close().
            if (component != null) {
                // if there's a component, copy over parent to keep reference of
                // the current mWorkspace
                int count = getComponentHolder().getComponentCount();

                if (count > 0) {
                    JComponent oldComponent = (JComponent) getComponentHolder().getComponent(0);
                    ActionMap map = null;
                    if (oldComponent != null) {
                        map = oldComponent.getActionMap();
                    }
                    // if the holder's map exists, set the new guy's parent
                    if (map != null) {
                        ActionMap newMap = component.getActionMap();
                        // The new component's action map inherits the parent of the old one, so
                        // actions resolved through that parent chain keep working after the swap.
                        // Nothing is carried over when the holder is still empty, as it is for the
                        // first component.
                        newMap.setParent(map.getParent());
                    }
                }

                // make sure the component holder does not have another
                // component
                getComponentHolder().removeAll();
                // The holder keeps exactly one child, in the centre, which is why the old
                // component is always found at index 0.
                getComponentHolder().add(component, BorderLayout.CENTER);

                // ensure the component is correct
                getComponentHolder().invalidate();
                // Lays the holder out again at once, so the swapped-in component is sized and
                // shown without waiting for a later layout pass.
                getComponentHolder().validate();
            }
        }
    }
}
