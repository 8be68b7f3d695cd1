/*
 * Extends the sensor model with a single byte temperature type, which the constructor sets to 0;
 * the accessors store and return it unchanged.
 */
package com.fk189.fkcloud.model;

public class TemperatureModel extends SensorModel {
    private static final long serialVersionUID = 282960169002796921L;

    private byte temperatureType;

    public byte getTemperatureType() {
        return temperatureType;
    }

    public void setTemperatureType(byte value) {
        temperatureType = value;
    }

    public TemperatureModel() {
        temperatureType = 0;
    }

} // class TemperatureModel
