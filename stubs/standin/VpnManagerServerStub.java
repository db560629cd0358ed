// 代替物：VPN 管理服务器（应用通过 Thrift 访问的 VpnManagerMainServer，ServerConfig.host:3334，
// TFramedTransport + TBinaryProtocol）。实现生成的 VpnManagerMainServer.Iface，每个回答都由请求和
// ServerState 中的数据算出：版本信息、注册、登录/登出/会话验证、用户信息、绑定手机、省份/地区/线路、
// 设备连接与混拨连接（分配线路并记录使用）、线路 IP 的使用统计。
package standin;

import com.common.vpn.VpnImp.vpnms.thrift.VpnManagerMainServer;
import com.common.vpn.VpnImp.vpnms.thriftStruct.LineInfoStruct;
import com.common.vpn.VpnImp.vpnms.thriftStruct.ReturnErrorNumStruct;
import com.common.vpn.VpnImp.vpnms.thriftStruct.ReturnStringListStruct;
import com.common.vpn.VpnImp.vpnms.thriftStruct.UserInfoStruct;
import com.common.vpn.VpnImp.vpnms.thriftStruct.UserLoginInfoStruct;
import com.common.vpn.VpnImp.vpnms.thriftStruct.UserRegisterInfoStruct;
import com.common.vpn.VpnImp.vpnms.thriftStruct.UserVerificationDataPacket;
import com.common.vpn.VpnImp.vpnms.thriftStruct.VpnClientSoftVersionInfoStruct;
import com.common.vpn.VpnImp.vpnms.thriftStruct.VpnLoginReturnStruct;
import com.common.vpn.VpnImp.vpnms.thriftStruct.VpnServerDisplayStruct;
import com.common.vpn.VpnImp.vpnms.thriftStruct.VpnServerInfoStruct;
import com.common.vpn.VpnImp.vpnms.thriftStruct.VpnServerListStruct;
import com.common.vpn.common.util.Md5Util;

import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.server.TServer;
import org.apache.thrift.server.TThreadPoolServer;
import org.apache.thrift.transport.TServerSocket;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;
import org.apache.thrift.transport.layered.TFramedTransport;
import org.apache.thrift.transport.layered.TLayeredTransport;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;

public class VpnManagerServerStub implements VpnManagerMainServer.Iface {

    public static final int PORT = 3334;

    private final ServerState state;
    private TServer server;
    /** 当前请求的客户端地址（登录时记为最后登录 IP）。 */
    private static final ThreadLocal<String> clientIp = new ThreadLocal<>();

    public VpnManagerServerStub(ServerState state) {
        this.state = state;
    }

