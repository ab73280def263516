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
	 * the last pair, one line per detail. The text fields go through escape, so a comma or line
	 * break in them does not split the line.
	 */
	static void writeDetailLine(FileWriter file, FileAuditRecordDetail auditRecordDetail) throws IOException {
		String output = "TABLE=IAAUD_AUDIT_RECORD_DETAIL,";
		output +="ID="+(auditRecordDetail.getId()==null?"null":auditRecordDetail.getId().toString())+",";
		output +="RECORD_ID="+(auditRecordDetail.getAuditRecordID()==null?"null":auditRecordDetail.getAuditRecordID().toString())+",";
		output += "REASON_TEXT="+(auditRecordDetail.getReasonText()==null?"null":escape(auditRecordDetail.getReasonText()))+",";
		output += "OLD_VALUE="+(auditRecordDetail.getOldValue()==null?"null":escape(auditRecordDetail.getOldValue()))+",";
		output += "NEW_VALUE="+(auditRecordDetail.getNewValue()==null?"null":escape(auditRecordDetail.getNewValue()))+",";
		output += "COMMENT_TEXT="+(auditRecordDetail.getCommentText()==null?"null":escape(auditRecordDetail.getCommentText()))+",";
		output += "PRODUCT_TEXT="+(auditRecordDetail.getProductText()==null?"null":escape(auditRecordDetail.getProductText()));
		output += "\n";
		file.append(output);
	}

	/**
	 * Text fields go through unescape, and only the two IDs go through ABID.create.
	 */
	static FileAuditRecordDetail parseLine(Map<String, String> lineMap) throws ABIDFormatException {
		FileAuditRecordDetail fileAuditRecordDetail =new FileAuditRecordDetail();
		fileAuditRecordDetail.setId(ABID.create(lineMap.get("ID")));
		fileAuditRecordDetail.setAuditRecordID(ABID.create(lineMap.get("RECORD_ID")));
		fileAuditRecordDetail.setReasonText(unescape(lineMap.get("REASON_TEXT")));
		fileAuditRecordDetail.setOldValue(unescape(lineMap.get("OLD_VALUE")));
		fileAuditRecordDetail.setNewValue(unescape(lineMap.get("NEW_VALUE")));
		fileAuditRecordDetail.setCommentText(unescape(lineMap.get("COMMENT_TEXT")));
		fileAuditRecordDetail.setProductText(unescape(lineMap.get("PRODUCT_TEXT")));
		return fileAuditRecordDetail;
	}

	/**
	 * The line is split at commas and line breaks, so these are written as %2C, %0D and %0A, and
	 * a percent sign as %25.
	 */
	private static String escape(String text) {
		return text.replace("%", "%25").replace(",", "%2C").replace("\r", "%0D").replace("\n", "%0A");
	}

	private static String unescape(String text) {
		return text == null ? null : text.replace("%0A", "\n").replace("%0D", "\r").replace("%2C", ",").replace("%25", "%");
	}

}
