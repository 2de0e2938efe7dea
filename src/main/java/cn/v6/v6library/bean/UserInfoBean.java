/*
 * User data with settable fields, where identity is the id alone. equals and hashCode both use
 * only id, so a list lookup or a set treats two beans with the same id as one user, even when
 * alias, coin or uoption differ.
 */
package cn.v6.v6library.bean;

import java.util.Objects;

/**
 * 用户信息：当前登录用户或收礼人
 */
public class UserInfoBean {
    private String id;
    private String alias;
    private String rid;
    private UserInfoUoption uoption;
    private String coin;
    private String wealth;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public UserInfoUoption getUoption() {
        return uoption;
    }

    public void setUoption(UserInfoUoption uoption) {
        this.uoption = uoption;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getWealth() {
        return wealth;
    }

    public void setWealth(String wealth) {
        this.wealth = wealth;
    }

    /**
     * The same user whatever the other fields: equal ids, so a mic list finds a receiver.
     */
    @Override
    public boolean equals(Object o) {
        // The check is instanceof, so a RadioUser with id "5" and a UserInfoBean with id "5" are
        // equal in both directions. Two beans whose ids are both null are also equal.
        return o instanceof UserInfoBean && Objects.equals(id, ((UserInfoBean) o).id);
    }

    @Override
    public int hashCode() {
        // This uses the same single field as equals, which keeps hashed collections consistent. A
        // null id hashes to 0.
        return Objects.hashCode(id);
    }
}
