/*
 * Turns a search string into an IQueryNode tree, and turns such a tree into an SQL-style condition
 * string. parse tokenizes with a StreamTokenizer whose digits count as word characters.
 * recursiveDescent then makes leaves for words and double-quoted strings, and branches for '&',
 * for '|' and for adjacent terms, which are joined by the default operator. A "field:" prefix
 * names the field for the term that follows, while other terms use the default object. compose
 * renders leaves as "field like 'text'", optionally renaming fields through a map, and
 * fullyQualify prefixes each word of a clause with one field name.
 */
package com.nortaro.watt.model.query;

import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.text.ParseException;
import java.util.Map;

public class GoogleParser {
    protected int mDefaultOp = '&';
    protected String mDefaultObject = "*";

    /**
     * Example: "name:abc x" gives (name:abc & *:x), because the nested call for x starts again
     * from the default object. Empty input gives the match-all Leaf("*", "*").
     */
    public IQueryNode parse(String in) throws ParseException {
        StreamTokenizer st = makeTokenizer(in);
        IQueryNode result = null;

        // parenthesesDepth is an array so it can be updated inside recursiveDescent.
        // (Can't update a simple int from inside the method.)

        int[] parenthesesDepth = new int[1];
        try {
            result = recursiveDescent(st, parenthesesDepth);
        } catch (java.io.IOException e) {
            // Reading errors are rethrown unchecked so parse declares only ParseException.
            throw new RuntimeException(e);
        }
        // Depth above zero means a '(' was never closed by a ')'.
        if (parenthesesDepth[0] > 0) {
            throw new ParseException("too many (", -1);
        }

        if (result == null) result = new QueryNode.Leaf("*", "*");
        return result;
    }

    protected IQueryNode recursiveDescent(StreamTokenizer st, int[] parenthesesDepth)
            throws IOException, ParseException {
        IQueryNode node = null;
        String currentObject = mDefaultObject;
        // Each call builds one node. A second term is pushed back and parsed by a nested call that
        // consumes input up to EOF or ')', so "a b c" becomes a & (b & c).
        for (int token = st.nextToken(); token != StreamTokenizer.TT_EOF; token = st.nextToken()) {
            if (isText(token)) {
                // this needs lookahead since it has to decide between at least two cases:
                //     TERM TERM, and TERM EXPLICIT-OP TERM, and TERM IMPLICIT-OP TERM
                if (node != null) {
                    st.pushBack();
                    node = QueryNode.makeBranch(mDefaultOp, node, recursiveDescent(st, parenthesesDepth));
                } else {
                    node = QueryNode.makeLeaf(currentObject, st.sval);
                }
            } else if (isBinaryOperator(token)) {
                if (node == null) {
                    throw new ParseException("no clause before binaray operator " + (char) token, -1);
                }
                // The right operand is everything the nested call parses, so "a | b & c" groups as
                // a | (b & c).
                IQueryNode node2 = recursiveDescent(st, parenthesesDepth);
                if (node2 == null) {
                    throw new ParseException("no clause after binary operator " + (char) token, -1);
                }
                node = QueryNode.makeBranch(token, node, node2);
            } else if (token == '(') {
                parenthesesDepth[0]++;
            } else if (token == ')') {
                // A ')' ends the current nested call and returns what it built; going below zero
                // depth means more ')' than '('.
                parenthesesDepth[0]--;
                if (parenthesesDepth[0] < 0) {
                    throw new ParseException("mismatched parens " + st.toString(), -1);
                }
                return node;
            } else if (token == ':') {
                // The text of the leaf just built becomes the field name for the next term in this
                // call, and the node is cleared so that term starts fresh.
                currentObject = node.getSearchText();
                node = null;
            } else if (token == '*') {
                // A leading '*' yields a leaf with empty text; after a term, '*' replaces that
                // node with a wildcard leaf on the current field.
                if (node == null) {
                    node = new QueryNode.Leaf("*", "");
                } else {
                    node = new QueryNode.Leaf(currentObject, "*");
                }
            }
        }
        return node;
    }

