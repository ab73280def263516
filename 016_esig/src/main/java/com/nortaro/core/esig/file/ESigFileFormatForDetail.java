/*
 * Writes an event's details as iaesg_event_detail lines and reads such a line back into an
 * ESigEventDetailHistoryImpl. writeDetailsForEvent walks the event's details in list order and
 * calls writeDetailLine for each. writeDetailLine appends one detail line and then that detail's
 * object info lines, so each detail is followed by its own object info records. parseDetailLine
 * reads the same column names back. It then fills in the action group name and the action names by
 * querying the ActionGroupESigInfoSP service.
 */
package com.nortaro.core.esig.file;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.abid.ABIDFormatException;
import com.nortaro.core.esig.ActionGroupESigInfo;
import com.nortaro.core.esig.ActionGroupESigInfoSP;
import com.nortaro.core.esig.ESigAction;
import com.nortaro.core.esig.ESigEvent;
import com.nortaro.core.esig.ESigEventDetail;
import com.nortaro.core.esig.impl.ESigEventDetailHistoryImpl;
import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.security.file.FilePersistence;
import com.nortaro.core.security.util.DBHelper;

import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Helper class to figure out the file format used for the esigeventdetail object.
 */
class ESigFileFormatForDetail
{
	/**
	 * Write the detail portion of an esig event for a file.
	 * 
	 * @param file - already opened file.
	 * @param esigEvent - what we are writing.
	 * @throws IOException 
	 */
	static void writeDetailsForEvent(	FileWriter file,
										ESigEvent esigEvent)
			throws IOException
	{
		// The cast requires getESigEventDetails to return an ArrayList; any other collection type
		// throws ClassCastException here. An empty list writes nothing.
		ArrayList eventDetails = (ArrayList) esigEvent.getESigEventDetails();
		for (int ii = 0; ii < eventDetails.size(); ii++)
		{
			ESigEventDetail eventDetail = (ESigEventDetail) eventDetails.get(ii);
			writeDetailLine(file, esigEvent, eventDetail);
		}
	}

	/**
	 * Each field is written as name=<value>, joined by commas, under the same names
	 * parseDetailLine looks up, so a renamed column must change in both places.
	 */
	static void writeDetailLine(FileWriter file, ESigEvent esigEvent, ESigEventDetail eventDetail)
			throws IOException
	{
		// example: iaesg_event_detail event_detail_id=<...>, ee_id=<...>, object_id=<...>, ..., aag_minor_version=<...>
		String output = "iaesg_event_detail ";

		// IDs and version numbers are dereferenced directly, so a null ID or a null version
		// Integer throws NullPointerException before anything is appended.
		output += "event_detail_id=<" + eventDetail.getID().toString() + '>';
		output += ", ee_id=<" + esigEvent.getID().toString() + '>';
		output += ", object_id=<" + eventDetail.getObjectID().toString() + '>';
		output += ", object_name=<" + eventDetail.getObjectName() + '>';
		output += ", object_major_version=<" + eventDetail.getObjectMajorVersion().intValue() + '>';
		output += ", object_minor_version=<" + eventDetail.getObjectMinorVersion().intValue() + '>';
		output += ", object_type=<" + eventDetail.getObjectType() + '>';

		// note that this may be null!
		if (eventDetail.getCoreDataKey() == null)
		{
			// A null key is written as empty brackets so the column is still present on the line.
			output += ", core_data_key=<>";
		}
		else
		{
			// A non-null key is written as the text DBHelper.toHexString returns for it.
			output += ", core_data_key=<" + DBHelper.toHexString(eventDetail.getCoreDataKey()) + '>';
		}
		
		// note that this may be null!
		if (eventDetail.getFullDataKey() == null)
		{
			output += ", full_data_key=<>";
		}
		else
		{
			output += ", full_data_key=<" + DBHelper.toHexString(eventDetail.getFullDataKey()) + '>';
		}

		output += ", eag_id=<" + eventDetail.getActionGroupESigInfoID().toString() + '>';
		output += ", eag_major_version=<" + eventDetail.getActionGroupESigInfoMajorVersion().intValue() + '>';
		output += ", eag_minor_version=<" + eventDetail.getActionGroupESigInfoMinorVersion().intValue() + '>';
		output += ", ea_id=<" + eventDetail.getESigActionID().toString() + '>';
		output += ", ea_major_version=<" + eventDetail.getESigActionMajorVersion().intValue() + '>';
		output += ", ea_minor_version=<" + eventDetail.getESigActionMinorVersion().intValue() + '>';
		output += ", aag_id=<" + eventDetail.getAuditGroupID().toString() + '>';
		output += ", aag_major_version=<" + eventDetail.getAuditGroupMajorVersion().intValue() + '>';
		output += ", aag_minor_version=<" + eventDetail.getAuditGroupMinorVersion().intValue() + '>';
		// The newline ends the record so each detail takes exactly one line of the file.
		output += "\n";

		// The whole line is built first and appended in one call.
		file.append(output);

		// Object info lines go after their detail line and link back through eed_id, which is this
		// detail's ID.
		ESigFileFormatForObjinfo.writeObjinfoLine(file, eventDetail);
	}

