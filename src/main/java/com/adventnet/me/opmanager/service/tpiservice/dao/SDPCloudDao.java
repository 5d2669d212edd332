/*
 * Reads and writes rows in four tables through the database handler of the SDPODService passed to
 * every call: the MOID-to-ASSETID asset map, the CI type table, the per-TPI layer-2 device mapping
 * and the relationship sync table. Each method builds a map keyed by column name, used either as
 * row data or as equality criteria, and hands it to addRecord, queryRecord,
 * queryRecordWithCriteria, queryRecordWithCustomCriteria or deleteRecord. Returned rows are
 * scanned column by column and reshaped into plain maps or lists. The only state kept is the
 * singleton handle. Writers and readers use the same column names, so rows stored by
 * addTPIRelationshipMapping are the ones later found by getRelationshipID, getAllRelIDforDevice
 * and getTPIRelationshipData.
 */
package com.adventnet.me.opmanager.service.tpiservice.dao;

import com.adventnet.me.opmanager.service.tpiservice.model.TPIModelList;
import com.adventnet.me.opmanager.service.tpiservice.service.SDPODService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

public class SDPCloudDao {
    private static SDPCloudDao handle = null;

    /**
     * Returns the shared instance held in handle, creating it only when handle is still null.
     */
    public static SDPCloudDao getInstance() {
        if (handle == null) {
            synchronized (SDPCloudDao.class) {
                handle = new SDPCloudDao();
            }
        }
        return handle;
    }

    /**
     * The CIID is stored as a String here, and both getALLNonMODeviceCIID and getCIIDVsL2Name read
     * it back with toString.
     */
    public void addL2DeviceMapping(long tpiid, String ciid, String name, SDPODService service) {
        Map<String, Object> rowData = new HashMap<>();
        rowData.put("TPIID", tpiid);
        rowData.put("CIID", ciid);
        rowData.put("L2DeviceName", name);
        service.getDbHandler().addRecord("TPILayer2DeviceMapping", rowData, service);
    }

    /**
     * Builds MOID to ASSETID, both as strings; a row missing either column or holding null in it
     * is skipped. If two rows share a MOID, the later row overwrites the earlier one, e.g. rows
     * (5, 900) then (5, 901) leave "5" mapped to "901".
     */
    public HashMap getMOIDVsCIID(SDPODService service) {
        HashMap ciData = new HashMap();
        List<Map<String, Object>> queryRecord = service.getDbHandler().queryRecord("SDPODAssetMap", service);
        for (Map<String, Object> row : queryRecord) {
            String moid = null;
            String assetid = null;
            // Columns are matched by exact key name, so the handler has to return keys spelled
            // exactly "MOID" and "ASSETID" or every row is dropped.
            for (Map.Entry<String, Object> column : row.entrySet()) {
                if (column.getKey().equals("MOID") && column.getValue() != null) {
                    moid = column.getValue().toString();
                } else if (column.getKey().equals("ASSETID") && column.getValue() != null) {
                    assetid = column.getValue().toString();
                }
            }
            if (moid != null && assetid != null) {
                ciData.put(moid, assetid);
            }
        }
        return ciData;
    }

    /**
     * Same scan as getMOIDVsCIID but with the map inverted to ASSETID to MOID; when two MOIDs
     * share one asset id, only the MOID from the last row read is kept.
     */
    public HashMap getCIIDVsMOIDMap(SDPODService service) {
        HashMap ciData = new HashMap();
        List<Map<String, Object>> queryRecord = service.getDbHandler().queryRecord("SDPODAssetMap", service);
        for (Map<String, Object> row : queryRecord) {
            String moid = null;
            String assetid = null;
            for (Map.Entry<String, Object> column : row.entrySet()) {
                if (column.getKey().equals("MOID") && column.getValue() != null) {
                    moid = column.getValue().toString();
                } else if (column.getKey().equals("ASSETID") && column.getValue() != null) {
                    assetid = column.getValue().toString();
                }
            }
            if (moid != null && assetid != null) {
                ciData.put(assetid, moid);
            }
        }
        return ciData;
    }

    /**
     * Returns the CITypeID of the row whose CI_Type equals category, as a string, or an empty
     * string when no row matches or the column is null. If several rows match, the last non-null
     * value wins.
     */
    public String getCITypeID(String category, SDPODService service) {
        String id = "";
        Map<String, Object> criteriaMap = new HashMap<>();
        criteriaMap.put("CI_Type", category);
        List<Map<String, Object>> queryRecord = service.getDbHandler().queryRecordWithCriteria("SDPODCITypes",
                criteriaMap, service);
        for (Map<String, Object> rowData : queryRecord) {
            for (Map.Entry<String, Object> column : rowData.entrySet()) {
                if (column.getKey().equals("CITypeID") && column.getValue() != null) {
                    id = String.valueOf(column.getValue());
                }
            }
        }
        return id;
    }

