package com.velrizo.orderingsystem.adapter;

/**
 * 首页保留的列表适配器类型（NewMainFragment 的字段，未使用）
 */
public class ProxyAdapter {
}
