/*
 * Stands in for the customer-service chat SDK's traceroute (com.miraro.chatbot.netping.TraceRoute): no raw
 * sockets here, so it reports the one hop it can see, the host itself with its TCP connect time (as Ping).
 */
package com.miraro.chatbot.netping;

public class TraceRoute {

    public interface Callback {
        void complete(Result result);
    }

    public static class Result {
        private final String content;

        Result(String content) {
            this.content = content;
        }

        public String content() {
            return content;
        }
    }

    public static void start(final String host, final NetworkPingLogger logger, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                float ms = Ping.measure(host);
                String line = "1  " + host + "  " + (ms < 0 ? "*" : ms + " ms");
                logger.log(line);
                callback.complete(new Result("traceroute to " + host + "\n" + line));
            }
        }, "TraceRoute").start();
    }
}
