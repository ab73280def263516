package com.nortaro.sds.platform.librarymanager;

import com.nortaro.sds.platform.AbstractLibraryItemFactory;
import com.nortaro.sds.platform.ILibraryItemManager;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.io.MalformedFileException;
import com.nortaro.sds.platform.io.UnsupportedFileException;
import com.nortaro.sds.platform.librarymanager.io.AIFDetectorReader;
import com.nortaro.sds.platform.librarymanager.io.DetectorReader;
import com.nortaro.sds.platform.librarymanager.io.DetectorWriter;
import com.nortaro.sds.platform.librarymanager.io.IItemReader;
import com.nortaro.sds.platform.librarymanager.io.IItemWriter;
import com.nortaro.sds.platform.reagent.DetectorFactory;
import com.nortaro.sds.platform.reagent.Dye;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.reagent.IDetectorManager;
import com.nortaro.sds.platform.swing.util.SwingUtil;

import java.awt.Color;
import java.awt.Frame;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * Title: DetectorManagerPanel
 * Description: Panel for managing Detectors.
 */
public class DetectorManagerPanel extends AbstractItemManagerPanel<IDetector>
{
    /**
     * Panel for the detector library. It adds GX import filters and marks imported detectors
     * public. Detectors whose dyes fail storeOrValidateDye are dropped from imports.
     */
    private static final I18nHelper I18N_HELPER = new I18nHelper(DetectorManagerPanel.class);
    private static final Pattern AoD_GX_FILES_PATTERN = Pattern.compile("AoD_GX_\\S+_\\S+.[Tt][Xx][Tt]");
    private static final Pattern AbD_GX_FILES_PATTERN = Pattern.compile("AbD_GX_\\S+_\\S+.[Tt][Xx][Tt]");
    /**
     * Matches both the AbD_ and AoD_ prefixes, so the combined filter lists every file the two
     * narrower filters list.
     */
    private static final Pattern GX_FILES_PATTERN = Pattern.compile("A[bo]D_GX_\\S+_\\S+.[Tt][Xx][Tt]");
    private FileFilter mGXFileFilter;
    private FileFilter mAbDGXFileFilter;
    private FileFilter mAoDGXFileFilter;

    public DetectorManagerPanel(IDetectorManager detectorManager)
    {
        super(detectorManager);
    }

    @Override
    protected void initialize()
    {
        super.initialize();
        setPreferredColumnWidthForKey("ILibraryItem.color", LibraryManagerHelper.COLOUR_COLUMN_PREFERRED_WIDTH);
        setPreferredColumnWidthForKey(IDetector.QUENCHER_DYE_NAME, LibraryManagerHelper.DYE_COLUMN_PREFERRED_WIDTH);
        setPreferredColumnWidthForKey(IDetector.REPORTER_DYE_NAME, LibraryManagerHelper.DYE_COLUMN_PREFERRED_WIDTH);
    }

    @Override
    protected DetectorManagerTableModelAdapter createTableModel(ILibraryItemManager<IDetector> itemManager)
    {
        return new DetectorManagerTableModelAdapter(itemManager);
    }

    //Controls the contents of the instructions field
    @Override
    protected String getInstructions(){
        return I18N_HELPER.getMessage("DetectorManagerPanel.instructions");
    }

    @Override
    protected String getHelpActionKey() {
        return "Help.addTargetsDialog";
    }

    @Override
    protected AbstractItemEditorDialogue<IDetector> createEditorDialogue()
    {
        // The editor is owned by, and centred on, the active desktop's root frame, not this panel.
        Frame rootFrame = Application.getInstance().getActiveDesktop().getRootFrame();
        DetectorEditorDialogue detectorEditorDialogue = new DetectorEditorDialogue(rootFrame, null);
        SwingUtil.centerInScreen(rootFrame, detectorEditorDialogue);
        return detectorEditorDialogue;
    }

    /**
     * Returns file chooser for use in exporting this.
     * 
     * @return File chooser for use in exporting this.
     */
    @Override
    protected JFileChooser getExportFileChooser()
    {
        JFileChooser fileChooser = super.getExportFileChooser();

        I18N_HELPER.setPropertiesFor(fileChooser, "DetectorManagerPanel.exportFileChooser"); //$NON-NLS-1$

        return fileChooser;
    }

    /**
     * Returns file chooser for use in importing this.
     * 
     * @return File chooser for use in importing this.
     */
    @Override
    protected JFileChooser getImportFileChooser()
    {
        JFileChooser fileChooser = super.getImportFileChooser();

        I18N_HELPER.setPropertiesFor(fileChooser, "DetectorManagerPanel.importFileChooser"); //$NON-NLS-1$
        fileChooser.addChoosableFileFilter(getTextFilesFilter());
        fileChooser.addChoosableFileFilter(getAllFilesFilter());
        // Filters are cached per panel, so this selects the same instance added above. Without
        // that, the choice would not match a list entry.
        fileChooser.setFileFilter(getTextFilesFilter());

        return fileChooser;
    }

    /**
     * Gets the file chooser used for importing AIF files.
     * 
     * @return The file chooser used for importing AIF files.
     */
    @Override
    protected JFileChooser getImportAIFChooser()
    {
        JFileChooser fileChooser = super.getImportAIFChooser();

        I18N_HELPER.setPropertiesFor(fileChooser, "DetectorManagerPanel.importAIFChooser"); //$NON-NLS-1$
        fileChooser.addChoosableFileFilter(getAbDGXFileFilter());
        fileChooser.addChoosableFileFilter(getAoDGXFileFilter());
        fileChooser.addChoosableFileFilter(getGXFileFilter());
        fileChooser.addChoosableFileFilter(getTextFilesFilter());
        fileChooser.addChoosableFileFilter(getAllFilesFilter());
        // Files can be narrowed to each prefix, but the combined GX filter is the default.
        fileChooser.setFileFilter(getGXFileFilter());

        return fileChooser;
    }

