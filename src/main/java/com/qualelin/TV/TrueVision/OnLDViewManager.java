/*
 * Fetches panorama imagery and station (capture point) data online, and most methods pick the
 * backend from ConfigureUtils.onlineDateVersion on every call. Value 1 asks GetInfoByHttp for a
 * response string and parses it with StringAnlaysis, while the cloud path gets ready-made objects
 * from GetInfoByCloud. Image tiles pass through getBmByImageID, which reads and fills the shared
 * TrueVision.tvCache, and cutBitmap can split a whole panorama into six cube faces.
 * getStationRelationByStationEx combines the station lookups with getStationJoints and
 * getYawByPoints to list a station's neighbours with headings relative to that station's yaw.
 * Apart from that cache and the configuration value, no state is kept here.
 */
package com.qualelin.TV.TrueVision;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Http.GetInfoByCloud;
import com.qualelin.TV.Http.GetInfoByHttp;
import com.qualelin.TV.Measure.StationCamera;
import com.qualelin.TV.Station.Coord;
import com.qualelin.TV.Station.StationInfoEx;
import com.qualelin.TV.Station.StationRelation;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.TV.Utils.StringAnlaysis;

import java.util.ArrayList;

/**
 * 在线请求管理类
 */
public class OnLDViewManager {

    /**
     * 根据影像id查找影像信息
     *
     * @param imageID 影像id
     * @param zoom    影像的层级
     * @param row     影像的行号
     * @param col     影像的列号
     * @return 影像对象
     * @throws TrueMapException
     */
    public static Bitmap searchImagebyid(String imageID, int zoom, int row, int col) throws TrueMapException {

        // Goes through getBmByImageID, so a repeated (imageID, zoom, row, col) is served from the
        // cache, and a TrueMapException raised by the fetch reaches the caller unchanged.
        Bitmap bm = null;
        /*-----------缓存------------*/
        bm = getBmByImageID(imageID, zoom, row, col);
        /*------------------*/

        return bm;

    }

    /**
     * 根据影像id查找全景立方体（全景影像切割成立方体）
     *
     * @param imageID
     * @return
     * @throws TrueMapException
     */
    public static Bitmap[] searchImagebyid(String imageID) throws TrueMapException {

        Bitmap bm = null;
        Bitmap[] returnBm = null;
        // Tile (0, 0, 0) is taken here as the whole panorama; it is read through the same cache as
        // single tiles.
        bm = getBmByImageID(imageID, 0, 0, 0);

        // If getBmByImageID yields null, cutBitmap returns null, so this method does too.
        returnBm = cutBitmap(bm);
        return returnBm;

    }

    /**
     * 将获取到的全景影像切割成立方体
     *
     * @param srcBmp
     * @return
     */
    public static Bitmap[] cutBitmap(Bitmap srcBmp) {
        // Faces are stored in the order the loop visits them: indexes 0 to 2 are the top row from
        // left to right, and 3 to 5 are the bottom row. Null input returns null rather than an
        // array of nulls.
        Bitmap[] returnData = new Bitmap[6];
        if (srcBmp == null) {
            return null;
        }
        // Six faces on a grid of three columns and two rows. Integer division drops any
        // remainder. A 3074-pixel-wide source gives 1024-pixel faces and ignores the last two
        // columns.
        final int width = srcBmp.getWidth() / 3;
        final int height = srcBmp.getHeight() / 2;
        for (int i = 0; i < 6; i++) {

            //每个方块的行列m,n
            int m = i % 3;
            // m is the column and n the row of face i. For i = 4, m = 1 and n = 1, so that face
            // starts one face width to the right and one face height down.
            int n = i / 3;

            Rect src, des;

            int desW = width;
            int desH = height;
            //每个方块起始像素点
            int srcX = desW * m;
            int srcY = desH * n;

            // Each face is a new ARGB_8888 bitmap exactly the size of its source rectangle, so
            // drawBitmap copies pixels one to one without scaling.
            Bitmap bmpRet = Bitmap.createBitmap(desW, desH, Bitmap.Config.ARGB_8888);
            Canvas cv = new Canvas(bmpRet);
            src = new Rect(srcX, srcY, srcX + width, srcY + height);
            des = new Rect(0, 0, desW, desH);
            cv.drawBitmap(srcBmp, src, des, null);
            cv.save(Canvas.ALL_SAVE_FLAG);
            cv.restore();

            returnData[i] = bmpRet;

        }
        // The source is recycled once all six copies are drawn, so its pixels must not be used
        // after this call, including by whoever passed it in.
        srcBmp.recycle();
        return returnData;
    }

