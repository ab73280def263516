/*
 * Adapts the generic item manager panel to SNP markers. It supplies the table model, the editor
 * dialogue, readers and writers for plain and AIF files, and file choosers labelled from this
 * class's message bundle. Reading goes through createItemReader, which picks the AIF or the plain
 * marker reader. validatedItems then drops markers whose dyes fail the inherited dye check and
 * passes their names to the warning. The three SNP file filters are created lazily and cached in
 * fields, so each chooser call reuses the same filter objects.
 */
package com.nortaro.sds.platform.librarymanager;

import com.nortaro.sds.platform.ILibraryItemManager;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.io.MalformedFileException;
import com.nortaro.sds.platform.io.UnsupportedFileException;
import com.nortaro.sds.platform.librarymanager.io.AIFMarkerReader;
import com.nortaro.sds.platform.librarymanager.io.IItemReader;
import com.nortaro.sds.platform.librarymanager.io.IItemWriter;
import com.nortaro.sds.platform.librarymanager.io.MarkerReader;
import com.nortaro.sds.platform.librarymanager.io.MarkerWriter;
import com.nortaro.sds.platform.reagent.Dye;
import com.nortaro.sds.platform.reagent.IMarker;
import com.nortaro.sds.platform.reagent.IMarkerManager;
import com.nortaro.sds.platform.reagent.MarkerFactory;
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
 * A generic marker manager panel.
 * 
 * 
 */
