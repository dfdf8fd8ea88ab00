/*
 * Process-wide map from names to IDependency objects, backed by a ConcurrentHashMap so that
 * lookups and registrations can come from any thread.
 */
package com.tencent.qimei.registry;

import com.tencent.qimei.shellapi.IDependency;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 依赖注册表：按名字保存依赖
 */
public class DependencyRegistry {
    public static final DependencyRegistry INSTANCE = new DependencyRegistry();
    public final Map<String, IDependency> dependencies = new ConcurrentHashMap<>();

    public static DependencyRegistry getInstance() {
        return INSTANCE;
    }

    public IDependency lookup(String name) {
        return dependencies.get(name);
    }

    public void register(String name, IDependency dependency) {
        // A second register under the same name replaces the first; ConcurrentHashMap rejects a
        // null name or a null dependency.
        dependencies.put(name, dependency);
    }
}