	static ESigEventDetailHistoryImpl parseDetailLine(String line)
			throws ABIDFormatException, ParseException
	{
		ESigEventDetailHistoryImpl detail = new ESigEventDetailHistoryImpl();

		// Order matters here: eag_id must come before ea_id, because the ea_id branch reads the
		// group ID that the eag_id branch has already set on the detail.
		ColToType columns[] =
		{	new ColToType("event_detail_id", ABID.class),
			new ColToType("ee_id", ABID.class),
			new ColToType("object_id", ABID.class),
			new ColToType("object_name", String.class),
			new ColToType("object_major_version", Integer.class),
			new ColToType("object_minor_version", Integer.class),
			new ColToType("object_type", String.class),
			new ColToType("core_data_key", byte[].class),
			new ColToType("full_data_key", byte[].class),
			new ColToType("eag_id", ABID.class),
			new ColToType("eag_major_version", Integer.class),
			new ColToType("eag_minor_version", Integer.class),
			new ColToType("ea_id", ABID.class),
			new ColToType("ea_major_version", Integer.class),
			new ColToType("ea_minor_version", Integer.class),
			new ColToType("aag_id", ABID.class),
			new ColToType("aag_major_version", Integer.class),
			new ColToType("aag_minor_version", Integer.class) };

		for (ColToType ctt : columns)
		{
			// Each column's value is pulled from the line by name and converted to the listed
			// class, so the casts in the branches below must match the ColToType entries.
			Object value = FilePersistence.getValue(line, ctt.m_class, ctt.m_col);

			if (ctt.m_col.compareTo("event_detail_id") == 0)
			{
				detail.setID((ABID) value);
			}
			else if (ctt.m_col.compareTo("ee_id") == 0)
			{
				detail.setEventID((ABID) value);
			}
			else if (ctt.m_col.compareTo("object_id") == 0)
			{
				detail.setObjectID((ABID) value);
			}
			else if (ctt.m_col.compareTo("object_name") == 0)
			{
				detail.setObjectName((String) value);
			}
			else if (ctt.m_col.compareTo("object_major_version") == 0)
			{
				detail.setObjectMajorVersion((Integer) value);
			}
			else if (ctt.m_col.compareTo("object_minor_version") == 0)
			{
				detail.setObjectMinorVersion((Integer) value);
			}
			else if (ctt.m_col.compareTo("object_type") == 0)
			{
				detail.setObjectType((String) value);
			}
			else if (ctt.m_col.compareTo("core_data_key") == 0)
			{
				detail.setCoreDataKey((byte[]) value);
			}
			else if (ctt.m_col.compareTo("full_data_key") == 0)
			{
				detail.setFullDataKey((byte[]) value);
			}
			else if (ctt.m_col.compareTo("eag_id") == 0)
			{
				detail.setActionGroupESigInfoID((ABID) value);
				// The group name comes from a live query, not from the file; if the query returns
				// null, the name stays unset.
				ActionGroupESigInfo actionGroup = getActionGroup((ABID) value);
				if (actionGroup != null)
				{
					detail.setActionGroupESigInfoName(actionGroup.getName());
				}
			}
			else if (ctt.m_col.compareTo("eag_major_version") == 0)
			{
				detail.setActionGroupESigInfoMajorVersion((Integer) value);
			}
			else if (ctt.m_col.compareTo("eag_minor_version") == 0)
			{
				detail.setActionGroupESigInfoMinorVersion((Integer) value);
			}
			else if (ctt.m_col.compareTo("ea_id") == 0)
			{
				ABID actionABID = (ABID) value;
				detail.setESigActionID(actionABID);

				// If eag_id was parsed first, a group holding the actions Sign and Approve gives
				// the action name "Sign, Approve". The ea_id value itself is stored only as the
				// ID.
				ABID esigActionGroup = detail.getActionGroupESigInfoID();
				ActionGroupESigInfo actionGroupESigInfo = getActionGroup(esigActionGroup);
				if (actionGroupESigInfo != null)
				{
					// join the names of all actions in the group
					Collection actions = actionGroupESigInfo.getESigActions();

					String strActions = "";
					for (Iterator it = actions.iterator(); it.hasNext();)
					{
						ESigAction oneAction = (ESigAction) it.next();
						// A separator goes before every name except the first.
						if (strActions.length() > 0)
						{
							strActions += ", ";
						}

						strActions += oneAction.getName();
					}
					detail.setESigActionName(strActions);
				}

			}
			else if (ctt.m_col.compareTo("ea_major_version") == 0)
			{
				detail.setESigActionMajorVersion((Integer) value);
			}
			else if (ctt.m_col.compareTo("ea_minor_version") == 0)
			{
				detail.setESigActionMinorVersion((Integer) value);
			}
		}

		return detail;
	}

	private static ActionGroupESigInfo getActionGroup(ABID abid)
	{
		// The proxy is looked up on every call, and parseDetailLine calls this twice per line,
		// once for eag_id and once for ea_id.
		ActionGroupESigInfoSP m_actionGroupSP = (ActionGroupESigInfoSP) ProxyFactory
				.instance()
				.getSyncSPProxy("ActionGroupESigInfoSP");

		return m_actionGroupSP.query(abid);
	}
}
