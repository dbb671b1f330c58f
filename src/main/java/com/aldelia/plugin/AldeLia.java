package com.aldelia.plugin;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * The plug-in's threads: Android's main thread, and the game's GL thread, which the game hands in.
 */
public class AldeLia {

	private static Executor _glThread;

	public static void setGLThread(Executor glThread) {
		_glThread = glThread;
	}

	public static void runOnMainThread(Runnable task) {
		new Handler(Looper.getMainLooper()).post(task);
	}

	public static void runOnGLThread(Runnable task) {
		_glThread.execute(task);
	}
}
