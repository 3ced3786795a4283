/*
 * Converts points between geodetic latitude, longitude and height and Gauss or UTM plane
 * coordinates on a chosen reference ellipsoid. SetDatumPara fills the semi-major axis m_da and
 * inverse flattening m_df. Every later formula divides by m_df, which starts at 0, so one of its
 * overloads has to be called first. The setters validate input and store one current point in
 * m_dB, m_dL and m_dH as DMS-style decimals (degrees.MMSSsss); the plane setters reach that point
 * through an inverse projection. The getters run the forward projection on whatever point was last
 * stored.
 */
package com.qualelin.TV.Measure;

public class MKitProjection {
    private double m_da;     // a for ellipsoid
    /**
     * Holds the inverse flattening, for example 298.257223563, not the flattening itself; the
     * formulas turn it into e² as 2/f − 1/f².
     */
    private double m_df;                // f for ellipsoid

    /**
     * Picks one of three preset ellipsoids by index 0, 1 or 2 and returns 1; any other index
     * returns 0 and keeps the previous values.
     */
    public int SetDatumPara(int nEllipsoidType) {
        if (nEllipsoidType == 0) {
            m_da = 6378137;
            m_df = 298.257223563;
        } else if (nEllipsoidType == 1) {
            m_da = 6378245;
            m_df = 298.3;
        } else if (nEllipsoidType == 2) {
            m_da = 6378140;
            m_df = 298.257;
        } else {
            return 0;
        }
        return 1;
    }

    /**
     * Accepts a custom ellipsoid only when the axis lies in 6360000–6400000 and the inverse
     * flattening in 290–300, bounds included; otherwise returns 0 and changes nothing.
     */
    public int SetDatumPara(double dLongHalfAxis, double dReciprocalOfFlatRate) {
        if (dLongHalfAxis > 6400000 || dLongHalfAxis < 6360000) {
            return 0;
        }

        if (dReciprocalOfFlatRate > 300 || dReciprocalOfFlatRate < 290) {
            return 0;
        }

        m_da = dLongHalfAxis;
        m_df = dReciprocalOfFlatRate;
        return 1;
    }

    /**
     * The current point, with latitude and longitude in DMS style, written by the setters and read
     * by the getters.
     */
    private double m_dB = 0;                      // B GeoLatitude
    private double m_dL = 0;                      // L GeoLongitude
    private double m_dH = 0;                      // H Elev or Altitude

