/*
 * Decrypts the password argument using salt as the Jasypt encryptor password.
 */
package com.evtevia.ami.common.util

import org.jasypt.encryption.pbe.StandardPBEStringEncryptor

//noinspection ScalaStyle
object JasyptUtil {

  def decrypt(password: String, salt: String): String = {
    val decryptor: StandardPBEStringEncryptor = new StandardPBEStringEncryptor
    decryptor.setPassword(salt)
    decryptor.decrypt(password)
  }
}
