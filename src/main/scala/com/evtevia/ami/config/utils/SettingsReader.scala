/*
 * Loads a named classpath resource into a Properties object and logs its parsed contents; any
 * failure is logged and rethrown.
 */
package com.evtevia.ami.config.utils

import java.util.Properties

import org.slf4j.LoggerFactory

object SettingsReader {
	private val log = LoggerFactory.getLogger(this.getClass)

	/**
		* 读取属性文件内容并返回对象
		*
		* @param fileName 属性文件名称
		* @return 属性文件内容对应的Properties对象
		*/
	def read(fileName: String): Properties = {
		val prop = new Properties()
		try {
			val in = this.getClass.getClassLoader.getResourceAsStream(fileName)
			// A missing resource gives a null stream, so load throws and the catch below rethrows
			// it. The close is guarded for that null case.
			try prop.load(in) finally if (in != null) in.close()
			log.info(s"配置文件{${fileName}}内容:${prop}")

		} catch {
			case e: Exception =>
				log.info(s"配置文件{${fileName}}取读错误!")
				throw e
		}

		prop
	}
}
