/*
 * Keeps the queries of every application in one XML file and shows one application's queries in a
 * QueryList, together with a toolbar and a File menu. The constructor loads the file, builds the
 * list, then adds the six shared actions to the toolbar and the menu. Each action reads the list's
 * selection and then either calls a subclass's IQueryManager callback or updates the list. add and
 * delete change the in-memory list, rewrite the whole file and rebuild the tree.
 */
package com.nortaro.core.coregui.QueryManager;

import com.nortaro.core.apv.gui.AbstractActionAPV;
import com.nortaro.core.apv.gui.JMenuAPV;
import com.nortaro.core.apv.gui.JToolBarAPV;
import com.nortaro.core.apv.gui.icons.IconsAPV;
import com.nortaro.core.apv.presentation.ApvStatusBar;
import com.nortaro.core.coregui.CommonGuiUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.NoSuchElementException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;

public abstract class	QueryManager	implements	IQueryManager
{

		/**
		 * Holds the loaded queries of all applications; getQueries filters them by m_app, and
		 * write saves the whole list so other applications' entries are kept.
		 */
		private	ArrayList		m_queries = new ArrayList();
		private String			m_filename;
		String					m_app;
		private	JPanel			m_panel = new JPanel();
		QueryList				m_list;

		// action START
		static final String		NEW_QUERY = "New Query";
		static final String		EDIT_QUERY = "Edit Query";
		static final String		DELETE_QUERY = "Delete Query";
		static final String		EXECUTE_QUERY = "Execute Query";
		static final String		COPY_QUERY = "Copy Query";
		static final String		REMOVE_RESULTS = "Remove Results";

		AbstractActionAPV		m_actionNewQuery;
		AbstractActionAPV		m_actionEditQuery;
		AbstractActionAPV		m_actionDeleteQuery;
		AbstractActionAPV		m_actionExecuteQuery;
		AbstractActionAPV		m_actionCopyQuery;
		AbstractActionAPV		m_actionRemoveResults;

		// action END

		// menu START
		private	JToolBarAPV		m_toolbar	= new JToolBarAPV();
		private	JMenuBar		m_menubar	= new JMenuBar();
		// menu END

		protected QueryManager(String app, final ApvStatusBar bar)
		{
			// A bare file name resolves against the process's working directory.
			this(
				"QueryManager.xml",
				app,
				bar
				);
		}

		protected QueryManager
		(
			String			filename,
			String			app,
			final ApvStatusBar bar
		)
		{
			// The actions must exist before the toolbar and menu below add them. m_filename must
			// be set before read, and read must finish before the list is built so that the list
			// shows the loaded queries.
			initAbstractActions(bar);
			m_filename = filename;
			m_app = app;
			read();

			m_list = new QueryList(this, getQueries());
			m_panel.setLayout(new BorderLayout());
			JScrollPane scroller = new JScrollPane(m_list);
			scroller.setMinimumSize(new Dimension(150, 300));
			m_panel.add(scroller, BorderLayout.CENTER);
			m_panel.add(new JLabel("Queries"), BorderLayout.NORTH);

			m_toolbar.setName("ToolBar");
			JButton tbButton = (JButton)m_toolbar.add(m_actionNewQuery);
			tbButton.setName(NEW_QUERY);
			tbButton.setToolTipText("New Query");
			tbButton = (JButton)m_toolbar.add(m_actionEditQuery);
			tbButton.setName(EDIT_QUERY);
			tbButton.setToolTipText("Edit Query");
			tbButton = (JButton)m_toolbar.add(m_actionDeleteQuery);
			tbButton.setName(DELETE_QUERY);
			tbButton.setToolTipText("Delete Query");
			tbButton = (JButton)m_toolbar.add(m_actionExecuteQuery);
			tbButton.setName(EXECUTE_QUERY);
			tbButton.setToolTipText("Execute Query");
			tbButton = (JButton)m_toolbar.add(m_actionCopyQuery);
			tbButton.setName(COPY_QUERY);
			tbButton.setToolTipText("Copy Query");
			tbButton = (JButton)m_toolbar.add(m_actionRemoveResults);
			tbButton.setName(REMOVE_RESULTS);
			tbButton.setToolTipText("Remove Results");

			JMenuAPV filemenu = new JMenuAPV("File");
			filemenu.setMnemonic('F');
			filemenu.setName("FileMenu");
			// These mnemonics match the ones in the list's popup menu.
			filemenu.add(m_actionNewQuery).setMnemonic('N');
			filemenu.add(m_actionEditQuery).setMnemonic('I');
			filemenu.add(m_actionDeleteQuery).setMnemonic('D');
			filemenu.add(m_actionExecuteQuery).setMnemonic('E');
			filemenu.add(m_actionCopyQuery).setMnemonic('C');
			filemenu.add(m_actionRemoveResults).setMnemonic('R');

			m_menubar.add(filemenu);
		}

