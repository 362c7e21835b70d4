package com.evtevia.ami.common.exception;

/**
 * 计算程序异常:错误码(ErrorEnum)加错误信息
 */
public class ComputerException extends Exception {

    private final ErrorEnum errorCode;

    private final String errorMsg;

    public ComputerException(ErrorEnum errorCode, String errorMsg) {
        super(errorCode.name() + ":" + errorMsg);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public ErrorEnum getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
