/*
 * Sets up an OpenGL ES 2.0 view for native game code. It installs its own EGL context factory,
 * window surface factory, config chooser and renderer, and forwards touch input to native code on
 * the game thread. The config chooser reads color, depth, stencil and coverage settings from
 * GL2JNILib static fields after calling native init. The context factory creates one main context
 * plus a native-requested number of extra contexts that share its objects, each bound to a 1x1
 * pbuffer, and keeps them in the parallel arrays eglContexts and eglSurfaces, whose slot 0 the
 * surface factory keeps pointing at the window surface. setCurrentContext indexes those arrays, so
 * it can bind a context only after createContext has filled them.
 */
package app.opengl;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.MotionEvent;

import app.device.Logger;
import com.minelor.spartanwar.utils.common.CommonUtils;
import com.minelor.spartanwar.utils.gl.GL2JNILib;

import java.util.StringTokenizer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

public class GameSurfaceView extends EglSurfaceView {
    private static String TAG = "GL2JNIView";

    /**
     * Raw EGL attribute ids and values used in attribute lists below; the two coverage ids are
     * queried in selectBestConfig only when the EGL_NV_coverage_sample extension is listed, and
     * contextClientVersionAttr with value 2 requests an ES 2.0 context in createContext.
     */
    private static int coverageBuffersAttr = 0x30E0,
            coverageSamplesAttr = 0x30E1,
            depthEncodingAttr = 0x30E2,
            depthEncodingNonlinear = 0x30E3,
            glesRenderableBit = 0x0004,
            contextClientVersionAttr = 0x3098;
    /**
     * Size of the pbuffer surface each extra context is made current on in createContext, since a
     * context must be bound to some surface there.
     */
    private static int[] pbufferAttribs = {
            EGL10.EGL_WIDTH, 1,
            EGL10.EGL_HEIGHT, 1,
            EGL10.EGL_NONE
    };

    /**
     * Shared by every checkEglError call; it stays above 100 after a bail-out, so the next call
     * sees it nonzero, resets it and returns true without querying EGL.
     */
    private static int errorCount = 0;

    private EGL10 egl = null;
    private EGLDisplay eglDisplay = null;
    private EGLSurface eglSurface = null;
    /**
     * Index 0 is the main context with the window surface, 1..n the extra contexts with their
     * pbuffers; both stay null until createContext passes its first error check, and are nulled
     * again in destroyContext.
     */
    private EGLContext[] eglContexts = null;
    private EGLSurface[] eglSurfaces = null;
    /**
     * Read and cleared by Renderer.handleContextReset on the render thread; while true, the next
     * frame reruns SceneSetup with the last view size.
     */
    private boolean pendingContextReset = false;

    public interface ContextHandle {
    }

    /**
     * A translucent view gets a translucent surface format; the context is asked to survive pause,
     * and destroyContext, when it runs, tears down every context and then calls
     * CommonUtils.exitProcess.
     */
    public GameSurfaceView(Context context, boolean translucent) {
        super(context);
        setPreserveEGLContextOnPause(true);
        configureView(translucent);
    }

    /** Checks for EGL errors. If eglGetError() keeps reporting errors, bails out after too many of them with forced success. */
    private static boolean checkEglError(final String prompt, final EGL10 egl) {
        if (errorCount != 0) {
            errorCount = 0;
            return true; // the previous call bailed out; reset and report success
        }
        boolean ret = true;
        int error;
        // eglGetError reports one error per call, so the loop drains all queued errors; e.g. two
        // pending errors are logged twice and the result is false.
        while ((error = egl.eglGetError()) != EGL10.EGL_SUCCESS) {
            ret = false;
            Log.e(TAG, String.format("%s: EGL error: 0x%x", prompt, error));
            // Past 100 errors in one call the loop stops and returns true, leaving errorCount
            // nonzero so the next call also returns true at once.
            if (++errorCount > 100) {
                Log.e(TAG, "eglGetError() bug detected! Further calls will be ignored (forced success)");
                return true;
            }
        }
        errorCount = 0;
        return ret;
    }

    private void configureView(boolean translucent) {
        if (translucent) {
            getHolder().setFormat(PixelFormat.TRANSLUCENT);
        }
        setEGLContextFactory(new ContextFactory());
        setEGLWindowSurfaceFactory(new SurfaceFactory());
        setEGLConfigChooser(new ConfigChooser());
        setRenderer(new Renderer());
    }

