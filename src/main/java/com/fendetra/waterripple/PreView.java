/*
 * Shows the live ripple on a RenderScript surface and plays water sounds when the view is touched.
 * surfaceCreated reads the "setinfo" preferences and creates the RenderScriptGL context and the
 * SoundPool. surfaceChanged then attaches the surface. On its first call it also builds the
 * RippleRenderer, applies the saved speed, size, click and sound settings, and binds the script;
 * later calls only resize it. So surfaceCreated must run first, because loadSettings needs prefs.
 * Touch events go to the renderer, and detaching from the window releases the renderer, the
 * context and the pool.
 */
package com.fendetra.waterripple;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.renderscript.RSSurfaceView;
import android.renderscript.RenderScript;
import android.renderscript.RenderScriptGL;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.fendetra.waterripple.renderer.RippleRenderer;
import com.fendetra.waterripple.utils.AppConfig;

import java.util.HashMap;

public class PreView extends RSSurfaceView{

	private Context context;
	private RenderScriptGL renderScript;
	private RippleRenderer renderer;
	
	private SoundPool soundPool;
	private HashMap soundIds;
	private int dropStream;
	
	private boolean  touchActive ;
	
	private SharedPreferences prefs;
	/**
	 * The defaults here (5.0 for speed and size, true for both flags) match those SettingActivity
	 * shows, so an unset preference looks the same on both screens. Call this only after the
	 * renderer exists.
	 */
	private void loadSettings() {
		AppConfig.speed = prefs.getFloat("speed",5.0f);
		AppConfig.size = prefs.getFloat("size",5.0f);
		renderer.onOffsetChanged(AppConfig.speed, AppConfig.size);
		
		AppConfig.clickEnabled = prefs.getBoolean("isClick", true);
		AppConfig.soundEnabled = prefs.getBoolean("isSound", true);
		
	}
	/**
	 * Each field is set to null after release, so a later surfaceCreated or surfaceChanged builds
	 * a fresh instance instead of reusing a released one.
	 */
	private void releaseResources() {
		
		if (renderer != null) {
			renderer.unbindScript();
			renderer = null;
		}
		if (renderScript != null) {
			// Detaches the surface from the context before the context is destroyed.
			renderScript.setSurface(null, 0, 0);
			renderScript.destroy();
			renderScript = null;
		}
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		releaseResources();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchActive = true;
			renderer.onTouchMove(event);
			if(AppConfig.clickEnabled)
				renderer.onTap(event);

			if(AppConfig.soundEnabled)
			 dropStream = soundPool.play((Integer)soundIds.get(1), 1, 1, 5, 0, 1);
			break;
		case MotionEvent.ACTION_MOVE: 
			 
			renderer.onTouchMove(event);
				
				// Pauses 100 ms on every move event before the sound check below.
				try {
					Thread.sleep(100);
					
				} catch (InterruptedException e) {
					 
				}
				// touchActive makes the switch from drop to water sound happen once per gesture.
				// The first move after a down stops the drop stream, plays the water sound (key 2)
				// and clears the flag, so further moves only ripple.
				if(AppConfig.soundEnabled&&touchActive&&soundIds.size()>0)
				{
					soundPool.stop(dropStream);
					soundPool.play((Integer)soundIds.get(2), 1, 1, 5, 0, 1);
					touchActive = false;
				}
			
			break;
		}

		// Consuming every event keeps the move events of the gesture coming to this view.
		return true;
	}
	
 
	
	 
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		super.surfaceChanged(holder, format, w, h);  
		// The context is null only if surfaceCreated has not run or resources were released.
		if (renderScript != null) {
			renderScript.setSurface(holder, w, h);
		}
		// 初始化渲染器
		if (renderer == null) {
			// The renderer is created at the first surface size. Settings are pushed into it after
			// initialize and before bindScript.
			renderer = new RippleRenderer(w, h, context);
			renderer.initialize(renderScript,getResources(), false);
			loadSettings();
			
			renderer.bindScript();
		} else {
			renderer.setSize(w, h);
		}
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		super.surfaceCreated(holder);
		prefs = context.getSharedPreferences("setinfo", Context.MODE_PRIVATE);
		  
		// 设置surface和配置
		RenderScriptGL.SurfaceConfig sc = new RenderScriptGL.SurfaceConfig(); 
		// A context that already exists is reused when the surface is recreated.
		if (renderScript == null) {
			renderScript = createRenderScriptGL(sc);
		} 
		renderScript.setPriority(RenderScript.Priority.LOW);
		
		 // Up to 10 streams at once on the music stream; keys 1 and 2 hold the load IDs. Like the
		 // context, the pool is kept when the surface is recreated.
		if (soundPool == null) {
			soundPool = new SoundPool(10,AudioManager.STREAM_MUSIC,5);
			soundIds = new HashMap();
			
			soundIds.put(1, soundPool.load(context, R.raw.drop, 5));
			soundIds.put(2, soundPool.load(context, R.raw.water, 5));
		}

	}

	/**
	 * Only this constructor makes the view focusable; the inflated variant below does not.
	 */
	public PreView(Context context) {
		super(context); 
		
		this.context = context;
		setFocusable(true);
		setFocusableInTouchMode(true);
	}
	public PreView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
 
}
