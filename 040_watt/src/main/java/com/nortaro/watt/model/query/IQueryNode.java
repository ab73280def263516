/*
 * Node of a query tree: operator and children for branches, field name and search text for leaves.
 */
package com.nortaro.watt.model.query;

public interface IQueryNode {
    int getOperator();

    IQueryNode getLeft();

    IQueryNode getRight();

    String getObjectName();

    String getSearchText();

    public static final String WILDCARD = "*";
}
