package com.adventnet.me.opmanager.service.tpiservice.service;

import com.adventnet.me.opmanager.service.tpiservice.dao.TPIDBHandler;
import com.adventnet.me.opmanager.service.tpiservice.dao.TPIDaoInterface;

import java.sql.Connection;
import java.util.logging.Logger;

/**
 * The on-premise service desk integration: owns the db handler over its database connection and the
 * logger that DAO failures are written to.
 */
public class SDPService
{
    private final TPIDaoInterface dbHandler;
    /**
     * Loggers are shared by name, so a handler added through getTpilogerr reaches every instance
     * of this class.
     */
    private final Logger tpilogerr = Logger.getLogger(SDPService.class.getName());

    public SDPService(Connection connection)
    {
        // The caller keeps ownership of the connection and must close it.
        dbHandler = new TPIDBHandler(connection);
    }

    public TPIDaoInterface getDbHandler()
    {
        return dbHandler;
    }

    public Logger getTpilogerr()
    {
        return tpilogerr;
    }
}
