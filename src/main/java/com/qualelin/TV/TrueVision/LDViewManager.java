/*
 * Acts as one static entry point that forwards station, image, marker and camera requests to
 * OffLDViewManager or OnLDViewManager, chosen by comparing each dataSource argument with
 * DataTypeEnum.offLine_Type and onLine_Type; a value matching neither returns the method's initial
 * value. Image and station IDs are split and built through StringAnlaysis. Camera layout comes
 * from the shared ConfigureUtils.cameraNos list, whose camera-number strings are read by character
 * position as left, middle and right. getVidImageNos builds VidImageNos groups of that kind from
 * camera records. getReSultMesurePoint chains a station pose, two camera calibrations and two
 * pixel positions into a stereo intersection and returns longitude, latitude and height.
 */
package com.qualelin.TV.TrueVision;

import Photogrammetry.FrontIntersect;
import Photogrammetry.ParaProcessor;

import android.graphics.Bitmap;

import com.qualelin.TV.Enum.DataTypeEnum;
import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Image.ImagePixSize;
import com.qualelin.TV.Marker.MarkerAttribute;
import com.qualelin.TV.Marker.MarkerForAR;
import com.qualelin.TV.Marker.MarkerInfo;
import com.qualelin.TV.Marker.MarkerInfoEx;
import com.qualelin.TV.Marker.MarkerSymbol;
import com.qualelin.TV.Measure.CoorTrans;
import com.qualelin.TV.Measure.StationCamera;
import com.qualelin.TV.Station.Coord;
import com.qualelin.TV.Station.StationInfo;
import com.qualelin.TV.Station.StationInfoEx;
import com.qualelin.TV.Station.StationRelation;
import com.qualelin.TV.Station.VidImageNos;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.TV.Utils.StringAnlaysis;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import model.CCD_PARA_T;
import model.CCD_POS_T;
import model._POINT;

/**
 * Holds no instance state: every field and method is static apart from the empty constructor, so
 * callers use the class directly.
 */
public class LDViewManager {
    /**
     * These three positions double as character indexes into a camera-number string.
     * getCameraIDByStationID reads the character at that index, and getDMIPosByCameraID maps a
     * camera ID back to its index.
     */
    public static final int DMI_LEFT = 0;
    public static final int DMI_MID = 1;
    public static final int DMI_RIGHT = 2;


    public LDViewManager() {

    }

    /**
     * The offline lookup needs only the image ID, and the online call is given zoom, row and col
     * of 0. A dataSource matching neither constant returns null.
     */
    public static Bitmap searchImagebyid(String imageID, int dataSource) throws TrueMapException {

        Bitmap bm = null;
        if (dataSource == DataTypeEnum.offLine_Type) {
            bm = OffLDViewManager.searchImagebyid(imageID);
        } else if (dataSource == DataTypeEnum.onLine_Type) {
            bm = OnLDViewManager.searchImagebyid(imageID, 0, 0, 0);

        }

        return bm;
    }


    /**
     * Has no data-source choice and always goes to the online manager, returning whatever array it
     * yields for the image.
     */
    public static Bitmap[] searchImagebyid(String imageID) throws TrueMapException {

        Bitmap[] bm = null;

        bm = OnLDViewManager.searchImagebyid(imageID);

        return bm;
    }


    /**
     * zoom, row and col reach only the online call. Offline returns the same whole image as the
     * two-argument form.
     */
    public static Bitmap searchImagebyid(String imageID, int zoom, int row, int col, int dataSource) throws TrueMapException {

        Bitmap bm = null;
        if (dataSource == DataTypeEnum.offLine_Type) {
            bm = OffLDViewManager.searchImagebyid(imageID);
        } else if (dataSource == DataTypeEnum.onLine_Type) {
            bm = OnLDViewManager.searchImagebyid(imageID, zoom, row, col);

        }

        return bm;
    }

    /**
     * For a dataSource matching neither constant, the caller gets the StationInfoEx constructed
     * here rather than null. The other station dispatchers below follow the same pattern.
     */
    public static StationInfoEx getStationInfoExByStationId(String stationId, int dataSource) throws TrueMapException {
        StationInfoEx stationInfoRet = new StationInfoEx();
        if (dataSource == DataTypeEnum.offLine_Type) {
            stationInfoRet = OffLDViewManager.getStationInfoExByStationId(stationId);
        } else if (dataSource == DataTypeEnum.onLine_Type) {
            stationInfoRet = OnLDViewManager.getStationInfoExByStationId(stationId);
        }
        return stationInfoRet;
    }

    /**
     * All four query values are forwarded unchanged to whichever manager the source picks.
     */
    public static StationInfoEx getStationInfoExByLonLat(double longitude, double latitude, double tolerance, int dateType, int dataSource) throws TrueMapException {
        StationInfoEx stationInfoRet = new StationInfoEx();
        if (dataSource == DataTypeEnum.offLine_Type) {
            stationInfoRet = OffLDViewManager.getStationInfoExByLonLat(longitude, latitude, tolerance, dateType);
        } else if (dataSource == DataTypeEnum.onLine_Type) {
            stationInfoRet = OnLDViewManager.getStationInfoExByLonLat(longitude, latitude, tolerance, dateType);
        }
        return stationInfoRet;
    }

    /**
     * Looks up the station's camera-number string, then takes one character by DMI position. With
     * a string "abc", DMI_LEFT gives "a", DMI_MID gives "b" and DMI_RIGHT gives "c". Any other
     * mode keeps the middle character read first. The first substring throws
     * StringIndexOutOfBoundsException for strings under two characters, and DMI_RIGHT needs at
     * least three.
     */
    public static String getCameraIDByStationID(String StationID, int DMIMode) throws TrueMapException {
        VidImageNos ns = getCameraInfoByStationID(StationID);
        String cameraID = ns.getImageNos().substring(1, 2);
        if (DMIMode == DMI_LEFT) {
            cameraID = ns.getImageNos().substring(0, 1);
        } else if (DMIMode == DMI_MID) {
            cameraID = ns.getImageNos().substring(1, 2);
        } else if (DMIMode == DMI_RIGHT) {
            cameraID = ns.getImageNos().substring(2, 3);
        }

        return cameraID;
    }


    /**
     * A lookup by position and tolerance only, with no date or heading value. Both managers
     * receive the same three values.
     */
    public static StationInfoEx getStationInfoExByLonLat(double longitude, double latitude, double tolerance, int dataSource) throws TrueMapException {
        StationInfoEx stationInfoRet = new StationInfoEx();
        if (dataSource == DataTypeEnum.offLine_Type) {
            stationInfoRet = OffLDViewManager.getStationInfoExByLonLat(longitude, latitude, tolerance);
        } else if (dataSource == DataTypeEnum.onLine_Type) {
            stationInfoRet = OnLDViewManager.getStationInfoExByLonLat(longitude, latitude, tolerance);
        }
        return stationInfoRet;
    }


    public static StationInfoEx getStationInfoExByLonLat(double longitude, double latitude, double tolerance, double yaw, int dataSource) throws TrueMapException {
        StationInfoEx stationInfoRet = new StationInfoEx();
        if (dataSource == DataTypeEnum.offLine_Type) {
            stationInfoRet = OffLDViewManager.getStationInfoExByLonLat(longitude, latitude, tolerance, yaw);
        } else if (dataSource == DataTypeEnum.onLine_Type) {
            stationInfoRet = OnLDViewManager.getStationInfoExByLonLat(longitude, latitude, tolerance, 2);
        }
        return stationInfoRet;
    }


