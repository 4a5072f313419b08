/*
 * Turns on autofocus as soon as the camera preview starts successfully.
 */
package com.fendatro.guide.application.setting.video;

import com.yixia.weibo.sdk.MediaRecorderNative;

public class MediaRecorder extends MediaRecorderNative {

	@Override
	protected void onStartPreviewSuccess() {
		super.onStartPreviewSuccess();
		setAutoFocus();
	}
}