		public	String	getAppName()
		{
			return m_app;
		}

		// public api:
		public	void			add(QueryObject qo)
		{
			// No duplicate-name check is made here; isThisNameADuplicate provides that check.
			m_queries.add(qo);
			// Any write error is only displayed, so after a failure the in-memory list can differ
			// from the file.
			write(m_queries);
			// Rebuilding the model clears the selection. Reselecting the new query also fires
			// selectQuery through the list's selection listener.
			m_list.reset(getQueries());
			m_list.select(qo);
		}
		
		public	boolean 		delete(QueryObject qo) throws Exception
		{
			// QueryObject defines no equals, so only the same instance is removed. The file is
			// rewritten before the result is checked, and a miss throws with the query's name.
			boolean ret = m_queries.remove(qo);
			write(m_queries);												// write xml file
			if (! ret)
				throw new Exception("Could not delete '" + qo.getQueryName() + "'.");
			m_list.reset(getQueries());										// reset list of queries
			return ret;
		}
		
		public	void			select(QueryObject qo)
		{
			m_list.select(qo);
		}
		
		public	QueryObject		getSelectedQuery()
		{
			return m_list.getSelectedQuery();
		}

		public	JPanel				getListPanel()
		{
			return m_panel;
		}
	
		public	JTree				getList()
		{
			return m_list;
		}

		public QueryObject[]	getQueries()
		{
			ArrayList queriesForThisApp = new ArrayList();
			for (int ii = 0; ii < m_queries.size(); ii++)
			{
				QueryObject qo = (QueryObject)m_queries.get(ii);
				String app = qo.getAppName();
				if (app.compareTo(m_app) == 0)
					queriesForThisApp.add(qo);
			}
			QueryObject[] objs = new QueryObject[queriesForThisApp.size()];
			queriesForThisApp.toArray(objs);
			Arrays.sort(objs, new QueryNameComparator());
			return objs;
		}

		// helpers:

		private	void		write(ArrayList queries)
		{
			// Opening the output stream empties the file before any query is written.
			File file = new File(m_filename);
			try
			{
				XMLEncoder e = new XMLEncoder(
							   new BufferedOutputStream(
							   new FileOutputStream(file)));

				for (int ii = 0; ii < queries.size(); ii++)
				{
					QueryObject query = (QueryObject)queries.get(ii);
					// XMLEncoder saves each query through its getter/setter pairs, and the
					// user-data property is one of them; read clears that data again.
					e.writeObject(query);
				}
				e.close();
			}
			catch (Throwable e)
			{
				CommonGuiUtils.displayException(e);
			}
		}

		private	void		read()
		{
			File file = new File(m_filename);

			try
			{
				XMLDecoder d = new XMLDecoder(
							   new BufferedInputStream(
							   new FileInputStream(file)));
				try
				{
					// reads until the decoder runs out of objects
					while (true)
					{
						// XMLDecoder signals that it has no more objects by throwing
						// ArrayIndexOutOfBoundsException. The first catch absorbs it as the normal
						// end of the loop.
						QueryObject query = (QueryObject)d.readObject();
						// Every loaded query starts with no user data, so results from an earlier
						// run are not kept.
						query.setUserData(null);
						m_queries.add(query);
					}
				}
				catch (ArrayIndexOutOfBoundsException ex) {}
				catch (NoSuchElementException ex)
				{
					// Any queries decoded before this error are dropped, which leaves the list
					// empty.
					m_queries.clear();
					CommonGuiUtils.displayException(ex);
				}
				d.close();
			}
			catch (FileNotFoundException e)
			{
				// A missing file is not an error: the manager starts with no queries, and the
				// first add creates the file.
				return;
			}
		}

