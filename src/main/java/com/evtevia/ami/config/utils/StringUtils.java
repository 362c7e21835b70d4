/*
 * Null-tolerant blank checks in which the literal text "null" also counts as blank, plus zero
 * left-padding. The Object overloads trim toString() before checking.
 */
package com.evtevia.ami.config.utils;

public final class StringUtils{
	private StringUtils(){}

	private static boolean _isBlank(String str){
		int strLen;
		if(str == null || (strLen = str.length()) == 0){
			return true;
		}
		for(int i = 0; i < strLen; i++){
			if(!Character.isWhitespace(str.charAt(i))){
				return false;
			}
		}
		return true;
	}

	public static String trim(String str){
		return str == null ? null : str.trim();
	}

	public static boolean isNotBlank(String str){
		// isNotBlank("null") and isNotBlank(" ") both return false.
		return !"null".equals(str) && !_isBlank(str);
	}

	public static boolean isBlank(String str){
		return "null".equals(str) || _isBlank(str);
	}

	public static boolean isNotBlank(Object o){
		if(o==null )
			return false;
		// The value is trimmed, so an object whose text is " null " counts as blank.
		return isNotBlank(trim(o.toString()));
	}

	public static boolean isBlank(Object o){
		if(o==null )
			return true;
		return isBlank(trim(o.toString()));
	}

	public static boolean isNotBlank(Object...objs){
		// An empty or null array gives false; otherwise every element must be non-blank.
		if(objs == null || objs.length == 0){
			return false;
		}
		for(Object object : objs){
			if(isBlank(object)){
				return false;
			}
		}
		return true;
	}

	/**
	 * Left-pads with zeros up to len, so ("7", 3) gives "007". An id already len long or longer is
	 * returned unchanged, and a null id throws.
	 */
	public static String addZero(String id, int len){
		StringBuffer newId = new StringBuffer();
		for(int i  = 0; i<len-id.length() ;i++){
			newId.append("0");
		}
		newId.append(id);
		return newId.toString();
	}

	//test
	public static void main(String[] args){
		Object obj ="";
		System.out.println(StringUtils.isNotBlank(obj));
		System.out.println(StringUtils.isNotBlank(""));
		System.out.println(StringUtils.isNotBlank("1"));
		System.out.println(StringUtils.isBlank(obj));
		System.out.println(StringUtils.isBlank(""));
		System.out.println(StringUtils.isBlank("1"));
	}
}
