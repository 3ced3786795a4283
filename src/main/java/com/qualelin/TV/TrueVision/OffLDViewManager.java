/*
 * Serves offline street-view data through static calls that hand each request to GetLocalImage:
 * image bitmaps by ID, stations by ID, coordinate, neighbourhood or junction, markers with their
 * symbols and attributes, and camera records. Several lookups create an empty StationInfoEx or
 * list, let GetLocalImage fill it, and surround the call with begin and end LogHelper entries. Two
 * places add logic of their own. getStationRelationByStationEx combines ID lookups, junction
 * lookups and bearing arithmetic into a list of neighbour directions, and the circle marker
 * searches put their results in order of distance with sortArrayList. The class keeps no fields,
 * so its calls need no set order.
 */
package com.qualelin.TV.TrueVision;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Marker.MarkerAttribute;
import com.qualelin.TV.Marker.MarkerForAR;
import com.qualelin.TV.Marker.MarkerInfoEx;
import com.qualelin.TV.Marker.MarkerSymbol;
import com.qualelin.TV.Measure.StationCamera;
import com.qualelin.TV.OfflineImage.GetLocalImage;
import com.qualelin.TV.Station.Coord;
import com.qualelin.TV.Station.StationInfoEx;
import com.qualelin.TV.Station.StationRelation;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.TV.Utils.LogHelper;
import com.qualelin.TV.Utils.PanoramaUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 离线LDView管理类 Truemap方法对应的离线独有接口
 *
 */
public class OffLDViewManager {

    /**
     * 通过图片id查询图片
     *
     * @return Bitmap 图片
     */
    public static Bitmap searchImagebyid(String imageID) throws TrueMapException {
        Bitmap bm = null;
        // Delegates to getBmByImageID so that the lookup is logged, and passes on whatever bitmap
        // GetLocalImage returns without changing it.
        bm = getBmByImageID(imageID);
        return bm;
    }

    /**
     * 通过图片id查询获取位图图片
     *
     * @return Bitmap 图片
     */
    private static Bitmap getBmByImageID(String imageID) throws TrueMapException {
        Bitmap bm = null;
        // The begin and end entries surround only the tile lookup. If GetLocalImage throws
        // TrueMapException, the end entry is not written and the exception reaches
        // searchImagebyid's caller.
        LogHelper.writeLog("getBmByImageIDbegin");
        bm = GetLocalImage.GetImageTileByImageID(imageID);
        LogHelper.writeLog("getBmByImageIDEnd");
        return bm;
    }

    /***
     * 获取Station信息
     *
     * @param stationId            库ID
     * @return 返回StationInfoEx
     */
    public static StationInfoEx getStationInfoExByStationId(String stationId)
            throws TrueMapException {
        // A fresh StationInfoEx is passed as an output argument for getStationByStationId to fill.
        // It is returned without any check, so the caller must inspect its fields to learn whether
        // the ID matched. getStationRelationByStationEx uses this method for the previous and next
        // stations.
        StationInfoEx stationInfoRet = new StationInfoEx();
        LogHelper.writeLog("getStationInfoExByStationIdbegin");
        GetLocalImage.getStationByStationId(stationId, stationInfoRet);
        LogHelper.writeLog("getStationInfoExByStationIdend");
        return stationInfoRet;


    }

    /***
     * 通过坐标值查找地址
     *
     * @param longitude     经度
     * @param latitude      纬度
     * @param tolerance     容差
     * @param dateType      返回station的type，0表示都可以返回，1表示原始数据可以返回，2表示预处理数据可返回
     *
     *                      return 返回StationInfoEx
     */
    public static StationInfoEx getStationInfoExByLonLat(double longitude, double latitude, double tolerance, int dateType)
            throws TrueMapException {
        // dateType is forwarded untouched. The output object is returned as filled, with no check
        // here that any station lay within the tolerance.
        StationInfoEx stationInfoExRet = new StationInfoEx();
        LogHelper.writeLog("getStationInfoExByLonLatbegin");
        GetLocalImage
                .getStationByCoord(longitude, latitude, tolerance, dateType,
                        stationInfoExRet);
        LogHelper.writeLog("getStationInfoExByLonLatend");
        return stationInfoExRet;
    }

    /**
     * 获取离线station
     *
     * @param longitude    经度
     * @param latitude     纬度
     * @param tolerance    容差
     * @return 返回stationinfoex
     * @throws TrueMapException
     */

