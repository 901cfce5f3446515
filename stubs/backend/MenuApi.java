package backend;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Backend stand-in paths of the ordering: menu by day, filters, search, calendars, cart add/reduce/delete, quick order, auto-buy.
 * Tables: packageTypes (kind "tag" categories, "filter" options, "advert" banners), packages (the menu of each factory),
 * cart (lines of a user for one day and meal), autoBuySettings (per user), autoBuy (auto-buy slots: day and meal).
 */
class MenuApi {

    /** Days that can be booked: today and the next 30. */
    static final int BOOK_DAYS = 30;
    static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    static void register(StubServer s) {
        s.route("/ameal/package/getWeekInfo.json", req -> {
            Map<String, Object> user = user(s, req.get("userId"));
            boolean market = "true".equals(req.get("beMarket"));
            List<Map<String, Object>> days = new ArrayList<>();
            for (int i = 0; i < 7; i++) {
                LocalDate d = LocalDate.now().plusDays(i);
                Map<String, Object> day = new LinkedHashMap<>();
                day.put("weekDay", WEEK[d.getDayOfWeek().getValue() - 1]);
                day.put("day", d.toString());
                day.put("canBuy", menu(s, user, d.toString(), market).isEmpty() ? "-1" : "0");
                day.put("cartType", String.join(",", meals(s, user, d.toString())));
                days.add(day);
            }
            return StubServer.ok(days);
        });

        s.route("/ameal/package/getPackageInfo4App.json", req -> {
            Map<String, Object> user = user(s, req.get("userId"));
            String day = req.get("day");
            boolean market = "true".equals(req.get("beMarket"));
            List<Map<String, Object>> menu = menu(s, user, day, market);
            List<Map<String, Object>> downList = new ArrayList<>();
            for (Map<String, Object> tag : s.find("packageTypes", "kind", "tag", "market", market ? "1" : "0")) {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> p : menu) {
                    if (p.get("tagId").equals(tag.get("tagId"))) {
                        list.add(view(s, p, user, day));
                    }
                }
                if (!list.isEmpty()) {
                    Map<String, Object> group = StubServer.pick(tag, "tagId", "tagName", "tagRemark", "tagPic", "showType");
                    group.put("packageInfoList", list);
                    downList.add(group);
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            int total = 0;
            for (Map<String, Object> line : s.find("cart", "userId", str(user.get("userId")))) {
                total += (int) StubServer.num(line.get("packageNum"));
            }
            data.put("cartTotal", String.valueOf(total));
            data.put("downList", downList);
            List<Map<String, Object>> buyList = new ArrayList<>();
            for (Map<String, Object> line : paid(s, str(user.get("userId")), day)) {
                buyList.add(StubServer.pick(line, "name", "packageNum", "eatType"));
            }
            data.put("buyList", buyList);
            List<Map<String, Object>> adverts = new ArrayList<>();
            if (!market) {
                for (Map<String, Object> a : s.find("packageTypes", "kind", "advert", "factoryId", str(user.get("factoryId")))) {
                    adverts.add(StubServer.pick(a, "picture", "linkType", "linkHref", "packageId"));
                }
            }
            data.put("advertisingList", adverts);
            return StubServer.ok(data);
        });

        s.route("/ameal/package/chooseTypeList.json", req -> {
            Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
            for (Map<String, Object> f : s.find("packageTypes", "kind", "filter")) {
                Map<String, Object> group = groups.get(str(f.get("title")));
                if (group == null) {
                    group = StubServer.pick(f, "title", "showName");
                    group.put("list", new ArrayList<Map<String, Object>>());
                    groups.put(str(f.get("title")), group);
                }
                ((List<Map<String, Object>>) group.get("list")).add(StubServer.pick(f, "name", "value"));
            }
            return StubServer.ok(new ArrayList<>(groups.values()));
        });

        // ScreenOrder filters one category by price range ("10-15"), taste and cooking; SearchRoom finds by name.
        s.route("/ameal/package/choosePackageList.json", req -> {
            Map<String, Object> user = user(s, req.get("userId"));
            String day = req.get("day");
            List<Map<String, Object>> out = new ArrayList<>();
            String price = req.get("priceType");
            for (Map<String, Object> p : menu(s, user, day, false)) {
                double now = StubServer.num(p.get("nowPrice"));
                if ((req.get("tagId").isEmpty() || req.get("tagId").equals(p.get("tagId")))
                        && str(p.get("packageName")).contains(req.get("packageName"))
                        && (req.get("tasteType").isEmpty() || req.get("tasteType").equals(p.get("tasteType")))
                        && (req.get("cookingType").isEmpty() || req.get("cookingType").equals(p.get("cookingType")))
                        && (price.isEmpty() || now >= StubServer.num(price.substring(0, price.indexOf('-')))
                        && now < StubServer.num(price.substring(price.indexOf('-') + 1)))) {
                    out.add(view(s, p, user, day));
                }
            }
            return StubServer.ok(out);
        });

        // The best sellers' names are the hot words.
        s.route("/ameal/package/getHotHistoryList.json", req -> {
            List<Map<String, Object>> all = new ArrayList<>(s.table("packages"));
            all.sort((a, b) -> Double.compare(StubServer.num(b.get("totalSale")), StubServer.num(a.get("totalSale"))));
            List<String> words = new ArrayList<>();
            for (Map<String, Object> p : all) {
                if (words.size() < 6 && !words.contains(str(p.get("packageName")))) {
                    words.add(str(p.get("packageName")));
                }
            }
            return StubServer.ok(words);
        });

        // One state per day of the month: not_book, or the booked meals (lunchSum, dinnerSum) and bought.
        s.route("/ameal/package/getMonthInfo.json", req -> {
            Map<String, Object> user = user(s, req.get("userId"));
            LocalDate first = LocalDate.parse(req.get("day")).withDayOfMonth(1);
            Map<String, Object> states = new LinkedHashMap<>();
            for (LocalDate d = first; d.getMonth() == first.getMonth(); d = d.plusDays(1)) {
                List<String> state = new ArrayList<>();
                if (menu(s, user, d.toString(), false).isEmpty()) {
                    state.add("not_book");
                }
                List<String> meals = meals(s, user, d.toString());
                if (meals.contains("1")) {
                    state.add("lunchSum");
                }
                if (meals.contains("2")) {
                    state.add("dinnerSum");
                }
                if (!paid(s, str(user.get("userId")), d.toString()).isEmpty()) {
                    state.add("bought");
                }
                if (!state.isEmpty()) {
                    states.put(d.toString(), String.join(",", state));
                }
            }
            return StubServer.ok(states);
        });

        s.route("/ameal/cart/getCartInfoByDay.json", req -> {
            Map<String, Object> user = user(s, req.get("userId"));
            String day = req.get("day");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("canBuy", menu(s, user, day, false).isEmpty() ? "-1" : "0");
            String[][] meals = {{"1", "lunchInfo"}, {"2", "supperInfo"}};
            for (String[] meal : meals) {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> line : s.find("cart", "userId", str(user.get("userId")), "eatDay", day, "eatType", meal[0])) {
                    Map<String, Object> p = s.first("packages", "packageId", str(line.get("packageId")));
                    Map<String, Object> row = StubServer.pick(p, "packageName", "nowPrice", "originalPrice", "remark", "headPic");
                    row.putAll(line);
                    row.put("stock", stock(p, meal[0]));
                    list.add(row);
                }
                if (!list.isEmpty()) {
                    Map<String, Object> info = new LinkedHashMap<>();
                    info.put("packageInfoList", list);
                    data.put(meal[1], info);
                }
            }
            List<Map<String, Object>> paidList = new ArrayList<>();
            for (Map<String, Object> line : paid(s, str(user.get("userId")), day)) {
                paidList.add(StubServer.pick(line, "headPic", "name", "packageNum"));
            }
            data.put("paidList", paidList);
            return StubServer.ok(data);
        });

        s.route("/ameal/cart/add.json", req -> {
            Map<String, Object> user = user(s, req.get("userId"));
            int num = req.get("packageNum").isEmpty() ? 1 : (int) StubServer.num(req.get("packageNum"));
            String refused = add(s, user, req.get("packageId"), req.get("eatType"), req.get("eatDay"), num);
            if (refused != null) {
                return StubServer.fail(refused);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("status", "0");
            data.put("warning", "");
            return StubServer.ok(data);
        });

        s.route("/ameal/cart/reduce.json", req -> {
            Map<String, Object> line = s.first("cart", "userId", req.get("userId"), "packageId", req.get("packageId"),
                    "eatType", req.get("eatType"), "eatDay", req.get("eatDay"));
            if (line == null) {
                return StubServer.fail("购物车中没有该商品");
            }
            int left = (int) StubServer.num(line.get("packageNum")) - 1;
            if (left > 0) {
                line.put("packageNum", String.valueOf(left));
            } else {
                s.table("cart").remove(line);
            }
            Map<String, Object> reply = StubServer.bool(true, "");
            ((Map<String, Object>) reply.get("data")).put("warning", "");
            return reply;
        });

        s.route("/ameal/cart/delete.json", req -> {
            List<String> ids = Arrays.asList(req.get("ids").split(","));
            s.table("cart").removeIf(line -> ids.contains(str(line.get("cartId"))));
            return StubServer.ok(new LinkedHashMap<>());
        });

        // eatType "0" books both meals; each picked day gets the best seller of each meal that can still be had.
        s.route("/ameal/cart/quickBuy.json", req -> {
            Map<String, Object> user = user(s, req.get("userId"));
            if (!"3".equals(user.get("userStatus"))) {
                return StubServer.bool(false, "请先完成身份认证");
            }
            List<String> types = "0".equals(req.get("eatType")) ? Arrays.asList("1", "2") : Arrays.asList(req.get("eatType"));
            int booked = 0;
            for (String day : req.get("eatDays").split(",")) {
                for (String type : types) {
                    for (Map<String, Object> p : bestSellers(s, user, day, type)) {
                        if (add(s, user, str(p.get("packageId")), type, day, 1) == null) {
                            booked++;
                            break;
                        }
                    }
                }
            }
            return StubServer.bool(booked > 0, "所选日期没有可订的餐");
        });

        autoBuy(s);
    }

    /** Auto-buy: slots (day, meal) in table autoBuy, count, amount and taste per user in autoBuySettings. */
    static void autoBuy(StubServer s) {
        s.route("/ameal/order/getAutoBuyInfo4V241.json", req -> {
            String staffId = req.get("staffId");
            String month = (req.get("monthDay").isEmpty() ? LocalDate.now().toString() : req.get("monthDay")).substring(0, 7);
            TreeSet<String> days = new TreeSet<>();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> slot : s.find("autoBuy", "staffId", staffId)) {
                days.add(str(slot.get("day")));
                if (str(slot.get("day")).startsWith(month)) {
                    list.add(StubServer.pick(slot, "day", "eatType", "id"));
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("timeStart", days.isEmpty() ? "" : days.first());
            data.put("timeEnd", days.isEmpty() ? "" : days.last());
            data.put("dayCount", String.valueOf(days.size()));
            data.put("autoBuyList", list);
            return StubServer.ok(data);
        });

        // What the slot buys when it is on: the best seller of that meal that fits the user's amount and taste.
        s.route("/ameal/order/getAutoBuyDayInfo.json", req -> {
            Map<String, Object> user = user(s, req.get("staffId"));
            String type = req.get("eatType");
            Map<String, Object> set = settings(s, req.get("staffId"));
            String meal = "1".equals(type) ? "Lunch" : "Supper";
            String taste = str(set.get("autoBuy" + meal + "TasteType"));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> p : bestSellers(s, user, req.get("day"), type)) {
                if (StubServer.num(p.get("nowPrice")) <= StubServer.num(set.get("autoBuy" + meal + "Money"))
                        && ("0".equals(taste) ? "0".equals(p.get("tasteType")) : !"1".equals(taste) || !"0".equals(p.get("tasteType")))) {
                    Map<String, Object> row = StubServer.pick(p, "remark", "headPic", "nowPrice");
                    row.put("name", p.get("packageName") + " x" + set.get("autoBuy" + meal + "Num"));
                    row.put("eatType", type);
                    out.add(row);
                    break;
                }
            }
            return StubServer.ok(out);
        });

        s.route("/ameal/order/addAutoBuy.json", req -> {
            if (LocalDate.parse(req.get("day")).isBefore(LocalDate.now())) {
                throw new StubServer.Refused("不能设置已过去的日期");
            }
            if (s.first("autoBuy", "staffId", req.get("staffId"), "day", req.get("day"), "eatType", req.get("eatType")) == null) {
                Map<String, Object> slot = new LinkedHashMap<>();
                slot.put("id", s.newId());
                slot.put("staffId", req.get("staffId"));
                slot.put("day", req.get("day"));
                slot.put("eatType", req.get("eatType"));
                s.table("autoBuy").add(slot);
            }
            autoBuyFlag(s, req.get("staffId"));
            return StubServer.ok(new LinkedHashMap<>());
        });

        s.route("/ameal/order/delAutoBuy.json", req -> {
            Map<String, Object> slot = s.first("autoBuy", "id", req.get("id"));
            if (slot == null) {
                return StubServer.bool(false, "该自动购买已取消");
            }
            s.table("autoBuy").remove(slot);
            autoBuyFlag(s, str(slot.get("staffId")));
            return StubServer.bool(true, "");
        });

        s.route("/ameal/staff/getAutoBuyInfo.json", req -> {
            String staffId = req.get("staffId");
            Map<String, Object> data = StubServer.pick(settings(s, staffId));
            data.remove("staffId");
            String[][] meals = {{"1", "Lunch"}, {"2", "Supper"}};
            for (String[] meal : meals) {
                TreeSet<String> days = new TreeSet<>();
                for (Map<String, Object> slot : s.find("autoBuy", "staffId", staffId, "eatType", meal[0])) {
                    days.add(str(slot.get("day")));
                }
                data.put("autoBuy" + meal[1], days.isEmpty() ? "-1" : "0");
                data.put("autoBuy" + meal[1] + "DayList", new ArrayList<>(days));
            }
            return StubServer.ok(data);
        });

        // A meal switched on gets exactly the sent days as slots; switched off, it loses all of them.
        s.route("/ameal/staff/updateAutoBuyInfo4V241.json", req -> {
            String staffId = req.get("id");
            Map<String, Object> set = settings(s, staffId);
            List<String> money = Arrays.asList(str(set.get("defaultMoneyListStr")).split(","));
            String[][] meals = {{"1", "Lunch", "lunchDays"}, {"2", "Supper", "supperDays"}};
            for (String[] meal : meals) {
                String on = req.get("autoBuy" + meal[1]);
                int num = (int) StubServer.num(req.get("autoBuy" + meal[1] + "Num"));
                if ("0".equals(on) && req.get(meal[2]).isEmpty()) {
                    return StubServer.bool(false, "请选择自动购买的日期");
                }
                if (num < 1 || num > 999 || !money.contains(req.get("autoBuy" + meal[1] + "Money"))) {
                    return StubServer.bool(false, "份数或金额不正确");
                }
            }
            for (String[] meal : meals) {
                for (String key : new String[]{"Num", "Money", "TasteType"}) {
                    set.put("autoBuy" + meal[1] + key, req.get("autoBuy" + meal[1] + key));
                }
                s.table("autoBuy").removeIf(slot -> staffId.equals(slot.get("staffId")) && meal[0].equals(slot.get("eatType")));
                if ("0".equals(req.get("autoBuy" + meal[1]))) {
                    for (String day : req.get(meal[2]).split(",")) {
                        Map<String, Object> slot = new LinkedHashMap<>();
                        slot.put("id", s.newId());
                        slot.put("staffId", staffId);
                        slot.put("day", day);
                        slot.put("eatType", meal[0]);
                        s.table("autoBuy").add(slot);
                    }
                }
            }
            autoBuyFlag(s, staffId);
            return StubServer.bool(true, "");
        });
    }

    static String str(Object o) {
        return StubServer.str(o);
    }

    static Map<String, Object> user(StubServer s, String userId) throws StubServer.Refused {
        Map<String, Object> user = s.first("users", "userId", userId);
        if (user == null) {
            throw new StubServer.Refused("请先登录");
        }
        return user;
    }

    /** The packages of the user's factory sold on the day (from today to BOOK_DAYS ahead), of the supermarket or the canteen. */
    static List<Map<String, Object>> menu(StubServer s, Map<String, Object> user, String day, boolean market) {
        List<Map<String, Object>> out = new ArrayList<>();
        LocalDate d = LocalDate.parse(day);
        if (d.isBefore(LocalDate.now()) || d.isAfter(LocalDate.now().plusDays(BOOK_DAYS))) {
            return out;
        }
        String weekDay = String.valueOf(d.getDayOfWeek().getValue());
        for (Map<String, Object> p : s.find("packages", "factoryId", str(user.get("factoryId")))) {
            Map<String, Object> tag = s.first("packageTypes", "kind", "tag", "tagId", str(p.get("tagId")));
            if ((str(p.get("weekDays")).isEmpty() || str(p.get("weekDays")).contains(weekDay))
                    && tag != null && tag.get("market").equals(market ? "1" : "0")) {
                out.add(p);
            }
        }
        return out;
    }

    /** The meals ("1" lunch, "2" dinner) the user has in the cart for the day. */
    static List<String> meals(StubServer s, Map<String, Object> user, String day) {
        List<String> out = new ArrayList<>();
        for (String type : new String[]{"1", "2"}) {
            if (!s.find("cart", "userId", str(user.get("userId")), "eatDay", day, "eatType", type).isEmpty()) {
                out.add(type);
            }
        }
        return out;
    }

    /** A package as the menu screens read it, with the user's lunch and dinner counts in the cart for the day. */
    static Map<String, Object> view(StubServer s, Map<String, Object> p, Map<String, Object> user, String day) {
        Map<String, Object> row = StubServer.pick(p);
        String[][] sums = {{"1", "lunchSum"}, {"2", "dinnerSum"}};
        for (String[] sum : sums) {
            Map<String, Object> line = s.first("cart", "userId", str(user.get("userId")), "packageId", str(p.get("packageId")),
                    "eatDay", day, "eatType", sum[0]);
            row.put(sum[1], line == null ? "0" : str(line.get("packageNum")));
        }
        return row;
    }

    static String stock(Map<String, Object> p, String eatType) {
        return str(p.get("1".equals(p.get("planType")) ? ("1".equals(eatType) ? "lunchStock" : "supperStock") : "stock"));
    }

    static List<Map<String, Object>> bestSellers(StubServer s, Map<String, Object> user, String day, String eatType) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : menu(s, user, day, false)) {
            if (str(p.get("eatTypes")).contains(eatType) && StubServer.num(stock(p, eatType)) > 0) {
                out.add(p);
            }
        }
        out.sort((a, b) -> Double.compare(StubServer.num(b.get("totalSale")), StubServer.num(a.get("totalSale"))));
        return out;
    }

    /** Puts num of the package into the user's cart line for the day and meal; the reason when it cannot. */
    static String add(StubServer s, Map<String, Object> user, String packageId, String eatType, String day, int num) {
        if (!"3".equals(user.get("userStatus"))) {
            return "请先完成身份认证";
        }
        Map<String, Object> p = s.first("packages", "packageId", packageId);
        if (p == null || !menu(s, user, day, false).contains(p) && !menu(s, user, day, true).contains(p)
                || !str(p.get("eatTypes")).contains(eatType)) {
            return "该商品当天不供应";
        }
        Map<String, Object> line = s.first("cart", "userId", str(user.get("userId")), "packageId", packageId,
                "eatType", eatType, "eatDay", day);
        int total = num + (line == null ? 0 : (int) StubServer.num(line.get("packageNum")));
        if (total > StubServer.num(stock(p, eatType))) {
            return StubServer.num(stock(p, eatType)) > 0 ? "库存不足" : "已售罄";
        }
        if (line == null) {
            line = new LinkedHashMap<>();
            line.put("cartId", s.newId());
            line.put("userId", str(user.get("userId")));
            line.put("packageId", packageId);
            line.put("eatType", eatType);
            line.put("eatDay", day);
            s.table("cart").add(line);
        }
        line.put("packageNum", String.valueOf(total));
        return null;
    }

    static Map<String, Object> settings(StubServer s, String staffId) {
        Map<String, Object> set = s.first("autoBuySettings", "staffId", staffId);
        if (set == null) {
            set = StubServer.pick(s.table("autoBuySettings").get(0));
            set.put("staffId", staffId);
            s.table("autoBuySettings").add(set);
        }
        return set;
    }

    /** The user's beAutoBuy (read at log-in) follows whether any auto-buy slot is left. */
    static void autoBuyFlag(StubServer s, String staffId) {
        Map<String, Object> user = s.first("users", "userId", staffId);
        if (user != null) {
            user.put("beAutoBuy", s.find("autoBuy", "staffId", staffId).isEmpty() ? "0" : "1");
        }
    }

    /** The user's paid order lines (table orders, see OrderApi) for the day, less what was refunded. */
    static List<Map<String, Object>> paid(StubServer s, String userId, String day) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> order : s.find("orders", "userId", userId)) {
            for (Map<String, Object> line : (List<Map<String, Object>>) order.get("lines")) {
                int num = (int) (StubServer.num(line.get("packageNum")) - StubServer.num(line.get("refundNum")));
                if (("1".equals(order.get("status")) || "2".equals(order.get("status"))) && day.equals(line.get("eatDay")) && num > 0) {
                    Map<String, Object> row = StubServer.pick(line, "eatType", "headPic");
                    row.put("name", line.get("packageName"));
                    row.put("packageNum", String.valueOf(num));
                    out.add(row);
                }
            }
        }
        return out;
    }
}
