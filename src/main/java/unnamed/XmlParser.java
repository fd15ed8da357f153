/*
 * A lenient XML reader that pulls characters one at a time from a Reader and builds an XmlElement
 * tree. parse wraps everything in a synthetic ROOT element and returns only its first child.
 * parseContent collects text and calls parseTag at each '<'; parseTag reads the tag's name and
 * attributes and then recurses into parseContent for the body, up to the matching closing tag. Tag
 * and attribute names are lower-cased and entities are decoded through EntityDecoder. Comments,
 * declarations and other '<!' or '<?' constructs become elements marked selected, which
 * parseContent does not attach; CDATA sections come back as text nodes.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;

public final class XmlParser {
    
    /**
     * Sentinel that parseTag returns for '</', compared by identity; parseContent then reads the
     * closing name itself.
     */
    private static final XmlElement CLOSING_TAG = new XmlElement();

    private boolean isParsing;

    /**
     * A name that EntityDecoder rejects with IllegalArgumentException is put back as "&name;", so
     * an unknown entity survives as text.
     */
    private String decodeEntity(String entity) {
        try {
            return EntityDecoder.decode(entity, false, null);
        } catch (IllegalArgumentException e) {
            return "&" + entity + ";";
        }
    }

    /**
     * Returns null when the input held no element or text. Only the first top-level node is
     * returned and later ones are dropped; an IOException is printed, and whatever was parsed
     * before it is still used.
     */
    public final XmlElement parse(Reader in) {
        this.isParsing = false;
        XmlElement rootParent = createElement("ROOT");
        try {
            parseContent(rootParent, in);
        } catch (IOException error) {
            error.printStackTrace();
        }
        if (rootParent.getChildCount() == 0) {
            return null;
        }
        if (rootParent.getChildCount() > 1) {
            // describes the extra roots, which are ignored
            String skippedTags = "";
            for (int i = 1; i < rootParent.getChildCount(); i++) {
                XmlElement child;
                if ((child = rootParent.getChild(i)).isText()) {
                    skippedTags = skippedTags + "Text (" + child.getText() + "),";
                } else {
                    skippedTags = skippedTags + child.getTagName() + ",";
                }
            }
            if (skippedTags.endsWith(",")) {
                skippedTags = skippedTags.substring(0, skippedTags.length() - 1);
            }
            XmlElement first;
            String firstRoot = (first = rootParent.getChild(0)).isText() ? "TEXT:" + first.getText() : first.getTagName();
        }
        return rootParent.getChild(0);
    }

    private static XmlElement createElement(String name) {
        return new XmlElement(name);
    }

    private static XmlElement createTextNode(String str) {
        return new XmlElement(str, true);
    }

    /**
     * Entity name characters are ASCII letters, digits and '#', so a numeric reference such as
     * "#65" is collected as one name.
     */
    private static boolean isNameChar(char singleChar) {
        if ((singleChar >= 'a' && singleChar <= 'z') || ((singleChar >= 'A' && singleChar <= 'Z') || ((singleChar >= '0' && singleChar <= '9') || singleChar == '#'))) {
            return true;
        }
        return false;
    }

    /**
     * Reads until the parent's closing tag or end of input. Text starts only at the first
     * non-whitespace character, and any whitespace before it becomes one leading space, while
     * inner and trailing whitespace is kept; "  a b <" gives " a b ". Whitespace-only runs produce
     * no node.
     */
    private void parseContent(XmlElement parent, Reader reader) throws IOException {
        String string = null;
        boolean hadWhitespace = false;
        char curChar = (char) reader.read();
        String entity = null;
        // read() returns -1, which as a char is 0xFFFF.
        for (; curChar != (char) -1; curChar = (char) reader.read()) {
            if (curChar == '<') {
                XmlElement elem;
                if (string != null) {
                    if (entity != null) {
                        string = string + "&" + entity;
                        entity = null;
                    }
                    if (hadWhitespace) {
                        string = " " + string;
                    }
                    if (parent != null) {
                        parent.addChild(createTextNode(string));
                    }
                    string = null;
                    hadWhitespace = false;
                }
                // A closing tag whose name matches the parent, ignoring case, ends this level; any
                // other closing tag is skipped. The name runs up to '>', so "</b >" with its space
                // does not match "b".
                if ((elem = parseTag(reader)) == CLOSING_TAG) {
                    String currentTag = "";
                    for (char tc = (char) reader.read(); tc != '>' && tc != (char) -1; tc = (char) reader.read()) {
                        currentTag = currentTag + tc;
                    }
                    if (parent != null) {
                        if (currentTag.equalsIgnoreCase(parent.getTagName())) {
                            return;
                        }
                    } else {
                        continue;
                    }
                } else if (!(parent == null || elem.selected)) {
                    parent.addChild(elem);
                }
            } else if (string != null) {
                if (entity != null) {
                    // In text, "&amp;" is decoded, while "&amp" followed by a non-name character
                    // is kept literally with that character. A second '&' inside an entity is also
                    // kept literally, so "&a&b;" stays "&a&b;".
                    if (curChar == ';') {
                        string = string + decodeEntity(entity);
                        entity = null;
                    } else if (isNameChar(curChar)) {
                        entity = entity + curChar;
                    } else {
                        string = string + "&" + entity + curChar;
                        entity = null;
                    }
                } else if (curChar == '&') {
                    entity = "";
                } else {
                    string = string + curChar;
                }
            } else if (isWhitespace(curChar)) {
                hadWhitespace = true;
            } else if (curChar == '&') {
                // A leading '&' starts the text with an empty entity, so text may begin with an
                // entity.
                string = entity = "";
            } else {
                string = "" + curChar;
            }
        }
    }

    private static boolean isWhitespace(char c) {
        return c == ' ' || c == '\n' || c == '\t' || c == '\n' || c == '\r';
    }

    /**
     * Called right after '<'. It returns CLOSING_TAG for '</' and a readUntil result for '<!' and
     * '<?'. Any other tag gives a new element whose attributes are read here and whose body
     * parseContent reads recursively.
     */
    private XmlElement parseTag(Reader in) throws IOException {
        String tagName = "";
        String attrValue = "";
        char dataChar;
        if ((dataChar = (char) in.read()) == '/') {
            return CLOSING_TAG;
        }
        if (dataChar == '!') {
            char first = (char) in.read();
            char second = (char) in.read();
            if (first == '-' && second == '-') {
                return readUntil(in, "-->");
            }
            // A '<!' not followed by "--" or "[C", such as a DOCTYPE, is read up to the next '>'
            // as a declaration element.
            if (first != '[' || second != 'C') {
                return readUntil(in, ">");
            }
            dataChar = (char) in.read();
            int cdataPos = 0;
            // Matches the rest of "CDATA[". On a mismatch, the characters read so far are dropped
            // and the rest is read up to '>'; "<![CDAX" drops "X".
            while (cdataPos < "DATA[".length() && dataChar == "DATA[".charAt(cdataPos)) {
                cdataPos++;
                if (cdataPos < "DATA[".length()) {
                    dataChar = (char) in.read();
                }
            }
            if (cdataPos == "DATA[".length()) {
                return readUntil(in, "]]>");
            }
            return readUntil(in, ">");
        } else if (dataChar == '?') {
            return readUntil(in, ">");
        } else {
            while (isWhitespace(dataChar)) {
                dataChar = (char) in.read();
            }
            while (!isWhitespace(dataChar) && dataChar != '>' && dataChar != '/' && dataChar != (char) -1) {
                tagName = tagName + dataChar;
                dataChar = (char) in.read();
            }
            while (isWhitespace(dataChar)) {
                dataChar = (char) in.read();
            }
            // Names are stored lower-cased, so any lookup must use lower case.
            tagName = tagName.toLowerCase();
            XmlElement element = createElement(tagName);
            if (dataChar == '>') {
                parseContent(element, in);
                return element;
            }
            // "<name/>" returns an empty element. A '/' not followed by '>' falls into attribute
            // reading, and the character after '/' becomes the start of an attribute name.
            if (dataChar == '/') {
                if ((dataChar = (char) in.read()) == '>') {
                    return element;
                }
            }
            // The attribute name's first character is already in dataChar. Input that ends inside
            // the tag ends the element there.
            while (true) {
                if (dataChar == (char) -1) {
                    return element;
                }
                String attrName = "" + dataChar;
                dataChar = (char) in.read();
                while (!isWhitespace(dataChar) && dataChar != '=' && dataChar != '>' && dataChar != (char) -1) {
                    attrName = attrName + dataChar;
                    dataChar = (char) in.read();
                }
                if (dataChar == '>') {
                    parseContent(element, in);
                    return element;
                }
                while (isWhitespace(dataChar)) {
                    dataChar = (char) in.read();
                }
                // An attribute without '=', such as "checked", stores nothing, and the character
                // found next starts the next attribute name.
                if (dataChar != '=') {
                    if (dataChar == '>') {
                        parseContent(element, in);
                        return element;
                    }
                } else {
                    while (isWhitespace(dataChar = (char) in.read())) {
                    }
                    boolean hasQuotationMark = false;
                    char quoteChar = ' ';
                    // An unquoted value ends at whitespace, '/' or '>'; a quoted value ends only
                    // at its matching quote or at end of input.
                    if (dataChar == '\"' || dataChar == '\'') {
                        hasQuotationMark = true;
                        quoteChar = dataChar;
                    } else {
                        attrValue = attrValue + dataChar;
                    }
                    String entity = null;
                    boolean done = false;
                    while (!done) {
                        dataChar = (char) in.read();
                        if (dataChar == quoteChar || dataChar == (char) -1) {
                            done = true;
                            dataChar = (char) in.read();
                        } else if (hasQuotationMark || (dataChar != '/' && dataChar != '>' && !isWhitespace(dataChar))) {
                            // Unlike in text, a second '&' before ';' keeps the first entity
                            // literally and starts a new one, so "&a&amp;" gives "&a&".
                            if (dataChar == '&') {
                                if (entity != null) {
                                    attrValue = attrValue + "&" + entity;
                                }
                                entity = "";
                            } else if (entity != null) {
                                if (dataChar == ';') {
                                    attrValue = attrValue + decodeEntity(entity);
                                    entity = null;
                                } else if (isNameChar(dataChar)) {
                                    entity = entity + dataChar;
                                } else {
                                    attrValue = attrValue + "&" + entity + dataChar;
                                    entity = null;
                                }
                            } else {
                                attrValue = attrValue + dataChar;
                            }
                        } else {
                            done = true;
                        }
                    }
                    // An unterminated entity is kept literally, so a="x&amp" gives "x&amp".
                    if (entity != null) {
                        attrValue = attrValue + "&" + entity;
                    }
                    attrName = attrName.toLowerCase();
                    element.setAttribute(attrName, attrValue);
                    // After a value, '>' parses the body, "/>" ends an empty element, and anything
                    // else starts the next attribute with attrValue reset.
                    while (isWhitespace(dataChar)) {
                        dataChar = (char) in.read();
                    }
                    if (dataChar == '>') {
                        parseContent(element, in);
                        return element;
                    }
                    if (dataChar == '/') {
                        if ((dataChar = (char) in.read()) == '>') {
                            return element;
                        }
                    }
                    attrValue = "";
                }
            }
        }
    }

    /**
     * Collects text up to the terminator, which is excluded. A partial match that fails is put
     * back into the text. With "]]>", the input "a]b]]>" gives "a]b" and "a]]]>" gives "a]".
     * Input that ends first ends the text there.
     */
    private XmlElement readUntil(Reader in, String terminator) throws IOException {
        String tagName;
        int pos = 0;
        String content = "";
        boolean done = false;
        while (!done) {
            char dataChar = (char) in.read();
            if (dataChar == (char) -1) {
                break;
            }
            // pos counts how many terminator characters have matched so far.
            if (dataChar == terminator.charAt(pos)) {
                pos++;
                if (pos == terminator.length()) {
                    done = true;
                }
            } else if (pos != 0 && terminator.startsWith(terminator.substring(1, pos) + dataChar)) {
                // The match moves on by one: its first character becomes text.
                content = content + terminator.charAt(0);
            } else if (pos != 0) {
                // A partial match that fails is flushed as text together with the current
                // character, and matching restarts; with "-->", the input "-x" yields "-x".
                content = content + terminator.substring(0, pos);
                pos = 0;
                content = content + dataChar;
            } else {
                content = content + dataChar;
            }
        }
        // "-->" gives a "comment" element and ">" an "XML declaration" element; both hold the text
        // in a content attribute and are marked selected. "]]>", the CDATA terminator, gives a
        // plain text node.
        if (terminator.equals("-->")) {
            tagName = "comment";
        } else if (!terminator.equals(">")) {
            return createTextNode(content);
        } else {
            tagName = "XML declaration";
        }
        XmlElement element = createElement(tagName);
        element.setAttribute("content", content);
        element.selected = true;
        return element;
    }
}
