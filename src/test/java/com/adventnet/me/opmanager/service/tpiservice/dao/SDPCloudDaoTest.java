/*
 * Checks the cloud DAO against a fresh in-memory H2 database per test, built from the schema
 * script. The tests cover layer-2 device mappings per TPI, asset id maps, CI type lookups, and
 * relationship rows with their uplink filter. One test checks that a failed query is logged once
 * and yields an empty list. Numbers written in come back as strings from the map and lookup
 * methods, but as typed values from the relationship data.
 */
package com.adventnet.me.opmanager.service.tpiservice.dao;

import com.adventnet.me.opmanager.service.tpiservice.service.SDPODService;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import static org.junit.jupiter.api.Assertions.assertEquals;

class SDPCloudDaoTest
{
    /**
     * One instance serves every test, and isolation comes from the new database each test opens.
     */
    private final SDPCloudDao dao = SDPCloudDao.getInstance();
    private Connection connection;
    private SDPODService service;

    @BeforeEach
    void open() throws SQLException
    {
        // An unnamed H2 in-memory URL gives this connection a private database, and INIT runs the
        // schema script on it when it opens.
        connection = DriverManager.getConnection("jdbc:h2:mem:;INIT=RUNSCRIPT FROM 'classpath:tpiservice-schema.sql'");
        service = new SDPODService(connection);
    }

    @AfterEach
    void close() throws SQLException
    {
        connection.close();
    }

    @Test
    void layer2DeviceMapping()
    {
        dao.addL2DeviceMapping(1, "101", "switch-a", service);
        dao.addL2DeviceMapping(1, "102", "switch-b", service);
        dao.addL2DeviceMapping(2, "201", "switch-c", service);
        // The TPI 2 row is left out. This map is keyed by device name and the next one by CIID.
        assertEquals(Map.of("switch-a", "101", "switch-b", "102"), dao.getALLNonMODeviceCIID(1, service));
        assertEquals(Map.of("101", "switch-a", "102", "switch-b"), dao.getCIIDVsL2Name(1, service));
        dao.deleteNonMODeviceFromTable(1, "switch-a", service);
        assertEquals(List.of("switch-b"), dao.getSyncedNonMODevicesForTPI(1, service));
    }

    @Test
    void nonMODeviceWithEmptyCIIDIsLeftOut()
    {
        // A device with an empty CIID must not appear in the map.
        dao.addL2DeviceMapping(1, "", "switch-a", service);
        dao.addL2DeviceMapping(1, "102", "switch-b", service);
        assertEquals(Map.of("switch-b", "102"), dao.getALLNonMODeviceCIID(1, service));
    }

    @Test
    void failedQueryIsLoggedAndGivesEmptyList() throws SQLException
    {
        List<LogRecord> logged = new ArrayList<>();
        Handler handler = new Handler()
        {
            public void publish(LogRecord record)
            {
                logged.add(record);
            }

            public void flush()
            {
            }

            public void close()
            {
            }
        };
        // No schema script runs here, so every table the DAO touches is missing and its query
        // fails.
        try (Connection noSchema = DriverManager.getConnection("jdbc:h2:mem:"))
        {
            SDPODService broken = new SDPODService(noSchema);
            // Loggers are shared by name, so every SDPODService writes to this one logger. The
            // handler is removed again so that it does not collect records from later tests.
            broken.getTpilogerr().addHandler(handler);
            assertEquals(List.of(), dao.getSyncedNonMODevicesForTPI(1, broken));
            broken.getTpilogerr().removeHandler(handler);
        }
        // The single failed query must produce one log record rather than an exception.
        assertEquals(1, logged.size());
    }

    @Test
    void assetMap()
    {
        SDPCloudDao.addAssetDetailinDB(11, 5001, service);
        SDPCloudDao.addAssetDetailinDB(12, 5002, service);
        assertEquals(Map.of("11", "5001", "12", "5002"), dao.getMOIDVsCIID(service));
        assertEquals(Map.of("5001", "11", "5002", "12"), dao.getCIIDVsMOIDMap(service));
    }