    /**
     * The offline manager gets both yaw and dateType, while the online one gets dateType only, so
     * yaw has no effect for online sources.
     */
    public static StationInfoEx getStationInfoExByLonLat(double longitude, double latitude, double tolerance, double yaw, int dateType, int dataSource) throws TrueMapException {
        StationInfoEx stationInfoRet = new StationInfoEx();
        if (dataSource == DataTypeEnum.offLine_Type) {
            stationInfoRet = OffLDViewManager.getStationInfoExByLonLat(longitude, latitude, tolerance, yaw, dateType);
        } else if (dataSource == DataTypeEnum.onLine_Type) {
            stationInfoRet = OnLDViewManager.getStationInfoExByLonLat(longitude, latitude, tolerance, dateType);
        }
        return stationInfoRet;
    }


    /**
     * Forwards the ID and distance and returns the single station the chosen manager produces.
     * Compare getStationSequence, which returns a list for the same inputs.
     */
    public static StationInfoEx getStationNeighbor(String stationID, int distance, int dataSource) throws TrueMapException {
        StationInfoEx stationInfoEx = new StationInfoEx();
        if (dataSource == DataTypeEnum.offLine_Type) {
            stationInfoEx = OffLDViewManager.getStationNeighbor(stationID, distance);
        } else if (dataSource == DataTypeEnum.onLine_Type) {
            stationInfoEx = OnLDViewManager.getStationNeighbor(stationID, distance);
        }
        return stationInfoEx;
    }


    /**
     * For an unknown source, the empty list created here is returned.
     */
    public static ArrayList<StationInfoEx> getStationSequence(String stationID, int distance, int dataSource) throws TrueMapException {
        ArrayList<StationInfoEx> stationInfoRetList = new ArrayList<StationInfoEx>();
        if (dataSource == DataTypeEnum.offLine_Type) {
            stationInfoRetList = OffLDViewManager.getStationSequence(stationID, distance);
        } else if (dataSource == DataTypeEnum.onLine_Type) {
            stationInfoRetList = OnLDViewManager.getStationSequence(stationID, distance);
        }
        return stationInfoRetList;

    }


    /**
     * Same dispatch shape as getStationOppositeDirection below: an empty list for an unknown
     * source.
     */
    public static ArrayList<StationInfoEx> getStationSameDirection(String stationID, int dataSource) throws TrueMapException {
        ArrayList<StationInfoEx> stationInfoRetList = new ArrayList<StationInfoEx>();
        if (dataSource == DataTypeEnum.offLine_Type) {
            stationInfoRetList = OffLDViewManager.getStationSameDirection(stationID);
        } else if (dataSource == DataTypeEnum.onLine_Type) {
            stationInfoRetList = OnLDViewManager.getStationSameDirection(stationID);
        }

        return stationInfoRetList;
    }


    public static ArrayList<StationInfoEx> getStationOppositeDirection(String stationID, int dataSource) throws TrueMapException {
        ArrayList<StationInfoEx> stationInfoExList = new ArrayList<StationInfoEx>();
        if (dataSource == DataTypeEnum.offLine_Type) {
            stationInfoExList = OffLDViewManager.getStationOppositeDirection(stationID);
        } else if (dataSource == DataTypeEnum.onLine_Type) {
            stationInfoExList = OnLDViewManager.getStationOppositeDirection(stationID);
        }
        return stationInfoExList;
    }


    /**
     * direction is forwarded as given. getStationByStationExJuction calls this with 0 for a
     * station that has no previous ID and with 1 for one that has no next ID.
     */
    public static ArrayList<StationInfoEx> getStationJoints(String stationID, int direction, int dataSource) throws TrueMapException {
        ArrayList<StationInfoEx> stationInfoExList = new ArrayList<StationInfoEx>();
        if (dataSource == DataTypeEnum.offLine_Type) {
            stationInfoExList = OffLDViewManager.getStationJoints(stationID, direction);
        } else if (dataSource == DataTypeEnum.onLine_Type) {
            stationInfoExList = OnLDViewManager.getStationJoints(stationID, direction);
        }
        return stationInfoExList;
    }

    /**
     * dataSource is never consulted, because each entry is converted locally by
     * getStationByStationEx. A null entry therefore becomes a null element, and the output keeps
     * the input's order and size.
     */
    public static ArrayList<StationInfo> getStationInfoListByExList(ArrayList<StationInfoEx> stationInfoExList, int dataSource) throws TrueMapException {
        ArrayList<StationInfo> stationInfoList = new ArrayList<StationInfo>();

        for (int i = 0; i < stationInfoExList.toArray().length; i++) {
            StationInfo stationInfo = getStationByStationEx(stationInfoExList.get(i));
            stationInfoList.add(stationInfo);
        }
        return stationInfoList;
    }

    /**
     * Offline, each coordinate goes through the box search for the nearest station of the type.
     */
    public static ArrayList<Integer> IsExistStationsByCoords(ArrayList<Coord> coords, double tolerance, int type, int dataSource) throws TrueMapException {
        // Offline builds the list here, one entry per coordinate. Online replaces it with the
        // manager's list in a single call.
        ArrayList<Integer> Integers = new ArrayList<>();
        if (dataSource == DataTypeEnum.offLine_Type) {
            for (Coord coord : coords) {
                // Adds one flag per coordinate, in input order: 1 when the returned station has a
                // non-null ID and 0 otherwise. This assumes the lookup returns an object rather
                // than null.
                Integers.add(OffLDViewManager.getStationInfoExByLonLat(coord.getLon(), coord.getLat(), tolerance, type).getStationId() != null ? 1 : 0);
            }
        } else if (dataSource == DataTypeEnum.onLine_Type) {
            Integers = OnLDViewManager.IsExistStationsByCoords(coords, tolerance, type);
        }
        return Integers;
    }

    /**
     * Offline keeps one entry per coordinate, including stations returned without an ID, so
     * positions line up with coords. IsExistStationsByCoords reduces the same lookups to 1 or 0.
     */
    public static ArrayList<StationInfoEx> getStationsByCoords(ArrayList<Coord> coords, double tolerance, int type, int dataSource) throws TrueMapException {
        ArrayList<StationInfoEx> stationInfoExs = new ArrayList<>();
        if (dataSource == DataTypeEnum.offLine_Type) {
            for (Coord coord : coords) {
                stationInfoExs.add(OffLDViewManager.getStationInfoExByLonLat(coord.getLon(), coord.getLat(), tolerance, type));
            }
        } else if (dataSource == DataTypeEnum.onLine_Type) {
            stationInfoExs = OnLDViewManager.getStationsByCoords(coords, tolerance, type);
        }
        return stationInfoExs;
    }

    /**
     * count and type are forwarded, and the chosen manager decides which stations near the single
     * coordinate come back.
     */
    public static ArrayList<StationInfoEx> getStationsByOneCoords(Coord coords, double tolerance, int type, int count, int dataSource) throws TrueMapException {
        ArrayList<StationInfoEx> stationInfoExs = new ArrayList<>();
        if (dataSource == DataTypeEnum.offLine_Type) {
            stationInfoExs = OffLDViewManager.getStationsByOneCoords(coords, tolerance, type, count);
        } else if (dataSource == DataTypeEnum.onLine_Type) {
            stationInfoExs = OnLDViewManager.getStationsByOneCoords(coords, tolerance, type, count);
        }
        return stationInfoExs;
    }

    /**
     * Pure string work through StringAnlaysis with no data source or store involved, so it behaves
     * the same offline and online.
     */
    public static String getStationIDByImageID(String imageID) throws TrueMapException {
        String stationID;
        stationID = StringAnlaysis.getStationIdByImageID(imageID);
        return stationID;
    }

    /**
     * The inverse of getStationIDByImageID and getCameraIDByImageID. getMatchImageID uses it to
     * build the partner image ID from a station and camera.
     */
    public static String getImageIDByStationID(String stationID, String cameraID) throws TrueMapException {
        String imageID;
        imageID = StringAnlaysis.getImageID(stationID, cameraID);
        return imageID;
    }

