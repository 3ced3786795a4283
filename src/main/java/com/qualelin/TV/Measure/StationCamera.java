/*
 * Holds one measuring device's calibration as a plain record: identity and check date, sensor and
 * image sizes, interior orientation, radial and tangential distortion coefficients, exterior
 * orientation with a standard deviation for each element, a stereo-pair string and a moving flag.
 * Values go in either one at a time through the setters or all at once through setInfo, and come
 * back out through the getters. No method computes anything or validates a value, so any rule
 * about units, ranges or consistency between fields has to be kept by the code that fills the
 * record.
 */
package com.qualelin.TV.Measure;

import com.qualelin.TV.Image.ImagePixSize;

import java.util.Date;

/***
 * 测量设备的类：包含内方位元素、外方位元素、旋转矩阵
 *
 */

public class StationCamera {
    private String VID;//测量设备序列号
    /**
     * Kept as a mutable java.util.Date; the getter and setter hand the same object in and out, so
     * a caller that changes the returned Date also changes this record.
     */
    private Date CheckDate;//测量设备校验时间
    private String CameraNo;//Camera序列号
    /**
     * The same sharing applies here: the ImagePixSize reference is stored and returned as it is
     * and is never copied.
     */
    private ImagePixSize Pixel;//传感器像素（pixel）
    private float HView;//传感器宽度:mm
    private float WView;//传感器高度:mm
    private float PurView;//镜头焦距:mm
    /**
     * Col and Row stay 0 until they are set, and nothing here checks them against Pixel or against
     * the sensor sizes.
     */
    private int Col;//图像宽度:pixel
    private int Row;//图像高度:pixel
    /**
     * Every calibration value from here on is a Java float, so each keeps only about seven
     * significant decimal digits, and values with more precision are rounded when they are
     * assigned.
     */
    private float F;//主距;
    private float X0;//主点;
    private float Y0;//主点;
    private float KY;//像元比例因子;
    private float DX;//CCD不规则性引起的像元间距调整差;
    private float DY;//CCD不规则性引起的像元间距调整差;
    private float K1;//径向畸变;
    private float K2;//径向畸变;
    private float K3;//径向畸变;
    private float P1;//切向畸变;
    private float P2;//切向畸变;
    private float P3;//切向畸变;
    private float P4;//切向畸变;
    /**
     * The six A fields hold the exterior orientation, and the six R fields that follow hold one
     * standard deviation per element in the same X, Y, Z, Yaw, Pitch, Roll order.
     */
    private float AX;//外方位元素X0
    private float AY;//外方位元素Y0
    private float AZ;//外方位元素Z0
    private float AYaw;//外方位元素Yaw
    private float APitch;//外方位元素Pitch
    private float ARoll;//外方位元素Roll
    private float RX;//外方位元素STDx
    private float RY;//外方位元素STDy
    private float RZ;//外方位元素STDZ
    private float RYaw;//外方位元素STDYaw
    private float RPitch;//外方位元素STDPitch
    private float RRoll;//外方位元素STDRoll
    /**
     * Stored as a single String; this class neither parses nor checks the six parameters, so how
     * they are encoded is up to the code that writes and reads it.
     */
    private String Pair;//立体相对矩阵6个参数
    /**
     * An int rather than a boolean, so values other than 0 and 1 are accepted; it starts at 0 and
     * changes only through setMobileFlag.
     */
    private int mobileFlag;//判断传感器是否移动的标记位1移动0不移动

    public String getVID() {
        return VID;
    }

    public void setVID(String vID) {
        VID = vID;
    }

    public Date getCheckDate() {
        return CheckDate;
    }

    public void setCheckDate(Date checkDate) {
        CheckDate = checkDate;
    }

    public String getCameraNo() {
        return CameraNo;
    }

    public void setCameraNo(String cameraNo) {
        CameraNo = cameraNo;
    }

    public ImagePixSize getPixel() {
        return Pixel;
    }

    public void setPixel(ImagePixSize pixel) {
        Pixel = pixel;
    }

    public float getHView() {
        return HView;
    }

    public void setHView(float hView) {
        HView = hView;
    }

    public float getWView() {
        return WView;
    }

    public void setWView(float wView) {
        WView = wView;
    }

    public float getPurView() {
        return PurView;
    }

    public void setPurView(float purView) {
        PurView = purView;
    }

    public int getCol() {
        return Col;
    }

    public void setCol(int col) {
        Col = col;
    }

    public int getRow() {
        return Row;
    }

    public void setRow(int row) {
        Row = row;
    }

    public float getX0() {
        return X0;
    }

    public void setX0(float x0) {
        X0 = x0;
    }

    public float getF() {
        return F;
    }

    public void setF(float f) {
        F = f;
    }

    public float getY0() {
        return Y0;
    }

