/*
 * Panel whose layout manager is fixed to TCTableRowLabelLayout. setLayout rejects any other
 * manager with a localized IllegalArgumentException, and getLayout can therefore return the
 * narrowed type. Both layout classes extend a shared base whose size methods return null and whose
 * add and remove callbacks do nothing. The component layout keeps a reference to a label layout.
 */
package com.nortaro.sds.platform.experimentworkflow.tcpeditor;

import com.nortaro.sds.platform.i18n.I18nHelper;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

class TCTableRowLabelPanel extends JPanel {
    public TCTableRowLabelPanel() {
        super(new TCTableRowLabelLayout());
    }

    /**
     * The JPanel constructor also goes through this method, so the layout passed by the
     * no-argument constructor must pass the check. Null is rejected, because instanceof is false
     * for null.
     */
    @Override
    public void setLayout(LayoutManager layoutManager) {
        if (layoutManager instanceof TCTableRowLabelLayout) {
            super.setLayout(layoutManager);
            return;
        }
        throw new IllegalArgumentException(I18nHelper.getMessage(TCTableRowLabelPanel.class, "TCTableRowLabelPanel.LAYOUT_ERROR"));
    }

    /**
     * The cast cannot fail, because setLayout accepts nothing else.
     */
    @Override
    public TCTableRowLabelLayout getLayout() {
        return (TCTableRowLabelLayout) super.getLayout();
    }

    /**
     * Keeps no per-component constraints, so adding and removing components need no bookkeeping.
     */
    private static abstract class TCTableRowLayout implements LayoutManager {
        private final int MAXIMUM_FILLER_HEIGHT = 20;

        public Dimension preferredLayoutSize(Container parent) {
            return null;
        }

        public Dimension minimumLayoutSize(Container parent) {
            return null;
        }

        public void addLayoutComponent(String name, Component comp) {
        }

        public void removeLayoutComponent(Component comp) {
        }
    }

    public static class TCTableRowLabelLayout extends TCTableRowLayout {
        public TCTableRowLabelLayout() {
            super();
        }
        
        @Override
        public void layoutContainer(Container parent) {
        }
    }

    public static class TCTableRowComponentLayout extends TCTableRowLayout {
        private TCTableRowLabelLayout mLabelLayout; 
        /**
         * Holds the label layout it is paired with.
         */
        public TCTableRowComponentLayout(TCTableRowLabelLayout labelLayout) {
            super();
            mLabelLayout = labelLayout;
        }

        @Override
        public void layoutContainer(Container parent) {
        }
    }
}
