package com.evtevia.ami.common.util

import com.evtevia.ami.common.exception.{ComputerException, ErrorEnum}

object DynamicParamHelper extends  Serializable {
  /**
    * replace the params in  params map
    *
    * @param params        source params map
    * @param replaceParams replace value
    * @return
    */
  def replaceAll(params: scala.collection.Map[String, String], replaceParams: scala.collection.Map[String, String]): scala.collection.Map[String, String] = {
    // A null source or replacement map returns the source unchanged. An empty replacement map
    // still sends every value through replace, which then returns null.
    if (params != null && replaceParams != null)
      params.map(param => {
        (param._1, replace(param._2, replaceParams))
      })
    else params
  }

  /**
    * replace the params in source param
    *
    * @param param source param
    *              params in sourceSql's format:${param_name},and the name just consist of letter,number and underline
    *              one example for source param: "select * from lottery where time &lt ${time_param} and date = ${date_p}"
    * @param replaceParams replace value
    *                      if replaceParams = Map("time_param" -> "12:00","date_p" -> "2018-01-01")
    *                      then the return string will be: "select * from lottery where time &lt 12:00 and date = 2018-01-01"
    *                      a null value in replaceParams replaces its param with an empty string
    * @return
    */
      def replace(param:String, replaceParams:scala.collection.Map[String,String]): String = {
      //参数样式
      val paramStringPrefix="${"
      val paramStringPostfix="}"

      val replaceParamStringPrefix="\\$\\{"
      val replaceParamStringPostfix="\\}"

      if(param == null || param.length <= 0) null
      else {
      //分段截取sql，定位每个${}
      var psPreIndex = 0
      var psPostIndex = 0
      var paramName:String = null
      var paramValue:String = null
      var tmpSourceSql = param
      var replaceString:String = null
      // A null or empty replacement map returns null, not the input text.
      if(replaceParams != null && replaceParams.nonEmpty){
        psPreIndex = tmpSourceSql.indexOf(paramStringPrefix)
        while(psPreIndex > -1){
          psPostIndex = tmpSourceSql.indexOf(paramStringPostfix,psPreIndex)
          if(psPostIndex == -1 || psPostIndex - psPreIndex == paramStringPrefix.length)
            throw new ComputerException(ErrorEnum.I_00007,s"convert params string error:error param --> position[$psPreIndex,$psPostIndex]")
          else{
            paramName = tmpSourceSql.substring(psPreIndex+paramStringPrefix.length,psPostIndex)
            // An unknown name stops the scan and returns the text replaced so far, so this
            // placeholder and any later ones stay in place.
            if(!replaceParams.contains(paramName)) return tmpSourceSql
            else {
              paramValue = replaceParams.get(paramName).head
              // replaceAll matches a regex, which is why the braces are escaped. Every copy of the
              // name is replaced in one pass, so "a ${x} b ${x}" with x -> "1" becomes "a 1 b 1".
              replaceString = replaceParamStringPrefix + paramName + replaceParamStringPostfix
              if(paramValue == null)
                tmpSourceSql = tmpSourceSql.replaceAll(replaceString,"")
              else tmpSourceSql = tmpSourceSql.replaceAll(replaceString,java.util.regex.Matcher.quoteReplacement(paramValue.toString))
            }
          }
          // The search starts again from the beginning, because the replacement has shifted the
          // text.
          psPreIndex = tmpSourceSql.indexOf(paramStringPrefix)
        }
        tmpSourceSql
      }else{
        null
      }
      }
  }

}
