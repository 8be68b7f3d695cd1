/*
 * RichText backed by a String and a segment list; with no list the segment count is zero.
 */
package com.fk189.fkcloud.view.user.model;

import java.util.List;

public class SimpleRichText implements RichText
{

	private List<TextSegment> segments;
	private String text;

	@Override
	public int getSegmentCount() {
		return segments != null ? segments.size() : 0;
	}

	@Override
	public TextSegment getSegment(int segment) {
		// Nothing is checked here, so callers keep the index below getSegmentCount().
		return segments.get(segment);
	}

	public void setText(CharSequence text) {
		// Null becomes the empty string.
		this.text = text != null ? text.toString() : "";
	}

	@Override
	public CharSequence getText() {
		return this.text;
	}

}
