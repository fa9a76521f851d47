package com.fenrolix.mobilePortal.parsers;

import com.fenrolix.mobilePortal.util.MpLog;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;

/**
 * Static helper methods for parsing
 * This class should not have instance members
 *
 */
public class MpParsingHelper {
	
	/**
	 * Returns a single DOM child element specified by child name
	 * @param parent a DOM parent node
	 * @param childName a child element name
	 * @return Element - a single child element of the specified name
	 * <br>NULL if no child element with specified name exists
	 */
	public static Element getChild(Node parent, String childName) throws Exception{
		// Stops at the first matching element in document order; text and comment nodes are
		// skipped by the node type check.
		if (parent.hasChildNodes() ){
			NodeList children = parent.getChildNodes();
			int numChildren = children.getLength();
			// Only direct children are examined, never deeper descendants.
			for (int m=0; m < numChildren; m++){
				Node child = children.item(m);
				if (child.getNodeType() == Node.ELEMENT_NODE) {
					Element element = (Element) children.item(m);
			        String nodeName = element.getNodeName();
			        if (nodeName.equals(childName)) {
				        return element;
				    }
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns a List<Element> of all DOM children of specified parent with
	 * specified child name
	 * @param parent a DOM parent node
	 * @param childName a child element name
	 * @return List<Element> with all the specified child elements
	 * <br>NULL if the parent is null
	 */
	public static List<Element> getChildren(Node parent, String childName) throws Exception{
		// A null parent gives null rather than an empty list, so callers must tell "no parent"
		// apart from "no matches".
		List<Element> returnList = null;
		if (parent != null){
			// Logs at verbose level on every call.
			MpLog.v("getChildren for parent <" + parent.getNodeName() + ">");
			returnList = new ArrayList<Element>();
			NodeList children = parent.getChildNodes();
			int numChildren = children.getLength();
			for (int n=0; n < numChildren; n++){
				Node node = children.item(n);
				// skip text, comment and other non-element nodes
				if (node.getNodeType() != Node.ELEMENT_NODE) {
					continue;
				}
				Element child = (Element) node;
				String nodeName = child.getNodeName();
				if (nodeName.equals(childName)) {
					returnList.add(child);
				}
			}
		}
		return returnList;
	}
	
	/**
	 * Iterate through the list of children of the given <code>parentNode</code>
	 * and Depth-first search down into each child.
	 * @param parentNode the parent node
	 * @throws Exception propagate up all.
	 */
	public static void getChildren(Element parentNode) throws Exception
	{
		// Walks the whole element subtree recursively and returns nothing, so only the traversal
		// itself, including any exceptions it raises, affects the caller.
		NodeList children = parentNode.getChildNodes();
		int numChildren = children.getLength();
		for (int j = 0; j < numChildren; j++)
		{
			Node child = children.item(j);
			switch (child.getNodeType())
			{	
			case Node.ELEMENT_NODE:
				Element element = (Element) children.item(j);
				getChildren(element);
				break;
			}//end case
		}//end for loop
	}
	
	/**
	 * this will return 0 on any error.
	 * @param attributes collection we are pulling from.
	 * @param attrName to pull
	 * @return 0 on error, otherwise a int.
	 */
	public static int getInt(Attributes attributes, String attrName){
		int returnVal = 0;
		// A missing attribute gives null and is returned as 0 without logging; only malformed text
		// is logged.
		String attrValue = attributes.getValue(attrName);
		if (attrValue != null){
			try {
				returnVal = Integer.parseInt(attrValue);
			}
			catch (NumberFormatException e) {
				MpLog.parsingError("SAX parsing error: ", e);
				returnVal = 0;
			}
		}
		return returnVal;
	}
	
	/**
	 * 
	 * @param attributes
	 * @param attrName
	 * @return 0f on error, otherwise a float.
	 */
	public static float getFloat(Attributes attributes, String attrName){
		float returnVal = 0f;
		// Both a missing attribute and malformed text produce 0f, so a real zero cannot be told
		// apart from an error.
		String attrValue = attributes.getValue(attrName);
		if (attrValue != null){
			try {
				returnVal = Float.parseFloat(attrValue);
			}
			catch (NumberFormatException e) {
				MpLog.parsingError("SAX parsing error: ", e);
				returnVal = 0f;
			}
		}
		return returnVal;
	}
	
	/**
	 * Return 0 on error or int
	 * @param element source element
	 * @param attrName name of attr we are looking for
	 * @return return 0 on error or int
	 */
	public static int getInt(Element element, String attrName){
		int returnVal = 0;
		// DOM getAttribute returns "" for an absent attribute, so the empty check is what stops a
		// missing value from being logged as a parse error.
		String attrValue = element.getAttribute(attrName);
		if (attrValue != null && !attrValue.equals("")){
			try {
				returnVal = Integer.parseInt(attrValue);
			}
			catch (NumberFormatException e) {
				MpLog.parsingError("SAX parsing error: ", e);
				returnVal = 0;
			}
		}
		return returnVal;
	}
	
	/**
	 * Return 0.0f on error or float
	 * @param element source element
	 * @param attrName name of attr we are looking for
	 * @return return 0.0f on error or float
	 */
	public static float getFloat(Element element, String attrName){
		float returnVal = 0f;
		// The same empty-string rule applies as in getInt: an absent attribute quietly gives 0f.
		String attrValue = element.getAttribute(attrName);
		if (attrValue != null && !attrValue.equals("")){
			try {
				returnVal = Float.parseFloat(attrValue);
			}
			catch (NumberFormatException e) {
				MpLog.parsingError("SAX parsing error: ", e);
				returnVal = 0f;
			}
		}

		return returnVal;
	}
	
}
