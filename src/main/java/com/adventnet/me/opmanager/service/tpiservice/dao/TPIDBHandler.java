/*
 * Maps table-and-criteria calls onto SQL over one JDBC connection. Each public method builds the
 * statement text with quoted identifiers and, alongside it, a list of values in placeholder order.
 * prepare binds that list; then query copies every row into an insertion-ordered map, or execute
 * runs an update. The connection is held for the handler's life and is never closed here, so the
 * caller that supplied it owns it, while each statement and result set is closed within its call.
 */
package com.adventnet.me.opmanager.service.tpiservice.dao;

import com.adventnet.me.opmanager.service.tpiservice.model.TPIModelList;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * TPIDaoInterface over a JDBC connection. Table and column names are quoted as given, values are
 * always bound as parameters, and rows come back keyed by column name. SQLException is rethrown
 * unchecked.
 */
public class TPIDBHandler implements TPIDaoInterface
{
    private final Connection connection;

    public TPIDBHandler(Connection connection)
    {
        this.connection = connection;
    }

    public List<Map<String, Object>> queryRecord(String tableName, Object service)
    {
        return query("SELECT * FROM " + quote(tableName), new ArrayList<>());
    }

    public List<Map<String, Object>> queryRecordWithCriteria(String tableName, Map<String, Object> criteriaMap, Object service)
    {
        List<Object> values = new ArrayList<>();
        return query("SELECT * FROM " + quote(tableName) + where(criteriaMap, values), values);
    }

    /**
     * Each criterion joins everything before it, left to right: a or b and c is (a or b) and c.
     */
    public List<Map<String, Object>> queryRecordWithCustomCriteria(String tableName, TPIModelList<TPICriteriaModel> criteriaList, Object service)
    {
        // No criteria leave the condition empty, which selects every row. The first criterion's
        // operator is never read, and anything but "or", in any case, means AND: for a, then b
        // with or, then c with and, the text becomes ((a) OR b) AND c.
        String condition = "";
        List<Object> values = new ArrayList<>();
        for (TPICriteriaModel criteria : criteriaList)
        {
            String term = quote(criteria.getColumn()) + " = ?";
            String join = "or".equalsIgnoreCase(criteria.getOperator()) ? " OR " : " AND ";
            condition = condition.isEmpty() ? term : "(" + condition + ")" + join + term;
            values.add(criteria.getValue());
        }
        return query("SELECT * FROM " + quote(tableName) + (condition.isEmpty() ? "" : " WHERE " + condition), values);
    }

    public void updateRecord(String tableName, Map<String, Object> criteriaMap, Map<String, Object> rowData, Object service)
    {
        // SET placeholders come before the WHERE ones, so their values go in first and where
        // appends the criteria values after them. This relies on keySet and values of the same map
        // iterating in the same order. Empty criteria update every row.
        List<Object> values = new ArrayList<>(rowData.values());
        List<String> columns = new ArrayList<>();
        for (String column : rowData.keySet())
        {
            columns.add(quote(column) + " = ?");
        }
        execute("UPDATE " + quote(tableName) + " SET " + String.join(", ", columns) + where(criteriaMap, values), values);
    }

    public void deleteRecord(String tableName, Map<String, Object> criteriaMap, Object service)
    {
        List<Object> values = new ArrayList<>();
        // Empty criteria delete every row.
        execute("DELETE FROM " + quote(tableName) + where(criteriaMap, values), values);
    }

    public void addRecord(String tableName, Map<String, Object> rowData, Object service)
    {
        List<String> columns = new ArrayList<>();
        for (String column : rowData.keySet())
        {
            columns.add(quote(column));
        }
        // One placeholder per column, so three columns give VALUES (?, ?, ?).
        execute("INSERT INTO " + quote(tableName) + " (" + String.join(", ", columns) + ") VALUES ("
                + String.join(", ", Collections.nCopies(columns.size(), "?")) + ")", new ArrayList<>(rowData.values()));
    }

    private static String quote(String name)
    {
        // Names become delimited identifiers, matched case-sensitively, with embedded quotes
        // doubled: a"b becomes "a""b". Table and column names must therefore match the schema's
        // case exactly.
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /**
     * One equality per criteria entry, joined with AND; the values are appended in the same order.
     */
    private static String where(Map<String, Object> criteriaMap, List<Object> values)
    {
        List<String> terms = new ArrayList<>();
        for (Map.Entry<String, Object> criteria : criteriaMap.entrySet())
        {
            terms.add(quote(criteria.getKey()) + " = ?");
            values.add(criteria.getValue());
        }
        return terms.isEmpty() ? "" : " WHERE " + String.join(" AND ", terms);
    }

    private PreparedStatement prepare(String sql, List<Object> values) throws SQLException
    {
        PreparedStatement statement = connection.prepareStatement(sql);
        for (int i = 0; i < values.size(); i++)
        {
            // JDBC parameters are numbered from 1.
            statement.setObject(i + 1, values.get(i));
        }
        return statement;
    }

    private List<Map<String, Object>> query(String sql, List<Object> values)
    {
        List<Map<String, Object>> rows = new ArrayList<>();
        try (PreparedStatement statement = prepare(sql, values); ResultSet result = statement.executeQuery())
        {
            ResultSetMetaData meta = result.getMetaData();
            while (result.next())
            {
                Map<String, Object> row = new LinkedHashMap<>();
                for (int i = 1; i <= meta.getColumnCount(); i++)
                {
                    // Keys are the labels the database reports for SELECT *, so rows carry the
                    // schema's column case.
                    row.put(meta.getColumnLabel(i), result.getObject(i));
                }
                rows.add(row);
            }
        }
        catch (SQLException e)
        {
            // The checked SQLException is wrapped with its cause kept, so callers of this class
            // declare nothing.
            throw new IllegalStateException(e);
        }
        return rows;
    }

    private void execute(String sql, List<Object> values)
    {
        try (PreparedStatement statement = prepare(sql, values))
        {
            // The affected-row count is dropped, so a statement that matches nothing is not an
            // error.
            statement.executeUpdate();
        }
        catch (SQLException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
