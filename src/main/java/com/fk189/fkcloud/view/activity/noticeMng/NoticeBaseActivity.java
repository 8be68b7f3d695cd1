/*
 * Empty subclass of UriBaseActivity; it adds no members, so it behaves exactly like its parent.
 */
package com.fk189.fkcloud.view.activity.noticeMng;

import com.fk189.fkcloud.view.activity.base.UriBaseActivity;

public class NoticeBaseActivity extends UriBaseActivity {
}
