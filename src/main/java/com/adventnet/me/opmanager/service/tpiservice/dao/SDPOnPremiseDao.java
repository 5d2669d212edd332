/*
 * Reads and writes three tables through the database handler from the passed service.
 * TPIRelationshipSync holds parent–child device relationships per TPI id and source.
 * TPILayer2DeviceMapping pairs layer-2 device names with CI ids per TPI id. AssetidMoidMap pairs
 * asset ids with MOIDs. Each read walks the returned rows as column-name-to-value maps, copies
 * only the non-null columns it recognises, and reshapes them into lists or lookup maps. Writers
 * build row maps with the same column names the readers look for, so a column renamed on one side
 * must be renamed on the other.
 */
package com.adventnet.me.opmanager.service.tpiservice.dao;

import com.adventnet.me.opmanager.service.tpiservice.model.TPIModelList;
import com.adventnet.me.opmanager.service.tpiservice.service.SDPODService;
import com.adventnet.me.opmanager.service.tpiservice.service.SDPService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

public class SDPOnPremiseDao
{
    /**
     * Shared instance created lazily by getInstance; stays null until the first call.
     */
    private static SDPOnPremiseDao handle = null;

    /**
     * Creates the instance inside a lock on the class when the field is null, then returns the
     * field; once set, later calls get the same object.
     */
    public static SDPOnPremiseDao getInstance()
    {
        if (handle == null)
        {
            synchronized (SDPOnPremiseDao.class)
            {
                handle = new SDPOnPremiseDao();
            }
        }

        return handle;
    }

    /**
     * Returns one map per TPIRelationshipSync row matching both TPI id and source, renaming
     * columns to relId, parent_device, child_device, type, isInverse and updatedTime. Null columns
     * are skipped, so a map can lack keys, and an empty query gives an empty list.
     */
    public List getTPIRelationshipData(Long tpiId, String source, SDPService service)
    {
        List retList = new ArrayList();
        Map<String, Object> criteriaMap = new HashMap<>();
        criteriaMap.put("TPIID", tpiId);
        criteriaMap.put("SOURCE", source);
        List<Map<String, Object>> queryRecord = service.getDbHandler().queryRecordWithCriteria("TPIRelationshipSync", criteriaMap, service);
        for (Map<String, Object> row : queryRecord)
        {
            Map rel = new HashMap();
            for (Map.Entry<String, Object> column : row.entrySet())
            {
                if (column.getValue() != null)
                {
                    if (column.getKey().equals("REL_ID"))
                    {
                        // REL_ID goes through its string form, so any numeric type parses; a
                        // non-numeric value throws NumberFormatException.
                        rel.put("relId", Long.parseLong(String.valueOf(column.getValue())));
                    }
                    else if (column.getKey().equals("PARENT_DEVICE"))
                    {
                        rel.put("parent_device", String.valueOf(column.getValue()));
                    }
                    else if (column.getKey().equals("CHILD_DEVICE"))
                    {
                        rel.put("child_device", String.valueOf(column.getValue()));
                    }
                    else if (column.getKey().equals("TPIRELATIONSHIP_TYPE_ID"))
                    {
                        // The type id is kept as a string and is not parsed.
                        rel.put("type", String.valueOf(column.getValue()));
                    }
                    else if (column.getKey().equals("INVERSE_RELATIONSHIP"))
                    {
                        // Boolean.valueOf on the string is true only for "true" in any letter
                        // case; a stored 1 becomes "1" and so false.
                        rel.put("isInverse", Boolean.valueOf(String.valueOf(column.getValue())));
                    }
                    else if (column.getKey().equals("LASTUPDATEDTIME"))
                    {
                        rel.put("updatedTime", Long.valueOf(String.valueOf(column.getValue())));
                    }
                }
            }

            // Every row is added, even one where no column matched, which yields an empty map.
            retList.add(rel);
        }

        return retList;
    }