    /**
     * Returns the tile for imageID at (zoom, row, col), from the shared cache when present,
     * otherwise fetched through the backend chosen by ConfigureUtils.onlineDateVersion and put
     * into the cache.
     */
    private static Bitmap getBmByImageID(String imageID, int zoom, int row, int col) throws TrueMapException {

        Bitmap bmImg = null;
        /*----------缓存----------*/
        //若缓存中不存在，则请求，否则从缓存中读取
        if (!TrueVision.tvCache.contains(imageID, row, col, zoom, 2)) {
            // Only versions 1 and 2 fetch anything; any other value leaves bmImg null and takes
            // the not-found path below.
            if (ConfigureUtils.onlineDateVersion == 1) {
                bmImg = GetInfoByHttp.GetImageTileByImageID(imageID, zoom, row, col);
            } else if (ConfigureUtils.onlineDateVersion == 2) {
                bmImg = GetInfoByCloud.GetImageTileByImageID(imageID, zoom, row, col);
            }
            // A missing tile is reported through TrueMapException.throwNotFindImage and is not
            // cached, so a later call asks the backend again. Null is returned only if that call
            // comes back without throwing.
            if (bmImg == null) {
                TrueMapException.throwNotFindImage();
                return null;
            }
            TrueVision.tvCache.put(imageID, row, col, zoom, 2, bmImg);
        } else {
            bmImg = TrueVision.tvCache.get(imageID, row, col, zoom, 2);
        }
        /*-----------------------------*/
        return bmImg;
    }

    /**
     * 根据点Id获取StationEx对象
     *
     * @param stationId 点Id
     * @return 返回StationInfoEx对象
     * @throws TrueMapException
     */
    public static StationInfoEx getStationInfoExByStationId(String stationId) throws TrueMapException {

        StationInfoEx stationInfoEx;

        // Here any value other than 1 goes to the cloud backend, unlike several methods below,
        // which return null or an empty list for values other than 1 and 2.
        if (ConfigureUtils.onlineDateVersion == 1) {
            String stationXmlResult = "";
            stationXmlResult = GetInfoByHttp.getStationByStationId(stationId);
            stationInfoEx = StringAnlaysis.analysisStationJson(stationXmlResult);
        } else {
            stationInfoEx = GetInfoByCloud.getStationByStationId(stationId);
        }

        return stationInfoEx;
    }

    /**
     * 获取某点附近的一个点(返回StationInfo)
     *
     * @param longitude 经度
     * @param latitude  纬度
     * @return 点信息对象
     * @throws TrueMapException
     */
    public static StationInfoEx getStationInfoExByLonLat(double longitude, double latitude, double tolerance, int dataType) throws TrueMapException {

        StationInfoEx stationInfoEx;
        String stationXmlResult = "";

        // dataType is passed unchanged to either backend. The HTTP path parses the returned string
        // with analysisStationJson, and every other version uses the cloud object directly.
        if (ConfigureUtils.onlineDateVersion == 1) {
            stationXmlResult = GetInfoByHttp.getStationByCoord(longitude, latitude, tolerance, dataType);
            stationInfoEx = StringAnlaysis.analysisStationJson(stationXmlResult);
        } else {
            stationInfoEx = GetInfoByCloud.getStationByCoord(longitude, latitude, tolerance, dataType);
        }

        return stationInfoEx;
    }

