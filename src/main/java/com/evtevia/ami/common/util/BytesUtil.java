package com.evtevia.ami.common.util;

import org.apache.hadoop.hbase.util.Bytes;

import java.math.BigDecimal;

/**
 * 字节工具:与 HBase Bytes 相同的编码(UTF-8 字符串,大端数值)
 */
public class BytesUtil {

    public static byte[] add(byte[] a, byte[] b) {
        return Bytes.add(a, b);
    }

    public static byte[] add(byte[] a, byte[] b, byte[] c) {
        return Bytes.add(a, b, c);
    }

    public static byte[] add(byte[] a, byte[] b, byte[] c, byte[] d) {
        return Bytes.add(new byte[][]{a, b, c, d});
    }

    public static byte[] add(byte[][] arrays) {
        return Bytes.add(arrays);
    }

    public static byte[] toBytes(String s) {
        return Bytes.toBytes(s);
    }

    public static byte[] toBytes(boolean b) {
        return Bytes.toBytes(b);
    }

    public static byte[] toBytes(short val) {
        return Bytes.toBytes(val);
    }

    public static byte[] toBytes(int val) {
        return Bytes.toBytes(val);
    }

    public static byte[] toBytes(float f) {
        return Bytes.toBytes(f);
    }

    public static byte[] toBytes(double d) {
        return Bytes.toBytes(d);
    }

    public static byte[] toBytes(long val) {
        return Bytes.toBytes(val);
    }

    public static byte[] toBytes(BigDecimal val) {
        return Bytes.toBytes(val);
    }

    public static String toString(byte[] b) {
        return Bytes.toString(b);
    }

    public static byte[] fromHex(String hex) {
        return Bytes.fromHex(hex);
    }
}
