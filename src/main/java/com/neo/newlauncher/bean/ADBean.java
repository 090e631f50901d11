/*
 * Holder for the boot advertisement data: a total count and a list of items, each giving a display
 * time, a media type and a URL.
 */
package com.neo.newlauncher.bean;

import java.util.List;

/**
 * 开机广告
 */
public class ADBean {
    /**
     * Kept as its own field and not derived from items.size().
     */
    private int total;
    private List<AdItem> items;

    public int getTotal() {
        return total;
    }

    public List<AdItem> getItems() {
        return items;
    }

    public static class AdItem {
        /**
         * 播放时长（秒）
         */
        private int time;
        /**
         * "video" 为视频，其它为图片
         */
        private String type;
        /**
         * Address of the image or video that the item shows.
         */
        private String url;

        public int getTime() {
            return time;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }
    }
}
