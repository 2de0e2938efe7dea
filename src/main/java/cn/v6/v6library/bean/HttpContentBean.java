/*
 * A generic reply wrapper. CommonObserverV3 compares its flag with "001" and then hands the
 * content on or turns it into an error.
 */
package cn.v6.v6library.bean;

/**
 * 服务端返回的通用外壳：flag 为结果标识，content 为内容
 */
public class HttpContentBean<T> {
    private String flag;
    private T content;

    public String getFlag() {
        return flag;
    }

    public T getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "HttpContentBean{flag='" + flag + "', content=" + content + '}';
    }
}
