package com.adventnet.me.opmanager.service.tpiservice.model;

import java.util.ArrayList;

/**
 * An ordered list of model objects, such as the criteria handed to the db handler.
 */
public class TPIModelList<T> extends ArrayList<T>
{
}