    public void setDefaultObject(String name) {
        mDefaultObject = name;
    }

    public void setDefaultOp(int op) {
        // The check runs only with assertions enabled; otherwise any int is stored.
        assert (isBinaryOperator(op));
        mDefaultOp = op;
    }


    /**
     * aNode: root of some AST
     * fieldNameConverter: Map<GoogleFieldName, DatabaseFieldName>, or null (no conversion)
     */
    public String compose(IQueryNode aNode, Map<String, String> fieldNameConverter)
            throws ParseException {
        StringBuffer result = new StringBuffer();
        // Operator 0 marks a leaf. Branches compose the left side, " and " or " or ", then the
        // right side, with no parentheses added.
        if (aNode.getOperator() != 0) {
            result.append(compose(aNode.getLeft(), fieldNameConverter));
            if (aNode.getOperator() == '&') {
                result.append(" and ");
            } else if (aNode.getOperator() == '|') {
                result.append(" or ");
            } else {
                throw new ParseException("unknown operator [" + aNode.getOperator() + "] encountered", 0);
            }
            result.append(compose(aNode.getRight(), fieldNameConverter));
        } else {
            String myFieldName = aNode.getObjectName();
            // Names found as keys are mapped, a name already among the map's values passes
            // unchanged, and others are rejected. With {name→PLATE_NAME}, "name" and "PLATE_NAME"
            // both give PLATE_NAME, while "*" fails.
            if (fieldNameConverter != null) {
                String mappedName = fieldNameConverter.get(myFieldName);
                if (mappedName != null) {
                    myFieldName = mappedName;
                } else if (!fieldNameConverter.containsValue(myFieldName)) {
                    myFieldName = null;
                }
            }
            if (myFieldName == null) {
                throw new ParseException("illegal field name [" + aNode.getObjectName() + "] specified", 0);
            }
            result.append(myFieldName);
            result.append(" like '");
            // quotes in the search text are doubled so they stay inside the literal
            String searchText = aNode.getSearchText();
            result.append(searchText == null ? null : searchText.replace("'", "''"));
            result.append("'");
        }
        return result.toString();
    }

    /**
     * @param objectName can end with ':', but doesn't have to
     * @throws java.io.IOException if clause contains illegal ':'
     */
    public static String fullyQualify(String objectName, String in) throws java.io.IOException {
        // Example: fullyQualify("name", "a | b") returns "name:a | name:b". Quoted phrases lose
        // their quotes, and other tokens are copied as single characters.
        StringBuffer sb = new StringBuffer();
        StreamTokenizer st = makeTokenizer(in);
        if (!objectName.endsWith(":")) {
            objectName = objectName + ":";
        }
        for (int token = st.nextToken(); token != StreamTokenizer.TT_EOF; token = st.nextToken()) {
            if (isText(token)) {
                sb.append(objectName);
                sb.append(st.sval);
            } else if (token == ':') {
                throw new IOException(": illegal");
            } else {
                sb.append((char) token);
            }
            sb.append(" ");
        }
        return sb.toString().trim();
    }

    /**
     * token is code returned by nextToken()
     */
    public static boolean isText(int token) {
        // Double-quoted strings come back with ttype '"' and their content in sval, so they count
        // as text just like words.
        return token == StreamTokenizer.TT_WORD || token == '"';

    }

    public static boolean isBinaryOperator(int token) {
        return token == '&' || token == '|';
    }

    public static boolean isUnaryOperator(int token) {
        return token == '+' || token == '-';
    }

    public static StreamTokenizer makeTokenizer(String s) {
        return makeTokenizer(new StringReader(s));
    }

    public static StreamTokenizer makeTokenizer(Reader r) {
        StreamTokenizer st = new StreamTokenizer(r);
        // Digits lose their numeric meaning and become word characters, so "123" comes back as a
        // TT_WORD that isText accepts, not as a TT_NUMBER.
        st.ordinaryChars('0', '9');
        st.wordChars('0', '9');
        return st;
    }
}
