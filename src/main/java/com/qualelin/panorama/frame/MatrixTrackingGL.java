/*
 * Each tracked call is forwarded to the wrapped GL first and then repeated on a Java-side
 * float[16] copy using android.opengl.Matrix, so the real matrix and the copy change in the same
 * order. The copies live in one deque per matrix mode, and the field stack points at the deque of
 * the mode last chosen by glMatrixMode. Projector reads the top of a chosen stack through
 * getMatrix. Matrices are stored column-major, which is the layout both GL and Matrix use, so no
 * transposing is needed anywhere.
 */
package com.qualelin.panorama.frame;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

import android.opengl.Matrix;

/**
 * Wraps the renderer's GL (through PLSurfaceView's GLWrapper), passes every call on, and keeps its
 * own copy of the modelview and projection matrix stacks, which GL ES 1.0 cannot read back, so
 * that Projector can project points. It tracks only the matrix calls the renderer makes, with the
 * glMultMatrixf of GLU.gluLookAt; the other matrix calls pass on untracked.
 */
public class MatrixTrackingGL implements GL10 {
	/**
	 * The wrapped GL; the constructor casts to GL10, so it throws ClassCastException if the given
	 * GL is not a GL10.
	 */
	private final GL10 gl;
	/**
	 * One deque per mode with the current matrix at peek(); only GL_MODELVIEW and GL_PROJECTION
	 * have entries.
	 */
	private final Map<Integer, ArrayDeque<float[]>> stacks = new HashMap<Integer, ArrayDeque<float[]>>();
	/**
	 * The deque of the current mode; it starts as modelview, which matches the initial matrix mode
	 * of GL.
	 */
	private ArrayDeque<float[]> stack;

	/**
	 * Seeds each stack with one identity matrix, matching GL's starting state; without the seed,
	 * the first peek() would return null.
	 */
	public MatrixTrackingGL(GL gl) {
		this.gl = (GL10) gl;
		for (int mode : new int[] { GL_MODELVIEW, GL_PROJECTION }) {
			stacks.put(mode, new ArrayDeque<float[]>());
			stacks.get(mode).push(new float[16]);
			Matrix.setIdentityM(stacks.get(mode).peek(), 0);
		}
		stack = stacks.get(GL_MODELVIEW);
	}

	/** Copies the current matrix of the given mode into m. */
	public void getMatrix(int mode, float[] m) {
		// Copies rather than handing out the top array, so later tracked calls cannot change a
		// matrix the caller already holds.
		System.arraycopy(stacks.get(mode).peek(), 0, m, 0, 16);
	}

	/**
	 * Postmultiplies the top matrix, top = top × m, which is what glMultMatrixf does. The product
	 * goes into the temporary r first because Matrix.multiplyMM gives undefined results when the
	 * result array overlaps an input. For example, with an identity top and m a translation, the
	 * top becomes that translation.
	 */
	private void mult(float[] m, int offset) {
		float[] r = new float[16];
		Matrix.multiplyMM(r, 0, stack.peek(), 0, m, offset);
		System.arraycopy(r, 0, stack.peek(), 0, 16);
	}

	/**
	 * Builds the same matrix that glRotatef applies, with the angle in degrees about the axis (x,
	 * y, z), and multiplies it onto the top; for example, 90 about (0, 1, 0) turns the top a
	 * quarter turn about Y.
	 */
	private void rotate(float angle, float x, float y, float z) {
		float[] r = new float[16];
		Matrix.setRotateM(r, 0, angle, x, y, z);
		mult(r, 0);
	}

	/**
	 * Matrix.frustumM yields the same perspective matrix as glFrustumf for equal arguments, so the
	 * mirrored projection matches the real one.
	 */
	private void frustum(float left, float right, float bottom, float top, float near, float far) {
		float[] r = new float[16];
		Matrix.frustumM(r, 0, left, right, bottom, top, near, far);
		mult(r, 0);
	}

	/**
	 * The stack switches only after the call is forwarded, so the following tracked calls change
	 * the copy for the same mode the real GL now edits.
	 */
	public void glMatrixMode(int mode) { gl.glMatrixMode(mode); stack = stacks.get(mode); }
	/**
	 * Resets only the top matrix; any matrices pushed below it keep their values, as in GL.
	 */
	public void glLoadIdentity() { gl.glLoadIdentity(); Matrix.setIdentityM(stack.peek(), 0); }
	/**
	 * The offset is passed on to mult, so the copy reads the same 16 floats from m that GL reads.
	 */
	public void glMultMatrixf(float[] m, int offset) { gl.glMultMatrixf(m, offset); mult(m, offset); }
	/**
	 * Pushes a clone, not the same array; if both entries shared one array, changing the new top
	 * would also change the saved matrix that glPopMatrix should bring back.
	 */
	public void glPushMatrix() { gl.glPushMatrix(); stack.push(stack.peek().clone()); }
	/**
	 * A push followed by a pop leaves the stack at its earlier depth, with the seeded matrix at
	 * the bottom.
	 */
	public void glPopMatrix() { gl.glPopMatrix(); stack.pop(); }
	/**
	 * Forwards the rotation and then mirrors it with the same arguments.
	 */
	public void glRotatef(float angle, float x, float y, float z) { gl.glRotatef(angle, x, y, z); rotate(angle, x, y, z); }
	public void glFrustumf(float l, float r, float b, float t, float n, float f) { gl.glFrustumf(l, r, b, t, n, f); frustum(l, r, b, t, n, f); }

