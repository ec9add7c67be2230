// Stand-in for Huawei Mobile Services (HMS): hmf task success listener
package com.huawei.hmf.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
