package backend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in paths of the home tab: banners, market, cart total, notices, news, package detail and comments.
 * Tables: homeAdverts (kind "banner", "up" cell or "coupon" picture of a factory; linkType 1 names a package),
 * notices (staffId "" for everyone; readStaff lists who has read it), news (newsType 1 articles, 2 videos).
 * Reads the menu's packages and cart, the users, and the comments that the orders' Comment screen writes.
 */
class HomeApi {

    static final int PAGE = 10;

    static void register(StubServer s) {
        s.route("/ameal/home/getHomeData4v241.json", req -> {
            String factoryId = req.get("factoryId");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("refreshTime", String.valueOf(System.currentTimeMillis()));
            data.put("eatDay", LocalDate.now().toString());
            Map<String, Object> coupon = s.first("homeAdverts", "kind", "coupon", "factoryId", factoryId);
            data.put("couponPic", coupon == null ? "" : coupon.get("picture"));
            data.put("advertisingList", adverts(s, "banner", factoryId));
            data.put("upList", adverts(s, "up", factoryId));
            List<Map<String, Object>> best = new ArrayList<>(menu(s, factoryId, false));
            best.sort((a, b) -> Double.compare(StubServer.num(b.get("totalSale")), StubServer.num(a.get("totalSale"))));
            data.put("packageInfoList", StubServer.rows(best.subList(0, Math.min(3, best.size()))));
            return StubServer.ok(data);
        });

        // Two market packages a row; a row needs both.
        s.route("/ameal/home/getHomeMarketData4v241.json", req -> {
            List<Map<String, Object>> items = menu(s, req.get("factoryId"), true);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (int i = 0; i + 1 < items.size(); i += 2) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("leftMarketData", StubServer.pick(items.get(i)));
                row.put("rightMarketData", StubServer.pick(items.get(i + 1)));
                rows.add(row);
            }
            return StubServer.ok(Collections.singletonMap("rows", page(rows, req.get("page"))));
        });

        s.route("/ameal/cart/getMyCartTotal.json", req -> {
            int total = 0;
            for (Map<String, Object> line : s.find("cart", "userId", MenuApi.str(MenuApi.user(s, req.get("userId")).get("userId")))) {
                total += (int) StubServer.num(line.get("packageNum"));
            }
            return StubServer.ok(Collections.singletonMap("total", String.valueOf(total)));
        });

        // One row a notice type: its name, the newest notice and how many the staff has not read.
        s.route("/ameal/notice/getMyNoticeTotalInfoList.json", req -> {
            Map<String, Map<String, Object>> types = new LinkedHashMap<>();
            for (Map<String, Object> n : notices(s, req.get("staffId"), "")) {
                Map<String, Object> type = types.get(MenuApi.str(n.get("noticeType")));
                if (type == null) {
                    type = StubServer.pick(n, "noticeType", "typeName", "title", "createTime");
                    type.put("unreadCount", "0");
                    types.put(MenuApi.str(n.get("noticeType")), type);
                }
                if (!read(n, req.get("staffId"))) {
                    type.put("unreadCount", String.valueOf((int) StubServer.num(type.get("unreadCount")) + 1));
                }
            }
            return StubServer.ok(new ArrayList<>(types.values()));
        });

        s.route("/ameal/notice/readAll.json", req -> {
            for (Map<String, Object> n : notices(s, req.get("staffId"), "")) {
                markRead(n, req.get("staffId"));
            }
            return StubServer.bool(true, "");
        });

