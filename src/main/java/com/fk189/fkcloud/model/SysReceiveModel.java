/*
 * Holds a receive ID together with a factory ID and a support-card string, as plain fields.
 */
package com.fk189.fkcloud.model;

public class SysReceiveModel extends BaseModel {

    private String factoryID = "";
    private int receiveID = 0;
    /**
     * Kept as one string, empty by default like factoryID; this class neither splits nor validates
     * it.
     */
    private String supportCard = "";
    public SysReceiveModel() { }

    public String getFactoryID() {
        return factoryID;
    }

    public int getReceiveID() {
        return receiveID;
    }

    public String getSupportCard() {
        return supportCard;
    }

    public void setFactoryID(String factoryID) {
        this.factoryID = factoryID;
    }

    public void setReceiveID(int receiveID) {
        this.receiveID = receiveID;
    }

    public void setSupportCard(String supportCard) {
        this.supportCard = supportCard;
    }
}
