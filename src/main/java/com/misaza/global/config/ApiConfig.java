/*
 * Builds full endpoint URLs by joining a base URL, set at run time through setBaseUrl, with a
 * fixed relative path per ApiPath constant. ServerHost.SERVER reads the base through getBaseUrl
 * each time getUrl runs, so a later setBaseUrl changes every URL built afterwards without touching
 * the enum. setBaseUrl must run before the first getUrl call that needs a real address.
 */
package com.misaza.global.config;

public class ApiConfig {

    /**
     * Shared by every endpoint; null until setBaseUrl is called.
     */
    private static String baseUrl;

    public enum ApiPath {
        INIT(ServerHost.SERVER, "v1/sys/init.lg"),

        TOURIST_LOGIN(ServerHost.SERVER, "v1/login/qklgn.lg"),
        THIRD_LOGIN(ServerHost.SERVER, "v1/login/lgn.lg"),
        UN_NAME_LOGIN(ServerHost.SERVER, "v1/login/unameLgn.lg"),
        ACCOUNT_PSD_LOGIN(ServerHost.SERVER, "v1/login/extLgn.lg"),

        TOURIST_BIND(ServerHost.SERVER, "v1/user/bindGuest.lg"),
        THIRD_BIND(ServerHost.SERVER, "v1/user/bind.lg"),
        QUERY_BIND(ServerHost.SERVER, "v1/user/bindstatus.lg"),
        SET_PWD(ServerHost.SERVER, "v1/user/setPwd.lg"),

        DEVICE_REGISTER(ServerHost.SERVER, "v1/sys/device.lg"),
        PAY_ORDER(ServerHost.SERVER, "v1/pay/gp/placeOrder.lg"),
        NOTIFY_ORDER(ServerHost.SERVER, "v1/pay/gp/notifyOrder.lg"),
        USER_INFO(ServerHost.SERVER, "v1/pay/gp/userInfo.lg"),
        CHECK_REG(ServerHost.SERVER, "v1/login/checkreg.lg"),
        UPDATE_AGREEMENT(ServerHost.SERVER, "v1/sys/confirmAgreement.lg"),
        PAY_TYPE_LIST(ServerHost.SERVER, "v1/paytype/payTypeList.lg"),
        PAY_ORDER_MYCARD(ServerHost.SERVER, "v1/pay/mycard/placeOrder.lg"),

        PAY_ORDER_HMS(ServerHost.SERVER, "v1/pay/hw/placeOrder.lg"),//华为
        NOTIFY_HMS_ORDER(ServerHost.SERVER, "v1/pay/hw/notifyOrder.lg"),

        PAY_ORDER_VIVO(ServerHost.SERVER, "v1/pay/vivo/placeOrder.lg"),//VIVO

        PAY_ORDER_ONE_STORE(ServerHost.SERVER, "v1/pay/onestore/placeOrder.lg"),//OneStore
        NOTIFY_ONE_STORE_ORDER(ServerHost.SERVER, "v1/pay/onestore/notifyOrder.lg"),

        PAY_GP_LIST(ServerHost.SERVER, "v1/paytype/gpGoodsIds.lg"),
        __NULL(null, null);

        private ServerHost host;
        private String path;

        ApiPath(ServerHost host, String path) {
            this.host = host;
            this.path = path;
        }

        public String getUrl() {
            return (host != null ? host.resolve() + path : path);
        }

    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static void setBaseUrl(String baseUrl) {
        ApiConfig.baseUrl = baseUrl;
    }

    private enum ServerHost {

        /**
         * The anonymous object's toString defers the lookup to each resolve call instead of fixing
         * the base when the enum is loaded.
         */
        SERVER(new Object() {
            @Override
            public String toString() {
                return getBaseUrl();
            }
        });

        private Object resolver;

        private ServerHost(Object resolver) {
            this.resolver = resolver;
        }

        public String resolve() {
            return resolver.toString();
        }
    }
}
