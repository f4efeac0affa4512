/*
 * Serializable value holder with three public string fields: appId, agent_id and schema.
 */
package com.cydetec.alliance.share.model;

import java.io.Serializable;

public class WeWorkModel implements Serializable {
    public  String  appId;
    public  String  agent_id;
    public  String  schema;
}
