/*
 * Holds one audit group's settings: three enable flags (audit, esig, approval), a list of data
 * groups, a window text, and lists of audit maps and action group info loaded lazily through the
 * AuditConfigSP and ActionGroupESigInfoSP proxies. Every mutator marks the group modified; data
 * group, window text and enable/disable changes also send a record through the AuditClient proxy,
 * but only when the group is neither populating nor new. Child maps and action group info that are
 * new are removed outright, while stored ones are only flagged deleted, so the plain getters
 * filter and the "All" getters do not.
 */
package com.nortaro.core.audit.impl;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.audit.ActionGroupAuditInfo;
import com.nortaro.core.audit.ActionGroupInfo;
import com.nortaro.core.audit.AuditClient;
import com.nortaro.core.audit.AuditConfigSP;
import com.nortaro.core.audit.AuditMap;
import com.nortaro.core.esig.ActionGroupESigInfo;
import com.nortaro.core.esig.ActionGroupESigInfoSP;
import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.security.DataGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * <p>Title: Audit Configuration</p>
 * <p>Description: Bean object of AuditGroup.</p>
 */
public class AuditGroupImpl extends AuditBaseVersionObject
				implements AdministratableAuditGroup {

	/**
	 * Attribute labels and enable/disable values that are sent to AuditClient as the changed
	 * attribute and its old and new values.
	 */
	final String AUDIT_GROUP_ATTR_ENABLE_AUDIT = "Enable Auditing";
	final String AUDIT_GROUP_ATTR_ENABLE_ESIG = "Enable ESig";
	final String AUDIT_GROUP_ATTR_ENABLE_APPROVAL = "Enable Approval";
	final String ENABLE_VALUE = "enable";
	final String DISABLE_VALUE = "disable";
	final String AUDIT_GROUP_ATTR_ADD_DATAGROUP = "Add DataGroup";
	final String AUDIT_GROUP_ATTR_REMOVE_DATAGROUP = "Remove DataGroup";
	final String AUDIT_GROUP_ATTR_WINDOW_TEXT = "Window Text";

	/**
	 * Data groups of this group; addDataGroup keeps entries unique by ID.
	 */
	private ArrayList m_dataGroups = new ArrayList();
	
	/**
	 * Null means not loaded yet; the first access fills them from the service proxies, and
	 * afterwards they also hold entries flagged deleted.
	 */
	ArrayList m_auditMaps;
	ArrayList m_actionGroups;

	public AuditGroupImpl() {
		super();
		m_auditEnabled = false;
		m_esigEnabled = false;
		m_approvalEnabled = false;
		// Each new instance gets a fresh unique ID, so copies made through copyData never share an
		// ID with their source.
		setID(ABID.getOneUniqueID());
		m_auditMaps = null;
		m_actionGroups = null;
	}
	
	/**
	 * constructor
	 * @param name 
	 */
	public AuditGroupImpl(String name){
		this();
		setName(name);
	}

	public void addDataGroup(DataGroup dg) {
		// A duplicate (same ID) returns at once, with no audit record and no change to the
		// modified flag.
		if (containsDataGroup(dg)) {
			return;
		}
		m_dataGroups.add(dg);
		// No record while the group is being loaded (populating) or before it is first stored
		// (new), so only real edits to stored groups are audited.
		if (!isPopulating() && !isNew()) {
			AuditClient mClient =
								(AuditClient) ProxyFactory.instance().getSyncSPProxy("AuditClient");
			mClient.attributeCreatedAudit(
							getName(),
							new String[]{
								AUDIT_GROUP_ATTR_ADD_DATAGROUP},
							dg.getName(),
							getID(),
							getMajorVersion(),
							getMinorVersion(),
							dg.getName());
		}
		setModified(true);
    }

    public void removeDataGroup(DataGroup dg) {
		m_dataGroups.remove(dg);
		if (!isPopulating() && !isNew()) {
			AuditClient mClient =
								(AuditClient) ProxyFactory.instance().getSyncSPProxy("AuditClient");
			mClient.attributeDeletedAudit(
							getName(),
							new String[]{
								AUDIT_GROUP_ATTR_REMOVE_DATAGROUP},
							dg.getName(),
							getID(),
							getMajorVersion(),
							getMinorVersion(),
							dg.getName());
		}
		setModified(true);
    }

    public boolean containsDataGroup(DataGroup dg) {
		Iterator itr = m_dataGroups.iterator();
		while (itr.hasNext()) {
			// Matches by getID().equals, so a different DataGroup object carrying the same ID
			// counts as present.
			if (((DataGroup) itr.next()).getID().equals(dg.getID())) {
				return true;
			}
		}
		return false;
	}

	public Collection getDataGroups() {
		// Returns the live list, so a caller's changes to it bypass both auditing and the modified
		// flag.
		return m_dataGroups;
	}

	/**
	 * return true if this audit group is default audit group
	 * 
	 * @return true if the name is "Default Audit Group"
	 */
	public boolean isDefaultAuditGroup() {
		// A null name yields false instead of throwing.
		if (getName() == null) {
			return false;
		}
		return this.getName().equals("Default Audit Group");
	}

	/**
	 * Flags are set through the private setters rather than enable/disable, so copying writes no
	 * audit records.
	 */
	public void copyData (AdministratableAuditGroup srcGroup) {
			
		// enable
		if (srcGroup.isEnabled("audit")) {
			enableAuditing();
		} else {
			disableAuditing();
		}
		// esig
		if (srcGroup.isEnabled("esig")) {
			enableEsig();
		} else {
			disableEsig();
		}
		// approval
		if (srcGroup.isEnabled("approval")) {
			enableApproval();
		} else {
			disableApproval();
		}
		// auditmap;
		clearAuditMap();
		// getAuditMaps skips deleted maps, so only the source's live maps are copied; each copy is
		// marked new so a later removal drops it outright.
		Iterator itr = srcGroup.getAuditMaps().iterator();
		while (itr.hasNext()) {
			AdministratableAuditMap map = new AuditMapImpl();
			map.setNew(true);
			map.copyData((AdministratableAuditMap) itr.next());
			addAuditMap(map);
		}
		// action group info
		clearActionGroupInfo();
		itr = srcGroup.getActionGroupsInfo().iterator();
		while (itr.hasNext()) {
			ActionGroupInfo map = new ActionGroupInfoImpl();
			map.copyData((ActionGroupInfo) itr.next());
			addActionGroupInfo(map);
		}
		setModified(true);
	}

	
	/** provides the type of this object */
	public String getType() {
		return "AB.Audit.AuditGroup";
	}

	/**
	 * get the maximum length of an attribute name, if the primitive is a
	 * string.
	 *
	 * @param attrName the chosen attribute.
	 * @return the size constraint
	 */
	@Override
	public int getMaxLength(String attrName) {
		// Name is capped at 80 characters and ChallengeText at 500; any other attribute uses the
		// parent's limit.
		if (attrName.equals("Name")) {
			return 80;
		}
		if (attrName.equals("ChallengeText")) {
			return 500;
		}
		return super.getMaxLength(attrName);
	}
	
	public void clearDataGroup() {
		m_dataGroups.clear();
		setModified(true);
	}

	public Collection getAuditMaps() {
		
		if (m_auditMaps == null) {
			getAuditMapsFromSP();
		}
		
		// Builds a fresh list of maps not flagged deleted; changes to it do not reach m_auditMaps.
		ArrayList curObjLst = new ArrayList();
		Iterator itr = m_auditMaps.iterator();
		while (itr.hasNext()) {
			AuditMap map = (AuditMap) itr.next();
			if (!map.isDeleted()) {
				curObjLst.add(map);
			}
		}
		return curObjLst;
	}

	
	/**
	 * Unlike getAuditMaps, this returns the live list including maps flagged deleted.
	 */
	public Collection getAllAuditMaps() {
		if (m_auditMaps == null) {
			AuditConfigSP sp =
				(AuditConfigSP) ProxyFactory.instance().getSyncSPProxy(
					"AuditConfigSP");
			m_auditMaps = new ArrayList(sp.queryAuditMaps(this));
		}
		return m_auditMaps;
	}
	public void addAuditMap(AuditMap map) {
		
		if (m_auditMaps == null) {
			getAuditMapsFromSP();
		}
		
		// The map is pointed back at this group before it joins the list.
		map.setAuditGroup(this);
		m_auditMaps.add(map);
		setModified(true);
	}

	public void removeAuditMap(AuditMap map) {
		
		if (m_auditMaps == null) {
			getAuditMapsFromSP();
		}
		
		Iterator itr = m_auditMaps.iterator();

		while (itr.hasNext()) {
			AdministratableAuditMap map1 =
				(AdministratableAuditMap) itr.next();
			// Only the first entry equal to map is handled; the loop breaks after it.
			if (!map1.equals(map)) {
				continue;
			}
			//remove from collection
			if (map1.isNew()) {
				m_auditMaps.remove(map1);
			} else {
				map1.setDeleted(true);
			}
			break;
		}

		setModified(true);
	}

	public void clearAuditMap() {
		
		if (m_auditMaps == null) {
			getAuditMapsFromSP();
		}
		
		Iterator itr = m_auditMaps.iterator();
		AdministratableAuditMap map;

		// New maps are gathered here and removed after the loop, since removing inside the
		// iteration would throw ConcurrentModificationException.
		ArrayList objsToRemoved = new ArrayList();

		while (itr.hasNext()) {
			map = (AdministratableAuditMap) itr.next();
			if (map.isNew()) {
				objsToRemoved.add(map);
			} else {
				map.setDeleted(true);
			}
		}

		m_auditMaps.removeAll(objsToRemoved);
		setModified(true);
	}

	public Collection getActionGroupsInfo() {
		ActionGroupInfo info;

		ArrayList curObjLst = new ArrayList();
		Iterator itr = getAllActionGroupsInfo().iterator();
		while (itr.hasNext()) {
			info = (ActionGroupInfo) itr.next();
			// Filters on the deleted flag of the wrapped audit info, returning a new list.
			if (!info.getActionGroupAuditInfo().isDeleted()) {
				curObjLst.add(info);
			}
		}
		return curObjLst;
	}

    public Collection getAllActionGroupsInfo() {
		
		// Builds one ActionGroupInfo per audit info returned by queryActionGroupAuditInfos, each
		// paired with its esig info.
		if (m_actionGroups == null) {
			// The list is assigned only after both queries succeed, so if a query throws, a later
			// call queries again.
			ArrayList actionGroups = new ArrayList();
	
			AuditConfigSP sp =
				(AuditConfigSP) ProxyFactory.instance().getSyncSPProxy(
					"AuditConfigSP");
			
			Collection auditInfos = sp.queryActionGroupAuditInfos(this);
			
			//set the ESig info for each action group
			Collection esigInfos = ((ActionGroupESigInfoSP)
									ProxyFactory.instance().getSyncSPProxy("ActionGroupESigInfoSP")
									).query(this);
			
			
			for (Iterator iter = auditInfos.iterator(); iter.hasNext();){
				ActionGroupInfo actionGroupInfo = new ActionGroupInfoImpl();
				ActionGroupAuditInfo actionGroupAuditInfo = (ActionGroupAuditInfo)iter.next();
				actionGroupInfo.setActionGroupAuditInfo(actionGroupAuditInfo);
				//get the associate action group
				
				
				actionGroupInfo.setActionGroupESigInfo(
								getActionGroupEsigInfo(
										esigInfos,
										actionGroupAuditInfo.getActionGroup().getName()
										));
				actionGroups.add(actionGroupInfo);
			}
			m_actionGroups = actionGroups;
			
		}

		return m_actionGroups;
    }
    
	/**
	 * @param esigInfos
	 * @param actionGroupName
	 * @return the ESig info with the given action group name, or null
	 */
	private ActionGroupESigInfo getActionGroupEsigInfo(	Collection esigInfos, 
									String actionGroupName) {
		ActionGroupESigInfo actionGroupEsigInfo = null;
		// Linear scan; the first name match wins.
		for (Iterator iter = esigInfos.iterator(); iter.hasNext();){
			ActionGroupESigInfo agei = (ActionGroupESigInfo)iter.next();
			if (agei.getName().equals(actionGroupName)){
				actionGroupEsigInfo = agei;
				break;
			}
		}
		return actionGroupEsigInfo;
	}

	public void addActionGroupInfo(ActionGroupInfo info) {
		
		// Called for its side effect of loading m_actionGroups, so the add never hits a null list.
		getAllActionGroupsInfo();
		m_actionGroups.add(info);
		setModified(true);
	}

	public void removeActionGroupInfo(ActionGroupInfo info) {
		Iterator itr = getAllActionGroupsInfo().iterator();
		ActionGroupInfo info1;
		while (itr.hasNext()) {
			info1 = (ActionGroupInfo) itr.next();
			if (!info1.equals(info)) {
				continue;
			}
			// Same rule as for audit maps: new entries are dropped, stored ones flagged deleted.
			if (info1.isNew()) {
				m_actionGroups.remove(info1);
			} else {
				info1.setDeleted(true);
			}
			break;
		}

		setModified(true);
	}

	public void clearActionGroupInfo() {
		Iterator itr = getAllActionGroupsInfo().iterator();
		// Collected and removed after the loop for the same reason as in clearAuditMap.
		ArrayList objsToRemoved = new ArrayList();
		ActionGroupInfo info;

		while (itr.hasNext()) {
			info = (ActionGroupInfo) itr.next();
			if (info.isNew()) {
				objsToRemoved.add(info);
			} else {
				info.setDeleted(true);
			}
		}

		m_actionGroups.removeAll(objsToRemoved);
		setModified(true);
	}

	/**
	 * True if the group itself or any loaded child map or action group info is modified; lists
	 * still null were never loaded, so they hold no edits and are skipped.
	 */
	public boolean isPropagationModified() {
		if (isModified()) {
			return true;
		}
		int size;
		if (m_auditMaps != null) {
			size = m_auditMaps.size();
			for (int i = 0; i < size; i++) {
				if (((AuditMap) m_auditMaps.get(i)).isModified()) {
					return true;
				}
			}
		}
		if (m_actionGroups != null) {
			size = m_actionGroups.size();
			for (int i = 0; i < size; i++) {
				if (((ActionGroupInfo) m_actionGroups.get(i)).isModified()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Starts empty rather than null.
	 */
	String m_auditWindowText = "";
	
	public String getAuditWindowText() {
		return m_auditWindowText;
	}

	public void setAuditWindowText(String text) {
		String oldWindowText = m_auditWindowText;
		// A null old text is reported as "" in the audit record; the new text is passed as given.
		if (oldWindowText == null) {
			oldWindowText = "";
		}
		m_auditWindowText = text;
		// auditChange runs before setModified and does nothing while populating or new.
		auditChange(getName(), new String[]{AUDIT_GROUP_ATTR_WINDOW_TEXT}, oldWindowText, text);
		setModified(true);

	}
	/**
	 * disable
	 * @param type
	 */
	public void disable(String type) {

		// An unknown type changes nothing and records nothing; a known one is always recorded as
		// enable to disable, whatever the flag was before.
		if (type.equals("audit")) {
			disableAuditing();
			auditChange(
						getName(),
						new String[]{AUDIT_GROUP_ATTR_ENABLE_AUDIT},
						ENABLE_VALUE,
						DISABLE_VALUE);
		} else if (type.equals("esig")) {
			disableEsig();
			auditChange(
						getName(),
						new String[]{AUDIT_GROUP_ATTR_ENABLE_ESIG},
						ENABLE_VALUE,
						DISABLE_VALUE);
		} else if (type.equals("approval")) {
			disableApproval();
			auditChange(
						getName(),
						new String[]{AUDIT_GROUP_ATTR_ENABLE_APPROVAL},
						ENABLE_VALUE,
						DISABLE_VALUE);			
		}

	}

	/**
	 * enable
	 * @param type
	 */
	public void enable(String type) {

		// Mirror of disable: recorded as disable to enable for "audit", "esig" or "approval" only.
		if (type.equals("audit")) {
			enableAuditing();
			auditChange(
						getName(),
						new String[]{AUDIT_GROUP_ATTR_ENABLE_AUDIT},
						DISABLE_VALUE,
						ENABLE_VALUE);
		} else if (type.equals("esig")) {
			enableEsig();
			auditChange(
						getName(),
						new String[]{AUDIT_GROUP_ATTR_ENABLE_ESIG},
						DISABLE_VALUE,
						ENABLE_VALUE);
		} else if (type.equals("approval")) {
			enableApproval();
			auditChange(
						getName(),
						new String[]{AUDIT_GROUP_ATTR_ENABLE_APPROVAL},
						DISABLE_VALUE,
						ENABLE_VALUE);
		}

	}
	
	/**
	 * check enable
	 * @param type
	 * @return whether the given type is enabled
	 */
	public boolean isEnabled(String type) {
		// Any type other than the three known strings reports false.
		boolean enabled = false;
		if (type.equals("audit")) {
            enabled = isAuditingEnabled();
		} else if (type.equals("esig")) {
            enabled = isEsigEnabled();
		} else if (type.equals("approval")) {
            enabled = isApprovalEnabled();
		}
		return enabled;
	}

	/**
	 * All three start false in the constructor and change only through the private enable/disable
	 * setters below.
	 */
	boolean m_esigEnabled;
	boolean m_auditEnabled;
	boolean m_approvalEnabled;
	
	private void disableEsig(){
		m_esigEnabled = false;
		setModified(true);
		
	}

	
	private void enableEsig(){
		m_esigEnabled = true;	
		setModified(true);
		
	}
	
	private boolean isEsigEnabled(){
		return m_esigEnabled;		
	}
	
	
	private void disableAuditing(){
		m_auditEnabled = false;
		setModified(true);
		
	}

	
	private void enableAuditing(){
		m_auditEnabled = true;	
		setModified(true);
		
	}
	
	private boolean isAuditingEnabled(){
		return m_auditEnabled;		
	}
	
	/**
	 * get the audit maps from SP impl
	 */
	private void getAuditMapsFromSP(){
		AuditConfigSP sp =
		(AuditConfigSP) ProxyFactory.instance().getSyncSPProxy(
			"AuditConfigSP");
		// Copies the query result into a new ArrayList that this group owns and can add to and
		// remove from.
		m_auditMaps = new ArrayList(sp.queryAuditMaps(this));
	}
	
	private void disableApproval(){
		m_approvalEnabled = false;
		setModified(true);
		
	}

	
	private void enableApproval(){
		m_approvalEnabled = true;	
		setModified(true);
		
	}

	private boolean isApprovalEnabled(){
		return m_approvalEnabled;		
	}
	
	/**
	 * audit attribute change
	 * @param instanceName
	 * @param attr
	 * @param oldValue
	 * @param newValue
	 */
	private void auditChange(
					String instanceName,
					String[] attr,
					String oldValue,
					String newValue) {
		// Shared guard for every attribute-change record: populating or new groups produce none.
		if (isPopulating() || isNew()) {
			return;
		}
		AuditClient mClient =
							(AuditClient) ProxyFactory.instance().getSyncSPProxy(
								"AuditClient");
		mClient.attributeModifiedAudit(
								instanceName,
								attr,
								getID(),
								getMajorVersion(),
								getMinorVersion(),
								oldValue,
								newValue);
	}


}
