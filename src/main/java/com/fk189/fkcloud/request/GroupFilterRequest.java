package com.fk189.fkcloud.request;

/**
 * Group query. It carries only the paging fields of PageFilterRequest; requestType tells the
 * server which groups the caller may see.
 */
public class GroupFilterRequest extends PageFilterRequest {
    private static final long serialVersionUID = 5387721961043425518L;
}