    public static StationInfoEx getStationInfoExByLonLat(double longitude,
                                                         double latitude, double tolerance) throws TrueMapException {
        StationInfoEx stationInfoExRet = new StationInfoEx();
        LogHelper.writeLog("getStationInfoExByLonLatbegin");
        // This overload passes no data-type argument, so GetLocalImage's matching overload decides
        // which kinds of station qualify.
        GetLocalImage.getStationByCoord(longitude, latitude, tolerance, stationInfoExRet);
        LogHelper.writeLog("getStationInfoExByLonLatend");
        return stationInfoExRet;
    }

    /**
     * @param longitude
     * @param latitude
     * @param tolerance
     * @param yaw
     * @return
     * @throws TrueMapException
     */
    public static StationInfoEx getStationInfoExByLonLat(double longitude,
                                                         double latitude, double tolerance, double yaw) throws TrueMapException {
        StationInfoEx stationInfoExRet = new StationInfoEx();
        LogHelper.writeLog("getStationInfoExByLonLatbegin");
        // Adds the heading yaw to the coordinate query. The four coordinate overloads differ only
        // in whether they forward yaw, dateType, both or neither.
        GetLocalImage.getStationByCoord(longitude, latitude, tolerance, yaw,
                stationInfoExRet);
        LogHelper.writeLog("getStationInfoExByLonLatend");
        return stationInfoExRet;
    }

    /**
     * @param longitude
     * @param latitude
     * @param tolerance
     * @param yaw
     * @param dateType
     * @return
     * @throws TrueMapException
     */
    public static StationInfoEx getStationInfoExByLonLat(double longitude,
                                                         double latitude, double tolerance, double yaw, int dateType)
            throws TrueMapException {
        StationInfoEx stationInfoExRet = new StationInfoEx();
        LogHelper.writeLog("getStationInfoExByLonLatbegin");
        // Forwards both yaw and dateType, which makes it the fullest of the coordinate queries.
        // The result object is filled in place, as in the other overloads.
        GetLocalImage.getStationByCoord(longitude, latitude, tolerance, yaw,
                dateType, stationInfoExRet);
        LogHelper.writeLog("getStationInfoExByLonLatend");
        return stationInfoExRet;
    }

    /***
     * 更具stationId获得邻近的station
     *
     * @param stationID     StationId
     * @param distance      distance
     *
     *                      return 返回StationInfoEx
     */
    public static StationInfoEx getStationNeighbor(String stationID,
                                                   int distance) throws TrueMapException {
        // Unlike the coordinate lookups, this returns GetLocalImage's object directly and writes
        // no log entries.
        return GetLocalImage.getStationNeighbor(stationID, distance);
    }

    /***
     * 根据Station获得与给定StationID的邻居信息
     *
     * @param stationID    StationId
     * @param distance     distance
     *
     *                     return 返回StationInfoEx数组
     */
    public static ArrayList<StationInfoEx> getStationSequence(String stationID,
                                                              int distance) throws TrueMapException {
        // distance is passed on as given. No sorting happens here, so the list keeps the order
        // GetLocalImage produces.
        return GetLocalImage.getStationSequence(stationID, distance);
    }

    /***
     * 根据Station获得与给定StationID是同向的station
     *
     * @param stationID     StationId
     *
     *                      return 返回StationInfoEx数组
     */
    public static ArrayList<StationInfoEx> getStationSameDirection(
            String stationID) throws TrueMapException {
        // Returns GetLocalImage's list directly, with no logging or filtering.
        return GetLocalImage.getStationSameDirection(stationID);
    }

    /***
     * 根据Station获得与给定StationID的反方向
     *
     * @param stationID    stationID
     *
     *                     return 返回StationInfoEx数组
     */
    public static ArrayList<StationInfoEx> getStationOppositeDirection(
            String stationID) throws TrueMapException {
        ArrayList<StationInfoEx> stationInfoExList = new ArrayList<StationInfoEx>();
        StationInfoEx stationInfoEx = new StationInfoEx();
        LogHelper.writeLog("getStationOppositeDirectionbegin");
        // The opposite-direction match uses the shared ConfigureUtils.uturnTolerance instead of a
        // tolerance from the caller, so changing that setting affects every call of this method.
        GetLocalImage.getStationOppositeDirection(stationInfoEx, stationID,
                ConfigureUtils.uturnTolerance);
        LogHelper.writeLog("getStationOppositeDirectionend");
        // The output object becomes a list entry only when the lookup has given it a station ID.
        // No match therefore yields an empty list, and a match yields exactly one element.
        if (stationInfoEx != null && stationInfoEx.getStationId() != null) {
            stationInfoExList.add(stationInfoEx);
        }

        return stationInfoExList;

    }