	// The other GL10 calls pass straight on.
	public void glLoadMatrixf(float[] a0, int a1) { gl.glLoadMatrixf(a0, a1); }
	/**
	 * From here on, calls such as glLoadMatrixf, glTranslatef, glScalef, glOrthof and the buffer
	 * or fixed-point variants change only the real GL matrix. If the renderer starts using one of
	 * them, the copy that Projector reads will no longer match what is drawn unless that call is
	 * tracked too.
	 */
	public void glLoadMatrixf(FloatBuffer a0) { gl.glLoadMatrixf(a0); }
	public void glLoadMatrixx(int[] a0, int a1) { gl.glLoadMatrixx(a0, a1); }
	public void glLoadMatrixx(IntBuffer a0) { gl.glLoadMatrixx(a0); }
	public void glMultMatrixf(FloatBuffer a0) { gl.glMultMatrixf(a0); }
	public void glMultMatrixx(int[] a0, int a1) { gl.glMultMatrixx(a0, a1); }
	public void glMultMatrixx(IntBuffer a0) { gl.glMultMatrixx(a0); }
	public void glRotatex(int a0, int a1, int a2, int a3) { gl.glRotatex(a0, a1, a2, a3); }
	public void glTranslatef(float a0, float a1, float a2) { gl.glTranslatef(a0, a1, a2); }
	public void glTranslatex(int a0, int a1, int a2) { gl.glTranslatex(a0, a1, a2); }
	public void glScalef(float a0, float a1, float a2) { gl.glScalef(a0, a1, a2); }
	public void glScalex(int a0, int a1, int a2) { gl.glScalex(a0, a1, a2); }
	public void glFrustumx(int a0, int a1, int a2, int a3, int a4, int a5) { gl.glFrustumx(a0, a1, a2, a3, a4, a5); }
	public void glOrthof(float a0, float a1, float a2, float a3, float a4, float a5) { gl.glOrthof(a0, a1, a2, a3, a4, a5); }
	public void glOrthox(int a0, int a1, int a2, int a3, int a4, int a5) { gl.glOrthox(a0, a1, a2, a3, a4, a5); }
	/**
	 * Returns the real GL's error; the Java-side matrix updates never raise a GL error.
	 */
	public int glGetError() { return gl.glGetError(); }
	public String glGetString(int a0) { return gl.glGetString(a0); }
	public void glActiveTexture(int a0) { gl.glActiveTexture(a0); }
	public void glAlphaFunc(int a0, float a1) { gl.glAlphaFunc(a0, a1); }
	public void glAlphaFuncx(int a0, int a1) { gl.glAlphaFuncx(a0, a1); }
	public void glBindTexture(int a0, int a1) { gl.glBindTexture(a0, a1); }
	public void glBlendFunc(int a0, int a1) { gl.glBlendFunc(a0, a1); }
	public void glClear(int a0) { gl.glClear(a0); }
	public void glClearColor(float a0, float a1, float a2, float a3) { gl.glClearColor(a0, a1, a2, a3); }
	public void glClearColorx(int a0, int a1, int a2, int a3) { gl.glClearColorx(a0, a1, a2, a3); }
	public void glClearDepthf(float a0) { gl.glClearDepthf(a0); }
	public void glClearDepthx(int a0) { gl.glClearDepthx(a0); }
	public void glClearStencil(int a0) { gl.glClearStencil(a0); }
	public void glClientActiveTexture(int a0) { gl.glClientActiveTexture(a0); }
	public void glColor4f(float a0, float a1, float a2, float a3) { gl.glColor4f(a0, a1, a2, a3); }
	public void glColor4x(int a0, int a1, int a2, int a3) { gl.glColor4x(a0, a1, a2, a3); }
	public void glColorMask(boolean a0, boolean a1, boolean a2, boolean a3) { gl.glColorMask(a0, a1, a2, a3); }
	public void glColorPointer(int a0, int a1, int a2, Buffer a3) { gl.glColorPointer(a0, a1, a2, a3); }
	public void glCompressedTexImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, Buffer a7) { gl.glCompressedTexImage2D(a0, a1, a2, a3, a4, a5, a6, a7); }
	public void glCompressedTexSubImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, Buffer a8) { gl.glCompressedTexSubImage2D(a0, a1, a2, a3, a4, a5, a6, a7, a8); }
	public void glCopyTexImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7) { gl.glCopyTexImage2D(a0, a1, a2, a3, a4, a5, a6, a7); }
	public void glCopyTexSubImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7) { gl.glCopyTexSubImage2D(a0, a1, a2, a3, a4, a5, a6, a7); }
	public void glCullFace(int a0) { gl.glCullFace(a0); }
	public void glDeleteTextures(int a0, int[] a1, int a2) { gl.glDeleteTextures(a0, a1, a2); }
	public void glDeleteTextures(int a0, IntBuffer a1) { gl.glDeleteTextures(a0, a1); }
	public void glDepthFunc(int a0) { gl.glDepthFunc(a0); }
	public void glDepthMask(boolean a0) { gl.glDepthMask(a0); }
	public void glDepthRangef(float a0, float a1) { gl.glDepthRangef(a0, a1); }
	public void glDepthRangex(int a0, int a1) { gl.glDepthRangex(a0, a1); }
	public void glDisable(int a0) { gl.glDisable(a0); }
	public void glDisableClientState(int a0) { gl.glDisableClientState(a0); }
	public void glDrawArrays(int a0, int a1, int a2) { gl.glDrawArrays(a0, a1, a2); }
	public void glDrawElements(int a0, int a1, int a2, Buffer a3) { gl.glDrawElements(a0, a1, a2, a3); }
	public void glEnable(int a0) { gl.glEnable(a0); }
	public void glEnableClientState(int a0) { gl.glEnableClientState(a0); }
	public void glFinish() { gl.glFinish(); }
	public void glFlush() { gl.glFlush(); }
	public void glFogf(int a0, float a1) { gl.glFogf(a0, a1); }
	public void glFogfv(int a0, float[] a1, int a2) { gl.glFogfv(a0, a1, a2); }
	public void glFogfv(int a0, FloatBuffer a1) { gl.glFogfv(a0, a1); }
	public void glFogx(int a0, int a1) { gl.glFogx(a0, a1); }
	public void glFogxv(int a0, int[] a1, int a2) { gl.glFogxv(a0, a1, a2); }
	public void glFogxv(int a0, IntBuffer a1) { gl.glFogxv(a0, a1); }
	public void glFrontFace(int a0) { gl.glFrontFace(a0); }
	/**
	 * The real GL writes the new texture names into the caller's array at the given offset.
	 */
	public void glGenTextures(int a0, int[] a1, int a2) { gl.glGenTextures(a0, a1, a2); }
	public void glGenTextures(int a0, IntBuffer a1) { gl.glGenTextures(a0, a1); }
	/**
	 * Reads state from the real GL; the matrices are not read back through here, and getMatrix
	 * serves them instead.
	 */
	public void glGetIntegerv(int a0, int[] a1, int a2) { gl.glGetIntegerv(a0, a1, a2); }
	public void glGetIntegerv(int a0, IntBuffer a1) { gl.glGetIntegerv(a0, a1); }
	public void glHint(int a0, int a1) { gl.glHint(a0, a1); }
	public void glLightModelf(int a0, float a1) { gl.glLightModelf(a0, a1); }
	public void glLightModelfv(int a0, float[] a1, int a2) { gl.glLightModelfv(a0, a1, a2); }
	public void glLightModelfv(int a0, FloatBuffer a1) { gl.glLightModelfv(a0, a1); }
	public void glLightModelx(int a0, int a1) { gl.glLightModelx(a0, a1); }
	public void glLightModelxv(int a0, int[] a1, int a2) { gl.glLightModelxv(a0, a1, a2); }
	public void glLightModelxv(int a0, IntBuffer a1) { gl.glLightModelxv(a0, a1); }
	public void glLightf(int a0, int a1, float a2) { gl.glLightf(a0, a1, a2); }
	public void glLightfv(int a0, int a1, float[] a2, int a3) { gl.glLightfv(a0, a1, a2, a3); }
	public void glLightfv(int a0, int a1, FloatBuffer a2) { gl.glLightfv(a0, a1, a2); }
	public void glLightx(int a0, int a1, int a2) { gl.glLightx(a0, a1, a2); }
	public void glLightxv(int a0, int a1, int[] a2, int a3) { gl.glLightxv(a0, a1, a2, a3); }
	public void glLightxv(int a0, int a1, IntBuffer a2) { gl.glLightxv(a0, a1, a2); }
	public void glLineWidth(float a0) { gl.glLineWidth(a0); }
	public void glLineWidthx(int a0) { gl.glLineWidthx(a0); }
	public void glLogicOp(int a0) { gl.glLogicOp(a0); }
	public void glMaterialf(int a0, int a1, float a2) { gl.glMaterialf(a0, a1, a2); }
	public void glMaterialfv(int a0, int a1, float[] a2, int a3) { gl.glMaterialfv(a0, a1, a2, a3); }
	public void glMaterialfv(int a0, int a1, FloatBuffer a2) { gl.glMaterialfv(a0, a1, a2); }
	public void glMaterialx(int a0, int a1, int a2) { gl.glMaterialx(a0, a1, a2); }
	public void glMaterialxv(int a0, int a1, int[] a2, int a3) { gl.glMaterialxv(a0, a1, a2, a3); }
	public void glMaterialxv(int a0, int a1, IntBuffer a2) { gl.glMaterialxv(a0, a1, a2); }
	public void glMultiTexCoord4f(int a0, float a1, float a2, float a3, float a4) { gl.glMultiTexCoord4f(a0, a1, a2, a3, a4); }
	public void glMultiTexCoord4x(int a0, int a1, int a2, int a3, int a4) { gl.glMultiTexCoord4x(a0, a1, a2, a3, a4); }
	public void glNormal3f(float a0, float a1, float a2) { gl.glNormal3f(a0, a1, a2); }
	public void glNormal3x(int a0, int a1, int a2) { gl.glNormal3x(a0, a1, a2); }
	public void glNormalPointer(int a0, int a1, Buffer a2) { gl.glNormalPointer(a0, a1, a2); }
	public void glPixelStorei(int a0, int a1) { gl.glPixelStorei(a0, a1); }
	public void glPointSize(float a0) { gl.glPointSize(a0); }
	public void glPointSizex(int a0) { gl.glPointSizex(a0); }
	public void glPolygonOffset(float a0, float a1) { gl.glPolygonOffset(a0, a1); }
	public void glPolygonOffsetx(int a0, int a1) { gl.glPolygonOffsetx(a0, a1); }
	/**
	 * Pixels come from the real framebuffer; this wrapper takes no part in reading them.
	 */
	public void glReadPixels(int a0, int a1, int a2, int a3, int a4, int a5, Buffer a6) { gl.glReadPixels(a0, a1, a2, a3, a4, a5, a6); }
	public void glSampleCoverage(float a0, boolean a1) { gl.glSampleCoverage(a0, a1); }
	public void glSampleCoveragex(int a0, boolean a1) { gl.glSampleCoveragex(a0, a1); }
	public void glScissor(int a0, int a1, int a2, int a3) { gl.glScissor(a0, a1, a2, a3); }
	public void glShadeModel(int a0) { gl.glShadeModel(a0); }
	public void glStencilFunc(int a0, int a1, int a2) { gl.glStencilFunc(a0, a1, a2); }
	public void glStencilMask(int a0) { gl.glStencilMask(a0); }
	public void glStencilOp(int a0, int a1, int a2) { gl.glStencilOp(a0, a1, a2); }
	public void glTexCoordPointer(int a0, int a1, int a2, Buffer a3) { gl.glTexCoordPointer(a0, a1, a2, a3); }
	public void glTexEnvf(int a0, int a1, float a2) { gl.glTexEnvf(a0, a1, a2); }
	public void glTexEnvfv(int a0, int a1, float[] a2, int a3) { gl.glTexEnvfv(a0, a1, a2, a3); }
	public void glTexEnvfv(int a0, int a1, FloatBuffer a2) { gl.glTexEnvfv(a0, a1, a2); }
	public void glTexEnvx(int a0, int a1, int a2) { gl.glTexEnvx(a0, a1, a2); }
	public void glTexEnvxv(int a0, int a1, int[] a2, int a3) { gl.glTexEnvxv(a0, a1, a2, a3); }
	public void glTexEnvxv(int a0, int a1, IntBuffer a2) { gl.glTexEnvxv(a0, a1, a2); }
	public void glTexImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, Buffer a8) { gl.glTexImage2D(a0, a1, a2, a3, a4, a5, a6, a7, a8); }
	public void glTexParameterf(int a0, int a1, float a2) { gl.glTexParameterf(a0, a1, a2); }
	public void glTexParameterx(int a0, int a1, int a2) { gl.glTexParameterx(a0, a1, a2); }
	public void glTexSubImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, Buffer a8) { gl.glTexSubImage2D(a0, a1, a2, a3, a4, a5, a6, a7, a8); }
	public void glVertexPointer(int a0, int a1, int a2, Buffer a3) { gl.glVertexPointer(a0, a1, a2, a3); }
	/**
	 * The viewport is forwarded but not recorded; Projector gets it separately through
	 * setCurrentView.
	 */
	public void glViewport(int a0, int a1, int a2, int a3) { gl.glViewport(a0, a1, a2, a3); }
}
