package com.branoro.ac.oversea.beans;

import java.io.Serializable;

/**
 * The app server's answer: {"errCode":"0","errMsg":"...","result":...}. errCode "0" is success;
 * result is kept as JSON text (an object or array answer arrives as its JSON), which the callers
 * parse into their own beans.
 */
public class ResultModel implements Serializable {
    private String errCode;
    private String errMsg;
    private String result;

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
