/*
 * Adapts one instance's audit records to the IReportPrt interface that the print and preview
 * engines read. The constructor builds a single SectionAuditRecords from the instance name,
 * records and column settings. The section queries delegate to it by index, and the rest return
 * fixed values: left alignment, no embedded components and no file.
 */
package com.nortaro.core.audit.apps.history;

import com.nortaro.core.audit.impl.AuditRecord;
import com.nortaro.core.print.IReportPrt;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;

class PrintManagerImpl implements IReportPrt {
	/**
	 * Holds SectionAuditRecords objects; the constructor adds exactly one, so 0 is the only valid
	 * section index.
	 */
	private ArrayList m_sections;

	PrintManagerImpl(String instancename, AuditRecord[] recs, ColumnPersistence[] cols) {
		m_sections = new ArrayList();
		// An instance named Pump1 gives the section title "Instance <Pump1>".
		String title = "Instance <"+instancename+">";
		SectionAuditRecords section = new SectionAuditRecords(title, cols);
		// The same column settings go to both the section constructor and add, so headers and cell
		// data follow the same choices.
		section.add(recs, cols);
		m_sections.add(section);
	}

	public String getDocumentName() {return "Audit History Viewer Records";}
	public File getFile() {return null;}
	/**
	 * Both dates are the current time at each call, not stored values.
	 */
	public Date getCreationDate() {return new Date();}
	public Date getModificationDate() {return new Date();}

	public int getSectionCount() {return m_sections.size();}
	public String getSectionName(int sectionIndex) {
		// An index other than 0 makes ArrayList.get throw IndexOutOfBoundsException.
		SectionAuditRecords sec = (SectionAuditRecords)m_sections.get(sectionIndex);
		return sec.getSectionName();
	}
	/**
	 * Every section reports that it has data, whatever the record count.
	 */
	public boolean sectionContainsData(int sectionIndex) {return true;}
	public int getSectionAlignment(int sectionIndex) {return ALIGN_LEFT;}
	public int getSectionColumnCount(int sectionIndex) {
		SectionAuditRecords sec = (SectionAuditRecords)m_sections.get(sectionIndex);
		return sec.getColumnCount();
	}
	public int getSectionRowCount(int sectionIndex) {
		SectionAuditRecords sec = (SectionAuditRecords)m_sections.get(sectionIndex);
		return sec.getRowCount();
	}
	public String getSectionColumnHeader(int sectionIndex, int columnIndex) {
		SectionAuditRecords sec = (SectionAuditRecords)m_sections.get(sectionIndex);
		return sec.getColumnHeader(columnIndex);
	}

	public int getSectionColumnHeaderAlignment(int sectionIndex, int columnIndex) {return ALIGN_LEFT;}
	public int getSectionColumnAlignment(int sectionIndex, int columnIndex) {return ALIGN_LEFT;}
	public int getSectionColumnWidth(int sectionIndex, int columnIndex) {
		SectionAuditRecords sec = (SectionAuditRecords)m_sections.get(sectionIndex);
		return sec.getColumnWidth(columnIndex);
	}
	public int getSectionColumnDecimalPointOffset(int sectionIndex, int columnIndex) {return 0;}
	public String getSectionCell(int sectionIndex, int rowIndex, int columnIndex) {
		SectionAuditRecords sec = (SectionAuditRecords)m_sections.get(sectionIndex);
		return sec.getData(rowIndex, columnIndex);
	}

	/**
	 * Sections contain no embedded components, so the component accessors return a count of 0,
	 * empty names and null.
	 */
	public int getSectionComponentCount(int sectionIndex) {return 0;}
	public String getSectionComponentName(int sectionIndex, int compIndex){return "";}
	public Component getSectionComponent(int sectionIndex, int compIndex) {return null;}
	public int getSectionComponentAlignment(int sectionIndex, int compIndex){return ALIGN_LEFT;}

	public boolean getDisplayReportDialog(){return false;}
}