    /**
     * Builds an L2 device name to CI id map for the TPI. A row whose name or CI id is null or
     * empty is left out. When two rows share a name, the later one wins: rows (sw1, 101) then
     * (sw1, 102) give {sw1=102}.
     */
    public HashMap getALLNonMODeviceCIID(long tpiId, SDPService service)
    {
        HashMap retMap = new HashMap();
        Map<String, Object> criteriaMap = new HashMap<>();
        criteriaMap.put("TPIID", tpiId);
        List<Map<String, Object>> queryRecord = service.getDbHandler().queryRecordWithCriteria("TPILayer2DeviceMapping", criteriaMap, service);
        for (Map<String, Object> row : queryRecord)
        {
            // The empty string marks a column as not found, so the check below covers both null
            // and missing columns.
            String l2DeviceName = "";
            String ciId = "";
            for (Map.Entry<String, Object> column : row.entrySet())
            {
                if (column.getKey().equals("L2DeviceName") && column.getValue() != null)
                {
                    l2DeviceName = column.getValue().toString();
                }
                else if (column.getKey().equals("CIID") && column.getValue() != null)
                {
                    ciId = column.getValue().toString();
                }
            }

            if (!l2DeviceName.equals("") && !ciId.equals(""))
            {
                retMap.put(l2DeviceName, ciId);
            }
        }

        return retMap;
    }

    /**
     * Same mapping as the SDPService overload, but the query runs through an SDPODService's
     * handler.
     */
    public HashMap getALLNonMODeviceCIID(long tpiId, SDPODService service)
    {
        HashMap retMap = new HashMap();
        Map<String, Object> criteriaMap = new HashMap<>();
        criteriaMap.put("TPIID", tpiId);
        List<Map<String, Object>> queryRecord = service.getDbHandler().queryRecordWithCriteria("TPILayer2DeviceMapping", criteriaMap, service);
        for (Map<String, Object> row : queryRecord)
        {
            String l2DeviceName = "";
            String ciId = "";
            for (Map.Entry<String, Object> column : row.entrySet())
            {
                if (column.getKey().equals("L2DeviceName") && column.getValue() != null)
                {
                    l2DeviceName = column.getValue().toString();
                }
                else if (column.getKey().equals("CIID") && column.getValue() != null)
                {
                    ciId = column.getValue().toString();
                }
            }

            if (!l2DeviceName.equals("") && !ciId.equals(""))
            {
                retMap.put(l2DeviceName, ciId);
            }
        }

        return retMap;
    }

    /**
     * Inverse of getALLNonMODeviceCIID: keys are CI ids and values are device names, with the same
     * skipping of incomplete rows. A CI id that appears with two names keeps the later row's name.
     */
    public HashMap getCIIDVsL2Name(long tpiId, SDPService service)
    {
        HashMap retMap = new HashMap();
        Map<String, Object> criteriaMap = new HashMap<>();
        criteriaMap.put("TPIID", tpiId);
        List<Map<String, Object>> queryRecord = service.getDbHandler().queryRecordWithCriteria("TPILayer2DeviceMapping", criteriaMap, service);
        for (Map<String, Object> row : queryRecord)
        {
            String l2DeviceName = "";
            String ciId = "";
            for (Map.Entry<String, Object> column : row.entrySet())
            {
                if (column.getKey().equals("L2DeviceName") && column.getValue() != null)
                {
                    l2DeviceName = column.getValue().toString();
                }
                else if (column.getKey().equals("CIID") && column.getValue() != null)
                {
                    ciId = column.getValue().toString();
                }
            }

            if (!l2DeviceName.equals("") && !ciId.equals(""))
            {
                retMap.put(ciId, l2DeviceName);
            }
        }

        return retMap;
    }