    /**
     * Builds a StationInfo that also describes junctions; a null input gives null. The station's
     * own yaw is copied raw, while each joined station's yaw is folded into -180..180 by
     * getAngleByYaw. When both the previous and next IDs are empty, the end branch runs second. If
     * it finds joints, it replaces the node list and sets NodeIsBegin to 0.
     */
    public static StationInfo getStationByStationExJuction(StationInfoEx stationInfoEx, int dataSource) throws TrueMapException {
        StationInfo stationInfo = new StationInfo();
        if (stationInfoEx != null) {
            stationInfo.setAddress(stationInfoEx.getAddress());
            stationInfo.setCoord(new Coord(stationInfoEx.getX(), stationInfoEx.getY()));
            String stationId = stationInfoEx.getStationId();
            stationInfo.setStationId(stationId);
            double yaw = stationInfoEx.getYaw();
            stationInfo.setYaw(yaw);
            stationInfo.setNode(false);

            // A null previous ID is tested before isEmpty, so both null and empty strings trigger
            // the joint search in direction 0.
            if (stationInfoEx.getStationIdPre() == null || stationInfoEx.getStationIdPre().isEmpty()) {
                //开始节点
                ArrayList<StationInfoEx> stationInfoBeginExList = getStationJoints(stationId, 0, dataSource);
                int exListBeginlength = stationInfoBeginExList.size();
                if (exListBeginlength != 0) {
                    stationInfo.setNode(true);
                    stationInfo.setNodeIsBegin(1);
                    ArrayList<StationInfo> stationInfoList = new ArrayList<StationInfo>();
                    // Joint entries with a null station ID are skipped, so the node list can be
                    // shorter than the joint list, or even empty while isNode is already true.
                    for (int i = 0; i < exListBeginlength; i++) {
                        StationInfo stationNode = new StationInfo();
                        StationInfoEx stationNodeEx = stationInfoBeginExList.get(i);
                        if (stationNodeEx.getStationId() != null) {
                            stationNode.setAddress(stationNodeEx.getAddress());
                            stationNode.setCoord(new Coord(stationInfoEx.getX(), stationInfoEx.getY()));
                            stationNode.setStationId(stationNodeEx.getStationId());
                            double nodeYaw = stationNodeEx.getYaw();
                            stationNode.setYaw(getAngleByYaw(nodeYaw));
                            stationInfoList.add(stationNode);


                        }
                    }
                    stationInfo.setNodeList(stationInfoList);
                }
            }
            // If no end joints exist, the method returns at once. That matches falling through, so
            // any start-node data set above is kept.
            if (stationInfoEx.getStationIdNext() == null || stationInfoEx.getStationIdNext().isEmpty()) {
                //结束节点
                ArrayList<StationInfoEx> stationInfoEndExList = getStationJoints(stationId, 1, dataSource);
                int exListEndlength = stationInfoEndExList.size();
                if (exListEndlength != 0) {
                    stationInfo.setNode(true);
                    stationInfo.setNodeIsBegin(0);
                    ArrayList<StationInfo> stationInfoList = new ArrayList<StationInfo>();
                    for (int i = 0; i < exListEndlength; i++) {
                        StationInfo stationNode = new StationInfo();
                        StationInfoEx stationNodeEx = stationInfoEndExList.get(i);
                        if (stationNodeEx.getStationId() != null) {
                            stationNode.setAddress(stationNodeEx.getAddress());
                            stationNode.setCoord(new Coord(stationInfoEx.getX(), stationInfoEx.getY()));
                            stationNode.setStationId(stationNodeEx.getStationId());
                            double nodeYaw = stationNodeEx.getYaw();
                            stationNode.setYaw(getAngleByYaw(nodeYaw));
                            stationInfoList.add(stationNode);
                        }
                    }
                    stationInfo.setNodeList(stationInfoList);
                } else {
                    return stationInfo;
                }
            }
        } else {

            stationInfo = null;
        }
        return stationInfo;
    }

    /**
     * Folds degrees into [-180, 180]. The cast binds to yaw before the division, so turns counts
     * whole revolutions truncated toward zero. For example, 725 gives turns 2 and angle 5; 270
     * gives 270, then -90; -450 gives turns -1 and angle -90; and 359.5 gives -0.5.
     */
    private static double getAngleByYaw(double yaw) {
        double angle = 0;
        int turns = (int) yaw / 360;
        angle = yaw - turns * 360;
        if (angle > 180) {
            angle = angle - 360;
        } else if (angle < -180) {
            angle = angle + 360;
        }
        return angle;
    }

    /**
     * A plain field copy with isNode false and no joint lookup, so it needs no data source; null
     * in gives null out.
     */
    public static StationInfo getStationByStationEx(StationInfoEx stationInfoEx) throws TrueMapException {
        StationInfo stationInfo = new StationInfo();
        if (stationInfoEx != null) {
            stationInfo.setAddress(stationInfoEx.getAddress());
            stationInfo.setCoord(new Coord(stationInfoEx.getX(), stationInfoEx.getY()));
            String stationId = stationInfoEx.getStationId();
            stationInfo.setStationId(stationId);
            double yaw = stationInfoEx.getYaw();
            stationInfo.setYaw(yaw);
            stationInfo.setNode(false);
        } else {
            stationInfo = null;
        }
        return stationInfo;
    }

    /**
     * Split from the image ID by StringAnlaysis alone. The online branch of getCameraInfoByImageID
     * relies on it to match camera records.
     */
    public static String getCameraIDByImageID(String imageID) throws TrueMapException {
        String cameraID = "";
        cameraID = StringAnlaysis.getCameraIDByImageID(imageID);
        return cameraID;
    }


    /**
     * Relations come from whichever manager the source picks. An unknown source returns the empty
     * list created here.
     */
    public static ArrayList<StationRelation> getStationRelationByStationEx(StationInfoEx stationInfoEx, int dataSource) throws TrueMapException {
        ArrayList<StationRelation> stationInfoExList = new ArrayList<>();
        if (dataSource == DataTypeEnum.offLine_Type) {
            stationInfoExList = OffLDViewManager.getStationRelationByStationEx(stationInfoEx);
        } else if (dataSource == DataTypeEnum.onLine_Type) {
            stationInfoExList = OnLDViewManager.getStationRelationByStationEx(stationInfoEx);
        }
        return stationInfoExList;
    }


    /**
     * Centre, radius and symbolNames are forwarded together to the offline circle search.
     */
    public static ArrayList<MarkerForAR> searchMarkerByCircleEx(double centerLon, double centerLat, double raidus, String[] symbolNames, int dataSource) throws TrueMapException {
        ArrayList<MarkerForAR> markerForARList = new ArrayList<MarkerForAR>();
        if (dataSource == DataTypeEnum.offLine_Type) {
            markerForARList = OffLDViewManager.searchMarkerByCircleEx(centerLon, centerLat, raidus, symbolNames);
        } else if (dataSource == DataTypeEnum.onLine_Type) {

        }
        return markerForARList;
    }


    /**
     * Same as the overload above, but without a symbol-name list.
     */
    public static ArrayList<MarkerForAR> searchMarkerByCircleEx(double centerLon, double centerLat, double raidus, int dataSource) throws TrueMapException {
        ArrayList<MarkerForAR> markerForARList = new ArrayList<MarkerForAR>();
        if (dataSource == DataTypeEnum.offLine_Type) {
            markerForARList = OffLDViewManager.searchMarkerByCircleEx(centerLon, centerLat, raidus);
        } else if (dataSource == DataTypeEnum.onLine_Type) {

        }
        return markerForARList;
    }

