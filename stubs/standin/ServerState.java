// 代替物：VPN 服务商后台的数据（用户账户、登录会话、线路目录、线路分配记录、购买记录、优惠券、短信验证码）。
// 真实后台不在本机；这里把这些数据放在内存里，由 Thrift 替身（VpnManagerServerStub）和网站替身（WebServerStub）共用。
// 初始数据来自 stubs/standin/data.txt；版本信息等设置来自系统属性（见 loadSettings）。
package standin;

import com.common.vpn.VpnImp.vpnms.thriftStruct.UserVerificationDataPacket;
import com.common.vpn.common.util.Md5Util;
import com.common.vpn.ui.config.ServerConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonParseException;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ServerState {

    public static final String DEFAULT_DATA_FILE = System.getProperty("standin.data", "stubs/standin/data.txt");

    // 登录消耗模式（登录返回的 LinkMode，与应用的 UserLoginLinkModeEnum 数值一致）
    public static final int LINK_TRAFFIC = 0;
    public static final int LINK_MONTHLY = 1;
    // 用户类型（登录返回的 UserType，与应用的 UserTypeEnum 数值一致）
    public static final int TYPE_NORMAL = 103;
    public static final int TYPE_GOLD = 101;
    public static final int TYPE_PLATINUM = 102;
    // 注册请求中的默认用户类型（UserRegisterActivity 发送 103），注册为普通用户
    public static final int TYPE_REGISTER_DEFAULT = 103;

    // ---------- 设置（系统属性，带默认值；测试可直接改这些字段） ----------
    public volatile int newestVersion;
    public volatile String newestVersionName;
    public volatile int lowestVersion;
    public volatile String downloadUrl;
    public volatile long updateTime;
    public volatile double trialTrafficKb;      // 新注册用户的赠送流量
    public volatile int defaultMaxLinks;        // 新注册用户的连接数上限
    public volatile int dailyRegisterLimit;     // 每日注册上限
    public volatile int usersPerPhoneLimit;     // 同一手机号可注册的用户数
    public volatile String smsSendPwd;          // 发短信接口的口令（send_pwd）

    // ---------- 数据 ----------
    public final List<String> agents = new ArrayList<>();
    public final List<Province> provinces = new ArrayList<>();
    public final List<User> users = new ArrayList<>();
    public final List<Session> sessions = new ArrayList<>();
    public final List<Usage> usages = new ArrayList<>();
    public final List<Sms> smsCodes = new ArrayList<>();
    /** 替身“发出”的每条短信（也打印到标准输出）。 */
    public final List<String> outbox = new ArrayList<>();

    private final String dataFile;
    private final SecureRandom random = new SecureRandom();

    public static class Province {
        public int id;
        public String name;
        public List<Region> regions = new ArrayList<>();
    }

    public static class Region {
        public int id;
        public String name;
        public List<Server> servers = new ArrayList<>();
        public transient Province province;
    }

    public static class Server {
        public String deviceId, name, ip, port, vpnUser, vpnPassword, vpnType, lineType, owner, description;
        public boolean monthlyOnly;
        public transient Region region;
    }

    public static class PayLog {
        public String orderNo, productName, payType, status;
        public int quantity;
        public double amount;
        public long payTime;
    }

    public static class Coupon {
        public String couponID;
        public double amount;
        public long createTime, expireTime;
    }

    public static class User {
        public int id;
        public String userName, password, phone, email, qq, agentName, referrer, remark;
        public byte gender;
        public int userType, maxLinks;
        public double remainTraffic, rechargeTrafficSum;   // KB
        public long trafficExpire, monthlyEnd, registerTime, lastLoginTime;
        public String lastLoginIp;
        public List<PayLog> payLogs = new ArrayList<>();
        public List<Coupon> coupons = new ArrayList<>();

        public String userId() {
            return String.valueOf(id);
        }
    }

    public static class Session {
        public User user;
        public String sessionId, processId, ip;
        public int linkMode;
        public long loginTime;
    }

    /** 一次线路分配（设备连接或混拨连接）。 */
    public static class Usage {
        public User user;
        public Server server;
        public int linkMode;
        public long time;
    }

    public static class Sms {
        public String smsNo, phone, code;
        public long expireAt;
    }

    private static class DataFile {
        List<String> agents;
        List<Province> provinces;
        List<User> users;
    }

    public ServerState() {
        this(DEFAULT_DATA_FILE);
    }

    public ServerState(String dataFile) {
        this.dataFile = dataFile;
        reload();
    }

    /** 重新读设置和数据文件，清空会话、分配记录和短信。 */
    public synchronized void reload() {
        loadSettings();
        agents.clear();
        provinces.clear();
        users.clear();
        sessions.clear();
        usages.clear();
        smsCodes.clear();
        outbox.clear();
        final long now = System.currentTimeMillis();
        // long 字段（时间）既可以写数字，也可以写日期或 "now-3d" 这样的相对时间
        JsonDeserializer<Long> timeReader = (json, type, ctx) -> parseTime(json.getAsString(), now);
        Gson gson = new GsonBuilder().registerTypeAdapter(long.class, timeReader)
                .registerTypeAdapter(Long.class, timeReader).create();
        try (Reader reader = new InputStreamReader(Files.newInputStream(Paths.get(dataFile)), StandardCharsets.UTF_8)) {
            DataFile data = gson.fromJson(reader, DataFile.class);
            if (data.agents != null) agents.addAll(data.agents);
            if (data.provinces != null) provinces.addAll(data.provinces);
            if (data.users != null) users.addAll(data.users);
        } catch (java.io.IOException e) {
            throw new IllegalStateException("cannot read stand-in data file " + dataFile, e);
        }
        for (Province p : provinces) {
            for (Region r : p.regions) {
                r.province = p;
                for (Server s : r.servers) s.region = r;
            }
        }
    }

    private void loadSettings() {
        newestVersion = Integer.getInteger("standin.version.newest", 11);
        newestVersionName = System.getProperty("standin.version.name", "1.1");
        lowestVersion = Integer.getInteger("standin.version.lowest", 1);
        downloadUrl = System.getProperty("standin.version.url", ServerConfig.webBase + "/download/btdaili.apk");
        updateTime = Long.getLong("standin.version.updateTime", System.currentTimeMillis());
        trialTrafficKb = Double.parseDouble(System.getProperty("standin.register.trialTrafficKb", "102400"));
        defaultMaxLinks = Integer.getInteger("standin.register.maxLinks", 1);
        dailyRegisterLimit = Integer.getInteger("standin.register.dailyLimit", 100);
        usersPerPhoneLimit = Integer.getInteger("standin.register.usersPerPhone", 3);
        smsSendPwd = System.getProperty("standin.sms.sendPwd", "YOUR_SEND_PWD");
    }

    static long parseTime(String s, long now) {
        s = s.trim();
        if (s.matches("-?\\d+")) return Long.parseLong(s);
        Matcher m = Pattern.compile("now(?:([+-])(\\d+)([dhm]))?").matcher(s);
        if (m.matches()) {
            if (m.group(1) == null) return now;
            long unit = m.group(3).equals("d") ? 86400000L : m.group(3).equals("h") ? 3600000L : 60000L;
            long delta = Long.parseLong(m.group(2)) * unit;
            return m.group(1).equals("+") ? now + delta : now - delta;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s).getTime();
        } catch (ParseException e) {
            throw new JsonParseException("bad time in data file: " + s);
        }
    }

    public static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(millis));
    }

    // ---------- 用户 ----------

    /** 按用户名（忽略大小写）找用户，用户名即应用发送的带 _bt 的名字。 */
    public synchronized User findUser(String userName) {
        if (userName == null) return null;
        for (User u : users) {
            if (u.userName.equalsIgnoreCase(userName)) return u;
        }
        return null;
    }

    public synchronized User findUserById(String userId) {
        for (User u : users) {
            if (u.userId().equals(userId)) return u;
        }
        return null;
    }

    /** 添加一个用户（测试预置用）。流量单位 KB，monthlyEnd 为毫秒时间（0 表示没有包月）。 */
    public synchronized User addUser(String userName, String password, int userType, double trafficKb,
                                     long monthlyEnd, int maxLinks) {
        User u = new User();
        int maxId = 10000;
        for (User x : users) maxId = Math.max(maxId, x.id);
        u.id = maxId + 1;
        u.userName = userName;
        u.password = password;
        u.userType = userType;
        u.remainTraffic = trafficKb;
        u.rechargeTrafficSum = trafficKb;
        u.monthlyEnd = monthlyEnd;
        u.maxLinks = maxLinks;
        u.phone = "";
        u.email = "";
        u.qq = "";
        u.agentName = "";
        u.referrer = "";
        u.remark = "";
        long now = System.currentTimeMillis();
        u.registerTime = now;
        u.trafficExpire = now + 365L * 86400000L;
        users.add(u);
        return u;
    }

    public synchronized User findUserByPhone(String phone) {
        if (phone == null || phone.isEmpty()) return null;
        for (User u : users) {
            if (phone.equals(u.phone)) return u;
        }
        return null;
    }

    // ---------- 会话 ----------

    public synchronized List<Session> sessionsOf(User user) {
        List<Session> list = new ArrayList<>();
        for (Session s : sessions) {
            if (s.user == user) list.add(s);
        }
        return list;
    }

    public synchronized Session openSession(User user, int linkMode, String ip) {
        Session s = new Session();
        s.user = user;
        s.sessionId = randomHex(16);
        s.processId = String.valueOf(100000 + random.nextInt(900000));
        s.linkMode = linkMode;
        s.ip = ip;
        s.loginTime = System.currentTimeMillis();
        sessions.add(s);
        return s;
    }

    public synchronized void closeSession(Session s) {
        sessions.remove(s);
    }

    /**
     * 按 UserLoginInfo.buildVerificationPacket 的做法检查验证包：
     * userName = 用户ID，token = 进程ID，password = md5Upper(会话ID + nonce)。不通过返回 null。
     */
    public synchronized Session verify(UserVerificationDataPacket packet) {
        if (packet == null || packet.userName == null || packet.token == null
                || packet.nonce == null || packet.password == null) {
            return null;
        }
        for (Session s : sessions) {
            if (s.user.userId().equals(packet.userName) && s.processId.equals(packet.token)) {
                String expected = Md5Util.md5Upper(s.sessionId + packet.nonce);
                boolean modeOk = packet.linkMode == null || packet.linkMode.equals(String.valueOf(s.linkMode));
                return packet.password.equals(expected) && modeOk ? s : null;
            }
        }
        return null;
    }

    /** 网站接口的会话检查：userId + sessionId 为有效会话，appPassword = Md5Util.md5Salted(sessionId)。 */
    public synchronized Session verifyWeb(String userId, String sessionId, String appPassword) {
        if (userId == null || sessionId == null || appPassword == null) return null;
        for (Session s : sessions) {
            if (s.user.userId().equals(userId) && s.sessionId.equals(sessionId)) {
                return appPassword.equals(Md5Util.md5Salted(sessionId)) ? s : null;
            }
        }
        return null;
    }

    // ---------- 线路 ----------

    public synchronized List<Server> allServers() {
        List<Server> list = new ArrayList<>();
        for (Province p : provinces)
            for (Region r : p.regions) list.addAll(r.servers);
        return list;
    }

    public synchronized Server findServer(String deviceId) {
        for (Server s : allServers()) {
            if (s.deviceId.equals(deviceId)) return s;
        }
        return null;
    }

    public synchronized Province findProvince(String name) {
        for (Province p : provinces) {
            if (p.name.equals(name)) return p;
        }
        return null;
    }

    /** 记录一次线路分配（即一条使用记录）。 */
    public synchronized Usage recordUsage(User user, Server server, int linkMode) {
        Usage u = new Usage();
        u.user = user;
        u.server = server;
        u.linkMode = linkMode;
        u.time = System.currentTimeMillis();
        usages.add(u);
        return u;
    }

    public synchronized List<Usage> usageOf(User user) {
        List<Usage> list = new ArrayList<>();
        for (Usage u : usages) {
            if (u.user == user) list.add(u);
        }
        return list;
    }

    // ---------- 短信 ----------

    public synchronized Sms newSms(String phone) {
        Sms sms = new Sms();
        sms.smsNo = "SMS" + System.currentTimeMillis() + random.nextInt(1000);
        sms.phone = phone;
        sms.code = String.valueOf(100000 + random.nextInt(900000));
        sms.expireAt = System.currentTimeMillis() + 10 * 60000L;
        smsCodes.add(sms);
        return sms;
    }

    public synchronized Sms findSms(String smsNo) {
        for (Sms s : smsCodes) {
            if (s.smsNo.equals(smsNo)) return s;
        }
        return null;
    }

    /** 最近发给这个手机号的验证码（测试读取“短信”用）。 */
    public synchronized Sms latestSms(String phone) {
        for (int i = smsCodes.size() - 1; i >= 0; i--) {
            if (smsCodes.get(i).phone.equals(phone)) return smsCodes.get(i);
        }
        return null;
    }

    /** “发送”短信：打印到标准输出并记入 outbox。 */
    public synchronized void sendSms(String phone, String text) {
        String line = "[stand-in SMS] to " + phone + ": " + text;
        outbox.add(line);
        System.out.println(line);
    }

    public synchronized void removeExpiredSms() {
        long now = System.currentTimeMillis();
        for (Iterator<Sms> it = smsCodes.iterator(); it.hasNext(); ) {
            if (it.next().expireAt < now) it.remove();
        }
    }

    public String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    public int randomInt(int bound) {
        return random.nextInt(bound);
    }
}
