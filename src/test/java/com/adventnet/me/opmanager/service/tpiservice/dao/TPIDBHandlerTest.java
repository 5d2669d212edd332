/*
 * Checks the JDBC handler directly on three layer-2 mapping rows. CIID 101 appears under two TPIs,
 * so a criteria map must match on every entry. The tests also check that update and delete touch
 * only the rows their criteria select.
 */
package com.adventnet.me.opmanager.service.tpiservice.dao;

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

class TPIDBHandlerTest
{
    private Connection connection;
    private SDPService service;
    private TPIDaoInterface handler;

    @BeforeEach
    void open() throws SQLException
    {
        // Each test gets a private in-memory database, built by the schema script.
        connection = DriverManager.getConnection("jdbc:h2:mem:;INIT=RUNSCRIPT FROM 'classpath:tpiservice-schema.sql'");
        service = new SDPService(connection);
        handler = service.getDbHandler();
        handler.addRecord("TPILayer2DeviceMapping", Map.of("TPIID", 1L, "CIID", "101", "L2DeviceName", "switch-a"), service);
        handler.addRecord("TPILayer2DeviceMapping", Map.of("TPIID", 1L, "CIID", "102", "L2DeviceName", "switch-b"), service);
        handler.addRecord("TPILayer2DeviceMapping", Map.of("TPIID", 2L, "CIID", "101", "L2DeviceName", "switch-c"), service);
    }

    @AfterEach
    void close() throws SQLException
    {
        connection.close();
    }

    @Test
    void criteriaMapMatchesEveryEntry()
    {
        assertEquals(3, handler.queryRecord("TPILayer2DeviceMapping", service).size());
        // Both entries must hold, because CIID 101 alone would also match the TPI 2 row. TPIID
        // comes back as a Long, as it was bound.
        assertEquals(List.of(Map.of("TPIID", 1L, "CIID", "101", "L2DeviceName", "switch-a")),
                handler.queryRecordWithCriteria("TPILayer2DeviceMapping", Map.of("TPIID", 1L, "CIID", "101"), service));
    }

    @Test
    void updateAndDeleteTouchOnlyMatchingRows()
    {
        // Only the TPI 2 row with CIID 101 is renamed, and the TPI 1 row that shares that CIID
        // keeps switch-a.
        handler.updateRecord("TPILayer2DeviceMapping", Map.of("CIID", "101", "TPIID", 2L), Map.of("L2DeviceName", "switch-d"), service);
        handler.deleteRecord("TPILayer2DeviceMapping", Map.of("L2DeviceName", "switch-b"), service);
        // switch-b is gone and the other two rows remain, expected in this order.
        assertEquals(List.of(Map.of("TPIID", 1L, "CIID", "101", "L2DeviceName", "switch-a"),
                Map.of("TPIID", 2L, "CIID", "101", "L2DeviceName", "switch-d")), handler.queryRecord("TPILayer2DeviceMapping", service));
    }
}
