/*
 * Holds geographic reference parameters as public fields that callers read and write directly:
 * coordinate system type, unit, projection zone type, central meridian, and the ellipsoid's
 * semi-major axis and inverse flattening. The constructor fills defaults. CoorPrecision picks a
 * coordinate tolerance from the system type, and IsValid checks that the unit fits the chosen
 * system.
 */
package com.qualelin.TV.Measure;

/**
 * 地理坐标系类，地理参数包括坐标系统、坐标值的表示方式和精度、平面投影的类型、中央子午线的经度、参考椭球的长半轴度和扁率倒数
 *
 */
public class MKitGeoRefSystem {
    public int CoordinateSystem;      // 坐标系统类型
    //CS_LATITUDE_LONGITUDE_BASE――经纬度坐标系（基于全球定位系统的坐标系）
    //CS_LATITUDE_LONGITUDE――经纬度坐标系（基于北京54坐标系或西安80坐标系）
    //CS_PLANE_COORDINATE――平面坐标系（基于北京54坐标系或西安80坐标系）
    public int CoordinateUnit;        // 坐标单位
    public int PrjZoneType;          // 平面投影的类型
    //PrjZone3Degree――3度分带投影
    //PrjZone6Degree――6度分带投影
    public double CenterMeridian;     // 中央子午线经度
    public double LongHalfAxis;       // 参考椭球长半轴
    public double ReciprocalOfFlatRate;    // 参考椭球扁率分母

    public MKitGeoRefSystem() {
        CoordinateSystem = CoordinateSystemType.WGS842;
        CoordinateUnit = CoordinateUnitType.Second;
        PrjZoneType = 2;
        CenterMeridian = 0;
        // Same axis and inverse flattening that MKitProjection.SetDatumPara(0) assigns.
        LongHalfAxis = 6378137;
        ReciprocalOfFlatRate = 298.257223563;
    }

    /**
     * 求坐标值对应的精度
     *
     * @return 返回值为double，表示一个坐标的最小精度
     */
    public double CoorPrecision() {
        // Compared with the raw value 1, not a named constant; any other system value gets the
        // finer 1e-10 tolerance.
        if (CoordinateSystem == 1) {
            return 1e-7;
        }
        return 1e-10;
    }

    /**
     * 判断当前地理参数是否有效
     *
     * @return 返回值为Boolean
     * .TRUE--地理参数有效
     * .FALSE--地理参数无效
     */
    public boolean IsValid() {
        // WGS842 needs Degree, Minute or Second; GAUSS2 needs any unit except those three; UNKCS2
        // passes with any unit; every other system fails.
        if ((CoordinateSystem == CoordinateSystemType.WGS842 && (CoordinateUnit == CoordinateUnitType.Degree || CoordinateUnit == CoordinateUnitType.Minute || CoordinateUnit == CoordinateUnitType.Second))
                || (CoordinateSystem == CoordinateSystemType.GAUSS2 && (CoordinateUnit != CoordinateUnitType.Degree && CoordinateUnit
                != CoordinateUnitType.Minute && CoordinateUnit != CoordinateUnitType.Second)) ||
                (CoordinateSystem == CoordinateSystemType.UNKCS2)) {
            return true;
        }
        return false;
    }
}
