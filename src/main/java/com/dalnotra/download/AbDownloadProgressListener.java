package com.dalnotra.download;

/**
 * @description：基础的请求监听
 */
public interface AbDownloadProgressListener {
	/**
	 * 监听下载数量的变化,如果不需要了解实时下载的数量,可以设计为按预计的数量佰分比来调用
	 * 
	 * @param downloadSize
	 */
	public void onDownloadSize(long downloadSize);

}
