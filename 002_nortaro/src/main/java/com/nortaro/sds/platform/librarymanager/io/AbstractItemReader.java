/*
 * Turns the rows of a tab-delimited library file into library items. Subclasses supply the
 * expected header description, the accepted versions, the item factory and the row-to-item
 * conversion. getItems walks the parsed rows once, calls toItem for each, caches the result and
 * gathers row parse errors with their line numbers. Name clashes with existing items are settled
 * by the companion's answer in createNewItemIfUserWants, which can skip a row, rename the new item
 * or cancel the read.
 */
package com.nortaro.sds.platform.librarymanager.io;

import com.nortaro.sds.platform.AbstractLibraryItemFactory;
import com.nortaro.sds.platform.ILibraryItem;
import com.nortaro.sds.platform.io.MalformedFileException;
import com.nortaro.sds.platform.io.UnsupportedFileException;
import com.nortaro.sds.platform.io.tab.AbstractTabDelimitedFileReader;
import com.nortaro.sds.platform.io.tab.MissingMandatoryFieldsException;
import com.nortaro.sds.platform.io.tab.TabFileHelper;

import java.awt.Color;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AbstractItemReader<I extends ILibraryItem> extends AbstractTabDelimitedFileReader implements IItemReader<I>
{
    /**
     * This is the caller's collection itself, not a copy, so renames are added to it.
     */
    private Collection<String> mExistingItemNames;  
    /**
     * A private copy of the colours passed in, grown with each item that getItems accepts.
     */
    protected Set<Color> mExistingItemColours;
    private Set<I> mItems;
    private Set<MalformedFileException> mMalformedFileExceptions = new HashSet<MalformedFileException>();
    private IItemReaderCompanion<I> mItemReaderCompanion;
    /**
     * Set by a CANCEL answer and never cleared.
     */
    private boolean mIsCancelled;

    protected AbstractItemReader( File file,
                                  String[] mandatoryFieldNames,
                                  Collection<String> existingItemNames,
                                  Collection<Color> existingColours,
                                  IItemReaderCompanion<I> itemReaderCompanion ) throws FileNotFoundException, UnsupportedFileException, MalformedFileException, MissingMandatoryFieldsException,
            IOException
    {
        super( file, mandatoryFieldNames );

        this.mExistingItemNames = existingItemNames;
        this.mExistingItemColours = new HashSet<Color>( existingColours );
        this.mItemReaderCompanion = itemReaderCompanion;
    }

    @Override
    public Set<I> getItems()
    {
        if ( mItems == null )
        {
            mMalformedFileExceptions = new HashSet<MalformedFileException>();

            List<Map<String, String>> data = getData();
            mItems = new HashSet<I>( data.size() );

            int line = 6; // line number where data will start
            for ( Map<String, String> datum : data )
            {
                // Checked before each row, so a CANCEL answered during one row still lets that
                // row's item be added and takes effect at the next row.
                if ( this.isCancelled() )
                {
                    // mItems is replaced with an empty set, so a later call also returns no items.
                    mItems = Collections.emptySet();
                    return mItems;
                }

                try
                {
                    I item = toItem( datum );
                    // A null item means the row was skipped by the clash handling or by the
                    // subclass.
                    if ( item != null )
                    {
                        mItems.add( item );
                        // Recording the colour lets later rows that are created through the
                        // colour-collection overload see it as taken.
                        mExistingItemColours.add( item.getColor() );
                    }
                }
                catch ( ParseException pe )
                {
                    mMalformedFileExceptions.add( new MalformedFileException( pe, this.getFile(), line ) );
                }
                catch ( NumberFormatException nfe )
                {
                    mMalformedFileExceptions.add( new MalformedFileException( nfe, this.getFile(), line ) );
                }
                // The count advances for every row, including skipped or failed ones, so it stays
                // aligned with the file.
                line++;
            }
        }

        return mItems;
    }

    @Override
    public Set<MalformedFileException> getExceptions()
    {
        if ( mMalformedFileExceptions == null )
        {
            // Errors are gathered only while getItems converts rows.
            getItems();
        }

        return mMalformedFileExceptions;
    }

    @Override
    protected final void validateHeader() throws MalformedFileException, UnsupportedFileException
    {
        // Verify that this is the expected type of file
        if ( !this.getFileDescription().equals( getExpectedFileDescription() ) )
        {
            // Raised when the header description differs in any character, because equals compares
            // case and spacing too.
            throw new UnsupportedFileException( "File is " + this.getFileDescription() + " but " + getExpectedFileDescription() + " is expected.", this.getFile() );
        }

        // Verify that this is the expected version of file format
        List<String> supportedVersions = Arrays.asList( getSupportedVersions() );
        // The version must equal one entry exactly; for example, AIF marker files accept 03.00.00
        // and 03.01.00 and reject anything else.
        if ( !supportedVersions.contains( this.getVersion() ) )
        {
            throw new UnsupportedFileException( "File is format version " + this.getVersion() +
                    " but only these versions are supported: " + supportedVersions, this.getFile() );
        }
    }

    private String getUniqueName( String name )
    {
        if ( mExistingItemNames == null )
        {
            mExistingItemNames = new ArrayList<String>();
        }

        // Applies IOHelper.getNewName repeatedly until the result is not among the known names.
        while ( mExistingItemNames.contains( name ) )
        {
            name = IOHelper.getNewName( name );
        }

        // Registering the chosen name keeps a later rename in the same read from landing on it.
        mExistingItemNames.add( name );

        return name;
    }

    protected abstract String getExpectedFileDescription();

    protected abstract String[] getSupportedVersions();

    protected final I createNewItemIfUserWants( String name,
                                                Color colour )
    {
        // The companion is asked only about names already known. A new name is used as is and is
        // not recorded, so two new rows with the same name are not compared here.
        if ( mExistingItemNames.contains( name ) )
        {
            switch ( mItemReaderCompanion.getUserBehest( name ) )
            {
                case SKIP:
                    return null;

                case RENAME_NEW_ITEM:
                    name = getUniqueName( name );
                    break;

                // The item is still created under its original name, and getItems stops at the
                // next row.
                case CANCEL:
                    mIsCancelled = true;
                    break;

                default:
                    // Do nothing
            }
        }

        return getItemFactory().createNewItem( name, colour );
    }

    /**
     * Same clash handling as the overload above, but the whole colour collection goes to the
     * factory instead of one fixed colour.
     */
    protected final I createNewItemIfUserWants( String name,
                                                Collection<Color> existingColours )
    {
        if ( mExistingItemNames.contains( name ) )
        {
            switch ( mItemReaderCompanion.getUserBehest( name ) )
            {
                case SKIP:
                    return null;

                case RENAME_NEW_ITEM:
                    name = getUniqueName( name );
                    break;

                case CANCEL:
                    mIsCancelled = true;
                    break;

                default:
                    // Do nothing
            }
        }

        return getItemFactory().createNewItem( name, existingColours );
    }

    protected abstract AbstractLibraryItemFactory<I> getItemFactory();

    @Override
    public final boolean isCancelled()
    {
        return mIsCancelled;
    }

    /**
     * Default conversion for files that use the common library-item columns; a ParseException from
     * date parsing leaves this method, and getItems records it for the row.
     */
    protected I toItem( Map<String, String> datum ) throws ParseException
    {
        String name = datum.get( IOHelper.toFieldName( "ILibraryItem.name" ) );
        Color colour = TabFileHelper.stringToColour( datum.get( IOHelper.toFieldName( "ILibraryItem.color" ) ) );

        I item = createNewItemIfUserWants( name, colour );

        if ( item == null )
        {
            return null;
        }

        item.setComments( datum.get( IOHelper.toFieldName( "ILibraryItem.comments" ) ) );
        item.setCreatedOnDate( TabFileHelper.stringToDate( datum.get( IOHelper.toFieldName( "ILibraryItem.createdOnDate" ) ) ) );
        item.setLastModifiedDate( TabFileHelper.stringToDate( datum.get( IOHelper.toFieldName( "ILibraryItem.lastModifiedDate" ) ) ) );

        return item;
    }
}
