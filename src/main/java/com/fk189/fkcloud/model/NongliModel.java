/*
 * Adds no state to FkObjectModel; its constructor only calls super().
 */
package com.fk189.fkcloud.model;

/**
 * 该条目对应于农历对象表
 */
public class NongliModel extends FkObjectModel {
    private static final long serialVersionUID = -6314997824012896689L;

    /**
 **        构造并初始化适合该条目的属性值
 ***/
    public NongliModel() {
        super();
    }
}
