package com.nortaro.core.audit.file;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.abid.ABIDFormatException;
import com.nortaro.core.audit.file.objects.FileAuditRecordDetail;
import com.nortaro.core.audit.impl.AuditRecord;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Collection;
import java.util.Map;

/**
 * Converts audit record details to and from lines of the IAAUD_AUDIT_RECORD_DETAIL table.
 */
class AuditFileFormatForRecordDetail implements IAuditFileConstants {
	/**
	 * auditRecordID links the detail to its audit record and is written as RECORD_ID. Only the
	 * text fields of auditRecord are copied.
	 */
	static void createFileAuditRecordDetail(ABID auditRecordID, ABID auditRecordDetailID, AuditRecord auditRecord,
			Collection<Object> inMemoryList) {
		FileAuditRecordDetail auditRecordDetail = new FileAuditRecordDetail();
		auditRecordDetail.setId(auditRecordDetailID);
		auditRecordDetail.setAuditRecordID(auditRecordID);
		auditRecordDetail.setReasonText(auditRecord.getReasonText());
		auditRecordDetail.setOldValue(auditRecord.getOldValue());
		auditRecordDetail.setNewValue(auditRecord.getNewValue());
		auditRecordDetail.setCommentText(auditRecord.getCommentText());
		auditRecordDetail.setProductText(auditRecord.getProductText());

		inMemoryList.add(auditRecordDetail);
	}

	/**
	 * Same layout as the record line: TABLE first, null written as the text null, no comma after
	 * the last pair, one line per detail.
	 */
	static void writeDetailLine(FileWriter file, FileAuditRecordDetail auditRecordDetail) throws IOException {
		String output = "TABLE=IAAUD_AUDIT_RECORD_DETAIL,";
		output +="ID="+(auditRecordDetail.getId()==null?"null":auditRecordDetail.getId().toString())+",";
		output +="RECORD_ID="+(auditRecordDetail.getAuditRecordID()==null?"null":auditRecordDetail.getAuditRecordID().toString())+",";
		output += "REASON_TEXT="+(auditRecordDetail.getReasonText()==null?"null":auditRecordDetail.getReasonText())+",";
		output += "OLD_VALUE="+(auditRecordDetail.getOldValue()==null?"null":auditRecordDetail.getOldValue())+",";
		output += "NEW_VALUE="+(auditRecordDetail.getNewValue()==null?"null":auditRecordDetail.getNewValue())+",";
		output += "COMMENT_TEXT="+(auditRecordDetail.getCommentText()==null?"null":auditRecordDetail.getCommentText())+",";
		output += "PRODUCT_TEXT="+(auditRecordDetail.getProductText()==null?"null":auditRecordDetail.getProductText());
		output += "\n";
		file.append(output);
	}

	/**
	 * Text fields are stored exactly as read, and only the two IDs go through ABID.create.
	 */
	static FileAuditRecordDetail parseLine(Map<String, String> lineMap) throws ABIDFormatException {
		FileAuditRecordDetail fileAuditRecordDetail =new FileAuditRecordDetail();
		fileAuditRecordDetail.setId(ABID.create(lineMap.get("ID")));
		fileAuditRecordDetail.setAuditRecordID(ABID.create(lineMap.get("RECORD_ID")));
		fileAuditRecordDetail.setReasonText(lineMap.get("REASON_TEXT"));
		fileAuditRecordDetail.setOldValue(lineMap.get("OLD_VALUE"));
		fileAuditRecordDetail.setNewValue(lineMap.get("NEW_VALUE"));
		fileAuditRecordDetail.setCommentText(lineMap.get("COMMENT_TEXT"));
		fileAuditRecordDetail.setProductText(lineMap.get("PRODUCT_TEXT"));
		return fileAuditRecordDetail;
	}

}
