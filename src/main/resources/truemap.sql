-- Schema of the offline package truemap.db. Column names are declared in the case the code reads.
-- Station X, Y, L, B, H and marker GeoCenterX/Y, X, Y, H hold degrees (metres) x 1e10 as integers;
-- Yaw, Pitch, Roll hold degrees x 1000.
CREATE TABLE Truemap_station (Guid TEXT PRIMARY KEY, X INTEGER, Y INTEGER, L INTEGER, B INTEGER, H INTEGER, Yaw INTEGER, Pitch INTEGER, Roll INTEGER, Time TEXT, SegmentGuid TEXT, SortIDX INTEGER, LinkGuid TEXT, Direction INTEGER, DataType INTEGER, Extend TEXT, RoadName TEXT, MarkerNum INTEGER, History INTEGER, NarrowImg INTEGER, WideImg INTEGER, SequencePano INTEGER, SinglePano INTEGER, PortableImg INTEGER, ReverseImg INTEGER);
CREATE TABLE Truemap_segment (Guid TEXT PRIMARY KEY, VID TEXT, VersionNum INTEGER, ImgNOs TEXT);
CREATE TABLE Truemap_Junction (SourceStationID TEXT, TargetStationID TEXT, Angle REAL);
CREATE TABLE TrueMap_HdfImageOffSet (ImageName TEXT, OrginalOffSet INTEGER, HDFFileName TEXT);
CREATE TABLE TrueMap_Symbol (Guid TEXT PRIMARY KEY, Name TEXT, Tag TEXT, Symbol BLOB);
CREATE TABLE TrueMap_Marker (GUID TEXT PRIMARY KEY, Name TEXT, ImageID TEXT, Tag TEXT, Type INTEGER, PixShape BLOB, GeoShape BLOB, SymbolGuid TEXT, GeoCenterX INTEGER, GeoCenterY INTEGER, GeoCenterZ REAL, X INTEGER, Y INTEGER, H INTEGER);
CREATE TABLE TrueMap_Marker_Attribute (Guid TEXT, Name TEXT, Value TEXT, Type INTEGER);
CREATE TABLE Truemap_Camera (VID TEXT, CameraNo TEXT, Pair TEXT, CheckDate TEXT, Pixel TEXT, Col INTEGER, Row INTEGER, HView REAL, WView REAL, PurView REAL, F REAL, X0 REAL, Y0 REAL, KY REAL, DX REAL, DY REAL, K1 REAL, K2 REAL, K3 REAL, P1 REAL, P2 REAL, P3 REAL, P4 REAL, AX REAL, AY REAL, AZ REAL, AYaw REAL, APitch REAL, ARoll REAL, RX REAL, RY REAL, RZ REAL, RYaw REAL, RPitch REAL, RRoll REAL, MobileFlag INTEGER);
CREATE TABLE LBS_Panorama (Guid TEXT PRIMARY KEY, Name TEXT, publishtime TEXT, Lon REAL, Lat REAL, zeroName TEXT, thirdName TEXT, zeroOffset INTEGER, thirdOffset INTEGER);
