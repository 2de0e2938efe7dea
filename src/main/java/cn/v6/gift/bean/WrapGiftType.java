package cn.v6.gift.bean;

import java.util.List;

/**
 * One gift-box category of the gift config: its tag (the gifts' cid), its name and its gifts.
 */
public class WrapGiftType {
    private String tag = "";
    private String tagName;
    private List<Gift> typeGiftList;

    public String getTag() {
        return tag;
    }

    public String getTagName() {
        return tagName;
    }

    public List<Gift> getTypeGiftList() {
        return typeGiftList;
    }

    public void setTypeGiftList(List<Gift> typeGiftList) {
        this.typeGiftList = typeGiftList;
    }

    @Override
    public String toString() {
        return "WrapGiftType{tag=" + tag + ", tagName=" + tagName + ", size="
                + (typeGiftList == null ? 0 : typeGiftList.size()) + "}";
    }
}
