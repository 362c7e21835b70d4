/*
 * Finds, for each subtask index, a numeric string key that Flink's key-group hashing routes to
 * that index, and returns an immutable map from index to key. Candidates "0", "1", ... are tried
 * in order, and each one is stored under whichever still-empty index it hashes to.
 */
package com.evtevia.ami.common.util

import org.apache.flink.util.MathUtils

import scala.collection.mutable

object KeySelectorUtil {

  /**
    * 计算各Flink子任务对应处理的MurmurHashString字符串
    * 【注】模拟Flink底层的KeyGroup分配机制
    *
    * @param subTaskNum     任务并行子任务数量
    * @param maxParallelism 最大并行度
    * @return
    */
  def getSubTaskIndex2MurmurHashStringMap(subTaskNum: Int, maxParallelism: Int = 128) = {

    val subTaskIndex2MurmurHashStringMap = mutable.Map[Int, String]()
    for (currentSubTaskIndex <- 0 until subTaskNum) {
      var continue = true
      var i = 0
      while (continue) {
        // The search for this index stops only once it has an entry.
        if (subTaskIndex2MurmurHashStringMap.contains(currentSubTaskIndex)) {
          continue = false
        } else {
          val murmurHashString = s"${i}"
          val keyGroupIndex = MathUtils.murmurHash(murmurHashString.hashCode) % maxParallelism
          // Turns the key group into a subtask index; with subTaskNum 4 and maxParallelism 128,
          // key group 70 gives 280 / 128 = 2.
          val computerSubTaskIndex = keyGroupIndex * subTaskNum / maxParallelism
          if (computerSubTaskIndex == currentSubTaskIndex) {
            subTaskIndex2MurmurHashStringMap += (currentSubTaskIndex -> murmurHashString)
          } else {
            // A string that lands on another empty index is kept for that index, so its own pass
            // later stops at once.
            if (computerSubTaskIndex < subTaskNum && !subTaskIndex2MurmurHashStringMap.contains(computerSubTaskIndex)) {
              subTaskIndex2MurmurHashStringMap += (computerSubTaskIndex -> murmurHashString)
            }
          }
          i += 1
        }
      }
    }
    subTaskIndex2MurmurHashStringMap.toMap

  }

}
