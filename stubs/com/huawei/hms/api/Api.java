// Stand-in for Huawei HMS 2.x (not served): names one HMS service a client asks for.
package com.huawei.hms.api;

public class Api {
    public final String name;

    public Api(String name) {
        this.name = name;
    }
}
