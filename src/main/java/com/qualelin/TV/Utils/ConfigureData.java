/*
 * Plain holder for five connection values (one address, two ports, a database name and a
 * directory), each read and written through its own accessor with no checks. ConfigureUtils fills
 * one instance per client type.
 */
package com.qualelin.TV.Utils;

//存储配置信息的对象
public class ConfigureData {
    private String iPAddress;
    /**
     * Ports are plain ints with no range check, so zero or negative values are kept as given.
     */
    private int station_Port;
    private String station_Db;
    private int tile_Port;
    private String tile_Dir;

    public String getiPAddress() {
        return iPAddress;
    }

    public void setiPAddress(String iPAddress) {
        this.iPAddress = iPAddress;
    }

    public int getStation_Port() {
        return station_Port;
    }

    public void setStation_Port(int station_Port) {
        this.station_Port = station_Port;
    }

    public int getTile_Port() {
        return tile_Port;
    }

    public void setTile_Port(int tile_Port) {
        this.tile_Port = tile_Port;
    }

    public String getStation_Db() {
        return station_Db;
    }

    public void setStation_Db(String station_Db) {
        this.station_Db = station_Db;
    }

    public String getTile_Dir() {
        return tile_Dir;
    }

    public void setTile_Dir(String tile_Dir) {
        this.tile_Dir = tile_Dir;
    }

}
