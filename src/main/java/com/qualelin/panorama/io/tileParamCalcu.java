/*
 * Maps viewing angles on an equirectangular panorama to tile indices and tile bounds. The
 * level-based methods shrink rawPanoramaSize by halving it (5 - level) times, count 256-pixel
 * tiles with getValidTileNum, and turn a tile's row and column into fractional bounds with
 * getRangeSpecRowCol. getColTileIndexByAngle scans those bounds to find the tile that holds an
 * angle, and the two-argument getWatchTile uses it to list the tiles under a view range. The
 * one-argument getWatchTile instead uses a fixed grid of 45° by 30° cells, eight across and six
 * down, and maps each cell to a cube face and quadrant through getPosCube. Both getWatchTile
 * variants first split a longitude range that crosses 0° or 360° into two spans.
 */
package com.qualelin.panorama.io;

import java.util.ArrayList;
import java.util.List;

/**
 * 全景图分块参数计算相关类.
 * 
 */
public class tileParamCalcu {

    /**
     * 分块行列标识符.
     */
    public static class Position {
        /**
         * 行.
         */
        public int row;
        /**
         * 列.
         */
        public int col;

        /**
         * Arguments are stored as given; getPosCube passes a face number as r and a quadrant as c.
         */
        public Position(int r, int c) {
            row = r;
            col = c;
        }
    }

    /**
     * 全景图原图的宽和高.
     */
    public static final int[] rawPanoramaSize = {
            5120, 2560
    };

    /**
     * mSpecTileSize 数组对大小.
     */
    public static final int[] SpecTileSizeSecond = {
            256, 256
    };

    /**
     * 未用.
     */
    public static final int[] SpecTileSizeThird = {
            128, 128
    };

    /**
     * 经度范围.
     */
    public static final float colRange = 360f;

    /**
     * 纬度范围.
     */
    public static final float rowRange = 180f;

    /**
     * 根据角度取出列.
     * 
     * @param TileCount=
     *            [totalTileCol,totalTileRow]
     * @param angle
     *            角度
     * @param type
     *            如果是水平方向，它的值为0，垂直方向，它的值为1
     * @return 分块下标,0到(branch-1)
     */
    public static int getColTileIndexByAngle(int[] TileCount, float angle, int type) {
        // Stays -1 when no tile's bounds contain the angle. The bounds come from
        // getRangeSpecRowCol at the current level, and TileCount only limits how many tiles are
        // scanned.
        int iRet = -1;
        int totalRow = TileCount[1];
        int totalCol = TileCount[0];
        // Horizontal case: longitude fractions are scaled by 360 and the first match wins, so an
        // angle on a shared edge goes to the lower index. At level 3 each column spans 72°, so
        // 100° returns 1.
        if (type == 0) {
            for (int i = 0; i < totalCol; i++) {
                float[] tileRange = getRangeSpecRowCol(0, i);
                float left = colRange * tileRange[0];
                float right = colRange * tileRange[1];
                if (angle >= left && angle <= right) {
                    iRet = i;
                    return iRet;
                }
            }
        } else {
            for (int i = 0; i < totalRow; i++) {
                float[] tileRange = getRangeSpecRowCol(i, 0);
                float top = rowRange * tileRange[2];
                float bottom = rowRange * tileRange[3];
                // Vertical angles are flipped to 180 - angle before the comparison, so large
                // angles map to low rows. At level 3 the row bounds are 0–72, 72–144 and 144–180
                // degrees, so angle 30 becomes 150 and returns row 2.
                if (rowRange - angle >= top && rowRange - angle <= bottom) {
                    iRet = i;
                    break;
                }
            }
        }

        return iRet;
    }

