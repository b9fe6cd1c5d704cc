/*
 * Shared singleton factory that returns a new empty RectF on each call; FaceDetectionTask uses it
 * to fill faceRects.
 */
package com.linecorp.looks.android.task.uls;

import android.graphics.RectF;

import unnamed.ResultCallable;

final class RectFFactory implements ResultCallable {
	private RectFFactory() {
	}

	private static final RectFFactory instance = new RectFFactory();

	public static ResultCallable getFactory() {
		return instance;
	}

	@Override
	public Object call() {
		return new RectF();
	}
}
