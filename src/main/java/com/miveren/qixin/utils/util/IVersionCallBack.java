/*
 * Callback that receives version information as a VersionBean.
 */
package com.miveren.qixin.utils.util;

import com.miveren.qixin.module.model.VersionBean;

public interface IVersionCallBack {
    void update(VersionBean versionBean);
}