    /**
     * Up to count stations of the type nearest to the coordinate within the tolerance.
     */
    public static ArrayList<StationInfoEx> getStationsByOneCoords(Coord coord, double tolerance, int type, int count) throws TrueMapException {
        // coord must be non-null, because its longitude and latitude are read before the call.
        // tolerance, type and count are passed through unchanged.
        return GetLocalImage.getStationsByCoord(coord.getLon(), coord.getLat(), tolerance, type, count);
    }

    /*****
     * 获取与stationID头或尾相接的station
     *
     * @param stationID     stationID
     * @param direction     direction  0表示stationID的头，1表示stationID的尾
     *
     *                      return 返回StationInfoEx数组
     */
    public static ArrayList<StationInfoEx> getStationJoints(String stationID,
                                                            int direction) throws TrueMapException {
        ArrayList<StationInfoEx> stationInfoExList = new ArrayList<StationInfoEx>();
        LogHelper.writeLog("getStationJointsbegin");
        // GetLocalImage appends the junction stations to the list created here.
        // getStationRelationByStationEx calls this with direction 0 for the head end and 1 for the
        // tail end.
        GetLocalImage.getStationJunction(stationInfoExList, stationID, direction);
        LogHelper.writeLog("getStationJointsend");
        return stationInfoExList;

    }

