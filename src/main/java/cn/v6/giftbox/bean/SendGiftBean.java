/*
 * Plain mutable holder, filled through setters and read through getters, with no checks or
 * defaults. Unset strings and renewal stay null, unset ints stay 0, and multi stays false.
 */
package cn.v6.giftbox.bean;

/**
 * One send order: which gift, how many, to whom, in which room, as MultiSendGiftConverter sends it.
 */
public class SendGiftBean {

    private String tid;
    private String rid;
    private String giftId;
    /**
     * An int, so an order that never set it asks for 0.
     */
    private int num;
    private String enounce;
    private String text;
    /**
     * An int tag rather than a boolean; 0 when never set.
     */
    private int stockTag;
    private String extra;
    /**
     * Has a setter but no getter in this class.
     */
    private boolean multi;
    /**
     * Typed Object, so whoever reads it must cast it to the expected type.
     */
    private Object renewal;
    private String suid;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getEnounce() {
        return enounce;
    }

    public void setEnounce(String enounce) {
        this.enounce = enounce;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getStockTag() {
        return stockTag;
    }

    public void setStockTag(int stockTag) {
        this.stockTag = stockTag;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setMulti(boolean multi) {
        this.multi = multi;
    }

    public Object getRenewal() {
        return renewal;
    }

    public String getSuid() {
        return suid;
    }
}
