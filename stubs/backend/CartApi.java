package backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.simcpux.PayActivity;

/**
 * Backend stand-in paths of the cart (beside the menu's add, reduce and delete), settlement and payment.
 * Orders are kept in table orders (see OrderApi). Table payOffs: a factory's instant discount, "off" taken from
 * a goods total of at least "full"; it does not add to a coupon. Alipay and WeChat pay tell the notify paths of
 * a payment, as their services do (stubs/com/tool/pay, stubs/net/sourceforge/simcpux).
 */
class CartApi {

    /** Minutes an order waits for its payment. */
    static final int PAY_MINUTES = 15;

    static void register(StubServer s) {
        // One group per day and meal, in date order.
        s.route("/ameal/cart/getAllCartInfo.json", req -> {
            List<Map<String, Object>> lines = new ArrayList<>(s.find("cart", "userId", req.get("userId")));
            lines.sort((a, b) -> (StubServer.str(a.get("eatDay")) + a.get("eatType")).compareTo(StubServer.str(b.get("eatDay")) + b.get("eatType")));
            List<Map<String, Object>> groups = new ArrayList<>();
            Map<String, Object> group = null;
            for (Map<String, Object> line : lines) {
                if (group == null || !group.get("day").equals(line.get("eatDay")) || !group.get("eatType").equals(line.get("eatType"))) {
                    group = StubServer.pick(line, "eatDay", "eatType");
                    group.put("day", line.get("eatDay"));
                    group.put("tag", line.get("eatDay") + " " + OrderApi.meal(line.get("eatType")));
                    group.put("packageInfoList", new ArrayList<Map<String, Object>>());
                    groups.add(group);
                }
                Map<String, Object> p = s.first("packages", "packageId", StubServer.str(line.get("packageId")));
                Map<String, Object> row = StubServer.pick(p, "packageName", "nowPrice", "originalPrice", "remark", "headPic");
                row.putAll(line);
                ((List<Map<String, Object>>) group.get("packageInfoList")).add(row);
            }
            return StubServer.ok(groups);
        });

        s.route("/ameal/cart/changeCartNum.json", req -> {
            Map<String, Object> line = s.first("cart", "userId", req.get("userId"), "packageId", req.get("packageId"),
                    "eatType", req.get("eatType"), "eatDay", req.get("eatDay"));
            int num = (int) StubServer.num(req.get("packageNum"));
            if (line == null || num < 1) {
                return StubServer.bool(false, line == null ? "购物车中没有该商品" : "份数不能少于1");
            }
            if (num > StubServer.num(MenuApi.stock(s.first("packages", "packageId", req.get("packageId")), req.get("eatType")))) {
                return StubServer.bool(false, "库存不足");
            }
            line.put("packageNum", String.valueOf(num));
            return StubServer.bool(true, "");
        });

        s.route("/ameal/order/getPayOffMoney.json", req -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("payOffMoney", StubServer.money(payOff(s, req.get("factoryId"), total(s, lines(s, req)))));
            data.put("couponInfo", "暂未选择");
            return StubServer.ok(data);
        });

        // The cart lines become the order's lines; nothing left to pay makes it paid at once (shouldPay "-1").
        s.route("/ameal/order/createOrder.json", req -> {
            List<Map<String, Object>> lines = lines(s, req);
            if (lines.isEmpty()) {
                throw new StubServer.Refused("请选择要结算的商品");
            }
            double total = total(s, lines);
            double off = req.get("couponIds").isEmpty() ? payOff(s, req.get("factoryId"), total)
                    : WalletApi.couponDiscount(s, req.get("userId"), req.get("couponIds"), total, true);
            double pay = Math.max(0, Math.round((total - off) * 100) / 100.0);
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("id", s.newId());
            order.put("orderNum", OrderApi.now("yyyyMMddHHmmss") + order.get("id"));
            for (String key : new String[]{"userId", "factoryId", "couponIds"}) {
                order.put(key, req.get(key));
            }
            order.put("status", "0");
            order.put("total", StubServer.money(total));
            order.put("orderTotal", StubServer.money(pay));
            order.put("payManner", "");
            order.put("publishTime", OrderApi.now("yyyy-MM-dd HH:mm:ss"));
            order.put("deadline", String.valueOf(System.currentTimeMillis() + PAY_MINUTES * 60000L));
            List<Map<String, Object>> orderLines = new ArrayList<>();
            for (Map<String, Object> line : lines) {
                Map<String, Object> p = s.first("packages", "packageId", StubServer.str(line.get("packageId")));
                Map<String, Object> orderLine = StubServer.pick(p, "packageId", "packageName", "headPic", "remark", "nowPrice", "originalPrice");
                orderLine.putAll(StubServer.pick(line, "eatDay", "eatType", "packageNum"));
                orderLine.put("refundNum", "0");
                orderLines.add(orderLine);
            }
            order.put("lines", orderLines);
            s.table("cart").removeAll(lines);
            s.table("orders").add(order);
            if (pay == 0) {
                OrderApi.paid(order, "优惠抵扣");
            }
            Map<String, Object> data = StubServer.pick(order, "orderNum", "id");
            data.put("shouldPay", pay == 0 ? "-1" : order.get("orderTotal"));
            data.put("minite", String.valueOf(PAY_MINUTES));
            return StubServer.ok(data);
        });

