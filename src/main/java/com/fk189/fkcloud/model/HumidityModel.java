/*
 * Humidity variant of SensorModel that adds no fields or methods. Only its type and
 * serialVersionUID set it apart.
 */
package com.fk189.fkcloud.model;

public class HumidityModel extends SensorModel {

	private static final long serialVersionUID = 8189751388174362046L;

}
