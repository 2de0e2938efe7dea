/*
 * A UserInfoBean with a selection flag and a mic seat added. Equality is inherited and compares
 * ids only, so neither field changes equals or hashCode.
 */
package cn.v6.v6library.bean;

/**
 * 麦上用户：带选中状态和麦位
 */
public class RadioUser extends UserInfoBean {
    private boolean select;
    private String micSeat;

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getMicSeat() {
        return micSeat;
    }

    public void setMicSeat(String micSeat) {
        this.micSeat = micSeat;
    }
}
