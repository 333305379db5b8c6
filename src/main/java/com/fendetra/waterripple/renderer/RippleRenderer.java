/*
 * Renders a water-ripple wallpaper through a RippleScript over a triangle-grid mesh whose texture
 * coordinates a vertex shader displaces with up to ten drops. createScript, reached from
 * initialize, builds the mesh, parameters, vertex programs, blend stores, samplers and textures in
 * that order and gives each to the script. Taps, wallpaper commands and touch moves turn screen
 * pixels into grid vertex indices, which either move the drop point or add a ripple. Offset and
 * size changes go to the script and also update the projection and the shift used to map touches.
 */
package com.fendetra.waterripple.renderer;

import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.renderscript.Allocation;
import android.renderscript.Matrix4f;
import android.renderscript.Mesh;
import android.renderscript.ProgramFragment;
import android.renderscript.ProgramFragmentFixedFunction;
import android.renderscript.ProgramStore;
import android.renderscript.ProgramVertex;
import android.renderscript.ProgramVertexFixedFunction;
import android.renderscript.Sampler;
import android.renderscript.ScriptC;
import android.renderscript.Type;
import android.view.MotionEvent;

import com.fendetra.waterripple.R;
import com.fendetra.waterripple.ScriptAllocationHolder;
import com.fendetra.waterripple.RippleScript;
import com.fendetra.waterripple.utils.AppConfig;

import java.util.Random;
import java.util.TimeZone;

public class RippleRenderer extends BaseRenderer {
    
    private BroadcastReceiver screenReceiver;
    /**
     * Copy of the values sent to the script. Touch mapping reads width, offsetX and orientation
     * from it, so it must exist, through createScript, before any touch or command arrives.
     */
    private RippleState params;
    private Mesh mesh;

    private int gridColumns;
    private int gridRows;
    
    /**
     * Taken from allocationHolder and bound as the shader's constant slot 0. The holder itself is
     * passed to the script in createScript.
     */
    private Allocation constantsAllocation;
    private ScriptAllocationHolder allocationHolder;
    
    private Sampler sampler;
    
    private RippleScript rippleScript;
    private ProgramStore alphaStore;
    private ProgramStore additiveStore;
    private ProgramVertex fixedVertex;
    private ProgramFragment fragmentReplace;
    private ProgramFragment fragmentModulate;
    private ProgramVertexFixedFunction.Constants projectionConstants;
    private ProgramVertex shaderVertex;
    
    /**
     * Twice the ratio of the long side to the short side. For 1080x1920 that is 2*1920/1080, about
     * 3.56.
     */
    private float waveScale;
    
    private Context context;
    
    public RippleRenderer(int width, int height, Context context) {
        // decodeOptions is declared below, but field initializers run before the constructor body,
        // so it is already non-null here.
        super(width, height);
        screenReceiver = new ScreenOffReceiver(this);
        // With inScaled off the bitmap keeps its pixel size at any screen density. ARGB_4444 uses
        // two bytes per pixel instead of four.
        decodeOptions.inScaled = false;
        decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_4444;
        this.context = context;
    }

    private final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

    private Allocation createAllocationFromResource(int resID) {
        // Decodes the resource with default options, unlike loadBitmapAllocation, which applies
        // decodeOptions.
        return Allocation.createFromBitmapResource(renderScript, resources, resID);
    }
    
    /**
     * Returns min when the range is empty or inverted. Otherwise it returns a value in [min, max),
     * using a new Random on each call.
     */
    public static float randomBetween(float min, float max) {
        if (min >= max) {
            return min;
        }
        return min + new Random().nextFloat() * (max - min);
    }

    private Allocation loadBitmapAllocation(int resID) {
        Bitmap bitmap = BitmapFactory.decodeResource(resources, resID, decodeOptions);
        return Allocation.createFromBitmap(renderScript, bitmap);
    }