    /**
     * 赋值经纬度坐标（DMS样式），并计算对应的空间直角坐标
     *
     * @param dB   表示纬度，dms_style
     * @param dL   表示经度，dms_style
     * @param dH   表示椭球高
     * @return 表示赋值正确与否
     * .TRUE--表示正确
     * .FALSE--表示错误
     */
    public boolean SetBLHInDMS(double dB, double dL, double dH) {
        //dB,dL都是Dms样式表示的,如39°52′50.1″表示为39.52501
        double dBfabs = Math.abs(dB);
        double dLfabs = Math.abs(dL);
        // Latitude must be within ±90, longitude within ±180, and the height must not be below −a.
        if (dBfabs < 0 || dLfabs < 0 || dBfabs > 90 || dLfabs > 180 || dH < (m_da * (-1))) {
            return false;
        }
        //纬度，经度，分、秒部分不能超过60，如39°52′99.6″不合法
        if (((dBfabs - Math.floor(dBfabs + 0.00000000001)) * 100 > 60) || ((dLfabs - Math.floor(dLfabs + 0.00000000001)) * 100 > 60)) {
            return false;
        }
        // The minute check above takes 39.52501, keeps the fraction 0.52501 and multiplies by 100
        // to get 52.501 ≤ 60. This second check shifts two more digits: 3952.501 keeps 0.501, and
        // ×100 gives 50.1 ≤ 60, so the value passes. The 1e-11 added inside floor stops a value
        // stored just under a whole number from flooring one lower. Exactly 60 passes, since only
        // > 60 fails.
        if ((dBfabs * 100 - Math.floor(dBfabs * 100 + 0.00000000001)) * 100 > 60 || (dLfabs * 100 - Math.floor(dLfabs * 100 + 0.00000000001)) * 100 > 60) {
            return false;
        }
        // Stored only after every check passes, so a rejected call leaves the previous point in
        // place.
        m_dB = dB;
        m_dL = dL;
        m_dH = dH;

        double a = m_da;
        double f = m_df;
        double B = m_dB;                // 大地纬度
        double L = m_dL;                // 大地经度
        double H = m_dH;
        B = MKitCoorSysDef.DMS2Rad(B);
        L = MKitCoorSysDef.DMS2Rad(L);
        // e holds e² here. N below is the prime vertical radius, and the next three assignments
        // are the standard geodetic-to-Earth-centred conversion into m_dX, m_dY and m_dZ.
        double e = 2 / f - 1 / f / f;         // e*e for ellipsoid
        double cosb, sinb, sinl, cosl;

        cosb = Math.cos(B);
        sinb = Math.sin(B);
        sinl = Math.sin(L);
        cosl = Math.cos(L);
        double N = a / Math.sqrt(1 - e * sinb * sinb);
        m_dX = (N + H) * cosb * cosl;
        m_dY = (N + H) * cosb * sinl;
        m_dZ = (N * (1 - e) + H) * sinb;
        return true;
    }

    /**
     * 取得经纬度坐标
     *
     * @return 经纬度坐标
     */
    public MKitCoordinate GetBLHInDMS() {
        MKitCoordinate mkCoor = new MKitCoordinate();
        mkCoor.dB = m_dB;
        mkCoor.dL = m_dL;
        mkCoor.dH = m_dH;
        return mkCoor;
    }

    //Calculate: lf,bf
    public boolean SetPlanENH3Zone(int nFlag, double dN, double dE, double dH) {//三度带
        double dx = dN;
        double dy = dE;
        // Rejects a negative easting, a northing above 9997964.943021, a height below −a, and the
        // all-zero point.
        if (dy < 0 || dx > 9997964.943021 || dH < (m_da * (-1))) {
            return false;
        }
        if (dx == 0 && dy == 0) {
            return false;
        }

        // The millions part of the easting is the zone: E = 39500000 gives zone 39 and central
        // meridian 39 × 3 = 117°, and 500000 is passed on as the in-zone easting.
        double ZoneNumber = Math.floor(dy / 1000000);
        //纵坐标标识的带号
        if (ZoneNumber > 60) {
            return false;
        }
        if (dy - ZoneNumber * 1000000 < 333068.35701186) {
            return false;
        }
        double L0 = ZoneNumber * 3;

        L0 = MKitCoorSysDef.Degree2DMS(L0);
        dy -= ZoneNumber * 1000000;
        // Writes the resulting latitude, longitude and height into m_dB, m_dL and m_dH.
        this.SetPlanENHWithL0(nFlag, L0, dx, dy, dH);
        return true;
    }

    public boolean SetPlanENH6Zone(int nFlag, double dN, double dE, double dH) {//六度带
        double dx = dN;
        double dy = dE;

        if (dy < 0 || dx > 9997964.943021 || dH < (m_da * (-1))) {
            return false;
        }

        if (dx == 0 && dy == 0) {
            return false;
        }

        // Six-degree zones: E = 20500000 gives zone 20 and central meridian 20 × 6 − 3 = 117°.
        // Zones above 30 are rejected here, against 60 for the three-degree form.
        double ZoneNumber = Math.floor(dy / 1000000);
        //纵坐标标识的带号
        if (ZoneNumber > 30) {
            return false;
        }
        if (dy - ZoneNumber * 1000000 < 333068.35701186) {
            return false;
        }
        double L0 = ZoneNumber * 6 - 3;

        L0 = MKitCoorSysDef.Degree2DMS(L0);
        dy -= ZoneNumber * 1000000;
        this.SetPlanENHWithL0(nFlag, L0, dx, dy, dH);
        return true;
    }

