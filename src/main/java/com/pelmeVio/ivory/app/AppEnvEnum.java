/*
 * Lists the build environments, each returning through getKey the config string that AppContext
 * compares with the appEnvEnum entry to choose one.
 */
package com.pelmeVio.ivory.app;

public enum AppEnvEnum {

    // 开发环境
    DEBUG {
        public String getKey() {
            return "test";
        }
    },

    // 内测环境
    ADHOC {
        public String getKey() {
            return "test";
        }
    },

    // 预发布环境
    PREPARE {
        public String getKey() {
            return "pre";
        }
    },

    // 线上环境
    ONLINE {
        public String getKey() {
            return "release";
        }
    };

    public abstract String getKey();

}
