/*
 * Hosts the native engine in an OpenGL ES 2 surface and forwards lifecycle commands, touches and
 * keys to it. Every NativeLib call runs on the GL thread: the renderer callbacks already run
 * there, and tell queues the rest with queueEvent.
 */
package cn.Draremex.util;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GL2JNIView extends GLSurfaceView
{
	public GL2JNIView(Context context) {
		super(context);
		setEGLContextClientVersion(2);
		setRenderer(new Renderer() {
			public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			}
			public void onSurfaceChanged(GL10 gl, int width, int height) {
				// This runs on every surface size change, not just the first, so the engine can be
				// initialised again with new dimensions.
				NativeLib.init(getContext().getAssets(), width, height);
			}
			public void onDrawFrame(GL10 gl) {
				NativeLib.step();
			}
		});
	}

	private void tell(final int type, final int x, final int y, final int state) {
		queueEvent(new Runnable() {
			public void run() {
				NativeLib.tell(type, x, y, state);
			}});
	}

	public void Start() {
		onResume();
		tell(NativeLib.Command, 0, 0, NativeLib.COMMAND_CODE_START);
	}

	public void Stop() {
		tell(NativeLib.Command, 0, 0, NativeLib.COMMAND_CODE_STOP);
		onPause();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Coordinates are truncated to int and the action code goes in the state slot, so every
		// touch is consumed here.
		tell(NativeLib.Motion_Event, (int)event.getX(), (int)event.getY(), event.getAction());
		return true;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The key code rides in the x slot, and every key, including back, is consumed.
		tell(NativeLib.KEY_EVENT, event.getKeyCode(), 0, event.getAction());
		return true;
	}
}
