/*
 * Tree model over a DOM document in which each node's children are its DOM child nodes followed by
 * its attributes. Every call to getChild wraps the DOM node in a fresh DefaultMutableTreeNode
 * holding a TreeXMLNode, so tree nodes are built on demand rather than cached. Attribute wrappers
 * report no child nodes, so they count only their own attributes.
 */
package com.ibm.jpos.tools.sdicc.statistics;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLTreeModel extends DefaultTreeModel
{

    public XMLTreeModel(Document doc)
    {
        // The root wraps the document's first child node.
        super( new DefaultMutableTreeNode(new TreeXMLNode(doc.getFirstChild(), false)));
    }

    public XMLTreeModel(DefaultMutableTreeNode defaultMutable)
    {
        super(defaultMutable);
    }

    @Override
    // number of childs is both attributes and childs
    public Object getChild(Object parent, int index)
    {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode)parent;
        TreeXMLNode node = (TreeXMLNode)root.getUserObject();
        NodeList nodeList = node.getChildNodes();
        TreeXMLNode son;
        // Indexes past the last child node select attributes: with 3 child nodes and 2 attributes,
        // index 3 returns attribute 0 and index 4 returns attribute 1.
        if(index > nodeList.getLength() - 1)
        {
            NamedNodeMap attrs = node.getAttributes();
            Node attr = attrs.item(index - nodeList.getLength());
            son = new TreeXMLNode(attr, true);
        } else
        {
            son = new TreeXMLNode(nodeList.item(index), false);
        }
        return new DefaultMutableTreeNode(son);
    }

    @Override
    // number of childs is both attributes and childs
    public int getChildCount(Object parentObject)
    {
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode)parentObject;
        TreeXMLNode node = (TreeXMLNode)parent.getUserObject();
        int numberOfAttributes = 0;
        int numberOfChildren = 0;
        if(node.hasAttributes())
        {
            numberOfAttributes = node.getAttributes().getLength();
        }
        if(node.hasChildNodes())
        {
            numberOfChildren = node.getChildNodes().getLength();
        }
        // A node with 3 child nodes and 2 attributes reports 5 children.
        return numberOfChildren + numberOfAttributes;
    }

    @Override
    public boolean isLeaf(Object parentObject)
    {
        if(getChildCount(parentObject) == 0)
            return true;
        else
            return false;
    }
}
