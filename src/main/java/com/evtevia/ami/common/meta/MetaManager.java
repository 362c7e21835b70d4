package com.evtevia.ami.common.meta;

import com.evtevia.ami.common.bean.MetaType;
import com.evtevia.ami.common.bean.PlatformType;
import com.evtevia.ami.common.bean.RunMode;

import java.io.IOException;
import java.io.Serializable;
import java.net.MalformedURLException;

/**
 * 管理和获取需要进行存储的算存库的元数据信息
 * @param <T> 元数据类型
 */
public interface MetaManager<T> extends Serializable {

    /**
     * 获取平台类型
     * @return 平台类型
     */
    PlatformType getPlatformType();

    /**
     * 获取运行模式
     * @return 运行模式
     */
    RunMode getRunMode();

    /**
     * 获取存库元数据的获取方式类型
     * @return 获取方式
     */
    MetaType getMetaType();

    /**
     * 获取存库元数据的存放路径信息。
     * @return 路径。对于不同的存放方式,获取的路径含义不一样。
     * @see MetaType 不同获取方式表示的具体含义
     */
    String getMetaPath();

    /**
     * 元数据初始化，此接口实现时主要负责读取全部元数据信息到内存中
     * @throws IOException IO异常
     */
    void init() throws IOException;

    /**
     * 资源关闭
     */
    void close();

    /**
     * 返回某个具体应用的元数据信息
     * @param appCode 应用代码
     * @return 应用程序元数据信息
     * @throws MalformedURLException 异常
     */
    T getMeta(String appCode) throws MalformedURLException;
}
