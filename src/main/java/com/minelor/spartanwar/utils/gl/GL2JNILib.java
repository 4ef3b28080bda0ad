/*
 * Declares the native entry points of the GL renderer (frame step, resize, GL init, paths, extra
 * contexts, touch, accelerometer and play-state events) and holds the Java-side static helpers
 * that go with them. The helpers create and register the game surface view, load classpath
 * resources as byte arrays, and switch the current GL context through the view held by AppContext.
 * They also pass storage paths to native code and record the buffer sizes for the GL surface. The
 * five size fields are shared static state, written only by setViewSettings, starting at depth and
 * stencil 16 and colour sizes 0.
 */
package com.minelor.spartanwar.utils.gl;

import core.AppContext;
import app.device.DeviceInfo;
import app.device.Logger;
import app.opengl.GameSurfaceView;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class GL2JNILib {
    public static native void step();

    public static native void resize(int width, int height);

    public static native void initGL();

    public static native void setPaths(String writablePath, String documentsPath, String filesDir, String obbDir);

    public static native void setNumExtraContext(int count);

    public static native int getNumExtraContext();

    public static native void touchEvent(int type, int id, int x, int y);

    public static native void getViewSettings();

    public static native void accelerometerEvent(float x, float y, float z);

    public static native void stateChanged(boolean playing);

    /**
     * Public and mutable, so the values set by setViewSettings are visible to any class that reads
     * them afterwards.
     */
    public static int depthSize = 16;
    public static int stencilSize = 16;
    public static int redSize = 0;
    public static int greenSize = 0;
    public static int blueSize = 0;

    public static void createView() {
        Logger.logDebug("GL2JNILib", "createView");
        GameSurfaceView view = new GameSurfaceView(AppContext.getInstance().getActivity(), false);
        AppContext.getInstance().setGameView(view);
    }

    public static byte[] getResource(String name) {
        DataInputStream stream = null;

        byte bytes[] = null;
        try {
            // A leading dot is dropped, so ".data/a.bin" becomes "data/a.bin", which
            // Class.getResourceAsStream then resolves relative to this class's package because it
            // has no leading slash.
            if (name.startsWith(".")) name = name.substring(1);
            InputStream in = GL2JNILib.class.getResourceAsStream(name);
            // A missing resource and a read error both give null, so callers cannot tell them
            // apart.
            if (in == null) return null;
            stream = new DataInputStream(in);

            System.out.print("getResource " + name + ": " + stream.available() + " bytes");
            // available() need not be the whole length, so the stream is read to its end in
            // chunks.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = stream.read(chunk)) != -1) out.write(chunk, 0, n);
            bytes = out.toByteArray();
            stream.close();

        } catch (IOException e) {
            Logger.logException("GL2JNILib", e);
            return null;
        }

        return bytes;
    }

    public static boolean setCurrentContext(int context) {
        return AppContext.getInstance().getGLView().setCurrentContext(context);
    }

    public static void setupPaths() {
        try {
            // With storage permission the external storage path is passed as obbDir, otherwise the
            // app data path is.
            String obbDir = DeviceInfo.hasStoragePermission() ? DeviceInfo.getExternalStoragePath() : DeviceInfo.getDataPath();
            setPaths(DeviceInfo.getAppPath(), DeviceInfo.getDocPath(), DeviceInfo.getFilesDirPath(), obbDir);
        } catch (Exception e) {
            // Any failure is only logged, and setPaths is then not called at all.
            Logger.logException("GL2JNILib", e);
        }
    }

    public static void setViewSettings(int depth, int stencil, int red, int green, int blue) {
        depthSize = depth;
        stencilSize = stencil;
        redSize = red;
        greenSize = green;
        blueSize = blue;
    }

    public static void enableAccelerometer(boolean enable, float intevralMS) {
        AppContext.getInstance().enableAccelerometer(enable, intevralMS);
    }
}