		private void initAbstractActions(final ApvStatusBar bar)
		{
			m_actionNewQuery = new AbstractActionAPV("Create a new query", bar, NEW_QUERY, IconsAPV.getInstance().getIcon("NEW"))
			{
				public void actionPerformed(ActionEvent evt)
				{
					createQuery(QueryManager.this);
				}
			};

			m_actionEditQuery = new AbstractActionAPV("Edit the selected query", bar, EDIT_QUERY, IconsAPV.getInstance().getIcon("QUERY"))
			{
				public void actionPerformed(ActionEvent evt)
				{
					// With no selection the action does nothing; the other selection-based actions
					// use the same guard.
					QueryObject qo = getSelectedQuery();
					if (qo != null)
						editQuery(QueryManager.this, qo);
				}
			};

			m_actionDeleteQuery = new AbstractActionAPV("Delete the selected query", bar, DELETE_QUERY, IconsAPV.getInstance().getIcon("DELETE"))
			{
				public void actionPerformed(ActionEvent evt)
				{
					QueryObject qo = getSelectedQuery();
					if (qo != null)
					{
						Component parent = CommonGuiUtils.getParentContainer(getListPanel());
						int resp = JOptionPane.showConfirmDialog(
							parent,
							"Are you sure you want to delete '" + qo.getQueryName() + "'",
							"Delete",
							JOptionPane.YES_NO_OPTION);
						if (resp == JOptionPane.YES_OPTION)
						{
							// The results are cleared and reported through selectQuery before
							// removal, so the subclass sees the query without user data.
							qo.setUserData(null);
							selectQuery(qo);
							try { delete(qo); }
							catch (Exception e) {
								CommonGuiUtils.displayException(parent, e);
							}
						}
					}
				}
			};

			m_actionExecuteQuery = new AbstractActionAPV("Execute the selected query", bar, EXECUTE_QUERY, IconsAPV.getInstance().getIcon("ANALYZE"))
			{
				public void actionPerformed(ActionEvent evt) 
				{
					QueryObject qo = getSelectedQuery();
					if (qo != null)
					{
						// The callback's return value becomes the query's user data. The tree is
						// then revalidated and repainted so the row is drawn again with that data.
						Object obj = executeQuery(qo);
						qo.setUserData(obj);
						getList().validate();
						getList().invalidate();
						getList().revalidate();
						getList().repaint();
					}
				}
			};

			m_actionCopyQuery = new AbstractActionAPV("Duplicate the selected query", bar, COPY_QUERY, IconsAPV.getInstance().getIcon("COPY"))
			{
				public void actionPerformed(ActionEvent evt)
				{
					QueryObject qo = getSelectedQuery();
					if (qo != null)
					{
						try
						{
							// The clone is a new instance whose name gets a prefix, so "Sales"
							// becomes "Clone of Sales"; add then saves and selects it. Copying the
							// same query twice gives two entries with the same name.
							QueryObject newqo = (QueryObject)qo.clone();
							add(newqo);
						}
						catch (CloneNotSupportedException e)
						{
							CommonGuiUtils.displayException(getListPanel(), e);
						}
					}
				}
			};

			m_actionRemoveResults = new AbstractActionAPV("Remove results from the selected query", bar, REMOVE_RESULTS, IconsAPV.getInstance().getIcon("REMOVE_SAMPLES"))
			{
				public void actionPerformed(ActionEvent evt)
				{
					QueryObject qo = getSelectedQuery();
					if (qo == null)
						return;
					// Only the in-memory result is cleared; the file is not rewritten.
					qo.setUserData(null);
					selectQuery(qo);
					getList().validate();
					getList().invalidate();
					getList().revalidate();
					getList().repaint();
				}
			};
		}

		public JToolBarAPV getToolBar() { return m_toolbar; }
		public JMenuBar getMenuBar() { return m_menubar; }

		// helpers
		public	boolean	isThisNameADuplicate(String queryName, QueryObject qo)
		{
			// Compares names case-insensitively against this application's queries, so "sales"
			// counts as a duplicate of "Sales". Passing the query under edit as qo skips it by
			// identity, which lets it keep its own name; with null every query is checked.
			boolean isDuplicate = false;
			QueryObject[] queries = getQueries();
			for (int ii = 0; ii < queries.length; ii++)
			{
				// skip the query object that the caller is editing.
				if ((qo != null) && qo.equals(queries[ii]))
					continue;
				if (queryName.compareToIgnoreCase(queries[ii].getQueryName()) == 0)
				{
					isDuplicate = true;
					break;
				}
			}
			return isDuplicate;
		}
}