    /**
     * 获取立方体下标.
     * 
     * @param row
     *            行
     * @param col
     *            列
     * @return 下标
     */
    public static Position getPosCube(int row, int col) {
        int posCol = 0;
        int posRow = 0;
        int RetRow = 0;
        int RetCol = 0;

        // Rows 0–1 map to face 5 and rows 4–5 to face 4. Rows 2–3 cover four side faces, two grid
        // columns each, so col / 2 gives faces 0–3.
        RetRow = row / 2;
        RetCol = col / 2;

        if (RetRow == 0) {
            posCol = 5;
            // Each listed row/column pair selects a quadrant from 0 to 3; pairs that are not
            // listed keep posRow 0.
            if (row == 0 && (col == 2 || col == 0 || col == 7)) {
                posRow = 0;
            } else if (row == 0 && (col == 3 || col == 5 || col == 6)) {
                posRow = 1;
            } else if (row == 1 && (col == 2 || col == 1 || col == 7)) {
                posRow = 2;
            } else if (row == 1 && (col == 3 || col == 4 || col == 6)) {
                posRow = 3;
            }
        } else if (RetRow == 2) {
            posCol = 4;
            if (row == 4 && (col == 2 || col == 0 || col == 7)) {
                posRow = 0;
            } else if (row == 4 && (col == 3 || col == 5 || col == 6)) {
                posRow = 1;
            } else if (row == 5 && (col == 2 || col == 1 || col == 7)) {
                posRow = 2;
            } else if (row == 5 && (col == 3 || col == 4 || col == 6)) {
                posRow = 3;
            }
        } else if (RetRow == 1) {
            posCol = RetCol;
            // Row 3 gives quadrant 0 or 1 and row 2 gives quadrant 2 or 3, chosen by column
            // parity. For example, row 3 and col 5 give face 2, quadrant 1.
            if (row == 3) {
                if (col == 0 || col == 2 || col == 4 || col == 6) {
                    posRow = 0;
                } else if (col == 1 || col == 3 || col == 5 || col == 7) {
                    posRow = 1;
                }
            } else if (row == 2) {
                if (col == 0 || col == 2 || col == 4 || col == 6) {
                    posRow = 2;
                } else if (col == 1 || col == 3 || col == 5 || col == 7) {
                    posRow = 3;
                }
            }
        } else {
            // Rows of 6 or more, and rows below -1, return null; the grid version of getWatchTile
            // skips these.
            return null;
        }
        // The face number is stored in Position.row and the quadrant in Position.col.
        return new Position(posCol, posRow);
    }

    /**
     * 立体视图时的可见区域.
     * 
     * @param range
     *            {left,right,top,bottom}
     * @return 可见下标list
     */
    public static List<Position> getWatchTile(float[] range) {

        List<Position> lstArr = new ArrayList<Position>();

        List<float[]> ranges = new ArrayList<float[]>();

        float range1 = 0;
        float range2 = 0;
        // A left edge below 0 wraps around, so [-30, 60] becomes [330, 360] and [0, 60]. This
        // branch is tested first, so a range that is also past 360 on the right takes it.
        if (range[0] < 0) {
            range1 = range[0] + colRange;
            range2 = colRange;
            float[] r = new float[] {
                    range1, range2, range[2], range[3]
            };
            ranges.add(r);
            range1 = 0;
            range2 = range[1];

            r = new float[] {
                    range1, range2, range[2], range[3]
            };
            ranges.add(r);
        } else if (range[0] >= 0 && range[1] <= colRange) {
            float[] r = new float[] {
                    range[0], range[1], range[2], range[3]
            };
            ranges.add(r);
        } else if (range[1] > colRange) {
            range1 = 0;
            range2 = range[1] - colRange;
            float[] r = new float[] {
                    range1, range2, range[2], range[3]
            };
            ranges.add(r);
            range1 = range[0];
            range2 = colRange;
            r = new float[] {
                    range1, range2, range[2], range[3]
            };
            ranges.add(r);
        }

        for (int ii = 0; ii < ranges.size(); ii++) {
            // Longitude selects one of eight 45° columns and latitude one of six 30° rows, both
            // inclusive. For example, [0, 60] by [80, 100] covers columns 0–1 and rows 2–3.
            int colStart = getRowIndex(ranges.get(ii)[0]);
            int colEnd = getRowIndex(ranges.get(ii)[1]);
            int rowStart = getColIndex(ranges.get(ii)[2]);
            int rowEnd = getColIndex(ranges.get(ii)[3]);

            // Grid lookups run over inclusive index ranges; a span ending exactly on 360 would
            // reach column index 8, past the last column 7.
            for (int xx = colStart; xx <= colEnd && xx < 8; xx++) {
                for (int yy = rowStart; yy <= rowEnd; yy++) {
                    Position ps = getPosCube(yy, xx);
                    if (ps != null) {
                        lstArr.add(ps);
                    }
                }
            }
        }
        return lstArr;
    }

