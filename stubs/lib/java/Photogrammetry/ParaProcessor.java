package Photogrammetry;

import java.util.List;

import model.CCD_POS_T;

/** Stand-in for the photogrammetry library: declaration only until the measurement issue. */
public class ParaProcessor {
	public List<CCD_POS_T> calc_camera_pos1(CCD_POS_T vehicle, List<CCD_POS_T> mounts) {
		throw new UnsupportedOperationException("not written yet");
	}
}