    /**
     * 获取与给定station前后相邻的station及其相对方向
     *
     * @return StationRelation列表
     */
    public static ArrayList<StationRelation> getStationRelationByStationEx(
            StationInfoEx stationInfoEx) throws TrueMapException {
        // Entries are appended in a fixed order. The previous side comes first, either the single
        // previous station or every head junction. The following side comes second, either the
        // next station or every tail junction. An empty list means no link was found at either
        // end.
        ArrayList<StationRelation> StationNeList = new ArrayList<StationRelation>();
        String stationId = stationInfoEx.getStationId();
        // The current station's position is the origin for the bearings computed to the previous
        // and next stations below.
        double lon = stationInfoEx.getLon();
        double lat = stationInfoEx.getLat();
        // A previous-station ID takes priority. Head junctions are consulted only when it is null,
        // so the two sources are never combined at one end.
        if (stationInfoEx.getStationIdPre() != null) {
            String preStationId = stationInfoEx.getStationIdPre();
            // This lookup can throw TrueMapException, which abandons the whole list being built.
            StationInfoEx StationInfoExPre = getStationInfoExByStationId(preStationId);
            double lonRelation = StationInfoExPre.getLon();
            double latRelation = StationInfoExPre.getLat();
            StationRelation stationInfoRelation = new StationRelation();
            String relationStationID = preStationId;
            stationInfoRelation.setStationID(relationStationID);
            // Takes the bearing from the current station to the previous one and makes it relative
            // to the station's own heading by subtracting its yaw. Example: a bearing of 10 and a
            // station yaw of 350 give -340, which the wrap below turns into 20.
            double relationYaw = PanoramaUtil.getYawByPoints(lon, lat, lonRelation, latRelation);
            relationYaw = relationYaw - stationInfoEx.getYaw();

            // Only one correction of 360 is applied, so the result lands in 0 to 360 only when the
            // raw difference is within one turn of that range. The values 0 and 360 are both left
            // as they are.
            if (relationYaw < 0) {
                relationYaw += 360;
            } else if (relationYaw > 360) {
                relationYaw -= 360;
            }

            stationInfoRelation.setYaw(relationYaw);
            // The previous station's north yaw is the current heading plus 180, while the next
            // station below is given the heading itself.
            stationInfoRelation.setNorthYaw(stationInfoEx.getYaw() + 180);
            // The road name comes from the neighbour's preceding road name if it has one,
            // otherwise from its following road name. If both are null, no road name is set.
            if (StationInfoExPre.getPreRoadName() != null) {
                stationInfoRelation.setRoadName(StationInfoExPre.getPreRoadName());
            } else if (StationInfoExPre.getNextRoadName() != null) {
                stationInfoRelation.setRoadName(StationInfoExPre.getNextRoadName());
            }

            StationNeList.add(stationInfoRelation);
        } else {
            ArrayList<StationInfoEx> stationInfoBeginExList = getStationJoints(
                    stationId, 0);
            int exListBeginlength = stationInfoBeginExList.size();
            if (exListBeginlength != 0) {
                for (int i = 0; i < exListBeginlength; i++) {
                    StationInfoEx stationInfoExRelation = stationInfoBeginExList
                            .get(i);
                    StationRelation stationInfoRelation = new StationRelation();
                    String relationStationID = stationInfoExRelation
                            .getStationId();
                    stationInfoRelation.setStationID(relationStationID);
                    double relationYaw = 0;
                    // This branch runs for exactly one head junction, because the loop only runs
                    // for a non-empty list. A junction yaw within 30 degrees of north (0 to 30 or
                    // 330 to 360) is replaced by 180 before the shift below. With two or more
                    // junctions, each keeps its own yaw.
                    if (exListBeginlength <= 1) {
                        relationYaw = stationInfoExRelation.getYaw();
                        if (relationYaw <= 30 && relationYaw >= 0
                                || relationYaw <= 360 && relationYaw >= 330) {

                            relationYaw = 180;
                        }
                    } else {
                        relationYaw = stationInfoExRelation.getYaw();
                    }
                    // Shifts the junction yaw by half a turn. A lone junction with yaw 10 becomes
                    // 180 and then 360, which the wrap leaves unchanged. Yaw 100 becomes 280. With
                    // several junctions, yaw 200 becomes 380 and wraps to 20.
                    relationYaw = relationYaw + 180;

                    if (relationYaw < 0) {
                        relationYaw += 360;
                    } else if (relationYaw > 360) {
                        relationYaw -= 360;
                    }

                    stationInfoRelation.setYaw(relationYaw);
                    // North yaw here is the shifted junction yaw minus the current station's
                    // heading, and it is not wrapped. For example, 280 minus a heading of 300
                    // gives -20.
                    stationInfoRelation.setNorthYaw(relationYaw - stationInfoEx.getYaw());
                    if (stationInfoExRelation.getPreRoadName() != null) {
                        stationInfoRelation
                                .setRoadName(stationInfoExRelation.getPreRoadName());
                    } else if (stationInfoExRelation.getNextRoadName() != null) {
                        stationInfoRelation.setRoadName(stationInfoExRelation
                                .getNextRoadName());
                    }
                    StationNeList.add(stationInfoRelation);
                }
            }
        }

        // The following side mirrors the previous side: a next-station ID is used in preference to
        // the tail junctions.
        if (stationInfoEx.getStationIdNext() != null) {
            String nextStationId = stationInfoEx.getStationIdNext();
            StationInfoEx StationInfoExNext = getStationInfoExByStationId(nextStationId);
            StationRelation stationInfoRelation = new StationRelation();
            String relationStationID = nextStationId;
            double lonRelation = StationInfoExNext.getLon();
            double latRelation = StationInfoExNext.getLat();
            stationInfoRelation.setStationID(relationStationID);
            // The relative bearing to the next station is computed and wrapped in the same way as
            // for the previous station. For example, a bearing of 90 with a heading of 30 gives
            // 60.
            double relationYaw = PanoramaUtil.getYawByPoints(lon, lat, lonRelation, latRelation);
            relationYaw = relationYaw - stationInfoEx.getYaw();

            if (relationYaw < 0) {
                relationYaw += 360;
            } else if (relationYaw > 360) {
                relationYaw -= 360;
            }

            stationInfoRelation.setYaw(relationYaw);
            // The next station's north yaw is the current heading unchanged, which is half a turn
            // from the value given to the previous station.
            stationInfoRelation.setNorthYaw(stationInfoEx.getYaw());
            if (StationInfoExNext.getPreRoadName() != null) {
                stationInfoRelation.setRoadName(StationInfoExNext.getPreRoadName());
            } else if (StationInfoExNext.getNextRoadName() != null) {
                stationInfoRelation.setRoadName(StationInfoExNext.getNextRoadName());
            }
            StationNeList.add(stationInfoRelation);
        } else {
            ArrayList<StationInfoEx> stationInfoEndExList = getStationJoints(
                    stationId, 1);
            int exListEndlength = stationInfoEndExList.size();
            if (exListEndlength != 0) {
                for (int i = 0; i < exListEndlength; i++) {
                    StationInfoEx stationInfoExRelation = stationInfoEndExList
                            .get(i);
                    StationRelation stationInfoRelation = new StationRelation();
                    String relationStationID = stationInfoExRelation
                            .getStationId();
                    stationInfoRelation.setStationID(relationStationID);
                    double relationYaw = 0;
                    // For a lone tail junction, a near-north yaw (0 to 30 or 330 to 360) becomes
                    // 0. Unlike the head side, no 180 shift follows, so yaw 340 gives 0 and yaw 90
                    // stays 90.
                    if (exListEndlength <= 1) {
                        relationYaw = stationInfoExRelation.getYaw();
                        if (relationYaw <= 30 && relationYaw >= 0
                                || relationYaw <= 360 && relationYaw >= 330) {

                            relationYaw = 0;
                        }
                    } else {
                        relationYaw = stationInfoExRelation.getYaw();
                    }

                    // This only wraps junction yaws that are already outside 0 to 360, since no
                    // offset is added on this side.
                    if (relationYaw < 0) {
                        relationYaw += 360;
                    } else if (relationYaw > 360) {
                        relationYaw -= 360;
                    }
                    stationInfoRelation.setYaw(relationYaw);
                    stationInfoRelation.setNorthYaw(relationYaw - stationInfoEx.getYaw());
                    if (stationInfoExRelation.getPreRoadName() != null) {
                        stationInfoRelation
                                .setRoadName(stationInfoExRelation.getPreRoadName());
                    } else if (stationInfoExRelation.getNextRoadName() != null) {
                        stationInfoRelation.setRoadName(stationInfoExRelation
                                .getNextRoadName());
                    }
                    StationNeList.add(stationInfoRelation);
                }
                // Returning here gives the same list as the final return below, because the loop
                // has already appended every tail junction.
                return StationNeList;
            }
        }
        return StationNeList;
    }