    /**
     * 获取行下标.
     * 
     * @param angle
     *            角度
     * @return 下标
     */
    public static int getRowIndex(float angle) {
        // The cast applies to angle, so the fraction is dropped before the integer division: 100.7
        // becomes 100 / 45 = 2, and 360 gives 8. Negative angles above -45 give 0.
        int iRet = (int) angle / 45;
        return iRet;
    }

    /**
     * 获取列下标.
     * 
     * @param angle
     *            角度
     * @return 下标
     */
    public static int getColIndex(float angle) {
        int iRet = 0;
        // Each band is half-open except the last, which includes 180. Angles outside 0–180, and
        // NaN, fall through to 0.
        if (angle >= 0 && angle < 30.0f) {
            iRet = 0;
        } else if (angle >= 30.0f && angle < 60.0f) {
            iRet = 1;
        } else if (angle >= 60.0f && angle < 90.0f) {
            iRet = 2;
        } else if (angle >= 90.0f && angle < 120.0f) {
            iRet = 3;
        } else if (angle >= 120.0f && angle < 150.0f) {
            iRet = 4;
        } else if (angle >= 150.0f && angle <= 180.0f) {
            iRet = 5;
        }
        return iRet;
    }

    /**
     * 角度等参数转换为分块行列数.
     * 
     * @param TileCount
     *            层级分块数
     * @param range
     *            范围 [left,right,top,bottom]
     * @return 符合条件的分块行列 (水平方向 i 行 ,竖直方向 j 行 )
     */
    public static List<Position> getWatchTile(int[] TileCount, float[] range) {

        List<Position> lstArr = new ArrayList<Position>();
        List<float[]> ranges = new ArrayList<float[]>();

        float range1 = 0;
        float range2 = 0;
        // Uses the same wrap split as the grid version of getWatchTile.
        if (range[0] < 0) {
            range1 = range[0] + colRange;
            range2 = colRange;
            float[] r = new float[] {
                    range1, range2, range[2], range[3]
            };
            ranges.add(r);
            range1 = 0;
            range2 = range[1];

            r = new float[] {
                    range1, range2, range[2], range[3]
            };
            ranges.add(r);
        } else if (range[0] >= 0 && range[1] <= colRange) {
            float[] r = new float[] {
                    range[0], range[1], range[2], range[3]
            };
            ranges.add(r);
        } else if (range[1] > colRange) {
            range1 = 0;
            range2 = range[1] - colRange;
            float[] r = new float[] {
                    range1, range2, range[2], range[3]
            };
            ranges.add(r);
            range1 = range[0];
            range2 = colRange;
            r = new float[] {
                    range1, range2, range[2], range[3]
            };
            ranges.add(r);
        }

        for (int ii = 0; ii < ranges.size(); ii++) {
            // 水平方向为i，竖直方向是j
            int rowStart = getColTileIndexByAngle(TileCount, ranges.get(ii)[0], 0);
            int rowEnd = getColTileIndexByAngle(TileCount, ranges.get(ii)[1], 0);
            int colStart = getColTileIndexByAngle(TileCount, ranges.get(ii)[3], 1);
            int colEnd = getColTileIndexByAngle(TileCount, ranges.get(ii)[2], 1);
            for (int i = rowStart; i <= rowEnd; i++) {
                for (int j = colStart; j <= colEnd; j++) {
                    Position pos = new Position(j, i);
                    lstArr.add(pos);
                }
            }
        }
        return lstArr;
    }

    /**
     * 根据层级获得分块的行和列数.
     * 
     * @param level
     *            层级
     * @return 行数和列数
     */
    public static int[] getTileNum(int level) {
        // The same count is used for both axes and it doubles with each level, so level 3 gives 8
        // by 8.
        int row = (int) Math.pow(2, level);
        int[] ret = {
                row, row
        };
        return ret;
    }

