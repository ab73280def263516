package com.nortaro.core.audit.apps.map.common;

import com.nortaro.core.apv.gui.JTreeNodeAPV;
import com.nortaro.core.audit.AuditMap;
import com.nortaro.core.audit.types.CollectionField;
import com.nortaro.core.audit.types.CompositeField;
import com.nortaro.core.audit.types.FieldDef;
import com.nortaro.core.audit.types.TopLevelType;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Tree model with a placeholder root node that callers fill, for example with addMapsToTree.
 */
public class MapModelCommon extends DefaultTreeModel
{
    /**
     * constructor.
     */
    protected MapModelCommon() {
        super(new DefaultMutableTreeNode("amb root"));
    }
    
    /**
     * get all the audit maps and add them to the tree.
     *
     * @param maps    all the audit maps
     * @param parent  where the maps get added in the tree
     */
    public static void addMapsToTree(AuditMap[] maps, DefaultMutableTreeNode parent) {
        // Each map becomes a node carrying its name, ID and the map itself, added in array order.
        // A null array throws.
        for (int ii = 0; ii < maps.length; ++ii) {
            AuditMap map = maps[ii];
            JTreeNodeAPV mapnode = new JTreeNodeAPV(map.getName(), map.getID(), map);
            parent.add(mapnode);

            // add the composite fields
            TopLevelType tlt = map.getAuditedType();
            // The root composite of the audited type. Its nested composites and collections become
            // children of the map node.
            CompositeField cf = tlt.getTypeDefinition();
            addCompositeAndCollectionAttributesToMapList(mapnode, cf);
        }
    }
    
    /**
     * Recursive walk over the fields of cf, in getFieldNames order. Composites become nodes and
     * are descended into. Fields that are neither composite nor collection are not added. The
     * depth of the tree follows the nesting depth of the type.
     */
    public static void addCompositeAndCollectionAttributesToMapList(
            DefaultMutableTreeNode parent, CompositeField cf)
    {
        // get all the composite fields and add them to the tree
        String[] attrs = cf.getFieldNames();
        for (int ii = 0; ii < attrs.length; ++ii) {
            FieldDef fd = cf.getField(attrs[ii]);
            if (fd instanceof CompositeField) {
                CompositeField childCF = (CompositeField) fd;
                JTreeNodeAPV childNode = new JTreeNodeAPV(attrs[ii], childCF.getID(), childCF);
                parent.add(childNode);
                addCompositeAndCollectionAttributesToMapList(childNode, childCF);
            }
            else if (fd instanceof CollectionField) {
                CollectionField childCollectionField = (CollectionField) fd;
                JTreeNodeAPV nodeNameOfCollection = 
                    new JTreeNodeAPV(attrs[ii], fd.getID(), fd);
                FieldDef fdInsideCollection = childCollectionField.getContentType();
                //TODO - Perhaps we should generalize this so that is always goes
                //       'deep enough' in order to reach any composite fields.
                //       But I don't know how to get those fields of type = values
                //       table that might currently appear as children of the 
                //       collection
                if (fdInsideCollection instanceof CompositeField) {
                    // A collection node is added only when its content is a composite, so
                    // collections of any other content never appear.
                    parent.add(nodeNameOfCollection);
                    JTreeNodeAPV nodeUnderneathCollectionNode = 
                        new JTreeNodeAPV(MapConstants.COMPOSITE_STR, 
                                         fdInsideCollection.getID(),
                                         fdInsideCollection);
                    // Example: a collection field "items" holding a composite gives items >
                    // Composite > the composite's own fields.
                    nodeNameOfCollection.add(nodeUnderneathCollectionNode);
                    CompositeField compField = (CompositeField) fdInsideCollection;
                    addCompositeAndCollectionAttributesToMapList(nodeUnderneathCollectionNode,
                                                                 compField);
                }
            }

        }
    }
    
}
