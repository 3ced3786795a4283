/*
 * Checked exception that carries an integer code beside its message, so callers can branch on the
 * kind of failure without reading text. Each static helper pairs one code from ExceptionEnum with
 * its matching message and throws at once.
 */
package com.qualelin.TV.Exception;

import com.qualelin.TV.Enum.ExceptionEnum;

public class TrueMapException extends Exception {

	/**
	 * Error code from ExceptionEnum passed to the two-argument constructor; it stays 0 when the
	 * no-argument constructor is used, which also leaves the message null.
	 */
	private int sign;
	private static final long serialVersionUID = 1269130042369312989L;

	public TrueMapException() {

	}

	/**
	 * msg becomes getMessage(), and sign is the code that getSign() later returns.
	 */
	public TrueMapException(int sign, String msg) {
		super(msg);
		this.sign = sign;
	}

	/**
	 * Each throw helper is declared void but never returns normally. The compiler cannot see that,
	 * so code after a call still counts as reachable. A caller that must produce a value still
	 * needs a return or an assignment on that path.
	 */
	public static void throwCacheDBErr() throws TrueMapException {
		throw new TrueMapException(ExceptionEnum.imgCacheFail, ExceptionEnum.imgCacheFailStr);
	}

	public static void throwCacheDBAddDataErr() throws TrueMapException {
		throw new TrueMapException(ExceptionEnum.imgCacheInsertFail, ExceptionEnum.imgCacheInsertFailStr);
	}

	public int getSign() {
		return sign;
	}

	public static void throwConnectErr() throws TrueMapException {
		throw new TrueMapException(ExceptionEnum.connectErr, ExceptionEnum.connectErrStr);
	}

	public static void throwNotFindImage() throws TrueMapException {
		throw new TrueMapException(ExceptionEnum.notFindImage, ExceptionEnum.notFindImageStr);
	}

	public static void throwSaveErr() throws TrueMapException {
		throw new TrueMapException(ExceptionEnum.saveErr, ExceptionEnum.saveErrStr);
	}

	public static void throwNotFindStation() throws TrueMapException {
		throw new TrueMapException(ExceptionEnum.notFindStation, ExceptionEnum.notFindStationStr);
	}

	public static void throwUnknowErr() throws TrueMapException {
		throw new TrueMapException(ExceptionEnum.unknowErr, ExceptionEnum.unknowErrStr);
	}

	public static void throwAddMakerIterate() throws TrueMapException {
		throw new TrueMapException(ExceptionEnum.addMakerIterate, ExceptionEnum.addMakerIterateStr);
	}

	public static void throwStringAnlayErr() throws TrueMapException {
		throw new TrueMapException(ExceptionEnum.stringAnlayErr, ExceptionEnum.stringAnlayErrStr);
	}

	public static void throwNothisCameraID() throws TrueMapException {
		throw new TrueMapException(ExceptionEnum.nothisCameraID, ExceptionEnum.nothisCameraIDStr);
	}

	public static void throwNotFindConfigFile() throws TrueMapException {
		throw new TrueMapException(ExceptionEnum.notFindConfigFile, ExceptionEnum.notFindConfigFileStr);
	}

	public static void throwNotFindDB() throws TrueMapException {
		throw new TrueMapException(ExceptionEnum.notFindDB, ExceptionEnum.notFindDBStr);
	}

	public static void throwImageTypeErr() throws TrueMapException {
		throw new TrueMapException(ExceptionEnum.imageTypeErr, ExceptionEnum.imageTypeErrStr);
	}

	public static void throwConnectTimeOut() throws TrueMapException {
		throw new TrueMapException(ExceptionEnum.connectTimeOut, ExceptionEnum.connectTimeOutStr);
	}

	public static void throwConnectCancel() throws TrueMapException {
		throw new TrueMapException(ExceptionEnum.connectCancel, ExceptionEnum.connectCancelStr);
	}

}
