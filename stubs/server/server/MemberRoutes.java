/*
 * Server replacement: the paths of the Member area (agent centre, withdrawals, channels, received
 * payments, fire value, prizes, VIP orders) and the billing stand-in whose order pages always answer
 * "unpaid": only test code may set an order paid (setPaid), which raises the payer's VIP level and
 * expiry and pays the commission of the agent whose channel the payer is.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Keeps each user's Account and each billing order in static maps, keyed by uid and by order
 * number, so every instance and the static setPaid share them. The constructor reads the member
 * section of the seed once and registers each route as a lambda over that state. setPaid and plan
 * read the static server field, which only the constructor sets, so a MemberRoutes must be built
 * before an order can be paid. Amounts are kept as BigDecimal and answered as two-place strings,
 * and the stat routes recompute their totals by summing the record lists each time.
 */
public class MemberRoutes {

    /** One user's side of the money: agent balance, level and records, wallet records, prizes. */
    public static class Account {
        public BigDecimal balance = BigDecimal.ZERO;
        /** Channel depth: an agent is level 1, its sub-channels one more; level 3 adds none. */
        public String level = "1";
        public int fireValue;
        public final List<Map<String, Object>> incomes = new ArrayList<>();
        public final List<Map<String, Object>> invites = new ArrayList<>();
        public final List<Map<String, Object>> channels = new ArrayList<>();
        public final List<Map<String, Object>> withdrawals = new ArrayList<>();
        public final List<Map<String, Object>> gifts = new ArrayList<>();
        public final List<Map<String, Object>> prizes = new ArrayList<>();
    }

    private static class Order {
        Users.User payer;
        String price;
        boolean paid;
    }

    private static final Map<String, Account> accounts = new HashMap<>();
    private static final Map<String, Order> orders = new LinkedHashMap<>();
    private static final Map<String, Integer> videoFire = new HashMap<>();
    private static ApiServer server;
    private final Random random = new Random();