    /**
     * A negative index unbinds any context from this thread; otherwise the context and surface at
     * that slot are bound, where 0 is the main context on the window surface. An index past the
     * arrays, or a call before createContext filled them, throws inside the try and ends in a
     * logged false.
     */
    public boolean setCurrentContext(int index) {
        try {
            if (index < 0) {
                return egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            }
            boolean result = egl.eglMakeCurrent(eglDisplay, eglSurfaces[index], eglSurfaces[index], eglContexts[index]);
            checkEglError("setCurrentContext(" + index + ")", egl);
            if (!result) {
                Log.e(TAG, "setCurrentContext(" + index + ") failed");
            }
            return result;
        } catch (Exception e) {
            Log.e(TAG, "exception caught in setCurrentContext:");
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int actionCode = action & MotionEvent.ACTION_MASK;
        int pointerCount = event.getPointerCount();
        // Pointer index for POINTER_DOWN and POINTER_UP; e.g. action 0x0105 gives actionCode 5
        // (ACTION_POINTER_DOWN) and index 1.
        int index = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
        int touchType;
        long downTime = event.getEventTime();
        // A move event carries every pointer, so each is sent as its own move; values are copied
        // into finals because the runnable runs later on the game thread, after this method has
        // returned.
        if (action == MotionEvent.ACTION_MOVE) {
            for (int i = 0; i < pointerCount; i++) {
                final int touchX = (int) event.getX(i);
                final int touchY = (int) event.getY(i);
                // Native ids are the platform pointer id plus one, e.g. the first finger, id 0, is
                // sent as 1.
                final int touchId = event.getPointerId(i) + 1;
                CommonUtils.runOnGameThread(new Runnable() {
                    @Override
                    public void run() {
                        GL2JNILib.touchEvent(MotionEvent.ACTION_MOVE, touchX, touchY, touchId);
                    }
                });
            }
        } else {
            // native touch types: 1 = down, 0 = up
            if (action == MotionEvent.ACTION_DOWN || actionCode == MotionEvent.ACTION_POINTER_DOWN) {
                touchType = 1;
            } else if (actionCode == MotionEvent.ACTION_POINTER_UP || actionCode == MotionEvent.ACTION_UP) {
                touchType = 0;
            } else {
                // Other actions, such as cancel, are dropped but still reported as handled.
                return true;
            }
            final int touchType2 = touchType;
            final int touchX2 = (int) event.getX(index);
            final int touchY2 = (int) event.getY(index);
            final int touchId2 = event.getPointerId(index) + 1;
            // touch down or touch up
            CommonUtils.runOnGameThread(new Runnable() {
                @Override
                public void run() {
                    GL2JNILib.touchEvent(touchType2, touchX2, touchY2, touchId2);
                }
            });
        }

        // Returning true keeps the view receiving the rest of the gesture.
        return true;
    }

    /**
     * Creates and destroys the main and extra contexts, writing the outer view's egl, eglDisplay
     * and arrays that setCurrentContext and SurfaceFactory read.
     */
    private class ContextFactory implements EGLContextFactory {
        @Override
        public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
            // Native code is told GL state is gone before anything is freed. Extras start at index
            // 1; slot 0's surface is the window surface, which SurfaceFactory destroys, so only
            // the main context is destroyed here.
            GL2JNILib.stateChanged(false);
            for (int i = 1; i < eglContexts.length; ++i) {
                Log.w(TAG, String.format("destroying extra OpenGL ES 2.0 context number %d / %d", i, eglContexts.length - 1));
                egl.eglDestroyContext(display, eglContexts[i]);
                egl.eglDestroySurface(display, eglSurfaces[i]);
            }
            Log.w(TAG, "destroying main OpenGL ES 2.0 context");
            egl.eglDestroyContext(display, context);

            eglContexts = null;
            eglSurfaces = null;
            eglDisplay = null;
            GameSurfaceView.this.egl = null;
            Log.w(TAG, "Done destroying contexts");
            CommonUtils.exitProcess();
        }

        @Override
        public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig egl_config) {
            Log.w(TAG, "creating OpenGL ES 2.0 context(s)");
            checkEglError("Before eglCreateContext", egl);
            // Client version 2 requests an OpenGL ES 2.0 context; the same list is reused for
            // every extra context.
            int[] attrib_list = {contextClientVersionAttr, 2, EGL10.EGL_NONE};
            EGLContext context = egl.eglCreateContext(display, egl_config, EGL10.EGL_NO_CONTEXT, attrib_list);
            // These are stored even on the early-return path below, so setCurrentContext with a
            // negative index can still use them then.
            eglDisplay = display;
            GameSurfaceView.this.egl = egl;

            // The requested count shrinks below whenever no matching config exists or an extra
            // context fails.
            int numExtraContext = GL2JNILib.getNumExtraContext();

            // On a failed or null main context the arrays stay null and the context is returned as
            // is; the log then reports the requested extra count.
            if (!checkEglError("After eglCreateContext", egl) || context == null) {
                Log.w(TAG, String.format("created 1 main OpenGL ES 2.0 context and %d extra OpenGL ES 2.0 context(s)", numExtraContext));
                return context;
            }

            eglContexts = new EGLContext[1 + numExtraContext];
            eglSurfaces = new EGLSurface[eglContexts.length];
            eglContexts[0] = context;
            // eglSurface is the window surface if createWindowSurface already ran, otherwise null
            // until that method fills slot 0.
            eglSurfaces[0] = eglSurface;
            int[] tempInt = new int[1];

            // attributes with value 0 are filled in from the main config
            int staticEglAttribs[] = {
                    EGL10.EGL_ALPHA_SIZE, 0,
                    EGL10.EGL_RED_SIZE, 0,
                    EGL10.EGL_GREEN_SIZE, 0,
                    EGL10.EGL_BLUE_SIZE, 0,
                    EGL10.EGL_DEPTH_SIZE, 0,
                    EGL10.EGL_STENCIL_SIZE, 0,
                    EGL10.EGL_RENDERABLE_TYPE, 0,
                    EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT,
                    EGL10.EGL_NONE
            };
            int numStaticEglAttribs;
            // Walks the value slots from index 1 while they are still 0, copying each from the
            // main config; it stops at EGL_PBUFFER_BIT, so numStaticEglAttribs ends at 15,
            // numStaticEglAttribs - 3 = 12 names the renderable type and numStaticEglAttribs - 2 =
            // 13 holds its value.
            for (numStaticEglAttribs = 1; staticEglAttribs[numStaticEglAttribs] == 0; numStaticEglAttribs += 2) {
                egl.eglGetConfigAttrib(display, egl_config, staticEglAttribs[numStaticEglAttribs - 1], tempInt);
                staticEglAttribs[numStaticEglAttribs] = tempInt[0];
            }

            // A null array only counts configs matching these sizes with pbuffer support.
            egl.eglChooseConfig(display, staticEglAttribs, null, 0, tempInt);
            EGLConfig extra_cfg = null;
            if (!checkEglError("After count config for extra", egl)) {
                numExtraContext = 0;
            } else {
                final int numConfigs = tempInt[0];
                if (numConfigs <= 0) {
                    numExtraContext = 0;
                } else {
                    EGLConfig[] extra_configs = new EGLConfig[numConfigs];
                    egl.eglChooseConfig(display, staticEglAttribs, extra_configs, numConfigs, tempInt);
                    if (!checkEglError("After choose config for extra", egl) || tempInt[0] != numConfigs) {
                        throw new RuntimeException("something is terribly wrong");
                    }
                    // eglChooseConfig treats sizes as minimums, so each candidate is checked for
                    // exact alpha, color, depth and stencil sizes (j = 1..11); the first one that
                    // also shares a renderable bit with the main config is used.
                    for (int i = 0; i < numConfigs; ++i) {
                        int j;
                        for (j = 1; j < numStaticEglAttribs - 2; j += 2) {
                            egl.eglGetConfigAttrib(display, extra_configs[i], staticEglAttribs[j - 1], tempInt);
                            if (tempInt[0] != staticEglAttribs[j]) {
                                break;
                            }
                        }
                        if (j >= numStaticEglAttribs - 2) {
                            // the renderable type only has to share a bit with the main config's
                            egl.eglGetConfigAttrib(display, extra_configs[i], staticEglAttribs[numStaticEglAttribs - 3], tempInt);
                            if ((staticEglAttribs[numStaticEglAttribs - 2] & tempInt[0]) != 0) {
                                extra_cfg = extra_configs[i];
                                break;
                            }
                        }
                    }
                    // Without a suitable config no extra contexts are created.
                    if (extra_cfg == null) {
                        numExtraContext = 0;
                    }
                }
            }
            // i advances only on success and numExtraContext drops on each failure, so the loop
            // ends with slots 1..numExtraContext filled in order; e.g. asking for 3 with one
            // failure leaves 2 extras in slots 1 and 2.
            for (int i = 0; i < numExtraContext; ) {
                EGLSurface tempESurface = null;
                EGLContext tempEContext = null;
                boolean tempEShouldDelete = true;
                tempESurface = egl.eglCreatePbufferSurface(display, extra_cfg, pbufferAttribs);
                if (checkEglError("After eglCreatePbufferSurface for extra " + i, egl) && tempESurface != null && tempESurface != EGL10.EGL_NO_SURFACE) {
                    // Each extra context uses the main config and shares objects with the main
                    // context; only its pbuffer uses extra_cfg.
                    tempEContext = egl.eglCreateContext(display, egl_config, context, attrib_list);
                    if (checkEglError("After eglCreateContext extra " + i, egl) && tempEContext != null && tempEContext != EGL10.EGL_NO_CONTEXT) {
                        // Binding it once checks the context and pbuffer work together before they
                        // are kept; failures are freed below.
                        boolean madeCurrent = GameSurfaceView.this.egl.eglMakeCurrent(eglDisplay, tempESurface, tempESurface, tempEContext);
                        if (checkEglError("After try eglMakeCurrent for extra " + i, egl) && madeCurrent) {
                            eglContexts[1 + i] = tempEContext;
                            eglSurfaces[1 + i] = tempESurface;
                            ++i;
                            tempEShouldDelete = false;
                        }
                    }
                }
                if (tempEShouldDelete) {
                    if (tempESurface != null) {
                        egl.eglDestroySurface(display, tempESurface);
                    }
                    if (tempEContext != null) {
                        egl.eglDestroyContext(display, tempEContext);
                    }
                    --numExtraContext;
                }
            }
            // When fewer were made than requested, the arrays are trimmed to the survivors and
            // native code is told the new count.
            if (numExtraContext != eglContexts.length - 1) {
                EGLContext[] tempEContexts = new EGLContext[1 + numExtraContext];
                EGLSurface[] tempESurfaces = new EGLSurface[1 + numExtraContext];
                System.arraycopy(eglContexts, 0, tempEContexts, 0, tempEContexts.length);
                System.arraycopy(eglSurfaces, 0, tempESurfaces, 0, tempESurfaces.length);
                eglContexts = tempEContexts;
                eglSurfaces = tempESurfaces;
                GL2JNILib.setNumExtraContext(numExtraContext);
            }

            // The last successful extra context is still bound here, so the thread is left with no
            // current context.
            GameSurfaceView.this.egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            Log.w(TAG, String.format("created 1 main OpenGL ES 2.0 context and %d extra OpenGL ES 2.0 context(s)", numExtraContext));
            return context;
        }
    }

    /**
     * Keeps eglSurface and slot 0 of eglSurfaces in step with the window surface so the main
     * context can be rebound to it.
     */
    private class SurfaceFactory implements EGLWindowSurfaceFactory {
        public void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface) {
            egl.eglDestroySurface(display, surface);
            // Slot 0 is cleared too, so setCurrentContext(0) no longer binds the destroyed
            // surface.
            eglSurface = null;
            if (eglSurfaces != null) {
                eglSurfaces[0] = null;
            }
        }

        public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object nativeWindow) {
            checkEglError("Before create window", egl);
            EGLSurface surface = egl.eglCreateWindowSurface(display, config, nativeWindow, null);
            checkEglError("After create window", egl);
            eglSurface = surface;
            // Slot 0 follows the window surface whenever it is recreated, so setCurrentContext(0)
            // uses the current one.
            if (eglSurfaces != null) {
                eglSurfaces[0] = surface;
            }
            return surface;
        }
    }

    /**
     * Picks an ES 2.0-renderable config with exact color sizes derived from native settings, then
     * prefers one whose coverage area matches the native target.
     */
    private static class ConfigChooser implements EGLConfigChooser {
        /**
         * Same minimums as basicConfigSpec plus depthEncodingAttr set to depthEncodingNonlinear.
         */
        private static int[] nonlinearDepthConfigSpec = {
                EGL10.EGL_RED_SIZE, 4,
                EGL10.EGL_GREEN_SIZE, 4,
                EGL10.EGL_BLUE_SIZE, 4,
                EGL10.EGL_RENDERABLE_TYPE, glesRenderableBit,
                depthEncodingAttr, depthEncodingNonlinear,
                EGL10.EGL_NONE
        };
        private static int[] basicConfigSpec = {
                EGL10.EGL_RED_SIZE, 4,
                EGL10.EGL_GREEN_SIZE, 4,
                EGL10.EGL_BLUE_SIZE, 4,
                EGL10.EGL_RENDERABLE_TYPE, glesRenderableBit,
                EGL10.EGL_NONE
        };

        public ConfigChooser() {
        }

        /**
         * Pairs with configAttributeNames by index, so both lists must keep the same length and
         * order.
         */
        private static final int[] configAttributeIds = {
                EGL10.EGL_BUFFER_SIZE,
                EGL10.EGL_ALPHA_SIZE,
                EGL10.EGL_BLUE_SIZE,
                EGL10.EGL_GREEN_SIZE,
                EGL10.EGL_RED_SIZE,
                EGL10.EGL_DEPTH_SIZE,
                EGL10.EGL_STENCIL_SIZE,
                EGL10.EGL_CONFIG_CAVEAT,
                EGL10.EGL_CONFIG_ID,
                EGL10.EGL_LEVEL,
                EGL10.EGL_MAX_PBUFFER_HEIGHT,
                EGL10.EGL_MAX_PBUFFER_PIXELS,
                EGL10.EGL_MAX_PBUFFER_WIDTH,
                EGL10.EGL_NATIVE_RENDERABLE,
                EGL10.EGL_NATIVE_VISUAL_ID,
                EGL10.EGL_NATIVE_VISUAL_TYPE,
                0x3030, // EGL_PRESERVED_RESOURCES
                EGL10.EGL_SAMPLES,
                EGL10.EGL_SAMPLE_BUFFERS,
                EGL10.EGL_SURFACE_TYPE,
                EGL10.EGL_TRANSPARENT_TYPE,
                EGL10.EGL_TRANSPARENT_RED_VALUE,
                EGL10.EGL_TRANSPARENT_GREEN_VALUE,
                EGL10.EGL_TRANSPARENT_BLUE_VALUE,
                0x3039, // EGL_BIND_TO_TEXTURE_RGB
                0x303A, // EGL_BIND_TO_TEXTURE_RGBA
                0x303B, // EGL_MIN_SWAP_INTERVAL
                0x303C, // EGL_MAX_SWAP_INTERVAL
                EGL10.EGL_LUMINANCE_SIZE,
                EGL10.EGL_ALPHA_MASK_SIZE,
                EGL10.EGL_COLOR_BUFFER_TYPE,
                EGL10.EGL_RENDERABLE_TYPE,
                0x3042, // EGL_CONFORMANT
                coverageBuffersAttr,
                coverageSamplesAttr,
        };

        private static final String[] configAttributeNames = {
                "EGL_BUFFER_SIZE",
                "EGL_ALPHA_SIZE",
                "EGL_BLUE_SIZE",
                "EGL_GREEN_SIZE",
                "EGL_RED_SIZE",
                "EGL_DEPTH_SIZE",
                "EGL_STENCIL_SIZE",
                "EGL_CONFIG_CAVEAT",
                "EGL_CONFIG_ID",
                "EGL_LEVEL",
                "EGL_MAX_PBUFFER_HEIGHT",
                "EGL_MAX_PBUFFER_PIXELS",
                "EGL_MAX_PBUFFER_WIDTH",
                "EGL_NATIVE_RENDERABLE",
                "EGL_NATIVE_VISUAL_ID",
                "EGL_NATIVE_VISUAL_TYPE",

                "EGL_PRESERVED_RESOURCES",

                "EGL_SAMPLES",
                "EGL_SAMPLE_BUFFERS",
                "EGL_SURFACE_TYPE",
                "EGL_TRANSPARENT_TYPE",
                "EGL_TRANSPARENT_RED_VALUE",
                "EGL_TRANSPARENT_GREEN_VALUE",
                "EGL_TRANSPARENT_BLUE_VALUE",
                "EGL_BIND_TO_TEXTURE_RGB",
                "EGL_BIND_TO_TEXTURE_RGBA",
                "EGL_MIN_SWAP_INTERVAL",
                "EGL_MAX_SWAP_INTERVAL",
                "EGL_LUMINANCE_SIZE",
                "EGL_ALPHA_MASK_SIZE",
                "EGL_COLOR_BUFFER_TYPE",
                "EGL_RENDERABLE_TYPE",
                "EGL_CONFORMANT",
                "EGL_COVERAGE_BUFFERS_NV",
                "EGL_COVERAGE_SAMPLES_NV",
        };

        //Game specific
        protected int redSize, greenSize, blueSize, alphaSize, minDepth, minStencil, targetArea;

        /**
         * Shared out-buffer for getConfigAttrib, so one chooser instance serves one query at a
         * time.
         */
        private int[] scratchValue = new int[1];

        /**
         * Returns the attribute, or defaultValue when the query fails; selectBestConfig passes 0,
         * so a failed query counts as size 0.
         */
        private int getConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config,
                                    int attribute, int defaultValue) {
            if (egl.eglGetConfigAttrib(display, config, attribute, scratchValue)) {
                return scratchValue[0];
            }
            return defaultValue;
        }

        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {

            // These native calls run before the GL2JNILib size fields are read below.
            GL2JNILib.initGL();
            GL2JNILib.getViewSettings();

            Log.w(TAG, "EGL Vendor" + egl.eglQueryString(display, EGL10.EGL_VENDOR));
            Log.w(TAG, "EGL Version: " + egl.eglQueryString(display, EGL10.EGL_VERSION));

            String extstr = egl.eglQueryString(display, EGL10.EGL_EXTENSIONS);
            Log.w(TAG, "EGL Extensions:");
            // Tokens split on whitespace; finding EGL_NV_coverage_sample enables the coverage
            // queries in selectBestConfig.
            StringTokenizer st = new StringTokenizer(extstr);
            boolean hasCoverageSample = false;
            while (st.hasMoreTokens()) {
                String ext = st.nextToken();
                Log.w(TAG, "\t" + ext);
                if (ext.equals("EGL_NV_coverage_sample")) {
                    hasCoverageSample = true;
                }
            }
            checkEglError("chooseConfig (init)", egl);

            // GL2JNILib.depthSize picks the exact color layout: 32 gives RGBA 8888, 24 gives RGB
            // 888 with no alpha, any other value RGB 565 with no alpha.
            switch (GL2JNILib.depthSize) {
                case 32:
                    alphaSize = 8;
                    blueSize = 8;
                    greenSize = 8;
                    redSize = 8;
                    break;
                case 24:
                    blueSize = 8;
                    greenSize = 8;
                    redSize = 8;
                    alphaSize = 0;
                    break;
                default:
                    redSize = 5;
                    greenSize = 6;
                    blueSize = 5;
                    alphaSize = 0;
                    break;
            }
            // The depth and stencil minimums and the coverage target are taken from
            // GL2JNILib.stencilSize, redSize and greenSize in that order.
            minDepth = GL2JNILib.stencilSize;
            minStencil = GL2JNILib.redSize;
            targetArea = GL2JNILib.greenSize;
            // The nonlinear depth spec is tried only when GL2JNILib.blueSize is exactly 1.
            boolean tryNonlinearDepth = GL2JNILib.blueSize == 1;
            final int[] tempInt = new int[1];
            // A null config array only counts the matches. The nonlinear depth spec is tried first,
            // and the basic spec is used when it finds none or is not requested.
            egl.eglChooseConfig(display, nonlinearDepthConfigSpec, null, 0, tempInt);
            checkEglError("chooseConfig (get)", egl);
            int num_config = tempInt[0];
            if (num_config <= 0 || !tryNonlinearDepth) {
                tryNonlinearDepth = false;
                egl.eglChooseConfig(display, basicConfigSpec, null, 0, tempInt);
                checkEglError("chooseConfig (get)", egl);
                num_config = tempInt[0];
            }

            // Thrown when neither spec matches any config.
            if (num_config <= 0) {
                throw new IllegalArgumentException("No configs match configSpec");
            }

            EGLConfig[] configs = new EGLConfig[num_config];
            if (tryNonlinearDepth) {
                egl.eglChooseConfig(display, nonlinearDepthConfigSpec, configs, num_config, tempInt);
            } else {
                egl.eglChooseConfig(display, basicConfigSpec, configs, num_config, tempInt);
            }
            checkEglError("chooseConfig (list)", egl);

            // May return null when no listed config has the exact color sizes or enough depth and
            // stencil.
            EGLConfig ret = selectBestConfig(egl, display, configs, hasCoverageSample);
            checkEglError("chooseConfig (end)", egl);
            return ret;
        }

        /**
         * Keeps configs with at least minDepth and minStencil and exactly the chosen RGBA sizes,
         * in EGL's order, then picks one of them by coverage area.
         */
        public EGLConfig selectBestConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs, boolean hasCoverageSample) {
            EGLConfig result = null;
            EGLConfig[] matchedConfigs = new EGLConfig[configs.length];
            int matchCount = 0;
            for (EGLConfig config : configs) {
                int d = getConfigAttrib(egl, display, config,
                        EGL10.EGL_DEPTH_SIZE, 0);
                int s = getConfigAttrib(egl, display, config,
                        EGL10.EGL_STENCIL_SIZE, 0);
                if ((d >= minDepth) && (s >= minStencil)) {
                    int r = getConfigAttrib(egl, display, config,
                            EGL10.EGL_RED_SIZE, 0);
                    int g = getConfigAttrib(egl, display, config,
                            EGL10.EGL_GREEN_SIZE, 0);
                    int b = getConfigAttrib(egl, display, config,
                            EGL10.EGL_BLUE_SIZE, 0);
                    int a = getConfigAttrib(egl, display, config,
                            EGL10.EGL_ALPHA_SIZE, 0);
                    if ((r == redSize) && (g == greenSize)
                            && (b == blueSize) && (a == alphaSize)) {
                        matchedConfigs[matchCount++] = config;
                    }
                }
            }
            if (matchCount == 0) {
                return null;
            }
            // Area is coverage buffers times samples, 0 without the extension. An exact match with
            // targetArea wins at once; otherwise the nonzero area closest to it wins, else the
            // first match. E.g. target 4 and areas 0, 5, 2: 5 has diff 1, 2 has diff 2, so 5 is
            // chosen.
            int bestDiff = Integer.MAX_VALUE;
            result = matchedConfigs[0];
            for (int i = 0; i < matchCount; ++i) {
                EGLConfig config = matchedConfigs[i];
                final int coverageSamples = hasCoverageSample ? getConfigAttrib(egl, display, config, GameSurfaceView.coverageBuffersAttr, 0) * getConfigAttrib(egl, display, config, GameSurfaceView.coverageSamplesAttr, 0) : 0;
                if (targetArea == coverageSamples) {
                    result = config;
                    break;
                }
                if (coverageSamples > 0 && Math.abs(coverageSamples - targetArea) < bestDiff) {
                    bestDiff = Math.abs(coverageSamples - targetArea);
                    result = config;
                }
            }
            return result;
        }
    }

    /**
     * Render-thread callbacks that drive native code: one step per frame, a resize on size change,
     * a state change on creation.
     */
    private class Renderer implements EGLRenderer {
        private int viewWidth = 0;
        private int viewHeight = 0;

        private void handleContextReset(GL10 gl) {
            if (pendingContextReset) {
                SceneSetup.setup(viewWidth, viewHeight, gl);
                System.gc();
                pendingContextReset = false;
            }
        }

        public Renderer() {
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            // The native step runs before any pending reset, and the reset uses the size stored by
            // the last onSurfaceChanged.
            GL2JNILib.step();
            handleContextReset(gl);
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            Logger.logDebug(TAG, String.format("Renderer::onSurfaceChanged(%d, %d)", width, height));
            // Kept for handleContextReset, which rebuilds the scene at this size.
            this.viewWidth = width;
            this.viewHeight = height;
            GL2JNILib.resize(width, height);
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            Logger.logInfo(TAG, String.format("Renderer::onSurfaceCreated()"));
            // Tells native code GL state is available again; destroyContext sends false.
            GL2JNILib.stateChanged(true);
        }
    }
}