    /**
     * SDPODService variant of getCIIDVsL2Name with identical mapping.
     */
    public HashMap getCIIDVsL2Name(long tpiId, SDPODService service)
    {
        HashMap retMap = new HashMap();
        Map<String, Object> criteriaMap = new HashMap<>();
        criteriaMap.put("TPIID", tpiId);
        List<Map<String, Object>> queryRecord = service.getDbHandler().queryRecordWithCriteria("TPILayer2DeviceMapping", criteriaMap, service);
        for (Map<String, Object> row : queryRecord)
        {
            String l2DeviceName = "";
            String ciId = "";
            for (Map.Entry<String, Object> column : row.entrySet())
            {
                if (column.getKey().equals("L2DeviceName") && column.getValue() != null)
                {
                    l2DeviceName = column.getValue().toString();
                }
                else if (column.getKey().equals("CIID") && column.getValue() != null)
                {
                    ciId = column.getValue().toString();
                }
            }

            if (!l2DeviceName.equals("") && !ciId.equals(""))
            {
                retMap.put(ciId, l2DeviceName);
            }
        }

        return retMap;
    }

    /**
     * Reads the whole AssetidMoidMap table into an ASSETID to MOID map. Rows with either column
     * null are dropped, and a repeated asset id keeps the later MOID.
     */
    public HashMap<String, String> getCIIDVsMOIDMap(SDPService service)
    {
        HashMap<String, String> retMap = new HashMap<>();
        List<Map<String, Object>> queryRecord = service.getDbHandler().queryRecord("AssetidMoidMap", service);
        for (Map<String, Object> row : queryRecord)
        {
            String moid = null;
            String assetid = null;
            for (Map.Entry<String, Object> column : row.entrySet())
            {
                if (column.getKey().equals("MOID") && column.getValue() != null)
                {
                    moid = column.getValue().toString();
                }
                else if (column.getKey().equals("ASSETID") && column.getValue() != null)
                {
                    assetid = column.getValue().toString();
                }
            }

            if (moid != null && assetid != null)
            {
                retMap.put(assetid, moid);
            }
        }

        return retMap;
    }

    /**
     * Reads the same table as getCIIDVsMOIDMap but keys it the other way, MOID to ASSETID, so a
     * lookup by MOID gives its asset id.
     */
    public HashMap getAssetsinSDPTable(SDPService service)
    {
        HashMap retMap = new HashMap();
        List<Map<String, Object>> queryRecord = service.getDbHandler().queryRecord("AssetidMoidMap", service);
        for (Map<String, Object> row : queryRecord)
        {
            String moid = null;
            String assetid = null;
            for (Map.Entry<String, Object> column : row.entrySet())
            {
                if (column.getKey().equals("MOID") && column.getValue() != null)
                {
                    moid = column.getValue().toString();
                }
                else if (column.getKey().equals("ASSETID") && column.getValue() != null)
                {
                    assetid = column.getValue().toString();
                }
            }

            if (moid != null && assetid != null)
            {
                retMap.put(moid, assetid);
            }
        }

        return retMap;
    }

    /**
     * Returns the REL_ID of the relationship matching TPI id, parent and child. Returns -1 when no
     * row matches or its REL_ID is null. If several rows match, the last one read wins.
     */
    public long getRelationshipID(Long tpiId, String parent, String child, SDPService service)
    {
        long rel_id = -1L;
        HashMap<String, Object> criteriaMap = new HashMap<>();
        criteriaMap.put("TPIID", tpiId);
        criteriaMap.put("PARENT_DEVICE", parent);
        criteriaMap.put("CHILD_DEVICE", child);
        List<Map<String, Object>> queryRecord = service.getDbHandler().queryRecordWithCriteria("TPIRelationshipSync", criteriaMap, service);
        for (Map<String, Object> rowData : queryRecord)
        {
            for (Map.Entry<String, Object> column : rowData.entrySet())
            {
                if (column.getKey().equals("REL_ID") && column.getValue() != null)
                {
                    // Unlike getTPIRelationshipData, this casts directly, so the handler must
                    // return REL_ID as a Long or a ClassCastException is thrown.
                    rel_id = (Long) column.getValue();
                }
            }
        }

        return rel_id;
    }

    /**
     * Removes the TPIRelationshipSync rows matched by REL_ID through the handler. The id goes into
     * the criteria as a string, so the handler must match it against the stored column.
     */
    public void deleteSyncFromTable(String relID, SDPService service)
    {
        Map<String, Object> criteriaMap = new HashMap<>();
        criteriaMap.put("REL_ID", relID);
        service.getDbHandler().deleteRecord("TPIRelationshipSync", criteriaMap, service);
    }

