package cn.v6.gift.bean;

import com.common.bus.BaseEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * One gift of the gift config (parsed by Gson from the API server's gift list), plus the stock
 * written by the gift box and the per-message fields a socket 201 message writes. Posted on the bus
 * for the dynamic-gift queue.
 */
public class Gift extends BaseEvent {
    // gift config
    public String id = "";
    public String title = "";
    public String cid = "";
    public String price = "0";
    public String sort = "0";
    public boolean isPopH5;
    public List<SendNum> sendNumList;
    /** "1" text intro, "2" H5 intro */
    public String introType;
    public String intro;
    public String introH5;
    /** "1": the gift carries a message */
    public String msgflag;
    public String msgnum = "0";
    public List<Label> labelList = new ArrayList<>();
    public MPic mpic;
    public String giftUrl;
    /** greater than 0: shown as a static gift */
    public int effect;
    public int dynamicPriority;
    /** type code of the dynamic animation ("9" mp4, "10" vap, "11" vapx ...), empty: none */
    public String dynamicType;
    /** animation file: a local path or a URL */
    public String dynamicUrl;
    @com.google.gson.annotations.SerializedName("giftmsg_roommsg")
    public String giftRoomMsgState;
    @com.google.gson.annotations.SerializedName("giftmsg_float")
    public String giftFloatState;
    @com.google.gson.annotations.SerializedName("giftmsg_shape")
    public String giftShapeState;

    // stock
    public int index;
    public int stockNum;
    public int stockExNum;
    public long stockExtm;

    // socket 201 message
    public int typeId;
    public int fid;
    public int frid;
    public String from;
    public int item;
    public String msg;
    public int groupnum;
    public boolean isContinuous;
    public long countinueId;
    public int isInventory;
    public int num;
    public int tid;
    public String to;
    public int trid;
    public String coin6Rank;
    public long tm;
    public String showItem;
    public String toPic;
    public String byPic;
    public String byName;
    public String toName;
    public String isShowGiver;
    public String giftCoin;
    public int isSpecialNum;
    public List<VapInfo> vapInfo;
    public String bgPic;
    public String propMsg;
    public String propType;

    public void setIntroh5(String introH5) {
        this.introH5 = introH5;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    public String getIsShowGiver() {
        return isShowGiver;
    }

    public String getGiftRoomMsgState() {
        return giftRoomMsgState;
    }

    public String getGiftFloatState() {
        return giftFloatState;
    }

    public String getGiftShapeState() {
        return giftShapeState;
    }

    public String log() {
        return "id=" + id + " title=" + title + " item=" + item + " num=" + num + " from=" + from + "(" + fid
                + ") to=" + to + "(" + tid + ") effect=" + effect + " dynamicType=" + dynamicType;
    }

    @Override
    public String toString() {
        return "Gift{" + log() + "}";
    }

    public static class Label {
        public String name;
        /** "1".."8": the tag colour */
        public String type;
        public int resId;
    }

    public static class MPic {
        public String img = "";
        public String img2x = "";
        public String img3x = "";
    }
}