    public void setY0(float y0) {
        Y0 = y0;
    }

    public float getKY() {
        return KY;
    }

    public void setKY(float kY) {
        KY = kY;
    }

    public float getDX() {
        return DX;
    }

    public void setDX(float dX) {
        DX = dX;
    }

    public float getDY() {
        return DY;
    }

    public void setDY(float dY) {
        DY = dY;
    }

    public float getK1() {
        return K1;
    }

    public void setK1(float k1) {
        K1 = k1;
    }

    public float getK2() {
        return K2;
    }

    public void setK2(float k2) {
        K2 = k2;
    }

    public float getP1() {
        return P1;
    }

    public void setP1(float p1) {
        P1 = p1;
    }

    public float getK3() {
        return K3;
    }

    public void setK3(float k3) {
        K3 = k3;
    }

    public float getP2() {
        return P2;
    }

    public void setP2(float p2) {
        P2 = p2;
    }

    public float getP3() {
        return P3;
    }

    public void setP3(float p3) {
        P3 = p3;
    }

    public float getP4() {
        return P4;
    }

    public void setP4(float p4) {
        P4 = p4;
    }

    public float getAX() {
        return AX;
    }

    public void setAX(float aX) {
        AX = aX;
    }

    public float getAY() {
        return AY;
    }

    public void setAY(float aY) {
        AY = aY;
    }

    public float getAYaw() {
        return AYaw;
    }

    public void setAYaw(float aYaw) {
        AYaw = aYaw;
    }

    public float getAZ() {
        return AZ;
    }

    public void setAZ(float aZ) {
        AZ = aZ;
    }

    public float getAPitch() {
        return APitch;
    }

    public void setAPitch(float aPitch) {
        APitch = aPitch;
    }

    public float getARoll() {
        return ARoll;
    }

    public void setARoll(float aRoll) {
        ARoll = aRoll;
    }

    public float getRX() {
        return RX;
    }

    public void setRX(float rX) {
        RX = rX;
    }

    public float getRY() {
        return RY;
    }

    public void setRY(float rY) {
        RY = rY;
    }

    public float getRZ() {
        return RZ;
    }

    public void setRZ(float rZ) {
        RZ = rZ;
    }

    public float getRYaw() {
        return RYaw;
    }

    public void setRYaw(float rYaw) {
        RYaw = rYaw;
    }

    public float getRPitch() {
        return RPitch;
    }

    public void setRPitch(float rPitch) {
        RPitch = rPitch;
    }

    public float getRRoll() {
        return RRoll;
    }

    public void setRRoll(float rRoll) {
        RRoll = rRoll;
    }

    public String getPair() {
        return Pair;
    }

    public void setPair(String pair) {
        Pair = pair;
    }

    /**
     * Assigns every field except mobileFlag in one call and leaves that flag at its current value.
     * The parameters shadow the fields, which is why each assignment needs this. Most parameters
     * are neighbouring floats, so passing two in the wrong order still compiles; for example,
     * swapping K3 and P1 would silently store a tangential coefficient in a radial slot and the
     * reverse.
     */
    public void setInfo(String VID, Date CheckDate, String CameraNo, ImagePixSize Pixel, float HView, float WView, float PurView, int Col, int Row, float F, float X0, float Y0, float KY, float DX, float DY, float K1, float K2, float K3, float P1, float P2, float P3, float P4, float AX, float AY, float AZ, float AYaw, float APitch, float ARoll, float RX, float RY, float RZ, float RYaw, float RPitch, float RRoll, String Pair) {
        this.VID = VID;
        this.CheckDate = CheckDate;
        this.CameraNo = CameraNo;
        this.Pixel = Pixel;
        this.HView = HView;
        this.WView = WView;
        this.PurView = PurView;
        this.Col = Col;
        this.Row = Row;
        this.F = F;
        this.X0 = X0;
        this.Y0 = Y0;
        this.KY = KY;
        this.DX = DX;
        this.DY = DY;
        this.K1 = K1;
        this.K2 = K2;
        this.K3 = K3;
        this.P1 = P1;
        this.P2 = P2;
        this.P3 = P3;
        this.P4 = P4;
        this.AX = AX;
        this.AY = AY;
        this.AZ = AZ;
        this.AYaw = AYaw;
        this.APitch = APitch;
        this.ARoll = ARoll;
        this.RX = RX;
        this.RY = RY;
        this.RZ = RZ;
        this.RYaw = RYaw;
        this.RPitch = RPitch;
        this.RRoll = RRoll;
        this.Pair = Pair;
    }

    public int getMobileFlag() {
        return mobileFlag;
    }

    /**
     * No range check is made here; any int is stored as given.
     */
    public void setMobileFlag(int mobileFlag) {
        this.mobileFlag = mobileFlag;
    }


}
