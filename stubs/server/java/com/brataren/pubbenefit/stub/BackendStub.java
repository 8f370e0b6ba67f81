// Stands in for the app's backend (BuildConfig.BASE_URL), which can't be had here: a small HTTP server on
// 127.0.0.1 that tests and runs start in-process. It answers every endpoint the app calls, computing each reply
// from the request and its in-memory state (seeded from stub/seed.json), and serves the H5 pages, images and
// update APK that its replies point at (/static/..., /h5/article/<id>).
package com.brataren.pubbenefit.stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * The backend stand-in. Replies are HTTP 200 with {respCode, respDesc, respData}; GET/DELETE fields come in the
 * query string, POST/PUT fields in a JSON body; the user's token is the "token" field or the header
 * "Authorization: bearer &lt;token&gt;". Tests read the public state below.
 */
public final class BackendStub {

    /** An account, created by SMS registerLogin (or seeded). */
    public static final class User {
        public String userId, account, password, nickName, headPicture, phone;
        public boolean bind;
        public int coins;
        /** Collected article ids, newest first. */
        public final List<String> collections = new ArrayList<>();
        /** Days signed in, as yyyy-MM-dd. */
        public final Set<String> signDays = new HashSet<>();
        /** "date:type" of tasks done, "date:taskId" of tasks paid, "kind:articleId" of action rewards paid. */
        public final Set<String> tasksDone = new HashSet<>(), tasksClaimed = new HashSet<>(), rewarded = new HashSet<>();
    }

    public static final class Comment {
        public String commentId, userId, articleId, content;
        public long createTime;
    }

    public static final class Picture {
        String img, desc;
        transient int width, height;
    }

    /** Seeded content with its live state: page views, likes, comments, volunteer sign-ups, donated coins. */
    public static final class Article {
        public String articleId, title, origin, content;
        public int articleType, activity, status, pv, hoursAgo;
        public long createTime, videoDuration, donGoldCoin;
        public boolean isH5, banner;
        public List<String> categories = new ArrayList<>(), focusImg = new ArrayList<>();
        public List<Picture> pictures = new ArrayList<>();
        /** "u:userId" for a logged-in like, "d:mobileUuid" for a like sent without a token. */
        public final Set<String> likes = new LinkedHashSet<>();
        /** Newest first. */
        public final List<Comment> comments = new ArrayList<>();
        /** User ids signed up as volunteers. */
        public final Set<String> volunteers = new LinkedHashSet<>();
        /** Each volunteer's sign-up form as sent (name, age, profession, phone, gender, photos), by user id. */
        public final Map<String, JsonObject> signUps = new LinkedHashMap<>();
    }

    static final class Task {
        String taskId, taskTitle, taskContent;
        int type, goldCoin;
    }

    static final class Seed {
        List<Map<String, String>> categories;
        Map<String, Object> version;
        int newUserCoins;
        int[] signCoins, signMultiple;
        Map<String, Integer> rewards;
        List<Task> tasks;
        List<User> users;
        List<Map<String, Object>> comments;
        List<Article> articles;
    }

    private static final class Session {
        User user;
        String access, refresh;
        boolean accessExpired, refreshExpired;
    }

    private static final class Fail extends Exception {
        final int code;

        Fail(int code, String desc) {
            super(desc, null, false, false);
            this.code = code;
        }
    }

    private static final class Reply {
        int respCode;
        String respDesc;
        Object respData;

        Reply(int code, String desc, Object data) {
            respCode = code;
            respDesc = desc;
            respData = data;
        }
    }

    private static final class Req {
        final JsonObject q;
        final String authorization;

        Req(JsonObject q, String authorization) {
            this.q = q;
            this.authorization = authorization;
        }

        String s(String key) {
            JsonElement e = q.get(key);
            if (e == null || e.isJsonNull()) return null;
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        long l(String key, long def) {
            try {
                return Long.parseLong(s(key).trim());
            } catch (RuntimeException e) {
                return def;
            }
        }

        int i(String key, int def) {
            return (int) l(key, def);
        }

        boolean b(String key) {
            return "true".equalsIgnoreCase(s(key));
        }

        String token() {
            String t = s("token");
            if (empty(t) || "null".equals(t)) {
                t = authorization != null && authorization.regionMatches(true, 0, "bearer", 0, 6)
                        ? authorization.substring(6).trim() : null;
            }
            return empty(t) || "null".equals(t) ? null : t;
        }

        List<String> list(String key) {
            List<String> out = new ArrayList<>();
            JsonElement e = q.get(key);
            if (e != null && e.isJsonPrimitive()) e = JsonParser.parseString(e.getAsString());
            if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsString());
            return out;
        }
    }

