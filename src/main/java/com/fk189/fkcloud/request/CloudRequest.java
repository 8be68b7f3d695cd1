/*
 * Pairs the shared CloudInfo context with a request-specific payload of type T in one serializable
 * envelope; the no-argument constructor leaves both null until the setters run.
 */
package com.fk189.fkcloud.request;

import java.io.Serializable;

public class CloudRequest<T> implements Serializable {
    private static final long serialVersionUID = 6246184923492422878L;

    private CloudInfo cloudInfo;

    /**
     * T is unbounded, so Java serialization of the envelope succeeds only if the object stored
     * here is itself serializable.
     */
    private T data;

    public CloudRequest() {
    }

    public CloudRequest(CloudInfo cloudInfo, T data) {
        this.cloudInfo = cloudInfo;
        this.data = data;
    }

    public CloudInfo getCloudInfo() {
        return cloudInfo;
    }

    public T getData() {
        return data;
    }

    public void setCloudInfo(CloudInfo cloudInfo) {
        this.cloudInfo = cloudInfo;
    }

    public void setData(T data) {
        this.data = data;
    }
}