    /**
     * Same lookup as getCITypeID on the same table but returns the ApiName column; the value is
     * cast to String, so a non-String ApiName throws ClassCastException.
     */
    public String getCIApiName(String ciType, SDPODService service) {
        String apiName = "";
        Map<String, Object> criteriaMap = new HashMap<>();
        criteriaMap.put("CI_Type", ciType);
        List<Map<String, Object>> queryRecord = service.getDbHandler().queryRecordWithCriteria("SDPODCITypes",
                criteriaMap, service);
        for (Map<String, Object> rowData : queryRecord) {
            for (Map.Entry<String, Object> column : rowData.entrySet()) {
                if (column.getKey().equals("ApiName") && column.getValue() != null) {
                    apiName = (String) column.getValue();
                }
            }
        }
        return apiName;
    }

    /**
     * Finds the REL_ID of the sync row matching all three of TPI id, parent and child, returning
     * -1 when none matches. The value is cast to Long, so the handler must return REL_ID as a
     * Long.
     */
    public long getRelationshipID(Long tpiId, String parent, String child, SDPODService service) {
        long rel_id = -1;
        Map<String, Object> criteriaMap = new HashMap<>();
        criteriaMap.put("TPIID", tpiId);
        criteriaMap.put("PARENT_DEVICE", parent);
        criteriaMap.put("CHILD_DEVICE", child);
        List<Map<String, Object>> queryRecord = service.getDbHandler().queryRecordWithCriteria(
        		"TPIRelationshipSync", criteriaMap, service);
        for (Map<String, Object> rowData : queryRecord) {
            for (Map.Entry<String, Object> column : rowData.entrySet()) {
                if (column.getKey().equals("REL_ID") && column.getValue() != null) {
                    rel_id = (Long) column.getValue();
                }
            }
        }
        return rel_id;
    }

    /**
     * Removes every sync row whose REL_ID equals relID; the id is passed as a String here, while
     * addTPIRelationshipMapping stores it as a Long.
     */
    public void deleteSyncFromTable(String relID, SDPODService service) {
        Map<String, Object> criteriaMap = new HashMap<>();
        criteriaMap.put("REL_ID", relID);
        service.getDbHandler().deleteRecord("TPIRelationshipSync", criteriaMap, service);
    }

    /**
     * Writes one relationship sync row; rel_id is a boxed Long and may be null, and type fills the
     * TPIRELATIONSHIP_TYPE_ID column.
     */
    public void addTPIRelationshipMapping(long tpiid, Long rel_id, String parent, String child,
                                           String type, long updatedTime, boolean isInverse, String source, SDPODService service) {
        Map<String, Object> rowData = new HashMap<>();
        rowData.put("TPIID", tpiid);
        rowData.put("REL_ID", rel_id);
        rowData.put("PARENT_DEVICE", parent);
        rowData.put("CHILD_DEVICE", child);
        rowData.put("TPIRELATIONSHIP_TYPE_ID",type);
        // isInverse is stored as a Boolean, and getTPIRelationshipData turns it back by parsing
        // its string form.
        rowData.put("INVERSE_RELATIONSHIP",isInverse);
        rowData.put("LASTUPDATEDTIME", updatedTime);
        rowData.put("SOURCE",source);
        
        service.getDbHandler().addRecord("TPIRelationshipSync", rowData, service);
    }

    /**
     * Maps layer-2 device name to CIID for one TPI. Both start as empty strings, so a row is kept
     * only when both columns are non-null and non-empty; a repeated device name keeps the last
     * row's CIID.
     */
    public HashMap getALLNonMODeviceCIID(long tpiId, SDPODService service) {
        HashMap retMap = new HashMap();
        Map<String, Object> criteriaMap = new HashMap<>();
        criteriaMap.put("TPIID", tpiId);
        List<Map<String, Object>> queryRecord = service.getDbHandler().queryRecordWithCriteria("TPILayer2DeviceMapping",
                criteriaMap, service);
        for (Map<String, Object> row : queryRecord) {
            String l2DeviceName = "";
            String ciId = "";
            for (Map.Entry<String, Object> column : row.entrySet()) {
                if (column.getKey().equals("L2DeviceName") && column.getValue() != null) {
                    l2DeviceName = column.getValue().toString();
                } else if (column.getKey().equals("CIID") && column.getValue() != null) {
                    ciId = column.getValue().toString();
                }
            }
            if (!l2DeviceName.equals("") && !ciId.equals("")) {
                retMap.put(l2DeviceName, ciId);
            }
        }
        return retMap;
    }

