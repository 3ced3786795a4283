package com.qualelin.cache;

import android.graphics.Bitmap;

import com.qualelin.TV.Exception.TrueMapException;

/**
 * @class Cache
 * @brief 缓存
 */
public interface Cache {
    /**
     * Cache: 初始化，设置缓存地址、数据库名，需要指定路径
     *
     * @param path
     *            Cache路径
     */

    public void initialize(String path) throws TrueMapException;

    /**
     * Cache:初始化，设置缓存地址、数据库名，需指定路径、数据库名称
     *
     * @param path
     *            Cache路径
     * @param name
     *            数据库名称
     */
    public void initialize(String path, String name) throws TrueMapException;

    /**
     * Cache:退出
     */
    public void deinitialize() throws TrueMapException;

    /**
     * Cache:配置日志
     *
     * @param isLog
     */
    public void setCacheLog(boolean isLog) throws TrueMapException;

    /**
     * Cache:添加瓦片数据到缓存Cache:
     *
     * @param imgID
     *            图源ID
     * @param x
     *            X
     * @param y
     *            Y
     * @param scale
     *            比例尺
     * @param type
     *            地图类型
     * @param bmp
     *            图片数据
     */
    public void put(String imgID, int x, int y, int scale, int type, Bitmap bmp) throws TrueMapException;

    /**
     * Cache:判断缓存中是否包含指定指定的图元
     *
     * @param imgID
     *            图源ID
     * @param x
     *            X
     * @param y
     *            Y
     * @param scale
     *            比例尺
     * @param type
     *            地图类型
     * @return boolean
     */
    public boolean contains(String imgID, int x, int y, int scale, int type) throws TrueMapException;

    /**
     * Cache:从缓存中获取Bitmap数据
     *
     * @param imgID
     *            图源ID
     * @param x
     *            X
     * @param y
     *            Y
     * @param scale
     *            比例尺
     * @param type
     *            地图类型
     * @return Bitmap
     */

    public Bitmap get(String imgID, int x, int y, int scale, int type) throws TrueMapException;

    /**
     * Cache:设置最大缓存容量，单位KB、默认20MB
     *
     * @param KB
     */
    public void setCacheLIM(float KB) throws TrueMapException;

    /**
     * Cache:获取当前最大缓存容量
     */
    public float getCacheLIM() throws TrueMapException;

    /**
     * Cache:清除缓存数据
     */

    public void clearCahce() throws TrueMapException;

}
