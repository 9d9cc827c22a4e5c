/*
 * Decodes filter nodes received as tuples into an immutable tree of NedShowFilter objects.
 * fromFNode requires a 10-element tuple tagged "fnode" and reads namespace and name into a tag,
 * then the type and the attributes. By type it reads children through fromFNodes, which recurses
 * back into fromFNode, or character content. The constructors set the node type: content makes
 * CONTENT_MATCH, non-empty children make CONTAINMENT, and anything else is SELECTION. Lists and
 * maps are exposed only through unmodifiable wrappers, and toString renders the tree recursively.
 */
package com.ralnetra.ned;

import com.ralnetra.conf.ConfNamespace;
import com.ralnetra.conf.ConfTag;
import com.ralnetra.proto.ConfEAtom;
import com.ralnetra.proto.ConfEBinary;
import com.ralnetra.proto.ConfEChar;
import com.ralnetra.proto.ConfEList;
import com.ralnetra.proto.ConfEObject;
import com.ralnetra.proto.ConfETuple;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Translates an encoded filter node into something digestable by the NED.
 */
public class NedShowFilter {

    /**
     * CONTAINMENT has children, CONTENT_MATCH has non-empty text in data, and SELECTION has
     * neither.
     */
    public static enum Type { CONTAINMENT, CONTENT_MATCH, SELECTION }

    private static final String INVALID_FILTER_NODE = "Invalid filter node";

    private final ConfTag tag;
    private final Type type;
    /**
     * The empty string for every type except CONTENT_MATCH.
     */
    private final String data;
    /**
     * Non-empty only when type is CONTAINMENT; otherwise the shared empty list.
     */
    private final List<NedShowFilter> children;
    private final Map<String,String> attributes;

    /**
     * Constructs the filter describing what to base the show command on.
     * @param fnode the filter encoded as a fNode.
     * @return the filter that was encoded in the filter node.
     * @throws NedException on failure in decoding the filter.
     */
    public static NedShowFilter fromFNode(ConfETuple fnode)
        throws NedException {
        // Any failure other than NedException, such as a ClassCastException or a bad index when an
        // element has an unexpected shape, is wrapped as NED_INTERNAL_ERROR with the invalid-node
        // message and keeps the original as cause.
        try {
            if (fnode == null || fnode.arity() != 10 ||
                !(fnode.elementAt(0) instanceof ConfEAtom) ||
                !"fnode".equals(((ConfEAtom)fnode.elementAt(0)).atomValue())) {
                throw new NedException(NedErrorCode.NED_INTERNAL_ERROR,
                                       INVALID_FILTER_NODE);
            }
            String namespace = ((ConfEAtom)fnode.elementAt(1)).atomValue();
            String name = ((ConfEAtom)fnode.elementAt(3)).atomValue();
            ConfNamespace ns = ConfNamespace.findNamespace(namespace, null);
            ConfTag tag = new ConfTag(ns, name);
            String type = ((ConfEAtom)fnode.elementAt(4)).atomValue();
            Map<String,String> attributes =
                attributes((ConfEList)fnode.elementAt(6));
            // A "containment" node whose child list is empty becomes a SELECTION node, because the
            // constructor derives the type from the children. Example: element 8 as an empty list
            // gives an empty list from fromFNodes, and the type is SELECTION.
            if ("containment".equals(type)) {
                List<NedShowFilter> children =
                    fromFNodes((ConfEList)fnode.elementAt(8));
                return new NedShowFilter(tag, children, attributes);
            } else if ("content_match".equals(type)) {
                // Element 5 must be a list of single chars, which are joined into the content
                // string; an empty list fails in the constructor with "Invalid filter data".
                ConfEList list = (ConfEList)fnode.elementAt(5);
                char[] chars = new char[list.arity()];
                for (int i = 0; i < list.arity(); i++) {
                    // Content is a list of char objects.
                    chars[i] = ((ConfEChar)list.elementAt(i)).charValue();
                }
                String data = new String(chars);
                return new NedShowFilter(tag, data, attributes);
            } else if ("selection".equals(type)) {
                return new NedShowFilter(tag, attributes);
            } else {
                throw new NedException(NedErrorCode.NED_INTERNAL_ERROR,
                                       "Invalid filter node type: " + type);
            }
        } catch (NedException e) {
            // A NedException is rethrown unchanged, so its specific message is not replaced by the
            // generic invalid-node one below.
            throw e;
        } catch (Exception e) {
            throw new NedException(NedErrorCode.NED_INTERNAL_ERROR,
                                   INVALID_FILTER_NODE,
                                   e);
        }
    }

