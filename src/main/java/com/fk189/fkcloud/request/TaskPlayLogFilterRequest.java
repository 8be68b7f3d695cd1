/*
 * Reuses the result, action and back filters of TaskLogFilterRequest and adds no fields of its
 * own.
 */
package com.fk189.fkcloud.request;

public class TaskPlayLogFilterRequest extends TaskLogFilterRequest {

  private static final long serialVersionUID = 7937287782907672146L;
}
