/*
 * Opens image streams for URIs that the base downloader passes to getStreamFromOtherSource. An
 * existing local file path is read from disk, and a path whose part before the first slash is an
 * IP address is fetched with an HTTP GET; anything else returns null.
 */
package com.dalnotra.imageloader;

import android.content.Context;

import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.SyncHttp;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片加载器：本地文件或以IP地址开头的网络路径
 */
public class FinalImageDownLoader extends BaseImageDownloader {

	public FinalImageDownLoader(Context context) {
		super(context);
	}

	@Override
	protected InputStream getStreamFromOtherSource(String uri, Object extra)
			throws  IOException {
		//如果路径不存在，则先判断是否有IP地址，在下载
		File file = new File(uri);
		if(file != null && file.exists())
			return new FileInputStream(file);	 
		else{
			//判断是否有IP地址，有则下载网络的
		    String uriPath = uri.substring(0, uri.indexOf("/"));	
		    if(AbStrUtil.isIPAddress(uriPath))
			   return SyncHttp.httpGet("http://" + uri);
		    else
		    	return null;
		}
	}
}
