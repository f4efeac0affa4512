// Replacement of the login backend (the UC user center) for this host: the real sign-in service
// can't be had. It answers the login SDK's LoginApi calls (com.cydetec.sdk.uc.network.apis) on one
// localhost port, in the SDK's BaseResponse shape {errorCode, errorMsg, data, extData, riskCode}:
// - config: one account system (given at start, or by configure) with its login types (one-login,
//   phone-code and username-password unless configure says otherwise), the "login" and "register"
//   agreements and an RSA key made at start; the SDK encrypts passwords with it;
// - initialize / password/initialize: login and password tickets (an unknown one gets 40003 or
//   40004, on which the SDK fetches a new one; a password ticket serves one change);
// - authenticate: username-password (after 3 wrong passwords of an account it asks for the slider
//   captcha, errorCode 40002, and then takes any captcha token), phone-code, one-login (the token of
//   the OneLogin stand-in, stubs/com/geetest: Base64 of "<number>|..."), third-party (an unknown
//   openId gets 40005, then binding a phone with its SMS code links it) and qrcode; each success
//   issues a ticket-granting ticket;
// - mfa/sms: sends a 6-digit code to a phone, or to the phone of the account it names, that is,
//   writes it to this server's log (System.out) and keeps it for sentCode(phone);
// - reset-password (by SMS code or old password; the find-password page's account check, with
//   neither code nor new password, gets 20002 for a known account: go on and verify by SMS),
//   register, destroy (log out), the QR-code states (query, bind, confirm: the user's city) and
//   third-party/token (a WeChat code becomes an openId).
//
// How a test uses it (the SDK reads its host from the setting "choosed_ucsdk_env_url" of the app's
// SharedPreferences "config", see LoginNetWrokManager.getSpUrl; it is read when the SDK's network
// manager is first made):
//   UcServer server = new UcServer("employee");
//   server.addUser("zhangsan", "13800000001", "Passw0rd!", "张三");
//   app.getSharedPreferences("config", MODE_PRIVATE).edit().putString("choosed_ucsdk_env_url", server.getUrl()).commit();
//   BkLogin.getInstance().init(app, new LoginParam.Builder()...build());
package ucserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;

public class UcServer implements Closeable {
    public static final int ERR_CREDENTIAL = 10001;
    public static final int ERR_CODE = 10002;
    public static final int ERR_NO_USER = 10003;
    public static final int ERR_REQUEST = 10004;
    public static final int ERR_QR_CODE = 10005;
    public static final int ERR_TICKET = 10006;
    /** The account is known: the SDK goes on to the SMS check of its phone. */
    public static final int ERR_VERIFY_BY_SMS = 20002;
    /** The SDK shows the slider captcha. */
    public static final int ERR_CAPTCHA = 40002;
    /** The SDK fetches a new password ticket and tries again. */
    public static final int ERR_PASSWORD_TICKET = 40004;
    /** The SDK fetches a new login ticket and tries again. */
    public static final int ERR_LOGIN_TICKET = 40003;
    /** The SDK opens the bind-phone page. */
    public static final int ERR_BIND_PHONE = 40005;
    private static final int MAX_WRONG_PASSWORDS = 3;
    private static final String KEY_VERSION = "1";

    private static class User {
        String username;
        String phone;
        String password;
        String name;
        String cityCode;
    }

    private static class QrCode {
        String state = "init";
        User user;
    }

    private final HttpServer mServer;
    private String mAccountSystem;
    private String[] mLoginTypes = {"one-login", "phone-code", "username-password"};
    private final KeyPair mKeyPair;
    private final SecureRandom mRandom = new SecureRandom();
    private final Map<String, User> mUsersByName = new HashMap<>();
    private final Map<String, User> mUsersByPhone = new HashMap<>();
    private final Map<String, User> mTickets = new HashMap<>();
    private final Map<String, String> mLoginTickets = new HashMap<>();
    private final Map<String, Boolean> mPasswordTickets = new HashMap<>();
    private final Map<String, String> mCodes = new HashMap<>();
    private final Map<String, Integer> mWrongPasswords = new HashMap<>();
    private final Map<String, User> mThirdParty = new HashMap<>();
    private final Map<String, QrCode> mQrCodes = new HashMap<>();

