/*
 * Keeps a single FileTransaction per transaction ID in the shared in-memory list, writes each as a
 * TABLE=IAAUD_TRANSACTION line of key/value pairs, and parses such a line back.
 * createFileTransaction checks transactionExist first, so the first audit record of a transaction
 * fixes its client date and zone, while the server date and zone come from the JVM clock and
 * default zone at that moment.
 */
package com.nortaro.core.audit.file;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.abid.ABIDFormatException;
import com.nortaro.core.audit.file.objects.FileTransaction;
import com.nortaro.core.audit.impl.AuditRecord;

import java.io.FileWriter;
import java.io.IOException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

class AuditFileFormatForTransaction implements IAuditFileConstants {
	static void createFileTransaction(AuditRecord auditRecord, Collection<Object> inMemoryList) {
		if (!transactionExist(auditRecord.getTransactionID(), inMemoryList)) {
			FileTransaction transaction = new FileTransaction();
			transaction.setTxnID(auditRecord.getTransactionID());
			transaction.setClientDateCreated(new Timestamp(auditRecord.getClientDateCreated().getTime()));
			transaction.setClientTimeZone(auditRecord.getClientTimeZoneID());

			// The server date is when this entry is created in memory, not when its line is later
			// written.
			transaction.setServerDateRecorded(new Timestamp(new Date().getTime()));
			transaction.setServerTimeZone(TimeZone.getDefault().getID());
			inMemoryList.add(transaction);
		}
	}

	/**
	 * Both dates are written with Timestamp.toString, in the yyyy-mm-dd hh:mm:ss.f form that
	 * Timestamp.valueOf reads back in parseLine; the zone columns write null as the text null.
	 */
	static void writeTransactionLine(FileWriter file, FileTransaction transaction) throws IOException {
		String output = "TABLE=IAAUD_TRANSACTION,";
		output +="AUD_TXN_ID="+(transaction.getID()==null?"null":transaction.getID().toString())+",";
		output +="CLIENT_DATE_CREATED="+new Timestamp(transaction.getClientDateCreated().getTime())+",";
		output +="CLIENT_TIMEZONE="+(transaction.getClientTimeZone()==null?"null":transaction.getClientTimeZone())+",";
		output += "SERVER_DATE_RECORDED="+new Timestamp(transaction.getServerDateRecorded().getTime())+",";
		output += "SERVER_TIMEZONE="+(transaction.getServerTimeZone()==null?"null":transaction.getServerTimeZone());
		output += "\n";
		file.append(output);
	}

	/**
	 * Scans the whole list, skipping entries that are not FileTransaction, and stops at the first
	 * one whose ID equals the given ID by ABID's equals; cost grows with the list length.
	 */
	static boolean transactionExist(ABID transactionID, Collection<Object> inMemoryList) {
		boolean transactionExist = false;
		for (Object object : inMemoryList) {
			if (object instanceof FileTransaction) {
				FileTransaction transaction = (FileTransaction) object;
				if (transactionID.equals(transaction.getID())) {
					transactionExist = true;
					break;
				}
			}
		}
		return transactionExist;
	}

	static FileTransaction parseLine(Map<String, String> lineMap) throws ABIDFormatException, ParseException {
		// Timestamp.valueOf reads the Timestamp.toString text, whose fraction drops trailing zeros.
		// Both use the JVM default zone, and the zone columns are not applied to the parsed dates.
		FileTransaction fileTransaction = new FileTransaction();
		fileTransaction.setTxnID(ABID.create(lineMap.get("AUD_TXN_ID")));
		fileTransaction.setClientDateCreated(Timestamp.valueOf(lineMap.get("CLIENT_DATE_CREATED")));
		fileTransaction.setServerDateRecorded(Timestamp.valueOf(lineMap.get("SERVER_DATE_RECORDED")));
		fileTransaction.setClientTimeZone(lineMap.get("CLIENT_TIMEZONE"));
		fileTransaction.setServerTimeZone(lineMap.get("SERVER_TIMEZONE"));
		return fileTransaction;
	}

}
