/*
 * Checks the on-premise DAO against a fresh in-memory H2 database per test. The tests cover
 * layer-2 device mappings per TPI, the two asset id maps, and relationship rows with their uplink
 * filter. One test also passes a cloud service object over the same connection and expects the DAO
 * to read the rows written through the on-premise one.
 */
package com.adventnet.me.opmanager.service.tpiservice.dao;

import com.adventnet.me.opmanager.service.tpiservice.service.SDPODService;
import com.adventnet.me.opmanager.service.tpiservice.service.SDPService;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

class SDPOnPremiseDaoTest
{
    private final SDPOnPremiseDao dao = SDPOnPremiseDao.getInstance();
    private Connection connection;
    private SDPService service;

    @BeforeEach
    void open() throws SQLException
    {
        // The unnamed in-memory URL gives each test a private, newly scripted database, which is
        // dropped when close runs.
        connection = DriverManager.getConnection("jdbc:h2:mem:;INIT=RUNSCRIPT FROM 'classpath:tpiservice-schema.sql'");
        service = new SDPService(connection);
    }

    @AfterEach
    void close() throws SQLException
    {
        connection.close();
    }

    @Test
    void layer2DeviceMapping()
    {
        // Built over the same connection, so it sees the rows added through service.
        SDPODService odService = new SDPODService(connection);
        dao.addL2DeviceMapping(1, "101", "switch-a", service);
        dao.addL2DeviceMapping(1, "102", "switch-b", service);
        dao.addL2DeviceMapping(2, "201", "switch-c", service);
        assertEquals(Map.of("switch-a", "101", "switch-b", "102"), dao.getALLNonMODeviceCIID(1, service));
        assertEquals(Map.of("101", "switch-a", "102", "switch-b"), dao.getCIIDVsL2Name(1, service));
        assertEquals(Map.of("switch-c", "201"), dao.getALLNonMODeviceCIID(2, odService));
        assertEquals(Map.of("201", "switch-c"), dao.getCIIDVsL2Name(2, odService));
        dao.deleteNonMODeviceFromTable(1, "switch-a", service);
        assertEquals(List.of("switch-b"), dao.getSyncedNonMODevicesForTPI(1, service));
    }

    @Test
    void assetMap()
    {
        SDPOnPremiseDao.addAssetDetailinDB(11, 5001, service);
        SDPOnPremiseDao.addAssetDetailinDB(12, 5002, service);
        // getCIIDVsMOIDMap is keyed by the second argument of addAssetDetailinDB and
        // getAssetsinSDPTable by the first, and both return text.
        assertEquals(Map.of("5001", "11", "5002", "12"), dao.getCIIDVsMOIDMap(service));
        assertEquals(Map.of("11", "5001", "12", "5002"), dao.getAssetsinSDPTable(service));
    }

    @Test
    void relationshipSync()
    {
        dao.addTPIRelationshipMapping(1, 7L, "router-a", "switch-a", "2", 1000L, false, "UPLINK", service);
        dao.addTPIRelationshipMapping(1, 8L, "switch-a", "host-a", "3", 2000L, true, "UPLINK", service);
        assertEquals(8L, dao.getRelationshipID(1L, "switch-a", "host-a", service));
        assertEquals(2, dao.getTPIRelationshipData(1L, "UPLINK", service).size());
        // switch-a is the child in 7 and the parent in 8, so both rows count.
        assertEquals(2, dao.getAllRelIDforDevice("switch-a", service).size());
        // Once 7 is deleted, only the uplink row where switch-a is the parent remains.
        dao.deleteSyncFromTable("7", service);
        assertEquals(List.of(Map.of("REL_ID", "8", "PARENT_DEVICE", "switch-a", "CHILD_DEVICE", "host-a")),
                dao.getAllRelIDforDeviceWithUplink("switch-a", service));
    }
}
