// Stand-in for Huawei Mobile Services (HMS): JosAppsClient, init answers at once (see JosApps hooks)
package com.huawei.hms.jos;

import com.huawei.hmf.tasks.Task;

public class JosAppsClient {
    public Task<Void> init(AppParams params) {
        return JosApps.init(params);
    }
}
