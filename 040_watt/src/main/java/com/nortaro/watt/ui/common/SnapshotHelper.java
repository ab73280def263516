/*
 * Saves and restores the visible state of a Swing component tree in a Properties object, and loads
 * and saves that object as a file. A walk starts at a root component and builds a dotted key from
 * each named component on the path; each named component is offered to handleTake or
 * handleRestore, which cover buttons, combo boxes, lists, sliders, split panes, tables and trees.
 * Components that are unnamed or not handled have their children walked with the same key, and
 * ISnapshot components take over their own subtree. Static helpers share one lazily created
 * instance, and window-closing and action hooks save to or load from a per-name file.
 */
package com.nortaro.watt.ui.common;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.watt.util.Stringifier;
import com.jidesoft.swing.JideSplitPane;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Handles taking snapshots of ISnapshot compliant UI components.
 */
public class SnapshotHelper implements ISnapshot
{

    /**
     * Root of the walk for the instance methods and for the actions built by takeAndSaveAction and
     * loadAndRestoreAction.
     */
    private Component mComponent;

	/**
	 * Shared instance used by the static helpers; created with a JLabel placeholder root.
	 */
	private static SnapshotHelper sStatic = null;

	/**
	 * Extra key segment for the instance take and restore; null leaves the snapshot name
	 * unchanged.
	 */
	private String mSubname;

	/** Use this as a component's snapshot name to suppress recursion. */
	public static final String STOP = "_STOP_";

	/**
	 * Construct a SnapshotHelper that handles all standard swing types,
	 * or delegates if ISnapshot is implemented.
	 */
	public SnapshotHelper( Component component, String subName )
	{
	    assert component != null;
	    mComponent = component;
	    mSubname = subName;
	}

	public SnapshotHelper( Component component )
	{
	    this( component, null );
	}

	public static SnapshotHelper getInstance()
	{
	    if ( sStatic == null )
	    {
	        sStatic = new SnapshotHelper( new JLabel() );
	    }
	    return sStatic;
	}

	/**
	 * This rebinds the root of the single shared instance, so any earlier caller holding that
	 * instance sees the new root as well.
	 */
	public static SnapshotHelper getInstance( Component comp )
	{
	    if ( sStatic == null )
	    {
	        sStatic = new SnapshotHelper( new JLabel() );
	    }
	    sStatic.mComponent = comp;
	    return sStatic;
	}

	public void restoreSnapshot( final String snapshotName,
			final Properties props )
	{
	    assert snapshotName != null;
	    assert props != null;
		// With snapshotName "main" and subname "left", the walk starts with the key "main.left".
		doRestoreSnapshot(mComponent, appendName(snapshotName, mSubname), props);
	}

	public static void restoreSnapshot( Component comp, String snapshotName,
			Properties props )
	{
	    assert comp != null;
		// Unlike the instance method, no subname is appended, and the shared instance's root is
		// not used.
		getInstance().doRestoreSnapshot(comp, snapshotName, props);
	}

	public void takeSnapshot( String snapshotName,
			Properties props )
	{
	    assert snapshotName != null;
	    assert props != null;
        doTakeSnapshot( mComponent, appendName( snapshotName, mSubname ), props );
	}

	public static void takeSnapshot( Component comp, String snapshotName,
			Properties props )
	{
		getInstance().doTakeSnapshot( comp, snapshotName, props );
	}

	protected void doRestoreSnapshot( Component comp, String snapshotName,
			final Properties props )
	{
		// An ISnapshot component receives the key unchanged and handles itself and its whole
		// subtree; its children are not walked here.
		if (comp instanceof ISnapshot)
		{
			((ISnapshot) comp).restoreSnapshot(snapshotName, props);
			return;
		}

		boolean washandled = false;

		String subname = getSnapshotName( comp );
		// STOP skips this component and every descendant.
		if ( STOP.equals( subname ) )
		{
			return;
		}

		// An unnamed component adds no key segment, so its children are written under the same key
		// as the parent.
		if ( subname != null )
		{
	        snapshotName = appendName(snapshotName, subname);

	        washandled = handleRestore( comp, snapshotName, props);
		}

		// Children are walked when the component was unnamed, its key was missing, or the handler
		// declined it.
		if (!washandled)
		{
			if (comp instanceof Container)
			{
				Container cont = (Container) comp;
				Component[] components = cont.getComponents();
				for (int child = 0; child < components.length; ++child)
				{
					doRestoreSnapshot( components[child], snapshotName, props);
				}
			}
		}
	}