    /**
     * Inverse of getALLNonMODeviceCIID for the same TPI rows, giving CIID to device name with the
     * same skip rule; a CIID shared by two devices keeps the later name.
     */
    public HashMap getCIIDVsL2Name(long tpiId, SDPODService service) {
        HashMap retMap = new HashMap();
        Map<String, Object> criteriaMap = new HashMap<>();
        criteriaMap.put("TPIID", tpiId);
        List<Map<String, Object>> queryRecord = service.getDbHandler().queryRecordWithCriteria("TPILayer2DeviceMapping",
                criteriaMap, service);
        for (Map<String, Object> row : queryRecord) {
            String l2DeviceName = "";
            String ciId = "";
            for (Map.Entry<String, Object> column : row.entrySet()) {
                if (column.getKey().equals("L2DeviceName") && column.getValue() != null) {
                    l2DeviceName = column.getValue().toString();
                } else if (column.getKey().equals("CIID") && column.getValue() != null) {
                    ciId = column.getValue().toString();
                }
            }
            if (!l2DeviceName.equals("") && !ciId.equals("")) {
                retMap.put(ciId, l2DeviceName);
            }
        }
        return retMap;
    }

    /**
     * Static, unlike the other writers, so it can be called without getInstance; both ids are
     * stored as longs, while the readers return them as strings.
     */
    public static void addAssetDetailinDB(long moid, long ciid, SDPODService service) {
        Map<String, Object> rowData = new HashMap<>();
        rowData.put("MOID", moid);
        rowData.put("ASSETID", ciid);
        service.getDbHandler().addRecord("SDPODAssetMap", rowData, service);
    }

    /**
     * Deletes the mapping row matching both TPI id and device name. Any exception is logged as
     * SEVERE and swallowed, so the caller cannot tell whether the delete succeeded.
     */
    public void deleteNonMODeviceFromTable(long tpiid, String deviceName, SDPODService service) {
        try {
            Map<String, Object> criteriaMap = new HashMap<>();
            criteriaMap.put("TPIID", tpiid);
            criteriaMap.put("L2DeviceName", deviceName);
            service.getDbHandler().deleteRecord("TPILayer2DeviceMapping", criteriaMap, service);
        } catch (Exception e) {
            service.getTpilogerr().log(Level.SEVERE, "SDPOD  Relationship : deleteNonMODeviceFromTable() Exception :: " + e.getMessage());
        }
    }

	/**
	 * Lists the non-null layer-2 device names recorded for one TPI, in row order, keeping
	 * duplicates.
	 */
	public List getSyncedNonMODevicesForTPI(long tpiID, SDPODService service) {
		
		List nonMOlist=new ArrayList();
		try {
		
			Map<String, Object> criteriaMap = new HashMap<String, Object>();
			criteriaMap.put("TPIID", tpiID);
			List<Map<String, Object>> queryRecord = service.getDbHandler()
					.queryRecordWithCriteria("TPILayer2DeviceMapping", criteriaMap, service);
			for (Map<String, Object> row : queryRecord) {
				for (Map.Entry<String, Object> column : row.entrySet()) {
					if (column.getKey().equals("L2DeviceName") && column.getValue() != null) {
						String l2DeviceName = column.getValue().toString();
						nonMOlist.add(l2DeviceName);
					}
				}
			}
		} catch (Exception e) {
			service.getTpilogerr().log(Level.SEVERE,
					"SDP OD Relationship : getSyncedNonMODevicesForTPI() Exception :: " + e.getMessage());
		}

		return nonMOlist;
	}

	/**
	 * Returns one map per sync row where the device appears as parent or as child, with REL_ID,
	 * PARENT_DEVICE and CHILD_DEVICE as strings. A column that is null is left out of the map, and
	 * a row with none of the three columns still adds an empty map.
	 */
	public ArrayList<Map<String, String>> getAllRelIDforDevice(String deviceDetail, SDPODService service) {
		ArrayList<Map<String, String>> toRet =  new ArrayList<Map<String,String>>();
		String tableName = "TPIRelationshipSync";
		TPIModelList<TPICriteriaModel> criteriaList = new TPIModelList<TPICriteriaModel>();
		// Both criteria carry the "or" connector so that a match on either column selects the row;
		// the meaning of the 0 argument is left to TPICriteriaModel.
		TPICriteriaModel criteriaModel1 = new TPICriteriaModel("PARENT_DEVICE", deviceDetail,0,"or");
		criteriaList.add(criteriaModel1);
		TPICriteriaModel criteriaModel2 = new TPICriteriaModel("CHILD_DEVICE", deviceDetail,0,"or");
		criteriaList.add(criteriaModel2);
		
		List<Map<String,Object>> queryResult = service.getDbHandler().queryRecordWithCustomCriteria(tableName, criteriaList, service);
		for (Map<String,Object> rowData : queryResult) {
			Map<String,String> details = new HashMap<String,String>();
			for (Map.Entry<String, Object> column : rowData.entrySet()) {
				if (column.getKey().equals("REL_ID") && column.getValue() != null) {
					details.put("REL_ID", column.getValue().toString());
				} else if (column.getKey().equals("PARENT_DEVICE") && column.getValue() != null) {
					details.put("PARENT_DEVICE", column.getValue().toString());
				} else if (column.getKey().equals("CHILD_DEVICE") && column.getValue() != null) {
					details.put("CHILD_DEVICE", column.getValue().toString());
				}
			}
			toRet.add(details);
		}
		return toRet;
	}
	