    /**
     * For a source other than offline, the MarkerForAR constructed here is returned rather than
     * null.
     */
    public static MarkerForAR getMarkerForARByGuid(String markerguid, int dataSource) throws TrueMapException {
        MarkerForAR markerForAR = new MarkerForAR();
        if (dataSource == DataTypeEnum.offLine_Type) {
            markerForAR = OffLDViewManager.getMarkerForARByGuid(markerguid);
        } else if (dataSource == DataTypeEnum.onLine_Type) {

        }
        return markerForAR;
    }

    /**
     * Encodes the image position as a pixel-shape string of the two scales plus a third field
     * "0.0000". For example, 0.25 and 0.75 give "0.25|0.75|0.0000", and getMarkerByMarkerEx later
     * reads the first two fields back. The marker is stored with a null geo shape, an empty tag
     * and the fixed type 2, and the text becomes its name.
     */
    public static String addMarkerToDb(String text, String imageID, double imageXScale, double imageYScale, String symbolGuid, int dataSource) throws TrueMapException {
        // Stays empty unless the offline insert returns a GUID.
        String guid = "";
        String pixShape = imageXScale + "|" + imageYScale + "|" + "0.0000";
        String geoShape = null;
        String name = text;
        String tag = "";
        int type = 2;
        if (dataSource == DataTypeEnum.offLine_Type) {
            guid = OffLDViewManager.addMarkerToDb(pixShape, imageID, name, tag, type, geoShape, symbolGuid);
        } else if (dataSource == DataTypeEnum.onLine_Type) {

        }
        return guid;
    }

    /**
     * Fetches raw MarkerInfoEx rows and converts each through getMarkerByMarkerEx. dataSource is
     * passed on so that symbol bitmaps are loaded only offline.
     */
    public static ArrayList<MarkerInfo> searchMarkersByImageID(String imageID, int dataSource) throws TrueMapException {
        ArrayList<MarkerInfoEx> markerInfoExList = new ArrayList<MarkerInfoEx>();
        if (dataSource == DataTypeEnum.offLine_Type) {
            markerInfoExList = OffLDViewManager.searchMarkersByImageID(imageID);
        } else if (dataSource == DataTypeEnum.onLine_Type) {

        }
        ArrayList<MarkerInfo> markerInfoList = getMarkerByMarkerEx(markerInfoExList, dataSource);
        return markerInfoList;
    }


    /**
     * The lookup result always goes through conversion. getMarkerByMarkerEx reads fields straight
     * from it, so a null returned by the offline manager would throw NullPointerException there.
     */
    public static MarkerInfo searchMarkerByMarkerGuid(String markerGuid, int dataSource) throws TrueMapException {
        MarkerInfoEx mInfoex = new MarkerInfoEx();
        if (dataSource == DataTypeEnum.offLine_Type) {
            mInfoex = OffLDViewManager.searchMarkerByMarkerGuid(markerGuid);
        } else if (dataSource == DataTypeEnum.onLine_Type) {

        }

        MarkerInfo markerInfo = getMarkerByMarkerEx(mInfoex, dataSource);
        return markerInfo;
    }


    /**
     * Returns raw MarkerInfoEx rows, without conversion, for one symbol name. The overload further
     * down takes an array of names.
     */
    public static ArrayList<MarkerInfoEx> searchMarkersById(String imageID, String symbolName, int dataSource) throws TrueMapException {
        ArrayList<MarkerInfoEx> markerInfoExList = new ArrayList<MarkerInfoEx>();
        if (dataSource == DataTypeEnum.offLine_Type) {
            markerInfoExList = OffLDViewManager.searchMarkersById(imageID, symbolName);
        } else if (dataSource == DataTypeEnum.onLine_Type) {

        }
        return markerInfoExList;
    }


    /**
     * Keeps the input's order and size. A null element would make the single-marker overload throw
     * on its first getter.
     */
    public static ArrayList<MarkerInfo> getMarkerByMarkerEx(ArrayList<MarkerInfoEx> markerInfoExList, int dataSource) throws TrueMapException {
        ArrayList<MarkerInfo> markerInfoList = new ArrayList<MarkerInfo>();
        int markerInfoExListSize = markerInfoExList.size();
        for (int i = 0; i < markerInfoExListSize; i++) {
            MarkerInfoEx markerInfoEx = markerInfoExList.get(i);
            MarkerInfo markerInfo = getMarkerByMarkerEx(markerInfoEx, dataSource);
            markerInfoList.add(markerInfo);
        }
        return markerInfoList;
    }

    /**
     * Maps stored fields onto the display object. pixShape gives the image X and Y scales, and a
     * non-null geoShape is parsed with the same scale helpers into lon and lat. The station GUID
     * is stored as the image ID. Symbol bitmap, name and tag are filled only for an offline source
     * whose symbol is found; otherwise they stay unset.
     */
    private static MarkerInfo getMarkerByMarkerEx(MarkerInfoEx markerInfoEx, int dataSource) throws TrueMapException {
        MarkerInfo markerInfo = new MarkerInfo();
        String guid = markerInfoEx.getGuid();
        String symbolGuid = markerInfoEx.getSymbolGuid();
        markerInfo.setId(guid);
        markerInfo.setText(markerInfoEx.getName());
        String pixShape = markerInfoEx.getPixShape();
        String geoShape = markerInfoEx.getGeoShape();
        double xScale = StringAnlaysis.getXScaleByPixShape(pixShape);
        double yScale = StringAnlaysis.getYScaleByPixShape(pixShape);
        markerInfo.setImageXScale(xScale);
        markerInfo.setImageYScale(yScale);
        // A null geoShape leaves lon and lat at whatever MarkerInfo holds by default.
        if (geoShape != null) {
            double lon = StringAnlaysis.getXScaleByPixShape(geoShape);
            double lat = StringAnlaysis.getYScaleByPixShape(geoShape);
            markerInfo.setLon(lon);
            markerInfo.setLat(lat);
        }


        markerInfo.setImageYScale(yScale);
        markerInfo.setImageID(markerInfoEx.getStationGuid());
        //marker图片
        markerInfo.setSymbolGuid(markerInfoEx.getSymbolGuid());
        if (dataSource == DataTypeEnum.offLine_Type) {
            MarkerSymbol markerSymbol = OffLDViewManager.getMarkerSymbol(symbolGuid);
            if (markerSymbol != null) {

                markerInfo.setMarkerBm(markerSymbol.getSymolBm());
                markerInfo.setSymbolName(markerSymbol.getName());
                markerInfo.setSymbolTag(markerSymbol.getTag());
            }


        } else if (dataSource == DataTypeEnum.onLine_Type) {

        }
        return markerInfo;
    }

    /**
     * Array form of searchMarkersById. The names are forwarded as one array, and raw rows come
     * back without conversion.
     */
    public static ArrayList<MarkerInfoEx> searchMarkersById(String imageID, String[] symbolNames, int dataSource) throws TrueMapException {

        ArrayList<MarkerInfoEx> markerInfoExList = new ArrayList<MarkerInfoEx>();
        if (dataSource == DataTypeEnum.offLine_Type) {
            markerInfoExList = OffLDViewManager.searchMarkersById(imageID, symbolNames);
        } else if (dataSource == DataTypeEnum.onLine_Type) {

        }
        return markerInfoExList;

    }

    /**
     * Returns false unless the offline delete reports success.
     */
    public static boolean deleteMarkerFromDb(String guid, int dataSource) throws TrueMapException {
        boolean isDele = false;
        if (dataSource == DataTypeEnum.offLine_Type) {
            isDele = OffLDViewManager.deleteMarkerFromDb(guid);
        } else if (dataSource == DataTypeEnum.onLine_Type) {

        }

        return isDele;
    }