    /**
     * Builds a grid with 50 cell columns and about 48 cell rows per short side of height. For
     * 1080x1920, rows is (int)(1920*48/1080f) = 85, giving 88 vertex rows of 51 vertices.
     */
    private void buildMesh() {
        int columns = 50;
        // Vertices carry only a 2-component position. The flags 0 add no color, normal or texture
        // coordinate.
        Mesh.TriangleMeshBuilder triangleMeshBuilder = new Mesh.TriangleMeshBuilder(renderScript, 2, 0); 
        int size;
        if (width > height) {
            size = height;
        } else {
            size = width;
        }
        int maxSize;
        if (width > height) {
            maxSize = width;
        } else {
            maxSize = height;
        }
        
        // Scaling rows by the aspect ratio keeps cells about square. At 1080x1920, x cells are
        // 2/50 = 0.04 wide and y cells are 3.556/87, about 0.041 high.
        int rows = (int) (((maxSize * 48) / (float) size));
        waveScale = 2 * maxSize / (float) size;
        
        for (int i = 0; i <= rows + 2; ++i) {
            // y runs from -maxSize/size to +maxSize/size, so the mesh extends past the unit square
            // along the long side while x stays in [-1, 1].
            float y = ((i / (float) (rows + 2)) * 2.0f - 1.0f) * maxSize / size;
            
            for (int k = 0; k <= columns; ++k) {
                float x = (k / (float) columns) * 2.0f - 1.0f;
                triangleMeshBuilder.addVertex(x, y);
            }
        }
        
        // the diagonal of the cells alternates from row to row
        for (int i = 0; i < rows + 2; ++i) {
            boolean flip = (i & 1) == 0;
            // head is the index of row i's first vertex. a and b are a cell's two top corners, and
            // c and d are the vertices below them in the next row.
            final int head = i * (columns + 1);
            for (int k = 0; k < columns; k++) {
                int a = head + k;
                int b = a + 1;
                int c = a + columns + 1;
                int d = c + 1;
                if (flip) {
                    triangleMeshBuilder.addTriangle(a, b, c);
                    triangleMeshBuilder.addTriangle(b, d, c);
                } else {
                    triangleMeshBuilder.addTriangle(a, d, c);
                    triangleMeshBuilder.addTriangle(a, b, d);
                }
            }
        }
        // true asks for the vertex data to be uploaded to a buffer object.
        mesh = triangleMeshBuilder.create(true);
        // These count vertices, not cells, and setDropPoint and addDrop scale touches by them.
        gridColumns = columns + 1;
        gridRows = rows + 3;
        // rippleScript must already exist; createScript creates it before calling buildMesh.
        rippleScript.setMesh(mesh);
    }
    
    /**
     * Reads gridColumns, gridRows and waveScale, so it must run after buildMesh. Mode,
     * dampingRate, dropOffset and preview are kept only in params; just strength, waveScale, the
     * grid counts, offsetX and orientation are sent to the script here.
     */
    private void setupParams() {
        params = new RippleState();
        params.width = width;
        params.height = height;
        params.gridColumns = gridColumns;
        params.gridRows = gridRows;
        params.mode = 0;
        params.strength = 2.0f;
        params.waveScale = waveScale;
        params.dropOffset = randomBetween(-0.001f, 0.001f);
        params.dampingRate = randomBetween(0.00008f, 0.0002f);
        // 1 in landscape, 0 in portrait
        params.orientation = (width > height) ? 1 : 0;
        params.preview = isPreview() ? 1 : 0;
        
        rippleScript.setStrength(params.strength);
        rippleScript.setWaveScale(params.waveScale);
        rippleScript.setGridColumns(params.gridColumns);
        rippleScript.setGridRows(params.gridRows);
        rippleScript.setOffsetX(0f);
        rippleScript.setOrientation(params.orientation);
    }
    
    private void bindTextures() {
        // Leaves go through decodeOptions at unscaled ARGB_4444, while the background uses default
        // decoding.
        Allocation leaves = loadBitmapAllocation(R.drawable.leaves);
        rippleScript.setLeaves(leaves);
        Allocation background = createAllocationFromResource(R.drawable.bg);
        rippleScript.setBackground(background);
    }
    
