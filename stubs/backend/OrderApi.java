package backend;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in paths of the order records, details and after-sale.
 * Table orders: one row per order made by CartApi's createOrder, status "0" unpaid (cancelled, "-1", once its
 * deadline passes), "1" paid, "-1" cancelled, "-2" deleted; a paid order whose meal days are all past counts as
 * completed, "2". Its lines carry each package, day, meal and count, the refunded count and, once paid, the pickup
 * code of their day and meal. Table refunds: after-sale requests; table comments: package ratings (the home tab
 * shows them).
 */
class OrderApi {

    static final int PAGE = 10;

    static void register(StubServer s) {
        // type "0" unpaid orders, "3" all that are not cancelled, "1" the pickup codes still to be used.
        s.route("/ameal/order/getOrderList.json", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> order : orders(s, req.get("userId"))) {
                String status = status(order);
                if ("1".equals(req.get("type"))) {
                    rows.addAll(codes(order));
                } else if ("0".equals(status) || "3".equals(req.get("type")) && !status.startsWith("-")) {
                    rows.add(listRow(order, status));
                }
            }
            int page = Math.max(1, (int) StubServer.num(req.get("page")));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("rows", new ArrayList<>(rows.subList(Math.min(rows.size(), (page - 1) * PAGE), Math.min(rows.size(), page * PAGE))));
            return StubServer.ok(data);
        });

        // An unpaid order is cancelled, a completed one deleted from the records; a paid one goes through after-sale.
        s.route("/ameal/order/cancelOrder.json", req -> {
            for (String id : req.get("orderIds").split(",")) {
                Map<String, Object> order = s.first("orders", "id", id, "userId", req.get("userId"));
                String status = order == null ? "-1" : status(order);
                if (!"0".equals(status) && !"2".equals(status)) {
                    return StubServer.bool(false, "1".equals(status) ? "已支付的订单不能取消，请申请售后" : "订单不存在");
                }
                order.put("status", "0".equals(status) ? "-1" : "-2");
            }
            return StubServer.bool(true, "");
        });

        s.route("/ameal/order/getOrderDetail.json", req -> {
            Map<String, Object> order = s.first("orders", "id", req.get("orderId"));
            if (order == null) {
                throw new StubServer.Refused("订单不存在");
            }
            Map<String, Object> data = StubServer.pick(order, "orderTotal", "orderNum", "payManner", "publishTime");
            data.put("status", status(order));
            data.put("totalAmount", String.valueOf(count(order)));
            List<Map<String, Object>> days = new ArrayList<>();
            Map<String, Object> day = null;
            for (Map<String, Object> line : lines(order)) {
                if (day == null || !day.get("eatDay").equals(line.get("eatDay"))) {
                    day = new LinkedHashMap<>();
                    day.put("eatDay", line.get("eatDay"));
                    day.put("packageDetailList", new ArrayList<Map<String, Object>>());
                    days.add(day);
                }
                Map<String, Object> item = StubServer.pick(line, "headPic", "eatType", "remark", "packageNum", "nowPrice");
                item.put("name", line.get("packageName"));
                ((List<Map<String, Object>>) day.get("packageDetailList")).add(item);
            }
            data.put("packageList", days);
            return StubServer.ok(data);
        });

        s.route("/ameal/refund/getRefundMoney.json", req -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("refundMoney", StubServer.money(refund(s, req, false)));
            return StubServer.ok(data);
        });

        s.route("/ameal/refund/addRefund.json", req -> {
            if (req.get("reason").trim().isEmpty()) {
                throw new StubServer.Refused("请填写退款原因");
            }
            refund(s, req, true);
            return StubServer.bool(true, "");
        });

        s.route("/ameal/comment/commentPackage.json", req -> {
            Map<String, Object> order = s.first("orders", "id", req.get("orderId"), "userId", req.get("userId"));
            if (order == null || !"1".equals(status(order)) && !"2".equals(status(order))) {
                throw new StubServer.Refused("只能评价已支付的订单");
            }
            if (line(order, "packageId", req.get("packageId")) == null) {
                throw new StubServer.Refused("订单中没有该套餐");
            }
            Map<String, Object> comment = new LinkedHashMap<>(req.params);
            comment.put("id", s.newId());
            comment.put("publishTime", now("yyyy-MM-dd HH:mm:ss"));
            s.table("comments").add(comment);
            return StubServer.bool(true, "");
        });
    }

    static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    static List<Map<String, Object>> lines(Map<String, Object> order) {
        return (List<Map<String, Object>>) order.get("lines");
    }

    static Map<String, Object> line(Map<String, Object> order, String key, String value) {
        for (Map<String, Object> line : lines(order)) {
            if (value.equals(line.get(key))) {
                return line;
            }
        }
        return null;
    }

    static int count(Map<String, Object> order) {
        int n = 0;
        for (Map<String, Object> line : lines(order)) {
            n += (int) StubServer.num(line.get("packageNum"));
        }
        return n;
    }

    /** The user's orders, newest first; unpaid ones past their deadline are cancelled first. */
    static List<Map<String, Object>> orders(StubServer s, String userId) {
        List<Map<String, Object>> out = s.find("orders", "userId", userId);
        for (Map<String, Object> order : out) {
            status(order);
        }
        Collections.reverse(out);
        return out;
    }

    static String status(Map<String, Object> order) {
        String status = StubServer.str(order.get("status"));
        if ("0".equals(status) && System.currentTimeMillis() > StubServer.num(order.get("deadline"))) {
            order.put("status", status = "-1");
        }
        if ("1".equals(status)) {
            String today = LocalDate.now().toString();
            for (Map<String, Object> line : lines(order)) {
                if (today.compareTo(StubServer.str(line.get("eatDay"))) <= 0) {
                    return status;
                }
            }
            return "2";
        }
        return status;
    }

    /** Marks the order paid and gives each of its days and meals a pickup code. */
    static void paid(Map<String, Object> order, String payManner) {
        order.put("status", "1");
        order.put("payManner", payManner);
        order.put("payTime", now("yyyy-MM-dd HH:mm:ss"));
        for (Map<String, Object> line : lines(order)) {
            line.put("useCode", order.get("id") + StubServer.str(line.get("eatDay")).replace("-", "").substring(4) + line.get("eatType"));
        }
    }

    static String meal(Object eatType) {
        return "1".equals(eatType) ? "午餐" : "晚餐";
    }

    private static Map<String, Object> listRow(Map<String, Object> order, String status) {
        Map<String, Object> row = StubServer.pick(order, "id");
        row.put("status", status);
        row.put("leftTime", String.valueOf(Math.max(0, (long) StubServer.num(order.get("deadline")) - System.currentTimeMillis())));
        row.put("money", order.get("orderTotal"));
        row.put("publishTime", StubServer.str(order.get("publishTime")).substring(11));
        row.put("num", String.valueOf(count(order)));
        List<Map<String, Object>> inner = new ArrayList<>();
        for (Map<String, Object> line : lines(order)) {
            Map<String, Object> item = StubServer.pick(line, "eatDay", "eatType", "nowPrice");
            item.put("name", line.get("packageName"));
            item.put("myNum", line.get("packageNum"));
            inner.add(item);
        }
        row.put("innerList", inner);
        return row;
    }

    /** The pickup codes of a paid order still to be used: one row per day and meal with the packages left. */
    private static List<Map<String, Object>> codes(Map<String, Object> order) {
        Map<String, Map<String, Object>> rows = new LinkedHashMap<>();
        if (!"1".equals(status(order))) {
            return new ArrayList<>();
        }
        for (Map<String, Object> line : lines(order)) {
            int left = (int) (StubServer.num(line.get("packageNum")) - StubServer.num(line.get("refundNum")));
            if (left > 0 && LocalDate.now().toString().compareTo(StubServer.str(line.get("eatDay"))) <= 0) {
                Map<String, Object> row = rows.get(line.get("useCode"));
                if (row == null) {
                    row = StubServer.pick(line, "useCode");
                    row.put("tagStr", line.get("eatDay") + " " + meal(line.get("eatType")));
                    row.put("packageList", new ArrayList<Map<String, Object>>());
                    rows.put(StubServer.str(line.get("useCode")), row);
                }
                Map<String, Object> item = StubServer.pick(line, "packageId", "headPic", "originalPrice");
                item.put("name", line.get("packageName"));
                item.put("detail", line.get("remark"));
                item.put("money", line.get("nowPrice"));
                item.put("num", String.valueOf(left));
                ((List<Map<String, Object>>) row.get("packageList")).add(item);
            }
        }
        return new ArrayList<>(rows.values());
    }

    /**
     * The refund of packageInfo ("packageId_count,...") from the pickup code's packages left: their price times the
     * count, in the share of the goods total the order paid. With apply, records the request and the refunded counts.
     */
    private static double refund(StubServer s, StubServer.Req req, boolean apply) throws StubServer.Refused {
        Map<String, Object> order = null;
        for (Map<String, Object> o : s.find("orders", "userId", req.get("staffId"), "status", "1")) {
            if (line(o, "useCode", req.get("useCode")) != null) {
                order = o;
            }
        }
        if (order == null) {
            throw new StubServer.Refused("取餐码无效");
        }
        List<Map<String, Object>> picked = new ArrayList<>();
        List<Integer> counts = new ArrayList<>();
        double sum = 0;
        for (String item : req.get("packageInfo").split(",")) {
            String[] idCount = item.split("_");
            Map<String, Object> line = null;
            for (Map<String, Object> l : lines(order)) {
                if (l.get("useCode").equals(req.get("useCode")) && l.get("packageId").equals(idCount[0])) {
                    line = l;
                }
            }
            int count = idCount.length > 1 ? (int) StubServer.num(idCount[1]) : 0;
            if (line == null || count > StubServer.num(line.get("packageNum")) - StubServer.num(line.get("refundNum"))) {
                throw new StubServer.Refused("退款份数超过可退份数");
            }
            picked.add(line);
            counts.add(count);
            sum += StubServer.num(line.get("nowPrice")) * count;
        }
        double money = Math.round(sum * StubServer.num(order.get("orderTotal")) / StubServer.num(order.get("total")) * 100) / 100.0;
        if (apply) {
            if (sum == 0) {
                throw new StubServer.Refused("请选择退款的套餐");
            }
            for (int i = 0; i < picked.size(); i++) {
                picked.get(i).put("refundNum", String.valueOf((int) StubServer.num(picked.get(i).get("refundNum")) + counts.get(i)));
            }
            Map<String, Object> refund = new LinkedHashMap<>();
            refund.put("id", s.newId());
            refund.put("orderId", order.get("id"));
            for (String key : new String[]{"staffId", "useCode", "packageInfo", "reason"}) {
                refund.put(key, req.get(key));
            }
            refund.put("refundMoney", StubServer.money(money));
            refund.put("status", "0");
            refund.put("createTime", now("yyyy-MM-dd HH:mm:ss"));
            s.table("refunds").add(refund);
        }
        return money;
    }
}
