/*
 * Serializable pair: a text encoding name, "UTF-8" by default, and a flag for whether to use it,
 * off by default. The name is kept while the flag is false, so turning the flag on applies the
 * stored name without setting it again.
 */
package com.fk189.fkcloud.model;

import java.io.Serializable;

public class HtmlOptionModel implements Serializable {
    private boolean useTextEncodingName = false;

    private String textEncodingName = "UTF-8";

    public String getTextEncodingName() {
        return textEncodingName;
    }

    public boolean getUseTextEncodingName() {
        return useTextEncodingName;
    }

    public void setTextEncodingName(String textEncodingName) {
        this.textEncodingName = textEncodingName;
    }

    public void setUseTextEncodingName(boolean useTextEncodingName) {
        this.useTextEncodingName = useTextEncodingName;
    }
}
