package com.nortaro.sds.platform.librarymanager;

import com.nortaro.core.abid.ABID;
import com.nortaro.sds.platform.ILibraryItem;
import com.nortaro.sds.platform.ILibraryItemManager;
import com.nortaro.sds.platform.filterable.FilterHelper;
import com.nortaro.sds.platform.filterable.FilterItem;
import com.nortaro.sds.platform.filterable.FilterItemAttribute;
import com.nortaro.sds.platform.filterable.IFilterHelper;
import com.nortaro.sds.platform.filterable.IFilterable;
import com.nortaro.sds.platform.i18n.I18nHelper;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Layers the table model for a {@link ILibraryItemManager} on top of the manager. I.e. {@link #getValueAt(int, int)},
 * etc. normally wouldn't exist, except that we can provide them generically by delegating to methods that allow impls
 * to provide their values more easily, e.g. {@link #getValue(ILibraryItem, String)}.
 *
 * <p>Also supports filtering.</p>
 */
@SuppressWarnings(value = { "serial" })
public abstract class AbstractItemManagerTableModelAdapter<I extends ILibraryItem> extends AbstractTableModel implements ILibraryItemManager<I>, IFilterable, IFilterHelper {

  /** {@link I18nHelper}. */
  private static final I18nHelper I18N_HELPER = new I18nHelper(AbstractItemManagerTableModelAdapter.class);

  /** The subkey used for column names. */
  protected static final String COLUMN_NAME_I18N_SUBKEY = ".columnName.";

  /** {@link ILibraryItemManager} managed item. */
  private ILibraryItemManager<I> mManager;

  /** Current filter applied to this model. */
  private FilterItemAttribute[] mFilter;

  /** The filtered item list. */
  private List<I> mFilteredItemList = new ArrayList<I>();

  /** FilterItems with all attributes needed to remove or filter based on a column. */
  private FilterItem[] mFilterTypes;

  /**
   * Constructs a new <code>{@link AbstractItemManagerTableModelAdapter}.java</code>.
   *
   * @param manager
   */
  protected AbstractItemManagerTableModelAdapter(ILibraryItemManager<I> manager) {
    super();
    mManager = manager;
    // Starts with no filter, so every item the manager holds at construction is a row. After this
    // the list is rebuilt only by reapplyFilter().
    mFilteredItemList.addAll(manager.findAll());
  }

  /**
   * {@inheritDoc}
   *
   * @see javax.swing.table.TableModel#getRowCount()
   */
  @Override
  public int getRowCount() {
    return findFiltered().size();
  }

  /**
   * {@inheritDoc}
   *
   * @see javax.swing.table.AbstractTableModel#getColumnName(int)
   */
  @Override
  public String getColumnName(int columnIndex) {
    // The key is "AbstractItemManagerTableModelAdapter.columnName." plus the column key, e.g.
    // AbstractItemManagerTableModelAdapter.columnName.ILibraryItem.name. It is looked up in this
    // class's bundle whichever subclass is in use.
    String key = "AbstractItemManagerTableModelAdapter" + COLUMN_NAME_I18N_SUBKEY + getColumnKeyForIndex(columnIndex);
    return I18N_HELPER.getMessage(key);
  }

  /**
   * {@inheritDoc}
   *
   * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
   */
  @Override
  public Class<?> getColumnClass(int columnIndex) {
    String key = getColumnKeyForIndex(columnIndex);
    // Keys are matched by identity, so getColumnKeys() must return these same literals. Only the
    // five base keys are known here. A subclass with other keys must override this, or
    // getFilterTypes() throws, since it asks every column for its class.
    if (key == "ILibraryItem.name") {
      return String.class;
    }

    if (key == "ILibraryItem.color") {
      return Color.class;
    }

    if (key == "ILibraryItem.comments") {
      return String.class;
    }

    if (key == "ILibraryItem.createdOnDate") {
      return Date.class;
    }

    if (key == "ILibraryItem.lastModifiedDate") {
      return Date.class;
    }

    throw new RuntimeException("There's a column key we haven't accounted for: " + key);
  }

  /**
   * {@inheritDoc}
   *
   * @see javax.swing.table.TableModel#getValueAt(int, int)
   */
  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    // Row indexes refer to the filtered list, not to findAll().
    I item = findFilteredByRowIndex(rowIndex);
    String key = getColumnKeyForIndex(columnIndex);
    return getValue(item, key);
  }

  /**
   * Get the data value at the row for the column of the filter item.
   *
   * @param aFilterItem the {@link FilterItem}, including the column index
   * @param aRowIndex the row to return the value for
   * @return the data value, as an {@link Object}, at the row for the column position
   */
  public Object getFilterDataValueAt(FilterItem aFilterItem, int aRowIndex) {
    // The column number was recorded when getFilterTypes() built the filter item.
    int columnIndex = aFilterItem.getColumnNumber(this);
    return getValueAt(aRowIndex, columnIndex);
  }

  /**
   * Returns the value for the given item and key.  {@code I} is passed due
   * to cases that require filtered and unfiltered data.
   *
   * @param item
   * @param key
   * @return
   */
  protected Object getValue(I item, String key) {
    // Same identity rule as getColumnClass(). Subclasses adding columns must handle their own keys
    // before reaching this.
    if (key == "ILibraryItem.name") {
      return item.getName();
    }

    if (key == "ILibraryItem.comments") {
      return item.getComments();
    }

    if (key == "ILibraryItem.color") {
      return item.getColor();
    }

    if (key == "ILibraryItem.createdOnDate") {
      return item.getCreatedOnDate();
    }

    if (key == "ILibraryItem.lastModifiedDate") {
      return item.getLastModifiedDate();
    }

    throw new RuntimeException("Unknown key: " + key);
  }

  /**
   * {@inheritDoc}
   *
   * @see javax.swing.table.AbstractTableModel#setValueAt(java.lang.Object, int, int)
   */
  @Override
  public void setValueAt(Object value, int rowIndex, int columnIndex) {
    // The table is read-only. AbstractTableModel reports no cell as editable, so JTable does not
    // normally call this.
    throw new RuntimeException("setValueAt not supported");
  }

  /**
   * {@inheritDoc}
   *
   * @see ILibraryItemManager#load(ABID)
   */
  @Override
  public I load(ABID id) {
    return mManager.load(id);
  }

  /**
   * {@inheritDoc}
   *
   * @see ILibraryItemManager#store(ILibraryItem)
   */
  @Override
  public void store(I item) {
    // if an item with the same name is already stored, reuse its ID
    I itemAlreadyInStore = item == null ? null : mManager.findByName(item.getName());
    // An item whose name is already stored is given that item's ID, so the store goes out under
    // the existing ID rather than a second one for the same name. A null item skips the lookup and
    // is passed to the manager as is.
    if (itemAlreadyInStore != null) {
      item.setId(itemAlreadyInStore.getId());
    }

    mManager.store(item);
    // Refilter before firing, so listeners that re-read getRowCount() see the updated list.
    reapplyFilter();
    fireTableDataChanged();
  }

  /**
   * {@inheritDoc}
   *
   * @see ILibraryItemManager#findAll()
   */
  @Override
  public List<I> findAll() {
    return mManager.findAll();
  }

  /**
   * Returns the items that pass the current filter.
   *
   * @return List<I>
   */
  public List<I> findFiltered() {
    return mFilteredItemList;
  }

  /**
   * {@inheritDoc}
   *
   * @see ILibraryItemManager#findByName(String)
   */
  @Override
  public I findByName(String name) {
    return mManager.findByName(name);
  }

  /**
   * Returns the filtered item at the specified row index.
   *
   * @param rowIndex the row index
   * @return {@link I}
   * @throws IllegalArgumentException if row index is out of acceptable range
   */
  public I findFilteredByRowIndex(int rowIndex) {
    if (rowIndex < 0 || rowIndex >= getRowCount()) {
      // The message gives the bad index and the last valid one. On an empty table the last valid
      // index is -1.
      String[] indices = new String[] { I18nHelper.formatInteger(rowIndex), I18nHelper.formatInteger(getRowCount() - 1) };
      String msg = I18nHelper.getMessage(AbstractItemManagerTableModelAdapter.class, "AbstractItemManagerTableModelAdapter.INVALID_INDEX", indices);
      throw new IllegalArgumentException(msg);
    }

    return findFiltered().get(rowIndex);
  }

  /**
   * {@inheritDoc}
   *
   * @see ILibraryItemManager#delete(ILibraryItem)
   */
  @Override
  public void delete(I item) {
    mManager.delete(item);
    reapplyFilter();
    fireTableDataChanged();
  }

  /**
   * Deletes filtered items.
   */
  public void deleteFiltered() {
    // Copied because every delete() clears and refills the filtered list, which would break
    // iteration over it.
    List<I> items = new ArrayList<I>(findFiltered());
    for (I item : items) {
      delete(item);
    }
  }

  /**
   * Deletes rows by row index.  Iterates backwards so that deleting a row doesn't shift
   * the indexes of rows still to be deleted.
   *
   * <p>Table shows a filtered view but indices are reapplied to underlying model by {@link #findFilteredByRowIndex(int)}.</p>
   *
   * @param selectedRowIndexes the selected row indexes
   */
  public void deleteByRowIndexes(int[] selectedRowIndexes) {
    // Each delete refilters and shifts later rows up by one, so indexes must be ascending. E.g.
    // {1, 3} deletes row 3 first, and row 1 still names the same item. If an index throws, the
    // deletions already made stay in place.
    for (int i = selectedRowIndexes.length - 1; i >= 0; --i) {
      I item = findFilteredByRowIndex(selectedRowIndexes[i]);
      delete(item);
    }
  }

  /**
   * Returns a list of all names in the manager.
   *
   * @return List<String>
   */
  public List<String> getItemNames() {
    List<I> items = findAll();
    // Names come from every item, not just the filtered rows. The row count is only a capacity
    // hint.
    List<String> itemNames = new ArrayList<String>(getRowCount());
    for (I item : items) {
      itemNames.add(item.getName());
    }
    return itemNames;
  }

  /**
   * {@inheritDoc}
   *
   * @see javax.swing.table.AbstractTableModel#getColumnCount()
   */
  @Override
  public int getColumnCount() {
    return getColumnKeys().length;
  }

  /**
   * {@inheritDoc}
   *
   * @see IFilterable#getFilter()
   */
  @Override
  public FilterItemAttribute[] getFilter() {
    return mFilter;
  }

  /**
   * Returns an array of FilterItems containing type and values for each item corresponding
   * to the Table Model data types and a unique list of the data, respectively.  Note that
   * ILibraryItem color column is currently omitted.  To change this, modify this method.
   *
   * @return FilterItem[]
   */
  public FilterItem[] getFilterTypes() {
    // Built once and cached. Column names and the value lists from getFilterValuesFor() are not
    // refreshed after store, delete or setFilter.
    if (mFilterTypes == null) {

      List<FilterItem> filterItemList = new ArrayList<FilterItem>();
      for (int columnIndex = 0 ; columnIndex < getColumnCount(); ++columnIndex) {

        // omit the color column
        Class columnClass = getColumnClass(columnIndex);
        if (columnClass != Color.class) {
          FilterItem filterItem = new FilterItem(columnClass, getColumnName(columnIndex), getFilterValuesFor(columnIndex));
          // Records the model column so getFilterDataValueAt() can map back. List positions stop
          // matching column indexes once the colour column is skipped.
          filterItem.setColumnNumber(columnIndex);
          filterItemList.add(filterItem);
        }
      }
      mFilterTypes = filterItemList.toArray(new FilterItem[filterItemList.size()]);
    }

    return mFilterTypes;
  }

  /**
   * {@inheritDoc}
   *
   * @see IFilterable#setFilter(FilterItemAttribute[])
   */
  @Override
  public void setFilter(FilterItemAttribute[] aFilter) {
    // A null filter keeps every item.
    mFilter = aFilter;
    reapplyFilter();
    fireTableDataChanged();
  }

  /**
   * {@inheritDoc}
   *
   * @see com.nortaro.sds.platform.filterable.IFilterHelper#getFilterDataCount()
   */
  @Override
  public int getFilterDataCount() {
    if (mFilteredItemList == null) {
      return getRowCount();
    }
    return mFilteredItemList.size();
  }

  /**
   * Returns the column index for a given column key.
   *
   * <p>Convenience method for performing reverse mapping.</p>
   *
   * <p>TODO Cache column keys to indices as a map</p>
   *
   * @param key
   * @return int index, or -1 if the key is not found
   */
  protected int getColumnIndexForKey(String key) {
    // Linear search on each call. Returns -1 when the key is absent.
    return Arrays.asList(getColumnKeys()).indexOf(key);
  }

  /**
   * Returns the column key for a given column index.
   *
   * @param columnIndex the column index
   * @return {@link String} column key
   * @throws IllegalArgumentException if column index is out of acceptable range
   */
  protected String getColumnKeyForIndex(int columnIndex) {
    if (columnIndex < 0 || columnIndex >= getColumnKeys().length) {
      String[] indices = new String[] { I18nHelper.formatInteger(columnIndex), I18nHelper.formatInteger(getColumnKeys().length - 1) };
      throw new IllegalArgumentException(I18nHelper.getMessage(AbstractItemManagerTableModelAdapter.class, "AbstractItemManagerTableModelAdapter.INVALID_COLUMN", indices));
    }

    return getColumnKeys()[columnIndex];
  }

  /**
   * Reapply the filter based on current data set.
   */
  protected void reapplyFilter() {
    // Refilled with every item before filtering, so any row read through getValueAt() while
    // applyFilters runs is row i of findAll().
    mFilteredItemList.clear();
    mFilteredItemList.addAll(findAll());
    if (getFilter() != null) {
      int[] indexesOfItemsToKeep = FilterHelper.applyFilters(getFilter(), this);

      // Sort as next part uses binary search to determine if index is "in"
      Arrays.sort(indexesOfItemsToKeep);

      // findAll() must return items in the same order as in the call above, because the kept
      // indexes are matched against this list. E.g. kept {3, 0} sorts to {0, 3}; with five items,
      // items 1, 2 and 4 are removed.
      List<I> unfilteredItems = findAll();
      for (int i = 0; i < unfilteredItems.size(); ++i) {
        // A negative result means index i was not kept.
        if (Arrays.binarySearch(indexesOfItemsToKeep, i) < 0) {
          mFilteredItemList.remove(unfilteredItems.get(i));
        }
      }
    }
  }

  /**
   * Get this set of unique filter values for the specified column from the data model.
   *
   * @param aColumnIndex column index
   * @return String[] filter values to show in the secondary combo box so the user can make selection.
   */
  protected abstract String[] getFilterValuesFor(int aColumnIndex);

  /**
   * Each impl must provide its column keys, i.e. keys to i18n properties for column names, etc.
   *
   * @return String[]
   */
  protected abstract String[] getColumnKeys();

}