        // Opening a type's list reads its notices.
        s.route("/ameal/notice/getMyNoticeList.json", req -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> n : notices(s, req.get("staffId"), req.get("noticeType"))) {
                out.add(StubServer.pick(n, "title", "content", "createTime"));
                markRead(n, req.get("staffId"));
            }
            return StubServer.ok(out);
        });

        s.route("/ameal/news/newsList.json", req -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> n : s.find("news", "factoryId", req.get("factoryId"), "newsType", req.get("newsType"))) {
                Map<String, Object> row = StubServer.pick(n, "title", "createTime", "picture", "needAddHead", "linkHref", "m3u8Hd_url", "cover");
                for (String key : new String[]{"linkHref", "m3u8Hd_url", "cover"}) {
                    row.put(key, full(s, row.get(key)));
                }
                if ("-1".equals(n.get("needAddHead"))) {
                    row.put("picture", full(s, n.get("picture")));
                }
                out.add(row);
            }
            out.sort((a, b) -> MenuApi.str(b.get("createTime")).compareTo(MenuApi.str(a.get("createTime"))));
            return StubServer.ok(Collections.singletonMap("rows", page(out, req.get("page"))));
        });

        s.route("/ameal/comment/getCommentList.json", req ->
                StubServer.ok(Collections.singletonMap("rows", page(comments(s, req.get("packageId")), req.get("page")))));

        s.route("/ameal/package/foodPakcageInfo.json", req -> {
            Map<String, Object> p = s.first("packages", "packageId", req.get("packageId"));
            if (p == null) {
                throw new StubServer.Refused("该商品不存在");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("id", p.get("packageId"));
            data.put("name", p.get("packageName"));
            data.put("nowPrice", p.get("nowPrice"));
            data.put("detail", p.get("remark"));
            data.put("bodyPicList", Collections.singletonList(p.get("headPic")));
            data.put("detailPicList", Collections.singletonList(p.get("headPic")));
            List<Map<String, Object>> all = comments(s, req.get("packageId"));
            data.put("commentList", all.subList(0, Math.min(3, all.size())));
            return StubServer.ok(data);
        });
    }

    /** The factory's packages sold today, of the canteen or the supermarket. */
    static List<Map<String, Object>> menu(StubServer s, String factoryId, boolean market) {
        return MenuApi.menu(s, Collections.<String, Object>singletonMap("factoryId", factoryId), LocalDate.now().toString(), market);
    }

    /** Adverts of a kind; one that links a package carries the package's fields. */
    static List<Map<String, Object>> adverts(StubServer s, String kind, String factoryId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : s.find("homeAdverts", "kind", kind, "factoryId", factoryId)) {
            Map<String, Object> row = new LinkedHashMap<>();
            Map<String, Object> p = s.first("packages", "packageId", MenuApi.str(a.get("packageId")));
            if (p != null) {
                row.putAll(p);
            }
            row.putAll(StubServer.pick(a, "picture", "linkType"));
            row.put("linkHref", full(s, a.get("linkHref")));
            out.add(row);
        }
        return out;
    }

    static List<Map<String, Object>> page(List<Map<String, Object>> rows, String page) {
        int from = Math.max(0, ((int) StubServer.num(page) - 1) * PAGE);
        return new ArrayList<>(rows.subList(Math.min(from, rows.size()), Math.min(from + PAGE, rows.size())));
    }

    /** A path on this stand-in as a full address. */
    static String full(StubServer s, Object path) {
        return MenuApi.str(path).startsWith("/") ? s.url() + path : MenuApi.str(path);
    }

    /** The staff's notices of a type ("" = all), newest first. */
    static List<Map<String, Object>> notices(StubServer s, String staffId, String noticeType) throws StubServer.Refused {
        MenuApi.user(s, staffId);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> n : s.table("notices")) {
            if ((MenuApi.str(n.get("staffId")).isEmpty() || staffId.equals(n.get("staffId")))
                    && (noticeType.isEmpty() || noticeType.equals(n.get("noticeType")))) {
                out.add(n);
            }
        }
        out.sort((a, b) -> MenuApi.str(b.get("createTime")).compareTo(MenuApi.str(a.get("createTime"))));
        return out;
    }

    static boolean read(Map<String, Object> notice, String staffId) {
        return Arrays.asList(MenuApi.str(notice.get("readStaff")).split(",")).contains(staffId);
    }

    static void markRead(Map<String, Object> notice, String staffId) {
        if (!read(notice, staffId)) {
            String readers = MenuApi.str(notice.get("readStaff"));
            notice.put("readStaff", readers.isEmpty() ? staffId : readers + "," + staffId);
        }
    }

    /** A package's comments, newest first, with their writer and their pictures as a list of paths. */
    static List<Map<String, Object>> comments(StubServer s, String packageId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : s.find("comments", "packageId", packageId)) {
            Map<String, Object> row = StubServer.pick(c, "publishTime", "content");
            Map<String, Object> user = s.first("users", "userId", MenuApi.str(c.get("userId")));
            row.put("userName", user == null ? "" : user.get("niceName"));
            row.put("userHeadPic", user == null ? "" : user.get("headPicture"));
            List<String> pics = new ArrayList<>();
            if (!MenuApi.str(c.get("commentPicture")).isEmpty()) {
                for (Map<String, String> pic : new Gson().<List<Map<String, String>>>fromJson(MenuApi.str(c.get("commentPicture")),
                        new TypeToken<List<Map<String, String>>>() {
                        }.getType())) {
                    pics.add(pic.get("originUrl"));
                }
            }
            row.put("commentPic", pics);
            out.add(row);
        }
        out.sort((a, b) -> MenuApi.str(b.get("publishTime")).compareTo(MenuApi.str(a.get("publishTime"))));
        return out;
    }
}