    private interface Route {
        Object run(Req r) throws Fail;
    }

    /** Accounts by account (phone number). */
    public final Map<String, User> users = new LinkedHashMap<>();
    /** Articles by id, newest first. */
    public final Map<String, Article> articles = new LinkedHashMap<>();
    /** Each report as {reason, articleId, commentId, userId}. */
    public final List<Map<String, String>> reports = new ArrayList<>();

    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Session> byAccess = new HashMap<>(), byRefresh = new HashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private Seed seed;
    /** The newest app version the update check reports; null means the seed's. A test may set it. */
    public volatile String newestVersion;
    private HttpServer server;
    private String base;
    private int ids = 1000;

    /** Binds 127.0.0.1 on a free port, loads the seed and starts serving. */
    public static BackendStub start() {
        BackendStub s = new BackendStub();
        try {
            s.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        s.base = "http://127.0.0.1:" + s.server.getAddress().getPort();
        s.load();
        s.routes();
        s.server.createContext("/", s::serve);
        s.server.start();
        return s;
    }

    public String baseUrl() {
        return base;
    }

    /** The last SMS code sent to this phone, or null. */
    public synchronized String smsCode(String phone) {
        return codes.get(phone);
    }

    /** Every access token issued so far goes stale: requests carrying one get respCode 3. */
    public synchronized void expireAccessTokens() {
        for (Session s : byAccess.values()) s.accessExpired = true;
    }

    /** Every refresh token issued so far goes bad: tokenRefresh answers respCode 2. */
    public synchronized void expireRefreshTokens() {
        for (Session s : byRefresh.values()) s.refreshExpired = true;
    }

    public void stop() {
        server.stop(0);
    }

    /** The account of this phone, or null. */
    public synchronized User user(String phone) {
        return users.get(phone);
    }

    // ---- seed ----

    private void load() {
        try (InputStream in = BackendStub.class.getResourceAsStream("/stub/seed.json")) {
            seed = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        long now = System.currentTimeMillis();
        for (Article a : seed.articles) {
            a.createTime = now - a.hoursAgo * 3600_000L;
            for (Picture p : a.pictures) {
                byte[] png = resource("/stub/static/" + p.img);
                p.width = ((png[16] & 0xff) << 24) | ((png[17] & 0xff) << 16) | ((png[18] & 0xff) << 8) | (png[19] & 0xff);
                p.height = ((png[20] & 0xff) << 24) | ((png[21] & 0xff) << 16) | ((png[22] & 0xff) << 8) | (png[23] & 0xff);
            }
            articles.put(a.articleId, a);
        }
        for (User u : seed.users) {
            u.userId = "u" + (++ids);
            u.headPicture = "img/head.png";
            users.put(u.account, u);
        }
        for (Map<String, Object> m : seed.comments) {
            Comment c = new Comment();
            c.commentId = "c" + (++ids);
            c.articleId = (String) m.get("articleId");
            c.userId = users.get(m.get("account")).userId;
            c.content = (String) m.get("content");
            c.createTime = now - ((Number) m.get("minutesAgo")).longValue() * 60_000L;
            articles.get(c.articleId).comments.add(c);
        }
        for (Article a : articles.values()) a.comments.sort((x, y) -> Long.compare(y.createTime, x.createTime));
    }

    // ---- the endpoints ----

    private void on(String method, String path, Route route) {
        routes.put(method + " " + path, route);
    }

    private void routes() {
        // content
        on("GET", "/api-mobile/category/getCategoryList", r -> map("categories", seed.categories));
        on("GET", "/api-mobile/home/getHomeList", r -> {
            String category = r.s("categoryId");
            return homeList(r, filter(a -> category == null || a.categories.contains(category)), true);
        });
        on("GET", "/api-mobile/home/getArticleBySearch", r -> {
            String k = r.s("keyword") == null ? "" : r.s("keyword").trim().toLowerCase();
            return homeList(r, filter(a -> !k.isEmpty() && (contains(a.title, k) || contains(a.content, k)
                    || contains(a.origin, k))), false);
        });
        on("GET", "/api-mobile/home/getVideoList", r -> map("homeList", rows(page(r, filter(a -> a.articleType == 4)), true)));
        on("GET", "/api-mobile/project/projectList", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Article a : page(r, filter(a -> a.articleType == 5))) rows.add(map("projectArticle", articleData(a)));
            return rows.isEmpty() ? null : map("projectList", rows);
        });
        on("GET", "/api-mobile/volunteer/getVolunteerList", r -> {
            if (r.s("page") == null) r.q.add("page", r.q.get("pageNum"));
            if (r.s("size") == null) r.q.add("size", r.q.get("pageSize"));
            List<Map<String, Object>> rows = rows(page(r, filter(a -> a.articleType == 6)), false);
            return rows.isEmpty() ? null : map("volunteers", rows);
        });
        on("GET", "/api-mobile/home/getDetail", r -> {
            User u = auth(r, false);
            Article a = article(r);
            a.pv++;
            long coins = 0;
            if (u != null) {
                done(u, 3);
                coins = reward(u, "read", a);
            }
            return detail(a, u, r.s("mobileUuid"), coins);
        });
        on("GET", "/api-mobile/updateVersion/change", r -> {
            String newest = newestVersion != null ? newestVersion : (String) seed.version.get("version");
            if (compareVersions(newest, r.s("appVersion")) <= 0) return new Reply(0, "已是最新版本", null);
            boolean force = Boolean.TRUE.equals(seed.version.get("force"));
            return new Reply(force ? 19 : 18, "发现新版本 " + newest,
                    map("updatingVersion", newest, "uri", url((String) seed.version.get("apk"))));
        });

        // collections, likes, comments, reports, shares, donations, volunteer sign-ups
        on("POST", "/api-mobile/collect/collection", r -> {
            User u = auth(r, true);
            Article a = article(r);
            u.collections.remove(a.articleId);
            if (!r.b("collect")) return new Reply(0, "已取消收藏", null);
            u.collections.add(0, a.articleId);
            return new Reply(0, "收藏成功", null);
        });
        on("GET", "/api-mobile/collect/collectList", r -> {
            User u = auth(r, true);
            List<Article> list = new ArrayList<>();
            for (String id : u.collections) list.add(articles.get(id));
            List<Map<String, Object>> rows = rows(page(r, list), false);
            return rows.isEmpty() ? null : map("homeArticle", rows);
        });
        on("POST", "/api-mobile/collect/deleteList", r -> {
            User u = auth(r, true);
            List<String> remove = r.list("articleIdList");
            if (remove.isEmpty()) throw new Fail(15, "请选择要删除的收藏");
            u.collections.removeAll(remove);
            return new Reply(0, "删除成功", null);
        });
        on("POST", "/api-mobile/favorite/userFavorites", r -> {
            User u = auth(r, false);
            Article a = article(r);
            String device = "d:" + r.s("mobileUuid");
            boolean removed = a.likes.remove(device);
            if (u != null) removed |= a.likes.remove("u:" + u.userId);
            if (removed) return new Reply(0, "已取消点赞", 0L);
            a.likes.add(u != null ? "u:" + u.userId : device);
            if (u == null) return new Reply(0, "点赞成功", 0L);
            done(u, 4);
            return new Reply(0, "点赞成功", reward(u, "like", a));
        });
        on("GET", "/api-mobile/comment/commentList", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Comment c : page(r, article(r).comments)) rows.add(commentBean(c));
            return rows.isEmpty() && r.i("page", 0) == 0 ? null : rows;
        });
        on("POST", "/api-mobile/comment/addComment", r -> {
            User u = auth(r, true);
            Article a = article(r);
            String content = r.s("content") == null ? "" : r.s("content").trim();
            if (content.isEmpty()) throw new Fail(4, "评论内容不能为空");
            Comment c = new Comment();
            c.commentId = "c" + (++ids);
            c.userId = u.userId;
            c.articleId = a.articleId;
            c.content = content;
            c.createTime = System.currentTimeMillis();
            a.comments.add(0, c);
            done(u, 5);
            Map<String, Object> bean = commentBean(c);
            bean.put("goldCoin", reward(u, "comment", a));
            return new Reply(0, "评论成功", bean);
        });
        on("DELETE", "/api-mobile/comment/delComment", r -> {
            User u = auth(r, true);
            Article a = article(r);
            for (Comment c : a.comments) {
                if (!c.commentId.equals(r.s("commentId"))) continue;
                if (!c.userId.equals(u.userId)) throw new Fail(14, "只能删除自己的评论");
                a.comments.remove(c);
                return new Reply(0, "删除成功", null);
            }
            throw new Fail(13, "评论不存在");
        });
        on("POST", "/api-mobile/report/userReport", r -> {
            User u = auth(r, false);
            if (empty(r.s("reason"))) throw new Fail(23, "请选择举报原因");
            Map<String, String> report = new LinkedHashMap<>();
            report.put("reason", r.s("reason"));
            report.put("articleId", r.s("articleId"));
            report.put("commentId", r.s("commentId"));
            report.put("userId", u == null ? null : u.userId);
            reports.add(report);
            return new Reply(24, "举报成功，我们会尽快处理", null);
        });
        on("POST", "/api-mobile/share/shareArticle", r -> {
            User u = auth(r, false);
            Article a = articles.get(r.s("articleId"));
            if (u == null || a == null) return 0L;
            done(u, 6);
            return reward(u, "share", a);
        });
        on("POST", "/api-mobile/goldCoin/donationCoin", r -> {
            User u = auth(r, true);
            Article a = article(r);
            long coins = r.l("goldCoin", 0);
            if (coins <= 0) throw new Fail(9, "请输入捐赠的金币数");
            if (coins > u.coins) throw new Fail(9, "金币不足");
            u.coins -= coins;
            a.donGoldCoin += coins;
            return new Reply(0, "捐赠成功", null);
        });
        on("POST", "/api-mobile/volunteer/signUp", r -> {
            User u = auth(r, true);
            Article a = article(r);
            if (a.articleType != 5 && a.articleType != 6) throw new Fail(11, "该内容不招募志愿者");
            if (!a.volunteers.add(u.userId)) throw new Fail(10, "您已经报名了");
            a.signUps.put(u.userId, r.q);
            return new Reply(0, "报名成功", null);
        });

        // coins: missions and daily sign-in
        on("GET", "/api-mobile/goldCoin/taskHome", r -> {
            User u = auth(r, true);
            LocalDate today = LocalDate.now();
            boolean signed = u.signDays.contains(today.toString());
            int streak = streak(u, signed ? today : today.minusDays(1));
            int inCycle = streak == 0 ? 0 : signed ? (streak - 1) % 7 + 1 : streak % 7;
            List<Map<String, Object>> signList = new ArrayList<>();
            for (int i = 0; i < 7; i++) {
                signList.add(map("signDay", String.valueOf(i + 1), "goldCoin", seed.signCoins[i],
                        "multiple", seed.signMultiple[i], "receive", i < inCycle));
            }
            List<Map<String, Object>> daily = new ArrayList<>();
            for (Task t : seed.tasks) {
                int status = u.tasksClaimed.contains(today + ":" + t.taskId) ? 1 : u.tasksDone.contains(today + ":" + t.type) ? 0 : 2;
                daily.add(map("taskId", t.taskId, "taskTitle", t.taskTitle, "taskContent", t.taskContent,
                        "goldCoin", t.goldCoin, "type", t.type, "receiveStatus", status));
            }
            return map("goldSum", String.valueOf(u.coins), "receive", signed, "signNum", streak,
                    "signList", signList, "dailyList", daily);
        });
        on("POST", "/api-mobile/goldCoin/sign", r -> {
            User u = auth(r, true);
            LocalDate today = LocalDate.now();
            if (u.signDays.contains(today.toString())) throw new Fail(20, "今天已经签到过了");
            int streak = streak(u, today.minusDays(1)) + 1;
            int day = (streak - 1) % 7;
            int coins = seed.signCoins[day] * seed.signMultiple[day];
            u.signDays.add(today.toString());
            u.coins += coins;
            return new Reply(0, "签到成功", map("sumCoin", u.coins, "goldCoin", coins, "sumSign", streak));
        });
        on("PUT", "/api-mobile/goldCoin/receiveCoin", r -> {
            User u = auth(r, true);
            String today = LocalDate.now().toString();
            for (Task t : seed.tasks) {
                if (!t.taskId.equals(r.s("taskId"))) continue;
                if (u.tasksClaimed.contains(today + ":" + t.taskId)) throw new Fail(22, "今天已经领取过了");
                if (!u.tasksDone.contains(today + ":" + t.type)) throw new Fail(21, "任务还没有完成");
                u.tasksClaimed.add(today + ":" + t.taskId);
                u.coins += t.goldCoin;
                return new Reply(0, "领取成功", map("goldCoin", t.goldCoin, "sumCoin", u.coins, "receiveStatus", 1));
            }
            throw new Fail(21, "任务不存在");
        });

        // accounts and tokens
        on("GET", "/api-mobile/user/sendCode", r -> {
            String phone = phone(r.s("account"));
            String code = String.format("%06d", random.nextInt(1_000_000));
            codes.put(phone, code);
            System.out.println("SMS code for " + phone + ": " + code);
            return new Reply(0, "验证码已发送", null);
        });
        on("POST", "/api-mobile/user/checkCode", r -> {
            checkCode(r.s("account"), r.s("code"));
            return new Reply(0, "验证成功", null);
        });
        on("POST", "/api-oauth/oauth2/registerLogin", r -> {
            String account = r.s("account"), password = r.s("password");
            User u = users.get(account);
            if (password != null) {
                if (u == null) throw new Fail(5, "账号不存在，请先用验证码登录");
                if (u.password == null || !u.password.equalsIgnoreCase(password)) throw new Fail(6, "账号或密码错误");
            } else {
                checkCode(account, r.s("code"));
                if (u == null) u = newUser(account);
            }
            done(u, 2);
            return new Reply(0, "登录成功", login(u));
        });
        on("PUT", "/api-oauth/oauth2/findPassword", r -> {
            String account = r.s("account"), password = r.s("password");
            if (password == null || !password.matches("[0-9a-fA-F]{32}")) throw new Fail(8, "密码格式不正确");
            User u;
            if (r.s("code") != null) {
                checkCode(account, r.s("code"));
                u = users.get(account);
                if (u == null) throw new Fail(5, "账号不存在，请先用验证码登录");
            } else {
                u = auth(r, true);
                if (account != null && !account.equals(u.account)) throw new Fail(5, "账号与登录用户不符");
            }
            u.password = password.toLowerCase();
            return new Reply(0, "密码设置成功", null);
        });
        on("POST", "/api-oauth/oauth2/tokenRefresh", r -> {
            Session s = byRefresh.get(r.s("refreshToken"));
            if (s == null || s.refreshExpired) throw new Fail(2, "登录已过期，请重新登录");
            byAccess.remove(s.access);
            byRefresh.remove(s.refresh);
            issue(s);
            return map("accessToken", s.access, "refreshToken", s.refresh);
        });
        on("GET", "/api-oauth/oauth2/refreshUser", r -> {
            User u = auth(r, true);
            done(u, 2);
            return map("user", userVO(u));
        });
        on("PUT", "/api-oauth/oauth2/updateUser", r -> {
            User u = auth(r, true);
            String name = r.s("nickName") == null ? "" : r.s("nickName").trim();
            if (name.isEmpty()) throw new Fail(8, "昵称不能为空");
            u.nickName = name;
            return new Reply(0, "修改成功", map("user", userVO(u)));
        });
        on("DELETE", "/api-oauth/oauth2/logout", r -> {
            Session s = byAccess.remove(r.token());
            if (s != null) byRefresh.remove(s.refresh);
            return new Reply(0, "已退出登录", null);
        });
        on("POST", "/api-mobile/user/phoneBinding", r -> {
            User u = auth(r, true);
            String phone = phone(r.s("account") != null ? r.s("account") : r.s("phone"));
            checkCode(phone, r.s("code"));
            u.phone = phone;
            u.bind = true;
            return new Reply(16, "绑定成功", null);
        });
    }

    // ---- state helpers ----

    private User auth(Req r, boolean required) throws Fail {
        String token = r.token();
        if (token == null) {
            if (required) throw new Fail(1, "请先登录");
            return null;
        }
        Session s = byAccess.get(token);
        if (s == null || s.accessExpired) throw new Fail(3, "登录已过期");
        return s.user;
    }

    private Article article(Req r) throws Fail {
        Article a = articles.get(r.s("articleId"));
        if (a == null) throw new Fail(12, "内容不存在或已删除");
        return a;
    }

    private User newUser(String account) {
        User u = new User();
        u.userId = "u" + (++ids);
        u.account = account;
        u.nickName = "用户" + account.substring(account.length() - 4);
        u.headPicture = "img/head.png";
        u.coins = seed.newUserCoins;
        users.put(account, u);
        return u;
    }

    private Map<String, Object> login(User u) {
        Session s = new Session();
        s.user = u;
        issue(s);
        return map("user", userVO(u), "accessToken", s.access, "refreshToken", s.refresh);
    }

    private void issue(Session s) {
        s.access = "at-" + Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        s.refresh = "rt-" + Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        s.accessExpired = false;
        byAccess.put(s.access, s);
        byRefresh.put(s.refresh, s);
    }

    private static String phone(String phone) throws Fail {
        if (phone == null || !phone.matches("1[3-9]\\d{9}")) throw new Fail(5, "请输入正确的手机号");
        return phone;
    }

    private void checkCode(String phone, String code) throws Fail {
        if (phone == null || code == null || !code.equals(codes.get(phone))) throw new Fail(7, "验证码错误");
    }

    private static void done(User u, int taskType) {
        u.tasksDone.add(LocalDate.now() + ":" + taskType);
    }

    /** Pays the seed's reward for this kind of action the first time this user does it on this article. */
    private long reward(User u, String kind, Article a) {
        Integer coins = seed.rewards.get(kind);
        if (coins == null || coins <= 0 || !u.rewarded.add(kind + ":" + a.articleId)) return 0;
        u.coins += coins;
        return coins;
    }

    private static int streak(User u, LocalDate from) {
        int n = 0;
        while (u.signDays.contains(from.minusDays(n).toString())) n++;
        return n;
    }

    private User userById(String id) {
        for (User u : users.values()) if (u.userId.equals(id)) return u;
        return null;
    }

    private List<Article> filter(Predicate<Article> p) {
        List<Article> out = new ArrayList<>();
        for (Article a : articles.values()) if (p.test(a)) out.add(a);
        return out;
    }

    private static <T> List<T> page(Req r, List<T> all) {
        int page = Math.max(0, r.i("page", 0)), size = r.i("size", 20);
        if (size <= 0) size = 20;
        int from = Math.min(all.size(), page * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    // ---- reply shapes ----

    private Object homeList(Req r, List<Article> list, boolean banners) {
        List<Map<String, Object>> rows = rows(page(r, list), true), slides = new ArrayList<>();
        if (banners && r.i("page", 0) == 0) {
            for (Article a : list) {
                if (!a.banner) continue;
                int type = a.articleType == 3 ? 2 : a.articleType == 4 ? 3 : a.articleType >= 5 ? 4 : 1;
                slides.add(map("articleId", a.articleId, "htmlUrl", htmlUrl(a), "title", a.title, "status", a.status,
                        "slideType", type, "focusImg", a.focusImg.isEmpty() ? null : url(a.focusImg.get(0))));
            }
        }
        return map("homeList", rows.isEmpty() ? null : rows, "slidePictures", slides.isEmpty() ? null : slides);
    }

    private List<Map<String, Object>> rows(List<Article> list, boolean wrapped) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Article a : list) rows.add(wrapped ? map("homeArticle", articleData(a)) : articleData(a));
        return rows;
    }

    private Map<String, Object> articleData(Article a) {
        return map("articleId", a.articleId, "articleType", a.articleType, "title", a.title, "origin", a.origin,
                "activity", a.activity, "createTime", a.createTime, "focusImg", urls(a.focusImg),
                "pictureCount", a.pictures.isEmpty() ? a.focusImg.size() : a.pictures.size(),
                "videoDuration", a.videoDuration, "pv", a.pv, "htmlUrl", htmlUrl(a), "isH5", a.isH5, "status", a.status);
    }

    private Map<String, Object> detail(Article a, User u, String mobileUuid, long coins) {
        List<Map<String, Object>> pictures = new ArrayList<>(), comments = new ArrayList<>();
        for (Picture p : a.pictures) {
            pictures.add(map("url", url(p.img), "pWidth", String.valueOf(p.width), "pHeight", String.valueOf(p.height),
                    "desc", p.desc));
        }
        for (Comment c : a.comments.subList(0, Math.min(10, a.comments.size()))) comments.add(commentBean(c));
        List<String> heads = new ArrayList<>();
        for (String id : a.volunteers) heads.add(url(userById(id).headPicture));
        Map<String, Object> m = articleData(a);
        m.putAll(map("supportNumber", a.likes.size(), "commentNumber", a.comments.size(),
                "collect", u != null && u.collections.contains(a.articleId),
                "support", a.likes.contains("d:" + mobileUuid) || u != null && a.likes.contains("u:" + u.userId),
                "pictureContents", pictures, "goldCoin", coins, "isSignUp", u != null && a.volunteers.contains(u.userId),
                "commentList", comments, "shareUrl", htmlUrl(a), "donGoldCoin", a.donGoldCoin,
                "volunteerHeads", heads, "volunteerSize", heads.size(), "content", a.content));
        return m;
    }

    private Map<String, Object> commentBean(Comment c) {
        User u = userById(c.userId);
        return map("commentId", c.commentId, "userId", c.userId, "content", c.content, "nickName", u.nickName,
                "createTime", c.createTime, "headPicture", url(u.headPicture));
    }

    private Map<String, Object> userVO(User u) {
        return map("account", u.account, "userId", u.userId, "bind", u.bind, "goldCoin", u.coins,
                "nickName", u.nickName, "headPicture", url(u.headPicture));
    }

    private String url(String path) {
        return path == null ? null : base + "/static/" + path;
    }

    private List<String> urls(List<String> paths) {
        List<String> out = new ArrayList<>();
        for (String p : paths) out.add(url(p));
        return out;
    }

    private String htmlUrl(Article a) {
        return base + "/h5/article/" + a.articleId;
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/static/") && !path.contains("..")) {
                byte[] body = resource("/stub" + path);
                send(ex, body == null ? 404 : 200, type(path), body);
            } else if (path.startsWith("/h5/article/")) {
                String page = articlePage(path.substring("/h5/article/".length()));
                send(ex, page == null ? 404 : 200, "text/html; charset=utf-8",
                        page == null ? null : page.getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(api(ex, path)).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            send(ex, 200, "application/json; charset=utf-8",
                    gson.toJson(new Reply(500, "stand-in error: " + e, null)).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private Reply api(HttpExchange ex, String path) throws IOException {
        Route route = routes.get(ex.getRequestMethod() + " " + path);
        JsonObject q = new JsonObject();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String kv : query.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) q.addProperty(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
            }
        }
        String body = new String(read(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
        if (!body.isEmpty()) {
            JsonElement json = JsonParser.parseString(body);
            if (json.isJsonObject()) for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) q.add(e.getKey(), e.getValue());
        }
        if (route == null) {
            System.out.println("Backend stand-in: no endpoint " + ex.getRequestMethod() + " " + path);
            return new Reply(404, "没有这个接口: " + ex.getRequestMethod() + " " + path, null);
        }
        synchronized (this) {
            try {
                Object out = route.run(new Req(q, ex.getRequestHeaders().getFirst("Authorization")));
                return out instanceof Reply ? (Reply) out : new Reply(0, "成功", out);
            } catch (Fail f) {
                return new Reply(f.code, f.getMessage(), null);
            }
        }
    }

    private String articlePage(String id) {
        Article a;
        synchronized (this) {
            a = articles.get(id);
        }
        if (a == null) return null;
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>")
                .append(escape(a.title)).append("</title></head><body style=\"font-family:sans-serif;padding:16px\"><h2>")
                .append(escape(a.title)).append("</h2><p style=\"color:#888\">").append(escape(a.origin)).append("</p>");
        for (String img : a.focusImg) b.append("<img style=\"width:100%\" src=\"").append(url(img)).append("\">");
        if (a.content != null) b.append("<p>").append(escape(a.content)).append("</p>");
        for (Picture p : a.pictures) {
            b.append("<img style=\"width:100%\" src=\"").append(url(p.img)).append("\"><p>").append(escape(p.desc)).append("</p>");
        }
        return b.append("</body></html>").toString();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) ex.getResponseBody().write(body);
    }

    private static byte[] resource(String name) {
        try (InputStream in = BackendStub.class.getResourceAsStream(name)) {
            return in == null ? null : read(in);
        } catch (IOException e) {
            return null;
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String type(String path) {
        return path.endsWith(".png") ? "image/png" : path.endsWith(".html") ? "text/html; charset=utf-8"
                : path.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException e) {
            return s;
        }
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static boolean contains(String text, String lowerKeyword) {
        return text != null && text.toLowerCase().contains(lowerKeyword);
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = (b == null ? "0" : b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? num(x[i]) : 0, i < y.length ? num(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }
}
