/*
 * Uploads one local file to a URL as a single multipart/form-data POST and reports the outcome
 * once to an optional listener. run builds the request body by hand, streams the file into it,
 * then turns the reply into a NetBaseResult via NetHttp. On HTTP 200 it passes the response text,
 * on any other status the status code, and when anything throws the exception code. A null or
 * empty URL makes run return without calling the listener.
 */
package com.eldavo.app.net;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpFileRunnable implements Runnable {
	private NetResultListener mListener;
	private String mUrl;
	private String mPath;

    public UpFileRunnable(String url,String path,NetResultListener l) {
    	this.mListener = l;
    	this.mUrl= url;
    	this.mPath = path;
    }

    @Override
	public void run() {
    	final String strBoundary = "*****";
    	final String strPrefix = "--";
    	final String strLineEnd = "\r\n";
    	
		if(this.mUrl!=null&&!"".equals(this.mUrl)){
			try {
				URL url = new URL(this.mUrl);
				HttpURLConnection con = (HttpURLConnection) url.openConnection();
				con.setDoInput(true);
				con.setDoOutput(true);
				con.setUseCaches(false); 
				con.setRequestMethod("POST");      
				con.setRequestProperty("Connection", "Keep-Alive");
				con.setRequestProperty("Charset", "UTF-8");
				con.setRequestProperty("Content-Type","multipart/form-data;boundary="+strBoundary);
				DataOutputStream ds = new DataOutputStream(con.getOutputStream());
				// The body is laid out as "--*****", the part headers, a blank line, the raw file
				// bytes, then a closing "--*****--"; the boundary here must match the one declared
				// in the Content-Type header above.
				ds.writeBytes(strPrefix + strBoundary + strLineEnd);
				ds.writeBytes("Content-Disposition: form-data; name=\"file\";filename=\"" + this.mPath +"\""+ strLineEnd);
				ds.writeBytes(strLineEnd);
				FileInputStream fStream = new FileInputStream(new File(this.mPath));  
				int bufferSize = 1024;
				byte[] buffer = new byte[bufferSize];  
				int length = -1;  
				// Copies the file in chunks of up to 1024 bytes, writing only as many bytes as
				// each read returned.
				while((length=fStream.read(buffer))!= -1){  
					ds.write(buffer, 0, length);
			    }
				ds.writeBytes(strLineEnd);
				ds.writeBytes(strPrefix + strBoundary + strPrefix + strLineEnd);
				fStream.close();
				ds.flush();
				int resposneCode = con.getResponseCode();
				if(resposneCode == HttpURLConnection.HTTP_OK){
					InputStream is = con.getInputStream();
					StringBuilder sbResult=new StringBuilder();
			        if(is!=null){
			        	BufferedReader reader=new BufferedReader(new InputStreamReader(is,"UTF-8"));
				        String strLine=null;
				        // readLine drops line breaks, so a multi-line reply reaches the parser
				        // joined into one string.
				        while((strLine=reader.readLine())!=null){
				            sbResult.append(strLine );
				        }
				        reader.close();
				        is.close();
			        }
			        String str = sbResult.toString();
					if(mListener!=null){
						mListener.onResult(NetHttp.getNetBaseResult(str));
					}
					ds.close();
					return;
				}else{
					if(mListener!=null){
						mListener.onResult(NetHttp.getNetBaseResult(resposneCode));
					}
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				if(mListener!=null){
					mListener.onResult(NetHttp.getNetBaseResult(NetHttp.NET_RESULT_EXCEPTION_ERRO));
				}
			}
		}
	}

}
