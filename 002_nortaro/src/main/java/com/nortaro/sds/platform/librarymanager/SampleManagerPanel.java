package com.nortaro.sds.platform.librarymanager;

import com.nortaro.sds.platform.AbstractLibraryItemFactory;
import com.nortaro.sds.platform.ILibraryItemManager;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.io.MalformedFileException;
import com.nortaro.sds.platform.io.UnsupportedFileException;
import com.nortaro.sds.platform.librarymanager.io.IItemReader;
import com.nortaro.sds.platform.librarymanager.io.IItemWriter;
import com.nortaro.sds.platform.librarymanager.io.SampleReader;
import com.nortaro.sds.platform.librarymanager.io.SampleWriter;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.sample.ISampleManager;
import com.nortaro.sds.platform.sample.SampleFactory;
import com.nortaro.sds.platform.swing.util.SwingUtil;

import java.awt.Color;
import java.awt.Frame;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JFileChooser;

/** SampleManagerPanel provides the user interface for the managing samples.
 *
 * @see AbstractItemManagerPanel
 */
public class SampleManagerPanel
        extends AbstractItemManagerPanel<ISample>
{
    private static final I18nHelper I18N_HELPER =
            new I18nHelper(SampleManagerPanel.class);

    /** Create a new SampleManagerPanel. */
    public SampleManagerPanel(ISampleManager sampleManager)
    {
        super(sampleManager);
    }

    @Override
    protected void initialize()
    {
        super.initialize();
        // "ILibraryItem.color" must match a key in SampleManagerTableModelAdapter's column keys.
        // The width of 32 is enough for a colour swatch.
        setPreferredColumnWidthForKey("ILibraryItem.color", 32);
    }

    @Override
    protected SampleManagerTableModelAdapter createTableModel
            (ILibraryItemManager<ISample> itemManager)
    {
        return new SampleManagerTableModelAdapter(itemManager);
    }

    @Override
    protected String getInstructions()
    {
        return I18N_HELPER.getMessage
                ("SampleManagerPanel.instructions");
    }

    /**
     * Returns the action key that specifies the help for the UI.
     * @return the action key that specifies the help for the UI.
     */
    @Override
    protected String getHelpActionKey()
    {
        return "Help.addSamplesDialog";
    }

    @Override
    protected AbstractItemEditorDialogue<ISample> createEditorDialogue()
    {
        // Editor dialogues are owned by the active desktop's root frame and centred on it.
        Frame rootFrame = Application.getInstance().
                getActiveDesktop().getRootFrame();
        SampleEditorDialogue sampleEditorDialogue = new SampleEditorDialogue
                (rootFrame);
        SwingUtil.centerInScreen(rootFrame, sampleEditorDialogue);
        return sampleEditorDialogue;
    }

    /**
     * Samples have no Import AIF action, so the inherited version of
     * getImportAIFAction() is overridden and the Import AIF toolbar button
     * is not shown.
     * @return always null.
     */
    @Override
    protected Action getImportAIFAction()
    {
        return null;
    }

    /**
     * Returns the file chooser used for exporting the samples.
     * @return the file chooser to use.
     */
    @Override
    protected JFileChooser getExportFileChooser()
    {
        // The chooser's text is set from resources on every call to this method.
        JFileChooser fileChooser = super.getExportFileChooser();
        I18N_HELPER.setPropertiesFor(fileChooser, "SampleManagerPanel.exportFileChooser");
        return fileChooser;
    }

    /**
     * Returns the file chooser used for importing the samples.
     * @return the file chooser to use.
     */
    @Override
    protected JFileChooser getImportFileChooser()
    {
        final JFileChooser fileChooser = super.getImportFileChooser();
        I18N_HELPER.setPropertiesFor(fileChooser, "SampleManagerPanel.importFileChooser");
        // Text files and all files are both offered. setFileFilter runs last so that text files is
        // the initial selection.
        fileChooser.addChoosableFileFilter(getTextFilesFilter());
        fileChooser.addChoosableFileFilter(getAllFilesFilter());
        fileChooser.setFileFilter(getTextFilesFilter());
        return fileChooser;
    }

    @Override
    protected IItemReader<ISample> createItemReader
            (File file, Collection<String> existingSampleNames,
                    Collection<Color> existingSampleColours, boolean isAIF)
            throws FileNotFoundException, UnsupportedFileException,
            MalformedFileException, IOException
    {
        // Samples have no AIF import, and getImportAIFAction() returns null.
        // UnsupportedOperationException is unchecked, so it is not listed in the throws clause.
        if (isAIF)
        {
            throw new UnsupportedOperationException();
        }
        return new SampleReader(file,existingSampleNames,
                existingSampleColours, this);
    }

    /**
     * Create a new writer for the specified items.
     *
     * @param file the file to write the items to.
     * @param itemList the items to write.
     * @return the new item writer.
     */
    @Override
    protected IItemWriter<ISample> createItemWriter
    (File file, List<ISample> itemList)
    {
        return new SampleWriter(file, itemList);
    }

    @Override
    protected DuplicateImportedItemDialogue createDuplicateImportedItemDialogue
            (String duplicateName)
    {
        String title = I18N_HELPER.getMessage
                ("SampleManagerPanel.duplicateImportedItemDialogue.title");
        // duplicateName is passed as the single argument substituted into the message.
        String message = I18N_HELPER.getMessage
                ("SampleManagerPanel.duplicateImportedItemDialogue.message",
                        new String[] {duplicateName});
        Frame rootFrame = Application.getInstance().
                getActiveDesktop().getRootFrame();
        DuplicateImportedItemDialogue duplicateImportedItemDialogue =
                new DuplicateImportedItemDialogue(rootFrame, title, message);
        // This dialogue is centred on this panel, whereas the editor dialogue is centred on the
        // root frame.
        SwingUtil.centerInScreen(this, duplicateImportedItemDialogue);
        return duplicateImportedItemDialogue;
    }

    @Override
    protected AbstractLibraryItemFactory<ISample> getItemFactory()
    {
        return SampleFactory.getInstance();
    }

    /**
     * The same set is returned without copying, so callers see the caller's own set.
     */
    @Override
    protected Set<ISample> validatedItems(Set<ISample> items)
    {
        // No additional validations are needed for samples at this time.
        return items;
    }
}
