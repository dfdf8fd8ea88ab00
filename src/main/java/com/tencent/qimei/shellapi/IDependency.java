package com.tencent.qimei.shellapi;

/**
 * 可注册到 DependencyRegistry 的依赖的标记接口
 */
public interface IDependency {
}