    /**
     * One linear, clamped sampler is bound to texture slot 0 of both fragment programs. REPLACE
     * outputs the texel as is, and MODULATE multiplies it by the vertex color.
     */
    private void setupSamplers() {
        Sampler.Builder sampleBuilder = new Sampler.Builder(renderScript);
        sampleBuilder.setMinification(Sampler.Value.LINEAR);
        sampleBuilder.setMagnification(Sampler.Value.LINEAR);
        sampleBuilder.setWrapS(Sampler.Value.CLAMP);
        sampleBuilder.setWrapT(Sampler.Value.CLAMP);
        sampler = sampleBuilder.create();

        ProgramFragmentFixedFunction.Builder replaceBuilder = new ProgramFragmentFixedFunction.Builder(renderScript);
        replaceBuilder.setTexture(ProgramFragmentFixedFunction.Builder.EnvMode.REPLACE, ProgramFragmentFixedFunction.Builder.Format.RGBA, 0);
        fragmentReplace = replaceBuilder.create();
        fragmentReplace.bindSampler(sampler, 0);
        rippleScript.setFragmentReplace(fragmentReplace);

        ProgramFragmentFixedFunction.Builder modulateBuilder = new ProgramFragmentFixedFunction.Builder(renderScript);
        modulateBuilder.setTexture(ProgramFragmentFixedFunction.Builder.EnvMode.MODULATE, ProgramFragmentFixedFunction.Builder.Format.RGBA, 0);
        fragmentModulate = modulateBuilder.create();
        fragmentModulate.bindSampler(sampler, 0);
        rippleScript.setFragmentModulate(fragmentModulate);
    }
    
    /**
     * The first store adds source to destination with ONE/ONE, and the second blends by source
     * alpha. Both set depth to ALWAYS, so only draw order decides what ends up on top.
     */
    private void setupStores() {
        ProgramStore.Builder builder = new ProgramStore.Builder(renderScript);
        builder.setDepthFunc(ProgramStore.DepthFunc.ALWAYS);
        builder.setBlendFunc(ProgramStore.BlendSrcFunc.ONE, ProgramStore.BlendDstFunc.ONE);
        builder.setDitherEnabled(false);
        builder.setDepthMaskEnabled(true);
        additiveStore = builder.create();

        builder = new ProgramStore.Builder(renderScript);
        builder.setDepthFunc(ProgramStore.DepthFunc.ALWAYS);
        builder.setBlendFunc(ProgramStore.BlendSrcFunc.SRC_ALPHA, ProgramStore.BlendDstFunc.ONE_MINUS_SRC_ALPHA);
        builder.setDitherEnabled(false);
        builder.setDepthMaskEnabled(true);
        alphaStore = builder.create();

        rippleScript.setAlphaStore(alphaStore);
        rippleScript.setAdditiveStore(additiveStore);
    }
    
