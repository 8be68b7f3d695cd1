/*
 * Text plus an indexed list of segments, each styling a range of it.
 */
package com.fk189.fkcloud.view.user.model;

public interface RichText
{

	CharSequence getText();

	TextSegment getSegment(int segment);

	int getSegmentCount();
}
