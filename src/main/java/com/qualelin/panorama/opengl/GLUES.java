package com.qualelin.panorama.opengl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * The GLU quadric calls the panorama uses. A sphere point at longitude lon (0..360) and latitude
 * lat (0..180, 180 the top after the renderer's 90 degree turn about X) is
 * (sin lat sin lon, sin lat cos lon, cos lat) times the radius; seen from inside, the texture runs
 * s = 0..1 from lon1 down to lon0 and t = 0..1 from lat1 down to lat0, so an equirectangular image
 * keeps its left and top.
 */
public class GLUES {
	/**
	 * Corner offsets of the six vertices of one quad, as two triangles: (0,0),(1,0),(0,1) and
	 * (0,1),(1,0),(1,1).
	 */
	private static final int[] DS = { 0, 1, 0, 0, 1, 1 };
	private static final int[] DT = { 0, 0, 1, 1, 0, 1 };

	public static GLUquadric gluNewQuadric() {
		return new GLUquadric();
	}

	public static void gluQuadricNormals(GLUquadric q, int normals) {
	}

	public static void gluQuadricTexture(GLUquadric q, boolean texture) {
		q.texture = texture;
	}

	public static void gluDeleteQuadric(GLUquadric q) {
	}

	/** Draws the patch lon0..lon1 x lat0..lat1 (degrees) as slices x stacks quads of two triangles. */
	public static void gluSphereCurve(GL10 gl, GLUquadric q, float radius, float lon0, float lon1, float lat0,
			float lat1, int slices, int stacks) {
		// 6 vertices of 3 floats per quad, and 6 of 2 floats for the texture. For 36 x 18 that is
		// 648 quads and 3888 vertices.
		float[] v = new float[slices * stacks * 18];
		float[] t = new float[slices * stacks * 12];
		int n = 0;
		for (int i = 0; i < stacks; i++) {
			for (int j = 0; j < slices; j++) {
				for (int k = 0; k < 6; k++, n++) {
					float s = (j + DS[k]) / (float) slices;
					float r = (i + DT[k]) / (float) stacks;
					// s = 0 gives lon1 and s = 1 gives lon0, so the texture runs against the
					// longitude.
					double lon = Math.toRadians(lon1 - s * (lon1 - lon0));
					double lat = Math.toRadians(lat1 - r * (lat1 - lat0));
					v[3 * n] = (float) (radius * Math.sin(lat) * Math.sin(lon));
					v[3 * n + 1] = (float) (radius * Math.sin(lat) * Math.cos(lon));
					v[3 * n + 2] = (float) (radius * Math.cos(lat));
					t[2 * n] = s;
					t[2 * n + 1] = r;
				}
			}
		}
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, buffer(v));
		// The coordinates in t are passed to GL only when the quadric asks for them.
		if (q.texture) {
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, buffer(t));
		}
		gl.glDrawArrays(GL10.GL_TRIANGLES, 0, n);
		// Both client states are switched off after the draw, so later draws do not read these
		// arrays.
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	}

	/** A direct buffer in native order holding the values, as the gl*Pointer calls need. */
	public static FloatBuffer buffer(float[] values) {
		// 4 bytes per float. position(0) rewinds after put, so GL reads from the first value.
		FloatBuffer b = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		b.put(values).position(0);
		return b;
	}
}
