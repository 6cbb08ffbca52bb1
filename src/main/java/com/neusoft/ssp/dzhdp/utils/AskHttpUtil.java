/*
 * Sends a signed GET request and returns the response body as text. AskHttp first calls
 * createsign, which sorts the parameter names, joins appKey, each name and its value, and secret
 * into one string, hashes it with SHA-1 and renders it as uppercase hex. AskHttp then builds a
 * query string of appkey, sign and every parameter, with names and values URL-encoded as UTF-8,
 * and sends it through a commons-httpclient GetMethod. It reads the body line by line and releases
 * the connection. Checked exceptions from encoding, sending and reading are caught and printed,
 * not thrown.
 */
package com.neusoft.ssp.dzhdp.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.params.HttpClientParams;
import org.apache.commons.httpclient.util.URIUtil;

public class AskHttpUtil{

    /**
     * LEVEL starts at 0, so every E call below reaches the log.
     */
    private LogSwitchableUtil logSwitchableUtil = new LogSwitchableUtil("JYW");

    /**
     * @param appKey appKey
     * @param secret secret
     * @param maps   请求参数
     * @param url    地址
     * @return 响应内容
     */
    public String AskHttp(String appKey, String secret, Map<String, String> maps, String url)
    {
        StringBuilder encryptStrBuilder = new StringBuilder();
        String[] sortedKeys = maps.keySet().toArray(new String[]{});
        Arrays.sort(sortedKeys);
       /*第一步：把字典按Key的字母顺序排序*/
        encryptStrBuilder.append(appKey);
        for (String key : sortedKeys) {
            encryptStrBuilder.append(key).append(maps.get(key));
        }
        encryptStrBuilder.append(secret);
        String toSign = encryptStrBuilder.toString();
        Locale locale = Locale.getDefault();
      /*调用Sign方法 得到签名*/
        String sign = createsign(appKey, secret, maps);
        Log.e("homejo", "-----------------------------------------"
                + "------------------" + url + maps);
       /*第二步：把所有参数名和参数值串在一起*/
        StringBuilder reqStrBuilder = new StringBuilder();
        // Unencoded query, used only for the log line further down.
        reqStrBuilder.append("appkey").append('=').append(appKey);
        reqStrBuilder.append('&').append("sign").append('=').append(sign);

        /*2.1 拼接参数*/
        for (Map.Entry<String, String> entry : maps.entrySet()) {
            String value = entry.getValue();
            reqStrBuilder.append('&');
            reqStrBuilder.append(entry.getKey()).append('=').append(value);
        }
        final String reqStr = reqStrBuilder.toString();

        StringBuffer buffer = null;
        HttpClient client = null;
        HttpMethod method = null;
        buffer = new StringBuffer();
        // org.apache.commons.httpclient.params.HttpClientParams:http参数
        HttpClientParams clientParams = new HttpClientParams();


        //从连接管理器获取连接的超时为 1 秒
        clientParams.setConnectionManagerTimeout(1000);

        client = new HttpClient(clientParams);

        method = new GetMethod(url);

        // url为待访问的地址，若有参数，应使用method.setQueryString()来追加参数

        Log.e("homejo", "req str" + reqStr);

        String reqStrUtf8 = null;
        try {
            // encodeWithinQuery escapes each name and value, including '&' and '=', so only the
            // separators added here split the parameters.
            StringBuilder encodedBuilder = new StringBuilder();
            encodedBuilder.append("appkey").append('=').append(URIUtil.encodeWithinQuery(appKey, "UTF-8"));
            // The sign needs no encoding because it holds only hex digits and capital letters.
            encodedBuilder.append('&').append("sign").append('=').append(sign);
            for (Map.Entry<String, String> entry : maps.entrySet()) {
                encodedBuilder.append('&').append(URIUtil.encodeWithinQuery(entry.getKey(), "UTF-8"))
                        .append('=').append(URIUtil.encodeWithinQuery(String.valueOf(entry.getValue()), "UTF-8"));
            }
            reqStrUtf8 = encodedBuilder.toString();
        } catch (URIException e1) {
            e1.printStackTrace();
        }
        // If encoding threw, reqStrUtf8 is still null at this point.
        method.setQueryString(reqStrUtf8);
        Log.e("homejo", "req str utf " + reqStrUtf8);
        //使用默认配置发送请求
        try {
            // The status code is not checked, so an error response body is read the same way as a
            // success body.
            client.executeMethod(method);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


        //以utf-8读取响应，防止中文乱码
        BufferedReader reader = null;
        try {
            // With no response body, the connection is released and the marker text "reader is
            // null" is returned instead of a body.
            if (method.getResponseBodyAsStream() == null) {
                logSwitchableUtil.E("reader空了");
                method.releaseConnection();
                return "reader is null";
            } else {
                logSwitchableUtil.E("reader不为空");
            }
            reader = new BufferedReader(new InputStreamReader(method.getResponseBodyAsStream(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                // Every line gets the platform line separator appended, so a non-empty result ends
                // with one even if the body did not.
                buffer.append(line).append(System.getProperty("line.separator"));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        //关闭流资源
        try {
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        //释放连接
        method.releaseConnection();


        logSwitchableUtil.E(buffer.toString());

        StackTraceElement[] ste = Thread.currentThread().getStackTrace();
        ste[1].getClassName().endsWith("SelectDefBindingContainer");

        logSwitchableUtil.E(appKey);
        logSwitchableUtil.E(sign);

        // Index 3 of the stack trace is treated as the caller of AskHttp in these log lines.
        logSwitchableUtil.E("called by " + ste[3].getClassName() + "." + ste[3].getMethodName() + "/" + ste[3].getFileName() + "-------------" + maps);
        logSwitchableUtil.E("called by " + ste[3].getClassName() + "." + ste[3].getMethodName() + "/" + ste[3].getFileName() + "-------------" + maps);
        logSwitchableUtil.E("called by " + ste[3].getClassName() + "." + ste[3].getMethodName() + "/" + ste[3].getFileName() + "-------------" + maps);

        return buffer.toString();
    }

    /**
     * @param appKey appKey
     * @param secret secret
     * @param maps   请求参数
     * @return 大写十六进制的SHA签名
     */
    public String createsign(String appKey, String secret, Map<String, String> maps) {
        // String.compareTo orders the names by UTF-16 code units, so uppercase names sort before
        // lowercase ones. Example: appKey k, secret s and params {b=2, a=1} give "ka1b2s". An
        // empty map signs just appKey followed by secret.
        String[] sortedKeys = maps.keySet().toArray(new String[]{});
        Arrays.sort(sortedKeys);
       /*第一步：把字典按Key的字母顺序排序*/
        StringBuilder encryptStrBuilder = new StringBuilder();//拼接第一步的参数
        encryptStrBuilder.append(appKey);
        for (String key : sortedKeys) {
            encryptStrBuilder.append(key).append(maps.get(key));
        }
        encryptStrBuilder.append(secret);

        String encryptStr = encryptStrBuilder.toString();
        // SHA-1 yields 20 bytes, which encodeHex turns into 40 lowercase hex characters before
        // they are uppercased.
        String map = new String(Hex.encodeHex(DigestUtils.sha(encryptStr))).toUpperCase();
        return map;
    }


}