    /**
     * Inserts one TPIRelationshipSync row using the column names that getTPIRelationshipData and
     * getRelationshipID read. Values written here come back under relId, type, isInverse and
     * updatedTime. Any exception from the handler reaches the caller.
     */
    public void addTPIRelationshipMapping(long tpiid, Long rel_id, String parent, String child, String type, long updatedTime, boolean isInverse, String source, SDPService service)
    {
        Map<String, Object> rowData = new HashMap<>();
        rowData.put("TPIID", tpiid);
        rowData.put("REL_ID", rel_id);
        rowData.put("PARENT_DEVICE", parent);
        rowData.put("CHILD_DEVICE", child);
        rowData.put("TPIRELATIONSHIP_TYPE_ID", type);
        rowData.put("INVERSE_RELATIONSHIP", isInverse);
        rowData.put("LASTUPDATEDTIME", updatedTime);
        rowData.put("SOURCE", source);
        service.getDbHandler().addRecord("TPIRelationshipSync", rowData, service);
    }

    /**
     * Removes the layer-2 mapping for one device name under the TPI. Failures are logged at SEVERE
     * with only the message and are not rethrown, so the caller cannot tell a failed delete from a
     * successful one.
     */
    public void deleteNonMODeviceFromTable(long tpiid, String deviceName, SDPService service)
    {
        try
        {
            Map<String, Object> criteriaMap = new HashMap<>();
            criteriaMap.put("TPIID", tpiid);
            criteriaMap.put("L2DeviceName", deviceName);
            service.getDbHandler().deleteRecord("TPILayer2DeviceMapping", criteriaMap, service);
        }
        catch (Exception e)
        {
            service.getTpilogerr().log(Level.SEVERE, "SDP Relationship : deleteNonMODeviceFromTable() Exception :: " + e.getMessage());
        }
    }

    /**
     * Lists REL_ID, PARENT_DEVICE and CHILD_DEVICE, as strings, for relationships where the device
     * appears as parent or as child. The criteria carry no TPI id or source. A row with null
     * columns still yields a map, just with fewer keys.
     */
    public ArrayList<Map<String, String>> getAllRelIDforDevice(String deviceDetail, SDPService service)
    {
        ArrayList<Map<String, String>> toRet = new ArrayList<>();
        String tableName = "TPIRelationshipSync";
        TPIModelList<TPICriteriaModel> criteriaList = new TPIModelList<>();
        TPICriteriaModel criteriaModel1 = new TPICriteriaModel("PARENT_DEVICE", deviceDetail, 0, "or");
        criteriaList.add(criteriaModel1);
        TPICriteriaModel criteriaModel2 = new TPICriteriaModel("CHILD_DEVICE", deviceDetail, 0, "or");
        criteriaList.add(criteriaModel2);
        List<Map<String, Object>> queryResult = service.getDbHandler().queryRecordWithCustomCriteria(tableName, criteriaList, service);
        for (Map<String, Object> rowData : queryResult)
        {
            Map<String, String> details = new HashMap<>();
            for (Map.Entry<String, Object> column : rowData.entrySet())
            {
                if (column.getKey().equals("REL_ID") && column.getValue() != null)
                {
                    details.put("REL_ID", column.getValue().toString());
                }
                else if (column.getKey().equals("PARENT_DEVICE") && column.getValue() != null)
                {
                    details.put("PARENT_DEVICE", column.getValue().toString());
                }
                else if (column.getKey().equals("CHILD_DEVICE") && column.getValue() != null)
                {
                    details.put("CHILD_DEVICE", column.getValue().toString());
                }

            }
            toRet.add(details);
        }

        return toRet;
    }

