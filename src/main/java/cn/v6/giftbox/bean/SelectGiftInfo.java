package cn.v6.giftbox.bean;

import cn.v6.gift.bean.Gift;

/**
 * The gift chosen in the gift box: its id, the gift itself, and whether its description pops up.
 */
public class SelectGiftInfo {

    private String selectedGiftId;
    private Gift gift;
    private boolean isShowPopDes;

    public String getSelectedGiftId() {
        return selectedGiftId;
    }

    public void setSelectedGiftId(String selectedGiftId) {
        this.selectedGiftId = selectedGiftId;
    }

    public Gift getGift() {
        return gift;
    }

    public void setGift(Gift gift) {
        this.gift = gift;
    }

    public boolean isShowPopDes() {
        return isShowPopDes;
    }

    public void setShowPopDes(boolean showPopDes) {
        isShowPopDes = showPopDes;
    }
}