    /**
     * 取得3度带平面坐标。
     *
     * @param nFlag 标志---1为UTM投影，0为高斯投影
     * @return （N,E,H）
     * N表示北坐标。
     * E表示东坐标，已加上带号乘以1000000。
     * H表示椭球高
     */
    public MKitCoordinate GetPlanENH3Zone(int nFlag) {//三度带
        double L = m_dL;
        double L_ddd_Style = MKitCoorSysDef.DMS2Degree(L);
        // Three-degree zone from longitude, with edges at 1.5° + 3k. For 117°, floor(38.5) + 1 =
        // 39 and L0 = 117°; for 118.5°, floor(39) + 1 = 40 and L0 = 120°.
        double ZoneNumber = Math.floor((L_ddd_Style - 1.5) / 3) + 1;
        //纵坐标标识的带号
        double L0 = ZoneNumber * 3;
        L0 = MKitCoorSysDef.Degree2DMS(L0);
        MKitCoordinate mkCoord = this.GetPlanENHWithL0(nFlag, L0);
        // Prefixes the zone number to the easting, which already carries the 500000 offset, so a
        // point on the 117° meridian in zone 39 reads 39500000.
        mkCoord.dE += ZoneNumber * 1000000;
        return mkCoord;
    }

    public MKitCoordinate GetPlanENH6Zone(int nFlag) {//六度带
        double L = m_dL;
        double L_ddd_Style = MKitCoorSysDef.DMS2Degree(L);
        // Six-degree zone: for 117°, floor(19.5) + 1 = 20 and L0 = 20 × 6 − 3 = 117°.
        double ZoneNumber = Math.floor(L_ddd_Style / 6) + 1;
        //纵坐标标识的带号
        double L0 = ZoneNumber * 6 - 3;
        L0 = MKitCoorSysDef.Degree2DMS(L0);
        MKitCoordinate mkCoord = this.GetPlanENHWithL0(nFlag, L0);
        mkCoord.dE += ZoneNumber * 1000000;
        return mkCoord;
    }