    /**
     * Computes a compass-style bearing in degrees from point 1 to point 2. Rising latitude gives 0
     * and rising longitude gives 90, and any difference smaller than dMin (1e-5) is treated as
     * zero.
     */
    private static double getYawByPoints(double lon1, double lat1, double lon2,
                                         double lat2) {
        double yaw = 0;
        double dlon = lon2 - lon1;
        double dlat = lat2 - lat1;

        final double dMin = 1e-5;
        // Checked before the division below so that dlat can't be near zero there when dlon
        // is. With dlon≈0, only dlat above 1e-5 gives 0; everything else, including dlat≈0 (the
        // same point), gives 180.
        if (Math.abs(dlon) < dMin) {

            if (dlat > dMin) {
                yaw = 0;
            } else if (dlat < dMin) {
                yaw = 180;
            }
            return yaw;
        }

        // When dlat is near zero and dlon is not, the result is 90 if dlon exceeds dMin and 270
        // otherwise.
        if (Math.abs(dlat) < dMin) {

            if (dlon > dMin) {
                yaw = 90;
            } else if (dlon < dMin) {
                yaw = 270;
            }
            return yaw;
        }

        // By this point both differences have a magnitude of at least dMin, so the ratio is
        // finite. atan gives -90 to 90 degrees, and each branch adds the offset for its quadrant.
        // Examples as (dlon, dlat): (1, 1) gives 45; (1, -1) gives -45 + 180 = 135; (-1, -1) gives
        // 45 + 180 = 225; (-1, 1) gives -45 + 360 = 315.
        double ratio = dlon / dlat;
        if (dlon > dMin && dlat > dMin) {
            yaw = Math.atan(ratio) * 180 / Math.PI;
        } else if (dlon > dMin && dlat < dMin) {
            yaw = Math.atan(ratio) * 180 / Math.PI + 180;
        } else if (dlon < dMin && dlat < dMin) {
            yaw = Math.atan(ratio) * 180 / Math.PI + 180;
        } else {
            yaw = Math.atan(ratio) * 180 / Math.PI + 360;
        }
        return yaw;
    }


    /***
     * 在坐标查找附近marker
     *
     * @param centerLon   中心点横坐标
     * @param centerLat   中心点纵坐标
     * @param raidus      标注的范围
     * @param symbolNames marker图片名称数组
     *
     *                             return MarkerForAR列表
     * @throws TrueMapException
     */
    public static ArrayList<MarkerForAR> searchMarkerByCircleEx(
            double centerLon, double centerLat, double raidus,
            String[] symbolNames) throws TrueMapException {
        ArrayList<MarkerForAR> markerForARList = new ArrayList<MarkerForAR>();
        // GetLocalImage's result replaces the empty list, and sortArrayList then reorders it in
        // place by ascending distance. symbolNames is forwarded to limit the search to those
        // marker images.
        markerForARList = GetLocalImage.searchMarkerByCircleEx(centerLon,
                centerLat, raidus, symbolNames);
        markerForARList = sortArrayList(markerForARList);
        return markerForARList;
    }