    /**
     * Needs the mesh from buildMesh, because the shader's input element is taken from the mesh's
     * vertex allocation. It also creates allocationHolder, which createScript hands to the script
     * later.
     */
    private void setupVertexPrograms() {
        projectionConstants = new ProgramVertexFixedFunction.Constants(renderScript);

        Matrix4f proj = new Matrix4f();
        // setSize sets this projection again when the surface changes.
        proj.loadProjectionNormalized(width, height);
        projectionConstants.setProjection(proj);

        ProgramVertexFixedFunction.Builder vertexBuilder = new ProgramVertexFixedFunction.Builder(renderScript);
        fixedVertex = vertexBuilder.create();
        ((ProgramVertexFixedFunction)fixedVertex).bindConstants(projectionConstants);
        rippleScript.setFixedVertex(fixedVertex);
        
        allocationHolder = new ScriptAllocationHolder(renderScript, 1);
        constantsAllocation = allocationHolder.getAllocation();
        
        ProgramVertex.Builder shaderBuilder = new ProgramVertex.Builder(renderScript);
        // addDrop treats each drop as centre xy, amplitude z and radius w, and shifts texture
        // coordinates by delta*z*dist*sin(w-dist)/w² inside the radius. That shift is zero both at
        // the centre and at the edge. Positions are moved from [-1,1] into grid space by adding 1
        // and scaling by (25, 42). When UNI_Rotate is below 0.9 the texture is scaled and scrolled
        // by UNI_Offset; otherwise it uses another scale and stretches x distances by 2.5.
        shaderBuilder.setShader(
           "\nvarying vec4 varColor;" +
           "\nvarying vec2 varTex0;" +
           "\nvec2 addDrop(vec4 d, vec2 pos, float dxMul) {" +
           "\n  vec2 ret = vec2(0.0, 0.0);" +
           "\n  vec2 delta = d.xy - pos;" +
           "\n  delta.x *= dxMul;" +
           "\n  float dist = length(delta);" +
           "\n  if (dist < d.w) { " +
           "\n    float amp = d.z * dist;" +
           "\n    amp /= d.w * d.w;" +
           "\n    amp *= sin(d.w - dist);" +
           "\n    ret = delta * amp;" +
           "\n  }" +
           "\n  return ret;" +
           "\n}" +
           "\nvoid main() {" +
           "\n  vec2 pos = ATTRIB_position.xy;" +
           "\n  gl_Position = vec4(pos.x, pos.y, 0.0, 1.0);" +
           "\n  float dxMul = 1.0;" +
           "\n  varTex0 = vec2((pos.x + 1.0), (pos.y + 1.6666));" +
           "\n  if (UNI_Rotate < 0.9) {" +
           "\n    varTex0.xy *= vec2(0.25, 0.33);" +
           "\n    varTex0.x += UNI_Offset.x * 0.5;" +
           "\n    pos.x += UNI_Offset.x * 2.0;" +
           "\n  } else {" +
           "\n    varTex0.xy *= vec2(0.5, 0.3125);" +
           "\n    dxMul = 2.5;" +
           "\n  }" +
           "\n  varColor = vec4(1.0, 1.0, 1.0, 1.0);" +
           "\n  pos.xy += vec2(1.0, 1.0);" +
           "\n  pos.xy *= vec2(25.0, 42.0);" +
           "\n  varTex0.xy += addDrop(UNI_Drop01, pos, dxMul);" +
           "\n  varTex0.xy += addDrop(UNI_Drop02, pos, dxMul);" +
           "\n  varTex0.xy += addDrop(UNI_Drop03, pos, dxMul);" +
           "\n  varTex0.xy += addDrop(UNI_Drop04, pos, dxMul);" +
           "\n  varTex0.xy += addDrop(UNI_Drop05, pos, dxMul);" +
           "\n  varTex0.xy += addDrop(UNI_Drop06, pos, dxMul);" +
           "\n  varTex0.xy += addDrop(UNI_Drop07, pos, dxMul);" +
           "\n  varTex0.xy += addDrop(UNI_Drop08, pos, dxMul);" +
           "\n  varTex0.xy += addDrop(UNI_Drop09, pos, dxMul);" +
           "\n  varTex0.xy += addDrop(UNI_Drop10, pos, dxMul);" +
           "\n}\n");
           
        // The UNI_ uniforms read by the shader are the fields of this constant type. The input
        // element makes ATTRIB_position match the mesh's vertex layout.
        shaderBuilder.addConstant(constantsAllocation.getType());
        Type inputType = mesh.getVertexAllocation(0).getType();
        shaderBuilder.addInput(inputType.getElement());
        shaderVertex = shaderBuilder.create();
        // Slot 0 matches the single constant added above.
        shaderVertex.bindConstants(constantsAllocation, 0);
        rippleScript.setShaderVertex(shaderVertex);
    }
    