    /**
     * 根据高斯投影转换原理，给定中央经线和平面坐标，计算出对应的经纬度坐标。
     *
     * @param nFlag    标志---1为UTM投影，0为高斯投影
     * @param dL0dms   中央经线，dms样式
     * @param dN       北坐标
     * @param dE       东坐标（含500000的东偏）
     * @param dH       椭球高
     * @return 返回计算结果
     * .TRUE－－结果合理，计算结果有效存储。
     * .FALSE－－结果不合理，计算数值没有有效存储。
     */
    public boolean SetPlanENHWithL0(int nFlag, double dL0dms, double dN, double dE, double dH) {
        // GetPlanENHWithL0的逆计算
        double dx = dN;
        double dy = dE;
        if (dy < 0 || dx > 9997964.943021 || dH < (m_da * (-1))) {
            return false;
        }
        if (dx == 0 && dy == 0) {
            return false;
        }

        double l = 0;

        double a = m_da;     //  半长轴, for ellipsoid
        double f = m_df;

        double B1 = 0;         // 纬度结果
        double l1 = 0;         // 经差

        double x = 0;          // 北坐标
        double y = 0;          // 东坐标

        // UTM undoes the 0.9996 scale, and both forms drop the 500000 false easting. An nFlag
        // other than 0 or 1 leaves x and y at 0.
        if (nFlag == 1) // UTM坐标系
        {
            x = dx / 0.9996;

            y = (dy - 500000) / 0.9996;
        } else if (nFlag == 0) {
            x = dx;
            y = dy - 500000;
        }

        // e is e², e1 is the second eccentricity squared e²/(1 − e²), and es = 1 − e².
        double e = 2 / f - 1 / f / f;
        double e1 = e / (1 - e);
        double es = 1 - e;
        double Bf = 0;
        double b = 0;

        double A = 0, B = 0, C = 0, D = 0, E = 0, F = 0, G = 0;
        double N = 0, z = 0, dsin, dcos, a0, b2, b4, b6, b3, b5;
        int nLoop = 0;

        A = 1 + 0.75 * e + 0.703125 * Math.pow(e, 2) + 0.68359375 * Math.pow(e, 3) + 0.67291259765625 * Math.pow(e, 4) + 0.6661834716796875 * Math.pow(e, 5) + 0.6615571975708008 * Math.pow(e, 6) + 0.65818190574646 * Math.pow(e, 7);

        // A is the series coefficient of meridian arc length, so G = A·a·(1 − e²) turns latitude
        // in radians into arc length, and x/G is the first latitude guess.
        G = A * a * es;
        double xishu1 = G, xishu2;

        b = x / xishu1;
        //迭代求根
        do {
            nLoop++;

            dsin = Math.sin(b);
            dcos = Math.cos(b);

            B = 0.75 * e + 0.703125 * Math.pow(e, 2) + 0.68359375 * Math.pow(e, 3) + 0.67291259765625 * Math.pow(e, 4) + 0.6661834716796875 * Math.pow(e, 5) + 0.6615571975708008 * Math.pow(e, 6) + 0.65818190574646 * Math.pow(e, 7);
            C = 0.46875 * Math.pow(e, 2) + 0.4557291666666667 * Math.pow(e, 3) + 0.4486083984375 * Math.pow(e, 4) + 0.444122314453125 * Math.pow(e, 5) + 0.4410381317138672 * Math.pow(e, 6) + 0.43878793716430664 * Math.pow(e, 7);
            D = 0.3645833333333333 * Math.pow(e, 3) + 0.35888671875 * Math.pow(e, 4) + 0.3552978515625 * Math.pow(e, 5) + 0.35283050537109373 * Math.pow(e, 6) + 0.3510303497314453 * Math.pow(e, 7);
            E = 0.3076171875 * Math.pow(e, 4) + 0.304541015625 * Math.pow(e, 5) + 0.3024261474609375 * Math.pow(e, 6) + 0.3008831569126674 * Math.pow(e, 7);
            F = 0.270703125 * Math.pow(e, 5) + 0.2688232421875 * Math.pow(e, 6) + 0.26745169503348215 * Math.pow(e, 7);

            B = -B * a * es;
            C = -C * a * es;
            D = -D * a * es;
            E = -E * a * es;
            F = -F * a * es;

            a0 = B + C * Math.pow(dsin, 2) + D * Math.pow(dsin, 4) + E * Math.pow(dsin, 6) + F * Math.pow(dsin, 8);
            xishu2 = a0 * dsin * dcos;
            b = (x - xishu2) / xishu1;
            if (Math.abs(Bf - b) < 1E-30 || nLoop > 100) {
                break;
            }
            Bf = b;
        }
        while (true);

        dsin = Math.sin(Bf);
        dcos = Math.cos(Bf);

        N = a / Math.sqrt(1 - e * Math.pow(dsin, 2));
        // z is the in-zone easting divided by the parallel radius N·cos Bf at the footpoint, so it
        // is dimensionless and small near the central meridian.
        z = y / (N * dcos);

        b2 = (1 + e1 * dcos * dcos) * dsin * dcos / 2;
        b4 = (3 + (2 - 9 * e1) * dcos * dcos + 10 * e1 * dcos * dcos * dcos * dcos) / 12;
        b6 = (45 + 16 * dcos * dcos * dcos * dcos) / 360;
        b3 = (2 - dcos * dcos + e1 * dcos * dcos * dcos * dcos) / 6;
        b5 = 0.2 - (1.0 / 6 - (1 + 8 * e1) * dcos * dcos / 120 + 1 * e1 * dcos * dcos * dcos * dcos / 60) * dcos * dcos;

        // Latitude correction and longitude difference as series in z, nested in powers of z².
        B1 = Bf - (1 - (b4 - b6 * z * z) * z * z) * z * z * b2;
        l1 = (1 - (b3 - b5 * z * z) * z * z) * z;

        // Adds the central meridian in radians, then converts both angles back to DMS style before
        // storing them.
        l = l1 + MKitCoorSysDef.DMS2Rad(dL0dms);
        B1 = MKitCoorSysDef.Rad2DMS(B1);
        l = MKitCoorSysDef.Rad2DMS(l);

        m_dB = B1;
        m_dL = l;
        m_dH = dH;

        return true;
    }

