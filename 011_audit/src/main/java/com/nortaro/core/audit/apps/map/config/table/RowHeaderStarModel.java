/*
 * Labels row headers by delegating to a wrapped header model, except that the last row shows "*"
 * when the underlying audit model reports a blank last row. setMainTableModel hands the main model
 * to both models, so the wrapped one always sees it too.
 */
package com.nortaro.core.audit.apps.map.config.table;

import javax.swing.table.TableModel;

class RowHeaderStarModel extends BaseRowHeaderModel
{
	BaseRowHeaderModel m_headerModel;
	RowHeaderStarModel(BaseRowHeaderModel imodel)
	{
		m_headerModel = imodel;
	}
	@Override
	public void setMainTableModel(TableModel model)
	{	super.setMainTableModel(model);
		m_headerModel.setMainTableModel(model);
	}
	public Object getValueAt(int row, int column) 
	{
		if(m_mainModel == null)
			return m_headerModel.getValueAt(row,column);
		else
		{	AuditBaseTableModel model;
			// The main model is either a TableMap around the audit model or the audit model
			// itself, and any other model type falls back to the wrapped labels.
			if(m_mainModel instanceof TableMap)
			{	if(((TableMap)m_mainModel).getModel() instanceof AuditBaseTableModel)
					model = ((TableMap)m_mainModel).getModel();
				else
					return m_headerModel.getValueAt(row,column);
			}
			else if(m_mainModel instanceof AuditBaseTableModel)
				model = (AuditBaseTableModel)m_mainModel;
			else
				return m_headerModel.getValueAt(row,column);
			
			// With 5 rows and a blank last row, row 4 gives "*" and rows 0 to 3 come from the
			// wrapped model.
			if(model.isLastRowBlank() && model.getRowCount() == row+1)
				return "*";
			else
				return m_headerModel.getValueAt(row,column);
		}
	}
}
