/*
 * Plain holder of one gift message's values in public fields, with no logic beyond an item getter
 * and a short string form.
 */
package cn.v6.gift.bean;

import java.util.List;

/**
 * A socket 201 gift message as read field by field by GiftDynamicViewManger.process_201.
 */
public class GiftBean {
    /**
     * Fields left unset keep Java defaults: 0 for int and long fields, false for isContinuous, and
     * null for strings and lists.
     */
    public int typeId;
    public long tm;
    public int fid;
    public int frid;
    public String from;
    public String to;
    public String coin6Rank;
    public String fb;
    public String router;
    public String routerName;
    public String propType;
    public String bgPic;
    public String propMsg;
    public String byName;
    public String toName;
    public String toPic;
    public String byPic;
    public String isShowGiver;
    public int isSpecialNum;
    public List<VapInfo> vapInfo;
    public int item;
    public int num;
    public int groupnum;
    public int effect;
    public int tid;
    public int trid;
    public String msg;
    public boolean isContinuous;
    public String showItem;
    public long countinueId;
    public int isInventory;
    public String giftCoin;
    public List<String> prop;

    public int getItem() {
        return item;
    }

    @Override
    public String toString() {
        // Only item, num, from, to and tm appear, so two messages that differ in any other field
        // print alike.
        return "GiftBean{item=" + item + ", num=" + num + ", from=" + from + ", to=" + to + ", tm=" + tm + "}";
    }
}
