/*
 * Serializable holder for an upgrade configuration: a version string, a publish date string and a
 * list of upgrade items, each with a plain getter and setter. All three fields start as null, so
 * readers get null until the matching setter has run.
 */
package com.fk189.fkcloud.model;

import java.io.Serializable;
import java.util.List;

public class FpgaUpgradeConfigModel implements Serializable {

    /**
     * Serialized forms stay compatible only while this value is left unchanged.
     */
    private static final long serialVersionUID = 5903785755180468463L;

    private String version;

    private String publishDate;

    private List<UpgradeModel> upgradeItems;

    public String getPublishDate() {
        return publishDate;
    }

    public List<UpgradeModel> getUpgradeItems() {
        return upgradeItems;
    }

    public String getVersion() {
        return version;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public void setUpgradeItems(List<UpgradeModel> upgradeItems) {
        this.upgradeItems = upgradeItems;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
