/*
 * Holds one process-wide HttpProxyCacheServer, created lazily on the first getProxy call with a
 * cache limit and file names from VideoFileNameGenerator. The two check methods ignore their
 * arguments.
 */
package com.sd.huoli20250208ent.playerui;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;

// 【视频缓存管理类】负责管理视频缓存的创建、配置、缓存检查及预加载开关
// 使用单例模式维护一个全局唯一的HttpProxyCacheServer实例，避免重复创建
public class VideoCacheManager {
    private static HttpProxyCacheServer proxy;  // 缓存服务器实例（静态持有，进程内单例）

    // 私有构造函数，外部禁止实例化
    private VideoCacheManager() {}

    // 获取缓存代理实例（若不存在则延迟初始化创建）
    public static HttpProxyCacheServer getProxy(Context context) {
        // Only the first call's context builds the server, and later calls get the same instance
        // whatever context they pass.
        if (proxy == null) {
            // 延迟初始化：首次调用时创建单例
            proxy = createProxy(context);
        }
        return proxy;
    }

    // 创建视频缓存代理实例（配置缓存参数与文件命名规则）
    private static HttpProxyCacheServer createProxy(Context context) {
        // 1024L × 1024 × 1024 is 1,073,741,824 bytes.
        return new HttpProxyCacheServer.Builder(context)
                // 设置最大缓存容量：1GB=1*1024*1024*1024
                .maxCacheSize(1024L * 1024 * 1024)
                // 自定义文件命名生成器（含MD5命名逻辑）
                .fileNameGenerator(new VideoFileNameGenerator())
                .build(); // 构建缓存代理实例
    }

    /**
     * 检查视频是否已经被缓存，当前始终返回 false
     */
    public static boolean isCached(Context context, String videoUrl) {
        return false;
    }

    /**
     * 检查是否启用了预加载功能，当前始终返回 false
     */
    public static boolean isPreloadEnabled(Context context) {
        return false;
    }
}