    MemberRoutes(ApiServer server) {
        MemberRoutes.server = server;
        JsonObject seed = server.seed.root.getAsJsonObject("member");
        String percentSelf = seed.get("percent_self").getAsString();
        String percentChannel = seed.get("percent_channel").getAsString();
        BigDecimal dayPrice = seed.get("day_price").getAsBigDecimal();

        server.route("/agent/getInfo", call -> {
            Account a = account(call.requireUser());
            Map<String, Object> info = new LinkedHashMap<>();
            List<Map<String, Object>> today = today(a.incomes);
            info.put("today_income", money(sum(today, "income")));
            info.put("today_income_count", String.valueOf(today.size()));
            info.put("today_invite_count", String.valueOf(today(a.invites).size()));
            info.put("balance", money(a.balance));
            info.put("percent_self", percentSelf);
            info.put("percent_channel", percentChannel);
            return info;
        });
        server.route("/agent/tiaoKuan", call -> map("html", seed.get("terms").getAsString()));
        server.route("/agent/getCanExchangeVipDay", call ->
                map("day", String.valueOf(account(call.requireUser()).balance.divideToIntegralValue(dayPrice).intValue())));
        server.route("/agent/exchangeVip", call -> {
            Users.User user = call.requireUser();
            Account a = account(user);
            int days = call.intParam("num", 0);
            if (days <= 0 || dayPrice.multiply(BigDecimal.valueOf(days)).compareTo(a.balance) > 0) {
                throw new ApiError("兑换天数不正确");
            }
            a.balance = a.balance.subtract(dayPrice.multiply(BigDecimal.valueOf(days)));
            return map("vip_end", raiseVip(user, "1", days));
        });
        server.route("/agent/applyExtract", call -> {
            Users.User user = call.requireUser();
            Account a = account(user);
            BigDecimal amount;
            try {
                amount = new BigDecimal(call.param("money").trim());
            } catch (RuntimeException e) {
                throw new ApiError("提现金额不正确");
            }
            boolean wallet = "1".equals(call.param("type"));
            BigDecimal balance = wallet ? new BigDecimal(user.get("money")) : a.balance;
            if (amount.signum() <= 0) {
                throw new ApiError("提现金额不正确");
            }
            if (amount.compareTo(balance) > 0) {
                throw new ApiError("提现金额不能大于用户余额");
            }
            String zfb = user.get("zfb");
            if (zfb == null || zfb.isEmpty()) {
                throw new ApiError("请先设置支付宝账号");
            }
            if (wallet) {
                user.fields.put("money", money(balance.subtract(amount)));
            } else {
                a.balance = balance.subtract(amount);
            }
            Map<String, Object> record = record();
            record.put("zfb", zfb);
            record.put("money", money(amount));
            a.withdrawals.add(0, record);
            return null;
        });
        server.route("/agent/getIncomeStat", call -> {
            Account a = account(call.requireUser());
            Map<String, Object> stat = map("all_income", money(sum(a.incomes, "income")));
            stat.put("all_income_count", String.valueOf(a.incomes.size()));
            return stat;
        });
        server.route("/agent/getIncomeList", call -> ApiServer.list(ApiServer.page(account(call.requireUser()).incomes, call)));
        server.route("/agent/getInviteStat", call -> {
            Account a = account(call.requireUser());
            Map<String, Object> stat = map("all_invite_count", String.valueOf(a.invites.size()));
            stat.put("today_invite_count", String.valueOf(today(a.invites).size()));
            return stat;
        });
        server.route("/agent/getInviteList", call -> ApiServer.list(ApiServer.page(account(call.requireUser()).invites, call)));
        server.route("/tixian_log/getStat", call -> {
            Account a = account(call.requireUser());
            Map<String, Object> stat = map("money", money(sum(a.withdrawals, "money")));
            stat.put("count", String.valueOf(a.withdrawals.size()));
            return stat;
        });
        server.route("/tixian_log/getList", call -> ApiServer.list(ApiServer.page(account(call.requireUser()).withdrawals, call)));

        server.route("/channel/getStat", call -> {
            Account a = account(call.requireUser());
            Map<String, Object> stat = map("count", String.valueOf(a.channels.size()));
            stat.put("percent_channel", percentChannel);
            stat.put("level", a.level);
            return stat;
        });
        server.route("/channel/getList", call -> ApiServer.list(ApiServer.page(account(call.requireUser()).channels, call)));
        server.route("/channel/create", call -> {
            Account a = account(call.requireUser());
            String mobile = call.param("mobile", "");
            if ("3".equals(a.level)) {
                throw new ApiError("二级渠道禁止发展");
            }
            if (mobile.isEmpty() || !call.param("code", "-").equals(AccountRoutes.code(mobile))) {
                throw new ApiError("验证码错误");
            }
            Users.User channel = server.users.byMobile(mobile);
            if (channel == null) {
                channel = server.users.create(mobile, "");
            }
            if (channelOwner(channel) != null || account(channel) == a) {
                throw new ApiError("该用户已是渠道");
            }
            account(channel).level = String.valueOf(Integer.parseInt(a.level) + 1);
            Map<String, Object> record = record();
            record.put("uid", channel.uid);
            record.put("username", channel.get("username"));
            a.channels.add(0, record);
            return null;
        });

        server.route("/money_log/getStat", call -> {
            Account a = account(call.requireUser());
            Map<String, Object> stat = map("total", money(sum(a.gifts, "money")));
            stat.put("today", money(sum(today(a.gifts), "money")));
            return stat;
        });
        server.route("/money_log/getList", call -> ApiServer.list(ApiServer.page(account(call.requireUser()).gifts, call)));

        server.route("/fire_value/getInfo", call -> {
            Users.User user = call.requireUser();
            Map<String, Object> info = map("uid", user.uid);
            info.put("vip_level", user.get("vip_level"));
            info.put("fire_value", String.valueOf(account(user).fireValue));
            info.put("note", seed.get("fire_note").getAsString());
            return info;
        });
        server.route("/fire_value/add", call -> {
            account(call.requireUser()).fireValue++;
            String id = call.param("id", "");
            videoFire.put(id, videoFire.getOrDefault(id, 0) + 1);
            return map("fire_value", String.valueOf(videoFire.get(id)));
        });

        List<Map<String, Object>> prizeList = new ArrayList<>();
        for (JsonElement prize : seed.getAsJsonArray("prizes")) {
            prizeList.add(ApiServer.GSON.fromJson(prize, Map.class));
        }
        server.route("/prize/getList", call -> {
            Map<String, Object> data = ApiServer.list(prizeList);
            data.put("note", seed.get("prize_note").getAsString());
            return data;
        });
        server.route("/prize/create", call -> {
            Account a = account(call.requireUser());
            Map<String, Object> prize = prizeList.get(random.nextInt(prizeList.size()));
            if (!"0".equals(prize.get("id"))) {
                Map<String, Object> record = record();
                record.put("name", prize.get("name"));
                a.prizes.add(0, record);
            }
            return map("prize_id", prize.get("id"));
        });
        server.route("/prize/myList", call -> ApiServer.list(account(call.requireUser()).prizes));

        ApiServer.Handler createOrder = call -> {
            Users.User user = call.requireUser();
            String price = call.param("price", "");
            if (plan(price) == null) {
                throw new ApiError("价格不正确");
            }
            Order order = new Order();
            order.payer = user;
            order.price = price;
            String no;
            synchronized (orders) {
                no = String.valueOf(orders.size() + 1);
                orders.put(no, order);
            }
            return map("url", server.url() + "/billing/order/" + no);
        };
        server.route("/wxpay/createOrder", createOrder);
        server.route("/alipay/createOrder", createOrder);
        // the billing stand-in's order page: it tells the state of the order, unpaid unless a test paid it
        server.raw("/billing/order/", (exchange, path) -> {
            Order order;
            synchronized (orders) {
                order = orders.get(path.substring("/billing/order/".length()));
            }
            if (order == null) {
                ApiServer.send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            String page = "<html><body><h3>账户充值</h3><p>订单金额：" + order.price + "元</p><p>"
                    + (order.paid ? "已支付" : "未支付") + "</p></body></html>";
            ApiServer.send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        });
    }

    /**
     * Billing stand-in, for test code only: the order is paid. The payer's VIP level and expiry
     * rise by the plan of its price, and the agent whose channel the payer is earns its commission.
     */
    public static void setPaid(String orderNo) {
        synchronized (server) {
            Order order = orders.get(orderNo);
            if (order == null || order.paid) {
                return;
            }
            order.paid = true;
            String[] plan = plan(order.price);
            raiseVip(order.payer, plan[0], Integer.parseInt(plan[1]));
            Account agent = channelOwner(order.payer);
            if (agent != null) {
                String percent = server.seed.root.getAsJsonObject("member").get("percent_channel").getAsString();
                BigDecimal income = new BigDecimal(order.price).multiply(new BigDecimal(percent)).movePointLeft(2);
                Map<String, Object> record = record();
                record.put("username", order.payer.get("username"));
                record.put("from_username", order.payer.get("username"));
                record.put("price", order.price);
                record.put("percent", percent);
                record.put("income", money(income));
                agent.incomes.add(0, record);
                agent.balance = agent.balance.add(income);
            }
        }
    }

    public static synchronized Account account(Users.User user) {
        return accounts.computeIfAbsent(user.uid, uid -> new Account());
    }

    private static synchronized Account channelOwner(Users.User user) {
        for (Account a : accounts.values()) {
            for (Map<String, Object> channel : a.channels) {
                if (user.uid.equals(channel.get("uid"))) {
                    return a;
                }
            }
        }
        return null;
    }

    /** {VIP level, days} of a price of the config, or null: months give level 1, years level 2. */
    private static String[] plan(String price) {
        String[][] plans = {{"month1", "1", "30"}, {"month2", "1", "60"}, {"month3", "1", "90"}, {"month6", "1", "180"},
                {"year1", "2", "365"}, {"year2", "2", "730"}, {"year3", "2", "1095"}, {"forever", "2", "36500"}};
        JsonObject prices = server.seed.root.getAsJsonObject("config").getAsJsonObject("price");
        for (String[] plan : plans) {
            if (prices.get(plan[0]).getAsString().equals(price)) {
                return new String[]{plan[1], plan[2]};
            }
        }
        return null;
    }

    /** Extends the VIP expiry by days from today or the later current expiry; the level never drops. */
    private static String raiseVip(Users.User user, String level, int days) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar end = Calendar.getInstance();
        try {
            Date current = format.parse(user.get("vip_end"));
            if (current.after(end.getTime())) {
                end.setTime(current);
            }
        } catch (Exception e) {
            // no expiry yet
        }
        end.add(Calendar.DAY_OF_MONTH, days);
        user.fields.put("vip_end", format.format(end.getTime()));
        if (level.compareTo(user.get("vip_level")) > 0) {
            user.fields.put("vip_level", level);
        }
        return user.get("vip_end");
    }