    /**
     * Performs the same circle search without a symbol-name filter, and sorts the result nearest
     * first in the same way.
     */
    public static ArrayList<MarkerForAR> searchMarkerByCircleEx(
            double centerLon, double centerLat, double raidus)
            throws TrueMapException {
        ArrayList<MarkerForAR> markerForARList = new ArrayList<MarkerForAR>();
        markerForARList = GetLocalImage.searchMarkerByCircleEx(centerLon,
                centerLat, raidus);
        markerForARList = sortArrayList(markerForARList);
        return markerForARList;
    }

    /**
     * 对附近的marker列表按距离排序
     */

    public static ArrayList<MarkerForAR> sortArrayList(
            ArrayList<MarkerForAR> markerList) {
        // Bubble sort in place on distance. Each pass walks from the end down to i and swaps
        // neighbours when the left one is farther away, so the nearest remaining marker settles at
        // index i. The strict comparison keeps equal distances in their original order. Example:
        // distances [3, 1, 2] become [1, 3, 2] after the first pass and [1, 2, 3] after the
        // second.
        int i, j;
        // For an empty list n is -1, and for a one-element list it is 0. In both cases the outer
        // loop never runs and the list is returned untouched. A null list fails at this line.
        int n = markerList.size() - 1;
        for (i = 0; i < n; i++) {
            Boolean exchange = false; // 交换标记
            for (j = n - 1; j >= i; j--) {
                MarkerForAR markerForAR = new MarkerForAR();
                if (markerList.get(j).getDistance() > markerList.get(j + 1).getDistance()) {
                    markerForAR = markerList.get(j + 1);
                    markerList.set(j + 1, markerList.get(j));
                    markerList.set(j, markerForAR);
                    exchange = true;
                }
            }
            // A pass with no swap means the list is already in order, so sorting stops early. The
            // returned list is the same instance that was passed in.
            if (!exchange) {
                return markerList;
            }
        }
        return markerList;
    }

    /**
     * 根据guid查询marker
     *
     * @param markerguid
     * @return
     */
    public static MarkerForAR getMarkerForARByGuid(String markerguid)
            throws TrueMapException {
        MarkerForAR markerForAR = new MarkerForAR();
        // GetLocalImage's result replaces the newly created marker, so the caller gets exactly
        // what the lookup returns.
        markerForAR = GetLocalImage.getMarkerForARByGuid(markerguid);
        return markerForAR;
    }

    /**
     * 添加marker
     *
     * @param pixShape   marker的pixShape
     * @param imageID    图片ID
     * @param name       markerName
     * @param tag        标签名
     * @param type       marker类型  0 地理位置（经纬度） 1图片位置（像素位置）
     * @param geoShape   geoshape
     * @param symbolGuid marker图片的主键

     * @return 新增marker的guid
     */
    public static String addMarkerToDb(String pixShape, String imageID,
                                       String name, String tag, int type, String geoShape,
                                       String symbolGuid) throws TrueMapException {
        String guidString;
        // Both shapes are forwarded whatever the type, and the guid that identifies the new marker
        // comes back from GetLocalImage.
        guidString = GetLocalImage.addMarkerToDb(pixShape, imageID, name,
                tag, type, geoShape, symbolGuid);
        return guidString;
    }

    /**
     * 根据库ID返回该库ID下的所有marker
     *
     * @return 返回MarkerInfoEx列表
     */
    public static ArrayList<MarkerInfoEx> searchMarkersByImageID(String imageID)
            throws TrueMapException {
        ArrayList<MarkerInfoEx> mInfoList = new ArrayList<MarkerInfoEx>();
        // Returns GetLocalImage's list in place of the empty one created above.
        mInfoList = GetLocalImage.SearchImageMarkersByImageGuid(imageID);
        return mInfoList;
    }


    /**
     * 通过markerguid返回marker信息
     *
     * @return marker信息
     */
    public static MarkerInfoEx searchMarkerByMarkerGuid(String markerGuid)
            throws TrueMapException {
        MarkerInfoEx mInfoex = new MarkerInfoEx();
        mInfoex = GetLocalImage.SearchMarkerByMarkerGuid(markerGuid);
        return mInfoex;
    }

