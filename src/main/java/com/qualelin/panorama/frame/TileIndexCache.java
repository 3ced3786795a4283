/*
 * Keeps a static record of tile positions already requested and filters new requests against it,
 * so each row and column pair is returned for loading only once until clearCache is called. The
 * two-argument overload also marks every current texture whose raw row and col is missing from the
 * requested set with setIsNeed(true). Both overloads search linearly, so the cost grows with list
 * length times cache size.
 */
package com.qualelin.panorama.frame;

import android.util.Log;

import com.qualelin.panorama.io.tileParamCalcu;
import com.qualelin.panorama.model.PLTexture;

import java.util.ArrayList;
import java.util.List;

public class TileIndexCache {


    /**
     * Static and shared by all callers; entries are added by getValidTileIndex and addTileToCache
     * and removed only by clearCache.
     */
    public static List<tileParamCalcu.Position> tileCountCache = new ArrayList<tileParamCalcu.Position>();

    public static void addTileToCache(List<tileParamCalcu.Position> lstPos) {
        // Adds positions without any duplicate check, unlike getValidTileIndex.
        tileCountCache.addAll(lstPos);
    }

    public static void clearCache() {
        tileCountCache.clear();
    }

    /**
     * Example: cache {(0,0)} and input [(0,0),(0,1),(0,1)] return [(0,1)] and leave the cache
     * {(0,0),(0,1)}; the repeated (0,1) is skipped because the first copy was already cached.
     */
    public static List<tileParamCalcu.Position> getValidTileIndex(List<tileParamCalcu.Position> lstAllTile) {
        List<tileParamCalcu.Position> retLst = new ArrayList<tileParamCalcu.Position>();
        for (int i = 0; i < lstAllTile.size(); i++) {
            int rowNew = lstAllTile.get(i).row;
            int colNew = lstAllTile.get(i).col;
            boolean bIsHas = false;
            for (int j = 0; j < tileCountCache.size(); j++) {
                int rowOld = tileCountCache.get(j).row;
                int colOld = tileCountCache.get(j).col;
                if (rowNew == rowOld && colNew == colOld) {
                    bIsHas = true;
                    break;
                }
            }
            if (!bIsHas) {
                Log.v("add Tile", "i:" + i + "," + rowNew + "," + colNew);
                // Added at once, so a duplicate later in the same input is caught by the inner
                // search.
                tileCountCache.add(new tileParamCalcu.Position(rowNew, colNew));
                retLst.add(new tileParamCalcu.Position(rowNew, colNew));
            }
        }
        return retLst;
    }

    public static List<tileParamCalcu.Position> getValidTileIndex(List<tileParamCalcu.Position> lstAllTile,
            List<PLTexture> curTileTexture) {
        List<tileParamCalcu.Position> retLst = new ArrayList<tileParamCalcu.Position>();
        for (int i = 0; i < lstAllTile.size(); i++) {
            int rowNew = lstAllTile.get(i).row;
            int colNew = lstAllTile.get(i).col;
            boolean bIsHas = false;
            for (int j = 0; j < tileCountCache.size(); j++) {
                int rowOld = tileCountCache.get(j).row;
                int colOld = tileCountCache.get(j).col;
                if (rowNew == rowOld && colNew == colOld) {
                    bIsHas = true;
                    break;
                }
            }
            if (!bIsHas) {
                Log.v("add Tile", "i:" + i + "," + rowNew + "," + colNew);
                tileCountCache.add(new tileParamCalcu.Position(rowNew, colNew));
                retLst.add(new tileParamCalcu.Position(rowNew, colNew));
            }
        }
        // Compares each texture's raw row and col against the requested positions, not against the
        // cache.
        for (int j = 0; j < curTileTexture.size(); j++) {
            int rowOld = curTileTexture.get(j).getRawRow();
            int colOld = curTileTexture.get(j).getRawCol();
            boolean bIsHas = false;
            for (int i = 0; i < lstAllTile.size(); i++) {
                int rowNew = lstAllTile.get(i).row;
                int colNew = lstAllTile.get(i).col;
                if (rowNew == rowOld && colNew == colOld) {
                    bIsHas = true;
                    break;
                }
            }
            if (!bIsHas) {
                // Set only when the texture's position is absent from lstAllTile; textures that
                // match are left unchanged rather than set false.
                curTileTexture.get(j).setIsNeed(true);
            }
        }
        return retLst;
    }

}
