package com.qualelin.panorama.opengl;

import javax.microedition.khronos.opengles.GL10;

/** Declaration only: the panorama issue gives it its behaviour. */
public class GLUES {
	public static GLUquadric gluNewQuadric() {
		return new GLUquadric();
	}

	public static void gluQuadricNormals(GLUquadric q, int normals) {
	}

	public static void gluQuadricTexture(GLUquadric q, boolean texture) {
	}

	public static void gluDeleteQuadric(GLUquadric q) {
	}

	public static void gluSphereCurve(GL10 gl, GLUquadric q, float radius, float lon0, float lon1, float lat0,
			float lat1, int slices, int stacks) {
	}
}
