// 代替物的启动入口：在本进程中启动 VPN 管理服务器替身（Thrift，端口 3334）和网站替身（ServerConfig.webBase 的端口），
// 二者共用一个 ServerState。测试中调用 StandIns.startAll()；单独运行：main。
package standin;

public class StandIns {

    // 运行中的替身的停止动作，放在系统属性里（java.lang.Runnable 在各个类加载器间相同），
    // 这样另一个类加载器（例如另一个 Robolectric 沙箱）里的 startAll() 能先停掉它们、换成自己的。
    private static final String RUNNING_KEY = "standin.running.stopper";

    private static ServerState state;
    private static VpnManagerServerStub thriftServer;
    private static WebServerStub webServer;

    /** 启动两个替身（守护线程），已启动时什么也不做。 */
    public static synchronized void startAll() {
        if (state != null) return;
        Object other = System.getProperties().get(RUNNING_KEY);
        if (other instanceof Runnable) ((Runnable) other).run();
        ServerState s = new ServerState();
        VpnManagerServerStub thrift = new VpnManagerServerStub(s);
        WebServerStub web = new WebServerStub(s);
        try {
            thrift.start();
            web.start();
        } catch (Exception e) {
            thrift.stop();
            web.stop();
            throw new IllegalStateException("cannot start the stand-in servers", e);
        }
        state = s;
        thriftServer = thrift;
        webServer = web;
        System.getProperties().put(RUNNING_KEY, (Runnable) StandIns::stopAll);
    }

    /** 停止两个替身。 */
    public static synchronized void stopAll() {
        if (thriftServer != null) thriftServer.stop();
        if (webServer != null) webServer.stop();
        thriftServer = null;
        webServer = null;
        state = null;
        System.getProperties().remove(RUNNING_KEY);
    }

    /** 两个替身共用的状态（未启动时为 null）。 */
    public static synchronized ServerState state() {
        return state;
    }

    public static void main(String[] args) throws InterruptedException {
        startAll();
        System.out.println("[stand-in] running; press Ctrl+C to stop");
        Thread.currentThread().join();
    }
}
