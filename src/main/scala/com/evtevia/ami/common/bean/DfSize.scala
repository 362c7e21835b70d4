/*
 * Twelve size labels; ids follow declaration order, XXXXL 0 through FOUR 11.
 */
package com.evtevia.ami.common.bean

object DfSize extends Enumeration {
  val XXXXL, XXXL, XXL, XL, L, M, S, XS, XXS, ONE, TWO, FOUR = Value
}