    /**
     * Each entry must be a tuple of an atom name and a binary value. A null or empty list gives
     * the shared immutable empty map, and a repeated name keeps the last value.
     */
    private static Map<String,String> attributes(ConfEList attrs) {
        if (attrs == null || attrs.arity() == 0) {
            return Collections.emptyMap();
        } else {
            Map<String,String> attributes = new HashMap<String,String>(
                attrs.arity());
            for (int i = 0; i < attrs.arity(); i++) {
                ConfETuple attr =  (ConfETuple)attrs.elementAt(i);
                String name = ((ConfEAtom)attr.elementAt(0)).atomValue();
                String value = ((ConfEBinary)attr.elementAt(1)).stringValue();
                attributes.put(name, value);
            }
            return attributes;
        }
    }

    /**
     * A null or empty list gives an empty immutable list. Any element that is not a tuple raises
     * NedException, and each tuple is decoded through fromFNode, so nesting depth follows the
     * input.
     */
    public static List<NedShowFilter> fromFNodes(ConfEList fnodes)
        throws NedException {
        if (fnodes == null || fnodes.arity() == 0) {
            return Collections.emptyList();
        } else {
            List<NedShowFilter> children =
                new ArrayList<NedShowFilter>(fnodes.arity());
            for (int i = 0; i < fnodes.arity(); i++) {
                ConfEObject fnode = fnodes.elementAt(i);
                if (!(fnode instanceof ConfETuple)) {
                    throw new NedException(NedErrorCode.NED_INTERNAL_ERROR,
                                           INVALID_FILTER_NODE);
                }
                children.add(fromFNode((ConfETuple)fnode));
            }
            return children;
        }
    }

    /**
     * Builds a SELECTION node, since the child list passed on is empty.
     */
    public NedShowFilter(ConfTag tag, Map<String,String> attributes)
        throws NedException {
        this(tag, Collections.<NedShowFilter>emptyList(), attributes);
    }

    /**
     * The type is taken from the children: null or empty gives SELECTION, anything else
     * CONTAINMENT. A null tag is rejected.
     */
    public NedShowFilter(ConfTag tag,
                         List<NedShowFilter> children,
                         Map<String,String> attributes)
        throws NedException {
        if (tag == null) {
            throw new NedException(NedErrorCode.NED_INTERNAL_ERROR,
                                   "Invalid filter tag");
        }
        this.tag = tag;
        this.data = "";
        if (attributes == null) {
            this.attributes = Collections.emptyMap();
        } else {
            // Collections.unmodifiableMap returns a view, so later changes to the caller's map
            // remain visible through getAttributes; the child list below is wrapped the same way.
            this.attributes = Collections.unmodifiableMap(attributes);
        }
        if (children == null || children.isEmpty()) {
            this.type = Type.SELECTION;
            this.children = Collections.emptyList();
        } else {
            this.type = Type.CONTAINMENT;
            this.children = Collections.unmodifiableList(children);
        }
    }

    /**
     * Always builds a CONTENT_MATCH node and rejects a null tag and null or empty data.
     */
    public NedShowFilter(ConfTag tag, String data,
                         Map<String,String> attributes)
        throws NedException {
        if (tag == null) {
            throw new NedException(NedErrorCode.NED_INTERNAL_ERROR,
                                   "Invalid filter tag");
        }
        if (data == null || data.isEmpty()) {
            throw new NedException(NedErrorCode.NED_INTERNAL_ERROR,
                                   "Invalid filter data");
        }
        this.tag = tag;
        this.type = Type.CONTENT_MATCH;
        this.data = data;
        this.children = Collections.emptyList();
        if (attributes == null) {
            this.attributes = Collections.emptyMap();
        } else {
            this.attributes = Collections.unmodifiableMap(attributes);
        }
    }

    public ConfTag getTag() {
        return tag;
    }

    public Type getType() {
        return type;
    }

    public String getData() {
        return data;
    }

    public List<NedShowFilter> getChildren() {
        return children;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    @Override
    public String toString() {
        return toString(new StringBuilder()).toString();
    }

    /**
     * Example output: NedShowFilter(tag=T, type=SELECTION, attributes=[a=1], children=[]). The
     * builder is passed down, so the whole tree fills one StringBuilder.
     */
    protected StringBuilder toString(StringBuilder builder) {
        builder.append("NedShowFilter(");
        builder.append("tag=").append(tag.toString()).append(", ");
        builder.append("type=").append(type.toString()).append(", ");
        builder.append("attributes=[");
        attributesToString(builder);
        builder.append("], ");
        builder.append("children=[");
        childrenToString(builder);
        builder.append("])");
        return builder;
    }

    protected StringBuilder attributesToString(StringBuilder builder) {
        // Pairs are written back to back in map iteration order with no separator, e.g. a=1b=2.
        for (Map.Entry<String,String> attribute : attributes.entrySet()) {
            builder = builder.append(attribute.getKey())
                             .append("=")
                             .append(attribute.getValue());
        }
        return builder;
    }

    protected StringBuilder childrenToString(StringBuilder builder) {
        // Each child appends its full form recursively, directly after the previous one with no
        // separator.
        for (NedShowFilter child : children) {
            builder = child.toString(builder);
        }
        return builder;
    }

}
