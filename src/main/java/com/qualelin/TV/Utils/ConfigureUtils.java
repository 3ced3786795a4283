/*
 * Keeps the app's settings as static fields with built-in defaults and overwrites them from an XML
 * document. Both getConfigInfo overloads parse the document and visit every element named config
 * below the root, in document order. For each child element whose name matches a known key, they
 * parse its text into the matching field: size strings go through getImagePixSize and
 * camera-number lists through getImageNosArray. Fields change only when their key is read, so code
 * that reads them before a load sees the defaults, and keys missing from the document keep their
 * earlier values.
 */
package com.qualelin.TV.Utils;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Image.ImagePixSize;
import com.qualelin.TV.Station.VidImageNos;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ConfigureUtils {

    /**
     * 当前app的类型，1为大漠，2为360，默认为2
     */
    public static int clientType = 2;

    /**
     * Nothing in this class assigns it, so it stays null until other code sets it.
     */
    public static String serverAddress; // ip地址：

    /**
     * Defaults to false, and no loader here changes it.
     */
    public static boolean isTest;

    /**
     * Null until setConfigure_DMI runs; each call replaces the whole object.
     */
    public static ConfigureData configure_DMI;// 大漠配置

    /**
     * Null until setConfigure_360 runs; each call replaces the whole object.
     */
    public static ConfigureData configure_360;// 360配置

    /**
     * 点击上一张图标或者下一张图片时的跳动的张图数量
     */
    public static int mJumpSize = 1;

    /**
     * 限制marker图标的大小
     */
    public static int markerUISize = 40;

    /**
     * 选取marker容差，点击marker此范围内，也视为选取
     */
    public static int MarkerSelectTolerance = 40;

    /**
     * 原始图像的大小，单位为像素
     */
    public static ImagePixSize imagePixOri = new ImagePixSize(1392, 1040);// 默认单张图的分辨率
    /**
     * 原始对比图像的大小，单位为像素
     */
    public static ImagePixSize imageComparaPixOri = new ImagePixSize(4176,
            1040);// 默认多张图拼接成的待对比图的分辨率
    /**
     * 切片图像的大小，单位为像素
     */
    public static ImagePixSize imagePixPart = new ImagePixSize(256, 256);// 切片图的图片大小

    /**
     * Defaults to 400 by 300. Only the path-based getConfigInfo reads an override for it, under
     * the key offileimage.
     */
    public static ImagePixSize offileimage = new ImagePixSize(400, 300);

    /**
     * 摄像机版本
     */
    public static int cameraVersion = 1;

    /**
     * 网络版本
     */
    public static int onlineDateVersion = 1;

    /**
     * 压缩后的待对比图像的大小，单位为像素
     */
    public static ImagePixSize imagePixCompara = new ImagePixSize(1920, 567);// 默认多张图拼接成的待对比图的分辨率
    /**
     * 待对比图像的指定摄像机的编号
     */
    public static ArrayList<VidImageNos> cameraNos = new ArrayList<VidImageNos>();

    public static int imageinterval = 0;

    /**
     * 2D地图移动缩放的等级
     */
    public static double zoomScaleRate = 1.25;

    /**
     * 掉头的阈值
     */
    public static double uturnTolerance = 0.0005;

    /**
     * 信息文件的位置 默认sdcard根目录
     */
    public static String QualelinText = "/sdcard/qualelin.txt";

    /**
     * 当前配置文件的版本号
     */
    public static int dataVersion;

    /**
     * Fixed prompt text that neither loader overrides; it ends right after the serial-number label
     * and a newline.
     */
    public static String toastText = "将下面的序列号发送至示例公司索取授权文件<Lic.dat>\n"
            + " 网站：Http://www.company.example  \n"
            + " 邮箱：E-Mail: support@company.example\n"
            + " Tel：+0086-000-00000000 \n"
            + " 您的设备号以及公司信息已经被保存到SD卡根目录的 qualelin.Text下\n 序列号：\n";

    /**
     * 读取配置文件，从根目录。
     *
     * @throws TrueMapException
     */
    public static void getConfigInfo(String pathStr) throws TrueMapException {

        // A new factory is made on each call, so the parser settings below apply to this load
        // only.
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // If the parser rejects the feature, the exception is dropped and loading goes on with
        // only the entity setting below.
        try {
            // 禁止DOCTYPE声明，防止外部实体注入
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e1) {
            // 解析器不支持该特性时忽略
        }
        // Leaves entity references as nodes rather than replacing them with their text. It applies
        // whether or not the feature above was accepted.
        dbf.setExpandEntityReferences(false);
        DocumentBuilder db = null;
        try {
            db = dbf.newDocumentBuilder();
        } catch (ParserConfigurationException e1) {
            e1.printStackTrace();
        }

        Document document = null;
        // pathStr names the directory and the file name is fixed, e.g. "/sdcard" gives
        // /sdcard/truemapconfig.xml.
        File file = new File(pathStr + "/truemapconfig.xml");
        try {
            // A missing or unreadable file (IOException) or malformed XML (SAXException) ends the
            // load silently, and every field keeps its value.
            document = db.parse(file);
        } catch (SAXException e1) {
            return;
        } catch (IOException e1) {
            return;
        }

        Element element = document.getDocumentElement();

        // Matches descendants at any depth but not the root itself, in document order. A later
        // config element therefore overrides values set by an earlier one.
        NodeList configList = element.getElementsByTagName("config");

        for (int i = 0; i < configList.getLength(); i++) {
            // Each config element has its own try. The first failing entry, such as an empty tag,
            // non-numeric text or a bad size string, abandons the rest of that element. Fields
            // already assigned keep their new values, and the next element is still processed.
            try {
                Element configElement = (Element) configList.item(i);
                // Only direct children are examined. This list also holds text and comment nodes,
                // which the node-type check skips.
                NodeList childNodes = configElement.getChildNodes();
                for (int j = 0; j < childNodes.getLength(); j++) {
                    if (childNodes.item(j).getNodeType() == Node.ELEMENT_NODE) {
                        // Names are compared exactly and case-sensitively, and unknown names are
                        // ignored. A name repeated within one element leaves the last value.
                        if ("clientType".equals(childNodes.item(j).getNodeName())) {
                            // The value is the element's first child node, so
                            // <clientType>1</clientType> yields "1". An empty element has no first
                            // child and throws. Padding such as " 1 " makes parseInt throw. Both
                            // cases land in the catch below.
                            clientType = Integer.parseInt(childNodes.item(j)
                                    .getFirstChild().getNodeValue());
                        } else if ("cameraVersion".equals(childNodes.item(j)
                                .getNodeName())) {
                            cameraVersion = Integer.parseInt(childNodes.item(j)
                                    .getFirstChild().getNodeValue());
                        } else if ("markerUISize".equals(childNodes.item(j)
                                .getNodeName())) {
                            markerUISize = Integer.parseInt(childNodes.item(j)
                                    .getFirstChild().getNodeValue());
                        } else if ("MarkerSelectTolerance"
                                .equals(childNodes.item(j).getNodeName())) {
                            MarkerSelectTolerance = Integer
                                    .parseInt(childNodes.item(j)
                                            .getFirstChild().getNodeValue());
                        } else if ("zoomScaleRate".equals(childNodes.item(j)
                                .getNodeName())) {
                            // Unlike the integer keys, parseDouble trims surrounding whitespace,
                            // so " 1.25 " is accepted. The result has no range check.
                            zoomScaleRate = Double.parseDouble(childNodes
                                    .item(j).getFirstChild().getNodeValue());
                        } else if ("uturnTolerance".equals(childNodes.item(j)
                                .getNodeName())) {
                            uturnTolerance = Double.parseDouble(childNodes
                                    .item(j).getFirstChild().getNodeValue());
                        } else if ("imagePixOri".equals(childNodes.item(j)
                                .getNodeName())) {
                            String getImagePixSizeStr = childNodes.item(j)
                                    .getFirstChild().getNodeValue();
                            // Expects width*height, e.g. 1392*1040. A malformed value is sent to
                            // throwStringAnlayErr inside getImagePixSize.
                            imagePixOri = getImagePixSize(getImagePixSizeStr);
                        } else if ("imagePixPart".equals(childNodes.item(j)
                                .getNodeName())) {
                            String getImagePixSizeStr = childNodes.item(j)
                                    .getFirstChild().getNodeValue();
                            imagePixPart = getImagePixSize(getImagePixSizeStr);
                        } else if ("offileimage".equals(childNodes.item(j)
                                .getNodeName())) {
                            String getImagePixSizeStr = childNodes.item(j)
                                    .getFirstChild().getNodeValue();
                            offileimage = getImagePixSize(getImagePixSizeStr);
                        } else if ("imageComparaPixOri"
                                .equals(childNodes.item(j).getNodeName())) {
                            String getImagePixSizeStr = childNodes.item(j)
                                    .getFirstChild().getNodeValue();
                            imageComparaPixOri = getImagePixSize(getImagePixSizeStr);
                        } else if ("imagePixCompara".equals(childNodes.item(j)
                                .getNodeName())) {
                            String getImagePixSizeStr = childNodes.item(j)
                                    .getFirstChild().getNodeValue();
                            imagePixCompara = getImagePixSize(getImagePixSizeStr);
                        } else if ("cameraNos".equals(childNodes.item(j)
                                .getNodeName())) {
                            String cameraNosStr = childNodes.item(j)
                                    .getFirstChild().getNodeValue();
                            // Replaces the whole list instead of appending, so camera numbers from
                            // an earlier config element are dropped.
                            cameraNos = getImageNosArray(cameraNosStr);
                        } else if ("QualelinText".equals(childNodes.item(j)
                                .getNodeName())) {
                            // Takes only the first child node's text, and stores it untrimmed.
                            QualelinText = childNodes.item(j).getFirstChild()
                                    .getNodeValue();
                        } else if ("dataVersion".equals(childNodes.item(j)
                                .getNodeName())) {
                            dataVersion = Integer.parseInt(childNodes.item(j)
                                    .getFirstChild().getNodeValue());

                        }
                    }
                }
            } catch (Exception ex) {

            } finally {
                // Both references served only the parse, which is finished, so clearing them after
                // each element does not affect later elements.
                db = null;
                file = null;
            }
        }
    }

    /**
     * 从输入流读取配置
     *
     * @throws TrueMapException
     */
    public static void getConfigInfo(InputStream inputStream)
            throws TrueMapException {

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {
            // 禁止DOCTYPE声明，防止外部实体注入
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e1) {
            // 解析器不支持该特性时忽略
        }
        dbf.setExpandEntityReferences(false);
        DocumentBuilder db = null;
        try {
            db = dbf.newDocumentBuilder();
        } catch (ParserConfigurationException e1) {
            e1.printStackTrace();
        }

        Document document = null;
        try {
            // A read or XML error returns at once and every field keeps its value.
            document = db.parse(inputStream);
        } catch (SAXException e1) {
            return;
        } catch (IOException e1) {
            return;
        }

        Element element = document.getDocumentElement();

        NodeList configList = element.getElementsByTagName("config");

        // Walks the elements the same way as the path overload but recognises only ten keys.
        // cameraVersion, offileimage, imagePixCompara and cameraNos are ignored here and keep
        // their defaults or values from an earlier load.
        for (int i = 0; i < configList.getLength(); i++) {
            try {
                Element configElement = (Element) configList.item(i);
                NodeList childNodes = configElement.getChildNodes();
                for (int j = 0; j < childNodes.getLength(); j++) {
                    if (childNodes.item(j).getNodeType() == Node.ELEMENT_NODE) {
                        if ("clientType".equals(childNodes.item(j).getNodeName())) {
                            clientType = Integer.parseInt(childNodes.item(j)
                                    .getFirstChild().getNodeValue());
                        } else if ("markerUISize".equals(childNodes.item(j).getNodeName())) {
                            markerUISize = Integer.parseInt(childNodes.item(j)
                                    .getFirstChild().getNodeValue());
                        } else if ("MarkerSelectTolerance"
                                .equals(childNodes.item(j).getNodeName())) {
                            MarkerSelectTolerance = Integer
                                    .parseInt(childNodes.item(j)
                                            .getFirstChild().getNodeValue());
                        } else if ("zoomScaleRate".equals(childNodes.item(j)
                                .getNodeName())) {
                            zoomScaleRate = Double.parseDouble(childNodes
                                    .item(j).getFirstChild().getNodeValue());
                        } else if ("uturnTolerance".equals(childNodes.item(j)
                                .getNodeName())) {
                            uturnTolerance = Double.parseDouble(childNodes
                                    .item(j).getFirstChild().getNodeValue());
                        } else if ("imagePixOri".equals(childNodes.item(j)
                                .getNodeName())) {
                            String getImagePixSizeStr = childNodes.item(j)
                                    .getFirstChild().getNodeValue();
                            imagePixOri = getImagePixSize(getImagePixSizeStr);
                        } else if ("imagePixPart".equals(childNodes.item(j)
                                .getNodeName())) {
                            String getImagePixSizeStr = childNodes.item(j)
                                    .getFirstChild().getNodeValue();
                            imagePixPart = getImagePixSize(getImagePixSizeStr);
                        } else if ("imageComparaPixOri"
                                .equals(childNodes.item(j).getNodeName())) {
                            String getImagePixSizeStr = childNodes.item(j)
                                    .getFirstChild().getNodeValue();
                            imageComparaPixOri = getImagePixSize(getImagePixSizeStr);
                        } else if ("QualelinText".equals(childNodes.item(j)
                                .getNodeName())) {
                            QualelinText = childNodes.item(j).getFirstChild()
                                    .getNodeValue();
                        } else if ("dataVersion".equals(childNodes.item(j)
                                .getNodeName())) {
                            dataVersion = Integer.parseInt(childNodes.item(j)
                                    .getFirstChild().getNodeValue());
                        }
                    }
                }
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Turns "width*height" into an ImagePixSize. split takes a regex, so the asterisk is escaped.
     * "1920*567" gives width 1920 and height 567, and in "1*2*3" the third part is ignored. A null
     * string, a missing height, or non-numeric or padded numbers throw inside the try and are
     * passed to throwStringAnlayErr.
     */
    private static ImagePixSize getImagePixSize(String configPixStr)
            throws TrueMapException {
        ImagePixSize imagePix = null;
        try {
            String[] pixS = configPixStr.split("\\*");
            String widthStr = pixS[0];
            String heightStr = pixS[1];
            int width = Integer.parseInt(widthStr);
            int height = Integer.parseInt(heightStr);
            imagePix = new ImagePixSize(width, height);
            return imagePix;
        } catch (Exception ce) {
            TrueMapException.throwStringAnlayErr();
        }
        // Reached only if throwStringAnlayErr returns normally, in which case the result is null.
        return imagePix;
    }

    /**
     * Returns the list from StringAnlaysis.analysisImageNosStr unchanged. A TrueMapException from
     * it is passed to throwStringAnlayErr, while unchecked exceptions propagate as they are.
     */
    private static ArrayList<VidImageNos> getImageNosArray(String configNosStr)
            throws TrueMapException {
        ArrayList<VidImageNos> newVidImageNos = null;
        try {
            newVidImageNos = StringAnlaysis
                    .analysisImageNosStr(configNosStr);
            return newVidImageNos;
        } catch (TrueMapException e) {
            TrueMapException.throwStringAnlayErr();
        }
        return newVidImageNos;
    }

    /**
     * Builds a new ConfigureData on each call instead of updating the old one, so code still
     * holding the previous object keeps the old values. Setter order does not matter because each
     * setter writes its own field.
     */
    public static void setConfigure_DMI(String iPAddress, int station_Port,
                                        String station_Db, int tile_Port, String tile_Dir) {
        configure_DMI = new ConfigureData();
        configure_DMI.setiPAddress(iPAddress);
        configure_DMI.setStation_Db(station_Db);
        configure_DMI.setStation_Port(station_Port);
        configure_DMI.setTile_Dir(tile_Dir);
        configure_DMI.setTile_Port(tile_Port);
    }

    /**
     * Same steps as setConfigure_DMI but writes configure_360, so the two objects never share
     * state.
     */
    public static void setConfigure_360(String iPAddress, int station_Port,
                                        String station_Db, int tile_Port, String tile_Dir) {
        configure_360 = new ConfigureData();
        configure_360.setiPAddress(iPAddress);
        configure_360.setStation_Db(station_Db);
        configure_360.setStation_Port(station_Port);
        configure_360.setTile_Dir(tile_Dir);
        configure_360.setTile_Port(tile_Port);
    }
}