public class MarkerManagerPanel
        extends AbstractItemManagerPanel<IMarker>
{


    private static final I18nHelper I18N_HELPER = new I18nHelper(MarkerManagerPanel.class);

    /**
     * Names such as AoD_SNP_12_3.txt or AoD_SNP_12_3-2.txt fit: two digit runs, then either
     * nothing or a hyphen with a number not starting with zero, then a txt extension in any letter
     * case; AoD_SNP_12_3-0.txt does not fit.
     */
    private static final Pattern AoD_SNP_FILES_PATTERN =
        Pattern.compile("AoD_SNP_[0-9]+_[0-9]+(|-[1-9][0-9]*).[Tt][Xx][Tt]");
    private static final Pattern AbD_SNP_FILES_PATTERN =
            Pattern.compile("AbD_SNP_[0-9]+_[0-9]+(|-[1-9][0-9]*).[Tt][Xx][Tt]");

    /**
     * Accepts any run of letters before _SNP_, so every name the AoD and AbD patterns accept also
     * fits here, as does one like Xy_SNP_1_2.txt.
     */
    private static final Pattern SNP_FILES_PATTERN =
            Pattern.compile("[a-zA-Z]+_SNP_[0-9]+_[0-9]+(|-[1-9][0-9]*).[Tt][Xx][Tt]");
    
    
    /**
     * Cached filters, each created on the first call of its create method and reused afterwards.
     */
    private FileFilter mAbDSNPFileFilter;
    private FileFilter mSNPFileFilter;
    private FileFilter mAoDSNPFileFilter;


    /**
     * Constructor.
     * 
     * @param markerManager
     */
    public MarkerManagerPanel(IMarkerManager markerManager)
    {
        super(markerManager);
    }


    /** {@inheritDoc} */
    @Override
    protected void initialize()
    {
        super.initialize();
        // Sets the colour column to a preferred width of 32 once the inherited initialization has
        // run; the key matches the ILibraryItem.color entry of the table model.
        setPreferredColumnWidthForKey("ILibraryItem.color", 32);
    }


    /** {@inheritDoc} */
    @Override
    protected MarkerManagerTableModelAdapter createTableModel(
            ILibraryItemManager<IMarker> itemManager)
    {
        return new MarkerManagerTableModelAdapter(itemManager);
    }


    /** {@inheritDoc} */
    @Override
    protected String getInstructions()
    {
        return I18N_HELPER.getMessage("MarkerManagerPanel.instructions");
    }


    /** {@inheritDoc} */
    @Override
    protected String getHelpActionKey()
    {
        return "Help.addSNPAssaysDialog";
    }


    /** {@inheritDoc} */
    @Override
    protected AbstractItemEditorDialogue<IMarker> createEditorDialogue()
    {
        Frame rootFrame = Application.getInstance().getActiveDesktop().getRootFrame();
        // Passes no experiment, so the editor panel receives a null instrument type and makes no
        // instrument-specific adaptations.
        MarkerEditorDialogue markerEditorDialogue = new MarkerEditorDialogue(rootFrame, null);

        // Make sure the dialogue is on-screen at a reasonable size
        SwingUtil.centerInScreen(rootFrame, markerEditorDialogue);
        return markerEditorDialogue;
    }


    /**
     * This overrides the super implementation as a sort of to "externalise" the file chooser
     * properties for this panel, ie not scattered over the global I18N properties but
     * containes only in the properties for this class.
     * 
     * @see com.nortaro.sds.platform.librarymanager.AbstractItemManagerPanel#getExportFileChooser()
     */
    @Override
    protected JFileChooser getExportFileChooser()
    {
        // Takes the inherited chooser and relabels it from this class's bundle under the
        // exportFileChooser prefix.
        JFileChooser fileChooser = super.getExportFileChooser();
        I18N_HELPER.setPropertiesFor(fileChooser, "MarkerManagerPanel.exportFileChooser");
        return fileChooser;
    }


    /**
     * This overrides the super implementation as a sort of to "externalise" the file chooser
     * properties for this panel, ie not scattered over the global I18N properties but
     * containes only in the properties for this class.
     * 
     * @see com.nortaro.sds.platform.librarymanager.AbstractItemManagerPanel#getImportFileChooser()
     */
    @Override
    protected JFileChooser getImportFileChooser()
    {
        JFileChooser fileChooser = super.getImportFileChooser();
        I18N_HELPER.setPropertiesFor(fileChooser, "MarkerManagerPanel.importFileChooser");
        // The text filter is both added and made current, so the chooser opens on text files with
        // all files as the other choice.
        fileChooser.addChoosableFileFilter(getTextFilesFilter());
        fileChooser.addChoosableFileFilter(getAllFilesFilter());

        fileChooser.setFileFilter(getTextFilesFilter());
        return fileChooser;

    }


    /**
     * This overrides the super implementation as a sort of to "externalise" the file chooser
     * properties for this panel, ie not scattered over the global I18N properties but
     * containes only in the properties for this class.
     * 
     * @see com.nortaro.sds.platform.librarymanager.AbstractItemManagerPanel#getImportAIFChooser()
     */
    @Override
    protected JFileChooser getImportAIFChooser()
    {
        JFileChooser fileChooser = super.getImportAIFChooser();
        I18N_HELPER.setPropertiesFor(fileChooser, "MarkerManagerPanel.importAIFChooser");
        // Offers the AbD, AoD and general SNP filters ahead of the text and all-files filters.
        fileChooser.addChoosableFileFilter(createAbDSNPFileFilter());
        fileChooser.addChoosableFileFilter(createAoDSNPFileFilter());

        fileChooser.addChoosableFileFilter(createSNPFileFilter());
        fileChooser.addChoosableFileFilter(getTextFilesFilter());
        fileChooser.addChoosableFileFilter(getAllFilesFilter());

        // Because the filter is cached, this selects the same instance just added as a choosable
        // filter, which makes the general SNP filter the default.
        fileChooser.setFileFilter(createSNPFileFilter());
        return fileChooser;
    }


    /** {@inheritDoc} */
    @Override
    protected boolean isAIFSupported()
    {
        // Reports that AIF import is available for markers; createItemReader handles the AIF case
        // with AIFMarkerReader.
        return true;
    }


    /** {@inheritDoc} */
    @Override
    protected IItemReader<IMarker> createItemReader(
            File file,
            Collection<String> existingItemNames,
            Collection<Color> existingColors,
            boolean isAIF)
            throws
            FileNotFoundException,
            UnsupportedFileException,
            MalformedFileException,
            IOException
    {
        IItemReader<IMarker> itemReader;
        // Both readers receive the same existing names, existing colours and this panel; only the
        // file format they read differs.
        if (isAIF) {
            itemReader = new AIFMarkerReader(file, existingItemNames, existingColors, this);
        }
        else {
            itemReader = new MarkerReader(file, existingItemNames, existingColors, this);
        }

        return itemReader;
    }


    /** {@inheritDoc} */
    @Override
    protected IItemWriter<IMarker> createItemWriter(
            File file,
            List<IMarker> itemList)
    {
        // A new writer is built for each export, over the given file and markers.
        return new MarkerWriter(file, itemList);
    }


    /**
     * Creates a file filter for AoD SNP files.
     * 
     * @return The instance.
     */
    protected FileFilter createAoDSNPFileFilter()
    {
        // Built on the first call and reused afterwards; the description text is read from the
        // bundle at that first call.
        if (mAoDSNPFileFilter == null) {
            mAoDSNPFileFilter = createFileFilter(
                    AoD_SNP_FILES_PATTERN,
                    I18N_HELPER.getMessage("MarkerManagerPanel.fileChooser.description.AoDSNPFiles"));
        }
        return mAoDSNPFileFilter;
    }

    /**
     * Creates a file filter for AbD SNP files.
     * 
     * @return The instance.
     */
    protected FileFilter createAbDSNPFileFilter()
    {
        if (mAbDSNPFileFilter == null) {
            mAbDSNPFileFilter = createFileFilter(
                    AbD_SNP_FILES_PATTERN,
                    I18N_HELPER.getMessage("MarkerManagerPanel.fileChooser.description.AbDSNPFiles"));
        }
        return mAbDSNPFileFilter;
    }

    /**
     * General SNP filter, cached like the AoD and AbD filters and set as the default in the AIF
     * chooser.
     */
    protected FileFilter createSNPFileFilter()
    {
        if (mSNPFileFilter == null) {
            mSNPFileFilter = createFileFilter(
                    SNP_FILES_PATTERN,
                    I18N_HELPER.getMessage("MarkerManagerPanel.fileChooser.description.SNPFiles"));
        }
        return mSNPFileFilter;
    }


    @Override
    protected DuplicateImportedItemDialogue createDuplicateImportedItemDialogue(
            String duplicateName)
    {
        String title =
            I18N_HELPER.getMessage("MarkerManagerPanel.duplicateImportedItemDialogue.title");
        // The duplicate name is passed as the single argument to the message.
        String message =
            I18N_HELPER
                    .getMessage(
                        "MarkerManagerPanel.duplicateImportedItemDialogue.message",
                        new String[] { duplicateName });
        Frame rootFrame = Application.getInstance().getActiveDesktop().getRootFrame();
        DuplicateImportedItemDialogue duplicateImportedItemDialogue =
            new DuplicateImportedItemDialogue(rootFrame, title, message);
        // Owned by the root frame but centred relative to this panel.
        SwingUtil.centerInScreen(this, duplicateImportedItemDialogue);
        return duplicateImportedItemDialogue;
    }


    @Override
    protected MarkerFactory getItemFactory()
    {
        // Markers are built by the shared MarkerFactory instance.
        return MarkerFactory.getInstance();
    }

    /**
     * Checks that the dyes used in the given items are valid. If valid they pass through.
     * Any items with invalid dyes are dumped, with warning.
     */
    @Override
    protected Set<IMarker> validatedItems(Set<IMarker> items)
    {
        List<String> namesOfMarkersWithDudDyes = new ArrayList<>();
        // Works on a copy so the caller's set is not changed; removing through the iterator avoids
        // a ConcurrentModificationException.
        Set<IMarker> validatedItems = new HashSet<>(items);
        Iterator<IMarker> itemator = validatedItems.iterator();
        while (itemator.hasNext()) {
            IMarker marker = itemator.next();
            // All four dyes must pass, each checked against its expected type. Because && stops at
            // the first false result, the later dyes of a rejected marker are not checked.
            if (storeOrValidateDye(marker.getAllele1().getReporterDyeName(), Dye.Type.Reporter) &&
                storeOrValidateDye(marker.getAllele1().getQuencherDyeName(), Dye.Type.Quencher) &&
                storeOrValidateDye(marker.getAllele2().getReporterDyeName(), Dye.Type.Reporter) &&
                storeOrValidateDye(marker.getAllele2().getQuencherDyeName(), Dye.Type.Quencher)) {

                continue;
            }
            // Records the name for the warning before the marker is removed from the copy.
            namesOfMarkersWithDudDyes.add(marker.getName());
            itemator.remove();
        }

        // When nothing was rejected the original set is returned, which also covers an empty
        // input.
        if (namesOfMarkersWithDudDyes.isEmpty()) return items;

        // Example: of three markers, one has an unsupported quencher on allele 2. Its name is the
        // only one listed, the warning is given once, and the returned copy holds two markers.
        complainAboutIncompatibleDyes(namesOfMarkersWithDudDyes);

        return validatedItems;
    }


}
