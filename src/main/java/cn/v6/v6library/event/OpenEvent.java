/*
 * An event whose two fields are final and set only by the constructor. Each getter returns exactly
 * what was passed in, which may be null.
 */
package cn.v6.v6library.event;

import cn.v6.v6library.routertab.OpenWebViewParam;

import com.common.bus.BaseEvent;

/**
 * 打开H5弹窗事件：路由参数与要打开的 url
 */
public class OpenEvent extends BaseEvent {

    private final OpenWebViewParam param;
    private final String url;

    public OpenEvent(OpenWebViewParam param, String url) {
        this.param = param;
        this.url = url;
    }

    public OpenWebViewParam getParam() {
        return param;
    }

    public String getUrl() {
        return url;
    }
}
