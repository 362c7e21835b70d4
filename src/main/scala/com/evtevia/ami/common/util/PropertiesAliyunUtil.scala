/*
 * Declares an object in the util package that defines no members.
 */
package com.evtevia.ami.common.util

object PropertiesAliyunUtil {

}
