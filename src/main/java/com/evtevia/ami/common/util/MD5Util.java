package com.evtevia.ami.common.util;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * MD5 加盐前缀:取内容 MD5 十六进制串的前 n 位
 */
public class MD5Util {

    public static String md5_1(String content) {
        return DigestUtils.md5Hex(content).substring(0, 1);
    }

    public static String md5_2(String content) {
        return DigestUtils.md5Hex(content).substring(0, 2);
    }
}
