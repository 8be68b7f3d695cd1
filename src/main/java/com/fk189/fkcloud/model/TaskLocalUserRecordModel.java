/*
 * Adds no fields or methods to TaskScheduleModel; it only gives the task its own type and serial
 * id.
 */
package com.fk189.fkcloud.model;

public class TaskLocalUserRecordModel extends TaskScheduleModel {
    private static final long serialVersionUID = 2516653436231095302L;
}