    /**
     * Forward projection of the stored point about the central meridian dL0dms (DMS style). It
     * returns a northing and an easting that carries the 500000 false easting but no zone prefix,
     * and it does not change the stored point. Example: a point on the central meridian has l = 0,
     * so y is exactly 500000 and x reduces to the meridian arc X0 + Y0·sin B·cos B.
     */
    public MKitCoordinate GetPlanENHWithL0(int nFlag, double dL0dms) {

        // 给定中央子午线得到坐标
        double a = m_da;
        double f = m_df;

        double B = m_dB;                // bf
        double L = m_dL;                // lf
        double H = m_dH;

        double L0 = dL0dms;

        B = MKitCoorSysDef.DMS2Rad(B);
        L = MKitCoorSysDef.DMS2Rad(L);
        L0 = MKitCoorSysDef.DMS2Rad(L0);
        double l;
        l = L - L0;

        double x, y;

        double e = 2 / f - 1 / f / f;

        double e1 = e / (1 - e);
        double es = 1 - e;

        double dsin = Math.sin(B);
        double dcos = Math.cos(B);

        double A1 = 0;         // used for computing
        double B1 = 0;         // used for computing
        double C1 = 0;         // used for computing
        double D1 = 0;         // used for computing
        double E1 = 0;         // used for computing
        double F1 = 0;         // used for computing

        double X0 = 0;         // used for computing
        double Y0 = 0;         // used for computing

        double l2 = l * l;

        double N = a / Math.sqrt(1 - e * Math.pow(dsin, 2));

        double dcos2 = Math.pow(dcos, 2);

        A1 = 1 + 0.75 * e + 0.703125 * Math.pow(e, 2) + 0.68359375 * Math.pow(e, 3) + 0.67291259765625 * Math.pow(e, 4) + 0.6661834716796875 * Math.pow(e, 5) + 0.6615571975708008 * Math.pow(e, 6) + 0.65818190574646 * Math.pow(e, 7);
        B1 = 0.75 * e + 0.703125 * Math.pow(e, 2) + 0.68359375 * Math.pow(e, 3) + 0.67291259765625 * Math.pow(e, 4) + 0.6661834716796875 * Math.pow(e, 5) + 0.6615571975708008 * Math.pow(e, 6) + 0.65818190574646 * Math.pow(e, 7);
        C1 = 0.46875 * Math.pow(e, 2) + 0.4557291666666667 * Math.pow(e, 3) + 0.4486083984375 * Math.pow(e, 4) + 0.444122314453125 * Math.pow(e, 5) + 0.4410381317138672 * Math.pow(e, 6) + 0.43878793716430664 * Math.pow(e, 7);
        D1 = 0.3645833333333333 * Math.pow(e, 3) + 0.35888671875 * Math.pow(e, 4) + 0.3552978515625 * Math.pow(e, 5) + 0.35283050537109373 * Math.pow(e, 6) + 0.3510303497314453 * Math.pow(e, 7);
        E1 = 0.3076171875 * Math.pow(e, 4) + 0.304541015625 * Math.pow(e, 5) + 0.3024261474609375 * Math.pow(e, 6) + 0.3008831569126674 * Math.pow(e, 7);
        F1 = 0.270703125 * Math.pow(e, 5) + 0.2688232421875 * Math.pow(e, 6) + 0.26745169503348215 * Math.pow(e, 7);
        A1 = A1 * a * es;
        B1 = -B1 * a * es;
        C1 = -C1 * a * es;
        D1 = -D1 * a * es;
        E1 = -E1 * a * es;
        F1 = -F1 * a * es;
        // X0 + Y0·sinB·cosB is the meridian arc length from the equator to latitude B, the same
        // expansion the inverse iteration solves.
        X0 = A1 * B;
        Y0 = B1 + C1 * Math.pow(dsin, 2) + D1 * Math.pow(dsin, 4) + E1 * Math.pow(dsin, 6) + F1 * Math.pow(dsin, 8);
        // 北坐标展开式的l^4、l^6项系数
        double a4 = (0.25 + (0.375 * e1 + 1.0 / 6 * Math.pow(e1, 2) * dcos2) * dcos2) * dcos2 - 1.0 / 24;
        double a6 = (-1.0 / 12 + 1.0 / 6 * dcos2) * dcos2 + 1.0 / 720;
        // Northing: meridian arc plus series terms in l², nested so that each term multiplies by
        // l² once.
        x = X0 + (Y0 + (0.5 + (a4 + a6 * l2) * l2) * l2 * N) * dsin * dcos;
        // 东坐标展开式的l^3、l^5项系数
        double a3 = (1.0 / 3 + 1.0 / 6 * e1 * dcos2) * dcos2 - 1.0 / 6;
        double a5 = (-1.0 / 6 + (1.0 / 5 - 29.0 / 60 * e1 + 0.6 * e1 * dcos2) * dcos2) * dcos2 + 1.0 / 120;
        y = (1 + (a3 + a5 * l2) * l2) * l * N * dcos + 500000;
        // UTM scales the northing and the easting's offset from 500000 by 0.9996, leaving the
        // false easting itself unscaled.
        if (nFlag == 1) {
            x = x * 0.9996;
            y = 500000 + 0.9996 * (y - 500000);
        }


        MKitCoordinate mkCoord = new MKitCoordinate();
        mkCoord.dN = x;
        mkCoord.dE = y;
        mkCoord.dH = H;
        return mkCoord;
    }

