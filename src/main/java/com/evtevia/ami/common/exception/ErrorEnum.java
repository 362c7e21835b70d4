/*
 * Fixed set of error codes, each pairing an English content string with a Chinese remark; the
 * constant name serves as the code, and toString joins all three into one line.
 */
package com.evtevia.ami.common.exception;

public enum ErrorEnum {
         F000000("Unknown crash fault", "未知崩溃故障"),
         E000000("Unknown data exception", "未知数据异常"),

         P_00001("No permission to do this operation", "没有权限操作"),
         P_00002("Access token invalid or no longer valid", "AccessToken不正确或者已经过期"),
         P_00003("Unauthorized client IP address", "IP未授权"),
         P_00004("authorized client query invalid", "用户授权不是合法的"),
         P_00005("signature error", "签名错误"),
         P_00006("user query not active", "用户未激活"),
         P_00007("user query not authorized", "用户未授权"),
         P_00008("user not exists", "用户不存在"),
         P_00009("user already exists", "用户已经存在"),
         P_00010("user query not login", "用户未登陆"),
         I_00001("Unsupported open api", "不支持此接口"),
         I_00002("query error", "查询错误"),
         I_00003("connect error", "连接错误"),
         I_00004("result set query empty", "返回空结果"),
         I_00005("operation error", "操作错误"),
         I_00007("param error", "输入参数错误"),
         I_00008("get file meta failed", "不能读取文件元信息"),
         I_00009("service unavailable", "服务不可用"),
         I_00010("service retry error", "服务重试出错"),
         I_00011("service response", "服务响应超时"),
         I_00012("bad request", "用户请求错误"),
         I_00013("user request timeout", "用户请求错误超时"),
         I_00014("user retry error", "用户重试出错"),

         C_00001("network error", "网络错误"),
         C_00002("can not access server", "暂时无法连接服务器"),

         D_00001("data exception", "数据异常");

         private String remark;
         private String content;

         /**
          * Arguments arrive content first, then remark, matching each constant's
          * English-then-Chinese order; swapping the assignments would flip what getContent and
          * getRemark return.
          */
         ErrorEnum(String content, String remark) {
         this.remark = remark;
         this.content = content;
         }

         public String getRemark() {
         return remark;
         }

         public String getContent() {
         return content;
         }

         @Override
         public String toString() {
         // For P_00005 this yields code:P_00005,content:signature error,remark:签名错误, with name()
         // supplying the code part.
         return "code:" + name() + ",content:" + getContent() + ",remark:" + getRemark();
         }
         }
