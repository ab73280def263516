/*
 * Shows one shared label that reads On if any registered auditable name is switched on, and Off
 * otherwise, with a tooltip that lists each name and its state. setAuditableObjects replaces the
 * names with entries that are all Off, and setAuditableObjectStatus adds or updates one entry;
 * both then rebuild the label and tooltip from the shared map.
 */
package com.nortaro.sds.tools.ui;

import java.awt.Font;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

public class AuditStatusPanel extends JPanel  {
	private static AuditStatusPanel mInstance=null;
	private final HashMap mHashMap=new HashMap();
	private JLabel mLabel=new JLabel();
	
	private AuditStatusPanel() {
		setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		mLabel.setFont(new Font("Arial",Font.PLAIN,10));
		add(mLabel);
	}
	/**
	 * Creates the instance on first call, without locking.
	 */
	public static AuditStatusPanel getInstance() {
		if(mInstance==null) {
			mInstance=new AuditStatusPanel();
		}
		return mInstance;
	}
	public void setAuditableObjects(String[] auditableNames) {
		mHashMap.clear();
		for(int i=0;i<auditableNames.length;i++) {
			mHashMap.put(auditableNames[i], Boolean.FALSE);
		}
		updateStatus();
	}
	public void setAuditableObjectStatus(String name, boolean bAuditOn) {
		mHashMap.put(name, new Boolean(bAuditOn));
		updateStatus();
	}
	public String[] getAuditableObjects() {
		return (String[])mHashMap.keySet().toArray(new String[0]);		
	}
	public boolean getAuditableObjectStatus(String name) {
		// Unboxes the stored Boolean, so a name that was never registered throws a
		// NullPointerException.
		return (Boolean)mHashMap.get(name);
	}
	private void updateStatus() {
		StringBuffer buff=new StringBuffer();
		buff.append("<html>");
		Iterator it=mHashMap.entrySet().iterator();
		// Set when at least one entry is on; an empty map leaves the label at Off.
		boolean flag=false;
		while(it.hasNext()) {
			Map.Entry me=(Map.Entry)it.next();
			boolean on=((Boolean)me.getValue()).booleanValue();
			if(on) {
				flag=true;
			}
			buff.append("<b>"+me.getKey()+":</b> "+(on?"On":"Off"));
			if(it.hasNext()) {
				buff.append("<br>");
			}
		}
		buff.append("</html>");
		setToolTipText(buff.toString());
		mLabel.setText("Audit Status: "+(flag?"On":"Off"));
	}
}
