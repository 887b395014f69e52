/*
 * Stands in for the customer-service chat SDK's ping (com.miraro.chatbot.netping.Ping): measures for real
 * the time of a TCP connect to the host ("host", "host:port", default port 80), count times, on its own
 * thread. A failed connect counts as the full timeout in the average.
 */
package com.miraro.chatbot.netping;

import java.net.InetSocketAddress;
import java.net.Socket;

public class Ping {
    static final int TIMEOUT_MS = 1000;

    public interface Callback {
        void complete(Result result);
    }

    public static class Result {
        public final float avg;      // ms
        public final String result;  // the log

        Result(float avg, String result) {
            this.avg = avg;
            this.result = result;
        }
    }

    public static void start(final String host, final int count, final NetworkPingLogger logger, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuilder log = new StringBuilder();
                float total = 0;
                int received = 0;
                for (int i = 0; i < count; i++) {
                    float ms = measure(host);
                    String line = ms < 0 ? "seq=" + i + " " + host + " no answer" : "seq=" + i + " " + host + " time=" + ms + " ms";
                    logger.log(line);
                    log.append(line).append('\n');
                    total += ms < 0 ? TIMEOUT_MS : ms;
                    received += ms < 0 ? 0 : 1;
                }
                float avg = count > 0 ? total / count : TIMEOUT_MS;
                String line = count + " sent, " + received + " received, avg " + avg + " ms";
                logger.log(line);
                callback.complete(new Result(avg, log.append(line).toString()));
            }
        }, "Ping").start();
    }

    /** The connect time in ms, or -1 when the host gives no connection. */
    static float measure(String host) {
        try (Socket socket = new Socket()) {
            String name = host.split("/")[0];
            int colon = name.lastIndexOf(':');
            InetSocketAddress address = colon < 0 ? new InetSocketAddress(name, 80)
                    : new InetSocketAddress(name.substring(0, colon), Integer.parseInt(name.substring(colon + 1)));
            long start = System.nanoTime();
            socket.connect(address, TIMEOUT_MS);
            return (System.nanoTime() - start) / 1e6f;
        } catch (Exception e) {
            return -1;
        }
    }
}
