/*
 * Read-only holders for room data. Nothing here assigns a field, so each getter returns null
 * unless the object was filled from outside, as a field-writing JSON parser does.
 */
package cn.v6.v6library.bean;

import java.util.List;

/**
 * 房间信息（Flutter 端下发）
 */
public class RoomInfoBean {
    /**
     * Each of these three fields can be null independently of the others, so callers must check
     * each one.
     */
    private RoomInfo roominfo;
    private LiveInfo liveinfo;
    private List<GiftUserConf> giftUserConf;

    public RoomInfo getRoominfo() {
        return roominfo;
    }

    public LiveInfo getLiveinfo() {
        return liveinfo;
    }

    public List<GiftUserConf> getGiftUserConf() {
        return giftUserConf;
    }

    /**
     * The id and alias of the room.
     */
    public static class RoomInfo {
        private String id;
        private String alias;

        public String getId() {
            return id;
        }

        public String getAlias() {
            return alias;
        }
    }

    /**
     * Holds only rid.
     */
    public static class LiveInfo {
        private String rid;

        public String getRid() {
            return rid;
        }
    }

    /**
     * 房间可收礼的用户
     */
    public static class GiftUserConf {
        /**
         * GiftUserConf carries a uid as well as rid, so one room can list several receivers.
         */
        private String uid;
        private String alias;
        private String rid;

        public String getUid() {
            return uid;
        }

        public String getAlias() {
            return alias;
        }

        public String getRid() {
            return rid;
        }
    }
}
