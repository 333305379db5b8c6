package com.fendetra.waterripple.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.renderscript.RenderScript;
import android.renderscript.RenderScriptGL;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.fendetra.waterripple.R;
import com.fendetra.waterripple.renderer.BaseRenderer;
import com.fendetra.waterripple.utils.AppConfig;
import com.fendetra.waterripple.utils.ToastUtils;

import java.util.HashMap;

/**
 * 水波交互底层类
 */

class WallpaperEngine extends WallpaperService.Engine {
    /**
     * The enclosing service. Engine is an inner class of WallpaperService, so this instance must
     * be passed to service.super().
     */
    final WallpaperSerPar service;

    private BaseRenderer renderer; // 水波背景渲染器

    private RenderScriptGL glContext; // 脚本渲染上下文

    private SharedPreferences prefs;

    WallpaperEngine(WallpaperSerPar service) {
        service.super();
        this.service = service;
        // Settings are read from the private "setinfo" preferences.
        prefs = service.getSharedPreferences("setinfo", Context.MODE_PRIVATE);
    }

    /**
     * Created only in onSurfaceCreated on SDK 10 or higher, and released with the surface. Key 1
     * holds the drop sound and key 2 the water sound; the streams last played of each are kept.
     */
    private SoundPool soundPool;
    private HashMap soundIds;
    private int dropStream, waterStream;

    // 加载设置信息
    private void loadSettings() {
        // Both default to 5. This is called only while renderer is non-null.
        AppConfig.speed = prefs.getFloat("speed", 5);
        AppConfig.size = prefs.getFloat("size", 5);

        renderer.onOffsetChanged(AppConfig.speed, AppConfig.size);

        AppConfig.isClick = prefs.getBoolean("isClick", true);
        AppConfig.isSound = prefs.getBoolean("isSound", true);
    }

    private void releaseResources() {
        // The renderer is unbound before the RenderScript context it was initialized with is
        // destroyed.
        if (renderer != null) {
            renderer.unbindScript();
            renderer = null;
        }

        if (glContext != null) {
            glContext.destroy();
            glContext = null;
        }

        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

    @Override
    public Bundle onCommand(String action, int x, int y, int z, Bundle extras,
                            boolean resultRequested) {

        // Plays the drop sound at full volume, with priority 5, no loop and normal rate, on every
        // command.
        if (AppConfig.isSound && soundPool != null && soundIds.size() > 0)
            dropStream = soundPool.play((Integer) soundIds.get(1), 1, 1, 5, 0, 1);

        if (renderer != null) {
            return renderer.onCommand(action, x, y, z, extras, resultRequested);
        } else {
            return super.onCommand(action, x, y, z, extras, resultRequested);
        }
    }

    /**
     * Called once to initialize the engine. After returning, the engine's
     * surface will be the one that is currently active; if this method is
     * called at a later time, the newly active surface will be passed in here
     * immediately.
     * <p/>
     * <p>You should generally use this to decide if your live wallpaper
     * should be visible to touch events or not, based on user preferences. If
     * touch events are enabled, you will receive {@link #onTouchEvent(android.view.MotionEvent)} calls. If
     * they are not enabled, you will not
     * receive them. The default value is false.
     *
     * @param surfaceHolder The new desired surface as per
     *                      {link #getSurfaceHolder}.
     */
    @Override
    public void onCreate(SurfaceHolder surfaceHolder) {
        super.onCreate(surfaceHolder);

        // Touch must be enabled, or onTouchEvent never receives the moves that drive ripples.
        setTouchEventsEnabled(true);
        surfaceHolder.setSizeFromLayout();
    }

    /**
     * Called right before the engine is going away. After this is called, the
     * surface will be destroyed. The default implementation is empty.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseResources();
    }

    /**
     * Called to inform you of the wallpaper's offsets changing within its
     * contain, corresponding to the container's call to {link
     * android.service.wallpaper.WallpaperService.Engine#setWallpaperOffsets(IBinder,float,float,float,float)}.
     * You can override this method to dynamically move the wallpaper content as the
     * user slides the wallpaper screens.
     * <p/>
     * <p>In order to get this called depends on the {android.service.wallpaper.WallpaperService#ENGINE_MODE_ACTIVE
     * ENGINE_MODE_ACTIVE} mode being set. Depending on the
     * operation mode, if another live wallpaper is
     * shown on top of yours, you may not get this callback.
     *
     * @param xOffset       Offset in the range [0,1] corresponding to how
     *                      the wallpaper should move within its available width/height.
     * @param yOffset       Offset in the range [0,1] corresponding to how
     *                      the wallpaper should move within its available width/height.
     */
    @Override
    public void onOffsetsChanged(float xOffset, float yOffset,
                                 float xOffsetStep, float yOffsetStep, int xPixelOffset,
                                 int yPixelOffset) {

        if (renderer != null)
            renderer.onOffsetsChanged(xOffset, yOffset, xPixelOffset,
                    yPixelOffset);
    }

    /**
     * Called immediately after the surface's size has changed. You should
     * always appropriately relayout yourself. You may use {getDesiredMinimumWidth} and {getDesiredMinimumWidth} to determine if you
     * desired size. Of course you should respect to incoming size given here.
     *
     * @param surfaceHolder The surface whose size has changed.
     * @param width         The new width of the surface.
     * @param height        The new height of the surface.
     * @see #getDesiredMinimumWidth()
     * @see #getDesiredMinimumHeight()
     */
    @Override
    public void onSurfaceChanged(SurfaceHolder surfaceHolder, int format,
                                 int width, int height) {
        super.onSurfaceChanged(surfaceHolder, format, width, height);

        // Build.VERSION.SDK is a string. Below 10 no GL context or renderer exists, so every
        // renderer check stays false.
        int sdkCode = Integer.valueOf(Build.VERSION.SDK);

        if (sdkCode >= 10) {

            if (glContext != null) {
                // glContext was made in onSurfaceCreated, which runs before the first size change.
                glContext.setSurface(surfaceHolder, width, height);
            }

            // The first size change of a surface builds the renderer in this order: initialize,
            // apply speed and size, bind. Later changes only resize it.
            if (renderer == null) {

                renderer = service.createRenderer(width, height);

                renderer.initialize(glContext, service.getResources(),
                        isPreview());

                // This uses the AppConfig values held now. Preferences are reloaded only when the
                // wallpaper becomes visible.
                renderer.onOffsetChanged(AppConfig.speed, AppConfig.size);

                renderer.bindScript();
            } else {
                renderer.setSize(width, height);
            }

        }
    }

    /**
     * Called right after the engine's surface has been created and before the
     * first call to {@link #onSurfaceChanged(SurfaceHolder, int, int, int)}. You
     * should generally use this to init rendered content.
     *
     * @param surfaceHolder The surface being created, as per
     *                      {link #getSurfaceHolder}.
     */
    @Override
    public void onSurfaceCreated(SurfaceHolder surfaceHolder) {
        super.onSurfaceCreated(surfaceHolder);

        int sdkCode = Integer.valueOf(Build.VERSION.SDK);

        if (sdkCode >= 10) { // 大于且等于10为2.3版本以上
            RenderScriptGL.SurfaceConfig sc = new RenderScriptGL.SurfaceConfig();

            glContext = new RenderScriptGL(service, sc);
            glContext.setPriority(RenderScript.Priority.LOW);

            /* 添加音效 */
            soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 5);
            soundIds = new HashMap();
            soundIds.put(1, soundPool.load(service.getApplicationContext(),
                    R.raw.drop, 5));
            soundIds.put(2, soundPool.load(service.getApplicationContext(),
                    R.raw.water, 5));

        } else {
            // Below SDK 10 only this toast is shown, and the wallpaper stays without a renderer.
            ToastUtils.makeToast(service.getApplicationContext(),
                    service.getString(R.string.toast_sdk), 1000, Color.BLACK)
                    .show();
        }

    }