    protected void doTakeSnapshot( Component comp, String snapshotName,
			final Properties props )
	{
		if (comp instanceof ISnapshot )
		{
			((ISnapshot) comp).takeSnapshot(snapshotName, props);
			return;
		}

		// handle all the Swing special cases
		boolean washandled = false;  // for default empty cases, handled is false

		String subname = getSnapshotName( comp );
		if ( STOP.equals( subname ) )
		{
			return;
		}

		if ( subname != null )
		{
			snapshotName = appendName( snapshotName, subname );
			washandled = handleTake( comp, snapshotName, props );
		}

		if ( !washandled )
		{
			// this comp possibly has children; let them
			// also take their snapshots
			if ( comp instanceof Container )
			{
				Container cont = (Container) comp;
				Component[] components = cont.getComponents();
				for ( int child = 0; child < components.length; ++child )
				{
					doTakeSnapshot( components[child], snapshotName, props);
				}
			}
		}
	}

	/**
	 * A missing file gives empty Properties, so a later restore finds no keys and changes nothing.
	 */
	public static Properties loadProperties( String snapshotName ) throws IOException
	{
		File file = new File( getSnapshotFilepath( snapshotName ) );
		Properties props = new Properties();
		if ( file.exists() )
		{
			try ( FileInputStream in = new FileInputStream( file ) )
			{
				props.load( in );
			}
		}
		return props;
	}

	public static void saveProperties( String snapshotName,
			Properties props) throws IOException
	{
	    assert props != null;
	    File file = new File( getSnapshotFilepath( snapshotName ) );
		// The path is relative, so the snapshots directory is created under the current working
		// directory.
		file.getParentFile().mkdirs();
		try ( FileOutputStream out = new FileOutputStream( file ) )
		{
			props.store( out,
					"" ); // //$NON-NLS-1$
		}
	}

	public Action takeAndSaveAction( final String snapshotName,
			String actionName )
	{
		return new AbstractAction( actionName != null ? actionName : I18nHelper.getMessage( SnapshotHelper.class, "SnapshotHelper.Take" )) { //$NON-NLS-1$
			public void actionPerformed( ActionEvent ae )
			{
				Properties properties = new Properties();
				doTakeSnapshot( mComponent, snapshotName, properties );

				try
				{
					saveProperties( snapshotName, properties );
				}
				catch (IOException e)
				{
					// actionPerformed cannot throw a checked exception, so the IOException is
					// wrapped.
					throw new RuntimeException( e );
				}
			}
		};
	}

	public Action loadAndRestoreAction( final String snapshotName,
			String actionName )
	{
		return new AbstractAction( actionName != null ? actionName : I18nHelper.getMessage( SnapshotHelper.class, "SnapshotHelper.Restore" )) { //$NON-NLS-1$
			public void actionPerformed( ActionEvent ae )
			{
				Properties properties;
                try
                {
                    properties = loadProperties( snapshotName );
                }
                catch (IOException e)
                {
                    throw new RuntimeException(e);
                }
                // The file name and the root key are both snapshotName; mSubname is not appended
                // on this path.
                doRestoreSnapshot( mComponent, snapshotName, properties );
			}
		};
	}

	/**
	 * Implement the saving of the current state of a specific component.
	 */
	protected boolean handleTake( Component comp, final String name, final Properties props )
	{
		// Stays true for leaf-like components so their children are not walked; the JideSplitPane
		// branch and any unknown type set it to false.
		boolean washandled = true;

		if ( comp instanceof AbstractButton )
		{
			boolean isSelected = ((AbstractButton) comp).isSelected();
			props.setProperty( name, String.valueOf( isSelected ) );
		}
		else if ( comp instanceof JComboBox )
		{
			// A combo box with nothing selected gives -1; on restore, negative values are skipped.
			int selected = ((JComboBox) comp).getSelectedIndex();
			// set row selection
			props.setProperty( name, String.valueOf( selected ) );
		}
		else if ( comp instanceof JList )
		{
			// Stored as text such as "[0, 3]" and read back on restore with Stringifier.INT_ARRAY.
			int[] selected = ((JList) comp).getSelectedIndices();
			// set rows selection
			props.setProperty( name, Arrays.toString( selected ) );
		}
		else if ( comp instanceof JSlider )
		{
			int slide = ((JSlider) comp).getValue();
			props.setProperty( name, String.valueOf( slide ) );
		}
		else if ( comp instanceof JSplitPane )
		{
			int location = ((JSplitPane) comp).getDividerLocation();
			props.setProperty( name, String.valueOf( location ) );
		}
		else if ( comp instanceof JideSplitPane )
		{
			JideSplitPane jsp = (JideSplitPane) comp;
			// A pane with n panes has n - 1 dividers; with 3 panes, two locations are stored.
			int[] locations = new int[jsp.getPaneCount() - 1];
			for ( int i = 0; i < locations.length; ++i )
			{
				locations[i] = jsp.getDividerLocation( i );
			}
			props.setProperty( name, Arrays.toString( locations ) );
			washandled = false; // subselect to do sub-components
		}
		else if ( comp instanceof JTable )
		{
			washandled = handleTakeTable( (JTable) comp, name, props );
		}
		else if ( comp instanceof JTree )
		{
			washandled = handleTakeTree( (JTree) comp, name, props );
		}
		else
		{
			washandled = false;
		}

		return washandled;
	}

