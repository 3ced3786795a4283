package com.qualelin.panorama.model;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import com.qualelin.panorama.frame.Projector;

/** Declaration only: the panorama issue gives it its behaviour. */
public class PLArrows {
	public void initGL(GL10 gl) {
	}

	public void setArrows(List<Double> yaws, List<String> roadNames, List<Double> northYaws) {
	}

	public void clearArrow() {
	}

	public void draw(GL10 gl, float yaw, float pitch) {
	}

	public int getArrowSize() {
		return 0;
	}

	public int getClkArrowIndex(float x, float y, Projector projector) {
		return -1;
	}
}