    /**
     * 根据库ID返回该库ID下的对应标记
     *
     * @return 返回MarkerInfoEx列表
     */
    public static ArrayList<MarkerInfoEx> searchMarkersById(String imageID,
                                                            String symbolName) throws TrueMapException {
        ArrayList<MarkerInfoEx> mInfoList = new ArrayList<MarkerInfoEx>();
        // This single-name overload calls SearchImageMarkersByImageGuid, while the array overload
        // below calls searchImageMarkersByImageGuid. These are two GetLocalImage methods whose
        // names differ only in capitalisation.
        mInfoList = GetLocalImage.SearchImageMarkersByImageGuid(imageID,
                symbolName);
        return mInfoList;
    }

    /**
     * 根据库ID返回该库ID下的对应标记列表
     *
     * @return 返回MarkerInfoEx列表
     */
    public static ArrayList<MarkerInfoEx> searchMarkersById(String imageID,
                                                            String[] symbolNames) throws TrueMapException {
        ArrayList<MarkerInfoEx> mInfoList = new ArrayList<MarkerInfoEx>();
        mInfoList = GetLocalImage.searchImageMarkersByImageGuid(imageID,
                symbolNames);
        return mInfoList;
    }

    /**
     * 根据markerGuid删除该marker的marker信息
     *
     * @return 是否删除成功
     */
    public static boolean deleteMarkerFromDb(String guid) throws TrueMapException {
        boolean isDel = false;
        // The result is GetLocalImage's answer; the initial false is always overwritten.
        isDel = GetLocalImage.deleteImageMarker(guid);
        return isDel;
    }

    /**
     * 根据图片ID删除该图片的marker信息
     *
     * @return 是否删除成功
     */
    public static boolean deleteMarkerByImageFromDb(String imageID) throws TrueMapException {
        boolean isDel = false;
        isDel = GetLocalImage.deleteImageMarkerByImage(imageID);
        return isDel;
    }

    /**
     * 获取所有Marker类型
     *
     * @return marker类型数组
     */
    public static String[] getTypgetSymbolGuids() throws TrueMapException {
        ArrayList<String> lstSymbolGuid = new ArrayList<String>();
        // GetLocalImage fills the list, which is then copied element by element into an array of
        // the same size. An empty list gives a zero-length array.
        GetLocalImage.getSymbolGuids(lstSymbolGuid);
        int length = lstSymbolGuid.toArray().length;
        String[] types = new String[length];
        for (int i = 0; i < length; i++) {
            types[i] = lstSymbolGuid.get(i);
        }
        return types;
    }

