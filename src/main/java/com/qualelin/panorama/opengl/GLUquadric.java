package com.qualelin.panorama.opengl;

/** Declaration only: the panorama issue gives it its behaviour. */
public class GLUquadric {
}
