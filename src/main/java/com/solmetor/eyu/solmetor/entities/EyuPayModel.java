package com.solmetor.eyu.solmetor.entities;

import java.util.HashMap;

/**
 * The order being paid. setPayModelWithMap keeps it; getPayModel puts its fields in the static
 * fields the order request reads.
 */
public class EyuPayModel {
    public static String cpOrderId;
    public static String roleId;
    public static String payWay;
    public static String itemId;
    public static String serverId;
    public static String uid;
    public static String remark;

    private static HashMap<String, String> sOrder = new HashMap<>();

    public void setPayModelWithMap(HashMap<String, String> order) {
        sOrder = new HashMap<>(order);
    }

    public void getPayModel() {
        cpOrderId = sOrder.get("cpOrderId");
        roleId = sOrder.get("roleId");
        payWay = sOrder.get("payWay");
        itemId = sOrder.get("itemId");
        serverId = sOrder.get("serverId");
        uid = sOrder.get("uid");
        remark = sOrder.get("remark");
    }
}
