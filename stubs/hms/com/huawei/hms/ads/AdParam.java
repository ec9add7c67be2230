// Stand-in for Huawei Mobile Services (HMS): ads AdParam
package com.huawei.hms.ads;

public class AdParam {
    public static class Builder {
        public AdParam build() {
            return new AdParam();
        }
    }
}
