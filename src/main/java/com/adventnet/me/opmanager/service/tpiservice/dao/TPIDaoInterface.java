/*
 * Declares the table operations SDPOnPremiseDao calls on service.getDbHandler(): whole-table and
 * criteria reads that return rows as column-to-value maps, plus add, update and delete. Rows and
 * criteria are keyed by column name, and each method takes the service as a plain Object.
 */
package com.adventnet.me.opmanager.service.tpiservice.dao;

import com.adventnet.me.opmanager.service.tpiservice.model.TPIModelList;

import java.util.List;
import java.util.Map;

public interface TPIDaoInterface
{

    public List<Map<String, Object>> queryRecord(String tableName, Object service);

    public List<Map<String, Object>> queryRecordWithCriteria(String tableName, Map<String, Object> criteriaMap, Object service);

    public List<Map<String, Object>> queryRecordWithCustomCriteria(String tableName, TPIModelList<TPICriteriaModel> criteriaList, Object service);

    public void updateRecord(String tableName, Map<String, Object> criteriaMap, Map<String, Object> rowData, Object service);

    public void deleteRecord(String tableName, Map<String, Object> criteriaMap, Object service);

    public void addRecord(String tableName, Map<String, Object> rowData, Object service);
}