    /**
     * Removes markers by image ID instead of by marker GUID, with the same false default.
     */
    public static boolean deleteMarkerByImageFromDb(String imageID, int dataSource) throws TrueMapException {
        boolean isDele = false;
        if (dataSource == DataTypeEnum.offLine_Type) {
            isDele = OffLDViewManager.deleteMarkerByImageFromDb(imageID);
        } else if (dataSource == DataTypeEnum.onLine_Type) {

        }

        return isDele;

    }


    /**
     * Offline reads through getTypgetSymbolGuids. Other sources return null, not an empty array,
     * so callers must check for null.
     */
    public static String[] getSymbolGuids(int dataSource) throws TrueMapException {
        String[] types = null;
        if (dataSource == DataTypeEnum.offLine_Type) {
            types = OffLDViewManager.getTypgetSymbolGuids();
        } else if (dataSource == DataTypeEnum.onLine_Type) {

        }
        return types;
    }


    /**
     * Returns null when the symbol GUID is unknown offline or when the source is not offline.
     */
    public static Bitmap getMarkerBm(String Guid, int dataSource) throws TrueMapException {
        Bitmap bm = null;
        if (dataSource == DataTypeEnum.offLine_Type) {
            MarkerSymbol markerSymbol = OffLDViewManager.getMarkerSymbol(Guid);
            if (markerSymbol != null) {
                bm = markerSymbol.getSymolBm();
            }

        } else if (dataSource == DataTypeEnum.onLine_Type) {

        }
        return bm;

    }

    /**
     * Same lookup as getMarkerBm, but returns the whole symbol; null when nothing is found.
     */
    public static MarkerSymbol getMarkerSymbol(String Guid, int dataSource) throws TrueMapException {
        MarkerSymbol markerSymbol = null;
        if (dataSource == DataTypeEnum.offLine_Type) {
            markerSymbol = OffLDViewManager.getMarkerSymbol(Guid);

        } else if (dataSource == DataTypeEnum.onLine_Type) {

        }
        return markerSymbol;

    }

    /**
     * Finds a symbol GUID by tag and name. The result is null unless the offline manager returns
     * one.
     */
    public static String getSymbolGuid(String tag, String name, int dataSource) throws TrueMapException {
        String symbolGuid = null;
        if (dataSource == DataTypeEnum.offLine_Type) {
            symbolGuid = OffLDViewManager.getSymbolGuid(tag, name);

        } else if (dataSource == DataTypeEnum.onLine_Type) {

        }
        return symbolGuid;

    }


    /**
     * Stores the bitmap with its GUID, name and tag offline. Returns false for any other source.
     */
    public static boolean addMarkerSymbol(String guid, String name, String tag, Bitmap symbolBm, int dataSource) throws TrueMapException {
        boolean isAdd = false;
        if (dataSource == DataTypeEnum.offLine_Type) {
            isAdd = OffLDViewManager.addMarkerSymbol(guid, name, tag, symbolBm);

        } else if (dataSource == DataTypeEnum.onLine_Type) {

        }
        return isAdd;
    }

    /**
     * Null for any source other than offline.
     */
    public static String[] getSymbolNameAndTags(int dataSource) throws TrueMapException {
        String[] tagAndName = null;
        if (dataSource == DataTypeEnum.offLine_Type) {
            tagAndName = OffLDViewManager.getSymbolNameAndTags();

        } else if (dataSource == DataTypeEnum.onLine_Type) {

        }
        return tagAndName;
    }

    /**
     * Single-pair form. The array form below passes the name and value arrays through unchanged,
     * so pairing them up is left to the offline manager.
     */
    public static boolean addMarkerAttribute(String markerGuid, String attributeName, String attributeValue, int dataSource) throws TrueMapException {
        boolean isAdd = false;
        if (dataSource == DataTypeEnum.offLine_Type) {
            isAdd = OffLDViewManager.addMarkerAttribute(markerGuid, attributeName, attributeValue);

        } else if (dataSource == DataTypeEnum.onLine_Type) {

        }
        return isAdd;
    }

    public static boolean addMarkerAttribute(String markerGuid, String[] attributeNames, String[] attributeValues, int dataSource) throws TrueMapException {
        boolean isAdd = false;
        if (dataSource == DataTypeEnum.offLine_Type) {
            isAdd = OffLDViewManager.addMarkerAttribute(markerGuid, attributeNames, attributeValues);

        } else if (dataSource == DataTypeEnum.onLine_Type) {

        }
        return isAdd;
    }

    /**
     * Has no dataSource parameter and always reads the offline store.
     */
    public static ArrayList<String> getMarkerAttributeKeys() throws TrueMapException {

        return OffLDViewManager.getMarkerAttributeKeys();
    }


    /**
     * The list created here is returned when the source is not offline.
     */
    public static ArrayList<MarkerAttribute> getMarkerAttribute(String markerGuid, int dataSource) throws TrueMapException {
        ArrayList<MarkerAttribute> markerAttributeList = new ArrayList<MarkerAttribute>();
        if (dataSource == DataTypeEnum.offLine_Type) {
            markerAttributeList = OffLDViewManager.getMarkerAttribute(markerGuid);

        } else if (dataSource == DataTypeEnum.onLine_Type) {

        }
        return markerAttributeList;
    }


    /**
     * The image ID comes from an attribute key and value, offline only. Other sources get an empty
     * string.
     */
    public static String getImageIDByAttribute(String key, String value, int dataSource) throws TrueMapException {
        String attribute = "";
        if (dataSource == DataTypeEnum.offLine_Type) {
            attribute = OffLDViewManager.getImageIDByAttribute(key, value);

        } else if (dataSource == DataTypeEnum.onLine_Type) {

        }
        return attribute;
    }


    /**
     * Passes key and value to the offline manager and returns its string list. Other sources get
     * the empty list created here.
     */
    public static ArrayList<String> getAttributeLikeList(String key, String value, int dataSource) throws TrueMapException {
        ArrayList<String> stringList = new ArrayList<String>();
        if (dataSource == DataTypeEnum.offLine_Type) {
            stringList = OffLDViewManager.getAttributeLikeList(key, value);

        } else if (dataSource == DataTypeEnum.onLine_Type) {

        }
        return stringList;
    }


    /**
     * Offline asks for the camera by image ID directly. Online loads every camera record and keeps
     * the one whose camera number equals the camera part of the image ID. The loop does not stop
     * at a match, so the last match in list order wins; with no match, the StationCamera
     * constructed above is returned.
     */
    public static StationCamera getCameraInfoByImageID(String imageID, int dataSource) throws TrueMapException {
        StationCamera stationCamera = new StationCamera();
        if (dataSource == DataTypeEnum.offLine_Type) {
            stationCamera = OffLDViewManager.getCameraInfo(imageID);

        } else if (dataSource == DataTypeEnum.onLine_Type) {
            String cameraID = getCameraIDByImageID(imageID);
            ArrayList<StationCamera> stationCameras = OnLDViewManager.getAllCameraInfos();
            for (int i = 0; i < stationCameras.size(); i++) {
                if (stationCameras.get(i).getCameraNo().equals(cameraID)) {
                    stationCamera = stationCameras.get(i);
                }
            }
        }
        return stationCamera;
    }

    /**
     * Both this and getDateByStaionID parse the station ID string. getCameraInfoByStationID
     * combines them to pick a camera group.
     */
    public static String getVidByStaionID(String staionID) throws TrueMapException {
        return StringAnlaysis.getVidByStaionID(staionID);
    }

    public static Date getDateByStaionID(String staionID) throws TrueMapException {
        return StringAnlaysis.getDateByStaionID(staionID);
    }

