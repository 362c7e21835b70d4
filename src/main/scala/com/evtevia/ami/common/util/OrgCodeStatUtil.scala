/*
 * Rolls up a per-organisation statistics DataFrame to every managing organisation in
 * ARCH.A_MGT_ORG_CHILDS, which the constructor reads into three persisted views. calcOrgStat
 * aggregates child rows into each ancestor per DIST_LV, separately aggregates each org's own rows,
 * and merges both, preferring the roll-up.
 */
package com.evtevia.ami.common.util

import org.apache.spark.sql.expressions.Window
import org.apache.spark.sql.{Column, DataFrame, SparkSession}
import org.apache.spark.sql.functions._

class OrgCodeStatUtil(spark: SparkSession) extends Serializable {

  import spark.implicits._

  private val O_ORG_CHILDS = "ARCH.A_MGT_ORG_CHILDS"
  private val orgColumn = "ORG_CODE"
  private val orgChilds = spark.sql(s"SELECT MGT_ORG_CODE ${orgColumn},CHILD_MGT_ORG_CODE,DIST_LV FROM ${O_ORG_CHILDS}").as("O_ORG_CHILDS").repartition(64).persist()
  /**
   * YN_FLAG is 1 when an org has more than one child row at a DIST_LV, and 0 otherwise.
   */
  private val orgChilds1 = spark.sql(s"SELECT MGT_ORG_CODE ${orgColumn},DIST_LV,IF(COUNT(1)>1,1,0) YN_FLAG FROM ${O_ORG_CHILDS} GROUP BY MGT_ORG_CODE,DIST_LV")
    .as("O_ORG_CHILDS1").repartition(64).persist()
  /**
   * For each org, keeps its self row (child equal to org) with the highest DIST_LV.
   */
  private val orgChilds2 = spark.sql(
    s"SELECT MGT_ORG_CODE ${orgColumn},DIST_LV FROM (SELECT A.MGT_ORG_CODE,A.MGT_ORG_NAME,A.DIST_LV," +
      s"ROW_NUMBER() OVER(PARTITION BY MGT_ORG_CODE ORDER BY DIST_LV DESC) RN FROM ${O_ORG_CHILDS} A WHERE A.CHILD_MGT_ORG_CODE = A.MGT_ORG_CODE) B WHERE B.RN = 1")
    .as("O_ORG_CHILDS2").repartition(64).persist()

  /**
    * 调用该方法需要在Hive中存在O_ORG_CHILDS表
    *
    * @param totalStat     需要计算的结果表
    * @param columns       指标名称相关signal
    * @param groupColumn   组label名称
    * @param includeOrgName 是否显示单位全称，0：否，1：是
    * @return
    */
  def calcOrgStat(totalStat: DataFrame, columns: Seq[Column], groupColumn: Array[String], includeOrgName: String = "0", numPartitions: Int = 64): DataFrame = {
    // DIST_LV is added unless it is already given in upper or lower case, so results are always
    // split by level. The input's own DIST_LV is dropped below, so the hierarchy's level is used
    // instead.
    val groupColumn1 = if (!groupColumn.contains("DIST_LV") && !groupColumn.contains("dist_lv")) Array("DIST_LV") ++ groupColumn else groupColumn
    val groupColumn2 = Array(orgColumn, "YN_FLAG") ++ groupColumn1
    // columns must be non-empty, since its head is taken.
    val stationStat1 = totalStat.drop("DIST_LV").as("T").join(orgChilds.as("O"), $"T.MGT_ORG_CODE" === $"O.CHILD_MGT_ORG_CODE")
      .groupBy(orgColumn, groupColumn1: _*).agg(columns.head, columns.tail: _*)
      .join(orgChilds1, Seq(orgColumn, "DIST_LV"))
      .withColumn("FLAG", lit(2)).repartition(numPartitions).persist()

    val stationStat2 = totalStat.drop("DIST_LV").as("T").join(orgChilds2.as("O"), $"T.MGT_ORG_CODE" === $"O.ORG_CODE")
      .groupBy(orgColumn, groupColumn1: _*).agg(columns.head, columns.tail: _*)
      .withColumn("YN_FLAG", lit(0)).withColumn("FLAG", lit(3)).repartition(numPartitions).persist

    // Rows sharing org, YN_FLAG, DIST_LV and group values collapse to one, keeping the roll-up
    // (FLAG 2) over the self aggregate (FLAG 3). Self rows carry YN_FLAG 0, so only roll-ups with
    // YN_FLAG 0 can collide with them.
    val stationStat3: DataFrame = stationStat1.unionByName(stationStat2).withColumn("RN", row_number()
      .over(Window.partitionBy(groupColumn2.head, groupColumn2.tail: _*)
        .orderBy($"FLAG"))).filter("RN = 1").drop("FLAG", "RN")
      .withColumnRenamed(orgColumn, "MGT_ORG_CODE")
    // Any value other than "0" left-joins the org name by code and level.
    if (includeOrgName == "0") {
        stationStat3
    } else {
      val orgChilds3 = spark.sql(s"SELECT MGT_ORG_CODE,MGT_ORG_NAME,DIST_LV FROM ${O_ORG_CHILDS}").distinct().repartition(64).persist()
      stationStat3.join(orgChilds3, Seq("MGT_ORG_CODE", "DIST_LV"),"LEFT")
    }
  }

}

object OrgCodeStatUtil extends Serializable {
  def apply(spark: SparkSession): OrgCodeStatUtil = new OrgCodeStatUtil(spark)
}
