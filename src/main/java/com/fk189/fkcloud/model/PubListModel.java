/*
 * Adds nothing to TaskPlayModel except its own serialization version constant.
 */
package com.fk189.fkcloud.model;

public class PubListModel extends TaskPlayModel {
    private static final long serialVersionUID = 3266363858498245775L;
}
