/*
 * Implements Downloader by turning a location string into a byte array, or null when nothing could
 * be read. download chooses the source by prefix: http-like strings go to getFromHttp, and file:
 * URIs and bare paths go to getFromFile. getFromHttp signs a GET request for a resource under
 * /ywtx/, adding a Date header and an Authorization value from Task.generateAuthorization, then
 * buffers the response body through FlushedInputStream. Each call opens and closes its own streams
 * and HttpClient, so calls share only the static constants.
 */
package com.garbenor.dianxuntong;

import OssClient.Helper;
import OssClient.HttpHandler.Task;
import OssClient.HttpMethod;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import net.tsz.afinal.bitmap.download.Downloader;
import net.tsz.afinal.bitmap.download.SimpleDownloader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

@SuppressLint("DefaultLocale")
public class DXTDownloader implements Downloader{
	/**
	 * Log messages from this class are tagged with the simple name of SimpleDownloader.
	 */
	private static final String TAG = SimpleDownloader.class.getSimpleName();
	/**
	 * Size of the BufferedInputStream wrapped around the HTTP body: 8192 bytes.
	 */
	private static final int IO_BUFFER_SIZE = 8 * 1024;
	/**
	 * Both keys are passed to generateAuthorization on every HTTP request.
	 */
	private static final String AccessKeyId = "YOUR_ACCESS_KEY_ID";
	private static final String AccessKeySecret = "YOUR_ACCESS_KEY_SECRET";
	
	@Override
	public byte[] download(String urlString) {
		byte[] byts = null;
        if (urlString != null) {
            if (urlString.trim().toLowerCase().startsWith("http")){
                // Only CR LF pairs are removed; a lone \n or \r stays in the string.
                byts = getFromHttp(urlString.replace("\r\n", ""));
            }else if (urlString.trim().toLowerCase().startsWith("file:")){
                try {
                    // Only a string that parses as a URI reaches the file checks; a
                    // URISyntaxException is logged and null is returned.
                    File file = new File(new URI(urlString));
                    if(file.exists() && file.canRead()){
                    	byts = getFromFile(file);
                    }
                } catch (URISyntaxException e) {
                    Log.e(TAG, "Error in read from file - " + urlString + " : " + e);
                }
            }else{
                // A string that is neither http nor file: is treated as a plain filesystem path; a
                // missing or unreadable file yields null without logging.
                File file = new File(urlString);
                if(file.exists() && file.canRead()){
                	byts = getFromFile(file);
                }
            }
        }
        return byts;
	}
	
