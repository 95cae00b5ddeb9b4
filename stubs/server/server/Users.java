/*
 * Server replacement: the accounts, known by their auth codes.
 */
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Users {

    /** An account; fields holds the profile keys the app reads (username, vip_level, ...). */
    public static class User {
        public final String uid;
        public final String mobile;
        public String password;
        public final String authCode = UUID.randomUUID().toString().replace("-", "");
        public final Map<String, Object> fields = new LinkedHashMap<>();

        User(String uid, String mobile, String password) {
            this.uid = uid;
            this.mobile = mobile;
            this.password = password;
            fields.put("uid", uid);
            fields.put("mobile", mobile);
            fields.put("username", "用户" + mobile.substring(Math.max(0, mobile.length() - 4)));
            fields.put("vip_level", "0");
            fields.put("vip_end", "");
            fields.put("money", "0");
            fields.put("sex", "0");
        }

        public String get(String key) {
            Object value = fields.get(key);
            return value == null ? null : String.valueOf(value);
        }

        /** The profile as /user/getInfo answers it. */
        public Map<String, Object> info() {
            Map<String, Object> info = new LinkedHashMap<>(fields);
            info.put("auth_code", authCode);
            return info;
        }
    }

    private final List<User> users = new ArrayList<>();
    private int nextUid = 1000;

    public synchronized User create(String mobile, String password) {
        User user = new User(String.valueOf(nextUid++), mobile, password);
        users.add(user);
        return user;
    }

    public synchronized User byAuthCode(String authCode) {
        for (User user : users) {
            if (user.authCode.equals(authCode)) {
                return user;
            }
        }
        return null;
    }

    public synchronized User byMobile(String mobile) {
        for (User user : users) {
            if (user.mobile.equals(mobile)) {
                return user;
            }
        }
        return null;
    }

    public synchronized User byUid(String uid) {
        for (User user : users) {
            if (user.uid.equals(uid)) {
                return user;
            }
        }
        return null;
    }
}