    /** 在 PORT 上开始服务（守护线程）。端口被占用时抛出 TTransportException。 */
    public synchronized void start() throws TTransportException {
        TServerSocket socket = new TServerSocket(new InetSocketAddress(PORT));
        final TProcessor processor = new VpnManagerMainServer.Processor<>(this);
        TProcessor withClientIp = new TProcessor() {
            @Override
            public void process(TProtocol in, TProtocol out) throws TException {
                TTransport t = in.getTransport();
                if (t instanceof TLayeredTransport) t = ((TLayeredTransport) t).getInnerTransport();
                clientIp.set(t instanceof TSocket && ((TSocket) t).getSocket().getInetAddress() != null
                        ? ((TSocket) t).getSocket().getInetAddress().getHostAddress() : "");
                processor.process(in, out);
            }
        };
        TThreadPoolServer.Args args = new TThreadPoolServer.Args(socket)
                .processor(withClientIp)
                .transportFactory(new TFramedTransport.Factory())
                .protocolFactory(new TBinaryProtocol.Factory())
                .executorService(Executors.newCachedThreadPool(r -> {
                    Thread th = new Thread(r, "standin-thrift-worker");
                    th.setDaemon(true);
                    return th;
                }));
        server = new TThreadPoolServer(args);
        Thread serveThread = new Thread(server::serve, "standin-thrift");
        serveThread.setDaemon(true);
        serveThread.start();
        System.out.println("[stand-in] VPN manager server (Thrift) on port " + PORT);
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    private static ReturnErrorNumStruct err(int code) {
        ReturnErrorNumStruct r = new ReturnErrorNumStruct();
        r.errorNum = (byte) code;
        return r;
    }

    /** 验证包为空时 111，不通过时 1。 */
    private static byte verifyCode(UserVerificationDataPacket packet) {
        return (byte) (packet == null ? 111 : 1);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String stripBt(String name) {
        return name != null && name.endsWith("_bt") ? name.substring(0, name.length() - 3) : name;
    }

    // ---------- 版本 ----------

    @Override
    public VpnClientSoftVersionInfoStruct getSoftVersionInfo(byte clientType) {
        VpnClientSoftVersionInfoStruct r = new VpnClientSoftVersionInfoStruct();
        r.errorNum = 0;
        r.appNewestVersion = state.newestVersion;
        r.appNewestVersionName = state.newestVersionName;
        r.lowestVersionLimit = state.lowestVersion;
        r.appDownloadUrl = state.downloadUrl;
        r.updateTime = state.updateTime;
        return r;
    }

    // ---------- 注册 / 登录 ----------

    @Override
    public ReturnErrorNumStruct userRegister(UserRegisterInfoStruct info) {
        synchronized (state) {
            String name = info.userName;
            if (name == null || !stripBt(name).matches("\\w{4,15}")) return err(1);
            String pw = info.plainPassword;
            if (isEmpty(pw) || pw.length() > 32 || !pw.equals(pw.trim())) return err(2);
            if (isEmpty(info.email) || !info.email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) return err(3);
            if (state.findUser(name) != null) return err(4);
            for (ServerState.User u : state.users) {
                if (info.email.equalsIgnoreCase(u.email)) return err(5);
            }
            if (!isEmpty(info.phone) && !info.phone.matches("1\\d{10}")) return err(6);
            if (!isEmpty(info.qq) && !info.qq.matches("[1-9]\\d{4,11}")) return err(7);
            if (!isEmpty(info.referrer) && state.findUser(info.referrer) == null
                    && state.findUser(info.referrer + "_bt") == null) return err(8);
            if (info.userType != ServerState.TYPE_REGISTER_DEFAULT && info.userType != ServerState.TYPE_NORMAL)
                return err(9);
            long dayStart = startOfDay(System.currentTimeMillis());
            int today = 0, samePhone = 0;
            for (ServerState.User u : state.users) {
                if (u.registerTime >= dayStart) today++;
                if (!isEmpty(info.phone) && info.phone.equals(u.phone)) samePhone++;
            }
            if (today >= state.dailyRegisterLimit) return err(12);
            if (!isEmpty(info.agentName) && !state.agents.contains(info.agentName)) return err(13);
            if (samePhone >= state.usersPerPhoneLimit) return err(15);

            ServerState.User u = state.addUser(name, pw, ServerState.TYPE_NORMAL, state.trialTrafficKb, 0,
                    state.defaultMaxLinks);
            u.email = info.email;
            u.qq = info.qq == null ? "" : info.qq;
            u.phone = info.phone == null ? "" : info.phone;
            u.referrer = info.referrer == null ? "" : info.referrer;
            u.agentName = info.agentName == null ? "" : info.agentName;
            u.remark = info.remark == null ? "" : info.remark;
            System.out.println("[stand-in] registered user " + name + " (id " + u.id + ")");
            return err(0);
        }
    }

    private static long startOfDay(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    @Override
    public VpnLoginReturnStruct userLogin(UserLoginInfoStruct info) {
        VpnLoginReturnStruct r = new VpnLoginReturnStruct();
        synchronized (state) {
            r.errorNum = (byte) checkLogin(info);
            if (r.errorNum != 0) return r;
            ServerState.User u = state.findUser(info.userName);
            int linkMode = info.timeMode == 1 ? ServerState.LINK_MONTHLY : ServerState.LINK_TRAFFIC;
            // 连接数已满：强制登录时结束最早的会话
            List<ServerState.Session> open = state.sessionsOf(u);
            for (int i = 0; i <= open.size() - u.maxLinks; i++) {
                state.closeSession(open.get(i));
            }
            String ip = clientIp.get() == null ? "" : clientIp.get();
            ServerState.Session s = state.openSession(u, linkMode, ip);
            u.lastLoginTime = s.loginTime;
            u.lastLoginIp = ip;
            r.userId = u.userId();
            r.sessionId = s.sessionId;
            r.processId = s.processId;
            r.linkMode = String.valueOf(linkMode);
            r.userType = String.valueOf(u.userType);
        }
        return r;
    }

    private int checkLogin(UserLoginInfoStruct info) {
        if (info.userName == null || !stripBt(info.userName).matches("\\w{4,15}")) return 1;
        if (isEmpty(info.cipherText)) return 2;
        ServerState.User u = state.findUser(info.userName);
        if (u == null) return 3;
        // 验证密码 cipherText = md5Upper(md5Upper(密码) + randomKey)；明文密码不发送
        boolean cipherOk = info.randomKey != null
                && info.cipherText.equals(Md5Util.md5Upper(Md5Util.md5Upper(u.password) + info.randomKey));
        if (!cipherOk) return 4;
        int versionCode;
        try {
            versionCode = Integer.parseInt(info.versionCode == null ? "" : info.versionCode.trim());
        } catch (NumberFormatException e) {
            versionCode = 0;
        }
        if (versionCode < state.lowestVersion) return 13;
        if (u.userType != ServerState.TYPE_NORMAL && u.userType != ServerState.TYPE_GOLD
                && u.userType != ServerState.TYPE_PLATINUM) return 20;
        long now = System.currentTimeMillis();
        if (info.timeMode == 1) {
            if (u.monthlyEnd <= now) return 21;
        } else if (u.remainTraffic <= 0) {
            return 14;
        }
        if (u.maxLinks <= 0) return 9;
        if (state.sessionsOf(u).size() >= u.maxLinks && !info.forceLogin) return 8;
        return 0;
    }

    @Override
    public ReturnErrorNumStruct userLogout(UserVerificationDataPacket packet) {
        synchronized (state) {
            ServerState.Session s = state.verify(packet);
            if (s == null) return err(verifyCode(packet));
            state.closeSession(s);
            return err(0);
        }
    }

    @Override
    public ReturnErrorNumStruct verifyUser(UserVerificationDataPacket packet) {
        return err(state.verify(packet) == null ? verifyCode(packet) : 0);
    }

    // ---------- 用户信息 / 绑定手机 ----------

    static String typeName(int userType) {
        switch (userType) {
            case ServerState.TYPE_GOLD:
                return "黄金会员";
            case ServerState.TYPE_PLATINUM:
                return "白金会员";
            default:
                return "普通用户";
        }
    }

    @Override
    public UserInfoStruct getUserInfo(UserVerificationDataPacket packet) {
        UserInfoStruct r = new UserInfoStruct();
        synchronized (state) {
            ServerState.Session s = state.verify(packet);
            if (s == null) {
                r.errorNum = verifyCode(packet);
                return r;
            }
            ServerState.User u = state.findUserById(s.user.userId());
            if (u == null) {
                r.errorNum = 2;
                return r;
            }
            long now = System.currentTimeMillis();
            int trafficLinks = 0, monthlyLinks = 0;
            for (ServerState.Session x : state.sessionsOf(u)) {
                if (x.linkMode == ServerState.LINK_MONTHLY) monthlyLinks++;
                else trafficLinks++;
            }
            long couponSum = 0;
            for (ServerState.Coupon c : u.coupons) {
                if (c.expireTime > now) couponSum += Math.round(c.amount);
            }
            r.errorNum = 0;
            r.gender = u.gender;
            r.type = typeName(u.userType);
            r.userName = u.userName;
            r.phoneNumber = u.phone == null ? "" : u.phone;
            r.remainTraffic = u.remainTraffic;
            r.leftTime = Math.max(0, (u.monthlyEnd - now) / 1000);
            r.trafficExpireTime = u.trafficExpire > 0 ? ServerState.formatTime(u.trafficExpire) : "";
            r.trafficLinkQty = String.valueOf(trafficLinks);
            r.trafficCanLinkMaxQty = String.valueOf(u.maxLinks);
            r.linkQty = String.valueOf(monthlyLinks);
            r.canLinkMaxQty = String.valueOf(u.maxLinks);
            r.email = u.email;
            r.referrer = u.referrer;
            r.agencyName = u.agentName;
            r.qq = u.qq;
            r.lastLoginIp = u.lastLoginIp;
            r.endTime = u.monthlyEnd;
            r.serviceTime = couponSum;
            r.lastLoginTime = u.lastLoginTime;
            r.registerTime = u.registerTime;
            r.rechargeTrafficSum = u.rechargeTrafficSum;
        }
        return r;
    }

    static boolean isValidPhone(String phone) {
        return phone != null && phone.matches("1(3[0-9]|5[0-9]|7[0-9]|8[0-9]|45|47|49)[0-9]{8}");
    }

    @Override
    public ReturnErrorNumStruct bindPhone(UserVerificationDataPacket packet, String phone) {
        synchronized (state) {
            ServerState.Session s = state.verify(packet);
            if (s == null) return err(verifyCode(packet));
            ServerState.User u = state.findUserById(s.user.userId());
            if (u == null) return err(2);
            if (!isValidPhone(phone)) return err(3);
            if (state.findUserByPhone(phone) != null) return err(4);
            u.phone = phone;
            return err(0);
        }
    }

    // ---------- 省份 / 地区 / 静态线路 ----------

    @Override
    public ReturnStringListStruct getProvinceList(UserVerificationDataPacket packet) {
        ReturnStringListStruct r = new ReturnStringListStruct();
        r.stringList = new ArrayList<>();
        r.intList = new ArrayList<>();
        synchronized (state) {
            if (state.verify(packet) == null) {
                r.errorNum = verifyCode(packet);
                return r;
            }
            // 第一项为全国混拨
            r.stringList.add("中国混拨");
            r.intList.add(0);
            for (ServerState.Province p : state.provinces) {
                r.stringList.add(p.name);
                r.intList.add(p.id);
            }
        }
        return r;
    }

    @Override
    public ReturnStringListStruct getRegionList(UserVerificationDataPacket packet, String provinceName) {
        ReturnStringListStruct r = new ReturnStringListStruct();
        r.stringList = new ArrayList<>();
        r.intList = new ArrayList<>();
        synchronized (state) {
            if (state.verify(packet) == null) {
                r.errorNum = verifyCode(packet);
                return r;
            }
            // RegionListTask 在省份名前加了 '#'
            String name = provinceName == null ? "" : provinceName.replace("#", "").trim();
            ServerState.Province p = state.findProvince(name);
            if (p == null) {
                r.errorNum = 2;
                return r;
            }
            r.stringList.add("所有");
            r.intList.add(p.id);
            for (ServerState.Region region : p.regions) {
                r.stringList.add(region.name);
                r.intList.add(region.id);
            }
        }
        return r;
    }

    @Override
    public VpnServerListStruct getVpnServerList(UserVerificationDataPacket packet, int pageIndex, int pageSize) {
        VpnServerListStruct r = new VpnServerListStruct();
        r.serverList = new ArrayList<>();
        synchronized (state) {
            ServerState.Session s = state.verify(packet);
            if (s == null) {
                r.errorNum = verifyCode(packet);
                return r;
            }
            if (pageIndex < 1) {
                r.errorNum = 3;
                return r;
            }
            if (pageSize < 1 || pageSize > 50) {
                r.errorNum = 4;
                return r;
            }
            // 静态线路，加上本用户的独享线路
            List<ServerState.Server> lines = new ArrayList<>();
            for (ServerState.Server x : state.allServers()) {
                if ("static".equals(x.lineType)
                        || ("exclusive".equals(x.lineType) && s.user.userName.equalsIgnoreCase(x.owner))) {
                    lines.add(x);
                }
            }
            int from = (pageIndex - 1) * pageSize;
            if (from >= lines.size()) {
                r.errorNum = 8;
                return r;
            }
            int to = Math.min(lines.size(), from + pageSize);
            for (ServerState.Server x : lines.subList(from, to)) {
                VpnServerDisplayStruct d = new VpnServerDisplayStruct();
                d.serverName = x.name;
                d.description = x.ip;
                d.serverDeviceId = x.deviceId;
                r.serverList.add(d);
            }
            r.errorNum = 0;
            r.hasNextPage = to < lines.size();
            r.currentPageIndex = pageIndex;
        }
        return r;
    }

    // ---------- 分配线路 ----------

    private static boolean exhausted(ServerState.Session s) {
        return s.linkMode == ServerState.LINK_MONTHLY
                ? s.user.monthlyEnd <= System.currentTimeMillis()
                : s.user.remainTraffic <= 0;
    }

    /** 把线路交给用户：记一条使用记录，填好返回结构。 */
    private VpnServerInfoStruct handOut(ServerState.Session s, ServerState.Server x) {
        state.recordUsage(s.user, x, s.linkMode);
        VpnServerInfoStruct r = new VpnServerInfoStruct();
        r.errorNum = 0;
        r.deviceId = x.deviceId;
        r.serverName = x.name;
        r.serverType = (byte) ("static".equals(x.lineType) ? 1 : "exclusive".equals(x.lineType) ? 2 : 0);
        r.dialStatus = 1;
        r.address = x.ip + ":" + x.port;
        r.currentIp = x.ip;
        r.openvpnPort = x.port;
        r.openvpnCert = x.vpnUser;
        r.openvpnKey = x.vpnPassword;
        r.openvpnCa = x.vpnType;
        r.isPersonHonourLine = "exclusive".equals(x.lineType) && s.user.userName.equalsIgnoreCase(x.owner);
        return r;
    }

    private static VpnServerInfoStruct serverErr(int code) {
        VpnServerInfoStruct r = new VpnServerInfoStruct();
        r.errorNum = (byte) code;
        return r;
    }

    @Override
    public VpnServerInfoStruct getDeviceServerInfo(UserVerificationDataPacket packet, String deviceId) {
        synchronized (state) {
            ServerState.Session s = state.verify(packet);
            if (s == null) return serverErr(verifyCode(packet));
            if (isEmpty(deviceId)) return serverErr(2);
            ServerState.Server x = state.findServer(deviceId.trim());
            if (x == null) return serverErr(3);
            if (!"openvpn".equalsIgnoreCase(x.vpnType)) return serverErr(4);
            if (exhausted(s)) return serverErr(5);
            int type = s.user.userType;
            if (type != ServerState.TYPE_NORMAL && type != ServerState.TYPE_GOLD
                    && type != ServerState.TYPE_PLATINUM) return serverErr(6);
            if (x.monthlyOnly && s.linkMode != ServerState.LINK_MONTHLY) return serverErr(7);
            if ("exclusive".equals(x.lineType)) {
                // 独享线路：只有所属用户可连（即其个人尊享线路）
                if (type == ServerState.TYPE_PLATINUM) return serverErr(9);
                if (!s.user.userName.equalsIgnoreCase(x.owner)) return serverErr(10);
            } else if (type == ServerState.TYPE_GOLD && s.linkMode == ServerState.LINK_MONTHLY
                    && !"static".equals(x.lineType)) {
                return serverErr(8);
            }
            return handOut(s, x);
        }
    }

    @Override
    public VpnServerInfoStruct getMixDialServerInfo(UserVerificationDataPacket packet, String provinceName, String cityName) {
        synchronized (state) {
            ServerState.Session s = state.verify(packet);
            if (s == null) return serverErr(verifyCode(packet));
            if (s.user.userType == ServerState.TYPE_GOLD && s.linkMode == ServerState.LINK_MONTHLY) return serverErr(2);
            if (exhausted(s)) return serverErr(5);
            String province = provinceName == null ? "" : provinceName.replace("#", "").trim();
            String city = cityName == null ? "" : cityName.replace("#", "").trim();
            // 共享线路中按省份或城市（地区）筛选；都为空即全国
            List<ServerState.Server> candidates = new ArrayList<>();
            for (ServerState.Server x : state.allServers()) {
                if (!"shared".equals(x.lineType)) continue;
                if (!province.isEmpty() && !x.region.province.name.equals(province)) continue;
                if (!city.isEmpty() && !x.region.name.equals(city)) continue;
                candidates.add(x);
            }
            if (candidates.isEmpty()) return serverErr(6);
            // 轮换：取本用户上次分到的线路的下一条，所以“更换IP”会得到另一台服务器
            int next = 0;
            List<ServerState.Usage> mine = state.usageOf(s.user);
            for (int i = mine.size() - 1; i >= 0; i--) {
                int at = candidates.indexOf(mine.get(i).server);
                if (at >= 0) {
                    next = (at + 1) % candidates.size();
                    break;
                }
            }
            return handOut(s, candidates.get(next));
        }
    }

    // ---------- 线路 IP 统计 ----------

    @Override
    public LineInfoStruct getLineInfo(UserVerificationDataPacket packet, String ip) {
        LineInfoStruct r = new LineInfoStruct();
        synchronized (state) {
            ServerState.Session s = state.verify(packet);
            if (s == null) {
                r.errorNum = verifyCode(packet);
                return r;
            }
            if (isEmpty(ip)) {
                r.errorNum = 2;
                return r;
            }
            ip = ip.trim();
            if (!ip.matches("((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)")) {
                r.errorNum = 3;
                return r;
            }
            boolean known = false;
            for (ServerState.Server x : state.allServers()) {
                if (x.ip.equals(ip)) known = true;
            }
            if (!known) {
                r.errorNum = 4;
                return r;
            }
            int mine = 0, all = 0;
            Set<ServerState.User> users = new HashSet<>();
            for (ServerState.Usage u : state.usages) {
                if (!u.server.ip.equals(ip)) continue;
                all++;
                users.add(u.user);
                if (u.user == s.user) mine++;
            }
            r.errorNum = 0;
            r.ip = ip;
            r.currentUserUseNum = mine;
            r.appearNum = all;
            r.howManyUserUseit = users.size();
        }
        return r;
    }
}