    /**
     * 获取marker图片类型，根据数据库主键
     *
     * @return marker类型
     */
    public static MarkerSymbol getMarkerSymbol(String Guid) throws TrueMapException {
        MarkerSymbol markerSymbol = GetLocalImage.getMarkerSymbol(Guid);
        // A default image is substituted only when a symbol was found but has no bitmap, and a
        // null symbol is returned as null. If closing the stream throws, the stack trace is
        // printed and the symbol is still returned.
        if (markerSymbol != null && markerSymbol.getSymolBm() == null) {
            // The resource is loaded through the TrueVisionOffline class, and the stream is closed
            // once decoded.
            try (InputStream s = TrueVisionOffline.class.getResourceAsStream("/image/defultMarker.png")) {
                markerSymbol.setSymolBm(BitmapFactory.decodeStream(s));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return markerSymbol;
    }

    /**
     * 获取marker图片类型
     *
     * @param tag
     * @param name
     * @return
     */
    public static MarkerSymbol getMarkerSymbolByName(String tag, String name) throws TrueMapException {
        MarkerSymbol markerSymbol = GetLocalImage.getMarkerSymbolByName(tag, name);
        return markerSymbol;
    }

    /**
     * 获取marker图片库中主键，根据图片类型和标签
     *
     * @param tag
     * @param name
     * @return markerSymbolGuid
     */
    public static String getSymbolGuid(String tag, String name) throws TrueMapException {
        // The guid is looked up by the tag and name pair together.
        String symbolGuid = GetLocalImage.getSymbolGuidByTagName(tag, name);
        return symbolGuid;
    }

    /**
     * 添加marker图片
     *
     * @param guid      marker图片主键
     * @param name      marker图片名字
     * @param tag       marker图片标签
     * @param symbolBm  bitmap 图片
     * @return 是否添加成功
     */
    public static boolean addMarkerSymbol(String guid, String name, String tag, Bitmap symbolBm) throws TrueMapException {
        boolean isAdd = false;
        // The flag is GetLocalImage's answer for storing the guid, name, tag and bitmap together.
        isAdd = GetLocalImage.addMarkerSymbol(guid, name, tag, symbolBm);
        return isAdd;
    }

    /**
     * 获取所有Marker图片的名称和对应Tag
     *
     * @return marker图片类型String[]数组
     */
    public static String[] getSymbolNameAndTags() throws TrueMapException {
        ArrayList<String> lstSymbolGuid = new ArrayList<String>();
        // Uses the same copy as getTypgetSymbolGuids: GetLocalImage fills the list and it is
        // copied into an array of equal length.
        GetLocalImage.getSymbolNameAndTags(lstSymbolGuid);
        int length = lstSymbolGuid.toArray().length;
        String[] tagAndName = new String[length];
        for (int i = 0; i < length; i++) {
            tagAndName[i] = lstSymbolGuid.get(i);
        }
        return tagAndName;
    }

    /**
     * 给marker添加属性
     *
     * @param markerGuid     Marker主键
     * @param attributeName  Marker属性类名
     * @param attributeValue Marker属性值
     * @return 是否添加成功
     */
    public static boolean addMarkerAttribute(String markerGuid, String attributeName,
                                             String attributeValue) throws TrueMapException {
        return GetLocalImage.addMarkerAttribute(markerGuid, attributeName, attributeValue);
    }

    /**
     * 给marker添加属性列表
     *
     * @param markerGuid      Marker主键
     * @param attributeNames  Marker属性类名列表
     * @param attributeValues Marker属性值列表
     * @return 是否添加成功
     */
    public static boolean addMarkerAttribute(String markerGuid,
                                             String[] attributeNames, String[] attributeValues) throws TrueMapException {
        // Names and values are passed on as two separate arrays, and how they are paired is left
        // to GetLocalImage.
        return GetLocalImage.addMarkerAttribute(markerGuid, attributeNames, attributeValues);
    }

    /**
     * 获取所有marker属性Key的列表
     *
     * @return Key的列表
     */
    public static ArrayList<String> getMarkerAttributeKeys() throws TrueMapException {
        return GetLocalImage.getMarkerAttributeKeys();
    }

    /**
     * 获取marker的属性
     *
     * @param markerGuid Marker主键
     * @return 属性列表
     */
    public static ArrayList<MarkerAttribute> getMarkerAttribute(String markerGuid) throws TrueMapException {
        return GetLocalImage.getMarkerAttribute(markerGuid);
    }

    /**
     * 根据图片属性值获取图片主键
     *
     * @param key   属性名
     * @param value 属性值
     * @return 图片主键
     */
    public static String getImageIDByAttribute(String key, String value) throws TrueMapException {
        // Returns one image ID for the key and value, whereas getAttributeLikeList below returns a
        // list of IDs for a fuzzy match.
        return GetLocalImage.getImageIDByAttribute(key, value);
    }


    /**
     * 根据图片属性值模糊匹配图片GUID数组
     *
     * @param key   属性名
     * @param value 属性值
     * @return 图片GUID列表
     */
    public static ArrayList<String> getAttributeLikeList(String key, String value) throws TrueMapException {
        return GetLocalImage.getAttributeLikeList(key, value);
    }

    /**
     * 根据图片guid获取相机
     *
     * @param imageID
     * @return StationCamera
     */
    public static StationCamera getCameraInfo(String imageID) throws TrueMapException {
        return GetLocalImage.getCameraInfo(imageID);
    }


    /**
     * 根据stationID获取图片的相机
     *
     * @param stationID
     * @return StationCameraList
     */
    public static ArrayList<StationCamera> getCameraInfos(String stationID) throws TrueMapException {
        // Returns every camera recorded for the station, while getCameraInfo above looks up the
        // camera for one image.
        return GetLocalImage.getCameraInfos(stationID);
    }


    /**
     * 获取全部相机
     *
     * @return StationCameraList
     */
    public static ArrayList<StationCamera> getAllCameraInfos() throws TrueMapException {
        // Calls the no-argument GetLocalImage overload, which is not limited to any station or
        // image.
        return GetLocalImage.getCameraInfos();
    }
}
