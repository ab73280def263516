package com.l2fprod.common.swing.renderer;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Stands in for L2FProd's common-components DefaultCellRenderer: a plain table cell renderer
 * that subclasses override.
 */
public class DefaultCellRenderer extends DefaultTableCellRenderer {
}
