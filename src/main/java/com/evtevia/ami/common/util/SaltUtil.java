/*
 * Produces hex strings for salting row keys and for region split points. getSalt maps a hash to a
 * bucket from 0 to preSplits-1, formatted as four hex digits. The getPreSpits variants list the
 * boundaries 1 to preSplits-1 in the same format, as strings, as default-charset bytes or as
 * hex-decoded bytes.
 */
package com.evtevia.ami.common.util;

/**
 * @description: [ Salt 工具类 ]
 */

public class SaltUtil {

    /**
     * Matches the four-digit width that the %04x formats below produce.
     */
    public final static int SALT_LENGTH = 4;

    /**
     * 获取具有有序性的空间分区值
     *
     * @param preSplits 空间分区数
     */
    public static String[] getPreSpits(int preSplits) {
        // preSplits of 1 or less gives null; otherwise there are preSplits-1 boundaries. For
        // example, 4 gives "0001", "0002" and "0003", with no boundary for bucket 0.
        if (preSplits - 1 > 0) {
            String[] splits = new String[preSplits - 1];
            for (int i = 0; i < preSplits - 1; i++) {
                splits[i] = getPreSplit(i + 1);
            }
            return splits;
        }
        return null;
    }

    /**
     * 获取具有有序性的空间分区值
     *
     * @param preSplits 空间分区数
     */
    public static byte[][] getPreSpits4Bytes(int preSplits) {
        if (preSplits - 1 > 0) {
            byte[][] splits = new byte[preSplits - 1][];
            for (int i = 0; i < preSplits - 1; i++) {
                // getBytes uses the platform default charset.
                splits[i] = getPreSplit(i + 1).getBytes();
            }
            return splits;
        }
        return null;
    }

    /**
     * 获取具有有序性的空间分区值
     *
     * @param preSplits 空间分区数
     * @return 返回Hex格式的预分区存储值
     */
    public static byte[][] getPreSpits4HexBytes(int preSplits) {
        if (preSplits - 1 > 0) {
            byte[][] splits = new byte[preSplits - 1][];
            for (int i = 0; i < preSplits - 1; i++) {
                String value = getPreSplit(i + 1);
                splits[i] = BytesUtil.fromHex(value);
            }
            return splits;
        }
        return null;
    }

    /**
     * 获取空间分区值
     *
     * @param order 空间分区值
     */
    public static String getPreSplit(int order) {
        // Zero-pads to at least four lowercase hex digits; orders above 0xffff produce longer
        // strings, which no longer sort numerically against four-digit ones.
        return String.format("%04x", order);
    }

    /**
     * 获取空间分区值
     *
     * @param length 十六进制字符串长度
     * @param order  空间分区值
     */
    public static String getPreSplit(int length, int order) {
        return String.format("%0" + length + "x", order);
    }

    /**
     * 获取SaltValue rowKey salt值
     *
     * @param hashCode  对应Rowkey除去salt值的字符串
     * @param preSplits region数量
     * @return
     */
    public static String getSalt(int hashCode, int preSplits) {
        if (preSplits > 0) {
            // The remainder lies between -(preSplits-1) and preSplits-1, so its absolute value is
            // a valid bucket index; the format matches getPreSplit, so salts line up with the
            // split boundaries.
            return String.format("%04x", Math.abs(hashCode % preSplits));
        }
        return null;
    }

    /**
     * 获取SaltValue
     * @param hashCode
     * @param preSplits
     * @return
     */
    public static int getSaltValue(int hashCode, int preSplits) {
        if (preSplits > 0) {
            // Gives the same bucket as getSalt, but as an int, and preSplits of 0 or less gives 0
            // instead of null.
            return Math.abs(hashCode % preSplits);
        }
        return 0;
    }
}
