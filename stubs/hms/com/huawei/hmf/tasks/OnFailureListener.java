// Stand-in for Huawei Mobile Services (HMS): hmf task failure listener
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
