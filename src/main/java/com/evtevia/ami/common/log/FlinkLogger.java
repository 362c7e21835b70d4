package com.evtevia.ami.common.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.Serializable;

/**
 * 可随 Flink 算子序列化的日志:只保存类,slf4j Logger 在反序列化后重新获取
 */
public class FlinkLogger implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Class<?> clazz;

    private transient Logger logger;

    private FlinkLogger(Class<?> clazz) {
        this.clazz = clazz;
    }

    public static FlinkLogger getLogger(Class<?> clazz) {
        return new FlinkLogger(clazz);
    }

    private Logger logger() {
        if (logger == null) {
            logger = LoggerFactory.getLogger(clazz);
        }
        return logger;
    }

    public void info(String msg) {
        logger().info(msg);
    }

    public void info(String msg, Throwable t) {
        logger().info(msg, t);
    }

    public void warn(String msg, Throwable t) {
        logger().warn(msg, t);
    }
}
