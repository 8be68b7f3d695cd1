/*
 * Names a published-notice list model that adds nothing to TaskNoticeModel.
 */
package com.fk189.fkcloud.model;

public class NoticePubListModel extends TaskNoticeModel {
}
