package com.fk189.fkcloud.view.user.model;

/**
 * An empty marker.
 */
public class EmptyMarker
{

}
