// Stand-in for Huawei Mobile Services (HMS): hmf task completion listener
package com.huawei.hmf.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
