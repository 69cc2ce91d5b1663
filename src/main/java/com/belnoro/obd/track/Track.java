/*
 * Turns batches of parsed track records into drawable segments. Each record group yields at most
 * one point, coloured by a column that the rule selects. Points are split into solid runs, plus
 * two-point dotted links wherever a group carries the dotted flag. Calls to addTrackAnalysis add
 * to trackSimpleInfos. The open segment and lastPoint carry over between calls, so consecutive
 * batches join into one track, and a new Track is needed to start an empty one.
 */
package com.belnoro.obd.track;

import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;

import com.belnoro.obd.location.LocationHelper;

import java.util.ArrayList;

public class Track {
    /**
     * Position of the previous record group, kept across addTrackAnalysis calls; it is set to null
     * when a group has no position.
     */
    private Point lastPoint;
    private String iconRule;// 图标规则
    /**
     * Solid segment currently being filled; it is put into trackSimpleInfos only when closed by a
     * dotted group or at the end of a call.
     */
    private TrackSimpleInfo tracksimpleInfo;
    private ArrayList<TrackSimpleInfo> trackSimpleInfos;
    private RuleInfo ruleInfo;
    private final static String defaultDescribe = "GPRMC";
    private final static String dottedLineDescribe = "PTUBA";
    public static final int DEFAULT_DOTTED_LINE_COLOR = Color.YELLOW;
    public static final int LINE_WIDTH = 15;

    /**
     * 叠加图形类型
     */
    public static enum OverlayType {
        STRAIGHT_LINE, // 直线
        DOTTED_LINE    // 虚线
    }

    /**
     * One drawable segment. In a solid segment, pointLists and colorIndex grow in step, one colour
     * index per point. A dotted segment holds two points and no colour indexes.
     */
    public class TrackSimpleInfo {
        private OverlayType overlayType = OverlayType.STRAIGHT_LINE;
        private ArrayList<Point> pointLists;
        private ArrayList<Byte> colorIndex;

        public TrackSimpleInfo() {
            pointLists = new ArrayList<Point>();
            colorIndex = new ArrayList<Byte>();
        }

        public OverlayType getOverlayType() {
            return overlayType;
        }

        public void setOverlayType(OverlayType overlayType) {
            this.overlayType = overlayType;
        }

        public ArrayList<Point> getPointLists() {
            return pointLists;
        }

        public ArrayList<Byte> getColorIndex() {
            return colorIndex;
        }

        @Override
        public String toString() {
            return "TrackSimpleInfo{" +
                    "pointLists=" + pointLists +
                    ", colorIndex=" + colorIndex +
                    ", overlayType=" + overlayType +
                    '}';
        }
    }

    public Track(RuleInfo info) {
        ruleInfo = info;
        tracksimpleInfo = new TrackSimpleInfo();
        trackSimpleInfos = new ArrayList<TrackSimpleInfo>();
    }

    public ArrayList<TrackSimpleInfo> getTrackSimpleInfos() {
        return trackSimpleInfos;
    }

    public void addTrackAnalysis(String[][][] info, String ruleName) {
        // The line colour field must split on '>' into a tag and a column index. For example,
        // "X>4" means rows whose tag contains X supply column 4 as the colour value. With fewer
        // than two parts, nothing is parsed.
        String field = RuleManager.getInstance().getShowRuleByName(ruleName).getLineColor().getField();

        if (!TextUtils.isEmpty(field)) {
            if (field.split(">").length >= 2) {
                boolean isDotted = false;
                String[] colorName = field.split(">");
                // The open segment may have been appended at the end of the previous call;
                // removing it here keeps it from appearing twice when it is added again below.
                trackSimpleInfos.remove(tracksimpleInfo);

                // 找到所有关键字段解析的义
                for (int i = 0; i < info.length; i++) {
                    isDotted = false;
                    Point point = null;
                    int perColorIndex = -1;
                    // Each info[i] is one point's group of rows and each info[i][j] is one row's
                    // fields, with field 0 as the tag. A bad number or a short row throws, which
                    // readTrack catches.
                    for (int j = 0; j < info[i].length; j++) {
                        if (info[i][j][0].contains(dottedLineDescribe) &&
                                (info[i][j][7].equals("T") || info[i][j][7].equals("t") || info[i][j][8].equals("T") || info[i][j][8].equals("t"))) {
                            isDotted = true;
                        }

                        if (info[i][j][0].contains(defaultDescribe)) {
                            // Field 5 becomes x and field 3 becomes y after conversion to engine
                            // units.
                            int x = LocationHelper.getInstance().nmeaToEngine(Float.parseFloat(info[i][j][5]));
                            int y = LocationHelper.getInstance().nmeaToEngine(Float.parseFloat(info[i][j][3]));
                            point = new Point(x, y);
                        }

                        if (info[i][j][0].contains(colorName[0])) {
                            int colorType = Integer.parseInt(colorName[1]);
                            float value = Float.parseFloat(info[i][j][colorType]);
                            // getMatchColor returns -1 when the value fits no colour, and such
                            // groups are left out of the track.
                            perColorIndex = RuleManager.getInstance().getMatchColor(ruleName, value);
                        }
                    }

                    // 如果颜色匹配有问题，调过此点
                    //如果不是虚线点，正常添加
                    if ((!isDotted || lastPoint == null) && point != null && -1 != perColorIndex) {
                        tracksimpleInfo.getPointLists().add(point);
                        tracksimpleInfo.getColorIndex().add((byte) perColorIndex);
                    }
                    //存在虚线点,且上一个点不为空
                    if (isDotted && lastPoint != null && point != null && -1 != perColorIndex) {
                        // The closed segment is stored even if it holds a single point.
                        trackSimpleInfos.add(tracksimpleInfo);
                        tracksimpleInfo = new TrackSimpleInfo();
                        tracksimpleInfo.getPointLists().add(lastPoint);
                        tracksimpleInfo.getPointLists().add(point);
                        tracksimpleInfo.setOverlayType(OverlayType.DOTTED_LINE);
                        trackSimpleInfos.add(tracksimpleInfo);
                        tracksimpleInfo = new TrackSimpleInfo();
                        tracksimpleInfo.getPointLists().add(point);
                        tracksimpleInfo.getColorIndex().add((byte) perColorIndex);
                    }

                    // Updated even when the group had no position, so a dotted group right after
                    // it falls back to solid.
                    lastPoint = point;
                }

                // The final open segment is stored only with at least two points; a shorter one
                // stays in tracksimpleInfo and can still grow on the next call.
                if (tracksimpleInfo.getPointLists().size() > 1 && tracksimpleInfo.getColorIndex().size() > 1) {
                    trackSimpleInfos.add(tracksimpleInfo);
                }
            }
        }
    }
}
