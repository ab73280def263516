/*
 * Builds the rows that the tab-delimited writer base class obtains through getData, one map per
 * item, by calling the subclass's toDatum. getData converts the item list on its first call and
 * caches the rows, so items added or changed afterwards are not reflected. createDatum supplies
 * the shared library-item columns under the same field names that AbstractItemReader.toItem looks
 * up.
 */
package com.nortaro.sds.platform.librarymanager.io;

import com.nortaro.sds.platform.ILibraryItem;
import com.nortaro.sds.platform.io.tab.AbstractTabDelimitedFileWriter;
import com.nortaro.sds.platform.io.tab.TabFileHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractItemWriter<I extends ILibraryItem> extends AbstractTabDelimitedFileWriter implements IItemWriter<I>
{
    private File mFile;
    private List<I> mItems;
    private List<Map<String, Object>> mData;

    public AbstractItemWriter( File file,
                               List<I> items )
    {
        this.mFile = file;
        // The list is kept as passed, not copied.
        this.mItems = items;
    }

    @Override
    public final File getFile()
    {
        return mFile;
    }

    @Override
    protected final List<Map<String, Object>> getData()
    {
        if ( mData == null )
        {
            mData = new ArrayList<Map<String, Object>>();

            for ( I item : mItems )
            {
                mData.add( toDatum( item ) );
            }
        }

        return mData;
    }

    protected abstract Map<String, Object> toDatum( I reagent );

    protected final Map<String, Object> createDatum( I item )
    {
        Map<String, Object> datum = new HashMap<String, Object>();

        datum.put( IOHelper.toFieldName( "ILibraryItem.name" ), item.getName() );
        datum.put( IOHelper.toFieldName( "ILibraryItem.comments" ), item.getComments() );
        // Colour and dates become text through TabFileHelper, the same helper whose parsers the
        // reader uses.
        datum.put( IOHelper.toFieldName( "ILibraryItem.color" ), TabFileHelper.colourToString( item.getColor() ) );
        datum.put( IOHelper.toFieldName( "ILibraryItem.createdOnDate" ), TabFileHelper.dateToString( item.getCreatedOnDate() ) );
        datum.put( IOHelper.toFieldName( "ILibraryItem.lastModifiedDate" ), TabFileHelper.dateToString( item.getLastModifiedDate() ) );

        return datum;
    }
}