	/**
	 * Same as getAllRelIDforDevice but adds a third criterion that SOURCE equals "UPLINK", joined
	 * with "and"; how the two "or" terms group with it is decided by
	 * queryRecordWithCustomCriteria.
	 */
	public ArrayList<Map<String, String>> getAllRelIDforDeviceWithUplink(String deviceDetail, SDPODService service) {
		ArrayList<Map<String, String>> toRet =  new ArrayList<Map<String,String>>();
		String tableName = "TPIRelationshipSync";
		TPIModelList<TPICriteriaModel> criteriaList = new TPIModelList<TPICriteriaModel>();
		TPICriteriaModel criteriaModel1 = new TPICriteriaModel("PARENT_DEVICE", deviceDetail,0,"or");
		criteriaList.add(criteriaModel1);
		TPICriteriaModel criteriaModel2 = new TPICriteriaModel("CHILD_DEVICE", deviceDetail,0,"or");
		criteriaList.add(criteriaModel2);
		TPICriteriaModel criteriaModel3 = new TPICriteriaModel("SOURCE", "UPLINK",0,"and");
		criteriaList.add(criteriaModel3);
		
		List<Map<String,Object>> queryResult = service.getDbHandler().queryRecordWithCustomCriteria(tableName, criteriaList, service);
		for (Map<String,Object> rowData : queryResult) {
			Map<String,String> details = new HashMap<String,String>();
			for (Map.Entry<String, Object> column : rowData.entrySet()) {
				if (column.getKey().equals("REL_ID") && column.getValue() != null) {
					details.put("REL_ID", column.getValue().toString());
				} else if (column.getKey().equals("PARENT_DEVICE") && column.getValue() != null) {
					details.put("PARENT_DEVICE", column.getValue().toString());
				} else if (column.getKey().equals("CHILD_DEVICE") && column.getValue() != null) {
					details.put("CHILD_DEVICE", column.getValue().toString());
				}
			}
			toRet.add(details);
		}
		return toRet;
	}
	/**
	 * Returns one map per sync row matching both TPI id and source, renaming columns to relId,
	 * parent_device, child_device, type, isInverse and updatedTime. Null columns are left out, and
	 * a row with no recognised columns still adds an empty map.
	 */
	public List getTPIRelationshipData(Long tpiId, String source, SDPODService service) {
		List retList = new ArrayList();
		Map<String,Object> criteriaMap = new HashMap<>();
		criteriaMap.put("TPIID",tpiId);
		criteriaMap.put("SOURCE", source);
		List <Map<String,Object>> queryRecord = service.getDbHandler().queryRecordWithCriteria("TPIRelationshipSync", criteriaMap, service);
        for(Map<String,Object> row:queryRecord) {
            Map rel = new HashMap();
            for(Map.Entry<String, Object> column : row.entrySet()) {
                if(column.getValue() != null){
                    if(column.getKey().equals("REL_ID")){
                        // The value is parsed through its string form, so a REL_ID of 42 becomes
                        // 42L, while a non-numeric value throws NumberFormatException and aborts
                        // the whole call.
                        rel.put("relId", Long.parseLong(String.valueOf(column.getValue())));
                    }else if(column.getKey().equals("PARENT_DEVICE")){
                        rel.put("parent_device", String.valueOf(column.getValue()));
                    }else if(column.getKey().equals("CHILD_DEVICE")){
                        rel.put("child_device", String.valueOf(column.getValue()));

                    }
                    else if(column.getKey().equals("TPIRELATIONSHIP_TYPE_ID")){
                        rel.put("type", String.valueOf(column.getValue()));
                    }
                    else if(column.getKey().equals("INVERSE_RELATIONSHIP")){
                        // Boolean.valueOf yields true only for the text "true" in any case; any
                        // other stored form, such as "1", becomes false.
                        rel.put("isInverse", Boolean.valueOf(String.valueOf(column.getValue())));
                    }
                    else if(column.getKey().equals("LASTUPDATEDTIME")){
                        // Parsed the same way as REL_ID, so a non-numeric LASTUPDATEDTIME also
                        // throws NumberFormatException.
                        rel.put("updatedTime", Long.valueOf(String.valueOf(column.getValue())));
                    }
                }
            }
            retList.add(rel);
        }
		return retList;
	}
}
