/*
 * Process-wide registry of TCP clients keyed by host and port, so every caller asking for the same
 * endpoint shares one TCPClient and its connection.
 */
package com.lanretor.tools.tcp.asynchronous.netty;

import com.lanretor.tools.tcp.asynchronous.netty.client.TCPClient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class TCPManage {

    private static TCPManage _inst;
    private List<TCPClient> tcpClientList = new ArrayList<TCPClient>();

    private TCPManage() {

    }

    public static TCPManage getInstance() {
        if (_inst == null) {
            _inst = new TCPManage();
        }
        return _inst;
    }

    public TCPClient findTCPClient(String ip, int port) {

        for (int i = 0; i < tcpClientList.size(); i++) {
            TCPClient tcpClient = tcpClientList.get(i);
            // A client matches only when both host and port are equal; a null ip never matches
            // because the stored host is the receiver of equals.
            if (tcpClient.getHost().equals(ip) && tcpClient.getPort() == port) {
                return tcpClient;
            }
        }
        return null;
    }

    /**
     * 查找或创建客户端，创建时不连接，第一次发送数据时才连接
     *
     * @param tcpHandle  无人等待的数据帧的处理器，可为null
     * @param threadPool 执行处理器的线程池，可为null
     */
    public TCPClient findOrCreateTCPClient(String ip, int port, iTCPHandle tcpHandle, ExecutorService threadPool) {

        // Search and add run under one lock, so two threads asking for a new endpoint at once
        // cannot create two clients for it.
        synchronized (tcpClientList) {
            TCPClient tcpClient = findTCPClient(ip, port);
            if (tcpClient == null) {
                tcpClient = new TCPClient(ip, port, tcpHandle, threadPool);
                tcpClientList.add(tcpClient);
            }
            return tcpClient;
        }
    }
}
