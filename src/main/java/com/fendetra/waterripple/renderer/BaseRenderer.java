/*
 * Abstract base for a RenderScript wallpaper renderer. It holds the surface size, the
 * RenderScriptGL and Resources, the preview flag and the root script. initialize must be called
 * before bindScript or unbindScript, because it stores the RenderScriptGL and obtains the script
 * from the subclass's createScript. bindScript then makes that script the root, and unbindScript
 * clears the root. The offset, touch and command hooks do nothing here, and onCommand returns
 * null.
 */
package com.fendetra.waterripple.renderer;

import android.content.res.Resources;
import android.os.Bundle;
import android.renderscript.RenderScriptGL;
import android.renderscript.ScriptC;
import android.view.MotionEvent;

public abstract class BaseRenderer {
    protected RenderScriptGL renderScript;
    protected Resources resources;
    protected int width;
    protected int height;
    protected boolean preview;
    protected ScriptC script;

    public BaseRenderer(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void onOffsetChanged(float xOffset, float yOffset) {

    }

    public Bundle onCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested) {
        return null;
    }

    public void onTouchMove(MotionEvent e) {
    }

    public void onOffsetsChanged(float xOffset, float yOffset,
            int xOffsetStep, int yOffsetStep) {
    }

    public void setSize(int w, int h) {
        this.width = w;
        this.height = h;
    }

    public void initialize(RenderScriptGL rs, Resources res, boolean preview) {
        this.renderScript = rs;
        this.resources = res;
        this.preview = preview;
        // createScript runs after renderScript, resources and preview are stored, so subclasses
        // may use them while building the script.
        this.script = createScript();
    }

    public void bindScript() {
        renderScript.bindRootScript(script);
    }

    public void unbindScript() {
        renderScript.bindRootScript(null);
    }

    protected abstract ScriptC createScript();

    public boolean isPreview() {
        return preview;
    }
}