    /**
     * Reads the shared ConfigureUtils.cameraNos list, so its contents at call time decide the
     * result. The entry must match the station's vid and bracket the station's date.
     */
    public static VidImageNos getCameraInfoByStationID(String stationID) throws TrueMapException {
        ArrayList<VidImageNos> vidImageNoss = ConfigureUtils.cameraNos;
        VidImageNos vidImageNos = new VidImageNos();
        Date date = getDateByStaionID(stationID);
        String vid = getVidByStaionID(stationID);
        for (int i = 0; i < vidImageNoss.size(); i++) {
            VidImageNos newVidImageNos = vidImageNoss.get(i);
            // Both bounds are strict, so a station dated exactly at an entry's begin or end time
            // does not match it. The first matching entry in list order wins.
            boolean isbefore = newVidImageNos.getBeginTime().before(date);
            boolean isAfter = newVidImageNos.getEndTime().after(date);
            if (newVidImageNos.getVid().equals(vid) && isbefore && isAfter) {
                vidImageNos = newVidImageNos;
                break;
            }
        }
        // When the result has no camera-number string, a fixed default string and pixel size are
        // set, so callers that take substrings or sizes still get values. If the object came from
        // the shared list, that change stays in the list.
        if (vidImageNos.getImageNos() == null)
        {
            vidImageNos.setImageNos("513");
            ImagePixSize imagePixSize = new ImagePixSize("2448*2048");
            vidImageNos.setImagePixSize(imagePixSize);
        }
        return vidImageNos;
    }

    /**
     * Returns the pixel size of the station's camera group, including the default size set when no
     * group matches.
     */
    public static ImagePixSize getImageRowColBystationID(String stationId) throws TrueMapException {
        ImagePixSize imagePixSize = LDViewManager.getCameraInfoByStationID(stationId).getImagePixSize();
        return imagePixSize;
    }

    /**
     * Loads camera records from whichever manager the source picks. getVidImageNos can group the
     * result.
     */
    public static ArrayList<StationCamera> getAllCameraInfos(int dataSource) throws TrueMapException {
        ArrayList<StationCamera> stationCameras = new ArrayList<StationCamera>();
        if (dataSource == DataTypeEnum.offLine_Type) {
            stationCameras = OffLDViewManager.getAllCameraInfos();
        } else if (dataSource == DataTypeEnum.onLine_Type) {
            stationCameras = OnLDViewManager.getAllCameraInfos();
        }
        return stationCameras;
    }

    /**
     * The station's camera-number string and the given camera are handed to
     * StringAnlaysis.getRightcameraID. getLeftCameraID below mirrors this with getLeftcameraID.
     */
    public static String getRightCameraID(String stationId, String cameraID) throws TrueMapException {
        String matchedImgNos = LDViewManager.getCameraInfoByStationID(stationId).getImageNos();
        String rightCameraID = StringAnlaysis.getRightcameraID(matchedImgNos, cameraID);
        return rightCameraID;
    }

    /**
     * The reverse of getCameraIDByStationID: returns the position of cameraID within the first
     * three characters of the camera-number string. An ID found in none of them maps to DMI_MID,
     * and a string shorter than three characters makes substring throw.
     */
    public static int getDMIPosByCameraID(String stationId, String cameraID) throws TrueMapException {
        String matchedImgNos = LDViewManager.getCameraInfoByStationID(stationId).getImageNos();
        String left = matchedImgNos.substring(0, 1);
        String mid = matchedImgNos.substring(1, 2);
        String right = matchedImgNos.substring(2, 3);
        if (cameraID.equals(left)) {
            return LDViewManager.DMI_LEFT;
        } else if (cameraID.equals(mid)) {
            return LDViewManager.DMI_MID;

        } else if (cameraID.equals(right)) {
            return LDViewManager.DMI_RIGHT;
        }
        return LDViewManager.DMI_MID;

    }


    public static String getLeftCameraID(String stationId, String cameraID) throws TrueMapException {
        String matchedImgNos = LDViewManager.getCameraInfoByStationID(stationId).getImageNos();
        String leftCameraID = StringAnlaysis.getLeftcameraID(matchedImgNos, cameraID);
        return leftCameraID;
    }

    public static Date getDateByString(String string) throws TrueMapException {
        return StringAnlaysis.getDateByString(string);
    }

    public static Date getDateByStringConfig(String string) throws TrueMapException {
        return StringAnlaysis.getDateByStringConfig(string);
    }


    /**
     * Returns whole days from d2 to d1, truncated toward zero by long division. For example, 30
     * hours gives 1, 23 hours gives 0 and -23 hours gives 0. The factor 86,400,000 fits in an int,
     * so the product does not overflow.
     */
    private static long getDaysDistance(Date d1, Date d2) {
        long diff = d1.getTime() - d2.getTime();
        long days = diff / (1000 * 60 * 60 * 24);
        return days;
    }

    /**
     * Groups camera records into VidImageNos entries, one per vid for each cluster of check dates
     * less than a full day from the group's begin time. Only camera numbers "1" through "9" are
     * kept, so each camera adds one character to the group's camera-number string. Each also adds
     * its yaw, converted to degrees, to the group's yaw list. A group begins at its first camera's
     * check date and ends at the current time until the second pass narrows it.
     */
    public static ArrayList<VidImageNos> getVidImageNos(ArrayList<StationCamera> stationCameras) throws TrueMapException {
        ArrayList<VidImageNos> allVidImageNoss = new ArrayList<>();
        for (int i = 0; i < stationCameras.size(); i++) {
            StationCamera stationCamera = stationCameras.get(i);
            String vid = stationCamera.getVID();
            Date beginTime = stationCamera.getCheckDate();
            String cameraNo = stationCamera.getCameraNo();
            stationCamera.getMobileFlag();
            if ((cameraNo.equals("1") || cameraNo.equals("2") || cameraNo.equals("3") || cameraNo.equals("4") || cameraNo.equals("5") || cameraNo.equals("6") || cameraNo.equals("7") || cameraNo.equals("8") || cameraNo.equals("9"))) {
                boolean isContain = false;
                for (int j = 0; j < allVidImageNoss.size(); j++) {
                    VidImageNos vidImageNos = allVidImageNoss.get(j);
                    if (vid.equals(vidImageNos.getVid())) {
                        // Math.abs makes the check symmetric, so a camera checked up to just under
                        // 24 hours before or after a group's begin time joins it.
                        if (Math.abs(getDaysDistance(beginTime, vidImageNos.getBeginTime())) < 1) {
                            isContain = true;
                            break;
                        }
                    }
                }
                // No matching group exists, so a new one is started. Camera numbers accumulate in
                // arrival order; for example, cameras "2", "4" and "6" of one vid on one day give
                // "246".
                if (isContain == false) {
                    String cameraNos = "";
                    double yaw = getYawByCameraAYaw(stationCamera.getAYaw());
                    Calendar calendar = Calendar.getInstance();
                    // Every new group initially ends at the moment it is built. The pass below can
                    // only move that end earlier.
                    Date endTime = calendar.getTime();
                    ImagePixSize imagePixSize = stationCamera.getPixel();
                    VidImageNos vidImageNos = new VidImageNos();
                    vidImageNos.setBeginTime(beginTime);
                    vidImageNos.setEndTime(endTime);
                    vidImageNos.setImagePixSize(imagePixSize);
                    vidImageNos.setVid(vid);
                    vidImageNos.addImageNosYaws(yaw);
                    cameraNos = cameraNos + cameraNo;
                    vidImageNos.setImageNos(cameraNos);
                    allVidImageNoss.add(vidImageNos);
                } else if (isContain == true) {
                    // Every existing group of this vid within a day of the check date receives the
                    // camera, not only the first one found. A camera lying between two groups'
                    // begin times can therefore join both.
                    for (int j = 0; j < allVidImageNoss.size(); j++) {
                        String thisVid = allVidImageNoss.get(j).getVid();
                        Date thisBeginTime = allVidImageNoss.get(j).getBeginTime();
                        if (thisVid.equals(vid)) {
                            if (Math.abs(getDaysDistance(beginTime, thisBeginTime)) < 1) {

                                String cameraNos = allVidImageNoss.get(j).getImageNos();
                                cameraNos = cameraNos + cameraNo;
                                allVidImageNoss.get(j).setImageNos(cameraNos);
                                double yaw = getYawByCameraAYaw(stationCamera.getAYaw());
                                allVidImageNoss.get(j).addImageNosYaws(yaw);
                            }
                        }
                    }
                }
            }
        }
        // Closes each group at the begin time of any group of the same vid that starts strictly
        // inside its time span. oriEndTime is read once before the loop. When several groups
        // qualify, the last one in list order sets the end.
        ArrayList<VidImageNos> vidImageNoss = new ArrayList<>();
        for (int i = 0; i < allVidImageNoss.size(); i++) {
            VidImageNos orividImageNos = allVidImageNoss.get(i);
            Date oriEndTime = orividImageNos.getEndTime();
            Date oriBeginTime = orividImageNos.getBeginTime();
            // sortByYaw is called only after all cameras have been added, so it sees each group's
            // complete yaw list.
            orividImageNos.sortByYaw();
            for (int j = 0; j < allVidImageNoss.size(); j++) {
                VidImageNos comVidImageNos = allVidImageNoss.get(j);
                Date comBeginTime = comVidImageNos.getBeginTime();
                boolean isBefore = comBeginTime.before(oriEndTime);
                boolean isAfter = comBeginTime.after(oriBeginTime);
                if (isAfter && isBefore && comVidImageNos.getVid().equals(orividImageNos.getVid())) {
                    orividImageNos.setEndTime(comBeginTime);
                }
            }
            // The result holds the same group objects as the first pass, with end times possibly
            // moved, and no group is dropped.
            vidImageNoss.add(orividImageNos);
        }

        return vidImageNoss;
    }