	/**
     * Reads the whole file into a byte array; returns null on failure.
     */
    private byte[] getFromFile(File file){
        byte[] byts = null;
        if(file!=null){
            FileInputStream inputStream = null;
            try {
            	inputStream = new FileInputStream(file);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();     
        		byte[] buffer = new byte[1024];     
        		int len = -1;     
        		// Copies in 1024-byte chunks until read returns -1. An empty file gives a
        		// zero-length array, not null.
        		while ((len = inputStream.read(buffer)) != -1) {     
        			baos.write(buffer, 0, len);     
        		}     
        		byts = baos.toByteArray();  

            } catch (Throwable e) {
                Log.e(TAG, "Error in read from file - " + file + " : " + e);
                // Catching Throwable also covers an OutOfMemoryError from a large file; in that
                // case a collection is requested and null is returned.
                if(e instanceof OutOfMemoryError) System.gc();
            }finally{
                if(inputStream!=null){
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return byts;
    }
    
    /**
     * Downloads the object behind a http or https url with a signed OSS GET request;
     * returns null on failure.
     */
    private byte[] getFromHttp(String urlString){
        byte[] byt = null;
        if(!TextUtils.isEmpty(urlString) && (urlString.contains("http://") || urlString.contains("https://"))){
        	String path = null;
        	try {
				URL url = new URL(urlString);
				path = url.getPath();
				if(TextUtils.isEmpty(path)){
					return null;
				}
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
				return null;
			}

        	String objectkey = path.substring(1);
        	String CanonicalizedResource="/ywtx/"+objectkey;

            if (TextUtils.isEmpty(objectkey)) {
                Log.e(TAG, "Error in downloadBitmap - " + urlString);
                return byt;
            }
            // This one Date string is both signed and sent as the Date header, so the two always
            // carry the same value.
            String Date = Helper.getGMTDate();
            String SignatureStr=Task.generateAuthorization(AccessKeyId, AccessKeySecret, HttpMethod.GET.toString(), "", "", Date, "", CanonicalizedResource);
    		InputStream in = null;
            InputStream is = null;
            HttpClient httpClient = null;
    		try {
    			URI urin = new URI(urlString);
                HttpGet httpGet = new HttpGet(urin);
                httpGet.setHeader("Authorization", SignatureStr);
                httpGet.setHeader("Date", Date);
                httpClient = new DefaultHttpClient();
                HttpParams params = httpClient.getParams();
                // The request fails into the catch block after 8 s without a connection or 30 s
                // without data on the socket.
                HttpConnectionParams.setConnectionTimeout(params, 8000);
                HttpConnectionParams.setSoTimeout(params, 30000);
                HttpResponse response = httpClient.execute(httpGet);
                // Integer division maps the status to its class: 404/100 = 4 and 500/100 = 5
                // return null, while 200 (2) and 304 (3) go on to read the body.
                if (response.getStatusLine().getStatusCode() / 100 > 3) {
                    return byt;
                }
                is = response.getEntity().getContent();
                in = new FlushedInputStream(new BufferedInputStream(is, IO_BUFFER_SIZE));
                ByteArrayOutputStream baos = new ByteArrayOutputStream();     
    			int buffer = -1;     
    			// Reads one byte per call; the BufferedInputStream serves most of these calls from
    			// its buffer rather than from the socket.
    			while ((buffer = in.read()) != -1) {     
    				baos.write(buffer);     
    			}     
    			byt = baos.toByteArray();  
                // Returning here still runs the finally block, which closes both streams and shuts
                // down the client.
                return byt;
            } catch (Exception e) {
                Log.e(TAG, "Error in downloadBitmap - " + urlString + " : " + e);
    		}finally{
                try {
                	if (is != null) {
                        is.close();
                    }
                	if(in!=null){
                		in.close();
                	}
                } catch (IOException e) {
                }
                if (httpClient != null) {
                    // A new DefaultHttpClient is built on each call, so its connection manager is
                    // shut down here to release its connections.
                    httpClient.getConnectionManager().shutdown();
                }
            }
        }else {
            Log.e(TAG, "Error in downloadBitmap - " + urlString);
        }
        return byt;
    }
	/**
	 * Wraps a stream so that skip keeps going until n bytes are skipped or the stream ends,
	 * instead of stopping when the wrapped skip returns 0.
	 */
	public class FlushedInputStream extends FilterInputStream {  
		  
	    public FlushedInputStream(InputStream inputStream) {  
	        super(inputStream);  
	    }  
	  
	    @Override  
	    public long skip(long n) throws IOException {  
	        long totalBytesSkipped = 0L;  
	        while (totalBytesSkipped < n) {  
	            long bytesSkipped = in.skip(n - totalBytesSkipped);  
	            // When the wrapped skip makes no progress, one byte is read to test for end of
	            // stream: -1 stops the loop, otherwise it counts as one skipped byte. Example: for
	            // n = 3, with skips returning 0 and then 2, the result is 1 (read) + 2 = 3.
	            if (bytesSkipped == 0L) {  
	                  int by_te = read();  
	                  if (by_te < 0) {  
	                      break;  
	                  } else {  
	                      bytesSkipped = 1;   
	                  }  
	            }  
	            totalBytesSkipped += bytesSkipped;  
	        }  
	        return totalBytesSkipped;  
	    }  
	  
	  
	}  
}
