/*
 * Sends a string body to a URL by POST and reports the outcome to a Handler, so run is meant to
 * run off the UI thread. A non-empty response is cut to start at its first "{" and sent with what
 * 1 and the text as obj. An IOException gives what 4 and a ClientProtocolException gives what 3.
 * An empty body leaves what at its default 0 with no obj.
 */
package com.symetor.transfer.hzd;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.client.ClientProtocolException;

public class HttpPostTask implements Runnable {

	private String url;
	private String postData;
	private Handler handler;
	private Context context;
	public HttpPostTask(Context context, Handler handler, String url, String postData){
		this.context = context;
		this.handler = handler;
		this.url = url;
		this.postData = postData;
	}
	@Override
	public void run() {
		String data = "";
		Message message = new Message();
		PrintWriter out = null;
		BufferedReader reader = null;
		try {
			URL realUrl = new URL(this.url);
			// 打开和URL之间的连接
			URLConnection conn = realUrl.openConnection();
			// 设置通用的请求属性
			conn.setRequestProperty("accept", "*/*");
			conn.setRequestProperty("connection", "Keep-Alive");
			conn.setRequestProperty("user-agent",
					"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
			// 发送POST请求必须设置如下两行
			conn.setDoOutput(true);
			conn.setDoInput(true);
			// 获取URLConnection对象对应的输出流
			out = new PrintWriter(conn.getOutputStream());
			// 发送请求参数
			out.print(this.postData);
			// flush输出流的缓冲
			out.flush();
			// 获取输入流读取URL的响应
			InputStream in = conn.getInputStream();
			// The buffer is sized from the Content-Length header and filled by a single read call.
			byte[] temp = new byte[conn.getContentLength()];
			if(in.read(temp) > 0){
				data = new String(temp, "UTF-8");
			}
			if(data != null && !"".equals(data)){
				if( data.contains("{")){
					// Drops any prefix before the first brace, so "OK{"a":1}" becomes "{"a":1}".
					data = data.substring(data.indexOf("{"), data.length());
				}
				message.what = 1;
				message.obj = data;
			}
		} catch (ClientProtocolException e2) {
			message.what = 3;
			e2.printStackTrace();
		} catch (IOException e3) {
			message.what = 4;
			e3.printStackTrace();
		}finally{
			try{
				if(out != null){
					out.close();
				}
				if(reader != null){
					reader.close();
				}
			}
			catch(IOException e4){
				e4.printStackTrace();
			}
		}
		
		// Runs after the finally block has closed the streams, so the handler gets exactly one
		// message on every path shown.
		handler.sendMessage(message);

	}

}
