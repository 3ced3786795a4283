/*
 * Renders a panorama on a GLSurfaceView: a textured cube, or a textured sphere plus a second
 * sphere model that holds tile textures, then arrows and labels, seen from a camera aimed by yaw
 * and pitch. The static mMode picks the model and also routes incoming zero-level and tile bitmaps
 * to it. onSurfaceCreated stores the GL handle and initialises the models, onSurfaceChanged
 * derives the frustum half-sizes from the aspect ratio and scale, and onDrawFrame rebuilds
 * projection and modelview every frame with zNearRaw as the near plane, so zoomIn and zoomOut act
 * by moving it. The Projector is given the view and both matrices so isClickArrow can hit-test
 * arrows in window coordinates.
 */
package com.qualelin.panorama.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.util.Log;

import com.qualelin.panorama.model.PLArrows;
import com.qualelin.panorama.model.PLCamera;
import com.qualelin.panorama.model.PLCube;
import com.qualelin.panorama.model.PLLabel;
import com.qualelin.panorama.model.PLSphere;
import com.qualelin.panorama.model.PLSphereCurve;
import com.qualelin.panorama.model.PLTexture;
import com.qualelin.panorama.structs.CGSize;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class PanoramaRenderer implements GLSurfaceView.Renderer {
    /**
     * onCreateComplete is called once model and arrow GL setup in onSurfaceCreated has finished,
     * on the thread that runs the renderer callbacks.
     */
    public interface GLSurfaceViewLinstener {

        public void onCreateComplete();
    }

    /**
     * Set in onSurfaceChanged; isClickArrow uses its height to flip touch y into GL window y.
     */
    protected CGSize mSize = CGSize.CGSizeMake(0, 0);

    GLSurfaceViewLinstener listenerGLSurface = null;

    public void setOnlistenerGLSurface(GLSurfaceViewLinstener listen) {
        listenerGLSurface = listen;
    }

    public Context mContext;

    private Projector mProjector;
    public PLCamera currentCamera;
    private PLCube mObjCube;
    private PLSphereCurve mObjSphereCurve;
    private PLSphere mObjSphere;
    public PLArrows mArrows;
    public GL10 mGl;

    public static final int MODEL_TYPE_CUBE = 100;
    public static final int MODEL_TYPE_SPHERE = 101;
    /**
     * Static, so the mode is shared by every renderer instance and must be set before textures
     * arrive, since both texture setters branch on it.
     */
    public static int mMode = MODEL_TYPE_SPHERE;

    public List<PLLabel> mArrLable;

    public PanoramaRenderer(Context ctx) {
        this.mContext = ctx;
        this.mProjector = new Projector();
        this.currentCamera = PLCamera.camera();
        this.mObjSphere = new PLSphere();
        this.mObjSphere.initializeValues();
        this.mObjSphereCurve = new PLSphereCurve();
        this.mObjSphereCurve.initializeValues();
        this.mObjCube = new PLCube();
        this.mObjCube.initializeValues();
        this.mArrows = new PLArrows();
        mArrLable = new ArrayList<PLLabel>();
    }

    /**
     * Clears and drops every existing label before building new ones, so each call replaces the
     * whole set; an empty list just removes all labels.
     */
    public void AddLabelInfo(List<PLLabel.LabelInfo> arrLabel) {
        for (int i = 0; i < mArrLable.size(); i++) {
            mArrLable.get(i).clear();
        }
        mArrLable.clear();
        for (int j = 0; j < arrLabel.size(); j++) {
            PLLabel label = new PLLabel();
            // Uses the GL handle stored by onSurfaceCreated; before that callback mGl is still
            // null.
            label.initGL(mGl);
            label.setLabel(arrLabel.get(j));
            mArrLable.add(label);
        }
    }

    public void setArrows(List<Double> yawlist, List<String> roadNameList, List<Double> northYawlist) {
        mArrows.setArrows(yawlist, roadNameList, northYawlist);
    }

    public void clearArrows() {
        mArrows.clearArrow();
    }

    /**
     * Only levels 4 (8 divisions) and 3 (10 divisions) change the curve sphere; any other level
     * leaves its division count as it was.
     */
    public void setCurveDivs(int level) {
        if (level == 4) {
            mObjSphereCurve.setDivs(8);
        }
        else if (level == 3) {
            mObjSphereCurve.setDivs(10);
        }
    }

    public void cleareTile() {
        mObjCube.removeTileTextures();
        mObjSphereCurve.removeAllTextures();
    }

    public void setSphereCurveMaxRowCol(int r, int c) {
        mObjSphereCurve.setMaxRowCol(r, c);
    }

    /**
     * In sphere mode only bmp[0] is used, and any Throwable, such as from an empty array, is
     * printed and swallowed; in cube mode the whole array is handed over.
     */
    public void setZeroLevTexture(Bitmap[] bmp) {
        if (mMode == MODEL_TYPE_SPHERE) {
            try {
                mObjSphere.removeAllTextures();

                mObjSphere.setTexture(bmp[0]);
            }
            catch (Throwable e) {
                e.printStackTrace();
            }
        }
        else if (mMode == MODEL_TYPE_CUBE) {
            mObjCube.removeZeroTextures();
            mObjCube.setZeroTextrue(bmp);
        }
    }

    public void cleareInValidTile() {
        mObjSphereCurve.clearInvalidTile();
    }

    public List<PLTexture> getCurveTextures() {
        return mObjSphereCurve.getTextures();
    }

    public float getCurYaw() {
        return currentCamera.getYaw();
    }

    /**
     * Full horizontal view angle in degrees, 2·atan(left/0.15); for an 800x480 surface left is
     * 0.2083, so atan(1.389) is about 54.25° and the result about 108.5°.
     */
    public float getLookAtRange() {
        float ret = 0;
        float yawWatchRL = 2.0F * (float) Math.atan(this.left / 0.15F);
        ret = (float) Math.toDegrees(yawWatchRL);
        return ret;
    }

    /**
     * Returns {yawMin, yawMax, pitchMin, pitchMax} in degrees, or 0 to 360 for both when there is
     * no camera; pitch is shifted by 90 and clamped to 0..180, yaw is not wrapped.
     */
    public float[] getLookAtAngle() {
        float[] ret = new float[] { 0.0F, 360.0F, 0.0F, 360.0F };
        if (this.currentCamera != null) {
            if (mMode == MODEL_TYPE_CUBE) {
                float yaw = this.currentCamera.getYaw();
                // The cube mode offsets yaw by 135 where the sphere branch below uses 180; the
                // half-angle math is otherwise the same.
                yaw += 135;
                float yawWatchRL = (float) Math.atan(this.left / 0.15F);
                yawWatchRL = (float) Math.toDegrees(yawWatchRL);
                ret[0] = yaw - yawWatchRL;
                ret[1] = yaw + yawWatchRL;
                float pitch = this.currentCamera.getPitch();
                pitch += 90;
                float pitchWatchTB = (float) Math.atan(this.top / 0.15F);
                pitchWatchTB = (float) Math.toDegrees(pitchWatchTB);
                ret[2] = pitch - pitchWatchTB;
                ret[3] = pitch + pitchWatchTB;
                if (ret[2] <= 0) {
                    ret[2] = 0;
                }
                if (ret[3] >= 180) {
                    ret[3] = 180;
                }
            }
            else {
                float yaw = this.currentCamera.getYaw();
                // Example: yaw 0, left 0.2083, top 0.125 gives yaw 180 ± 54.25, so 125.75..234.25,
                // and pitch 90 ± 39.8, so 50.2..129.8.
                yaw += 180;
                float yawWatchRL = (float) Math.atan(this.left / 0.15F);
                yawWatchRL = (float) Math.toDegrees(yawWatchRL);
                ret[0] = yaw - yawWatchRL;
                ret[1] = yaw + yawWatchRL;
                float pitch = this.currentCamera.getPitch();
                pitch += 90;
                float pitchWatchTB = (float) Math.atan(this.top / 0.15F);
                pitchWatchTB = (float) Math.toDegrees(pitchWatchTB);
                ret[2] = pitch - pitchWatchTB;
                ret[3] = pitch + pitchWatchTB;
                if (ret[2] <= 0) {
                    ret[2] = 0;
                }
                if (ret[3] >= 180) {
                    ret[3] = 180;
                }
            }
        }
        return ret;
    }

    /**
     * Reads a w×h block of the frame buffer; must run on the GL thread while mGl is valid.
     */
    public Bitmap SavePixels(int x, int y, int w, int h) {
        int b[] = new int[w * h];
        int bt[] = new int[w * h];
        IntBuffer ib = IntBuffer.wrap(b);
        ib.position(0);
        this.mGl.glReadPixels(x, y, w, h, GL10.GL_RGBA,
                GL10.GL_UNSIGNED_BYTE, ib);

        // swap red and blue channels and flip the rows vertically
        for (int i = 0, k = 0; i < h; i++, k++) {
            for (int j = 0; j < w; j++) {
                int pix = b[i * w + j];
                // Swaps the bytes in bits 0-7 and 16-23 of each pixel while keeping the others,
                // turning the RGBA byte order read back into the ARGB int layout Bitmap expects.
                int pb = (pix >> 16) & 0xff;
                int pr = (pix << 16) & 0x00ff0000;
                int pix1 = (pix & 0xff00ff00) | pr | pb;
                // GL rows start at the bottom, so row i goes to row h-1-i to make the image
                // upright; k always equals i.
                bt[(h - k - 1) * w + j] = pix1;
            }
        }

        // RGB_565 keeps no alpha, so the alpha byte is dropped.
        Bitmap sb = Bitmap.createBitmap(bt, w, h, Bitmap.Config.RGB_565);
        return sb;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Kept so methods called outside the draw callbacks, like AddLabelInfo and SavePixels, can
        // reach GL.
        mGl = gl;
        mObjSphere.initGL(gl);
        mObjSphereCurve.initGL(gl);
        mObjCube.initGL(gl);
        mArrows.initGL(gl);
        for (int i = 0; i < mArrLable.size(); i++) {
            mArrLable.get(i).draw(gl);
        }
        gl.glDisable(GL10.GL_DITHER);
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
        // Notified only after every model and arrow object has its GL state.
        if (this.listenerGLSurface != null) {
            this.listenerGLSurface.onCreateComplete();
        }
    }

    /**
     * Frustum half-width (left, right) and half-height (top) at the near plane, recomputed from
     * scale in onSurfaceChanged.
     */
    public float left = 0.0F;
    public float right = 0.0F;
    public float top = 0.1F;
    public float scale = 8.0F;

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
        mSize = CGSize.CGSizeMake(width, height);
        // Example: 800x480 with scale 8 gives aspect 1.667, left = right = 0.2083 and top = 0.125.
        this.aspect = width / (float) height;
        this.left = aspect / scale;
        this.right = left;
        this.top = 1.0f / scale;
        mProjector.setCurrentView(0, 0, width, height);
    }

    public float aspect = 1.0F;
    public float cameraRadius = 0.0f;
    public float minZoomScale = 0.15f;
    public float maxZoomScale = 0.5f;
    public float zNearRaw = 0.15f;
    /**
     * zNear stays at 0.15 in this code and serves as the reference for zoom ratios, while zNearRaw
     * is the near plane actually drawn.
     */
    public float zNear = 0.15f;
    public static final float zoomStep = 0.03f;

    /**
     * Equals 1 at the starting near plane and drops below 1 as zNearRaw grows, e.g. 0.15/0.3 =
     * 0.5.
     */
    public float getNearRatio() {
        return this.zNear / this.zNearRaw;
    }

    /**
     * Each step moves the near plane by 0.03 and clamps it to 0.15..0.5; a smaller near plane with
     * the same left and top widens the frustum.
     */
    public void zoomIn() {
        zNearRaw -= zoomStep;
        if (zNearRaw <= minZoomScale) {
            zNearRaw = minZoomScale;
        }
        currentCamera.setRange(getYawChanged());
    }

    public void zoomOut() {
        zNearRaw += zoomStep;
        if (zNearRaw >= maxZoomScale) {
            zNearRaw = maxZoomScale;
        }
        currentCamera.setRange(getYawChanged());
    }

    /**
     * Maps zNearRaw linearly onto 0..1, e.g. 0.3 gives 0.15/0.35 ≈ 0.43.
     */
    public float getCurZoomScale() {
        return (zNearRaw - minZoomScale) / (maxZoomScale - minZoomScale);
    }

    /**
     * Absolute difference in degrees between the half vertical angles at zNear and zNearRaw; with
     * top 0.125 and zNearRaw 0.3 that is 39.8 − 22.6 ≈ 17.2.
     */
    public double getYawChanged() {
        double rawYaw = Math.atan(this.top / this.zNear);
        double afterYaw = Math.atan(this.top / this.zNearRaw);
        double rawYawDeg = Math.toDegrees(rawYaw);
        double afterYawDeg = Math.toDegrees(afterYaw);
        return Math.abs(rawYawDeg - afterYawDeg);
    }

    public void SavePNG(int x, int y, int w, int h, String fileName) {
        Bitmap bmp = SavePixels(x, y, w, h);

        try {
            // Writes to the fixed /sdcard/ directory; a failure to open the file is only printed,
            // so the caller gets no signal.
            FileOutputStream fos = new FileOutputStream("/sdcard/" + fileName);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            try {
                fos.flush();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            try {
                fos.close();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {

        // Far plane is fixed at 100 and the near plane follows the current zoom.
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glShadeModel(GL10.GL_SMOOTH);
        gl.glLoadIdentity();
        gl.glFrustumf(-this.left, this.right, -this.top, this.top,
                this.zNearRaw, 100);

        // Must run after the frustum is loaded so the Projector captures this frame's projection
        // for hit-testing.
        mProjector.getCurrentProjection(gl);
        Log.v("Draw", "GL Draw");
        gl.glClear(GL10.GL_DEPTH_BUFFER_BIT | GL10.GL_COLOR_BUFFER_BIT);

        gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE,
                GL10.GL_MODULATE);

        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();

        // Yaw and pitch are degrees; the direction is (sin yaw·cos pitch, sin pitch, −cos yaw·cos
        // pitch), so yaw 0 and pitch 0 look down −Z.
        double yaw = this.currentCamera.getYaw();
        double fyaw = Math.PI * 2 * yaw / 360;
        double pitch = this.currentCamera.getPitch();
        double fpitch = Math.PI * 2 * pitch / 360;
        float[] nDirecVec = new float[3];
        nDirecVec[0] = (float) (Math.sin(fyaw) * Math.cos(fpitch));
        nDirecVec[1] = (float) Math.sin(fpitch);
        nDirecVec[2] = -(float) (Math.cos(fyaw) * Math.cos(fpitch));

        // Up vector perpendicular to the view direction; at yaw 0 and pitch 0 it is (0,1,0).
        float[] nTPDirecVec = new float[3];
        nTPDirecVec[0] = -(float) (Math.sin(fpitch) * Math.sin(fyaw));
        nTPDirecVec[1] = (float) (Math.cos(fpitch));
        nTPDirecVec[2] = (float) (Math.sin(fpitch) * Math.cos(fyaw));

        // cameraRadius is 0 here, which keeps the eye at the origin inside the model.
        float cameraX = this.cameraRadius * nDirecVec[0];
        float cameraY = this.cameraRadius * nDirecVec[1];
        float cameraZ = this.cameraRadius * nDirecVec[2];

        GLU.gluLookAt(gl, cameraX, cameraY, cameraZ, nDirecVec[0],
                nDirecVec[1], nDirecVec[2], nTPDirecVec[0], nTPDirecVec[1],
                nTPDirecVec[2]);

        gl.glClearDepthf(1.0F);

        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glDepthFunc(GL10.GL_LEQUAL);
        // Captured after gluLookAt but before the push and sphere rotation, so hit-testing uses
        // the unrotated camera view.
        mProjector.getCurrentModelView(gl);

        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        // glClearColor only affects later clears, so this white takes effect from the following
        // frame's clear.
        gl.glClearColor(1, 1, 1, 1);

        gl.glPushMatrix();
        if (mMode == MODEL_TYPE_CUBE) {
            mObjCube.internalRender();
        }
        else {
            // Turns the sphere 90° about X before drawing; the push and pop keep this rotation off
            // the arrows and labels.
            gl.glRotatef(90, 1, 0, 0);
            this.mObjSphere.internalRender();
            this.mObjSphereCurve.internalRender(gl);
        }

        gl.glPopMatrix();
        // Arrows are drawn after the pop and are given the camera yaw and pitch.
        mArrows.draw(gl, currentCamera.getYaw(), currentCamera.getPitch());
        for (int i = 0; i < mArrLable.size(); i++) {
            mArrLable.get(i).draw(gl);
        }
    }

    /**
     * Null bitmaps are ignored; the row and col go unchanged to whichever model mMode selects.
     */
    public void addTileBmp(Bitmap bmp, int row, int col) {
        if (PanoramaRenderer.mMode == PanoramaRenderer.MODEL_TYPE_CUBE) {
            if (bmp != null)
                mObjCube.addTileTexture(bmp, row, col);
        }
        else {
            if (bmp != null)
                mObjSphereCurve.addTileTexture(bmp, row, col);
        }
    }

    public int getArrowSize() {
        return this.mArrows.getArrowSize();
    }

    public int isClickArrow(float x, float y) {
        // Touch y is measured from the top and GL window y from the bottom, so it is flipped with
        // the surface height.
        return this.mArrows.getClkArrowIndex(x, this.mSize.height - y, mProjector);
    }

}
