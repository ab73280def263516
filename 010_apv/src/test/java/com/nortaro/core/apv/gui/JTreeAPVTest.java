/*
 * Tests JTreeAPV.selectNode, which looks a node up by its ABID. An unknown ID must leave the shown
 * rows unchanged. A known one, held by a JTreeNodeAPV two levels below the root, must become the
 * selection and be visible. A sibling branch that does not hold it must be collapsed. The branch
 * helper builds a node with a single child.
 */
package com.nortaro.core.apv.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

import com.nortaro.core.abid.ABID;

public class JTreeAPVTest {

    private static DefaultMutableTreeNode branch(String name, DefaultMutableTreeNode child) {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(name);
        node.add(child);
        return node;
    }

    @Test
    public void anUnknownIdLeavesTheTreeAsItWas() {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
        root.add(branch("plates", new DefaultMutableTreeNode("plate 1")));
        JTreeAPV tree = new JTreeAPV(root);
        // Only the root is expanded, so the rows are root and plates, and plate 1 stays hidden.
        assertEquals(2, tree.getRowCount());

        // A freshly made ID belongs to no node, so no branch may open and the row count must stay
        // at 2.
        tree.selectNode(ABID.getOneUniqueID(), true);

        assertEquals(2, tree.getRowCount());
    }

    @Test
    public void selectingByIdCollapsesTheOtherBranchesAgainAndKeepsTheNodeSelected() {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
        DefaultMutableTreeNode plates = new DefaultMutableTreeNode("plates");
        DefaultMutableTreeNode plate = new DefaultMutableTreeNode("plate 1");
        ABID id = ABID.getOneUniqueID();
        JTreeNodeAPV well = new JTreeNodeAPV("A1", id, null);
        plate.add(well);
        plates.add(plate);
        root.add(plates);
        DefaultMutableTreeNode runs = branch("runs", new DefaultMutableTreeNode("run 1"));
        root.add(runs);
        JTreeAPV tree = new JTreeAPV(root);
        // only the root is open: rows are root, plates, runs
        assertEquals(3, tree.getRowCount());

        tree.selectNode(id, true);

        assertEquals(new TreePath(well.getPath()), tree.getSelectionPath());
        assertTrue(tree.isVisible(new TreePath(well.getPath())));
        // runs lies off the path to the well, so it must end collapsed after the selection.
        assertTrue(tree.isCollapsed(new TreePath(runs.getPath())));
    }
}
