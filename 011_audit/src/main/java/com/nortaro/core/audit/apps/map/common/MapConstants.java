/*
 * Holds the shared display strings and tree icons for the audit map screens, and converts between
 * AuditInfo integer states and the labels shown in combo boxes. The two static methods are exact
 * inverses over five states, and both throw on anything else. All icons load together when the
 * class first initialises.
 */
package com.nortaro.core.audit.apps.map.common;

import com.nortaro.core.audit.AuditInfo;
import com.nortaro.core.apv.gui.icons.IconsAPV;

import javax.swing.ImageIcon;

public class MapConstants
{
    /**
     * These are compile-time String constants, so other classes inline them, and reading them does
     * not initialise this class or load the icons below.
     */
    static public final String SIMPLE_STR = "Simple";
    static public final String OBJECTREF_STR = "Reference";
    static public final String COLLECTION_STR = "Collection";
    static public final String COMPOSITE_STR = "Composite";
    
    /**
     * These are the exact labels offered in the reason-form combo, and isFreeTextEntry compares
     * against FREE_FORM, so the combo items must come from these constants.
     */
    static public final String FREE_FORM = "Free Form Field";
    static public final String PREDEFINED = "Predefined Reason";

    /**
     * Each icon is fetched once, during class initialisation, so the first call to any method here
     * or any read of an icon field loads every one of them.
     */
    static public final ImageIcon m_iconComposite = IconsAPV.getInstance().getIcon("ANALYSIS_MANAGER");
    static public final ImageIcon m_iconCollection = IconsAPV.getInstance().getIcon("DATABASE");
    static public final ImageIcon m_iconAuditMap = IconsAPV.getInstance().getIcon("AUDIT_MAP");
    static public final ImageIcon m_iconAttribute = IconsAPV.getInstance().getIcon("AUDIT_ATTRIBUTE");
    static public final ImageIcon m_iconAuditGroup = IconsAPV.getInstance().getIcon("IFILES");
    static public final ImageIcon m_iconSystem = ImageIconLoader.getInstance().getImageIcon("system.gif");
    static public final ImageIcon m_iconAction = ImageIconLoader.getInstance().getImageIcon("Action.gif");
    static public final ImageIcon m_iconActionGroup = ImageIconLoader.getInstance().getImageIcon("ActionGroup.gif");
    
    static public final ImageIcon UP_ICON = ImageIconLoader.getInstance().getImageIcon("Up.gif");
    static public final ImageIcon DOWN_ICON = ImageIconLoader.getInstance().getImageIcon("Down.gif");
    
    /**
     * Returns the label for one of the five AuditInfo constants; for example, ASK_REASON gives
     * "On". Any other value throws, so the method never returns the initial null.
     */
    public static String getAuditState(int auditstate) {
        String ret = null;

        switch (auditstate) {
            case AuditInfo.DISABLED:
                ret = "Disabled";
                break;
            case AuditInfo.ENABLED:
                ret = "Enabled";
                break;
            case AuditInfo.ASK_REASON:
                ret = "On";
                break;
            case AuditInfo.OFF:
                ret = "Off";
                break;
            case AuditInfo.SILENT:
                ret = "Silent";
                break;
            default:
                throw new RuntimeException(
                        "AuditMapTable.getAuditState: Unknown state: "
                                + auditstate);
        }
        return ret;
    }
    
    /**
     * Reverses getAuditState with exact, case-sensitive matching, so
     * getAuditInfoForAuditState(getAuditState(x)) returns x for all five states. "on", an unknown
     * label or null all fall through to the throw.
     */
    public static int getAuditInfoForAuditState(String auditState) {
        if (auditState != null) {
            if (auditState.equals("On"))
                return AuditInfo.ASK_REASON;
            else if (auditState.equals("Off"))
                return AuditInfo.OFF;
            else if (auditState.equals("Enabled"))
                return AuditInfo.ENABLED;
            else if (auditState.equals("Disabled"))
                return AuditInfo.DISABLED;
            else if (auditState.equals("Silent"))
                return AuditInfo.SILENT;
        }
        throw new RuntimeException(
                "AuditMapTable.getAuditInfoForAuditState: Unknown auditstate: "
                        + auditState);
    }

    /**
     * The reasonForm argument must be non-null; only the exact FREE_FORM text gives true, so
     * PREDEFINED or any other text gives false.
     */
    public static boolean isFreeTextEntry(String reasonForm) {
        return reasonForm.equals(FREE_FORM);
    }

}