    /** A filled-in invite code: the invited user is one of the inviter's invite records. */
    static void invited(Users.User inviter, Users.User user) {
        Map<String, Object> record = record();
        record.put("username", user.get("username"));
        record.put("from_username", inviter.get("username"));
        account(inviter).invites.add(0, record);
    }

    /** A received payment: one of the user's wallet records, its money added to the balance. */
    static void received(Users.User user, Map<String, Object> gift) {
        account(user).gifts.add(gift);
        user.fields.put("money", money(new BigDecimal(user.get("money")).add(new BigDecimal(String.valueOf(gift.get("money"))))));
    }

    private static Map<String, Object> record() {
        return map("create_at", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
    }

    private static List<Map<String, Object>> today(List<Map<String, Object>> records) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> record : records) {
            if (String.valueOf(record.get("create_at")).startsWith(today)) {
                result.add(record);
            }
        }
        return result;
    }

    private static BigDecimal sum(List<Map<String, Object>> records, String key) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Map<String, Object> record : records) {
            sum = sum.add(new BigDecimal(String.valueOf(record.get(key))));
        }
        return sum;
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    private static Map<String, Object> map(String key, Object value) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(key, value);
        return map;
    }

    private static class ApiError extends ApiServer.ApiError {
        ApiError(String msg) {
            super(1, msg);
        }
    }
}