        s.route("/ameal/order/payByWallet.json", req -> {
            Map<String, Object> user = MenuApi.user(s, req.get("userId"));
            List<Map<String, Object>> orders = new ArrayList<>();
            double sum = 0;
            for (String id : req.get("orderIds").split(",")) {
                Map<String, Object> order = unpaid(s, id);
                if (!order.get("userId").equals(req.get("userId"))) {
                    throw new StubServer.Refused("订单不存在");
                }
                orders.add(order);
                sum += StubServer.num(order.get("orderTotal"));
            }
            WalletApi.spend(s, user, sum, "订单支付");
            for (Map<String, Object> order : orders) {
                OrderApi.paid(order, "余额支付");
            }
            return StubServer.bool(true, "");
        });

        // The Alipay order string, Base64 as the app decodes it; the service posts to notify_url when paid.
        s.route("/ameal/alipay/payForOrder.json", req -> {
            Map<String, Object> order = unpaid(s, req.get("orderId"));
            return StubServer.ok(alipayOrder(s, order.get("orderNum"), order.get("orderTotal"), "订餐订单", "/ameal/alipay/notify.json"));
        });

        s.route("/ameal/alipay/notify.json", req -> notified(s, req.get("out_trade_no"),
                "TRADE_SUCCESS".equals(req.get("trade_status")) ? req.get("total_amount") : null, "支付宝"));

        // A prepay order of the WeChat service, registered with this notify path.
        s.route("/ameal/wechatPay/payForOrder.json", req -> {
            Map<String, Object> order = unpaid(s, req.get("orderId"));
            return StubServer.ok(wxPrepay(s, "wx" + order.get("orderNum"), "/ameal/wechatPay/notify.json"));
        });

        s.route("/ameal/wechatPay/notify.json", req -> notified(s, req.get("prepayid").substring(2),
                "SUCCESS".equals(req.get("result_code")) ? "" : null, "微信支付"));
    }

    /** The user's cart lines named by cartIds (comma-joined; a trailing comma is allowed). */
    static List<Map<String, Object>> lines(StubServer s, StubServer.Req req) {
        List<String> ids = Arrays.asList(req.get("cartIds").split(","));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> line : s.find("cart", "userId", req.get("userId"))) {
            if (ids.contains(StubServer.str(line.get("cartId")))) {
                out.add(line);
            }
        }
        return out;
    }

    static double total(StubServer s, List<Map<String, Object>> lines) {
        double total = 0;
        for (Map<String, Object> line : lines) {
            total += StubServer.num(s.first("packages", "packageId", StubServer.str(line.get("packageId"))).get("nowPrice"))
                    * StubServer.num(line.get("packageNum"));
        }
        return total;
    }

    static double payOff(StubServer s, String factoryId, double total) {
        double off = 0;
        for (Map<String, Object> rule : s.find("payOffs", "factoryId", factoryId)) {
            if (total >= StubServer.num(rule.get("full"))) {
                off = Math.max(off, StubServer.num(rule.get("off")));
            }
        }
        return off;
    }

    static Map<String, Object> unpaid(StubServer s, String orderId) throws StubServer.Refused {
        Map<String, Object> order = s.first("orders", "id", orderId);
        String status = order == null ? "" : OrderApi.status(order);
        if (!"0".equals(status)) {
            throw new StubServer.Refused(order == null ? "订单不存在" : "-1".equals(status) ? "订单已取消或超时" : "订单已支付");
        }
        return order;
    }

    /** A payment service's notification of a payment (amount null: failed, "": not told): the unpaid order becomes paid. */
    static Object notified(StubServer s, String orderNum, String amount, String payManner) {
        Map<String, Object> order = s.first("orders", "orderNum", orderNum);
        if (amount != null && order != null && "0".equals(OrderApi.status(order))
                && (amount.isEmpty() || amount.equals(order.get("orderTotal")))) {
            OrderApi.paid(order, payManner);
        }
        return "success".getBytes(StandardCharsets.UTF_8);
    }

    /** The pay parameters of a WeChat prepay order, whose payment the service reports to the notify path. */
    static Map<String, Object> wxPrepay(StubServer s, String prepayId, String notifyPath) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("appid", "wxordering");
        data.put("prepayid", prepayId);
        data.put("partnerid", "1000000001");
        data.put("noncestr", Long.toHexString(Double.doubleToLongBits(Math.random())));
        data.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        data.put("package", "Sign=WXPay");
        data.put("sign", Integer.toHexString(data.hashCode()).toUpperCase());
        PayActivity.NOTIFY.put(prepayId, s.url() + notifyPath);
        return data;
    }

    /** An Alipay order string, Base64 as the app decodes it, naming the notify path the service posts to when paid. */
    static Map<String, Object> alipayOrder(StubServer s, Object tradeNo, Object amount, String subject, String notifyPath) {
        String info = "out_trade_no=" + tradeNo + "&total_amount=" + amount + "&subject=" + subject
                + "&notify_url=" + s.url() + notifyPath;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("orderInfo", Base64.getEncoder().encodeToString(info.getBytes(StandardCharsets.UTF_8)));
        return data;
    }
}