	/**
     * Implement the restoring of the current state of a specific component.
     */
    protected boolean handleRestore( Component comp, final String name, final Properties props )
    {
        // Every handler needs a value at the bare key, so a missing key returns false and the walk
        // goes on into the children.
        String s = props.getProperty(name);
        if ( s == null )
        {
        	return false;
        }

        System.out.println(name + "=" + s); //$NON-NLS-1$

        boolean washandled = true;

        // Boolean.valueOf gives true only for "true" in any letter case; any other text clears the
        // selection.
        if ( comp instanceof AbstractButton )
        {
            ((AbstractButton) comp).setSelected(Boolean.valueOf(s));
        }
        else if ( comp instanceof JComboBox )
        {
            int selected = Integer.parseInt(s);
            // Skips the -1 that handleTake stores when nothing was selected.
            if (selected >= 0) {
                ((JComboBox) comp).setSelectedIndex(selected);
            }
        }
        else if ( comp instanceof JList )
        {
        	int[] selected = Stringifier.INT_ARRAY.valueOf( s );
            ((JList) comp).setSelectedIndices( selected );
        }
        else if ( comp instanceof JSlider )
        {
            int slide = Integer.parseInt(s);
            ((JSlider) comp).setValue(slide);
        }
        else if ( comp instanceof JSplitPane )
        {
            int location = Integer.parseInt(s);
            ((JSplitPane) comp).setDividerLocation(location);
        }
        else if ( comp instanceof JideSplitPane )
        {
            JideSplitPane jsp = (JideSplitPane) comp;
        	int[] locations = Stringifier.INT_ARRAY.valueOf( s );
            // Sets the dividers in index order, one for each stored location.
            for ( int i = 0; i < locations.length; ++i)
            {
                jsp.setDividerLocation(i, locations[i] );
            }
            washandled = false; // subselect to do sub-components
        }
        else if ( comp instanceof JTable )
        {
            // The table and tree handlers read their real data from the extra keys written by
            // handleTakeTable and handleTakeTree.
            washandled = handleRestoreTable( (JTable) comp, name, props, s );
        }
        else if ( comp instanceof JTree )
        {
            washandled = handleRestoreTree( (JTree) comp, name, props, s );
        }
        else
        {
            washandled = false;
        }

        return washandled;
    }

	/**
	 * Reads the per-column entries name.0, name.1 and so on, each holding a model index and a
	 * width, in their saved view order. It sets each column's width and collects the columns in
	 * that order. The columns are rebuilt only when some column is not already at its saved
	 * position.
	 */
	protected boolean handleRestoreTable( JTable table, final String name, final Properties props, String valueString )
	{
		// attempt to restore columns by index
		TableColumnModel columnModel = table.getColumnModel();

		// remove all columns and put back ...
		ArrayList<TableColumn> reorderedColumns = new ArrayList<TableColumn>();
		boolean mustReorder = false;
		// Only positions below the table's current column count are read; a position with no
		// stored entry is skipped.
		for (int c = 0; c < table.getColumnCount(); ++c )
		{
			String prop = props.getProperty( appendName( name, c ) );
			if ( prop != null )
			{
				int[] twoValues = Stringifier.INT_ARRAY.valueOf( prop );
				// Example: name.0 = "[2, 80]" with model column 2 currently in view column 1 gives
				// viewIndex 1, which differs from c = 0, so the columns must be reordered.
				int viewIndex = table.convertColumnIndexToView( twoValues[0] );
				TableColumn column = columnModel.getColumn( viewIndex );
				reorderedColumns.add( column );
				mustReorder |= ( c != viewIndex );
				column.setWidth( twoValues[1] );
				column.setPreferredWidth( twoValues[1] );
			}
		}

		if ( mustReorder )
		{
			// Columns not in the snapshot keep their relative order after the saved ones.
			for (int c = 0; c < table.getColumnCount(); ++c )
			{
				TableColumn tc = columnModel.getColumn( c );
				if ( !reorderedColumns.contains( tc ) )
				{
					reorderedColumns.add( tc );
				}
			}
			// Removing from the last position keeps the lower indices valid while the columns are
			// removed one by one.
			for (int c = table.getColumnCount() - 1; c >= 0; --c )
			{
				columnModel.removeColumn( columnModel.getColumn( c ) );
			}
			// The collected columns are added again in their saved order, followed by any columns
			// that had no stored entry.
			for( TableColumn tc : reorderedColumns )
			{
				columnModel.addColumn( tc );
			}
		}

		return true;
	}