    /**
     * 获取某点附近的一个点(返回StationInfo)
     *
     * @param longitude 经度
     * @param latitude  纬度
     * @return 点信息对象
     * @throws TrueMapException
     */
    public static StationInfoEx getStationInfoExByLonLat(double longitude, double latitude, double tolerance) throws TrueMapException {
        // This overload ignores onlineDateVersion: it always queries the HTTP backend with
        // dataType 2, so it makes an HTTP request even under the cloud configuration.
        String stationXmlResult = "";
        stationXmlResult = GetInfoByHttp.getStationByCoord(longitude, latitude, tolerance, 2);
        StationInfoEx stationInfoEx = StringAnlaysis.analysisStationJson(stationXmlResult);
        return stationInfoEx;
    }

    /**
     * 获取某点周围的一个点
     *
     * @param stationID 站点id
     * @param distance  距离
     * @return StationInfoEx对象
     * @throws TrueMapException
     */
    public static StationInfoEx getStationNeighbor(String stationID, int distance) throws TrueMapException {
        String stationXmlResult = "";
        // Always HTTP, whatever onlineDateVersion holds, and the response is parsed as a single
        // station.
        stationXmlResult = GetInfoByHttp.getStationNeighbor(stationID, distance);
        StationInfoEx stationInfoEx = StringAnlaysis.analysisStationJson(stationXmlResult);
        return stationInfoEx;
    }

    /**
     * 获取点及附近的点
     *
     * @param stationID 站点id
     * @param distance  向上向下的范围
     * @return List型数据为附近的点
     * @throws TrueMapException
     */
    public static ArrayList<StationInfoEx> getStationSequence(String stationID, int distance) throws TrueMapException {
        // Stays null when onlineDateVersion is neither 1 nor 2, so callers must handle a null list
        // as well as an empty one.
        ArrayList<StationInfoEx> stationInfoExList = null;
        if (ConfigureUtils.onlineDateVersion == 1) {
            String stationXmlResult = "";
            stationXmlResult = GetInfoByHttp.getStationSequence(stationID, distance);
            stationInfoExList = StringAnlaysis.analysisStationListJson(stationXmlResult);
        } else if (ConfigureUtils.onlineDateVersion == 2) {
            stationInfoExList = GetInfoByCloud.getStationSequence(stationID, distance);
        }
        return stationInfoExList;
    }

    /**
     * 获取一个点同向的点
     *
     * @param stationID
     * @return 同向的点
     * @throws TrueMapException
     */
    public static ArrayList<StationInfoEx> getStationSameDirection(String stationID) throws TrueMapException {
        String stationXmlResult = "";
        // Always HTTP, and the response is parsed as a list of stations.
        stationXmlResult = GetInfoByHttp.getStationSameDirection(stationID);
        ArrayList<StationInfoEx> StationInfoExList = StringAnlaysis.analysisStationListJson(stationXmlResult);
        return StationInfoExList;
    }

    /**
     * 获取一个点反向的点
     *
     * @param stationID
     * @return list型数据为反向的点数据
     * @throws TrueMapException
     */
    public static ArrayList<StationInfoEx> getStationOppositeDirection(String stationID) throws TrueMapException {
        // Null for versions other than 1 and 2.
        ArrayList<StationInfoEx> stationInfoExList = null;
        if (ConfigureUtils.onlineDateVersion == 1) {
            String stationXmlResult = "";
            stationXmlResult = GetInfoByHttp.getStationOppositeDirection(stationID);
            stationInfoExList = StringAnlaysis.analysisStationListJson(stationXmlResult);
        } else if (ConfigureUtils.onlineDateVersion == 2) {
            stationInfoExList = GetInfoByCloud.getStationOppositeDirection(stationID);
        }
        return stationInfoExList;
    }

    /**
     * 获取联络线
     *
     * @param stationID
     * @return 联络线上的点
     * @throws TrueMapException
     */
    public static ArrayList<StationInfoEx> getStationJoints(String stationID, int direction) throws TrueMapException {
        String stationXmlResult = "";
        // The HTTP response goes through its own parser, analysisStationJoints, not the list
        // parser used by the sequence and direction queries. The result is null for versions other
        // than 1 and 2. getStationRelationByStationEx calls size() on it, passing direction 0 when
        // a station has no previous station and 1 when it has no next one.
        ArrayList<StationInfoEx> stationInfoExList = null;
        if (ConfigureUtils.onlineDateVersion == 1) {
            stationXmlResult = GetInfoByHttp.getStationJoints(stationID, direction);
            stationInfoExList = StringAnlaysis.analysisStationJoints(stationXmlResult);
        } else if (ConfigureUtils.onlineDateVersion == 2) {
            stationInfoExList = GetInfoByCloud.getStationJoints(stationID, direction);
        }
        return stationInfoExList;
    }

