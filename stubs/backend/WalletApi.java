package backend;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;


/**
 * Backend stand-in paths of the wallet, recharge, bills, coupons and sign-in.
 * Tables: coupons (definitions; "send" "1" = offered to claim, "stock" left), userCoupons (a user's coupon:
 * couponId, "used" "1" once spent), rechargeConfig (amounts), rechargeOrders (unpaid top-ups),
 * balanceRecords (type "1" recharge, "2" spend), bills (invoice requests and their orderIds),
 * signRecords (one per user and day), signGifts (days signed in a month → couponId),
 * signGiftRecords (a user's gift of a month, "status" "1" once received).
 * The balance itself is the "balance" field of the users rows.
 */
class WalletApi {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void register(StubServer s) {
        s.route("/ameal/coupon/discountCouponList.json", req -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : coupons(s, req.get("staffId"), 0)) {
                if (StubServer.num(c.get("useLimit")) <= StubServer.num(req.get("money"))) {
                    out.add(c);
                }
            }
            return StubServer.ok(out);
        });

        s.route("/ameal/coupon/myCouponList.json", req ->
                StubServer.ok(coupons(s, req.get("staffId"), (int) StubServer.num(req.get("type")))));

        s.route("/ameal/coupon/useableCouponSendList.json", req -> {
            String userId = user(s, req.get("staffId")).get("userId").toString();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : s.find("coupons", "send", "1")) {
                Map<String, Object> row = StubServer.pick(c, "couponId", "value", "name", "timeStart", "timeEnd", "useLimit");
                boolean claimed = s.first("userCoupons", "userId", userId, "couponId", StubServer.str(c.get("couponId"))) != null;
                row.put("status", claimed ? "1" : StubServer.num(c.get("stock")) > 0 ? "0" : "2");
                out.add(row);
            }
            return StubServer.ok(out);
        });

        s.route("/ameal/coupon/getCoupon.json", req -> {
            String userId = user(s, req.get("staffId")).get("userId").toString();
            Map<String, Object> c = s.first("coupons", "couponId", req.get("couponId"), "send", "1");
            if (c == null || StubServer.num(c.get("stock")) <= 0) {
                return StubServer.bool(false, "优惠券已抢空");
            }
            if (s.first("userCoupons", "userId", userId, "couponId", req.get("couponId")) != null) {
                return StubServer.bool(false, "您已经领取过了");
            }
            c.put("stock", StubServer.money(StubServer.num(c.get("stock")) - 1));
            give(s, userId, req.get("couponId"));
            return StubServer.bool(true, "");
        });

        s.route("/ameal/rechargeRecord/getRechargeConfig.json", req -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("accountMoney", StubServer.money(StubServer.num(user(s, req.get("staffId")).get("balance"))));
            data.put("list", StubServer.rows(s.table("rechargeConfig"), "id", "money", "tips"));
            return StubServer.ok(data);
        });

        s.route("/ameal/alipay4Recharge/createOrder.json", req -> {
            Map<String, Object> order = rechargeOrder(s, req);
            return StubServer.ok(CartApi.alipayOrder(s, order.get("id"), order.get("money"), "账户充值", "/ameal/alipay4Recharge/notify.json"));
        });

        s.route("/ameal/alipay4Recharge/notify.json", req ->
                recharged(s, req.get("out_trade_no"), "TRADE_SUCCESS".equals(req.get("trade_status")), "支付宝充值"));

        s.route("/ameal/wxPay4Recharge/createOrder.json", req -> {
            Map<String, Object> order = rechargeOrder(s, req);
            return StubServer.ok(CartApi.wxPrepay(s, "rc" + order.get("id"), "/ameal/wxPay4Recharge/notify.json"));
        });

        s.route("/ameal/wxPay4Recharge/notify.json", req ->
                recharged(s, req.get("prepayid").substring(2), "SUCCESS".equals(req.get("result_code")), "微信充值"));

        s.route("/ameal/staff/getRechargeAndSpendRecord.json", req -> {
            Map<String, Object> user = user(s, req.get("staffId"));
            List<Map<String, Object>> all = s.find("balanceRecords", "userId", user.get("userId").toString());
            int page = Math.max(1, (int) StubServer.num(req.get("page")));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (int i = all.size() - 1 - (page - 1) * 20; i >= 0 && rows.size() < 20; i--) {
                rows.add(StubServer.pick(all.get(i), "type", "remark", "money", "createTime"));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("rows", rows);
            data.put("accountMoney", StubServer.money(StubServer.num(user.get("balance"))));
            return StubServer.ok(data);
        });

        s.route("/ameal/order/getUnHandOrder.json", req -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> o : unhanded(s, user(s, req.get("userId")).get("userId").toString())) {
                if (StubServer.str(o.get("payTime")).startsWith(req.get("day"))) {
                    out.add(StubServer.pick(o, "id", "orderNum", "payTime", "orderTotal"));
                }
            }
            return StubServer.ok(out);
        });

        // The app sends no user here: the orders name it.
        s.route("/ameal/order/saveOrderBill.json", req -> {
            if ("0".equals(req.get("companyType")) && req.get("taxNumber").trim().isEmpty()) {
                return StubServer.bool(false, "请填写税号");
            }
            if (req.get("name").trim().isEmpty() || req.get("email").trim().isEmpty()) {
                return StubServer.bool(false, "请填写抬头和邮箱");
            }
            String userId = null;
            for (String id : req.get("orderIds").split(",")) {
                Map<String, Object> order = s.first("orders", "id", id);
                if (order == null || userId != null && !userId.equals(order.get("userId"))
                        || !unhanded(s, StubServer.str(order.get("userId"))).contains(order)) {
                    return StubServer.bool(false, "订单不可开票");
                }
                userId = StubServer.str(order.get("userId"));
            }
            Map<String, Object> bill = StubServer.pick(new LinkedHashMap<>(req.params), "billType", "companyType",
                    "taxNumber", "name", "email", "content", "orderIds");
            bill.put("id", s.newId());
            bill.put("userId", userId);
            bill.put("createTime", LocalDateTime.now().format(TIME));
            s.table("bills").add(bill);
            return StubServer.bool(true, "");
        });

        s.route("/ameal/sign/getMonthSignInfo.json", req -> {
            String date = req.get("date");
            return StubServer.ok(signInfo(s, user(s, req.get("staffId")), date.length() >= 7 ? date.substring(0, 7)
                    : LocalDate.now().toString().substring(0, 7)));
        });

        s.route("/ameal/sign/sign.json", req -> {
            Map<String, Object> user = user(s, req.get("staffId"));
            String userId = user.get("userId").toString();
            String today = LocalDate.now().toString();
            if (s.first("signRecords", "userId", userId, "create_time", today) != null) {
                throw new StubServer.Refused("今天已经签到过了");
            }
            Map<String, Object> record = new LinkedHashMap<>();
            record.put("id", s.newId());
            record.put("userId", userId);
            record.put("create_time", today);
            s.table("signRecords").add(record);
            return StubServer.ok(signInfo(s, user, today.substring(0, 7)));
        });

        s.route("/ameal/sign/getSignCoupon.json", req -> {
            Map<String, Object> record = s.first("signGiftRecords", "id", req.get("signCouponRecordId"));
            if (record == null) {
                return StubServer.bool(false, "礼包不存在");
            }
            Map<String, Object> gift = s.first("signGifts", "id", record.get("giftId").toString());
            String userId = record.get("userId").toString();
            if ("1".equals(record.get("status"))) {
                return StubServer.bool(false, "礼包已领取");
            }
            if (signed(s, userId, record.get("month").toString()).size() < StubServer.num(gift.get("days"))) {
                return StubServer.bool(false, "签到天数不足");
            }
            record.put("status", "1");
            give(s, userId, gift.get("couponId").toString());
            return StubServer.bool(true, "");
        });
    }

    /**
     * The discount of the user's chosen coupons (comma-separated userCoupons ids) for an order total,
     * at most the total; with use the coupons are marked used.
     */
    static double couponDiscount(StubServer s, String userId, String couponIds, double total, boolean use)
            throws StubServer.Refused {
        List<Map<String, Object>> chosen = new ArrayList<>();
        double discount = 0;
        for (String id : couponIds.split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            Map<String, Object> uc = s.first("userCoupons", "id", id.trim(), "userId", userId);
            Map<String, Object> c = uc == null ? null : s.first("coupons", "couponId", uc.get("couponId").toString());
            if (c == null || state(uc, c) != 0) {
                throw new StubServer.Refused("优惠券不可用");
            }
            if (total < StubServer.num(c.get("useLimit"))) {
                throw new StubServer.Refused("未达到优惠券使用条件");
            }
            chosen.add(uc);
            discount += StubServer.num(c.get("value"));
        }
        if (use) {
            for (Map<String, Object> uc : chosen) {
                uc.put("used", "1");
            }
        }
        return Math.min(discount, total);
    }

    /** Takes the amount off the user's balance and records the spend. */
    static void spend(StubServer s, Map<String, Object> user, double amount, String remark) throws StubServer.Refused {
        double balance = StubServer.num(user.get("balance"));
        if (balance + 1e-9 < amount) {
            throw new StubServer.Refused("余额不足");
        }
        user.put("balance", StubServer.money(Math.round((balance - amount) * 100) / 100.0));
        record(s, user, "2", amount, remark);
    }

    /** A line of the balance history: type "1" recharge, "2" spend. */
    static void record(StubServer s, Map<String, Object> user, String type, double money, String remark) {
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("userId", user.get("userId"));
        record.put("type", type);
        record.put("remark", remark);
        record.put("money", StubServer.money(money));
        record.put("createTime", LocalDateTime.now().format(TIME));
        s.table("balanceRecords").add(record);
    }

    static Map<String, Object> user(StubServer s, String userId) throws StubServer.Refused {
        Map<String, Object> user = userId.isEmpty() ? null : s.first("users", "userId", userId);
        if (user == null) {
            throw new StubServer.Refused("用户不存在");
        }
        return user;
    }

    /** 0 unused, 1 expired, 2 used (the codes of the coupon pages). */
    static int state(Map<String, Object> userCoupon, Map<String, Object> coupon) {
        if ("1".equals(userCoupon.get("used"))) {
            return 2;
        }
        return coupon.get("timeEnd").toString().compareTo(LocalDate.now().toString()) < 0 ? 1 : 0;
    }

    /** The user's coupons in the given state, as the coupon lists show them. */
    static List<Map<String, Object>> coupons(StubServer s, String userId, int state) throws StubServer.Refused {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> uc : s.find("userCoupons", "userId", user(s, userId).get("userId").toString())) {
            Map<String, Object> c = s.first("coupons", "couponId", uc.get("couponId").toString());
            if (state(uc, c) == state) {
                Map<String, Object> row = StubServer.pick(c, "value", "name", "useLimit");
                row.put("id", uc.get("id"));
                row.put("startTime", c.get("timeStart"));
                row.put("endTime", c.get("timeEnd"));
                out.add(row);
            }
        }
        return out;
    }

    static void give(StubServer s, String userId, String couponId) {
        Map<String, Object> uc = new LinkedHashMap<>();
        uc.put("id", s.newId());
        uc.put("userId", userId);
        uc.put("couponId", couponId);
        uc.put("used", "0");
        s.table("userCoupons").add(uc);
    }

    static Map<String, Object> rechargeOrder(StubServer s, StubServer.Req req) throws StubServer.Refused {
        String userId = user(s, req.get("staffId")).get("userId").toString();
        double money = StubServer.num(req.get("orderTotal"));
        Map<String, Object> config = req.get("rechargeConfigId").isEmpty() ? null
                : s.first("rechargeConfig", "id", req.get("rechargeConfigId"));
        if (money <= 0 || config != null && money != StubServer.num(config.get("money"))) {
            throw new StubServer.Refused("充值金额有误");
        }
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("id", s.newId());
        order.put("userId", userId);
        order.put("money", StubServer.money(money));
        order.put("status", "0");
        s.table("rechargeOrders").add(order);
        return order;
    }

    /** A paid top-up (told by the payment service) goes onto the balance once. */
    static byte[] recharged(StubServer s, String orderId, boolean paid, String remark) {
        Map<String, Object> order = s.first("rechargeOrders", "id", orderId, "status", "0");
        if (paid && order != null) {
            order.put("status", "1");
            Map<String, Object> user = s.first("users", "userId", order.get("userId").toString());
            double money = StubServer.num(order.get("money"));
            user.put("balance", StubServer.money(StubServer.num(user.get("balance")) + money));
            record(s, user, "1", money, remark);
        }
        return "success".getBytes(StandardCharsets.UTF_8);
    }

    /** The user's paid orders (the orders helper's table, status "1" paid or "2" eaten) that no invoice request holds yet. */
    static List<Map<String, Object>> unhanded(StubServer s, String userId) {
        List<String> billed = new ArrayList<>();
        for (Map<String, Object> bill : s.find("bills", "userId", userId)) {
            for (String id : bill.get("orderIds").toString().split(",")) {
                billed.add(id);
            }
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> o : s.find("orders", "userId", userId)) {
            String status = OrderApi.status(o);
            if (("1".equals(status) || "2".equals(status)) && !billed.contains(StubServer.str(o.get("id")))) {
                out.add(o);
            }
        }
        return out;
    }

    static List<Map<String, Object>> signed(StubServer s, String userId, String month) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : s.find("signRecords", "userId", userId)) {
            if (r.get("create_time").toString().startsWith(month)) {
                out.add(StubServer.pick(r, "create_time"));
            }
        }
        return out;
    }

    /** A month of sign-ins ("yyyy-MM"): the days signed, whether today is signed, and the gift nodes. */
    static Map<String, Object> signInfo(StubServer s, Map<String, Object> user, String month) {
        String userId = user.get("userId").toString();
        List<Map<String, Object>> records = signed(s, userId, month);
        List<Map<String, Object>> nodes = new ArrayList<>();
        StringBuilder rules = new StringBuilder("每天可签到一次。");
        for (Map<String, Object> gift : s.table("signGifts")) {
            Map<String, Object> record = s.first("signGiftRecords", "userId", userId, "month", month,
                    "giftId", gift.get("id").toString());
            if (record == null) {
                record = new LinkedHashMap<>();
                record.put("id", s.newId());
                record.put("userId", userId);
                record.put("month", month);
                record.put("giftId", gift.get("id"));
                record.put("status", "0");
                s.table("signGiftRecords").add(record);
            }
            Map<String, Object> node = new LinkedHashMap<>();
            node.put("signCouponRecordId", record.get("id"));
            node.put("days", gift.get("days"));
            node.put("status", "1".equals(record.get("status")) ? "1"
                    : records.size() >= StubServer.num(gift.get("days")) ? "0" : "-1");
            nodes.add(node);
            Map<String, Object> c = s.first("coupons", "couponId", gift.get("couponId").toString());
            rules.append("当月累计签到").append(gift.get("days")).append("天，可领取").append(c.get("name")).append("；");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("bSign", s.first("signRecords", "userId", userId, "create_time", LocalDate.now().toString()) == null ? "-1" : "0");
        data.put("sum", String.valueOf(records.size()));
        data.put("rules", rules.toString());
        data.put("signCouponInfo", nodes);
        data.put("signRecordList", records);
        return data;
    }
}
