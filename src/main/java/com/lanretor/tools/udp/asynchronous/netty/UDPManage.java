/*
 * Process-wide registry of UDP clients and servers. initUDPClient fills a fixed pool and starts a
 * timer. getUDPClient hands out a pooled client only after reserving it with testLock.
 * findOrCreateTCPClient adds extra clients keyed by host and port. Every 10 s the timer makes each
 * client run checkTimeout, which sets clients stuck in a working state back to Idle. Servers are
 * looked up or created by port.
 */
package com.lanretor.tools.udp.asynchronous.netty;

import com.lanretor.tools.udp.asynchronous.netty.client.UDPClient;
import com.lanretor.tools.udp.asynchronous.netty.client.UDPClientState;
import com.lanretor.tools.udp.asynchronous.netty.server.UDPServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class UDPManage {

    /**
     * Created lazily by getInstance.
     */
    private static UDPManage _inst;
    private List<UDPClient> udpClientList = new ArrayList<UDPClient>();
    private List<UDPServer> udpServerList = new ArrayList<UDPServer>();
    /**
     * getUDPClient scans only list indices below this value.
     */
    private int max_udpClient;
    private Timer udpClientTimer;
    /**
     * Makes a timer run return at once while an earlier check is still going.
     */
    private boolean m_IsCheckTimout = false;

    private UDPManage() {

    }

    public int getMax_udpClient() {
        return max_udpClient;
    }

    public void setMax_udpClient(int max_udpClient) {
        this.max_udpClient = max_udpClient;
    }

    public static UDPManage getInstance() {
        if (_inst == null) {
            _inst = new UDPManage();
        }
        return _inst;
    }

    /**
     * Each UDPClient binds its own socket and event loop group; calling this again adds more
     * clients and starts a second timer.
     */
    public void initUDPClient(int maxCount) throws InterruptedException {

        this.max_udpClient = maxCount;
        for (int i = 0; i < maxCount; i++) {
            UDPClient udpClient = new UDPClient();
            udpClientList.add(udpClient);
        }
        udpClientTimer = new Timer();
        // The first check runs after 1 s, then every 10 s.
        udpClientTimer.schedule(new UDPClientCheckerTimer(), 1000, 10000);

    }

    public UDPClient getUDPClient() throws InterruptedException {

        // Example: a pool of 5 starts the scan at 5 % 2 = 1, and a pool of 1 starts at 0. The loop
        // keeps polling until a client is Idle and wins testLock, which moves it to
        // WaitingCheckRights.
        int i = max_udpClient > 1 ? max_udpClient % 2 : 0;
        int k = i;
        // 轮询直到找到一个闲置且加锁成功的客户端，转满一圈后等待2秒
        while (udpClientList.get(i).getUdpClientState() != UDPClientState.Idle || !udpClientList.get(i).testLock()) {
            i++;
            if (i >= max_udpClient) {
                i = 0;
                continue;
            }
            if (i == k) {
                Thread.sleep(2000);
            }
        }
        return udpClientList.get(i);
    }

    /**
     * Matching needs a non-null ip, because ip.equals is called on it.
     */
    public UDPClient findUDPClient(String ip, int port) {

        synchronized (udpClientList) {
            for (int i = 0; i < udpClientList.size(); i++) {
                UDPClient udpClient = udpClientList.get(i);
                if (ip.equals(udpClient.getHost()) && udpClient.getPort() == port) {
                    return udpClient;
                }
            }
        }
        return null;
    }

    public UDPClient findOrCreateTCPClient(String ip, int port) throws InterruptedException {

        // Holding the list lock across lookup and add gives two callers with the same host and
        // port a single client. findUDPClient takes the same monitor again, which works because
        // Java locks are reentrant.
        synchronized (udpClientList) {
            UDPClient udpClient = findUDPClient(ip, port);
            if (udpClient == null) {
                udpClient = new UDPClient(ip, port);
                udpClientList.add(udpClient);
            }
            return udpClient;
        }
    }

    public UDPServer findUDPServer(int port) {

        // This lookup takes no lock on the list.
        for (int i = 0; i < udpServerList.size(); i++) {
            UDPServer udpServer = udpServerList.get(i);
            if (udpServer.getPort() == port) {
                return udpServer;
            }
        }
        return null;
    }

    /**
     * The method is synchronized on the manager, so concurrent calls for one port cannot both
     * create a server.
     */
    public synchronized UDPServer findOrCreateUDPServer(int port) {

        UDPServer udpServer = findUDPServer(port);
        if (udpServer == null) {
            synchronized (udpServerList) {
                udpServer = new UDPServer(port);
                udpServerList.add(udpServer);
            }
        }
        return udpServer;
    }

    class UDPClientCheckerTimer extends TimerTask {
        public void run() {
            if (m_IsCheckTimout) {
                return;
            }
            m_IsCheckTimout = true;
            synchronized (udpClientList) {
                // Each client decides for itself whether to reset, through checkTimeout.
                for (int c = udpClientList.size() - 1; c >= 0; c--) {
                    udpClientList.get(c).checkTimeout();
                }
            }
            m_IsCheckTimout = false;
        }
    }
}