    /**
     * Converts radians to degrees and folds the result into [0, 360]. For example, π/2 gives 90,
     * which drops to -270 and comes back to 90, while -π/2 gives -90, which rises to 270. A
     * positive multiple of 360 ends at 360 rather than 0, and exactly 0 is returned unchanged.
     */
    private static double getYawByCameraAYaw(double AYaw) {
        double yaw = AYaw / Math.PI * 180;
        if (yaw < 0) {
            while (yaw < 0) {
                yaw = yaw + 360;
            }
            return yaw;
        } else if (yaw > 0) {
            while (yaw > 0) {
                yaw = yaw - 360;
            }
            yaw = yaw + 360;
            return yaw;
        }
        return yaw;
    }

    /**
     * 导入车辆坐标参数.
     *
     * @param stationInfoEx the station info ex
     */
    private static CCD_POS_T getIDX(StationInfoEx stationInfoEx) {
        // The station's longitude and latitude go through CoorTrans.BLToGauss, so X and Y are
        // Gauss plane coordinates, the frame that GaussToBL later converts back from. Height and
        // the three attitude angles are copied unchanged.
        CCD_POS_T vehiclePos = new CCD_POS_T();
        double[] gs = CoorTrans.BLToGauss(stationInfoEx.getLon(), stationInfoEx.getLat());
        vehiclePos.X = gs[0];
        vehiclePos.Y = gs[1];
        vehiclePos.Z = stationInfoEx.getH();
        vehiclePos.Yaw = stationInfoEx.getYaw();
        vehiclePos.Pitch = stationInfoEx.getPich();
        vehiclePos.Roll = stationInfoEx.getRoll();
        return vehiclePos;
    }

    /**
     * Gets the CC d_ par a_ t.
     *
     * @param stationCamera the station camera
     */
    private static CCD_PARA_T getCCD_PARA_T(StationCamera stationCamera) {
        // Copies interior calibration values one field at a time into the structure that
        // run_frontinter takes, with no unit conversion.
        CCD_PARA_T ccdParam = new CCD_PARA_T();
        ccdParam.col = stationCamera.getCol();
        ccdParam.dx = stationCamera.getDX();
        ccdParam.dy = stationCamera.getDY();
        ccdParam.f = stationCamera.getF();
        ccdParam.k1 = stationCamera.getK1();
        ccdParam.k2 = stationCamera.getK2();
        ccdParam.k3 = stationCamera.getK3();
        ccdParam.ky = stationCamera.getKY();
        ccdParam.p1 = stationCamera.getP1();
        ccdParam.p2 = stationCamera.getP2();
        ccdParam.p3 = stationCamera.getP3();
        ccdParam.p4 = stationCamera.getP4();
        ccdParam.x0 = stationCamera.getX0();
        ccdParam.y0 = stationCamera.getY0();
        ccdParam.row = stationCamera.getRow();
        return ccdParam;
    }

    /**
     * Gets the CC d_ po s_ t.
     *
     * @param stationCamera the station camera
     * @return the cc d_ po s_ t
     */
    private static CCD_POS_T getCCD_POS_T(StationCamera stationCamera) {
        // Copies the camera's AX through ARoll pose values. AYaw is passed as stored here, while
        // getVidImageNos treats the same value as radians and converts it to degrees.
        CCD_POS_T posCali1 = new CCD_POS_T();
        posCali1.X = stationCamera.getAX();
        posCali1.Y = stationCamera.getAY();
        posCali1.Z = stationCamera.getAZ();
        posCali1.Yaw = stationCamera.getAYaw();
        posCali1.Pitch = stationCamera.getAPitch();
        posCali1.Roll = stationCamera.getARoll();
        return posCali1;
    }

    /**
     * Gets the point coord.
     *
     * @param vehiclePos    the vehicle pos
     * @param posCali1      the pos cali1
     * @param posCali2      the pos cali2
     * @param leftpixel     the leftpixel
     * @param rightpixel    the rightpixel
     * @param pCamLInnPara  the cam l inn para
     * @param rightCcdParam the ccd param
     * @return the point coord
     */
    private static Coord getPointCoord(CCD_POS_T vehiclePos, CCD_POS_T posCali1, CCD_POS_T posCali2, _POINT leftpixel, _POINT rightpixel, CCD_PARA_T pCamLInnPara, CCD_PARA_T rightCcdParam) throws TrueMapException {

        // Calibration poses are listed left then right, so calc_camera_pos1's results at index 0
        // and 1 are used as the left and right camera poses in the intersection.
        List<CCD_POS_T> pos = new ArrayList<>();
        pos.add(posCali1);
        pos.add(posCali2);
        List<CCD_POS_T> actual = new ArrayList<>();
        ParaProcessor proc = new ParaProcessor();
        actual = proc.calc_camera_pos1(vehiclePos, pos);

        /*左右影像匹配点对*/
        _POINT actualPt = new _POINT();
        FrontIntersect front = new FrontIntersect();
        // The pixel points and interior parameters must follow the same left-right order as the
        // poses, or the intersection pairs the wrong camera with each point.
        boolean bf = front.run_frontinter(leftpixel, rightpixel, actual.get(0), actual.get(1), pCamLInnPara, rightCcdParam);
        actualPt = front.get_point_result();
        Coord coord = null;
        // Only a successful intersection produces a point. Otherwise unknowErr is thrown.
        if (bf) {
            coord = new Coord(actualPt.X, actualPt.Y, actualPt.Z);
        } else {
            TrueMapException.throwUnknowErr();
        }
        return coord;
    }

    /**
     * Wraps the two points as a two-vertex line for CoorTrans.CaclLength and returns that line's
     * length.
     */
    private static double getDistanceByCoord(Coord coord0, Coord coord1) {
        ArrayList<Coord> coorList = new ArrayList<>();
        coorList.add(coord0);
        coorList.add(coord1);
        double distance = CoorTrans.CaclLength(coorList);
        return distance;
    }

