package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Lightweight XML Element implementation
 */
public final class XmlElement {

	boolean selected;

	/**
	 * Holds XML Data.
	 * <p>
	 * If <code>isText<code/> is enabled, it is considered as content text,
	 * otherwise as Tag name
	 */
	private String name;

	/**
	 * Parent XmlElement Instance
	 */
	private XmlElement parent;

	/**
	 * List of XML Attributes if available.
	 */
	private Hashtable attributes;

	/**
	 * Holds child elements of this XmlElement.
	 */
	private Vector children;

	/**
	 * Whether the XmlElement is a Tagged node or Text node
	 */
	private boolean isText;

	/**
	 * Default constructor.
	 */
	protected XmlElement() {
	}

	/**
	 * Tagged Node Constuctor
	 * 
	 * @param name
	 *            - XML Tag name
	 */
	public XmlElement(String name) {
		this.name = name;
	}

	/**
	 * Text Node Constuctor
	 * 
	 * @param text
	 *            - XML content text in element
	 */
	public XmlElement(String text, boolean isText) {
		// The isText argument is ignored: this constructor always makes a text node.
		this(text);
		this.isText = true;
	}

	/**
	 * @return - whether the current element is text node
	 */
	public final boolean isText() {
		return isText;
	}

	/**
	 * @return - XML Tag name
	 * @exception IllegalStateException -
	 *                if isText is enabled
	 */
	public final String getTagName() {
		if (isText)
			throw new IllegalStateException(
					"Text elements do not have a tag name");
		return name;
	}

	/**
	 * Appends child XmlElement to current list of children of current
	 * XmlElement.
	 * 
	 * @param child - child XmlElement to be appended.
	 * @exception IllegalStateException -
	 *                if isText is enabled
	 */
	public final void addChild(XmlElement child) {
		if (isText)
			throw new IllegalStateException("Text elements cannot have children");
		// Nothing here detaches a child, so an element can be added to a tree only once.
		if (child.parent != null)
			throw new IllegalStateException(
					"An Element can't have two parents.");
		if (children == null)
			children = new Vector();

		child.parent = this;
		children.addElement(child);
	}

	public final int getChildCount() {
		return children == null ? 0 : children.size();
	}

	/**
	 * Returns child Element at n'th position
	 * 
	 * @param n - n'th index
	 * @return child element at n'th position
	 * @throws ArrayIndexOutOfBoundsException -
	 *             if <code>n</code> negative or beyond array range
	 */
	public final XmlElement getChild(int n) {
		if (n < 0 || children == null || n >= children.size())
			throw new ArrayIndexOutOfBoundsException();
		return (XmlElement) children.elementAt(n);
	}

	/**
	 * Collects matching tag children, descending depth more levels. A child's own matches are
	 * added before the child itself, so order is not document order.
	 */
	private void collectByName(Vector list, String name, int depth) {
		if (children != null) {
			for (int i = 0; i < children.size(); i++) {

				XmlElement child = (XmlElement) children.elementAt(i);
				if (depth > 0)
					child.collectByName(list, name, depth - 1);
				// Text children are skipped before getTagName, which throws on text nodes.
				if (!child.isText && child.getTagName().equalsIgnoreCase(name)) {
					list.addElement(child);
				}
			}
		}
	}

	/**
	 * Return child elements by searching for given 'name'
	 * 
	 * @param name - child element name
	 * @return list of matched child Element or <code>null</code> if no child
	 */
	public final Vector getElementsByName(String name) {
		// Returns null when there are no children at all, but an empty Vector when children exist
		// and none match.
		if (children == null)
			return null;
		Vector list = new Vector();
		// Depth 1 searches children and grandchildren, nothing deeper.
		collectByName(list, name, 0x1);
		return list;
	}

	/**
	 * Sets a Aatribute value for the current XmlElement
	 * 
	 * @param key - attribute name
	 * @param value - attribute value
	 * @return always -1
	 * @exception IllegalStateException -
	 *                if isText is enabled
	 */
	public final int setAttribute(String key, String value) {
		if (isText)
			throw new IllegalStateException(
					"Text elements cannot have attributes");
		if (attributes == null)
			attributes = new Hashtable();
		attributes.put(key, value);
		return -1;
	}

	/**
	 * @return The character reference this node represents, or the textual
	 *         content if it is the children of a tag
	 * @exception IllegalStateException -
	 *                if isText is disabled
	 */
	public final String getText() {
		if (!isText)
			throw new IllegalStateException("Only text elements can get text");
		return name;
	}

	/**
	 * Returns XML in an indented format
	 */
	public final String toString() {
		return formatXml("");
	}

	/**
	 * Each level indents one more space; text nodes appear in single quotes. Attribute order
	 * follows Hashtable enumeration, and values are written as-is inside single quotes. Example: a
	 * tree a > b gives "<a>\n <b>\n </b>\n</a>\n".
	 */
	private String formatXml(String indent) {
		String xmlFormat;
		if (!isText) {
			xmlFormat = indent + "<" + getTagName();
			if (attributes != null) {
				String key;
				String value;
				Enumeration attrEnum = attributes.keys();
				while (attrEnum.hasMoreElements()) {
					key = (String) attrEnum.nextElement();
					value = (String) attributes.get(key);
					xmlFormat += ' ' + key + '=' + '\'' + value + '\'';
				}
			}

			xmlFormat += ">\n";

			if (children != null) {
				for (int i = 0; i < children.size(); i++) {
					xmlFormat += ((XmlElement) children.elementAt(i))
							.formatXml(indent + ' ');
				}
			}
			xmlFormat += indent + "</" + getTagName() + ">\n";
		} else {
			xmlFormat = indent + "'" + name + "'\n";
		}
		return xmlFormat;
	}
}