    /**
     * 判断经纬度对应点数据是否存在
     *
     * @param coords
     * @param tolerance
     * @param type
     * @return
     * @throws TrueMapException
     */
    public static ArrayList<Integer> IsExistStationsByCoords(ArrayList<Coord> coords, double tolerance, int type) throws TrueMapException {
        // Starts as an empty list, so a version other than 1 and 2 returns an empty result instead
        // of null.
        ArrayList<Integer> newRes = new ArrayList<>();
        if (ConfigureUtils.onlineDateVersion == 1) {
            String stationXmlResult = "";
            stationXmlResult = GetInfoByHttp.IsExistStationsByCoords(coords, tolerance, type);
            newRes = StringAnlaysis.IsExistStationsByCoords(stationXmlResult);
        } else if (ConfigureUtils.onlineDateVersion == 2) {
            newRes = GetInfoByCloud.IsExistStationsByCoords(coords, tolerance, type);
        }
        return newRes;
    }

    /**
     * @param coords    待查询的经纬度列表
     * @param tolerance 查询容差
     * @param type      类型
     * @return
     * @throws TrueMapException
     */
    public static ArrayList<StationInfoEx> getStationsByCoords(ArrayList<Coord> coords, double tolerance, int type) throws TrueMapException {
        // Only the cloud backend answers this query; with any other version the empty list is
        // returned unchanged.
        ArrayList<StationInfoEx> stationInfoExs = new ArrayList<>();
        if (ConfigureUtils.onlineDateVersion == 2) {
            stationInfoExs = GetInfoByCloud.getStationsByCoords(coords, tolerance, type);
        }
        return stationInfoExs;
    }

    /**
     * @param coords    待查询的经纬度
     * @param tolerance 查询容差
     * @param type      类型
     * @param count     返回的站点数量
     * @return
     * @throws com.qualelin.TV.Exception.TrueMapException
     */
    public static ArrayList<StationInfoEx> getStationsByOneCoords(Coord coords, double tolerance, int type, int count) throws TrueMapException {
        // As with getStationsByCoords, count and the other arguments reach only the cloud backend,
        // and other versions get an empty list.
        ArrayList<StationInfoEx> stationInfoExs = new ArrayList<>();
        if (ConfigureUtils.onlineDateVersion == 2) {
            stationInfoExs = GetInfoByCloud.getStationsByOneCoords(coords, tolerance, type, count);
        }
        return stationInfoExs;
    }


    /**
     * 获取所有ID的摄像头信息
     *
     * @return
     */
    public static ArrayList<StationCamera> getAllCameraInfos() throws TrueMapException {
        // Null when onlineDateVersion is neither 1 nor 2.
        ArrayList<StationCamera> stationCameras = null;
        if (ConfigureUtils.onlineDateVersion == 1) {
            String stationXmlResult = "";
            stationXmlResult = GetInfoByHttp.getCameraInfos();
            stationCameras = StringAnlaysis.getCameraInfos(stationXmlResult);
        } else if (ConfigureUtils.onlineDateVersion == 2) {
            stationCameras = GetInfoByCloud.getCameraInfos();
        }
        return stationCameras;

    }

