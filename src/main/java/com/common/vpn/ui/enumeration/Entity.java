/*
 * An empty serializable base type for list data items.
 */
package com.common.vpn.ui.enumeration;

import java.io.Serializable;

/**
 * 列表数据项的基类
 */
public class Entity implements Serializable {
    private static final long serialVersionUID = 1L;
}