    /**
     * Finds the stereo partner image at the same station. The camera's pair string is split on
     * "-": with pair "2-3" and camera "3", the partner is "2". If the camera matches neither side,
     * null is passed as the camera to getImageIDByStationID. A pair without "-" throws
     * ArrayIndexOutOfBoundsException when its first part does not match.
     */
    public static String getMatchImageID(String imageID, int dataSource) throws TrueMapException {
        String matchImageID = null;
        String matchCamera = null;
        String cameraID = LDViewManager.getCameraIDByImageID(imageID);
        String stationID = LDViewManager.getStationIDByImageID(imageID);
        StationCamera stationCamera1 = LDViewManager.getCameraInfoByImageID(imageID, dataSource);
        String pair = stationCamera1.getPair();
        String pairs[] = pair.split("-");
        if (pairs[0].equals(cameraID)) {
            matchCamera = pairs[1];
        } else if (pairs[1].equals(cameraID)) {
            matchCamera = pairs[0];
        }
        matchImageID = getImageIDByStationID(stationID, matchCamera);
        return matchImageID;
    }


    /**
     * Measures a ground point from two images taken at one station. The station comes from the
     * left image ID only, so both images are expected to share it. The vehicle pose, both camera
     * poses and both interior parameter sets then go to getPointCoord.
     */
    public static Coord getReSultMesurePoint(String leftImageID, String RightImageID, double leftimageScaleX, double leftimageScaleY, double rightimageScaleX, double rightimageScaleY, int dataSource) throws TrueMapException {
        String stationID = LDViewManager.getStationIDByImageID(leftImageID);
        StationInfoEx stationInfoEx = getStationInfoExByStationId(stationID, dataSource);
        StationCamera stationCamera1 = getCameraInfoByImageID(leftImageID, dataSource);
        StationCamera stationCamera2 = getCameraInfoByImageID(RightImageID, dataSource);

        CCD_POS_T vehiclePos = getIDX(stationInfoEx);
        CCD_POS_T posCali1 = getCCD_POS_T(stationCamera1);
        CCD_POS_T posCali2 = getCCD_POS_T(stationCamera2);

        ImagePixSize imagePixSizeLeft = stationCamera1.getPixel();
        ImagePixSize imagePixSizeRight = stationCamera2.getPixel();
        int leftWidth = imagePixSizeLeft.getWidth();
        int leftHeight = imagePixSizeLeft.getHeight();
        int rightWidth = imagePixSizeRight.getWidth();
        int rightHeight = imagePixSizeRight.getHeight();
        _POINT leftpixel = new _POINT();
        // Each scale is multiplied by its own camera's pixel width or height. For example, a left
        // X scale of 0.25 with width 2448 gives pixel X 612.
        leftpixel.X = leftimageScaleX * leftWidth;
        leftpixel.Y = leftimageScaleY * leftHeight;
        _POINT rightpixel = new _POINT();
        rightpixel.X = rightimageScaleX * rightWidth;
        rightpixel.Y = rightimageScaleY * rightHeight;
        CCD_PARA_T pCamLInnPara = getCCD_PARA_T(stationCamera1);
        CCD_PARA_T rightCcdParam = getCCD_PARA_T(stationCamera2);
        Coord coord = getPointCoord(vehiclePos, posCali1, posCali2, leftpixel, rightpixel, pCamLInnPara, rightCcdParam);

        // The intersected Coord holds Gauss plane X and Y in its lon and lat slots. It is
        // converted back to degrees before returning, and height passes through unchanged.
        double[] lonLat = CoorTrans.GaussToBL(coord.getLon(), coord.getLat());
        coord = new Coord(lonLat[0], lonLat[1], coord.getH());
        return coord;
    }

    /**
     * Runs the same intersection with a fixed vehicle pose, camera poses, pixel size and interior
     * parameters written here, instead of station and camera records. dataSource is not used.
     */
    public static Coord getReSultMesurePointOffline(double leftimageScaleX, double leftimageScaleY, double rightimageScaleX, double rightimageScaleY, int dataSource) throws TrueMapException {


        double[] gs = CoorTrans.BLToGauss(114.3550305354, 30.547918763);
        CCD_POS_T vehiclePos = new CCD_POS_T(gs[0], gs[1], 12.951, 299.8734438573, 0, 0);

        CCD_POS_T posCali1 = new CCD_POS_T(-0.8211, 0.8, -0.06, 1.641004, 0.0059922, 0.0055892);
        CCD_POS_T posCali2 = new CCD_POS_T(0.8067, 0.82, -0.06, 1.5625256, 0.025129, 0.0062499);

        ImagePixSize imagePixSizeLeft = new ImagePixSize(2448, 2048);
        ImagePixSize imagePixSizeRight = new ImagePixSize(2448, 2048);
        int leftWidth = imagePixSizeLeft.getWidth();
        int leftHeight = imagePixSizeLeft.getHeight();
        int rightWidth = imagePixSizeRight.getWidth();
        int rightHeight = imagePixSizeRight.getHeight();
        _POINT leftpixel = new _POINT();
        // The scales are multiplied by the fixed 2448 by 2048 size set above. For example, 0.5 and
        // 0.5 give pixel 1224, 1024.
        leftpixel.X = leftimageScaleX * leftWidth;
        leftpixel.Y = leftimageScaleY * leftHeight;
        _POINT rightpixel = new _POINT();
        rightpixel.X = rightimageScaleX * rightWidth;
        rightpixel.Y = rightimageScaleY * rightHeight;
        CCD_PARA_T pCamLInnPara = new CCD_PARA_T();

        pCamLInnPara.row = 1624;
        pCamLInnPara.col = 1224;
        pCamLInnPara.f = 1411.98;
        pCamLInnPara.x0 = 811.61;
        pCamLInnPara.y0 = 593.38;
        pCamLInnPara.ky = 0.9992372;
        pCamLInnPara.dx = 1;
        pCamLInnPara.dy = 1;
        pCamLInnPara.k1 = -1.7240e-07;
        pCamLInnPara.k2 = -1.9119e-14;
        pCamLInnPara.k3 = -2.732187e-20;
        pCamLInnPara.p1 = -3.9010e-07;
        pCamLInnPara.p2 = 5.5890e-07;
        CCD_PARA_T pCamRInnPara = new CCD_PARA_T();

        pCamRInnPara.row = 1624;
        pCamRInnPara.col = 1224;
        pCamRInnPara.f = 1409.13;
        pCamRInnPara.x0 = 827.99;
        pCamRInnPara.y0 = 628.34;
        pCamRInnPara.ky = 0.9991968;
        pCamRInnPara.dx = 1;
        pCamRInnPara.dy = 1;
        pCamRInnPara.k1 = -3.5252e-14;
        pCamRInnPara.k2 = -1.525788e-20;
        pCamRInnPara.k3 = -2.732187e-20;
        pCamRInnPara.p1 = -3.7010e-07;
        pCamRInnPara.p2 = 2.6240e-07;

        Coord coord = getPointCoord(vehiclePos, posCali1, posCali2, leftpixel, rightpixel, pCamLInnPara, pCamRInnPara);
        // As in the online path, the plane result is turned back into longitude and latitude.
        double[] lonLat = CoorTrans.GaussToBL(coord.getLon(), coord.getLat());
        coord = new Coord(lonLat[0], lonLat[1], coord.getH());
        return coord;
    }

    /**
     * A public wrapper over getDistanceByCoord, for two points already in Coord form.
     */
    public static double getDistanceByPoint(Coord coord0, Coord coord1) {
        double distance = getDistanceByCoord(coord0, coord1);
        return distance;
    }

    /*高程差*/
    public static double getHeightByPoint(Coord coord0, Coord coord1) {
        // Returns the absolute height difference, so argument order does not matter; for example,
        // 12.5 and 10.0 give 2.5.
        double height = Math.abs(coord0.getH() - coord1.getH());
        return height;
    }

}