    /**
     * 获取StationInfos周边站点StationInfos
     * 顺序为前,后,联络线线路
     *
     * @param stationInfoEx
     * @return
     * @throws TrueMapException
     */
    public static ArrayList<StationRelation> getStationRelationByStationEx(StationInfoEx stationInfoEx) throws TrueMapException {
        // The previous side is added first, then the next side. Each side adds one entry for a
        // direct neighbour, or one entry per junction station when that neighbour is missing.
        ArrayList<StationRelation> stationNeList = new ArrayList<StationRelation>();
        if (ConfigureUtils.onlineDateVersion == 1) {
            String stationId = stationInfoEx.getStationId();//得到站点信息的ID
            double lon = stationInfoEx.getLon();
            double lat = stationInfoEx.getLat();

            // In this branch the previous and next stations are fetched one by one through
            // getStationInfoExByStationId, so each present neighbour costs one more request.
            String preStationId = stationInfoEx.getStationIdPre();
            if (preStationId != null && !preStationId.equals("")) {
                StationInfoEx StationInfoExPre = OnLDViewManager.getStationInfoExByStationId(preStationId);
                double lonRelation = StationInfoExPre.getLon();
                double latRelation = StationInfoExPre.getLat();
                StationRelation stationInfoRelation = new StationRelation();
                String relationStationID = preStationId;
                stationInfoRelation.setStationID(relationStationID);
                // This is the bearing from this station to its previous one.
                double relationYaw = getYawByPoints(lon, lat, lonRelation, latRelation);

                // Subtracting the station's own yaw makes the heading relative to it, and adding
                // 360 once brings a negative result into range. For example, bearing 45 with yaw
                // 90 gives -45, which becomes 315.
                relationYaw = relationYaw - stationInfoEx.getYaw();
                if (relationYaw < 0) {
                    relationYaw = relationYaw + 360;
                }
                stationInfoRelation.setYaw(relationYaw);

                stationNeList.add(stationInfoRelation);
            } else {
                // With no previous station, the junction stations on the start side (direction 0)
                // are listed instead.
                ArrayList<StationInfoEx> stationInfoBeginExList = OnLDViewManager.getStationJoints(stationId, 0);

                int exListBeginlength = stationInfoBeginExList.size();
                if (exListBeginlength != 0) {
                    for (int i = 0; i < exListBeginlength; i++) {
                        StationInfoEx stationInfoExRelation = stationInfoBeginExList.get(i);
                        StationRelation stationInfoRelation = new StationRelation();
                        String relationStationID = stationInfoExRelation.getStationId();
                        stationInfoRelation.setStationID(relationStationID);
                        double relationYaw = 0;
                        // A single junction whose yaw lies within 30 degrees of 0 (0 to 30, or 330
                        // to 360) is given 180, so yaw 20 becomes 180 while yaw 100 stays 100.
                        // With two or more junctions, each keeps its own yaw. Junction yaws are
                        // never made relative to the station's yaw.
                        if (exListBeginlength <= 1) {
                            relationYaw = stationInfoExRelation.getYaw();
                            if ((relationYaw <= 30 && relationYaw >= 0) || (relationYaw <= 360 && relationYaw >= 330)) {
                                relationYaw = 180;
                            }
                        } else {
                            relationYaw = stationInfoExRelation.getYaw();
                        }
                        stationInfoRelation.setYaw(relationYaw);
                        stationNeList.add(stationInfoRelation);
                    }
                }
            }
            String nextStationId = stationInfoEx.getStationIdNext();
            if (nextStationId != null && !nextStationId.equals("")) {
                // The next station is fetched by id only to read its coordinates for the bearing.
                StationInfoEx StationInfoExNext = OnLDViewManager.getStationInfoExByStationId(nextStationId);
                StationRelation stationInfoRelation = new StationRelation();
                String relationStationID = nextStationId;
                double lonRelation = StationInfoExNext.getLon();
                double latRelation = StationInfoExNext.getLat();
                stationInfoRelation.setStationID(relationStationID);
                double relationYaw = getYawByPoints(lon, lat, lonRelation, latRelation);
                relationYaw = relationYaw - stationInfoEx.getYaw();
                if (relationYaw < 0) {
                    relationYaw = relationYaw + 360;
                }
                stationInfoRelation.setYaw(relationYaw);
                stationNeList.add(stationInfoRelation);
            } else {
                // The end side mirrors the start side but uses joint direction 1. A single
                // junction near heading 0 is given 0 instead of 180.
                ArrayList<StationInfoEx> stationInfoEndExList = OnLDViewManager.getStationJoints(stationId, 1);
                int exListEndlength = stationInfoEndExList.size();
                if (exListEndlength != 0) {
                    for (int i = 0; i < exListEndlength; i++) {
                        StationInfoEx stationInfoExRelation = stationInfoEndExList.get(i);
                        StationRelation stationInfoRelation = new StationRelation();
                        String relationStationID = stationInfoExRelation.getStationId();
                        stationInfoRelation.setStationID(relationStationID);
                        double relationYaw = 0;
                        if (exListEndlength <= 1) {
                            relationYaw = stationInfoExRelation.getYaw();
                            if ((relationYaw <= 30 && relationYaw >= 0) || (relationYaw <= 360 && relationYaw >= 330)) {
                                relationYaw = 0;
                            }
                        } else {
                            relationYaw = stationInfoExRelation.getYaw();
                        }
                        stationInfoRelation.setYaw(relationYaw);
                        stationNeList.add(stationInfoRelation);
                    }
                    return stationNeList;
                }
            }
        } else {
            // Any version other than 1 takes this branch. It finds neighbours by segment and sort
            // index from one cloud request instead of by stored previous and next ids.
            String stationId = stationInfoEx.getStationId();//得到站点信息的ID

            String segmentGuid = stationInfoEx.getSegmentGuid();
            int sortIdx = stationInfoEx.getSortIDX();

            ArrayList<StationInfoEx> stationInfoExList = GetInfoByCloud.getStationPreNext(segmentGuid, sortIdx);

            // Both start as newly built objects, so getStationId can be called on each side even
            // when the query finds no neighbour there.
            StationInfoEx stationInfoExPre = new StationInfoEx();
            StationInfoEx stationInfoExNext = new StationInfoEx();

            int size = stationInfoExList.size();
            // A single result is placed by its sort index: sortIdx + 1 makes it the next station
            // and sortIdx - 1 the previous one, and any other index leaves both sides as built.
            // Two results are taken as previous then next, in list order. Any other size leaves
            // both sides as built.
            if (1 == size) {
                StationInfoEx stationInfoExOr = stationInfoExList.get(0);
                int sortIDXOr = stationInfoExOr.getSortIDX();
                if (sortIDXOr == sortIdx + 1) {
                    stationInfoExNext = stationInfoExOr;
                }
                if (sortIDXOr == sortIdx - 1) {
                    stationInfoExPre = stationInfoExOr;
                }
            } else if (2 == size) {
                stationInfoExPre = stationInfoExList.get(0);
                stationInfoExNext = stationInfoExList.get(1);
            }
            double lon = stationInfoEx.getLon();
            double lat = stationInfoEx.getLat();

            String preStationId = stationInfoExPre.getStationId();
            if (preStationId != null && !preStationId.equals("")) {
                double lonRelation = stationInfoExPre.getLon();
                double latRelation = stationInfoExPre.getLat();
                StationRelation stationInfoRelation = new StationRelation();
                String relationStationID = preStationId;
                stationInfoRelation.setStationID(relationStationID);
                // Same relative-heading rule as the HTTP branch, but it uses the coordinates
                // already returned by getStationPreNext with no further request.
                double relationYaw = getYawByPoints(lon, lat, lonRelation, latRelation);

                relationYaw = relationYaw - stationInfoEx.getYaw();
                if (relationYaw < 0) {
                    relationYaw = relationYaw + 360;
                }
                stationInfoRelation.setYaw(relationYaw);

                stationNeList.add(stationInfoRelation);
            } else {
                // Junction handling matches the HTTP branch: direction 0 here, and 180 for a
                // single junction near heading 0.
                ArrayList<StationInfoEx> stationInfoBeginExList = OnLDViewManager.getStationJoints(stationId, 0);

                int exListBeginlength = stationInfoBeginExList.size();
                if (exListBeginlength != 0) {
                    for (int i = 0; i < exListBeginlength; i++) {
                        StationInfoEx stationInfoExRelation = stationInfoBeginExList.get(i);
                        StationRelation stationInfoRelation = new StationRelation();
                        String relationStationID = stationInfoExRelation.getStationId();
                        stationInfoRelation.setStationID(relationStationID);
                        double relationYaw = 0;
                        if (exListBeginlength <= 1) {
                            relationYaw = stationInfoExRelation.getYaw();
                            if ((relationYaw <= 30 && relationYaw >= 0) || (relationYaw <= 360 && relationYaw >= 330)) {
                                relationYaw = 180;
                            }
                        } else {
                            relationYaw = stationInfoExRelation.getYaw();
                        }
                        stationInfoRelation.setYaw(relationYaw);
                        stationNeList.add(stationInfoRelation);
                    }
                }
            }
            String nextStationId = stationInfoExNext.getStationId();
            if (nextStationId != null && !nextStationId.equals("")) {
                StationRelation stationInfoRelation = new StationRelation();
                String relationStationID = nextStationId;
                double lonRelation = stationInfoExNext.getLon();
                double latRelation = stationInfoExNext.getLat();
                stationInfoRelation.setStationID(relationStationID);
                double relationYaw = getYawByPoints(lon, lat, lonRelation, latRelation);
                relationYaw = relationYaw - stationInfoEx.getYaw();
                if (relationYaw < 0) {
                    relationYaw = relationYaw + 360;
                }
                stationInfoRelation.setYaw(relationYaw);
                stationNeList.add(stationInfoRelation);
            } else {
                // The end side uses direction 1, and a single junction near heading 0 is set to 0.
                ArrayList<StationInfoEx> stationInfoEndExList = getStationJoints(stationId, 1);
                int exListEndlength = stationInfoEndExList.size();
                if (exListEndlength != 0) {
                    for (int i = 0; i < exListEndlength; i++) {
                        StationInfoEx stationInfoExRelation = stationInfoEndExList.get(i);
                        StationRelation stationInfoRelation = new StationRelation();
                        String relationStationID = stationInfoExRelation.getStationId();
                        stationInfoRelation.setStationID(relationStationID);
                        double relationYaw = 0;
                        if (exListEndlength <= 1) {
                            relationYaw = stationInfoExRelation.getYaw();
                            if ((relationYaw <= 30 && relationYaw >= 0) || (relationYaw <= 360 && relationYaw >= 330)) {
                                relationYaw = 0;
                            }
                        } else {
                            relationYaw = stationInfoExRelation.getYaw();
                        }
                        stationInfoRelation.setYaw(relationYaw);
                        stationNeList.add(stationInfoRelation);
                    }
                    return stationNeList;
                }
            }
        }

        return stationNeList;

    }