    @Test
    void ciTypes()
    {
        // CI types are inserted straight through the handler. CITypeID 31 is stored as a number
        // but read back as the text "31", and an unknown type gives an empty string.
        service.getDbHandler().addRecord("SDPODCITypes", Map.of("CI_Type", "Switch", "CITypeID", 30L, "ApiName", "ci_switch"), service);
        service.getDbHandler().addRecord("SDPODCITypes", Map.of("CI_Type", "Router", "CITypeID", 31L, "ApiName", "ci_router"), service);
        assertEquals("31", dao.getCITypeID("Router", service));
        assertEquals("ci_switch", dao.getCIApiName("Switch", service));
        assertEquals("", dao.getCITypeID("Printer", service));
    }

    @Test
    void relationshipSync()
    {
        dao.addTPIRelationshipMapping(1, 7L, "router-a", "switch-a", "2", 1000L, false, "UPLINK", service);
        dao.addTPIRelationshipMapping(1, 8L, "switch-a", "host-a", "3", 2000L, true, "UPLINK", service);
        assertEquals(8L, dao.getRelationshipID(1L, "switch-a", "host-a", service));
        assertEquals(2, dao.getTPIRelationshipData(1L, "UPLINK", service).size());
        // switch-a is the child of relationship 7 and the parent of relationship 8, so both rows
        // match.
        assertEquals(2, dao.getAllRelIDforDevice("switch-a", service).size());
        // The relationship id is passed as text here, though it was added as a long.
        dao.deleteSyncFromTable("7", service);
        assertEquals(List.of(Map.of("REL_ID", "8", "PARENT_DEVICE", "switch-a", "CHILD_DEVICE", "host-a")),
                dao.getAllRelIDforDeviceWithUplink("switch-a", service));
    }

    @Test
    void uplinkLeavesOutOtherSources()
    {
        dao.addTPIRelationshipMapping(1, 7L, "router-a", "switch-a", "2", 1000L, false, "UPLINK", service);
        // With source MANUAL, this row counts for the device but is left out of the uplink list
        // below.
        dao.addTPIRelationshipMapping(1, 9L, "switch-a", "host-a", "3", 2000L, false, "MANUAL", service);
        assertEquals(2, dao.getAllRelIDforDevice("switch-a", service).size());
        assertEquals(List.of(Map.of("REL_ID", "7", "PARENT_DEVICE", "router-a", "CHILD_DEVICE", "switch-a")),
                dao.getAllRelIDforDeviceWithUplink("switch-a", service));
    }

    @Test
    void missingRelationshipIsMinusOneAndDeleteTakesTextID()
    {
        dao.addTPIRelationshipMapping(1, 7L, "router-a", "switch-a", "2", 1000L, false, "UPLINK", service);
        dao.addTPIRelationshipMapping(1, 8L, "switch-a", "host-a", "3", 2000L, false, "UPLINK", service);
        dao.deleteSyncFromTable("7", service);
        // A deleted or absent relationship is reported as -1.
        assertEquals(-1L, dao.getRelationshipID(1L, "router-a", "switch-a", service));
        assertEquals(8L, dao.getRelationshipID(1L, "switch-a", "host-a", service));
    }

    @Test
    void relationshipDataReadsBackAsAdded()
    {
        dao.addTPIRelationshipMapping(1, 7L, "router-a", "switch-a", "2", 1000L, false, "UPLINK", service);
        dao.addTPIRelationshipMapping(1, 8L, "switch-a", "host-a", "3", 2000L, true, "UPLINK", service);
        // Rows come back in the order added, with relId and updatedTime as longs, isInverse as a
        // boolean and type still as text.
        assertEquals(List.of(
                Map.of("relId", 7L, "parent_device", "router-a", "child_device", "switch-a", "type", "2", "isInverse", false, "updatedTime", 1000L),
                Map.of("relId", 8L, "parent_device", "switch-a", "child_device", "host-a", "type", "3", "isInverse", true, "updatedTime", 2000L)),
                dao.getTPIRelationshipData(1L, "UPLINK", service));
    }
}
