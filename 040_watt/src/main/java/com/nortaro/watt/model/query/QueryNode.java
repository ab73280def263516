/*
 * Implements IQueryNode with two nested node kinds. Branch holds an operator code and two
 * children, and Leaf holds a field name and search text with operator 0. The base class throws
 * UnsupportedOperationException from every accessor but getOperator, and each subclass overrides
 * only its own pair. Callers therefore check getOperator() first, as the parser's compose does.
 */
package com.nortaro.watt.model.query;

/**
 * <pre>
 *
 * Google search syntax
 * and = &
 * or = |
 *
 * parser syntax
 * ...
 * FIELD ':' WORD
 * TERM TERM (joined by the default operator)
 * TERM '&' TERM
 * TERM '|' TERM
 *  ...
 * EXP :
 * (OP TERM)*
 * EXP
 * </pre>
 */

public class QueryNode implements IQueryNode {
    /**
     * for example: '&', '|', and 0 for a leaf
     */
    protected int mOp;

    /**
     * Nodes are made through the subclasses, directly or via makeBranch and makeLeaf.
     */
    protected QueryNode() {
    }

    public int getOperator() {
        return mOp;
    }

    /**
     * The operator is stored without any check; compose later accepts only '&' and '|'.
     */
    public static IQueryNode makeBranch(int op, IQueryNode left, IQueryNode right) {
        return new Branch(op, left, right);
    }

    public static IQueryNode makeLeaf(String object, String text) {
        return new Leaf(object, text);
    }

    public String getObjectName() {
        throw new UnsupportedOperationException();
    }

    public String getSearchText() {
        throw new UnsupportedOperationException();
    }

    public IQueryNode getLeft() {
        throw new UnsupportedOperationException();
    }

    public IQueryNode getRight() {
        throw new UnsupportedOperationException();
    }

    public static class Branch extends QueryNode implements IQueryNode {
        protected IQueryNode mLeft;
        protected IQueryNode mRight;

        public Branch(int op, IQueryNode left, IQueryNode right) {
            mOp = op;
            mLeft = left;
            mRight = right;
        }

        public IQueryNode getLeft() {
            return mLeft;
        }

        public IQueryNode getRight() {
            return mRight;
        }

        public String toString() {
            // Recurses into both children; a branch over two leaves prints like "(op & left =
            // name:a right = *:b)".
            return "(op " + (char) mOp + " left = " + mLeft.toString()
                    + " right = " + mRight.toString() + ")";
        }
    }

    public static class Leaf extends QueryNode implements IQueryNode {
        protected String mObjectName;
        protected String mSearchText;

        public Leaf(String object, String text) {
            mOp = 0;
            mObjectName = object;
            mSearchText = text;
        }

        public String getObjectName() {
            return mObjectName;
        }

        public String getSearchText() {
            return mSearchText;
        }

        public String toString() {
            // Prints field and text joined by ':', so the parser's empty-input result shows as
            // "*:*".
            return mObjectName + ":" + mSearchText;
        }
    }
}