    /**
     * Called right before the engine's surface is going to be destroyed. After
     * returning from this call, you should no longer try to access this
     * surface. If you have a rendering thread that directly accesses the
     * surface, you must ensure that thread is no longer touching the Surface
     * before returning from this function.
     *
     * @param surfaceHolder The surface being destroyed, as per
     *               {link #getSurfaceHolder}.
     */
    @Override
    public void onSurfaceDestroyed(SurfaceHolder surfaceHolder) {
        super.onSurfaceDestroyed(surfaceHolder);
        releaseResources();
    }

    /**
     * Called when a touch event occurs on the surface.
     * This will only be called if touch events are enabled.
     *
     * @param event The motion event.
     */
    @Override
    public void onTouchEvent(MotionEvent event) {
        // ACTION_DOWN resets the count. Moves 1 to 19 of a gesture reach the renderer, and the
        // 20th and later are ignored.
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                service.touchCount = 0; // 重置触摸计数
                break;

            case MotionEvent.ACTION_MOVE:

                // Without a surface, or below SDK 10, there is no sound pool.
                if (soundPool != null) {
                    soundPool.stop(dropStream);
                    soundPool.stop(waterStream);

                    // The water sound restarts on every move event.
                    if (AppConfig.isSound && soundIds.size() > 0) {
                        waterStream = soundPool.play((Integer) soundIds.get(2), 1f, 1f, 5, 0, 1); // play
                    }
                }
                // 触发触摸事件的次数
                service.touchCount++;

                if ((service.touchCount < 20) && (renderer != null))
                    renderer.onTouchMove(event);

                try {
                    // Each move blocks the event thread for 30 ms, which caps handling at about 33
                    // moves per second.
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                break;
        }

    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);

        if (renderer != null) {

            // Becoming visible rereads the settings, so changes made elsewhere apply then. Hiding
            // unbinds the script.
            if (visible) {
                loadSettings();// 加载用户设置信息
                renderer.bindScript();// 绑定渲染脚本
            } else {
                renderer.unbindScript();
            }

        }
    }

}
