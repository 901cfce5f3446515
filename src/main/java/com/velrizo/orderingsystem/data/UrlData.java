/*
 * Constant API paths, each appended to Data.url to form a request address, e.g. Data.url +
 * cancelOrder.
 */
package com.velrizo.orderingsystem.data;

/**
 * 接口路径（拼在 Data.url 之后）
 */
public class UrlData {

    public static final String foodPakcageInfo = "/ameal/package/foodPakcageInfo.json";
    public static final String getCommentList = "/ameal/comment/getCommentList.json";
    public static final String commentPackage = "/ameal/comment/commentPackage.json";
    public static final String cancelOrder = "/ameal/order/cancelOrder.json";
}
