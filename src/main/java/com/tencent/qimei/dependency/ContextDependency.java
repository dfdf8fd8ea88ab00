/*
 * Host-supplied dependency that gives the Android Context plus the SDK key and version strings.
 */
package com.tencent.qimei.dependency;

import android.content.Context;

import com.tencent.qimei.shellapi.IDependency;

/**
 * 宿主提供的上下文依赖
 */
public interface ContextDependency extends IDependency {
    Context getContext();

    String getSdkKey();

    String getSdkVersion();
}