    /**
     * Returns a compass-style bearing in degrees from point 1 to point 2. It treats the latitude
     * difference as north and the longitude difference as east on a flat plane: 0 is north, 90
     * east, 180 south, 270 west. Differences smaller than dMin count as zero.
     */
    private static double getYawByPoints(double lon1, double lat1, double lon2, double lat2) {
        double yaw = 0;
        double dlon = lon2 - lon1;
        double dlat = lat2 - lat1;
        double dMin = 0.00001;
        // When the longitudes nearly match, the bearing is 0 if latitude grows by more than dMin
        // and 180 if it grows by less.
        if (Math.abs(dlon) < dMin) {
            if (dlat > dMin) {
                yaw = 0;
            } else if (dlat < dMin) {
                yaw = 180;
            }
            return yaw;
        }
        // When the latitudes nearly match, the bearing is 90 if longitude grows by more than dMin
        // and 270 if it grows by less.
        if (Math.abs(dlat) < dMin) {
            if (dlon > dMin) {
                yaw = 90;
            } else if (dlon < dMin) {
                yaw = 270;
            }

            return yaw;
        }
        // Both differences are at least dMin in size here, so the division is defined. Atan
        // returns -90 to 90 degrees, and each quadrant adds its own offset. Worked cases: dlon 1
        // and dlat 1 give 45; dlon 1 and dlat -1 give -45 + 180 = 135; dlon -1 and dlat -1 give 45
        // + 180 = 225; dlon -1 and dlat 1 give -45 + 360 = 315.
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

}
