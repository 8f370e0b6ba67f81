/*
 * Common reply fields, a code and its description, filled by Gson.
 */
package com.brataren.pubbenefit.cmmon.network.response;

public class ResponseResult {
    public int respCode;
    public String respDesc;
}
