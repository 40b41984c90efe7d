// Stand-in for the CC push SDK (com.bokecc.sdk.mobile.push), not served by Maven Central. The CC
// node list is not rebuilt: the nodes are RTMP addresses on this machine. The speed test opens a
// TCP connection to each on a worker thread and times it; the fastest node that answered (else the
// first) is recommended and stored in DWPushSession. The listener is called on that worker thread.
package com.bokecc.sdk.mobile.push.tools;

import com.bokecc.sdk.mobile.push.core.DWPushSession;
import com.bokecc.sdk.mobile.push.entity.SpeedRtmpNode;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

public class DWRtmpNodeTool {

    /** Time allowed for one test connection, in milliseconds. */
    private static final int CONNECT_TIMEOUT = 1000;
    private static final int RTMP_PORT = 1935;

    /** Host and description of each node. */
    private static final String[][] NODES = {
            {"127.0.0.1", "本机节点 (127.0.0.1)"},
            {"localhost", "本机节点 (localhost)"},
    };

    private DWRtmpNodeTool() {
    }

    public interface OnTestSpeedFinishListener {
        void onFinish(ArrayList<SpeedRtmpNode> nodes);

        void onError(String errorMessage);
    }

    /** Tests every node in the background and reports them all, in order, to listener. */
    public static void testSpeedForRtmpNodes(final OnTestSpeedFinishListener listener) {
        new Thread() {
            @Override
            public void run() {
                ArrayList<SpeedRtmpNode> nodes;
                try {
                    nodes = testAll();
                } catch (RuntimeException e) {
                    listener.onError(e.getMessage());
                    return;
                }
                listener.onFinish(nodes);
            }
        }.start();
    }

    private static ArrayList<SpeedRtmpNode> testAll() {
        ArrayList<SpeedRtmpNode> nodes = new ArrayList<SpeedRtmpNode>();
        int best = 0;
        for (int i = 0; i < NODES.length; i++) {
            SpeedRtmpNode node = test(i, NODES[i][0], NODES[i][1]);
            nodes.add(node);
            SpeedRtmpNode bestNode = nodes.get(best);
            if (node.isComplete() && (!bestNode.isComplete() || node.getConnectTime() < bestNode.getConnectTime())) {
                best = i;
            }
        }
        nodes.get(best).setRecommend(true);
        DWPushSession.getInstance().setRecommendIndex(best);
        return nodes;
    }

    private static SpeedRtmpNode test(int index, String host, String desc) {
        boolean complete = false;
        boolean timeOut = false;
        long start = System.currentTimeMillis();
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, RTMP_PORT), CONNECT_TIMEOUT);
            complete = true;
        } catch (SocketTimeoutException e) {
            timeOut = true;
        } catch (IOException e) {
            // refused or unreachable: the node is reported as not complete
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        int connectTime = (int) (System.currentTimeMillis() - start);
        String rtmpPath = "rtmp://" + host + ":" + RTMP_PORT + "/live";
        return new SpeedRtmpNode(index, desc, rtmpPath, complete, timeOut, connectTime, false);
    }
}
