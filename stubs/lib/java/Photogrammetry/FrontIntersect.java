package Photogrammetry;

import model.CCD_PARA_T;
import model.CCD_POS_T;
import model._POINT;

/** Stand-in for the photogrammetry library: declaration only until the measurement issue. */
public class FrontIntersect {
	public boolean run_frontinter(_POINT l, _POINT r, CCD_POS_T camL, CCD_POS_T camR, CCD_PARA_T parL,
			CCD_PARA_T parR) {
		return false;
	}

	public _POINT get_point_result() {
		return null;
	}
}
