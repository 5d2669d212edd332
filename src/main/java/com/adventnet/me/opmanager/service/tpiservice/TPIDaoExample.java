/*
 * Runs both service desk DAOs, on-premise and cloud, against one in-memory H2 database that the
 * schema script builds on connect, and prints what each reads back. Each DAO is handed its own
 * service object, whose db handler runs the SQL over the shared connection.
 */
package com.adventnet.me.opmanager.service.tpiservice;

import com.adventnet.me.opmanager.service.tpiservice.dao.SDPCloudDao;
import com.adventnet.me.opmanager.service.tpiservice.dao.SDPOnPremiseDao;
import com.adventnet.me.opmanager.service.tpiservice.service.SDPODService;
import com.adventnet.me.opmanager.service.tpiservice.service.SDPService;

import java.sql.Connection;
import java.sql.DriverManager;

/**
 * Example: both DAOs over one H2 database holding the shipped schema.
 */
public class TPIDaoExample
{
    public static void main(String[] args) throws Exception
    {
        // A named in-memory database lives while this connection is open, and H2 drops it when the
        // try block closes the last connection.
        try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:example;INIT=RUNSCRIPT FROM 'classpath:tpiservice-schema.sql'"))
        {
            SDPService service = new SDPService(connection);
            SDPOnPremiseDao onPremise = SDPOnPremiseDao.getInstance();
            onPremise.addL2DeviceMapping(1, "101", "switch-a", service);
            SDPOnPremiseDao.addAssetDetailinDB(11, 5001, service);
            // Arguments follow the order the relationship data is read back in: TPI id,
            // relationship id, parent, child, type, updated time in milliseconds, inverse flag,
            // source.
            onPremise.addTPIRelationshipMapping(1, 7L, "router-a", "switch-a", "2", 1700000000000L, false, "UPLINK", service);
            System.out.println("on-premise L2 devices: " + onPremise.getALLNonMODeviceCIID(1, service));
            System.out.println("on-premise assets: " + onPremise.getCIIDVsMOIDMap(service));
            System.out.println("on-premise relationships: " + onPremise.getTPIRelationshipData(1L, "UPLINK", service));

            // A second service over the same connection, so the cloud calls work on the same
            // database.
            SDPODService odService = new SDPODService(connection);
            SDPCloudDao cloud = SDPCloudDao.getInstance();
            cloud.addL2DeviceMapping(2, "202", "switch-b", odService);
            SDPCloudDao.addAssetDetailinDB(22, 6002, odService);
            cloud.addTPIRelationshipMapping(2, 8L, "router-b", "switch-b", "3", 1700000000000L, true, "UPLINK", odService);
            System.out.println("cloud L2 devices: " + cloud.getALLNonMODeviceCIID(2, odService));
            System.out.println("cloud assets: " + cloud.getMOIDVsCIID(odService));
            System.out.println("cloud relationships: " + cloud.getTPIRelationshipData(2L, "UPLINK", odService));
        }
    }
}