    public UcServer(String accountSystem) throws IOException {
        mAccountSystem = accountSystem;
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            mKeyPair = generator.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    /**
     * The account system the config offers and its login types, by rising index (the SDK opens the
     * last one's page first).
     */
    public synchronized void configure(String accountSystem, String... loginTypes) {
        mAccountSystem = accountSystem;
        mLoginTypes = loginTypes;
    }

    public String getUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    public synchronized void addUser(String username, String phone, String password, String name) {
        addUser(username, phone, password, name, null);
    }

    /** A user with the city (code) of its data, which the QR-code calls answer. */
    public synchronized void addUser(String username, String phone, String password, String name, String cityCode) {
        User user = new User();
        user.username = username;
        user.phone = phone;
        user.password = password;
        user.name = name;
        user.cityCode = cityCode;
        mUsersByName.put(username, user);
        mUsersByPhone.put(phone, user);
    }

    /** The last SMS code sent to the phone, as its log shows it. */
    public synchronized String sentCode(String phone) {
        return mCodes.get(phone);
    }

    /** Whether the password of the account is now this one. */
    public synchronized boolean hasPassword(String username, String password) {
        User user = mUsersByName.get(username);
        return user != null && password.equals(user.password);
    }

    /** The user name that a ticket-granting ticket was issued to, null once logged out. */
    public synchronized String ticketOwner(String ticket) {
        User user = mTickets.get(ticket);
        return user != null ? user.username : null;
    }

    @Override
    public void close() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject answer;
        try {
            String path = exchange.getRequestURI().getPath();
            JsonObject body = readBody(exchange.getRequestBody());
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            synchronized (this) {
                answer = dispatch(path, body, query);
            }
        } catch (RuntimeException e) {
            answer = error(ERR_REQUEST, "bad request: " + e);
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject dispatch(String path, JsonObject body, Map<String, String> query) {
        switch (path) {
            case "/sdk/v1/authentication/config":
                return ok(config());
            case "/sdk/v1/authentication/initialize": {
                String ticket = newId();
                mLoginTickets.put(ticket, null);
                JsonObject data = new JsonObject();
                data.addProperty("loginTicketId", ticket);
                return ok(data);
            }
            case "/sdk/v1/authentication/password/initialize": {
                String ticket = newId();
                mPasswordTickets.put(ticket, true);
                JsonObject data = new JsonObject();
                data.addProperty("passwordTicketId", ticket);
                data.add("publicKey", publicKey());
                return ok(data);
            }
            case "/sdk/v1/authentication/authenticate":
                return authenticate(body);
            case "/sdk/v1/authentication/mfa/sms":
                return sendSms(body);
            case "/sdk/v1/authentication/reset-password":
                return resetPassword(body);
            case "/sdk/v1/register":
                return register(body);
            case "/sdk/v1/authentication/destroy": {
                if (mTickets.remove(string(body, "ticketGrantingTicket")) == null) {
                    return error(ERR_TICKET, "登录状态已失效");
                }
                JsonObject data = new JsonObject();
                data.addProperty("destroyed", true);
                return ok(data);
            }
            case "/sdk/v1/authentication/qrcode/query": {
                QrCode code = qrCode(query.get("id"));
                JsonObject data = new JsonObject();
                data.addProperty("state", code.state);
                data.addProperty("userInfo", code.user != null ? code.user.name : "");
                return ok(data);
            }
            case "/sdk/v1/authentication/qrcode/bind": {
                User user = mUsersByPhone.get(string(body, "phone"));
                if (user == null) {
                    return error(ERR_NO_USER, "用户不存在");
                }
                QrCode code = qrCode(string(body, "id"));
                code.user = user;
                code.state = "scanned";
                JsonObject data = new JsonObject();
                data.addProperty("userInfo", user.name);
                data.addProperty("cityCode", user.cityCode);
                return ok(data);
            }
            case "/sdk/v1/authentication/qrcode/confirm": {
                QrCode code = qrCode(string(body, "id"));
                if (code.user == null) {
                    return error(ERR_QR_CODE, "二维码未被扫描");
                }
                code.state = "confirmed";
                JsonObject data = new JsonObject();
                data.addProperty("cityCode", code.user.cityCode);
                return ok(data);
            }
            case "/sdk/v1/third-party/token": {
                JsonObject data = new JsonObject();
                data.addProperty("openId", query.get("plat") + "-" + sha256(query.get("code")));
                data.addProperty("accessToken", newId());
                return ok(data);
            }
            default:
                return error(ERR_REQUEST, "unknown path " + path);
        }
    }

    private JsonObject authenticate(JsonObject body) {
        String method = string(body, "mainAuthMethodName");
        JsonObject credential = body.getAsJsonObject("credential");
        if ("qrcode".equals(method)) {
            QrCode code = mQrCodes.get(string(credential, "id"));
            if (code == null || !"confirmed".equals(code.state)) {
                return error(ERR_QR_CODE, "二维码未确认");
            }
            mQrCodes.remove(string(credential, "id"));
            return loggedIn(code.user);
        }
        String loginTicket = string(body, "loginTicketId");
        if (loginTicket == null || !mLoginTickets.containsKey(loginTicket)) {
            return error(ERR_LOGIN_TICKET, "登录票据已失效");
        }
        switch (method) {
            case "username-password": {
                String username = decrypted(credential, "username", "encodeUsernameVersion");
                int wrong = mWrongPasswords.containsKey(username) ? mWrongPasswords.get(username) : 0;
                if (wrong >= MAX_WRONG_PASSWORDS) {
                    if (string(credential, "captchaToken") == null) {
                        JsonObject answer = error(ERR_CAPTCHA, "请完成安全验证");
                        JsonObject extData = new JsonObject();
                        extData.addProperty("scene_id", "login");
                        answer.add("extData", extData);
                        answer.addProperty("riskCode", newId());
                        return answer;
                    }
                    wrong = 0;
                }
                User user = mUsersByName.get(username);
                if (user == null || !user.password.equals(decrypted(credential, "password", "encodeVersion"))) {
                    mWrongPasswords.put(username, wrong + 1);
                    return error(ERR_CREDENTIAL, "账号或密码错误");
                }
                mWrongPasswords.remove(username);
                return loggedIn(user);
            }
            case "phone-code": {
                String phone = decrypted(credential, "phoneNum", "encodePhoneVersion");
                if (!checkCode(phone, string(credential, "code"))) {
                    return error(ERR_CODE, "验证码错误");
                }
                User user = mUsersByPhone.get(phone);
                return user != null ? loggedIn(user) : error(ERR_NO_USER, "该手机号未注册");
            }
            case "one-login": {
                String token = new String(Base64.getUrlDecoder().decode(string(credential, "oneLoginToken")), StandardCharsets.UTF_8);
                User user = mUsersByPhone.get(token.substring(0, token.indexOf('|')));
                return user != null ? loggedIn(user) : error(ERR_NO_USER, "该手机号未注册");
            }
            case "third-party": {
                String plat = string(credential, "plat");
                if ("phone".equals(string(credential, "type"))) {
                    String phone = decrypted(credential, "phoneNum", "encodePhoneVersion");
                    if (!checkCode(phone, string(credential, "securityCode"))) {
                        return error(ERR_CODE, "验证码错误");
                    }
                    User user = mUsersByPhone.get(phone);
                    String pending = mLoginTickets.get(loginTicket);
                    if (user == null || pending == null) {
                        return error(ERR_NO_USER, "无法绑定该手机号");
                    }
                    mThirdParty.put(pending, user);
                    return loggedIn(user);
                }
                String identity = plat + ":" + string(credential, "openId");
                if (string(credential, "openId") == null || string(credential, "accessToken") == null) {
                    return error(ERR_CREDENTIAL, "授权信息无效");
                }
                User user = mThirdParty.get(identity);
                if (user == null) {
                    mLoginTickets.put(loginTicket, identity);
                    return error(ERR_BIND_PHONE, "请绑定手机号");
                }
                return loggedIn(user);
            }
            default:
                return error(ERR_REQUEST, "unknown method " + method);
        }
    }

    private JsonObject sendSms(JsonObject body) {
        String phone = decrypted(body.getAsJsonObject("credential"), "username", "encodeUsernameVersion");
        if (phone == null || phone.isEmpty()) {
            return error(ERR_REQUEST, "手机号为空");
        }
        if (mUsersByName.containsKey(phone)) {
            phone = mUsersByName.get(phone).phone;
        }
        String code = String.format("%06d", mRandom.nextInt(1000000));
        mCodes.put(phone, code);
        System.out.println("[ucserver] SMS " + string(body, "sceneKey") + " to " + phone + ": " + code);
        return ok(new JsonObject());
    }

    private JsonObject resetPassword(JsonObject body) {
        String passwordTicket = string(body, "passwordTicketId");
        if (passwordTicket == null || !mPasswordTickets.containsKey(passwordTicket)) {
            return error(ERR_PASSWORD_TICKET, "密码票据已失效");
        }
        JsonObject credential = body.getAsJsonObject("credential");
        String username = decrypted(credential, "username", "encodeUsernameVersion");
        User user = mUsersByName.containsKey(username) ? mUsersByName.get(username) : mUsersByPhone.get(username);
        if (user == null) {
            return error(ERR_NO_USER, "用户不存在");
        }
        if ("old-password".equals(string(body, "identityCheckMethod"))) {
            if (!user.password.equals(decrypted(credential, "oldPassword", "encodeVersion"))) {
                return error(ERR_CREDENTIAL, "旧密码错误");
            }
        } else if (string(credential, "code") == null && string(credential, "newPassword") == null) {
            return error(ERR_VERIFY_BY_SMS, "验证码将发送至账号绑定的手机");
        } else if (!checkCode(user.phone, string(credential, "code"))) {
            return error(ERR_CODE, "验证码错误");
        }
        user.password = decrypted(credential, "newPassword", "encodeVersion");
        mPasswordTickets.remove(passwordTicket);
        JsonObject data = new JsonObject();
        data.addProperty("username", user.username);
        return ok(data);
    }

    private JsonObject register(JsonObject body) {
        JsonObject credential = body.getAsJsonObject("credential");
        String phone = decrypted(credential, "phoneNum", "encodePhoneVersion");
        if (!checkCode(phone, string(credential, "code"))) {
            return error(ERR_CODE, "验证码错误");
        }
        if (mUsersByPhone.containsKey(phone)) {
            return error(ERR_CREDENTIAL, "该手机号已注册");
        }
        addUser(phone, phone, decrypted(credential, "password", "encodeVersion"), phone);
        return loggedIn(mUsersByPhone.get(phone));
    }

    private boolean checkCode(String phone, String code) {
        if (code == null || !code.equals(mCodes.get(phone))) {
            return false;
        }
        mCodes.remove(phone);
        return true;
    }

    private JsonObject loggedIn(User user) {
        String ticket = "TGT-" + newId();
        mTickets.put(ticket, user);
        JsonObject tgt = new JsonObject();
        tgt.addProperty("id", ticket);
        tgt.addProperty("expireTime", System.currentTimeMillis() + 30L * 24 * 3600 * 1000);
        JsonObject data = new JsonObject();
        data.add("ticketGrantingTicket", tgt);
        return ok(data);
    }

    private JsonObject config() {
        JsonObject system = new JsonObject();
        system.addProperty("id", mAccountSystem);
        system.addProperty("name", mAccountSystem);
        JsonArray systems = new JsonArray();
        systems.add(system);
        JsonArray methods = new JsonArray();
        String[] types = mLoginTypes;
        for (int i = 0; i < types.length; i++) {
            JsonObject type = new JsonObject();
            type.addProperty("type", types[i]);
            type.addProperty("index", i + 1);
            methods.add(type);
        }
        JsonObject authMethods = new JsonObject();
        authMethods.add(mAccountSystem, methods);
        JsonObject link = new JsonObject();
        link.addProperty("text", "《用户协议》");
        link.addProperty("url", getUrl() + "protocol/login");
        JsonArray links = new JsonArray();
        links.add(link);
        JsonObject protocols = new JsonObject();
        for (String scene : new String[]{"login", "register"}) {
            JsonObject protocol = new JsonObject();
            protocol.addProperty("protocol", ("login".equals(scene) ? "登录" : "注册") + "即表示同意《用户协议》");
            protocol.add("links", links);
            protocols.add(scene, protocol);
        }
        JsonObject data = new JsonObject();
        data.add("supportedAccountSystems", systems);
        data.add("authenticationMethods", authMethods);
        data.add("protocols", protocols);
        data.add("publicKey", publicKey());
        return data;
    }

    private JsonObject publicKey() {
        JsonObject key = new JsonObject();
        key.addProperty("key", Base64.getEncoder().encodeToString(mKeyPair.getPublic().getEncoded()));
        key.addProperty("version", KEY_VERSION);
        key.addProperty("appEncrypt", "false");
        return key;
    }

    /** The field, RSA-decrypted when its version field says it was encrypted. */
    private String decrypted(JsonObject object, String field, String versionField) {
        String value = string(object, field);
        if (value == null || string(object, versionField) == null) {
            return value;
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, mKeyPair.getPrivate());
            return new String(cipher.doFinal(Base64.getDecoder().decode(value)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private QrCode qrCode(String id) {
        QrCode code = mQrCodes.get(id);
        if (code == null) {
            code = new QrCode();
            mQrCodes.put(id, code);
        }
        return code;
    }

    private String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String string(JsonObject object, String field) {
        JsonElement element = object != null ? object.get(field) : null;
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private static JsonObject ok(JsonObject data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errorCode", 0);
        answer.add("data", data);
        return answer;
    }

    private static JsonObject error(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errorCode", code);
        answer.addProperty("errorMsg", message);
        return answer;
    }

    private static JsonObject readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        String text = out.toString("UTF-8");
        return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    }

    private static Map<String, String> parseQuery(String query) throws IOException {
        Map<String, String> result = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    result.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return result;
    }

    private static String sha256(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                hex.append(String.format("%02x", digest[i]));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