    // 空间直角坐标
    private double m_dX = 0;
    private double m_dY = 0;
    private double m_dZ = 0;                    // x,y,z space coordinate

    private double m_dDeltaX = 0;
    private double m_dDeltaY = 0;
    private double m_dDeltaZ = 0;


    /**
     * Projects with the stored longitude as its own central meridian, so l = 0, then replaces the
     * easting with the longitude in radians times a. For example, 117° is about 2.04204 rad,
     * giving roughly 13024400 m.
     */
    public MKitCoordinate GetRunningPlanENH(int nFlag) {//(X,Y) Y没有加500000，同时为距离赤道的长。

        MKitCoordinate mkCoord = this.GetPlanENHWithL0(nFlag, m_dL);
        mkCoord.dE = MKitCoorSysDef.DMS2Rad(m_dL) * m_da;
        return mkCoord;
    }

    /**
     * Same three-degree zone rule as GetPlanENH3Zone, but returns the central meridian in decimal
     * degrees, not DMS style.
     */
    public double GetZone3L0InDegree(double dLInDMS)
    {
        double L = dLInDMS;
        double L_ddd_Style = MKitCoorSysDef.DMS2Degree(L);
        double ZoneNumber = Math.floor((L_ddd_Style - 1.5) / 3) + 1;
        //纵坐标标识的带号
        double L0 = ZoneNumber * 3;
        return L0;
    }

}
