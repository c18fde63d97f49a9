package com.bratevel;

import android.os.Environment;

import com.bratevel.phone.manger.LoadDataManager;
import com.bratevel.stubserver.StubServer;

import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;

/**
 * A fresh app for each test: the server stand-in running, external storage mounted as a phone has it, and
 * LoadDataManager's singleton dropped (it keeps the context of the test that made it).
 */
public final class FreshApp {
	private FreshApp() {
	}

	public static void start() throws Exception {
		// The server has to be up before any test code issues a request.
		StubServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The field is looked up by name, so renaming it in LoadDataManager fails here at run time
		// with NoSuchFieldException.
		Field f = LoadDataManager.class.getDeclaredField("Instance");
		f.setAccessible(true);
		// A static field, so the target is null; the next getInstance then builds a manager with
		// this test's context.
		f.set(null, null);
	}
}