    @Override
    protected boolean isAIFSupported()
    {
        return true;
    }

    /**
     * Returns a list of imported detectors.
     *
     * @return A list of imported detectors.
     */
    @Override
    protected Set<IDetector> getImportedItems(boolean isAIF)
    {
        Set<IDetector> detectors = super.getImportedItems(isAIF);
        if (detectors == null)
        {
            return null;
        }
        for (IDetector detector : detectors)
        {
            detector.setPublic(true);
        }
        return detectors;
    }

    @Override
    protected IItemReader<IDetector> createItemReader(File file, Collection<String> existingDetectorNames,
                                                      Collection<Color> existingDetectorColours, boolean isAIF)
                                                              throws FileNotFoundException, UnsupportedFileException,
                                                              MalformedFileException, IOException
                                                              {
        // isAIF picks the reader. The existing names and colours, plus this panel, are handed to
        // it either way.
        if (isAIF)
        {
            return new AIFDetectorReader(file, existingDetectorNames, existingDetectorColours, this);
        }
        else
        {
            return new DetectorReader(file, existingDetectorNames, existingDetectorColours, this);
        }
                                                              }

    @Override
    protected IItemWriter<IDetector> createItemWriter(File file, List<IDetector> itemList)
    {
        return new DetectorWriter(file, itemList);
    }

    /**
     * Returns the file filter used for showing only AoD GX data files.
     * 
     * @return The file filter used for showing only AoD GX data files.
     */
    protected FileFilter getAoDGXFileFilter()
    {
        if (mAoDGXFileFilter == null)
        {
            mAoDGXFileFilter = createFileFilter(AoD_GX_FILES_PATTERN, I18N_HELPER
                    .getMessage("DetectorManagerPanel.fileChooser.description.AoDGXFiles")); //$NON-NLS-1$
        }
        return mAoDGXFileFilter;
    }

    /**
     * Returns the file filter used for showing only AbD GX data files.
     * 
     * @return The file filter used for showing only AbD GX data files.
     */
    protected FileFilter getAbDGXFileFilter()
    {
        if (mAbDGXFileFilter == null)
        {
            mAbDGXFileFilter = createFileFilter(AbD_GX_FILES_PATTERN, I18N_HELPER
                    .getMessage("DetectorManagerPanel.fileChooser.description.AbDGXFiles")); //$NON-NLS-1$
        }
        return mAbDGXFileFilter;
    }

    /**
     * Returns the file filter used for showing only GX data files.
     * 
     * @return The file filter used for showing only GX data files.
     */
    protected FileFilter getGXFileFilter()
    {
        if (mGXFileFilter == null)
        {
            mGXFileFilter = createFileFilter(GX_FILES_PATTERN, I18N_HELPER
                    .getMessage("DetectorManagerPanel.fileChooser.description.GXFiles")); //$NON-NLS-1$
        }
        return mGXFileFilter;
    }

    /**
     * Gets the dialogue used for displaying which duplicates have been imported, and how to handle duplication.
     *
     * @param duplicateName
     *            Duplicate name.
     * @return The dialogue used for displaying which duplicates have been imported, and how to handle duplication.
     */
    @Override
    protected DuplicateImportedItemDialogue createDuplicateImportedItemDialogue(String duplicateName)
    {
        String title = I18N_HELPER.getMessage("DetectorManagerPanel.duplicateImportedItemDialogue.title"); //$NON-NLS-1$        
        String message = I18N_HELPER.getMessage("DetectorManagerPanel.duplicateImportedItemDialogue.message", //$NON-NLS-1$
                new String[] { duplicateName });

        Frame rootFrame = Application.getInstance().getActiveDesktop().getRootFrame();

        DuplicateImportedItemDialogue duplicateImportedItemDialogue = new DuplicateImportedItemDialogue(rootFrame,
                title, message);

        // The owner is the root frame, but the dialogue is centred on this panel.
        SwingUtil.centerInScreen(this, duplicateImportedItemDialogue);

        return duplicateImportedItemDialogue;
    }

    @Override
    protected AbstractLibraryItemFactory<IDetector> getItemFactory()
    {
        return DetectorFactory.getInstance();
    }

    /**
     * Gets the subset of items that can be be guaranteed to load subsequently without causing an exception.
     *
     * @param items The items to validate.
     * @return The subset of items that can be be guaranteed to load subsequently without causing an exception.
     */
    @Override
    protected Set<IDetector> validatedItems(Set<IDetector> items)
    {
        List<String> namesOfDetectorsWithDudDyes = new ArrayList<>();

        Set<IDetector> validatedItems = new HashSet<>(items);

        // drop detectors whose reporter or quencher dye cannot be stored or validated
        Iterator<IDetector> itemator = validatedItems.iterator();
        while (itemator.hasNext())
        {
            IDetector detector = itemator.next();
            // Short-circuits, so the quencher is not stored or validated once the reporter fails.
            if (!(storeOrValidateDye(detector.getReporterDyeName(), Dye.Type.Reporter) &&
                    storeOrValidateDye(detector.getQuencherDyeName(), Dye.Type.Quencher)))
            {
                namesOfDetectorsWithDudDyes.add(detector.getName());
                itemator.remove();
            }
        }

        if (namesOfDetectorsWithDudDyes.isEmpty())
        {
            return items;
        }

        complainAboutIncompatibleDyes(namesOfDetectorsWithDudDyes);
        return validatedItems;
    }
}
