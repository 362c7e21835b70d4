/*
 * Maps a salt string to a zero-padded, four-digit hex bucket: abs(hashCode % preSplit).
 */
package com.evtevia.ami.common.util;

import org.apache.commons.lang3.StringUtils;

/**
 * 哈希取余算法
 * 如果入参saltColumn为空将会抛出空指针异常
 */
public class HashUtil {
	public static String hashRk(String saltColumn,Integer preSplit){
		return StringUtils.leftPad(Integer.toHexString(Math.abs(saltColumn.hashCode()%(preSplit))),4,"0");
	}
}