    @Override
    public Bundle onCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested) {
        // All three commands move the drop point. A ripple is added only while
        // AppConfig.isClick is set.
        if (WallpaperManager.COMMAND_TAP.equals(action) ||
                WallpaperManager.COMMAND_SECONDARY_TAP.equals(action) ||
                WallpaperManager.COMMAND_DROP.equals(action)) {
        	if (AppConfig.isClick) {
                // In portrait (orientation 0) x is shifted by the scrolled part of the width. For
                // example, width 1080 with offsetX 0.5 adds 540; landscape adds nothing.
                addDrop((params.orientation == 0 ? params.width * params.offsetX : 0) + x, y);
        	}
            setDropPoint((params.orientation == 0 ? params.width * params.offsetX : 0) + x, y);
        }
        return null;
    }

    /**
     * After binding, the drop point is placed at a random spot in the middle half of the screen.
     * At width 1080, x falls in [270, 810).
     */
    @Override
    public void bindScript() {
        super.bindScript();
        int x = (int) (params.width / 4 + Math.random() * (params.width / 2));
        int y = (int) (params.height / 4 + Math.random() * (params.height / 2));
        setDropPoint((params.orientation == 0 ? params.width * params.offsetX : 0) + x, y);
    }

    @Override
    public void onOffsetChanged(float offset, float step) {
        // Forwards the raw values only; params.offsetX, which touch mapping uses, changes only in
        // onOffsetsChanged.
        rippleScript.setOffset(offset, step);
    }

    @Override
    public void onOffsetsChanged(float xOffset, float yOffset,
            int xOffsetSteps, int yOffsetSteps) {
        params.offsetX = xOffset;
        rippleScript.setOffsetX(params.offsetX);
    }

    @Override
    public void setSize(int width, int height) {
        // The base width and height drive setDropPoint and addDrop, while params drives the touch
        // shift. Both are updated, but the mesh and its grid counts keep their values from
        // initialize.
        super.setSize(width, height);
        params.width = width;
        params.height = height;
        params.orientation = (width > height) ? 1 : 0;
        rippleScript.setWidth(params.width);
        rippleScript.setHeight(params.height);
        rippleScript.setOrientation(params.orientation);
        rippleScript.refresh();
        
        Matrix4f proj = new Matrix4f();
        proj.loadProjectionNormalized(this.width, this.height);
        projectionConstants.setProjection(proj);
    }
    
    /**
     * Adds a ripple whatever AppConfig.isClick holds, unlike onCommand.
     */
    public void onTap(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();
        addDrop((params.orientation == 0 ? params.width * params.offsetX : 0) + x, y);
    }

    /**
     * The order matters: buildMesh needs rippleScript, setupParams needs the grid values, and
     * setupVertexPrograms needs the mesh and creates the allocationHolder passed on below.
     */
    @Override
    protected ScriptC createScript() {
        rippleScript = new RippleScript(renderScript, resources, R.raw.fall);
        buildMesh();
        setupParams();
        setupVertexPrograms();
        setupStores();
        setupSamplers();
        bindTextures();
        rippleScript.setTimeZone(TimeZone.getDefault().getID());
        rippleScript.setAllocationHolder(allocationHolder);
        return rippleScript;
    }

    @Override
    public void onTouchMove(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();
        setDropPoint((params.orientation == 0 ? params.width * params.offsetX : 0) + x, y);
    }
    
    /**
     * Maps pixels to vertex indices by truncation. With width 1080, gridColumns 51 and x 540, i =
     * (int)25.5 = 25; with height 1920, gridRows 88 and y 960, j = 44. No clamping is done, so a
     * shifted x beyond width gives larger indices.
     */
    public void setDropPoint(float x, float y) {
        int i = (int) (x / this.width * gridColumns);
        int j = (int) (y / this.height * gridRows);
        rippleScript.setDropPoint(i, j);
    }
    
    /**
     * Uses the same pixel-to-index mapping as setDropPoint, but adds a ripple instead of moving
     * the drop point.
     */
    public void addDrop(float x, float y) {
        int i = (int) (x / this.width * gridColumns);
        int j = (int) (y / this.height * gridRows);
        rippleScript.addDrop(i, j);
    }
}