    /**
     * 获取列缩放比率.
     * 
     * @param width
     *            宽度
     * @return 比率
     */
    public static float getColRatio(int width) {
        // Returns how many 256-pixel tiles fit in the size: a width of 512 gives 2.0.
        return (float) width / SpecTileSizeSecond[1];
    }

    /**
     * 获取行缩放比率.
     * 
     * @param height
     *            高度
     * @return 比率
     */
    public static float getRowRatio(int height) {
        return (float) height / SpecTileSizeSecond[0];
    }

    /**
     * 获取输入下标可见区域范围.
     * 
     * @param row
     *            行
     * @param col
     *            列
     * @return 范围[left,right,top,bottom]
     */
    public static float[] getRangeSpecRowCol(int row, int col) {
        // The level comes from panoramaDataIOOffLine.getCurLevel() at call time, so results follow
        // whatever level that reports.
        int level = panoramaDataIOOffLine.getCurLevel();
        return getRangeSpecRowCol(row, col, level);
    }

    /**
     * 获取输入下标可见区域范围.
     * 
     * @param row
     *            行
     * @param col
     *            列
     * @param level
     *            层级
     * @return 范围[left,right,top,bottom]
     */
    public static float[] getRangeSpecRowCol(int row, int col, int level) {

        // Level 5 keeps the full 5120 by 2560 size, and each lower level halves it. Levels above 5
        // make demu 0, and the integer divisions then throw ArithmeticException.
        int demu = (int) Math.pow(2, 5 - level);
        int width = rawPanoramaSize[0] / demu;
        int height = rawPanoramaSize[1] / demu;
        int[] validTileInfo = getValidTileNum(level);
        // getValidTileNum returns the horizontal count first, so validCol takes index 0 and
        // validRow takes index 1.
        int validRow = validTileInfo[1];
        int validCol = validTileInfo[0];

        float top = 0;
        float bottom = 0;
        // Bounds are fractions of this level's height and width. At level 3 (1280 by 640, 5 by 3
        // tiles), row 2 computes 0.8 to 1.2, and bottom is clamped to 1.0 because the last tile is
        // only 128 pixels tall.
        top = (float) (SpecTileSizeSecond[1] * row) / height;
        bottom = (float) (SpecTileSizeSecond[1] * (row + 1)) / height;
        if (row == validRow - 1) {
            bottom = 1.0f;
        }

        float left = 0;
        float right = 0;
        left = (float) (SpecTileSizeSecond[0] * col) / width;
        right = (float) (SpecTileSizeSecond[0] * (col + 1)) / width;
        // Clamping the last column to 1.0 makes a partial edge tile reach the panorama's right
        // edge.
        if (col == validCol - 1) {
            right = 1.0f;
        }

        float[] ret = {
                left, right, top, bottom
        };

        return ret;

    }

    /**
     * 获得有效行列.
     * 
     * @param level
     *            层级
     * @return 有效的行和列 TileNumRow,TileNumCol ,yuCol ,yuRow
     */
    public static int[] getValidTileNum(int level) {
        int TileNumRow = 0;
        int demu = (int) Math.pow(2, 5 - level);
        // TileNumRow is computed from the width: at level 5, 5120 / 256 = 20.
        int chuRow = rawPanoramaSize[0] / (SpecTileSizeSecond[0] * demu);
        // A nonzero remainder adds one partial tile. At level 3 the width of 1280 leaves 0 and the
        // height of 640 leaves 128, so the counts are 5 and 3.
        int yuRow = (rawPanoramaSize[0] / demu) % SpecTileSizeSecond[0];
        if (yuRow > 0) {
            TileNumRow = chuRow + 1;
        } else {
            TileNumRow = chuRow;
        }

        int TileNumCol = 0;
        int chuCol = rawPanoramaSize[1] / (SpecTileSizeSecond[1] * demu);
        int yuCol = (rawPanoramaSize[1] / demu) % SpecTileSizeSecond[1];
        if (yuCol > 0) {
            TileNumCol = chuCol + 1;
        } else {
            TileNumCol = chuCol;
        }

        // The order is {width count, height count, height remainder, width remainder}; level 3
        // gives {5, 3, 128, 0}.
        int[] ret = {
                TileNumRow, TileNumCol, yuCol, yuRow
        };

        return ret;
    }
}