    /**
     * Same as getAllRelIDforDevice with a third criterion, SOURCE equal to UPLINK, given the "and"
     * connector. How it combines with the two "or" criteria is decided by
     * queryRecordWithCustomCriteria.
     */
    public ArrayList<Map<String, String>> getAllRelIDforDeviceWithUplink(String deviceDetail, SDPService service)
    {
        ArrayList<Map<String, String>> toRet = new ArrayList<>();
        String tableName = "TPIRelationshipSync";
        TPIModelList<TPICriteriaModel> criteriaList = new TPIModelList<>();
        TPICriteriaModel criteriaModel1 = new TPICriteriaModel("PARENT_DEVICE", deviceDetail, 0, "or");
        criteriaList.add(criteriaModel1);
        TPICriteriaModel criteriaModel2 = new TPICriteriaModel("CHILD_DEVICE", deviceDetail, 0, "or");
        criteriaList.add(criteriaModel2);
        TPICriteriaModel criteriaModel3 = new TPICriteriaModel("SOURCE", "UPLINK", 0, "and");
        criteriaList.add(criteriaModel3);
        List<Map<String, Object>> queryResult = service.getDbHandler().queryRecordWithCustomCriteria(tableName, criteriaList, service);
        for (Map<String, Object> rowData : queryResult)
        {
            Map<String, String> details = new HashMap<>();
            for (Map.Entry<String, Object> column : rowData.entrySet())
            {
                if (column.getKey().equals("REL_ID") && column.getValue() != null)
                {
                    details.put("REL_ID", column.getValue().toString());
                }
                else if (column.getKey().equals("PARENT_DEVICE") && column.getValue() != null)
                {
                    details.put("PARENT_DEVICE", column.getValue().toString());
                }
                else if (column.getKey().equals("CHILD_DEVICE") && column.getValue() != null)
                {
                    details.put("CHILD_DEVICE", column.getValue().toString());
                }

            }
            toRet.add(details);
        }

        return toRet;
    }

    /**
     * Collects the L2 device names recorded for the TPI, in query order and possibly repeated. On
     * an exception it logs and returns whatever was collected so far, which may be an empty list.
     */
    public List getSyncedNonMODevicesForTPI(long tpiID, SDPService service)
    {
        List nonMOlist = new ArrayList();
        try
        {
            Map<String, Object> criteriaMap = new HashMap<>();
            criteriaMap.put("TPIID", tpiID);
            List<Map<String, Object>> queryRecord = service.getDbHandler().queryRecordWithCriteria("TPILayer2DeviceMapping", criteriaMap, service);
            for (Map<String, Object> row : queryRecord)
            {
                for (Map.Entry<String, Object> column : row.entrySet())
                {
                    if (column.getKey().equals("L2DeviceName") && column.getValue() != null)
                    {
                        String l2DeviceName = column.getValue().toString();
                        nonMOlist.add(l2DeviceName);
                    }
                }
            }
        }
        catch (Exception e)
        {
            service.getTpilogerr().log(Level.SEVERE, "SDP Relationship : getSyncedNonMODevicesForTPI() Exception :: " + e.getMessage());
        }
        return nonMOlist;
    }

    /**
     * Inserts one TPILayer2DeviceMapping row with the columns that getALLNonMODeviceCIID,
     * getCIIDVsL2Name and getSyncedNonMODevicesForTPI read back.
     */
    public void addL2DeviceMapping(long tpiid, String ciid, String name, SDPService service)
    {
        Map<String, Object> rowData = new HashMap<>();
        rowData.put("TPIID", tpiid);
        rowData.put("CIID", ciid);
        rowData.put("L2DeviceName", name);
        service.getDbHandler().addRecord("TPILayer2DeviceMapping", rowData, service);
    }

    /**
     * Static, so it needs no instance. Stores the CI id in the ASSETID column, which
     * getCIIDVsMOIDMap and getAssetsinSDPTable then read back as a string.
     */
    public static void addAssetDetailinDB(long moid, long ciid, SDPService service)
    {
        Map<String, Object> rowData = new HashMap<>();
        rowData.put("MOID", moid);
        rowData.put("ASSETID", ciid);
        service.getDbHandler().addRecord("AssetidMoidMap", rowData, service);
    }
}
