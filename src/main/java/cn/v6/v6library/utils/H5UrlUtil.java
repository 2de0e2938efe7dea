package cn.v6.v6library.utils;

import android.net.Uri;
import android.text.TextUtils;

import cn.v6.v6library.constants.UrlStrs;

/**
 * 生成 App 内打开的 H5 完整地址
 */
public class H5UrlUtil {

    /**
     * 生成结果
     */
    public static class H5URL {
        private final String url;

        public H5URL(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * An absolute address stays as it is; a relative page address is resolved against the H5
     * domain (UrlStrs.DOMAIN_PREFIX); null gives "".
     */
    public static H5URL generateH5URL(String url) {
        if (TextUtils.isEmpty(url)) {
            return new H5URL("");
        }
        if (Uri.parse(url).getScheme() != null) {
            return new H5URL(url);
        }
        String prefix = UrlStrs.INSTANCE.getDOMAIN_PREFIX();
        return new H5URL(prefix + (url.startsWith("/") ? url.substring(1) : url));
    }
}
