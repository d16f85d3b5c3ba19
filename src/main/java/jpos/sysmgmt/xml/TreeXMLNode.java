package jpos.sysmgmt.xml;

import org.apache.xerces.impl.xs.opti.DefaultNode;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Tree node wrapping a DOM node.
 */
public class TreeXMLNode extends DefaultNode {
  
  /**
   * isAtt only changes what hasChildNodes reports; the wrapped node is used as given.
   */
  public TreeXMLNode(Node node, boolean isAtt) {
    this.node = node;
    this.isAttribute = isAtt;
  }

  public NodeList getChildNodes() {
    return node.getChildNodes();
  }
  
  /**
   * Attribute wrappers report no children. Every other wrapper reports true, even when the DOM
   * node has none.
   */
  public boolean hasChildNodes() {
    return isAttribute ? false : true;
  }
  
  public NamedNodeMap getAttributes() {
    return node.getAttributes();
  }
  
  public boolean hasAttributes() {
    return node.hasAttributes();
  }
  
  public String getNodeName() {
    return node.getNodeName();
  }
  
  public String getNodeValue() {
    return node.getNodeValue();
  }
  
  /**
   * Leaf with no value, children or attributes shows as "name = null". A text node shows only its
   * value. Any other valued node shows "name = value".
   */
  public String toString() {
    if(node.getNodeValue() == null && !node.hasChildNodes() && !node.hasAttributes()) {
      return node.getNodeName() + " = " + null;
    } else {
      if(node.getNodeValue() == null) {
        return node.getNodeName();
      }else {
        // Name is compared ignoring case, so "#text" matches too.
        if(node.getNodeName().equalsIgnoreCase("#Text")) {
          return node.getNodeValue();
        } else {
          return node.getNodeName() + " = " + node.getNodeValue();
        }
      }
    }
  }
  
  /**
   * Names match ignoring case. A null node or any failure while walking the list yields false.
   */
  static public boolean hasChildByName(Node node,String nameChild) {
    NodeList nodeList;
    Node subNode= null;
    try {
      // get all children of the parent Node
      nodeList = node.getChildNodes();
      // run trough the nodelist to find the right parameter
      for (int i = 0; i < nodeList.getLength(); i++) {
        subNode = nodeList.item(i);
        if(subNode.getNodeName().equalsIgnoreCase(nameChild))
          return true;
      }
      return false;
    } catch (Exception exc) {
      return false;
    }
  }
  
  /**
   * Returns true if this node contains a child with a specified name
   * @param nameChild the name to look for
   * @return true if this node contains a child with a specified name
   */
  public boolean hasChildByName(String nameChild) {
    NodeList nodeList;
    Node subNode= null;
    
    // get all children of the parent Node
    nodeList = getChildNodes();
    try {
      // run trough the nodelist to find the right parameter
      for (int i = 0; i < nodeList.getLength(); i++) {
        subNode = nodeList.item(i);
        if(subNode.getNodeName().equalsIgnoreCase(nameChild))
          return true;
      }
      return false;
    } catch (Exception exc) {
      return false;
    }
  }
  
  
  /**
   * Get the first child node of this node having its name equals to <CODE>nameChild</CODE>
   *
   * @param nameChild the name to look for
   *
   * @return the child if found, null otherwise
   */
  public Node getChildByName(String nameChild) {
    // Returns the first match in child order, or null when none matches or the walk fails.
    NodeList nodeList;
    Node subNode= null;
    
    // get all children of the parent Node
    nodeList = getChildNodes();
    try {
      // run trough the nodelist to find the right parameter
      for (int i = 0; i < nodeList.getLength(); i++) {
        subNode = nodeList.item(i);
        if(subNode.getNodeName().equalsIgnoreCase(nameChild))
          return subNode;
      }
      return null;
    } catch (Exception exc) {
      return null;
    }
  }
  
  /**
   * The Node-Element.
   */
  Node node = null;
  private boolean isAttribute = false;

  
  
}
