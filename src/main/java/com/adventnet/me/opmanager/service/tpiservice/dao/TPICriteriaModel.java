package com.adventnet.me.opmanager.service.tpiservice.dao;

/**
 * One condition of a custom query: column equals value, joined to the conditions before it by
 * operator ("and" or "or"). Comparator 0, equality, is the only one any caller uses.
 */
public class TPICriteriaModel
{
    private final String column;
    private final String value;
    private final String operator;

    /**
     * The comparator is not kept. The handler always builds an equality for this condition,
     * whatever is passed.
     */
    public TPICriteriaModel(String column, String value, int comparator, String operator)
    {
        this.column = column;
        this.value = value;
        this.operator = operator;
    }

    public String getColumn()
    {
        return column;
    }

    public String getValue()
    {
        return value;
    }

    public String getOperator()
    {
        return operator;
    }
}
