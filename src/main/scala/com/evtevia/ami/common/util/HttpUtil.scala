/*
 * Sends HTTP GET, DELETE, PUT, HEAD and POST requests with Apache HttpClient, building a new
 * default client for every call. An optional header argument is parsed as a JSON object, and its
 * keys are copied onto the request. GET, DELETE, PUT and POST then go through executeAndClose,
 * which reads the response body as a string and closes the response and client. HEAD reports only
 * whether the status was 200. POST and HEAD catch and print their own exceptions, while the other
 * three pass failures to the caller. No state is shared between calls.
 */
package com.evtevia.ami.common.util

import com.alibaba.fastjson.{JSON, JSONObject}
import org.apache.http.client.methods._
import org.apache.http.entity.StringEntity
import org.apache.http.impl.client.{CloseableHttpClient, HttpClients}
import org.apache.http.util.EntityUtils

//noinspection ScalaStyle
object HttpUtil extends Serializable {

  //get请求
  def get(url: String, header: String = null): String = {
    // 创建client实例
    val httpClient = HttpClients.createDefault()
    // 创建get实例
    val get = new HttpGet(url)
    // Header is JSON object text such as {"Accept":"application/json"}. Each key becomes a header
    // with its value as a string, and setHeader replaces any earlier header of the same name.
    if (header != null) {
      val json = JSON.parseObject(header)
      json.keySet().toArray().map(_.toString).foreach(key => get.setHeader(key, json.getString(key)))
    }

    // 发送请求
    // 获取返回结果
    executeAndClose(httpClient, get)
  }

  //delete请求
  def delete(url: String, header: String = null): String = {
    // 创建client实例
    val httpClient = HttpClients.createDefault()
    // 创建delete实例
    val delete = new HttpDelete(url)
    if (header != null) {
      val json = JSON.parseObject(header)
      json.keySet().toArray().map(_.toString).foreach(key => delete.setHeader(key, json.getString(key)))
    }

    // 发送请求
    // 获取返回结果
    executeAndClose(httpClient, delete)
  }

  //put请求
  def put(url: String, content: String, header: String = null): String = {
    // 创建client实例
    val httpClient = HttpClients.createDefault()
    // 创建put实例
    val put = new HttpPut(url)
    if (header != null) {
      val json = JSON.parseObject(header)
      json.keySet().toArray().map(_.toString).foreach(key => put.setHeader(key, json.getString(key)))
    }
    // The body is sent as UTF-8, as in post.
    put.setEntity(new StringEntity(content, "UTF-8"))
    // 发送请求
    // 获取返回结果
    executeAndClose(httpClient, put)
  }

  //head请求，状态码为200时返回true，出现异常时也返回true
  def head(url: String, header: String = null): Boolean = {
    // This outer try also covers client creation and header parsing, so bad header JSON lands in
    // the catch below.
    try {
      // 创建client实例
      val httpClient = HttpClients.createDefault()
      // 创建head实例
      val head = new HttpHead(url)
      if (header != null) {
        val json = JSON.parseObject(header)
        json.keySet().toArray().map(_.toString).foreach(key => head.setHeader(key, json.getString(key)))
      }
      // 发送请求
      try {
        val response = httpClient.execute(head)
        // A null response counts as not reachable and yields false without anything to close.
        if (response == null) {
          false
        } else {
          try {
            response.getStatusLine.getStatusCode == 200
          } finally response.close()
        }
      } finally httpClient.close()
    } catch {
      case ex: Exception => {
        println((" Exception", ex))
        true
      }
    }
  }

  //post请求
  def post(url: String, params: String = null, header: String = null): String = {
    // 创建client实例
    var res = ""
    try {
      // The client is built inside the try so that a failure here is printed rather than thrown.
      val httpclient = HttpClients.createDefault
      // 创建post实例
      val httpPost = new HttpPost(url)
      if (header != null) {
        val json = JSON.parseObject(header)
        json.keySet().toArray().map(_.toString).foreach(key => httpPost.setHeader(key, json.getString(key)))
      }

      // With null params the POST is sent with no body.
      if (params != null) {
        httpPost.setEntity(new StringEntity(params, "UTF-8"))
      }

      // 发送请求
      // 获取返回结果
      res = executeAndClose(httpclient, httpPost, "UTF-8")
    } catch {
      // On any failure res keeps its initial empty string, so callers cannot tell an error from an
      // empty body.
      case ex: Exception => println((" Exception", ex))
    }
    res
  }

  /**
   * The response is closed before the client, and the client is closed even when execute or
   * reading throws. A null charset makes EntityUtils use the charset declared in the response, or
   * ISO-8859-1 if none is declared. A response with no entity makes EntityUtils throw.
   */
  private def executeAndClose(httpClient: CloseableHttpClient, request: HttpUriRequest, charset: String = null): String = {
    try {
      val response = httpClient.execute(request)
      try EntityUtils.toString(response.getEntity(), charset) finally response.close()
    } finally httpClient.close()
  }

}