	protected boolean handleTakeTable( JTable table, final String name, final Properties props )
	{
		TableColumnModel columnModel = table.getColumnModel();
		// The column count at the bare key also gives handleRestore a value, so the table is
		// passed on to handleRestoreTable.
		props.setProperty( name, String.valueOf( columnModel.getColumnCount() ) );
		for ( int c = 0; c < columnModel.getColumnCount(); ++c )
		{
			TableColumn column = columnModel.getColumn( c );
			// For two columns this writes, for example, name.0 = "[0, 75]" and name.1 = "[1,
			// 120]", each as model index and width.
			props.setProperty( appendName( name, c ),
					"[" + column.getModelIndex() + ", " + column.getWidth() + "]" ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		return true;
	}

	protected boolean handleRestoreTree( JTree tree, final String name, final Properties props, String valueString )
	{
	    String expandedString = props.getProperty(name + ".expanded"); //$NON-NLS-1$
	    if ( expandedString != null )
	    {
    		BitSet expanded = Stringifier.BITSET.valueOf( expandedString );
    		// Rows are expanded in increasing order. Expanding a row only adds rows below it, so
    		// each lower index already matches the numbering that was in effect when the rows were
    		// recorded.
    		for ( int i = expanded.nextSetBit( 0 ); i >= 0; i = expanded.nextSetBit( i + 1 ) )
    		{
    			tree.expandRow( i );
    		}
	    }

		String selectedString = props.getProperty(name + ".selected"); //$NON-NLS-1$
		if ( selectedString != null )
		{
		    int[] selected = Stringifier.INT_ARRAY.valueOf( selectedString );
	        // Selection is applied after expansion, because the stored row numbers count the rows
	        // of expanded nodes.
	        tree.setSelectionRows( selected );
		}

		return true;
	}

	protected boolean handleTakeTree( JTree tree, final String name, final Properties props )
	{
		int[] rows = tree.getSelectionRows();
		props.setProperty( name + ".selected", Stringifier.INT_ARRAY.toString( rows ) ); //$NON-NLS-1$ //$NON-NLS-2$

	    BitSet expandedRows = new BitSet();
		for ( int r = 0; r < tree.getRowCount(); ++r )
		{
			if ( tree.isExpanded( r ) )
			{
			    expandedRows.set(r);
			}
		}
		// The empty value at the bare key gives handleRestore a value, so the tree is passed on to
		// handleRestoreTree.
		props.setProperty( name, "" ); //$NON-NLS-1$
		// BitSet.toString gives text such as "{0, 2}", read back with Stringifier.BITSET.
		props.setProperty( name + ".expanded", expandedRows.toString() ); //$NON-NLS-1$
try {
	props.store(System.out, ""); //$NON-NLS-1$
}
catch ( IOException e )
{
	throw new RuntimeException( e );
}
		return true;
	}

   /**
     * Sets the snapshot name property for a component.
     */
	public static void setSnapshotName(JComponent jc, String name)
	{
		assert jc != null;
	    // This client property takes precedence over Component.getName in getSnapshotName.
	    jc.putClientProperty("SNAPSHOT_KEY", name); //$NON-NLS-1$
	}

   /**
     * Fetches the snapshot name property for a component, falling back to
     * the component name, or null if the component is not a JComponent.
     */
	public static String getSnapshotName(Component comp)
	{
		String name = null;
		// Plain AWT components get no name, but the walk still visits their children if they are
		// Containers.
		if (comp instanceof JComponent)
		{
			JComponent jc = (JComponent) comp;
					name = (String) jc.getClientProperty("SNAPSHOT_KEY"); //$NON-NLS-1$
					if ( name == null )
					{
						name = jc.getName();
					}
		}
		return name;
	}

	public static String getSnapshotFilepath( String studyName )
	{
		// "study1" gives "snapshots/study1.properties", relative to the working directory.
		return "snapshots/" + studyName + ".properties"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	public static void addClosingListener( final Window w,
			final String snapshotName )
	{
		// Takes the whole window's snapshot at closing; a failed save is only printed, and the
		// window still closes.
		w.addWindowListener( new WindowAdapter()
			{
				public void windowClosing( WindowEvent e )
				{
					Properties properties = new Properties();
					takeSnapshot( w, snapshotName, properties );

					try
					{
						saveProperties( snapshotName, properties );
					}
					catch (IOException ioe)
					{
						ioe.printStackTrace();
					}
				}
			} );
	}

    static String appendName(String rootName, String appendedName)
    {
        // "main" and "tree" give "main.tree"; a null segment returns the root name unchanged.
        return appendedName != null ? rootName + "." + appendedName : rootName;  //$NON-NLS-1$
    }

    static String appendName(String rootName, int i)
    {
        // "tbl" and 2 give "tbl.2", the key of the table's third column entry.
        return rootName + "." + String.valueOf(i);  //$NON-NLS-1$
    }
}
